/*
 * Drives a native finger-examination object. The static block binds the private native functions
 * to the library and registers a factory and type-code callback with NTypeMap. An examiner is
 * built from an image through one of the initialize methods: binarized, original with an engine,
 * original alone, or asynchronously. Its other methods then query or produce results: ridge
 * counts, ridge intersections along a segment, singular points written through an NFRecord, and
 * derived binarized or skeleton images. Each returned native handle is unref'd if wrapping it
 * fails, so no reference leaks.
 */
package com.pelnenor.biometrics;

import com.pelnenor.geometry.NPoint;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFingerExaminer extends NObject {

	static {
		// Binding has to happen before any native method below is called; the static initializer
		// runs once per class load.
		Native.register(NFingerExaminer.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return nativeTypeCode(handle);
			}
		}, NFingerExaminer.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles wrapped by the factory pass false for incrementRef, unlike the public
				// constructor, which passes true.
				return new NFingerExaminer(handle, false);
			}
		});
	}

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerExaminerCreate(handle));
		return handle.getValue();
	}

	static int nativeTypeCode(HNObjectByReference handle) {
		return NFingerExaminerTypeOf(handle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerExaminerTypeOf(handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// A throw from fromHandle leaves success false, so the finally block releases the type
			// handle instead of leaking it.
			NType value2 = NObject.fromHandle(value, true, true, NType.class);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	public int calculateRidgeCount(int x1, int y1, int x2, int y2) {
		IntByReference out = new IntByReference();
		// The segment runs from (x1, y1) to (x2, y2); the count is read from the IntByReference
		// only after the status is checked.
		NResult.check(NFingerExaminerCalculateRidgeCount(getHandle(), x1, y1, x2, y2, out));
		return out.getValue();
	}

	public NImage enhanceLatentImage(NImage latentImage) {
		// The explicit check fails with the argument's name before latentImage.getHandle() is
		// reached.
		if (latentImage == null) {
			throw new NullPointerException("latentImage");
		}
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerExaminerEnhanceLatentImage(getHandle(), latentImage.getHandle(), handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// When fromHandle yields null, the handle is unref'd right here and null is returned;
			// success is still set, so the finally block does not unref it a second time.
			NImage value2 = NObject.fromHandle(value, true, false, NImage.class);
			if (value2 == null)
				NObject.unref(value);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	public NPoint[] findRidgeIntersections(int x1, int y1, int x2, int y2) {
		PointerByReference points = new PointerByReference();
		IntByReference count = new IntByReference();
		// The native call returns two out-values: a pointer to an array of NPointData and the
		// number of elements in it.
		NResult.check(NFingerExaminerFindRidgeIntersections(getHandle(), x1, y1, x2, y2, points, count));
		Pointer points2 = points.getValue();
		int count2 = count.getValue();
		try {
			// If this constructor throws, points2 and count2 still describe the native array, so
			// the outer finally disposes of it through the NPointData dispose method registered in
			// NTypeMap.
			NStructureArray<NPoint, NPointData> value = new NStructureArray<NPoint, NPointData>(NPoint.class, NPointData.class, points2, count2, true, true);
			// ownership of the native array passed to the structure array
			points2 = null;
			// With the pointer and count cleared, the outer finally passes null and zero rather
			// than the array that the structure array now holds.
			count2 = 0;
			try {
				return value.getObjectArray();
			} finally {
				// The structure array is closed after getObjectArray has built the returned NPoint
				// array, whether or not that call throws.
				value.close();
			}
		} finally {
			// Runs on every exit path; it only covers a real native array when the NStructureArray
			// constructor failed.
			NTypes.disposeArray(NPointData.class, points2, count2, NTypeMap.getStructureDisposeMethod(NPointData.class));
		}
	}

	public void findSingularPoints(NFRecord fRecord) {
		if (fRecord == null) {
			throw new NullPointerException("record");
		}
		// The native call gets only the two handles and produces no out-value, so nothing is
		// returned beyond the status check.
		NResult.check(NFingerExaminerFindSingularPoints(getHandle(), fRecord.getHandle()));
	}

	public NImage getBinarizedImage() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerExaminerGetBinarizedImage(getHandle(), handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// Same release-on-failure pattern as enhanceLatentImage, but both fromHandle flags are
			// true here.
			NImage value2 = NObject.fromHandle(value, true, true, NImage.class);
			if (value2 == null)
				NObject.unref(value);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	public NImage getSkeletonImage() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerExaminerGetSkeletonImage(getHandle(), handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			NImage value2 = NObject.fromHandle(value, true, true, NImage.class);
			if (value2 == null)
				NObject.unref(value);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	public void initializeFromBinarizedImage(NImage img) {
		if (img == null) {
			throw new NullPointerException("image");
		}
		// Initializes the examiner from an already binarized image handle.
		NResult.check(NFingerExaminerInitializeFromBinarizedImage(getHandle(), img.getHandle()));
	}

	public void initializeFromOriginalImage(NBiometricEngine engine, NImage img) {
		if (engine == null) {
			throw new NullPointerException("engine");
		}
		if (img == null) {
			throw new NullPointerException("image");
		}
		// This overload goes through the engine's handle; the one-argument overload calls the
		// separate Ex native function with the image alone.
		NResult.check(NFingerExaminerInitializeFromOriginalImage(getHandle(), engine.getHandle(), img.getHandle()));
	}

	public void initializeFromOriginalImage(NImage img) {
		if (img == null) {
			throw new NullPointerException("image");
		}
		NResult.check(NFingerExaminerInitializeFromOriginalImageEx(getHandle(), img.getHandle()));
	}

	public NAsyncOperation<Void> initializeFromOriginalImageAsync(NBiometricEngine engine, NImage img) {
		if (engine == null) {
			throw new NullPointerException("engine");
		}
		if (img == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference handle = new HNObjectByReference();
		// The native call starts the work and writes the handle of an async operation instead of
		// waiting; the Void parameter means the operation carries no result value.
		NResult.check(NFingerExaminerInitializeFromOriginalImageAsync(getHandle(), engine.getHandle(), img.getHandle(), handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// If wrapping the operation handle throws, the finally block unrefs it so the native
			// operation reference is not leaked.
			NAsyncOperation<Void> value2 = NAsyncOperation.fromHandle(value);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	private static native int NFingerExaminerCalculateRidgeCount(HNObject handle, int x1, int y1, int x2, int y2, IntByReference count);

	private static native int NFingerExaminerCreate(HNObjectByReference handle);

	private static native int NFingerExaminerEnhanceLatentImage(HNObject handle, HNObject latentImage, HNObjectByReference enhancedImage);

	private static native int NFingerExaminerFindRidgeIntersections(HNObject handle, int x1, int y1, int x2, int y2, PointerByReference points, IntByReference count);

	private static native int NFingerExaminerFindSingularPoints(HNObject handle, HNObject fRecord);

	private static native int NFingerExaminerGetBinarizedImage(HNObject handle, HNObjectByReference image);

	private static native int NFingerExaminerGetSkeletonImage(HNObject handle, HNObjectByReference image);

	private static native int NFingerExaminerInitializeFromBinarizedImage(HNObject handle, HNObject binarizedImage);

	private static native int NFingerExaminerInitializeFromOriginalImage(HNObject handle, HNObject biometricEngine, HNObject originalImage);

	private static native int NFingerExaminerInitializeFromOriginalImageAsync(HNObject handle, HNObject biometricEngine, HNObject originalImage, HNObjectByReference asyncResult);

	private static native int NFingerExaminerInitializeFromOriginalImageEx(HNObject handle, HNObject originalImage);

	private static native int NFingerExaminerTypeOf(HNObjectByReference handle);

	private NFingerExaminer(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public NFingerExaminer() {
		// create() supplies a new native examiner, which is wrapped with incrementRef set to true.
		this(create(), true);
	}
}
