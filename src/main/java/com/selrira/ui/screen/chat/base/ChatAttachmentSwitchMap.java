/*
 * Two static tables over the same attachment action enum turn constants into case numbers through
 * ordinal(), and both are filled once at class load. Each table numbers a different subset of
 * constants on its own, so a number only has meaning inside its table, and constants not listed
 * read 0.
 */
package com.selrira.ui.screen.chat.base;

import com.selrira.ui.chat.KsChatBottomSheetAdapter;

public final class ChatAttachmentSwitchMap {
    public static final int[] $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType = new int[KsChatBottomSheetAdapter.KsChatAttachmentActionType.values().length];
    /**
     * This second table is assigned in the static block, and the trailing $ is what tells it apart
     * from the first.
     */
    public static final int[] $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$;

    static {
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType[KsChatBottomSheetAdapter.KsChatAttachmentActionType.TAKE_PHOTO.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType[KsChatBottomSheetAdapter.KsChatAttachmentActionType.PICK_DOCUMENT.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$ = new int[KsChatBottomSheetAdapter.KsChatAttachmentActionType.values().length];
        // Numbering restarts at 1 here, so FORWARD reads 4 in this table but 0 in the first.
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$[KsChatBottomSheetAdapter.KsChatAttachmentActionType.SAVE.ordinal()] = 1;
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$[KsChatBottomSheetAdapter.KsChatAttachmentActionType.COPY.ordinal()] = 2;
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$[KsChatBottomSheetAdapter.KsChatAttachmentActionType.SHARE.ordinal()] = 3;
        $SwitchMap$com$selrira$ui$chat$KsChatBottomSheetAdapter$KsChatAttachmentActionType$[KsChatBottomSheetAdapter.KsChatAttachmentActionType.FORWARD.ordinal()] = 4;
    }
}
