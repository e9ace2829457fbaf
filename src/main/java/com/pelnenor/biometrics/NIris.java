/*
 * Wraps a native iris object through functions that JNA registers from the biometrics library,
 * exposing its image, image type, position and a read-only collection of attribute objects. Each
 * getter and setter passes this object's handle to a native call, hands the returned status to
 * NResult.check, and maps returned ints to enums. Instances come from the public constructor via
 * create(), from fromImageAndTemplate, or from the FromHandle factory in the static block, which
 * wraps an existing handle with takeOwnership false. ObjectCollection sends its count, element,
 * bulk and change-notification calls to the package-level static helpers, which forward to the
 * matching native functions.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A container for biometric data of an individual's iris.
 *
 * @see NBiometric
 */
public final class NIris extends NBiometric {

	/**
	 * A collection of EAttributes objects. This collection cannot be used for adding, removing and
	 * clearing objects. It only reflects the objects of the current NIris.
	 *
	 * @see NIris#getObjects()
	 * @see NEAttributes
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NEAttributes> {

		/**
		 * The collection is bound to one iris, and the NIris constructor builds it once, so it
		 * always reflects that iris's native objects.
		 */
		protected ObjectCollection(NIris iris) {
			super(NEAttributes.class, iris);
		}

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject parent) {
				// Maps a parent back to its collection by calling getObjects(), so the same field
				// instance is returned.
				return ((NIris)parent).getObjects();
			}
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return addObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NEAttributes> array, int offset) {
			// Array-filling retrieval is not offered here; supportsGetAllOut returns true and
			// getAllOutNative supplies the out-pointer form instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference objects, IntByReference count) {
			return getObjects2(handle, objects, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference objectHandle) {
			return getObject(handle, index, objectHandle);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return removeObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return getObjectCount(handle, count);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Underlying native image of the structure.
	 */
	public NImage getImage() {
		// Delegates with takeOwnership true, so the returned wrapper takes ownership of the native
		// image handle.
		return getImage(true);
	}

	/**
	 * Image type of the underlying NImage.
	 *
	 * @see NImage
	 */
	public NEImageType getImageType() {
		IntByReference ref = new IntByReference();
		// The native call writes the image type code into ref, and the status is checked before
		// the code is converted by NEImageType.get.
		NResult.check(NIrisGetImageType(getHandle(), ref));
		return NEImageType.get(ref.getValue());
	}

	/**
	 * Collection of EAttributes objects of the iris.
	 *
	 * @see ObjectCollection
	 */
	public ObjectCollection getObjects() {
		return objects;
	}

	/**
	 * Defines which iris is presented in the sample.
	 *
	 * @see NEPosition
	 */
	public NEPosition getPosition() {
		IntByReference ref = new IntByReference();
		NResult.check(NIrisGetPosition(getHandle(), ref));
		return NEPosition.get(ref.getValue());
	}

	/**
	 * Sets the image of the NIris.
	 *
	 * @param image An NImage object containing the new image.
	 * @see NImage
	 * @see NIris#getImage()
	 */
	public void setImage(NImage image) {
		// A null image is sent as HNObject.NULL rather than dereferenced, so callers can pass
		// null.
		NResult.check(NIrisSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	/**
	 * Sets the type of the underlying image.
	 *
	 * @see NIris#setImage(NImage)
	 */
	public void setImageType(NEImageType imageType) {
		// imageType must not be null, since getValue() is called on it before the native call.
		NResult.check(NIrisSetImageType(getHandle(), imageType.getValue()));
	}

	/**
	 * Sets the position of the iris in the image.
	 *
	 * @see NEPosition
	 */
	public void setPosition(NEPosition value) {
		// As with setImageType, a null value fails on getValue() before any native call is made.
		NResult.check(NIrisSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Set once in the constructor; getObjects() returns this same instance each time.
	 */
	private final ObjectCollection objects;

	/**
	 * The public constructor passes a freshly created handle with ownership true; the registered
	 * factory wraps existing handles with ownership false.
	 */
	private NIris(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
		// Assigned after super so that the handle is already set up when the collection is tied to
		// this iris.
		objects = new ObjectCollection(this);
	}

	public NImage getImage(boolean takeOwnership) {
		HNObjectByReference ref = new HNObjectByReference();
		// The native call writes a handle into ref; its status is checked before the handle is
		// read.
		NResult.check(NIrisGetImage(getHandle(), ref));
		HNObject value = ref.getValue();
		NImage image;
		try {
			image = NObject.fromHandle(value, true, takeOwnership, NImage.class);
		} catch (Throwable e) {
			// If wrapping the handle fails, the raw handle is released before rethrowing, so it
			// does not stay referenced.
			NObject.unref(value);
			throw e;
		}
		NObject.unref(null);
		return image;
	}
	
	/** Creates a new NIris object. */
	public NIris() {
		// create() runs before the superclass constructor and yields a new native handle that this
		// object then owns.
		this(create(), true);
	}

	// ==========================================================
	// Static Native Methods
	// ==========================================================

	static {
		// Binds every native method declared in this class to the biometrics library; it runs
		// during class initialization, before any of them can be called.
		Native.register(NIris.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type lookup, this class, a factory for existing handles, and the
		// related NImage, NEAttributes and NERecord classes with NTypeMap.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NIrisTypeOf(ref);
			}
		}, NIris.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NIris(handle, false);
			}
		}, NImage.class, NEAttributes.class, NERecord.class);
	}

	private static native int NIrisAddObjectsCollectionChanged(HNObject hObjects, HNCallback callback);
	private static native int NIrisCreate(HNObjectByReference phIris);
	private static native int NIrisFromImageAndTemplate(HNObject hImage, HNObject hTemplate, HNObjectByReference phIris);
	private static native int NIrisGetImage(HNObject hIris, HNObjectByReference phImage);
	private static native int NIrisGetImageType(HNObject hIris, IntByReference pValue);
	private static native int NIrisGetObject(HNObject hObjects, int index, HNObjectByReference phEAttributes);
	private static native int NIrisGetObjectCount(HNObject hObjects, IntByReference pCount);
	private static native int NIrisGetObjects(HNObject hObjects, PointerByReference phValues, IntByReference pCount);
	private static native int NIrisGetPosition(HNObject hIris, IntByReference pValue);
	private static native int NIrisRemoveObjectsCollectionChanged(HNObject hObjects, HNCallback callback);
	private static native int NIrisSetImage(HNObject hIris, HNObject hImage);
	private static native int NIrisSetImageType(HNObject hIris, int imageType);
	private static native int NIrisSetPosition(HNObject hIris, int position);
	private static native int NIrisTypeOf(HNObjectByReference phType);
	private static HNObject create() {
		HNObjectByReference ref = new HNObjectByReference();
		// The status is checked before the handle is read, so a failed create does not return an
		// unset handle to the constructor.
		NResult.check(NIrisCreate(ref));
		return ref.getValue();
	}

	public static NIris fromImageAndTemplate(NImage image, NERecord template) {
		HNObjectByReference ref = new HNObjectByReference();
		// NObject.toHandle converts both arguments to handles; the native call builds a new iris
		// from the image and template and writes its handle into ref.
		NResult.check(NIrisFromImageAndTemplate(NObject.toHandle(image), NObject.toHandle(template), ref));
		HNObject value = ref.getValue();
		NIris iris;
		try {
			iris = NObject.fromHandle(value, NIris.class);
		} catch (Throwable e) {
			// Same cleanup as getImage: the new handle is released if it cannot be wrapped as an
			// NIris.
			NObject.unref(value);
			throw e;
		}
		NObject.unref(null);
		return iris;
	}

	// ==========================================================
	// Static Methods
	// ==========================================================

	static int addObjectsCollectionChanged(HNObject handle, HNCallback callback) {
		return NIrisAddObjectsCollectionChanged(handle, callback);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		// The native type handle is checked, then wrapped as an NType; on failure the raw handle
		// is released before rethrowing.
		NResult.check(NIrisTypeOf(ref));
		HNObject value = ref.getValue();
		NType type;
		try {
			type = NObject.fromHandle(value, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(value);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	static int getObject(HNObject handle, int index, HNObjectByReference objectHandle) {
		return NIrisGetObject(handle, index, objectHandle);
	}

	static int getObjectCount(HNObject handle, IntByReference count) {
		return NIrisGetObjectCount(handle, count);
	}

	static int getObjects2(HNObject handle, PointerByReference objects, IntByReference count) {
		return NIrisGetObjects(handle, objects, count);
	}

	static int removeObjectsCollectionChanged(HNObject handle, HNCallback callback) {
		return NIrisRemoveObjectsCollectionChanged(handle, callback);
	}

	/**
	 * Returns the raw native status without checking it, unlike nativeTypeOf, so callers must
	 * inspect the result themselves.
	 */
	static int typeOf5(HNObjectByReference phType) {
		return NIrisTypeOf(phType);
	}
}
