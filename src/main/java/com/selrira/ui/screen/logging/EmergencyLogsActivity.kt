/*
 * Screen with two actions: export the log files to external storage, or build them and send them
 * to a configured mail recipient. onCreate sets up the layout and toolbar, then initialises both
 * config managers before initViews attaches the click handlers, so the recipient lookup in
 * sendLogFiles has a configured KsAppConfigManager when a user taps. Each action runs inside
 * askForPermission with its own ActionType and then hands the work to FileManager, whose callback
 * reports a success flag and an optional file. The result is shown through runOnUiThread, so the
 * toast or dialog is created on the main thread whatever thread runs the callback.
 */
package com.selrira.ui.screen.logging

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.permission.ActionType
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.scpconfig.KsScpConfigManager
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsRelativeLayout

class EmergencyLogsActivity : AppCompatActivity() {

    private lateinit var exportLogFilesContainer: KsRelativeLayout
    private lateinit var sendLogFilesContainer: KsRelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ks_accounts_debug_options)
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        setTitle(StringResources.ks_start_screen_title)
        setActionBarBackButtonEnabled()
        // Both config managers are initialised here so that KsAppConfigManager.getInstance() can be
        // read when sending logs.
        KsAppConfigManager.init(this)
        KsScpConfigManager.init(this)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled by setActionBarBackButtonEnabled; after
        // handling it, the call still falls through to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        exportLogFilesContainer =
            findViewById(ResourceIds.ksrelativelayout_emergency_logs_export_log_files_container)
        sendLogFilesContainer =
            findViewById(ResourceIds.ksrelativelayout_emergency_logs_send_log_files_container)
        exportLogFilesContainer.setOnClickListener {
            // The log key is the button text when the clicked view is a KsButton, and otherwise
            // its numeric view id.
            val logKey = if (it is KsButton) {
                it.text
            } else {
                it.id
            }
            exportLogFilesContainer.logDebug("$logKey is clicked", "onClick", "Extensions")

            exportLogs()
        }
        sendLogFilesContainer.setOnClickListener {
            val logKey = if (it is KsButton) {
                it.text
            } else {
                it.id
            }
            sendLogFilesContainer.logDebug("$logKey is clicked", "onClick", "Extensions")
            sendLogFiles()
        }
    }

    private fun exportLogs() {
        askForPermission(ActionType.EXPORT_LOGS) {
            // The export runs only inside the askForPermission block; its result callback logs the
            // outcome before any UI work.
            FileManager.exportLogsToExternalStorage(this@EmergencyLogsActivity) { success, file ->
                logDebug(
                    "Operation was ${if (success) "successful" else "unsuccessful"}",
                    "exportLogs",
                    "EmergencyLogsActivity"
                )

                runOnUiThread {
                    // On success the message includes the exported file's absolute path, or an
                    // empty string when the callback passes no file.
                    val msg = if (success) getString(
                        StringResources.ks_logging_export_successful_description, file?.absolutePath ?: ""
                    ) else {
                        getString(StringResources.ks_logging_export_unsuccessful_description)

                    }
                    Toast.makeText(this@EmergencyLogsActivity, msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun sendLogFiles() {
        askForPermission(ActionType.SEND_LOG_FILES) {
            // Only the first address in the android recipient list is used. Both an empty list and
            // an empty first address take the else branch, which only writes to the error log and
            // shows the user nothing.
            if (KsAppConfigManager.getInstance().logFileReceiverMailAddress.android.isNotEmpty() &&
                !TextUtils.isEmpty(KsAppConfigManager.getInstance().logFileReceiverMailAddress.android[0])
            ) {
                val emailAddress = KsAppConfigManager.getInstance().logFileReceiverMailAddress.android[0]
                logDebug("Recipient is [$emailAddress]", "sendLogFiles", "EmergencyLogsActivity")
                FileManager.createLogsAndSend(this@EmergencyLogsActivity, emailAddress) { success, file ->
                    logDebug(
                        "Operation was ${if (success) "successful" else "unsuccessful"}",
                        "sendLogFiles",
                        "EmergencyLogsActivity"
                    )
                    // A failed send shows an error dialog saying the log file is missing; a
                    // successful one shows a short toast with the file path, unlike the long toast
                    // used by export.
                    if (!success) {
                        runOnUiThread {
                            val errorDialogBuilder = ErrorDialogBuilder(this@EmergencyLogsActivity)
                            errorDialogBuilder.setMessageRes(StringResources.ks_debug_options_log_file_not_present)
                            errorDialogBuilder.show()
                        }
                    } else {
                        runOnUiThread {
                            val msg = getString(
                                StringResources.ks_logging_export_successful_description,
                                file?.absolutePath ?: ""
                            )
                            Toast.makeText(this@EmergencyLogsActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                logError("logFileReceiverMailAddress.android was empty", "sendLogFiles", "EmergencyLogsActivity")
            }
        }
    }
}
