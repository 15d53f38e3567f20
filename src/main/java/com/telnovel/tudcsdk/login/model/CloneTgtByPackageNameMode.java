package com.telnovel.tudcsdk.login.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.transsion.core.config.ConfigStore;

/**
 * Takes over the TGT that another app of the same user id keeps in its "TUDC" settings.
 */
public class CloneTgtByPackageNameMode implements ICloneTgtByPackageNameMode {

    @Override
    public void cloneTgtByPackageName(String packageName) {
        try {
            Context other = Tudcsdk.getApplicationContext().createPackageContext(packageName, 0);
            String tgt = other.getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getString("TGT", "");
            if (!TextUtils.isEmpty(tgt)) {
                ConfigStore.getInstance("TUDC").put("TGT", tgt);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
