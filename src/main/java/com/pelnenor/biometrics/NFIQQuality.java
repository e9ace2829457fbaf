/*
 * Gives each NFIQ quality level a fixed number, from 1 for EXCELLENT to 5 for POOR, with 0 for
 * UNKNOWN. On class load it binds its native methods to the biometrics library and registers
 * itself with NTypeMap. The native side can then look up this enum's type. get turns a stored
 * number back into a constant through a prebuilt map, and isValid asks the native library about
 * the constant's number.
 */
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
 * Specifies NFIQ quality.
 */
public enum NFIQQuality implements NEnum {
   /**
    * POOR
    */
   POOR(5),
   /**
    * FAIR
    */
   FAIR(4),
   /**
    * GOOD
    */
   GOOD(3),
   /**
    * VERY_GOOD
    */
   VERY_GOOD(2),
   /**
    * EXCELLENT
    */
   EXCELLENT(1),
   /**
    * UNKNOWN
    */
   UNKNOWN(0);

   /**
    * Enum constants are created before this field, so the map can already see all six values when
    * it is built.
    */
   private static final Map<Integer, NFIQQuality> lookup = NTypes.getEnumMap(NFIQQuality.class);

   static {
      Native.register(NFIQQuality.class, NBiometrics.NATIVE_LIBRARY);
      // The callback lets NTypeMap get this enum's native type on demand through nativeTypeOfRef.
      NTypeMap.addEnum(new NCore.NativeTypeOf() {

         @Override
         public int typeOf(HNObjectByReference ptr) {
            return nativeTypeOfRef(ptr);
         }

      }, NFIQQuality.class);
   }

   static int nativeTypeOfRef(HNObjectByReference ptr) {
      return NfiqQualityTypeOf(ptr);
   }

   public static NFIQQuality get(int value) {
      return NTypes.getEnum(value, lookup);
   }

   public static NType nativeTypeOf() {
      HNObjectByReference ptr = new HNObjectByReference();
      NResult.check(NfiqQualityTypeOf(ptr));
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

   private int value;

   NFIQQuality(int value) {
      this.value = value;
   }

   @Override
   public int getValue() {
      return value;
   }

   /**
    * Checks if value is a valid NFIQ quality.
    * @return <code>true</code> if <code>value</code> is a valid NFIQ quality, <code>false</code> otherwise.
    */
   public boolean isValid() {
      // Passes the raw number rather than the constant, so the native library alone decides
      // validity.
      return NfiqQualityIsValid(value);
   }


   private static native boolean NfiqQualityIsValid(int fJFXQuality);

   private static native int NfiqQualityTypeOf(HNObjectByReference rType);

}
