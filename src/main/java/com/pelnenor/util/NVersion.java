/*
 * A version number packed into one short, with the major part in the high byte and the minor part
 * in the low byte, each a signed byte. Equality, hashing and ordering use the packed value. Text
 * conversion and the runtime type lookup go through native functions registered in the static
 * block.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NShortType;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class NVersion implements NShortType, Comparable<NVersion> {

	static {
		// Binds the native methods declared below to the core library, then registers NVersion as
		// a short type whose runtime type comes from NVersionTypeOf.
		Native.register(NVersion.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addShortType(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return typeOfReference(typeHandle);
			}
		}, NVersion.class);
	}

	static int typeOfReference(HNObjectByReference typeHandle) {
		return NVersionTypeOf(typeHandle);
	}

	/**
	 * Asks the native side for the type handle and wraps it; if wrapping throws, the finally
	 * releases the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		NResult.check(NVersionTypeOf(typeHandle));
		HNObject handle = typeHandle.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned type now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private short value;

	public NVersion() {
		super();
		value = 0;
	}

	/**
	 * Each part must fit a signed byte. Minor is masked to 8 bits so a negative minor does not
	 * spill into the major byte; for example, major 1 and minor 2 give 0x0102 = 258.
	 */
	public NVersion(int major, int minor) {
		super();
		if (major < -128 || major > 127) {
			throw new IllegalArgumentException("major");
		}
		if (minor < -128 || minor > 127) {
			throw new IllegalArgumentException("minor");
		}
		value = (short) ((major << 8) | (minor & 0xFF));
	}

	public NVersion(short value) {
		super();
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NVersion) {
			NVersion version = (NVersion) obj;
			return value == version.value;
		}
		return false;
	}

	public int getMajor() {
		// An arithmetic shift followed by a byte cast restores the signed major; for example, 258
		// >> 8 = 1.
		return (byte)(value >> 8);
	}

	public int getMinor() {
		// The cast keeps only the low byte, as a signed value; for example, 258 gives 2.
		return (byte)value;
	}
	
	@Override
	public short getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + value;
		return result;
	}


	@Override
	public final String toString() {
		return toString(null);
	}

	@Override
	public int compareTo(NVersion o) {
		if (value < o.value) {
			return -1;
		} else if (value > o.value) {
			return 1;
		}
		return 0;
	}

	/**
	 * The format is wrapped for the native call and the wrapper is closed by try-with-resources;
	 * the native string is converted to Java and then freed, even if conversion throws.
	 */
	public final String toString(String format) {
		try (NStringWrapper wrapper = new NStringWrapper(format)) {
			HNStringByReference strRef = new HNStringByReference();
			NResult.check(NVersionToStringN(value, wrapper.getHandle(), strRef));
			HNString handle = strRef.getValue();
			try {
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		}
	}

	private static native int NVersionTypeOf(HNObjectByReference typeHandle);

	private static native int NVersionToStringN(short value, HNString format, HNStringByReference str);

}
