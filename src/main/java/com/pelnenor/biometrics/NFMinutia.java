package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaData;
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
import com.sun.jna.NativeLibrary;

/**
 * Represents a minutia.
 * <p>
 * A minutia is a distinguishing characteristic of the fingerprint. A minutia stores information
 * about its location, orientation direction, type and quality.
 * </p>
 */
public final class NFMinutia {

   static {
      NativeLibrary library = NBiometrics.NATIVE_LIBRARY;
      Native.register(NFMinutia.class, library);
      NTypeMap.addStructure(new NCore.NativeTypeOf() {
         @Override
         public int typeOf(HNObjectByReference ptr) {
            return nativeTypeOfRef(ptr);
         }
      }, NFMinutia.class, NFMinutiaData.class);
      Native.register(NFMinutia.class, library);
   }

   /**
    * Minutia ridge quality.
    */
   public byte quality;
   public short g;
   /**
    * Minutia ridge curvature.
    */
   public short curvature;
   /**
    * Minutia type.
    */
   public NFMinutiaType type;
   /**
    * X coordinate.
    */
   public short x;
   /**
    * Y coordinate.
    */
   public short y;
   /**
    * Angle determines minutia direction.
    */
   public byte angle;

   /**
    * Only negative results are rejected. The cast keeps the low 8 bits, so 200 is stored as -56,
    * and 256 or more wraps.
    */
   private static byte checkAngle(int angle) {
      if (angle < 0) {
         throw new IllegalArgumentException("Invalid angle");
      }
      return (byte)angle;
   }

   static int nativeTypeOfRef(HNObjectByReference ptr) {
      return NFMinutiaTypeOf(ptr);
   }

   public static NType nativeTypeOf() {
      HNObjectByReference ptr = new HNObjectByReference();
      NResult.check(NFMinutiaTypeOf(ptr));
      HNObject value = ptr.getValue();
      try {
         NType type = NObject.fromHandle(value, true, true, NType.class);
         // ownership passed to the returned object; only release on failure
         value = null;
         return type;
      } finally {
         NObject.unref(value); 
      }
   }

   public NFMinutia() {
      // Defaults to (0, 0), UNKNOWN type and a raw angle of 0, with the rest taken from the
      // four-argument constructor.
      this((short)0, (short)0, NFMinutiaType.UNKNOWN, (byte)0);
   }

   public NFMinutia(short x, short y, NFMinutiaType type, byte angle, byte quality, short curvature, short g) {
      this.x = x;
      this.y = y;
      this.type = type;
      this.angle = angle;
      this.quality = quality;
      this.curvature = curvature;
      this.g = g;
   }

   public NFMinutia(short x, short y, NFMinutiaType type, byte angle) {
      // Quality defaults to 0, and curvature and g default to 255.
      this(x, y, type, angle, (byte)0, (short)255, (short)255);
   }

   public NFMinutia(short x, short y, NFMinutiaType type, double angle) {
      // The radian angle is converted to the byte scale first. A negative conversion throws
      // IllegalArgumentException before any field is set.
      this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), (byte)0, (short)255, (short)255);
   }

   public NFMinutia(short x, short y, NFMinutiaType type, double angle, byte quality, short curvature, short g) {
      this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), quality, curvature, g);
   }

   /**
    * Angle determines minutia direction. Value is given in radians.
    */
   public double getAngle() {
      // Precision is limited to the byte scale, so a radian value set earlier may not read back
      // exactly.
      return NBiometricTypes.angleToRadians(angle);
   }

   /**
    * Get angle property value in degrees.
    */
   public float getAngleDeg() {
      return NBiometricTypes.angleToDegrees(angle);
   }

   /**
    * Angle determines minutia direction. Value is given in radians.
    */
   public void setAngle(double value) {
      // If the check throws, the stored angle is left unchanged.
      angle = checkAngle(NBiometricTypes.angleFromRadians(value));
   }

   /**
    * Set angle property value in degrees.
    */
   public void setAngleDeg(float value) {
      // The degree value is converted to the byte scale and checked like setAngle. A negative
      // result leaves the angle unchanged.
      angle = checkAngle(NBiometricTypes.angleFromDegrees(value));
   }

   /**
    * Returns a string representation of an object.
    * <p>
    * This method essentially calls {@link #toString(String)} method passing <code>null</code> argument.
    * </p>
    * 
    * @return A string representation of the object.
    * @see #toString(String)
    */
   @Override
   public String toString() {
      return toString(null);
   }

   /**
    * Returns a specific formatted string representation of the minutia structure.
    * 
    * @param format The format of the string.
    * @return A string representation of the minutia structure.
    */
   public final String toString(String format) {
      // Both resources close when the block exits, in reverse order, even if the native call
      // throws.
      try (NStringWrapper _format = new NStringWrapper(format); NFMinutiaData __self = new NFMinutiaData();) {
         __self.setObject(this);
         HNStringByReference ptr = new HNStringByReference();
         // Throws on a failing result code before ptr is read.
         NResult.check(NFMinutiaToStringN(__self, _format.getHandle(), ptr));
         HNString value = ptr.getValue();
         try {
            return NTypes.toString(value);
         } finally {
            NTypes.free(value);
         }
      }
   }

   private static native int NFMinutiaToStringN(NFMinutiaData __self, HNString format, HNStringByReference rValue);

   private static native int NFMinutiaTypeOf(HNObjectByReference rType);

}
