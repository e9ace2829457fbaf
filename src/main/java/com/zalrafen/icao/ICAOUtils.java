package com.zalrafen.icao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ICAOUtils {

    /**
     * A Bitmap is not serializable: the data groups that hold one write it as PNG bytes, null as
     * null, and read it back with readBitmap.
     */
    static void writeBitmap(ObjectOutputStream out, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream png = null;
        if (bitmap != null) {
            png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.writeObject(png != null ? png.toByteArray() : null);
    }

    static Bitmap readBitmap(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] png = (byte[]) in.readObject();
        return png != null ? BitmapFactory.decodeByteArray(png, 0, png.length) : null;
    }


    /**
     * Maps a numeric code to ICAOReadIntermediateCode. 0 gives BAC, 1 to 12 give DG1 to DG12, and
     * 102 gives EAC. Every other value, including 13 to 101 and negatives, gives NONE.
     */
    public static ICAOReadIntermediateCode convertIntermediateCodeConstant(int cid) {

        // BAC Constant
        if (cid == 0) {
            return ICAOReadIntermediateCode.BAC;
        }
        // EAC Constant
        if (cid == 102) {
            return ICAOReadIntermediateCode.EAC;
        }

        // DG1 Constant
        if (cid == 1) {
            return ICAOReadIntermediateCode.DG1;
        }

        // DG2 Constant
        if (cid == 2) {
            return ICAOReadIntermediateCode.DG2;
        }

        // DG3 Constant
        if (cid == 3) {
            return ICAOReadIntermediateCode.DG3;
        }

        // DG4 Constant
        if (cid == 4) {
            return ICAOReadIntermediateCode.DG4;
        }

        // DG5 Constant
        if (cid == 5) {
            return ICAOReadIntermediateCode.DG5;
        }

        // DG6 Constant
        if (cid == 6) {
            return ICAOReadIntermediateCode.DG6;
        }

        // DG7 Constant
        if (cid == 7) {
            return ICAOReadIntermediateCode.DG7;
        }

        // DG8 Constant
        if (cid == 8) {
            return ICAOReadIntermediateCode.DG8;
        }

        // DG9 Constant
        if (cid == 9) {
            return ICAOReadIntermediateCode.DG9;
        }

        // DG10 Constant
        if (cid == 10) {
            return ICAOReadIntermediateCode.DG10;
        }

        // DG11 Constant
        if (cid == 11) {
            return ICAOReadIntermediateCode.DG11;
        }

        // DG12 Constant
        if (cid == 12) {
            return ICAOReadIntermediateCode.DG12;
        }

        // Unknown codes fall through to NONE, so this method never throws and never returns null.
        return ICAOReadIntermediateCode.NONE;
    }
}
