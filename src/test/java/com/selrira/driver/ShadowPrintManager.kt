package com.selrira.driver

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The device's print spooler (Robolectric has none): a print job lays out and writes the app's document into a PDF
 * file, as the spooler does before it hands the file to a printer, and is kept in [jobs] (job name, file).
 */
@Implements(PrintManager::class)
class ShadowPrintManager {
    companion object {
        val jobs = ArrayList<Pair<String, File>>()
    }

    @Implementation
    protected fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        val file = File.createTempFile("print", ".pdf")
        val cancel = CancellationSignal()
        documentAdapter.onStart()
        documentAdapter.onLayout(null, attributes ?: PrintAttributes.Builder().build(), cancel, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                val out = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_TRUNCATE)
                documentAdapter.onWrite(arrayOf(PageRange.ALL_PAGES), out, cancel, object : PrintDocumentAdapter.WriteResultCallback() {
                    // the descriptor stays open: closing one needs java.io opened to Robolectric
                    override fun onWriteFinished(pages: Array<PageRange>) {
                        jobs += printJobName to file
                    }
                })
            }
        }, Bundle())
        documentAdapter.onFinish()
        println("[driver] printed $printJobName: ${file.length()} bytes")
        return null
    }
}
