package com.pelnenor.jna;

import com.sun.jna.Callback;

/**
 * A native function pointer implemented in Java. Each implementation declares one invoke method.
 */
public interface NCallback extends Callback {
}
