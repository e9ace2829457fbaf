/*
 * Connects a biometrics SDK to the device-manager module interface, exposing a fingerprint scanner
 * and an iris scanner as devices. plugInternal starts a HandlerThread whose LooperThread handler
 * initializes and releases the SDK and starts or cancels captures on that thread. The capture
 * methods run on the caller's thread: they close the shared ConditionVariable mSig, post a
 * message, and block until an SDK listener or the CANCEL handler opens it. Results return through
 * the volatile fields mListenerStatus, mFPImage, mIrisLeft and mIrisRight, which every device and
 * both scanner kinds share. Devices appear only after the SDK init callback sets mApiInitialized
 * and calls updateDeviceList.
 */
package com.pelnenor.devices.multimodal.zalrafen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsManager;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** Device manager module for ZalraFen fingerprint and iris scanners. */
public class NDMZalraFen extends NDMModuleV1Impl {

	// ===========================================================
	// Public static methods
	// ===========================================================

	/**
	 * Returns the module of the singleton instance, creating the instance on first use.
	 */
	public static synchronized NModule moduleOf() {
		// Creates the instance lazily; the method is synchronized, so two concurrent first calls
		// still build only one instance.
		if (instance == null) {
			instance = new NDMZalraFen();
		}
		return instance.getModule();
	}

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final String TAG = "NDMZalraFen";

	private static final boolean DEBUG = false;

	/**
	 * Assigned only in moduleOf, so at most one module instance exists per process.
	 */
	private static NDMZalraFen instance;

	// ===========================================================
	// Private fields
	// ===========================================================

	private LooperThread mThread;

	/**
	 * Its looper drives mThread. plugInternal creates and starts it, and unplugInternal quits it
	 * and sets it to null.
	 */
	private HandlerThread apiThread;

	/**
	 * A single gate shared by every capture and cancel. The capture methods close it and block on
	 * it. A fingerprint or iris listener opens it on OK or FAIL, and the CANCEL handler opens it
	 * unconditionally.
	 */
	private ConditionVariable mSig;

	private List<NDMDevice> mDevices;

	/**
	 * Becomes true in the SDK init callback and false in the RELEASE handler. It is volatile
	 * because it is written on the handler or callback thread and read from caller threads.
	 */
	private volatile boolean mApiInitialized = false;

	/**
	 * Holds the size of the last successful fingerprint image and stays 0 until one exists.
	 * captureFScanner copies it into devices that have no size set, so a first capture gets no
	 * placeholder image.
	 */
	private volatile int scannerImageWidth;

	private volatile int scannerImageHeight;

	/**
	 * Result slots filled by the SDK listeners before they open mSig. The capture methods read
	 * them only after mSig.block returns.
	 */
	private volatile NImage mFPImage;

	private volatile NImage mIrisLeft;

	private volatile NImage mIrisRight;

	/**
	 * Holds the outcome of the latest capture: NONE while running, then OK, CAPTURE_ERROR or
	 * CANCELED, as set by the listeners or the CANCEL handler.
	 */
	private volatile NBiometricStatus mListenerStatus;

	// Credence ID framework required fields:
	private BiometricsManager mSdkApi;

	// ===========================================================
	// Plugin properties
	// ===========================================================

	private static final String PLUGIN_COMPONENT_CATEGORY = "Biometric scanner";
	private static final String PLUGIN_NAME = "ZalraFen";
	private static final String NDM_CREDENCE_MAKE = "ZalraFen";
	private static final String MODULE_NAME = "NDMZalraFen";
	private static final String MODULE_COPYRIGHT_YEARS = "2015-2025";
	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 0x1;
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int MODULE_VERSION_REVISION = 0;

	// ===========================================================
	// Protected fields
	// ===========================================================

	protected static final String MODEL_CREDENCEONE = "Credence One";
	protected static final String MODEL_TRIDENT = "Trident";

	/**
	 * Private, so moduleOf is the only way to obtain an instance.
	 */
	private NDMZalraFen() {
	}

	// ===========================================================
	// Protected methods override
	// ===========================================================

	@Override
	protected String getPluginComponentCategory() {
		return PLUGIN_COMPONENT_CATEGORY;
	}

	@Override
	protected String getPluginName() {
		return PLUGIN_NAME;
	}

	@Override
	protected int getComponentVersionMajor()
	{
		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor()
	{
		return COMPONENT_VERSION_MINOR;
	}

	@Override
	protected int getModuleVersionBuild()
	{
		return MODULE_VERSION_BUILD;
	}

	@Override
	protected int getModuleVersionRevision()
	{
		return MODULE_VERSION_REVISION;
	}

	@Override
	protected String getModuleName() {
		return MODULE_NAME;
	}

	@Override
	protected String getModuleCopyrightYears() {
		return MODULE_COPYRIGHT_YEARS;
	}

	@Override
	protected void plugInternal(String path) {
		// The INITIALIZE handler casts the context to Activity when it builds BiometricsManager.
		// Checking here makes a bad context fail on the caller's thread instead of inside the
		// handler.
		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}
		if (!(NCore.getContext() instanceof Activity)) {
			throw new IllegalArgumentException("ZalraFen module requires Activity to be set to NCore.setContext()");
		}
		// mSig must exist before any capture or cancel can run. INITIALIZE is only queued, so
		// plugInternal returns before the SDK is ready.
		mSig = new ConditionVariable();
		apiThread = new HandlerThread("th");
		apiThread.start();
		mThread = new LooperThread(apiThread.getLooper());
		mThread.sendEmptyMessage(LooperThread.INITIALIZE);
	}

	@Override
	protected void unplugInternal() {
		// RELEASE is queued only once the init callback has run. If initialization has not
		// finished yet, no release is sent.
		if (mApiInitialized) {
			mThread.sendEmptyMessage(LooperThread.RELEASE);
		}
		if (apiThread != null) {
			// quitSafely lets the thread handle the release sent just above before it ends.
			apiThread.quitSafely();
			apiThread = null;
		}
	}

	@Override
	protected List<NDMDevice> updateDeviceListInternal() {

		// The same list object is reused and cleared on every call. It stays empty while the SDK
		// is uninitialized or reports neither scanner.
		if (mDevices == null) {
			mDevices = new ArrayList<NDMDevice>();
		}
		mDevices.clear();

		if (mApiInitialized && (mSdkApi.hasIrisScanner() || mSdkApi.hasFingerprintScanner())) {
			// On the first population, IDs are the SDK device ID plus a suffix: for device ID
			// "ABC", the fingerprint device is "ABCF" and the iris device is "ABCI". In this case
			// the loop below has nothing to iterate.
			if (getDevices().isEmpty()) {
				if (mSdkApi.hasFingerprintScanner()) {
					final NDMZalraFenFScannerDevice fscannerDevice = new NDMZalraFenFScannerDevice(mSdkApi.getDeviceID()
							.concat("F"));
					fscannerDevice.setDeviceModel(mSdkApi.getProductName());
					mDevices.add(fscannerDevice);
				}
				if (mSdkApi.hasIrisScanner()) {
					final NDMZalraFenIrisScannerDevice irisScannerDevice = new NDMZalraFenIrisScannerDevice(
							mSdkApi.getDeviceID().concat("I"));
					mDevices.add(irisScannerDevice);
				}
			}

			// Each earlier device of a kind the SDK still reports is kept if its ID still matches.
			// Otherwise a new device with the current ID replaces it. Only kinds already present
			// are carried over this way.
			for (NDMDevice device : getDevices()) {
				if (device instanceof NDMZalraFenFScannerDevice && mSdkApi.hasFingerprintScanner()) {
					if (((NDMZalraFenDevice) device).id.equals(mSdkApi.getDeviceID().concat("F"))) {
						mDevices.add(device);
					} else {
						final NDMZalraFenFScannerDevice fscannerDevice = new NDMZalraFenFScannerDevice(
								mSdkApi.getDeviceID().concat("F"));
						fscannerDevice.setDeviceModel(mSdkApi.getProductName());
						mDevices.add(fscannerDevice);
					}
				}
				if (device instanceof NDMZalraFenIrisScannerDevice && mSdkApi.hasIrisScanner()) {
					if (((NDMZalraFenDevice) device).id.equals(mSdkApi.getDeviceID().concat("I"))) {
						mDevices.add(device);
					} else {
						final NDMZalraFenIrisScannerDevice irisScannerDevice = new NDMZalraFenIrisScannerDevice(
								mSdkApi.getDeviceID().concat("I"));
						mDevices.add(irisScannerDevice);
					}
				}
			}
		}
		return mDevices;
	}

	// ===========================================================
	// Module methods override
	// ===========================================================

	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes() {
		return EnumSet.of(NDeviceType.FSCANNER, NDeviceType.IRIS_SCANNER, NDeviceType.CAMERA);
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer pDevice) {
		// Resolves the native handle to the Java device object of the expected class.
		return NDMDevice.fromHandle(pDevice, NDMZalraFenDevice.class).getDeviceType();
	}

	@Override
	public String getDeviceMake(Pointer pDevice) {
		return NDM_CREDENCE_MAKE;
	}

	@Override
	public String getDeviceDisplayName(Pointer pDevice) {
		return NDMDevice.fromHandle(pDevice, NDMZalraFenDevice.class).displayName;
	}

	@Override
	public String getDeviceId(Pointer pDevice) {
		return NDMDevice.fromHandle(pDevice, NDMZalraFenDevice.class).id;
	}

	@Override
	public NFPosition[] getFScannerSupportedPositions(Pointer pScanner) {
		return NDMDevice.fromHandle(pScanner, NDMZalraFenFScannerDevice.class).getSupportedPositions();
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer pScanner) {
		return NDMDevice.fromHandle(pScanner, NDMZalraFenFScannerDevice.class).getSupportedImpressionTypes();
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer pDevice, NObject parameters, NFImpressionType impressionType,
											NFPosition position, NFPosition[] alternatePositions, boolean forceCapture,
											int timeout, NFAttributes[] fingerAttributes, NImage[] image, int imageSize,
											NDMInterfaceV1.FScannerPreview preview, Pointer pData) {
		final NDMZalraFenFScannerDevice scanner = NDMDevice.fromHandle(pDevice, NDMZalraFenFScannerDevice.class);
		NBiometricStatus status = NBiometricStatus.OBJECT_NOT_FOUND;
		NImage capturedImage = null;

		// Only forced capture is supported, and a second capture on a scanner that is already
		// capturing is rejected before any state changes.
		if (!forceCapture) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}

		if (scanner.isCapturing) {
			throw new IllegalStateException("Scanner is already capturing");
		}

		// basic default values if there is no capture settings.
		if (scanner.imageWidth == 0) {
			scanner.imageWidth = scannerImageWidth;
		}
		if (scanner.imageHeight == 0) {
			scanner.imageHeight = scannerImageHeight;
		}

		NImage fakeImage = null;
		if (scanner.imageWidth > 0 && scanner.imageHeight > 0) {
			// The placeholder is an all-white 8-bit grayscale image with stride equal to its
			// width. For example, 400 by 500 gives 200000 bytes of 0xff.
			final byte[] fakeImageArray = new byte[scanner.imageWidth * scanner.imageHeight];
			Arrays.fill(fakeImageArray, (byte) 0xff);
			fakeImage = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, scanner.imageWidth, scanner.imageHeight, scanner.imageWidth,
					NBuffer.fromArray(fakeImageArray), 0, 0, scanner.imageWidth, scanner.imageHeight);
		}

		// This first preview reports OBJECT_NOT_FOUND before the capture starts. Its returned
		// status is ignored.
		preview.preview(scanner, parameters, fakeImage, status, pData);
		// the placeholder image is passed on unless a fingerprint gets captured
		capturedImage = fakeImage;

		synchronized (scanner.captureEvent) {
			status = NBiometricStatus.NONE;
			parameters.setProperty("Fingers.CheckDetectObjectsCleared", false);
			try {
				// Closed before the capture shows as running, so a cancel only waits for the open
				// that ends this capture, and nothing closes mSig again while it waits.
				mSig.close();
				// The listener reads these device fields to forward intermediate frames through
				// the caller's preview with the same parameters and pData.
				scanner.isCapturing = true;
				scanner.pCaptureParam = pData;
				scanner.preview = preview;
				scanner.captureInfo = parameters;
				// Plain or unlisted impression types use a single-finger scan, and rolled uses a
				// rolled scan. A two-finger position overrides both, so rolled plus a two-finger
				// position gives TWO_FINGERS.
				Biometrics.ScanType scanType = Biometrics.ScanType.SINGLE_FINGER;

				if (impressionType == NFImpressionType.LIVE_SCAN_PLAIN) {
					scanType = Biometrics.ScanType.SINGLE_FINGER;
				} else if (impressionType == NFImpressionType.LIVE_SCAN_ROLLED) {
					scanType = Biometrics.ScanType.ROLL_SINGLE_FINGER;
				}
				if (position.isTwoFingers()) {
					scanType = Biometrics.ScanType.TWO_FINGERS;
				}

				// The scan type travels in scanner.messageObj because msg.obj already carries the
				// device itself.
				scanner.messageObj = scanType;

				mThread.obtainMessage(LooperThread.GRAB_FINGERPRINT, scanner).sendToTarget();
				// Waits until a listener or the CANCEL handler opens mSig, which stays open for a
				// cancelling thread waiting on it too.
				mSig.block();
				// Any listener status other than these three leaves status at NONE.
				if (mListenerStatus == NBiometricStatus.CANCELED) {
					status = NBiometricStatus.CANCELED;
				} else if (mListenerStatus == NBiometricStatus.OK) {
					status = NBiometricStatus.OK;
					capturedImage = mFPImage;
				} else if (mListenerStatus == NBiometricStatus.CAPTURE_ERROR) {
					status = NBiometricStatus.CAPTURE_ERROR;
				}

				// The preview callback's return value becomes the final result, so it can override
				// the listener's outcome.
				status = preview.preview(scanner, parameters, capturedImage, status, pData);
			} catch (Exception e) {
				// exceptions are not propagated; the status reached so far is returned
			} finally {
				// On OK, an extra reference is taken on the image before it is handed out in
				// image[0]. On any other status, image[0] is null.
				if (status == NBiometricStatus.OK) {
					NObject.ref(capturedImage.getHandle());
					image[0] = capturedImage;
				} else {
					image[0] = null;
				}
				scanner.isCapturing = false;
			}
		}

		return status;
	}

	@Override
	public void cancelBiometricDevice(Pointer pDevice, Pointer pData) {
		final NDMZalraFenDevice device = NDMDevice.fromHandle(pDevice, NDMZalraFenDevice.class);
		// Only a cancel that names the device's current capture by the same pData is acted on;
		// anything else returns at once.
		if (device.pCaptureParam == null || !device.pCaptureParam.equals(pData) || !device.isCapturing) {
			return;
		}
		// The CANCEL handler opens mSig even when the SDK is uninitialized, so this block returns
		// once that handler has run.
		mThread.sendEmptyMessage(LooperThread.CANCEL);
		mSig.block();
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer pScanner) {
		return NDMDevice.fromHandle(pScanner, NDMZalraFenIrisScannerDevice.class).getSupportedPositions();
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer pDevice, NObject parameters, NEPosition position,
			NEPosition[] alternative, boolean forceCapture, int timeout, NEAttributes[] irisAttrib, NImage[] image,
			int imageSize, IntByReference imageCount, NDMInterfaceV1.IrisScannerPreview preview, Pointer pData) {
		final NDMZalraFenIrisScannerDevice scanner = NDMDevice.fromHandle(pDevice, NDMZalraFenIrisScannerDevice.class);
		Biometrics.EyeSelection side = null;
		if (!forceCapture) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}

		if (scanner.isCapturing) {
			throw new IllegalStateException("Scanner is already capturing");
		}

		NBiometricStatus status = NBiometricStatus.NONE;

		// Uses the same close, post and block sequence on mSig as the fingerprint capture.
		synchronized (scanner.captureEvent) {
			mSig.close();
			scanner.isCapturing = true;
			scanner.pCaptureParam = pData;
			try {
				// One available position selects that single eye. Two positions select both eyes,
				// and each attribute then gets image index 0 for the right eye and 1 for the left,
				// matching the image order filled below. Any other count is unsupported.
				NEPosition[] activePositions = position.getAvailableParts(alternative);

				if (activePositions.length == 1) {
					switch (activePositions[0]) {
						case RIGHT:
							side = Biometrics.EyeSelection.RIGHT_EYE;
							break;
						case LEFT:
							side = Biometrics.EyeSelection.LEFT_EYE;
							break;
						default:
							throw new AssertionError("Incorrect position."); //$NON-NLS-1$
					}
				} else if (activePositions.length == 2) {
					side = Biometrics.EyeSelection.BOTH_EYES;
					for (NEAttributes attr : irisAttrib) {
						switch (attr.getPosition()) {
							case RIGHT:
								attr.setImageIndex(0);
								break;
							case LEFT:
								attr.setImageIndex(1);
								break;
							default:
								throw new AssertionError("Incorrect position."); //$NON-NLS-1$
						}
					}
				} else {
					throw new UnsupportedOperationException();
				}
				// The caller's image array length must equal the number of eyes requested.
				// Throwing here lands in the catch below, so the method returns NONE.
				if (activePositions.length != imageSize) {
					throw new IllegalArgumentException("Invalid length of images");
				}

				// The eye selection is sent directly as msg.obj.
				mThread.obtainMessage(LooperThread.GRAB_IRIS, side).sendToTarget();
				mSig.block();
				if (mListenerStatus == NBiometricStatus.CANCELED) {
					status = NBiometricStatus.CANCELED;
					imageCount.setValue(0);
				} else if (mListenerStatus == NBiometricStatus.OK) {
					status = NBiometricStatus.OK;
					// A single eye goes into image[0]. Both eyes put the right eye in image[0] and
					// the left in image[1]. If a required image is missing, neither the array nor
					// imageCount is written.
					if (side == Biometrics.EyeSelection.LEFT_EYE && mIrisLeft != null) {
						image[0] = mIrisLeft;
						imageCount.setValue(1);
					}
					if (side == Biometrics.EyeSelection.RIGHT_EYE && mIrisRight != null) {
						image[0] = mIrisRight;
						imageCount.setValue(1);
					}
					if (side == Biometrics.EyeSelection.BOTH_EYES && mIrisRight != null && mIrisLeft != null) {
						image[0] = mIrisRight;
						image[1] = mIrisLeft;
						imageCount.setValue(2);
					}
				} else if (mListenerStatus == NBiometricStatus.CAPTURE_ERROR) {
					status = NBiometricStatus.CAPTURE_ERROR;
				}
				// The preview receives the whole image array, and its return value becomes the
				// final status.
				status = preview.preview(scanner, parameters, image, status, pData);
			} catch (Exception e) {
				// exceptions are not propagated; the status reached so far is returned
			} finally {
				// On OK, each non-null image gets an extra reference before it reaches the caller.
				if (status == NBiometricStatus.OK) {
					for (NImage img : image) {
						if (img != null) {
							NObject.ref(img.getHandle());
						}
					}
				}
				scanner.isCapturing = false;
			}
		}

		return status;
	}

	@Override
	protected void free(NDMDevice device) {
		// Only devices created by this module are accepted.
		if (!(device instanceof NDMZalraFenDevice)) {
			throw new IllegalArgumentException();
		}

		((NDMZalraFenDevice) device).free();
	}

	// ===========================================================
	// API callbacks class for ZalraFen framework processing
	// ===========================================================

	class LooperThread extends Handler {

		/**
		 * These message codes are handled on apiThread, so SDK initialization, release, capture
		 * start and cancel all run on that one thread.
		 */
		private static final int INITIALIZE = 1;

		private static final int RELEASE = 2;

		private static final int GRAB_FINGERPRINT = 3;

		private static final int GRAB_IRIS = 4;

		private static final int CANCEL = 5;

		LooperThread(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case INITIALIZE:
					// Exceptions from initialization are swallowed. The callback marks the SDK
					// ready whatever its result code is, then refreshes the device list.
					mSdkApi = new BiometricsManager((Activity) NCore.getContext());
					try {
						mSdkApi.initializeBiometrics(new Biometrics.OnInitializedListener() {

							@Override
							public void onInitialized(Biometrics.ResultCode result, String messageID, String message) {
								mApiInitialized = true;
								updateDeviceList();
							}
						});
					} catch (Exception ignored) {
					}
					break;

				case RELEASE:
					// The flag is cleared before finalizing, so later CANCEL or GRAB messages skip
					// the SDK.
					if (mApiInitialized) {
						mApiInitialized = false;
						mSdkApi.finalizeBiometrics(true);
						mSdkApi = null;
					}
					break;

				case CANCEL:
					if (mApiInitialized) {
						// Sets CANCELED before stopping the SDK capture. mSig is opened in every
						// case, so both the blocked capture and the cancelling thread resume.
						mListenerStatus = NBiometricStatus.CANCELED;
						mSdkApi.cancelCapture();
					}
					mSig.open();
					break;

				case GRAB_FINGERPRINT:
					final NDMZalraFenFScannerDevice scanner = (NDMZalraFenFScannerDevice) msg.obj;
					final Biometrics.ScanType scanType = (Biometrics.ScanType) scanner.messageObj;
					if (mApiInitialized) {
						// Resets the result slots before the grab starts, so the waiting capture
						// never reads a stale image or status.
						mListenerStatus = NBiometricStatus.NONE;
						mFPImage = null;
						mSdkApi.grabFingerprint(scanType, new Biometrics.OnFingerprintGrabbedFullListener() {
							@Override
							public void onFingerprintGrabbed(Biometrics.ResultCode resultCode,
															 Bitmap scaledBitmap, Bitmap resized300Bitmap,
															 Bitmap resized500Bitmap, byte[] isoTemplate, byte[] ansiTemplate,
															 byte[] wsqImage, String messageID, String message, String subscanGuid,
															 String parentGuid) {
								// On OK, the scaled bitmap becomes the result image. Its size
								// becomes the default for later placeholders. Resolution is 508
								// when the product name contains MODEL_CREDENCEONE and 500
								// otherwise. mSig opens only after everything is set.
								if (resultCode == Biometrics.ResultCode.OK) {
									mFPImage = NImage.fromBitmap(scaledBitmap);
									scannerImageWidth = mFPImage.getWidth();
									scannerImageHeight = mFPImage.getHeight();
									mListenerStatus = NBiometricStatus.OK;
									if (mSdkApi.getProductName().contains(MODEL_CREDENCEONE)) {
										mFPImage.setVertResolution(508);
										mFPImage.setHorzResolution(508);
									} else {
										mFPImage.setVertResolution(500);
										mFPImage.setHorzResolution(500);
									}
									mSig.open();
								} else if (resultCode == Biometrics.ResultCode.INTERMEDIATE) {
									// Intermediate frames go to the caller's preview with
									// OBJECT_NOT_FOUND and the same resolution rule. The preview's
									// returned status is ignored here.
									if (scaledBitmap != null) {
										int resolution = 508;
										if (!mSdkApi.getProductName().contains(MODEL_CREDENCEONE)) {
											resolution = 500;
										}
										final NImage previewImage = NImage.fromBitmap(scaledBitmap);
										previewImage.setHorzResolution(resolution);
										previewImage.setVertResolution(resolution);
										scanner.preview.preview(scanner, scanner.captureInfo, previewImage,
												NBiometricStatus.OBJECT_NOT_FOUND, scanner.pCaptureParam);
									}
								} else if (resultCode == Biometrics.ResultCode.FAIL) {
									// On FAIL, the SDK capture is stopped and the error is
									// recorded before mSig releases the waiting capture.
									mSdkApi.cancelCapture();
									mListenerStatus = NBiometricStatus.CAPTURE_ERROR;
									mSig.open();
								}
							}

							@Override
							public void onCloseFingerprintReader(Biometrics.ResultCode resultCode,
																 Biometrics.CloseReasonCode reason) {
							}
						});
					}
					break;
				case GRAB_IRIS:
					final Biometrics.EyeSelection side = (Biometrics.EyeSelection) msg.obj;
					// The iris slots are cleared even when the SDK is uninitialized, so a later
					// read never sees an earlier capture.
					mIrisRight = null;
					mIrisLeft = null;
					if (mApiInitialized) {
						mListenerStatus = NBiometricStatus.NONE;
						mSdkApi.captureIrises(side, new Biometrics.OnIrisesCapturedListener() {

							@Override
							public void onIrisesCaptured(Biometrics.ResultCode resultCode, Bitmap leftIris, Bitmap rightIris,
														 String messageID, String message, String data) {
								if (resultCode == Biometrics.ResultCode.OK) {
									// Only requested eyes are kept, each converted to 8-bit
									// grayscale. With LEFT_EYE, a returned right iris is ignored
									// and mIrisRight stays null.
									if (side != Biometrics.EyeSelection.LEFT_EYE && rightIris != null) {
										mIrisRight = NImage.fromBitmap(rightIris);
										mIrisRight = NImage.fromImage(NPixelFormat.GRAYSCALE_8U, 0, mIrisRight);
									}
									if (side != Biometrics.EyeSelection.RIGHT_EYE && leftIris != null) {
										mIrisLeft = NImage.fromBitmap(leftIris);
										mIrisLeft = NImage.fromImage(NPixelFormat.GRAYSCALE_8U, 0, mIrisLeft);
									}
									mListenerStatus = NBiometricStatus.OK;
									mSig.open();
								} else if (resultCode == Biometrics.ResultCode.FAIL) {
									mSdkApi.cancelCapture();
									mListenerStatus = NBiometricStatus.CAPTURE_ERROR;
									mSig.open();
								}
							}

							@Override
							public void onCloseIrisScanner(Biometrics.ResultCode resultCode, Biometrics.CloseReasonCode errorCode) {
							}

						});
					}
					break;
				default:
					// Only the five codes above are ever posted to this handler.
					throw new AssertionError("Unrecognised handler message");
			}
		}
	}

}
