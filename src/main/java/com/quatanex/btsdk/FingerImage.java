/*
 * Holds one 256x360 8-bit grayscale fingerprint image and its WSQ form. The image arrives either
 * through putImage as raw pixels or through putWSQImage as WSQ bytes decoded by wsqInterface.
 * Either one sets m_isValidImage, which gates every getter. getWSQImage encodes the raw pixels on
 * its first successful call and caches the result. getBitmapImage expands the gray bytes into an
 * ARGB_8888 Bitmap. Exceptions are caught and passed to SmufsLog, and the method returns null.
 */
package com.quatanex.btsdk;

import android.graphics.Bitmap;

import com.quatanex.wsqlib.wsqInterface;

import java.nio.ByteBuffer;

public class FingerImage {

    private static final String TAG = "acme.BTSDK.FingerImage";
    /**
     * These byte codes equal the errCode values of ImageCaptureStatus members with matching names,
     * for example 0x65 and FINGERIMAGE_TIMEDOUT.
     */
    private static final byte STATUSUNKNOWN = (byte) 0x63;
    private static final byte INVALIDCALLBACK = (byte) 0x64;
    private static final byte FINGERIMAGETIMEDOUT = (byte) 0x65;
    private static final byte ALREADYCAPTURING = (byte) 0x66;
    private static final byte USERCANCELEDCAPTURE = (byte) 0x67;
    private static final byte SMUFS_ERROR_FINGER_NOT_PRESENT = (byte) 0x5A;
    private static final byte SMUFS_ERROR_GRAB_FAILED = (byte) 0x5B;
    private static final byte CAPTURINGASYNC = (byte) 0x61;
    private static final byte IMAGECAPTURED = (byte) 0x62;
    private static final byte COMPRESSINGWSQ = (byte) 0x69;

    /**
     * The dimensions are static and shared by every instance, so mImageData starts at 92160 bytes.
     */
    private static int ImageHeight = 360;
    private static int ImageWidth = 256;
    private byte[] mImageData = new byte[ImageHeight * ImageWidth];

    private boolean m_isValidImage = false;
    private byte[] wsqImagedata = null;
    private wsqInterface wsq = new wsqInterface();


    /* Constructor to create an empty instance */
    protected FingerImage() {

    }

    /**
     * Each gray byte becomes three equal colour bytes plus an alpha byte of 0xFF, so 0x80 becomes
     * 80 80 80 FF. copyPixelsFromBuffer needs at least width*height*4 bytes, so byteData must hold
     * at least width*height entries, or the exception branch returns null.
     */
    private Bitmap ConvertGrayScaletoRGB(byte[] byteData, int imgWidth, int imgHeight) {
        try
        {
            byte[] rawBytes = new byte[byteData.length * 4];
            for (int index = 0; index < byteData.length; ++index) {
                int index4 = index * 4;
                rawBytes[index4 + 0] = byteData[index];
                rawBytes[index4 + 1] = byteData[index];
                rawBytes[index4 + 2] = byteData[index];
                rawBytes[index4 + 3] = (byte) 0xFF;            // opaque alpha
            }
            Bitmap finalImg = null;
            finalImg = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            finalImg.copyPixelsFromBuffer(ByteBuffer.wrap(rawBytes));

            return finalImg;
        }
        catch(Exception ex)
        {
            SmufsLog.d(TAG, "in ConvertGrayScaletoRGB exception,"+ex.getMessage()+"\n" + ex.getStackTrace().toString());
        }
        return null;
    }

    /**
     * returns null if the image is invalid or could not be converted
     *
     * @return image in android.graphics.Bitmap format
     */
    public Bitmap getBitmapImage() {
        try {
            if (m_isValidImage == false) {
                return null;
            }
            return ConvertGrayScaletoRGB(mImageData, getImageWidth(), getImageHeight());
        }
        catch(Exception ex)
        {
            SmufsLog.d(TAG, "Exception in getBitmapImage\n" + ex.getStackTrace().toString());
            return null;
        }
    }


    /* Method returns fingerprint grayscale image data
     *
     * return	:
     *		grayscale image data  	-	if successful
     *		null 			-	if failed
     */
    public byte[] getGrayScaleImageData() {

        // Returns the internal array itself, so writing into it changes the stored image.
        if (m_isValidImage == false) {
            return null;
        }
        if (mImageData != null) {
            return mImageData;
        } else {
            return null;
        }
    }

    /* Method returns the height of the image */
    public int getImageHeight() {
        return ImageHeight;
    }



    /* Method returns the width of the image */
    public int getImageWidth() {
        return ImageWidth;
    }


    /* Method returns the image encoded as WSQ
     *
     * return	:
     *		WSQ data	--	if successful
     *		null		--	if there is no valid image or encoding failed
     */
    public byte[] getWSQImage() {
        try {
            if (m_isValidImage == false) {
                return null;
            }

            // Encoding runs once and later calls return the cached array. A null result leaves the
            // cache empty, so the next call tries again.
            if (wsqImagedata != null) {
                return wsqImagedata;
            } else {
                wsqImagedata = wsq.wsqEncode(mImageData, getImageWidth(), getImageHeight(), 8, 500, (float) 2.25);
                if (wsqImagedata == null) {
                    return null;
                }
                return wsqImagedata;
            }
        }
        catch(Exception ex)
        {
            SmufsLog.d(TAG, "Exception in getWSQImage\n" + ex.getStackTrace().toString());
        }

        return null;
    }

    /* Method returns whether a valid image is held */
    public boolean isValidImage() {
        return m_isValidImage;
    }

    // Length is the length above srcIndex which holds valid image data..
    protected void putImage(byte[] srcBuffer, int srcIndex, int length) {
        try {
            // Copies length - srcIndex bytes starting at srcIndex: srcIndex 16 with length 92176
            // copies 92160 bytes and fills the buffer exactly. Shorter input overwrites only the
            // front. Longer input, or srcIndex >= length, is ignored and leaves the valid flag
            // unchanged.
            if (srcIndex < length && (length - srcIndex) <= mImageData.length)
            {
                SmufsLog.d(TAG, "Goimg to copy imager buffer, dstBufferSize="+ mImageData.length+",srcBufferSize ="+srcBuffer.length+",indexfrom=" + srcIndex+",length="+length);
                System.arraycopy(srcBuffer, srcIndex, mImageData, 0, length - srcIndex);
                m_isValidImage = true;
            }
        }
        catch(Exception ex)
        {
            SmufsLog.d(TAG, "Exception in putImage" + ex.getMessage()+"\n"+ ex.getStackTrace().toString());
        }
    }

    // Length is the length above srcIndex which holds valid image data..
    protected void putWSQImage(byte[] srcBuffer, int srcIndex, int length) {
        if (srcIndex < length)
        {
            try {
                // The WSQ size is checked against the current pixel buffer. The WSQ bytes are kept
                // as the cached WSQ form, and the decoded array replaces mImageData while the
                // reported size stays 256x360. A null decode clears the valid flag but keeps
                // wsqImagedata.
                if ((length - srcIndex) <= mImageData.length) {
                    wsqImagedata = new byte[length - srcIndex];
                    System.arraycopy(srcBuffer, srcIndex, wsqImagedata, 0, length - srcIndex);
                    mImageData = wsq.wsqDecode(wsqImagedata);
                    if (mImageData == null) {
                        m_isValidImage = false;
                        return;
                    }
                    m_isValidImage = true;
                }
            } catch (Exception e) {
                SmufsLog.d(TAG, "Exception in putWSQImage" + e.getMessage()+"\n"+ e.getStackTrace().toString());
            }
        }
    }
    /**
     * GetValue returns the same byte as the public errCode field.
     */
    public enum ImageCaptureStatus
    {
        GRABIMAGE_FAILED((byte)0x5B),
        SENSOR_NO_POWER((byte)0x5C),
        FINGER_NOT_ON_SENSOR((byte)0x5A),
        CAPTURING_ASYNC((byte)0x61),
        IMAGE_CAPTURED((byte)0x62),
        ERROR_UNKNOWN((byte)0x63),
        INVALID_CALLBACK_PROVIDED((byte)0x64),
        FINGERIMAGE_TIMEDOUT((byte)0x65),
        ALREADY_CAPTURING((byte)0x66),
        USER_CANCELED_CAPTURE((byte)0x67),
        COMPRESSING_WSQ((byte)0x69);

        public final byte errCode;

        private ImageCaptureStatus(byte errcode)
        {
            errCode=errcode;
        }

        public byte GetValue() {
            return errCode;
        }
    }

    /**
     * Starts as ERROR_UNKNOWN, and no method in this class changes it.
     */
    public ImageCaptureStatus capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
}
