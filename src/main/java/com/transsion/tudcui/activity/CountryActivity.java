/*
 * Keeps a country name and dialing code shown in two text views and stored through CommonUtils.
 * Subclasses call initViews after inflating their layout; it wires the picker, then either detects
 * the country from the SIM's IMSI or shows the stored choice. Detection takes the IMSI's first
 * three digits, builds an mcc table from a bundled JSON asset, and writes the matching name and
 * code to both the views and storage. A pick returned from PinnedSectionListActivity under request
 * code 2 is stored and shown, clears the password field and calls the subclass hook
 * onCountryChanged.
 */
package com.transsion.tudcui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.core.AppContextHolder;
import com.transsion.core.device.DeviceIds;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.ResourceIds.TudcuiStyleRes;
import com.transsion.tudcui.activity.login.phonesel.PinnedSectionListActivity;
import com.transsion.tudcui.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CountryActivity extends BaseActivity {

    private RelativeLayout countryContainer;
    private TextView loginCountryView;
    private TextView loginCountryCodeView;
    /**
     * Filled by loadMccTable with the mcc as key and "name|code" as value; it is rebuilt from the
     * asset on every detection and is null until the first load.
     */
    private HashMap<String, String> countryByMcc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's own setContentView, so the theme
        // applies to the layout that subclass inflates.
        setTheme(TudcuiStyleRes.tecnoAppTheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Must run after the subclass has set its content view, because every lookup here expects the
     * country container and both text views in that layout.
     */
    protected final void initViews() {
        countryContainer = (RelativeLayout) findViewById(TudcuiIdRes.country_and_contryCode);
        loginCountryView = (TextView) findViewById(TudcuiIdRes.login_country);
        loginCountryCodeView = (TextView) findViewById(TudcuiIdRes.login_countryCode);
        countryContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PinnedSectionListActivity.class);
                // Request code 2 is the only code onActivityResult reacts to.
                startActivityForResult(intent, 2);
            }
        });
        // Auto-detection only sets the display while CommonUtils reports no manual change; once
        // the user has picked a country, the stored pick is shown instead.
        if (!CommonUtils.isCountryChanged(this)) {
            detectCountry();
        } else {
            loginCountryView.setText(CommonUtils.getPhoneCountry(this));
            loginCountryCodeView.setText(CommonUtils.getPhoneCountryCode(this));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A value of 0 is PackageManager.PERMISSION_GRANTED. The check reads the current
        // permission state rather than grantResults, so any permission result retries detection
        // when phone-state access is now held and no manual pick exists.
        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), "android.permission.READ_PHONE_STATE") == 0 && !CommonUtils.isCountryChanged(this)) {
            detectCountry();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String country = data.getStringExtra("country");
                    String countryCode = data.getStringExtra("countryCode");
                    // A pick whose code equals the stored code changes nothing, not even the
                    // country name; for example, stored "45" and picked "45" falls through to the
                    // return below.
                    if (!CommonUtils.getPhoneCountryCode(getApplicationContext()).equals(countryCode)) {
                        CommonUtils.setPhoneCountry(getApplicationContext(), country);
                        CommonUtils.setPhoneCountryCode(getApplicationContext(), countryCode);
                        // Both values are stored before this check, so a null country still
                        // replaces the stored pair, but the views keep their text and
                        // onCountryChanged is not called.
                        if (country != null) {
                            loginCountryView.setText(country);
                            loginCountryCodeView.setText(countryCode);
                            // The password field is looked up by id and a subclass layout may lack
                            // it, hence the null check.
                            EditText et_pwd = (EditText) findViewById(TudcuiIdRes.et_password);
                            if (et_pwd != null) {
                                et_pwd.setText("");
                            }
                            onCountryChanged();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    // Builds the map mcc -> "countryName|phoneCode" from the bundled asset.
    private void loadMccTable() {
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open("mcc2mnc.txt");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            while (true) {
                // Reads in 4096-byte chunks until read returns 0 or -1, collecting all bytes
                // before any parsing.
                int read = is.read(b, 0, 4096);
                int n = read;
                if (read > 0) {
                    bos.write(b, 0, n);
                } else {
                    // Decodes with the platform default charset. The text must be one JSON array
                    // of objects; otherwise parsing throws and the exception is only printed.
                    String mcc2mnc = new String(bos.toByteArray());
                    this.countryByMcc = new HashMap<>();
                    JSONArray jsonarray = new JSONArray(mcc2mnc);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String CountryName = jsonobject.optString("cn", "");
                        String pcc = jsonobject.optString("pcc", "");
                        String mcc = jsonobject.optString("mcc", "");
                        // Missing keys become empty strings, so an object without mcc is stored
                        // under "", and a repeated mcc keeps only its last entry. Example: mcc
                        // "123", cn "Foo", pcc "45" gives key "123" with value "Foo|45".
                        this.countryByMcc.put(mcc, CountryName + "|" + pcc);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void detectCountry() {
        String imsi = DeviceIds.getImsi();
        // Without an IMSI the stored country and code are shown and nothing is written back.
        if (imsi == null || imsi.length() <= 0) {
            loginCountryView.setText(CommonUtils.getPhoneCountry(this));
            loginCountryCodeView.setText(CommonUtils.getPhoneCountryCode(this));
            return;
        }
        // The first three digits are the mobile country code.
        String mcc = imsi.substring(0, 3);
        loadMccTable();
        Iterator it = this.countryByMcc.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // HashMap keys are unique, so at most one entry matches; with no match the views and
            // storage keep their previous values.
            if (mcc.equals(entry.getKey().toString())) {
                String fullValue = entry.getValue().toString();
                // Splits at the first '|': for "Foo|45" the index is 3, which gives country "Foo"
                // and code "45".
                int index = fullValue.indexOf("|");
                String country = fullValue.substring(0, index);
                String countryCode = fullValue.substring(index + 1);
                loginCountryView.setText(country);
                loginCountryCodeView.setText(countryCode);
                CommonUtils.setPhoneCountry(this, country);
                CommonUtils.setPhoneCountryCode(this, countryCode);
            }
        }
    }

    /**
     * Called after a newly picked country code has been stored and shown and the password field
     * has been cleared.
     */
    protected abstract void onCountryChanged();
}
