/*
 * Parses a sensor-data reply. After the 12-byte little-endian header come a more-data flag, three
 * skipped bytes, a 32-bit row and a 32-bit column, a scan-direction byte, and then a variable
 * payload.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseSensorData {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	byte moreData;
	int row;
	int column;
	byte scanDir;
	byte[] data;

	public NXTResponseSensorData(byte[] response)
	{
		if(response == null)
		{
			return;
		}

		ByteBuffer buf = ByteBuffer.wrap(response);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		messageType = buf.get();
		command = buf.get();
		sequence = buf.get();
		//dummy read
		buf.get();

		length = buf.getInt();
		errors = buf.getInt();

		moreData = buf.get();
		//dummy reads
		buf.get();
		buf.get();
		buf.get();

		row = buf.getInt();
		column = buf.getInt();
		scanDir = buf.get();

		// The buffer sits at offset 25 here, so the payload holds length minus 28 bytes: a length
		// of 100 gives 72. A length below 28 makes the size negative, and the allocation throws
		// NegativeArraySizeException.
		data = new byte[length - buf.position() - 3];
		buf.get(data, 0, length - buf.position() - 3);

	}

	public int getColumn()
	{
		return this.column;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public int getErrors()
	{
		return this.errors;
	}

	public boolean getMoreData()
	{
		// Only the value 1 counts as true.
		return (moreData == 1);
	}

	public int getRow()
	{
		return this.row;
	}

	public byte getScanDir()
	{
		return this.scanDir;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "More data coming: " + (moreData == 1?"YES":"NO") +
				"\nRow: " + row +
				"\nColumn: " + column +
				"\nScan Direction: " + (scanDir == 1?"ROW":"COLUMN");
	}

}
