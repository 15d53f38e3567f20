/*
 * Binder interface for the account service, with ten calls and their wire format. Proxy runs in
 * the client: each method writes the interface token and its arguments, sends one transaction
 * code, and reads the result from the reply. Stub runs in the service: onTransact checks the code
 * range and the token, unpacks the arguments, calls the matching method, and writes a no-exception
 * marker followed by any result. Both sides must agree on the codes, the token and the order of
 * values in each parcel.
 */
package com.transsion.tudcui.ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The account service's interface, as TUDC calls it through the bound IRemoteService.
 */
public interface TudcRemote extends IInterface {
    void registerCallback(TaskCallback callback) throws RemoteException;

    void unregisterCallback(TaskCallback callback) throws RemoteException;

    void login(boolean isThird) throws RemoteException;

    void logout() throws RemoteException;

    InternalProfile getProfile() throws RemoteException;

    boolean isLogin() throws RemoteException;

    void syncProfile() throws RemoteException;

    void openProfileActivity() throws RemoteException;

    String getToken() throws RemoteException;

    long getOpenId() throws RemoteException;

    abstract class Stub extends Binder implements TudcRemote {
        private static final String DESCRIPTOR = "com.transsion.tudcui.ext.TudcRemote";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, so REGISTER is
         * FIRST_CALL_TRANSACTION and GET_OPEN_ID is FIRST_CALL_TRANSACTION + 9. Reordering them
         * changes the meaning of a code on the wire for any client built against the old order.
         */
        static final int REGISTER = FIRST_CALL_TRANSACTION, UNREGISTER = REGISTER + 1, LOGIN = REGISTER + 2,
                LOGOUT = REGISTER + 3, GET_PROFILE = REGISTER + 4, IS_LOGIN = REGISTER + 5, SYNC = REGISTER + 6,
                OPEN_PROFILE = REGISTER + 7, GET_TOKEN = REGISTER + 8, GET_OPEN_ID = REGISTER + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TudcRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the service's Stub directly. Any other binder is
            // wrapped in a Proxy.
            return local instanceof TudcRemote ? (TudcRemote) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code outside the ten, such as a system ping, falls through to Binder's default
            // handling.
            if (code < REGISTER || code > GET_OPEN_ID) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every Proxy request starts with the interface token, and this checks it before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case REGISTER:
                    // A null binder in the parcel becomes a null callback, because
                    // TaskCallback.Stub.asInterface returns null for it.
                    registerCallback(TaskCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case UNREGISTER:
                    unregisterCallback(TaskCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case LOGIN:
                    // The boolean travels as an int: 1 for true, 0 for false.
                    login(data.readInt() != 0);
                    break;
                case LOGOUT:
                    logout();
                    break;
                case GET_PROFILE:
                    InternalProfile profile = getProfile();
                    reply.writeNoException();
                    // A 1 or 0 presence flag comes before the profile fields, so a null profile is
                    // sent as a single 0 and the proxy reads null.
                    reply.writeInt(profile != null ? 1 : 0);
                    if (profile != null) {
                        profile.writeToParcel(reply, 0);
                    }
                    return true;
                case IS_LOGIN:
                    boolean login = isLogin();
                    reply.writeNoException();
                    reply.writeInt(login ? 1 : 0);
                    return true;
                case SYNC:
                    syncProfile();
                    break;
                case OPEN_PROFILE:
                    openProfileActivity();
                    break;
                case GET_TOKEN:
                    String token = getToken();
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                // The range check above leaves GET_OPEN_ID as the only code that can reach this
                // branch.
                default:
                    long openId = getOpenId();
                    reply.writeNoException();
                    reply.writeLong(openId);
                    return true;
            }
            // The void calls (register, unregister, login, logout, sync, open profile) end with a
            // bare no-exception marker, which Proxy.call reads with readException.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements TudcRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The token must come first because onTransact checks it before anything else.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the reply, ready to read; the caller recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns this reply and must recycle it after reading. On
                // failure it is recycled here before the exception is rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is always recycled here, so callers must not touch it after passing it
                    // in.
                    data.recycle();
                }
                return reply;
            }

            private void callWithBinder(int code, TaskCallback callback) throws RemoteException {
                Parcel data = request();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(code, data).recycle();
            }

            @Override
            public void registerCallback(TaskCallback callback) throws RemoteException {
                callWithBinder(REGISTER, callback);
            }

            @Override
            public void unregisterCallback(TaskCallback callback) throws RemoteException {
                callWithBinder(UNREGISTER, callback);
            }

            @Override
            public void login(boolean isThird) throws RemoteException {
                Parcel data = request();
                // Encoded as 1 or 0 to match the readInt() != 0 in onTransact.
                data.writeInt(isThird ? 1 : 0);
                call(LOGIN, data).recycle();
            }

            @Override
            public void logout() throws RemoteException {
                call(LOGOUT, request()).recycle();
            }

            @Override
            public InternalProfile getProfile() throws RemoteException {
                Parcel reply = call(GET_PROFILE, request());
                // Reads the presence flag written by onTransact and builds a profile through
                // CREATOR only when the flag is non-zero.
                InternalProfile profile = reply.readInt() != 0 ? InternalProfile.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return profile;
            }

            @Override
            public boolean isLogin() throws RemoteException {
                Parcel reply = call(IS_LOGIN, request());
                boolean login = reply.readInt() != 0;
                reply.recycle();
                return login;
            }

            @Override
            public void syncProfile() throws RemoteException {
                call(SYNC, request()).recycle();
            }

            @Override
            public void openProfileActivity() throws RemoteException {
                call(OPEN_PROFILE, request()).recycle();
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel reply = call(GET_TOKEN, request());
                String token = reply.readString();
                reply.recycle();
                return token;
            }

            @Override
            public long getOpenId() throws RemoteException {
                Parcel reply = call(GET_OPEN_ID, request());
                long openId = reply.readLong();
                reply.recycle();
                return openId;
            }
        }
    }
}
