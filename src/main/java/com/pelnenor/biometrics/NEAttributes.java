/*
 * Wraps a native iris attributes object, whose owner is an NIris, behind Java getters and setters.
 * Each accessor passes the object's handle to one native function, sends the status code to
 * NResult.check, and converts out-parameters such as rects, enum codes, bytes and records into
 * Java values. Two nested collections expose the inner and outer boundary point lists to
 * NStructureCollection, and each routes its hooks through static bridges at the end of the class
 * to the matching native list functions. The static block binds every native method to the
 * biometrics library and registers a factory that turns existing handles into wrappers.
 */
package com.pelnenor.biometrics;

import com.pelnenor.geometry.NPoint;
import com.pelnenor.geometry.NRect;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NRectData;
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
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NEAttributes extends NBiometricAttributes {

	/**
	 * Adapts the native inner boundary point list to NStructureCollection by forwarding each hook
	 * to one bridge method on the given handle. Get-all-into-array, range removal and plain append
	 * throw UnsupportedOperationException. The three supports methods report the index-returning
	 * append, change callbacks and get-all-out paths as available.
	 */
	public static final class InnerBoundaryPointCollection extends NStructureCollection<NPoint, NPointData> {

		/**
		 * The cast accepts only NEAttributes targets; any other NObject raises ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject targetObject) {
				return ((NEAttributes)targetObject).getInnerBoundaryPoints();
			}
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return addInnerBoundaryPointsCollectionChanged(handle, callback);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearInnerBoundaryPoints(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NPoint, NPointData> array, int count) {
			// Not wired; whole-list reads use getAllOutNative instead, which supportsGetAllOut
			// reports as available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppPts, IntByReference count) {
			// The native call returns the point array pointer and the point count through the two
			// references, rather than filling a caller-sized array.
			return getAllInnerBoundaryPoints(handle, ppPts, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getInnerBoundaryPointCapacity(handle, capacity);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return removeInnerBoundaryPointsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeInnerBoundaryPointAt(handle, index);
		}

		/**
		 * Not wired: points can only be removed one index at a time through removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setInnerBoundaryPointCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return getInnerBoundaryPointCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Appends at the end and reports the new point's position through index. Plain addNative
		 * throws, so appends without a position go through this hook.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, NPointData pt, IntByReference index) {
			return addInnerBoundaryPoint(handle, pt, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, NPointData pt) {
			return getInnerBoundaryPoint(handle, index, pt);
		}

		@Override
		protected int setNative(HNObject handle, int index, NPointData pt) {
			return setInnerBoundaryPoint(handle, index, pt);
		}

		@Override
		protected int addNative(HNObject handle, NPointData pt) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The index form of add maps to the native insert call, not to the append call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, NPointData pt) {
			return insertInnerBoundaryPoint(handle, index, pt);
		}

		/**
		 * Each NEAttributes builds exactly one of these in its field initializer, passing itself
		 * as owner.
		 */
		protected InnerBoundaryPointCollection(NEAttributes owner) {
			super(NPoint.class, NPointData.class, owner);
		}

	}

	/**
	 * Has the same wiring as InnerBoundaryPointCollection, but every hook targets the outer
	 * boundary list. Changes to one list never go through the other collection's hooks.
	 */
	public static final class OuterBoundaryPointCollection extends NStructureCollection<NPoint, NPointData> {

		/**
		 * Casts the target to NEAttributes and returns its outer collection; a target of any other
		 * type throws ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject targetObject) {
				return ((NEAttributes)targetObject).getOuterBoundaryPoints();
			}
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return addOuterBoundaryPointsCollectionChanged(handle, callback);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearOuterBoundaryPoints(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NPoint, NPointData> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Whole-list reads come back as a native pointer plus count, matching the inner
		 * collection's get-all-out path.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppPts, IntByReference count) {
			return getAllOuterBoundaryPoints(handle, ppPts, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getOuterBoundaryPointCapacity(handle, capacity);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return removeOuterBoundaryPointsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeOuterBoundaryPointAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setOuterBoundaryPointCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return getOuterBoundaryPointCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Appends at the end and reports the index it landed at; the plain append hook below
		 * throws instead.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, NPointData pt, IntByReference index) {
			return addOuterBoundaryPoint(handle, pt, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, NPointData pt) {
			return getOuterBoundaryPoint(handle, index, pt);
		}

		@Override
		protected int setNative(HNObject handle, int index, NPointData pt) {
			return setOuterBoundaryPoint(handle, index, pt);
		}

		@Override
		protected int addNative(HNObject handle, NPointData pt) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NPointData pt) {
			return insertOuterBoundaryPoint(handle, index, pt);
		}

		protected OuterBoundaryPointCollection(NEAttributes owner) {
			super(NPoint.class, NPointData.class, owner);
		}

	}

	static {
		// Binds every native method declared in this class to the biometrics library before the
		// type map can call NatveTypeOf. Then registers a factory for handles that arrive from
		// native code, passing NIris.class as the extra registration argument.
		Native.register(NEAttributes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NatveTypeOf(), NEAttributes.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject ref) {
				// Passes incrementRef false, so the wrapper is built over the given handle without
				// adding a reference of its own.
				return new NEAttributes(ref, false);
			}
		}, NIris.class);
	}

	private static class NatveTypeOf implements NCore.NativeTypeOf {
		@Override
		public int typeOf(HNObjectByReference refType) {
			return NEAttributesTypeOf(refType);
		}
	}

	/**
	 * NResult.check throws before any handle exists. A failing wrap releases the type handle
	 * before rethrowing, the same pattern used by the enums.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(NEAttributesTypeOf(refType));
		HNObject handle = refType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return type;
	}

    /**
     * Narrows the base owner to NIris. An owner of another type raises ClassCastException, and a
     * null owner comes back as null.
     */
    @Override
    public com.pelnenor.biometrics.NIris getOwner()
    {
        return (com.pelnenor.biometrics.NIris)super.getOwner();
    }

	/**
	 * Both collections are created with the wrapper, and their getters return these same instances
	 * on every call. Their hooks read and write the native lists through the handle.
	 */
	private final InnerBoundaryPointCollection innerBoundaryPoints = new InnerBoundaryPointCollection(this);
	private final OuterBoundaryPointCollection outerBoundaryPoints = new OuterBoundaryPointCollection(this);
	/**
	 * Fills a temporary NRectData from native memory and converts it with getObject inside the
	 * try. The finally closes the buffer even when the check throws, so the conversion must happen
	 * before close.
	 */
	public NRect getBoundingRect() {
		NRectData dataBox = new NRectData();
		try {
			NResult.check(NEAttributesGetBoundingRect(getHandle(), dataBox));
			return dataBox.getObject();
		} finally {
			dataBox.close();
		}
	}

	public NRect getCropRect() {
		NRectData dataBox = new NRectData();
		try {
			NResult.check(NEAttributesGetCropRect(getHandle(), dataBox));
			return dataBox.getObject();
		} finally {
			dataBox.close();
		}
	}

	/**
	 * Maps the stored code through NEPosition.get. This value has its own native getter and
	 * setter, separate from getPosition.
	 */
	public NEPosition getDetectedPosition() {
		IntByReference refValue = new IntByReference();
		NResult.check(NEAttributesGetDetectedPosition(getHandle(), refValue));
		return NEPosition.get(refValue.getValue());
	}

	public int getImageIndex() {
		IntByReference refValue = new IntByReference();
		NResult.check(NEAttributesGetImageIndex(getHandle(), refValue));
		return refValue.getValue();
	}

	public InnerBoundaryPointCollection getInnerBoundaryPoints() {
		return innerBoundaryPoints;
	}

	/**
	 * Java bytes are signed, so a stored bit pattern of 0xC8 reads back as -56 here.
	 */
	public byte getIrisRadius() {
		ByteByReference refValue = new ByteByReference();
		NResult.check(NEAttributesGetIrisRadius(getHandle(), refValue));
		return refValue.getValue();
	}

	public OuterBoundaryPointCollection getOuterBoundaryPoints() {
		return outerBoundaryPoints;
	}

	public NEPosition getPosition() {
		IntByReference refValue = new IntByReference();
		NResult.check(NEAttributesGetPosition(getHandle(), refValue));
		return NEPosition.get(refValue.getValue());
	}

	public float getRotationAngle() {
		FloatByReference refValue = new FloatByReference();
		NResult.check(NEAttributesGetRotationAngle(getHandle(), refValue));
		return refValue.getValue();
	}

	/**
	 * Uses duplicate true, the same as calling getTemplate(true).
	 */
	public NERecord getTemplate() {
		return getTemplate(true);
	}

	/**
	 * Takes the record handle from the out reference and wraps it as NERecord, passing duplicate
	 * straight to fromHandle. If wrapping throws, the handle is released before rethrowing.
	 */
	public NERecord getTemplate(boolean duplicate) {
		HNObjectByReference refRecord = new HNObjectByReference();
		NResult.check(NEAttributesGetTemplate(getHandle(), refRecord));
		HNObject handle = refRecord.getValue();
		NERecord record;
		try {
			record = NObject.fromHandle(handle, true, duplicate, NERecord.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return record;
	}

	/**
	 * Asks the native object directly instead of deriving the answer from the inner point
	 * collection's size.
	 */
	public boolean isInnerBoundaryAvailable() {
		BooleanByReference refValue = new BooleanByReference();
		NResult.check(NEAttributesIsInnerBoundaryAvailable(getHandle(), refValue));
		return refValue.getValue();
	}

	public boolean isOuterBoundaryAvailable() {
		BooleanByReference refValue = new BooleanByReference();
		NResult.check(NEAttributesIsOuterBoundaryAvailable(getHandle(), refValue));
		return refValue.getValue();
	}

	/**
	 * Copies rect into a temporary NRectData for the call, and closes the buffer in finally even
	 * if setObject or the check throws.
	 */
	public void setBoundingRect(NRect rect) {
		NRectData dataBox = new NRectData();
		try {
			dataBox.setObject(rect);
			NResult.check(NEAttributesSetBoundingRect(getHandle(), dataBox));
		} finally {
			dataBox.close();
		}
	}

	public void setCropRect(NRect rect) {
		NRectData dataBox = new NRectData();
		try {
			dataBox.setObject(rect);
			NResult.check(NEAttributesSetCropRect(getHandle(), dataBox));
		} finally {
			dataBox.close();
		}
	}

	/**
	 * Rejects null in Java, naming the parameter in the exception, because value.getValue() would
	 * otherwise fail before the native call.
	 */
	public void setDetectedPosition(NEPosition value) {
		if (value == null) throw new NullPointerException("value");
		NResult.check(NEAttributesSetDetectedPosition(getHandle(), value.getValue()));
	}

	/**
	 * Passes any int unchanged; any range rule lives in native code and surfaces as an exception
	 * from NResult.check.
	 */
	public void setImageIndex(int value) {
		NResult.check(NEAttributesSetImageIndex(getHandle(), value));
	}

	/**
	 * Wraps the byte in NByte so it matches the byte-sized native parameter.
	 */
	public void setIrisRadius(byte value) {
		NResult.check(NEAttributesSetIrisRadius(getHandle(), new NByte(value)));
	}

	/**
	 * Null is rejected before the call, as in setDetectedPosition; the enum's integer code is what
	 * native code receives.
	 */
	public void setPosition(NEPosition value) {
		if (value == null) throw new NullPointerException("value");
		NResult.check(NEAttributesSetPosition(getHandle(), value.getValue()));
	}

	public void setRotationAngle(float value) {
		NResult.check(NEAttributesSetRotationAngle(getHandle(), value));
	}

	/**
	 * Converts the record to its native handle with NObject.toHandle; any failing status from
	 * native code is thrown by NResult.check.
	 */
	public void setTemplate(NERecord value) {
		NResult.check(NEAttributesSetTemplate(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Natives bound by Native.register in the static block. Each returns a status code, which
	 * callers here either check or hand back unchecked to the collection base class.
	 */
	private static native int NEAttributesAddInnerBoundaryPoint(HNObject handle, NPointData pt, IntByReference innerBoundaryPointIndex);
	private static native int NEAttributesAddInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	private static native int NEAttributesAddOuterBoundaryPoint(HNObject handle, NPointData pt, IntByReference outerBoundaryPointIndex);
	private static native int NEAttributesAddOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	private static native int NEAttributesClearInnerBoundaryPoints(HNObject handle);
	private static native int NEAttributesClearOuterBoundaryPoints(HNObject handle);
	/**
	 * incrementRef tells the base class whether to add a reference to the handle. The public
	 * constructors pass true for freshly created handles, and the type-map factory passes false.
	 */
	private NEAttributes(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * This and the other static bridges forward their arguments to one native function each and
	 * return the raw status, leaving any check to the nested collections' base class.
	 */
	static int addInnerBoundaryPoint(HNObject handle, NPointData pt, IntByReference innerBoundaryPointIndex) {
		return NEAttributesAddInnerBoundaryPoint(handle, pt, innerBoundaryPointIndex);
	}

	static int addInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback) {
		return NEAttributesAddInnerBoundaryPointsCollectionChanged(handle, callback);
	}

	static int addOuterBoundaryPoint(HNObject handle, NPointData pt, IntByReference outerBoundaryPointIndex) {
		return NEAttributesAddOuterBoundaryPoint(handle, pt, outerBoundaryPointIndex);
	}

	static int addOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback) {
		return NEAttributesAddOuterBoundaryPointsCollectionChanged(handle, callback);
	}

	static int clearInnerBoundaryPoints(HNObject handle) {
		return NEAttributesClearInnerBoundaryPoints(handle);
	}

	static int clearOuterBoundaryPoints(HNObject handle) {
		return NEAttributesClearOuterBoundaryPoints(handle);
	}

	private static native int NEAttributesCreate(int position, HNObjectByReference phAttributes);
	/**
	 * Rejects a null position before any native call. It then creates a native object with the
	 * position's code and returns the handle from the out reference; a failing status throws
	 * first.
	 */
	private static HNObject create(final NEPosition position) {
		if (position == null) throw new NullPointerException("position");
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NEAttributesCreate(position.getValue(), refHandle));
		return refHandle.getValue();
	}

	private static native int NEAttributesCreateEx(HNObjectByReference phAttributes);
	/**
	 * Uses the Ex creation call, which takes no position argument.
	 */
	private static HNObject create() {
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NEAttributesCreateEx(refHandle));
		return refHandle.getValue();
	}

	/**
	 * create() runs as the argument of this(), before the superclass constructor, so a failed
	 * native create throws before any wrapper exists.
	 */
	public NEAttributes() {
		this(create(), true);
	}

	/**
	 * A null position throws NullPointerException from create, so no wrapper is built.
	 */
	public NEAttributes(NEPosition position) {
		this(create(position), true);
	}

	private static native int NEAttributesGetBoundingRect(HNObject handle, NRectData boundingRect);
	private static native int NEAttributesGetCropRect(HNObject handle, NRectData cropRect);
	private static native int NEAttributesGetDetectedPosition(HNObject handle, IntByReference detectedPosition);
	private static native int NEAttributesGetImageIndex(HNObject handle, IntByReference imageIndex);
	private static native int NEAttributesGetInnerBoundaryPoint(HNObject handle, int innerBoundaryPointIndex, NPointData pt);
	private static native int NEAttributesGetInnerBoundaryPointCapacity(HNObject handle, IntByReference capacity);
	private static native int NEAttributesGetInnerBoundaryPointCount(HNObject handle, IntByReference count);
	private static native int NEAttributesGetInnerBoundaryPoints(HNObject handle, PointerByReference ppPts, IntByReference count);
	private static native int NEAttributesGetIrisRadius(HNObject handle, ByteByReference irisRadius);
	private static native int NEAttributesGetOuterBoundaryPoint(HNObject handle, int outerBoundaryPointIndex, NPointData pt);
	private static native int NEAttributesGetOuterBoundaryPointCapacity(HNObject handle, IntByReference capacity);
	private static native int NEAttributesGetOuterBoundaryPointCount(HNObject handle, IntByReference count);
	private static native int NEAttributesGetOuterBoundaryPoints(HNObject handle, PointerByReference ppPts, IntByReference count);
	private static native int NEAttributesGetPosition(HNObject handle, IntByReference position);
	private static native int NEAttributesGetRotationAngle(HNObject handle, FloatByReference value);
	private static native int NEAttributesGetTemplate(HNObject handle, HNObjectByReference phTemplate);
	private static native int NEAttributesInsertInnerBoundaryPoint(HNObject handle, int index, NPointData pt);
	private static native int NEAttributesInsertOuterBoundaryPoint(HNObject handle, int index, NPointData pt);
	private static native int NEAttributesIsInnerBoundaryAvailable(HNObject handle, BooleanByReference available);
	private static native int NEAttributesIsOuterBoundaryAvailable(HNObject handle, BooleanByReference available);
	private static native int NEAttributesRemoveInnerBoundaryPointAt(HNObject handle, int index);
	private static native int NEAttributesRemoveInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	private static native int NEAttributesRemoveOuterBoundaryPointAt(HNObject handle, int index);
	private static native int NEAttributesRemoveOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	private static native int NEAttributesSetBoundingRect(HNObject handle, NRectData boundingRect);
	private static native int NEAttributesSetCropRect(HNObject handle, NRectData cropRect);
	private static native int NEAttributesSetDetectedPosition(HNObject handle, int detectedPosition);
	private static native int NEAttributesSetImageIndex(HNObject handle, int imageIndex);
	private static native int NEAttributesSetInnerBoundaryPoint(HNObject handle, int innerBoundaryPointIndex, NPointData pt);
	private static native int NEAttributesSetInnerBoundaryPointCapacity(HNObject handle, int capacity);
	private static native int NEAttributesSetIrisRadius(HNObject handle, NByte irisRadius);
	private static native int NEAttributesSetOuterBoundaryPoint(HNObject handle, int outerBoundaryPointIndex, NPointData pt);
	private static native int NEAttributesSetOuterBoundaryPointCapacity(HNObject handle, int capacity);
	private static native int NEAttributesSetPosition(HNObject handle, int position);
	private static native int NEAttributesSetRotationAngle(HNObject handle, float value);
	private static native int NEAttributesSetTemplate(HNObject handle, HNObject hTemplate);
	private static native int NEAttributesTypeOf(HNObjectByReference phType);
	/**
	 * Feeds the inner collection's get-all-out hook with the native array pointer and count.
	 */
	static int getAllInnerBoundaryPoints(HNObject handle, PointerByReference ppPts, IntByReference count) {
		return NEAttributesGetInnerBoundaryPoints(handle, ppPts, count);
	}

	static int getAllOuterBoundaryPoints(HNObject handle, PointerByReference ppPts, IntByReference count) {
		return NEAttributesGetOuterBoundaryPoints(handle, ppPts, count);
	}

	/**
	 * Reads the point at the given index into pt; an out-of-range index comes back as a failing
	 * status for the caller to check.
	 */
	static int getInnerBoundaryPoint(HNObject handle, int innerBoundaryPointIndex, NPointData pt) {
		return NEAttributesGetInnerBoundaryPoint(handle, innerBoundaryPointIndex, pt);
	}

	/**
	 * Capacity and count are separate values: the capacity hooks get and set room in the native
	 * list, and the count hook reports how many points it holds.
	 */
	static int getInnerBoundaryPointCapacity(HNObject handle, IntByReference capacity) {
		return NEAttributesGetInnerBoundaryPointCapacity(handle, capacity);
	}

	static int getInnerBoundaryPointCount(HNObject handle, IntByReference count) {
		return NEAttributesGetInnerBoundaryPointCount(handle, count);
	}

	static int getOuterBoundaryPoint(HNObject handle, int outerBoundaryPointIndex, NPointData pt) {
		return NEAttributesGetOuterBoundaryPoint(handle, outerBoundaryPointIndex, pt);
	}

	static int getOuterBoundaryPointCapacity(HNObject handle, IntByReference capacity) {
		return NEAttributesGetOuterBoundaryPointCapacity(handle, capacity);
	}

	static int getOuterBoundaryPointCount(HNObject handle, IntByReference count) {
		return NEAttributesGetOuterBoundaryPointCount(handle, count);
	}

	/**
	 * Serves the index form of add. Appends that need no position use addInnerBoundaryPoint
	 * instead.
	 */
	static int insertInnerBoundaryPoint(HNObject handle, int index, NPointData pt) {
		return NEAttributesInsertInnerBoundaryPoint(handle, index, pt);
	}

	static int insertOuterBoundaryPoint(HNObject handle, int index, NPointData pt) {
		return NEAttributesInsertOuterBoundaryPoint(handle, index, pt);
	}

	static int removeInnerBoundaryPointAt(HNObject handle, int index) {
		return NEAttributesRemoveInnerBoundaryPointAt(handle, index);
	}

	/**
	 * Detaches a change callback registered through addInnerBoundaryPointsCollectionChanged.
	 */
	static int removeInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback) {
		return NEAttributesRemoveInnerBoundaryPointsCollectionChanged(handle, callback);
	}

	static int removeOuterBoundaryPointAt(HNObject handle, int index) {
		return NEAttributesRemoveOuterBoundaryPointAt(handle, index);
	}

	static int removeOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback) {
		return NEAttributesRemoveOuterBoundaryPointsCollectionChanged(handle, callback);
	}

	static int setInnerBoundaryPoint(HNObject handle, int innerBoundaryPointIndex, NPointData pt) {
		return NEAttributesSetInnerBoundaryPoint(handle, innerBoundaryPointIndex, pt);
	}

	static int setInnerBoundaryPointCapacity(HNObject handle, int capacity) {
		return NEAttributesSetInnerBoundaryPointCapacity(handle, capacity);
	}

	static int setOuterBoundaryPoint(HNObject handle, int outerBoundaryPointIndex, NPointData pt) {
		return NEAttributesSetOuterBoundaryPoint(handle, outerBoundaryPointIndex, pt);
	}

	static int setOuterBoundaryPointCapacity(HNObject handle, int capacity) {
		return NEAttributesSetOuterBoundaryPointCapacity(handle, capacity);
	}

	/**
	 * Returns the raw type-query status with the handle left in refType, unlike nativeTypeOf,
	 * which checks the status and wraps the handle.
	 */
	static int typeOfReference(HNObjectByReference refType) {
		return NEAttributesTypeOf(refType);
	}

}
