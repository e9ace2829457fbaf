/*
 * Decodes a device-information reply into text fields, two serial numbers and a firmware version.
 * After the 12-byte little-endian header the fields sit at fixed offsets: manufacturer 12, model
 * 32, M0 serial 52, ASIC serial 64, three version bytes 68 and firmware text 71. Data shorter than
 * 91 bytes makes a read throw BufferUnderflowException.
 */
package com.jalvarel.fingerprint.NXTSensor;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NXTResponseDeviceInfo {

	byte messageType;
	byte command;
	byte sequence;

	int length;
	int errors;

	String manufacturer;
	String model;

	BigInteger serialNoM0;
	int serialNoASIC;

	short fwMajorVer;
	short fwMinorVer;
	short fwBuildVer;

	String firmwareVer;

	public NXTResponseDeviceInfo(byte[] data)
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

		// One scratch array serves all three text fields, and each read overwrites all 20 bytes,
		// so nothing carries over. new String uses the platform default charset and keeps any
		// padding bytes inside the text.
		byte temp[] = new byte[20];
		buf.get(temp, 0, 20);
		manufacturer = new String(temp);

		buf.get(temp, 0, 20);
		model = new String(temp);

		// This buffer is big-endian, so each little-endian word is stored with its bytes reversed,
		// and the first word read becomes the most significant. BigInteger reads the 12 bytes as
		// an unsigned magnitude, so the result is never negative.
		ByteBuffer bigIntegerBuf = ByteBuffer.allocate(12);
		bigIntegerBuf.putInt(buf.getInt());
		bigIntegerBuf.putInt(buf.getInt());
		bigIntegerBuf.putInt(buf.getInt());
		serialNoM0 = new BigInteger(1, bigIntegerBuf.array());

		serialNoASIC = buf.getInt();

		// Masking keeps each version byte unsigned, so 0xC8 is stored as 200 rather than -56.
		fwMajorVer = (short)(buf.get()&0xFF);
		fwMinorVer = (short)(buf.get()&0xFF);
		fwBuildVer = (short)(buf.get()&0xFF);

		buf.get(temp, 0, 20);
		firmwareVer = new String(temp);

	}

	public int getErrors()
	{
		return this.errors;
	}

	public String getFirmwareVer()
	{
		return this.firmwareVer;
	}

	public short getFwBuildVer()
	{
		return this.fwBuildVer;
	}

	public short getFwMajorVer()
	{
		return this.fwMajorVer;
	}

	public short getFwMinorVer()
	{
		return this.fwMinorVer;
	}

	public String getManufacturer()
	{
		return this.manufacturer;
	}

	public String getModel()
	{
		return this.model;
	}

	public long getSerialNoASIC()
	{
		// The serial is stored as a signed int and widened here without sign, so -2 becomes
		// 4294967294. toString applies the same conversion.
		return (long)this.serialNoASIC&0xFFFFFFFFL;
	}

	public BigInteger getSerialNoM0()
	{
		return this.serialNoM0;
	}

	@Override
	public String toString()
	{
		if(errors != 0)
		{
			return "Error: " + NXTSensorManager.getErrorDescription(errors);
		}

		return "Manufacturer: " + manufacturer +
				"\nModel: " + model +
				"\nM0 Serial number: " + serialNoM0 +
				"\nASIC Serial number: " + ((long)serialNoASIC&0xFFFFFFFFL) +
				"\nFW version: " + fwMajorVer + "." + fwMinorVer + "." + fwBuildVer +
				" (" + firmwareVer + ")";
	}

}
