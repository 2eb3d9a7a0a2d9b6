/*
 * Reuses the KsChatFilePreviewActivity screen for imported files. It replaces the toolbar title
 * after the parent's onCreate, then calls enableHardening.
 */
package com.selrira.ui.screen.filepreview

import android.os.Bundle
import com.selrira.ui.R
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.logDebug

internal class KsImportFilePreview2Activity : KsChatFilePreviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.ks_file_import_preview_screen_title)
        logDebug(this, "Called", "onCreate", "KsImportFilePreview2Activity")
        enableHardening()
    }
}
