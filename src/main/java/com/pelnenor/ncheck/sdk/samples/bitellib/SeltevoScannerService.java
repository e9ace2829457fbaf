/*
 * Drives a Seltevo fingerprint reader and turns the images it delivers into bitmaps for the
 * capture framework. start creates the FingerPrint object and INIT_DEVICE opens it and sets the
 * callback. capture sets the enable flag and asks for a continuous capture. Each callback converts
 * the image, sends it on, and asks for the next capture while capture stays enabled. cancelCapture
 * only clears the flag, so the loop ends on the next callback. stop closes the device and records
 * a stop time, which makes a quick restart wait. The flags are read and written under the instance
 * monitor, which both the public methods and the callback lock.
 */
package com.pelnenor.ncheck.sdk.samples.bitellib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;

import com.microsoft.clarity.j5.FpRequest;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Capture service for the Seltevo fingerprint scanner. start opens the device, capture turns on
 * continuous capture, and callback forwards each image as a bitmap. Shared flags are guarded by
 * the instance monitor.
 */
public class SeltevoScannerService extends CaptureDeviceService {
    public final static String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final String LOG_TAG = SeltevoScannerService.class.getSimpleName();

    /**
     * Static, so every instance of the service shares the handlers set up in the static block
     * below.
     */
    private static final Logger LOGGER = Logger.getLogger("SeltevoScanner");

    private FingerPrint mFingerPrint;

    /**
     * Set by start and cleared at the end of UNINIT_DEVICE, so repeated start calls open the
     * device only once per stop.
     */
    boolean isConnectEnabled = false;
    /**
     * Means capture was requested. capture sets it, cancelCapture clears it, and the callback
     * checks it to decide whether to ask for another image.
     */
    boolean isCaptureEnabled = false;
    /**
     * True while a ContinuousCapture request is in progress; the callback clears it when it stops
     * asking for more.
     */
    boolean isCapturing = false;
    /**
     * True only after Open returned 0, and it decides whether UNINIT_DEVICE calls Close.
     */
    boolean isConnected = false;

    private String SERVICE_NAME = "Seltevo Scanner Service";
    private CaptureDataType[] mDataTypes = new CaptureDataType[] {
            CaptureDataType.FINGERPRINT,
    };

    /**
     * The same 256 x 360 size that the callback uses when it builds its bitmap.
     */
    private Point mCurrentImageSize = new Point(256, 360);
    private Point[] mImageSizes = new Point[] {
            mCurrentImageSize,
    };

    static {
        // mkdir creates only the last folder, so this works only if the device log directory
        // already exists.
        File logDirectory = new File(AppStorageUtil.getDeviceLogDirPath(), "Seltevo");
        if (!logDirectory.exists()) {
            logDirectory.mkdir();
        }

        // Removes every handler from the root logger. This changes java.util.logging output for
        // the whole process, not just for this class.
        Logger rootLogger = Logger.getLogger("");
        Handler[] handlers = rootLogger.getHandlers();
        for (Handler handler : handlers) {
            rootLogger.removeHandler(handler);
        }

        Formatter formatter = new SimpleFormatter() {
            // The arguments fill in, in order, the record time with milliseconds, the level name,
            // the source class (here LOG_TAG, which logp passes), the message, and a stack trace
            // or an empty string.
            private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

            private String getStackTrace(Throwable throwable) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                return sw.toString();
            }

            @Override
            public synchronized String format(LogRecord record) {
                return String.format(Locale.ENGLISH,
                        FORMAT,
                        new Date(record.getMillis()),
                        record.getLevel().getName(),
                        record.getSourceClassName(),
                        record.getMessage(),
                        record.getThrown() != null ? getStackTrace(record.getThrown()) : "");
            }
        };
        // The console handler is added before the file handler is tried, so a failure to create
        // the file is still written to the console.
        Handler consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(formatter);
        consoleHandler.setLevel(Level.ALL);
        LOGGER.addHandler(consoleHandler);
        try {
            File logFile = new File(logDirectory, "log.txt.%g");
            // The file handler rotates among 5 files of up to 5 * 1024 * 1024 = 5,242,880 bytes
            // each. The %g in the name becomes the generation number, giving log.txt.0 through
            // log.txt.4, and true means existing files are appended to.
            Handler fileHandler = new FileHandler(logFile.getAbsolutePath(), 5 * 1024 * 1024, 5, true);
            fileHandler.setFormatter(formatter);
            fileHandler.setLevel(Level.ALL);
            LOGGER.addHandler(fileHandler);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Could not create file handler", e);
        }
    }

    public SeltevoScannerService() {
        log("Fingerprint object initialized.");
    }


    public void log(String message) {
        // logp with an empty method name passes LOG_TAG as the source class, which is the third
        // field of the format above.
        LOGGER.logp(Level.INFO, LOG_TAG, "", message);
    }

    public void logError(String message) {
        LOGGER.logp(Level.WARNING, LOG_TAG, "", message);
    }

    public void logError(String message, Exception e) {
        LOGGER.logp(Level.WARNING, LOG_TAG, "", message, e);
    }

    private void LogBitmap(byte[] data, Bitmap img) {

        // Writes under the root of external storage, not under the app log directory used by the
        // static block.
        String workingdir = Environment.getExternalStorageDirectory().toString() + File.separator + "Seltevo";
        File dir = new File(workingdir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(new File(dir, "rawimage" + imageIndex + ".dat")));
            bos.write(data);
            bos.flush();
            bos.close();

            File f = new File(dir, "image565log" + imageIndex + ".log");

            FileOutputStream out1;
            out1 = new FileOutputStream(f, false);
            // The file ends in .log but holds JPEG data at quality 70.
            img.compress(Bitmap.CompressFormat.JPEG, 70, out1);
            out1.flush();
            out1.close();
            imageIndex = imageIndex < 9 ? imageIndex + 1 : 0;
        } catch (Exception e) {
            logError(e.getMessage());
        }
    }

    private void SendFingerBitmap(byte[] argbBuffer, int width, int height) {
        // Needs argbBuffer to hold at least width * height bytes. With fewer, the loop throws, and
        // the exception is logged instead of any bitmap being sent.
        int[] argb = new int[width * height];
        int r, g, b;
        try {
            for (int i = 0; i < width * height; i++) {
                // The same byte goes into all three channels, so the result is grayscale; & 0xff
                // turns a signed byte such as -1 into 255.
                r = (argbBuffer[i]) & 0xff;
                g = (argbBuffer[i]) & 0xff;
                b = (argbBuffer[i]) & 0xff;
                int color = Color.rgb(r, g, b);
                argb[i] = color;
            }
            Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.RGB_565);
            sendCapturedData(CaptureDataType.FINGERPRINT, bitmap, null, null);
        } catch (Exception e) {
            logError(e.getMessage(), e);
        }
    }

    /**
     * Static, so the restart delay also applies across instances of the service.
     */
    static long StopTime = 0;
    private int imageIndex = 0;

    protected void INIT_DEVICE() {
        synchronized (this) {
            try {
                log(" Initializing fingerprint object.");
                // If the device was stopped less than 1000 ms ago, the thread sleeps for a full
                // 1000 ms, not just the time left. For example, a start 400 ms after a stop waits
                // 1000 ms. The sleep happens while holding the instance monitor.
                if (System.currentTimeMillis() < StopTime + 1000)
                {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        logError(ex.getMessage(), ex);
                    }
                }

                // Only a return value of 0 counts as a successful open; the callback is set and
                // READY reported only then.
                if (mFingerPrint.Open() == 0) {
                    log(" Fingerprint object is initialized.");
                    mFingerPrint.SetCallback(callback);
                    isConnected = true;
                    log(" Fingerprint object callback is set.");
                    statusChanged(CaptureDeviceStatus.READY);

                    // Starts capture right away for a capture call that arrived before the device
                    // was open, when capture could only set the flag.
                    if (isCaptureEnabled) {
                        log(" CApture is enabled. Start capturing.");
                        mFingerPrint.ContinuousCapture((short) 5);
                        isCapturing = true;
                        statusChanged(CaptureDeviceStatus.CAPTURING);
                    }
                } else {
                    log(" Fingerprint object initializing is failed.");
                    statusChanged(CaptureDeviceStatus.NOT_READY);
                }

            } catch (Exception e) {
                logError(e.getMessage(), e);
            }
        }
    }

    protected void UNINIT_DEVICE() {
        synchronized (this) {
            try {
                if (isCaptureEnabled) {
                    // Only clears the enable flag; a capture already in progress stops when its
                    // next callback sees the flag cleared.
                    cancelCapture(null);
                }
                if (isConnected) {
                    log("Closing Fingerprint object.");
                    mFingerPrint.Close();
                    isConnected = false;

                } else
                {
                    log(" Fingerprint object is not initialized.");
                }
                // Dropped even when Close was not called, so the next start creates a fresh
                // FingerPrint object.
                mFingerPrint = null;
                // A closed or unopened device delivers no further callbacks.
                isCapturing = false;
            } catch (Exception e) {
                logError(e.getMessage(), e);
            }
        }

        // Polls every 100 ms while isCapturing is still set. That can only be the case here if an
        // exception skipped the reset above.
        while (isCapturing) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, so an interrupted stop still
                // finishes.
                Thread.currentThread().interrupt();
                break;
            }
        }

        synchronized (this) {
            if (isCapturing) {
                log("Capturing process is not stopped during expected time.");
            } else {
                log("Capturing process has stopped ");
            }
            isConnectEnabled = false;
        }
        // Reported outside the lock, after isConnectEnabled is cleared, so a start call made now
        // opens the device again.
        statusChanged(CaptureDeviceStatus.NOT_READY);
        StopTime = System.currentTimeMillis();
    }

    FingerPrintCallback callback = new FingerPrintCallback() {
        @Override
        public void onFingerPrintResponse(FingerPrint fingerPrint, FpRequest scanresponse) {
            try {
                // Only this one response code is handled; every other code is ignored.
                switch (scanresponse.a) {
                    case 42289:
                        //GET FINGERPRINT IMAGE
                        if (isCaptureEnabled){
                            // A bitmap is built only when the second field is zero. The capture is
                            // asked for again either way, as long as it stays enabled.
                            if (scanresponse.b == 0) {
                                // 256 x 360 grayscale image
                                int[] argb = new int[256 * 360];
                                for (int index = 0; index < 256 * 360; index++) {
                                    // Each of the 256 * 360 = 92,160 values is masked to the range
                                    // 0–255 and copied into all three channels, giving a grayscale
                                    // RGB_565 bitmap.
                                    int gray = scanresponse.i[index] & 0xff;
                                    argb[index] = Color.rgb(gray, gray, gray);
                                }
                                Bitmap bitmap = Bitmap.createBitmap(argb, 256, 360, Bitmap.Config.RGB_565);
                                sendCapturedData(CaptureDataType.FINGERPRINT, bitmap, null, null);
                            }
                            // Checking the flags under the monitor keeps a re-arm from racing with
                            // cancelCapture or UNINIT_DEVICE, which nulls mFingerPrint.
                            synchronized (SeltevoScannerService.this) {
                                if (isCaptureEnabled && mFingerPrint != null) {
                                    mFingerPrint.ContinuousCapture((short) 5);
                                } else {
                                    isCapturing = false;
                                }
                            }
                        }else {
                            log("Capture is disabled. Exiting capture thread");

                            synchronized (SeltevoScannerService.this){
                                isCapturing = false;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                logError(e.getMessage(), e);
            }
        }
    };


    @Override
    public CaptureDataType[] getCaptureTypes() {
        // Returns the field itself, so a caller that changes the array changes what later calls
        // return.
        return mDataTypes;
    }

    @Override
    public String getName() {
        return SERVICE_NAME;
    }

    @Override
    public void start() {
        synchronized (this) {
            // After the first start, later calls do nothing until UNINIT_DEVICE clears the flag.
            // INIT_DEVICE runs while this monitor is still held, which works because Java monitors
            // are reentrant.
            if (!isConnectEnabled) {
                isConnectEnabled = true;
                log(" Starting scanner service.");
                mFingerPrint = new FingerPrint();
                INIT_DEVICE();
            }
        }
    }

    @Override
    public void stop() {
        // Does the closing on the caller's thread, including the wait loop in UNINIT_DEVICE.
        log(" Stop fingerprint service.");
        UNINIT_DEVICE();

    }


    @Override
    public Point[] getImageSizes() {
        return mImageSizes;
    }

    @Override
    public void showMessage(DisplayMessageType message, String data) { }

    @Override
    public boolean sense(int i) { return false; }

    @Override
    public void cancelSense(int i) { }


    @Override
    public boolean capture(CaptureDataType type, Point size) {
        log(" Enable capturing.");
        synchronized (this) {
            try {
                if (isCaptureEnabled) {
                    return false;
                } else {
                    isCaptureEnabled = true;
                }

                if (mFingerPrint != null && !isCapturing){
                    log(" Start capturing.");
                    mFingerPrint.ContinuousCapture((short) 5);
                    isCapturing = true;
                    statusChanged(CaptureDeviceStatus.CAPTURING);
                }

                return true;
            } catch (Exception e) {
                logError(e.getMessage(), e);
                return false;
            }
        }
    }

    @Override
    public void cancelCapture(CaptureDataType type) {
        synchronized (SeltevoScannerService.this) {
            log(" Disable capturing.");
            if (isCaptureEnabled) {
                isCaptureEnabled = false;
            }
        }
    }


    @Override
    public void showResults(String statusTitle, int progressVisibility, String progressTitle, String resultTitle) {

    }
}
