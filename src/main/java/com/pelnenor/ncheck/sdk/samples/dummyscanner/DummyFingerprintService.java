/*
 * Simulates a capture device that produces random grayscale fingerprint images and random
 * temperature readings, and reports them through the inherited CaptureDeviceService calls. capture
 * and sense each start a self-rescheduling task chain: the first task runs on the caller's thread,
 * and each task then schedules the next on that session's Timer 1 to 1.8 seconds later. The
 * isCapturing and isSensing flags, read and set inside synchronized methods, allow one chain of
 * each kind at a time, and cancelling the session Timer ends its chain. start and stop cancel any
 * capture and then report READY or NOT_READY. Messages and match results are shown as short
 * toasts.
 */
package com.pelnenor.ncheck.sdk.samples.dummyscanner;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Range;
import android.widget.Toast;

import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DummyFingerprintService extends CaptureDeviceService {

    // Sensor messages
    private static final String TOO_HOT = "Too hot!";
    private static final String NO_OBJECT = "No object!";
    private static final String TEMPRATURE_MESSAGE = "%.2f \u2103";
    // Range sensor detects temperature from
    private static final double TEMPRATURE_MIN = 34.5;
    // Range sensor detects temperature to
    private static final double TEMPRATURE_MAX = 41.5;
    // Range temperature values
    private static final Range<Double> TEMP_RANGE = new Range<>(TEMPRATURE_MIN, TEMPRATURE_MAX);
    // Precision of the sensor
    private static final double PRECISION = 0.1;
    // Sensor threshold
    private static final double TEMPRATURE_THRESHOLD = 37.5;

    static String SERVICE_NAME =  "Dummy fingerprint service";

    /**
     * Returned by getCaptureTypes, so the service offers both fingerprint images and sensor
     * readings.
     */
    public static CaptureDataType[] DeviceTypes = new CaptureDataType[] { CaptureDataType.FINGERPRINT, CaptureDataType.SENSOR };

    Point mCurrentImageSize;
    /**
     * The assignment inside the initializer makes 512x512 the default current size, and this first
     * entry is also the fallback when capture gets a null size.
     */
    Point[] mImageSizes = new Point[] { mCurrentImageSize = new Point(512, 512), new Point(256, 256) };

    /**
     * A new Timer is made for each session because a cancelled Timer cannot schedule again.
     */
    Timer timerCapture = null;
    Timer timerSense = null;

    boolean isCapturing = false;
    boolean isSensing = false;

    private final Random random = new Random();

    @Override
    public String getName() {
        return SERVICE_NAME;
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
    public synchronized boolean capture(CaptureDataType type, Point imageSize) {
        // A second capture while one is running returns false and leaves the running chain alone.
        if (!isCapturing) {
            isCapturing = true;
            timerCapture = new Timer();
            mCurrentImageSize = (imageSize != null) ? imageSize : mImageSizes[0];
            // run is called directly, so the first frame is delivered before capture returns, and
            // only later frames come from the timer thread.
            new CaptureTask(timerCapture, mCurrentImageSize).run();
            return true;
        }
        return false;
    }

    @Override
    public synchronized void cancelCapture(CaptureDataType type) {
        if (isCapturing) {
            // Cancelling discards pending tasks, and a task already running then fails in
            // schedule, which stops the chain.
            timerCapture.cancel();
            isCapturing = false;
        }
    }

    @Override
    public synchronized boolean sense(int flags) {
        if (!isSensing) {
            isSensing = true;
            timerSense = new Timer();
            new SenseTask().run();
            return true;
        }
        return false;
    }

    @Override
    public synchronized void cancelSense(int flags) {
        if (isSensing) {
            timerSense.cancel();
            isSensing = false;
        }
        isSensing =false;
    }

    @Override
    public void start() {

        // Clearing any running capture before reporting READY leaves no frames from an earlier
        // session arriving afterwards.
        cancelCapture(CaptureDataType.FINGERPRINT);
        statusChanged(CaptureDeviceStatus.READY);
    }

    @Override
    public void stop() {
        cancelCapture(CaptureDataType.FINGERPRINT);
        statusChanged(CaptureDeviceStatus.NOT_READY);
    }

    @Override
    public void showMessage(DisplayMessageType type, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResults(String title, int score, String inMessage, String outMessage) {
        // A negative score shows both OUT and IN messages, a positive one only IN, and zero shows
        // the IN message without a label.
        if (score < 0) {
            Toast.makeText(getApplicationContext(), title + " \r\nOUT: " + outMessage + " \r\nIN: "
                    + inMessage, Toast.LENGTH_SHORT).show();
        } else if (score > 0) {
            Toast.makeText(getApplicationContext(), title + " \r\nIN: " + inMessage,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), title + " \r\n: " + inMessage,
                    Toast.LENGTH_SHORT).show();
        }
    }

    class CaptureTask extends TimerTask {

        private final Timer timer;
        private final Point size;

        CaptureTask(Timer timer, Point size) {
            this.timer = timer;
            this.size = size;
        }

        @Override
        public void run() {
            // One random byte per pixel, e.g. 512x512 gives 262144 gray values and 1048576 bytes
            // of pixel data.
            byte[] buffer = new byte[size.x * size.y];
            Random r = new Random();
            r.nextBytes(buffer);
            byte[] data = new byte[buffer.length * 4];
            for (int i = 0; i < buffer.length; ++i) {
                // copyPixelsFromBuffer reads ARGB_8888 in RGBA byte order, so equal R, G and B
                // with alpha 0xff makes an opaque gray pixel.
                data[i * 4 + 2] = buffer[i];
                data[i * 4 + 1] = buffer[i];
                data[i * 4] = buffer[i];
                data[i * 4 + 3] = (byte) 0xff;
            }
            Bitmap image = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
            image.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            sendCapturedData(CaptureDataType.FINGERPRINT, image, null, null);

            // Delay is 1000 to 1800 ms in steps of 200; nextInt of 3 gives (5 + 3) * 200 = 1600
            // ms.
            int wait = (5 + new Random().nextInt(5)) * 200;
            try {
                timer.schedule(new CaptureTask(timer, size), wait);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class SenseTask extends TimerTask {

        /**
         * Read from the outer field when each task is built, so every task follows the Timer
         * current at its creation.
         */
        private final Timer timer = timerSense;

        @Override
        public void run() {

            // Random value from 33.5 to 42.5, one degree beyond the sensor range on each side
            double temperature = random.nextDouble() * 9.0 + 33.5;
            // Readings below 34.5 report no object, above 41.5 report too hot, and only values
            // inside the range are shown as numbers.
            if (temperature < TEMP_RANGE.getLower()) {
                sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, TEMPRATURE_THRESHOLD, NO_OBJECT,
                        temperature);
            } else if (temperature > TEMP_RANGE.getUpper()) {
                sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, TEMPRATURE_THRESHOLD, TOO_HOT,
                        temperature);
            } else {
                // Locale.US keeps the decimal point a dot; 36.789 becomes "36.79" followed by the
                // Celsius sign.
                sendSensorDataUpdate(0, TEMP_RANGE, PRECISION, TEMPRATURE_THRESHOLD,
                        String.format(Locale.US, TEMPRATURE_MESSAGE, temperature), temperature);
            }

            int wait = (5 + new Random().nextInt(5)) * 200;
            try {
                timer.schedule(new SenseTask(), wait);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
