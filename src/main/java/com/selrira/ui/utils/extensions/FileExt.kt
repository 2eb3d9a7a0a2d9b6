/*
 * Packs the ks_*.log files that sit directly in a folder into one zip archive, replacing any
 * archive already at the destination. A null or missing source folder, or any exception while
 * writing, is logged and gives null; only a finished archive returns the destination file.
 */
package com.selrira.ui.utils.extensions

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips the ks_*.log files of this folder into destinationFile
 *
 * @return the created file if zip operation completed successfully, null if not
 */
internal fun File?.zipFolder(destinationFile: File): File? {
    logDebug(
        "Zipping the files\nfrom ->${this?.absolutePath}\nto -> ${destinationFile.absolutePath}",
        "zipFolder", "FileExt"
    )
    return if (this != null && this.exists()) {
        // An existing archive is deleted first; if the delete fails, FileOutputStream below still
        // overwrites the file from the start.
        if (destinationFile.exists()) {
            logDebug(
                "Destination file: $destinationFile already exists, deleting it...",
                "zipFolder", "FileExt"
            )
            logDebug(
                if (destinationFile.delete()) "Destination file deleted" else "Destination can not be deleted",
                "zipFolder", "FileExt"
            )
        }
        try {
            // Only names starting with ks_ and ending in .log are taken: ks_app.log is included,
            // but app.log and ks_app.log.1 are not. For a non-directory, listFiles gives null and
            // nothing is written.
            val filesToZip = listFiles()?.filter {
                it.name.startsWith("ks_") && it.name.endsWith(".log")
            }
            val buffer = 1024
            val foStream = FileOutputStream(destinationFile)
            val zipOutputStream = ZipOutputStream(foStream)
            foStream.use { zipOutputStream.use {
            logDebug("+===== Adding files into zip =====+", "zipFolder", "FileExt")
            filesToZip?.forEach { currentFile ->
                logDebug("-> ${currentFile.name}", "zipFolder", "FileExt")
                FileInputStream(currentFile).use { fiStream ->
                    BufferedInputStream(fiStream).use { origin ->
                        val zipEntry = ZipEntry(currentFile.name)
                        zipEntry.time = currentFile.lastModified()
                        zipEntry.size = currentFile.length()
                        // putNextEntry closes the previous entry itself, so each file gets its own
                        // entry even though closeEntry is called only once, after the loop.
                        zipOutputStream.putNextEntry(zipEntry)
                        var count: Int
                        val data = ByteArray(buffer)
                        count = origin.read(data)
                        while (count != -1) {
                            zipOutputStream.write(data, 0, count)
                            count = origin.read(data)
                        }
                    }
                }
            }
            zipOutputStream.closeEntry()
            zipOutputStream.close()
            } }
            logDebug("+=================================+", "zipFolder", "FileExt")
            // Returning here skips the let below, which turns every other outcome into a logged
            // message and a null result.
            return destinationFile
        } catch (e: Exception) {
            // The partly written archive is deleted so that a cut-off zip is not left at the
            // destination.
            destinationFile.delete()
            "Zipping aborted, exception: ${e.message}"
        }
    } else {
        "sourceFile was null, zipping operation aborted"
    }.let {
        logDebug(it, "zipFolder", "FileExt")
        null
    }
}
