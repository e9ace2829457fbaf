package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDeltaData;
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
 * Represents location and orientation of delta point.
 *
 */
public final class NFDelta {

	static {
		// Binds the native methods and pairs NFDelta with NFDeltaData. NFDeltaData is the
		// structure class used to pass a delta point to native calls such as NFDeltaToStringN.
		Native.register(NFDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference hType) {
						return typeOfReference(hType);
					}
				}, NFDelta.class, NFDeltaData.class);
		Native.register(NFDelta.class, NBiometrics.NATIVE_LIBRARY);
	}


	/**
	 * X-coordinate of delta point.
	 */
	public short x;

	/**
	 * Y-coordinate of delta point
	 */
	public short y;

	/**
	 * Orientation of 1st ridge
	 *
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public int angle1;

	/**
	 * Orientation of 2nd ridge
	 *
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public int angle2;

	/**
	 * Orientation of 3rd ridge
	 *
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public int angle3;

	/**
	 * Returns orientation of first delta ridge in degrees.
	 *
	 * @return Orientation of first delta ridge in degrees.
	 */
	public float getAngle1Deg() {
		// angle1, angle2 and angle3 hold raw units. Each degree and radian accessor converts only
		// its own field through NBiometricTypes.
		return NBiometricTypes.angleToDegrees(angle1);
	}

	/**
	 * Returns orientation of second delta ridge in degrees.
	 *
	 * @return Orientation of second delta ridge in degrees.
	 */
	public float getAngle2Deg() {
		return NBiometricTypes.angleToDegrees(angle2);
	}

	/**
	 * Returns orientation of third delta ridge in degrees.
	 *
	 * @return Orientation of third delta ridge in degrees.
	 */
	public float getAngle3Deg() {
		return NBiometricTypes.angleToDegrees(angle3);
	}

	/**
	 * Sets orientation of the first delta ridge in degrees.
	 *
	 * @param value Orientation of first delta ridge in degrees.
	 */
	public void setAngle1Deg(float value) {
		// Setting one ridge angle leaves the other two unchanged.
		angle1 = NBiometricTypes.angleFromDegrees(value);
	}

	/**
	 * Sets orientation of the second delta ridge in degrees.
	 *
	 * @param value Orientation of the second delta ridge in degrees.
	 */
	public void setAngle2Deg(float value) {
		angle2 = NBiometricTypes.angleFromDegrees(value);
	}

	/**
	 * Sets orientation of the third delta ridge in degrees.
	 *
	 * @param value Orientation of the third delta ridge in degrees.
	 */
	public void setAngle3Deg(float value) {
		angle3 = NBiometricTypes.angleFromDegrees(value);
	}

	/**
	 * Returns orientation of first delta ridge in radians.
	 *
	 * @return Orientation of first delta ridge in radians.
	 */
	public double getAngle1() {
		return NBiometricTypes.angleToRadians(angle1);
	}

	/**
	 * Returns orientation of second delta ridge in radians.
	 *
	 * @return Orientation of second delta ridge in radians.
	 */
	public double getAngle2() {
		return NBiometricTypes.angleToRadians(angle2);
	}

	/**
	 * Returns orientation of third delta ridge in radians.
	 *
	 * @return Orientation of third delta ridge in radians.
	 */
	public double getAngle3() {
		return NBiometricTypes.angleToRadians(angle3);
	}

	/**
	 * Sets orientation of the first delta ridge in radians.
	 *
	 * @param value Orientation of first delta ridge in radians.
	 */
	public void setAngle1(double value) {
		angle1 = NBiometricTypes.angleFromRadians(value);
	}

	/**
	 * Sets orientation of the second delta ridge in radians.
	 *
	 * @param value Orientation of the second delta ridge in radians.
	 */
	public void setAngle2(double value) {
		angle2 = NBiometricTypes.angleFromRadians(value);
	}

	/**
	 * Sets orientation of the third delta ridge in radians.
	 *
	 * @param value Orientation of the third delta ridge in radians.
	 */
	public void setAngle3(double value) {
		angle3 = NBiometricTypes.angleFromRadians(value);
	}

	private static native int NFDeltaToStringN(NFDeltaData hString, HNString pStr, HNStringByReference s);

	private static native int NFDeltaTypeOf(HNObjectByReference pType);
	/**
	 * Creates instance of this structure
	 */
	public NFDelta() {
		// The defaults are the point (0,0) with all three raw ridge angles set to -1.
		this((short) 0, (short) 0);
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of delta point
	 * @param y Y-coordinate of delta point
	 */
	public NFDelta(short x, short y) {
		// Each -1 is stored unchanged as a raw angle, without going through angleFromRadians.
		this(x, y, -1, -1, -1);
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of delta point
	 * @param y Y-coordinate of delta point
	 * @param angle1 Orientation of 1st ridge in radians
	 * @param angle2 Orientation of 2nd ridge in radians
	 * @param angle3 Orientation of 3rd ridge in radians
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public NFDelta(short x, short y, double angle1, double angle2, double angle3) {
		// Each radian value is converted separately. Passing int arguments selects the raw-unit
		// constructor below instead, and none of them are converted.
		this(x, y, NBiometricTypes.angleFromRadians(angle1), NBiometricTypes.angleFromRadians(angle2), NBiometricTypes.angleFromRadians(angle3));
	}

	/**
	 * Creates instance of this structure
	 *
	 * @param x X-coordinate of delta point
	 * @param y Y-coordinate of delta point
	 * @param angle1 Orientation of 1st ridge
	 * @param angle2 Orientation of 2nd ridge
	 * @param angle3 Orientation of 3rd ridge
	 * @see NBiometricTypes#angleToDegrees
	 * @see NBiometricTypes#angleFromDegrees
	 * @see NBiometricTypes#angleToRadians
	 * @see NBiometricTypes#angleFromRadians
	 */
	public NFDelta(short x, short y, int angle1, int angle2, int angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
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
		// Resources are released in reverse order, even if NFDeltaToStringN fails: first the
		// native string after conversion, then the struct buffer, then the format wrapper.
		try (NStringWrapper cFormat = new NStringWrapper(format)) {
			NFDeltaData nStruct = new NFDeltaData();
			try {
				nStruct.setObject(this);
				HNStringByReference reference = new HNStringByReference();
				NResult.check(NFDeltaToStringN(nStruct, cFormat.getHandle(), reference));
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
	 * Obtains native type of NFDelta
	 * @see NType
	 * @return NType of NFDelta
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFDeltaTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			// If fromHandle throws, the finally block releases the reference. On success handle is
			// set to null, so the returned NType keeps it.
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
		return NFDeltaTypeOf(phType);
	}

}
