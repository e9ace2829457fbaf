/*
 * Runs a USB fingerprint scanner as a capture-device service through BioMiniFactory. start powers
 * the scanner and builds the factory, and the factory's attach and detach callbacks set or clear
 * mCurrentDevice. Capture is a chain of runnables posted on captureHandler: each runnable makes
 * one captureSingle call, and its responder posts the next one while capture stays enabled and the
 * device is unchanged, or else ends the chain through BioMiniEndCapture. The connect flag, the
 * capture flag and isCapturing, together with mCurrentDevice, decide which status is reported. All
 * logging goes through one Logger, which the static block wires to the console and to rotating
 * files.
 */
package com.pelnenor.ncheck.sdk.samples.biominilib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.devkit.api.Misc;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;
import com.norlezo.BioMiniFactory;
import com.norlezo.CaptureResponder;
import com.norlezo.IBioMiniDevice;
import com.norlezo.IUsbEventHandler;
import com.telpo.tps550.api.fingerprint.FingerPrint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The flags and mCurrentDevice are read by the capture chain without a lock, while start, stop,
 * capture, cancelCapture and the attach and detach handlers change them under the lock on this
 * instance.
 */
public class BioMiniScannerService extends CaptureDeviceService {
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * getImageSizes reports only this size; capture ignores the imageSize it is given.
	 */
	public static final int WIDTH = 256;
	public static final int HEIGHT = 360;

	private static final String LOG_TAG = BioMiniScannerService.class.getSimpleName();

	private String SERVICE_NAME = "BioMini Scanner";
	private static final Logger LOGGER = Logger.getLogger("BioMiniScanner");
	/**
	 * Reread from BioMiniPreference on each BioMiniStart, and it picks which BioMiniFactory
	 * constructor is used.
	 */
	public static boolean mbUsbExternalUSBManager = false;

	/**
	 * Static, so it is shared by every instance. Null means stopped, and the attach threads poll
	 * it until it is set.
	 */
	private static BioMiniFactory mBioMiniFactory = null;

	/**
	 * Built with no looper argument, so it is bound to the looper of the thread that creates the
	 * service, and every capture runnable runs there.
	 */
	final android.os.Handler captureHandler = new android.os.Handler();
	private UsbManager mUsbManager = null;
	private PendingIntent mPermissionIntent = null;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * The only capture type offered; capture and cancelCapture do not check the type they are
	 * given.
	 */
	private CaptureDataType[] mDataTypes = { CaptureDataType.FINGERPRINT };
	Point mCurrentImageSize = new Point(WIDTH, HEIGHT);
	/**
	 * Holds the same Point object as mCurrentImageSize, so a change to that point shows up in
	 * getImageSizes.
	 */
	private Point[] mImageSizes = { mCurrentImageSize };

	/**
	 * Null while no scanner is attached. The attach threads and checkDevice set it, and detach and
	 * BioMiniStop clear it. The capture chain compares its own device against it to tell when the
	 * scanner has been replaced.
	 */
	public IBioMiniDevice mCurrentDevice = null;
	/**
	 * Set by start and cleared by stop. capture refuses to run without it.
	 */
	boolean isConnectEnabled = false;
	/**
	 * The capture chain checks this at every step and stops once it is false.
	 */
	boolean isCaptureEnabled = false;
	/**
	 * True while a capture chain is scheduled or running, so BioMiniBeginCapture never starts a
	 * second chain.
	 */
	boolean isCapturing = false;;

	public BioMiniScannerService() {

	}

	// ********************** Broadcast Receivers
	// Broadcast Receiver handling the USB permission result
	// ****************//
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the permission answer for the action string used by mPermissionIntent is
			// handled. A denial is ignored, and so is an answer that arrives after BioMiniStop.
			if (ACTION_USB_PERMISSION.equals(action)) {
				// Inside the anonymous receiver, this is the receiver object, so this lock does
				// not guard the service's fields.
				synchronized (this) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							if (mBioMiniFactory == null)
								return;
							// call method to set up device communication
							mBioMiniFactory.addDevice(device);
							log(String.format(Locale.ENGLISH, "Initialized device count- BioMiniFactory (%d)", mBioMiniFactory.getDeviceCount()));
						}
					} else {
						// permission denied, nothing to do
					}
				}
			}

		}
	};

	// ********************** Context **************************************//
	@Override
	public String getName() {
		return SERVICE_NAME;
	}

	// ********************** Device *********************//
	@Override
	public void start() {
		// Only the first start takes effect. The scanner is powered, given two seconds, and then
		// the factory is built. isConnectEnabled is set only after BioMiniStart returns, so if it
		// throws, the flag stays false and a later start tries again. The exception is printed and
		// not passed on.
		synchronized (this) {
			if (!isConnectEnabled) {
				try {
					log("Powering on....");
					switchPower(true);
					log("Powering on wait.");
					Thread.sleep(2000);
					log("Starting....");
					BioMiniStart();
					isConnectEnabled = true;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				logError("Already strated.");
			}
		}
	}

	@Override
	public void stop() {
		// Works in the reverse order of start: the factory is closed before power is cut. Even
		// when stop is called before start, it still reports DISCONECTED.
		synchronized (this) {
			if (isConnectEnabled) {
				try {
					log("Stopping....");
					BioMiniStop();
					log("Powering off");
					switchPower(false);
					log("Powering off wait");
					Thread.sleep(2000);
					isConnectEnabled = false;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				logError("Cannot  stop. Not strated.");
				statusChanged(CaptureDeviceStatus.DISCONECTED);
			}

		}
	}

	@Override
	public void cancelSense(int timeout) {
		// Not supported
	}

	@Override
	public boolean sense(int timeout) {
		// Sensing is not supported, so this always reports no presence.
		return false;

	}

	// ********************** Capture *********************//
	@Override
	public void cancelCapture(CaptureDataType types) {
		synchronized (this) {
			if (isCaptureEnabled) {
				// The flag is cleared before the abort, so any responder callback that arrives
				// afterwards sees capture disabled and ends the chain instead of posting the next
				// run.
				isCaptureEnabled = false;
				log("Capture is disabled.");
				BioMiniCancelCapture();
			}
			else {
				log("Capture is alredy disabled.");
			}
		}
	}

	@Override
	public boolean capture(CaptureDataType types, Point imageSize) {
		// Returns true for any call made while connected, even if capture was already enabled.
		// With no scanner attached yet, BioMiniBeginCapture only reports NOT_READY, and the attach
		// thread starts the chain later because the flag is already set.
		synchronized (this) {
			if (isConnectEnabled) {
				if (!isCaptureEnabled) {
					log("Enabling capture.");
					isCaptureEnabled = true;
					BioMiniBeginCapture();
				}
				return true;
			}
			else {
				logError("Cannot  enable capture. Not strated.");
				statusChanged(CaptureDeviceStatus.DISCONECTED);
			}
		}
		return false;
	}

	@Override
	public Point[] getImageSizes() {
		return mImageSizes;
	}

	@Override
	public CaptureDataType[] getCaptureTypes() {
		return mDataTypes;
	}

	// ********************** Logs and Results *********************//
	@Override
	public void showMessage(DisplayMessageType messageType, String message) {

	}

	@Override
	public void showResults(String template, int matchedID, String result, String message) {

	}

	/**
	 * One capture attempt, tied to the device it was built for. If the device is replaced in the
	 * meantime, a runnable that is still queued ends the chain instead of capturing on the new
	 * device.
	 */
	public class DelayedCaptureRunnable implements Runnable {
		private IBioMiniDevice captureDevice;

		public DelayedCaptureRunnable(IBioMiniDevice device) {
			captureDevice = device;
		}

		@Override
		public void run() {
			try {
				if (captureDevice == null) {
					logError("Current device is null.");
					return;
				}
				if (isCaptureEnabled && mCurrentDevice != null && captureDevice.equals(mCurrentDevice)) {
					IBioMiniDevice.CaptureOption captureOption = new IBioMiniDevice.CaptureOption();
					captureOption.captureTimeout = 0;
					// An image and a template are both requested, because the responder reads
					// template.quality before it sends the image.
					captureOption.captureImage = true;
					captureOption.captureTemplate = true;
					log("Calling capture on sensor.");
					captureDevice.captureSingle(captureOption, new CaptureResponder() {
						@Override
						public boolean onCaptureEx(Object context, Bitmap bitmap, IBioMiniDevice.TemplateData template, IBioMiniDevice.FingerState fingerState) {
							log("Capture call is completed.");
							// Checked again because the answer comes back later, and
							// cancelCapture, a detach or stop may have changed the state since the
							// call was made.
							if (isCaptureEnabled && mCurrentDevice != null && captureDevice.equals(mCurrentDevice)) {
								// A template quality of 3 sends the image, and a quality of 2 only
								// logs it. Either way the next attempt is scheduled below.
								if (bitmap != null && template != null && template.quality > 2) {
									SendFingerBitmap(bitmap);
								}
								else {
									logError("Capture data error ." + (bitmap == null ? "Image is not available " : "") + (template == null ? "template is not available " : (" Template quality is " + template.quality)));
								}
								// The loop goes on 200 ms after each result, good or bad, until
								// capture is disabled or the device changes.
								HandleCapture(200, mCurrentDevice);
							}
							else {
								log("Capture is terminated. " + (!isCaptureEnabled ? "Capture status is disabled" : (mCurrentDevice == null ? " Device is disconnected" : !captureDevice.equals(mCurrentDevice) ? "Device has chnaged" : "")));
								BioMiniEndCapture();
							}

							return true;
						}

						@Override
						public void onCaptureError(Object context, int errorCode, String error) {
							super.onCaptureError(context, errorCode, error);
							logError("Capture call completed with an error: " + error);
							if (isCaptureEnabled && mCurrentDevice != null && captureDevice.equals(mCurrentDevice)) {
								log("Delay calling next capture.");
								// After an error the retry waits 2000 ms rather than 200 ms, so a
								// failing scanner is polled less often.
								HandleCapture(2000, captureDevice);
							}
							else {
								log("Capture call is terminated." + (!isCaptureEnabled ? "Capture status is disabled" : (mCurrentDevice == null ? " Device is disconnected" : !captureDevice.equals(mCurrentDevice) ? "Device has chnaged" : "")));
								BioMiniEndCapture();
							}

						}
					}, true);

				}
				else {
					// This path ends the chain under the service lock, so the status it reports
					// matches the flags.
					synchronized (BioMiniScannerService.this) {
						log("Stop capturing." + (!isCaptureEnabled ? "Capture status is disabled" : (mCurrentDevice == null ? " Device is disconnected" : !captureDevice.equals(mCurrentDevice) ? "Device has chnaged" : "")));
						BioMiniEndCapture();
					}
				}

			}
			catch (Exception e) {
				logError(e.getMessage(), e);
			}
		}

	}

	/**
	 * The one place a capture run is scheduled. A null device returns without ending capture,
	 * which leaves isCapturing unchanged.
	 */
	private void HandleCapture(int delay, IBioMiniDevice device) {
		if (device == null)
			return;

		if (isCaptureEnabled && mCurrentDevice != null && device.equals(mCurrentDevice)) {
			// Every run that succeeds ends by calling this method again, so only one runnable is
			// ever queued per chain.
			captureHandler.postDelayed(new DelayedCaptureRunnable(device), delay);
			return;
		}

		synchronized (this) {
			log("Stop capturing." + (!isCaptureEnabled ? "Capture status is disabled" : (mCurrentDevice == null ? " Device is disconnected" : !device.equals(mCurrentDevice) ? "Device has chnaged" : "")));
			BioMiniEndCapture();
		}

	}

	/**
	 * Used only in external-manager mode, right after the receiver is registered. Each attached
	 * device with vendor ID 0x16d1 has permission requested and is also added to the factory at
	 * once. If several match, all are added, and mCurrentDevice ends up as the factory's first
	 * device.
	 */
	public void checkDevice() {
		if (mUsbManager == null)
			return;
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		log("checkDevice..szie" + deviceList.size());
		for (UsbDevice device : deviceList.values()) {
			int deviceVID = device.getVendorId();
			int devicePID = device.getProductId();
			String deviceName = device.getDeviceName();

			if (deviceVID == 0x16d1) {
				mUsbManager.requestPermission(device, mPermissionIntent);
				if (mBioMiniFactory == null)
					return;
				mBioMiniFactory.addDevice(device);
				mCurrentDevice = mBioMiniFactory.getDevice(0);
			}
		}
	}

	/**
	 * Cycles through 0 to 9 and picks which image log file is overwritten next.
	 */
	private int imageIndex;

	/**
	 * Writes the bitmap as a JPEG at quality 70 into BioMini under external storage, overwriting
	 * the file each time. After imagelog9.log is written the index goes back to 0, so at most ten
	 * files are kept.
	 */
	private void LogBitmap(Bitmap bitmap) {
		try {

			String path = Environment.getExternalStorageDirectory().toString() + File.separator + "BioMini";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File logFile = new File(file, "imagelog" + imageIndex + ".log");
			FileOutputStream out = new FileOutputStream(logFile, false);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

			out.flush();
			out.close();
			imageIndex = imageIndex < 9 ? imageIndex + 1 : 0;
		}
		catch (Exception e) {
			logError(e.getMessage());
		}

	}

	// Power Management
	private void switchPower(boolean on) {
		String device = Build.MODEL;
		log("Make:" + Build.MANUFACTURER + " model:" + device);

		// A model name that contains "tps360", in any case, passes 1 or 0 to FingerPrint.a. Every
		// other model switches USB host mode and finger enable through Misc.
		if (device != null && device.toLowerCase().contains("tps360")) {
			log("Powering on telpo device biomini fingerprint scaner");
			FingerPrint.a(on ? 0x01 : 0);
			return;
		}

		Misc.nativeUsbMode(on ? 1 : 0); // power Usb Host Controller USB
		Misc.fingerEnable(on);

	}

	// METHODS to Handle device
	public void BioMiniBeginCapture() {
		// With no device this reports NOT_READY. With a device but capture disabled it reports
		// READY and does not start a chain.
		if (mCurrentDevice == null || !isCaptureEnabled) {
			log("Device is not ready to strat capture. Waiting for device.");
			statusChanged(mCurrentDevice == null ? CaptureDeviceStatus.NOT_READY : CaptureDeviceStatus.READY);
			return;
		}

		if (!isCapturing) {
			log("Start capturing");
			isCapturing = true;
			// The first run is posted after 1 ms. CAPTURING is reported below even when a chain
			// was already running.
			HandleCapture(1, mCurrentDevice);
		}
		else {
			log("Capturing is already started.");
		}

		statusChanged(CaptureDeviceStatus.CAPTURING);

	}

	public void BioMiniCancelCapture() {
		try {
			// Nothing is aborted unless a chain is running on a known device. A failure in the SDK
			// is logged and not thrown.
			if (mCurrentDevice == null || !isCapturing) {
				log("Stop current capture failed. " + (mCurrentDevice == null ? "Capture device is null" : !isCapturing ? " Scanner is not capturing." : ""));
				return;
			}

			log("Abort current capture call");
			mCurrentDevice.abortCapturing();
			isCapturing = false;
		}
		catch (Exception e) {
			logError("Error in cancel capture", e);
		}

	}

	/**
	 * Ends the chain's bookkeeping. The status shows the state: DISCONECTED once the factory is
	 * gone, READY if a device is still attached, and NOT_READY otherwise.
	 */
	public void BioMiniEndCapture() {

		if (isCapturing) {
			isCapturing = false;
			log("Capturing is stopped.");
		}
		else {
			log("Capturing is already stopped.");
		}
		if (mBioMiniFactory == null) {
			statusChanged(CaptureDeviceStatus.DISCONECTED);
		}
		else {
			statusChanged(mCurrentDevice != null ? CaptureDeviceStatus.READY : CaptureDeviceStatus.NOT_READY);
		}

	}

	/**
	 * Any earlier factory is closed first, so calling this again does not leave two factories
	 * open. Exceptions are logged and thrown again, so start leaves isConnectEnabled false.
	 */
	protected void BioMiniStart() {
		try {
			if (mBioMiniFactory != null) {
				mBioMiniFactory.close();
			}

			statusChanged(CaptureDeviceStatus.NOT_READY);

			mbUsbExternalUSBManager = BioMiniPreference.isExternalScannerEnabled(this);

			if (mbUsbExternalUSBManager) {
				mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
				// In this mode the service's own UsbManager is handed to the factory, and attached
				// devices are found by checkDevice and the permission receiver.
				mBioMiniFactory = new BioMiniFactory(this, mUsbManager) {
					@Override
					public void onDeviceChange(IUsbEventHandler.DeviceChangeEvent event, Object dev) {
						BioMiniScannerService.this.log("----------------------------------------");
						BioMiniScannerService.this.log("onDeviceChange : " + event + " using external usb-manager");
						BioMiniScannerService.this.log("----------------------------------------");

						if (event == IUsbEventHandler.DeviceChangeEvent.DEVICE_ATTACHED) {
							// Polls once a second for up to 30 tries until mBioMiniFactory is set.
							// If it is still null after that, this attach is dropped.
							new Thread(new Runnable() {
								@Override
								public void run() {
									int i = 0;
									while (BioMiniScannerService.mBioMiniFactory == null && i < 30) {
										SystemClock.sleep(1000);
										i++;
									}

									if (mBioMiniFactory != null) {
										// Device Detection
										IBioMiniDevice device = mBioMiniFactory.getDevice(0);
										if (device != null) {
											BioMiniScannerService.this.log(" DeviceName : " + device.getDeviceInfo().deviceName);
											BioMiniScannerService.this.log("         SN : " + device.getDeviceInfo().deviceSN);
											BioMiniScannerService.this.log("SDK version : " + device.getDeviceInfo().versionSDK);
											// Scanner init
											device.setParameter(new IBioMiniDevice.Parameter(IBioMiniDevice.ParameterType.TIMEOUT, 0));
											// The device is set and capture is begun under the
											// service lock. If capture is not enabled,
											// BioMiniBeginCapture only reports READY.
											synchronized (BioMiniScannerService.this) {
												mCurrentDevice = device;
												statusChanged(CaptureDeviceStatus.READY);
												BioMiniBeginCapture();
											}

										}
									}
								}
							}).start();
						}
						else if (mCurrentDevice != null && event == IUsbEventHandler.DeviceChangeEvent.DEVICE_DETACHED && mCurrentDevice.isEqual(dev)) {
							synchronized (BioMiniScannerService.this) {
								mCurrentDevice = null;
							}
							statusChanged(CaptureDeviceStatus.NOT_READY);
						}
					}
				};
				// The permission result arrives through mUsbReceiver, with the device and the answer
				// that the system fills into this intent: it must be mutable, and Android 14 allows
				// that only for an intent bound to this package. Android 12 and later ask for the
				// mutability flag, and Android 14 for the receiver's export flag.
				mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()),
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
				// Registered before checkDevice runs, so that the answers to the permission
				// requests it makes can reach mUsbReceiver.
				IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mUsbReceiver, filter);
				}

				checkDevice();
			}
			else {
				mBioMiniFactory = new BioMiniFactory(this) {
					@Override
					public void onDeviceChange(IUsbEventHandler.DeviceChangeEvent event, Object dev) {
						BioMiniScannerService.this.log("----------------------------------------");
						BioMiniScannerService.this.log("onDeviceChange : " + event);
						BioMiniScannerService.this.log("----------------------------------------");

						// Here an attach is acted on only while no device is current, so a second
						// scanner plugged in later is ignored.
						if (event == IUsbEventHandler.DeviceChangeEvent.DEVICE_ATTACHED && mCurrentDevice == null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									int i = 0;
									while (mBioMiniFactory == null && i < 30) {
										SystemClock.sleep(1000);
										i++;
									}
									if (mBioMiniFactory != null) {
										// Device Detection
										IBioMiniDevice device = mBioMiniFactory.getDevice(0);
										if (device != null) {
											BioMiniScannerService.this.log(" DeviceName : " + device.getDeviceInfo().deviceName);
											BioMiniScannerService.this.log("         SN : " + device.getDeviceInfo().deviceSN);
											BioMiniScannerService.this.log("SDK version : " + device.getDeviceInfo().versionSDK);
											// Scanner init
											device.setParameter(new IBioMiniDevice.Parameter(IBioMiniDevice.ParameterType.TIMEOUT, 0));
											synchronized (BioMiniScannerService.this) {
												mCurrentDevice = device;
												statusChanged(CaptureDeviceStatus.READY);
												BioMiniBeginCapture();
											}

										}
									}
								}
							}).start();
						}
						else if (mCurrentDevice != null && event == IUsbEventHandler.DeviceChangeEvent.DEVICE_DETACHED && mCurrentDevice.isEqual(dev)) {
							// Unlike the external branch, NOT_READY is reported while the service
							// lock is still held.
							synchronized (BioMiniScannerService.this) {
								mCurrentDevice = null;
								statusChanged(CaptureDeviceStatus.NOT_READY);
							}
						}
					}
				};
			}

			mBioMiniFactory.setTransferMode(IBioMiniDevice.TransferMode.MODE2);

			// display SDK version
			String sdkInfo = mBioMiniFactory.getSDKInfo();
			this.log("" + sdkInfo);

		}
		catch (Exception e) {
			logError(e.getMessage(), e);
			throw e;
		}

	}

	public void logError(String message, Exception e) {

		// LOG_TAG goes in as the source class, which is the third field of the formatter's
		// pattern. The source method is left empty.
		LOGGER.logp(Level.WARNING, LOG_TAG, "", message, e);
	}

	public void logError(String message) {

		LOGGER.logp(Level.WARNING, LOG_TAG, "", message);
	}

	public void log(String message) {
		LOGGER.logp(Level.INFO, LOG_TAG, "", message);

	}

	/**
	 * Sends only the image; the other two arguments are null. A failure is logged and swallowed,
	 * so the capture chain keeps going.
	 */
	private void SendFingerBitmap(Bitmap bitmap) {
		try {
			sendCapturedData(CaptureDataType.FINGERPRINT, bitmap, null, null);
			log("Sending fingerprint image completed.");
		}
		catch (Exception e) {
			logError(e.getMessage(), e);

		}
	}

	/**
	 * Setting the factory to null makes a waiting attach thread give up and makes
	 * BioMiniEndCapture report DISCONECTED. DISCONECTED is reported whether or not a factory was
	 * open.
	 */
	protected void BioMiniStop() {
		try {
			if (mBioMiniFactory != null) {
				mBioMiniFactory.close();
				mBioMiniFactory = null;
				mCurrentDevice = null;
				log("BioMini Factory is closed.");
			}
			else {
				log("Already stopped.");
			}

			statusChanged(CaptureDeviceStatus.DISCONECTED);
		}
		catch (Exception e) {
			logError(e.getMessage(), e);
		}

	}

	static {
		// Runs once, when the class is loaded, before any instance logs. mkdir creates only the
		// last folder, so the parent log directory must already exist.
		File path = new File(AppStorageUtil.getDeviceLogDirPath(), "BioMini");
		if (!path.exists()) {
			path.mkdir();
		}

		// Removing the root logger's handlers stops each record from also going to the default
		// output, because loggers pass records up to their parents.
		Logger rootLogger = Logger.getLogger("");
		Handler[] handlers = rootLogger.getHandlers();
		for (Handler handler : handlers) {
			rootLogger.removeHandler(handler);
		}

		SimpleFormatter formatter = new SimpleFormatter() {
			// Fields in order: timestamp with milliseconds, level name, source class, message,
			// stack trace or nothing, then a line break.
			private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

			// Returns the full printed trace as text, so it can be placed inside the one formatted
			// line.
			private String getStackTrace(Throwable aThrowable) {
				final StringWriter result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				aThrowable.printStackTrace(printWriter);
				return result.toString();
			}

			@Override
			public synchronized String format(LogRecord logRecord) {
				return String.format(Locale.ENGLISH, FORMAT, new Date(logRecord.getMillis()), logRecord.getLevel().getName(), logRecord.getSourceClassName(), logRecord.getMessage(), logRecord.getThrown() != null ? getStackTrace(logRecord.getThrown()) : "");
			}
		};

		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(formatter);
		consoleHandler.setLevel(Level.ALL);
		LOGGER.addHandler(consoleHandler);

		try {
			File file = new File(path, "log.txt.%g");
			// %g becomes the generation number. Each file holds up to 5 × 1024 × 1024 = 5,242,880
			// bytes, five files from log.txt.0 to log.txt.4 are rotated, and true appends to files
			// that already exist.
			FileHandler fileHandler = new FileHandler(file.getAbsolutePath(), 5 * 1024 * 1024, 5, true);
			fileHandler.setFormatter(formatter);
			fileHandler.setLevel(Level.ALL);
			LOGGER.addHandler(fileHandler);
		}
		catch (Exception e) {
			// If the file cannot be opened, this is still recorded through the console handler
			// added above.
			LOGGER.log(Level.SEVERE, "Could not create file handler", e);
		}
	}
}
