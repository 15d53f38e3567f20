package com.milavia.components.entry;

/**
 * One tile of the account page: its title string and icon drawable.
 */
public class TRSettingEntry {
    public int mTitle;
    public int mIcon;

    public TRSettingEntry(int titleRes, int iconRes) {
        mTitle = titleRes;
        mIcon = iconRes;
    }
}
