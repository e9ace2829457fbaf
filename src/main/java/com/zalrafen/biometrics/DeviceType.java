package com.zalrafen.biometrics;

/**
 * The device type the biometrics service reports by name; InvalidDevice when it reports none that
 * is known.
 */
public enum DeviceType
{
	InvalidDevice
}
