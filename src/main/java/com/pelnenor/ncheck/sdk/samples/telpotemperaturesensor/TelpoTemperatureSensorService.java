/*
 * Runs a temperature sensor for the capture framework. start checks whether a helper package is
 * installed and only then builds temperatureUtil. sense starts a chain of SenseTask runs: each run
 * does a reading on a new thread and schedules the next run two seconds later, until cancelSense
 * clears isSensing and cancels the timer. Readings go back through sendSensorDataUpdate and
 * sendCapturedData, while capture only toggles a flag. showResults switches a relay on, then off
 * after a delay, when the result status matches a trigger enabled in preferences.
 */
package com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.Log;
import android.util.Range;
import android.widget.Toast;

import com.common.pos.api.util.PosUtil;
import com.microsoft.clarity.n5.b;
import com.microsoft.clarity.n5.d;
import com.microsoft.clarity.n5.e;
import com.microsoft.clarity.n5.f;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class TelpoTemperatureSensorService extends CaptureDeviceService {

	static String SERVICE_NAME = "Fever Check";

	private static final String TEMPRATURE_MESSAGE = "%.2f ℃";
	private static final String NO_OBJECT = "No object!";
	private static final double PRECISION = 0.1;
	private static final double TEMPRATURE_MAX = 41.5;
	private static final double TEMPRATURE_MIN = 34.5;
	private static final double TEMPRATURE_THRESHOLD = 37.3;

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	private static final String LOG_TAG = TelpoTemperatureSensorService.class.getSimpleName();

	public static CaptureDataType[] DeviceTypes = { CaptureDataType.SENSOR };
	/**
	 * Holds the same bounds as TEMPRATURE_MIN and TEMPRATURE_MAX, and both sendSensorDataUpdate
	 * calls pass it.
	 */
	public static final Range<Double> TEMP_RANGE = new Range<>(34.5d, 41.5d);

	private static final Logger LOGGER = Logger.getLogger("TelpoSensor");

	static {
		// The outer catch uses android Log because LOGGER may have no handlers yet if setup fails
		// early.
		try {
			File logRootFolder = new File(AppStorageUtil.getDeviceLogDirPath(), LOGGER.getName());
			if (!logRootFolder.exists()) {
				logRootFolder.mkdir();
			}
			// remove existing handlers
			Logger rootLogger = Logger.getLogger("");
			// LOGGER's records also pass up to the root logger, so removing the root's handlers
			// keeps each record from being printed a second time.
			java.util.logging.Handler[] handlers = rootLogger.getHandlers();
			for (java.util.logging.Handler handler : handlers) {
				rootLogger.removeHandler(handler);
			}
			// create the formatter
			SimpleFormatter formatter = new SimpleFormatter() {

				// Arguments in order are the timestamp with milliseconds, the level name, the
				// source class, the message, and a stack trace or an empty string.
				private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

				private String getStackTrace(Throwable throwable) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					throwable.printStackTrace(pw);
					return sw.toString();
				}

				@Override
				public synchronized String format(LogRecord record) {
					return String.format(Locale.ENGLISH, FORMAT, new Date(record.getMillis()), record.getLevel().getName(), record.getSourceClassName(),
							record.getMessage(), record.getThrown() != null ? getStackTrace(record.getThrown()) : "");
				}
			};
			// create the console handler
			java.util.logging.Handler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(formatter);
			consoleHandler.setLevel(Level.ALL);
			LOGGER.addHandler(consoleHandler);
			// create the file handler
			try {
				File file = new File(logRootFolder, "log.txt.%g");
				// Rotates across five files of up to 5242880 bytes (5 MiB) each and appends after
				// a restart. The %g in the name becomes the generation number, 0 to 4.
				java.util.logging.Handler fileHandler = new FileHandler(file.getAbsolutePath(), 5242880, 5, true);
				fileHandler.setFormatter(formatter);
				fileHandler.setLevel(Level.ALL);
				LOGGER.addHandler(fileHandler);
			} catch (Exception ex) {
				// If this fails, the console handler is still attached, so logging still works.
				LOGGER.log(Level.SEVERE, "Could not create file handler", ex);
			}
		} catch (Exception e) {
			Log.i("ERROR", "" + e);
		}
	}

	Point mCurrentImageSize = new Point(200, 200);
	/**
	 * Both sizes are 200x200, and the first entry is the same Point object as mCurrentImageSize.
	 */
	Point[] mImageSizes = { mCurrentImageSize, new Point(200, 200) };

	Timer timer = null;
	boolean isCapturing = false;
	boolean isSensing = false;
	/**
	 * Stays null until start finds the helper package, and sense skips reading while it is null.
	 */
	f temperatureUtil = null;
	/**
	 * Built without a looper argument, so delayed posts run on the looper of the thread that
	 * constructs the service.
	 */
	final android.os.Handler handler = new android.os.Handler();

	private boolean isInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> appsList = pm.getInstalledPackages(0);
		for (int i = 0; i < appsList.size(); i++) {
			PackageInfo packageInfo = appsList.get(i);
			// The match ignores case, and the loop scans every installed package in the worst
			// case.
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void cancelCapture(CaptureDataType captureDataType) {
		if (isCapturing) {
			log("Capturing is stopped.");
			isCapturing = false;
		}
	}

	@Override
	public synchronized void cancelSense(int arg0) {
		if (isSensing) {
			if (timer != null) {
				log("Stop temperature sensing.");
				// Once the timer is cancelled, a SenseTask that is still running gets an exception
				// from schedule and catches it, which ends the chain.
				timer.cancel();
			}

			isSensing = false;
		}
	}

	@Override
	public synchronized boolean capture(CaptureDataType captureDataType, Point point) {
		if (!isCapturing) {
			isCapturing = true;
			log("Peripheral is not a capture device.");
			return true;
		}
		log("Capture is alredy enabled.");
		return false;
	}

	@Override
	public CaptureDataType[] getCaptureTypes() {

		return DeviceTypes;
	}

	@Override
	public Point[] getImageSizes() {

		return mImageSizes;
	}

	@Override
	public String getName() {
		return SERVICE_NAME;
	}

	public void log(String message) {
		LOGGER.logp(Level.INFO, LOG_TAG, "", message);
	}

	public void logError(String message) {
		LOGGER.logp(Level.WARNING, LOG_TAG, "", message);
	}

	public void logError(String message, Throwable throwable) {
		LOGGER.logp(Level.WARNING, LOG_TAG, "", message, throwable);
	}

	@Override
	public synchronized boolean sense(int timeout) {
		if (!isSensing) {
			// Each session gets a new Timer because a cancelled Timer cannot schedule again.
			timer = new Timer();
			isSensing = true;
			log("Start temperature sensing.");
			if (temperatureUtil != null) {
				// The first run happens on the caller's thread, but it only starts a worker thread
				// and schedules the next run. With no temperatureUtil nothing runs, yet true is
				// still returned.
				new SenseTask().run();
			}
			return true;
		}
		log("Already sensing the temperature.");
		return false;
	}

	@Override
	public void showMessage(DisplayMessageType displayMessageType, String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showResults(String map, int status, String chunk, String failMessage) {

		// Statuses 0, 1, 2 and -1 map to the check-in, check-out, access and unidentified
		// triggers, and each fires only if its preference is on.
		if ((TelpoPreference.isCheckinTrigger(this) && status == 0) || (TelpoPreference.isCheckoutTrigger(this) && status == 1)
				|| (TelpoPreference.isAccessTrigger(this) && status == 2) || TelpoPreference.isUnidentifiedTrigger(this) && status == -1) {
			final int delay = TelpoPreference.getTriggerTimeout(this);

			try {
				PosUtil.setRelayPower(1);
			} catch (Exception | UnsatisfiedLinkError e) {
				logError("Failed to start event trigger", e);
			}

			// The timeout is in seconds; for example, a value of 3 switches the relay off 3000 ms
			// later.
			handler.postDelayed(() -> {
				try {
					PosUtil.setRelayPower(0);
				} catch (Exception | UnsatisfiedLinkError e) {
					logError("Failed to set relay", e);
				}
			}, delay * 1_000);
		} else {
			log("External scanner relay not triggered!");
		}

	}

	@Override
	public void start() {
		// Cancelling first means a repeated start never leaves an earlier timer chain running.
		cancelCapture(CaptureDataType.SENSOR);
		cancelSense(0);
		log("Initialize temperature sensor.");
		boolean isInstalled = isInstalled(this, "com.telpo.temperatureservice");
		if (isInstalled) {
			temperatureUtil = new f(this);
			log("Temperature sensor is initiallized.");
		} else {
			log("Temperature sensor service is not installed.");
		}
		// READY is reported even when the helper package is missing.
		statusChanged(CaptureDeviceStatus.READY);
	}

	@Override
	public void stop() {
		cancelCapture(CaptureDataType.SENSOR);
		cancelSense(0);
		log("Uninitializing temperature sensor.");
		statusChanged(CaptureDeviceStatus.NOT_READY);

	}

	class SenseTask extends TimerTask {

		/**
		 * The Timer is captured when the task is built, so a task from a cancelled session
		 * reschedules on its own dead timer and never on a newer one.
		 */
		private final Timer sensingTimer = timer;

		@Override
		public void run() {
			// The reading runs on its own thread so the timer thread is not blocked, and the next
			// run is scheduled without waiting for this read to finish.
			new Thread(() -> {
				e res = temperatureUtil.k(50.0f, true, new b.a() {
					@Override
					public void getTemperatureBimapData(d tempBitmap) {
						log("Sending temperature bitmap.");
						sendCapturedData(CaptureDataType.SENSOR, tempBitmap.a(), null, null);
					}

					@Override
					public void onTemperatureFail(String msg) {
						logError("Reading temperature failed. " + msg);
						// Sends -1.0 with the "No object!" text so the failure still produces an
						// update.
						sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, TEMPRATURE_THRESHOLD, NO_OBJECT, -1.0);
					}
				});

				if (res != null) {
					// The value from c() is sent as the reading; for example, 36.456 is shown as
					// "36.46 ℃", with Locale.US keeping the decimal point.
					double temperature = res.c();
					sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, TEMPRATURE_THRESHOLD, String.format(Locale.US, TEMPRATURE_MESSAGE, temperature),
							temperature);
					log("Temperature: " + res.c() + " ℃ Compensation value: " + res.a() + " Distance Compensation: "
							+ res.b() + " Non corected temperature: " + res.d() + " Unusual: "
							+ res.e());
				}

			}).start();

			try {
				if (isSensing) {
					// Schedules the next run 2000 ms from now and only while sensing is still on.
					sensingTimer.schedule(new SenseTask(), 2000L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
