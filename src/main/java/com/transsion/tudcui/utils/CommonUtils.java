/*
 * Static Android helpers for a UI layer: hiding the soft keyboard, storing the chosen phone
 * country and dialing code, building a full-screen loading dialog, checking email and digit-only
 * strings, detecting right-to-left languages, reading the app version, and checking for a package
 * plus an activity for one action. The methods share no fields. The only shared state is the
 * private "device" preferences file, whose getters return fixed defaults when nothing was saved.
 */
package com.transsion.tudcui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telnovel.tudcsdk.Tudcsdk;
import com.transsion.tudcui.ResourceIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    /**
     * Passes the decor view's window token to the input method manager, so the keyboard hides
     * whichever view has focus. Flags 0 set no hide conditions, and the activity must already be
     * attached to a window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then the call does nothing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Until setPhoneCountry stores a value, this returns the default shown.
     */
    public static String getPhoneCountry(Context mContext) {
        SharedPreferences sharedPreferences = mContext.
                getSharedPreferences("device", Context.MODE_PRIVATE);
        return sharedPreferences.getString("phoneCountry", "Nigeria");
    }

    public static void setPhoneCountry(Context mContext, String phoneCountry) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("device",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneCountry", phoneCountry);
        // apply() updates the in-memory preferences at once, so a following getter sees the new
        // value. The disk write happens in the background and reports no failure.
        editor.apply();
    }

    /**
     * Uses the same file as the country name but its own key, so the name and the code stay in
     * step only if callers set both.
     */
    public static String getPhoneCountryCode(Context mContext) {
        String countryCode = null;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        countryCode = sharedPreferences.getString("phoneCountryCode", "234");
        return countryCode;
    }

    public static void setPhoneCountryCode(Context mContext, String phoneCountryCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneCountryCode", phoneCountryCode);
        editor.apply();
    }

    /**
     * No method in this class writes this key, so the result stays false until other code stores
     * true under "CountryChanged".
     */
    public static boolean isCountryChanged(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("CountryChanged", false);
    }

    /**
     * Builds the dialog but does not show it. The context must be an Activity because it is cast
     * to reach the display, and any other context throws ClassCastException.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);

        Dialog loadingDialog = new Dialog(context, ResourceIds.StyleRes.MDialog_loading);
        View view = inflater.inflate(ResourceIds.LayoutRes.dialog_item, null);
        final TextView textView = (TextView) view.findViewById(ResourceIds.IdRes.dialog_notice);
        textView.setText(msg);
        Window window = loadingDialog.getWindow();
        loadingDialog.setContentView(view);
        // Neither back press nor an outside touch dismisses it, so the caller must call dismiss().
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        //获取屏幕高和宽
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The factor 1.0 keeps the full size the Display reports, so the window covers the whole
        // screen.
        p.height = (int) (d.getHeight() * 1.0);
        p.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(p);
        return loadingDialog;
    }

    /*
     *功能：邮箱地址的合法性验证
     *参数：待检验的字符串
     *返回：如果符合邮箱格式的字符串,返回true,否则为false
     */
    public static Boolean isValidEmail(String email) {
        Boolean isValid = false;
        String expression = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-_.])+[A-Za-z\\d]{2,4}$";
        CharSequence inputStr = email;
        // A null email makes matcher() throw NullPointerException.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Scans from the last character back and fails at the first non-digit, so "-1" and "1.5"
     * return false. An empty string returns true because the loop body never runs, and null throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            int chr = str.charAt(i);
            // 48 and 57 are the codes of ASCII '0' and '9', so non-ASCII digits fail.
            if (chr < 48 || chr > 57)
                return false;
        }
        return true;
    }

    /**
     * getLanguageCode runs once per comparison until one matches, and only these four codes give
     * true.
     */
    public static boolean isRtlLanguage(Context context) {
        return ("ar".equals(getLanguageCode(context))) || ("ur".equals(getLanguageCode(context)))
                || "fa".equals(getLanguageCode(context)) || "iw".equals(getLanguageCode(context));
    }

    /**
     * Maps the locale's language to a fixed set of codes with substring tests in the order
     * written. The first match wins, and anything unmatched becomes "en". For example, "ar"
     * returns "ar", while "de" matches no branch and returns "en".
     */
    private static String getLanguageCode(Context context) {
        String language = "en";
        Resources resources = context.getResources();
        // With null resources, the initial "en" is returned.
        if (resources != null) {
            language = resources.getConfiguration().locale.getLanguage();
            if (language.contains("zh")) {
                language = "zh";
            } else if (language.contains("ar")) {
                language = "ar";
            } else if (language.contains("en")) {
                language = "en";
            } else if (language.contains("sw")) {
                language = "sw";
            } else if (language.contains("ur")) {
                language = "ur";
            } else if (language.contains("in")) {
                language = "in";
            } else if (language.contains("th")) {
                language = "th";
            } else if (language.contains("fr")) {
                language = "fr";
            } else if (language.contains("fa")) {
                language = "fa";
            } else if (language.contains("pa")) {
                language = "pa";
            } else if (language.contains("hi")) {
                language = "hi";
            } else if (language.contains("bn")) {
                language = "bn";
            } else if (language.contains("mr")) {
                language = "mr";
            } else if (language.contains("gu")) {
                language = "gu";
            } else if (language.contains("ta")) {
                language = "ta";
            } else if (language.contains("te")) {
                language = "te";
            } else if (language.contains("kn")) {
                language = "kn";
            } else if (language.contains("ru")) {
                language = "ru";
            } else if (language.contains("hi")) {
                language = "hi";
            } else if (language.contains("bn")) {
                language = "bn";
            } else if (language.contains("mr")) {
                language = "mr";
            } else if (language.contains("gu")) {
                language = "gu";
            } else if (language.contains("ta")) {
                language = "ta";
            } else if (language.contains("te")) {
                language = "te";
            } else if (language.contains("kn")) {
                language = "kn";
            } else if (language.contains("ru")) {
                language = "ru";
            } else if (language.contains("es")) {
                language = "es";
            } else if (language.contains("iw")) {
                language = "iw";
            } else if (language.contains("om")) {
                language = "om";
            } else if (language.contains("pt")) {
                language = "pt";
            } else if (language.contains("ti")) {
                language = "ti";
            } else if (language.contains("tl")) {
                language = "tl";
            } else if (language.contains("tr")) {
                language = "tr";
            } else if (language.contains("my")) {
                language = "my";
            } else if (language.contains("ms")) {
                language = "ms";
            } else if (language.contains("ne")) {
                language = "ne";
            } else {
                language = "en";
            }
        }
        return language;
    }

    /**
     * Returns null when the lookup throws (the stack trace is printed) or when the package
     * declares no version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * An empty name returns false without a lookup. GET_UNINSTALLED_PACKAGES also finds a package
     * that was removed with its data kept, so such a package counts as installed. The lookup uses
     * Tudcsdk's application context, not a passed one.
     */
    private static boolean isPackageInstalled(String packageName) {
        boolean bool;
        if (!"".equals(packageName)) {
            try {
                Tudcsdk.getApplicationContext().getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                bool = true;
            } catch (PackageManager.NameNotFoundException e) {
                bool = false;
            }
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * True only when the package is installed and some activity also resolves the
     * "com.velsatec.mi.ACCOUNT" action.
     */
    public static boolean isMiAccountAvailable() {
        boolean result = false;
        if (isPackageInstalled("com.velsatec.mi")) {
            Intent miAccountIntent = new Intent();
            miAccountIntent.setAction("com.velsatec.mi.ACCOUNT");
            PackageManager manager = Tudcsdk.getApplicationContext().getPackageManager();
            // With flags 0, resolveActivity returns the single match or possibly the system
            // chooser when several activities match. Only a null result means nothing handles the
            // action.
            ResolveInfo miResolve = manager.resolveActivity(miAccountIntent, 0);
            if (miResolve != null) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
