package com.pelnenor.ncheck.device;

/**
 * Kinds of message the app asks a capture service to show; sent by toString().
 */
public enum DisplayMessageType
{
	INFO
}
