package com.jalvarel.fingerprint.NXTSensor;

/**
 * The sensor answered with something other than the expected response.
 */
public class NXTResponseException extends NXTException {

	public NXTResponseException(String message) {
		super(message);
	}
}
