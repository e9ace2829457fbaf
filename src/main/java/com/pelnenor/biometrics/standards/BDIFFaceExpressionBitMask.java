package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

import java.util.EnumSet;
import java.util.Map;

/**
 * Each constant is a single bit, so one int can hold several expressions. For example, 0x00000005
 * is SPECIFIED and SMILE together.
 */
public enum BDIFFaceExpressionBitMask implements NEnum {
	
	/** 
	 * A bit set to zero signifies “unspecified”, making all other bits meaningless.
	 */
	SPECIFIED(0x00000001),
	/** bit set to one signifies “neutral” */
	NEUTRAL(0x00000002),
	/** bit set to one signifies “smile” */
	SMILE(0x00000004),
	/** bit set to one signifies “raised eyebrows” */
	RAISED_BROWS(0x00000008),
	/** At least one eye is not looking at the camera */
	EYES_AWAY(0x00000010), 
	/** At least one eye appears to be partially closed */
	SQUINTING(0x00000020),
	/** Frowning, eyebrows contracted and moved toward one another */
	FROWNING(0x00000040),
	/** 
	 * Vendor defined proprietary facial expression
	 */
	VENDOR(0x00000080);
	
	private static final Map<Integer, BDIFFaceExpressionBitMask> lookup = 
			NTypes.getEnumMap(BDIFFaceExpressionBitMask.class);

	private int value;

	private BDIFFaceExpressionBitMask(int value) {
		this.value = value;
	}

	/**
	 * Meant for a single flag. A combined mask such as 0x00000006 equals no constant's value, so
	 * masks go through getSet.
	 */
	public static BDIFFaceExpressionBitMask get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For combined masks: 0x0000000B holds the bits of SPECIFIED, NEUTRAL and RAISED_BROWS (1 + 2
	 * + 8).
	 */
	public static EnumSet<BDIFFaceExpressionBitMask> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, BDIFFaceExpressionBitMask.class);
	}
	
    static {
		Native.register(BDIFFaceExpressionBitMask.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference ntype) {
                return queryNativeType(ntype);
            }
        }, BDIFFaceExpressionBitMask.class);
    }

	private static native int BdifFaceExpressionBitMaskTypeOf(HNObjectByReference ptr);

	static int queryNativeType(HNObjectByReference ptr) {
		return BdifFaceExpressionBitMaskTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(BDIFFaceExpressionBitMask.
				BdifFaceExpressionBitMaskTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passes to the returned object
			hValue = null;
			return type;
		} finally {
			// Releases the handle only when fromHandle failed, because hValue is nulled once
			// ownership has passed.
			NObject.unref(hValue);
		}
	}

    /**
     * Returns the bit itself, not its position: SMILE gives 4, not 2.
     */
    @Override
	public int getValue() {
        return value;
    }
}
