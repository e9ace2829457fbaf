/*
 * Carries the six strings of an ANMedicalDevice through native code. doSetObject wraps each string
 * and passes the handles, with this block as the target, to the native create call. doGetObject
 * reads the six stored pointers back and converts each with NTypes.toString, and doDisposeContent
 * passes the block to the native dispose call. Native.register in the static initializer binds
 * both native methods before first use.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMedicalDevice;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANMedicalDeviceData extends NStructure<ANMedicalDevice> {

	static {
		Native.register(ANMedicalDeviceData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANMedicalDeviceData() {
		// One pointer per string, in the order the create call takes them, so the size is 6 *
		// POINTER_SIZE: 48 bytes with 8-byte pointers and 24 with 4-byte ones.
		super(
				Native.POINTER_SIZE + // deviceType
				Native.POINTER_SIZE + // deviceManufacturer
				Native.POINTER_SIZE + // deviceMake
				Native.POINTER_SIZE + // deviceModel
				Native.POINTER_SIZE + // deviceSerialNumber
				Native.POINTER_SIZE // comment
		);
	}

	private static native int ANMedicalDeviceDispose(Pointer handle);

	public static void dispose(Pointer handle) {
		NResult.check(ANMedicalDeviceDispose(handle));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private static native int ANMedicalDeviceCreateN(HNString deviceType, HNString deviceManufacturer, HNString deviceMake, HNString deviceModel, HNString deviceSerialNumber, HNString comment, ANMedicalDeviceData handle);

	@Override
	protected void doSetObject(ANMedicalDevice object) {
		// All six wrappers stay open until the create call returns, and are then closed in reverse
		// order of opening.
		try (
				NStringWrapper deviceType = new NStringWrapper(object.deviceType);
				NStringWrapper deviceManufacturer = new NStringWrapper(object.deviceManufacturer);
				NStringWrapper deviceMake = new NStringWrapper(object.deviceMake);
				NStringWrapper deviceModel = new NStringWrapper(object.deviceModel);
				NStringWrapper deviceSerialNumber = new NStringWrapper(object.deviceSerialNumber);
				NStringWrapper comment = new NStringWrapper(object.comment);
		) {
			NResult.check(ANMedicalDeviceCreateN(deviceType.getHandle(), deviceManufacturer.getHandle(), deviceMake.getHandle(), deviceModel.getHandle(), deviceSerialNumber.getHandle(), comment.getHandle(), this));
		}
	}

	@Override
	protected ANMedicalDevice doGetObject() {
		// String k, counting from 0, is read at k * POINTER_SIZE; the comment field, k = 5, sits
		// at offset 40 with 8-byte pointers.
		return new ANMedicalDevice(
				NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE)))
		);
	}
}
