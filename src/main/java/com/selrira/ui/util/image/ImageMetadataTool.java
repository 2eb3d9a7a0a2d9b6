package com.selrira.ui.util.image;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logWarning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Build;

import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.GPSTagConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;

/**
 * This class optionally modifies meta data of a jpeg image byte[] object and creates new jpeg byte[].
 */
public final class ImageMetadataTool {

    /**
     * ExifTag enumeration defines all supported Exif image tag ids.
     */
    public enum ExifTag {
        /**
         * Wraps the same constant that getImageRotationDegree reads and that
         * writeOrientationMetadata removes and rewrites.
         */
        ORIENTATION(ExifTagConstants.EXIF_TAG_ORIENTATION),
        USER_COMMENT(ExifTagConstants.EXIF_TAG_USER_COMMENT),
        MAKER_NOTE(ExifTagConstants.EXIF_TAG_MAKER_NOTE),
        APPLICATION_NOTES(ExifTagConstants.EXIF_TAG_APPLICATION_NOTES),
        IMAGE_DESCRIPTION(ExifTagConstants.EXIF_TAG_IMAGE_DESCRIPTION),
        IMAGE_HISTORY_EXIF_IFD(ExifTagConstants.EXIF_TAG_IMAGE_HISTORY_EXIF_IFD),
        GPS_VERSION_ID(GPSTagConstants.GPS_TAG_GPS_VERSION_ID),
        GPS_MEASURE_MODE(GPSTagConstants.GPS_TAG_GPS_MEASURE_MODE),
        GPS_DOP(GPSTagConstants.GPS_TAG_GPS_DOP),
        GPS_INFO(ExifTagConstants.EXIF_TAG_GPSINFO),
        GPS_TIME_STAMP(GPSTagConstants.GPS_TAG_GPS_TIME_STAMP),
        GPS_LATITUDE(GPSTagConstants.GPS_TAG_GPS_LATITUDE),
        GPS_LATITUDE_REF(GPSTagConstants.GPS_TAG_GPS_LATITUDE_REF),
        GPS_LONGITUDE(GPSTagConstants.GPS_TAG_GPS_LONGITUDE),
        GPS_LONGITUDE_REF(GPSTagConstants.GPS_TAG_GPS_LONGITUDE_REF),
        GPS_ALTITUDE(GPSTagConstants.GPS_TAG_GPS_ALTITUDE),
        GPS_ALTITUDE_REF(GPSTagConstants.GPS_TAG_GPS_ALTITUDE_REF),
        GPS_TRACK(GPSTagConstants.GPS_TAG_GPS_TRACK),
        GPS_TRACK_REF(GPSTagConstants.GPS_TAG_GPS_TRACK_REF),
        GPS_DIFFERENTIAL(GPSTagConstants.GPS_TAG_GPS_DIFFERENTIAL),
        IMAGE_WIDTH(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH),
        IMAGE_HEIGHT(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH),
        THUMBNAIL_WIDTH(ExifTagConstants.EXIF_TAG_IMAGE_WIDTH_IFD0),
        THUMBNAIL_HEIGHT(ExifTagConstants.EXIF_TAG_IMAGE_HEIGHT_IFD0),
        MAKE(ExifTagConstants.EXIF_TAG_MAKE),
        MODEL(ExifTagConstants.EXIF_TAG_MODEL),
        PROCESSING_SOFTWARE(ExifTagConstants.EXIF_TAG_PROCESSING_SOFTWARE),
        HOST_COMPUTER(ExifTagConstants.EXIF_TAG_HOST_COMPUTER),
        MODIFY_DATE(ExifTagConstants.EXIF_TAG_MODIFY_DATE),
        DATE_TIME_ORIGINAL(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL),
        CREATE_DATE(ExifTagConstants.EXIF_TAG_CREATE_DATE),
        TIME_ZONE_OFFSET(ExifTagConstants.EXIF_TAG_TIME_ZONE_OFFSET),
        SECURITY_CLASSIFICATION_EXIF_IFD(ExifTagConstants.EXIF_TAG_SECURITY_CLASSIFICATION_EXIF_IFD),
        EXIF_OFFSET(ExifTagConstants.EXIF_TAG_EXIF_OFFSET),
        RESOLUTION_UNIT(ExifTagConstants.EXIF_TAG_RESOLUTION_UNIT),
        XRESOLUTION(ExifTagConstants.EXIF_TAG_XRESOLUTION),
        YRESOLUTION(ExifTagConstants.EXIF_TAG_YRESOLUTION);

        private org.apache.sanselan.formats.tiff.constants.TagInfo name;

        private ExifTag(org.apache.sanselan.formats.tiff.constants.TagInfo name) {
            this.name = name;
        }
    };

    // image compression degree used in method compressBitmapToJpegByteArray(...)
    private static int compressionLevel = 80;

    /**
     * Null when the constructor's bytes are null, not JPEG, or give no parse result;
     * getExifIntValue then returns 0.
     */
    private TiffImageMetadata metadata;

    /**
     * Reads the JPEG meta data of the given image byte array.
     * @param byteArray JPEG image byte array
     */
    ImageMetadataTool(byte[] byteArray) {
        // An empty array throws ImageReadException from isJpeg. Null or non-JPEG input leaves
        // metadata null.
        metadata = readTiffMetadata(byteArray);
    }

    /**
     * Compresses a bitmap to a JPEG byte array using the class specific compression level {@link #compressionLevel}
     * @param bitmap image to compress
     * @return byte array containing a compressed JPEG image or null if {@code bitmap} is null
     */
    private static byte[] compressBitmapToJpegByteArray(Bitmap bitmap) {
        LoggerExtKt.logDebug("compressBitmapToJpegByteArray",
                "compressBitmapToJpegByteArray - compressing bitmap to JPEG - with compression level: "
                        + compressionLevel,
                "compressBitmapToJpegByteArray",
                "ImageMetadataTool");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        if (bitmap == null) {
            logError(
                    "compressBitmapToJpegByteArray",
                    "compressBitmapToJpegByteArray: bitmap is null",
                    "compressBitmapToJpegByteArray",
                    "ImageMetadataTool");
            return null;
        }

        // Quality 80 on the 0 to 100 scale. The field is static, so changing it affects every
        // caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressionLevel, outputStream);

        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the written bytes.
            outputStream.close();
        } catch (IOException e) {
            logError(
                    "compressBitmapToJpegByteArray",
                    "[-] compressBitmapToJpegByteArray: Could not close byte array output stream."
                            + e.getMessage(),
                    "compressBitmapToJpegByteArray",
                    "ImageMetadataTool");
        }

        return outputStream.toByteArray();
    }

    /**
     * Returns a string containing the current date time. Format: yyyy:MM:dd HH:mm:ss
     * @return date time string
     */
    private static String getExifDateTimeNow() {
        // Both branches format in the device's default time zone. The Exif format separates the
        // date parts with colons too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.format(new Date());
        } else {
            return new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date());
        }
    }

    /**
     * Adds an Exif orientation meta data tag to a given Exif metadata object and creates a new image byte array
     * containing the image metadata and the JPEG compressed representation of the passed {@code Bitmap}.
     * @param metadata (Optional) TiffImageMetadata object of the original image
     * @param bitmap rotated image bitmap
     * @return byte[] containing the given bitmap as JPEG with the metadata of the given {@code metadata}
     *         object and the Exif tag {@link ExifTag#ORIENTATION} set to 1, or null on error
     */
    private static byte[] getJpegWithMetadata(TiffImageMetadata metadata, Bitmap bitmap) {

        if (bitmap == null) {
            logError(
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "getImageByteArrayWithMetadataAndNewOrientationTag: bitmap is null",
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "ImageMetadataTool");
            return null;
        }

        // get bitmap as JPEG compressed byte array
        byte[] byteArray = compressBitmapToJpegByteArray(bitmap);

        if (byteArray == null) {
            logError(
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "getImageByteArrayWithMetadataAndNewOrientationTag: jpeg byte array is null",
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "ImageMetadataTool");
            return null;
        }

        // write the given image metadata with Exif orientation value 1 (no rotation),
        // as the bitmap is already rotated
        if (metadata == null) {
            logError(
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "getImageByteArrayWithMetadataAndNewOrientationTag: image metadata is NULL! - "
                            + "returning resulting byte[] without writing metadata.",
                    "getImageByteArrayWithMetadataAndNewOrientationTag",
                    "ImageMetadataTool");
        } else {
            // Orientation is written as 1 because the pixels are already rotated. Keeping the
            // original value would make viewers rotate the image a second time.
            byteArray = writeOrientationMetadata(metadata, 1, byteArray);
        }
        return byteArray;
    }

    /**
     * Converts Exif standard rotation value to degree value
     * @param exifOrientationDegree Exif standard rotation value
     * @return rotation in degrees
     */
    private static int orientationToDegrees(int exifOrientationDegree) {
        switch (exifOrientationDegree) {
            // Exif values 3, 6 and 8 are the pure rotations. Mirrored and unknown values fall to
            // 0, so no rotation is applied.
            case 3:
                return  180;
            case 6:
                return 90;
            case 8:
                return 270;
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Extracts rotation angle degree from given image Exif metadata.
     * @param metadata TiffImageMetadata object
     *                  containing Exif meta data of parent image
     * @return image rotation angle in degree
     */
    private static int getImageRotationDegree(TiffImageMetadata metadata) {
        int exifOrientationValue = 0;

        if (metadata == null) {
            logError(
                    "getImageRotationDegree",
                    "getImageRotationDegree: image metadata is NULL! - "
                            + "cannot determine rotation, using rotation tag value 0.",
                    "getImageRotationDegree",
                    "ImageMetadataTool");
        } else {
            try {
                // Any exception here leaves the value at 0, so the image is not rotated.
                exifOrientationValue = metadata.findField(ExifTag.ORIENTATION.name).getIntValue();
            } catch (Exception e) {
                logError(
                        "getImageRotationDegree",
                        "getImageRotationDegree - ImageMetadataTool, exception = " + e.getMessage()
                                + "\n metadata has no orientation tag",
                        "getImageRotationDegree",
                        "ImageMetadataTool");
            }
        }

        return orientationToDegrees(exifOrientationValue);
    }

    /**
     * If metadata object is NULL then a new TiffOutputSet is created.
     * @param metadata TiffImageMetadata object containing Exif metadata of an image.
     * @return TiffOutputSet object or a new TiffOutputSet if metadata object is NULL
     */
    @SneakyThrows
    private static org.apache.sanselan.formats.tiff.write.TiffOutputSet getOrCreateOutputSet(TiffImageMetadata metadata) {
        if (metadata != null) {
            return metadata.getOutputSet();
        } else {
            logError(
                    "getOrCreateOutputSet",
                    "getOrCreateOutputSet: image metadata is NULL - creating new (empty) TiffOutputSet.",
                    "getOrCreateOutputSet",
                    "ImageMetadataTool");
            return new org.apache.sanselan.formats.tiff.write.TiffOutputSet();
        }
    }

    /**
     * Scales and/or rotates a given bitmap and creates a new object.
     * @param metadata TiffImageMetadata object
     * @param imageByteArray byte array of the parent image {@code bitmap}
     * @param resizeOptions (optional) options for decoding {@code imageByteArray}; if not null, its
     *                      {@code outWidth} and {@code outHeight} are used as the source size for scaling,
     *                      otherwise the size of the decoded bitmap is used
     * @param desiredWidth Desired width of the target JPEG image byte[]
     * @param desiredHeight Desired height of the target JPEG image byte[]
     * @return scaled and/or rotated {@code bitmap} with the size of {@code desiredWidth}
     * and {@code desiredHeight} or null
     */
    private static Bitmap scaleBitmap(TiffImageMetadata metadata,
                                      byte[] imageByteArray,
                                      BitmapFactory.Options resizeOptions,
                                      int desiredWidth, int desiredHeight) {

        if (imageByteArray == null || imageByteArray.length  <= 0) {
            logError("getScaledBitmapWithCorrectOrientation",
                    "getScaledBitmapWithCorrectOrientation - image byte[] is NULL",
                    "getScaledBitmapWithCorrectOrientation",
                    "ImageMetadataTool");
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, resizeOptions);

        if (bitmap == null) {
            logError("getScaledBitmapWithCorrectOrientation",
                    "getScaledBitmapWithCorrectOrientation: failed getting bitmap from byte"
                            + " array - returning null",
                    "getScaledBitmapWithCorrectOrientation",
                    "ImageMetadataTool");
            return null;
        }

        // Example: 800x600 requested from a 1600x1200 source gives scale factors 0.5 and 0.5. A
        // zero source dimension gives an infinite factor.
        int bitmapWidth = resizeOptions == null ? bitmap.getWidth() : resizeOptions.outWidth;
        int bitmapHeight = resizeOptions == null ? bitmap.getHeight() : resizeOptions.outHeight;

        // scale original bitmap according to given scale parameters
        float scaleWidth = ((float) desiredWidth) / bitmapWidth;
        float scaleHeight = ((float) desiredHeight) / bitmapHeight;
        float pivotX = desiredWidth / 2.0F;
        float pivotY = desiredHeight / 2.0F;

        Matrix matrix = new Matrix();
        // scale the bitmap
        matrix.setScale(scaleWidth, scaleHeight, pivotX, pivotY);
        // get image rotation from TiffImageMetadata
        int degrees = getImageRotationDegree(metadata);

        // apply the image rotation degree
        if (degrees != 0) {
            logDebug(
                    "getScaledBitmapWithCorrectOrientation",
                    "getScaledBitmapWithCorrectOrientation - applying " + degrees + " degree rotation to bitmap.",
                    "getScaledBitmapWithCorrectOrientation",
                    "ImageMetadataTool");
            // postRotate runs after the scale, so desiredWidth and desiredHeight scale the source
            // axes. For a 90 or 270 degree image, requesting 800x600 from 1600x1200 gives a
            // 600x800 result.
            matrix.postRotate(degrees);
        }

        // calculate the crop top left x and y points
        int scaledBitmapXPoint = (int) Math.min(0F, pivotX - (float) bitmap.getWidth() / 2);
        int scaledBitmapYPoint = (int) Math.min(0F, pivotY - (float) bitmap.getHeight() / 2);

        // crop a new bitmap and apply the matrix
        return  Bitmap.createBitmap(bitmap,
                scaledBitmapXPoint < 0 ? 0 : scaledBitmapXPoint,
                scaledBitmapYPoint < 0 ? 0 : scaledBitmapYPoint,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
    }

    /**
     * Scales and rotates a given {@code imageByteArray} and extracts the image rotation
     * angle from the metadata of {@code imageByteArray}. Also, this required meta data will
     * be written to the target image byte array of {@code imageByteArray}.
     * @param imageByteArray PNG or JPEG or BMP image byte array to rotate and scale
     *                       and to write the rotation metadata which was extracted from
     *                       this image to the target image byte array which will be returned
     * @param resizeOptions (optional) options for decoding {@code imageByteArray}; if not null, its
     *                      {@code outWidth} and {@code outHeight} are used as the source size for scaling,
     *                      otherwise the size of the decoded bitmap is used
     * @param desiredWidth desired width of the target JPEG image byte[]
     * @param desiredHeight desired height of the target JPEG image byte[]
     * @return scaled and rotated JPEG image byte[] with metadata if {@code imageByteArray}
     * has meta data
     */
    public static byte[] scaleImageByteArray(byte[] imageByteArray,
                                             BitmapFactory.Options resizeOptions,
                                             int desiredWidth,
                                             int desiredHeight){
        // Metadata is read from the original bytes before decoding. An empty array throws here,
        // before scaleBitmap's length check is reached. Non-JPEG input such as PNG or BMP yields
        // null metadata, so no rotation is applied and the result carries no copied metadata.
        TiffImageMetadata data = readTiffMetadata(imageByteArray);
        Bitmap resultBitmap = scaleBitmap(data, imageByteArray, resizeOptions, desiredWidth, desiredHeight);
        // A failed decode gives a null bitmap, which makes the result null.
        return getJpegWithMetadata(data, resultBitmap);
    }

    /**
     * Reads the TIFF/Exif <b>metadata</b> of a JPEG image byte array.
     * @param imageByteArray {@code byte[] } of a JPEG image
     * @return {@code TiffImageMetadata} instance containing Exif metadata information of the image byte array,
     * an empty one if the JPEG metadata has no TIFF metadata, or null if the byte array is null, no JPEG or
     * has no metadata
     */
    @SneakyThrows
    private static TiffImageMetadata readTiffMetadata(byte[] imageByteArray) {
        TiffImageMetadata metadata;
        org.apache.sanselan.common.IImageMetadata data;        // container of metadata information (sources)

        if (imageByteArray == null) {
            logError(
                    "getTiffImageMetadata",
                    "getTiffImageMetadata: image byte[] is NULL!",
                    "getTiffImageMetadata",
                    "ImageMetadataTool");
            return null;
        }

        // Non-JPEG bytes return null without parsing, so no metadata is carried forward for them.
        if (!isJpeg(imageByteArray)) {
            return null;
        }

        org.apache.sanselan.formats.jpeg.JpegImageParser jpegImageParser = new org.apache.sanselan.formats.jpeg.JpegImageParser();

        data = jpegImageParser.getMetadata(imageByteArray, null);

        if (data != null) {
            org.apache.sanselan.formats.jpeg.JpegImageMetadata tiffImageData = (org.apache.sanselan.formats.jpeg.JpegImageMetadata) data;
            metadata = tiffImageData.getExif();
            if (metadata == null) {
                logError(
                        "getTiffImageMetadata",
                        "getTiffImageMetadata: TiffImageMetadata is NULL!",
                        "getTiffImageMetadata",
                        "ImageMetadataTool");
                // A parsed JPEG without TIFF data still yields a non-null object. Only null input,
                // non-JPEG input or a null parse result give null.
                metadata = new TiffImageMetadata(null);
            }
            return  metadata;
        } else {
            logError(
                    "getTiffImageMetadata",
                    "getTiffImageMetadata: image metadata is NULL!",
                    "getTiffImageMetadata",
                    "ImageMetadataTool");
            return null;
        }
    }

    /**
     * Checks if the given byte[] begins with the first byte of the JPEG start of image marker.
     * An empty byte[] causes an {@code ImageReadException} to be thrown.
     * @param byteArray byte array to check
     * @return true if the given byte[] begins like a JPEG image or else false
     */
    static boolean isJpeg(byte[] byteArray) {
        boolean isJpeg = false;

        try {
            InputStream inputStream = new org.apache.sanselan.common.byteSources.ByteSourceArray(byteArray).getInputStream();
            int bRead = inputStream.read();
            byte b = (byte) (bRead & 0xff);
            // bRead, not b, must be tested for end of stream: -1 masked and cast to byte cannot be
            // told apart from a real 0xff first byte.
            if (bRead < 0) {
                throw new ImageReadException("Unexpected EOF.");
            } else {
                // checks first byte of the stream for JPEG protocol
                // JPEG file starts with 0xff and 0xd8
                if (b != org.apache.sanselan.formats.jpeg.JpegConstants.SOI[0]) {
                    logError(
                            "isByteArrayJPEG",
                            "isByteArrayJPEG: byte[] is NOT a valid JPEG: doesn't begin with '0xffd8'!",
                            "isByteArrayJPEG",
                            "ImageMetadataTool");
                    return false;
                }
                logWarning(
                        "isByteArrayJPEG",
                        "isByteArrayJPEG: byte[] is a Valid JPEG.",
                        "isByteArrayJPEG",
                        "ImageMetadataTool");
                isJpeg = true;
            }
        } catch (Throwable throwable) {
            // rethrow lets the checked ImageReadException from an empty array leave this method
            // without a throws clause. Callers such as scaleImageByteArray receive it unchanged.
            throw rethrow(throwable);
        }

        return isJpeg;
    }

    /**
     * Writes <b>metadata</b> with the tag {@code ExifTag.ORIENTATION} and a new modify date to a new byte[]
     * of a given target image byte array.
     * @param metadata metadata containing TiffOutputSet with all the image meta data which will be merged into the new one
     * @param exifOrientationTagValue {@code ExifTag.ORIENTATION}
     *                  value which is added as a metadata tag to the result target image
     * @param targetImageByteArray target image byte array of a newly created image without any meta data
     * @return modified {@code targetImageByteArray} with new <b>metadata</b> information about the {@code ExifTag.ORIENTATION},
     * the unchanged {@code targetImageByteArray} if {@code metadata} is null,
     * or null if {@code targetImageByteArray} is null
     */
    @SneakyThrows
    private static byte[] writeOrientationMetadata(TiffImageMetadata metadata,
                                                   Integer exifOrientationTagValue,
                                                   byte[] targetImageByteArray) {

        // check target image byte array param: is null?
        if (targetImageByteArray == null) {
            logError(
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "writeMetaDataWithNewOrientationTagToImageByteArray: targetImageByteArray is NULL!",
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "ImageMetadataTool");
            return null;
        }

        // check for metadata: is null?
        if (metadata == null) {
            logError(
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "writeMetaDataWithNewOrientationTagToImageByteArray: image metadata is NULL! - "
                            + "returning target image byte[].",
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "ImageMetadataTool");
            return targetImageByteArray;
        }

        org.apache.sanselan.formats.tiff.write.TiffOutputSet outputSet = getOrCreateOutputSet(metadata);
        // gets the Exif directory of the output set
        org.apache.sanselan.formats.tiff.write.TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
        // removes existing fields from the output set
        outputSet.removeField(ExifTagConstants.EXIF_TAG_ORIENTATION);
        outputSet.removeField(org.apache.sanselan.formats.tiff.constants.TiffTagConstants.TIFF_TAG_DATE_TIME);
        outputSet.removeField(ExifTagConstants.EXIF_TAG_MODIFY_DATE);

        // create new ExifOrientation Tag
        TiffOutputField newOrientation =
                TiffOutputField.create(ExifTagConstants.EXIF_TAG_ORIENTATION, outputSet.byteOrder, exifOrientationTagValue);

        // get current date time
        String modifyDateTime = getExifDateTimeNow();
        // creating new modify date time Exif tag
        TiffOutputField newDateTime =
                new TiffOutputField(ExifTagConstants.EXIF_TAG_MODIFY_DATE, TiffFieldTypeConstants.FIELD_TYPE_ASCII, modifyDateTime.length(),
                        modifyDateTime.getBytes(Charset.defaultCharset()));

        // now add the new Exif tags ORIENTATION and MODIFY_DATE
        exifDirectory.add(newOrientation);
        exifDirectory.add(newDateTime);

        // Bitmap.compress writes no Exif, so all metadata in the result comes from the output set
        // of the original image.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // writing the output set to the target image byte array
        new ExifRewriter().updateExifMetadataLossless(targetImageByteArray, outputStream, outputSet);

        try {
            outputStream.close();
        } catch (IOException e) {
            logError(
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "[-] writeMetaDataWithNewOrientationTagToImageByteArray: Could not close byte"
                            + " array output stream." + e.getMessage(),
                    "writeMetaDataWithNewOrientationTagToImageByteArray",
                    "ImageMetadataTool");
        }
        return outputStream.toByteArray();
    }

    /**
     * Gets the meta data integer value to a given Exif image tag from image byte array passed to the
     * constructor of this class and returns the meta data tag integer value.
     * @param tagName defines the meta data field which shall be received:
     *                example: {@code ExifTag.ORIENTATION, ExifTag.IMAGE_WIDTH, ...}
     * @return Exif tag integer value if the image metadata exists otherwise 0
     * @throws ImageReadException if the metadata cannot be read
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public int getExifIntValue(ExifTag tagName) throws ImageReadException {
        if (metadata == null) {
            logError(
                    this,
                    "getExifTagField: image metadata is NULL!",
                    "getExifTagIntValue",
                    "ImageMetadataTool");
            return 0;
        } else {
            // A stored value of 0 cannot be told apart from the missing-metadata result above.
            // Exceptions from the lookup reach the caller.
            return metadata.findField(tagName.name).getIntValue();
        }
    }

    /**
     * Rethrows the given throwable unchanged, also if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is. T is inferred
        // as RuntimeException at the call site, so no throws clause is needed there. The return
        // type lets callers write "throw rethrow(...)" so the compiler sees the branch end.
        throw (T) throwable;
    }
}
