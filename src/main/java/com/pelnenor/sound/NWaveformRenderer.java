package com.pelnenor.sound;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Provides methods to create raw waveforms for sound buffers.
 * Given a sound buffer and a target image object, the renderer draws a waveform
 * image representing the provided sound buffer.
 *
 * @see NSoundBuffer
 */
public final class NWaveformRenderer extends NObject {

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Binds the native methods before any call. This includes NWaveformRendererCreate, which
		// the public constructor reaches through create().
		Native.register(NWaveformRenderer.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return resolveTypeOf(type);
			}
		}, NWaveformRenderer.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NWaveformRenderer(handle, false);
			}
		});
	}

	// ===========================================================
	// Private static methods
	// ===========================================================

	private static HNObject create() {
		// Runs before the superclass constructor (via this(create(), true)), so the handle exists
		// before NObject receives it.
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NWaveformRendererCreate(ref));
		return ref.getValue();
	}

	// ===========================================================
	// Static methods
	// ===========================================================

	static int resolveTypeOf(HNObjectByReference type) {
		return NWaveformRendererTypeOf(type);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NWaveformRendererTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			// If wrapping throws, the handle is released before rethrowing so it is not leaked.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	// ===========================================================
	// Getters and setters
	// ===========================================================

	/**
	 * Gets the paint used for the image background.
	 *
	 */
	public Object getBackgroundColor() {
		// Colors are read by property name as untyped Object. The string must match the native
		// property name exactly.
		return getProperty("BackgroundColor");
	}

	/**
	 * Gets the paint used for the image foreground.
	 *
	 */
	public Object getForegroundColor() {
		return getProperty("ForegroundColor");
	}

	/**
	 * Sets the paint used for the image background.
	 *
	 */
	public void setBackgroundColor(Object value) {
		// The value is passed to the native property as given. The setter adds no type check.
		setProperty("BackgroundColor", value);
	}

	/**
	 * Sets the paint used for the image foreground.
	 *
	 */
	public void setForegroundColor(Object value) {
		setProperty("ForegroundColor", value);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public void render(double width, double height, NImage destination) {
		// destination must be non-null because its handle is read here without an explicit check.
		NResult.check(NWaveformRendererRender(getHandle(), width, height, destination.getHandle()));
	}

	/**
	 * The sound buffer to be displayed in the renderer.
	 *
	 * @param soundBuffer the sound buffer to be displayed in the renderer.
	 */
	public void setSoundBuffer(NSoundBuffer soundBuffer) {
		// The explicit check gives a NullPointerException that names the argument, instead of one
		// thrown from getHandle() on a null reference.
		if (soundBuffer == null) throw new NullPointerException("soundBuffer");
		NResult.check(NWaveformRendererSetSoundBuffer(getHandle(), soundBuffer.getHandle()));
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public NWaveformRenderer() {
		this(create(), true);
	}

	private NWaveformRenderer(HNObject handle, boolean intrusive) {
		super(handle, intrusive);
	}

	// ===========================================================
	// Private native methods
	// ===========================================================

	private static native int NWaveformRendererCreate(HNObjectByReference phRenderer);

	private static native int NWaveformRendererRender(HNObject hRenderer, double width, double height, HNObject hImage);

	private static native int NWaveformRendererSetSoundBuffer(HNObject hRenderer, HNObject data);

	private static native int NWaveformRendererTypeOf(HNObjectByReference phType);

}
