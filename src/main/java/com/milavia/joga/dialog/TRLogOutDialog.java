/*
 * Bottom sheet that offers logout or cancel. Logout clears the stored session and finishes the
 * host activity, with the exact steps chosen by the login type UserSession reports. For the
 * type-two login the sign-out through the Google client is asynchronous, so the session is cleared
 * only when that task completes, and a cancelled sign-out leaves the user logged in and shows a
 * toast. show and dismiss use fragment transactions that allow state loss.
 */
package com.milavia.joga.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.manager.ThirdPartyLogin;
import com.milavia.joga.manager.UserSession;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class TRLogOutDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Takes no arguments; the dialog reads no arguments.
     */
    public static TRLogOutDialog newInstance() {
        TRLogOutDialog dialog = new TRLogOutDialog();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("TRLogOutDialog", "onStart: ");
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        // -1 is MATCH_PARENT, so the sheet spans the full screen width at the bottom.
        windowParams.width = -1;
        windowParams.windowAnimations = R.style.la;
        window.setAttributes(windowParams);
        window.getAttributes();
        int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        // A transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(color));
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Unlike the other dialogs here, this only checks isAdded, not the tag, before adding.
        if (!this.isAdded()) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // If the first add throws, it retries by removing and re-adding this fragment;
                    // a second failure is only printed.
                    manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (null != getFragmentManager() && this.isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TRLogOutDialog", "onCreateView: ");
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done here in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.d_, container, false);
        TextView logout = (TextView) view.findViewById(R.id.s7);
        TextView cancel = (TextView) view.findViewById(R.id.rf);

        logout.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rf) {
            dismiss();
        } else if (v.getId() == R.id.s7) {
            //退出登录，推出app
            if (UserSession.isLoginTypeTwo()) {
                // The sign-out is asynchronous; the session is cleared and the activity finished
                // only in the completion callback.
                ThirdPartyLogin.createGoogleClient((Activity) getActivity()).signOut()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onComplete runs whether the sign-out task succeeded or failed, so the
                        // session is cleared in both cases.
                        UserSession.logout();
                        finishAndDismiss();
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        // On cancellation the session and dialog are left as they are and only a
                        // toast is shown.
                        ToastUtils.showToast(getActivity(), getString(R.string.d2));
                    }
                });
            } else if (UserSession.isLoginTypeOne()) {
                // The Facebook sign-out here is synchronous, so the session is cleared right after
                // it.
                LoginManager.getInstance().logOut();
                UserSession.logout();
                finishAndDismiss();
            } else {
                UserSession.logout();
                finishAndDismiss();
            }
        }
    }

    /**
     * Finishes the host activity first and then removes the dialog fragment.
     */
    private void finishAndDismiss() {
        getActivity().finish();
        dismiss();
    }
}
