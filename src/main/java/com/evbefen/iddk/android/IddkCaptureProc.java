package com.evbefen.iddk.android;

import java.util.ArrayList;

/**
 * Called during a capture with the stream images, a changed capture status, or the final result.
 */
public interface IddkCaptureProc {
	void invoke(ArrayList<IddkImage> images, IddkInteger imageCount, IddkCaptureStatus status, IddkResult result);
}
