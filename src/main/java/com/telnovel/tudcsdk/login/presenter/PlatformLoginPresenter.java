/*
 * Presenter for the platform login screen. HiAccount authorization, started from a Fragment or an
 * Activity, yields an access token. ThirdPartLoginModel trades that token for an st, which reaches
 * the view as onLoginSuccess or onLoginFail. The host must pass activity results to
 * onActivityResult, which is the only way they reach hiAccountAuthorizeModel. The presenter also
 * fetches a user st through a UserSt and starts TGT cloning by package name. The constructor
 * creates the HiAccount model; the other models are created on first use and then reused.
 */
package com.telnovel.tudcsdk.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.hiaccount.resources.HiAccountResources;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.model.CloneTgtByPackageNameMode;
import com.telnovel.tudcsdk.login.model.HiAccountAuthorizeModel;
import com.telnovel.tudcsdk.login.model.ICloneTgtByPackageNameMode;
import com.telnovel.tudcsdk.login.model.IHiAccountAuthorizeModel;
import com.telnovel.tudcsdk.login.model.IThirdPartLoginModel;
import com.telnovel.tudcsdk.login.model.IUserSt;
import com.telnovel.tudcsdk.login.model.ThirdPartLoginModel;
import com.telnovel.tudcsdk.login.model.UserSt;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.login.view.IPlatformLoginView;

public class PlatformLoginPresenter extends BasePresenter<IPlatformLoginView> {
	/**
	 * Created on the first cloneTgtByPackageName call and reused after that.
	 */
	ICloneTgtByPackageNameMode mICloneTgtByPackageNameMode;

    /**
     * Fragment-hosted variant; openId from the token callback is not used, and only accessToken is
     * exchanged.
     */
    public void toGetHiAccount(Fragment fragment) {
        hiAccountAuthorizeModel.toGetHiAccount(fragment, new IHiAccountAuthorizeModel.OnGetHiAccountTokenListener() {

            @Override
            public void onGetTokenSuccess(String openId, String accessToken) {
                // Created on first success and shared by both toGetHiAccount variants afterwards.
                if (mThirdPartLOginModel == null) {
                    mThirdPartLOginModel = new ThirdPartLoginModel();
                }
                // Trades the HiAccount access token for an st, with null as the second argument.
                mThirdPartLOginModel.TUDCGetStByToken(accessToken, null, new TudcInnerListener.ThirdpartyGetStByTokenTudcListener() {
                    @Override
                    public void onTudcGetStByTokenSuccess(String st) {
                        // isViewAttached checks both the reference and its target, so nothing is
                        // delivered after detachView or once the view has been collected.
                        if (isViewAttached()) {
                            getView().onLoginSuccess(st);
                        }
                    }

                    @Override
                    public void onTudcGetStByTokenError(int code, String msg) {
                        if (isViewAttached()) {
                            getView().onLoginFail(code, msg);

                        }
                    }
                });
            }

            @Override
            public void onGetTokenFail() {
                if (isViewAttached()) {
                    // A token failure is reported with code -1 and a message read through the
                    // application context's resources from the HiAccount string table.
                    getView().onLoginFail(-1, Tudcsdk.getApplicationContext().getResources().getString(HiAccountResources.string.getToken_error_hiAccount));

                }
            }
        });

	}


    /**
     * Activity-hosted variant of the same token-to-st flow.
     */
    public void toGetHiAccount(Activity activity) {
        hiAccountAuthorizeModel.toGetHiAccount(activity, new IHiAccountAuthorizeModel.OnGetHiAccountTokenListener() {

            @Override
            public void onGetTokenSuccess(String openId, String accessToken) {
                if (mThirdPartLOginModel == null) {
                    mThirdPartLOginModel = new ThirdPartLoginModel();
                }
                mThirdPartLOginModel.TUDCGetStByToken(accessToken, null, new TudcInnerListener.ThirdpartyGetStByTokenTudcListener() {
                    @Override
                    public void onTudcGetStByTokenSuccess(String st) {
                        if (isViewAttached()) {
                            getView().onLoginSuccess(st);
                        }
                    }

                    @Override
                    public void onTudcGetStByTokenError(int code, String msg) {
                        if (isViewAttached()) {
                            getView().onLoginFail(code, msg);

                        }
                    }
                });
            }

            @Override
            public void onGetTokenFail() {
                if (isViewAttached()) {
                    getView().onLoginFail(-1, Tudcsdk.getApplicationContext().getResources().getString(HiAccountResources.string.getToken_error_hiAccount));
                }
            }
        });
    }

    /**
     * The host activity's results reach the HiAccount model only through this method, using the
     * same model instance that started the authorization.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hiAccountAuthorizeModel.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * mUserSt is created once and reused. Because UserSt keys each request by a fresh UUID,
     * overlapping toGetUserSt calls still keep separate listener entries.
     */
    IUserSt mUserSt; IThirdPartLoginModel mThirdPartLOginModel;
	public void toGetUserSt(){
		if(mUserSt==null){
			mUserSt=new UserSt();
		}

		// null is passed as user_data; UserSt generates its own UUID key whatever this argument
		// is.
		mUserSt.getUserSt(null, new TudcInnerListener.TudcGetUserStListener() {
					@Override
					public void onTudcGetUserStSuccess(String st,
							String nickname, String avatar_url) {
						if (getView() != null) {
							getView().onTudcGetUserStSuccess(st,nickname,avatar_url);
						}
					}

					@Override
					public void onTudcGetUserStError(int result_code, String msg) {
						if (getView() != null) {
							getView().onTudcGetUserStError(result_code,msg);
						}
					}
				});
	}

    /**
     * Created in the constructor, so both toGetHiAccount variants and onActivityResult always use
     * the same instance.
     */
    IHiAccountAuthorizeModel hiAccountAuthorizeModel;
    public PlatformLoginPresenter(){
        hiAccountAuthorizeModel=new HiAccountAuthorizeModel();
    }

    /**
     * The model is created on first use, and no result from cloning is passed to the view here.
     */
    public void cloneTgtByPackageName(String packageName) {
        if(mICloneTgtByPackageNameMode==null){
            mICloneTgtByPackageNameMode = new CloneTgtByPackageNameMode();
        }
        mICloneTgtByPackageNameMode.cloneTgtByPackageName(packageName);
    }
}
