/*
 * Replaces WebView's print adapter. Layout always reports one document page. Writing fetches the
 * last loaded URL again, strips its markup to plain text, and writes that text as the minimal
 * one-page PDF built by pdf.
 */
package com.selrira.driver

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.io.FileOutputStream
import java.net.URL

/**
 * The web engine's print adapter (Robolectric's WebView renders nothing): it fetches the page the web view loaded
 * and writes its text as a one-page PDF. Everything else is Robolectric's WebView.
 */
@Implements(WebView::class)
class ShadowPrintingWebView : ShadowWebView() {

    @Implementation
    protected fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        override fun onLayout(old: PrintAttributes?, new: PrintAttributes, cancel: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?) =
            callback.onLayoutFinished(PrintDocumentInfo.Builder(documentName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true)

        override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor, cancel: CancellationSignal?, callback: WriteResultCallback) {
            // Tags become spaces and whitespace runs become one space, so "<p>Hi</p>\n<b>you</b>"
            // ends as "Hi you"; the pages and cancel arguments are not consulted.
            val text = URL(lastLoadedUrl).readText().replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()
            FileOutputStream(destination.fileDescriptor).write(pdf(text))
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        }
    }

    private fun pdf(text: String): ByteArray {
        // Backslashes are escaped before parentheses so the escapes added for these are not
        // doubled, as a(b) becoming a\(b\); the text is one unwrapped line of 12-point F1 starting
        // at 40,800.
        val content = "BT /F1 12 Tf 40 800 Td (${text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        // Object numbers follow list order, 1 catalog to 5 font, which the 2 0 R, 3 0 R, 4 0 R and
        // 5 0 R references rely on.
        val objects = listOf(
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length ${content.length}>>\nstream\n$content\nendstream",
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>")
        val out = StringBuilder("%PDF-1.4\n")
        // also yields the length before the append, so each offset is where its object begins.
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        // Entry 0 is the free-list head, hence 6 entries for 5 objects; every entry line is 20
        // characters.
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<</Size ${objects.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        // Latin-1 turns each char into one byte, so char offsets and /Length match byte counts.
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
