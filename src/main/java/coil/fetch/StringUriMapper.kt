/*
 * Parses any string into a Uri; canHandle keeps the interface default and accepts every string.
 */
package coil.fetch

import android.net.Uri

class StringUriMapper : UriMapper<String, Uri> {

    override fun canHandle(data: String): Boolean {
        return super.canHandle(data)
    }

    override fun map(data: String): Uri {
        return Uri.parse(data)
    }
}
