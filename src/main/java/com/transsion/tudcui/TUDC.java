/*
 * Static facade over a bound remote account service. On the first login it binds the service and
 * registers one callback that turns numeric state codes into listener events. Login, logout,
 * profile and token calls are then forwarded over the binder. remoteService is shared state: it is
 * set in onServiceConnected and cleared on disconnect or unInit. Only login binds on demand; the
 * other calls use the field directly. Binder and other errors are printed and replaced by a
 * default result (false, null or 0).
 */
package com.transsion.tudcui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.core.AppContextHolder;
import com.transsion.core.log.Log2;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.ext.InternalProfile;
import com.transsion.tudcui.ext.TaskCallback;
import com.transsion.tudcui.ext.TudcRemote;
import com.transsion.tudcui.listeners.InitListener;
import com.transsion.tudcui.listeners.Listeners;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

import java.util.List;

public class TUDC {
    private TUDC() {}

    static Listeners listeners = new Listeners();
    /**
     * Binder proxy; null until onServiceConnected runs, and null again after onServiceDisconnected
     * or unInit.
     */
    static TudcRemote remoteService;

    // Maps state codes from the remote service to listener events
    static TaskCallback callback = new TaskCallback.Stub() {

        // Codes 1 to 6 map to success and failure for login, logout and profile sync; any other
        // code is ignored. Failures report code -1 with an empty message. Code 1 first reads the
        // open id and token back from the service, calling loginSuccess(getOpenId(), getToken()).
        @Override
        public final void onStateChanged(final int i) {

            if (i == 1) {
                listeners.loginSuccess(getOpenId(), getToken());
            }
            if (i == 2) {
                listeners.loginFail(-1, "");
            }
            if (i == 3) {
                listeners.logoutSuccess();
            }
            if (i == 4) {
                listeners.logoutFail(-1, "");
            }
            if (i == 5) {
                listeners.profileSyncSuccess();
            }
            if (i == 6) {
                listeners.profileSyncFail(-1, "");
            }
        }
    };

    /**
     * Only stores the context and logs. The service is bound later, by login.
     */
    public static void init(final Context context, String channel) {
        Log2.info("TUDC init chanel:" + channel);
        AppContextHolder.init(context);
        new Log2.LogConfigBuilder().showThread(false).showBorder(true).setTag("TUDC_LIB");

    }

    /**
     * Unregistering and unbinding are caught separately, so the unbind is still tried when
     * unregistering fails, for example with remoteService already null.
     */
    public static void unInit() {
        try {
            remoteService.unregisterCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // unbindService throws IllegalArgumentException when this connection is not bound; that
        // case is caught here.
        try {
            AppContextHolder.getContext().unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        remoteService = null;
    }

    /**
     * The same instance is used in bindService and unbindService, which need one and the same
     * connection object.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(final ComponentName componentName, final  IBinder iBinder) {
            Log2.info("TUDC onServiceConnected");
            remoteService = TudcRemote.Stub.asInterface(iBinder);
            try {
                // initFinish runs even when registering the callback fails, so a waiting login
                // resumes with no state callbacks coming back.
                remoteService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listeners.initFinish();
        }

        @Override
        public final void onServiceDisconnected(final ComponentName componentName) {
            remoteService = null;
        }
    };
    /**
     * Scans every installed package with a case-insensitive name match; returns false when none
     * matches.
     */
    private static boolean isPackageInstalled(final Context context, String targetPackage) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(targetPackage))
                return true;
        }
        return false;
    }


    public static void login()  {
        login(false);
    }

    public static void login(final boolean isThird)  {

        // When unbound, this queues an InitListener and starts the bind. Once the connection fires
        // initFinish, the listener calls login again, now taking the else branch, and removes
        // itself.
        if (remoteService == null) {
            // Bind the remote service first; login resumes once it is connected
            registerListener(new InitListener() {
                @Override
                public final void onfinish() {
                    login(isThird);
                    unregisterListener(this);
                }
            });

            Intent intent = new Intent();
            // The hub app's service is bound only when it is signed with this app's key.
            if (isPackageInstalled(AppContextHolder.getContext(), "com.transsion.tudc")
                    && AppContextHolder.getContext().getPackageManager().checkSignatures(AppContextHolder.getContext().getPackageName(),
                    "com.transsion.tudc") == PackageManager.SIGNATURE_MATCH) {
                intent.setComponent(new ComponentName("com.transsion.tudc", "com.transsion.tudcui.ext.IRemoteService"));
            } else {
                // Otherwise the same service class is bound from the calling app's own package.
                intent.setComponent(new ComponentName(AppContextHolder.getContext().getPackageName(), "com.transsion.tudcui.ext.IRemoteService"));
            }
            // BIND_AUTO_CREATE creates the service if needed; the connection result arrives later
            // through serviceConnection.
            AppContextHolder.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log2.info("TUDC login, isThird:" + isThird);
            try {
                remoteService.login(isThird);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public static void register() {
        login();
    }

    /**
     * Needs a bound service. With remoteService null, the exception is caught and nothing happens.
     */
    public static void logout()  {
        Log2.info("TUDC logout");
        try {
            remoteService.logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Profile getProfile()  {

        // Stays null if the remote call or the Profile conversion throws, so callers must handle a
        // null profile.
        Profile profile = null;
        try {
            InternalProfile o = remoteService.getProfile();
            profile = new Profile(o);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }
    /**
     * false covers both a logged-out user and an unbound or failing service.
     */
    public static boolean isLogin() {
        try {
            return remoteService.isLogin();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static void syncProfile()  {
        try {
            remoteService.syncProfile();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterProfile(){
        try {
            remoteService.openProfileActivity();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null means the call failed or no service is bound.
     */
    public static String getToken(){
        try {
            return remoteService.getToken();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0 is also the failure result, so a zero open id cannot be told apart from an error.
     */
    public static long getOpenId(){
        try {
            return remoteService.getOpenId();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * These listeners are only stored here; they fire from the callback's state codes.
     */
    public static void registerListener(LoginListener listener) {
        listeners.addLoginListener(listener);
    }

    public static void unregisterListener(LoginListener listener) {
        listeners.removeLoginListener(listener);
    }

    public static void registerListener(LogoutListener listener) {
        listeners.addLogoutListener(listener);
    }

    public static void unregisterListener(LogoutListener listener) {
        listeners.removeLogoutListener(listener);
    }

    /**
     * A listener added while already connected is told at once, so it never waits for an
     * initFinish that has already passed. It stays registered afterwards.
     */
    public static void registerListener(InitListener listener) {
        listeners.addInitListener(listener);
        if (remoteService != null) {
            listener.onfinish();
        }
    }

    public static void unregisterListener(InitListener listener) {
        listeners.removeInitListener(listener);
    }

    public static void registerListener(ProfileSyncListener listener) {
        listeners.addProfileSyncListener(listener);
    }

    public static void unregisterListener(ProfileSyncListener listener) {
        listeners.removeProfileSyncListener(listener);
    }
}
