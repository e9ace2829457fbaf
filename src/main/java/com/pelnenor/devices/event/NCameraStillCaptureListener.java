/*
 * Callback that receives each still picture a camera takes.
 */
package com.pelnenor.devices.event;

import java.util.EventListener;

public interface NCameraStillCaptureListener extends EventListener {

	void stillCaptured(NCameraStillCapturedEvent event);

}
