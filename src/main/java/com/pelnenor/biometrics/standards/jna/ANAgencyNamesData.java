/*
 * Moves a pair of agency names between Java and a native block of two string handles, destination
 * first and originating second. doSetObject wraps both strings and has the native create function
 * fill this block. doGetObject reads the handles back at offset 0 and at one pointer size.
 * doDisposeContent releases the block through the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAgencyNames;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANAgencyNamesData extends NStructure<ANAgencyNames> {
    static {
        Native.register(ANAgencyNamesData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANAgencyNamesCreateN(HNString destinationAgency, HNString originatingAgency, ANAgencyNamesData pAgencyNames);
    private static native int ANAgencyNamesDispose(Pointer agencyNames);

    public static void dispose(Pointer agencyNames) {
        NResult.check(ANAgencyNamesDispose(agencyNames));
    }

    public ANAgencyNamesData() {
        super(Native.POINTER_SIZE * 2);
    }

    @Override
    protected void doDisposeContent() {
        ANAgencyNamesData.dispose(this);
    }

    @Override
    protected ANAgencyNames doGetObject() {
        return new ANAgencyNames(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
    }

    @Override
    protected void doSetObject(ANAgencyNames object) {
        try (NStringWrapper destinationAgency = new NStringWrapper(object.destinationAgency);
             NStringWrapper originatingAgency = new NStringWrapper(object.originatingAgency)) {
            // Passing this structure as the last argument lets the native function write both
            // handle slots in place. The two wrappers close when the call returns.
            NResult.check(ANAgencyNamesCreateN(destinationAgency.getHandle(), originatingAgency.getHandle(), this));
        }
    }
}
