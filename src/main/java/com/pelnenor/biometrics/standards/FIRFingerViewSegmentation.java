/*
 * Wraps a native finger-view segmentation object through JNA direct mapping. The static block
 * binds the private native functions and registers a factory, so native handles of this type come
 * back as instances of this class. Algorithm ids, quality and status are read and written by
 * passing this object's handle to one native getter or setter and giving the returned code to
 * NResult.check. Segments are reached through one SegmentCollection per instance, whose overridden
 * hooks forward the handle to static wrappers around the natives. Collection operations with no
 * native counterpart throw UnsupportedOperationException instead.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

public final class FIRFingerViewSegmentation extends NObject {

	static {
		// Native.register binds each private static native method declared below to the library
		// function of the same name, so it has to run before any of them is called, and renaming
		// one of those methods breaks the binding.
		Native.register(FIRFingerViewSegmentation.class, NBiometrics.NATIVE_LIBRARY);
		// Registration pairs a callback that asks the library for this type's native descriptor
		// with a factory that turns an existing handle into a Java wrapper.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfNative(value);
			}
		}, FIRFingerViewSegmentation.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for incRef, so building the wrapper does not add a
				// reference to the handle it is given.
				return new FIRFingerViewSegmentation(handle, false);
			}
		}, BDIFTypes.class, FIRFingerViewSegment.class, FIRFingerView.class);
	}

	/**
	 * Adapts the native segment list to NObjectCollection. Each supported hook passes its handle
	 * and arguments to one static wrapper and returns the raw native code, leaving checking to the
	 * caller.
	 */
	public static final class SegmentCollection extends NObjectCollection<FIRFingerViewSegment> {

		protected SegmentCollection(FIRFingerViewSegmentation owner) {
			super(FIRFingerViewSegment.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback pCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			// The indexed add maps to the native insert, so an existing segment is placed at the
			// given position rather than appended.
			return FIRFingerViewSegmentation.insertFingerSegment(handle, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference pIndex) {
			// Appends an existing segment, and the native writes the position it received into
			// pIndex.
			return FIRFingerViewSegmentation.addFingerSegment(handle, item, pIndex);
		}

		/**
		 * Creates and appends a new segment in native code and wraps the handle written to tmp. If
		 * fromHandle throws, tmpHandle is still set and the finally block releases it, so the
		 * native reference does not leak. On success the local is cleared first, so the finally
		 * block leaves alone the reference that the returned segment now holds.
		 */
		public FIRFingerViewSegment add() {
			HNObjectByReference tmp = new HNObjectByReference();
			NResult.check(FIRFingerViewSegmentation.addFingerSegmentEx(owner.getHandle(), tmp));
			HNObject tmpHandle = tmp.getValue();
			try {
				FIRFingerViewSegment segment = NObject.fromHandle(tmpHandle, true, true, FIRFingerViewSegment.class);
				// The handle is now owned by the returned object
				tmpHandle = null;
				return segment;
			} finally {
				NObject.unref(tmpHandle);
			}
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FIRFingerViewSegmentation.clearFingerSegments(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<FIRFingerViewSegment> array, int cacheSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pElements, IntByReference pCount) {
			// The native writes a pointer to the segment handles into pElements and their number
			// into pCount. Bulk reads go through this hook, because getAllNative is not supported.
			return FIRFingerViewSegmentation.getFingerSegments(handle, pElements, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pCapacity) {
			return FIRFingerViewSegmentation.getFingerSegmentCapacity(handle, pCapacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference pItem) {
			// Writes the handle of the segment at index into pItem.
			return FIRFingerViewSegmentation.getFingerSegment(handle, index, pItem);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback pCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removal works only by position. Removal by item and by range throw instead.
			return FIRFingerViewSegmentation.removeFingerSegmentAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int offset, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Sets the capacity the native list reserves. It is separate from the count that
			// sizeNative reports.
			return FIRFingerViewSegmentation.setFingerSegmentCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return FIRFingerViewSegmentation.setFingerSegment(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pSize) {
			return FIRFingerViewSegmentation.getFingerSegmentCount(handle, pSize);
		}

		/**
		 * Follows the same ownership pattern as add(), but the native creates the new segment at
		 * index instead of at the end.
		 */
		public FIRFingerViewSegment insert(int index) {
			HNObjectByReference tmp = new HNObjectByReference();
			NResult.check(FIRFingerViewSegmentation.insertFingerSegmentEx(owner.getHandle(), index, tmp));
			HNObject tmpHandle = tmp.getValue();
			try {
				FIRFingerViewSegment segment = NObject.fromHandle(tmpHandle, true, true, FIRFingerViewSegment.class);
				// The handle is now owned by the returned object
				tmpHandle = null;
				return segment;
			} finally {
				NObject.unref(tmpHandle);
			}
		}

	}

	/**
	 * Built once in the constructor, so getSegments returns the same collection for the object's
	 * whole life. The collection keeps this object as its owner, and add() and insert() use the
	 * owner's handle.
	 */
	private SegmentCollection segments;

	/**
	 * Private, so instances come only from the factory registered in the static block.
	 */
	private FIRFingerViewSegmentation(HNObject handle, boolean incRef) {
		super(handle, incRef);
		segments = new SegmentCollection(this);
	}

	@Override
	public final FIRFingerView getOwner() {
		return (FIRFingerView) super.getOwner();
	}

	public int getAlgorithmId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewSegmentationGetAlgorithmId(getHandle(), pValue));
		// The native field is a 16-bit short, and masking with 0xFFFF reads it as unsigned. A
		// stored bit pattern of 0xFFFF therefore returns 65535, where plain sign extension would
		// give -1.
		return pValue.getValue() & 0xFFFF;
	}

	public int getAlgorithmOwnerId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewSegmentationGetAlgorithmOwnerId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	/**
	 * Unlike the ids, quality is returned as a signed Java byte with no widening. A stored 200
	 * comes back as -56.
	 */
	public byte getAlgorithmQuality() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(FirFingerViewSegmentationGetAlgorithmQuality(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getFingerImageQualityAlgorithmId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewSegmentationGetFingerImageQualityAlgorithmId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public int getFingerImageQualityAlgorithmOwnerId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewSegmentationGetFingerImageQualityAlgorithmOwnerId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public SegmentCollection getSegments() {
		return segments;
	}

	public BDIFFPSegmentationStatus getStatus() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewSegmentationGetStatus(getHandle(), pValue));
		// Converts the native int to the enum constant through BDIFFPSegmentationStatus.get.
		return BDIFFPSegmentationStatus.get(pValue.getValue());
	}

	/**
	 * The check limits values to 0..65535, the unsigned 16-bit range the getter reports. The
	 * (short) cast keeps the low 16 bits, so 40000 (0x9C40) becomes -25536 in Java but is the same
	 * bit pattern natively, and getAlgorithmId reads it back as 40000.
	 */
	public void setAlgorithmId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSegmentationSetAlgorithmId(getHandle(), (short) value));
	}

	public void setAlgorithmOwnerId(int algorithmOwnerId) {
		if (algorithmOwnerId < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (algorithmOwnerId > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSegmentationSetAlgorithmOwnerId(getHandle(), (short) algorithmOwnerId));
	}

	public void setAlgorithmQuality(byte algorithmQuality) {
		// Quality has no range check, because every Java byte value fits.
		NResult.check(FirFingerViewSegmentationSetAlgorithmQuality(getHandle(), new NByte(algorithmQuality)));
	}

	public void setFingerImageQualityAlgorithmId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSegmentationSetFingerImageQualityAlgorithmId(getHandle(), (short) value));
	}

	public void setFingerImageQualityAlgorithmOwnerId(int fingerImageQualityAlgorithmOwnerId) {
		if (fingerImageQualityAlgorithmOwnerId < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (fingerImageQualityAlgorithmOwnerId > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSegmentationSetFingerImageQualityAlgorithmOwnerId(getHandle(), (short) fingerImageQualityAlgorithmOwnerId));
	}

	public void setStatus(BDIFFPSegmentationStatus value) {
		// A null value throws NullPointerException at getValue() before any native call is made.
		NResult.check(FirFingerViewSegmentationSetStatus(getHandle(), value.getValue()));
	}

	// ===========================================================
	// Native Methods
	// ===========================================================

	static int addFingerSegment(HNObject handle, HNObject segment, IntByReference pIndex) {
		// These static wrappers return native codes unchecked. SegmentCollection's hooks call
		// them, and add(), insert() and the property accessors check the codes themselves.
		return FirFingerViewSegmentationAddFingerSegment(handle, segment, pIndex);
	}

	static int addFingerSegmentEx(HNObject handle, HNObjectByReference index) {
		return FirFingerViewSegmentationAddFingerSegmentEx(handle, index);
	}

	/**
	 * Fetches this type's native descriptor and wraps it, with the same release-on-failure pattern
	 * as SegmentCollection.add().
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentationTypeOf(value));
		HNObject handle = value.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static int clearFingerSegments(HNObject handle) {
		return FirFingerViewSegmentationClearFingerSegments(handle);
	}

	static int getFingerSegment(HNObject handle, int index, HNObjectByReference pSegment) {
		return FirFingerViewSegmentationGetFingerSegment(handle, index, pSegment);
	}

	static int getFingerSegmentCapacity(HNObject handle, IntByReference pSegmentCapacity) {
		return FirFingerViewSegmentationGetFingerSegmentCapacity(handle, pSegmentCapacity);
	}

	static int getFingerSegmentCount(HNObject handle, IntByReference pSegmentCount) {
		return FirFingerViewSegmentationGetFingerSegmentCount(handle, pSegmentCount);
	}

	static int getFingerSegments(HNObject handle, PointerByReference pFingerSegment, IntByReference pFingerSegmentCount) {
		return FirFingerViewSegmentationGetFingerSegments(handle, pFingerSegment, pFingerSegmentCount);
	}

	static int insertFingerSegment(HNObject handle, int index, HNObject segment) {
		return FirFingerViewSegmentationInsertFingerSegment(handle, index, segment);
	}

	static int insertFingerSegmentEx(HNObject handle, int index, HNObjectByReference pSegment) {
		return FirFingerViewSegmentationInsertFingerSegmentEx(handle, index, pSegment);
	}

	static int removeFingerSegmentAt(HNObject handle, int index) {
		return FirFingerViewSegmentationRemoveFingerSegmentAt(handle, index);
	}

	static int setFingerSegment(HNObject handle, int index, HNObject segment) {
		return FirFingerViewSegmentationSetFingerSegment(handle, index, segment);
	}

	static int setFingerSegmentCapacity(HNObject handle, int fingerSegmentCapacity) {
		return FirFingerViewSegmentationSetFingerSegmentCapacity(handle, fingerSegmentCapacity);
	}

	static int typeOfNative(HNObjectByReference value) {
		// The callback registered in the static block calls this.
		return FirFingerViewSegmentationTypeOf(value);
	}

	/**
	 * Each native returns an int result code and writes its outputs through the reference
	 * arguments. Names and parameter types must match the library exports, because JNA direct
	 * mapping binds them by name.
	 */
	private static native int FirFingerViewSegmentationAddFingerSegment(HNObject handle, HNObject segment, IntByReference pIndex);

	private static native int FirFingerViewSegmentationAddFingerSegmentEx(HNObject handle, HNObjectByReference index);

	private static native int FirFingerViewSegmentationClearFingerSegments(HNObject handle);

	private static native int FirFingerViewSegmentationGetAlgorithmId(HNObject handle, ShortByReference pAlgorithmId);

	private static native int FirFingerViewSegmentationGetAlgorithmOwnerId(HNObject handle, ShortByReference pAlgorithmOwnerId);

	private static native int FirFingerViewSegmentationGetAlgorithmQuality(HNObject handle, ByteByReference pAlgorithmQuality);

	private static native int FirFingerViewSegmentationGetFingerImageQualityAlgorithmId(HNObject handle, ShortByReference pFingerImageQualityAlgorithmId);

	private static native int FirFingerViewSegmentationGetFingerImageQualityAlgorithmOwnerId(HNObject handle, ShortByReference pFingerImageQualityAlgorithmOwnerId);

	private static native int FirFingerViewSegmentationGetFingerSegment(HNObject handle, int index, HNObjectByReference pSegment);

	private static native int FirFingerViewSegmentationGetFingerSegmentCapacity(HNObject handle, IntByReference pSegmentCapacity);

	private static native int FirFingerViewSegmentationGetFingerSegmentCount(HNObject handle, IntByReference pSegmentCount);

	private static native int FirFingerViewSegmentationGetFingerSegments(HNObject handle, PointerByReference pFingerSegment, IntByReference pFingerSegmentCount);

	private static native int FirFingerViewSegmentationGetStatus(HNObject handle, IntByReference pStatus);

	private static native int FirFingerViewSegmentationInsertFingerSegment(HNObject handle, int index, HNObject segment);

	private static native int FirFingerViewSegmentationInsertFingerSegmentEx(HNObject handle, int index, HNObjectByReference pSegment);

	private static native int FirFingerViewSegmentationRemoveFingerSegmentAt(HNObject handle, int index);

	private static native int FirFingerViewSegmentationSetAlgorithmId(HNObject handle, short algorithmId);

	private static native int FirFingerViewSegmentationSetAlgorithmOwnerId(HNObject handle, short algorithmOwnerId);

	private static native int FirFingerViewSegmentationSetAlgorithmQuality(HNObject handle, NByte algorithmQuality);

	private static native int FirFingerViewSegmentationSetFingerImageQualityAlgorithmId(HNObject handle, short fingerImageQualityAlgorithmId);

	private static native int FirFingerViewSegmentationSetFingerImageQualityAlgorithmOwnerId(HNObject handle, short fingerImageQualityAlgorithmOwnerId);

	private static native int FirFingerViewSegmentationSetFingerSegment(HNObject handle, int index, HNObject segment);

	private static native int FirFingerViewSegmentationSetFingerSegmentCapacity(HNObject handle, int fingerSegmentCapacity);

	private static native int FirFingerViewSegmentationSetStatus(HNObject handle, int status);

	private static native int FirFingerViewSegmentationTypeOf(HNObjectByReference value);

}
