/*
 * Routes activity results to callbacks keyed by request code. Each manager instance keeps its own
 * map, which onActivityResult checks first. A static map shared by all instances serves as the
 * fallback. A request code found in neither map yields false.
 */
package com.telnovel.tudcsdk.internal;

import android.content.Intent;

import com.telnovel.tudcsdk.CallbackManager;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.telnovel.tudcsdk.utils.AuthUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *	<p>
 *	CallbackManagerImpl: 回调接口
 *	</p>
 */
public final class CallbackManagerImpl implements CallbackManager {
    private final String TAG = CallbackManagerImpl.class.getSimpleName();
    /**
     * Shared by every instance and accessed only under the class lock; its keys are boxed Integer
     * request codes.
     */
    private static Map staticCallbacks = new HashMap();

    private Map callbacks;

    public CallbackManagerImpl() {
        callbacks = new HashMap();
    }

    /**
     *
     *	<p>
     *	<b>RequestCodeOffset</b>: 
     *	请求类型
     *	</p>
     */
    public static enum RequestCodeOffset {

        Login(0), Authorize(1), ShareTgtAuthorize(2), ChangeBindPHone(3), AuthorizeNotLoginToLogin(4),LoginByOldAccount(5);

        private final int offset;

        private RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        /**
         * Adds the SDK-wide base to the enum's offset, so ShareTgtAuthorize maps to
         * Tudcsdk.getCallbackRequestCodeOffset() + 2.
         */
        public final int toRequestCode() {
            return Tudcsdk.getCallbackRequestCodeOffset() + offset;
        }
    }

    /**
     *
     *	<p>
     *	<b>Callback</b>: 
     *	回调内容
     *	</p>
     */
    public static interface Callback {
        // 回调内容
        public abstract boolean onActivityResult(int resultcode, Intent intent);
    }

    public static synchronized void registerStaticCallback(int requestCode, Callback callback) {
        AuthUtil.notNull(callback, "callback");
        // The first static callback registered for a code wins, and later registrations for the
        // same code are silently ignored.
        if (!staticCallbacks.containsKey(requestCode))
            staticCallbacks.put(requestCode, callback);
    }

    private static synchronized Callback getStaticCallback(Integer requestCode) {
        return (Callback) staticCallbacks.get(requestCode);
    }

    private static boolean runStaticCallback(int requestCode, int resultCode, Intent data) {
        Callback staticCallback = getStaticCallback(Integer.valueOf(requestCode));
        return staticCallback != null ? staticCallback.onActivityResult(resultCode, data) : false;
    }

    public final void registerCallback(int requestCode, Callback callback) {
        AuthUtil.notNull(callback, "callback");
        // Unlike the static map, a second registration for the same code replaces the earlier
        // instance callback.
        callbacks.put(Integer.valueOf(requestCode), callback);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "---requestCode=====" + requestCode + "---------resultCode-------" + resultCode);
        // An instance callback takes priority over a static one for the same code, and its return
        // value is passed back unchanged.
        Callback callback = (Callback) callbacks.get(Integer.valueOf(requestCode));
        if (null != callback) {
            return callback.onActivityResult(resultCode, data);
        } else {
            boolean ret = runStaticCallback(requestCode, resultCode, data);
            return ret;
        }
    }
}
