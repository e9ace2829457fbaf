package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Represents location and orientation of core point.
 *
 */
public final class NFCore {

	static {
		// Binds the native methods and pairs NFCore with NFCoreData. NFCoreData is the structure
		// class used to pass a core point to native calls such as NFCoreToStringN.
		Native.register(NFCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference hType) {
						return typeOfReference(hType);
					}
				}, NFCore.class, NFCoreData.class);
		Native.register(NFCore.class, NBiometrics.NATIVE_LIBRARY);
	}


	/**
	 * X-coordinate of core point.
	 */
	public short x;

	/**
	 * Y-coordinate of core point.
	 */
	public short y;

	/**
	 * Orientation of core point.
	 *
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public int angle;

	/**
	 * Returns orientation of core point in degrees.
	 *
	 * @return Orientation of core point in degrees.
	 */
	public float getAngleDeg() {
		// angle holds raw units, and every accessor converts through NBiometricTypes instead of
		// storing a second form.
		return NBiometricTypes.angleToDegrees(angle);
	}

	/**
	 * Sets orientation of the core point in degrees.
	 *
	 * @param value Orientation of core point in degrees.
	 */
	public void setAngleDeg(float value) {
		angle = NBiometricTypes.angleFromDegrees(value);
	}

	/**
	 * Returns orientation of core point in radians.
	 *
	 * @return Orientation of core point in radians.
	 */
	public double getAngle() {
		return NBiometricTypes.angleToRadians(angle);
	}

	/**
	 * Sets orientation of the core point in radians.
	 *
	 * @param value Orientation of core point in radians.
	 */
	public void setAngle(double value) {
		angle = NBiometricTypes.angleFromRadians(value);
	}

	private static native int NFCoreToStringN(NFCoreData hString, HNString pStr, HNStringByReference s);

	private static native int NFCoreTypeOf(HNObjectByReference pType);
	/**
	 * Creates instance of this structure
	 */
	public NFCore() {
		// The defaults are the point (0,0) with a raw angle of -1.
		this((short)0, (short)0);
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of core point
	 * @param y Y-coordinate of core point
	 */
	public NFCore(short x, short y) {
		// -1 is stored unchanged as the raw angle and does not pass through angleFromRadians.
		this(x, y, -1);
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of core point
	 * @param y Y-coordinate of core point
	 * @param angle Orientation of core point in radians
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public NFCore(short x, short y, double angle) {
		// Only a double argument selects this overload. An int angle picks the raw-unit
		// constructor instead, with no radian conversion.
		this(x, y, NBiometricTypes.angleFromRadians(angle));
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of core point
	 * @param y Y-coordinate of core point
	 * @param angle Orientation of core point
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public NFCore(short x, short y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	@Override
	public String toString() {
		// A null format is passed on as is to the native formatter.
		return toString(null);
	}

	/**
	 * Returns string representation of this structure using the specified format.
	 *
	 * @param format Format string
	 * @return String that represents this object
	 */
	public final String toString(String format) {
		// Resources are released in reverse order, even if NFCoreToStringN fails: first the native
		// string after conversion, then the struct buffer, then the format wrapper.
		try (NStringWrapper cFormat = new NStringWrapper(format)) {
			NFCoreData nStruct = new NFCoreData();
			try {
				nStruct.setObject(this);
				HNStringByReference reference = new HNStringByReference();
				NResult.check(NFCoreToStringN(nStruct, cFormat.getHandle(), reference));
				HNString cTypeName = reference.getValue();
				try {
					return NTypes.toString(cTypeName);
				} finally {
					NTypes.free(cTypeName);
				}
			} finally {
				nStruct.close();
			}
		}
	}

	/**
	 * Obtains native type of NFCore
	 * @see NType
	 * @return NType of NFCore
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFCoreTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			// If fromHandle throws, the finally block releases the reference. On success handle is
			// set to null, so the NType keeps it.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The type-map callback in the static initializer goes through this method.
	 */
	static int typeOfReference(HNObjectByReference phType) {
		return NFCoreTypeOf(phType);
	}

}
