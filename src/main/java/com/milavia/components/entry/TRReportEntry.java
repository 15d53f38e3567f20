/*
 * Reads one report option's id and description from JSON; mAbout and mChecked are not read from
 * it.
 */
package com.milavia.components.entry;

import org.json.JSONObject;

public class TRReportEntry {
    public int mTypeId;
    public String mContent;
    public String mAbout;
    public boolean mChecked;

    public TRReportEntry(JSONObject jsonObject) {
        if (jsonObject != null) {
            mTypeId = jsonObject.optInt("id");
            mContent = jsonObject.optString("desc");
        }
    }
}
