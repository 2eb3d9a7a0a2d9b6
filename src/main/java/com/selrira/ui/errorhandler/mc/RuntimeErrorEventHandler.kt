/*
 * Maps numeric runtime error codes to the string resource the UI shows for them.
 */
package com.selrira.ui.errorhandler.mc

import com.selrira.ui.StringResources

enum class RuntimeErrorEventHandler(val errorCode: Array<Int>, val resourceId: Int) {
    APP_DISABLED(arrayOf(500000029,500000030), StringResources.ks_ast_015_login_view_alert_text_appdisabled),
    BLOCKED_WHILE_TRANSACTION(arrayOf(500000033), StringResources.ks_sc_ast_tms_008a_verification_failed_app_blocked_message);

    companion object {
        /**
         * Returns the first constant whose array holds the code, so 500000030 yields APP_DISABLED
         * and any unlisted code yields null.
         */
        fun findByErrorCode(errorCode: Int): RuntimeErrorEventHandler? = values().find { config -> errorCode in config.errorCode}
    }
}
