package com.pelnenor.ncheck.device;

/**
 * Device states reported by a capture service; sent by name().
 */
public enum CaptureDeviceStatus
{
	READY, NOT_READY, CAPTURING, DISCONECTED
}
