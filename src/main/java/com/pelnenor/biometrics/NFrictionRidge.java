/*
 * Wraps a native friction-ridge biometric object in a Java class whose getters and setters forward
 * to JNA-registered native functions on the instance handle, and check each status code with
 * NResult.check. Two nested collections expose the native list of attribute objects, read-only
 * with change callbacks, and the editable list of possible positions. Each collection forwards its
 * operations to package-level static helpers that call the natives. Static factories create new
 * native objects from a position, or from an image plus a record, and wrap the returned handle.
 * The static initializer binds the natives and registers the type mapping, so it must run before
 * any native call.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFrictionRidge extends NBiometric {

	/**
	 * Read-only view of the attribute objects held by the owning native object. Each read goes to
	 * the owner's handle through the static helpers rather than to a Java-side list.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NFAttributes> {

		/**
		 * The collection base uses this to map an owning NFrictionRidge to its collection, which
		 * is the owner's single cached ObjectCollection instance.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			ObjectToCollection() {
			}

			public Object transform(NObject object) {
				return ((NFrictionRidge) object).getObjects();
			}

		}

		protected ObjectCollection(NFrictionRidge owner) {
			super(NFAttributes.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject tag, HNCallback callback) {
			return addObjectsCollectionChangedNative(tag, callback);
		}

		/**
		 * A bulk copy into a caller-supplied array is not available here. supportsGetAllOut
		 * returns true, so bulk reads go through getAllOutNative, where the native side fills the
		 * pointer and reports the count.
		 */
		@Override
		protected int getAllNative(HNObject tag, NObjectArray<NFAttributes> objects, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject tag, PointerByReference objects, IntByReference count) {
			return getObjectsNative(tag, objects, count);
		}

		@Override
		protected int getNative(HNObject tag, int index, HNObjectByReference objectRef) {
			return getObjectNative(tag, index, objectRef);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject tag, HNCallback callback) {
			return removeObjectsCollectionChangedNative(tag, callback);
		}

		@Override
		protected int sizeNative(HNObject tag, IntByReference countRef) {
			return getObjectCountNative(tag, countRef);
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
	 * Editable list of position codes stored on the native object; each NFPosition element is sent
	 * and read as its int value. Natives back add-at-index, add-without-index, set, remove-at,
	 * clear, count and reads; the other overrides throw UnsupportedOperationException.
	 */
	public static final class PossiblePositionCollection extends NEnumCollection<NFPosition> {

		protected PossiblePositionCollection(NFrictionRidge owner) {
			super(NFPosition.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject tag, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Plain append has no native behind it. Appends go through addWithOutIndexNative, which
		 * supportsAddWithOutIndex enables.
		 */
		@Override
		protected int addNative(HNObject tag, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject tag, int index, int value) {
			return insertPossiblePositionNative(tag, index, value);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * The capacity argument is forwarded as the position to add. The native add writes the new
		 * element's index into countRef.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject tag, int capacity, IntByReference countRef) {
			return addPossiblePositionNative(tag, capacity, countRef);
		}

		@Override
		protected int clearNative(HNObject tag) {
			return clearPossiblePositionsNative(tag);
		}

		@Override
		protected int getAllNative(HNObject tag, NEnumArray<NFPosition> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject tag, PointerByReference items, IntByReference count) {
			return getPossiblePositionsNative(tag, items, count);
		}

		@Override
		protected int getCapacityNative(HNObject tag, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject tag, int index, IntByReference valueRef) {
			return getPossiblePositionNative(tag, index, valueRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject tag, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject tag, int index) {
			return removePossiblePositionAtNative(tag, index);
		}

		@Override
		protected int removeRangeNative(HNObject tag, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject tag, int item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject tag, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject tag, int index, int value) {
			return setPossiblePositionNative(tag, index, value);
		}

		@Override
		protected int sizeNative(HNObject tag, IntByReference countRef) {
			return getPossiblePositionCountNative(tag, countRef);
		}

		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Native entry points bound by Native.register in the static block. Each returns a status code
	 * that callers pass to NResult.check or hand back to the collection base, and results come
	 * back through the by-reference arguments.
	 */
	private static native int NFrictionRidgeAddObjectsCollectionChanged(HNObject tag, HNCallback callback);

	private static native int NFrictionRidgeAddPossiblePosition(HNObject tag, int position, IntByReference index);

	private static native int NFrictionRidgeClearPossiblePositions(HNObject tag);

	private static native int NFrictionRidgeFromImageAndTemplate(HNObject image, HNObject nfRecord, HNObjectByReference frictionRidgeRef);

	private static native int NFrictionRidgeFromPosition(int position, HNObjectByReference frictionRidgeRef);

	private static native int NFrictionRidgeGetBinarizedImage(HNObject friction, HNObjectByReference imageRef);

	private static native int NFrictionRidgeGetImage(HNObject friction, HNObjectByReference imageRef);

	private static native int NFrictionRidgeGetImpressionType(HNObject friction, IntByReference impressionTypeRef);

	private static native int NFrictionRidgeGetObject(HNObject frictionRidge, int index, HNObjectByReference objectRef);

	private static native int NFrictionRidgeGetObjectCount(HNObject frictionRidge, IntByReference countRef);

	private static native int NFrictionRidgeGetObjects(HNObject frictionRidge, PointerByReference objectArrayRef, IntByReference countRef);

	private static native int NFrictionRidgeGetPosition(HNObject friction, IntByReference positionRef);

	private static native int NFrictionRidgeGetPossiblePosition(HNObject tag, int index, IntByReference position);

	private static native int NFrictionRidgeGetPossiblePositionCount(HNObject tag, IntByReference countRef);

	private static native int NFrictionRidgeGetPossiblePositions(HNObject tag, PointerByReference positionsRef, IntByReference countRef);

	private static native int NFrictionRidgeInsertPossiblePosition(HNObject tag, int index, int position);

	private static native int NFrictionRidgeRemoveObjectsCollectionChanged(HNObject tag, HNCallback callback);

	private static native int NFrictionRidgeRemovePossiblePositionAt(HNObject tag, int index);

	private static native int NFrictionRidgeSetBinarizedImage(HNObject friction, HNObject image);

	private static native int NFrictionRidgeSetImage(HNObject friction, HNObject image);

	private static native int NFrictionRidgeSetImpressionType(HNObject friction, int impressionType);

	private static native int NFrictionRidgeSetPosition(HNObject friction, int position);

	private static native int NFrictionRidgeSetPossiblePosition(HNObject tag, int index, int position);

	private static native int NFrictionRidgeTypeOf(HNObjectByReference typeRef);

	static {
		// Binds the private native declarations to the biometrics native library. It then
		// registers this class with NTypeMap, along with the listed classes, a type-of callback
		// and a factory that wraps a handle with incrementRef false.
		Native.register(NFrictionRidge.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return nativeTypeCode(typeRef);
			}
		}, NFrictionRidge.class, new NObject.FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NFrictionRidge(handle, false);
			}
		}, NFinger.class, NPalm.class, NToe.class, NFoot.class, NImage.class, NFAttributes.class, NFRecord.class);
	}

	/**
	 * Package-level forwarder used by ObjectCollection. This one and the helpers below pass their
	 * arguments unchanged to the matching native and return its status code.
	 */
	static int addObjectsCollectionChangedNative(HNObject tag, HNCallback callback) {
		return NFrictionRidgeAddObjectsCollectionChanged(tag, callback);
	}

	static int addPossiblePositionNative(HNObject tag, int position, IntByReference index) {
		return NFrictionRidgeAddPossiblePosition(tag, position, index);
	}

	static int clearPossiblePositionsNative(HNObject tag) {
		return NFrictionRidgeClearPossiblePositions(tag);
	}

	/**
	 * Asks the native side to build a new friction-ridge object from an image and a record, checks
	 * the status, then wraps the returned handle. Once fromHandle succeeds the local handle is set
	 * to null, so the finally block unreferences it only when wrapping threw. Neither argument is
	 * null-checked here; both go through NObject.toHandle.
	 */
	public static NFrictionRidge fromImageAndTemplate(NImage image, NFRecord t) {
		HNObjectByReference frictionRidgeRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeFromImageAndTemplate(NObject.toHandle(image), NObject.toHandle(t), frictionRidgeRef));
		HNObject hFrictionRidge = frictionRidgeRef.getValue();
		try {
			NFrictionRidge frictionRidge = NObject.fromHandle(hFrictionRidge, NFrictionRidge.class);
			hFrictionRidge = null;
			return frictionRidge;
		} finally {
			NObject.unref(hFrictionRidge);
		}
	}

	/**
	 * Rejects a null position before any native call. Otherwise it sends the position's int value
	 * and wraps the new handle with the same release-on-failure pattern as fromImageAndTemplate.
	 */
	public static NFrictionRidge fromPosition(NFPosition position) {
		if (position == null) {
			throw new NullPointerException("position");
		}
		HNObjectByReference frictionRidgeRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeFromPosition(position.getValue(), frictionRidgeRef));
		HNObject hFrictionRidge = frictionRidgeRef.getValue();
		try {
			NFrictionRidge frictionRidge = NObject.fromHandle(hFrictionRidge, NFrictionRidge.class);
			hFrictionRidge = null;
			return frictionRidge;
		} finally {
			NObject.unref(hFrictionRidge);
		}
	}

	static int getObjectCountNative(HNObject tag, IntByReference countRef) {
		return NFrictionRidgeGetObjectCount(tag, countRef);
	}

	static int getObjectNative(HNObject tag, int index, HNObjectByReference objectRef) {
		return NFrictionRidgeGetObject(tag, index, objectRef);
	}

	static int getObjectsNative(HNObject tag, PointerByReference objectsRef, IntByReference countRef) {
		return NFrictionRidgeGetObjects(tag, objectsRef, countRef);
	}

	static int getPossiblePositionCountNative(HNObject tag, IntByReference countRef) {
		return NFrictionRidgeGetPossiblePositionCount(tag, countRef);
	}

	static int getPossiblePositionNative(HNObject tag, int index, IntByReference positionRef) {
		return NFrictionRidgeGetPossiblePosition(tag, index, positionRef);
	}

	static int getPossiblePositionsNative(HNObject tag, PointerByReference positions, IntByReference count) {
		return NFrictionRidgeGetPossiblePositions(tag, positions, count);
	}

	static int insertPossiblePositionNative(HNObject tag, int index, int position) {
		return NFrictionRidgeInsertPossiblePosition(tag, index, position);
	}

	/**
	 * Supplies the raw status for the type-of callback registered in the static block, and leaves
	 * the type handle in typeRef for the caller.
	 */
	static int nativeTypeCode(HNObjectByReference typeRef) {
		return NFrictionRidgeTypeOf(typeRef);
	}

	/**
	 * Returns the native type descriptor wrapped as an NType with both fromHandle flags true. The
	 * finally block releases the handle only if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static int removeObjectsCollectionChangedNative(HNObject tag, HNCallback callback) {
		return NFrictionRidgeRemoveObjectsCollectionChanged(tag, callback);
	}

	static int removePossiblePositionAtNative(HNObject tag, int index) {
		return NFrictionRidgeRemovePossiblePositionAt(tag, index);
	}

	static int setPossiblePositionNative(HNObject tag, int index, int position) {
		return NFrictionRidgeSetPossiblePosition(tag, index, position);
	}

	/**
	 * Created once per instance and bound to this object. getObjects and getPossiblePositions
	 * return these same instances on every call, and their contents are read from the native
	 * handle each time.
	 */
	private final ObjectCollection objects = new ObjectCollection(this);
	private final PossiblePositionCollection possiblePositions = new PossiblePositionCollection(this);

	/**
	 * The factory registered in the static block calls this with incrementRef false for handles
	 * handed over by the native layer.
	 */
	protected NFrictionRidge(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Same as getBinarizedImage(true).
	 */
	public NImage getBinarizedImage() {
		return getBinarizedImage(true);
	}

	/**
	 * Fetches the binarized image handle and wraps it, passing duplicate as the third fromHandle
	 * flag. The handle is nulled once wrapped, so the finally unref releases it only on failure.
	 */
	public NImage getBinarizedImage(boolean duplicate) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeGetBinarizedImage(getHandle(), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = NObject.fromHandle(hImage, true, duplicate, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Reads the impression type as an int code and maps it back through NFImpressionType.get.
	 */
	public final NFImpressionType getImpressionType() {
		IntByReference impressionTypeRef = new IntByReference();
		NResult.check(NFrictionRidgeGetImpressionType(getHandle(), impressionTypeRef));
		return NFImpressionType.get(impressionTypeRef.getValue());
	}

	public NImage getImage() {
		return getImage(true);
	}

	/**
	 * Same fetch-and-wrap sequence as getBinarizedImage, but for the main image; the no-argument
	 * overload passes duplicate as true.
	 */
	public NImage getImage(boolean duplicate) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeGetImage(getHandle(), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = NObject.fromHandle(hImage, true, duplicate, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	public ObjectCollection getObjects() {
		return objects;
	}

	/**
	 * Reads the position as an int code and converts it with NFPosition.get.
	 */
	public final NFPosition getPosition() {
		IntByReference positionRef = new IntByReference();
		NResult.check(NFrictionRidgeGetPosition(getHandle(), positionRef));
		return NFPosition.get(positionRef.getValue());
	}

	public final PossiblePositionCollection getPossiblePositions() {
		return possiblePositions;
	}

	/**
	 * Converts the image with NObject.toHandle, whereas setImage maps null explicitly.
	 */
	public void setBinarizedImage(NImage image) {
		NResult.check(NFrictionRidgeSetBinarizedImage(getHandle(), NObject.toHandle(image)));
	}

	/**
	 * A null image is sent as HNObject.NULL rather than rejected; otherwise the image's own handle
	 * is passed.
	 */
	public final void setImage(NImage image) {
		NResult.check(NFrictionRidgeSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	/**
	 * Rejects null with the message "value" before the native call; only the constant's int value
	 * crosses to native code.
	 */
	public final void setImpressionType(NFImpressionType impressionType) {
		if (impressionType == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFrictionRidgeSetImpressionType(getHandle(), impressionType.getValue()));
	}

	/**
	 * Same null check, message and int conversion as setImpressionType.
	 */
	public final void setPosition(NFPosition position) {
		if (position == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFrictionRidgeSetPosition(getHandle(), position.getValue()));
	}

}
