package com.evbefen.firmware;

import com.evbefen.iddk.android.HIRICAMM;

/**
 * A procedure that FirmwareThread runs on its own thread for a device.
 */
public interface FirmwareProc {
	void Invoke(Object sender, HIRICAMM handle);
}
