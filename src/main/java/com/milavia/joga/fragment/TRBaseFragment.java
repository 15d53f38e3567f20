/*
 * Base fragment whose helpers reach the host activity only while it is attached, and otherwise
 * return a neutral value (empty string, color 0) or do nothing. ensureLoggedIn runs two checks in
 * order: the host must be a TRBaseActivity whose checkNetwork() returns true, and then UserSession
 * must report a login. It returns true only when both pass.
 */
package com.milavia.joga.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.manager.UserSession;

public class TRBaseFragment extends Fragment {

    protected String getStringSafe(int resId) {
        if (isAdded() && getActivity() != null) {
            return getActivity().getString(resId);
        }
        return "";
    }

    protected int getColorSafe(Activity activity, int resId) {
        return activity == null ? 0 : ContextCompat.getColor(activity, resId);
    }

    public void finishHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void runOnUiThreadSafe(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Returns false here, so a subclass that does not override this reports that it is not
     * intercepting back.
     */
    public boolean isInterceptingBack() {
        return false;
    }

    public boolean isHostActivityReady() {
        FragmentActivity activity = getActivity();
        // A null host or any host that is not a TRBaseActivity counts as not ready.
        if (activity instanceof TRBaseActivity) {
            return ((TRBaseActivity) activity).checkNetwork();
        }
        return false;
    }

    public boolean ensureLoggedIn(boolean needToastIfNot) {
        if (!isHostActivityReady()) {
            return false;
        }

        if (UserSession.isLoggedIn()) {
            return true;
        }

        FragmentActivity activity = getActivity();
        // The login dialog appears only on the session failure, and only when asked for and still
        // attached; the result is false either way.
        if (needToastIfNot && activity != null) {
            UserSession.showLoginDialog(activity);
        }

        return false;
    }
}
