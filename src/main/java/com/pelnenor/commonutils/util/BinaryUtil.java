package com.pelnenor.commonutils.util;

import java.util.ArrayList;
import java.util.List;

/** Unpacks bit fields of {@link BinaryEnum} constants. */
public class BinaryUtil {

    /** The constants whose bit is set in the selection, in the order given; none for null. */
    public static <T extends BinaryEnum> List<T> getSelectionFromBinarySelection(Integer selection, T[] values) {
        List<T> selected = new ArrayList<>();
        if (selection == null) {
            return selected;
        }
        for (T value : values) {
            if ((selection & value.getBinary()) != 0) {
                selected.add(value);
            }
        }
        return selected;
    }
}
