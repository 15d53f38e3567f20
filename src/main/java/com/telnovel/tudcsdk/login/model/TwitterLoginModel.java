/*
 * Signs a user in with Twitter, then trades the Twitter credentials for a session through
 * LoginModel. The constructor sets up Fabric once with the app's Twitter key and secret, then
 * creates the TwitterAuthClient. twitterLogin starts authorization and splits the text form of the
 * returned auth token into a request token and a secret. It reports auth success to the listener,
 * then passes both values to LoginModel.login, and the server's answer goes to the same listener.
 * The host activity must pass its activity results to onActivityResult so that the auth client can
 * finish the authorize flow.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.transsion.core.log.Log2;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

public class TwitterLoginModel implements ITwitterLoginModel {

	/**
	 * The constructor sets this listener and each twitterLogin call replaces it. The callbacks
	 * read it through TwitterLoginModel.this when a result arrives, so a newer call takes over the
	 * results of a pending older one. It may be null, and every use checks for that.
	 */
	Tudc3rdInnerListener.TwitterLoginListner mTwitterLoginListner;

	/**
	 * Runs the second step, the server login with the Twitter credentials, after Twitter
	 * authorization succeeds.
	 */
	LoginModel mLoginModel;

	public TwitterLoginModel(Context context,
			Tudc3rdInnerListener.TwitterLoginListner mTwitterLoginListner) {

		this.mTwitterLoginListner = mTwitterLoginListner;
		mLoginModel = new LoginModel();
		// Fabric is set up with the app's Twitter key and secret only when Fabric.isInitialized() returns
		// false.
		if (!Fabric.isInitialized()) {
			TwitterAuthConfig authConfig = new TwitterAuthConfig(
					Tudcsdk.getTwitterKey(), Tudcsdk.getTwitterSecret());
			Fabric.with(context, new TwitterCore(authConfig));
		}
		// The client is created only after the Fabric block, so TwitterCore is already registered
		// with Fabric when the first instance is made.
		twitterAuthClient = new TwitterAuthClient();
	}

	@Override
	public void twitterLogin(Activity activity,
			Tudc3rdInnerListener.TwitterLoginListner mTwitterLoginListner) {
		this.mTwitterLoginListner = mTwitterLoginListner;
		twitterAuthClient.authorize(activity,
				new Callback<TwitterSession>() {
					@Override
					public void success(Result<TwitterSession> result) {
						Log2.info("twitter authorize success");
						// Both values come from string conversion (String.valueOf and
						// concatenation), so neither can be null and the check below always
						// passes.
						final String authToken = String.valueOf(result.data
								.getAuthToken());
						final String userId = result.data.getUserId() + "";

						Log2.info("userId:" + userId);
						if (authToken != null && userId != null) {
							Log.e("res", "res:" + userId);
							// The token is cut out of the auth token's text between "token=" and
							// ",secret=". For the text "token=abc,secret=xyz", the start is
							// indexOf("token=")+6, which is just past the marker, and the end is
							// the index of ",secret=", so requestToken is "abc". The secret is
							// everything after ",secret=" (+8 characters), which gives "xyz".
							String requestToken = authToken.substring(authToken
									.indexOf("token=") + 6, authToken
									.indexOf(",secret="));

							String secret = authToken.substring(authToken
									.indexOf(",secret=") + 8);

							// Auth success is reported before the server login starts, so a
							// listener first gets twitterAuthSuccess and later either
							// TwitterLoginSuccess or TwitterLoginFail.
							if (TwitterLoginModel.this.mTwitterLoginListner != null) {
								TwitterLoginModel.this.mTwitterLoginListner.twitterAuthSuccess(secret,
										requestToken, userId);

							}

							// The first argument is the constant 8, passed as is. The parameter
							// also carries the parsed token and secret, the Twitter user id, and
							// the app's Twitter key and secret.
							TUDCLoginParam loginParam = new TUDCLoginParam(
									8, null,
									requestToken, secret, userId, Tudcsdk
											.getTwitterKey(), Tudcsdk
											.getTwitterSecret(), null);

							// Runs in LoginModel.NORMAL_LOGIN mode with null as the third
							// argument. The inner listener relays the server result to whichever
							// outer listener is current at that moment.
							mLoginModel.login(loginParam,
									LoginModel.NORMAL_LOGIN, null,
									new TudcInnerListener.TudcLoginListener() {
										@Override
										public void onTudcLoginSuccess(
												String st, String nickname,
												String avatar_url) {
											Log2.info("twitter tudclogin success, name is "
													+ nickname);
											if (TwitterLoginModel.this.mTwitterLoginListner != null) {
												TwitterLoginModel.this.mTwitterLoginListner
														.TwitterLoginSuccess(st,
																nickname,
																avatar_url);
											}

										}

										@Override
										public void onTudcLoginError(
												int result_code, String msg) {
											Log2.error("twitter tudclogin error, result_code:"
													+ result_code
													+ ", msg:"
													+ msg);
											if (TwitterLoginModel.this.mTwitterLoginListner != null) {
												TwitterLoginModel.this.mTwitterLoginListner
														.TwitterLoginFail(
																result_code,
																msg);
											}

										}
									});
						}

					}

					// A failed authorization is reported as TwitterLoginFail with code -1 and the
					// exception's message, and no server login is attempted.
					@Override
					public void failure(TwitterException exception) {
						Log2.error("twitter authorize failure");
						if (TwitterLoginModel.this.mTwitterLoginListner != null) {
							TwitterLoginModel.this.mTwitterLoginListner.TwitterLoginFail(
									-1, exception.getMessage());
						}
					}

				});
	}

	/**
	 * The body is empty, so the given listener is never called.
	 */
	@Override
	public void twitterLoginForSdk(TwitterAuthListner listner) {

	}

	/**
	 * The same instance that started authorize must receive onActivityResult, which is why it is
	 * kept in a field and not created per call.
	 */
	private TwitterAuthClient twitterAuthClient;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the host activity's result to the auth client, which then calls the success or
		// failure callback set up in twitterLogin.
		twitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}
}
