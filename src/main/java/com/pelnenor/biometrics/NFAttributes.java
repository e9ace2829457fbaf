package com.pelnenor.biometrics;

import com.pelnenor.geometry.NRect;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Represents attributes of a fingerprint.
 *
 */
public final class NFAttributes extends NBiometricAttributes {

	static {
		// Binds the native methods of this class to the biometrics library. Every static native
		// call below needs this binding, including the type lookup registered next.
		Native.register(NFAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how a native handle of this type is turned into a Java object, so handles of
		// this type that other calls return come back as NFAttributes.
		NTypeMap.add(new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference hType) {
						return NFAttributesTypeOf(hType);
					}
				}, NFAttributes.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory wraps an existing handle without adding a reference, because
				// incrementRef is false.
				return new NFAttributes(handle, false);
			}
		}, NFrictionRidge.class);
	}


	/**
	 * There is one collection per instance, and it is created with this object as owner. Its reads
	 * and writes go through the native possible-position calls in PossiblePositionCollection.
	 */
	private final PossiblePositionCollection possiblePositions = new PossiblePositionCollection(this);

	/**
	 * Obtains native type of NFAttributes
	 * @see NType
	 * @return NType of NFAttributes
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFAttributesTypeOf(hType));
		HNObject handle = hType.getValue();
		// If fromHandle throws, handle is still set and the finally block releases the native
		// reference. On success handle is set to null first, so the reference stays with the
		// returned NType.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public NFrictionRidge getOwner() {
		// The cast assumes the owner is an NFrictionRidge. An owner of any other type throws
		// ClassCastException here.
		return (NFrictionRidge) super.getOwner();
	}

	/**
	 * Gets index of the image which impression is represented by receiver.
	 *
	 * @return Index of the image which impression is represented by receiver.
	 */
	public int getImageIndex() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetImageIndex(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Sets index of the image which impression is represented by receiver.
	 *
	 * @param value Index of the image which impression is represented by receiver
	 */
	public void setImageIndex(int value) {
		NResult.check(NFAttributesSetImageIndex(getHandle(), value));
	}

	/**
	 * Gets bounding rectangle of fingerprint on corresponding image.
	 *
	 * @return Bounding rectangle of fingerprint on corresponding image
	 */
	public NRect getBoundingRect() {
		NRectData value = new NRectData();
		// The native buffer is closed in finally even when NResult.check throws. The rectangle is
		// taken out with getObject before that happens.
		try {
			NResult.check(NFAttributesGetBoundingRect(getHandle(), value));
			return value.getObject();
		} finally {
			value.close();
		}
	}

	/**
	 * Sets bounding rectangle of fingerprint on corresponding image.
	 *
	 * @param value Bounding rectangle of fingerprint on corresponding image.
	 */
	public void setBoundingRect(NRect value) {
		NRectData nValue = new NRectData();
		// A failure in setObject or in the native call still reaches the finally block and closes
		// the buffer.
		try {
			nValue.setObject(value);
			NResult.check(NFAttributesSetBoundingRect(getHandle(), nValue));
		} finally {
			nValue.close();
		}
	}

	/**
	 * Gets impression type of the image corresponding to this properties container.
	 *
	 * @return Impression type of the image corresponding to this properties container.
	 */
	public NFImpressionType getImpressionType() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetImpressionType(getHandle(), value));
		return NFImpressionType.get(value.getValue());
	}

	/**
	 * Sets impression type of the image corresponding to this properties container.
	 *
	 * @param value Impression type of the image corresponding to this properties container.
	 */
	public void setImpressionType(NFImpressionType value) {
		// This is checked here so the exception names the parameter. Without it, value.getValue()
		// would throw an unnamed NullPointerException.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Gets NFIQ value for this fingerprint impression.
	 *
	 * @param version Version of NFIQ for which the value should be returned.
	 * @return NFIQ value for correspondent version of this fingerprint impression.
	 */
	public short getNFIQ(NVersion version) {
		ByteByReference value = new ByteByReference();
		// version must not be null, because version.getValue() is called without a check.
		NResult.check(NFAttributesGetNfiq(getHandle(), version.getValue(), value));
		// Masking with 0xFF reads the byte as unsigned. For example, a raw byte of -56 (0xC8)
		// becomes 200, so the whole 0..255 range fits in the returned short.
		return (short) (value.getValue() & 0xFF);
	}

	/**
	 * Sets NFIQ value for this fingerprint impression to the specified value.
	 *
	 * @param version Version of NFIQ for which the value should be assigned.
	 * @param value NFIQ value for this fingerprint impression.
	 */
	public void setNFIQ(NVersion version, short value) {
		// version must not be null. The short is wrapped in an NByte, which is the single-byte
		// form the native setter takes.
		NResult.check(NFAttributesSetNfiq(getHandle(), version.getValue(), new NByte(value)));
	}

	/**
	 * Gets pattern class of the fingerprint.
	 *
	 * @return Pattern class of the fingerprint.
	 */
	public NFPatternClass getPatternClass() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetPatternClass(getHandle(), value));
		return NFPatternClass.get(value.getValue());
	}

	/**
	 * Sets pattern class of the fingerprint.
	 *
	 * @param value Pattern class of the fingerprint.
	 */
	public void setPatternClass(NFPatternClass value) {
		// This follows the same null rule as setImpressionType, so the exception names the
		// parameter.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetPatternClass(getHandle(), value.getValue()));
	}

	/**
	 * Gets confidence associated with assigned pattern.
	 *
	 * @return Confidence associated with assigned pattern.
	 */
	public byte getPatternClassConfidence() {
		ByteByReference value = new ByteByReference();
		NResult.check(NFAttributesGetPatternClassConfidence(getHandle(), value));
		// The byte is returned as a signed Java byte with no 0xFF masking, unlike getNFIQ. A raw
		// byte of 0xC8 therefore reads back as -56 here.
		return value.getValue();
	}

	/**
	 * Sets confidence associated with assigned pattern.
	 *
	 * @param value Confidence associated with assigned pattern.
	 */
	public void setPatternClassConfidence(byte value) {
		NResult.check(NFAttributesSetPatternClassConfidence(getHandle(), new NByte(value)));
	}

	/**
	 * Gets position of the fingerprint.
	 *
	 * @return Position of the fingerprint.
	 */
	public NFPosition getPosition() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetPosition(getHandle(), value));
		return NFPosition.get(value.getValue());
	}

	/**
	 * Sets position of the fingerprint.
	 *
	 * @param value Position of the fingerprint.
	 */
	public void setPosition(NFPosition value) {
		// This follows the same null rule as setImpressionType.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Gets collection of possible fingerprint positions.
	 *
	 * @return Collection of positions that can be assigned to this fingerprint.
	 */
	public final PossiblePositionCollection getPossiblePositions() {
		// This always returns the same instance, created together with this object.
		return possiblePositions;
	}

	/**
	 * Gets finger rotation.
	 *
	 * @return Finger rotation
	 */
	public float getRotation() {
		FloatByReference value = new FloatByReference();
		NResult.check(NFAttributesGetRotation(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Sets finger rotation.
	 *
	 * @param value Finger rotation.
	 */
	public void setRotation(float value) {
		NResult.check(NFAttributesSetRotation(getHandle(), value));
	}

	/**
	 * Gets the template of the fingerprint.
	 *
	 * @return Template of the fingerprint.
	 */
	public NFRecord getTemplate() {
		// By default a reference is added to the returned record.
		return getTemplate(true);
	}

	/**
	 * Gets the template of the fingerprint.
	 *
	 * @param addReference Specifies if this method should add reference to created NFRecord object
	 * @return Template of the fingerprint.
	 */
	public NFRecord getTemplate(boolean addReference) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFAttributesGetTemplate(getHandle(), value));
		HNObject handle = value.getValue();
		// This uses the same release-on-failure handle pattern as nativeTypeOf. addReference is
		// passed straight through to fromHandle.
		try {
			NFRecord record = NObject.fromHandle(handle, true, addReference, NFRecord.class);
			// ownership of the handle passed to the returned object
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Sets the template of the fingerprint.
	 *
	 * @param value Template of the fingerprint
	 */
	public void setTemplate(NFRecord value) {
		NResult.check(NFAttributesSetTemplate(getHandle(), toHandle(value)));
	}

	private static native int NFAttributesGetImageIndex(HNObject hObject, IntByReference value);
	private static native int NFAttributesSetImageIndex(HNObject hObject, int value);
	private static native int NFAttributesGetBoundingRect(HNObject hObject, NRectData value);
	private static native int NFAttributesSetBoundingRect(HNObject hObject, NRectData value);
	private static native int NFAttributesGetImpressionType(HNObject hObject, IntByReference value);
	private static native int NFAttributesSetImpressionType(HNObject hObject, int value);
	private static native int NFAttributesGetNfiq(HNObject hObject, short version, ByteByReference value);
	private static native int NFAttributesSetNfiq(HNObject hObject, short version, NByte value);
	private static native int NFAttributesGetPatternClass(HNObject hObject, IntByReference value);
	private static native int NFAttributesSetPatternClass(HNObject hObject, int value);
	private static native int NFAttributesGetPatternClassConfidence(HNObject hObject, ByteByReference value);
	private static native int NFAttributesSetPatternClassConfidence(HNObject hObject, NByte value);
	private static native int NFAttributesGetPosition(HNObject hObject, IntByReference value);
	private static native int NFAttributesSetPosition(HNObject hObject, int value);
	private static native int NFAttributesGetPossiblePositions(HNObject hObject, PointerByReference values, IntByReference count);
	private static native int NFAttributesGetPossiblePositionCount(HNObject hObject, IntByReference count);
	private static native int NFAttributesGetPossiblePosition(HNObject hObject, int index, IntByReference value);
	private static native int NFAttributesSetPossiblePosition(HNObject hObject, int index, int value);
	private static native int NFAttributesAddPossiblePosition(HNObject hObject, int value, IntByReference index);
	private static native int NFAttributesInsertPossiblePosition(HNObject hObject, int index, int value);
	private static native int NFAttributesRemovePossiblePositionAt(HNObject hObject, int index);
	private static native int NFAttributesClearPossiblePositions(HNObject hObject);
	private static native int NFAttributesGetRotation(HNObject hObject, FloatByReference value);
	private static native int NFAttributesSetRotation(HNObject hObject, float value);
	private static native int NFAttributesGetTemplate(HNObject hObject, HNObjectByReference value);
	private static native int NFAttributesSetTemplate(HNObject hObject, HNObject value);
	private static native int NFAttributesCreate(int impressionType, int position, HNObjectByReference handle);
	private static HNObject create(NFImpressionType impressionType, NFPosition position) {
		// Both arguments are checked before any native call, so a null argument never creates a
		// native object.
		if (impressionType == null) throw new NullPointerException("impressionType");
		if (position == null) throw new NullPointerException("position");
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFAttributesCreate(impressionType.getValue(), position.getValue(), value));
		return value.getValue();
	}

	private static native int NFAttributesCreateEx(HNObjectByReference handle);
	private static HNObject create() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFAttributesCreateEx(value));
		return value.getValue();
	}

	private static native int NFAttributesTypeOf(HNObjectByReference pType);

	/**
	 * Creates instance of NFAttributes.
	 */
	public NFAttributes() {
		// No impression type or position is given here, so the native object starts with whatever
		// NFAttributesCreateEx assigns.
		this(create(), true);
	}

	/**
	 * The type-map factory calls this with incrementRef false, and the public constructors call it
	 * with true.
	 */
	private NFAttributes(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Creates instance of NFAttributes object with specified impression type and position.
	 *
	 * @param impressionType impression type
	 * @param position finger position
	 */
	public NFAttributes(NFImpressionType impressionType, NFPosition position) {
		this(create(impressionType, position), true);
	}

	/**
	 * Represents positions that can be assigned to fingerprint.
	 */
	public static final class PossiblePositionCollection extends NEnumCollection<NFPosition> {

		/**
		 * Creates instance of possible position collection for fingerprint attributes
		 * @param owner owner fingerprint attributes
		 */
		protected PossiblePositionCollection(NFAttributes owner) {
			// This class maps the NEnumCollection hooks onto the native possible-position calls.
			// Hooks with no native counterpart throw UnsupportedOperationException: capacity,
			// range removal, removal that returns the old value, and change callbacks.
			super(NFPosition.class, owner);
		}

		@Override
		protected int getNative(HNObject object, int index, IntByReference value) {
			return NFAttributesGetPossiblePosition(object, index, value);
		}

		@Override
		protected int setNative(HNObject object, int index, int value) {
			return NFAttributesSetPossiblePosition(object, index, value);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject object, int value, IntByReference index) {
			// Plain adds take this path, and the native call reports the index where the value was
			// stored. The index-less addNative overload below throws.
			return NFAttributesAddPossiblePosition(object, value, index);
		}

		@Override
		protected int addNative(HNObject object, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject object, int index, int value) {
			// An indexed add maps to the native insert at that index.
			return NFAttributesInsertPossiblePosition(object, index, value);
		}

		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getAllOutNative(HNObject object, PointerByReference nArrayOut, IntByReference hnArrayCount) {
			// Bulk reads take this path: the native call fills in both the pointer and the count.
			// getAllNative, which would need a caller-sized array, throws.
			return NFAttributesGetPossiblePositions(object, nArrayOut, hnArrayCount);
		}

		@Override
		protected int removeNative(HNObject object, int index) {
			return NFAttributesRemovePossiblePositionAt(object, index);
		}

		@Override
		protected int clearNative(HNObject object) {
			return NFAttributesClearPossiblePositions(object);
		}

		@Override
		protected int sizeNative(HNObject object, IntByReference value) {
			return NFAttributesGetPossiblePositionCount(object, value);
		}

		@Override
		protected int getAllNative(HNObject object, NEnumArray<NFPosition> array, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject object, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject object, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject object, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject object, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject object, int index, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject object, int index, int itemCount) {
			throw new UnsupportedOperationException();
		}
	}

}
