package com.pelnenor.text;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Text encoding enum.
 */
public enum NEncoding implements NEnum {

    /**
     * Default encoding.
     */
    DEFAULT(0),
    /**
     * 8-bit dynamic width UTF encoding.
     */
    UTF_8(1),
    /**
     * ASCII encoding.
     */
    ASCII(2),
    /**
     * 7-bit dynamic width UTF encoding.
     */
    UTF_7(3),
    /**
     * 16-bit UTF encoding, big endian.
     */
    UTF_16_BE(4),
    /**
     * 16-bit UTF encoding, little endian.
     */
    UTF_16_LE(5),
    /**
     * 32-bit fixed width UTF encoding, big endian.
     */
    UTF_32_BE(6),
    /**
     * 32-bit fixed width UTF encoding, little endian.
     */
    UTF_32_LE(7);

    /**
     * This is the native code of the constant. The numbers 0 to 7 above must match the native
     * enumeration.
     */
    private int value;

    /**
     * Built once from the constants and used by get() to turn a native code back into a constant.
     */
    private static final Map<Integer, NEncoding> lookup = NTypes.getEnumMap(NEncoding.class);

    static {
        // Bound to the core native library, which is a different library from the one the sound
        // processing classes use.
        Native.register(NEncoding.class, NCore.NATIVE_LIBRARY);
        // Registers the native type lookup for this enum.
        NTypeMap.addEnum(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference type) {
                return typeOfNative(type);
            }
        }, NEncoding.class);
    }

    static int typeOfNative(HNObjectByReference type) {
        return NEncodingTypeOf(type);
    }

    /**
     * Gets type of native object.
     * @return Type of native object.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference pType = new HNObjectByReference();
        NResult.check(NEncodingTypeOf(pType));
        HNObject hType = pType.getValue();
        try {
            NType type = NObject.fromHandle(hType, true, true, NType.class);
            // ownership of the handle passes to the returned object
            hType = null;
            return type;
        } finally {
            // Runs only to release the handle when wrapping failed. On success, ownership has
            // already passed to the returned NType.
            NObject.unref(hType);
        }
    }

    /**
     * Value of this enum constant.
     * @return Value of this enum constant.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Gets enum constant with specified value.
     * @param value Value.
     * @return Enum for specified value.
     */
    public static NEncoding get(int value) {
        // Use this, not ordinal(), to convert native codes, because the codes are explicit values.
        return NTypes.getEnum(value, lookup);
    }

    private static native int NEncodingTypeOf(HNObjectByReference type);

    private NEncoding(int value) {
        this.value = value;
    }

}
