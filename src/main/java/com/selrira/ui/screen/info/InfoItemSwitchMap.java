/*
 * One static table turns each InfoItemTag into a case number by ordinal() and is filled once at
 * class load. A tag added to the enum without a line here reads 0.
 */
package com.selrira.ui.screen.info;

import com.selrira.ui.screen.info.model.InfoItemTag;

public final class InfoItemSwitchMap {
    public static final int[] $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag = new int[InfoItemTag.values().length];

    static {
        // HELP_INFO is 1, rising in order to CONTACT_INFO at 5.
        $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag[InfoItemTag.HELP_INFO.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag[InfoItemTag.LICENCES.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag[InfoItemTag.APP_VERSION.ordinal()] = 3;
        $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag[InfoItemTag.LEGAL_ENTITY.ordinal()] = 4;
        $SwitchMap$com$selrira$ui$screen$info$model$InfoItemTag[InfoItemTag.CONTACT_INFO.ordinal()] = 5;
    }
}
