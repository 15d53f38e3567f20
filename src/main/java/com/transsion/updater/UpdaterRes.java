/*
 * Fixed resource ids for the updater, grouped into layouts, view ids and styles, and read by
 * Updater when it builds its notification. Each field is a static final int set from a literal, so
 * it is a compile-time constant. Code using it gets the value copied in when compiled and must be
 * rebuilt if a value here changes. Each value must equal the id the packaged resources carry,
 * because Android looks resources up by number.
 */
package com.transsion.updater;

/**
 * Holds only static members, so nothing here is instantiated or computed at run time.
 */
public final class UpdaterRes {
    /**
     * Layout ids passed to RemoteViews or an inflater.
     */
    public static final class LayoutRes {
        public static final int layout_update_dialog = 2131427391;
        /**
         * Updater builds RemoteViews from this layout with the app's package name, so the
         * notification host inflates it from this package's resources.
         */
        public static final int layout_update_notification = 2131427392;
        public static final int notification_action = 2131427399;
        public static final int notification_action_tombstone = 2131427400;
        public static final int notification_media_action = 2131427401;
        public static final int notification_media_cancel_action = 2131427402;
        public static final int notification_template_big_media = 2131427403;
        public static final int notification_template_big_media_custom = 2131427404;
        public static final int notification_template_big_media_narrow = 2131427405;
        public static final int notification_template_big_media_narrow_custom = 2131427406;
        public static final int notification_template_custom_big = 2131427407;
        public static final int notification_template_icon_group = 2131427408;
        public static final int notification_template_lines_media = 2131427409;
        public static final int notification_template_media = 2131427410;
        public static final int notification_template_media_custom = 2131427411;
        public static final int notification_template_part_chronometer = 2131427412;
        public static final int notification_template_part_time = 2131427413;
    }

    /**
     * View ids. RemoteViews setters find these inside the layout they were built with, so an id
     * must exist in that layout.
     */
    public static final class IdRes {
        public static final int action0 = 2131296269;
        public static final int action_container = 2131296277;
        public static final int action_divider = 2131296279;
        public static final int action_image = 2131296280;
        public static final int action_text = 2131296286;
        public static final int actions = 2131296287;
        public static final int adjust_height = 2131296292;
        public static final int adjust_width = 2131296293;
        public static final int async = 2131296301;
        public static final int auto = 2131296302;
        public static final int blocking = 2131296308;
        public static final int btn_update_do = 2131296316;
        public static final int cancel_action = 2131296329;
        public static final int chronometer = 2131296344;
        public static final int dark = 2131296390;
        public static final int end_padder = 2131296430;
        public static final int forever = 2131296472;
        public static final int icon = 2131296494;
        public static final int icon_group = 2131296500;
        public static final int icon_only = 2131296502;
        public static final int info = 2131296545;
        public static final int italic = 2131296548;
        public static final int iv_close = 2131296554;
        /**
         * Holds the app icon bitmap in Updater's notification.
         */
        public static final int iv_custom_icon = 2131296555;
        public static final int light = 2131296615;
        public static final int line1 = 2131296617;
        public static final int line3 = 2131296618;
        public static final int media_actions = 2131296642;
        public static final int none = 2131296663;
        public static final int normal = 2131296664;
        public static final int notification_background = 2131296667;
        public static final int notification_main_column = 2131296668;
        public static final int notification_main_column_container = 2131296669;
        public static final int right_icon = 2131296742;
        public static final int right_side = 2131296743;
        public static final int standard = 2131296829;
        public static final int status_bar_latest_event_content = 2131296831;
        public static final int text = 2131296854;
        public static final int text2 = 2131296855;
        public static final int time = 2131296871;
        public static final int title = 2131296872;
        /**
         * Holds the update text in Updater's notification.
         */
        public static final int tv_custom_content = 2131296934;
        public static final int tv_custom_title = 2131296935;
        public static final int tv_update_button = 2131296969;
        public static final int tv_update_dialog_content = 2131296970;
        public static final int tv_update_dialog_title = 2131296971;
        public static final int wide = 2131297073;
    }

    /**
     * Style ids for notification text appearances and the update dialog.
     */
    public static final class StyleRes {
        public static final int TextAppearance_Compat_Notification = 2131689779;
        public static final int TextAppearance_Compat_Notification_Info = 2131689780;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689781;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689782;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689783;
        public static final int TextAppearance_Compat_Notification_Media = 2131689784;
        public static final int TextAppearance_Compat_Notification_Time = 2131689785;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689786;
        public static final int TextAppearance_Compat_Notification_Title = 2131689787;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689788;
        public static final int UpdateDialogStyle = 2131689833;
        public static final int Widget_Compat_NotificationActionContainer = 2131689908;
        public static final int Widget_Compat_NotificationActionText = 2131689909;
    }
}
