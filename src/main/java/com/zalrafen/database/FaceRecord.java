/*
 * Wraps a face capture in the shared three-slot image and template storage and makes it
 * Parcelable, so it can be passed through Android Parcels. writeToParcel emits the three images
 * and then the three base templates as byte arrays. The Parcel constructor reads them back in the
 * same order, so both sides must keep that sequence. A separate single template field sits outside
 * the base template slots.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceRecord extends BiometricData implements Parcelable
{
    //region Private Members
    private byte[] template = new byte[0];
    //endregion

    //region Constructors
    public FaceRecord()
    {
    }

    public FaceRecord(byte[] image)
    {
        super(image);
    }

    public FaceRecord(Bitmap image)
    {
        super(image);
    }

    public FaceRecord(String path)
    {
        super(path);
    }

    public FaceRecord(byte[] image1, byte[] image2)
    {
        super(image1, image2);
    }

    public FaceRecord(Bitmap image1, Bitmap image2)
    {
        super(image1, image2);
    }

    public FaceRecord(String path1, String path2)
    {
        super(path1, path2);
    }

    public FaceRecord(byte[] image1, byte[] image2, byte[] image3)
    {
        super(image1, image2, image3);
    }

    public FaceRecord(Bitmap image1, Bitmap image2, Bitmap image3)
    {
        super(image1, image2, image3);
    }

    public FaceRecord(String path1, String path2, String path3)
    {
        super(path1, path2, path3);
    }
    //endregion

    //region Getter Methods
    public byte[] getTemplate()
    {
        return template;
    }
    //endregion
    
    //region Setter Methods
    public void setTemplate(byte[] template)
    {
        this.template = template;
    }
    //endregion
    
    //region Parcelling Methods
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write three available images to the destination parcel in order.
        for (byte[] image : super.getImages())
        {
            // Empty slots go out as zero-length arrays, keeping one entry per slot so the reader's
            // fixed loops stay aligned.
            dest.writeByteArray(image);
        }

        // Write three templates to destination parcel in order.
        for (byte[] template : super.getTemplates())
        {
            dest.writeByteArray(template);
        }
    }

    public static final Parcelable.Creator<FaceRecord> CREATOR =
            new Parcelable.Creator<FaceRecord>()
            {
                @Override
                public FaceRecord createFromParcel(Parcel source)
                {
                    return new FaceRecord(source);
                }

                @Override
                public FaceRecord[] newArray(int size)
                {
                    return new FaceRecord[size];
                }
            };

    /**
     * The implicit super() first fills all six slots with empty arrays; the reads below overwrite
     * them in the order writeToParcel used.
     */
    public FaceRecord(Parcel source)
    {
        // Read three images.
        for (int i = 0; i < ImageIndex.TOTAL.getValue(); i++)
        {
            byte[] image = source.createByteArray();

            // setImage rejects null, zero-length or oversized arrays, so a slot written empty
            // keeps its default empty array.
            super.setImage(ImageIndex.valueOf(i), image);
        }

        // Read three templates.
        for (int i = 0; i < ImageIndex.TOTAL.getValue(); i++)
        {
            byte[] template = source.createByteArray();

            super.setTemplate(ImageIndex.valueOf(i), template);
        }
    }
    //endregion
}
