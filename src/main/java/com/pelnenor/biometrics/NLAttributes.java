package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.geometry.NRect;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumReadOnlyCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * Face attributes: feature points, pose angles, liveness data, template and thumbnail,
 * backed by a native object.
 */
public final class NLAttributes extends NBiometricAttributes {

	static {
		// Binds every static native method in this class to the biometrics library when the class
		// loads. It must run before any NLAttributes* call, or those calls fail to link.
		Native.register(NLAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the type map so that handles of the native NLAttributes type
		// are wrapped as NLAttributes. NFace.class is registered alongside it, and getOwner casts
		// to NFace.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return typeOfNative(typeHandle);
			}
		}, NLAttributes.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers built from an existing handle pass takeOwnership = false. Only the
				// public constructor creates a native object and passes true.
				return new NLAttributes(handle, false);
			}
		},
		NFace.class);
	}

	private static native int NLAttributesAddFeaturePoint(HNObject handle, NLFeaturePointData data, IntByReference index);

	private static native int NLAttributesClearFeaturePoints(HNObject handle);

	private static native int NLAttributesCreate(HNObjectByReference attributes);

	private static native int NLAttributesGetBaseFrameIndex(HNObject handle, IntByReference index);

	private static native int NLAttributesGetBiometricWarning(HNObject handle, int index, IntByReference warning);

	private static native int NLAttributesGetBiometricWarningCount(HNObject handle, IntByReference count);

	private static native int NLAttributesGetBiometricWarnings(HNObject handle, PointerByReference warnings, IntByReference count);

	private static native int NLAttributesGetBothEyesCenter(HNObject handle, NLFeaturePointData data);

	private static native int NLAttributesGetBoundingRect(HNObject handle, NRectData data);

	private static native int NLAttributesGetFeaturePoint(HNObject handle, int index, NLFeaturePointData data);

	private static native int NLAttributesGetFeaturePointCapacity(HNObject handle, IntByReference capacity);

	private static native int NLAttributesGetFeaturePointCount(HNObject handle, IntByReference count);

	private static native int NLAttributesGetFeaturePoints(HNObject handle, PointerByReference points, IntByReference count);

	private static native int NLAttributesGetGender(HNObject handle, IntByReference gender);

	private static native int NLAttributesGetGenderConfidence(HNObject handle, ByteByReference confidence);

	private static native int NLAttributesGetIcaoWarnings(HNObject handle, IntByReference warnings);

	private static native int NLAttributesGetLeftEyeCenter(HNObject handle, NLFeaturePointData data);

	private static native int NLAttributesGetLivenessAction(HNObject handle, IntByReference action);

	private static native int NLAttributesGetLivenessScore(HNObject handle, ByteByReference score);

	private static native int NLAttributesGetLivenessTargetPitch(HNObject handle, FloatByReference pitch);

	private static native int NLAttributesGetLivenessTargetYaw(HNObject handle, FloatByReference yaw);

	private static native int NLAttributesGetMocEncryptedVerificationTemplate(HNObject handle, HNObjectByReference NBuffer);

	private static native int NLAttributesGetMocTemplate(HNObject handle, HNObjectByReference NBuffer);

	private static native int NLAttributesGetMouthCenter(HNObject handle, NLFeaturePointData data);

	private static native int NLAttributesGetNoseTip(HNObject handle, NLFeaturePointData data);

	private static native int NLAttributesGetPitch(HNObject handle, FloatByReference pitch);

	private static native int NLAttributesGetRightEyeCenter(HNObject handle, NLFeaturePointData data);

	private static native int NLAttributesGetRoll(HNObject handle, FloatByReference roll);

	private static native int NLAttributesGetTemplate(HNObject handle, HNObjectByReference NLTemplate);

	private static native int NLAttributesGetThumbnail(HNObject handle, HNObjectByReference NImage);

	private static native int NLAttributesGetTokenImageRect(HNObject handle, NRectData rect);

	private static native int NLAttributesGetYaw(HNObject handle, FloatByReference yaw);

	private static native int NLAttributesInsertFeaturePoint(HNObject handle, int index, NLFeaturePointData data);

	private static native int NLAttributesRemoveFeaturePointAt(HNObject handle, int index);

	private static native int NLAttributesSetBaseFrameIndex(HNObject handle, int position);

	private static native int NLAttributesSetBothEyesCenter(HNObject handle, NLFeaturePointData leftEyeCenter);

	private static native int NLAttributesSetBoundingRect(HNObject handle, NRectData rect);

	private static native int NLAttributesSetFeaturePoint(HNObject handle, int index, NLFeaturePointData data);

	private static native int NLAttributesSetFeaturePointCapacity(HNObject handle, int capacity);

	private static native int NLAttributesSetIcaoWarnings(HNObject handle, int warnings);

	private static native int NLAttributesSetLeftEyeCenter(HNObject handle, NLFeaturePointData leftEyeCenter);

	private static native int NLAttributesSetLivenessAction(HNObject handle, int action);

	private static native int NLAttributesSetLivenessScore(HNObject handle, NByte livenessScore);

	private static native int NLAttributesSetLivenessTargetYaw(HNObject handle, float yaw);

	private static native int NLAttributesSetMouthCenter(HNObject handle, NLFeaturePointData mouthCenter);

	private static native int NLAttributesSetNoseTip(HNObject handle, NLFeaturePointData noseTip);

	private static native int NLAttributesSetPitch(HNObject handle, float pitch);

	private static native int NLAttributesSetRightEyeCenter(HNObject handle, NLFeaturePointData rightEyeCenter);

	private static native int NLAttributesSetRoll(HNObject handle, float roll);

	private static native int NLAttributesSetTemplate(HNObject handle, HNObject template);

	private static native int NLAttributesSetThumbnail(HNObject handle, HNObject image);

	private static native int NLAttributesSetTokenImageRect(HNObject handle, NRectData rect);

	private static native int NLAttributesSetYaw(HNObject handle, float yaw);

	private static native int NLAttributesTypeOf(HNObjectByReference type);

	/**
	 * Appends one point and writes the position it was stored at into index.
	 * FeaturePointCollection.addWithOutIndexNative calls this.
	 */
	static int addFeaturePointAndGetIndexNative(HNObject handle, NLFeaturePointData data, IntByReference index) {
		return NLAttributesAddFeaturePoint(handle, data, index);
	}

	private static HNObject create() {
		HNObjectByReference attributes = new HNObjectByReference();
		// Check the result before reading the reference, because on failure the reference holds no
		// usable handle.
		NResult.check(NLAttributesCreate(attributes));
		return attributes.getValue();
	}

	/**
	 * Returns the native type of this class.
	 *
	 * @return The native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NLAttributesTypeOf(type));
		HNObject value = type.getValue();
		try {
			// If fromHandle throws, value still holds the handle and the finally block releases
			// it. On success value is cleared, so the finally block does not release the handle
			// that the returned NType now holds.
			NType result = NObject.fromHandle(value, true, true, NType.class);
			// The handle now belongs to the returned object.
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	static int typeOfNative(HNObjectByReference type) {
		return NLAttributesTypeOf(type);
	}

	/**
	 * The static bridges below wrap the private natives for the nested collection classes, one
	 * call each, and add no checks of their own.
	 */
	static int clearFeaturePointsNative(HNObject handle) {
		return NLAttributesClearFeaturePoints(handle);
	}

	static int getBiometricWarningNative(HNObject handle, int index, IntByReference warning) {
		return NLAttributesGetBiometricWarning(handle, index, warning);
	}

	static int getBiometricWarningCountNative(HNObject handle, IntByReference count) {
		return NLAttributesGetBiometricWarningCount(handle, count);
	}

	static int getBiometricWarningsNative(HNObject handle, PointerByReference warnings, IntByReference count) {
		return NLAttributesGetBiometricWarnings(handle, warnings, count);
	}

	static int getFeaturePointCapacityNative(HNObject handle, IntByReference capacity) {
		return NLAttributesGetFeaturePointCapacity(handle, capacity);
	}

	static int getFeaturePointCountNative(HNObject handle, IntByReference count) {
		return NLAttributesGetFeaturePointCount(handle, count);
	}

	static int getFeaturePointNative(HNObject handle, int index, NLFeaturePointData data) {
		return NLAttributesGetFeaturePoint(handle, index, data);
	}

	static int getFeaturePointsNative(HNObject handle, PointerByReference points, IntByReference count) {
		return NLAttributesGetFeaturePoints(handle, points, count);
	}

	static int insertFeaturePointNative(HNObject handle, int index, NLFeaturePointData data) {
		return NLAttributesInsertFeaturePoint(handle, index, data);
	}

	static int removeFeaturePointAtNative(HNObject handle, int index) {
		return NLAttributesRemoveFeaturePointAt(handle, index);
	}

	static int setFeaturePointCapacityNative(HNObject handle, int capacity) {
		return NLAttributesSetFeaturePointCapacity(handle, capacity);
	}

	static int setFeaturePointNative(HNObject handle, int index, NLFeaturePointData data) {
		return NLAttributesSetFeaturePoint(handle, index, data);
	}

	/**
	 * Field initializers run after super(handle, takeOwnership) returns, so this object already
	 * has its handle when the collections are built around it. Both collections exist for the
	 * object's whole life, and the getters return these same instances.
	 */
	private final FeaturePointCollection featurePoints = new FeaturePointCollection(this);

	/** Biometric warnings of these attributes. */
	private final BiometricWarningCollection biometricWarnings = new BiometricWarningCollection(this);

	private NLAttributes(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Creates an {@code NLAttributes} instance.
	 */
	public NLAttributes() {
		// create() runs before the wrapper exists. If NLAttributesCreate fails, NResult.check
		// throws and no object is built.
		this(create(), true);
	}

	/**
	 * @return The owner of this {@code NLAttributes} object.
	 */
	@Override
	public NFace getOwner() {
		// The cast throws ClassCastException if the owner is not an NFace. A null owner passes the
		// cast and is returned as null.
		return (NFace) super.getOwner();
	}

	/**
	 * Biometric warnings of these attributes.
	 *
	 * @return The collection of biometric warnings.
	 */
	public BiometricWarningCollection getBiometricWarnings() {
		return biometricWarnings;
	}

	/**
	 * Feature points of the face.
	 *
	 * @return The collection of feature points.
	 */
	public FeaturePointCollection getFeaturePoints() {
		return featurePoints;
	}

	/**
	 * Returns the index of the base frame.
	 *
	 * @return The base frame index.
	 */
	public int getBaseFrameIndex() {
		IntByReference index = new IntByReference();
		// Any non-success result throws before the value is read, so a failed call never returns a
		// default of 0.
		NResult.check(NLAttributesGetBaseFrameIndex(getHandle(), index));
		return index.getValue();
	}

	/**
	 * Returns the mid point between the eyes.
	 *
	 * @return The mid point between the eyes.
	 * @see #getLeftEyeCenter
	 * @see #getRightEyeCenter
	 * @see #getFeaturePoints
	 * @see #getBoundingRect
	 */
	public NLFeaturePoint getBothEyesCenter() {
		// try-with-resources closes data after getObject has built the return value, both on
		// success and when NResult.check throws. The other point getters do the same with an
		// explicit finally.
		try (NLFeaturePointData data = new NLFeaturePointData()) {
			NResult.check(NLAttributesGetBothEyesCenter(getHandle(), data));
			return data.getObject();
		}
	}

	/**
	 * Gets the bounding rectangle around this face.
	 *
	 * @return The bounding rectangle of this attributes structure.
	 */
	public NRect getBoundingRect() {
		// data is closed in every case, including when the native call reports an error.
		NRectData data = new NRectData();
		try {
			NResult.check(NLAttributesGetBoundingRect(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * Returns the gender of the face.
	 *
	 * @return The gender.
	 */
	public NGender getGender() {
		IntByReference gender = new IntByReference();
		NResult.check(NLAttributesGetGender(getHandle(), gender));
		// The native value is an int. NGender.get maps it to the enum.
		return NGender.get(gender.getValue());
	}

	/**
	 * Returns the gender confidence score.
	 *
	 * @return The gender confidence score.
	 */
	public byte getGenderConfidence() {
		// Java byte is signed, so a native value above 127 reads as negative here. Callers wanting
		// 0 to 255 must mask with 0xFF.
		ByteByReference confidence = new ByteByReference();
		NResult.check(NLAttributesGetGenderConfidence(getHandle(), confidence));
		return confidence.getValue();
	}

	/**
	 * Returns the ICAO warnings.
	 *
	 * @return {@code EnumSet} of ICAO warnings.
	 */
	public EnumSet<NICAOWarning> getIcaoWarnings() {
		IntByReference warnings = new IntByReference();
		NResult.check(NLAttributesGetIcaoWarnings(getHandle(), warnings));
		// The native side holds the warnings in one int. getSet expands it into a set, and
		// setIcaoWarnings packs a set back with NTypes.getValue.
		return NICAOWarning.getSet(warnings.getValue());
	}

	/**
	 * Returns the left eye center.
	 *
	 * @return The left eye center.
	 * @see #getRightEyeCenter
	 * @see #getBothEyesCenter
	 * @see #getFeaturePoints
	 * @see #getBoundingRect
	 */
	public NLFeaturePoint getLeftEyeCenter() {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetLeftEyeCenter(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * Liveness action.
	 *
	 * @return The liveness action.
	 */
	public EnumSet<NLivenessAction> getLivenessAction() {
		IntByReference action = new IntByReference();
		NResult.check(NLAttributesGetLivenessAction(getHandle(), action));
		// Returned as a set, not a single value. setLivenessAction packs it back the same way.
		return NLivenessAction.getSet(action.getValue());
	}

	/**
	 * Returns the liveness score.
	 *
	 * @return The liveness score.
	 */
	public byte getLivenessScore() {
		// Signed like getGenderConfidence: values above 127 come back negative. setLivenessScore
		// takes the same signed byte.
		ByteByReference score = new ByteByReference();
		NResult.check(NLAttributesGetLivenessScore(getHandle(), score));
		return score.getValue();
	}

	/**
	 * Liveness target pitch.
	 *
	 * @return Liveness target pitch.
	 */
	public float getLivenessTargetPitch() {
		FloatByReference pitch = new FloatByReference();
		// Only yaw has a matching setter; the target pitch here can be read but not written
		// through this class.
		NResult.check(NLAttributesGetLivenessTargetPitch(getHandle(), pitch));
		return pitch.getValue();
	}

	/**
	 * Liveness target yaw.
	 *
	 * @return Liveness target yaw.
	 */
	public float getLivenessTargetYaw() {
		FloatByReference yaw = new FloatByReference();
		NResult.check(NLAttributesGetLivenessTargetYaw(getHandle(), yaw));
		return yaw.getValue();
	}

	/**
	 * MoC encrypted verification template.
	 *
	 * @return MoC encrypted verification template.
	 */
	public NBuffer getMocEncryptedVerificationTemplate() {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NLAttributesGetMocEncryptedVerificationTemplate(getHandle(), bufferRef));
		HNObject value = bufferRef.getValue();
		try {
			// Same hand-off as nativeTypeOf, but the third argument is fixed at false here.
			// getTemplate and getThumbnail pass it from their caller instead, and their
			// no-argument overloads default it to true.
			NBuffer buffer = NObject.fromHandle(value, true, false, NBuffer.class);
			// The handle now belongs to the returned object.
			value = null;
			return buffer;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * MoC template.
	 *
	 * @return MoC template.
	 */
	public NBuffer getMocTemplate() {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NLAttributesGetMocTemplate(getHandle(), bufferRef));
		HNObject value = bufferRef.getValue();
		try {
			// Same hand-off and fixed false argument as getMocEncryptedVerificationTemplate.
			NBuffer buffer = NObject.fromHandle(value, true, false, NBuffer.class);
			// The handle now belongs to the returned object.
			value = null;
			return buffer;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Returns the mouth center.
	 *
	 * @return The center of the mouth.
	 * @see #getBothEyesCenter
	 * @see #getLeftEyeCenter
	 * @see #getRightEyeCenter
	 * @see #getFeaturePoints
	 * @see #getBoundingRect
	 */
	public NLFeaturePoint getMouthCenter() {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetMouthCenter(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * Returns the nose tip feature point.
	 *
	 * @return The nose tip feature point.
	 */
	public NLFeaturePoint getNoseTip() {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetNoseTip(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * Up-down rotation of the face.
	 *
	 * @return The face pitch.
	 */
	public float getPitch() {
		FloatByReference pitch = new FloatByReference();
		NResult.check(NLAttributesGetPitch(getHandle(), pitch));
		return pitch.getValue();
	}

	/**
	 * Returns the right eye center.
	 *
	 * @return The right eye center.
	 * @see #getLeftEyeCenter
	 * @see #getBothEyesCenter
	 * @see #getFeaturePoints
	 * @see #getBoundingRect
	 */
	public NLFeaturePoint getRightEyeCenter() {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetRightEyeCenter(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * In-plane rotation of the face.
	 *
	 * @return The face roll.
	 */
	public float getRoll() {
		FloatByReference roll = new FloatByReference();
		NResult.check(NLAttributesGetRoll(getHandle(), roll));
		return roll.getValue();
	}

	/**
	 * Gets the {@link NLTemplate}.
	 *
	 * @return The {@link NLTemplate}.
	 */
	public NLTemplate getTemplate() {
		return getTemplate(true);
	}

	/**
	 * Gets the {@link NLTemplate}.
	 *
	 * @param copy Passed on when wrapping the native handle.
	 * @return The {@link NLTemplate}.
	 */
	public NLTemplate getTemplate(boolean copy) {
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(NLAttributesGetTemplate(getHandle(), templateRef));
		HNObject value = templateRef.getValue();
		try {
			// On success the handle passes to the wrapper and value is cleared. If fromHandle
			// throws, the finally block still releases it. copy is passed through unchanged.
			NLTemplate template = NObject.fromHandle(value, true, copy, NLTemplate.class);
			// The handle now belongs to the returned object.
			value = null;
			return template;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Gets the thumbnail image for the face.
	 *
	 * @return The thumbnail image.
	 */
	public NImage getThumbnail() {
		return getThumbnail(true);
	}

	/**
	 * Gets the thumbnail image for the face.
	 *
	 * @param copy Passed on when wrapping the native handle.
	 * @return The thumbnail image.
	 */
	public NImage getThumbnail(boolean copy) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NLAttributesGetThumbnail(getHandle(), imageRef));
		HNObject value = imageRef.getValue();
		try {
			// Same hand-off as getTemplate(boolean): the wrapper keeps the handle on success, and
			// the finally block releases it if wrapping fails.
			NImage image = NObject.fromHandle(value, true, copy, NImage.class);
			// The handle now belongs to the returned object.
			value = null;
			return image;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Gets the token image rectangle.
	 *
	 * @return The token image rectangle.
	 */
	public NRect getTokenImageRect() {
		NRectData data = new NRectData();
		try {
			NResult.check(NLAttributesGetTokenImageRect(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * Left-right rotation of the face.
	 *
	 * @return The face yaw.
	 */
	public float getYaw() {
		FloatByReference yaw = new FloatByReference();
		NResult.check(NLAttributesGetYaw(getHandle(), yaw));
		return yaw.getValue();
	}

	/**
	 * Sets the index of the base frame.
	 *
	 * @param frameIndex The base frame index.
	 * @see #getBaseFrameIndex
	 */
	public void setBaseFrameIndex(int frameIndex) {
		NResult.check(NLAttributesSetBaseFrameIndex(getHandle(), frameIndex));
	}

	/**
	 * Sets the mid point between the eyes.
	 *
	 * @param bothEyesCenter The mid point between the eyes.
	 * @see #getBothEyesCenter
	 * @see #setLeftEyeCenter
	 * @see #setRightEyeCenter
	 * @see #setBoundingRect
	 */
	public void setBothEyesCenter(NLFeaturePoint bothEyesCenter) {
		// The point is copied into the struct before the native call, and the struct is closed
		// whether or not the call succeeds.
		try (NLFeaturePointData data = new NLFeaturePointData()) {
			data.setObject(bothEyesCenter);
			NResult.check(NLAttributesSetBothEyesCenter(getHandle(), data));
		}
	}

	/**
	 * Sets the bounding rectangle around this face.
	 *
	 * @param boundingRect The bounding rectangle of this attributes structure.
	 * @see #getBoundingRect
	 */
	public void setBoundingRect(NRect boundingRect) {
		NRectData data = new NRectData();
		try {
			data.setObject(boundingRect);
			NResult.check(NLAttributesSetBoundingRect(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the ICAO warnings.
	 *
	 * @param icaoWarnings The ICAO warnings.
	 */
	public void setIcaoWarnings(EnumSet<NICAOWarning> icaoWarnings) {
		// The EnumSet is packed into the single int the native setter takes. This reverses
		// getIcaoWarnings.
		NResult.check(NLAttributesSetIcaoWarnings(getHandle(), NTypes.getValue(icaoWarnings)));
	}

	/**
	 * Sets the left eye center.
	 *
	 * @param leftEyeCenter The left eye center.
	 * @see #getLeftEyeCenter
	 * @see #setRightEyeCenter
	 * @see #setBothEyesCenter
	 * @see #setBoundingRect
	 */
	public void setLeftEyeCenter(NLFeaturePoint leftEyeCenter) {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			data.setObject(leftEyeCenter);
			NResult.check(NLAttributesSetLeftEyeCenter(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the liveness action.
	 *
	 * @param livenessAction The liveness action.
	 */
	public void setLivenessAction(EnumSet<NLivenessAction> livenessAction) {
		NResult.check(NLAttributesSetLivenessAction(getHandle(), NTypes.getValue(livenessAction)));
	}

	/**
	 * Sets the liveness score.
	 *
	 * @param livenessScore The liveness score.
	 * @see #getLivenessScore
	 */
	public void setLivenessScore(byte livenessScore) {
		// The byte is wrapped in NByte to match the native signature, which is not a plain byte.
		NResult.check(NLAttributesSetLivenessScore(getHandle(), new NByte(livenessScore)));
	}

	/**
	 * Sets the liveness target yaw.
	 *
	 * @param livenessTargetYaw The liveness target yaw.
	 */
	public void setLivenessTargetYaw(float livenessTargetYaw) {
		NResult.check(NLAttributesSetLivenessTargetYaw(getHandle(), livenessTargetYaw));
	}

	/**
	 * Sets the mouth center.
	 *
	 * @param mouthCenter The center of the mouth.
	 * @see #setBothEyesCenter
	 * @see #setLeftEyeCenter
	 * @see #setRightEyeCenter
	 * @see #setBoundingRect
	 */
	public void setMouthCenter(NLFeaturePoint mouthCenter) {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			data.setObject(mouthCenter);
			NResult.check(NLAttributesSetMouthCenter(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the nose tip feature point.
	 *
	 * @param noseTip Nose tip feature point.
	 */
	public void setNoseTip(NLFeaturePoint noseTip) {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			data.setObject(noseTip);
			NResult.check(NLAttributesSetNoseTip(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the up-down rotation of the face.
	 *
	 * @param pitch The face pitch.
	 * @see #getPitch
	 */
	public void setPitch(float pitch) {
		NResult.check(NLAttributesSetPitch(getHandle(), pitch));
	}

	/**
	 * Sets the right eye center.
	 *
	 * @param rightEyeCenter The right eye center.
	 * @see #setBothEyesCenter
	 * @see #setLeftEyeCenter
	 * @see #setBoundingRect
	 */
	public void setRightEyeCenter(NLFeaturePoint rightEyeCenter) {
		NLFeaturePointData data = new NLFeaturePointData();
		try {
			data.setObject(rightEyeCenter);
			NResult.check(NLAttributesSetRightEyeCenter(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the in-plane rotation of the face.
	 *
	 * @param roll The face roll.
	 * @see #getRoll
	 */
	public void setRoll(float roll) {
		NResult.check(NLAttributesSetRoll(getHandle(), roll));
	}

	/**
	 * Sets the {@code NLTemplate} of these attributes.
	 *
	 * @param template An {@code NLTemplate} to set to this attributes.
	 * @see #getTemplate
	 */
	public void setTemplate(NLTemplate template) {
		// The handle from NObject.toHandle is passed straight through. getTemplate reads the
		// stored template back.
		NResult.check(NLAttributesSetTemplate(getHandle(), NObject.toHandle(template)));
	}

	/**
	 * Sets the thumbnail image.
	 *
	 * @param thumbnail A thumbnail image or {@code null}.
	 * @see #getThumbnail()
	 */
	public void setThumbnail(NImage thumbnail) {
		// The Javadoc allows null. The handle from NObject.toHandle is passed straight to the
		// native setter.
		NResult.check(NLAttributesSetThumbnail(getHandle(), NObject.toHandle(thumbnail)));
	}

	/**
	 * Sets the token image rectangle.
	 *
	 * @param tokenImageRect The token image rectangle.
	 * @see #getTokenImageRect
	 */
	public void setTokenImageRect(NRect tokenImageRect) {
		NRectData data = new NRectData();
		try {
			data.setObject(tokenImageRect);
			NResult.check(NLAttributesSetTokenImageRect(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Sets the left-right rotation of the face.
	 *
	 * @param yaw The face yaw.
	 * @see #getYaw
	 */
	public void setYaw(float yaw) {
		NResult.check(NLAttributesSetYaw(getHandle(), yaw));
	}

	/** Biometric warnings */
	public static final class BiometricWarningCollection extends NEnumReadOnlyCollection<NBiometricAttributeId> {

		/**
		 * This collection is read-only. Warnings are only read here, one by one through getNative
		 * or all at once through getAllOutNative.
		 */
		protected BiometricWarningCollection(NLAttributes owner) {
			super(NBiometricAttributeId.class, owner);
		}

		/**
		 * Pairs with getAllOutNative below. getAllNative throws, so this must stay true for bulk
		 * reads to work.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * The native side offers no change notification for warnings, so subscribing throws
		 * instead of silently never firing.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback changedCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback changedCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference item) {
			return getBiometricWarningNative(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getBiometricWarningCountNative(handle, size);
		}

		/**
		 * A fill-a-caller-buffer read is not supported; getAllOutNative covers bulk reads.
		 */
		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NBiometricAttributeId> items, int bufferSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference size) {
			return getBiometricWarningsNative(handle, items, size);
		}

		/**
		 * Items are never converted back for writing, since nothing in this collection writes.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	/** Collection of feature points */
	public static final class FeaturePointCollection extends NStructureCollection<NLFeaturePoint, NLFeaturePointData> {

		/**
		 * Only NLAttributes builds this collection, passing itself as owner.
		 */
		FeaturePointCollection(NLAttributes owner) {
			super(NLFeaturePoint.class, NLFeaturePointData.class, owner);
		}

		/**
		 * Bulk reads must use getAllOutNative, which asks the native side for the array and its
		 * count, because getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Appends go through addWithOutIndexNative, because addNative(handle, item) throws. Keep
		 * this true while that override throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Feature point changes raise no native events, so subscribing throws.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback changedCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback changedCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NLFeaturePointData item, IntByReference index) {
			return addFeaturePointAndGetIndexNative(handle, item, index);
		}

		/**
		 * Plain add has no native counterpart here. Appends use addWithOutIndexNative, and indexed
		 * adds use insertFeaturePointNative.
		 */
		@Override
		protected int addNative(HNObject handle, NLFeaturePointData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NLFeaturePointData item) {
			// An add at an index inserts at that position rather than replacing the element there;
			// setNative replaces.
			return insertFeaturePointNative(handle, index, item);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearFeaturePointsNative(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, NLFeaturePointData item) {
			return getFeaturePointNative(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, NLFeaturePointData item) {
			return setFeaturePointNative(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getFeaturePointCountNative(handle, size);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getFeaturePointCapacityNative(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setFeaturePointCapacityNative(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeFeaturePointAtNative(handle, index);
		}

		/**
		 * There is no native range removal, so removing a range is unsupported.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NLFeaturePoint, NLFeaturePointData> items, int bufferSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference size) {
			return getFeaturePointsNative(handle, items, size);
		}

		/**
		 * Not used for this collection; calling it throws.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

}
