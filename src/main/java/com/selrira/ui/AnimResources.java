/*
 * Resource ids for animation and animator resources, kept as int constants so code can refer to
 * them through this class instead of R. Most members are fixed literals; slide_up,
 * bounce_animation, ks_fade_in and layout_animation_fall_down copy their value from R.anim when
 * the class initialises. A literal stays right only while it matches the id the build gives that
 * resource. If the table changes and the literal does not, a lookup by that id finds another
 * resource or none.
 */
package com.selrira.ui;

/**
 * Animation resource identifiers.
 */
public final class AnimResources {
    /**
     * These are compile-time constants, so Java inlines them into callers. Changing a value needs
     * every user to be recompiled. aapt v1 keeps type 0x01 for attr, so the anim entries cannot
     * keep these 0x7f01 numbers: the members that code reads take their value from R.
     */
    public static final int mtrl_card_lowers_interpolator = 2130772012;
    /**
     * The two bottom-sheet slide ids sit next to the card interpolator id in value, but the
     * members are not listed in numeric order. Find a neighbouring id by its value, not by its
     * place in this list.
     */
    public static final int mtrl_bottom_sheet_slide_in = 2130772010;
    public static final int mtrl_bottom_sheet_slide_out = 2130772011;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int design_bottom_sheet_slide_in = 2130771993;
    public static final int design_bottom_sheet_slide_out = 2130771994;
    public static final int design_snackbar_in = 2130771995;
    public static final int design_snackbar_out = 2130771996;
    public static final int nav_default_enter_anim = 2130772013;
    public static final int nav_default_exit_anim = 2130772014;
    public static final int nav_default_pop_enter_anim = 2130772015;
    public static final int nav_default_pop_exit_anim = 2130772016;
    public static final int grid_layout_animation_from_bottom = 2130771999;
    public static final int grid_layout_animation_scale = 2130772000;
    public static final int grid_layout_animation_scale_random = 2130772001;
    public static final int fade_scale_in = 2130771997;
    public static final int fade_scale_out = 2130771998;
    public static final int item_animation_from_right = 2130772004;
    public static final int item_animation_from_bottom = 2130772003;
    public static final int item_animation_scale = 2130772005;
    public static final int item_animation_fall_down = 2130772002;
    public static final int slide_from_top = 2130772017;
    public static final int slide_to_top = 2130772018;
    /**
     * This value comes from R rather than a literal, so it always matches the id the build
     * assigns. Whether callers inline it depends on whether the R field is itself a compile-time
     * constant.
     */
    public static final int slide_up = R.anim.slide_up;
    public static final int bounce_animation = R.anim.bounce_animation;
    /**
     * The radio-button and checkbox ids below name animator parts of the toggle animations. Each
     * literal, like those above, must match the resource table exactly.
     */
    public static final int btn_radio_to_on_mtrl_dot_group_animation=2130771990;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation=2130771991;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=2130771992;
    public static final int btn_radio_to_off_mtrl_dot_group_animation=2130771987;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation=2130771988;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=2130771989;
    public static final int btn_checkbox_to_checked_icon_null_animation=2130771983;
    public static final int btn_checkbox_to_unchecked_icon_null_animation=2130771986;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation=2130771982;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation=2130771981;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation=2130771985;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=2130771984;
    public static final int layout_animation_from_bottom = 2130772008;
    public static final int layout_animation_from_right = 2130772009;
    /**
     * Taken from R like slide_up, so a rebuilt resource table cannot leave it stale.
     */
    public static final int ks_fade_in = R.anim.ks_fade_in;
    public static final int layout_animation_fall_down = R.anim.layout_animation_fall_down;
}
