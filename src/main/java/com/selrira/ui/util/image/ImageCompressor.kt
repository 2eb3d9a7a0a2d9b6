package com.selrira.ui.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import java.io.File

class ImageCompressor {
    private var maxWidth = 1280.0f
    private var maxHeight = 1280.0f
    private var imageData: ByteArray? = null
    private var format = Bitmap.CompressFormat.JPEG
    private var quality: Byte = 80
    private var filePath: String? = null
    private var rawData: ByteArray? = null

    /**
     * Example: a 4000x3000 source with 1280x960 requested gives both ratios round(3.125) = 3.
     * 12,000,000 / 9 is about 1,333,333 pixels, under the 2,457,600 cap, so 3 is kept.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or
            // equal to the requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        val totalPixels = width * height.toFloat()

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (reqWidth * reqHeight).toFloat() * 2
        // Grows the factor one step at a time until the decoded pixel count is at most twice the
        // requested area.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    fun compress(): ByteArray? {
        var imageData: ByteArray? = null
        try {
            // filePath takes precedence, then rawData, then imageData; the first non-empty source
            // wins. If the file read throws, it is logged and null is returned.
            if (filePath.isNotNullOrEmpty()) {
                val file = File(filePath!!)
                imageData = file.readBytes()
            } else if (rawData != null && rawData!!.isNotEmpty()) {
                imageData = rawData
            } else if (this.imageData != null && this.imageData!!.isNotEmpty()) {
                imageData = this.imageData
            }
        } catch (e: Exception) {
            logError(this, e.message, "compress", "ImageCompressor")
            imageData = null
        }
        // by setting this field as true, the actual bitmap pixels are not
        // loaded in the memory. Just the bounds are loaded. If
        // you try the use the bitmap here, you will get null.
        return if (imageData != null) {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // Only fills outWidth and outHeight; no pixels are allocated here.
            BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
            var actualHeight = options.outHeight
            var actualWidth = options.outWidth

            var maxRatio = maxHeight / maxWidth

            val imgRatio = actualWidth / actualHeight.toFloat()

            // width and height values are set maintaining the aspect ratio of the image
            if (actualHeight > maxWidth || actualWidth > maxHeight) {
                if (imgRatio < maxRatio) {
                    maxRatio = maxWidth / actualHeight
                    actualWidth = (maxRatio * actualWidth).toInt()
                    actualHeight = maxWidth.toInt()
                } else if (imgRatio > maxRatio) {
                    maxRatio = maxHeight / actualWidth
                    actualHeight = (maxRatio * actualHeight).toInt()
                    actualWidth = maxHeight.toInt()
                } else {
                    actualHeight = maxWidth.toInt()
                    actualWidth = maxHeight.toInt()
                }
            }

            // setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)

            // inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false

            // this options allow android to claim the bitmap memory if it runs low on memory
            options.inDither = false
            options.inPurgeable = true
            options.inInputShareable = true
            // A 16 KiB scratch buffer that the decoder reuses.
            options.inTempStorage = ByteArray(16 * 1024)

            // decode and scale the image data
            ImageMetadataTool.scaleImageByteArray(
                imageData,
                options,
                actualWidth,
                actualHeight
            )
        } else {
            logDebug(this, "imageData was null", "compress", "ImageCompressor")
            null
        }
    }


    fun setFilePath(filePath: String?): ImageCompressor {
        this.filePath = filePath
        return this
    }

    fun setMaxSize(width: Float, height: Float): ImageCompressor {
        maxWidth = width
        maxHeight = height
        return this
    }

    fun setImageData(imageData: ByteArray?): ImageCompressor {
        this.imageData = imageData
        return this
    }

    fun setRawData(rawData: ByteArray?): ImageCompressor {
        this.rawData = rawData
        return this
    }

    fun setQuality(quality: Byte): ImageCompressor {
        this.quality = quality
        return this
    }

    fun setFormat(format: Bitmap.CompressFormat): ImageCompressor {
        this.format = format
        return this
    }
}
