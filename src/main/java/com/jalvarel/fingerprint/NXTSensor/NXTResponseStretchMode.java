/*
 * Parses a stretch-mode reply: after the 12-byte little-endian header, a 16-bit value at offset 12
 * picks one of two SensorStretchMode constants. toString describes the mode unless the error code
 * is non-zero.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseStretchMode {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	NXTSensorConstants.SensorStretchMode stretchMode;

	public NXTResponseStretchMode(byte[] data)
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

		// Only zero maps to IMS_ORIG. Any other value, such as 1 or 0x0100, maps to IMS_ALT.
		stretchMode = (buf.getShort() == (short)0 ? NXTSensorConstants.SensorStretchMode.IMS_ORIG : NXTSensorConstants.SensorStretchMode.IMS_ALT);
	}

	public int getErrors()
	{
		return this.errors;
	}

	public NXTSensorConstants.SensorStretchMode getStretchMode()
	{
		return this.stretchMode;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "Stretch mode: " + stretchMode.getDescription();
	}

}
