/*
 * Holds a signed rational number as public numerator and denominator ints and formats it through
 * the native library. The static initializer binds the native methods and queues two structure
 * registrations with NTypeMap, one for the signed and one for the unsigned native rational type,
 * both tied to this class and NRationalData. The nativeTypeOf methods turn each native type handle
 * into an owned NType. toString copies this value into a native structure, asks the library to
 * format it, and then frees every native resource it created.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.jna.NRationalData;
import com.sun.jna.Native;

public final class NRational {

	static {
		Native.register(NRational.class, NCore.NATIVE_LIBRARY);

		// Both registrations name the same Java class, so NTypeMap's reverse lookup keeps
		// whichever of the two it processes first.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return NRational.rationalTypeOf(nativeType);
			}
		}, NRational.class, NRationalData.class);

		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return NRational.unsignedRationalTypeOf(nativeType);
			}
		}, NRational.class, NRationalData.class);
	}

  public NRational() {
    // Sets numerator and denominator to 0.
    this(0, 0);
  }

	static int rationalTypeOf(HNObjectByReference nativeType) {
		return NRationalTypeOf(nativeType);
	}

	static int unsignedRationalTypeOf(HNObjectByReference nativeType) {
		return NURationalTypeOf(nativeType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(NRationalTypeOf(nativeType));
		// The handle is read only after the status code has gone through NResult.check.
		HNObject handle = nativeType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the returned type
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public static NType unsignedNativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(NURationalTypeOf(nativeType));
		HNObject handle = nativeType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the returned type
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public final String toString() {
		// Passes a null format to the formatting overload.
		return toString(null);
	}

  /**
   * Public and mutable; toString reads it afresh on each call.
   */
  public int numerator;

  public int denominator;

  // ===========================================================
  // native methods
  // ===========================================================

  private static native int NRationalToStringN(NRationalData rational, HNString format, HNStringByReference pValue);

  private static native int NRationalTypeOf(HNObjectByReference pValue);

  private static native int NURationalTypeOf(HNObjectByReference pValue);

  // ===========================================================
  // constructor
  // ===========================================================

  public NRational(int numerator, int denominator) {
    this.numerator = numerator;
    this.denominator = denominator;
  }

  // ===========================================================
  // public methods
  // ===========================================================

  public final String toString(String format) {
    // The try-with-resources block closes the format wrapper after the native string has been
    // converted and freed.
    try (NStringWrapper wFormat = new NStringWrapper(format)) {
      NRationalData rational = new NRationalData();
      try {
        // Copies this object's current field values into the native structure before it is passed
        // to the formatting call.
        rational.setObject(this);
        HNStringByReference pValue = new HNStringByReference();
        NResult.check(NRationalToStringN(rational, wFormat.getHandle(), pValue));
        HNString hValue = pValue.getValue();
        try {
          // The native string is converted to a Java String before the finally block frees it, so
          // the result does not depend on native memory.
          return NTypes.toString(hValue);
        } finally {
          NTypes.free(hValue);
        }
      } finally {
        rational.dispose();
      }
    }
  }
}
