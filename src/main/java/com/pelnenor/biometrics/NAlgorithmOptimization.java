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

import java.util.Map;

/**
 * Enumeration of algorithm optimization types.
 * 
 * <p>
 * <b>Remarks:</b><br>
 * Defines which optimization will be used for the algorithm.
 * </p>
 */
public enum NAlgorithmOptimization implements NEnum {

	/**
	 * The default optimization, providing balance between speed and accuracy.
	 */
	DEFAULT(0x00),
	/**
	 * Speed optimization.
	 */
	SPEED(0x01),
	/**
	 * Accuracy optimization.
	 */
	ACCURACY(0x02),
	/**
	 * Embedded speed optimization.
	 */
	EMBEDDED_SPEED(0x03),
	/**
	 * Server accuracy optimization.
	 */
	SERVER_ACCURACY(0x04);

	private static final Map<Integer, NAlgorithmOptimization> lookup;

	static {
		// Static blocks run in textual order, so this map is ready before the second block
		// registers the enum.
		lookup = NTypes.getEnumMap(NAlgorithmOptimization.class);
	}

	static {
		// Binds the native method below to the library; nativeTypeCode and nativeTypeOf depend on
		// it.
		Native.register(NAlgorithmOptimization.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return nativeTypeCode(pType);
			}
		}, NAlgorithmOptimization.class);
	}

	static int nativeTypeCode(HNObjectByReference pType) {
		return NAlgorithmOptimizationTypeOf(pType);
	}

	private int value;

	private NAlgorithmOptimization(int value) {
		// The hex codes above are the native values; get(int) and getValue() convert between them
		// and the constants.
		this.value = value;
	}

	public static NAlgorithmOptimization get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NAlgorithmOptimizationTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			handle = null;
		} finally {
			// Null after success; releases the handle only if fromHandle threw.
			NObject.unref(handle);
		}
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NAlgorithmOptimizationTypeOf(HNObjectByReference pType);

}
