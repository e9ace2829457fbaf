/*
 * Parses a CRC-info reply: after the 12-byte little-endian header it reads two 32-bit CRC values,
 * one computed and one encoded. toString shows them in hex unless the error code is non-zero.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseCRCInfo {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	long crcComputed;
	long crcEncoded;

	public NXTResponseCRCInfo(byte[] data)
	{
		if(data == null)
		{
			return;
		}

		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		messageType = buf.get();
		command = buf.get();
		sequence = buf.get();
		//dummy read
		buf.get();

		length = buf.getInt();
		errors = buf.getInt();

		// Widening and then masking keeps all 32 bits unsigned, so an int of -1 becomes
		// 4294967295, shown as ffffffff.
		crcComputed = (long)buf.getInt()&0xFFFFFFFFL;
		crcEncoded = (long)buf.getInt()&0xFFFFFFFFL;
	}

	public long getCrcComputed()
	{
		return this.crcComputed;
	}

	public long getCrcEncoded()
	{
		return this.crcEncoded;
	}

	public int getErrors()
	{
		return this.errors;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "CRC Computed: " + Long.toHexString(crcComputed) +
				"\nCRC Encoded: " + Long.toHexString(crcEncoded);
	}

}
