/*
 * Runs a capture-device service that polls a temperature driver and switches a relay. start
 * connects the driver and reports READY. sense then starts a chain of SenseTask runs that, on the
 * main-thread handler, read a temperature every 2 s and send it with the fixed 34.5–41.5 range and
 * the threshold loaded from preferences in onCreate. showResults switches the relay on and
 * schedules it off 5 s later. stop cancels sensing, disconnects and reports NOT_READY. Logging
 * goes through one Logger that a static block sets up with console and rolling file handlers.
 */
package com.pelnenor.ncheck.sdk.samples.aratektemperaturesensor;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.util.Range;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cn.com.pelnofen.dev.Terminal;

import com.pelnofen.temperUsb.TemperDriver;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PelnofenTemperatureSensorService extends CaptureDeviceService {

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String LOG_TAG = PelnofenTemperatureSensorService.class.getSimpleName();

	private static final double PRECISION = 0.1d;
	private static final String GPIO_PATH = "/sys/kernel/yaluete/yaluete_gpio_value";
	private static final double TEMPRATURE_MAX = 41.5;
	private static final double TEMPRATURE_MIN = 34.5;
	private static final String TEMPRATURE_MESSAGE = "%.2f ℃";
	private static final String NO_OBJECT = "No object!";
	static String SERVICE_NAME = "Pelnofen Fever Check";
	/**
	 * The initializer also assigns mCurrentImageSize, so it and the first array element are the
	 * same (0,0) Point.
	 */
	Point[] mImageSizes = { mCurrentImageSize = new Point(0, 0), new Point(200, 200) };
	public static CaptureDataType[] DeviceTypes = { CaptureDataType.SENSOR };
	Point mCurrentImageSize;

	Timer timer = null;
	private boolean isStarted = false;
	boolean isSensing = false;
	boolean isCapturing = false;
	/**
	 * Static so SenseTask and getTemperatureThreshold can read it; onCreate overwrites it from
	 * preferences.
	 */
	private static double TEMPRATURE_THRESHOLD = 37.3f;

	private static final Logger LOGGER = Logger.getLogger("PelnofenSensor");

	static {
		try {
			File dir = new File(AppStorageUtil.getDeviceLogDirPath(), "PelnofenSensor");
			if (!dir.exists()) {
				dir.mkdir();
			}

			// Removing the root handlers affects every logger in the process that relies on them,
			// and keeps LOGGER's records, which still pass up to the root, from printing twice.
			Logger rootLogger = Logger.getLogger("");
			Handler[] handlers = rootLogger.getHandlers();
			for (Handler handler : handlers) {
				rootLogger.removeHandler(handler);
			}

			SimpleFormatter formatter = new SimpleFormatter() {
				// Arguments: 1 record time, 2 level name, 3 source class (LOG_TAG via logp), 4
				// message, 5 stack trace or an empty string.
				private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

				private String getStackTrace(Throwable throwable) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					throwable.printStackTrace(pw);
					return sw.toString();
				}

				@Override
				public synchronized String format(LogRecord lr) {
					return String.format(Locale.ENGLISH, FORMAT, new Date(lr.getMillis()), lr.getLevel().getName(), lr.getSourceClassName(), lr.getMessage(), lr.getThrown() != null ? getStackTrace(lr.getThrown()) : "");
				}
			};
			Handler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(formatter);
			consoleHandler.setLevel(Level.ALL);
			LOGGER.addHandler(consoleHandler);

			try {
				// FileHandler replaces %g with the generation number, giving log.txt.0 to
				// log.txt.4.
				File file = new File(dir, "log.txt.%g");
				// Each file holds up to 5 * 1024 * 1024 = 5,242,880 bytes; append mode keeps
				// earlier contents across restarts.
				Handler fileHandler = new FileHandler(file.getAbsolutePath(), 5 * 1024 * 1024, 5, true);
				fileHandler.setFormatter(formatter);
				fileHandler.setLevel(Level.ALL);
				LOGGER.addHandler(fileHandler);
			} catch (Exception e) {
				// The console handler is already attached, so this warning still reaches the
				// console.
				LOGGER.log(Level.SEVERE, "Could not create file handler", e);
			}
		} catch (Exception e) {
			// Any other setup exception, such as one from the storage path, only goes to Logcat.
			Log.i("ERROR", "" + e);
		}
	}
	/**
	 * Created without a Looper argument, so it binds to the thread constructing the service;
	 * SenseTask posts its readings there.
	 */
	android.os.Handler handler = new android.os.Handler();
	TemperDriver temperatureUtil = null;
	public static final Range<Double> TEMP_RANGE = new Range<>(TEMPRATURE_MIN, TEMPRATURE_MAX);

	@Override
	public synchronized void cancelCapture(CaptureDataType dataType) {
		// Only clears the flag; no device work is tied to capture.
		if (isCapturing) {
			log("Capturing is stopped.");
			isCapturing = false;
		} else {
			log("Capture is alredy disabled.");
		}
	}

	@Override
	public synchronized void cancelSense(int position) {
		if (isSensing) {
			if (timer != null) {
				log("Stop temperature sensing.");
				// Cancelling the shared timer drops the pending SenseTask; clearing isSensing
				// stops one already posted from rescheduling.
				timer.cancel();
			} else {
				log("Temperature sensing is already stopped.");
			}
			isSensing = false;
		}
	}

	@Override
	public synchronized boolean capture(CaptureDataType dataType, Point imageSize) {
		// Both branches return true, since isCapturing is already true in the else branch.
		if (!isCapturing) {
			isCapturing = true;
			log("Peripheral is not a capture device.");
			return true;
		} else {
			log("Capture is already enabled.");
			return isCapturing;
		}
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

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PelnofenTemperatureSensorService.this);
		// Read once per service creation, so a threshold saved later takes effect on the next
		// onCreate.
		float prefsThreshold = sharedPreferences.getFloat(PelnofenTemperatureSensorConfigActivity.THRESHOLD, PelnofenTemperatureSensorConfigActivity.DEFAULT_THRESHOLD);
		TEMPRATURE_THRESHOLD = prefsThreshold;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public synchronized boolean sense(int position) {
		// Requires start to have run, since temperatureUtil is null until then.
		if (!isSensing && temperatureUtil != null) {
			timer = new Timer();
			isSensing = true;
			log("Start temperature sensing.");
			// Called directly, not scheduled, so the first reading is posted at once; later ones
			// go through the timer.
			new SenseTask().run();
			return true;
		} else {
			log(temperatureUtil == null ? "Temperature sensor is not initialized." : "Already sensing the temperature.");
			// True when already sensing, false when the driver is not initialized.
			return isSensing;
		}
	}

	@Override
	public void showMessage(DisplayMessageType type, String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showResults(String element1, int element2, String element3, String element4) {
		// Only element2 is used, and only in this log line.
		log("Triggering Relay: " + element2);
		try {
			log("Calling Switch ON");
			switchOn();
			log("Switch ON Called");
			// Each call gets its own Timer; the task cancels it after switching off, so its thread
			// ends, and overlapping calls each switch off 5 s after their own switch-on.
			final Timer relayTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					logInfoFor(PelnofenTemperatureSensorService.this, "Calling Switch OFF");
					switchOff();
					logInfoFor(PelnofenTemperatureSensorService.this, "Switch OFF Called");
					relayTimer.cancel();
				}
			};
			relayTimer.schedule(timerTask, 5 * 1000);
		} catch (Exception e) {
			logError("Failed to trigger relay: ", e);
		}
	}

	@Override
	public void start() {
		if (!isStarted) {
			log("Initialize temperature sensor.");

			temperatureUtil = new TemperDriver(this);
			temperatureUtil.setNativeMode(true);
			temperatureUtil.connect();

			if (temperatureUtil.isReady()) {
				log("Device is openned!");
			} else {
				logError("Device open failed!");
			}

			temperatureUtil.setThreshold(50);
			// Set even when the device failed to open; sense is then still allowed, and each poll
			// logs an error.
			isStarted = true;
		} else {
			log("Temperature sensor is already initialized.");
		}
		statusChanged(CaptureDeviceStatus.READY);
	}

	@Override
	public void stop() {
		if (isStarted) {
			isStarted = false;
			log("Uninitializing temperature sensor.");
			// Sensing is cancelled before disconnecting; nulling temperatureUtil makes any already
			// posted SenseTask skip the read and stop rescheduling.
			cancelCapture(CaptureDataType.SENSOR);
			cancelSense(0);
			temperatureUtil.disconnect();
			temperatureUtil = null;
			log("Close sensor on destroy!");
		} else {
			log("Temperature sensor is already uninitialized.");
		}
		statusChanged(CaptureDeviceStatus.NOT_READY);
	}

	public void switchOff() {
		setValue(GPIO_PATH, "50");
		Terminal.turnRelayOff();
	}

	public void switchOn() {
		setValue(GPIO_PATH, "51");
		Terminal.turnRelayOn();
	}

	private void log(String message) {
		// logp fills the formatter's source-class field with LOG_TAG and leaves the method name
		// empty.
		LOGGER.logp(Level.INFO, LOG_TAG, "", message);
	}

	private void logError(String message) {
		LOGGER.logp(Level.WARNING, LOG_TAG, "", message);
	}

	private void logError(String message, Exception e) {
		LOGGER.logp(Level.WARNING, LOG_TAG, "", message, e);
	}

	private void setValue(String pathName, String value) {
		BufferedWriter bw = null;
		// IOExceptions are printed and swallowed, so switchOn and switchOff still call Terminal
		// when the file write fails.
		try {
			bw = new BufferedWriter(new FileWriter(pathName));
			bw.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void logInfoFor(PelnofenTemperatureSensorService service, String message) {
		service.log(message);
	}

	static void logErrorFor(PelnofenTemperatureSensorService service, String message) {
		service.logError(message);
	}

	// Reads the sensor on the main thread and reschedules itself every 2 s while sensing.
	class SenseTask extends TimerTask {
		/**
		 * Captured at construction, so every rescheduled task shares the Timer created in sense,
		 * and one cancel stops the whole chain.
		 */
		private final Timer sensingTimer = timer;

		@Override
		public void run() {
			handler.post(() -> {
				if (temperatureUtil != null) {
					if (temperatureUtil.isReady()) {
						float ambientTemp = temperatureUtil.measureTemperature();
						// Locale.US keeps a dot as the decimal separator, e.g. 36.87 becomes
						// "36.87 ℃".
						sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, getTemperatureThreshold(), String.format(Locale.US, TEMPRATURE_MESSAGE, ambientTemp), ambientTemp);
						logInfoFor(PelnofenTemperatureSensorService.this, "Temperature: " + ambientTemp + " ℃");
					} else {
						logErrorFor(PelnofenTemperatureSensorService.this, "USB Device Status false!");
					}
					try {
						if (isSensing) {
							// If the timer was cancelled after the isSensing check, schedule
							// throws IllegalStateException, which the catch below absorbs.
							sensingTimer.schedule(new SenseTask(), 2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Returns the value last loaded by onCreate, or 37.3 before any service has been created.
	 */
	static double getTemperatureThreshold() {
		return TEMPRATURE_THRESHOLD;
	}

}
