package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDoubleCoreData;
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
 * Represents a double core.
 * <p>
 * A double core is a pair of cores on a fingerprint.
 * </p>
 *
 */
public final class NFDoubleCore {
   static {
       // Registration comes before the structure mapping because the mapped typeOf callback calls
       // the native NFDoubleCoreTypeOf.
       NativeLibrary library = NBiometrics.NATIVE_LIBRARY;
       Native.register(NFDoubleCore.class, library);
       // Ties this Java class to NFDoubleCoreData, the form used to pass a core to native calls.
       NTypeMap.addStructure(new NCore.NativeTypeOf() {

           @Override
           public int typeOf(HNObjectByReference ptr) {
               return nativeTypeOfRef(ptr);
           }

       }, NFDoubleCore.class, NFDoubleCoreData.class);
       Native.register(NFDoubleCore.class, library);
   }

   /**
    * X coordinate.
    */
   public short x;
   /**
    * Y coordinate.
    */
   public short y;

   public NFDoubleCore() {
      // The default core sits at (0, 0).
      this((short)0, (short)0);
   }

   static int nativeTypeOfRef(HNObjectByReference ptr) {
      return NFDoubleCoreTypeOf(ptr);
   }

   /**
    * Each call queries the native library, and the returned NType holds the handle.
    */
   public static NType nativeTypeOf() {
      HNObjectByReference ptr = new HNObjectByReference();
      NResult.check(NFDoubleCoreTypeOf(ptr));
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

   /**
    * Returns a string representation of an object.
    * <p>
    * This method essentially calls {@link #toString(String)} method passing {@code null} argument.
    * </p>
    * @return A string representation of the object.
    * @see #toString(String)
    */
   @Override
   public String toString() {
      return toString(null);
   }

   public NFDoubleCore(short x, short y) {
       this.x = x;
       this.y = y;
   }

   /**
    * Returns a specific formatted string representation of the double core structure.
    * @param format The format of the string.
    * @return A string representation of the double core structure.
    */
   public final String toString(String format) {
      // A null format is passed through here; toString() relies on this.
      try (NStringWrapper _format = new NStringWrapper(format)) {
         try (NFDoubleCoreData __self = new NFDoubleCoreData()) {
            // Fills the native data from this core's current x and y for this call only.
            __self.setObject(this);
            HNStringByReference ptr = new HNStringByReference();
            // Throws on a failing result code before ptr is read.
            NResult.check(NFDoubleCoreToStringN(__self, _format.getHandle(), ptr));
            HNString value = ptr.getValue();
            try {
               return NTypes.toString(value);
            } finally {
               // The native string is freed even if converting it throws.
               NTypes.free(value);
            }
         }
      }
   }

   private static native int NFDoubleCoreToStringN(NFDoubleCoreData __self, HNString format, HNStringByReference rValue);

   private static native int NFDoubleCoreTypeOf(HNObjectByReference rType);

}
