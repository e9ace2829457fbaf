package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;
import java.util.Map;

/**
 * Enumerations that defines all the possible 90-degree rotation and/or flip combinations.
 */
public enum NImageRotateFlipType implements NEnum {

	/** No rotation or flip occurs. */
	ROTATE_NONE_FLIP_NONE(0),
	/** Rotate 90 degrees. */
	ROTATE_90_FLIP_NONE(1),
	/** Rotate 180 degrees. */
	ROTATE_180_FLIP_NONE(2),
	/** Rotate 270 degrees. */
	ROTATE_270_FLIP_NONE(3),
	/** No rotation. Flip X. */
	ROTATE_NONE_FLIP_X(4),
	/** Rotate 90 degrees. Then flip X. */
	ROTATE_90_FLIP_X(5),
	/** Rotate 180 degrees. Then flip X. */
	ROTATE_180_FLIP_X(6),
	/** Rotate 270 degrees. Then flip X. */
	ROTATE_270_FLIP_X(7),
	/** No rotation. Flip Y. */
	ROTATE_NONE_FLIP_Y(8),
	/** Rotate 90 degrees. Then flip Y. */
	ROTATE_90_FLIP_Y(9),
	/** Rotate 180 degrees. Then flip Y. */
	ROTATE_180_FLIP_Y(10),
	/** Rotate 270 degrees. Then flip Y. */
	ROTATE_270_FLIP_Y(11),
	/** No rotation. Flip both X and Y. */
	ROTATE_NONE_FLIP_XY(12),
	/** Rotate 90 degrees. Then flip both X and Y. */
	ROTATE_90_FLIP_XY(13),
	/** Rotate 180 degrees. Then flip both X and Y. */
	ROTATE_180_FLIP_XY(14),
	/** Rotate 270 degrees. Then flip both X and Y. */
	ROTATE_270_FLIP_XY(15),
	/** Unspecified rotation and flip */
	UNSPECIFIED(-1);

	static {
		// Binds the private native methods below to the NMedia library. create, the getters,
		// isValid and the minimize methods all depend on it.
		Native.register(NImageRotateFlipType.class, NMedia.NATIVE_LIBRARY);

		// Registers this enum with the type map so native values of this type map back to it.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pValue) {
				return NImageRotateFlipType.typeOf(pValue);
			}
		}, NImageRotateFlipType.class);
	}

	private int value;
	/**
	 * Maps each code to its constant, UNSPECIFIED (-1) included. Every native result goes through
	 * get and this map. The listed codes add a rotation index 0..3 to a flip part of 4 (X), 8 (Y)
	 * or 12 (XY). For example, ROTATE_270_FLIP_Y = 3 + 8 = 11.
	 */
	private static final Map<Integer, NImageRotateFlipType> lookup = NTypes.getEnumMap(NImageRotateFlipType.class);

	private NImageRotateFlipType(int value) {
		this.value = value;
	}

	private native static int NImageRotateFlipTypeCreate(int rotate, int flip, IntByReference pValue);

	/**
	 * Creates a combination of a {@link NImageRotateType rotate types} and {@link NImageFlipType flip types} enumerations.
	 * @param rotate rotate type.
	 * @param flip flip type.
	 * @return The combination of {@link NImageRotateType rotate types} and {@link NImageFlipType flip types}.
	 */
	public static NImageRotateFlipType create(NImageRotateType rotate, EnumSet<NImageFlipType> flip) {
		// Both arguments are checked before any native work. A null set is rejected, but an empty
		// flip set is accepted.
		if (rotate == null) {
			throw new NullPointerException("rotate");
		} else if (flip == null) {
			throw new NullPointerException("flip");
		}
		IntByReference pValue = new IntByReference();
		// The flip set is packed into one int by NTypes.getValue. The native code combines it with
		// the rotation, and the resulting code is resolved back to a constant.
		NResult.check(NImageRotateFlipTypeCreate(rotate.getValue(), NTypes.getValue(flip), pValue));
		return get(pValue.getValue());
	}

	/**
	 * Returns {@link NImageRotateFlipType} value corresponding to specified code.
	 * @param code value of {@link NImageRotateFlipType} to get.
	 * @return {@link NImageRotateFlipType} value corresponding to specified code.
	 */
	public static NImageRotateFlipType get(int code) {
		return NTypes.getEnum(code, lookup);
	}

	private native static int NImageRotateFlipTypeTypeOf(HNObjectByReference pValue);

	static int typeOf(HNObjectByReference pValue) {
		return NImageRotateFlipTypeTypeOf(pValue);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageRotateFlipTypeTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageRotateFlipTypeGetFlipType(int flipType);

	public EnumSet<NImageFlipType> getFlipType() {
		// Native code extracts the flip part of this constant's code, which is then expanded into
		// a set.
		return NImageFlipType.getSet(NImageRotateFlipTypeGetFlipType(value));
	}

	private native static int NImageRotateFlipTypeGetRotateType(int flipType);

	public NImageRotateType getRotateType() {
		return NImageRotateType.get(NImageRotateFlipTypeGetRotateType(value));
	}

	/** {@inheritDoc} */
	@Override
	public int getValue() {
		return value;
	}

	private native static boolean NImageRotateFlipTypeIsValid(int flipType);

	public boolean isValid() {
		// Validity is decided by the native library from the raw code alone.
		return NImageRotateFlipTypeIsValid(value);
	}

	private native static int NImageRotateFlipTypeMinimizeFlip(int flipType);

	/**
	 * Minimizes the flip operations of the <c>NImageRotateFlipType</c> value.
	 * @return Resulting value of the <c>NImageRotateFlipType</c>.
	 */
	public NImageRotateFlipType minimizeFlip() {
		// The native result is a code, turned back into a constant through the lookup map.
		return get(NImageRotateFlipTypeMinimizeFlip(value));
	}

	private native static int NImageRotateFlipTypeMinimizeRotation(int flipType);

	/**
	 * Minimizes the rotation operations of the <c>NImageRotateFlipType</c> value.
	 * @return Resulting value of the <c>NImageRotateFlipType</c>.
	 */
	public NImageRotateFlipType minimizeRotation() {
		// Like minimizeFlip, the native result goes back through get.
		return get(NImageRotateFlipTypeMinimizeRotation(value));
	}

}
