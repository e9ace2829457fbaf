/*
 * Captures a fingerprint image through the ISensor obtained from a FakeDetect, with optional
 * anti-spoofing steps selected by a detection level. GetImage is the entry point: IsLiveFinger
 * checks the touch chip and turns the LED on, then either CaptureNormalImage or CaptureSmartImage
 * sets brightness or exposure and captures through CaptureImage. Higher levels add a pre-capture
 * that must pass a fingerprint check and an optional NexLiveFingerDetector liveness check. Start
 * must run before a capture session, because it sets the direct-capture mode, resets the
 * brightness flag and syncs the touch and LED state. Results are also written into an optional
 * SMART_CAPTURE3_DETAIL shared with the caller.
 */
package ValdaTor.Driver;

import android.content.Context;

public class SmartCapture4Fdu08 {
	private static final String TAG = "ValdaTor.Driver.SmartCapture4Fdu08";

	/**
	 * Levels are compared with == and >=: level 0 skips the touch chip, level 1 and up query it,
	 * and only levels above 1 run the fingerprint and liveness pre-capture.
	 */
	private static final int FAKE_DETECTION_LEVEL_0 = 0;
	private static final int FAKE_DETECTION_LEVEL_1 = 1;
	private static final int FAKE_DETECTION_LEVEL_2 = 2;

	/**
	 * The fingerprint and liveness checks always use 300 by 400, which is 120000 pixels, whatever
	 * size the device reports for the capture.
	 */
	public static final int SCAPTURE_WIDTH_IMAGE = 300;
	public static final int SCAPTURE_HEIGHT_IMAGE = 400;
	public static final int SCAPTURE_SIZE_IMAGE = SCAPTURE_WIDTH_IMAGE * SCAPTURE_HEIGHT_IMAGE;

	public static final int SC3_DETAIL_VERSION = 2;
	public static final int SC3_DETAIL_MAX_IMAGES = 3;
	public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;

	/**
	 * Caller-owned record of one capture attempt; when the class holds one, each capture method
	 * clears it at entry and stores error_code before returning.
	 */
	public static class SMART_CAPTURE3_DETAIL {
		public int version;						// the version of this structure: current version is 2.

		public int image_width, image_height;
		                // the size of the captured images.
		public int size;							// the size of this structure.

		public int gray_quality;					// the grayscale quality of the captured image.
		public int init_brightness;			// the input brightness for capturing the image.
		public int smart_brightness;			// the output brightness correcting the init_brightness.

		public int number_of_captures;			// the actual number of the captured images and the analyzed gray qualities.
		public long capture_speed; 			// the capture speed.
		public long error_code;					// the error code of the lastly called capture function.
		public int line_diff_max;				// the maximum value of differences of the adjoining lines.

		public int num_of_images;				// the number of the captured images.
		public int image_size;					// the size of one image.
		public byte[] images;

		public int num_of_brightnesses;		// the number of the brightnesses tested.
		public int[] brightnesses = new int[SC3_DETAIL_MAX_BRIGHTNESS];
											// the tested brightnesses.
		public long[] capture_times = new long[SC3_DETAIL_MAX_IMAGES];
											// the capturing times per every image.

		public static int length()
		{
			// Adds up fixed field widths from DataConversion, counting brightnesses at its maximum
			// of 11 ints and capture_times at 3 longs; no term depends on the images array, so
			// every instance gives the same result.
			return DataConversion.intLength+
				DataConversion.intLength+DataConversion.intLength+
				DataConversion.intLength+DataConversion.intLength+DataConversion.intLength+
				DataConversion.intLength+
				(DataConversion.intLength*SC3_DETAIL_MAX_BRIGHTNESS)+
				DataConversion.intLength+DataConversion.intLength+DataConversion.intLength+
				DataConversion.intLength+DataConversion.intLength+
				DataConversion.longLength+
				DataConversion.intLength+
				(DataConversion.longLength*SC3_DETAIL_MAX_IMAGES);
		}
	};
	/**
	 * May be null, and close sets it to null; every write to it is guarded by a null check.
	 */
	private SMART_CAPTURE3_DETAIL m_pSCDetail;

	/**
	 * When true, DumpFrame does nothing and CaptureNormalImage passes true as the capture's
	 * direct-command argument.
	 */
	private boolean		m_bUseDCaptureCommand;
	/**
	 * Last touch state seen; IsLiveFinger compares against it so it can report a change from no
	 * finger to finger.
	 */
	private boolean		m_bIsLiveFinger;			// the current touched state
	/**
	 * Cached LED state, so SetLedOn only calls the device when the requested state differs.
	 */
	private boolean		m_bLedOn;			// the current status of the LED.

	private int			m_iInitBrightness;		// the brightness initially set to the device for capturing of the smart capture or the decreased brightness.
	/**
	 * Starts true and is set back to true by Start; CaptureSmartImage sets it true again after
	 * applying a smart brightness, so the next capture restores m_iInitBrightness first.
	 */
	private boolean		m_bSetInitBrightnessForCapture;
											// the flag to set the m_iInitBrightness for before capture operation.

	private ISensor	m_pFDU;				// the instance of the sensor interface
	private long		m_nDeviceId;			// back up value of the device id
	private FakeDetect m_pFakeDetector;

	private int m_nCaptureNo;

	private boolean m_bSingleCapture;

	private Context mContext;

	public SmartCapture4Fdu08(FakeDetect pFakeDetector) {
		InitMembers(pFakeDetector, null);
	}

	public SmartCapture4Fdu08(FakeDetect pFakeDetector, SMART_CAPTURE3_DETAIL pSCDetail, Context context) {
		this.mContext = context;
		InitMembers(pFakeDetector, pSCDetail);
	}

	/**
	 * At level 0 this returns true and reports a status update only when direct capture is
	 * requested. At level 1 and up it returns the touch chip's finger flag even if the chip call
	 * failed. pOutIsFinger receives the update flag and pOutFingerIndex always receives -1.
	 * Example: previous state false, chip now true, no direct command gives an update of true; the
	 * next identical call gives false.
	 */
	private boolean IsLiveFinger(int nDetectleve, int nBrightness, boolean bUseDCaptureCommand,
								 boolean[] pOutIsFinger, int[] pOutFingerIndex, long[] pOutError) {
		boolean bLiveFinger = false;
		boolean bUpdateStatus = false;
		long nError = 0;
		int [] nFingerIndex = {-1};
		boolean [] isFinger = new boolean[1];

		if(nDetectleve == FAKE_DETECTION_LEVEL_0)
		{
			bLiveFinger = true;
			if(bUseDCaptureCommand)
				bUpdateStatus = true;
		}
		else if(nDetectleve >= FAKE_DETECTION_LEVEL_1)
		{
			boolean isFingerOne = false;
			nError = m_pFDU.getStatusOfTouchChip(isFinger);

			isFingerOne = isFinger[0];

			bLiveFinger = isFingerOne;

			if( nError == 0 )
			{
				if( isFingerOne )
				{

					if( bUseDCaptureCommand || isFingerOne != m_bIsLiveFinger )
						bUpdateStatus = true;
				}
				else
					nError = 57; // no finger on the sensor
			}

			// 2: the finger is detected through capturing
			if ( m_pFDU.HowToDetectFinger() == 2 )
			{
				// Re-applies the cached LED state to the device when finger detection is done by
				// capturing.
				m_pFDU.setLedOnEx(m_bLedOn);
			}

			// Stored after the comparison above, so only a change of state triggers the update
			// flag.
			m_bIsLiveFinger = isFingerOne;

			if ( nError == 0 )
				SetLedOn(true);
		}

		if( pOutIsFinger != null )
			pOutIsFinger[0] = bUpdateStatus;

		if(pOutFingerIndex != null)
		{
			pOutFingerIndex[0] = nFingerIndex[0];
		}

		if(pOutError != null)
		{
			pOutError[0] = nError;
		}

		return bLiveFinger;
	}

	public long CaptureImage(
			  int nDetectLevel
			, byte [] pOutImage
			, boolean bDumpFrame
			, boolean bUseDCaptureCommand
			, int [] pImageWidth
			, int [] pImageHeight
			, boolean [] hasHeader)
	{
		long nError = 0;
		boolean bFinger = true;

		// A capture error returns at once; the touch check below runs only after a successful
		// capture and its error replaces the capture result.
		nError = m_pFDU.captureImage(pOutImage, bDumpFrame, bUseDCaptureCommand, pImageWidth, pImageHeight, hasHeader);
		if(nError == 0)
		{
			m_nCaptureNo++;
			// 2: the finger is detected through capturing
			if(m_pFDU.HowToDetectFinger() == 2)
			{
				bFinger = true;
			}
			else
			{
				boolean [] isFinger = new boolean[1];
				// At level 0 GetStatusOfTouchChip reports a finger without asking the chip.
				nError = GetStatusOfTouchChip(nDetectLevel, isFinger);
                bFinger = isFinger[0];
			}
			if(!bFinger)
				nError = 57; // no finger on the sensor
		}
		return nError;
	}

	/**
	 * At levels above 1 a pre-capture at brightness 50 must pass the fingerprint check (else 57)
	 * and, with a detector supplied, the liveness check. At level 2 and up, and once after Start
	 * otherwise, brightness (device id 10) or exposure is applied before the main capture.
	 */
	public long CaptureNormalImage(NexLiveFingerDetector pNexLiveFingerDetector,
								   int nDetectLevel, byte[] pOutImage,
								   int nBrightness, long nExposure,
								   boolean bUseDCaptureCommand,
								   boolean bDumpFrame)
	{
		long nError = 0;
		int [] nInitImageWidth = {0};
		int [] nInitImageHeight = {0};
		boolean [] hasHeader = {true};

		// init. output variables
		if (m_pSCDetail != null)
		{
			m_pSCDetail.gray_quality = 0;
			m_pSCDetail.init_brightness = 0;
			m_pSCDetail.smart_brightness = 0;
			m_pSCDetail.number_of_captures = 0;
			m_pSCDetail.error_code = 0;
			m_pSCDetail.line_diff_max = 0;
		}

		if( nDetectLevel > FAKE_DETECTION_LEVEL_1 )
		{
			//
			// 1. set brightness with 50 and capture the image
			//
			int nCaptureBrightness = 50;

			nError = m_pFDU.setBrightnessEx(nCaptureBrightness, false );
			m_pFDU.dumpFrame();

			nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, bUseDCaptureCommand, nInitImageWidth, nInitImageHeight, hasHeader);

			// 2-1. check if the captured image is a fingerprint image or not.
			boolean isFingerPrint = m_pFDU.jniIsFingerprintImage(
					SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE,
					pOutImage, nDetectLevel );
			// This check runs before the capture error is inspected, so a failed pre-capture with
			// a non-fingerprint buffer yields 57.
			if( isFingerPrint == false )
			{
				nError = 57;
				return nError;
			}

			// 2-2. if the image is valid, check if the image is captured from a real finger or not.
			if( nError != 0 || pNexLiveFingerDetector == null )
				return nError;

			nError = CheckNexLiveness(pNexLiveFingerDetector,
					pOutImage, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE);
			if( nError != 0 )
				return nError;

			nError = m_pFDU.setBrightnessEx(nBrightness, false );
			m_pFDU.dumpFrame();
		}

		//
		// 3. capture image
		//
		if( nDetectLevel >= FAKE_DETECTION_LEVEL_2 )
		{
			if( m_nDeviceId == 10 )
				nError = m_pFDU.setBrightnessEx(nBrightness,false);
			else
				m_pFDU.setExposureEx( nExposure, 0 );

			bUseDCaptureCommand = true;
		}
		else{
			if( m_bSetInitBrightnessForCapture )
			{
				if( m_nDeviceId == 10 )
					nError = m_pFDU.setBrightnessEx(nBrightness,false);
				else
					m_pFDU.setExposureEx( nExposure, 0 );

				m_bSetInitBrightnessForCapture = false;
				bUseDCaptureCommand = true;
			}
		}
		m_pFDU.setIRLedOn();
		// The main capture always uses the session flag from Start; the request flag only decides
		// whether a frame is dumped first.
		boolean bDCaptureCommand = m_bUseDCaptureCommand;
		if( bDCaptureCommand == false )
		{
			if( bUseDCaptureCommand )
			{
				DumpFrame();
				bDCaptureCommand = false;
			}
		}

		long a = System.currentTimeMillis();
		nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, bDCaptureCommand, nInitImageWidth, nInitImageHeight, hasHeader);
		long b = System.currentTimeMillis();

		long nCntTime = b-a;

		//
		// 4. check if there exist striped lines
		//
		if( nError == 0 )
		{
			int [] nLineDiffMax = {0};
			// Uses a line-difference threshold of 20; the largest difference found is stored in
			// the detail even when no striping is detected.
			boolean bLined = m_pFakeDetector.IsLinedImage(nInitImageWidth[0],
					nInitImageHeight[0],
					pOutImage,
					20,
					nLineDiffMax );

			if( m_pSCDetail != null )
			{
				m_pSCDetail.line_diff_max = nLineDiffMax[0];
			}

			if (bLined) {
				// 4-1. redo capture
				nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, bDCaptureCommand, nInitImageWidth, nInitImageHeight, hasHeader);
				if( nError == 0 )
				{
					if( m_pSCDetail != null )
					{
						int num_of_captures = m_pSCDetail.number_of_captures;

						m_pSCDetail.capture_times[num_of_captures] = nCntTime;
						m_pSCDetail.number_of_captures = num_of_captures + 1;
					}
				}
			}
		}

		if( m_pSCDetail != null ) {
			m_pSCDetail.error_code = nError;
		}

		return nError;
	}

	/**
	 * Uses brightness 70 for the pre-capture. The main capture brightness is m_iInitBrightness
	 * when the restore flag is set and 70 otherwise, and that brightness feeds GetSmartBrightness.
	 * nCurBrightness is not read, and nGrayQuality is overwritten before use.
	 */
	public long CaptureSmartImage(NexLiveFingerDetector pNexLiveFingerDetector,
								  int nDetectLevel, byte[] pOutImage,
								  int nCurBrightness, int nGrayQuality,
								  boolean bDumpFrame)
	{
		long nError = 0;

		int 		nInitBrightness = m_iInitBrightness;
		int 		nCaptureBrightness = nInitBrightness;
		boolean[] 	isRedColor = {true};
		int 		nSmartBrightness = nInitBrightness;
		long 		nCntTime = 0;
		int [] 		nInitImageWidth = {0};
		int [] 		nInitImageHeight = {0};
		boolean []	hasHeader = { true };

		// init. output variables.
		if( m_pSCDetail != null )
		{
			m_pSCDetail.gray_quality = 0;
			m_pSCDetail.init_brightness = nInitBrightness;
			m_pSCDetail.smart_brightness = 0;
			m_pSCDetail.number_of_captures = 0;
			m_pSCDetail.error_code = 0;
			m_pSCDetail.line_diff_max = 0;
		}

		if( nDetectLevel > FAKE_DETECTION_LEVEL_1 )
		{
			//
			// 1. set brightness with 70 and capture the image
			//
			nCaptureBrightness = 70;

			nError = m_pFDU.setBrightnessEx( nCaptureBrightness, false );
			m_pFDU.dumpFrame();
			// The direct-command argument is false here; at levels 0 and 1 this pre-capture is
			// skipped.
			nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, false, nInitImageWidth, nInitImageHeight, hasHeader);

			// 2-1. check if the captured image is a fingerprint image or not.
			boolean isFingerPrint = m_pFDU.jniIsFingerprintImage(
					SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE,
					pOutImage, nDetectLevel );
			if( isFingerPrint == false )
			{
				nError = 57;
				return nError;
			}

			// 2-2. if the image is valid, check if the image is captured from a real finger or not.
			if( nError != 0 || pNexLiveFingerDetector == null )
				return nError;

			nError = CheckNexLiveness(pNexLiveFingerDetector,
					pOutImage, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE);
			if( nError != 0 )
				return nError;
		}

		//
		// 3. set the initial brightness if the previous brightness was decreased to correct the issue.
		//

		boolean bUseDCaptureCommand = false;

		// A failure from setBrightnessEx here leaves nError non-zero, which skips every later
		// capture step.
		if( m_bSetInitBrightnessForCapture )
		{
			nError = m_pFDU.setBrightnessEx(nInitBrightness, false );
			nCaptureBrightness = nInitBrightness;
			bUseDCaptureCommand = true;
		}

		if( nError == 0 )
		{
			// 4. capture image
			m_pFDU.getStatusOfIRLed(isRedColor);

			long nTime1 = 0, nTime2 = 0;
			nTime1 = System.currentTimeMillis();
			nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, bUseDCaptureCommand, nInitImageWidth, nInitImageHeight, hasHeader);
			nTime2 = System.currentTimeMillis();
			nCntTime = nTime2 - nTime1;
		}

		if( nError == 0 )
		{
			// 5. calculate the gray qualtiy
			nGrayQuality = m_pFakeDetector.GetGrayQuality(
					nInitImageWidth[0],
					nInitImageHeight[0],
					pOutImage,
					hasHeader[0] );

			if( nError == 0 )
			{
				if( m_pSCDetail != null )
				{
					int num_of_captures = m_pSCDetail.number_of_captures;

					m_pSCDetail.gray_quality = nGrayQuality;
					m_pSCDetail.capture_times[num_of_captures] = nCntTime;
					m_pSCDetail.number_of_captures = num_of_captures+1;
				}
			}
		}
		// 6. set the smart brightness

		if( nError == 0 )
		{
			boolean bResetBrightness = false;

			nSmartBrightness = m_pFakeDetector.GetSmartBrightness(nGrayQuality, nCaptureBrightness, nInitBrightness, isRedColor[0]);

			if( m_pSCDetail != null )
				m_pSCDetail.smart_brightness = nSmartBrightness;

			// A negative smart brightness leaves the brightness unchanged and clears the restore
			// flag, so the next call keeps the current brightness.
			if( nSmartBrightness >= 0 )
			{
				bResetBrightness = true;
				m_bSetInitBrightnessForCapture = true;
				nError = m_pFDU.setBrightnessEx(nSmartBrightness, false );
			}
			else
			{
				m_bSetInitBrightnessForCapture = false;
			}

			if( bResetBrightness == true && nError == 0 )
			{
				// 7. recapture image with the smartly corrected brightness
				long nTime1 = 0, nTime2 = 0;
				nTime1 = System.currentTimeMillis();
				// The recapture always uses the direct-command path and overwrites pOutImage.
				nError = CaptureImage(nDetectLevel, pOutImage, bDumpFrame, true, nInitImageWidth, nInitImageHeight, hasHeader);
				nTime2 = System.currentTimeMillis();
				nCntTime = nTime2 - nTime1;

				if( nError == 0 )
				{
					if( m_pSCDetail != null )
					{
						int num_of_captures = m_pSCDetail.number_of_captures;

						m_pSCDetail.capture_times[num_of_captures] = nCntTime;
						m_pSCDetail.number_of_captures = num_of_captures+1;
					}
				}
			}
		}

		if( m_pSCDetail != null )
		{
			m_pSCDetail.error_code = nError;
		}

		return nError;
	}



	// 만일 nError가 0라면 진짜 finger이다.
	public long CheckNexLiveness( NexLiveFingerDetector pNexLiveFingerDetector,
								  byte[] pOutImage2, int imgWidth, int imgHeight )
	{
		long nError = 0;

		if( pNexLiveFingerDetector == null )
			nError = 63;
		else
		{
			double dScore = 0;
			double []pdScore = {dScore};
			boolean isFake = pNexLiveFingerDetector.IsFake(pOutImage2, imgWidth, imgHeight, pdScore );

			if( isFake )
				nError = 62;
		}

		return nError;
	}


	/**
	 * Dumps a frame only when the session does not use the direct capture command.
	 */
	public void DumpFrame()
	{
		if( m_bUseDCaptureCommand )
			return;

		m_pFDU.dumpFrame();
	}

	/**
	 * Turns the LED off and returns 0 whatever SetLedOn returns.
	 */
	public long End() {

		SetLedOn(false);

		return 0;
	}

	/**
	 * When IsLiveFinger returns false no capture is done and its error is returned, for example 57
	 * when the chip reports no finger.
	 */
	public long GetImage(  NexLiveFingerDetector pNexLiveFingerDetector
			             , byte [] pOutImage
			             , int nDetectLevel, int nBrightness, long nExposure
			             , boolean bUseDCaptureCommand, boolean bDumpFrame
						 , boolean isSmartCapture)
	{
		long [] pOutError = new long[1];
		boolean[] isLiveFinger = {false};
		pOutError[0] = 0;
		int [] nGrayQuality = {-1};
		// nGrayQuality receives -1 through the finger-index output; the touch-change flag in
		// isLiveFinger becomes CaptureNormalImage's direct-command request.
		if (IsLiveFinger(nDetectLevel, nBrightness, bUseDCaptureCommand, isLiveFinger, nGrayQuality, pOutError ))
		{
			if( isSmartCapture)
				pOutError[0] = CaptureSmartImage(pNexLiveFingerDetector, nDetectLevel, pOutImage, nBrightness, nGrayQuality[0], bDumpFrame);
			else
				pOutError[0] = CaptureNormalImage(pNexLiveFingerDetector, nDetectLevel, pOutImage, nBrightness, nExposure, isLiveFinger[0], bDumpFrame);

			// At level 0 the LED stays on after capture; Start turned it on for that level.
			if (nDetectLevel >= FAKE_DETECTION_LEVEL_1)
			{
				SetLedOn(false);
			}
		}

		return pOutError[0];
	}

	/**
	 * Below level 1 this reports a finger with error 0 and skips the chip call.
	 */
	public long GetStatusOfTouchChip(int nDetectleve, boolean [] bIsFinger)
	{
		boolean[] bFingerOn = { false };
		long nError;
		if( nDetectleve < FAKE_DETECTION_LEVEL_1 )
		{
			bFingerOn[0] = true;
			nError = 0;
		}
		else
		{
			nError = m_pFDU.getStatusOfTouchChip(bFingerOn);
		}

		if( bIsFinger != null )
			bIsFinger[0] = bFingerOn[0];

		return nError;
	}

	/**
	 * pFakeDetector must not be null, because it supplies the sensor, initial brightness and
	 * device id.
	 */
	public void InitMembers(FakeDetect pFakeDetector, SMART_CAPTURE3_DETAIL pSC3)
	{
		m_pFakeDetector = pFakeDetector;
		m_pSCDetail = pSC3;
		m_iInitBrightness = 0;
		m_bLedOn = false;
		m_bIsLiveFinger = false;
		m_bUseDCaptureCommand = false;

		m_pFDU = m_pFakeDetector.GetFDU();
		m_iInitBrightness = m_pFakeDetector.GetFakeBrightness();
		m_bSetInitBrightnessForCapture = true;
		m_nDeviceId = m_pFakeDetector.GetDeviceId();

		m_nCaptureNo = 0;

		m_bSingleCapture = true;
	}

	/**
	 * m_bLedOn is updated even when setLedOnEx returns an error, so a failed switch is not retried
	 * by the next call with the same value.
	 */
	public long SetLedOn(boolean bOn) {
		long nError = 0;

		if (bOn != m_bLedOn) {
			nError = m_pFDU.setLedOnEx(bOn);
			m_bLedOn = bOn;
		}

		return nError;
	}

	/**
	 * The touch chip error is ignored here; only its finger flag seeds m_bIsLiveFinger. The LED is
	 * on for level 0 and off otherwise, and IsLiveFinger turns it on later for higher levels.
	 */
	public long Start(int nDetectLevel, boolean bUseDCaptureCommand)
	{
		long nError = 0;

		m_bUseDCaptureCommand = bUseDCaptureCommand;
		m_bSetInitBrightnessForCapture = true;

		boolean[] isFinger = { false };
		m_pFDU.getStatusOfTouchChip(isFinger);
		m_bIsLiveFinger = isFinger[0];

		if(nDetectLevel == FAKE_DETECTION_LEVEL_0)
			SetLedOn(true);
		else
			SetLedOn(false);

		m_nCaptureNo = 0;

		return nError;
	}

	/**
	 * Later captures skip every detail update because each write checks for null.
	 */
	public void close()
	{
		m_pSCDetail = null;
	}
}
