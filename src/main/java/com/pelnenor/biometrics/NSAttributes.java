package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

/**
 * Represents voice biometric attributes.
 */
public final class NSAttributes extends NBiometricAttributes {

	static {
		// Binds every native method below before any getter or setter runs.
		Native.register(NSAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type lookup and factory, so native voice-attribute handles are wrapped as
		// NSAttributes.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return attributesTypeOf(ppType);
			}
		}, NSAttributes.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// This factory wraps existing handles with needsRef false. The public constructors
				// create new ones.
				return new NSAttributes(handle, false);
			}
		}, NVoice.class);
	}

	/**
	 * This creates the object with an explicit option through NSAttributesCreate. The no-argument
	 * constructor uses NSAttributesCreateEx instead.
	 */
	private static HNObject create(int option) {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NSAttributesCreate(option, handle));
		return handle.getValue();
	}

	private native static int NSAttributesCreate(int option, HNObjectByReference phObject);

	private native static int NSAttributesCreateEx(HNObjectByReference phObject);

	private native static int NSAttributesGetPhraseId(HNObject handle, IntByReference pValue);

	private native static int NSAttributesGetSoundLevel(HNObject handle, DoubleByReference pValue);

	private native static int NSAttributesGetTemplate(HNObject handle, HNObjectByReference phTemplate);

	private native static int NSAttributesGetVoiceDuration(HNObject handle, LongByReference pValue);

	private native static int NSAttributesGetVoiceStart(HNObject handle, LongByReference pValue);

	private native static int NSAttributesIsVoiceDetected(HNObject handle, BooleanByReference pValue);

	private native static int NSAttributesSetIsVoiceDetected(HNObject handle, boolean value);

	private native static int NSAttributesSetPhraseId(HNObject handle, int value);

	private native static int NSAttributesSetSoundLevel(HNObject handle, double value);

	private native static int NSAttributesSetTemplate(HNObject handle, HNObject template);

	private native static int NSAttributesSetVoiceDuration(HNObject handle, long value);

	private native static int NSAttributesSetVoiceStart(HNObject handle, long value);

	static int attributesTypeOf(HNObjectByReference ppType) {
		return NSAttributesTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NSAttributesTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			// The type handle is released in finally only if wrapping throws.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NSAttributesTypeOf(HNObjectByReference ppType);

	/**
	 * Gets ID of the phrase.
	 * @return ID of the phrase.
	 */
	public int getPhraseId() {
		IntByReference value = new IntByReference();
		NResult.check(NSAttributesGetPhraseId(getHandle(), value));
		return value.getValue();
	}

	/**
	 * @return Sound level.
	 */
	public double getSoundLevel() {
		DoubleByReference value = new DoubleByReference();
		NResult.check(NSAttributesGetSoundLevel(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Gets template for this voice sample.
	 * @return the template for this voice sample.
	 */
	public NSRecord getTemplate() {
		// Delegates with noClone true.
		return getTemplate(true);
	}

	/**
	 * Duration of detected voice.
	 * @return Duration of detected voice.
	 */
	public long getVoiceDuration() {
		LongByReference value = new LongByReference();
		NResult.check(NSAttributesGetVoiceDuration(getHandle(), value));
		// The native value passes through NTypes.toDuration before it is returned.
		return NTypes.toDuration(value.getValue());
	}

	/**
	 * Position in the sample where voice segment starts.
	 * @return Position in the sample where voice segment starts.
	 */
	public long getVoiceStart() {
		LongByReference value = new LongByReference();
		NResult.check(NSAttributesGetVoiceStart(getHandle(), value));
		// This is converted with NTypes.toDuration, as in getVoiceDuration.
		return NTypes.toDuration(value.getValue());
	}

	/**
	 * @return <code>true</code> if voice was detected and <code>false</code> otherwise.
	 */
	public boolean isVoiceDetected() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NSAttributesIsVoiceDetected(getHandle(), value));
		return value.getValue();
	}

	/**
	 * @param isVoiceDetected Set to <code>true</code> if voice was detected and set to <code>false</code> otherwise.
	 */
	public void setIsVoiceDetected(boolean isVoiceDetected) {
		NResult.check(NSAttributesSetIsVoiceDetected(getHandle(), isVoiceDetected));
	}

	/**
	 * Sets ID of the phrase.
	 * @param phraseId New ID of the phrase.
	 */
	public void setPhraseId(int phraseId) {
		NResult.check(NSAttributesSetPhraseId(getHandle(), phraseId));
	}

	/**
	 * Sets sound level.
	 * @param soundLevel New sound level.
	 */
	public void setSoundLevel(double soundLevel) {
		NResult.check(NSAttributesSetSoundLevel(getHandle(), soundLevel));
	}

	/**
	 * Sets template for this voice sample.
	 * @param template New template for this voice sample.
	 */
	public void setTemplate(NSRecord template) {
		// The template reaches native code as the handle from NObject.toHandle.
		NResult.check(NSAttributesSetTemplate(getHandle(), NObject.toHandle(template)));
	}

	/**
	 * Sets duration of detected voice.
	 * @param voiceDuration New duration of detected voice.
	 */
	public void setVoiceDuration(long voiceDuration) {
		NResult.check(NSAttributesSetVoiceDuration(getHandle(), voiceDuration));
	}

	/**
	 * Sets position in the sample where voice segment starts.
	 * @param voiceStart Position in the sample where voice segment starts.
	 */
	public void setVoiceStart(long voiceStart) {
		NResult.check(NSAttributesSetVoiceStart(getHandle(), voiceStart));
	}

	private NSAttributes(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

	@Override
	public NVoice getOwner() {
		// The cast throws ClassCastException if the owner is anything other than an NVoice.
		return (NVoice) super.getOwner();
	}

	/**
	 * Gets template for this voice sample.
	 * @param noClone if set to true is returned refrence on template else is returned clone of template.
	 * @return the template for this voice sample.
	 */
	public NSRecord getTemplate(boolean noClone) {
		HNObjectByReference template = new HNObjectByReference();
		NResult.check(NSAttributesGetTemplate(getHandle(), template));
		HNObject value = template.getValue();
		try {
			// noClone is passed as the third flag. The other getters in these files always pass
			// true there.
			NSRecord record = NObject.fromHandle(value, true, noClone, NSRecord.class);
			// From here the record wrapper holds the reference, and the finally block releases the
			// handle only if fromHandle threw.
			value = null;
			return record;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Creates new instance of voice biometric attributes.
	 * @param option Creation option.
	 */
	public NSAttributes(int option) {
		// The option is forwarded unchanged to NSAttributesCreate.
		super(create(option), true);
	}

	/**
	 * Creates new instance of voice biometric attributes.
	 */
	public NSAttributes() {
		super(create(), true);
	}

	/**
	 * This is the parameterless creation path, used only by the no-argument constructor.
	 */
	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NSAttributesCreateEx(handle));
		return handle.getValue();
	}

}
