/*
 * Wraps a native biometric engine handle in Java methods that each check their arguments, call one
 * private native function with the engine handle, and pass its int result code to NResult.check
 * before reading any out-parameter. Most operations come in three shapes: a blocking call that
 * returns an NBiometricStatus, a callback form that registers an attachment and a
 * CompletionHandler on the returned async-operation handle, and a form that returns an
 * NAsyncOperation. Each handle received from native code is wrapped inside try/finally. The local
 * is cleared once a wrapper holds the handle, so the finally releases only a handle that was never
 * wrapped. Settings are typed getters and setters over dotted string keys, passed to the inherited
 * getProperty and setProperty.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * Every engine method is final, so a subclass can add members but cannot change how any call
 * reaches native code. The protected constructor is the only way for other code to wrap an
 * existing handle.
 */
public class NBiometricEngine extends NObject {

	static {
		// JNA direct mapping binds each private static native method below to the function of the
		// same name in the library that NBiometrics.NATIVE_LIBRARY names. A static initializer
		// runs before any of those methods can be called, which keeps this binding first.
		Native.register(NBiometricEngine.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with NTypeMap, together with a callback that runs the native type
		// query, a factory that wraps raw handles, and the classes listed after the factory:
		// NSubject, NBiometricTask and NBiometricEngineTypes.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				// Fills the reference with the type handle and returns the native result code, the
				// same as typeOfReference below.
				return NBiometricEngineTypeOf(reference);
			}
		}, NBiometricEngine.class,
		new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles built by this factory are wrapped with incRef false, while the public
				// no-argument constructor passes true.
				return new NBiometricEngine(handle, false);
			}
		}, NSubject.class, NBiometricTask.class, NBiometricEngineTypes.class);
	}

	/**
	 * incRef is handed to NObject unchanged. The registered factory uses false and the public
	 * constructor uses true.
	 */
	protected NBiometricEngine(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Asks the native library for a new engine. The handle is read from the out-reference only
	 * after NResult.check has been given the result code, never before.
	 */
	private static HNObject create() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBiometricEngineCreate(handleRef));
		return handleRef.getValue();
	}

	/**
	 * Package-level access to the same native type query that the callback in the static block
	 * uses, with the same out-reference convention.
	 */
	static int typeOfReference(HNObjectByReference reference) {
		return NBiometricEngineTypeOf(reference);
	}

	/**
	 * Looks up the native type object and wraps it as an NType. typeHandle is set to null only
	 * after fromHandle returns, so the finally passes null on success and passes the raw handle
	 * only when wrapping threw. After that, the returned NType is the sole holder.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBiometricEngineTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Blocking form. The native call fills statusRef with an int code, and NBiometricStatus.get
	 * maps that code to the enum. The engine handle comes from the inherited getHandle.
	 */
	public final NBiometricStatus clear() {
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineClear(getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Future form of clear. It uses the same release-on-failure pattern as nativeTypeOf: the
	 * finally unrefs the operation handle only if NAsyncOperation.fromHandle throws.
	 */
	public final NAsyncOperation<NBiometricStatus> clearAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Callback form. Instead of returning the operation, it gives the handle to
	 * NCompletionHandler.register along with the attachment, and the handler later receives the
	 * NBiometricStatus. The method returns nothing, so completion can only be seen through the
	 * handler.
	 */
	public final <A> void clear(A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			// Clearing the local right after register returns keeps the finally from releasing a
			// handle that registration has taken. If register throws, the local still holds the
			// handle and the finally releases it.
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Convenience overload that passes null as gallerySubject. This relies on NObject.toHandle
	 * accepting null.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject) {
		return createTask(operations, subject, null);
	}

	/**
	 * Returns an NBiometricTask that can later be passed to performTask or its async forms. Only
	 * operations is checked for null. subject and gallerySubject go through NObject.toHandle, so
	 * null values are not rejected by this method.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject, NSubject gallerySubject) {
		if (operations == null) {
			throw new NullPointerException("operations");
		}
		HNObjectByReference taskRef = new HNObjectByReference();
		// NTypes.getValue turns the EnumSet into the single int that the native signature takes.
		// An empty set is not rejected here.
		NResult.check(NBiometricEngineCreateTask(getHandle(), NTypes.getValue(operations), NObject.toHandle(subject), NObject.toHandle(gallerySubject), taskRef));
		HNObject taskHandle = taskRef.getValue();
		try {
			// The two-argument fromHandle overload is used here, unlike nativeTypeOf. The task
			// local is cleared after wrapping, so the finally frees the raw handle only if
			// wrapping threw.
			NBiometricTask task = NObject.fromHandle(taskHandle, NBiometricTask.class);
			taskHandle = null;
			return task;
		} finally {
			NObject.unref(taskHandle);
		}
	}

	/**
	 * Blocking template creation for one subject. A null subject is rejected in Java before any
	 * native call, and the status code is mapped the same way as in clear.
	 */
	public final NBiometricStatus createTemplate(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineCreateTemplate(getHandle(), subject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback form of createTemplate. The null check runs before the native call, so a null
	 * subject never creates an async operation.
	 */
	public final <A> void createTemplate(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of createTemplate. It calls the same native function as the callback form but
	 * returns the wrapped operation instead of registering a handler.
	 */
	public final NAsyncOperation<NBiometricStatus> createTemplateAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Turns subjectId into a native string through NStringWrapper. Try-with-resources closes the
	 * wrapper after the status has been read, and also when NResult.check throws. This blocking
	 * form has no null check of its own, so a null id reaches the NStringWrapper constructor as
	 * is.
	 */
	public final NBiometricStatus delete(String subjectId) {
		IntByReference statusRef = new IntByReference();
		try (NStringWrapper subjectId_wrapper = new NStringWrapper(subjectId)) {
			NResult.check(NBiometricEngineDelete(getHandle(), subjectId_wrapper.getHandle(), statusRef));
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	/**
	 * The wrapper is closed when the try block ends, which is right after registration, not when
	 * the deletion completes. subjectId is checked for null before the wrapper is built.
	 */
	public final <A> void delete(String subjectId, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		try (NStringWrapper subjectId_wrapper = new NStringWrapper(subjectId)) {
			HNObjectByReference asyncOperationRef = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), subjectId_wrapper.getHandle(), asyncOperationRef));
			HNObject asyncOperationHandle = asyncOperationRef.getValue();
			try {
				NCompletionHandler.register(asyncOperationHandle, attachment, handler);
				asyncOperationHandle = null;
			} finally {
				NObject.unref(asyncOperationHandle);
			}
		}
	}

	/**
	 * Same structure as the callback form. The inner try/finally that guards the operation handle
	 * sits inside the try-with-resources, so the handle is handled before the wrapper closes.
	 */
	public final NAsyncOperation<NBiometricStatus> deleteAsync(String subjectId) {
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		try (NStringWrapper subjectId_wrapper = new NStringWrapper(subjectId)) {
			HNObjectByReference asyncOperationRef = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), subjectId_wrapper.getHandle(), asyncOperationRef));
			HNObject asyncOperationHandle = asyncOperationRef.getValue();
			try {
				NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
				asyncOperationHandle = null;
				return operation;
			} finally {
				NObject.unref(asyncOperationHandle);
			}
		}
	}

	/**
	 * Returns the native result as a single NFace wrapper, even though the out-reference is named
	 * faces. The face local is cleared after wrapping, so the finally releases the raw handle only
	 * on failure.
	 */
	public final NFace detectFaces(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference facesRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFaces(getHandle(), image.getHandle(), facesRef));
		HNObject facesHandle = facesRef.getValue();
		try {
			NFace face = NObject.fromHandle(facesHandle, NFace.class);
			facesHandle = null;
			return face;
		} finally {
			NObject.unref(facesHandle);
		}
	}

	/**
	 * Callback form of detectFaces. The handler is typed for NFace, matching the blocking result.
	 */
	public final <A> void detectFaces(NImage image, A attachment, CompletionHandler<NFace, ? super A> handler) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of detectFaces. The image is passed by handle, so the NImage must stay usable
	 * for as long as this Java call runs.
	 */
	public final NAsyncOperation<NFace> detectFacesAsync(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NFace> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Defaults replaceExisting to false.
	 */
	public final NBiometricStatus enroll(NSubject subject) {
		return enroll(subject, false);
	}

	/**
	 * replaceExisting goes straight to the native call as a boolean. The outcome comes back as a
	 * status value, and this method does not turn it into an exception.
	 */
	public final NBiometricStatus enroll(NSubject subject, boolean replaceExisting) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineEnroll(getHandle(), subject.getHandle(), replaceExisting, statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Defaults replaceExisting to false and forwards the attachment and handler unchanged.
	 */
	public final <A> void enroll(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		enroll(subject, false, attachment, handler);
	}

	/**
	 * Callback form of enroll. The null check runs before the native call, the same as the
	 * blocking form.
	 */
	public final <A> void enroll(NSubject subject, boolean replaceExisting, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), replaceExisting, asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Defaults replaceExisting to false.
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject) {
		return enrollAsync(subject, false);
	}

	/**
	 * Future form of enroll. It uses the same native function as the callback form, and the
	 * operation local is cleared once the wrapper holds it.
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject, boolean replaceExisting) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), replaceExisting, asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Passes the subject by handle to the native Get call and returns only the mapped status.
	 */
	public final NBiometricStatus get(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineGet(getHandle(), subject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback form of get, with a status-typed handler.
	 */
	public final <A> void get(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of get.
	 */
	public final NAsyncOperation<NBiometricStatus> getAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Each setting is read by its dotted key string through the inherited getProperty, along with
	 * the Java class expected back. The key, not the method name, is what reaches the native side.
	 */
	public final NBiographicDataSchema getBiographicDataSchema() {
		return getProperty("BiographicDataSchema", NBiographicDataSchema.class);
	}

	/**
	 * Enum-valued property, returned without unboxing.
	 */
	public final BiometricTemplateFormat getBiometricTemplateFormat() {
		return getProperty("BiometricTemplateFormat", BiometricTemplateFormat.class);
	}

	/**
	 * Reads a plain int from an IntByReference instead of a status code, so a failing call can
	 * only show up through NResult.check.
	 */
	public final int getCount() {
		IntByReference countRef = new IntByReference();
		NResult.check(NBiometricEngineGetCount(getHandle(), countRef));
		return countRef.getValue();
	}

	/**
	 * Callback form of getCount. The handler is typed for Integer, the boxed count.
	 */
	public final <A> void getCount(A attachment, CompletionHandler<Integer, ? super A> handler) {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of getCount, typed for Integer.
	 */
	public final NAsyncOperation<Integer> getCountAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<Integer> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Byte property unboxed with byteValue(), so a null from getProperty would throw
	 * NullPointerException here. A Java byte is signed: if the native value is an unsigned 200, it
	 * reads here as -56, and Byte.toUnsignedInt gives back 200.
	 */
	public final byte getFacesAdditionalFacesConfidenceThreshold() {
		return getProperty("Faces.AdditionalFacesConfidenceThreshold", Byte.class).byteValue();
	}

	/**
	 * Same signed-byte reading as the additional-faces threshold above, under the key
	 * Faces.ConfidenceThreshold.
	 */
	public final byte getFacesConfidenceThreshold() {
		return getProperty("Faces.ConfidenceThreshold", Byte.class).byteValue();
	}

	public final NExtractionScenario getFacesExtractionScenario() {
		return getProperty("Faces.ExtractionScenario", NExtractionScenario.class);
	}

	/**
	 * Int property unboxed with intValue(). Like the byte getters, it has no null fallback.
	 */
	public final int getFacesLivenessBlinkTimeout() {
		return getProperty("Faces.LivenessBlinkTimeout", Integer.class).intValue();
	}

	public final byte getFacesLivenessConfidenceThreshold() {
		return getProperty("Faces.LivenessConfidenceThreshold", Byte.class).byteValue();
	}

	/**
	 * Enum-valued property. No unboxing is done, so a null from getProperty comes back as null.
	 */
	public final NLivenessMode getFacesLivenessMode() {
		return getProperty("Faces.LivenessMode", NLivenessMode.class);
	}

	public final byte getFacesLivenessThreshold() {
		return getProperty("Faces.LivenessThreshold", Byte.class).byteValue();
	}

	public final NMatchingSpeed getFacesMatchingSpeed() {
		return getProperty("Faces.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Float property unboxed with floatValue(). The unit of the angle is set by the native side,
	 * not by this method.
	 */
	public final float getFacesMaximalRoll() {
		return getProperty("Faces.MaximalRoll", Float.class).floatValue();
	}

	public final float getFacesMaximalYaw() {
		return getProperty("Faces.MaximalYaw", Float.class).floatValue();
	}

	/**
	 * Int property under Faces.MinimalInterOcularDistance, unboxed with intValue().
	 */
	public final int getFacesMinimalInterOcularDistance() {
		return getProperty("Faces.MinimalInterOcularDistance", Integer.class).intValue();
	}

	public final byte getFacesPassiveLivenessSensitivityThreshold() {
		return getProperty("Faces.PassiveLivenessSensitivityThreshold", Byte.class).byteValue();
	}

	public final byte getFacesQualityThreshold() {
		return getProperty("Faces.QualityThreshold", Byte.class).byteValue();
	}

	public final NTemplateSize getFacesTemplateSize() {
		return getProperty("Faces.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Int property. The getter and setThumbnailImageWidth share the key Faces.ThumbnailImageWidth.
	 */
	public final int getFacesThumbnailImageWidth() {
		return getProperty("Faces.ThumbnailImageWidth", Integer.class).intValue();
	}

	public final int getFacesTokenImageWidth() {
		return getProperty("Faces.TokenImageWidth", Integer.class).intValue();
	}

	/**
	 * Signed-byte reading as for the other byte thresholds.
	 */
	public final byte getFacesTokenQualityThreshold() {
		return getProperty("Faces.TokenQualityThreshold", Byte.class).byteValue();
	}

	/**
	 * Fingers settings follow the same key scheme as Faces, with the prefix Fingers. and the same
	 * boxed types per value kind.
	 */
	public final NExtractionScenario getFingersExtractionScenario() {
		return getProperty("Fingers.ExtractionScenario", NExtractionScenario.class);
	}

	public final byte getFingersLivenessConfidenceThreshold() {
		return getProperty("Fingers.LivenessConfidenceThreshold", Byte.class).byteValue();
	}

	public final NMatchingSpeed getFingersMatchingSpeed() {
		return getProperty("Fingers.MatchingSpeed", NMatchingSpeed.class);
	}

	public final float getFingersMaximalRotation() {
		return getProperty("Fingers.MaximalRotation", Float.class).floatValue();
	}

	/**
	 * Int property under Fingers.MinimalMinutiaCount.
	 */
	public final int getFingersMinimalMinutiaCount() {
		return getProperty("Fingers.MinimalMinutiaCount", Integer.class).intValue();
	}

	public final byte getFingersQualityThreshold() {
		return getProperty("Fingers.QualityThreshold", Byte.class).byteValue();
	}

	public final NTemplateSize getFingersTemplateSize() {
		return getProperty("Fingers.TemplateSize", NTemplateSize.class);
	}

	/**
	 * The Irises boolean getters here use the get prefix, while the Faces boolean getters use is.
	 * Both read a Boolean and unbox it with booleanValue().
	 */
	public final boolean getIrisesDetectLiveness() {
		return getProperty("Irises.DetectLiveness", Boolean.class).booleanValue();
	}

	public final boolean getIrisesDetectPosition() {
		return getProperty("Irises.DetectPosition", Boolean.class).booleanValue();
	}

	public final NExtractionScenario getIrisesExtractionScenario() {
		return getProperty("Irises.ExtractionScenario", NExtractionScenario.class);
	}

	public final byte getIrisesLivenessConfidenceThreshold() {
		return getProperty("Irises.LivenessConfidenceThreshold", Byte.class).byteValue();
	}

	public final NMatchingSpeed getIrisesMatchingSpeed() {
		return getProperty("Irises.MatchingSpeed", NMatchingSpeed.class);
	}

	public final float getIrisesMaximalRotation() {
		return getProperty("Irises.MaximalRotation", Float.class).floatValue();
	}

	public final byte getIrisesQualityThreshold() {
		return getProperty("Irises.QualityThreshold", Byte.class).byteValue();
	}

	public final NTemplateSize getIrisesTemplateSize() {
		return getProperty("Irises.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Matching settings share the prefix Matching. This one is an int count read with intValue().
	 */
	public final int getMatchingMaximalResultCount() {
		return getProperty("Matching.MaximalResultCount", Integer.class).intValue();
	}

	public final NMatchingScenario getMatchingScenario() {
		return getProperty("Matching.Scenario", NMatchingScenario.class);
	}

	/**
	 * Int threshold under Matching.Threshold. Its range is decided by the native side, not checked
	 * here.
	 */
	public final int getMatchingThreshold() {
		return getProperty("Matching.Threshold", Integer.class).intValue();
	}

	/**
	 * Top-level key with no group prefix, read as an Integer.
	 */
	public final int getMaximalListResults() {
		return getProperty("MaximalListResults", Integer.class).intValue();
	}

	/**
	 * Top-level key read as an Integer and unboxed.
	 */
	public final int getMaximalThreadCount() {
		return getProperty("MaximalThreadCount", Integer.class).intValue();
	}

	public final NExtractionScenario getPalmsExtractionScenario() {
		return getProperty("Palms.ExtractionScenario", NExtractionScenario.class);
	}

	public final NMatchingSpeed getPalmsMatchingSpeed() {
		return getProperty("Palms.MatchingSpeed", NMatchingSpeed.class);
	}

	public final float getPalmsMaximalRotation() {
		return getProperty("Palms.MaximalRotation", Float.class).floatValue();
	}

	public final byte getPalmsQualityThreshold() {
		return getProperty("Palms.QualityThreshold", Byte.class).byteValue();
	}

	public final NTemplateSize getPalmsTemplateSize() {
		return getProperty("Palms.TemplateSize", NTemplateSize.class);
	}

	/**
	 * String property with no unboxing, so a null from getProperty is returned as null.
	 */
	public final String getSelectedGalleryId() {
		return getProperty("SelectedGalleryId", String.class);
	}

	/**
	 * The stored Long is converted by NTypes.toDuration before it is returned. setTimeout applies
	 * NTypes.toNativeDuration, so callers see the value toDuration produces, not the raw stored
	 * Long.
	 */
	public final long getTimeout() {
		return NTypes.toDuration(getProperty("Timeout", Long.class).longValue());
	}

	/**
	 * Long property returned raw. Unlike Timeout, no duration conversion is applied.
	 */
	public final long getVoicesMaximalLoadedFileSize() {
		return getProperty("Voices.MaximalLoadedFileSize", Long.class).longValue();
	}

	/**
	 * Returned as the raw Long with no conversion. The Ms in the key is the only unit hint.
	 */
	public final long getVoicesMaximalPauseDurationMs() {
		return getProperty("Voices.MaximalPauseDurationMs", Long.class).longValue();
	}

	public final NTemplateSize getVoicesTemplateSize() {
		return getProperty("Voices.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Blocking identify. The subject is passed by handle and the status code is mapped through
	 * NBiometricStatus.get.
	 */
	public final NBiometricStatus identify(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineIdentify(getHandle(), subject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback form of identify.
	 */
	public final <A> void identify(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of identify.
	 */
	public final NAsyncOperation<NBiometricStatus> identifyAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Returns nothing. A failure can only be seen through NResult.check on the native result code.
	 */
	public final void initialize() {
		NResult.check(NBiometricEngineInitialize(getHandle()));
	}

	/**
	 * Future form of initialize, typed Void. This class has no callback form for initialize.
	 */
	public final NAsyncOperation<Void> initializeAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineInitializeAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<Void> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * The is-prefixed getters read a Boolean the same way the get-prefixed ones do. booleanValue()
	 * throws if the property comes back null.
	 */
	public final boolean isFacesCheckIcaoCompliance() {
		return getProperty("Faces.CheckIcaoCompliance", Boolean.class).booleanValue();
	}

	public final boolean isFacesCreateThumbnailImage() {
		return getProperty("Faces.CreateThumbnailImage", Boolean.class).booleanValue();
	}

	public final boolean isFacesDetectAllFeaturePoints() {
		return getProperty("Faces.DetectAllFeaturePoints", Boolean.class).booleanValue();
	}

	public final boolean isFacesDetectLiveness() {
		return getProperty("Faces.DetectLiveness", Boolean.class).booleanValue();
	}

	public final boolean isFacesDetectProperties() {
		return getProperty("Faces.DetectProperties", Boolean.class).booleanValue();
	}

	public final boolean isFacesDetermineAge() {
		return getProperty("Faces.DetermineAge", Boolean.class).booleanValue();
	}

	public final boolean isFacesDetermineGender() {
		return getProperty("Faces.DetermineGender", Boolean.class).booleanValue();
	}

	public final boolean isFacesIcaoRemoveBackground() {
		return getProperty("Faces.IcaoRemoveBackground", Boolean.class).booleanValue();
	}

	public final boolean isFacesIcaoRemoveRedEye() {
		return getProperty("Faces.IcaoRemoveRedEye", Boolean.class).booleanValue();
	}

	/**
	 * The method name says NFIQ, but the key is Fingers.CalculateNfiq. The key string has to match
	 * the native property name exactly, so keep its casing when editing.
	 */
	public final boolean isFingersCalculateNFIQ() {
		return getProperty("Fingers.CalculateNfiq", Boolean.class).booleanValue();
	}

	/**
	 * Same casing rule as the NFIQ getter above, with the key Fingers.CalculateNfiq2.
	 */
	public final boolean isFingersCalculateNFIQ2() {
		return getProperty("Fingers.CalculateNfiq2", Boolean.class).booleanValue();
	}

	public final boolean isFingersDetectLiveness() {
		return getProperty("Fingers.DetectLiveness", Boolean.class).booleanValue();
	}

	public final boolean isFingersDeterminePatternClass() {
		return getProperty("Fingers.DeterminePatternClass", Boolean.class).booleanValue();
	}

	public final boolean isFingersFastExtraction() {
		return getProperty("Fingers.FastExtraction", Boolean.class).booleanValue();
	}

	public final boolean isFingersReturnBinarizedImage() {
		return getProperty("Fingers.ReturnBinarizedImage", Boolean.class).booleanValue();
	}

	public final boolean isIrisesDetectCosmeticLenses() {
		return getProperty("Irises.DetectCosmeticLenses", Boolean.class).booleanValue();
	}

	public final boolean isIrisesFastExtraction() {
		return getProperty("Irises.FastExtraction", Boolean.class).booleanValue();
	}

	/**
	 * Boolean under Matching.FirstResultOnly. setMatchingFirstResultOnly writes the same key.
	 */
	public final boolean isMatchingFirstResultOnly() {
		return getProperty("Matching.FirstResultOnly", Boolean.class).booleanValue();
	}

	public final boolean isMatchingWithDetails() {
		return getProperty("Matching.WithDetails", Boolean.class).booleanValue();
	}

	public final boolean isPalmsReturnBinarizedImage() {
		return getProperty("Palms.ReturnBinarizedImage", Boolean.class).booleanValue();
	}

	/**
	 * Voices boolean settings use the prefix Voices. and are read as a Boolean.
	 */
	public final boolean isVoicesExtractTextDependentFeatures() {
		return getProperty("Voices.ExtractTextDependentFeatures", Boolean.class).booleanValue();
	}

	public final boolean isVoicesMatchTextDependentFeatures() {
		return getProperty("Voices.MatchTextDependentFeatures", Boolean.class).booleanValue();
	}

	public final boolean isVoicesMatchTextIndependentFeatures() {
		return getProperty("Voices.MatchTextIndependentFeatures", Boolean.class).booleanValue();
	}

	/**
	 * Fetches the subjects as a native pointer plus an element count, then wraps each element as
	 * an NSubject through NObjectArray.
	 */
	public final NSubject[] list() {
		PointerByReference subjectsRef = new PointerByReference();
		IntByReference subjectCountRef = new IntByReference();
		NResult.check(NBiometricEngineList(getHandle(), subjectsRef, subjectCountRef));
		Pointer subjectsVal = subjectsRef.getValue();
		int subjectCountVal = subjectCountRef.getValue();
		try {
			// Once NObjectArray has been built, the raw pointer and count are reset to null and 0.
			// The finally then calls unrefArray only when construction threw. For example, if
			// three subjects come back and the constructor fails, unrefArray gets that pointer and
			// 3.
			try (NObjectArray<NSubject> subjectsTmp = new NObjectArray<NSubject>(NSubject.class, subjectsVal, subjectCountVal)) {
				subjectsVal = null;
				subjectCountVal = 0;
				// getObjectArray produces the Java array before try-with-resources closes the
				// temporary NObjectArray.
				return subjectsTmp.getObjectArray();
			}
		} finally {
			NObject.unrefArray(subjectsVal, subjectCountVal);
		}
	}

	/**
	 * Future form of list. The callback form is the list(attachment, handler) method further down.
	 */
	public final NAsyncOperation<NSubject[]> listAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NSubject[]> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Same ownership pattern as list, but for strings. The raw pointer and count go to StringArray
	 * and are reset once it exists.
	 */
	public final String[] listGalleries() {
		PointerByReference galleryIdsRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NBiometricEngineListGalleries(getHandle(), galleryIdsRef, countRef));
		Pointer galleryIdsVal = galleryIdsRef.getValue();
		int countVal = countRef.getValue();
		try {
			// The two boolean arguments are passed to the StringArray constructor exactly as
			// listIds passes them.
			try (StringArray galleryIdsTmp = new StringArray(galleryIdsVal, countVal, true, true)) {
				galleryIdsVal = null;
				countVal = 0;
				return galleryIdsTmp.getObjectArray();
			}
		} finally {
			// Reached with the real pointer and count only if StringArray construction threw. On
			// success it gets null and 0.
			NTypes.freeStringArray(galleryIdsVal, countVal);
		}
	}

	/**
	 * Callback form of listGalleries. The handler is typed for String[].
	 */
	public final <A> void listGalleries(A attachment, CompletionHandler<String[], ? super A> handler) {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListGalleriesAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of listGalleries.
	 */
	public final NAsyncOperation<String[]> listGalleriesAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListGalleriesAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<String[]> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Same structure as listGalleries, but filled by the native ListIds call. If StringArray
	 * construction fails, the finally frees the raw strings with NTypes.freeStringArray.
	 */
	public final String[] listIds() {
		PointerByReference subjectIdsRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NBiometricEngineListIds(getHandle(), subjectIdsRef, countRef));
		Pointer subjectIdsVal = subjectIdsRef.getValue();
		int countVal = countRef.getValue();
		try {
			try (StringArray subjectIdsTmp = new StringArray(subjectIdsVal, countVal, true, true)) {
				subjectIdsVal = null;
				countVal = 0;
				return subjectIdsTmp.getObjectArray();
			}
		} finally {
			NTypes.freeStringArray(subjectIdsVal, countVal);
		}
	}

	/**
	 * Callback form of listIds.
	 */
	public final <A> void listIds(A attachment, CompletionHandler<String[], ? super A> handler) {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of listIds.
	 */
	public final NAsyncOperation<String[]> listIdsAsync() {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<String[]> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Runs the given task through the native PerformTask call. The blocking form returns nothing,
	 * unlike the async forms, which complete with an NBiometricTask.
	 */
	public final void performTask(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		NResult.check(NBiometricEnginePerformTask(getHandle(), biometricTask.getHandle()));
	}

	/**
	 * Callback form of performTask. The handler receives an NBiometricTask rather than a status.
	 */
	public final <A> void performTask(NBiometricTask biometricTask, A attachment, CompletionHandler<NBiometricTask, ? super A> handler) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of performTask, typed for NBiometricTask.
	 */
	public final NAsyncOperation<NBiometricTask> performTaskAsync(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricTask> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Setters pass the Java class along with the value so that setProperty knows the expected
	 * type. None of the setters checks its argument, so object and enum values such as this schema
	 * go through as given, including null.
	 */
	public final void setBiographicDataSchema(NBiographicDataSchema biographicDataSchema) {
		setProperty("BiographicDataSchema", NBiographicDataSchema.class, biographicDataSchema);
	}

	/**
	 * Enum-valued setter, using the same key as getBiometricTemplateFormat.
	 */
	public final void setBiometricTemplateFormat(BiometricTemplateFormat biometricTemplateFormat) {
		setProperty("BiometricTemplateFormat", BiometricTemplateFormat.class, biometricTemplateFormat);
	}

	/**
	 * Primitive setters box the value with valueOf before handing it to setProperty. Each key must
	 * match the one its getter reads.
	 */
	public final void setFacesAdditionalFacesConfidenceThreshold(byte facesAdditionalFacesConfidenceThreshold) {
		setProperty("Faces.AdditionalFacesConfidenceThreshold", Byte.class, Byte.valueOf(facesAdditionalFacesConfidenceThreshold));
	}

	/**
	 * The boolean is boxed through Boolean.valueOf and stored under Faces.CheckIcaoCompliance, the
	 * key isFacesCheckIcaoCompliance reads.
	 */
	public final void setFacesCheckIcaoCompliance(boolean facesCheckIcaoCompliance) {
		setProperty("Faces.CheckIcaoCompliance", Boolean.class, Boolean.valueOf(facesCheckIcaoCompliance));
	}

	public final void setFacesConfidenceThreshold(byte facesConfidenceThreshold) {
		setProperty("Faces.ConfidenceThreshold", Byte.class, Byte.valueOf(facesConfidenceThreshold));
	}

	public final void setFacesCreateThumbnailImage(boolean facesCreateThumbnailImage) {
		setProperty("Faces.CreateThumbnailImage", Boolean.class, Boolean.valueOf(facesCreateThumbnailImage));
	}

	public final void setFacesDetectAllFeaturePoints(boolean facesDetectAllFeaturePoints) {
		setProperty("Faces.DetectAllFeaturePoints", Boolean.class, Boolean.valueOf(facesDetectAllFeaturePoints));
	}

	public final void setFacesDetectLiveness(boolean facesDetectLiveness) {
		setProperty("Faces.DetectLiveness", Boolean.class, Boolean.valueOf(facesDetectLiveness));
	}

	public final void setFacesDetectProperties(boolean facesDetectProperties) {
		setProperty("Faces.DetectProperties", Boolean.class, Boolean.valueOf(facesDetectProperties));
	}

	public final void setFacesDetermineAge(boolean facesDetermineAge) {
		setProperty("Faces.DetermineAge", Boolean.class, Boolean.valueOf(facesDetermineAge));
	}

	public final void setFacesDetermineGender(boolean facesDetermineGender) {
		setProperty("Faces.DetermineGender", Boolean.class, Boolean.valueOf(facesDetermineGender));
	}

	public final void setFacesExtractionScenario(NExtractionScenario facesExtractionScenario) {
		setProperty("Faces.ExtractionScenario", NExtractionScenario.class, facesExtractionScenario);
	}

	public final void setFacesIcaoRemoveBackground(boolean facesIcaoRemoveBackground) {
		setProperty("Faces.IcaoRemoveBackground", Boolean.class, Boolean.valueOf(facesIcaoRemoveBackground));
	}

	public final void setFacesIcaoRemoveRedEye(boolean facesIcaoRemoveRedEye) {
		setProperty("Faces.IcaoRemoveRedEye", Boolean.class, Boolean.valueOf(facesIcaoRemoveRedEye));
	}

	public final void setFacesLivenessBlinkTimeout(int facesLivenessBlinkTimeout) {
		setProperty("Faces.LivenessBlinkTimeout", Integer.class, Integer.valueOf(facesLivenessBlinkTimeout));
	}

	/**
	 * The parameter is named differently from the other setters, but the key is the same one
	 * getFacesLivenessConfidenceThreshold reads.
	 */
	public final void setFacesLivenessConfidenceThreshold(byte backingValue) {
		setProperty("Faces.LivenessConfidenceThreshold", Byte.class, Byte.valueOf(backingValue));
	}

	public final void setFacesLivenessMode(NLivenessMode facesLivenessMode) {
		setProperty("Faces.LivenessMode", NLivenessMode.class, facesLivenessMode);
	}

	public final void setFacesLivenessThreshold(byte facesLivenessThreshold) {
		setProperty("Faces.LivenessThreshold", Byte.class, Byte.valueOf(facesLivenessThreshold));
	}

	public final void setFacesMatchingSpeed(NMatchingSpeed facesMatchingSpeed) {
		setProperty("Faces.MatchingSpeed", NMatchingSpeed.class, facesMatchingSpeed);
	}

	/**
	 * Float setter. No range is checked in Java before the value reaches setProperty.
	 */
	public final void setFacesMaximalRoll(float facesMaximalRoll) {
		setProperty("Faces.MaximalRoll", Float.class, Float.valueOf(facesMaximalRoll));
	}

	public final void setFacesMaximalYaw(float facesMaximalYaw) {
		setProperty("Faces.MaximalYaw", Float.class, Float.valueOf(facesMaximalYaw));
	}

	public final void setFacesMinimalInterOcularDistance(int facesMinimalInterOcularDistance) {
		setProperty("Faces.MinimalInterOcularDistance", Integer.class, Integer.valueOf(facesMinimalInterOcularDistance));
	}

	public final void setFacesPassiveLivenessSensitivityThreshold(byte facesPassiveLivenessSensitivityThreshold) {
		setProperty("Faces.PassiveLivenessSensitivityThreshold", Byte.class, Byte.valueOf(facesPassiveLivenessSensitivityThreshold));
	}

	public final void setFacesQualityThreshold(byte facesQualityThreshold) {
		setProperty("Faces.QualityThreshold", Byte.class, Byte.valueOf(facesQualityThreshold));
	}

	public final void setFacesTemplateSize(NTemplateSize facesTemplateSize) {
		setProperty("Faces.TemplateSize", NTemplateSize.class, facesTemplateSize);
	}

	public final void setFacesThumbnailImageWidth(int facesThumbnailImageWidth) {
		setProperty("Faces.ThumbnailImageWidth", Integer.class, Integer.valueOf(facesThumbnailImageWidth));
	}

	public final void setFacesTokenImageWidth(int facesTokenImageWidth) {
		setProperty("Faces.TokenImageWidth", Integer.class, Integer.valueOf(facesTokenImageWidth));
	}

	public final void setFacesTokenQualityThreshold(byte facesTokenQualityThreshold) {
		setProperty("Faces.TokenQualityThreshold", Byte.class, Byte.valueOf(facesTokenQualityThreshold));
	}

	/**
	 * Writes Fingers.CalculateNfiq with the same casing the getter uses.
	 */
	public final void setFingersCalculateNFIQ(boolean fingersCalculateNFIQ) {
		setProperty("Fingers.CalculateNfiq", Boolean.class, Boolean.valueOf(fingersCalculateNFIQ));
	}

	public final void setFingersCalculateNFIQ2(boolean fingersCalculateNFIQ2) {
		setProperty("Fingers.CalculateNfiq2", Boolean.class, Boolean.valueOf(fingersCalculateNFIQ2));
	}

	public final void setFingersDetectLiveness(boolean fingersDetectLiveness) {
		setProperty("Fingers.DetectLiveness", Boolean.class, Boolean.valueOf(fingersDetectLiveness));
	}

	public final void setFingersDeterminePatternClass(boolean fingersDeterminePatternClass) {
		setProperty("Fingers.DeterminePatternClass", Boolean.class, Boolean.valueOf(fingersDeterminePatternClass));
	}

	public final void setFingersExtractionScenario(NExtractionScenario fingersExtractionScenario) {
		setProperty("Fingers.ExtractionScenario", NExtractionScenario.class, fingersExtractionScenario);
	}

	public final void setFingersFastExtraction(boolean fingersFastExtraction) {
		setProperty("Fingers.FastExtraction", Boolean.class, Boolean.valueOf(fingersFastExtraction));
	}

	public final void setFingersLivenessConfidenceThreshold(byte fingersLivenessConfidenceThreshold) {
		setProperty("Fingers.LivenessConfidenceThreshold", Byte.class, Byte.valueOf(fingersLivenessConfidenceThreshold));
	}

	public final void setFingersMatchingSpeed(NMatchingSpeed fingersMatchingSpeed) {
		setProperty("Fingers.MatchingSpeed", NMatchingSpeed.class, fingersMatchingSpeed);
	}

	public final void setFingersMaximalRotation(float fingersMaximalRotation) {
		setProperty("Fingers.MaximalRotation", Float.class, Float.valueOf(fingersMaximalRotation));
	}

	public final void setFingersMinimalMinutiaCount(int fingersMinimalMinutiaCount) {
		setProperty("Fingers.MinimalMinutiaCount", Integer.class, Integer.valueOf(fingersMinimalMinutiaCount));
	}

	public final void setFingersQualityThreshold(byte fingersQualityThreshold) {
		setProperty("Fingers.QualityThreshold", Byte.class, Byte.valueOf(fingersQualityThreshold));
	}

	public final void setFingersReturnBinarizedImage(boolean fingersReturnBinarizedImage) {
		setProperty("Fingers.ReturnBinarizedImage", Boolean.class, Boolean.valueOf(fingersReturnBinarizedImage));
	}

	public final void setFingersTemplateSize(NTemplateSize fingersTemplateSize) {
		setProperty("Fingers.TemplateSize", NTemplateSize.class, fingersTemplateSize);
	}

	public final void setIrisesDetectCosmeticLenses(boolean irisesDetectCosmeticLenses) {
		setProperty("Irises.DetectCosmeticLenses", Boolean.class, Boolean.valueOf(irisesDetectCosmeticLenses));
	}

	public final void setIrisesDetectLiveness(boolean irisesDetectLiveness) {
		setProperty("Irises.DetectLiveness", Boolean.class, Boolean.valueOf(irisesDetectLiveness));
	}

	public final void setIrisesDetectPosition(boolean irisesDetectPosition) {
		setProperty("Irises.DetectPosition", Boolean.class, Boolean.valueOf(irisesDetectPosition));
	}

	public final void setIrisesExtractionScenario(NExtractionScenario irisesExtractionScenario) {
		setProperty("Irises.ExtractionScenario", NExtractionScenario.class, irisesExtractionScenario);
	}

	public final void setIrisesFastExtraction(boolean irisesFastExtraction) {
		setProperty("Irises.FastExtraction", Boolean.class, Boolean.valueOf(irisesFastExtraction));
	}

	public final void setIrisesLivenessConfidenceThreshold(byte irisesLivenessConfidenceThreshold) {
		setProperty("Irises.LivenessConfidenceThreshold", Byte.class, Byte.valueOf(irisesLivenessConfidenceThreshold));
	}

	public final void setIrisesMatchingSpeed(NMatchingSpeed irisesMatchingSpeed) {
		setProperty("Irises.MatchingSpeed", NMatchingSpeed.class, irisesMatchingSpeed);
	}

	public final void setIrisesMaximalRotation(float irisesMaximalRotation) {
		setProperty("Irises.MaximalRotation", Float.class, Float.valueOf(irisesMaximalRotation));
	}

	public final void setIrisesQualityThreshold(byte irisesQualityThreshold) {
		setProperty("Irises.QualityThreshold", Byte.class, Byte.valueOf(irisesQualityThreshold));
	}

	public final void setIrisesTemplateSize(NTemplateSize irisesTemplateSize) {
		setProperty("Irises.TemplateSize", NTemplateSize.class, irisesTemplateSize);
	}

	/**
	 * Writes Matching.FirstResultOnly, the key isMatchingFirstResultOnly reads.
	 */
	public final void setMatchingFirstResultOnly(boolean firstResultOnly) {
		setProperty("Matching.FirstResultOnly", Boolean.class, Boolean.valueOf(firstResultOnly));
	}

	/**
	 * Int setter. Negative or zero counts are not rejected in Java.
	 */
	public final void setMatchingMaximalResultCount(int matchingMaximalResultCount) {
		setProperty("Matching.MaximalResultCount", Integer.class, Integer.valueOf(matchingMaximalResultCount));
	}

	public final void setMatchingScenario(NMatchingScenario matchingScenario) {
		setProperty("Matching.Scenario", NMatchingScenario.class, matchingScenario);
	}

	public final void setMatchingThreshold(int matchingThreshold) {
		setProperty("Matching.Threshold", Integer.class, Integer.valueOf(matchingThreshold));
	}

	public final void setMatchingWithDetails(boolean matchingWithDetails) {
		setProperty("Matching.WithDetails", Boolean.class, Boolean.valueOf(matchingWithDetails));
	}

	/**
	 * Top-level int key, matching getMaximalListResults.
	 */
	public final void setMaximalListResults(int maximalListResults) {
		setProperty("MaximalListResults", Integer.class, Integer.valueOf(maximalListResults));
	}

	/**
	 * Top-level int key, matching getMaximalThreadCount.
	 */
	public final void setMaximalThreadCount(int maximalThreadCount) {
		setProperty("MaximalThreadCount", Integer.class, Integer.valueOf(maximalThreadCount));
	}

	public final void setPalmsExtractionScenario(NExtractionScenario palmsExtractionScenario) {
		setProperty("Palms.ExtractionScenario", NExtractionScenario.class, palmsExtractionScenario);
	}

	public final void setPalmsMatchingSpeed(NMatchingSpeed palmsMatchingSpeed) {
		setProperty("Palms.MatchingSpeed", NMatchingSpeed.class, palmsMatchingSpeed);
	}

	public final void setPalmsMaximalRotation(float palmsMaximalRotation) {
		setProperty("Palms.MaximalRotation", Float.class, Float.valueOf(palmsMaximalRotation));
	}

	public final void setPalmsQualityThreshold(byte palmsQualityThreshold) {
		setProperty("Palms.QualityThreshold", Byte.class, Byte.valueOf(palmsQualityThreshold));
	}

	public final void setPalmsReturnBinarizedImage(boolean palmsReturnBinarizedImage) {
		setProperty("Palms.ReturnBinarizedImage", Boolean.class, Boolean.valueOf(palmsReturnBinarizedImage));
	}

	public final void setPalmsTemplateSize(NTemplateSize palmsTemplateSize) {
		setProperty("Palms.TemplateSize", NTemplateSize.class, palmsTemplateSize);
	}

	/**
	 * A null id goes straight to setProperty, since this setter has no null check.
	 */
	public final void setSelectedGalleryId(String selectedGalleryId) {
		setProperty("SelectedGalleryId", String.class, selectedGalleryId);
	}

	/**
	 * The value is converted with NTypes.toNativeDuration before boxing. getTimeout applies
	 * NTypes.toDuration, so it reads back the value passed here only if the two conversions undo
	 * each other exactly.
	 */
	public final void setTimeout(long timeout) {
		setProperty("Timeout", Long.class, Long.valueOf(NTypes.toNativeDuration(timeout)));
	}

	public final void setVoicesExtractTextDependentFeatures(boolean voicesExtractTextDependentFeatures) {
		setProperty("Voices.ExtractTextDependentFeatures", Boolean.class, Boolean.valueOf(voicesExtractTextDependentFeatures));
	}

	public final void setVoicesMatchTextDependentFeatures(boolean voicesMatchTextDependentFeatures) {
		setProperty("Voices.MatchTextDependentFeatures", Boolean.class, Boolean.valueOf(voicesMatchTextDependentFeatures));
	}

	public final void setVoicesMatchTextIndependentFeatures(boolean voicesMatchTextIndependentFeatures) {
		setProperty("Voices.MatchTextIndependentFeatures", Boolean.class, Boolean.valueOf(voicesMatchTextIndependentFeatures));
	}

	/**
	 * Long stored raw, with no conversion.
	 */
	public final void setVoicesMaximalLoadedFileSize(long voicesMaximalLoadedFileSize) {
		setProperty("Voices.MaximalLoadedFileSize", Long.class, Long.valueOf(voicesMaximalLoadedFileSize));
	}

	/**
	 * Stored as the raw Long, unlike setTimeout, which converts its value first.
	 */
	public final void setVoicesMaximalPauseDurationMs(long voicesMaximalPauseDurationMs) {
		setProperty("Voices.MaximalPauseDurationMs", Long.class, Long.valueOf(voicesMaximalPauseDurationMs));
	}

	public final void setVoicesTemplateSize(NTemplateSize voicesTemplateSize) {
		setProperty("Voices.TemplateSize", NTemplateSize.class, voicesTemplateSize);
	}

	/**
	 * Blocking update of one subject. Null is rejected before the native call, and the status is
	 * mapped as in the other blocking forms.
	 */
	public final NBiometricStatus update(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineUpdate(getHandle(), subject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback form of update.
	 */
	public final <A> void update(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of update.
	 */
	public final NAsyncOperation<NBiometricStatus> updateAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * The one-subject verify forms call the plain Verify natives. The two-subject forms below call
	 * the VerifyOffline natives.
	 */
	public final NBiometricStatus verify(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineVerify(getHandle(), subject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback form of one-subject verify.
	 */
	public final <A> void verify(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Future form of one-subject verify.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Passes both subject handles to NBiometricEngineVerifyOfflineAsync. The null checks run in
	 * order, so a call with both arguments null reports subject.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject, NSubject otherSubject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(asyncOperationHandle);
			asyncOperationHandle = null;
			return operation;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Blocking two-subject verify through NBiometricEngineVerifyOffline. Neither argument may be
	 * null.
	 */
	public final NBiometricStatus verify(NSubject subject, NSubject otherSubject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		IntByReference statusRef = new IntByReference();
		NResult.check(NBiometricEngineVerifyOffline(getHandle(), subject.getHandle(), otherSubject.getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Callback counterpart of list and listAsync. The handler receives the NSubject array.
	 */
	public final <A> void list(A attachment, CompletionHandler<NSubject[], ? super A> handler) {
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * Callback form of two-subject verify, with the same null-check order as the other two-subject
	 * forms.
	 */
	public final <A> void verify(NSubject subject, NSubject otherSubject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference asyncOperationRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(), asyncOperationRef));
		HNObject asyncOperationHandle = asyncOperationRef.getValue();
		try {
			NCompletionHandler.register(asyncOperationHandle, attachment, handler);
			asyncOperationHandle = null;
		} finally {
			NObject.unref(asyncOperationHandle);
		}
	}

	/**
	 * create() runs first, as the argument to this(...), so a failing native create stops
	 * construction before NObject sees any handle. The new handle is then wrapped with incRef
	 * true.
	 */
	public NBiometricEngine() {
		this(create(), true);
	}

	/**
	 * Each native returns an int result code that its caller gives to NResult.check. Outputs come
	 * back through the ByReference arguments, and each handle parameter is the engine's own handle
	 * from getHandle.
	 */
	private static native int NBiometricEngineClear(HNObject handle, IntByReference status);

	private static native int NBiometricEngineClearAsync(HNObject handle, HNObjectByReference asyncOperation);

	/**
	 * Create and TypeOf take no engine handle. create() and the static type queries call them
	 * without an instance.
	 */
	private static native int NBiometricEngineCreate(HNObjectByReference engine);

	/**
	 * operations is the int built by NTypes.getValue. gallery receives NObject.toHandle(null) when
	 * the two-argument createTask is used.
	 */
	private static native int NBiometricEngineCreateTask(HNObject handle, int operations, HNObject subject, HNObject gallery, HNObjectByReference biometricTask);

	private static native int NBiometricEngineCreateTemplate(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricEngineCreateTemplateAsync(HNObject handle, HNObject subject, HNObjectByReference asyncOperation);

	/**
	 * subjectId is the handle of the NStringWrapper built in delete, and it is valid only while
	 * that wrapper is open.
	 */
	private static native int NBiometricEngineDelete(HNObject handle, HNString subjectId, IntByReference status);

	private static native int NBiometricEngineDeleteAsync(HNObject handle, HNString subjectId, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineDetectFaces(HNObject handle, HNObject image, HNObjectByReference faces);

	private static native int NBiometricEngineDetectFacesAsync(HNObject handle, HNObject image, HNObjectByReference asyncOperation);

	/**
	 * replaceExisting is passed as a Java boolean through JNA's default boolean mapping.
	 */
	private static native int NBiometricEngineEnroll(HNObject handle, HNObject subject, boolean replaceExisting, IntByReference status);

	private static native int NBiometricEngineEnrollAsync(HNObject handle, HNObject subject, boolean replaceExisting, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineGet(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricEngineGetAsync(HNObject handle, HNObject subject, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineGetCount(HNObject handle, IntByReference count);

	private static native int NBiometricEngineGetCountAsync(HNObject handle, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineIdentify(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricEngineIdentifyAsync(HNObject handle, HNObject subject, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineInitialize(HNObject handle);

	private static native int NBiometricEngineInitializeAsync(HNObject handle, HNObjectByReference asyncOperation);

	/**
	 * Returns a pointer to an array of object handles plus its count. list wraps them and releases
	 * them itself if wrapping fails.
	 */
	private static native int NBiometricEngineList(HNObject handle, PointerByReference subjects, IntByReference subjectCount);

	private static native int NBiometricEngineListAsync(HNObject handle, HNObjectByReference asyncOperation);

	/**
	 * Returns a string array pointer plus its count. listGalleries frees it with
	 * NTypes.freeStringArray if StringArray construction fails.
	 */
	private static native int NBiometricEngineListGalleries(HNObject handle, PointerByReference galleryIds, IntByReference count);

	private static native int NBiometricEngineListGalleriesAsync(HNObject handle, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineListIds(HNObject handle, PointerByReference subjectIds, IntByReference count);

	private static native int NBiometricEngineListIdsAsync(HNObject handle, HNObjectByReference asyncOperation);

	private static native int NBiometricEnginePerformTask(HNObject handle, HNObject biometricTask);

	private static native int NBiometricEnginePerformTaskAsync(HNObject handle, HNObject biometricTask, HNObjectByReference asyncOperation);

	/**
	 * Fills the reference with the native type handle that nativeTypeOf wraps as an NType.
	 */
	private static native int NBiometricEngineTypeOf(HNObjectByReference biometricEngineType);

	private static native int NBiometricEngineUpdate(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricEngineUpdateAsync(HNObject handle, HNObject subject, HNObjectByReference asyncOperation);

	private static native int NBiometricEngineVerify(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricEngineVerifyAsync(HNObject handle, HNObject subject, HNObjectByReference asyncOperation);

	/**
	 * Takes two subject handles and fills a status code, which the two-subject verify maps through
	 * NBiometricStatus.get.
	 */
	private static native int NBiometricEngineVerifyOffline(HNObject handle, HNObject subject, HNObject otherSubject, IntByReference status);

	private static native int NBiometricEngineVerifyOfflineAsync(HNObject handle, HNObject subject, HNObject otherSubject, HNObjectByReference asyncOperation);

}
