/*
 * Builds an in-memory PDF with PdfBox for Android: one A4 page with a filled grey rectangle, saved
 * to a byte array for tests that need a real document.
 */
package com.selrira.ui.screen.document

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.ByteArrayOutputStream

object Docs {
    /** A one-page A4 PDF with a grey box on it. */
    fun pdf(): ByteArray = PDDocument().use { doc ->
        val page = PDPage(PDRectangle.A4)
        doc.addPage(page)
        // 0.8 is a grey level between 0, black, and 1, white. In PDF coordinates the box starts 50
        // points from the left and 600 from the bottom edge and is 300 by 150 points.
        PDPageContentStream(doc, page).use { it.setNonStrokingColor(0.8f); it.addRect(50f, 600f, 300f, 150f); it.fill() }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }
}
