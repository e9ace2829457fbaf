/*
 * Defines the commands a client sends to a capture device: connecting, querying info and status,
 * showing messages and results, starting or cancelling capture and per-index sensing, and
 * registering a listener for replies.
 */
package com.pelnenor.ncheck.device;

import android.graphics.Point;

public interface CaptureDevice
{
	void connect();
	void disconnect();
	void getInfo();
	void getStatus();
	void showMessage(DisplayMessageType messageType, String message);
	void showResult(String name, int success, String summary, String detail);
	void capture(CaptureDataType type, Point resolution);
	void cancelCapture(CaptureDataType type);
	void sense(int index);
	void cancelSense(int index);
	void setCaptureDeviceListener(CaptureDeviceListener listener);
}
