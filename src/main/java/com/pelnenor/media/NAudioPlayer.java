/*
 * Drives a native audio player through the NMedia library: it is given a sound buffer, then
 * started, paused, stopped and positioned in seconds. Every public method passes the wrapped
 * handle to one native function and turns a failing status into an exception through
 * NResult.check. The static initializer binds the natives and registers the class with NTypeMap,
 * whose factory wraps native handles of this type as NAudioPlayer.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;

public final class NAudioPlayer extends NObject {

	static {
		Native.register(NAudioPlayer.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return nativeTypeId(phObject);
			}
		}, NAudioPlayer.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reached through the type map are wrapped with incRef false, unlike the
				// public constructor, which passes true.
				return new NAudioPlayer(handle, false);
			}
		});
	}

	/**
	 * A failing status makes NResult.check throw, so no handle is returned after a failed create.
	 */
	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NAudioPlayerCreate(phObject));
		return phObject.getValue();
	}

	static int nativeTypeId(HNObjectByReference phObject) {
		return NAudioPlayerTypeOf(phObject);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NAudioPlayerTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType value;
		// If wrapping the type handle throws, the handle is released with NObject.unref before the
		// error is rethrown.
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	public NAudioPlayer() {
		this(create(), true);
	}

	private NAudioPlayer(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * The position comes back in seconds as a double, filled by the native call through a
	 * DoubleByReference.
	 */
	public double getPositionSeconds() {
		DoubleByReference pfPositionSeconds = new DoubleByReference();
		NResult.check(NAudioPlayerGetPositionSeconds(getHandle(), pfPositionSeconds));
		return pfPositionSeconds.getValue();
	}

	/**
	 * The flag is read through a BooleanByReference after the status check.
	 */
	public boolean isPlaying() {
		BooleanByReference pbIsPlaying = new BooleanByReference();
		NResult.check(NAudioPlayerGetIsPlaying(getHandle(), pbIsPlaying));
		return pbIsPlaying.getValue();
	}

	public void pause() {
		NResult.check(NAudioPlayerPause(getHandle()));
	}

	public void play() {
		NResult.check(NAudioPlayerPlay(getHandle()));
	}

	public void setPositionSeconds(double fPositionSeconds) {
		NResult.check(NAudioPlayerSetPositionSeconds(getHandle(), fPositionSeconds));
	}

	public void setSoundBuffer(NSoundBuffer soundBuffer) {
		// Null is rejected here with an exception naming the parameter, before getHandle would be
		// called on it.
		if (soundBuffer == null) {
			throw new NullPointerException("soundBuffer");
		}

		NResult.check(NAudioPlayerSetSoundBuffer(getHandle(), soundBuffer.getHandle()));
	}

	public void stop() {
		NResult.check(NAudioPlayerStop(getHandle()));
	}

	private static native int NAudioPlayerCreate(HNObjectByReference phPlayer);

	private static native int NAudioPlayerGetIsPlaying(HNObject hPlayer, BooleanByReference pbIsPlaying);

	private static native int NAudioPlayerGetPositionSeconds(HNObject hPlayer, DoubleByReference pfPositionSeconds);

	private static native int NAudioPlayerPause(HNObject hPlayer);

	private static native int NAudioPlayerPlay(HNObject hPlayer);

	private static native int NAudioPlayerSetPositionSeconds(HNObject hPlayer, double fPositionSeconds);

	private static native int NAudioPlayerSetSoundBuffer(HNObject hPlayer, HNObject hSoundBuffer);

	private static native int NAudioPlayerStop(HNObject hPlayer);

	private static native int NAudioPlayerTypeOf(HNObjectByReference phObject);

}
