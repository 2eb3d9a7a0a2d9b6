package com.selrira.ui.chatsettings;

/**
 * Listener that triggers a dismiss.
 */
public interface DismissListener {

    public void dismiss();
}
