/*
 * Wraps a native voice biometric that holds a sound buffer, a phrase ID and a read-only collection
 * of NSAttributes objects. Class loading binds the native methods and registers the type with the
 * type map together with NSoundBuffer, NSAttributes and NSRecord. Property getters and setters
 * pass the object's handle to a native call and check its status, and handles returned by the
 * library are wrapped and released again if wrapping fails. The nested collection adapts the
 * library's count, indexed and bulk reads and its change notifications to the shared read-only
 * collection base.
 */
package com.pelnenor.biometrics;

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
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVoice extends NBiometric {

	static { Native.register(NVoice.class, NBiometrics.NATIVE_LIBRARY); }

	static {
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phPeekedType) {
				return NVoiceTypeOf(phPeekedType);
			}
		}, NVoice.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NVoice(handle, false);
			}
		}, NSoundBuffer.class, NSAttributes.class, NSRecord.class);
	}

	/**
	 * Each override forwards to one native voice function on the owner's handle, and the class
	 * declares support for change notifications and for the output-pointer bulk read.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NSAttributes> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				// Casts to NVoice, so passing any other object type throws ClassCastException.
				return ((NVoice) object).getObjects();
			}
		}

		protected ObjectCollection(NVoice owner) {
			super(NSAttributes.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback action) {
			return NVoiceAddObjectsCollectionChanged(hObject, action);
		}

		@Override
		protected int getAllNative(HNObject hObject, NObjectArray<NSAttributes> ppObjects, int pCount) {
			// This variant is not backed by a native call and always throws; bulk reads are
			// supplied through getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hObject, PointerByReference ppObjects, IntByReference pCount) {
			return NVoiceGetObjects(hObject, ppObjects, pCount);
		}

		@Override
		protected int getNative(HNObject hObject, int index, HNObjectByReference phValue) {
			return NVoiceGetObject(hObject, index, phValue);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback action) {
			return NVoiceRemoveObjectsCollectionChanged(hObject, action);
		}

		@Override
		protected int sizeNative(HNObject hObject, IntByReference pValue) {
			return NVoiceGetObjectCount(hObject, pValue);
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
	 * Instance field initializers run after the superclass constructor returns, so the collection
	 * receives an already constructed owner; getObjects returns this same instance every time.
	 */
	private final ObjectCollection objects = new ObjectCollection(this);

	public static NType nativeTypeOf() {
		HNObjectByReference phExtractedType = new HNObjectByReference();
		int result = NVoiceTypeOf(phExtractedType);
		NResult.check(result);
		HNObject extractedTypeHandle = phExtractedType.getValue();
		NType extractedType;
		try {
			extractedType = NObject.fromHandle(extractedTypeHandle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(extractedTypeHandle);
			throw e;
		}
		NObject.unref(null);
		return extractedType;
	}

	/**
	 * Builds a voice in the library from an existing sound buffer and a voice template record,
	 * then wraps the new handle; if wrapping throws, the handle is released before the exception
	 * propagates.
	 */
	public static NVoice fromSoundBufferAndTemplate(NSoundBuffer soundBuffer, NSRecord template) {
		HNObjectByReference phVoice = new HNObjectByReference();
		int result = NVoiceFromSoundBufferAndTemplate(NObject.toHandle(soundBuffer), NObject.toHandle(template), phVoice);
		NResult.check(result);
		HNObject voiceHandle = phVoice.getValue();
		NVoice voice;
		try {
			voice = NObject.fromHandle(voiceHandle, NVoice.class);
		} catch (Throwable e) {
			NObject.unref(voiceHandle);
			throw e;
		}
		NObject.unref(null);
		return voice;
	}

	public NVoice() {
		this(create(), true);
	}

	/**
	 * Runs as a static helper because the native object must exist before this(...) hands its
	 * handle to the superclass.
	 */
	private static HNObject create() {
		HNObjectByReference phVoice = new HNObjectByReference();
		int result = NVoiceCreate(phVoice);
		NResult.check(result);
		return phVoice.getValue();
	}

	private NVoice(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	public ObjectCollection getObjects() {
		return objects;
	}

	public int getPhraseID() {
		// The phrase ID comes back through an IntByReference out parameter, since the native call
		// returns only a status code.
		IntByReference pPhraseId = new IntByReference();
		int result = NVoiceGetPhraseId(getHandle(), pPhraseId);
		NResult.check(result);
		return pPhraseId.getValue();
	}

	public NSoundBuffer getSoundBuffer() {
		// Defaults the reference flag to true, the same flag the public constructor uses.
		return getSoundBuffer(true);
	}

	public NSoundBuffer getSoundBuffer(boolean reference) {
		HNObjectByReference phSoundBuffer = new HNObjectByReference();
		int result = NVoiceGetSoundBuffer(getHandle(), phSoundBuffer);
		NResult.check(result);
		HNObject soundBufferHandle = phSoundBuffer.getValue();
		NSoundBuffer soundBuffer;
		try {
			// The caller's reference flag is forwarded unchanged to fromHandle.
			soundBuffer = NObject.fromHandle(soundBufferHandle, true, reference, NSoundBuffer.class);
		} catch (Throwable e) {
			NObject.unref(soundBufferHandle);
			throw e;
		}
		NObject.unref(null);
		return soundBuffer;
	}

	public void setPhraseID(int value) {
		int result = NVoiceSetPhraseId(getHandle(), value);
		NResult.check(result);
	}

	public void setSoundBuffer(NSoundBuffer value) {
		// A null buffer is sent as HNObject.NULL instead of being dereferenced for its handle.
		int result = NVoiceSetSoundBuffer(getHandle(), value == null ? HNObject.NULL : value.getHandle());
		NResult.check(result);
	}

	/**
	 * Bound by name through JNA direct mapping when the class loads; each returns a status code
	 * that callers check or hand to the collection base.
	 */
	private native static int NVoiceAddObjectsCollectionChanged(HNObject hObject, HNCallback action);
	private native static int NVoiceCreate(HNObjectByReference phVoice);

	private native static int NVoiceFromSoundBufferAndTemplate(HNObject hSoundBuffer, HNObject hTemplate, HNObjectByReference phVoice);
	private native static int NVoiceGetObject(HNObject hObject, int index, HNObjectByReference phObject);
	private native static int NVoiceGetObjectCount(HNObject hObject, IntByReference pCount);
	private native static int NVoiceGetObjects(HNObject hObject, PointerByReference ppObjects, IntByReference pCount);
	private native static int NVoiceGetPhraseId(HNObject hObject, IntByReference pPhraseId);
	private native static int NVoiceGetSoundBuffer(HNObject hObject, HNObjectByReference phSoundBuffer);
	private native static int NVoiceRemoveObjectsCollectionChanged(HNObject hObject, HNCallback action);

	private native static int NVoiceSetPhraseId(HNObject hObject, int phraseId);
	private native static int NVoiceSetSoundBuffer(HNObject hObject, HNObject hSoundBuffer);
	private native static int NVoiceTypeOf(HNObjectByReference phExtractedType);

}
