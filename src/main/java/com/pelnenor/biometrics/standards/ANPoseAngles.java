/*
 * Holds a head pose as yaw, pitch and roll, each with its own uncertainty, in public int fields,
 * and ties the class to a native structure type. Class loading binds the native query through JNA
 * and registers the class with ANPoseAnglesData in NTypeMap, using a callback that forwards to
 * typeOfHandle. nativeTypeOf calls the query itself and turns the returned handle into an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPoseAnglesData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPoseAngles {

	public int yaw;
	public int pitch;
	public int roll;
	public int yawUncertainty;
	public int pitchUncertainty;
	public int rollUncertainty;

	static {
		Native.register(ANPoseAngles.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hTemplate) {
				return typeOfHandle(hTemplate);
			}
		}, ANPoseAngles.class, ANPoseAnglesData.class);
	}

	public ANPoseAngles() {
		// Every angle and uncertainty starts at zero, and neither this constructor nor the full
		// one checks ranges.
		this(0, 0, 0, 0, 0, 0);
	}

	static int typeOfHandle(HNObjectByReference hTemplate) {
		return ANPoseAnglesTypeOf(hTemplate);
	}

	private static native int ANPoseAnglesTypeOf(HNObjectByReference hTemplate);

	public static NType nativeTypeOf(){
		HNObjectByReference hType = new HNObjectByReference();
		int resultCode = ANPoseAnglesTypeOf(hType);
		NResult.check(resultCode);
		HNObject type = hType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			type = null;
			return result;
		} finally {
			// This runs whether or not fromHandle succeeds, but it still holds the handle only
			// when fromHandle failed.
			NObject.unref(type);
		}
	}

	public ANPoseAngles(int yaw, int pitch, int roll, int yawUncertainty, int pitchUncertainty, int rollUncertainty) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
		this.yawUncertainty = yawUncertainty;
		this.pitchUncertainty = pitchUncertainty;
		this.rollUncertainty = rollUncertainty;
	}
}
