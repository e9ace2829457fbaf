/*
 * Parses a touch-info reply: the 12-byte little-endian header followed by a 16-bit scaled touch
 * delta at offset 12. toString shows the delta unless the error code is non-zero.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseTouchInfo {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	int scaledTouchDelta;

	public NXTResponseTouchInfo(byte[] data)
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

		// Masking reads the short as unsigned, in the range 0 to 65535, so 0xFFFF becomes 65535
		// rather than -1.
		scaledTouchDelta = (int)buf.getShort()&0xFFFF;
	}

	public int getErrors()
	{
		return this.errors;
	}

	public int getScaledTouchDelta()
	{
		return this.scaledTouchDelta;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "Scaled Touch Delta: " + scaledTouchDelta;
	}

}
