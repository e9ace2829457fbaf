package com.pelnenor.images;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Enumerations that defines all the possible 90-degree rotation combinations.
 */
public enum NImageRotateType implements NEnum {

	/** No rotation occurs. */
	ROTATE_NONE(0),
	/** Rotate 90 degrees. */
	ROTATE_90(1),
	/** Rotate 180 degrees. */
	ROTATE_180(2),
	/** Rotate 270 degrees. */
	ROTATE_270(3);

	static {
		// Binds the native validity check below to the NMedia library.
		Native.register(NImageRotateType.class, NMedia.NATIVE_LIBRARY);
	}

	private int value;
	/**
	 * Maps codes 0..3 to constants; get resolves native codes through it.
	 */
	private static final Map<Integer, NImageRotateType> lookup = NTypes.getEnumMap(NImageRotateType.class);
	
	private NImageRotateType(int value) {
		this.value = value;
	}

	/**
	 * Returns {@link NImageRotateType} value corresponding to specified code.
	 * @param code value of {@link NImageRotateType} to get.
	 * @return {@link NImageRotateType} value corresponding to specified code.
	 */
	public static NImageRotateType get(int code) {
		return NTypes.getEnum(code, lookup);
	}

	/** {@inheritDoc} */
	@Override
	public int getValue() {
		return value;
	}

	private native static boolean NImageRotateFlipTypeRotateTypeIsValid(int rotateType);

	public boolean isValid() {
		// Validity comes from the native library, checked against this constant's code.
		return NImageRotateFlipTypeRotateTypeIsValid(value);
	}

}
