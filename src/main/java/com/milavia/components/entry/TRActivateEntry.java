/*
 * Parses the "list" array of a JSON object into TRActivateItem records, each holding small and
 * large icon, title and url strings. A null object, a missing key or an empty array leaves
 * mActivateItems empty but never null.
 */
package com.milavia.components.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRActivateEntry {
    public List<TRActivateItem> mActivateItems = new ArrayList<>();

    public TRActivateEntry() {

    }

    public TRActivateEntry(JSONObject jsonObject) {
        if (null != jsonObject && jsonObject.has("list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (null != jsonArray && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here; the item is still added with its
                    // fields left null, so the list length always equals the array length.
                    JSONObject temp = jsonArray.optJSONObject(i);
                    TRActivateItem activateItem = new TRActivateItem(temp);
                    mActivateItems.add(activateItem);
                }
            }
        }
    }

    public static class TRActivateItem {
        public String mSmallIcon;
        public String mLargeIcon;
        public String mTitle;
        public String mUrl;

        public TRActivateItem() {

        }

        public TRActivateItem(JSONObject jsonObject) {
            if (null != jsonObject) {
                // optString gives an empty string for a missing key, so parsed items hold empty
                // rather than null strings.
                mSmallIcon = jsonObject.optString("img_small");
                mLargeIcon = jsonObject.optString("img_big");
                mUrl = jsonObject.optString("url");
                mTitle = jsonObject.optString("title");
            }
        }

    }
}
