package com.selrira.ui.screen.document

import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import com.selrira.driver.AppDriver
import com.selrira.ui.pdf.DrawingView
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
        PDPageContentStream(doc, page).use { it.setNonStrokingColor(0.8f); it.addRect(50f, 600f, 300f, 150f); it.fill() }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /** The device gives the laid-out drawing view its surface (as it does for a SurfaceView before drawing it). */
    fun surface(d: AppDriver): DrawingView {
        val view = d.find("ks_drawing_sign_view") as DrawingView
        val holder = org.robolectric.Shadows.shadowOf(view as SurfaceView).fakeSurfaceHolder
        for (cb in holder.callbacks) { cb.surfaceCreated(holder); cb.surfaceChanged(holder, 0, view.width, view.height) }
        d.settle()
        return view
    }

    /** A finger stroke over the drawing view through the given points. */
    fun draw(d: AppDriver, vararg points: Pair<Float, Float>): DrawingView {
        val view = surface(d)
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, x, y, 0))
        }
        d.settle()
        return view
    }
}
