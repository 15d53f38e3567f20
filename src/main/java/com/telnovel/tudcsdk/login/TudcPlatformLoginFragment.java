/*
 * Runs one step of a login or authorization flow inside TudcSdkActivity, chosen by the start mode
 * given at construction. When the view is created it either asks PlatformLoginPresenter for an
 * account or user ticket, or starts another package's platform-login activity for a result.
 * Outcomes come back through the IPlatformLoginView callbacks or through onActivityResult, and
 * most are passed to a loginCompleted overload on the host, which sets the activity result and
 * finishes. A successful ticket fetch in authorize mode instead swaps in AuthorizeLoginFragment,
 * and each result path casts getActivity() to TudcSdkActivity.
 */
package com.telnovel.tudcsdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.tudcsdk.R;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.CallbackManagerImpl;
import com.telnovel.tudcsdk.login.presenter.PlatformLoginPresenter;
import com.telnovel.tudcsdk.login.view.IPlatformLoginView;
import com.telnovel.tudcsdk.login.widget.AfCircularProgressView;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.milavia.components.utils.ToastUtils;

/**
 * Lint is silenced because mode, package and app id are set through constructors rather than
 * arguments, so a fragment rebuilt by the system starts with the default field values below.
 */
@SuppressLint("ValidFragment")
public class TudcPlatformLoginFragment extends BasePrsenterFragment<IPlatformLoginView, PlatformLoginPresenter> implements IPlatformLoginView {
    private final String TAG = TudcPlatformLoginFragment.class.getSimpleName();
    AfCircularProgressView mAfProgressBar;
    /**
     * Start modes select the branch in onCreateView; AUTHORIZE and GETST both fetch the user
     * ticket, but only AUTHORIZE acts on a successful fetch or a not-logged-in error.
     */
    public static int STARTMODE_HIACCOUNT = 1001;
    public static int STARTMODE_TUDC = 1002;
    public static int STARTMODE_AUTHORIZE = 1003;
    public static int STARTMODE_GETST = 1004;
    public static int STARTMODE_SHAREDTAG_AUTHORIZE = 1005;
    private int mCurrentStartMode = STARTMODE_HIACCOUNT;
    /**
     * Used only in SHAREDTAG_AUTHORIZE mode, both as the explicit intent target and for
     * cloneTgtByPackageName.
     */
    private String mTargetPackage = "";
    /**
     * Passed on to AuthorizeLoginFragment and the login intent, and overwritten by the id that the
     * login screen returns.
     */
    private String mThirdAppId = "";

    public TudcPlatformLoginFragment() {
        super();
    }

    public TudcPlatformLoginFragment(int startMode) {
        super();
        mCurrentStartMode = startMode;
    }

    public TudcPlatformLoginFragment(int startMode, String pkg) {
        super();
        mCurrentStartMode = startMode;
        mTargetPackage = pkg;
    }


    /**
     * Told apart from the (int, String) overload only by parameter order, so swapping the
     * arguments selects the target-package constructor.
     */
    public TudcPlatformLoginFragment(String thirdAppId, int startMode) {
        super();
        mCurrentStartMode = startMode;
        mThirdAppId = thirdAppId;
    }


    /**
     * 标准创建Fragment的方法
     */
    public static TudcPlatformLoginFragment instantiate(int startMode) {
        TudcPlatformLoginFragment loginFragment = new TudcPlatformLoginFragment(startMode);
        return loginFragment;
    }

    public static TudcPlatformLoginFragment instantiate(int startMode, String pkg) {
        TudcPlatformLoginFragment loginFragment = new TudcPlatformLoginFragment(startMode, pkg);
        return loginFragment;
    }


    public static TudcPlatformLoginFragment instantiate(String thirdAppId, int startMode) {
        TudcPlatformLoginFragment loginFragment = new TudcPlatformLoginFragment(thirdAppId, startMode);
        return loginFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own layout_ attributes are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_tudc_platform_login, null);
        mAfProgressBar = (AfCircularProgressView) view.findViewById(R.id.waiting);


        if (STARTMODE_HIACCOUNT == mCurrentStartMode) {
            presenter.toGetHiAccount(this);
        } else if (STARTMODE_TUDC == mCurrentStartMode) {
            // setPackage makes the intent explicit, and the Authorize request code routes the
            // reply to the first branch of onActivityResult; the app id comes from Tudcsdk, not
            // mThirdAppId.
            Intent intent = new Intent("com.tudc.platform.PLATFORM_ACTION");
            intent.setPackage("com.transsion.tudc");
            intent.putExtra("third_appid", Tudcsdk.getUserApp_Id());
            startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Authorize.toRequestCode());
        } else if (STARTMODE_AUTHORIZE == mCurrentStartMode) {
            presenter.toGetUserSt();
        } else if (STARTMODE_GETST == mCurrentStartMode) {
            presenter.toGetUserSt();
        } else if (STARTMODE_SHAREDTAG_AUTHORIZE == mCurrentStartMode) {
            // No app id extra is sent here, and the ShareTgtAuthorize code makes a successful
            // reply also clone the ticket.
            Intent intent = new Intent("com.tudc.platform.PLATFORM_ACTION");
            intent.setPackage(mTargetPackage);
            startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.ShareTgtAuthorize.toRequestCode());
        }

        // The flow starts from view creation, so each recreation of the view starts it again.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAfProgressBar != null && mAfProgressBar.getVisibility() != View.VISIBLE) {
            mAfProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden while paused, for example while a launched activity covers this one.
        if (mAfProgressBar != null && mAfProgressBar.getVisibility() == View.VISIBLE) {
            mAfProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "");


        // The presenter sees every result before the request-code branches below.
        presenter.onActivityResult(requestCode, resultCode, data);


        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Authorize.toRequestCode()) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // Without result data the cancel code stays 0.
                int cancelCode = 0;
                if (data != null) {
                    cancelCode = data.getIntExtra("cancel_code", 0);
                }
                if (null != getActivity())
                    ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_CANCELED, cancelCode);

            } else if (resultCode == Activity.RESULT_OK && data != null) {
                // The extra keys match TudcSdkActivity.LOGINRESULT and LOGINERRORMSG; a RESULT_OK
                // with null data matches no branch, so nothing is reported.
                String loginResult = "";
                if (data != null)
                    loginResult = data.getStringExtra("loginresult");

                String errmsg = data.getStringExtra("login_errmsg");

                // 结果和错误信息都为空时, 使用默认错误信息
                if(TextUtils.isEmpty(loginResult) && TextUtils.isEmpty(errmsg)) {
                    LogUtils.i(TAG, "------st--NULL---ERRMSG--MSG----");
                    // Gives the caller a non-empty error when both fields are missing, e.g. ticket
                    // null and message "" becomes "st===null".
                    errmsg = "st===null";
                }


                // The three-argument overload fills user name and phone url with "".
                if (null != getActivity())
                    ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_OK, loginResult, errmsg);
            }
        } else if (CallbackManagerImpl.RequestCodeOffset.ShareTgtAuthorize.toRequestCode() == requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                int cancelCode = 0;
                if (data != null) {
                    cancelCode = data.getIntExtra("cancel_code", 0);
                }
                if (null != getActivity())
                    ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_CANCELED, cancelCode);

            } else if (resultCode == Activity.RESULT_OK && data != null) {
                String loginResult = "";
                if (data != null)
                    loginResult = data.getStringExtra("loginresult");

                String errmsg = data.getStringExtra("login_errmsg");

                // 结果和错误信息都为空时, 使用默认错误信息
                if(TextUtils.isEmpty(loginResult) && TextUtils.isEmpty(errmsg)) {
                    errmsg = "st===null";
                } else {
                    // The ticket is cloned only when a result or message arrived; for example,
                    // ticket "abc" with message null clones, then reports RESULT_OK with "abc" and
                    // null.
                    presenter.cloneTgtByPackageName(mTargetPackage);
                }

                if (null != getActivity())
                    ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_OK, loginResult, errmsg);
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.AuthorizeNotLoginToLogin.toRequestCode()) {
            // 调起登录界面的请求.  拿到Login界面的st后 继续走授权流程
            if (resultCode == Activity.RESULT_OK) {
                // With null data the activity stays open and nothing is reported.
                if (data != null) {
                    // May become null if the extra is absent; the value is passed to
                    // AuthorizeLoginFragment once the repeated fetch succeeds.
                    mThirdAppId = data.getStringExtra("third_appid");
                    presenter.toGetUserSt();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_CANCELED, null, "");
            }
        }
    }

    @Override
    protected PlatformLoginPresenter createPresenter() {
        return new PlatformLoginPresenter();
    }

    @Override
    public boolean onBackPressed() {

        // Returning false lets TudcSdkActivity.onBackPressed continue after this cancel result has
        // been set.
        if (null != getActivity())
            ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_CANCELED, null, "", "", "");

        return false;
    }

    @Override
    public void onLoginSuccess(String st) {
        if (null != getActivity())
            ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_OK, st, "", "", "");
        else {
            LogUtils.i(TAG, "--------getActivity===NULL--------------");
        }
    }

    @Override
    public void onLoginFail(int retcode, String errmsg) {
        if (null != getActivity()) {

            // A non-empty message is kept; only an empty one with this code is swapped for the
            // localized text. Failure is still reported as RESULT_OK with a null ticket, so
            // callers tell it apart by the error message.
            String strValue = errmsg;
            // 4096: 网络不可用
            if(retcode == 4096 && TextUtils.isEmpty(errmsg)) {
                strValue = Tudcsdk.getApplicationContext().getResources().getString(R.string.network_unavailable);
            }

            ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_OK, null, "", "", strValue);
        } else {
            LogUtils.i(TAG, "--------getActivity===NULL--------------");
        }
    }

    @Override
    public void onTudcGetUserStSuccess(String st, String appName, String appIcon) {
        if (null != getActivity()) {
            // In any other mode, including GETST, a fetched ticket leaves this fragment in place.
            if (STARTMODE_AUTHORIZE == mCurrentStartMode) {
                ((TudcSdkActivity) getActivity()).replaceFragment(AuthorizeLoginFragment.newInstance(st, appName, appIcon, mThirdAppId));
            }
        }
    }

    @Override
    public void onTudcGetUserStError(int retcode, String msg) {
        if ((-2 == retcode) || (110005 == retcode) || (199003 == retcode)) {
            // 当前业务未登录, 跳转到登录界面进行登录
            if (STARTMODE_AUTHORIZE == mCurrentStartMode) {
                Intent authorize = new Intent("com.tudc.platform.LOGIN_ACTION");
                // The login screen must live in the host app's package; the app id sent here
                // returns in the AuthorizeNotLoginToLogin result.
                authorize.setPackage(Tudcsdk.getApplicationContext().getPackageName());
                authorize.putExtra("third_appid", mThirdAppId);
                startActivityForResult(authorize, CallbackManagerImpl.RequestCodeOffset.AuthorizeNotLoginToLogin.toRequestCode());
            }

        } else {
            // The toast shows the raw message, before the substitution below.
            ToastUtils.showToast(Tudcsdk.getApplicationContext(), msg);
            if (null != getActivity()) {

                String strValue = msg;
                // 4096: 网络不可用
                if(retcode == 4096 && TextUtils.isEmpty(msg)) {
                    strValue = Tudcsdk.getApplicationContext().getResources().getString(R.string.network_unavailable);
                }

                ((TudcSdkActivity) getActivity()).loginCompleted(Activity.RESULT_OK, null, strValue);
            }
        }

    }
}
