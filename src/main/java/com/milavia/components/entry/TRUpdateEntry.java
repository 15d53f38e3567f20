/*
 * App update information read from a JSON object: Version, UpgradeUrl, Desc, and the ForceFlag and
 * UpgradeCircle ints. All fields stay null or 0 when the JSON is null.
 */
package com.milavia.components.entry;

import org.json.JSONObject;

public class TRUpdateEntry {
    public String mVersion;
    public String mUpdateUrl;
    public String mUpdateContent;
    public int mUpdateFlag;
    public int mUpdateShowGap;

    public TRUpdateEntry(JSONObject json) {
        if (json != null) {
            mVersion = json.optString("Version");
            mUpdateUrl = json.optString("UpgradeUrl");
            mUpdateContent = json.optString("Desc");
            mUpdateFlag = json.optInt("ForceFlag");
            mUpdateShowGap = json.optInt("UpgradeCircle");
        }
    }
}
