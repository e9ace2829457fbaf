/*
 * Wraps a native enrolled-user object. The accessors for the id, the two images and the
 * fingerprint record each call a native getter on this object's handle, check the status, and wrap
 * any returned handle. Because the constructor is private, instances come only from the factory
 * registered with the type map in the static block.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NFFVUser extends NObject {

	static {
		Native.register(NFFVUser.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference valueType) {
				return NFFVUser.typeOf(valueType);
			}
		}, NFFVUser.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incrementRef, so the wrapper adopts the handle's existing
				// reference instead of adding one.
				return new NFFVUser(handle, false);
			}
		});
	}

	private static native int NffvUserGetId(HNObject user, IntByReference value);

	private static native int NffvUserGetImageEx(HNObject user, HNObjectByReference value);

	private static native int NffvUserGetOriginalImage(HNObject user, HNObjectByReference value);

	private static native int NffvUserGetRecord(HNObject user, HNObjectByReference value);

	private static native int NffvUserTypeOf(HNObjectByReference valueType);

	/**
	 * Releases the handle both when wrapping throws and when wrapping yields null, since in either
	 * case no wrapper owns it.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NffvUserTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		if (type == null) {
			NObject.unref(handle);
		}
		return type;
	}

	static int typeOf(HNObjectByReference valueType) {
		return NffvUserTypeOf(valueType);
	}

	public int getId() {
		IntByReference value = new IntByReference();
		NResult.check(NffvUserGetId(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Returns null when the native side yields no wrappable image; in that case the handle is
	 * released here.
	 */
	public NImage getImage() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NffvUserGetImageEx(getHandle(), value));
		HNObject handle = value.getValue();
		NImage image;
		try {
			image = NObject.fromHandle(handle, true, true, NImage.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		if (image == null) {
			NObject.unref(handle);
		}
		return image;
	}

	public NImage getOriginalImage() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NffvUserGetOriginalImage(getHandle(), value));
		HNObject handle = value.getValue();
		NImage image;
		try {
			image = NObject.fromHandle(handle, true, true, NImage.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		if (image == null) {
			NObject.unref(handle);
		}
		return image;
	}

	/**
	 * Passes false as the third fromHandle argument, unlike the image getters; the release on
	 * failure or null is the same.
	 */
	public NFRecord getRecord() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NffvUserGetRecord(getHandle(), value));
		HNObject handle = value.getValue();
		NFRecord record;
		try {
			record = NObject.fromHandle(handle, true, false, NFRecord.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		if (record == null) {
			NObject.unref(handle);
		}
		return record;
	}

	/**
	 * Reachable only through the registered factory, which decides whether the reference is
	 * incremented.
	 */
	private NFFVUser(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}
}
