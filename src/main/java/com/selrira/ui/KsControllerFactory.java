/*
 * Holds one static controller reference; reset clears it for all callers.
 */
package com.selrira.ui;

import com.selrira.ui.api.mastercontroller.KsMasterController;

public class KsControllerFactory {
    private static KsMasterController instance;

    public static void reset() {
        instance = null;
    }
}
