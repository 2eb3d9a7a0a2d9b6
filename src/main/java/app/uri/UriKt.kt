package app.uri

import android.net.Uri
import java.io.File

/**
 * Converts a `file` scheme [Uri] into a [File].
 */
fun Uri.toFile(): File {
    // Any other scheme, or a null path, throws IllegalArgumentException with the Uri in the
    // message.
    require(scheme == "file") {
        "Uri lacks 'file' scheme: $this"
    }

    return requireNotNull(path) {
        "Uri path is null: $this"
    }.let { File(it) }
}
