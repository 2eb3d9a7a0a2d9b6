/*
 * Holds the display state of one signer row: its label, whether the signer has signed, whether it
 * is their turn, and whether the row belongs to the logged-in user. renderSignRequest fills one
 * per signer and sorts them by signed state.
 */
package com.selrira.ui.chat.actions;

public class SignerItem {

    private String label;
    private boolean signed;
    private boolean signing;
    /**
     * Only changed through its setter, so it stays false unless set.
     */
    private boolean currentUser;

    public SignerItem() {
    }

    public SignerItem(String label, boolean signed, boolean signing) {
        this.label = label;
        this.signed = signed;
        this.signing = signing;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isCurrentUser() {
        return this.currentUser;
    }

    public final boolean isSigned() {
        return this.signed;
    }

    public final boolean isSigning() {
        return this.signing;
    }

    public final void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public final void setSigned(boolean signed) {
        this.signed = signed;
    }

    public final void setSigning(boolean signing) {
        this.signing = signing;
    }

}
