/*
 * Holds one minutia neighbor as a plain Java value, an index and a ridge count, and links it to
 * the matching native structure through JNA. The static initializer binds this class's native
 * methods and registers it, with its data carrier class, in the type map. nativeTypeOf returns the
 * native type, and toString(String) hands the fields to native code for formatting.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaNeighborData;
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

public final class NFMinutiaNeighbor {

	/**
	 * Sentinel value with both fields set to -1, made in the static initializer after the type is
	 * registered.
	 */
	public static final NFMinutiaNeighbor EMPTY;
	
	public int index;
	public byte ridgeCount;

	static {
		// Binds the native methods declared here, so it must run before queryNativeTypeOf or any
		// other native call.
		Native.register(NFMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFMinutiaNeighbor.queryNativeTypeOf(typeRef);
			}
		}, NFMinutiaNeighbor.class, NFMinutiaNeighborData.class);
		EMPTY = new NFMinutiaNeighbor(-1, (byte)-1);
		Native.register(NFMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
	}
	
	/**
	 * Constructor
	 */
	public NFMinutiaNeighbor() {
		this(0, (byte) 0);
	}
	
	static int queryNativeTypeOf(HNObjectByReference typeRef) {
		int result = NFMinutiaNeighborTypeOf(typeRef);
		return result;
	}
	
	private static native int NFMinutiaNeighborTypeOf(HNObjectByReference type);
	
    
    /**
	 * Returns NType instance which represents native NFMinutiaNeighbor
	 * structure.
	 * 
	 * @return NType which represents native NFMinutiaNeighbor structure.
	 */
    public static NType nativeTypeOf() {
        HNObjectByReference typeRef = new HNObjectByReference();
        // The result code is checked before the handle is read.
        NResult.check(NFMinutiaNeighborTypeOf(typeRef));
        HNObject handle = typeRef.getValue();
        try {
            // If fromHandle throws, handle is still non-null and the finally block releases it; on
            // success it is null there and nothing is released.
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // ownership of the handle has passed to the returned object
            handle = null;
            return type;
        } finally {
        	NObject.unref(handle);
        }
    }
	
	@Override
	public String toString() {
		return toString(null);
	}
	
	public NFMinutiaNeighbor(int index, byte ridgeCount) {
		super();
		this.index = index;
		this.ridgeCount = ridgeCount;
	}
	
	public final String toString(String format) {
		HNString hFormat;
		NFMinutiaNeighborData data;
		HNStringByReference strRef;
		HNString hValue;
		try {
			try (NStringWrapper wformat = new NStringWrapper(format); ) {
				try (NFMinutiaNeighborData data2 = new NFMinutiaNeighborData()) {
					data = data2;
					// Loads this neighbor's fields into the carrier that the native formatter
					// reads.
					data.setObject(this);
					strRef = new HNStringByReference();
					hFormat = wformat.getHandle();
					NResult.check(NFMinutiaNeighborToStringN(data, hFormat, strRef));
					hValue = strRef.getValue();
					String value;
					try {
						value = NTypes.toString(hValue);
					} finally {
						// Frees the native string even when converting it to a Java string fails.
						NTypes.free(hValue);
					}
					return value;
				}
			}
		} catch (Throwable e) {
			// Rethrows any failure unchanged, checked ones included; the return value only lets
			// the compiler accept the throw.
			throw NFMinutiaNeighbor.<RuntimeException>sneakyThrow(e);
		}
	}
	
	private static native int NFMinutiaNeighborToStringN(NFMinutiaNeighborData neighbor, HNString format, HNStringByReference value);

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
