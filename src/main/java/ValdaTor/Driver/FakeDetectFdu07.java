/*
 * Wraps a native fake-finger detection library around an ISensor. The constructor creates the
 * native detector. initialize binds the sensor, sizes the capture buffer and configures the native
 * side. IsFake asks the native code for an exposure, captures one frame at that exposure with the
 * IR LED on, and passes the frame to the native detection routine. The sensor and the capture
 * buffer are shared across these calls, so initialize must run before IsFake can return a real
 * answer; close drops the buffer and terminates the native detector.
 */
package ValdaTor.Driver;

public class FakeDetectFdu07 {
   /**
    * Levels below this make IsFake skip detection, so levels 0 and 1 mean detection is off.
    */
   private static final int MIN_FAKE_LEVEL = 2;
   private static final int FAKE_ERROR_NONE = 0;
   private static final int FAKE_ERROR_NOT_INITIALIZED = 31;
   public static final int MAX_FAKE_DETECTION_LEVEL = 9;
   private ISensor m_pFDU = null;
   /**
    * Frame buffer of width*height bytes used by every IsFake capture; it is null before initialize
    * and after close.
    */
   private byte [] m_pImgCapture;
   public static final int FAKE_DETECTION_LEVEL_0 = 0;
   public static final int FAKE_DETECTION_LEVEL_1 = 1;
   public static final int FAKE_DETECTION_LEVEL_2 = 2;
   public static final int FAKE_DETECTION_LEVEL_3 = 3;
   public static final int FAKE_DETECTION_LEVEL_4 = 4;
   public static final int FAKE_DETECTION_LEVEL_5 = 5;
   public static final int FAKE_DETECTION_LEVEL_6 = 6;
   public static final int FAKE_DETECTION_LEVEL_7 = 7;
   public static final int FAKE_DETECTION_LEVEL_8 = 8;
   public static final int FAKE_DETECTION_LEVEL_9 = 9;

   public FakeDetectFdu07 (){
      this.Open();
   }

   public ISensor GetFDU (){
      return this.m_pFDU;
   }

   /**
    * Sets the exposure and the IR LED, discards one frame, then captures into pImage. Returns the
    * capture error code, which IsFake treats as success only when it is 0. The width, height and
    * finger-on outputs are not used.
    */
   public long GetImage(byte [] pImage, int expTime){
      boolean [] bFingerOn = new boolean[1];
      int [] width = new int[1];
      int [] height = new int[1];
      long err;
      // Set capture exposure time
      this.m_pFDU.setBrightnessEx(expTime, false);
      // Turn on IR light
      this.m_pFDU.setIRLedOnEx(true);
      // Dump empty frame
      this.m_pFDU.dumpFrame();
      // Capture
      err = this.m_pFDU.captureImage(pImage, true, width, height, bFingerOn);

      this.m_pFDU.setIRLedOn();


      return err;
   }

   /**
    * Defaults to true (fake). Every early exit and every failed capture return true. Only a frame
    * that the native routine judges genuine returns false, and the one-element arrays are passed
    * straight through to that routine.
    */
   public boolean IsFake(int minFakeLvl, int restoreExpTime, int [] pNumOfLines, int [] pNumOfFrames, int [] pMethodUsed) {
      boolean bFake = true;

      if (this.m_pImgCapture==null ) return bFake;
      
      if( minFakeLvl<MIN_FAKE_LEVEL ){ // Fake detection is turned off
         return bFake;
      }
   
      // Step 1 - Get correct fake detection brightness
      int brightness = this.FakeAlgoGetFakeBrightness();
      if(brightness == FAKE_ERROR_NOT_INITIALIZED){
         return bFake;
      }
      // get the image first, then calculate result
      long err = this.GetImage(this.m_pImgCapture, brightness);
   
      // Step 2 - Fake detection algorithm
      if (err == 0)
      {
         bFake = this.FakeAlgoIsFakeDetected(this.m_pImgCapture, pNumOfLines, pNumOfFrames, pMethodUsed);
      }

      // Exposure returns to restoreExpTime only on a fake result; a genuine result leaves the
      // fake-detection exposure set.
      if (bFake)
      {
         // Restore exposure time
         this.m_pFDU.setBrightnessEx(restoreExpTime, false);
      }

      return bFake;
   }

   public void Open(){
      this.jniFakeDetect_Create();
   }

   public void close(){
      this.m_pImgCapture = null;
      jniFakeDetect_Terminate();
   }
   /**
    * The capture buffer is sized width*height on the first call only; later calls with another
    * size keep the old buffer until close clears it. Returns the result of Initialize.
    */
   public long initialize(ISensor pFDU, int FDUType, int minFakeLvl, int width, int height, int brightnessTarget, byte[] regValues,  boolean bAppCalFakeDetect){
        m_pFDU = pFDU;

        if (m_pImgCapture==null)
        {
            int len = width * height;
            m_pImgCapture = new byte[len];
        }

        return Initialize(FDUType, minFakeLvl, width, height, brightnessTarget, regValues, bAppCalFakeDetect);
    }

   private native void jniFakeDetect_Create();
   private native void jniFakeDetect_Terminate();

   private native long Initialize(int FDUType, int minFakeLvl, int width, int height, int brightnessTarget, byte[] regValues,  boolean bAppCalFakeDetect);
   private native int FakeAlgoGetFakeBrightness();
   private native boolean FakeAlgoIsFakeDetected(byte [] pInImage, int [] pNumOfLines, int [] pNumOfFrames, int [] pMethodUsed);

   public native int GetDeviceId();
   public native int GetFakeBrightness ();
   public native int GetGrayQuality (int w, int h, byte[] pImage, boolean bAppCalFakeDetect);
   public native int GetSmartBrightness (int w, int h, int appBrightness, boolean bAppCalFakeDetect );
   public native boolean IsLinedImage (int w, int h, byte[] pImage);
   public native boolean IsLinedImage (int w, int h, byte[] pImage, int method, int [] pConfig);
   
   static{
      // Loaded when the class initializes, which is before the constructor's native create call.
      System.loadLibrary("jnisgfdetectfdu07");
   }
}
