package com.milavia.joga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.net.ApiResponse;
import com.milavia.joga.manager.UserSession;
import com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared by the end-to-end tests: waits for the stand-in's replies, logs in as the app does, reads screens. */
public final class E2E {

    /** Idles the main looper, where the replies of OkHttp's threads arrive, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        TUDCSdkInnerManagerTest.await(condition);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Sends one of the app's requests and waits for its reply. */
    public static ApiResponse request(Consumer<ActionController> call) throws InterruptedException {
        ApiResponse[] reply = new ApiResponse[1];
        call.accept(new ActionController() {
            @Override public void notifyAndReport(ApiResponse res) { reply[0] = res; }
            @Override public void report(ApiResponse res) { reply[0] = res; }
        });
        until(() -> reply[0] != null);
        return reply[0];
    }

    /** until and request, for use inside lambdas. */
    public static void waitFor(String what, BooleanSupplier done) {
        try {
            until(done);
        } catch (InterruptedException e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One request through the app's own ApiRequests; the reply's JSON. */
    public static JSONObject call(Consumer<ActionController> request) {
        try {
            return request(request).asJson();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh user logs in as ThirdPartyLogin does: user/v1/login with a login token, then the app's session. */
    public static String login(String name) {
        JSONObject reply = call(c -> ApiRequests.saveUserInfo(RuntimeEnvironment.getApplication(), "login-" + System.nanoTime(), name, "", c));
        UserSession.onLoginSuccess(2, reply.optJSONObject("data"));
        return UserSession.getUserId();
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first shown view whose text holds the words, or null. */
    public static View withText(View view, String words) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) return found;
        }
        return null;
    }

    /** The fragments of that class among the manager's fragments and their children. */
    public static <T> List<T> find(FragmentManager manager, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) out.add(type.cast(f));
            if (f.getHost() != null) out.addAll(find(f.getChildFragmentManager(), type));
        }
        return out;
    }
}
