/*
 * Moves a charset entry between Java and a native block holding an int index and two string
 * handles, name then version. doSetObject wraps both strings and has the native create function
 * fill this block. doGetObject reads the index at offset 0 and the handles at one and two pointer
 * sizes. doDisposeContent releases the block through the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCharset;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANCharsetData extends NStructure<ANCharset> {
    static {
        Native.register(ANCharsetData.class, NBiometrics.NATIVE_LIBRARY);
    }

    private static native int ANCharsetCreateN(int index, HNString name, HNString version, ANCharsetData pCharset);
    private static native int ANCharsetDispose(Pointer charset);

    public static void dispose(Pointer charset) {
        NResult.check(ANCharsetDispose(charset));
    }

    public ANCharsetData() {
        super(Native.POINTER_SIZE * 3);
    }

    @Override
    protected void doDisposeContent() {
        ANCharsetData.dispose(this);
    }

    @Override
    protected ANCharset doGetObject() {
        // The index fills a pointer-sized slot, so on a 64-bit JVM the name handle is at offset 8
        // and the version handle at 16.
        return new ANCharset(getInt(0L), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))));
    }

    @Override
    protected void doSetObject(ANCharset object) {
        try (NStringWrapper name = new NStringWrapper(object.name);
             NStringWrapper version = new NStringWrapper(object.version)) {
            NResult.check(ANCharsetCreateN(object.index, name.getHandle(), version.getHandle(), this));
        }
    }
}
