/*
 * Central dispatcher for TUDC account requests: login, registration, captchas, passwords, binding,
 * profile and avatar upload. Each request method increments the shared handle under the instance
 * lock, sends a request tagged with it, and registers the caller's listener together with a
 * 16-second timeout message. Responses come back through the static requestResult, which posts to
 * a handler on the main looper. That handler looks up the handle, removes its listener and calls
 * TUDCOnResult, so whichever of the real result or the timeout arrives first is the one delivered.
 * getInstance must run before requestResult, because it is what creates that handler.
 */
package com.telnovel.tudcsdk.midcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnovel.tudcsdk.midcore.listener.TUDCHttpProgressListener;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.midcore.param.TUDCMediaInfo;
import com.telnovel.tudcsdk.midcore.param.TUDCRegisterParam;
import com.transsion.core.AppContextHolder;
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.signing.TokenStore;
import com.transsion.tudc.core.request.BindCheckRequest;
import com.transsion.tudc.core.request.BindFacebookRequest;
import com.transsion.tudc.core.request.BindGoogleRequest;
import com.transsion.tudc.core.request.BindPhoneRequest;
import com.transsion.tudc.core.request.BindTwitterRequest;
import com.transsion.tudc.core.request.CaptchaByEmailRequest;
import com.transsion.tudc.core.request.CaptchaByEmailVerifyRequest;
import com.transsion.tudc.core.request.CaptchaBySMSRequest;
import com.transsion.tudc.core.request.CaptchaBySMSVerifyRequest;
import com.transsion.tudc.core.request.CheckExistRequest;
import com.transsion.tudc.core.request.FileCheckRequest;
import com.transsion.tudc.core.request.GetStByTgtRequest;
import com.transsion.tudc.core.request.GetStByTokenRequest;
import com.transsion.tudc.core.request.LoginCaptchaRequest;
import com.transsion.tudc.core.request.LoginCommonRequest;
import com.transsion.tudc.core.request.LoginFacebookRequest;
import com.transsion.tudc.core.request.GoogleLoginRequest;
import com.transsion.tudc.core.request.TwitterLoginRequest;
import com.transsion.tudc.core.request.PasswordModifyRequest;
import com.transsion.tudc.core.request.PasswordResetRequest;
import com.transsion.tudc.core.request.PasswordVerifyRequest;
import com.transsion.tudc.core.request.PhoneRegisterRequest;
import com.transsion.tudc.core.request.TokenByStRequest;
import com.transsion.tudc.core.request.ProfileEditRequest;
import com.transsion.tudc.core.request.ProfileGetRequest;
import com.transsion.tudc.core.request.UploadAvatarRequest;
import com.transsion.tudc.core.request.data.send.Profile;

import java.util.HashMap;

public class TUDCCenter {
    public static final String TAG = TUDCCenter.class.getSimpleName();


    /**
     * The two message kinds the main handler distinguishes are a delivered response and a timeout
     * for a request that got none.
     */
    private final static int AF_MSG_RESULT = 0;
    private final static int AF_MSG_RESULT_TIMEOUT = 1;
    /**
     * Milliseconds between registering a listener and its timeout message.
     */
    private static final int AF_MSG_TIMEOUT_TIME = 16000;

    private static TUDCCenter mTUDCInstance = null;


    /**
     * Last issued request handle, shared by every request method. It is incremented before use, so
     * the first request gets 101 and later ones count upward.
     */
    public static int handle = 100;
    /**
     * Raw map from boxed handle to HttpListenerInner. Writes happen inside synchronized instance
     * methods, and reads and removals lock on mTUDCInstance, so both sides use the same monitor.
     */
    private static HashMap mHttpListener = new HashMap();
    private static MainHandler mMainHandler;

    /**
     * Serialises only requestResult's posting, not access to the listener map.
     */
    private static final Object mObject = new Object();

    /**
     * The class lock makes the singleton and its main-looper handler be created exactly once.
     */
    public static synchronized TUDCCenter getInstance() {
        if (mTUDCInstance == null) {
            mTUDCInstance = new TUDCCenter();
            mMainHandler = new MainHandler(Looper.getMainLooper());
        }
        return mTUDCInstance;
    }

    private TUDCCenter() {
    }

    //login
    public synchronized int TUDCLogin(TUDCLoginParam loginParam, Object obj, TUDCHttpResultListener listener) {
        handle++;
        // The login type picks the request: 1, 2 and 3 use the common login with user name, email
        // or phone; 5 is phone plus SMS captcha; 6 is Google; 7 is Facebook; 8 is Twitter.
        switch (loginParam.type) {
            case 1:
                new LoginCommonRequest(loginParam.type, loginParam.cc, loginParam.user_name, loginParam.password, handle).send();
                break;
            case 2:
                new LoginCommonRequest(loginParam.type, loginParam.cc, loginParam.email, loginParam.password, handle).send();
                break;
            case 3:
                new LoginCommonRequest(loginParam.type, loginParam.cc, loginParam.phone, loginParam.password, handle).send();
                break;
            case 5:
                new LoginCaptchaRequest(loginParam.cc, loginParam.phone, loginParam.captcha, handle).send();
                break;
            case 6:
                new GoogleLoginRequest(loginParam.open_id, loginParam.email, loginParam.token, handle).send();
                break;
            case 7:
                new LoginFacebookRequest(loginParam.open_id, loginParam.token, handle).send();
                break;
            case 8:
                new TwitterLoginRequest(loginParam.open_id, loginParam.token, loginParam.token_secret, handle).send();
                break;
            // Any other type sends nothing but still registers the listener, so that caller
            // receives only the timeout result after 16 s, with code -1.
            default:
                break;
        }
        // The listener is registered after send(). A response posted during send() is still
        // handled safely, because the handler must take the instance lock to look it up and this
        // synchronized method holds that lock until registration is done.
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCCheckIsBindPhone(Object obj, TUDCHttpResultListener listener) {
        handle++;
        new BindCheckRequest(handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    //register
    public synchronized int TUDCRegisterByPhone(TUDCRegisterParam param, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new PhoneRegisterRequest(param.cc, param.phone, param.password, param.captcha, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }

    public synchronized int TUDCPasswordReset(String cc, String phone, String password, String captcha, int flag, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new PasswordResetRequest(flag, phone, cc, password, captcha, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    /**
     * Exchanges a third-party token of the given type for a service ticket; TUDCGetTokenBySt below
     * does the reverse.
     */
    public synchronized int TUDCGetStByToken(String type, String token, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new GetStByTokenRequest(type, token, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCGetTokenBySt(String st, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new TokenByStRequest(st, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCGetSMSCode(String cc, String phone, int flag, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new CaptchaBySMSRequest(flag, phone, cc, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCGetEMailCode(String email, int type, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new CaptchaByEmailRequest(type, email, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }

    public synchronized int TUDCCheckVerifyCode(String cc, String phone, String captcha, int flag, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new CaptchaBySMSVerifyRequest(cc, phone, captcha, flag, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }

    public synchronized int TUDCCheckVerifyEmailCode(String email, String captcha, int type, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new CaptchaByEmailVerifyRequest(email, captcha, type, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }

    //check
    public synchronized int TUDCCheckExist(TUDCLoginParam loginParam, Object obj, TUDCHttpResultListener listener) {
        handle++;
        switch (loginParam.type) {
            case 1:
                new CheckExistRequest(loginParam.type, loginParam.cc, loginParam.user_name, loginParam.password, handle).send();
                break;
            case 2:
                new CheckExistRequest(loginParam.type, loginParam.cc, loginParam.email, loginParam.password, handle).send();
                break;
            case 3:
                new CheckExistRequest(loginParam.type, loginParam.cc, loginParam.phone, loginParam.password, handle).send();
                break;
            default:
                break;
        }
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCFileCheck(String fileMd5, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new FileCheckRequest(fileMd5, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCGetUserSt(Object obj, TUDCHttpResultListener listener) {
        handle++;
        new GetStByTgtRequest(handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCPasswordModify(String oldpassword, String newpassword, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new PasswordModifyRequest(oldpassword, newpassword, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    public synchronized int TUDCPasswordVerify(String password, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new PasswordVerifyRequest(password, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    /**
     * Binding uses its own type range: 1001 phone with captcha, 1002 Google, 1003 Facebook, 1004
     * Twitter. Any other value sends nothing and ends in the timeout result.
     */
    public synchronized int TUDCBind(TUDCLoginParam loginParam, Object obj, TUDCHttpResultListener listener) {
        handle++;
        switch (loginParam.type) {
            case 1001:
                new BindPhoneRequest(loginParam.cc, loginParam.phone, loginParam.captcha, handle).send();
                break;
            case 1002:
                new BindGoogleRequest(loginParam.open_id, loginParam.email, loginParam.token, handle).send();
                break;
            case 1003:
                new BindFacebookRequest(loginParam.open_id, loginParam.token, handle).send();
                break;
            case 1004:
                new BindTwitterRequest(loginParam.open_id, loginParam.token, loginParam.token_secret, handle).send();
                break;
            default:
                break;
        }
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    /**
     * Not synchronized and issues no handle; it returns logout's value directly and no listener is
     * ever called.
     */
    public int TUDCLogout() {
        return logout();
    }


    /**
     * The only method that passes a progress listener; the avatar is read from info.path.
     */
    public synchronized int TUDCMediaUpload(TUDCMediaInfo info, Object obj, TUDCHttpResultListener listener, TUDCHttpProgressListener listener1) {
        handle++;
        new UploadAvatarRequest(info.path,handle).send();
        AfAddHttpListener(handle, listener, listener1, obj);
        return handle;
    }

    public synchronized int TUDCGetProfile(String oid, String ticket, Object obj, TUDCHttpResultListener listener) {
        handle++;
        new ProfileGetRequest(oid, ticket, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    /**
     * The profile JSON is parsed into a Profile and stamped with the account as its openid. A
     * non-numeric account makes Long.valueOf throw NumberFormatException after the handle has been
     * incremented but before anything is sent or registered.
     */
    public synchronized int TUDCEditProfile(String account, String profile, final Object obj, final TUDCHttpResultListener listener) {
        handle++;
        Profile p = JsonMapper.fromJson(profile, Profile.class);
        p.setOpenid(Long.valueOf(account));
        new ProfileEditRequest(p, handle).send();
        AfAddHttpListener(handle, listener, null, obj);
        return handle;
    }


    //listener
    private static class HttpListenerInner {
        HttpListenerInner(TUDCHttpResultListener listener, TUDCHttpProgressListener progressListener, Object obj) {
            this.mResultListener = listener;
            this.mProgressListener = progressListener;
            this.mUserData = obj;
        }

        private Object mUserData;
        private TUDCHttpResultListener mResultListener;
        private TUDCHttpProgressListener mProgressListener;

    }

    /**
     * One response or timeout carried through the main handler; results always carry progress -1.
     */
    private static class HttpResponseInner {
        HttpResponseInner(int http_handle, int flag, int code, String msg, int http_code, Object result, int progress) {
            this.httpHandle = http_handle;
            this.code = code;
            this.result = result;
            this.msg = msg;
            this.progress = progress;
            this.http_code = http_code;
            this.flag = flag;
        }

        int httpHandle;
        int code;
        int progress;
        int flag;
        int http_code;
        Object result;
        String msg;
    }

    /**
     * Runs on the main looper, so all listener callbacks execute on the UI thread.
     */
    private static class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpResponseInner obj;
            HttpListenerInner listener;
            switch (msg.what) {
                case AF_MSG_RESULT:
                    obj = (HttpResponseInner) msg.obj;
                    synchronized (mTUDCInstance) {
                        listener = (HttpListenerInner) mHttpListener.get(obj.httpHandle);
                    }
                    if (listener != null) {
                        if (msg.what == AF_MSG_RESULT) {
                            if (listener.mResultListener != null) {
                                // The listener is removed before the callback. The pending timeout
                                // then finds no listener and is dropped, and a repeated result for
                                // the same handle is ignored.
                                AfRemoveHttpListener(obj.httpHandle);
                                // Exceptions thrown by the listener are printed and swallowed, so
                                // they do not propagate out of the handler.
                                try {
                                    listener.mResultListener.TUDCOnResult(obj.httpHandle, obj.flag, obj.code, obj.msg, obj.http_code, obj.result, listener.mUserData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (listener.mProgressListener != null) {
                                listener.mProgressListener.TUDCOnProgress(obj.httpHandle, obj.flag, obj.progress, listener.mUserData);
                            }
                        }
                    }
                    break;
                // Arrives 16 s after registration. If the listener is still present it receives
                // the placeholder response: flag 0, code -1, empty msg, http_code 0 and an
                // empty-string result.
                case AF_MSG_RESULT_TIMEOUT:
                    obj = (HttpResponseInner) msg.obj;
                    synchronized (mTUDCInstance) {
                        listener = (HttpListenerInner) mHttpListener.get(obj.httpHandle);
                    }
                    if (listener != null) {
                        AfRemoveHttpListener(obj.httpHandle);
                    }
                    if (listener != null && listener.mResultListener != null) {
                        try {
                            listener.mResultListener.TUDCOnResult(obj.httpHandle, obj.flag, obj.code, obj.msg, obj.http_code, obj.result, listener.mUserData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    private void AfAddHttpListener(int handle, TUDCHttpResultListener resultListener, TUDCHttpProgressListener tudcHttpProgressListener, Object obj) {
        // A handle of 0 is treated as no request, so nothing is registered for it.
        if (handle == 0) {
            return;
        }

        // With both listeners null, nothing is stored and no timeout is scheduled, but the caller
        // still gets the handle back.
        if (resultListener != null || tudcHttpProgressListener != null) {
            HttpListenerInner listener = new HttpListenerInner(resultListener, tudcHttpProgressListener, obj);
            // No lock is taken here, because every caller is a synchronized instance method
            // already holding the instance lock.
            mHttpListener.put(handle, listener);
            // Reports a timeout result if no response arrives in time.
            HttpResponseInner inner = new HttpResponseInner(handle, 0, -1, "", 0, "", -1);
            Message message = Message.obtain(mMainHandler, AF_MSG_RESULT_TIMEOUT, 0, 0, inner);
            mMainHandler.sendMessageDelayed(message, AF_MSG_TIMEOUT_TIME);
        }
    }

    /**
     * Static so the handler can call it; it takes the instance lock to match the request methods'
     * writes.
     */
    private static void AfRemoveHttpListener(int handle) {
        if (handle == 0) {
            return;
        }
        synchronized (mTUDCInstance) {
            mHttpListener.remove(handle);
        }
    }


    /**
     * Can be called from any thread, since it only wraps the response and posts it to the main
     * handler. If getInstance has never run, mMainHandler is null and sendMessage throws
     * NullPointerException.
     */
    public static void requestResult(int httpHandle, int flag, int code, String msg, int http_code, Object result) {
        synchronized (mObject) {
            HttpResponseInner inner = new HttpResponseInner(httpHandle, flag, code, msg, http_code, result, -1);
            Message message = Message.obtain(mMainHandler, AF_MSG_RESULT, 0, 0, inner);
            mMainHandler.sendMessage(message);
        }
    }


    /**
     * Removes the stored TGT from the "TUDC" preferences through apply(), which writes
     * asynchronously, and always returns 0. It sends no server request and leaves pending
     * listeners registered.
     */
    public static int logout() {

        new TokenStore();
        AppContextHolder.getContext().getSharedPreferences("TUDC", 4).edit().remove("TGT").apply();
        return 0;
    }

}
