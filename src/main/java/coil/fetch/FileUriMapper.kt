/*
 * Accepts only file-scheme URIs whose first path segment exists and is not android_asset, and
 * converts them to a File.
 */
package coil.fetch

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toFile
import java.io.File

class FileUriMapper : UriMapper<Uri, File> {

    override fun canHandle(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_FILE &&
            data.pathSegments.firstOrNull().let { it != null && it != "android_asset" }
    }

    override fun map(data: Uri): File = data.toFile()
}
