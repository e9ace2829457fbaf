/*
 * Maps integer status codes from the native engine to enum constants, for example NFFV.enroll
 * turns its native status through get. A lookup map built from the constants converts raw values.
 * The static block binds the native type-of function and registers the enum with the type map.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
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

public enum NFFVStatus implements NEnum {

	NONE(0),
	TEMPLATE_CREATED(1),
	NO_SCANNER(2),
	SCANNER_TIMEOUT(3),
	USER_CANCELLED(4),
	QUALITY_CHECK_FAILED(100);

	private int value;

	/**
	 * Built during class initialization, after the constants exist, by keying each constant on its
	 * value.
	 */
	private static final Map<Integer, NFFVStatus> lookup = NTypes.getEnumMap(NFFVStatus.class);

	static {
		// Binds NffvStatusTypeOf before the enum is registered, because the registered callback
		// calls it.
		Native.register(NFFVStatus.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference valueType) {
				return NFFVStatus.typeOf(valueType);
			}
		}, NFFVStatus.class);
	}

	private static native int NffvStatusTypeOf(HNObjectByReference valueType);

	static int typeOf(HNObjectByReference valueType) {
		return NFFVStatus.NffvStatusTypeOf(valueType);
	}

	public static NFFVStatus get(int value) {
		// Resolves a raw code through the lookup map; for example, 3 maps to SCANNER_TIMEOUT and
		// 100 maps to QUALITY_CHECK_FAILED.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Wraps the native type handle as an NType and releases the handle if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFFVStatus.NffvStatusTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return type;
	}

	private NFFVStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
