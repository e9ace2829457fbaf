/*
 * Bridges an acquisition-source value between Java objects and a native block holding an int type
 * code followed by three string handles. doSetObject wraps the three Java strings and has the
 * native create function fill this block, then checks its status. doGetObject rebuilds the Java
 * value from fixed offsets in the block. doDisposeContent hands the block to the native dispose
 * function. The static initializer binds both native methods to the biometrics library, and it
 * runs before any of them can be called.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAcquisitionSource;
import com.pelnenor.biometrics.standards.ANAcquisitionSourceType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANAcquisitionSourceData extends NStructure<ANAcquisitionSource> {
    static {
        Native.register(ANAcquisitionSourceData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANAcquisitionSourceCreateN(int sourceType, HNString analogtoDigital, HNString radioTransmissionFormat, HNString specialCharacteristics, ANAcquisitionSourceData pAcquisitionSource);
    private static native int ANAcquisitionSourceDispose(Pointer acquisitionSource);

    public static void dispose(Pointer acquisitionSource) {
        NResult.check(ANAcquisitionSourceDispose(acquisitionSource));
    }

    public ANAcquisitionSourceData() {
        // Each of the four fields takes one pointer-sized slot, the int type code included, so on
        // a 64-bit JVM the block is 32 bytes with the handles at 8, 16 and 24.
        super(Native.POINTER_SIZE * 4);
    }

    @Override
    protected void doDisposeContent() {
        ANAcquisitionSourceData.dispose(this);
    }

    @Override
    protected ANAcquisitionSource doGetObject() {
        return new ANAcquisitionSource(ANAcquisitionSourceType.get(getInt(0)),
                                       NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
                                       NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))),
                                       NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 3))));
    }

    @Override
    protected void doSetObject(ANAcquisitionSource object) {
        try (NStringWrapper analogtoDigital = new NStringWrapper(object.analogToDigital);
             NStringWrapper radioTransmissionFormat = new NStringWrapper(object.radioTransmissionFormat);
             NStringWrapper specialCharacteristics = new NStringWrapper(object.specialCharacteristics)) {
            // This structure is passed as the output argument, so the native function fills its
            // slots in place. The wrappers stay open for the call and are closed afterwards, even
            // when the status check fails.
            NResult.check(ANAcquisitionSourceCreateN(object.acquisitionSourceType.getValue(), analogtoDigital.getHandle(),
                                                     radioTransmissionFormat.getHandle(), specialCharacteristics.getHandle(), this));
        }
    }
}
