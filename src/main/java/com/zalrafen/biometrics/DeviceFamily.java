package com.zalrafen.biometrics;

/**
 * The device family the biometrics service reports by name; InvalidDevice when it reports none
 * that is known.
 */
public enum DeviceFamily
{
	InvalidDevice
}
