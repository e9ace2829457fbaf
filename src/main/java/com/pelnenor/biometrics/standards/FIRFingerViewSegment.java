/*
 * Wraps a native finger-view segment object for Java through JNA. Each getter and setter passes
 * the object's handle to a native function and hands the int status it returns to NResult.check.
 * Optional byte properties (confidence, orientation) are read with a has-value flag and cleared by
 * passing a null reference. The segment's coordinate points are exposed through a nested
 * collection whose overrides route to static helpers, which call the coordinate natives on the
 * owner's handle. The static initializer binds the natives and registers this class in NTypeMap so
 * that native handles can be turned into instances.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.geometry.NPoint;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

public final class FIRFingerViewSegment extends NObject {

	static {
		// Direct JNA registration binds every private static native method below to the function
		// of the same name in the library named by NBiometrics.NATIVE_LIBRARY; it runs before any
		// of them can be called.
		Native.register(FIRFingerViewSegment.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a type-of callback and a factory for this class, together with the three
		// classes passed after it; the factory wraps an existing handle with incRef false, whereas
		// the public constructor passes true for a handle it has just created.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pobjValue) {
				return typeOfReference(pobjValue);
			}
		}, FIRFingerViewSegment.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject ptr) {
				return new FIRFingerViewSegment(ptr, false);
			}
		}, BDIFTypes.class, FIRFingerViewSegmentation.class, FIRFingerView.class);
	}

	/**
	 * Coordinate list backed by the native segment; the base class works in NPoint values and
	 * passes NPointData structures to the natives. Change notification, fixed-size bulk reads,
	 * range removal, the object-to-collection transform and index-less addNative all throw
	 * UnsupportedOperationException, so only the paths wired to the static helpers work.
	 */
	public static final class CoordinateCollection extends NStructureCollection<NPoint, NPointData> {

		protected CoordinateCollection(FIRFingerViewSegment owner) {
			super(NPoint.class, NPointData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback pHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject hObject) {
			return clearCoordinates(hObject);
		}

		@Override
		protected int getAllNative(HNObject hObject, NStructureArray<NPoint, NPointData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hObject, PointerByReference items, IntByReference count) {
			return getAllCoordinates(hObject, items, count);
		}

		@Override
		protected int getCapacityNative(HNObject hObject, IntByReference pCapacity) {
			return getCoordinateCapacity(hObject, pCapacity);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback pHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject hObject, int index) {
			return removeCoordinateAt(hObject, index);
		}

		@Override
		protected int removeRangeNative(HNObject hObject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hObject, int value) {
			return setCoordinateCapacity(hObject, value);
		}

		@Override
		protected int sizeNative(HNObject hObject, IntByReference pSize) {
			return getCoordinateCount(hObject, pSize);
		}

		/**
		 * These three flags match the overrides: add-without-index and get-all-out are wired to
		 * natives, while collection-changed only has throwing overrides.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject hObject, NPointData item, IntByReference pIndex) {
			// Appending goes through here rather than through addNative(hObject, item); the native
			// reports the new element's index through pIndex.
			return addCoordinate(hObject, item, pIndex);
		}

		@Override
		protected int getNative(HNObject hObject, int index, NPointData pItem) {
			return getCoordinate(hObject, index, pItem);
		}

		@Override
		protected int setNative(HNObject hObject, int index, NPointData item) {
			return setCoordinate(hObject, index, item);
		}

		@Override
		protected int addNative(HNObject hObject, NPointData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject hObject, int index, NPointData item) {
			// An add at a given index maps to the native insert, not to an append.
			return insertCoordinate(hObject, index, item);
		}
	}

	/**
	 * Allocates a new native segment and returns its handle once NResult.check has seen the
	 * status; only the public constructor uses it.
	 */
	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentCreate(handle));
		return handle.getValue();
	}

	/**
	 * The static helpers return raw status codes without checking them, so the collection's base
	 * class receives each native result unchanged.
	 */
	static int addCoordinate(HNObject hObject, NPointData item, IntByReference pIndex) {
		return FirFingerViewSegmentAddCoordinate(hObject, item, pIndex);
	}

	static int clearCoordinates(HNObject hObject) {
		return FirFingerViewSegmentClearCoordinates(hObject);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentTypeOf(phValue));
		HNObject ptr = phValue.getValue();
		// If fromHandle throws, ptr still holds the handle and the finally block releases it; on
		// success ptr is set to null first, so the reference stays with the returned NType.
		try {
			NType type = fromHandle(ptr, true, true, NType.class);
			// the handle is released only when wrapping fails
			ptr = null;
			return type;
		} finally {
			unref(ptr);
		}
	}

	static int getCoordinate(HNObject hObject, int index, NPointData pItem) {
		return FirFingerViewSegmentGetCoordinate(hObject, index, pItem);
	}

	static int getCoordinateCapacity(HNObject hObject, IntByReference pCapacity) {
		return FirFingerViewSegmentGetCoordinateCapacity(hObject, pCapacity);
	}

	static int getCoordinateCount(HNObject hObject, IntByReference pCount) {
		return FirFingerViewSegmentGetCoordinateCount(hObject, pCount);
	}

	static int getAllCoordinates(HNObject hObject, PointerByReference pItems, IntByReference pCount) {
		return FirFingerViewSegmentGetCoordinates(hObject, pItems, pCount);
	}

	static int insertCoordinate(HNObject hObject, int index, NPointData item) {
		return FirFingerViewSegmentInsertCoordinate(hObject, index, item);
	}

	static int removeCoordinateAt(HNObject hObject, int index) {
		return FirFingerViewSegmentRemoveCoordinateAt(hObject, index);
	}

	static int setCoordinate(HNObject hObject, int index, NPointData item) {
		return FirFingerViewSegmentSetCoordinate(hObject, index, item);
	}

	static int setCoordinateCapacity(HNObject hObject, int value) {
		return FirFingerViewSegmentSetCoordinateCapacity(hObject, value);
	}

	/**
	 * Called by the type-of callback registered in the static initializer.
	 */
	static int typeOfReference(HNObjectByReference pobjValue) {
		return FirFingerViewSegmentTypeOf(pobjValue);
	}

	/**
	 * Built during construction, with this segment as owner, after the super constructor has
	 * stored the handle; getCoordinates returns this same instance on every call.
	 */
	private CoordinateCollection coordinates = new CoordinateCollection(this);

	/**
	 * Gets the confidence value associated with the determination of the number of fingers in a finger view.
	 *
	 * @return the confidence value, or {@code null} if it is not set.
	 */
	public Byte getConfidence() {
		final ByteByReference confidence = new ByteByReference();
		final BooleanByReference hasConfidence = new BooleanByReference();
		// The native fills both the byte and the flag; the byte is only meaningful when the flag
		// is set.
		NResult.check(FirFingerViewSegmentGetConfidence(getHandle(), confidence, hasConfidence));
		// When the flag is false the method returns null even if the byte holds a leftover value,
		// so callers can tell an unset confidence from a stored 0.
		if (hasConfidence.getValue()) {
			return confidence.getValue();
		}
		return null;
	}

	/**
	 * Gets the coordinates of the segment.
	 */
	public CoordinateCollection getCoordinates() {
		return coordinates;
	}

	/**
	 * Gets the orientation of the finger.
	 *
	 * @return the orientation value, or {@code null} if it is not set.
	 */
	public Byte getFingerOrientation() {
		final ByteByReference orientation = new ByteByReference();
		final BooleanByReference hasOrientation = new BooleanByReference();
		// Same value-plus-flag pattern as getConfidence, so an unset orientation reads as null.
		NResult.check(FirFingerViewSegmentGetFingerOrientation(getHandle(), orientation, hasOrientation));
		if (hasOrientation.getValue()) {
			return orientation.getValue();
		}
		return null;
	}

	/**
	 * Gets finger position code.
	 */
	public BDIFFPPosition getFingerPosition() {
		final IntByReference value = new IntByReference();
		NResult.check(FirFingerViewSegmentGetFingerPosition(getHandle(), value));
		// The raw int code from the native is converted to a BDIFFPPosition through
		// BDIFFPPosition.get.
		return BDIFFPPosition.get(value.getValue());
	}

	/**
	 * Gets quality of image.
	 */
	public byte getFingerQuality() {
		final ByteByReference quality = new ByteByReference();
		NResult.check(FirFingerViewSegmentGetFingerQuality(getHandle(), quality));
		return quality.getValue();
	}

	/**
	 * Gets algorithm identifier of the finger quality block as an unsigned 16-bit value.
	 */
	public int getFingerQualityAlgorithmId() {
		final ShortByReference algorithmId = new ShortByReference();
		NResult.check(FirFingerViewSegmentGetFingerQualityAlgorithmId(getHandle(), algorithmId));
		// The native stores the value as a signed short, and the mask gives back its unsigned
		// value: a stored 65535 reads as short -1, and -1 & 0xFFFF is 65535.
		return algorithmId.getValue() & 0xFFFF;
	}

	/**
	 * Gets algorithm vendor identifier associated with {@link #getFingerQualityAlgorithmId()} as an unsigned 16-bit
	 * value.
	 */
	public int getFingerQualityAlgorithmOwnerId() {
		final ShortByReference ownerId = new ShortByReference();
		NResult.check(FirFingerViewSegmentGetFingerQualityAlgorithmOwnerId(getHandle(), ownerId));
		// Same unsigned conversion as getFingerQualityAlgorithmId.
		return ownerId.getValue() & 0xFFFF;
	}

	/**
	 * Sets the confidence value associated with the determination of the number of fingers in a finger view.
	 *
	 * @param value
	 *          the confidence value, or {@code null} to clear it.
	 */
	public void setConfidence(Byte value) {
		// A null Byte becomes a null reference, which is the clear case in the javadoc; otherwise
		// the byte is wrapped so the native gets a pointer to it.
		final ByteByReference confidence = value == null ? null : new ByteByReference(value.byteValue());
		NResult.check(FirFingerViewSegmentSetConfidence(getHandle(), confidence));
	}

	/**
	 * Sets the orientation of the finger.
	 *
	 * @param value
	 *          the orientation value, or {@code null} to clear it.
	 */
	public void setFingerOrientation(Byte value) {
		// Same null-to-clear rule as setConfidence.
		final ByteByReference orientation = value == null ? null : new ByteByReference(value.byteValue());
		NResult.check(FirFingerViewSegmentSetFingerOrientation(getHandle(), orientation));
	}

	/**
	 * Sets finger position code.
	 *
	 * @param position
	 *          the finger position.
	 */
	public void setFingerPosition(BDIFFPPosition position) {
		// A null position fails with a NullPointerException on getValue before the native is
		// reached.
		NResult.check(FirFingerViewSegmentSetFingerPosition(getHandle(), position.getValue()));
	}

	/**
	 * Sets the quality of image.
	 *
	 * @param quality
	 *          the quality value.
	 */
	public void setFingerQuality(byte quality) {
		// The byte is wrapped in NByte to match the native's parameter type.
		NResult.check(FirFingerViewSegmentSetFingerQuality(getHandle(), new NByte(quality)));
	}

	/**
	 * Sets algorithm identifier of the finger quality block.
	 *
	 * @param qualityAlgorithmId
	 *          value in the range from 0 to 65535.
	 */
	public void setFingerQualityAlgorithmId(int qualityAlgorithmId) {
		// Both bounds are checked before the cast below, because the cast would otherwise wrap
		// out-of-range ints without any error: 65536 would become 0.
		if (qualityAlgorithmId < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (qualityAlgorithmId > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The cast keeps the low 16 bits, so 40000 is sent as -25536 and reads back as 40000
		// through the getter's mask.
		NResult.check(FirFingerViewSegmentSetFingerQualityAlgorithmId(getHandle(), (short) qualityAlgorithmId));
	}

	/**
	 * Sets algorithm vendor identifier associated with {@link #getFingerQualityAlgorithmId()}.
	 *
	 * @param ownerId
	 *          value in the range from 0 to 65535.
	 */
	public void setFingerQualityAlgorithmOwnerId(int ownerId) {
		// Same 0..65535 check as setFingerQualityAlgorithmId, for the same reason.
		if (ownerId < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (ownerId > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The cast keeps the 16-bit pattern, for example 65535 becomes -1, and
		// getFingerQualityAlgorithmOwnerId reverses it.
		NResult.check(FirFingerViewSegmentSetFingerQualityAlgorithmOwnerId(getHandle(), (short) ownerId));
	}

	/**
	 * Shared by the type-map factory and the public constructor; incRef is passed straight to
	 * NObject.
	 */
	private FIRFingerViewSegment(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	@Override
	public FIRFingerViewSegmentation getOwner() {
		// Narrows the NObject owner with a cast; an owner of another type would cause a
		// ClassCastException here.
		return (FIRFingerViewSegmentation) super.getOwner();
	}

	public FIRFingerViewSegment() {
		// create() must run before the object exists, so it is called inside the this(...) call;
		// the new handle is then wrapped with incRef true.
		this(create(), true);
	}

	/**
	 * Each native below returns an int status that the callers above either check or pass on
	 * unchanged; pointer-typed parameters receive outputs or, for the setters, null to clear.
	 */
	private static native int FirFingerViewSegmentAddCoordinate(HNObject hObject, NPointData item, IntByReference pIndex);

	private static native int FirFingerViewSegmentClearCoordinates(HNObject hObject);

	private static native int FirFingerViewSegmentCreate(HNObjectByReference phFingerViewSegment);

	private static native int FirFingerViewSegmentGetConfidence(HNObject hFingerViewSegment, ByteByReference pbValue, BooleanByReference pbHasValue);

	private static native int FirFingerViewSegmentGetCoordinate(HNObject hObject, int index, NPointData pItem);

	private static native int FirFingerViewSegmentGetCoordinateCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FirFingerViewSegmentGetCoordinateCount(HNObject hObject, IntByReference pCount);

	private static native int FirFingerViewSegmentGetCoordinates(HNObject hObject, PointerByReference pItems, IntByReference pCount);

	private static native int FirFingerViewSegmentGetFingerOrientation(HNObject hFingerViewSegment, ByteByReference pbValue, BooleanByReference pbHasValue);

	private static native int FirFingerViewSegmentGetFingerPosition(HNObject hFingerViewSegment, IntByReference pbValue);

	private static native int FirFingerViewSegmentGetFingerQuality(HNObject hFingerViewSegment, ByteByReference pbValue);

	private static native int FirFingerViewSegmentGetFingerQualityAlgorithmId(HNObject hFingerViewSegment, ShortByReference pbValue);

	private static native int FirFingerViewSegmentGetFingerQualityAlgorithmOwnerId(HNObject hFingerViewSegment, ShortByReference pbValue);

	private static native int FirFingerViewSegmentInsertCoordinate(HNObject hObject, int index, NPointData item);

	private static native int FirFingerViewSegmentRemoveCoordinateAt(HNObject hObject, int index);

	private static native int FirFingerViewSegmentSetConfidence(HNObject hFingerViewSegment, ByteByReference pValue);

	private static native int FirFingerViewSegmentSetCoordinate(HNObject hObject, int index, NPointData item);

	private static native int FirFingerViewSegmentSetCoordinateCapacity(HNObject hObject, int value);

	private static native int FirFingerViewSegmentSetFingerOrientation(HNObject hFingerViewSegment, ByteByReference pValue);

	private static native int FirFingerViewSegmentSetFingerPosition(HNObject hFingerViewSegment, int value);

	private static native int FirFingerViewSegmentSetFingerQuality(HNObject hFingerViewSegment, NByte bValue);

	private static native int FirFingerViewSegmentSetFingerQualityAlgorithmId(HNObject hFingerViewSegment, short qualityAlgorithmId);

	private static native int FirFingerViewSegmentSetFingerQualityAlgorithmOwnerId(HNObject hFingerViewSegment, short ownerId);

	private static native int FirFingerViewSegmentTypeOf(HNObjectByReference pobjValue);
}
