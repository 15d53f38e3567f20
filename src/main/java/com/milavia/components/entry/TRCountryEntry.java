/*
 * Calling-code table loaded from the code.json asset into a static cached list, with lookups by
 * SIM or device country and by calling code. getAll fills the cache once and, on every call,
 * refreshes a static flag from the device locale. getName reads that flag to choose the Chinese or
 * English name for all entries. clear drops the cache so the next getAll reloads the asset.
 */
package com.milavia.components.entry;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRCountryEntry {

    /**
     * Shared by all entries, so getName reflects the locale seen at the most recent getAll call.
     */
    private static boolean sInChina = false;


    private int mCode; // 国家或地区的区号

    private String mName; // 国家名字

    /**
     * Chinese name, read from the "zh" key.
     */
    private String mCName;

    /**
     * Country code from the "locale" key, compared with the SIM or device country in getDefault.
     */
    private String mLocale;


    public TRCountryEntry(int code, String name, String cname, String locale) {
        mCode = code;
        mName = name;
        mLocale = locale;
        mCName = cname;
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {

        // Example: if the device country was CN at the last getAll, an entry built from en "China"
        // and zh "中国" returns 中国.
        return sInChina ? mCName : mName;
    }

    public String getLocale() {

        return mLocale;
    }

    @Override
    public String toString() {
        return "TRCountryEntry{" +
                "code='" + mCode + '\'' +
                ", name='" + mName + '\'' +
                '}';
    }

    private static boolean inChina(Context context) {
        return "CN".equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
    }

    private static ArrayList<TRCountryEntry> sCountries = null;

    public static ArrayList<TRCountryEntry> getAll(Context context) {
        // Set before the cache check, so a cached list still follows a locale change.
        sInChina = inChina(context);

        if (sCountries != null) {
            return sCountries;
        } else {
            // The list is cached before loading; if reading or parsing fails, the empty or partial
            // list stays cached and later calls return it without retrying until clear is called.
            sCountries = new ArrayList<>();
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("code.json")));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            reader.close();
            JSONArray jsonArray = new JSONArray(jsonBuilder.toString());
            JSONObject obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.getJSONObject(i);
                // Missing keys give code 0 and empty name or locale strings.
                sCountries.add(new TRCountryEntry(obj.optInt("code"), obj.optString("en"), obj.optString("zh"), obj.optString("locale")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(reader);
        }

        return sCountries;
    }

    /**
     * 若 SIM card 存在时，获取其注册的国家(locale)；若 SIM card 不存在时，获取默认国家(locale)；
     * 在 SIM card 存在的情况下，若 code.json 文件中不存在其对应的 locale 则返回默认的 mCode=86,mName="China",locale="CN"
     */
    public static TRCountryEntry getDefault(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated like an empty SIM country; a blank value falls
        // back to the device configuration's country.
        String locale = tm != null ? tm.getSimCountryIso() : "";
        if (StringUtils2.isBlank(locale)) {
            locale = context.getResources().getConfiguration().locale.getCountry();
        }

        ArrayList<TRCountryEntry> countries = getAll(context);
        for (int i = 0; i < countries.size(); i++) {
            TRCountryEntry country = countries.get(i);
            // The first match wins and case is ignored, so a SIM country of "us" matches a locale
            // of "US".
            if (locale.equalsIgnoreCase(country.getLocale())) {
                return country;
            }
        }

        // The fallback is a new object on each call, not an element of the cached list.
        return new TRCountryEntry(86, "China", "中国", "CN");
    }

    /**
     * 根据区号查找国家
     */
    public static TRCountryEntry findByCC(Context context, int code) {
        // Linear scan returning the first entry with this calling code, or null when none matches,
        // so callers must handle null.
        ArrayList<TRCountryEntry> countries = getAll(context);
        for (int i = 0; i < countries.size(); i++) {
            TRCountryEntry country = countries.get(i);
            if (code == country.getCode()) {
                return country;
            }
        }

        return null;
    }

    public static void clear() {
        // The next getAll rereads code.json.
        sCountries = null;
    }

}
