/*
 * Plain public fields for callers to fill and read; deviceSN comes preallocated with 16 bytes.
 */
package ValdaTor.Driver;

/**
 * What a reader reports about itself.
 */
public class DeviceInfoParam {
	public int deviceID;
	public byte[] deviceSN = new byte[16];
	public int comSpeed;
	public int comPort;
	public int imageWidth;
	public int imageHeight;
	public int contrast;
	public int brightness;
	public int gain;
	public int imageDPI;
	public int FWVersion;
}
