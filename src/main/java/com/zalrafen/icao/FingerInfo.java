/*
 * Serializable holder for one finger image: its raw bytes, width, height, a position code that
 * defaults to -1, and a Bitmap. The Bitmap field is transient, so writeObject and readObject carry
 * it through ICAOUtils after the default fields.
 */
package com.zalrafen.icao;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

public class FingerInfo implements Serializable {
    private byte[] bytes = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private transient Bitmap bitmap = null;
    private int position = -1;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getPosition() {
        return position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The bitmap goes after the default fields, and readObject must read it back in this same
        // order or the stream will not line up.
        ICAOUtils.writeBitmap(out, bitmap);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        bitmap = ICAOUtils.readBitmap(in);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setPosition(int position) {
        this.position = position;

    }

    public void setWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    public String toString() {
        // A null byte array is reported as a count of 0; width and height print as last given to
        // setWidth and setHeight.
        return String.format(Locale.ENGLISH,
                "Byte Count: %d\nBitmap Width: %d\n" + "Bitmap Height: %d\nPosition: %d\n",
                bytes != null ? bytes.length : 0, imageWidth, imageHeight, position);

    }
}
