/*
 * Lists the states a native asynchronous operation reports, each paired with the integer the
 * native side uses. Integers are resolved back to constants through a lookup map built once from
 * the enum. The static initializer binds the native type function and registers the enum with
 * NTypeMap.
 */
package com.pelnenor.util.concurrent;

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

public enum NAsyncStatus implements NEnum {

	NONE(0),
	STARTED(1),
	COMPLETED(2),
	CANCELED(3),
	FAULTED(4);

	/**
	 * Built from the enum constants. get uses it to turn a native status integer such as 4 into
	 * FAULTED.
	 */
	private static final Map<Integer, NAsyncStatus> lookup = NTypes.getEnumMap(NAsyncStatus.class);

	private int value;

	// ===========================================================
	// Static methods
	// ===========================================================

	static int typeOfReference(HNObjectByReference aasyncStatusTypeRef) {
		return NAsyncStatusTypeOf(aasyncStatusTypeRef);
	}

	public static NAsyncStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		int result = NAsyncStatusTypeOf(ref);
		NResult.check(result);
		HNObject hType = ref.getValue();
		NType type;
		try {
			// If wrapping fails, the type handle is released before the error is rethrown, so its
			// reference does not leak.
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hType);
			throw e;
		}
		return type;
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	private NAsyncStatus(int value) {
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static {
		Native.register(NAsyncStatus.class, NCore.NATIVE_LIBRARY);
		// Registers the enum so that native status values of this type can be mapped to these
		// constants.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NAsyncStatus.typeOfReference(typeRef);
			}
		}, NAsyncStatus.class);
	}

	private static native int NAsyncStatusTypeOf(HNObjectByReference typeRef);

}
