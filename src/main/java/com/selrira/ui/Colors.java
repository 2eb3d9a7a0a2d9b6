package com.selrira.ui;

/**
 * Colour resource ids of the signature pens. Each member is the generated R value.
 */
public final class Colors {
    public static final int ks_docusign_pdf_signature_color_1 = R.color.ks_docusign_pdf_signature_color_1;
    public static final int ks_docusign_pdf_signature_color_2 = R.color.ks_docusign_pdf_signature_color_2;

    private Colors() {
    }
}
