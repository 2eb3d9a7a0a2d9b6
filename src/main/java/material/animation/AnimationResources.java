/*
 * Holds integer identifiers for animator and motion-spec resources as static final fields, each
 * value distinct. Callers only read these fields; nothing here has state or behavior beyond the
 * static initializer.
 */
package material.animation;

/**
 * Animator resource identifiers.
 */
public final class AnimationResources {

    /**
     * Blank final with no initializer, so the static block below must assign it exactly once or
     * the class will not compile.
     */
    public static final int mtrl_fab_transformation_sheet_collapse_spec;

    public static final int mtrl_fab_transformation_sheet_expand_spec;

    public static final int mtrl_extended_fab_hide_motion_spec;

    public static final int mtrl_extended_fab_change_size_motion_spec;

    public static final int mtrl_extended_fab_show_motion_spec;

    /**
     * Constant initializer makes this a compile-time constant, so referencing code copies the
     * value into its own class file at compile time.
     */
    public static final int mtrl_fab_show_motion_spec = 0x7f020010;

    public static final int mtrl_fab_hide_motion_spec = 0x7f02000f;

    public static final int mtrl_btn_state_list_anim = 0x7f020007;

    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f020008;

    public static final int mtrl_card_state_list_anim = 0x7f020009;

    public static final int mtrl_chip_state_list_anim = 0x7f02000a;

    public static final int mtrl_extended_fab_state_list_animator = 0x7f02000e;

    public static final int design_fab_hide_motion_spec;

    public static final int design_fab_show_motion_spec;

    public static final int design_appbar_state_list_animator = 0x7f020000;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // Because these are not constant expressions, callers read them at run time and cannot use
        // them as switch case labels or annotation values.
        mtrl_fab_transformation_sheet_collapse_spec = 0x7f020011;
        mtrl_fab_transformation_sheet_expand_spec = 0x7f020012;
        mtrl_extended_fab_hide_motion_spec = 0x7f02000c;
        mtrl_extended_fab_change_size_motion_spec = 0x7f02000b;
        mtrl_extended_fab_show_motion_spec = 0x7f02000d;
        design_fab_hide_motion_spec = 0x7f020001;
        design_fab_show_motion_spec = 0x7f020002;
    }
}
