/*
 * Two static int tables, filled once at class load and sized by each enum's values().length, turn
 * enum constants into small case numbers by indexing with ordinal(). Any constant not listed keeps
 * the default 0.
 */
package com.selrira.ui.screen.base;

import com.selrira.ui.errorhandler.mc.RuntimeErrorEventHandler;
import com.selrira.ui.errorhandler.mc.WarningActions;

public final class ErrorSwitchMap {
    public static final int[] $SwitchMap$com$selrira$ui$errorhandler$mc$RuntimeErrorEventHandler = new int[RuntimeErrorEventHandler.values().length];
    public static final int[] $SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions;

    static {
        // Only BLOCKED_WHILE_TRANSACTION gets a number; every other constant reads 0.
        $SwitchMap$com$selrira$ui$errorhandler$mc$RuntimeErrorEventHandler[RuntimeErrorEventHandler.BLOCKED_WHILE_TRANSACTION.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions = new int[WarningActions.values().length];
        // For example, indexing with APP_RESTART_REQUIRED.ordinal() reads 3.
        $SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions[WarningActions.APP_CONTINUE.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions[WarningActions.APP_RESTART_OR_CONTINUE.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions[WarningActions.APP_RESTART_REQUIRED.ordinal()] = 3;
    }
}
