package ValdaTor.Driver;

/**
 * Stand-in for the reader vendor's native fake-finger detection of the FDU08 reader, whose
 * library can't be had. It never initializes (31, "not initialized"), so the reader's driver
 * makes no smart capture on it.
 */
public class FakeDetectFdu08 extends FakeDetect {
	private static final long FAKE_ERROR_NOT_INITIALIZED = 31;
	private ISensor m_pFDU;

	public long initialize(ISensor pFDU, int deviceModel, int cmosType, int width, int height, int fakeLevel, byte[] deviceSN, boolean bAppCalFakeDetect) {
		m_pFDU = pFDU;
		return FAKE_ERROR_NOT_INITIALIZED;
	}

	public void close() {
		m_pFDU = null;
	}

	public ISensor GetFDU() {
		return m_pFDU;
	}

	public int GetDeviceId() {
		return -1;
	}

	public int GetFakeBrightness() {
		return -1;
	}

	public int GetGrayQuality(int width, int height, byte[] image, boolean bAppCalFakeDetect) {
		return -1;
	}

	public int GetSmartBrightness(int grayQuality, int brightness, int initBrightness, boolean bAppCalFakeDetect) {
		return brightness;
	}

	public boolean IsLinedImage(int width, int height, byte[] image, int index, int[] percent) {
		return false;
	}
}
