/*
 * Wraps a native face object behind a Java handle and exposes the face's image and a read-only
 * collection of its attribute objects. The static initializer binds the native functions and
 * registers the type with NTypeMap, so native handles can be turned into NFace instances. Each
 * public operation calls a native function, checks its result code with NResult.check, and wraps
 * any returned handle. The nested ObjectCollection sends its size, element, bulk-read and
 * change-callback calls through package-private static forwarders on NFace, which pass them to the
 * private native functions.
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
 * Represents an object for storing face biometric data.
 */
public final class NFace extends NBiometric {

	/**
	 * Read-only view of the face's NLAttributes objects; it stores no elements itself and asks the
	 * native face on each call through the static forwarders below.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NLAttributes> {

		/**
		 * Lets the collection machinery get from a face back to its collection by calling
		 * getObjects on the target.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject target) {
				NFace face = (NFace)target;
				return face.getObjects();
			}

		}

		protected ObjectCollection(NFace target) {
			super(NLAttributes.class, target);
		}

		@Override
		protected int addCollectionChangedNative(HNObject target, HNCallback callback) {
			return NFace.addObjectsCollectionChanged(target, callback);
		}

		@Override
		protected int getAllNative(HNObject target, NObjectArray<NLAttributes> returnObjects, int count) {
			// Throws on every call; supportsGetAllOut returns true, which points bulk reads to
			// getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject target, PointerByReference returnObjects, IntByReference count) {
			return NFace.getAllObjectsOut(target, returnObjects, count);
		}

		@Override
		protected int getNative(HNObject target, int index, HNObjectByReference returnObject) {
			return NFace.getObject(target, index, returnObject);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject target, HNCallback callback) {
			return NFace.removeObjectsCollectionChanged(target, callback);
		}

		@Override
		protected int sizeNative(HNObject target, IntByReference size) {
			return NFace.getObjectCount(target, size);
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

	static {
		// Binds the private native methods of this class to the biometrics library; it must run
		// before any of them is called.
		Native.register(NFace.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how to ask native code for this type and how to wrap a handle as NFace without
		// taking ownership (takeHandle false); the trailing classes are passed along with the
		// registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NFace.typeOfNative(type);
			}
		}, NFace.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFace(handle, false);
			}
		}, NImage.class, NLAttributes.class, NLTemplate.class);
	}

	/**
	 * Built once per instance during field initialization and tied to this face for its lifetime.
	 */
	private final ObjectCollection objects = new ObjectCollection(this);

	public ObjectCollection getObjects() {
		return objects;
	}

	static int addObjectsCollectionChanged(HNObject collection, HNCallback callback) {
		return NFaceAddObjectsCollectionChanged(collection, callback);
	}

	static int getAllObjectsOut(HNObject collection, PointerByReference returnObjects, IntByReference count) {
		return NFaceGetObjects(collection, returnObjects, count);
	}

	static int getObject(HNObject collection, int index, HNObjectByReference returnObject) {
		return NFaceGetObject(collection, index, returnObject);
	}

	static int getObjectCount(HNObject collection, IntByReference returnCount) {
		return NFaceGetObjectCount(collection, returnCount);
	}

	static int removeObjectsCollectionChanged(HNObject collection, HNCallback callback) {
		return NFaceRemoveObjectsCollectionChanged(collection, callback);
	}

	/**
	 * Internal functionality
	 * Gets native type by reference.
	 * @param handle Native handle.
	 * @return Result.
	 */
	static int typeOfNative(HNObjectByReference handle) {
		return NFaceTypeOf(handle);
	}

	/**
	 * Internal functionality
	 * Gets native type of this object.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// A failing result code throws here, before any handle exists that would need releasing.
		NResult.check(NFaceTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			// releases the handle only when wrapping it failed
			NObject.unref(hType);
		}
	}

	// =======================================================
	// native methods
	// =======================================================

	private native static int NFaceCreate(HNObjectByReference face);

	private native static int NFaceAddObjectsCollectionChanged(HNObject face, HNCallback callback);

	private native static int NFaceFromImageAndAttributes(HNObject image, HNObject attributes, HNObjectByReference returnFace);

	private native static int NFaceGetImage(HNObject face, HNObjectByReference returnImage);

	private native static int NFaceGetObject(HNObject face, int objectIndex, HNObjectByReference returnObject);

	private native static int NFaceGetObjectCount(HNObject face, IntByReference returnObjectCount);

	private native static int NFaceGetObjects(HNObject face, PointerByReference returnObjects, IntByReference returnObjectCount);

	private native static int NFaceRemoveObjectsCollectionChanged(HNObject face, HNCallback callback);

	private native static int NFaceSetImage(HNObject face, HNObject image);

	private native static int NFaceTypeOf(HNObjectByReference typeRef);

	public NImage getImage() {
		return getImage(true);
	}

	/**
	 * takeHandle decides whether the returned NImage owns the native reference; the no-argument
	 * overload passes true.
	 */
	public NImage getImage(boolean takeHandle) {
		HNObjectByReference image = new HNObjectByReference();
		NResult.check(NFaceGetImage(getHandle(), image));
		HNObject hImage = image.getValue();
		try {
			NImage result = NObject.fromHandle(hImage, true, takeHandle, NImage.class);
			hImage = null;
			return result;
		} finally {
			// Runs on both paths, but hImage is null after a successful wrap, so only a failed
			// wrap releases the reference.
			NObject.unref(hImage);
		}
	}

	public void setImage(NImage image) {
		// A null image is passed to native code as HNObject.NULL rather than dereferenced.
		NResult.check(NFaceSetImage(getHandle(), (image == null) ? HNObject.NULL : image.getHandle()));
	}

	public NFace() {
		// create runs before the superclass constructor, and the new NFace takes ownership of the
		// freshly created handle.
		this(create(), true);
	}

	/**
	 * Also used by the registered factory, which passes takeHandle false so the wrapper does not
	 * own the handle.
	 */
	private NFace(HNObject handle, boolean takeHandle) {
		super(handle, takeHandle);
	}

	private static HNObject create() {
		HNObjectByReference face = new HNObjectByReference();
		NResult.check(NFaceCreate(face));
		return face.getValue();
	}

	public static NFace fromImageAndAttributes(NImage image, NLAttributes attributes) {
		HNObjectByReference returnFace = new HNObjectByReference();
		// Both Java wrappers are turned into native handles for the call; the new face comes back
		// through returnFace.
		NResult.check(NFaceFromImageAndAttributes(NObject.toHandle(image), NObject.toHandle(attributes), returnFace));
		HNObject hFace = returnFace.getValue();
		try {
			// Uses the two-argument fromHandle overload, unlike the ownership-explicit calls
			// elsewhere in this class.
			NFace face = NObject.fromHandle(hFace, NFace.class);
			hFace = null;
			return face;
		} finally {
			// Same pattern as getImage: hFace is null on success, so only a failed wrap releases
			// the new native face.
			NObject.unref(hFace);
		}
	}
}
