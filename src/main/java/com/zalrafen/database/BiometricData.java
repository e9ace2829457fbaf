/*
 * Holds three biometric image slots and three template slots, indexed by ImageIndex ONE to THREE,
 * plus a string identifier. Every constructor ends in the no-argument one, which fills each slot
 * with an empty array. The path and Bitmap overloads convert their input and reach the byte-array
 * constructors, which chain so slot ONE is filled before TWO and THREE. An empty array marks an
 * unused slot, and the first-valid getters scan slots in ONE, TWO, THREE order.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BiometricData
{
    //region Private Members
    private List<byte[]> images;
    private List<byte[]> templates;
    /**
     * Never null: it starts as "" and setGUID maps null or empty input to "".
     */
    private String guid;
    //endregion

    //region Constructors
    public BiometricData()
    {
        guid = "";
        // Arrays.asList gives a fixed-size view; the ArrayList copy below gives callers of
        // getImages a list that also supports add and remove, while set works on either.
        images = Arrays.asList(new byte[0],
                new byte[0], new byte[0]);
        images = new ArrayList<byte[]>(images);
        templates = Arrays.asList(new byte[0],
                new byte[0], new byte[0]);
        templates = new ArrayList<byte[]>(templates);
    }

    public BiometricData(byte[] image)
    {
        this();

        // A null image, or one over 500000 bytes, is dropped and slot ONE stays empty; a
        // zero-length array is accepted but counts as empty.
        if (image != null && image.length <= 500000)
        {
            images.set(ImageIndex.ONE.getValue(), image);
        }
    }

    public BiometricData(String path)
    {
        this(FileUtils.readBitmap(path));
    }

    public BiometricData(Bitmap image)
    {
        this(BitmapUtils.toBytes(image));
    }

    public BiometricData(byte[] image1, byte[] image2)
    {
        // Chaining through the one-image constructor fills slot ONE first under the same
        // 500000-byte limit; then image2 is checked for slot TWO.
        this(image1);

        if (image2 != null && image2.length <= 500000)
        {
            images.set(ImageIndex.TWO.getValue(), image2);
        }
    }

    public BiometricData(String path1, String path2)
    {
        this(FileUtils.readBitmap(path1), FileUtils.readBitmap(path2));
    }

    public BiometricData(Bitmap image1, Bitmap image2)
    {
        this(BitmapUtils.toBytes(image1), BitmapUtils.toBytes(image2));
    }

    public BiometricData(byte[] image1, byte[] image2, byte[] image3)
    {
        this(image1, image2);

        if (image3 != null && image3.length <= 500000)
        {
            images.set(ImageIndex.THREE.getValue(), image3);
        }
    }

    public BiometricData(String path1, String path2, String path3)
    {
        this(FileUtils.readBitmap(path1), FileUtils.readBitmap(path2), FileUtils
                .readBitmap(path3));
    }

    public BiometricData(Bitmap image1, Bitmap image2, Bitmap image3)
    {
        this(BitmapUtils.toBytes(image1), BitmapUtils.toBytes(image2),
                BitmapUtils.toBytes(image3));
    }
    //endregion

    //region Getter Methods
    public List<byte[]> getImages()
    {
        // Returns the live list, so changes made through it alter this record.
        return images;
    }

    /**
     * index must be ONE, TWO or THREE; TOTAL has value 3, one past the last slot, so List.get
     * throws IndexOutOfBoundsException.
     */
    public byte[] getImage(ImageIndex index)
    {
        return images.get(index.getValue());
    }

    public Bitmap getImageAsBitmap(ImageIndex index)
    {
        return BitmapUtils.toBitmap(images.get(index.getValue()));
    }

    public List<Bitmap> getImagesAsBitmaps()
    {
        ArrayList<Bitmap> bitmaps = new ArrayList<>(3);

        // Added in index order: ONE, TWO, THREE.
        bitmaps.add(BitmapUtils.toBitmap(
                images.get(ImageIndex.ONE.getValue())));

        bitmaps.add(BitmapUtils.toBitmap(
                images.get(ImageIndex.TWO.getValue())));

        bitmaps.add(BitmapUtils.toBitmap(
                images.get(ImageIndex.THREE.getValue())));

        return bitmaps;
    }

    public List<byte[]> getTemplates()
    {
        return templates;
    }

    public byte[] getTemplate(ImageIndex index)
    {
        return templates.get(index.getValue());
    }

    public String getGUID()
    {
        return this.guid;
    }

    /**
     * For slot lengths 0, 1200 and 800 this returns the 1200-byte slot TWO; with all slots empty
     * it returns a new zero-length array, never null.
     */
    public byte[] getFirstValidImage()
    {
        byte[] image = new byte[0];

        if (images.get(ImageIndex.ONE.getValue()).length > 0)
        {
            image = images.get(ImageIndex.ONE.getValue());
        }
        else if (images.get(ImageIndex.TWO.getValue()).length > 0)
        {
            image = images.get(ImageIndex.TWO.getValue());
        }
        else if (images.get(ImageIndex.THREE.getValue()).length > 0)
        {
            image = images.get(ImageIndex.THREE.getValue());
        }

        return image;
    }

    /**
     * Same scan as getFirstValidImage, over the template slots.
     */
    public byte[] getFirstValidTemplate()
    {
        byte[] template = new byte[0];

        if (templates.get(ImageIndex.ONE.getValue()).length > 0)
        {
            template = templates.get(ImageIndex.ONE.getValue());
        }
        else if (templates.get(ImageIndex.TWO.getValue()).length > 0)
        {
            template = templates.get(ImageIndex.TWO.getValue());
        }
        else if (templates.get(ImageIndex.THREE.getValue()).length > 0)
        {
            template = templates.get(ImageIndex.THREE.getValue());
        }

        return template;
    }
    //endregion

    //region Setter Methods
    public boolean setImage(ImageIndex index, byte[] image)
    {
        // && binds tighter than ||, so this reads as (non-null and over 500000) or null or
        // zero-length; because the null test comes before length == 0, a null image returns false
        // instead of throwing.
        if (image != null && image.length > 500000
                || image == null || image.length == 0)
        {
            // Unlike the constructors, rejection is reported, and the slot keeps its old content.
            return false;
        }

        images.set(index.getValue(), image);

        return true;
    }

    public boolean setImage(ImageIndex index, String path)
    {
        return setImage(index, FileUtils.readBitmap(path));
    }

    public boolean setImage(ImageIndex index, Bitmap image)
    {
        return setImage(index, BitmapUtils.toBytes(image));
    }

    public boolean setTemplate(ImageIndex index, byte[] template)
    {
        if (template != null && template.length > 500000
                || template == null || template.length == 0)
        {
            return false;
        }

        templates.set(index.getValue(), template);

        return true;
    }

    public void deleteImage(ImageIndex index)
    {
        // Writes an empty array rather than removing the entry, so later slots keep their
        // positions.
        images.set(index.getValue(), new byte[0]);
    }

    public void deleteTemplate(ImageIndex index)
    {
        templates.set(index.getValue(), new byte[0]);
    }

    public void setGUID(String guid)
    {
        if (guid != null && !guid.isEmpty())
        {
            this.guid = guid;
        }
        else
        {
            this.guid = "";
        }
    }
    //endregion
}
