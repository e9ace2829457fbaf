package com.microsoft.clarity.k2;

/** A pair of values (androidx.core.util.Pair under the name its callers use, fields a and b). */
public class d<F, S> {
    public final F a;
    public final S b;

    public d(F a, S b) {
        this.a = a;
        this.b = b;
    }
}
