/*
 * Maps the integer status codes of a native licensing service to Java constants and ties the enum
 * to its type in the native library. The static initializer binds the native methods and registers
 * the enum with NTypeMap, using nativeTypeId as the type callback. get turns a code back into a
 * constant through a map built from all constants, and nativeTypeOf wraps the native type handle
 * as an NType.
 */
package com.pelnenor.licensing;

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

public enum NLicensingServiceStatus implements NEnum {

	NOT_INSTALLED(0),

	STOPPED(1),

	START_PENDING(2),

	STOP_PENDING(3),

	RUNNING(4),

	CONTINUE_PENDING(5),

	PAUSE_PENDING(6),

	PAUSED(7);

	/**
	 * Declared before the static block, so it is built when the class loads; it is keyed by each
	 * constant's code, so get(4) returns RUNNING.
	 */
	private static final Map<Integer, NLicensingServiceStatus> lookup = NTypes.getEnumMap(NLicensingServiceStatus.class);

	static {
		Native.register(NLicensingServiceStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return nativeTypeId(phObject);
			}
		}, NLicensingServiceStatus.class);
	}

	static int nativeTypeId(HNObjectByReference phObject) {
		return NLicensingServiceStatusTypeOf(phObject);
	}

	public static NLicensingServiceStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NLicensingServiceStatusTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType value;
		// If wrapping the type handle throws, the handle is released with NObject.unref before the
		// error is rethrown.
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	private int value;

	NLicensingServiceStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private static native int NLicensingServiceStatusTypeOf(HNObjectByReference phObject);

}
