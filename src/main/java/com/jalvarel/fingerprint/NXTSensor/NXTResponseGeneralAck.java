/*
 * Parses a general acknowledgement: the 12-byte little-endian header plus a 32-bit sensor status
 * at offset 12. toString reports the error description when the error code is non-zero, and
 * otherwise success with the status.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseGeneralAck {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;
	int sensorStatus;

	public NXTResponseGeneralAck(byte[] data)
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
		sensorStatus = buf.getInt();

	}

	public int getErrors()
	{
		return this.errors;
	}

	public int getSensorStatus()
	{
		return this.sensorStatus;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		// Only the low byte of the status is described, so a status of 0x0102 is passed as 0x02.
		return "Command succeeded\n" +
				"Sensor status: " + NXTSensorManager.getSensorStatusDescription((byte)sensorStatus);
	}

}
