/*
 * Turns an Android resource id into an android.resource URI built from this context's package
 * name, after checking that the id resolves in its resources.
 */
package coil.fetch

import android.content.Context
import android.content.res.Resources
import android.net.Uri

class ResourceIntMapper(private val context: Context) : UriMapper<Int, Uri> {

    override fun canHandle(data: Int): Boolean {
        return try {
            // getResourceEntryName throws NotFoundException for an unknown id, and that is
            // reported as false instead of being propagated.
            context.resources.getResourceEntryName(data) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    override fun map(data: Int): Uri {
        return Uri.parse("android.resource://${context.packageName}/$data")
    }
}
