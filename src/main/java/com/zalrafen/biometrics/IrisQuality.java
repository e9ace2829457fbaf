/*
 * Holds thirteen integer iris quality measures and converts them to and from an int array, with
 * each measure's slot fixed by the static index fields. fromArray copies slots into fields and
 * toArray copies them back, with no scaling or validation, so a round trip returns equal values.
 * Each field defaults to 0.
 */
package com.zalrafen.biometrics;

public class IrisQuality {
    /**
     * Length of the array toArray builds; the indices below cover 0 to 12 exactly once, so no slot
     * keeps its default.
     */
    private static int fieldCount                 = 13;
    private static int qualityIndex               = 0;
    private static int grayLevelSpreadIndex       = 1;
    private static int irisSizeIndex              = 2;
    private static int pupilIrisRatioIndex        = 3;
    private static int usableIrisAreaIndex        = 4;
    private static int irisScleraContrastIndex    = 5;
    private static int irisPupilContrastIndex     = 6;
    private static int irisScleraBoundaryShapeIndex = 7;
    private static int irisPupilBoundaryShapeIndex  = 8;
    private static int marginIndex                = 9;
    private static int sharpnessIndex             = 10;
    private static int signalToNoiseRatioIndex    = 11;
    private static int interlaceIndex             = 12;

    public int quality                 = 0;
    public int grayLevelSpread         = 0;
    public int irisSize                = 0;
    public int pupilIrisRatio          = 0;
    public int usableIrisArea          = 0;
    public int irisScleraContrast      = 0;
    public int irisPupilContrast       = 0;
    public int irisScleraBoundaryShape = 0;
    public int irisPupilBoundaryShape  = 0;
    public int margin                  = 0;
    public int sharpness               = 0;
    public int signalToNoiseRatio      = 0;
    public int interlace               = 0;

    /**
     * Plain slot-by-slot copy: a null array throws NullPointerException, an array with fewer than
     * thirteen elements throws ArrayIndexOutOfBoundsException, and elements past index 12 are
     * ignored. For example, fields[10] = 80 sets sharpness to 80.
     */
    public static IrisQuality fromArray(int[] fields) {
        IrisQuality r = new IrisQuality();
        r.quality                   = fields[qualityIndex];
        r.grayLevelSpread           = fields[grayLevelSpreadIndex];
        r.irisSize                  = fields[irisSizeIndex];
        r.pupilIrisRatio            = fields[pupilIrisRatioIndex];
        r.usableIrisArea            = fields[usableIrisAreaIndex];
        r.irisScleraContrast        = fields[irisScleraContrastIndex];
        r.irisPupilContrast         = fields[irisPupilContrastIndex];
        r.irisScleraBoundaryShape   = fields[irisScleraBoundaryShapeIndex];
        r.irisPupilBoundaryShape    = fields[irisPupilBoundaryShapeIndex];
        r.margin                    = fields[marginIndex];
        r.sharpness                 = fields[sharpnessIndex];
        r.signalToNoiseRatio        = fields[signalToNoiseRatioIndex];
        r.interlace                 = fields[interlaceIndex];
        return r;
    }

    /**
     * Builds a new array on every call, so changing the result does not affect this object;
     * interlace goes in the last slot, index 12.
     */
    public int[] toArray() {
        int[] fields = new int[fieldCount];
        fields[qualityIndex]                = quality;
        fields[grayLevelSpreadIndex]        = grayLevelSpread;
        fields[irisSizeIndex]               = irisSize;
        fields[pupilIrisRatioIndex]         = pupilIrisRatio;
        fields[usableIrisAreaIndex]         = usableIrisArea;
        fields[irisScleraContrastIndex]     = irisScleraContrast;
        fields[irisPupilContrastIndex]      = irisPupilContrast;
        fields[irisScleraBoundaryShapeIndex] = irisScleraBoundaryShape;
        fields[irisPupilBoundaryShapeIndex] = irisPupilBoundaryShape;
        fields[marginIndex]                 = margin;
        fields[sharpnessIndex]              = sharpness;
        fields[signalToNoiseRatioIndex]     = signalToNoiseRatio;
        fields[interlaceIndex]              = interlace;
        return fields;
    }
}
