/*
 * Lists the native type codes as enum constants, each carrying the integer the native library
 * uses, numbered 0 for NONE through 35 for ARRAY_COLLECTION. The static initializer binds the
 * native type query and queues the enum with NTypeMap. get maps an integer back to its constant
 * through a lookup map built once from all constants.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.Map;

public enum NTypeCode implements NEnum {

	NONE(0),
	OTHER(1),
	BYTE(2),
	SBYTE(3),
	UINT_16(4),
	INT_16(5),
	UINT_32(6),
	INT_32(7),
	UINT_64(8),
	INT_64(9),
	SINGLE(10),
	DOUBLE(11),
	BOOLEAN(12),
	SIZE_TYPE(13),
	SSIZE_TYPE(14),
	POINTER(15),
	RESULT(16),
	ACHAR(17),
	WCHAR(18),
	STRING(19),
	OBJECT(20),
	VALUE(21),
	ARRAY(22),
	TIME_SPAN(23),
	DATE_TIME(24),
	URATIONAL(25),
	RATIONAL(26),
	COMPLEX(27),
	GUID(28),
	BUFFER(29),
	CALLBACK(30),
	ASYNC_OPERATION(31),
	OBJECT_PART(32),
	COLLECTION(33),
	DICTIONARY(34),
	ARRAY_COLLECTION(35),
	;

	static {
		// The static block runs before the lookup field below is initialized, because Java runs
		// static initializers in textual order.
		Native.register(NTypeCode.class, NCore.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return NTypeCode.typeCodeTypeOf(nativeType);
			}
		}, NTypeCode.class);
	}

	/**
	 * Built from the enum's constants, keyed by the integer each one carries.
	 */
	private static final Map<Integer, NTypeCode> lookup = NTypes.getEnumMap(NTypeCode.class);

	static int typeCodeTypeOf(HNObjectByReference nativeType) {
		return NTypeCodeTypeOf(nativeType);
	}

	private int value;
	private NTypeCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NTypeCode get(int value) {
		// Resolves through the prebuilt map rather than scanning values().
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(NTypeCodeTypeOf(nativeType));
		HNObject handle = nativeType.getValue();
		try {
			// On success handle is set to null so the finally block does not release the reference
			// handed to the returned NType; on failure the handle is still released.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the returned type
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int NTypeCodeTypeOf(HNObjectByReference pValue);
}
