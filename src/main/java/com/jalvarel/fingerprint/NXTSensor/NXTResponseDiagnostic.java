/*
 * Parses a diagnostic reply: the 12-byte little-endian header followed by two single-byte
 * parameters at offsets 12 and 13. toString prints them unless the error code is non-zero.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseDiagnostic {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	byte param1;
	byte param2;

	public NXTResponseDiagnostic(byte[] data)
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

		// The parameters stay signed, so a byte of 0xFF is returned and printed as -1.
		param1 = buf.get();
		param2 = buf.get();
	}

	public int getErrors()
	{
		return this.errors;
	}

	public byte getParam1()
	{
		return this.param1;
	}

	public byte getParam2()
	{
		return this.param2;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "Parameter 1: " + param1 +
				"\nParameter 2: " + param2;
	}

}
