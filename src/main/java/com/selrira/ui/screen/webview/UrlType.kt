package com.selrira.ui.screen.webview

import com.selrira.ui.R

/**
 * What a trusted web view shows. [value] is the string resource of its toolbar title, 0 for none.
 */
enum class UrlType(val value: Int) {
    HELP(R.string.ks_ast_005_infoscreen_view_button_help),
    LICENSE(R.string.ks_ast_005_infoscreen_view_button_licences),
    LEGAL_ENTITY(R.string.ks_ast_005_infoscreen_view_label_legalentity),
    CONTACT_US(R.string.ks_ast_005_infoscreen_view_button_contact_description),
    ONCLICK_URL(0),
    GET_PASSWORD_RECOVERY_ACTIVATION_CODE(0),
    GET_ACTIVATION_CODE(0)
}
