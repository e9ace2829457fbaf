/*
 * Maps native camera status codes 0 to 8 onto enum constants and exposes the native type that
 * describes them. When the class loads, the static block first binds the native methods. It then
 * registers the enum with NTypeMap, using a callback that asks the native library for the type.
 * get turns an int back into a constant through lookup.
 */
package com.pelnenor.devices;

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

public enum NCameraStatus implements NEnum {

	NONE(0),
	OK(1),
	AUTO_FOCUS_FAILURE(2),
	LENS_CLOSED(3),
	MIRROR_UP(4),
	SENSOR_CLEANING(5),
	SILENT_OPERATION(6),
	STROBO_CHARGE(7),
	NO_LENS(8);

	static {
		Native.register(NCameraStatus.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfReference(value);
			}
		}, NCameraStatus.class);
	}
	private static final Map<Integer, NCameraStatus> lookup = NTypes.getEnumMap(NCameraStatus.class);

	static int typeOfReference(HNObjectByReference value) {
		return NCameraStatusTypeOf(value);
	}

	public static NCameraStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference valuePtr = new HNObjectByReference();
		NResult.check(NCameraStatusTypeOf(valuePtr));
		HNObject value = valuePtr.getValue();
		HNObject hObject = value;
		// Clearing hObject after a successful wrap leaves the finally block with null, so unref
		// receives the handle only when fromHandle threw.
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// The returned object now owns the handle
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}

	private int value;

	NCameraStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NCameraStatusTypeOf(HNObjectByReference type);
}
