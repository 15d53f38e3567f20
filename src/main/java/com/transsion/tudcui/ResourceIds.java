/*
 * Copies resource ids from the SDK's generated R class into nested holder classes, so screen code
 * can name layouts, view ids, strings, drawables, styles and colors through this one class. Each
 * constant is assigned the matching R field, so its int equals the R value and either can be
 * compared with a view's id. If a resource is renamed or removed, its line here no longer
 * compiles, so this class must change with the resources.
 */
package com.transsion.tudcui;

import com.telnovel.tudcsdk.R;

/**
 * Resource ids of the account screens, under the three naming schemes the screens use.
 */
public final class ResourceIds {

    /**
     * Layout ids in the Tudcui-prefixed scheme. The right-hand name must match the resource
     * exactly, as in tudc_acitvity_register. The field name on the left is what callers reference,
     * so renaming it means changing every reference.
     */
    public static final class TudcuiLayoutRes {
        public static final int age_layout = R.layout.age_layout;
        public static final int choice_gender = R.layout.choice_gender;
        public static final int info_setting = R.layout.info_setting;
        public static final int time_picker = R.layout.time_picker;
        public static final int tudc_acitvity_change_password = R.layout.tudc_acitvity_change_password;
        public static final int tudc_acitvity_register = R.layout.tudc_acitvity_register;
        public static final int tudc_acitvity_retrievepassword = R.layout.tudc_acitvity_retrievepassword;
        public static final int tudc_activity_login3rd = R.layout.tudc_activity_login3rd;
        public static final int tudc_activity_profile = R.layout.tudc_activity_profile;
        public static final int tudc_activity_profile_edit = R.layout.tudc_activity_profile_edit;
        public static final int tudc_activity_success = R.layout.tudc_activity_success;
        public static final int tudc_dialog_title_view = R.layout.tudc_dialog_title_view;
    }

    /**
     * Lowercase class names mirror R's own nested classes, so
     * ResourceIds.layout.tudc_activity_login has the same shape as R.layout.tudc_activity_login.
     */
    public static final class layout {
        /**
         * These list-item layouts come from the imported com.telnovel.tudcsdk.R, not from
         * android.R, because only the SDK's R is imported.
         */
        public static final int simple_list_item_1 = R.layout.simple_list_item_1;
        public static final int simple_list_item_2 = R.layout.simple_list_item_2;
        public static final int tudc_activity_login = R.layout.tudc_activity_login;
        public static final int tudc_activity_phonesel = R.layout.tudc_activity_phonesel;
    }

    /**
     * Single-entry holder in the third scheme. Moving dialog_item to another group would change
     * the name every reference must use.
     */
    public static final class LayoutRes {
        public static final int dialog_item = R.layout.dialog_item;
    }

    /**
     * Not final because id extends it; the only other non-final holder is TudcuiStringRes.
     */
    public static class TudcuiIdRes {
        /**
         * Each static field here has one copy. Reaching it through the subclass, as in
         * ResourceIds.id.age_return, resolves to this same field.
         */
        public static final int age_return = R.id.age_return;
        public static final int change_button = R.id.change_button;
        public static final int change_password_back = R.id.change_password_back;
        public static final int country_and_contryCode = R.id.country_and_contryCode;
        public static final int custom_facebook_btn = R.id.custom_facebook_btn;
        public static final int custom_google_btn = R.id.custom_google_btn;
        public static final int custom_hiaccount_btn = R.id.custom_hiaccount_btn;
        public static final int custom_twitter_btn = R.id.custom_twitter_btn;
        public static final int day = R.id.day;
        public static final int dialog_title_view = R.id.dialog_title_view;
        public static final int divider_view = R.id.divider_view;
        public static final int edit_personal_info_back = R.id.edit_personal_info_back;
        public static final int edit_personal_info_birthday = R.id.edit_personal_info_birthday;
        public static final int edit_personal_info_country = R.id.edit_personal_info_country;
        public static final int edit_personal_info_fr_title = R.id.edit_personal_info_fr_title;
        public static final int edit_personal_info_gender = R.id.edit_personal_info_gender;
        public static final int edit_personal_info_region = R.id.edit_personal_info_region;
        public static final int edit_personal_info_save = R.id.edit_personal_info_save;
        public static final int et_password = R.id.et_password;
        public static final int findPwByMessage_back = R.id.findPwByMessage_back;
        public static final int framelayout_password = R.id.framelayout_password;
        public static final int framelayout_password_new = R.id.framelayout_password_new;
        public static final int imageView_result = R.id.imageView_result;
        public static final int layout_birthday = R.id.layout_birthday;
        public static final int layout_country = R.id.layout_country;
        public static final int layout_gender = R.id.layout_gender;
        public static final int layout_region = R.id.layout_region;
        public static final int ll = R.id.ll;
        public static final int login_button = R.id.login_button;
        public static final int login_country = R.id.login_country;
        public static final int login_countryCode = R.id.login_countryCode;
        public static final int login_eye_logo = R.id.login_eye_logo;
        public static final int login_to_forgetPw = R.id.login_to_forgetPw;
        public static final int login_to_register = R.id.login_to_register;
        public static final int login_username = R.id.login_username;
        public static final int membership_img = R.id.membership_img;
        public static final int month = R.id.month;
        public static final int navigation_info_membership = R.id.navigation_info_membership;
        public static final int navigation_setting = R.id.navigation_setting;
        public static final int personal_info_back = R.id.personal_info_back;
        public static final int personal_info_birthday = R.id.personal_info_birthday;
        public static final int personal_info_country = R.id.personal_info_country;
        public static final int personal_info_divider_v2 = R.id.personal_info_divider_v2;
        public static final int personal_info_email = R.id.personal_info_email;
        public static final int personal_info_gender = R.id.personal_info_gender;
        public static final int personal_info_headPortrait = R.id.personal_info_headPortrait;
        public static final int personal_info_layout_membership = R.id.personal_info_layout_membership;
        public static final int personal_info_membership = R.id.personal_info_membership;
        public static final int personal_info_modify = R.id.personal_info_modify;
        public static final int personal_info_phone = R.id.personal_info_phone;
        public static final int personal_info_region = R.id.personal_info_region;
        public static final int personal_info_setting = R.id.personal_info_setting;
        public static final int rb_female = R.id.rb_female;
        public static final int rb_male = R.id.rb_male;
        public static final int register_back = R.id.register_back;
        public static final int register_button = R.id.register_button;
        public static final int register_phone_EditText = R.id.register_phone_EditText;
        public static final int return_button = R.id.return_button;
        public static final int rg_selector_gender = R.id.rg_selector_gender;
        public static final int rippleview_get_code = R.id.rippleview_get_code;
        public static final int setting_back_rv = R.id.setting_back_rv;
        public static final int setting_current_version = R.id.setting_current_version;
        public static final int setting_logout = R.id.setting_logout;
        public static final int setting_modify_password = R.id.setting_modify_password;
        public static final int textView_autoReturn = R.id.textView_autoReturn;
        public static final int textView_result = R.id.textView_result;
        public static final int textview_get_code = R.id.textview_get_code;
        public static final int textview_register_prompt = R.id.textview_register_prompt;
        public static final int textview_title = R.id.textview_title;
        public static final int tv_code = R.id.tv_code;
        public static final int tv_info_membership = R.id.tv_info_membership;
        public static final int year = R.id.year;
    }

    /**
     * Adds view ids to those inherited from TudcuiIdRes. A name declared here that repeats one in
     * the parent would hide the parent's field for references through id, so new names here should
     * not repeat names above.
     */
    public static final class id extends TudcuiIdRes {
        /**
         * These six ids exist only in this subclass, so they are reachable as
         * ResourceIds.id.<name> and not through TudcuiIdRes.
         */
        public static final int country_back = R.id.country_back;
        public static final int country_cancel_text = R.id.country_cancel_text;
        public static final int country_list = R.id.country_list;
        public static final int search_box = R.id.search_box;
        public static final int search_icon_left = R.id.search_icon_left;
        public static final int textview_login_prompt = R.id.textview_login_prompt;
    }

    /**
     * Single-entry holder in the third scheme, like LayoutRes and StyleRes.
     */
    public static final class IdRes {
        public static final int dialog_notice = R.id.dialog_notice;
    }

    /**
     * String resource ids. The class is non-final because string extends it, so
     * ResourceIds.string.<name> reaches all of these as well.
     */
    public static class TudcuiStringRes {
        public static final int auto_return = R.string.auto_return;
        public static final int camera_permissions = R.string.camera_permissions;
        public static final int cancel = R.string.cancel;
        public static final int choose_gender = R.string.choose_gender;
        public static final int choose_picture = R.string.choose_picture;
        public static final int current_version = R.string.current_version;
        public static final int exit_prompt = R.string.exit_prompt;
        public static final int female = R.string.female;
        public static final int from_gallery = R.string.from_gallery;
        public static final int info_error = R.string.info_error;
        public static final int login_fail = R.string.login_fail;
        public static final int login_progress = R.string.login_progress;
        public static final int male = R.string.male;
        public static final int modify_progress = R.string.modify_progress;
        public static final int network_error = R.string.network_error;
        public static final int network_unavailable = R.string.network_unavailable;
        public static final int new_password = R.string.new_password;
        public static final int old_password = R.string.old_password;
        public static final int password_too_weak = R.string.password_too_weak;
        public static final int phone_already_exist = R.string.phone_already_exist;
        public static final int phone_no_exist = R.string.phone_no_exist;
        public static final int please_wait = R.string.please_wait;
        public static final int pwdlength_info_error = R.string.pwdlength_info_error;
        public static final int regist_password_pwdlength_info_error = R.string.regist_password_pwdlength_info_error;
        public static final int register_progress = R.string.register_progress;
        public static final int register_prompt = R.string.register_prompt;
        public static final int register_success_prompt = R.string.register_success_prompt;
        public static final int resend_code = R.string.resend_code;
        public static final int retrieve_progress = R.string.retrieve_progress;
        public static final int retrieve_success = R.string.retrieve_success;
        public static final int save_progress = R.string.save_progress;
        public static final int storage_permissions = R.string.storage_permissions;
        public static final int take_photo = R.string.take_photo;
        public static final int toast_login_via_facebook_cancel = R.string.toast_login_via_facebook_cancel;
        public static final int tudc_register = R.string.tudc_register;
        public static final int username_or_password_is_empty = R.string.username_or_password_is_empty;
    }

    /**
     * Adds one string id to the inherited TudcuiStringRes group.
     */
    public static final class string extends TudcuiStringRes {
        /**
         * Declared only here, so it is reachable as ResourceIds.string.login_prompt but not
         * through TudcuiStringRes.
         */
        public static final int login_prompt = R.string.login_prompt;
    }

    /**
     * Drawable ids as plain ints, not loaded Drawables. They must go through Resources, or through
     * a setter that accepts a resource id, before anything is shown.
     */
    public static final class TudcuiDrawableRes {
        public static final int button_shape_sms_code = R.drawable.button_shape_sms_code;
        public static final int button_shape_sms_code_normal = R.drawable.button_shape_sms_code_normal;
        public static final int could_press_ar = R.drawable.could_press_ar;
        public static final int default_head = R.drawable.default_head;
        public static final int eye_invisible = R.drawable.eye_invisible;
        public static final int eye_visible = R.drawable.eye_visible;
        public static final int hios = R.drawable.hios;
        public static final int member_light_up = R.drawable.member_light_up;
        public static final int member_no_light_up = R.drawable.member_no_light_up;
        public static final int register_success = R.drawable.register_success;
        public static final int xos = R.drawable.xos;
    }

    /**
     * Style ids in the Tudcui scheme. MDialog_loading lives separately in StyleRes, so it is not
     * reachable through this class.
     */
    public static final class TudcuiStyleRes {
        public static final int quick_option_dialog_normal = R.style.quick_option_dialog_normal;
        public static final int tecnoAppTheme = R.style.tecnoAppTheme;
        public static final int tecnoDialogAppTheme = R.style.tecnoDialogAppTheme;
    }

    /**
     * The one style in the third scheme.
     */
    public static final class StyleRes {
        public static final int MDialog_loading = R.style.MDialog_loading;
    }

    /**
     * Color resource ids, not ARGB values. Read one through Resources to get the actual color int
     * before passing it where a color is expected.
     */
    public static final class TudcuiColorRes {
        public static final int color_2F9CE8 = R.color.color_2F9CE8;
        public static final int color_999999 = R.color.color_999999;
        public static final int country_background = R.color.country_background;
        public static final int itel_red = R.color.itel_red;
        public static final int tecno_blue_old = R.color.tecno_blue_old;
    }
}
