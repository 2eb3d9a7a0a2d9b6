/*
 * Gathers static file helpers for an Android app: reading text files from the APK assets
 * (optionally a configured folder first, then the filesystem), exporting cached log files to
 * external storage and mailing them as a zip, finding MIME types, formatting byte counts and
 * opening a system file picker. Everything sits in a companion object, so callers need no instance
 * and no state is kept between calls. The log path runs in order: exportLogsToExternalStorage
 * copies cacheDir/log into an external folder and reports through a callback, and
 * createLogsAndSend builds on that callback to zip the folder and start a mail intent. The readers
 * branch on hasDefinedConfigFolder, which picks between the asset root and a folder path read from
 * KsSharedPreferences.
 */
package com.selrira.ui.utils.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.selrira.ui.StringResources
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.zipFolder
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class FileManager {

    companion object {

        /**
         * Returns a constant false, so combineFiles and readFileContent take their asset-root
         * branch and the preference-based folder lookup is not reached.
         */
        private fun hasDefinedConfigFolder(): Boolean {
            return false
        }

        /**
         * Concatenates the text of the named files in list order with no separator; a missing file
         * is logged and skipped rather than failing the whole call.
         */
        fun combineFiles(context: Context, files: List<String>?): String {
            var data = ""

            try {
                // A null or empty list yields an empty string without touching the assets.
                if (files.isNullOrEmpty()) return data

                if(hasDefinedConfigFolder()) {
                    val preferences = KsSharedPreferences.getInstance()
                    // The `!!` throws if the preference holds no path; the catch below turns that
                    // into a logged error and an empty result.
                    val folder = File(preferences.getDefinedAppAsset()!!)

                    // Only the folder's last path segment is used for the asset lookup, while the
                    // external fallback uses its full absolute path.
                    files.forEach { item ->
                        val assetFileNames = context.assets.list(folder.name)!!
                        // first lets check if the fileName matches to that of some asset file name
                        if(assetFileNames.contains(item)) {
                            // assets folder contain the configuration file
                            data += context.assets.open("${folder.name}${File.separator}$item").bufferedReader()
                                .use { it.readText() }
                        }
                        else {
                            // asset folder does not have the configuration file
                            // check the same in external folder
                            val externalFile = File("${folder.absolutePath}${File.separator}$item")

                            // The external file is read only when the folder itself exists as a
                            // directory and the file exists inside it.
                            if (folder.exists() && folder.isDirectory && externalFile.exists()) data += FileInputStream(
                                externalFile
                            ).bufferedReader().use { it.readText() }
                            else {
                                // asset folder does not contain the configuration file
                                // external file also does not exist
                                logError(this, "$item file is missing!, abort this file", "combineFiles", "FileManager")
                            }
                        }
                    }
                }
                else {
                    // if app does not contain any other folder which can be used as the asset folder
                    files.forEach { item ->
                        val assetFileNames = context.assets.list("")!!
                        // Names are matched exactly against the asset root listing, so
                        // "config.json" is found but "sub/config.json" is not.
                        if(assetFileNames.contains(item)){
                            data += context.assets.open(item).bufferedReader().use { it.readText() }
                        }
                        else{
                            logError(this, "$item file is missing!, abort this file", "combineFiles", "FileManager")

                        }
                    }
                }
            } catch (e: Exception) {
                // An exception stops the loop, but the text appended before it is kept: with files
                // [a, b, c] and b failing to read, the result is a's text only.
                logError(this, "Failed to parse the files : ${e.message}", "combineFiles", "FileManager")
            }

            return data
        }

        /**
         * On a successful export onLogsReady(true, folder) fires before any zipping, so the caller
         * learns of the folder even when no mail is sent; a null emailRecipient means export only.
         */
        fun createLogsAndSend(context: Activity, emailRecipient: String?, onLogsReady: (Boolean, File?) -> Unit) {
            exportLogsToExternalStorage(context) { filesCopied, destinationFile ->

                logDebug(this, "filesCopied = [$filesCopied], destinationFile = [$destinationFile]", "createLogsAndSend", "FileManager")

                if (filesCopied && destinationFile != null) {

                    logDebug(this, "Logs are exported into $destinationFile","createLogsAndSend", "FileManager")

                    onLogsReady(true, destinationFile)

                    if (emailRecipient != null) {

                        // The zip is written inside the folder being zipped, as
                        // destinationFile/logs.zip; a null or missing result silently skips the
                        // mail step.
                        val zipped = destinationFile.zipFolder(File (destinationFile.path + File.separator + "logs.zip"))

                        logDebug(this, "Zipped file name = [${zipped?.name}]","createLogsAndSend", "FileManager")

                        val deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

                        val subject = context.getString(StringResources.ks_log_email_subject_android)
                        // The format string must contain one placeholder, which receives the
                        // manufacturer, model and Android release.
                        val body = String.format(context.getString(StringResources.ks_log_email_content), deviceInfo)

                        if (zipped != null && zipped.exists()) {

                            // The authority must match a FileProvider declared in the manifest and
                            // the zip must lie under one of its configured paths, otherwise
                            // getUriForFile throws IllegalArgumentException.
                            val logUri: Uri = FileProvider.getUriForFile(context, context.packageName + ".ksfileprovider", zipped)

                            val mailBuilder = ShareCompat.IntentBuilder.from(context)
                                .apply {
                                    addEmailTo(emailRecipient)
                                    setType("application/zip")
                                    setSubject(subject)
                                    setText(body)
                                    setStream(logUri)
                                }

                            // The read grant lets the mail app open the content URI; NEW_TASK lets
                            // the intent start from whatever context the callback runs in.
                            val intent = mailBuilder.intent
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            context.startActivity(intent)
                        }
                    }
                } else {
                    // Covers both a failed copy and a successful copy that still reported a null
                    // folder.
                    onLogsReady(false, null)
                }
            }
        }

        /**
         * Copies the app's cached log directory to a folder named after the app on external
         * storage and reports (success, folder) or (false, null) through onLogsReady.
         */
        fun exportLogsToExternalStorage(activity: Activity, onLogsReady: (Boolean, File?) -> Unit) {

            val sourceLocation = File(activity.cacheDir.path + File.separator + "log" + File.separator)
            // The app name is resolved here, before the launched block, so the target folder name
            // is fixed at call time.
            val appName = activity.getString(StringResources.app_name)

            launchIO {

                logDebug(this, "Copy log file from internal to external storage.","exportLogsToExternalStorage", "FileManager")

                val targetLocation = File (Environment.getExternalStorageDirectory().path + File.separator + appName)

                logDebug(this, "sourceLocation = [$sourceLocation]\ntargetLocation = [$targetLocation]","exportLogsToExternalStorage", "FileManager")

                // Only top-level entries are deleted; File.delete does not remove a non-empty
                // subdirectory, so such entries stay and are overwritten by the copy.
                if (targetLocation.exists()) {

                    logDebug(this, "Target location exists, deleting the contents...","exportLogsToExternalStorage", "FileManager")

                    targetLocation.listFiles()?.forEach {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }

                try {
                    if (sourceLocation.exists()) {
                        logDebug(this, "sourceLocation exists, copyRecursively", "exportLogsToExternalStorage", "FileManager")
                        // With every error answered by SKIP, copyRecursively returns true even
                        // when some files failed, so the boolean passed on does not show partial
                        // failures; those appear only in the error log.
                        val counter = sourceLocation.copyRecursively(targetLocation, true) { file, exception ->
                            logError(this, "-> File = [$file]\n-> Exception = [${exception.message}]","exportLogsToExternalStorage", "FileManager")
                            OnErrorAction.SKIP
                        }

                        onLogsReady(counter, targetLocation)
                    } else {
                        logError(this, "Copy file failed. sourceLocation [${sourceLocation.path}] doesn't exists. sourceLocation = [$sourceLocation]","exportLogsToExternalStorage", "FileManager")
                        // A missing cacheDir/log directory counts as failure and nothing is
                        // copied.
                        onLogsReady(false, null)
                    }
                } catch (e: Exception) {
                    logError(this, "Copy file failed : ${e.message}","exportLogsToExternalStorage", "FileManager")
                    onLogsReady(false, null)
                }
            }
        }

        fun listFileNames(context: Context): List<String> {
            val assetTree: MutableList<String> = mutableListOf()
            // get list of files(all paths are relative) under "assets" folder
            context.assets.list("")

            val path = Environment.getExternalStorageDirectory().path + File.separator + context.getString(StringResources.app_name)
            val targetLocation = File (path)

            // get list of files(all paths are absolute) under the app's folder on external storage
            targetLocation.listFiles()

            return assetTree
        }

        @JvmStatic
        fun getMimeType(fileName: String): String {
            logDebug(this, "fileName = [$fileName]", "getMimeType", "FileManager")
            // Splits on dots, drops trailing empty pieces and takes the last piece:
            // "report.final.pdf" gives "pdf", "notes." gives "notes", and a name without a dot is
            // used whole.
            val extension = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        }

        fun formatFileSize(size: Long): String {
            var output = "0"

            // Zero and negative sizes both return "0" with no unit.
            if (size <= 0) return output

            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the whole number of 1024 steps: 1536 gives log10(1536)/log10(1024) ≈
            // 1.06, so 1, and the value shown is 1536 / 1024 = 1.5, printed as "1.5 KB"; 1023
            // stays at 0 and prints "1,023 B".
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()

            // Keeps at most one decimal and groups thousands, using the separators of the default
            // locale.
            val df = DecimalFormat("#,##0.#")
            output = "${df.format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"

            return output
        }

        /**
         * Reads scp_config.json from the asset root and throws FileNotFoundException when it is
         * not listed there.
         */
        fun readScpConfig(context: Context): String {
            val fileNames = context.assets.list("")!!
            if(fileNames.contains("scp_config.json")) {
                return context.assets.open("scp_config.json").bufferedReader().use { it.readText() }
            } else {
                throw FileNotFoundException("scp_config file is missing!")
            }
        }

        /**
         * Single-file form of combineFiles: same lookup order, but a missing file throws
         * FileNotFoundException instead of being logged and skipped.
         */
        fun readFileContent(context: Context, fileName: String): String {
            if(hasDefinedConfigFolder()) {
                val preferences = KsSharedPreferences.getInstance()
                val folder = File(preferences.getDefinedAppAsset()!!)
                val assetFileNames = context.assets.list(folder.name)!!

                // first lets check if the fileName matches to that of some asset file name
                if(assetFileNames.contains(fileName)) {
                    // assets folder contain the configuration file
                    return context.assets.open("${folder.name}${File.separator}$fileName").bufferedReader()
                        .use { it.readText() }
                }
                else {
                    // asset folder does not have the configuration file
                    // check the same in external folder
                    val externalFile = File("${folder.absolutePath}${File.separator}$fileName")

                    // The external fallback needs both the folder and the file to exist; the
                    // thrown message names the full external path that was tried.
                    if (folder.exists() && folder.isDirectory && externalFile.exists()) return FileInputStream(
                        externalFile
                    ).bufferedReader().use { it.readText() }
                    else {
                        // asset folder does not contain the configuration file
                        // external file also does not exist
                        throw FileNotFoundException("${externalFile.toString()} file is missing!")
                    }
                }
            }
            else {
                // if app does not contain any other folder which can be used as the asset folder
                val fileNames = context.assets.list("")!!
                // Matching is an exact name check against the asset root listing, so subfolder
                // paths are not found here.
                if(fileNames.contains(fileName)) {
                    return context.assets.open(fileName).bufferedReader().use { it.readText() }
                } else {
                    throw FileNotFoundException("$fileName file is missing!")
                }
            }
        }

        /**
         * The context must be an AppCompatActivity or the cast below throws ClassCastException;
         * the picked item is delivered to that activity's result callback under requestCode.
         */
        fun openFileChooser(context: Context, requestCode: Int) {
            // intent for picking any local content
            val imagePickerIntent = Intent(Intent.ACTION_GET_CONTENT)
            imagePickerIntent.type = "*/*"

            // Asks pickers to offer only content already on the device.
            imagePickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            (context as AppCompatActivity).startActivityForResult(
                Intent.createChooser(imagePickerIntent, context.getString(StringResources.ks_scpmessage_008_uploaddocument_view_infotab_filetitle)),
                requestCode
            )
        }
    }
}
