package com.pdftron.pdf;

import android.content.Context;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): PDFBox for Android reads its fonts and glyph lists from the app's assets and must be given a context
 * once before it draws pages.
 */
final class PdfBoxSetup {

    private PdfBoxSetup() {
    }

    static synchronized void ensureReady(Context context) {
        if (PDFBoxResourceLoader.isReady()) return;
        Context app = context != null ? context.getApplicationContext() : currentApplication();
        if (app == null) app = context;
        if (app != null) PDFBoxResourceLoader.init(app);
    }

    /** The running Application, for callers without a context (like PDFTron, PDFDraw takes none). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
