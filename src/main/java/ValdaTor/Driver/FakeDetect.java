package ValdaTor.Driver;

/**
 * Fake-finger detection of a reader, as the smart capture classes use it: the sensor it runs on,
 * and the image quality and brightness it works out.
 */
public abstract class FakeDetect {

	public abstract ISensor GetFDU();

	public abstract int GetDeviceId();

	public abstract int GetFakeBrightness();

	public abstract int GetGrayQuality(int width, int height, byte[] image, boolean bAppCalFakeDetect);

	public abstract int GetSmartBrightness(int grayQuality, int brightness, int initBrightness, boolean bAppCalFakeDetect);

	public abstract boolean IsLinedImage(int width, int height, byte[] image, int index, int[] percent);
}
