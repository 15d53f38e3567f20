/*
 * Gathers string resource ids as int constants in two nested holders, StringResources and string,
 * so callers can reach them through TudcResources. Most values are integer literals fixed in this
 * class, while a few are copied from com.tudc.res.R.string and so follow whatever that class
 * defines.
 */
package com.transsion.tudc.core;

import com.tudc.res.R;

/**
 * Holds no state of its own; its only members are the two static nested holders.
 */
public final class TudcResources {

    public static final class StringResources {
        /**
         * A static final int set from a literal is a compile-time constant, so Java copies it into
         * each caller when that caller is compiled; changing a value here requires the callers to
         * be rebuilt, and these values do not follow R.
         */
        public static final int abc_action_bar_home_description = 2131623939;
        public static final int abc_action_bar_up_description = 2131623940;
        public static final int abc_action_menu_overflow_description = 2131623941;
        public static final int abc_action_mode_done = 2131623942;
        public static final int abc_activity_chooser_view_see_all = 2131623943;
        public static final int abc_activitychooserview_choose_application = 2131623944;
        public static final int abc_capital_off = 2131623945;
        public static final int abc_capital_on = 2131623946;
        public static final int abc_font_family_body_1_material = 2131623947;
        public static final int abc_font_family_body_2_material = 2131623948;
        public static final int abc_font_family_button_material = 2131623949;
        public static final int abc_font_family_caption_material = 2131623950;
        public static final int abc_font_family_display_1_material = 2131623951;
        public static final int abc_font_family_display_2_material = 2131623952;
        public static final int abc_font_family_display_3_material = 2131623953;
        public static final int abc_font_family_display_4_material = 2131623954;
        public static final int abc_font_family_headline_material = 2131623955;
        public static final int abc_font_family_menu_material = 2131623956;
        public static final int abc_font_family_subhead_material = 2131623957;
        public static final int abc_font_family_title_material = 2131623958;
        public static final int abc_search_hint = 2131623959;
        public static final int abc_searchview_description_clear = 2131623960;
        public static final int abc_searchview_description_query = 2131623961;
        public static final int abc_searchview_description_search = 2131623962;
        public static final int abc_searchview_description_submit = 2131623963;
        public static final int abc_searchview_description_voice = 2131623964;
        public static final int abc_shareactionprovider_share_with = 2131623965;
        public static final int abc_shareactionprovider_share_with_application = 2131623966;
        public static final int abc_toolbar_collapse_description = 2131623967;
        public static final int app_name = 2131623975;
        public static final int search_menu_title = 2131624315;
        public static final int signature_file_is_not_registered = 2131624338;
        public static final int status_bar_notification_info_overflow = 2131624340;
        /**
         * These three are read from R.string when this class initializes instead of being
         * literals, and they are compile-time constants only if the R fields are final.
         */
        public static final int errorMessage = R.string.errorMessage;
        public static final int networkError = R.string.networkError;
        public static final int NETWORK_ERROR = R.string.NETWORK_ERROR;
    }

    /**
     * A lowercase holder with one id, also read from R.string and kept apart from StringResources;
     * callers refer to it as TudcResources.string.error_4098.
     */
    public static final class string {
        public static final int error_4098 = R.string.error_4098;
    }

}
