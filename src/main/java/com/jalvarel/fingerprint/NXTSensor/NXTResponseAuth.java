/*
 * Parses an authentication reply: a 12-byte little-endian header (type, command, sequence, one
 * skipped byte, length, error code), then 8 response bytes at offset 12, so data needs at least 20
 * bytes. toString shows the error description when the error code is non-zero, otherwise the
 * bytes.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NXTResponseAuth {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	byte[] authResponse;

	public NXTResponseAuth(byte[] data)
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

		authResponse = new byte[8];
		buf.get(authResponse, 0, 8);
	}

	public byte[] getAuthResponse()
	{
		// Returns the field itself, not a copy.
		return this.authResponse;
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

		return "Auth response: " + Arrays.toString(authResponse);
	}

}
