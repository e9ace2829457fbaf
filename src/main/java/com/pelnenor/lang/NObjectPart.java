/*
 * Binds its native calls to the core library and registers a handle factory and type-of callback
 * with the type map at class load, listing NCollection, NDictionary and NArrayCollection alongside
 * it. Instances wrap a native handle. The static nativeTypeOf and the instance getObjectPartInfo
 * each call native code, check the status and wrap the returned handle, releasing it if wrapping
 * fails.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.reflect.NObjectPartInfo;
import com.pelnenor.util.NArrayCollection;
import com.pelnenor.util.NCollection;
import com.pelnenor.util.NDictionary;
import com.sun.jna.Native;

public class NObjectPart extends NObject {

	static {
		Native.register(NObjectPart.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NObjectPart.typeOfNative(type);
			}
		}, NObjectPart.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NObjectPart(handle, false);
			}
		}, NCollection.class, NDictionary.class, NArrayCollection.class);
	}

	protected NObjectPart(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NObjectPartGetObjectPartInfo(HNObject hObjectPart, HNObjectByReference objectPartInfo);

	private static native int NObjectPartTypeOf(HNObjectByReference hType);

	static int typeOfNative(HNObjectByReference type) {
		return NObjectPartTypeOf(type);
	}

	/**
	 * Returns the native type descriptor for object parts; failing to wrap it releases the handle
	 * before rethrowing.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		NResult.check(NObjectPartTypeOf(typeHandle));
		HNObject handle = typeHandle.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * The returned info handle is wrapped as NObjectPartInfo, and if that throws, the handle is
	 * released before the error propagates.
	 */
	public final NObjectPartInfo getObjectPartInfo() {
		HNObjectByReference hInfo = new HNObjectByReference();
		NResult.check(NObjectPartGetObjectPartInfo(getHandle(), hInfo));
		HNObject tmpHandle = hInfo.getValue();
		NObjectPartInfo info;
		try {
			info = NObject.fromHandle(tmpHandle, NObjectPartInfo.class);
		} catch (Throwable e) {
			NObject.unref(tmpHandle);
			throw e;
		}
		NObject.unref(null);
		return info;
	}

}
