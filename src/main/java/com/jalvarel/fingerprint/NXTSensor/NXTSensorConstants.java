package com.jalvarel.fingerprint.NXTSensor;

/**
 * Modes sent to the sensor. Each goes on the wire as its ordinal, so the order of the constants is
 * part of the protocol.
 */
public class NXTSensorConstants {

	/** User modes of AUTH_USER. */
	public enum UserMode {
		SUPERVISOR, ENROLL, VERIFY, MATCH_ON_CHIP
	}

	/** 0 reads the image top to bottom, 1 bottom to top. */
	public enum SensorReadoutType {
		TOP_TO_BOTTOM, BOTTOM_TO_TOP
	}

	/** Stretch modes: 0 the original, 1 the alternative. */
	public enum SensorStretchMode {
		IMS_ORIG("original"), IMS_ALT("alternative");

		private final String description;

		SensorStretchMode(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}
}
