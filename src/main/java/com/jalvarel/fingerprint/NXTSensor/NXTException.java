package com.jalvarel.fingerprint.NXTSensor;

/**
 * A failure talking to the sensor.
 */
public class NXTException extends Exception {

	public NXTException(String message) {
		super(message);
	}
}
