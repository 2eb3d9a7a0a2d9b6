/*
 * Starts an import through KsFoundation and reports only success or cancel back to its caller.
 * When start reports through onCancel, NavigationHelper launches the import flow. Any result later
 * delivered to onActivityResult is reduced to RESULT_OK or RESULT_CANCELED, and the activity then
 * finishes.
 */
package com.selrira.mpower.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.LoginCallback
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.navigation.NavigationHelper

class ImportDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug("", "onCreate", "ImportDataActivity")

        // The import starts only on the first onCreate, not on recreation with saved state.
        if (savedInstanceState == null) {
            requestImport()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logDebug("requestCode = $requestCode resultCode = $resultCode data = ${IntentUtils.toDebugString(data)}", "onActivityResult", "ImportDataActivity")
        // Any code other than RESULT_OK, including custom codes, becomes RESULT_CANCELED, and the
        // data Intent is not passed on.
        setResult(if (resultCode == RESULT_OK) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    private fun requestImport() {
        KsFoundation.getInstance().start(object : LoginCallback {

            override fun onCancel() {
                logDebug("", "onSuccess", "ImportDataActivity")
                NavigationHelper.create(this@ImportDataActivity).startAppByImportData()
            }

            override fun onError(error: String) {
                logDebug(error, "onError", "ImportDataActivity")
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish()
            }
        })
    }
}
