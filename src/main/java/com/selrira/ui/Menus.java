/*
 * Holds 15 int constants numbered in alphabetical name order from 2131558400 to 2131558414, one
 * per name; nine of them are assigned in the static block rather than in their declarations.
 */
package com.selrira.ui;

public final class Menus {
    public static final int ks_chat_file_preview_menu;
    public static final int ks_chat_menu = 2131558401;
    public static final int ks_chats_menu;
    public static final int ks_contacts_menu;
    public static final int ks_files = 2131558404;
    public static final int ks_selrira_info_blue_menu = 2131558405;
    public static final int ks_selrira_info_menu = 2131558406;
    public static final int ks_selrira_info_white_menu;
    public static final int ks_pdf_creation_menu;
    public static final int ks_pdf_signature_menu;
    public static final int ks_pdf_view_only_menu;
    public static final int ks_section_contact_menu = 2131558411;
    public static final int ks_start_screen_menu;
    public static final int ks_switch_account_menu = 2131558413;
    public static final int ks_trusted_webview_menu;

    static {
        // Values assigned here are not compile-time constants, so other classes read them from
        // this class at run time and cannot use them as switch case labels; each still fills its
        // own slot in the sequence.
        ks_chat_file_preview_menu = 2131558400;
        ks_chats_menu = 2131558402;
        ks_contacts_menu = 2131558403;
        ks_selrira_info_white_menu = 2131558407;
        ks_pdf_creation_menu = 2131558408;
        ks_pdf_signature_menu = 2131558409;
        ks_pdf_view_only_menu = 2131558410;
        ks_start_screen_menu = 2131558412;
        ks_trusted_webview_menu = 2131558414;
    }
}
