/*
 * Wraps a native signature biometric object in a Java class whose operations call functions in the
 * biometrics native library. Each native function returns an int status, which is passed to
 * NResult.check or handed back to the calling collection code. Two nested collections are bound to
 * the owning signature when it is constructed. One exposes its attribute objects as read-only and
 * raises change notifications; the other exposes its pen vectors as editable structures. The
 * static initializer binds the native methods and registers the class with NTypeMap so native
 * handles can be wrapped as NSignature instances.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.standards.NPenVector;
import com.pelnenor.biometrics.standards.jna.NPenVectorData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NSignature extends NBiometric {

	/**
	 * Read-only view over the signature's NAAttributes objects, where size, single lookup and
	 * change-event hooks each map to one native call on the parent's handle.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NAAttributes> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				// Casts the given object to NSignature, so passing any other NObject type throws
				// ClassCastException.
				return ((NSignature) object).getObjects();
			}

		}

		protected ObjectCollection(NSignature signature) {
			super(NAAttributes.class, signature);
		}

		@Override
		protected int addCollectionChangedNative(HNObject arraylPtr, HNCallback handler) {
			return NSignatureAddObjectsCollectionChanged(arraylPtr, handler);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		/**
		 * Copying into a caller-supplied array is rejected, while supportsGetAllOut returns true
		 * and getAllOutNative provides bulk reads through a native-filled pointer and count
		 * instead.
		 */
		@Override
		protected int getAllNative(HNObject arrayPtr, NObjectArray<NAAttributes> objects, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject arrayPtr, int index, HNObjectByReference object) {
			return NSignatureGetObject(arrayPtr, index, object);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject arraylPtr, HNCallback handler) {
			return NSignatureRemoveObjectsCollectionChanged(arraylPtr, handler);
		}

		@Override
		protected int sizeNative(HNObject arrayPtr, IntByReference size) {
			return NSignatureGetObjectCount(arrayPtr, size);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected int getAllOutNative(HNObject arrayPtr, PointerByReference objects, IntByReference count) {
			return NSignatureGetObjects(arrayPtr, objects, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Editable view over the signature's pen vectors, marshalled through NPenVectorData. Change
	 * events, capacity control, range removal and the caller-array bulk read all throw
	 * UnsupportedOperationException.
	 */
	public static final class VectorCollection extends NStructureCollection<NPenVector, NPenVectorData> {

		protected VectorCollection(NSignature parent) {
			super(NPenVector.class, NPenVectorData.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject arrayPtr, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject arrayPtr) {
			return NSignatureClearVectors(arrayPtr);
		}

		@Override
		protected int getAllNative(HNObject arrayPtr, NStructureArray<NPenVector, NPenVectorData> arrayData, int elementCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject arrayPtr, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject arrayPtr, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject arrayPtr, int index) {
			return NSignatureRemoveVectorAt(arrayPtr, index);
		}

		@Override
		protected int removeRangeNative(HNObject arrayPtr, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject arrayPtr, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject arrayPtr, IntByReference size) {
			return NSignatureGetVectorCount(arrayPtr, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Appends go through this variant: the native side writes the new element's position into
		 * index, which is why supportsAddWithOutIndex returns true.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject arrayPtr, NPenVectorData value, IntByReference index) {
			return NSignatureAddVector(arrayPtr, value, index);
		}

		@Override
		protected int getAllOutNative(HNObject arrayPtr, PointerByReference elements, IntByReference count) {
			return NSignatureGetVectors(arrayPtr, elements, count);
		}

		@Override
		protected int getNative(HNObject arrayPtr, int index, NPenVectorData data) {
			return NSignatureGetVector(arrayPtr, index, data);
		}

		@Override
		protected int setNative(HNObject arrayPtr, int index, NPenVectorData value) {
			return NSignatureSetVector(arrayPtr, index, value);
		}

		/**
		 * The plain append without an index result is rejected; appends use addWithOutIndexNative
		 * and the indexed overload inserts.
		 */
		@Override
		protected int addNative(HNObject arrayPtr, NPenVectorData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Despite sharing the add name, this overload inserts at the given position through the
		 * native insert call.
		 */
		@Override
		protected int addNative(HNObject arrayPtr, int index, NPenVectorData value) {
			return NSignatureInsertVector(arrayPtr, index, value);
		}
	}

	/**
	 * Both collections receive this signature while it is still being constructed, so they must
	 * only keep the reference, not use the handle, until construction finishes.
	 */
	private final ObjectCollection objects = new ObjectCollection(this);

	private final VectorCollection vectors = new VectorCollection(this);

	static int readTypeOf(HNObjectByReference typePtr) {
		return NSignatureTypeOf(typePtr);
	}

	/**
	 * Asks the native library for a new signature handle. NResult.check throws on a failing status
	 * before the empty reference could be read.
	 */
	private static HNObject create() {
		HNObjectByReference signatureRef = new HNObjectByReference();
		NResult.check(NSignatureCreate(signatureRef));
		return signatureRef.getValue();
	}

	/**
	 * Fetches the native image handle and wraps it, passing addRef through to fromHandle.
	 */
	private NImage getImage(boolean addRef) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NSignatureGetImage(getHandle(), imageRef));
		HNObject imageHandle = imageRef.getValue();
		try {
			NImage image = NObject.fromHandle(imageHandle, true, addRef, NImage.class);
			// Clearing the local after a successful wrap hands the handle to the NImage, so the
			// finally block's unref does nothing.
			imageHandle = null;
			return image;
		} finally {
			// Reached with a live handle only if fromHandle threw, so the native reference is
			// released rather than leaked.
			NObject.unref(imageHandle);
		}
	}

	/**
	 * Package-level forwarders give other classes in this package access to the private native
	 * entry points with the same arguments and raw status result.
	 */
	static int addObjectsCollectionChanged(HNObject arraylPtr, HNCallback handler) {
		return NSignatureAddObjectsCollectionChanged(arraylPtr, handler);
	}

	/**
	 * Returns the native type descriptor for signatures, using the same wrap-then-null pattern as
	 * getImage so the handle is released if wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSignatureTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	static int addVector(HNObject arrayPtr, NPenVectorData value, IntByReference index) {
		return NSignatureAddVector(arrayPtr, value, index);
	}

	static int clearVectors(HNObject arrayPtr) {
		return NSignatureClearVectors(arrayPtr);
	}

	static int fetchObject(HNObject arrayPtr, int index, HNObjectByReference object) {
		return NSignatureGetObject(arrayPtr, index, object);
	}

	static int fetchObjectCount(HNObject arrayPtr, IntByReference size) {
		return NSignatureGetObjectCount(arrayPtr, size);
	}

	static int fetchObjects(HNObject arrayPtr, PointerByReference elements, IntByReference count) {
		return NSignatureGetObjects(arrayPtr, elements, count);
	}

	static int fetchVector(HNObject arrayPtr, int index, NPenVectorData data) {
		return NSignatureGetVector(arrayPtr, index, data);
	}

	static int fetchVectorCount(HNObject arrayPtr, IntByReference size) {
		return NSignatureGetVectorCount(arrayPtr, size);
	}

	static int fetchVectors(HNObject arrayPtr, PointerByReference elements, IntByReference count) {
		return NSignatureGetVectors(arrayPtr, elements, count);
	}

	static int insertVector(HNObject arrayPtr, int index, NPenVectorData value) {
		return NSignatureInsertVector(arrayPtr, index, value);
	}

	static int removeObjectsCollectionChanged(HNObject arraylPtr, HNCallback handler) {
		return NSignatureRemoveObjectsCollectionChanged(arraylPtr, handler);
	}

	static int removeVectorAt(HNObject arrayPtr, int index) {
		return NSignatureRemoveVectorAt(arrayPtr, index);
	}

	static int setVector(HNObject arrayPtr, int index, NPenVectorData value) {
		return NSignatureSetVector(arrayPtr, index, value);
	}

	private static native int NSignatureAddObjectsCollectionChanged(HNObject arraylPtr, HNCallback handler);
	private static native int NSignatureAddVector(HNObject arrayPtr, NPenVectorData value, IntByReference index);
	private static native int NSignatureClearVectors(HNObject arrayPtr);
	private static native int NSignatureCreate(HNObjectByReference signatureRef);
	private static native int NSignatureGetImage(HNObject signature, HNObjectByReference image);
	private static native int NSignatureGetObject(HNObject arrayPtr, int index, HNObjectByReference object);
	private static native int NSignatureGetObjectCount(HNObject arrayPtr, IntByReference size);
	private static native int NSignatureGetObjects(HNObject arrayPtr, PointerByReference elements, IntByReference count);
	private static native int NSignatureGetVector(HNObject arrayPtr, int index, NPenVectorData data);
	private static native int NSignatureGetVectorCount(HNObject arrayPtr, IntByReference size);
	private static native int NSignatureGetVectors(HNObject arrayPtr, PointerByReference elements, IntByReference count);
	private static native int NSignatureInsertVector(HNObject arrayPtr, int index, NPenVectorData value);
	private static native int NSignatureRemoveObjectsCollectionChanged(HNObject arrayPtr, HNCallback handler);
	private static native int NSignatureRemoveVectorAt(HNObject arrayPtr, int index);
	private static native int NSignatureSetImage(HNObject signature, HNObject handle);
	private static native int NSignatureSetVector(HNObject arrayPtr, int index, NPenVectorData value);
	private static native int NSignatureTypeOf(HNObjectByReference typePtr);

	public ObjectCollection getObjects() {
		return objects;
	}

	public VectorCollection getVectors() {
		return vectors;
	}

	/**
	 * A null image is sent as HNObject.NULL rather than rejected.
	 */
	public void setImage(NImage image) {
		NResult.check(NSignatureSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	/**
	 * Used both by the public constructor with incRef true and by the NTypeMap factory with incRef
	 * false, for handles the caller already owns.
	 */
	private NSignature(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Creates the native object first, then wraps it, so a failed create throws before any
	 * Java-side state exists.
	 */
	public NSignature() {
		this(create(), true);
	}

	public NImage getImage() {
		return getImage(true);
	}

	static {
		// JNA direct mapping binds every native method declared in this class to the biometrics
		// library; this has to happen before any of them is called.
		Native.register(NSignature.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type query, the Java class, a handle factory, and the NPenVector and
		// NAAttributes classes together under NSignature.
		NTypeMap.add(
		new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return readTypeOf(typePtr);
			}
		}
		, NSignature.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle without incrementing its reference.
				return new NSignature(handle, false);
			}
		}, NPenVector.class, NAAttributes.class);
	}
}
