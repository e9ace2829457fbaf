package com.pelnenor.devices.fscanners.quatanex;

/**
 * A QuataNex scanner failed to connect or capture; the message names the SDK's status.
 */
final class QuataNexException extends Exception {

	QuataNexException(String message) {
		super(message);
	}
}
