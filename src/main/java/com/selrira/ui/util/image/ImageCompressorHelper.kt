/*
 * Shrinks an image, given as a file or a byte array, by handing its source and a pair of size
 * bounds to ImageCompressor. Each constructor reads width and height from the image's metadata,
 * falling back to 794 by 1123, and records the source length. compress picks either those
 * dimensions or the defaults as bounds and passes the source on by file path, raw bytes or bitmap,
 * in that order of priority. The companion functions build a helper, pick the output format from
 * the MIME type, swap in dimensions from a decoded bitmap where one decodes, and run compress;
 * compressFile runs a second pass at the default bounds when the first output is not smaller than
 * the source file.
 */
package com.selrira.ui.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import java.io.ByteArrayOutputStream
import java.io.File

class ImageCompressorHelper {
    /**
     * Fallback bounds, used when metadata lookup fails and for compressFile's second pass.
     */
    private val defaultWidth = 794
    private val defaultHeight = 1123
    private var quality: Byte = 80
    private var bitmap: Bitmap? = null
    private var imageHeight: Int = 0
    private var imageWidth: Int = 0
    /**
     * Stays 0 when the file is missing or unreadable, or the byte array is null or empty, which
     * makes compress return null.
     */
    private var sourceLength = 0L
    private var sourceFile: File? = null
    private var sourceBytes: ByteArray? = null

    constructor(sourceFile: File) {
        this.sourceFile = sourceFile
        // For a missing or unreadable file, every dimension and the length keep their zero
        // defaults.
        if (isFileReadable()) {
            try {
                val exif = ExifInterface(sourceFile.absolutePath)
                // getAttributeInt returns the given default when a tag is absent, so a file
                // without these tags gets 794 by 1123 without reaching the catch.
                imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, defaultWidth)
                imageHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, defaultHeight)
            } catch (e: Exception) {
                logInfo(
                    this,
                    "Missing exif data on ImageCompressorHelper - constructor",
                    "ImageCompressorHelper",
                    "ImageCompressorHelper"
                )
                imageWidth = defaultWidth
                imageHeight = defaultHeight
            }
            sourceLength = sourceFile.length()
        }
    }

    constructor(bytes: ByteArray?) {
        sourceBytes = bytes
        if (bytes != null && bytes.isNotEmpty()) {
            try {
                val exif = ImageMetadataTool(sourceBytes)
                imageWidth = exif.getExifIntValue(ImageMetadataTool.ExifTag.IMAGE_WIDTH)
                imageHeight = exif.getExifIntValue(ImageMetadataTool.ExifTag.IMAGE_HEIGHT)
            } catch (e: Exception) {
                logInfo(
                    this,
                    "Failed getting exif data on ImageCompressorHelper - constructor",
                    "ImageCompressorHelper",
                    "ImageCompressorHelper"
                )
                imageWidth = defaultWidth
                imageHeight = defaultHeight
            }
            // Only non-empty arrays get here, so sourceLength is positive whenever bytes were
            // supplied.
            sourceLength = bytes.size.toLong()
        }
    }

    companion object {
        fun compressFile(
            imageToCompress: File,
            mimeType: String?,
        ): ByteArray? {
            val imageCompressorHelper = ImageCompressorHelper(imageToCompress)
            val format: Bitmap.CompressFormat =
                imageCompressorHelper.formatForMimeType(mimeType)

            // take the real dimensions from the decoded bitmap
            if (format == Bitmap.CompressFormat.PNG) {
                // For PNG the metadata dimensions are replaced by those of the fully decoded
                // bitmap; if decoding fails the call returns null before any compression.
                BitmapFactory.decodeFile(imageToCompress.absolutePath)?.also {
                    imageCompressorHelper.imageHeight = it.height
                    imageCompressorHelper.imageWidth = it.width
                } ?: return null
            }


            // First pass is bounded by the image's own dimensions.
            var output = imageCompressorHelper.compress(
                format,
                reduceResolution = true
            )

            // Example: a 200000-byte source whose first output is 250000 bytes gives 200000 <=
            // 250000, so compression reruns with 794 by 1123 bounds; a null first output is
            // returned as is.
            if (output != null && imageCompressorHelper.isFileWithinSize(output.size.toLong())) {
                // the source file is not larger than the output, compress again with the default size
                output = imageCompressorHelper.compress(
                    format,
                    reduceResolution = false
                )
            }

            return output
        }

        @JvmStatic
        fun compressBytes(
            byteArray: ByteArray,
            mimeType: String
        ): ByteArray? {
            val imageCompressorHelper = ImageCompressorHelper(byteArray)
            val format: Bitmap.CompressFormat =
                imageCompressorHelper.formatForMimeType(mimeType)

            // take the real dimensions from the decoded bitmap
            BitmapFactory.decodeByteArray(
                byteArray,
                0,
                byteArray.size
            )?.also {
                imageCompressorHelper.imageHeight = it.height
                imageCompressorHelper.imageWidth = it.width
            } ?: return null

            return imageCompressorHelper.compress(
                format,
                reduceResolution = true
            )
        }
    }

    fun compress(
        format: Bitmap.CompressFormat?,
        reduceResolution: Boolean
    ): ByteArray? {
        // reduceResolution chooses between the image's own dimensions and the fixed defaults as
        // bounds.
        val targetHeight = if (reduceResolution) imageHeight else defaultHeight
        val targetWidth = if (reduceResolution) imageWidth else defaultWidth
        // Any zero dimension or length skips compression and returns null.
        if (targetHeight > 0 && targetWidth > 0 && sourceLength > 0) {

            try {
                val image: ByteArray?

                when {
                    // A readable file wins over bytes, and bytes win over the bitmap field.
                    sourceFile != null && isFileReadable() -> {
                        image = ImageCompressor()
                            .setMaxSize(
                                targetHeight.toFloat(),
                                targetWidth.toFloat()
                            )
                            .setFilePath(sourceFile!!.absolutePath)
                            .setQuality(quality)
                            .setFormat(format!!)
                            .compress()
                        return image
                    }
                    sourceBytes != null && sourceBytes!!.isNotEmpty() -> {
                        image = ImageCompressor()
                            .setMaxSize(
                                targetHeight.toFloat(),
                                targetWidth.toFloat()
                            )
                            .setRawData(sourceBytes)
                            .setQuality(quality)
                            .setFormat(format!!)
                            .compress()
                        return image
                    }
                    else -> {
                        // Last resort: the bitmap field is re-encoded as PNG, which also recycles
                        // it.
                        image = ImageCompressor()
                            .setMaxSize(
                                targetHeight.toFloat(),
                                targetWidth.toFloat()
                            )
                            .setImageData(toPngBytes(bitmap))
                            .setQuality(quality)
                            .setFormat(format!!)
                            .compress()
                        return image
                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
                logError(this, "Error =  ${ex.message}", "compress", "ImageCompressorHelper")
                return null
            }
        }
        return null
    }

    fun isFileReadable(): Boolean {
        return sourceFile?.run {
            this.exists() && this.canRead()
        } ?: false
    }

    fun formatForMimeType(mimeType: String?): Bitmap.CompressFormat {
        // Matching is exact and case-sensitive, so "image/PNG" or any unlisted type gives WEBP, as
        // does null.
        return mimeType?.run {
            when (mimeType) {
                "image/jpeg" -> Bitmap.CompressFormat.JPEG
                "image/jpg" -> Bitmap.CompressFormat.JPEG
                "image/png" -> Bitmap.CompressFormat.PNG
                else -> Bitmap.CompressFormat.WEBP
            }
        } ?: Bitmap.CompressFormat.WEBP
    }

    @Suppress("SameParameterValue")
    fun isFileWithinSize(threshold: Long): Boolean {
        if (isFileReadable()) {
            if (sourceFile!!.length() <= threshold) {
                return true
            }
        }
        return false
    }

    private fun toPngBytes(bitmap: Bitmap?): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument does not shrink the output.
        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArray = baos.toByteArray()
        // The bitmap is recycled here, so the caller must not draw or reuse it afterwards.
        bitmap.recycle()
        return byteArray
    }
}
