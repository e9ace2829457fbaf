/*
 * Holds per-finger quality values and converts them to and from a twelve-element string array,
 * with each value's slot fixed by the static index fields. fromArray parses the numeric slots with
 * Integer.parseInt and copies the four text slots unchanged, and toArray writes the same slots
 * back, so the two are inverses for well-formed arrays. Fields start at 0 or the empty string, so
 * a fresh instance serializes to "0" and "" entries.
 */
package com.zalrafen.biometrics;

public class FingerQuality {
    /**
     * Length of the array toArray builds; the twelve indices below cover 0 to 11 exactly once, so
     * every slot gets filled.
     */
    private static int fieldCount                  = 12;
    private static int scoreIndex                  = 0;
    private static int impressionTypeIndex         = 1;
    private static int patternClassIndex           = 2;
    private static int productTypeIndex            = 3;
    private static int positionIndex               = 4;
    private static int ridgeCountsTypeIndex        = 5;
    private static int widthIndex                  = 6;
    private static int heightIndex                 = 7;
    private static int horizontalResolutionIndex   = 8;
    private static int verticalResolutionIndex     = 9;
    private static int templateQualityIndex        = 10;
    private static int formatSizeIndex             = 11;

    public int  score                = 0;
    public int  templateQuality      = 0;
    public int  cbeffProductType     = 0;
    public int  width                = 0;
    public int  height               = 0;
    public int  horizontalResolution = 0;
    public int  verticalResolution   = 0;
    public int  formatSize           = 0;
    public String impressionType     = "";
    public String patternClass       = "";
    public String position           = "";
    public String ridgeCountsType    = "";

    public void setQualityScore(int score) {
        templateQuality = score;
    }

    /**
     * Reads slots 0 to 11 through the index fields. An array shorter than twelve throws
     * ArrayIndexOutOfBoundsException and extra slots are ignored. A numeric slot that is not a
     * decimal integer, null or "" included, throws NumberFormatException. For example, a slot 6 of
     * "500" sets width to 500.
     */
    public static FingerQuality fromArray(String[] fields) {
        FingerQuality regions = new FingerQuality();
        regions.score                  = Integer.parseInt(fields[scoreIndex]);
        regions.impressionType         = fields[impressionTypeIndex];
        regions.patternClass           = fields[patternClassIndex];
        regions.cbeffProductType       = Integer.parseInt(fields[productTypeIndex]);
        regions.position               = fields[positionIndex];
        regions.ridgeCountsType        = fields[ridgeCountsTypeIndex];
        regions.width                  = Integer.parseInt(fields[widthIndex]);
        regions.height                 = Integer.parseInt(fields[heightIndex]);
        regions.horizontalResolution   = Integer.parseInt(fields[horizontalResolutionIndex]);
        regions.verticalResolution     = Integer.parseInt(fields[verticalResolutionIndex]);
        regions.templateQuality        = Integer.parseInt(fields[templateQualityIndex]);
        regions.formatSize             = Integer.parseInt(fields[formatSizeIndex]);
        return regions;
    }

    /**
     * Numeric fields become decimal strings, and text fields are placed as the same references, so
     * a text field set to null leaves a null slot.
     */
    public String[] toArray() {
        String[] fields = new String[fieldCount];
        fields[scoreIndex]                  = Integer.toString(score);
        fields[impressionTypeIndex]         = impressionType;
        fields[patternClassIndex]           = patternClass;
        fields[productTypeIndex]            = Integer.toString(cbeffProductType);
        fields[positionIndex]               = position;
        fields[ridgeCountsTypeIndex]        = ridgeCountsType;
        fields[widthIndex]                  = Integer.toString(width);
        fields[heightIndex]                 = Integer.toString(height);
        fields[horizontalResolutionIndex]   = Integer.toString(horizontalResolution);
        fields[verticalResolutionIndex]     = Integer.toString(verticalResolution);
        fields[templateQualityIndex]        = Integer.toString(templateQuality);
        fields[formatSizeIndex]             = Integer.toString(formatSize);
        return fields;
    }
}
