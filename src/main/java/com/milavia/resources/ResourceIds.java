/*
 * Holds fixed int resource identifiers as compile-time constants, grouped in the nested CommonIds
 * class. Because each field is static final with a literal initializer, Java inlines its value
 * into any class that reads it, so changing a number here reaches callers only after they are
 * recompiled too.
 */
package com.milavia.resources;

/**
 * 当前模块的资源索引常量定义类
 */
public final class ResourceIds {
    /**
     * A static nested class, so its constants are reached as ResourceIds.CommonIds.name without
     * any instance of either class.
     */
    public static final class CommonIds {
        public static final int check_net = 2131623995;
        public static final int common_google_play_services_enable_button = 2131624030;
        public static final int common_google_play_services_enable_text = 2131624031;
        public static final int common_google_play_services_enable_title = 2131624032;
        public static final int common_google_play_services_install_button = 2131624033;
        public static final int common_google_play_services_install_text = 2131624034;
        public static final int common_google_play_services_install_title = 2131624035;
        public static final int common_google_play_services_notification_channel_name = 2131624036;
        public static final int common_google_play_services_notification_ticker = 2131624037;
        public static final int common_google_play_services_unknown_issue = 2131624038;
        public static final int common_google_play_services_unsupported_text = 2131624039;
        public static final int common_google_play_services_update_button = 2131624040;
        public static final int common_google_play_services_update_text = 2131624041;
        public static final int common_google_play_services_update_title = 2131624042;
        public static final int common_google_play_services_updating_text = 2131624043;
        public static final int common_google_play_services_wear_update_text = 2131624044;
        public static final int common_open_on_phone = 2131624045;
        public static final int common_signin_button_text = 2131624046;
        public static final int common_signin_button_text_long = 2131624047;
        public static final int status_bar_notification_info_overflow = 2131624340;
        /**
         * Values are unique in this group and increase in declaration order, but nothing here
         * checks them against any resource table.
         */
        public static final int wan = 2131624456;
    }
}
