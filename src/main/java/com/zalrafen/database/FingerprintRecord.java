/*
 * Extends the shared three-slot storage with a finger position, a per-slot DPI list and a single
 * template field. The constructors convert paths and Bitmaps toward bytes and end in one of three
 * byte-array constructors. Those let the base class store the images and then build the DPI list,
 * using -1 for any slot without a DPI. The three-argument setImage keeps image and DPI in step by
 * writing the DPI only when the base setImage accepts the image. The shorter setImage overloads
 * route there with DPI -1. toString prints lengths and DPIs on one tab-separated line.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FingerprintRecord extends BiometricData {
    //region Private Members
    private Position position;
    /**
     * Index-aligned with the base image slots; -1 marks a slot with no DPI given.
     */
    private List<Integer> imageDPIs;
    private byte[] template;
    //endregion

    //region Enums
    public enum Position {
        /**
         * Codes 0 to 4 are the right hand from thumb to little finger, and 5 to 9 the left hand in
         * the same order.
         */
        UNKNOWN(-1),
        RIGHT_THUMB(0),
        RIGHT_INDEX(1),
        RIGHT_MIDDLE(2),
        RIGHT_RING(3),
        RIGHT_LITTLE(4),
        LEFT_THUMB(5),
        LEFT_INDEX(6),
        LEFT_MIDDLE(7),
        LEFT_RING(8),
        LEFT_LITTLE(9);

        private int value;

        Position(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A raw Map, so valueOf must cast; the static block can fill it because enum constants are
         * initialised before static fields.
         */
        private static Map lookup = new HashMap<Integer, Position>();

        static {
            for (Position position : Position.values()) {
                lookup.put(position.value, position);
            }
        }

        /**
         * A code with no entry, such as 12, returns UNKNOWN.
         */
        public static Position valueOf(int code) {
            Position position = (Position) lookup.get(code);

            if (position == null) {
                position = Position.UNKNOWN;
            }

            return position;
        }
    }
    //endregion

    //region Constructors
    public FingerprintRecord(Position position) {
        // With no super argument, all image slots start empty and every DPI is -1.
        this.imageDPIs = Arrays.asList(-1, -1, -1);
        this.imageDPIs = new ArrayList<>(imageDPIs);
        this.template = new byte[0];
        this.position = position;
    }

    public FingerprintRecord(Position position, byte[] image, int dpi) {
        // imageDPIs is still null while super runs; this works because the base constructors store
        // images with images.set directly rather than through the overridable setImage.
        super(image);

        this.imageDPIs = Arrays.asList(-1, -1, -1);
        this.imageDPIs = new ArrayList<>(imageDPIs);
        this.template = new byte[0];
        this.position = position;

        // The DPI is recorded even if the base constructor dropped the image for being null or
        // over 500000 bytes, so a slot can be empty with a DPI other than -1.
        this.imageDPIs.set(ImageIndex.ONE.getValue(), dpi);
    }

    public FingerprintRecord(Position position, byte[] image) {
        // An omitted DPI becomes -1, the value for a slot with no DPI.
        this(position, image, -1);
    }

    public FingerprintRecord(Position position, String path, int dpi) {
        this(position, FileUtils.readBitmap(path), dpi);
    }

    public FingerprintRecord(Position position, String path) {
        this(position, path, -1);
    }

    public FingerprintRecord(Position position, Bitmap image, int dpi) {
        this(position, BitmapUtils.toBytes(image), dpi);
    }

    public FingerprintRecord(Position position, Bitmap image) {
        this(position, BitmapUtils.toBytes(image), -1);
    }

    public FingerprintRecord(Position position, byte[] image1, int dpi1,
                             byte[] image2, int dpi2) {
        super(image1, image2);

        this.imageDPIs = Arrays.asList(-1, -1, -1);
        this.imageDPIs = new ArrayList<>(imageDPIs);
        this.template = new byte[0];
        this.position = position;

        // Each DPI goes to the same index as the image the base constructor was given.
        this.imageDPIs.set(ImageIndex.ONE.getValue(), dpi1);
        this.imageDPIs.set(ImageIndex.TWO.getValue(), dpi2);
    }

    public FingerprintRecord(Position position, byte[] image1, byte[] image2) {
        this(position, image1, -1, image2,
                -1);
    }

    public FingerprintRecord(Position position, Bitmap image1, Bitmap image2) {
        this(position, BitmapUtils.toBytes(image1), -1,
                BitmapUtils
                        .toBytes(image2), -1);
    }

    public FingerprintRecord(Position position, String path1, String path2) {
        this(position, path1, -1, path2, -1);
    }

    public FingerprintRecord(Position position, Bitmap image1, int dpi1,
                             Bitmap image2, int dpi2) {
        this(position, BitmapUtils.toBytes(image1), dpi1, BitmapUtils
                .toBytes(image2), dpi2);
    }

    public FingerprintRecord(Position position, String path1, int dpi1,
                             String path2, int dpi2) {
        this(position, FileUtils.readBitmap(path1), dpi1, FileUtils.readBitmap
                (path2), dpi2);
    }

    public FingerprintRecord(Position position, byte[] image1, int dpi1,
                             byte[] image2, int dpi2, byte[] image3, int dpi3) {
        super(image1, image2, image3);

        this.imageDPIs = Arrays.asList(-1, -1, -1);
        this.imageDPIs = new ArrayList<>(imageDPIs);
        this.template = new byte[0];
        this.position = position;

        this.imageDPIs.set(ImageIndex.ONE.getValue(), dpi1);
        this.imageDPIs.set(ImageIndex.TWO.getValue(), dpi2);
        this.imageDPIs.set(ImageIndex.THREE.getValue(), dpi3);
    }

    public FingerprintRecord(Position position, byte[] image1, byte[] image2,
                             byte[] image3) {
        this(position, image1, -1, image2,
                -1, image3, -1);
    }

    public FingerprintRecord(Position position, Bitmap image1, Bitmap image2,
                             Bitmap image3) {
        this(position, BitmapUtils.toBytes(image1), -1,
                BitmapUtils.toBytes(image2), -1,
                BitmapUtils.toBytes(image3), -1);
    }

    public FingerprintRecord(Position position, String path1, String path2,
                             String path3) {
        this(position, path1, -1, path2, -1, path3, -1);
    }

    public FingerprintRecord(Position position, Bitmap image1, int dpi1,
                             Bitmap image2, int dpi2, Bitmap image3, int dpi3) {
        this(position, BitmapUtils.toBytes(image1), dpi1, BitmapUtils
                .toBytes(image2), dpi2, BitmapUtils.toBytes(image3), dpi3);
    }

    public FingerprintRecord(Position position, String path1, int dpi1,
                             String path2, int dpi2, String path3, int dpi3) {
        this(position, FileUtils.readBitmap(path1), dpi1, FileUtils.readBitmap
                (path2), dpi2, FileUtils.readBitmap(path3), dpi3);
    }
    //endregion

    //region Getter Methods
    public byte[] getTemplate() {
        return this.template;
    }

    /**
     * index must be ONE to THREE; TOTAL is past the end of the three-entry list.
     */
    public int getImageDPI(ImageIndex index) {
        return this.imageDPIs.get(index.getValue());
    }

    public List<Integer> getImageDPIs() {
        // Returns the live list, so edits through it change this record's DPIs.
        return this.imageDPIs;
    }

    public Position getPosition() {
        return this.position;
    }
    //endregion

    //region Setter Methods
    @Override
    public boolean setImage(ImageIndex index, byte[] image) {
        // Routes to the DPI overload with -1, so replacing an image through the base signature
        // also resets that slot's DPI to -1.
        return setImage(index, image, -1);
    }

    @Override
    public boolean setImage(ImageIndex index, String path) {
        return setImage(index, path, -1);
    }

    @Override
    public boolean setImage(ImageIndex index, Bitmap image) {
        return setImage(index, image, -1);
    }

    public boolean setImage(ImageIndex index, byte[] image, int dpi) {
        // super.setImage applies the null, empty and 500000-byte checks, and the DPI is written
        // only on success, so a rejected image leaves both image and DPI as they were.
        if (super.setImage(index, image)) {
            this.imageDPIs.set(index.getValue(), dpi);
            return true;
        }

        return false;
    }

    public boolean setImage(ImageIndex index, String path, int dpi) {
        // The type readBitmap returns picks the byte-array or Bitmap overload, and both end at the
        // byte-array version above.
        return setImage(index, FileUtils.readBitmap(path), dpi);
    }

    public boolean setImage(ImageIndex index, Bitmap image, int dpi) {
        return setImage(index, BitmapUtils.toBytes(image), dpi);
    }

    public void setDPI(ImageIndex index, int dpi) {
        // Changes only the DPI, so it also works on an empty slot.
        this.imageDPIs.set(index.getValue(), dpi);
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setTemplate(byte[] template) {
        this.template = template;
    }
    //endregion

    //region Overriding Methods
    @Override
    public String toString() {
        // Builds one line such as {\t\tID: 7\tPosition: RIGHT_INDEX\tImg[1].Length: 1200, DPI: 500
        // ... \t}, ending in a newline; position must be non-null because name() is called on it.
        String data = "{";

        data += "\t\tID: " + super.getGUID();

        data += "\tPosition: " + this.position.name();

        data += "\tImg[1].Length: "
                + super.getImages().get(ImageIndex.ONE.getValue()).length;
        data += ", DPI: " + this.imageDPIs.get(ImageIndex.ONE.getValue());

        data += "\tImg[2].Length: "
                + super.getImages().get(ImageIndex.TWO.getValue()).length;
        data += ", DPI: " + this.imageDPIs.get(ImageIndex.TWO.getValue());

        data += "\tImg[3].Length: "
                + super.getImages().get(ImageIndex.THREE.getValue()).length;
        data += ", DPI: " + this.imageDPIs.get(ImageIndex.THREE.getValue());

        data += "\tTmp[1].Length: "
                + super.getTemplates().get(ImageIndex.ONE.getValue()).length;

        data += "\tTmp[2].Length: "
                + super.getTemplates().get(ImageIndex.TWO.getValue()).length;

        data += "\tTmp[3].Length: "
                + super.getTemplates().get(ImageIndex.THREE.getValue()).length;

        data += "\t";

        data += "}";
        data += "\n";
        return data;
    }
    //endregion
}
