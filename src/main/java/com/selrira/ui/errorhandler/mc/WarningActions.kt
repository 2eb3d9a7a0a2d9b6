/*
 * Lists the follow-up behaviours a warning can carry: restart, continue, or either.
 */
package com.selrira.ui.errorhandler.mc

enum class WarningActions {
    APP_RESTART_REQUIRED,
    APP_CONTINUE,
    APP_RESTART_OR_CONTINUE
}
