package com.pelnenor.ncheck.device;

/**
 * Kinds of data a capture device delivers; sent between app and service by name().
 */
public enum CaptureDataType
{
	FINGERPRINT, IRIS, FACE, BARCODE, RFID, LICENSE_PLATE, PIN, USERNAME, SENSOR
}
