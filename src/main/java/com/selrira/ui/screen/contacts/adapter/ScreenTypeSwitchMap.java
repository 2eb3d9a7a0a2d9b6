/*
 * Two static tables over ScreenType turn each screen type into a case number by indexing with
 * ordinal(). Both are filled once at class load and sized by values().length. Each table numbers
 * its own set of constants, so a constant missing from a table reads 0.
 */
package com.selrira.ui.screen.contacts.adapter;

import com.selrira.ui.screen.contacts.adapter.filter.ScreenType;

public final class ScreenTypeSwitchMap {
    public static final int[] $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType = new int[ScreenType.values().length];
    public static final int[] $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$;

    static {
        // ADD_SIGNER, FORWARD and IMPORT get 1 to 3 here, while PARTNERS reads 0.
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType[ScreenType.ADD_SIGNER.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType[ScreenType.FORWARD.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType[ScreenType.IMPORT.ordinal()] = 3;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$ = new int[ScreenType.values().length];
        // The numbering is separate: ADD_SIGNER is 3 in this table and 1 in the first.
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.PARTNERS.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.OPERATORS.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.ADD_SIGNER.ordinal()] = 3;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.FORWARD.ordinal()] = 4;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.IMPORT.ordinal()] = 5;
        $SwitchMap$com$selrira$ui$screen$contacts$adapter$filter$ScreenType$[ScreenType.NEW_ACTIVITY.ordinal()] = 6;
    }
}
