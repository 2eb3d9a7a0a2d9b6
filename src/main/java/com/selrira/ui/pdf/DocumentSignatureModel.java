/*
 * Describes one signature field of a document (page, rectangle corners, signer ids, sign state)
 * together with an optional signature image. The Bitmap is transient and is not serialized, so
 * setBitmap also keeps a PNG copy in bitmapByteArray. After deserialization,
 * convertInternalByteToBitmap rebuilds bitmap from those bytes.
 */
package com.selrira.ui.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class DocumentSignatureModel implements Serializable {
    public int pageNo;
    public String location;
    public String reason;
    public String signTime;
    public String signatureFieldName;
    public boolean signed;
    public int x1;
    public int x2;
    public int y1;
    public int y2;
    public String userId;
    public String ecoId;
    public String descriptiveName;
    /**
     * Empty after deserialization until convertInternalByteToBitmap runs.
     */
    public transient Bitmap bitmap;
    public byte[] bitmapByteArray;

    private static byte[] convertBitmapToByte(Bitmap bmp) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the image survives the round trip; a null bmp throws here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        stream.close();
        return byteArray;
    }

    public static Bitmap convertByteToBitmap(byte[] array){
        // BitmapFactory returns null when the bytes are not a decodable image, and a null array
        // throws on array.length.
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    public final void convertInternalByteToBitmap(){
        // Leaves bitmap untouched when no bytes were stored.
        if (this.bitmapByteArray != null){
            this.bitmap = convertByteToBitmap(this.bitmapByteArray);
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final String getDescriptiveName() {
        return descriptiveName;
    }

    public final String getEcoId() {
        return ecoId;
    }

    public final int getPageNo() {
        return pageNo;
    }

    public final String getSignatureFieldName() {
        return signatureFieldName;
    }

    public final String getUserId() {
        return userId;
    }

    public final boolean isSigned() {
        return signed;
    }

    public final void setBitmap(Bitmap bitmap) throws IOException {
        // Keeps both fields in step so the image is not lost on serialization; bitmap is assigned
        // first, so it is already replaced if encoding throws.
        this.bitmap = bitmap;
        this.bitmapByteArray = convertBitmapToByte(bitmap);
    }

    public final void setDescriptiveName(String descriptiveName) {
        this.descriptiveName = descriptiveName;
    }

    public final void setEcoId(String ecoId) {
        this.ecoId = ecoId;
    }

    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final void setSignatureFieldName(String signatureFieldName) {
        this.signatureFieldName = signatureFieldName;
    }

    public final void setSigned(boolean signed) {
        this.signed = signed;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
