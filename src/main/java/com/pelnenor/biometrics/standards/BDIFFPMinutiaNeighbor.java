/*
 * Java counterpart of a native fingerprint minutia-neighbor record, holding a neighbor index and a
 * ridge count. Class loading binds the native functions and registers the class with NTypeMap as a
 * structure paired with BDIFFPMinutiaNeighborData, so the type map can resolve its native type
 * through queryNativeType. Text output is produced by native code: toString loads the fields into
 * a BDIFFPMinutiaNeighborData, asks the library for a string and converts the returned native
 * string to a Java one.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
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

public final class BDIFFPMinutiaNeighbor {
	
	static {
		Native.register(BDIFFPMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference obj) {
				return queryNativeType(obj);
			}
		}, BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class);
	}

	private static native int BdifFPMinutiaNeighborTypeOf(HNObjectByReference ptr);

	static int queryNativeType(HNObjectByReference ptr) {
		return BdifFPMinutiaNeighborTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		// The status code goes through NResult.check before the handle left in ptr is read.
		NResult.check(BDIFFPMinutiaNeighbor.BdifFPMinutiaNeighborTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passes to the returned object
			hValue = null;
			return type;
		} finally {
			// Receives a live handle only when fromHandle threw, so a native type reference that
			// was never wrapped is released rather than leaked.
			NObject.unref(hValue);
		}
	}

    /** Index of the neighboring minutia */
    public int index;
    /** Ridge count between the minutiae */
    public byte ridgeCount;
	
	/**
	 * Both fields are -1, which sets this value apart from the zeros that the no-argument
	 * constructor gives.
	 */
	public static final BDIFFPMinutiaNeighbor EMPTY = new BDIFFPMinutiaNeighbor(-1, (byte) -1);

	static {
		Native.register(BDIFFPMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int BdifFPMinutiaNeighborToStringN(
			BDIFFPMinutiaNeighborData val,
			HNString pbtr, HNStringByReference ptr);

	@Override
	public String toString() {
		// A null format is wrapped and passed on to the native formatter unchanged.
		return toString(null);
	}

	public final String toString(String format) {
		try (NStringWrapper nformat = new NStringWrapper(format);
				BDIFFPMinutiaNeighborData val = new BDIFFPMinutiaNeighborData()) {
			// The structure must hold this object's fields before the native call reads it.
			val.setObject(this);
			HNStringByReference ptr = new HNStringByReference();
			NResult.check(BdifFPMinutiaNeighborToStringN(val,
					nformat.getHandle(), ptr));
			HNString valuePtr = ptr.getValue();
			try {
				return NTypes.toString(valuePtr);
			} finally {
				// Frees the native string even if conversion throws; the format wrapper and the
				// structure are then closed by try-with-resources.
				NTypes.free(valuePtr);
			}
		}
	}
    
    public BDIFFPMinutiaNeighbor() {
    	this(0, (byte) 0);
	}
    
	public BDIFFPMinutiaNeighbor(int index, byte ridgeCount) {
		super();
		this.index = index;
		this.ridgeCount = ridgeCount;
	}
}
