/*
 * Shows a confirm screen for an account that is already signed in and turns a tap on its login
 * button into a service ticket (st) for a third-party app id. The st, username, avatar URL and app
 * id arrive as fragment arguments; onCreate reads them and onCreateView inflates the layout, binds
 * the views and shows the username. The login button asks LoginPreseneter for an st only when a
 * TGT is stored; otherwise it shows a toast and closes the host activity. Of the ILoginView
 * callbacks, only getUserStSuccess and getUserStFailed act: they pass the outcome to the hosting
 * TudcSdkActivity through loginCompleted. The "change login" link cancels the host activity with a
 * cancel code instead.
 */
package com.telnovel.tudcsdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.tudcsdk.R;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.presenter.LoginPreseneter;
import com.telnovel.tudcsdk.login.region.model.Country;
import com.telnovel.tudcsdk.login.view.ILoginView;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.milavia.components.utils.ToastUtils;

import java.util.HashMap;

/**
 * createPresenter supplies the LoginPreseneter this fragment uses, and the fragment registers
 * itself as that presenter's ILoginView.
 */
public class AuthorizeLoginFragment extends BasePrsenterFragment<ILoginView, LoginPreseneter> implements View.OnClickListener, ILoginView {

	private final String TAG = AuthorizeLoginFragment.class.getSimpleName();

	/**
	 * These Bundle keys are shared by newInstance and onCreate, so renaming one without the other
	 * makes the value read back as null.
	 */
	private static String ST_KEY = "st";
	private static String USERNAME_KEY = "username";
	private static String AVATERURL_KEY = "avaterurl";
	private static String THIRDAPPID = "thirdAppId";

	String st;
	String username;
	String avaterurl;
	/**
	 * Starts as "" so a fragment created without arguments sends an empty app id rather than null.
	 * If arguments exist but lack the key, getString overwrites it with null.
	 */
	private String mThirdAppId = "";

	ImageView mUserheadIV;
	TextView mUsernameTV;
	Button mLoginBtn;
	TextView mBackTV;

	public AuthorizeLoginFragment() {
		// Required empty public constructor
	}


	/**
	 * Values go into the arguments Bundle rather than fields because the framework restores
	 * arguments when it recreates the fragment through the empty constructor.
	 */
	public static AuthorizeLoginFragment newInstance(String st, String username, String avaterurl, String thirdAppId) {
		AuthorizeLoginFragment fragment = new AuthorizeLoginFragment();
		Bundle args = new Bundle();
		args.putString(ST_KEY, st);
		args.putString(USERNAME_KEY, username);
		args.putString(AVATERURL_KEY, avaterurl);
		args.putString(THIRDAPPID, thirdAppId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, st, username and avaterurl stay null, so initData sets null text on
		// the name view.
		if (getArguments() != null) {
			st = getArguments().getString(ST_KEY);
			username = getArguments().getString(USERNAME_KEY);
			avaterurl = getArguments().getString(AVATERURL_KEY);
			mThirdAppId = getArguments().getString(THIRDAPPID);
			LogUtils.i(TAG, "--------THIRDAPPID=====" + mThirdAppId);
		}
	}

	@Override
	protected LoginPreseneter createPresenter() {
		return new LoginPreseneter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tudc_activity_authorize_login, container, false);
		initView(rootView);
		// initData has to run after initView because it writes to mUsernameTV, which initView
		// binds.
		initData();
		return rootView;
	}

	private void initView(View view) {
		mUserheadIV = (ImageView) view.findViewById(R.id.img_head);
		mUsernameTV = (TextView) view.findViewById(R.id.txt_name);
		mLoginBtn = (Button) view.findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);

		mBackTV = (TextView) view.findViewById(R.id.txt_change_login);
		mBackTV.setOnClickListener(this);
	}

	private void initData() {
		mUsernameTV.setText(username);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.btn_login) {
			// The presenter's answer comes back through getUserStSuccess or getUserStFailed below;
			// the null second argument is passed as it stands.
			if (TUDCSdkInnerManager.getManager().isExistTgt()) {
				presenter.getUserStWithAppid(mThirdAppId, null);

			} else {
				// No result is set on this path, so the host activity finishes with whatever
				// result it already had.
				ToastUtils.showToast(getActivity(), getString(R.string.tgt_is_invalid));
				getActivity().finish();
			}

		} else if (id == R.id.txt_change_login) {
			// The intent carries only the cancel_code extra, which is 1001 as defined in
			// TUDCSdkAuthInnerManager.
			Intent intent = new Intent();
			// It lets the caller tell "switch login" apart from other cancellations.
			intent.putExtra("cancel_code", TUDCSdkAuthInnerManager.SWITCHACCOUNT_CANCELCODE);
			getActivity().setResult(Activity.RESULT_CANCELED, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * *******************************************************************************************************************************************************
	 * *********************************************************
	 * 
	 * presenter回调
	 * 
	 * ***************************************************************
	 */

	@Override
    public void loginSuccess(String st, String spToken,
                             String thirdAppId) {

	}

	@Override
	public void loginFailed(int errorCode, String msg) {

	}

	@Override
	public void getUserStSuccess(String st, String username, String avaterurl) {

		// Overwrites the values from the arguments so the fields match what is reported through
		// loginCompleted.
		this.st = st;
		this.username = username;
		this.avaterurl = avaterurl;

		((TudcSdkActivity) getActivity()).loginCompleted(-1, this.st, this.username, this.avaterurl, getString(R.string.toast_login_success));
	}

	@Override
	public void getUserStFailed(int errorCode, String msg) {
		ToastUtils.showToast(getActivity(), msg);
		// The toast above has already shown the original message, so the substitution reaches only
		// loginCompleted. For example, errorCode 4096 with an empty msg shows an empty toast and
		// reports the network_unavailable string.
		if (errorCode == 4096 && TextUtils.isEmpty(msg)) {
			msg = Tudcsdk.getApplicationContext().getResources().getString(R.string.network_unavailable);
		}
		((TudcSdkActivity) getActivity()).loginCompleted(-1, "", msg);
	}

	/**
	 * The remaining callbacks are empty because the only presenter call this screen makes is
	 * getUserStWithAppid.
	 */
	@Override
	public void onGetCountryCodeCompleted(
			HashMap<String, Country> mPreLegalCountryCodeListMap) {
		
	}

	@Override
	public void ToastHasSentSmsCodeForLogin() {
		
	}

	@Override
	public void checkPhoneIsRegistered(boolean exist) {
		
	}


	@Override
	public void onError(int action, int errorCode, String errorDetail) {
		
	}

	@Override
	public void googleLoginFail() {

	}

	@Override
    public void googleLoginTudcSuccess(String data) {

	}

	@Override
	public void googleLoginTudcError(int errorcode, String errorMsg) {

	}

	@Override
	public void facebookLoginTudcSuccess(String data, String facebookToken,
                                         String thirdAppId) {


	}

	@Override
	public void facebookLoginTudcError(int errorcode, String errorMsg) {

	}

	@Override
	public void facebookLoginCancel() {


	}

	@Override
	public void facebookLoginFail(int errorcode, String errorMsg) {

	}

	@Override
	public void thirdpardauthorizeFail(String appName) {

	}

}
