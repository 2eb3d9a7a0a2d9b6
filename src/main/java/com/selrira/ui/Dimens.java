/*
 * Holds 37 int constants, each one above the last in alphabetical name order, running from
 * 2131361792 to 2131361828 with no gaps once the static block fills in its five values. Most are
 * compile-time constants that javac copies into any class reading them; the five assigned in the
 * static block are read from this class at run time and cause it to be initialized on first use.
 */
package com.selrira.ui;

public final class Dimens {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int anim_duration_long = 2131361794;
    public static final int anim_duration_medium = 2131361795;
    public static final int app_bar_elevation_anim_duration = 2131361796;
    public static final int bottom_sheet_slide_duration = 2131361797;
    public static final int cancel_button_image_alpha = 2131361798;
    public static final int config_navAnimTime = 2131361799;
    public static final int config_tooltipAnimTime = 2131361800;
    public static final int cpv_default_anim_duration = 2131361801;
    public static final int cpv_default_anim_steps = 2131361802;
    public static final int cpv_default_anim_swoop_duration = 2131361803;
    public static final int cpv_default_anim_sync_duration = 2131361804;
    public static final int cpv_default_max_progress = 2131361805;
    public static final int cpv_default_progress = 2131361806;
    public static final int cpv_default_start_angle = 2131361807;
    public static final int design_snackbar_text_max_lines = 2131361808;
    public static final int design_tab_indicator_anim_duration_ms = 2131361809;
    public static final int google_play_services_version = 2131361810;
    public static final int hide_password_duration = 2131361811;
    /**
     * These three have no initializer here, so they are not constant expressions: they cannot be
     * case labels in a switch, and their values come from the static block below, 2131361812 to
     * 2131361814, which fills the gap after hide_password_duration.
     */
    public static final int ksResizableViewBorderCornerRadius;
    public static final int ksSignatureButtonBorderCornerRadius;
    public static final int ksStickyViewBorderCornerRadius;
    public static final int mtrl_badge_max_character_count = 2131361815;
    public static final int mtrl_btn_anim_delay_ms = 2131361816;
    public static final int mtrl_btn_anim_duration_ms = 2131361817;
    public static final int mtrl_calendar_header_orientation = 2131361818;
    public static final int mtrl_calendar_selection_text_lines = 2131361819;
    public static final int mtrl_calendar_year_selector_span = 2131361820;
    public static final int mtrl_card_anim_delay_ms = 2131361821;
    public static final int mtrl_card_anim_duration_ms = 2131361822;
    public static final int mtrl_chip_anim_duration = 2131361823;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361824;
    public static final int show_password_duration = 2131361825;
    /**
     * Like the three above, these two take their values, 2131361826 and 2131361827, from the
     * static block, which keeps the sequence unbroken.
     */
    public static final int slider_landscape_itemspace_ratio;
    public static final int slider_portrait_itemspace_ratio;
    public static final int status_bar_notification_info_maxnum = 2131361828;

    static {
        ksResizableViewBorderCornerRadius = 2131361812;
        ksSignatureButtonBorderCornerRadius = 2131361813;
        ksStickyViewBorderCornerRadius = 2131361814;
        slider_landscape_itemspace_ratio = 2131361826;
        slider_portrait_itemspace_ratio = 2131361827;
    }
}
