/*
 * Gathers layout resource ids of the UI package under one class, so screens and bindings refer to
 * LayoutIds fields instead of R.layout; TransactionLayoutBinding, for one, inflates
 * ks_layout_transaction through it. Each field is an id to pass to setContentView or
 * LayoutInflater.inflate, not a view. A class with the same simple name exists in
 * com.selrira.securekeyboard with its own single field, so an import has to name the package that
 * holds the wanted id.
 */
package com.selrira.ui;

/**
 * Layout resource ids. Each member is the generated R value.
 */
public final class LayoutIds {
    /**
     * The fields are listed in name order, which keeps additions and removals easy to check
     * against R.layout.
     */
    public static final int debug_activity_layout = R.layout.debug_activity_layout;
    public static final int item_layout_advertising_view = R.layout.item_layout_advertising_view;
    public static final int ks_accounts_debug_options = R.layout.ks_accounts_debug_options;
    /**
     * The ks_activity_ entries and, further down, ks_actvitiy_navigation_main are spelled as the
     * generated R fields are. The right-hand side must match R exactly, so a spelling change needs
     * the resource renamed too.
     */
    public static final int ks_activity_app2_app = R.layout.ks_activity_app2_app;
    public static final int ks_activity_change_pin = R.layout.ks_activity_change_pin;
    public static final int ks_activity_chat_review = R.layout.ks_activity_chat_review;
    public static final int ks_activity_conversations = R.layout.ks_activity_conversations;
    public static final int ks_activity_handwriting = R.layout.ks_activity_handwriting;
    public static final int ks_activity_import_trusted_data_safe = R.layout.ks_activity_import_trusted_data_safe;
    public static final int ks_activity_new_activity = R.layout.ks_activity_new_activity;
    public static final int ks_activity_pdf_creation = R.layout.ks_activity_pdf_creation;
    public static final int ks_activity_start_screen = R.layout.ks_activity_start_screen;
    public static final int ks_activity_transaction = R.layout.ks_activity_transaction;
    public static final int ks_actvitiy_navigation_main = R.layout.ks_actvitiy_navigation_main;
    /**
     * Only two chat item layouts are listed here. KsChatMessageAdapter takes its chat item layouts
     * from the R class of another package, not from this class.
     */
    public static final int ks_chat_item_attach_sign_item_signer = R.layout.ks_chat_item_attach_sign_item_signer;
    public static final int ks_chat_item_choice_button = R.layout.ks_chat_item_choice_button;
    public static final int ks_dialog_animated_progress_view = R.layout.ks_dialog_animated_progress_view;
    /**
     * All these fields are plain int values. Passing one where a dimension or colour id is
     * expected compiles and fails only at lookup.
     */
    public static final int ks_fragment_activation = R.layout.ks_fragment_activation;
    public static final int ks_fragment_add_new_user_pin = R.layout.ks_fragment_add_new_user_pin;
    public static final int ks_fragment_chat_settings = R.layout.ks_fragment_chat_settings;
    public static final int ks_fragment_login = R.layout.ks_fragment_login;
    public static final int ks_fragment_reactivation = R.layout.ks_fragment_reactivation;
    public static final int ks_fragment_switch_account = R.layout.ks_fragment_switch_account;
    public static final int ks_item_chat_long_press = R.layout.ks_item_chat_long_press;
    public static final int ks_item_contact = R.layout.ks_item_contact;
    public static final int ks_item_info_footer_section = R.layout.ks_item_info_footer_section;
    public static final int ks_item_info_header_section = R.layout.ks_item_info_header_section;
    public static final int ks_item_info_section = R.layout.ks_item_info_section;
    public static final int ks_item_start_screen_contacts = R.layout.ks_item_start_screen_contacts;
    public static final int ks_layout_activation_qr = R.layout.ks_layout_activation_qr;
    public static final int ks_layout_cell_switch_account = R.layout.ks_layout_cell_switch_account;
    public static final int ks_layout_contact_details = R.layout.ks_layout_contact_details;
    public static final int ks_layout_contact_info = R.layout.ks_layout_contact_info;
    public static final int ks_layout_info = R.layout.ks_layout_info;
    public static final int ks_layout_item_header = R.layout.ks_layout_item_header;
    public static final int ks_layout_navigation = R.layout.ks_layout_navigation;
    public static final int ks_layout_pdf_create = R.layout.ks_layout_pdf_create;
    public static final int ks_layout_pdf_read_only = R.layout.ks_layout_pdf_read_only;
    public static final int ks_layout_pdf_sign = R.layout.ks_layout_pdf_sign;
    public static final int ks_layout_pin_login = R.layout.ks_layout_pin_login;
    public static final int ks_layout_settings = R.layout.ks_layout_settings;
    /**
     * TransactionLayoutBinding inflates this layout, and its bind throws unless every id it looks
     * up is present and the root is a KsRelativeLayout.
     */
    public static final int ks_layout_transaction = R.layout.ks_layout_transaction;
    public static final int ks_layout_transaction_pin = R.layout.ks_layout_transaction_pin;
    public static final int ks_layout_webview = R.layout.ks_layout_webview;
    public static final int ks_message_dialog_layout_server_url = R.layout.ks_message_dialog_layout_server_url;
    public static final int ks_progress_view = R.layout.ks_progress_view;
    public static final int ks_start_screen_contact = R.layout.ks_start_screen_contact;
    public static final int ks_view_bottom_buttons = R.layout.ks_view_bottom_buttons;
    public static final int view_protected_by_selrira = R.layout.view_protected_by_selrira;

    /**
     * The constructor is private, so the class only holds static fields.
     */
    private LayoutIds() {
    }
}
