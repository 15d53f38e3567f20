/*
 * Bound Android service that exposes TUDCInternal's account calls through a binder and pushes the
 * outcome of each login, logout and profile sync to remote callbacks. onCreate initialises the
 * engine and registers three listeners. Each listener turns a success or failure into a state
 * number from 1 to 6 and passes it to report, which sends it to every callback registered through
 * the binder. The binder's other methods forward directly to TUDCInternal's static calls and
 * return their results. onDestroy removes the listeners and drops all callbacks.
 */
package com.transsion.tudcui.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.profile.ProfileActivity;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

/**
 * The service that TUDC binds. It runs the account engine (TUDCInternal) and tells the registered
 * callbacks of each result as a TaskCallback state.
 */
public class IRemoteService extends Service {
    /**
     * RemoteCallbackList unregisters a callback by itself when the client process that registered
     * it dies.
     */
    private final RemoteCallbackList<TaskCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Only the state number reaches clients: the open id, token, error code and message are
     * dropped here and in the two listeners below.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(long openId, String token) {
            report(1);
        }

        @Override
        public void onFail(int code, String message) {
            report(2);
        }
    };

    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onSuccess() {
            report(3);
        }

        @Override
        public void onFail(int code, String message) {
            report(4);
        }
    };

    private final ProfileSyncListener profileSyncListener = new ProfileSyncListener() {
        @Override
        public void onSuccess() {
            report(5);
        }

        @Override
        public void onFail(int code, String message) {
            report(6);
        }
    };

    /**
     * Calls from another process arrive on a binder thread, not the main thread.
     */
    private final TudcRemote.Stub binder = new TudcRemote.Stub() {
        @Override
        public void registerCallback(TaskCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(TaskCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void login(boolean isThird) {
            TUDCInternal.login(isThird);
        }

        @Override
        public void logout() {
            TUDCInternal.logout();
        }

        @Override
        public InternalProfile getProfile() {
            // Wraps the engine's Profile in the Parcelable subclass so that onTransact can write
            // it into the reply.
            return new InternalProfile(TUDCInternal.getProfile());
        }

        @Override
        public boolean isLogin() {
            return TUDCInternal.isLogin();
        }

        @Override
        public void syncProfile() {
            TUDCInternal.syncProfile();
        }

        @Override
        public void openProfileActivity() {
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(IRemoteService.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public String getToken() {
            return TUDCInternal.getToken();
        }

        @Override
        public long getOpenId() {
            return TUDCInternal.getOpenId();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine is initialised before the listeners are attached. Because Android runs
        // onCreate before onBind, no binder call can reach TUDCInternal before init.
        TUDCInternal.init(this, null);
        TUDCInternal.registerListener(loginListener);
        TUDCInternal.registerListener(logoutListener);
        TUDCInternal.registerListener(profileSyncListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The engine listeners are removed first so that no further result calls report. kill then
        // unregisters every callback.
        TUDCInternal.unregisterListener(loginListener);
        TUDCInternal.unregisterListener(logoutListener);
        TUDCInternal.unregisterListener(profileSyncListener);
        callbacks.kill();
        super.onDestroy();
    }

    private void report(int state) {
        // beginBroadcast returns the number of callbacks and must be paired with finishBroadcast.
        // Counting down from count−1 to 0 visits each callback once.
        for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
            try {
                callbacks.getBroadcastItem(i).onStateChanged(state);
            } catch (RemoteException e) {
                // the client is gone; RemoteCallbackList drops it
            }
        }
        callbacks.finishBroadcast();
    }
}
