/*
 * Callbacks through which a capture device reports back: captured image, text and binary data;
 * sensor readings with range, precision and threshold; device info; status changes; and service
 * connection and disconnection.
 */
package com.pelnenor.ncheck.device;

import android.graphics.Point;
import android.util.Range;

import java.util.List;

public interface CaptureDeviceListener
{
	void onCaptureDataReceived(CaptureDataType type, byte[] image, String metadata, byte[] data);
	void onSensorDataReceived(int index, Range<Double> range, double precison, double threshold, String message, double curValue);
	void onDeviceInfoReceived(String imageName, List<CaptureDataType> supportedTypes, List<Point> supportedResolution);
	void onDeviceStatusReceived(CaptureDeviceStatus status);
	void onDeviceServiceConencted();
	void onDeviceServiceDisconencted();
}
