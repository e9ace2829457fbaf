/*
 * Moves an application profile between Java and a native block of three string handles holding
 * organization, profile name and version, in that order. doSetObject wraps the three strings, has
 * the native create function fill this block and checks its status. doGetObject rebuilds the Java
 * value from the handles at offsets 0, one and two pointer sizes. doDisposeContent releases the
 * block through the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANApplicationProfile;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANApplicationProfileData extends NStructure<ANApplicationProfile> {
    static {
        Native.register(ANApplicationProfileData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANApplicationProfileCreateN(HNString organization, HNString profileName, HNString version, ANApplicationProfileData pApplicationProfile);
    private static native int ANApplicationProfileDispose(Pointer applicationProfile);

    public static void dispose(Pointer applicationProfile) {
        NResult.check(ANApplicationProfileDispose(applicationProfile));
    }

    public ANApplicationProfileData() {
        // Three pointer-sized handle slots take 24 bytes on a 64-bit JVM and 12 on a 32-bit one.
        super(Native.POINTER_SIZE * 3);
    }

    @Override
    protected void doDisposeContent() {
        ANApplicationProfileData.dispose(this);
    }

    @Override
    protected ANApplicationProfile doGetObject() {
        return new ANApplicationProfile(NTypes.toString(new HNString(getPointer(0))),
                                        NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
                                        NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))));
    }

    @Override
    protected void doSetObject(ANApplicationProfile object) {
        try (NStringWrapper organization = new NStringWrapper(object.organization);
             NStringWrapper profileName = new NStringWrapper(object.profileName);
             NStringWrapper version = new NStringWrapper(object.version)) {
            // Try-with-resources closes the wrappers after the native call returns, also when the
            // status check fails.
            NResult.check(ANApplicationProfileCreateN(organization.getHandle(), profileName.getHandle(), version.getHandle(), this));
        }
    }
}
