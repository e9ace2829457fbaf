/*
 * Wraps a native biometric object for Java through JNA direct mapping. Each getter allocates a
 * by-reference holder, calls the matching native function with this object's handle, and passes
 * the returned status to NResult.check before reading the holder. It then converts the raw value
 * into a Java form: an enum set, an enum, a String, or a wrapped NObject. Setters go the other
 * way, turning Java values into native ints, strings or handles. The static initializer binds the
 * native methods and registers this class in NTypeMap, so it must complete before any native call.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public class NBiometric extends NObject {

	static {
		// Binds every private static native method declared here to the library named by
		// NBiometrics.NATIVE_LIBRARY; calling one before this runs would fail to link.
		Native.register(NBiometric.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query and a factory so that NObject.fromHandle can wrap
		// handles of this native type as NBiometric.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return NBiometric.biometricTypeOf(value);
			}
		}, NBiometric.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometric(handle, false);
			}
		}, NFace.class, NIris.class, NVoice.class, NFrictionRidge.class, NBiometricTypes.class, NSubject.class,
				NBiometricCaptureOption.class);
	}

	NBiometric(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * Gives package access to the private native type query for the registered NativeTypeOf; it
	 * returns the raw status code without checking it.
	 */
	static int biometricTypeOf(HNObjectByReference value) {
		return NBiometricTypeOf(value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		// A failing status throws here, before the holder is read, so no handle is obtained on
		// error.
		NResult.check(NBiometricTypeOf(value));
		HNObject handle = value.getValue();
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

	private static native int NBiometricTypeOf(HNObjectByReference value);

	private static native int NBiometricGetBiometricType(HNObject handle, IntByReference value);

	private static native int NBiometricGetCaptureOptions(HNObject handle, IntByReference value);

	private static native int NBiometricGetError(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetFileName(HNObject handle, HNStringByReference value);

	private static native int NBiometricGetHasMoreSamples(HNObject handle, BooleanByReference value);

	private static native int NBiometricGetParentObject(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetSampleBuffer(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetSessionId(HNObject handle, IntByReference value);

	private static native int NBiometricGetStatus(HNObject handle, IntByReference value);

	private static native int NBiometricSetCaptureOptions(HNObject handle, int value);

	private static native int NBiometricSetFileNameN(HNObject handle, HNString value);

	private static native int NBiometricSetHasMoreSamples(HNObject handle, boolean value);

	private static native int NBiometricSetSampleBuffer(HNObject handle, HNObject value);

	private static native int NBiometricSetSessionId(HNObject handle, int value);

	private static native int NBiometricSetStatus(HNObject handle, int value);

	public final EnumSet<NBiometricType> getBiometricType() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetBiometricType(getHandle(), value));
		// The native result is an int bitmask; NBiometricType.getSet decodes it into the set of
		// flags it contains.
		return NBiometricType.getSet(value.getValue());
	}

	public final EnumSet<NBiometricCaptureOption> getCaptureOptions() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetCaptureOptions(getHandle(), value));
		return NBiometricCaptureOption.getSet(value.getValue());
	}

	/**
	 * Converts the native error object with NError.get; the finally releases the handle on both
	 * success and failure.
	 */
	public Throwable getError() {
		HNObjectByReference error = new HNObjectByReference();
		NResult.check(NBiometricGetError(getHandle(), error));
		HNObject handle = error.getValue();
		try {
			return NError.get(handle);
		} finally {
			unref(handle);
		}
	}

	public String getFileName() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(NBiometricGetFileName(getHandle(), value));
		try {
			// The native string is converted to a Java String, and the finally frees the native
			// copy even if the conversion throws.
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	public final boolean hasMoreSamples() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NBiometricGetHasMoreSamples(getHandle(), value));
		return value.getValue();
	}

	@Override
	public final NSubject getOwner() {
		return (NSubject) super.getOwner();
	}

	/**
	 * Follows the same pattern as nativeTypeOf: the handle is released here only if wrapping it
	 * fails.
	 */
	public final NBiometricAttributes getParentObject() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricGetParentObject(getHandle(), value));
		HNObject handle = value.getValue();
		NBiometricAttributes attributes;
		try {
			attributes = NObject.fromHandle(handle, NBiometricAttributes.class);
		} catch (Throwable e) {
			unref(handle);
			throw e;
		}
		unref(null);
		return attributes;
	}

	public final NBuffer getSampleBuffer() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricGetSampleBuffer(getHandle(), value));
		HNObject handle = value.getValue();
		NBuffer buffer;
		try {
			buffer = NObject.fromHandle(handle, NBuffer.class);
		} catch (Throwable e) {
			unref(handle);
			throw e;
		}
		unref(null);
		return buffer;
	}

	public final int getSessionId() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetSessionId(getHandle(), value));
		return value.getValue();
	}

	public final NBiometricStatus getStatus() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetStatus(getHandle(), value));
		return NBiometricStatus.get(value.getValue());
	}

	public final void setCaptureOptions(EnumSet<NBiometricCaptureOption> captureOptions) {
		// NTypes.getValue folds the set into an int mask, the reverse of the decoding in
		// getCaptureOptions.
		NResult.check(NBiometricSetCaptureOptions(getHandle(), NTypes.getValue(captureOptions)));
	}

	public void setFileName(String fileName) {
		// Try-with-resources closes the native string wrapper after the call, even when
		// NResult.check throws.
		try (NStringWrapper fileNameWrapper = new NStringWrapper(fileName)) {
			NResult.check(NBiometricSetFileNameN(getHandle(), fileNameWrapper.getHandle()));
		}
	}

	public final void setHasMoreSamples(boolean value) {
		NResult.check(NBiometricSetHasMoreSamples(getHandle(), value));
	}

	public final void setSampleBuffer(NBuffer value) {
		// toHandle turns the buffer wrapper into the native handle passed to the setter.
		NResult.check(NBiometricSetSampleBuffer(getHandle(), toHandle(value)));
	}

	public final void setSessionId(int value) {
		NResult.check(NBiometricSetSessionId(getHandle(), value));
	}

	public final void setStatus(NBiometricStatus value) {
		// A null status throws NullPointerException at getValue, before the native call is made.
		NResult.check(NBiometricSetStatus(getHandle(), value.getValue()));
	}

}
