/*
 * Presenter for the login screen that calls the login models and forwards their results to the
 * attached ILoginView. Each user-st request creates a new UserSt with its own listener map. A
 * result is dropped when getView returns null, for example after detachView. The constructor
 * creates the models once, and they are reused by every call.
 */
package com.telnovel.tudcsdk.login.presenter;

import android.content.Context;

import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;
import com.telnovel.tudcsdk.login.model.CheckAccountIsExistModel;
import com.telnovel.tudcsdk.login.model.CheckVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.GetVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.ICheckAccountIsExistModel;
import com.telnovel.tudcsdk.login.model.ICheckVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.IGetVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.ILoginModel;
import com.telnovel.tudcsdk.login.model.LoginModel;
import com.telnovel.tudcsdk.login.model.UserSt;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.login.view.ILoginView;

public class LoginPreseneter extends BasePresenter<ILoginView> {
	private ILoginModel loginModel;
	private ICheckVerifyCodeModel checkVerifyCodeModel;
	private IGetVerifyCodeModel getVerifyCodeModel;
	private ICheckAccountIsExistModel mCheckAccountIsExistModel;
    /**
     * Created once in the constructor; getPartBindParam returns this same instance on every call,
     * so all callers share and modify one object.
     */
    private ThirdPartParam mPartBindParam;
	public LoginPreseneter(Context context) {
		loginModel = new LoginModel();
		checkVerifyCodeModel = new CheckVerifyCodeModel();
		getVerifyCodeModel = new GetVerifyCodeModel();
		mCheckAccountIsExistModel = new CheckAccountIsExistModel();
        mPartBindParam=new ThirdPartParam();
	}

	public ThirdPartParam getPartBindParam() {
		return mPartBindParam;
	}

	/**
	 * uuid is passed as UserSt's user_data argument. UserSt can report an error synchronously from
	 * its return code, so the view callback may run before this method returns.
	 */
	public void getUserSt(Object uuid) {
		UserSt userst = new UserSt();
		userst.getUserSt(uuid, new TudcInnerListener.TudcGetUserStListener() {
			@Override
			public void onTudcGetUserStSuccess(String st, String nickname,
					String avatar_url) {
				// getView is null after detachView or once the weakly held view has been
				// collected, and then the result is dropped.
				if (getView() != null) {
					getView().getUserStSuccess(st, nickname, avatar_url);
				}

			}

			@Override
			public void onTudcGetUserStError(int result_code, String msg) {
				if (getView() != null) {
					getView().getUserStFailed(result_code, msg);
				}
			}
		});
	}


	/**
	 * Same as getUserSt but goes through getUserStWithAppid, which reports only a return of -2 at
	 * once, not a return of 0.
	 */
	public void getUserStWithAppid(String appId, Object uuid) {
		UserSt userst = new UserSt();
		userst.getUserStWithAppid(appId, uuid,
				new TudcInnerListener.TudcGetUserStListener() {
					@Override
					public void onTudcGetUserStSuccess(String st, String nickname,
							String avatar_url) {
						if (getView() != null) {
							getView().getUserStSuccess(st, nickname, avatar_url);
						}

					}

					@Override
					public void onTudcGetUserStError(int result_code, String msg) {
						if (getView() != null) {
							getView().getUserStFailed(result_code, msg);
						}
					}
				});
	}
	
	
	public void getSmsCodeForLogin(String phoneNumber, String countryCode, int type, Object uuid) {
	}

	public void checkPhoneNumberVerifyCode(String phoneNumber,
			String msgCode, String countryCode, Object uuid) {

		// The type argument is the constant 31, and uuid is passed through unchanged.
		checkVerifyCodeModel.checkVerifySmsCode(phoneNumber,
				msgCode, countryCode, 31, uuid,
				new TudcInnerListener.TudcCheckVerifyCodeListener() {
					@Override
					public void onCheckVerifyCodeSuccess() {
					}

					@Override
					public void onCheckVerifyCodeError(int result_code, String msg) {
					}
				});

	}

	public void checkPhoneNumberIsRegisted(String phoneNumber, String argeeCode) {
		// argeeCode is passed as the second argument and null as the third.
		mCheckAccountIsExistModel.tudcCheckPhoneNumberIsRegisted(
				phoneNumber, argeeCode, null,
				new TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener() {
					@Override
					public void onTudcCheckPhoneNumberIsRegistedCompleled(
							boolean result) {
						if(getView()!=null){
							getView().checkPhoneIsRegistered(result);
						}
					}

					@Override
					public void onTudcCheckPhoneNumberIsRegistedError(
							int result_code, String msg) {
						if(getView() !=null){
							// Errors go to the view's general onError with -1 as the middle
							// argument, next to the model's code and message.
							getView().onError(result_code,-1, msg);
						}
					}
				});
	}
}
