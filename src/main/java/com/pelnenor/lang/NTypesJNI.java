package com.pelnenor.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands Java objects to native code as opaque pointer-sized values and back: a value names an
 * entry of a table that keeps its object alive until deleteGlobalRef.
 */
final class NTypesJNI {

	private static final Map<Long, Object> refs = new HashMap<>();
	private static long lastRef;

	private NTypesJNI() {
	}

	static synchronized long newGlobalRef(Object object) {
		// Even values, so that a reference never looks like a misaligned pointer.
		lastRef += 2;
		refs.put(lastRef, object);
		return lastRef;
	}

	static synchronized Object newLocalRef(long ref) {
		return refs.get(ref);
	}

	static synchronized void deleteGlobalRef(long ref) {
		refs.remove(ref);
	}

}
