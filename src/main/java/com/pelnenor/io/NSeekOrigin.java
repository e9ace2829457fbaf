/*
 * Maps native seek-origin codes to Java constants: BEGIN is 0, CURRENT is 1 and END is 2, and
 * getValue returns that code. A static map built by NTypes.getEnumMap lets get(int) turn a code
 * back into a constant. The static block binds the native type query and registers the enum with
 * NTypeMap.
 */
package com.pelnenor.io;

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

public enum NSeekOrigin implements NEnum {

	BEGIN(0),

	CURRENT(1),

	END(2);

	// private fields
	private int value;
	/**
	 * Static fields initialize after the enum constants, so all three constants already exist when
	 * getEnumMap builds this map.
	 */
	private static final Map<Integer, NSeekOrigin> lookup = NTypes.getEnumMap(NSeekOrigin.class);

	private static native int NSeekOriginTypeOf(HNObjectByReference type);

	// static constructor
	static {
		Native.register(NSeekOrigin.class, NCore.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference valueRef) {
				return NSeekOriginTypeOf(valueRef);
			}
		}, NSeekOrigin.class);

	}

	// private constructors
	private NSeekOrigin(int value) {
		this.value = value;
	}

	// static methods
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSeekOriginTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			// The returned type handle is cleared after wrapping, so NObject.unref receives it
			// only if fromHandle throws.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	// methods
	public static NSeekOrigin get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// properties
	@Override
	public int getValue() {
		return value;
	}

}
