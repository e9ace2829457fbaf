/*
 * Moves an annotation between Java and a native block holding an 8-byte GMT value and three string
 * handles: algorithm name, owner and process description. doSetObject wraps the strings and has
 * the native create function fill this block. doGetObject reads the long at offset 0 and the
 * handles after it. doDisposeContent releases the block through the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAnnotation;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANAnnotationData extends NStructure<ANAnnotation> {
    static {
        Native.register(ANAnnotationData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANAnnotationCreateN(long gmt, HNString processingAlgorithmName, HNString algorithmOwner, HNString processDescription, ANAnnotationData pAnnotation);
    private static native int ANAnnotationDispose(Pointer annotation);

    public static void dispose(Pointer annotation) {
        NResult.check(ANAnnotationDispose(annotation));
    }

    /**
     * The size expression evaluates (POINTER_SIZE * 3) % 8 before the additions. A 64-bit JVM gets
     * 8+8+8+8+0 = 32 bytes and a 32-bit JVM gets 4+8+4+4+4 = 24. Each size covers the last handle,
     * which ends at 32 or at 20.
     */
    public ANAnnotationData() {
        // 8-byte timestamp, three string handles, padded to 8-byte alignment
        super(Native.POINTER_SIZE + 8 + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE * 3 % 8);
    }

    @Override
    protected void doDisposeContent() {
        ANAnnotationData.dispose(this);
    }

    @Override
    protected ANAnnotation doGetObject() {
        // The handles start at offset 8 rather than at one pointer size, because the leading value
        // is a fixed 8-byte long on every platform.
        return new ANAnnotation(NTypes.toDate(getLong(0), true),
                                NTypes.toString(new HNString(getPointer(8))),
                                NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 8))),
                                NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 8 + Native.POINTER_SIZE))));
    }

    @Override
    protected void doSetObject(ANAnnotation object) {
        try (NStringWrapper processingAlgorithmName = new NStringWrapper(object.processingAlgorithmName);
             NStringWrapper algorithmOwner = new NStringWrapper(object.algorithmOwner);
             NStringWrapper processDescription = new NStringWrapper(object.processDescription)) {
            NResult.check(ANAnnotationCreateN(object.gmt, processingAlgorithmName.getHandle(), algorithmOwner.getHandle(),
                                              processDescription.getHandle(), this));
        }
    }
}
