package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPositionDescriptorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Provide a fast means of specifying the major case finger view for a segmented finger image record. This value is used
 * in conjunction with the FGP to indicate both the major case value and the finger position value. There can be only one
 * for each major case finger view. If present, it signals the segmented fingerprint matcher that the associated finger
 * data record is a segmented record for that finger instead of a single finger record.
 */
public final class ANFPositionDescriptor {

	/**
	 * Plain fields copied to and from the native ANFPositionDescriptorData structure. No check
	 * enforces one descriptor per major case view.
	 */
	public BDIFFPPosition position;
	public ANFMajorCase portion;

	static {
		Native.register(ANFPositionDescriptor.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class as the Java side of the native structure type.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return ANFPositionDescriptorTypeOf(result);
			}
		}, ANFPositionDescriptor.class, ANFPositionDescriptorData.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANFPositionDescriptorTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Cleared so the finally block releases the handle only when fromHandle throws.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Unknown position with major case NA.
	 */
	public ANFPositionDescriptor() {
		this(BDIFFPPosition.UNKNOWN, ANFMajorCase.NA);
	}

	public ANFPositionDescriptor(BDIFFPPosition position, ANFMajorCase portion) {
		this.position = position;
		this.portion = portion;
	}

	private static native int ANFPositionDescriptorTypeOf(HNObjectByReference phValue);

}
