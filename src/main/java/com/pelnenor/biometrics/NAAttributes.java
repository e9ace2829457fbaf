package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents attributes owned by a signature.
 */
public final class NAAttributes extends NBiometricAttributes {

	static {
		Native.register(NAAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type with a factory that wraps existing native handles in NAAttributes
		// instances.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return nativeTypeCode(pType);
			}
		}, NAAttributes.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Factory passes ref as false, while the public constructor passes true for a
				// handle it has just created.
				return new NAAttributes(handle, false);
			}
		}, NSignature.class);
	}

	private static HNObject create() {
		HNObjectByReference ptr = new HNObjectByReference();
		// A failing native create stops here, so the constructor never receives an unset handle.
		NResult.check(NAAttributesCreate(ptr));
		return ptr.getValue();
	}

	static int nativeTypeCode(HNObjectByReference pType) {
		return NAAttributesTypeOf(pType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NAAttributesTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			handle = null;
		} finally {
			// Null after success; on an exception from fromHandle the type handle is released
			// here.
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * Returns the signature to which this {@linkplain com.pelnenor.biometrics.NAAttributes
	 * NAAttributes} belongs.
	 * 
	 * @return Signature object to which same belongs.
	 */
	@Override
	public NSignature getOwner() {
		// A null owner passes the cast unchanged; any owner of another type throws
		// ClassCastException.
		return (NSignature) super.getOwner();
	}

	private NAAttributes(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	/**
	 * Initializes a new instance of the {@linkplain NAAttributes NAAttributes} class.
	 */
	public NAAttributes() {
		// create() runs before the superclass constructor, so a failed native create leaves no
		// partly built object.
		this(create(), true);
	}

	private static native int NAAttributesCreate(HNObjectByReference handle);

	private static native int NAAttributesTypeOf(HNObjectByReference pType);

}
