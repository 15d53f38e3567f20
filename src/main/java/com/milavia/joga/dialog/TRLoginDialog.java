/*
 * Login popup that starts one of three third-party sign-in flows through ThirdPartyLogin and
 * reacts to its callbacks. It must be built with newInstance, because onCreateView reads the
 * "loginFrom" argument without a null check, and it creates the ThirdPartyLogin there. Activity
 * results are forwarded to that helper so the flows can finish. The helper reports back through
 * loginCallback, which hides or shows the progress bar, logs analytics with the time since
 * recordStartTime, and dismisses on success or error but stays open on failure. Dismissing the
 * dialog calls logout on the helper.
 */
package com.milavia.joga.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.components.log.Logger;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.analytics.events.LoginEvents;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.manager.ThirdPartyLogin;

public class TRLoginDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Stored from the arguments; the code here does not read it again.
     */
    private String loginFrom;
    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView thirdOptionView;
    private TextView policyTextView;
    private FrameLayout contentLayout;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView, so onClick and onActivityResult need the view to have been created
     * first.
     */
    private ThirdPartyLogin loginManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Touching outside does not close it; the dialog is closed through the content layout
            // click, a login result or the callback.
            getDialog().setCanceledOnTouchOutside(false);
        }
        loginFrom = getArguments().getString("loginFrom");
        View view = inflater.inflate(R.layout.ex, container, false);
        contentLayout = (FrameLayout) view.findViewById(R.id.bt);
        firstOptionView = (TextView) view.findViewById(R.id.fb);
        secondOptionView = (TextView) view.findViewById(R.id.ei);
        thirdOptionView = (TextView) view.findViewById(R.id.u0);
        policyTextView = (TextView) view.findViewById(R.id.lr);
        progressBar = (ProgressBar) view.findViewById(R.id.je);
        contentLayout.setOnClickListener(this);
        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);
        policyTextView.setOnClickListener(this);

        loginManager = new ThirdPartyLogin(loginCallback);

        //log
        SettingEvents.logEvent("login_popup_show");
        return view;
    }

    public static TRLoginDialog newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("loginFrom", from);
        TRLoginDialog dialog = new TRLoginDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics metrics = ((TRBaseActivity) getActivity()).displayMetrics;
        // 设置宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Screen width minus 32dp on each side, e.g. 1080px at density 3 gives 1080 - 32 * 3 * 2 =
        // 888px.
        layoutParams.width = (int) (metrics.widthPixels - 32 * metrics.density * 2);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt:
                dismiss();
                break;
            case R.id.fb:
                // Each login option records the start time first so the success callback can log
                // how long the login took.
                recordStartTime();
                LoginEvents.logEvent("login_popup_log_in");
                loginManager.loginByGoogle2(getActivity());
                showProgress(true);
                break;
            case R.id.ei:
                recordStartTime();
                LoginEvents.logEvent("login_popup_log_in");
                // Unlike the other two options, the Facebook path does not show the progress bar
                // here.
                loginManager.loginByFacebook((Activity) getActivity());
                break;
            case R.id.lr:
                openPolicy();
                break;
            case R.id.u0:
                recordStartTime();
                LoginEvents.logEvent("login_popup_log_in");
                loginManager.loginByTwitter2(getActivity());
                showProgress(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Calls logout on the helper whenever the dialog is dismissed, if the helper was created.
        if (loginManager != null)
            loginManager.logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the helper can complete the sign-in flows it started; requires
        // onCreateView to have run so loginManager exists.
        loginManager.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!this.isAdded()) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                try {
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

    private void showProgress(boolean visiable) {
        progressBar.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    private void openPolicy() {
        try {
            Resources r = getResources();
            r.getDisplayMetrics();
            // Uses the language of the current locale; fr, ar and hi each get their own policy
            // link, and any other language gets the default one.
            String lan = r.getConfiguration().locale.getLanguage().toLowerCase();
            String link = "http://public.policysite.example/appgroup/en1/policy";
            if (lan.equals("fr")) {
                link = "http://public.policysite.example/appgroup/fr1/policy";
            } else if(lan.equals("ar")){
                link = "http://public.policysite.example/appgroup/ar1/policy";
            } else if(lan.equals("hi")){
                link = "http://public.policysite.example/appgroup/hi1/policy";
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            // Any exception, e.g. no activity able to open the link, is caught and ignored, so a
            // failed open does nothing visible.
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Kept as a field so it can be passed to the ThirdPartyLogin constructor in onCreateView.
     */
    private ThirdPartyLogin.LoginListener2 loginCallback = new ThirdPartyLogin.LoginListener2() {
        @Override
        public void onSuccess(int loginType) {
            //log event
            LoginEvents.logEvent("log_in_success");
            // The duration is measured from the startTime set by recordStartTime when the option
            // was tapped.
            LoginEvents.logLoginSuccess(String.valueOf(loginType), System.currentTimeMillis() - startTime);
            showProgress(false);
            dismiss();
        }

        @Override
        public void onFailure(int httpCode, String errMsg, int loginType) {
            //log event
            LoginEvents.logEvent("log_in_failed");
            LoginEvents.logLoginFailed(String.valueOf(loginType), errMsg);
            Logger.logError(loginType + "-loginError code = " + httpCode + " ; errMsg = " + errMsg + " ;");
            // On failure the dialog stays open after the toast so the user can try another option.
            showProgress(false);
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.fu));
        }

        @Override
        public void onSuccessWithData(int loginType, String userData, String publishData) {
            // Shows the progress bar again, e.g. for the Facebook path that did not show it when
            // tapped.
            showProgress(true);
        }

        @Override
        public void onError(int requestId, int errorCode, String errorMessage) {
            showProgress(false);
            // A "cancel" message is logged as the user leaving, with the time spent; any other
            // message is logged as a failure with the code added.
            if ("cancel".equals(errorMessage)) {
                //log event
                LoginEvents.logLoggingExit(System.currentTimeMillis() - startTime);
            } else {
                //log event
                LoginEvents.logLoginFailed(String.valueOf(requestId), errorMessage + errorCode);
            }

            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.fu));
            // Unlike onFailure, every error closes the dialog after the toast.
            dismiss();
        }
    };

    /**
     * Set by recordStartTime and read by loginCallback to compute login duration.
     */
    private long startTime;

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }
}
