/*
 * Exposes one iris image held by a native biometric library as a Java object, with getters and
 * setters for its capture, geometry, orientation, quality and image-data fields. Every accessor
 * passes the object's handle to a registered native function and sends the returned status code
 * through NResult.check, so a failing call surfaces as an exception instead of a bad value.
 * Unsigned 16-bit fields cross the boundary as Java shorts and are widened back with a mask, with
 * -1 kept as a separate sentinel. Rotation angles are also offered in radians, converted from and
 * to the raw 16-bit form. Quality blocks are reached through a nested collection whose operations
 * forward to static helpers over the same handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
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
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Final wrapper over a native iris-image handle; instances are built through the type-map factory
 * below, not by callers directly.
 */
public final class IIRIrisImage extends NObject {

	static {
		// Binds every static native method declared in this class to the library named by
		// NBiometrics.NATIVE_LIBRARY; this must run before any accessor calls into native code.
		Native.register(IIRIrisImage.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type lookup and the handle factory so the framework can turn a raw
		// handle of this native type into an IIRIrisImage; the class list at the end names the
		// related types registered along with it.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Delegates to the static typeOf helper, which fills pType with the native type
				// handle.
				return IIRIrisImage.typeOf(pType);
			}
		}, IIRIrisImage.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle supplied by the framework with ownHandle false, so this wrapper
				// is created without taking ownership of it.
				return new IIRIrisImage(handle, false);
			}
		}, IIRecord.class, IIRCaptureDeviceTechnology.class, IIRImageKind.class, IIRPreviousCompression.class, BDIFQualityBlock.class, BDIFTypes.class, NImage.class);
	}

	/**
	 * Public value constants for callers; none is read inside this class, so each one only names
	 * the number it holds.
	 */
	public static final int COORDINATE_UNDEFINED = 0;
	public static final int RANGE_FAILED = 1;
	public static final int RANGE_UNASSIGNED = 0;
	/**
	 * Highest range constant; it sits just below 65535, which the unsigned readers cannot return
	 * because 0xFFFF comes back as -1.
	 */
	public static final int RANGE_OVERFLOW = 65534;
	/**
	 * Both roll-angle constants equal -1, the same sentinel the raw rotation getters return and
	 * the raw setters accept.
	 */
	public static final int ROLL_ANGLE_UNDEFINED = -1;
	public static final int ROLL_ANGLE_UNCERTAINTY_UNDEFINED = -1;

	/**
	 * Collection view over the image's quality blocks; it keeps no copy of its own, and every
	 * supported operation forwards to a static helper that acts on the owner's native handle.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		/**
		 * Binds the collection to its owning image and to the element and native data types used
		 * to marshal each block.
		 */
		protected QualityBlockCollection(IIRIrisImage owner) {
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not offered for this collection; registering a listener
			// always throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearQualityBlocks(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> buffer, int count) {
			// Only the pointer-and-count form of bulk retrieval is offered (getAllOutNative); the
			// buffer form throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pData, IntByReference pCount) {
			// The native side returns a pointer to the blocks and their count in one call; the
			// base collection turns those into elements.
			return getAllQualityBlocks(handle, pData, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return getQualityBlockCapacity(handle, pValue);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform exists here, so any base-class path that asks for
			// one throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeQualityBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Removing a range is not available; callers must remove blocks one index at a time
			// through removeNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return setQualityBlockCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return getQualityBlockCount(handle, pValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData block, IntByReference index) {
			// Same native add as addNative, but the native side also writes the index of the new
			// block into index.
			return addQualityBlock(handle, block, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData outItem) {
			return getQualityBlock(handle, index, outItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData value) {
			return setQualityBlock(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData value) {
			// Passes null for the index pointer because this overload does not report where the
			// block was placed.
			return addQualityBlock(handle, value, null);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData value) {
			// Inserting at a position uses a separate native function from appending.
			return insertQualityBlock(handle, index, value);
		}
	}

	/**
	 * Created once in the constructor and returned by getQualityBlocks, so every caller shares the
	 * same view of this image's blocks.
	 */
	private QualityBlockCollection qualityBlocks;

	/**
	 * Package-level static helpers like this one exist so the nested collection can reach the
	 * private native methods; each returns the raw status code and leaves checking to the caller.
	 */
	static int addQualityBlock(HNObject handle, BDIFQualityBlockData block, IntByReference pIndex) {
		return IirIrisImageAddQualityBlock(handle, block, pIndex);
	}

	static int clearQualityBlocks(HNObject handle) {
		return IirIrisImageClearQualityBlocks(handle);
	}

	/**
	 * Looks up the native type descriptor for iris images and wraps it as an NType; a failed
	 * native lookup throws through NResult.check before any wrapping happens.
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirIrisImageTypeOf(pType));
		final HNObject value = pType.getValue();
		final NType result;
		try {
			// If wrapping throws, the freshly returned handle is released in the catch block
			// before rethrowing, so a failed conversion does not keep that native reference.
			result = NObject.fromHandle(value, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(value);
			throw e;
		}
		NObject.unref(null);
		return result;
	}

	static int getQualityBlock(HNObject handle, int index, BDIFQualityBlockData result) {
		return IirIrisImageGetQualityBlock(handle, index, result);
	}

	static int getQualityBlockCapacity(HNObject handle, IntByReference pCapacity) {
		return IirIrisImageGetQualityBlockCapacity(handle, pCapacity);
	}

	static int getQualityBlockCount(HNObject handle, IntByReference pCount) {
		return IirIrisImageGetQualityBlockCount(handle, pCount);
	}

	static int getAllQualityBlocks(HNObject handle, PointerByReference pBlocks, IntByReference pCount) {
		return IirIrisImageGetQualityBlocks(handle, pBlocks, pCount);
	}

	static int insertQualityBlock(HNObject handle, int index, BDIFQualityBlockData block) {
		return IirIrisImageInsertQualityBlock(handle, index, block);
	}

	static int removeQualityBlockAt(HNObject handle, int index) {
		return IirIrisImageRemoveQualityBlockAt(handle, index);
	}

	static int setQualityBlock(HNObject handle, int index, BDIFQualityBlockData item) {
		return IirIrisImageSetQualityBlock(handle, index, item);
	}

	static int setQualityBlockCapacity(HNObject handle, int value) {
		return IirIrisImageSetQualityBlockCapacity(handle, value);
	}

	static int typeOf(HNObjectByReference pType) {
		return IirIrisImageTypeOf(pType);
	}

	/**
	 * Returns null rather than a value when the native record says no capture time is stored.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		final BooleanByReference isPresent = new BooleanByReference();
		// The marshalling structure is closed by try-with-resources on both the normal and the
		// exception path.
		try (BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData()) {
			NResult.check(IirIrisImageGetCaptureDateAndTime(getHandle(), data, isPresent));
			// isPresent is read only after NResult.check succeeds; data is converted to a Java
			// object only when the flag is true.
			return isPresent.getValue() ? data.getObject() : null;
		}
	}

	public IIRCaptureDeviceTechnology getCaptureDeviceTechnology() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTechnology(getHandle(), pValue));
		return IIRCaptureDeviceTechnology.get(pValue.getValue());
	}

	/**
	 * The 16-bit unsigned getters in this class share one pattern: a short of -1 (bits 0xFFFF) is
	 * returned as -1, any other short is masked to 0..65534; for example a native short of -32768
	 * is returned as 32768, and -2 as 65534.
	 */
	public int getCaptureDeviceTypeId() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTypeId(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public int getCaptureDeviceVendorId() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceVendorId(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Wraps the returned native buffer handle; on a wrapping failure the handle is released before
	 * the exception is rethrown.
	 */
	public NBuffer getImageData() {
		final HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(IirIrisImageGetImageDataN(getHandle(), pValue));
		final HNObject value = pValue.getValue();
		final NBuffer result;
		try {
			result = NObject.fromHandle(value, true, true, NBuffer.class);
		} catch (Throwable e) {
			NObject.unref(value);
			throw e;
		}
		NObject.unref(null);
		return result;
	}

	public IIRImageFormat getImageFormat() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageFormat(getHandle(), pValue));
		return IIRImageFormat.get(pValue.getValue());
	}

	public int getImageHeight() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetImageHeight(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Read as a full 32-bit int, so unlike the 16-bit fields there is no sentinel or mask here.
	 */
	public int getImageNumber() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageNumber(getHandle(), pValue));
		return pValue.getValue();
	}

	public IIRImageKind getImageType() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageType(getHandle(), pValue));
		return IIRImageKind.get(pValue.getValue());
	}

	public int getImageWidth() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetImageWidth(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Returned as a signed Java byte with no unsigned widening, so values above 127 come back
	 * negative.
	 */
	public byte getIntensityDepth() {
		final ByteByReference pValue = new ByteByReference();
		NResult.check(IirIrisImageGetIntensityDepth(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getIrisCenterLargestX() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestX(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public int getIrisCenterLargestY() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestY(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public int getIrisCenterSmallestX() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestX(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public int getIrisCenterSmallestY() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestY(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Same unsigned-short decoding as the other 16-bit getters, with -1 for 0xFFFF.
	 */
	public int getIrisDiameterSmallest() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterSmallest(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public BDIFIrisOrientation getIrisHorzOrientation() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetIrisHorzOrientation(getHandle(), pValue));
		return BDIFIrisOrientation.get(pValue.getValue());
	}

	public BDIFIrisOrientation getIrisVertOrientation() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetIrisVertOrientation(getHandle(), pValue));
		return BDIFIrisOrientation.get(pValue.getValue());
	}

	/**
	 * Reads the native largest-diameter field; the Java name orders its words differently from the
	 * native function.
	 */
	public int getLargestIrisDiameter() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterLargest(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public BDIFEyePosition getPosition() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetPosition(getHandle(), pValue));
		return BDIFEyePosition.get(pValue.getValue());
	}

	public IIRPreviousCompression getPreviousCompression() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetPreviousCompression(getHandle(), pValue));
		return IIRPreviousCompression.get(pValue.getValue());
	}

	/**
	 * Quality is returned as the raw signed byte the native call writes, without masking.
	 */
	public byte getQuality() {
		final ByteByReference pQuality = new ByteByReference();
		NResult.check(IirIrisImageGetQuality(getHandle(), pQuality));
		return pQuality.getValue();
	}

	/**
	 * Returns the shared collection created in the constructor rather than a fresh snapshot.
	 */
	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	/**
	 * Decoded like the other unsigned shorts; the RANGE_ constants name some of the values this
	 * can return.
	 */
	public int getRange() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRange(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Converts the raw angle to radians with a full turn spanning 65536 steps: raw 16384 gives
	 * 16384 * PI / 32768 = PI/2, and raw 32768 gives PI; the -1 sentinel becomes NaN.
	 */
	public double getRotationAngle() {
		final int value = getRotationAngleRaw();
		return value == -1 ? Double.NaN : ((double) value * Math.PI / 32768);
	}

	/**
	 * Raw 16-bit rotation angle, decoded like the other unsigned shorts; -1 means the native value
	 * was 0xFFFF.
	 */
	public int getRotationAngleRaw() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleEx(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	/**
	 * Uncertainty uses half the scale of the angle itself, 65536 steps per PI: raw 32768 gives
	 * PI/2; the -1 sentinel becomes NaN.
	 */
	public double getRotationAngleUncertainty() {
		final int value = getRotationAngleUncertaintyRaw();
		return value == -1 ? Double.NaN : ((double) value * Math.PI / 65536);
	}

	public int getRotationAngleUncertaintyRaw() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleUncertainty(getHandle(), pValue));
		final short value = pValue.getValue();
		return value == -1 ? -1 : (value & 0xFFFF);
	}

	public BDIFStandard getStandard() {
		final IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetStandard(getHandle(), pValue));
		return BDIFStandard.get(pValue.getValue());
	}

	/**
	 * The packed short is handed to NVersion unmodified, with no unsigned masking.
	 */
	public NVersion getVersion() {
		final ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetVersion(getHandle(), pValue));
		return new NVersion(pValue.getValue());
	}

	/**
	 * Builds the native structure from the Java value (or from null, via fromValueOrNull) and
	 * closes it after the call whether or not the call succeeds.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		try (BDIFCaptureDateTimeData data = BDIFCaptureDateTimeData.fromValueOrNull(value)) {
			NResult.check(IirIrisImageSetCaptureDateAndTime(getHandle(), data));
		}
	}

	public void setCaptureDeviceTechnology(IIRCaptureDeviceTechnology value) {
		NResult.check(IirIrisImageSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Accepted range is -1..65534: -1 is the sentinel and 65535 is rejected because its bits equal
	 * -1's; the cast then stores 65534 as short -2, which the getter decodes back to 65534.
	 */
	public void setCaptureDeviceTypeId(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	public void setCaptureDeviceVendorId(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	public void setImageData(NBuffer value) {
		// A null buffer is rejected in Java before its handle is read.
		if (value == null) throw new NullPointerException("value");
		NResult.check(IirIrisImageSetImageDataN(getHandle(), value.getHandle()));
	}

	public void setImageFormat(IIRImageFormat value) {
		NResult.check(IirIrisImageSetImageFormat(getHandle(), value.getValue()));
	}

	/**
	 * The int is narrowed with a plain cast, so only its low 16 bits are passed; for example 70000
	 * is sent as 4464.
	 */
	public void setImageHeight(int value) {
		NResult.check(IirIrisImageSetImageHeight(getHandle(), (short) value));
	}

	public void setImageType(IIRImageKind value) {
		NResult.check(IirIrisImageSetImageType(getHandle(), value.getValue()));
	}

	public void setImageWidth(int value) {
		NResult.check(IirIrisImageSetImageWidth(getHandle(), (short) value));
	}

	/**
	 * The byte is wrapped in NByte to match the native parameter type of this function.
	 */
	public void setIntensityDepth(byte value) {
		NResult.check(IirIrisImageSetIntensityDepth(getHandle(), new NByte(value)));
	}

	/**
	 * Coordinate and diameter setters share the -1..65534 check so each value round-trips through
	 * the unsigned getter unchanged.
	 */
	public void setIrisCenterLargestX(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestX(getHandle(), (short) value));
	}

	public void setIrisCenterLargestY(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestY(getHandle(), (short) value));
	}

	public void setIrisCenterSmallestX(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestX(getHandle(), (short) value));
	}

	public void setIrisCenterSmallestY(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestY(getHandle(), (short) value));
	}

	public void setIrisDiameterSmallest(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterSmallest(getHandle(), (short) value));
	}

	public void setIrisHorzOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisHorzOrientation(getHandle(), value.getValue()));
	}

	public void setIrisVertOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisVertOrientation(getHandle(), value.getValue()));
	}

	/**
	 * Writes the native largest-diameter field under the same range rule as the other 16-bit
	 * setters.
	 */
	public void setLargestIrisDiameter(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterLargest(getHandle(), (short) value));
	}

	/**
	 * Shorthand for setNImage(value, 0), replacing the image at index 0.
	 */
	public void setNImage(NImage value) {
		setNImage(value, 0);
	}

	public void setPosition(BDIFEyePosition value) {
		NResult.check(IirIrisImageSetPosition(getHandle(), value.getValue()));
	}

	public void setPreviousCompression(IIRPreviousCompression value) {
		NResult.check(IirIrisImageSetPreviousCompression(getHandle(), value.getValue()));
	}

	public void setQuality(byte value) {
		// The byte is widened to the int parameter of the native function with Java's usual sign
		// extension.
		NResult.check(IirIrisImageSetQualityEx(getHandle(), value));
	}

	public void setRange(int value) {
		// Like the image dimensions, the value is narrowed by cast to its low 16 bits.
		NResult.check(IirIrisImageSetRange(getHandle(), (short) value));
	}

	/**
	 * NaN maps to the -1 sentinel; any other angle is first wrapped into [0, 2*PI) and then scaled
	 * to 65536 steps per turn.
	 */
	public void setRotationAngle(double value) {
		if (Double.isNaN(value)) {
			setRotationAngleRaw(-1);
		} else {
			// Wrap and scale: for -PI/2, floor(-0.25) is -1, so the angle becomes -PI/2 + 2*PI =
			// 3*PI/2, and 3*PI/2 * 32768 / PI = 49152.
			final int raw = (int) Math.round((value - (2 * Math.PI) * Math.floor(value / (2 * Math.PI))) * 32768 / Math.PI);
			// An angle just under a full turn can round to 65535 or 65536; both map to 0, the same
			// direction as a zero angle, so the raw setter never sees an out-of-range value from
			// this path.
			setRotationAngleRaw(raw >= 65535 ? 0 : raw);
		}
	}

	/**
	 * Same -1..65534 rule as the other 16-bit setters, applied here to the rotation angle.
	 */
	public void setRotationAngleRaw(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleEx(getHandle(), (short) value));
	}

	public void setRotationAngleUncertainty(double value) {
		// Negative, NaN and values of PI or more are all stored as the -1 sentinel; otherwise the
		// value is scaled 65536 steps per PI, so PI/4 becomes 16384.
		setRotationAngleUncertaintyRaw(value < 0 || value >= Math.PI || Double.isNaN(value) ? -1 : (int) Math.round(value * 65536 / Math.PI));
	}

	public void setRotationAngleUncertaintyRaw(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleUncertainty(getHandle(), (short) value));
	}

	/**
	 * Shorthand for toNImage(0), converting the image at index 0.
	 */
	public NImage toNImage() {
		return toNImage(0);
	}

	/**
	 * Private so instances come only from the registered factory; the quality-block view is bound
	 * to this object immediately so getQualityBlocks never returns null.
	 */
	private IIRIrisImage(HNObject handle, boolean ownHandle) {
		super(handle, ownHandle);
		qualityBlocks = new QualityBlockCollection(this);
	}

	/**
	 * Narrows the base-class owner to IIRecord; an owner of any other type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public final IIRecord getOwner() {
		return (IIRecord) super.getOwner();
	}

	/**
	 * Sends the NImage's handle to the native record at the given index; value must be non-null
	 * because its handle is read before the call.
	 */
	public void setNImage(NImage value, int index) {
		NResult.check(IirIrisImageSetImage(getHandle(), index, value.getHandle()));
	}

	/**
	 * Asks the native side to produce an image for the given index and wraps the returned handle
	 * as an NImage.
	 */
	public NImage toNImage(int index) {
		final HNObjectByReference ppValue = new HNObjectByReference();
		NResult.check(IirIrisImageToNImage(getHandle(), index, ppValue));
		final HNObject ptr = ppValue.getValue();
		final NImage result;
		try {
			// Uses the two-argument fromHandle overload, unlike the other wrappers in this class,
			// which pass two extra true flags.
			result = NObject.fromHandle(ptr, NImage.class);
		} catch (Throwable th) {
			// The returned handle is released if wrapping fails, and the exception is rethrown
			// unchanged.
			NObject.unref(ptr);
			throw th;
		}
		NObject.unref(null);
		return result;
	}

	/**
	 * The private static native declarations from here down are bound by Native.register in the
	 * static block; each returns a status code that the Java wrappers pass to NResult.check.
	 */
	private static native int IirIrisImageAddQualityBlock(HNObject handle, BDIFQualityBlockData block, IntByReference pIndex);

	private static native int IirIrisImageClearQualityBlocks(HNObject handle);

	private static native int IirIrisImageGetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData pValue, BooleanByReference pIsPresent);

	private static native int IirIrisImageGetCaptureDeviceTechnology(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetCaptureDeviceTypeId(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetCaptureDeviceVendorId(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetImageDataN(HNObject handle, HNObjectByReference ppValue);

	private static native int IirIrisImageGetImageFormat(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetImageHeight(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetImageNumber(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetImageType(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetImageWidth(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIntensityDepth(HNObject handle, ByteByReference pValue);

	private static native int IirIrisImageGetIrisCenterLargestX(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterLargestY(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterSmallestX(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterSmallestY(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisDiameterLargest(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisDiameterSmallest(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetIrisHorzOrientation(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetIrisVertOrientation(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetPosition(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetPreviousCompression(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetQuality(HNObject handle, ByteByReference pQuality);

	private static native int IirIrisImageGetQualityBlock(HNObject handle, int index, BDIFQualityBlockData result);

	private static native int IirIrisImageGetQualityBlockCapacity(HNObject handle, IntByReference pCapacity);

	private static native int IirIrisImageGetQualityBlockCount(HNObject handle, IntByReference pCount);

	private static native int IirIrisImageGetQualityBlocks(HNObject handle, PointerByReference pBlocks, IntByReference pCount);

	private static native int IirIrisImageGetRange(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetRotationAngleEx(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetRotationAngleUncertainty(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageGetStandard(HNObject handle, IntByReference pValue);

	private static native int IirIrisImageGetVersion(HNObject handle, ShortByReference pValue);

	private static native int IirIrisImageInsertQualityBlock(HNObject handle, int index, BDIFQualityBlockData block);

	private static native int IirIrisImageRemoveQualityBlockAt(HNObject handle, int index);

	private static native int IirIrisImageSetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData value);

	private static native int IirIrisImageSetCaptureDeviceTechnology(HNObject handle, int value);

	private static native int IirIrisImageSetCaptureDeviceTypeId(HNObject handle, short value);

	private static native int IirIrisImageSetCaptureDeviceVendorId(HNObject handle, short value);

	private static native int IirIrisImageSetImage(HNObject handle, int index, HNObject image);

	private static native int IirIrisImageSetImageDataN(HNObject handle, HNObject value);

	private static native int IirIrisImageSetImageFormat(HNObject handle, int value);

	private static native int IirIrisImageSetImageHeight(HNObject handle, short value);

	private static native int IirIrisImageSetImageType(HNObject handle, int value);

	private static native int IirIrisImageSetImageWidth(HNObject handle, short value);

	private static native int IirIrisImageSetIntensityDepth(HNObject handle, NByte value);

	private static native int IirIrisImageSetIrisCenterLargestX(HNObject handle, short value);

	private static native int IirIrisImageSetIrisCenterLargestY(HNObject handle, short value);

	private static native int IirIrisImageSetIrisCenterSmallestX(HNObject handle, short value);

	private static native int IirIrisImageSetIrisCenterSmallestY(HNObject handle, short value);

	private static native int IirIrisImageSetIrisDiameterLargest(HNObject handle, short value);

	private static native int IirIrisImageSetIrisDiameterSmallest(HNObject handle, short value);

	private static native int IirIrisImageSetIrisHorzOrientation(HNObject handle, int value);

	private static native int IirIrisImageSetIrisVertOrientation(HNObject handle, int value);

	private static native int IirIrisImageSetPosition(HNObject handle, int value);

	private static native int IirIrisImageSetPreviousCompression(HNObject handle, int value);

	private static native int IirIrisImageSetQualityBlock(HNObject handle, int index, BDIFQualityBlockData item);

	private static native int IirIrisImageSetQualityBlockCapacity(HNObject handle, int value);

	/**
	 * Takes quality as an int, which is why setQuality's byte argument is widened before the call.
	 */
	private static native int IirIrisImageSetQualityEx(HNObject handle, int quality);

	private static native int IirIrisImageSetRange(HNObject handle, short value);

	private static native int IirIrisImageSetRotationAngleEx(HNObject handle, short value);

	private static native int IirIrisImageSetRotationAngleUncertainty(HNObject handle, short value);

	/**
	 * Writes a new native image handle into ppValue for the caller to wrap.
	 */
	private static native int IirIrisImageToNImage(HNObject handle, int index, HNObjectByReference ppValue);

	/**
	 * Fills pType with the native type handle; used both by the type-map registration and by
	 * nativeTypeOf.
	 */
	private static native int IirIrisImageTypeOf(HNObjectByReference pType);
}
