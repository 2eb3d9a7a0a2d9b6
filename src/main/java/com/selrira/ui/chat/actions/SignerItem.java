package com.selrira.ui.chat.actions;

/**
 * Row state for one signer in a signature request bubble.
 */
public class SignerItem {

    private String label;
    private boolean signed;
    private boolean signing;
    private boolean isSigning;

    public SignerItem() {
    }

    public SignerItem(String s, boolean b, boolean b1) {
        this.label = s;
        this.signed = b;
        this.signing = b1;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * The current-user flag is stored in the field isSigning, separate from the signing flag.
     */
    public final boolean isCurrentUser() {
        return this.isSigning;
    }

    public final boolean isSigned() {
        return this.signed;
    }

    public final boolean isSigning() {
        return this.signing;
    }

    public final void setCurrentUser(boolean z) {
        this.isSigning = z;
    }

    public final void setSigned(boolean z) {
        this.signed = z;
    }

    public final void setSigning(boolean z) {
        this.signing = z;
    }

}
