/*
 * Declares a fixed table of named int constants, with no methods, no mutable state and no call
 * order to respect. Other code reads them statically as DrawableIds.name. The values are distinct
 * and rise strictly in declaration order, from 2131230837 up to 2131231180. Counting both ends,
 * that span holds 344 values, but only 343 constants are declared because one value inside it is
 * never assigned. Apart from one name, the value order also matches the character-code order of
 * the names.
 */
package com.selrira.ui;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
	
	/**
	 * Each initializer is a literal on a static final int, so each field is a compile-time
	 * constant. The Java compiler copies the value into every class that reads it instead of
	 * loading it from here at run time. Editing a number here therefore changes nothing in an
	 * already compiled caller until that caller is recompiled as well. The same rule lets any of
	 * these names serve as a case label in a switch over an int.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230837;
	public static final int abc_action_bar_item_background_material = 2131230838;
	public static final int abc_btn_borderless_material = 2131230839;
	public static final int abc_btn_check_material = 2131230840;
	public static final int abc_btn_check_material_anim = 2131230841;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230842;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230843;
	public static final int abc_btn_colored_material = 2131230844;
	public static final int abc_btn_default_mtrl_shape = 2131230845;
	public static final int abc_btn_radio_material = 2131230846;
	public static final int abc_btn_radio_material_anim = 2131230847;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230848;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230849;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230850;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230851;
	public static final int abc_cab_background_internal_bg = 2131230852;
	public static final int abc_cab_background_top_material = 2131230853;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230854;
	public static final int abc_control_background_material = 2131230855;
	public static final int abc_dialog_material_background = 2131230856;
	public static final int abc_edit_text_material = 2131230857;
	public static final int abc_ic_ab_back_material = 2131230858;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230859;
	public static final int abc_ic_clear_material = 2131230860;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230861;
	public static final int abc_ic_go_search_api_material = 2131230862;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230863;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230864;
	public static final int abc_ic_menu_overflow_material = 2131230865;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230866;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230867;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230868;
	public static final int abc_ic_search_api_material = 2131230869;
	public static final int abc_ic_star_black_16dp = 2131230870;
	public static final int abc_ic_star_black_36dp = 2131230871;
	public static final int abc_ic_star_black_48dp = 2131230872;
	public static final int abc_ic_star_half_black_16dp = 2131230873;
	public static final int abc_ic_star_half_black_36dp = 2131230874;
	public static final int abc_ic_star_half_black_48dp = 2131230875;
	public static final int abc_ic_voice_search_api_material = 2131230876;
	public static final int abc_item_background_holo_dark = 2131230877;
	public static final int abc_item_background_holo_light = 2131230878;
	public static final int abc_list_divider_material = 2131230879;
	public static final int abc_list_divider_mtrl_alpha = 2131230880;
	public static final int abc_list_focused_holo = 2131230881;
	public static final int abc_list_longpressed_holo = 2131230882;
	public static final int abc_list_pressed_holo_dark = 2131230883;
	public static final int abc_list_pressed_holo_light = 2131230884;
	/**
	 * Long names cost nothing at run time: since the values are inlined where they are used, only
	 * the number travels with the caller.
	 */
	public static final int abc_list_selector_background_transition_holo_dark = 2131230885;
	public static final int abc_list_selector_background_transition_holo_light = 2131230886;
	public static final int abc_list_selector_disabled_holo_dark = 2131230887;
	public static final int abc_list_selector_disabled_holo_light = 2131230888;
	public static final int abc_list_selector_holo_dark = 2131230889;
	public static final int abc_list_selector_holo_light = 2131230890;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230891;
	public static final int abc_popup_background_mtrl_mult = 2131230892;
	public static final int abc_ratingbar_indicator_material = 2131230893;
	public static final int abc_ratingbar_material = 2131230894;
	public static final int abc_ratingbar_small_material = 2131230895;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230896;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230897;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230898;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230899;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230900;
	public static final int abc_seekbar_thumb_material = 2131230901;
	public static final int abc_seekbar_tick_mark_material = 2131230902;
	public static final int abc_seekbar_track_material = 2131230903;
	public static final int abc_spinner_mtrl_am_alpha = 2131230904;
	public static final int abc_spinner_textfield_background_material = 2131230905;
	public static final int abc_switch_thumb_material = 2131230906;
	public static final int abc_switch_track_mtrl_alpha = 2131230907;
	public static final int abc_tab_indicator_material = 2131230908;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230909;
	public static final int abc_text_cursor_material = 2131230910;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230911;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230912;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230913;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230914;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230915;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230916;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230917;
	public static final int abc_textfield_default_mtrl_alpha = 2131230918;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230919;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230920;
	public static final int abc_textfield_search_material = 2131230921;
	/**
	 * This closes the abc_ run. The 86 names from abc_ab_share_pack_mtrl_alpha down to here take
	 * the unbroken values 2131230837 to 2131230922, one per line in the order written.
	 */
	public static final int abc_vector_test = 2131230922;
	
	/**
	 * Blank lines only group names for reading; they do not reset or skip the numbering. Here
	 * 2131230922 is followed directly by 2131230923, and every other break in the file behaves the
	 * same way.
	 */
	public static final int add_user = 2131230923;
	public static final int ast_message_dialog_box = 2131230924;
	public static final int ast_shape_sign_field_box = 2131230925;
	public static final int avd_hide_password = 2131230926;
	public static final int avd_show_password = 2131230927;
	public static final int bg_default_avatar = 2131230928;
	public static final int bg_default_slider_banner = 2131230929;
	
	/**
	 * Every field is a plain int, so the compiler cannot tell one id from another or from any
	 * unrelated int. Passing btn_checkbox_unchecked_mtrl where btn_checkbox_checked_mtrl was meant
	 * still compiles. Only the number that arrives at run time tells the two apart.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230930;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230931;
	public static final int btn_checkbox_unchecked_mtrl = 2131230932;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230933;
	
	public static final int btn_radio_off_mtrl = 2131230934;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230935;
	public static final int btn_radio_on_mtrl = 2131230936;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230937;
	/**
	 * The common_ names run from 2131230938 to 2131230957. The eighteen common_google_signin_btn_
	 * names among them sit at 2131230939 through 2131230956, with icon variants before text
	 * variants and dark before disabled before light, exactly as the characters sort.
	 */
	public static final int common_full_open_on_phone = 2131230938;
	public static final int common_google_signin_btn_icon_dark = 2131230939;
	public static final int common_google_signin_btn_icon_dark_focused = 2131230940;
	public static final int common_google_signin_btn_icon_dark_normal = 2131230941;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131230942;
	public static final int common_google_signin_btn_icon_disabled = 2131230943;
	public static final int common_google_signin_btn_icon_light = 2131230944;
	public static final int common_google_signin_btn_icon_light_focused = 2131230945;
	public static final int common_google_signin_btn_icon_light_normal = 2131230946;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131230947;
	public static final int common_google_signin_btn_text_dark = 2131230948;
	public static final int common_google_signin_btn_text_dark_focused = 2131230949;
	public static final int common_google_signin_btn_text_dark_normal = 2131230950;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131230951;
	public static final int common_google_signin_btn_text_disabled = 2131230952;
	public static final int common_google_signin_btn_text_light = 2131230953;
	public static final int common_google_signin_btn_text_light_focused = 2131230954;
	public static final int common_google_signin_btn_text_light_normal = 2131230955;
	public static final int common_google_signin_btn_text_light_normal_background = 2131230956;
	public static final int compose_divider_background = 2131230957;

	/**
	 * The six design_ names take 2131230958 to 2131230963. They follow compose_divider_background
	 * by value and by name alike, since "com" sorts before "des".
	 */
	public static final int design_bottom_navigation_item_background = 2131230958;
	public static final int design_fab_background = 2131230959;
	public static final int design_ic_visibility = 2131230960;
	public static final int design_ic_visibility_off = 2131230961;
	public static final int design_password_eye = 2131230962;
	public static final int design_snackbar_background = 2131230963;

	public static final int docusign_shape_dashed_handwriting_line = 2131230964;
	/**
	 * The two fingerprint_dialog_ names straddle a blank line yet hold the consecutive values
	 * 2131230965 and 2131230966. "error" sorts before "fp", which puts error_to_fp first.
	 */
	public static final int fingerprint_dialog_error_to_fp = 2131230965;

	public static final int fingerprint_dialog_fp_to_error = 2131230966;
	public static final int googleg_disabled_color_18 = 2131230967;
	public static final int googleg_standard_color_18 = 2131230968;
	/**
	 * The ic_ run, from here down to ic_warning_and_24, covers 2131230969 to 2131231026. That
	 * range holds 58 values, but the run has only 57 names because of the one unassigned value
	 * further down. Within the run, digits sort before letters: ic_arrow_down_24dp precedes
	 * ic_arrow_down_dark_grey, and ic_contact_default_group_100 precedes
	 * ic_contact_default_group_55.
	 */
	public static final int ic_action_send_again = 2131230969;
	public static final int ic_arrow_down_24dp = 2131230970;
	public static final int ic_arrow_down_dark_grey = 2131230971;
	public static final int ic_arrow_right_dark_grey = 2131230972;
	public static final int ic_baseline_add_24 = 2131230973;
	public static final int ic_baseline_chat_24 = 2131230974;
	public static final int ic_bug_report_gray_24dp = 2131230975;
	public static final int ic_calendar_black_24dp = 2131230976;
	public static final int ic_chat_type_read_only = 2131230977;
	public static final int ic_clear_black_24dp = 2131230978;
	public static final int ic_close_white_24dp = 2131230979;
	public static final int ic_contact_default_avatar = 2131230980;

	public static final int ic_contact_default_group_100 = 2131230981;
	public static final int ic_contact_default_group_55 = 2131230982;
	public static final int ic_debug_switch_assets_24dp = 2131230983;
	public static final int ic_default_group_100 = 2131230984;
	public static final int ic_delete_white = 2131230985;
	public static final int ic_edit_black_24dp = 2131230986;
	public static final int ic_email_gray_24dp = 2131230987;
	public static final int ic_emoticon_gray_24dp = 2131230988;
	public static final int ic_file_big = 2131230989;
	public static final int ic_file_image = 2131230990;

	public static final int ic_file_pdf = 2131230991;
	public static final int ic_file_small = 2131230992;
	public static final int ic_folder = 2131230993;
	public static final int ic_history_grey_24dp = 2131230994;
	public static final int ic_http_gray_24dp = 2131230995;
	public static final int ic_image_big = 2131230996;
	public static final int ic_image_small = 2131230997;
	public static final int ic_info_blue = 2131230998;
	public static final int ic_info_white = 2131230999;

	public static final int ic_jump_icon = 2131231000;
	public static final int ic_keyboard_arrow_left_black_24dp = 2131231001;
	public static final int ic_keyboard_arrow_right_black_24dp = 2131231002;
	/**
	 * The numbering jumps here from 2131231002 on the line above to 2131231004. No field in this
	 * class holds 2131231003, the only value inside the declared span that is left unassigned.
	 * Every later constant is therefore one higher than its position alone would suggest.
	 */
	public static final int ic_launcher_mpower = 2131231004;
	public static final int ic_logo_white = 2131231005;
	public static final int ic_menu_arrow_down_black_24dp = 2131231006;
	public static final int ic_menu_arrow_up_black_24dp = 2131231007;
	public static final int ic_mtrl_checked_circle = 2131231008;
	public static final int ic_mtrl_chip_checked_black = 2131231009;

	public static final int ic_mtrl_chip_checked_circle = 2131231010;
	public static final int ic_mtrl_chip_close_circle = 2131231011;
	public static final int ic_new_activity = 2131231012;
	public static final int ic_password_space = 2131231013;
	public static final int ic_pdf_big = 2131231014;
	public static final int ic_pdf_small = 2131231015;
	public static final int ic_pen_active = 2131231016;
	public static final int ic_pen_inactive = 2131231017;
	public static final int ic_people_grey_24dp = 2131231018;
	public static final int ic_retry_blue = 2131231019;

	public static final int ic_server_gray_24dp = 2131231020;
	public static final int ic_swap_horizontal_orientation_arrows = 2131231021;
	public static final int ic_switch_user = 2131231022;
	public static final int ic_trace_gray_24dp = 2131231023;
	public static final int ic_upload_white = 2131231024;
	public static final int ic_warning_24dp = 2131231025;
	public static final int ic_warning_and_24 = 2131231026;
	/**
	 * icon_ names come after every ic_ name because the underscore sorts before the letter o.
	 * Likewise icons_ comes after icon_ because the underscore sorts before s. Their values
	 * continue from 2131231027 to 2131231035 without a break.
	 */
	public static final int icon_check = 2131231027;
	public static final int icon_check_inactive = 2131231028;
	public static final int icon_insert_sign_field = 2131231029;

	public static final int icon_insert_sign_field_square = 2131231030;
	public static final int icon_send = 2131231031;
	public static final int icon_upload = 2131231032;
	public static final int icon_zoom_blue_dot = 2131231033;
	public static final int icons_cancel = 2131231034;
	public static final int icons_pen_filled_white_100 = 2131231035;
	public static final int info_leyla = 2131231036;
	public static final int keyboard_key_bg = 2131231037;
	public static final int keyboard_key_normal = 2131231038;
	public static final int keyboard_key_pressed = 2131231039;

	/**
	 * This is the one name out of character order. By spelling it would sit between scroll_handler
	 * and splash, but here it comes right after keyboard_key_pressed, and its value 2131231040
	 * fits this position. Moving the line would not change its value, because each value is a
	 * literal and not derived from where the line stands.
	 */
	public static final int selrira = 2131231040;
	/**
	 * The ks_ run, from here to ks_welcome_bg, holds 104 names with the unbroken values 2131231041
	 * to 2131231144. It is the largest run in the class.
	 */
	public static final int ks_account_type_group = 2131231041;
	public static final int ks_account_type_service = 2131231042;
	public static final int ks_arrow_back_black = 2131231043;
	public static final int ks_avatar = 2131231044;
	public static final int ks_bg_camera = 2131231045;
	public static final int ks_button_bg = 2131231046;

	public static final int ks_camera = 2131231047;
	public static final int ks_change_pin_btn_text_color = 2131231048;
	public static final int ks_chat = 2131231049;
	public static final int ks_chat_attach_progress_timer_bg = 2131231050;
	public static final int ks_chat_attach_progress_timer_progress = 2131231051;
	public static final int ks_chat_bubble_left = 2131231052;
	public static final int ks_chat_bubble_left_without_tail = 2131231053;

	public static final int ks_chat_bubble_right = 2131231054;
	/**
	 * Each _without_tail name directly follows its shorter partner. A name sorts before any longer
	 * name that begins with it, which gives 2131231054 then 2131231055.
	 */
	public static final int ks_chat_bubble_right_without_tail = 2131231055;
	public static final int ks_chat_item_button_bg = 2131231056;
	public static final int ks_chat_item_input_message_bg = 2131231057;
	public static final int ks_chat_message_alert = 2131231058;
	public static final int ks_chat_message_info_bg = 2131231059;
	public static final int ks_choice = 2131231060;
	public static final int ks_date_bubble = 2131231061;

	public static final int ks_date_separator_bubble = 2131231062;
	public static final int ks_default_avatar_bg = 2131231063;
	public static final int ks_delete = 2131231064;
	public static final int ks_delete_red = 2131231065;
	public static final int ks_delete_white = 2131231066;
	public static final int ks_document = 2131231067;
	public static final int ks_documents = 2131231068;
	public static final int ks_drop_shadow = 2131231069;
	public static final int ks_error_dialog_box = 2131231070;

	public static final int ks_error_dialog_header = 2131231071;
	public static final int ks_et_input_message_bg = 2131231072;
	public static final int ks_file = 2131231073;
	public static final int ks_group = 2131231074;
	public static final int ks_help_icon = 2131231075;
	public static final int ks_ic_arrow_back = 2131231076;
	public static final int ks_ic_change_sign = 2131231077;
	public static final int ks_ic_chat_bottom_sheet_save = 2131231078;

	public static final int ks_ic_chat_bottom_sheet_share = 2131231079;
	public static final int ks_ic_clear_white = 2131231080;
	public static final int ks_ic_doc = 2131231081;
	public static final int ks_ic_doc_pdf = 2131231082;
	public static final int ks_ic_done_blue = 2131231083;
	public static final int ks_ic_done_gray = 2131231084;
	public static final int ks_ic_download = 2131231085;
	public static final int ks_ic_fingerprint_without_bg = 2131231086;

	public static final int ks_ic_forward = 2131231087;
	public static final int ks_ic_mpower = 2131231088;
	public static final int ks_ic_pen_add = 2131231089;
	public static final int ks_ic_pen_request = 2131231090;
	public static final int ks_ic_save = 2131231091;
	public static final int ks_ic_send_message_not_sent = 2131231092;
	public static final int ks_ic_send_message_read = 2131231093;
	public static final int ks_ic_send_message_received = 2131231094;

	public static final int ks_ic_send_message_sent = 2131231095;
	public static final int ks_ic_set_sign = 2131231096;
	public static final int ks_ic_share = 2131231097;
	public static final int ks_ic_use_sign = 2131231098;
	public static final int ks_image_slider_indicator_selected = 2131231099;
	public static final int ks_image_slider_indicator_unselected = 2131231100;

	public static final int ks_licenses_icon = 2131231101;

	/**
	 * Here ks_m_power_wings_blue precedes ks_mail_blue because the underscore (code 95) sorts
	 * before the letter a (code 97). The same rule places ks_not_displayable before
	 * ks_notification_chat further down.
	 */
	public static final int ks_m_power_wings_blue = 2131231102;
	public static final int ks_mail_blue = 2131231103;
	public static final int ks_menu_settings = 2131231104;
	public static final int ks_message_date_header_bg = 2131231105;
	public static final int ks_more = 2131231106;
	public static final int ks_not_displayable = 2131231107;

	public static final int ks_notification_chat = 2131231108;
	public static final int ks_notification_icon = 2131231109;
	public static final int ks_notification_transaction = 2131231110;
	public static final int ks_ok = 2131231111;
	public static final int ks_photo = 2131231112;
	public static final int ks_pin = 2131231113;
	public static final int ks_polygon_blue = 2131231114;
	public static final int ks_progress_timer_bg = 2131231115;

	public static final int ks_progress_timer_progress = 2131231116;
	public static final int ks_resize = 2131231117;
	public static final int ks_search_white = 2131231118;
	public static final int ks_secure_chat = 2131231119;
	public static final int ks_selector_choice_item_backgroundcolor = 2131231120;
	public static final int ks_selector_choice_item_textcolor = 2131231121;
	public static final int ks_send = 2131231122;

	public static final int ks_send_blue = 2131231123;
	public static final int ks_send_inactive = 2131231124;
	public static final int ks_shape_choice_button_disabled_bg = 2131231125;
	public static final int ks_shape_choice_button_normal_bg = 2131231126;

	public static final int ks_shape_choice_button_selected_bg = 2131231127;
	public static final int ks_sign_item_arrow_left = 2131231128;
	public static final int ks_sign_item_arrow_right = 2131231129;
	/**
	 * Likewise ks_sign_item_arrow_right precedes ks_signature, so the values run 2131231129 then
	 * 2131231130.
	 */
	public static final int ks_signature = 2131231130;
	public static final int ks_start_screen_unread_msg_count_bg = 2131231131;
	public static final int ks_status_rejected = 2131231132;

	public static final int ks_status_signed = 2131231133;
	public static final int ks_status_signing = 2131231134;
	public static final int ks_switch_account_selected = 2131231135;
	public static final int ks_temp_photo = 2131231136;
	public static final int ks_text_entry = 2131231137;

	public static final int ks_transaction_notification_progress_bar = 2131231138;
	public static final int ks_transaction_notification_progress_circle = 2131231139;
	public static final int ks_trusted_file = 2131231140;
	public static final int ks_trusted_web_view = 2131231141;
	public static final int ks_unread_message_count_bg = 2131231142;
	public static final int ks_video = 2131231143;
	public static final int ks_welcome_bg = 2131231144;

	/**
	 * Since no value repeats anywhere in the class, a switch that uses several of these names as
	 * case labels cannot fail to compile on a duplicate label. It could only fail if a new
	 * constant reused an existing number.
	 */
	public static final int logo = 2131231145;
	public static final int mtrl_dialog_background = 2131231146;
	public static final int mtrl_dropdown_arrow = 2131231147;
	public static final int mtrl_ic_arrow_drop_down = 2131231148;
	public static final int mtrl_ic_arrow_drop_up = 2131231149;
	public static final int mtrl_ic_cancel = 2131231150;
	public static final int mtrl_ic_error = 2131231151;
	/**
	 * The nine mtrl_ names take 2131231146 to 2131231154, split across a blank line.
	 * mtrl_popupmenu_background_dark follows mtrl_popupmenu_background as its longer extension.
	 */
	public static final int mtrl_popupmenu_background = 2131231152;

	public static final int mtrl_popupmenu_background_dark = 2131231153;
	public static final int mtrl_tabs_default_indicator = 2131231154;
	public static final int navigation_empty_icon = 2131231155;
	/**
	 * The eleven notification_ names occupy 2131231156 to 2131231166.
	 * notify_panel_notification_icon_bg takes the next value, 2131231167, because "notifi" sorts
	 * before "notify".
	 */
	public static final int notification_action_background = 2131231156;
	public static final int notification_bg = 2131231157;
	public static final int notification_bg_low = 2131231158;
	public static final int notification_bg_low_normal = 2131231159;

	public static final int notification_bg_low_pressed = 2131231160;
	public static final int notification_bg_normal = 2131231161;
	public static final int notification_bg_normal_pressed = 2131231162;
	public static final int notification_icon_background = 2131231163;
	public static final int notification_template_icon_bg = 2131231164;
	public static final int notification_template_icon_low_bg = 2131231165;
	public static final int notification_tile_bg = 2131231166;
	public static final int notify_panel_notification_icon_bg = 2131231167;

	public static final int preference_list_divider_material = 2131231168;
	public static final int scroll_bubble = 2131231169;
	public static final int scroll_handler = 2131231170;
	public static final int splash = 2131231171;
	public static final int sticky_date_header_background_dark = 2131231172;
	/**
	 * The four sym_keyboard_ names run from 2131231173 to 2131231176 across the blank line that
	 * follows sym_keyboard_done, in the order delete, done, enter, space.
	 */
	public static final int sym_keyboard_delete = 2131231173;
	public static final int sym_keyboard_done = 2131231174;

	public static final int sym_keyboard_enter = 2131231175;
	public static final int sym_keyboard_space = 2131231176;
	public static final int temp_ks_attach_preview_example = 2131231177;
	public static final int test_custom_background = 2131231178;
	public static final int tooltip_frame_dark = 2131231179;
	/**
	 * This is the highest value in the class, 2131231180. Above the run, the next value that no
	 * field here holds is 2131231181.
	 */
	public static final int tooltip_frame_light = 2131231180;

}
