package com.pelnenor.biometrics;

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
 * Biometric operations, usable as flags.
 *
 */
public enum NBiometricOperation implements NEnum {
	/**
	 * Capture operation.
	 */
	CAPTURE(0x1),
	/**
	 * Detect operation.
	 */
	DETECT(0x2),
	/**
	 * Detect segments operation.
	 */
	DETECT_SEGMENTS(0x4),
	/**
	 * Segment operation.
	 */
	SEGMENT(0x8),
	/**
	 * Quality assessment operation.
	 */
	ASSESS_QUALITY(0x10),
	/**
	 * Create template operation.
	 */
	CREATE_TEMPLATE(0x20),
	/**
	 * Enroll operation.
	 */
	ENROLL(0x40),
	/**
	 * Enroll and run duplicate check.
	 */
	ENROLL_WITH_DUPLICATE_CHECK(0x80),
	/**
	 * Update operation.
	 */
	UPDATE(0x100),
	/**
	 * Offline verify operation.
	 */
	VERIFY_OFFLINE(0x200),
	/**
	 * Verify operation.
	 */
	VERIFY(0x400),
	/**
	 * Identify operation.
	 */
	IDENTIFY(0x800),
	/**
	 * Get operation.
	 */
	GET(0x1000),
	/**
	 * Delete operation.
	 */
	DELETE(0x2000),
	/**
	 * List operation.
	 */
	LIST(0x4000),
	/**
	 * Clear operation.
	 */
	CLEAR(0x8000),
	/**
	 * Get count operation.
	 */
	GET_COUNT(0x10000),
	/**
	 * List IDs operation.
	 */
	LIST_IDS(0x20000),
	/**
	 * List Galleries operation.
	 */
	LIST_GALLERIES(0x40000),
	/**
	 * Check for update operation.
	 */
	CHECK_FOR_UPDATE(0x80000);

	/**
	 * Maps each flag value to its constant. Both get and getSet resolve values through this map.
	 */
	private static final Map<Integer, NBiometricOperation> lookup = NTypes.getEnumMap(NBiometricOperation.class);

	private int value;
	private NBiometricOperation(int value) {
		this.value = value;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
	static {
		// Binds the native methods of this class before the enum is tied to its native type, so
		// the typeOf callback can reach NBiometricOperationsTypeOf.
		Native.register(NBiometricOperation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NBiometricOperationsTypeOf(type);
			}
		}, NBiometricOperation.class);
	}

	/**
	 * Returns the {@link NBiometricOperation} for value.
	 * @param o value.
	 * @return the {@link NBiometricOperation} for value.
	 */
	public static NBiometricOperation get(int o) {
		return NTypes.getEnum(o, lookup);
	}

	/**
	 * Returns enum set of {@link NBiometricOperation} for value.
	 * @param o value.
	 * @return enum set of {@link NBiometricOperation} for value.
	 */
	public static EnumSet<NBiometricOperation> getSet(int o) {
		// All 32 bits set (-1 as an int) means every operation and skips the lookup. Each constant
		// is one distinct bit, so a value such as 0x41 yields CAPTURE and ENROLL.
		if (o == 0xFFFFFFFF) return EnumSet.allOf(NBiometricOperation.class);
		return NTypes.getEnumSet(o, lookup, NBiometricOperation.class);
	}
	
	/**
	 * Returns type of native NBiometricOperation.
	 * @return type of native NBiometricOperation.
	 */
	public static NType nativeTypeOf() {
		// The handle comes back with a reference that must be released unless a wrapper takes it
		// over.
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricOperationsTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type owns the handle now
			hType = null;
			return type;
		} finally {
			// Releases the handle only if wrapping failed, because success clears hType first.
			NObject.unref(hType);
		}
	}

	private static native int NBiometricOperationsTypeOf(HNObjectByReference phType);
}
