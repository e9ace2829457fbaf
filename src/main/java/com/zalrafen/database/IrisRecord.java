/*
 * Adds a left or right eye position to the shared three-slot image and template storage. Each path
 * or Bitmap constructor converts its input and ends at a byte-array constructor. That constructor
 * hands the images to the base class and then stores the position. toString lists the position and
 * the byte length of every image and template slot, one per line.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class IrisRecord extends BiometricData
{
    //region Private Members
    private Position position;
    //endregion

    //region Enums
    public enum Position
    {
        /**
         * TOTAL's code 2 equals the number of eye positions listed before it.
         */
        UNKNOWN(-1), LEFT_EYE(0), RIGHT_EYE(1), TOTAL(2);

        private int value;

        private Position(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        private static Map lookup = new HashMap<Integer, Position>();

        static
        {
            for (Position position : Position.values())
            {
                lookup.put(position.value, position);
            }
        }

        /**
         * containsKey guards the cast, so an unmapped code such as 5 returns UNKNOWN, while 2
         * returns TOTAL because it is mapped too.
         */
        public static Position valueOf(int code)
        {
            try
            {
                return lookup.containsKey(code) ? (Position) lookup.get(code) : Position.UNKNOWN;
            }
            catch (Exception e)
            {
                return Position.UNKNOWN;
            }
        }
    }
    //endregion

    //region Constructors
    public IrisRecord(Position position)
    {
        // Uses the base no-argument constructor, so all image and template slots start empty.
        this.position = position;
    }

    public IrisRecord(Position position, byte[] image)
    {
        // The base constructor drops a null or over-500000-byte image, but the position is set
        // either way.
        super(image);
        this.position = position;
    }

    public IrisRecord(Position position, String path)
    {
        this(position, FileUtils.readBitmap(path));
    }

    public IrisRecord(Position position, Bitmap image)
    {
        this(position, BitmapUtils.toBytes(image));
    }

    public IrisRecord(Position position, byte[] image1, byte[] image2)
    {
        super(image1, image2);
        this.position = position;
    }

    public IrisRecord(Position position, String path1, String path2)
    {
        this(position, FileUtils.readBitmap(path1), FileUtils.readBitmap(path2));
    }

    public IrisRecord(Position position, Bitmap image1, Bitmap image2)
    {
        this(position, BitmapUtils.toBytes(image1), BitmapUtils.toBytes(image2));
    }

    public IrisRecord(Position position, byte[] image1, byte[] image2, byte[] image3)
    {
        super(image1, image2, image3);
        this.position = position;
    }

    public IrisRecord(Position position, String path1, String path2, String path3)
    {
        this(position, FileUtils.readBitmap(path1), FileUtils.readBitmap(path2),
                FileUtils.readBitmap(path3));
    }

    public IrisRecord(Position position, Bitmap image1, Bitmap image2, Bitmap image3)
    {
        this(position, BitmapUtils.toBytes(image1), BitmapUtils.toBytes(image2),
                BitmapUtils.toBytes(image3));
    }
    //endregion

    //region Getter Methods
    public Position getPosition()
    {
        return this.position;
    }
    //endregion
    
    //region Setter Methods
    public void setPosition(Position position)
    {
        this.position = position;
    }
    //endregion

    //region Overriding Methods
    @Override
    public String toString()
    {
        // Builds a block such as {\n\tPosition: LEFT_EYE\n\tImage[1].Length: 0 ... }\n with one
        // field per line; position must be non-null because name() is called on it.
        String data = "{";

        data += "\n";

        data += "\tPosition: " + this.position.name();

        data += "\n";

        data += "\tImage[1].Length: "
                + super.getImages().get(ImageIndex.ONE.getValue()).length;

        data += "\n";

        data += "\tImage[2].Length: "
                + super.getImages().get(ImageIndex.TWO.getValue()).length;

        data += "\n";

        data += "\tImage[3].Length: "
                + super.getImages().get(ImageIndex.THREE.getValue()).length;

        data += "\n";

        data += "\tTemplate[1].Length: "
                + super.getTemplates().get(ImageIndex.ONE.getValue()).length;

        data += "\n";

        data += "\tTemplate[2].Length: "
                + super.getTemplates().get(ImageIndex.TWO.getValue()).length;

        data += "\n";

        data += "\tTemplate[3].Length: "
                + super.getTemplates().get(ImageIndex.THREE.getValue()).length;

        data += "\n";

        data += "}";

        data += "\n";

        return data;
    }
    //endregion
}
