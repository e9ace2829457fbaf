/*
 * Wraps a native fake-finger detection library around an ISensor. The constructor creates the
 * native state, and initialize binds the sensor, allocates the capture buffer and passes the image
 * geometry to native code. IsFake captures a frame at the brightness the native algorithm picks
 * and lets native code judge it. close drops the buffer and ends the native state.
 */
package ValdaTor.Driver;

public class FakeDetectFdu06 {
	
	static {
	    System.loadLibrary("jnisgfdetectfdu06");
	}

	private native void jniFakeDetect_Create();
	private native void jniFakeDetect_Terminate();
	private native long Initialize(int m_devName, int m_driverNumber, int imageWidth, int imageHeight, int bpp, byte[] LA_RVS, boolean rb);
	public native int GetFakeBrightness();
	public native boolean IsLinedImage(int width, int height, @SuppressWarnings("hiding") byte[] image);
	public native boolean IsLinedImage(int width, int height, @SuppressWarnings("hiding") byte[] image, int index, int[] percent);
	public native int  GetSmartBrightness(int initBrightness, int hiBound, int loBound, boolean isISIfu);
	private native boolean FakeAlgoIsFakeDetected(byte[] image, int[] darkLines, int[] nchLevel, int[] condition);
	private native int FakeAlgoGetFakeBrightness();
	public native int GetDeviceId();
	public native int GetGrayQuality(int xWidth, int yWidth, @SuppressWarnings("hiding") byte[] iImage, boolean horizontal);
	
	private static final int FAKE_ERROR_NONE  = 0; 	 //no error

	/**
	 * Any level below MIN_FAKE_LEVEL makes IsFake return true without capturing.
	 */
	private static final int FAKE_ERROR_NOT_INITIALIZED 				= 31,	//not initialized
                          MIN_FAKE_LEVEL = 2;
                          
    public static final int 
    	FAKE_DETECTION_LEVEL_0 = 0,
    	FAKE_DETECTION_LEVEL_1 = 1,
    	FAKE_DETECTION_LEVEL_2 = 2,
    	FAKE_DETECTION_LEVEL_3 = 3,
    	FAKE_DETECTION_LEVEL_4 = 4,
    	FAKE_DETECTION_LEVEL_5 = 5,
    	FAKE_DETECTION_LEVEL_6 = 6,
    	FAKE_DETECTION_LEVEL_7 = 7,
    	FAKE_DETECTION_LEVEL_8 = 8,
    	FAKE_DETECTION_LEVEL_9 = 9;
    public static final int MAX_FAKE_DETECTION_LEVEL = (FAKE_DETECTION_LEVEL_9);
     
	private ISensor m_pFDU;
	/**
	 * Width × height bytes, allocated only on the first initialize; later calls keep it even if
	 * the size changes.
	 */
	private byte [] m_pImgCapture;
	
	
	public ISensor GetFDU() {
		return m_pFDU;
	}

	public long GetImage(byte [] imgData, int bright) {
		int [] imgWidth = {0};
		int [] imgHeight = {0};
		boolean [] initNeeded = {false};
	
		// Sets brightness and turns the IR LED on, calls dumpFrame, captures, then calls
		// setIRLedOn; the returned width, height and init flag are discarded.
		m_pFDU.setBrightnessEx(bright, false);
		m_pFDU.setIRLedOnEx(true);
		m_pFDU.dumpFrame();
		long ec = m_pFDU.captureImage(imgData, true, imgWidth, imgHeight, initNeeded);
		m_pFDU.setIRLedOn();
		return ec;
	}

	public boolean IsFake(int level, int rollBackBright, int [] det_lines, int [] nchLevel, int [] lastCondition) {
		// Before initialize or after close there is no buffer, so the result is fake.
		if (m_pImgCapture == null) return true;
		if (level < MIN_FAKE_LEVEL) return true;

		int dev_bright = FakeAlgoGetFakeBrightness();
		// A brightness equal to the not-initialized code is taken as an error, not a level.
		if (dev_bright == FAKE_ERROR_NOT_INITIALIZED) return true;

		// a failed capture counts as fake
		boolean is_fake = true;

		
		long ec = GetImage(m_pImgCapture, dev_bright);
		
		if (ec == 0)
		    is_fake = FakeAlgoIsFakeDetected(m_pImgCapture, det_lines, nchLevel, lastCondition);
		    								  
	    if (is_fake) 
	        m_pFDU.setBrightnessEx(rollBackBright, false);

	    return is_fake;
	}
	
	public FakeDetectFdu06() {
		m_pFDU = null;
		// Native state is created here, so each instance pairs with a later close.
		Open();
	}

	public void Open() {
		jniFakeDetect_Create();
	}
	
	public void close() {
		m_pImgCapture = null;
		jniFakeDetect_Terminate();
	}
	public long initialize(ISensor FDU, int hDevice, int m_driverNumber, int imageWidth, int imageHeight, int bpp, byte[] LA_RVS, boolean rb) {
		m_pFDU = FDU;

		if (m_pImgCapture == null)
			m_pImgCapture = new byte[imageWidth * imageHeight];
		long ec = Initialize(hDevice, m_driverNumber, imageWidth, imageHeight, bpp, LA_RVS, rb);
		// Returns whatever Initialize reports.
		return ec;
	}
	
}
