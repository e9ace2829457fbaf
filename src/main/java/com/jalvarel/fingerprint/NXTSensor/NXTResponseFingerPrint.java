/*
 * Holds a raw 180 by 256 grey-level image taken from a headerless byte array, filled in one of two
 * line orders. getFingerPrintInRGB reads it back as 256 rows of 180 Android colour pixels.
 */
package com.jalvarel.fingerprint.NXTSensor;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

public final class NXTResponseFingerPrint {
	private byte[][] fingerPrint = new byte[180][256];

	public NXTResponseFingerPrint(byte[] data, byte scanLinesOrderFlag)
	{
		if(data == null)
		{
			return;
		}

		ByteBuffer buf = ByteBuffer.wrap(data);

		// Either order consumes 46080 bytes. Any other flag leaves every pixel zero.
		if(scanLinesOrderFlag == 1)
		{
			// data arrives as 180 lines of 256 bytes
			for(int j=0; j<180; j++)
			{
				buf.get(fingerPrint[j], 0, 256);
			}
		}
		else if(scanLinesOrderFlag == 0)
		{
			// data arrives as 256 lines of 180 bytes, transposed into the array
			for(int i=0; i<256; i++)
			{
				for(int j=0; j<180; j++)
				{
					fingerPrint[j][i] = buf.get();
				}
			}
		}
	}

	public int[] getFingerPrintInRGB()
	{
		IntBuffer buf = IntBuffer.allocate(46080);

		// Walking i down from 255 makes stored column 255 the first output row. The mask turns
		// byte -1 into 255, so that pixel comes out as opaque white.
		for(int i=255; i>=0; i--)
		{
			for(int j=0; j<180; j++)
			{
				int pixColor = (int)fingerPrint[j][i]&0xFF;
				buf.put(Color.rgb(pixColor, pixColor, pixColor));
			}
		}

		return buf.array();
	}

	public byte[][] getFingerprintData()
	{
		return this.fingerPrint;
	}

	@Override
	public String toString()
	{
		return "RAW Fingerpring data (180x256)\n" + Arrays.deepToString(fingerPrint);
	}
}
