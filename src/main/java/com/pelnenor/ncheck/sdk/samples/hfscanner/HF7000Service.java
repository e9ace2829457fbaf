/*
 * Drives a Bluetooth fingerprint reader as a CaptureDeviceService. start reads the saved address
 * and opens an HFSecurityConnection. capture starts a CaptureTask chain that checks once a second
 * and sends the get-image command when the connection is READY and no command is pending.
 * SendCommand frames the request and arms a 10-second timeout. ReceiveCommand gathers response
 * bytes into mUpImage, then unpacks the 4-bit pixels into a bitmap for sendCapturedData. The flags
 * mIsCapturing and mIsCmdProcessing are shared by these paths. A static block sends the "HF7000"
 * logger's output to the console and to rotating files.
 */
package com.pelnenor.ncheck.sdk.samples.hfscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.widget.Toast;

import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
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

public class HF7000Service extends CaptureDeviceService {

    private static final String TAG = "HF7000Service";
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final Logger LOGGER = Logger.getLogger("HF7000");

    static {
        try {
            File logDir = new File(AppStorageUtil.getDeviceLogDirPath(), "HF7000");
            // mkdir creates only the last directory level, so the device log directory must
            // already exist.
            if(!logDir.exists()) logDir.mkdir();

            // Removing every root handler means the HF7000 logger's records are written only by
            // the two handlers added below.
            Logger rootLogger = Logger.getLogger("");
            Handler[] handlers = rootLogger.getHandlers();

            for (Handler handler : handlers) {
                rootLogger.removeHandler(handler);
            }

            // Format arguments: 1 is the record time, 2 the level name, 3 the source class, 4 the
            // message, and 5 the stack trace, or an empty string when no throwable is attached.
            final String format = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";
            SimpleFormatter formatter = new SimpleFormatter() {

                private String getStackTrace(Throwable aThrowable) {
                    final Writer result = new StringWriter();
                    final PrintWriter printWriter = new PrintWriter(result);
                    aThrowable.printStackTrace(printWriter);
                    return result.toString();
                }
                @Override
                public synchronized String format(LogRecord record) {
                    return String.format(Locale.ENGLISH, format,
                            new Date(record.getMillis()), record.getLevel().getName(),
                            record.getSourceClassName(), record.getMessage(),
                            record.getThrown() != null ? getStackTrace(record.getThrown()) : "");
                }
            };

            Handler consoleHandler = new ConsoleHandler();
            consoleHandler.setFormatter(formatter);
            consoleHandler.setLevel(Level.ALL);
            LOGGER.addHandler(consoleHandler);

            // A failure here is logged through the console handler already attached, and console
            // logging continues.
            try {
                File file = new File(logDir, "log.txt.%g");
                // %g is the generation number: up to 5 files of 5 MiB each, named log.txt.0 to
                // log.txt.4, opened in append mode.
                Handler fileHandler = new FileHandler(file.getAbsolutePath(),
                        5 * 1024 * 1024, 5, true);
                fileHandler.setFormatter(formatter);
                fileHandler.setLevel(Level.ALL);
                LOGGER.addHandler(fileHandler);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Could not create file handler", e);
            }
        } catch(Exception e) {
            // Any other setup failure goes only to the Android log, leaving the logger without the
            // handlers that were not yet added.
            Log.i("ERROR", "" + e);
        }
    }


    // command code that requests an image from the reader
    private static final byte CMD_GETIMAGE = (byte) 0x30;
    /**
     * 152 x 200 gives 30400 pixels; this point is also the single size reported by getImageSizes.
     */
    Point mFingerprintImageResolution = new Point(152, 200);
    /**
     * Sized for one byte per pixel (30400 bytes), although a complete reply fills only the first
     * 15200 bytes.
     */
    public byte mUpImage[] = new byte[mFingerprintImageResolution.x * mFingerprintImageResolution.y];
    boolean mIsCapturing = false; //是否正启动采集数据
    boolean mIsCmdProcessing = false; //是否正在处理某条命令中
    /**
     * Count of reply bytes received for the current command, reset by SendCommand; it can exceed
     * the buffer length because it grows by each chunk's full size.
     */
    int mCaptureImageSize = 0;
    /**
     * Running total of all bytes received, including those outside a command; it is only logged.
     */
    int receivedSize = 0;
    //定时器
    Timer mTimer = null;
    private String SERVICE_NAME = "HF7000 service";
    private HFSecurityConnection mConnection = null;

    private Timer mTimerTimeout = null;
    private TimerTask mTaskTimeout = null;


    private BluetoothDevice mDevice = null; //设备




    /**
     * Does nothing if a timeout is already armed. The task first fires after 10 s and then every
     * 10 s until TimeOutStop. Each firing clears mIsCmdProcessing, so CaptureTask can send the
     * command again even if no reply arrived.
     */
    public void TimeOutStart() {
        if (mTimerTimeout != null) {
            return;
        }
        mTimerTimeout = new Timer();
        mTaskTimeout = new TimerTask() {
            public void run() {
                mIsCmdProcessing = false;
                logError("Send command timeout");
            }
        };

        mTimerTimeout.schedule(mTaskTimeout, 10 * 1000, 10 * 1000);
    }


    /**
     * Does nothing when no timeout is armed; otherwise it cancels the timer and clears the busy
     * flag.
     */
    public void TimeOutStop() {
        if (mTimerTimeout != null) {
            mTimerTimeout.cancel();
            mTimerTimeout = null;
            mTaskTimeout.cancel();
            mTaskTimeout = null;
            mIsCmdProcessing = false;
        }
    }


    public HF7000Service() {
        mConnection = null;
        mDevice = null;
    }


    /**
     * Adds the bytes as signed values, which gives the same low 8 bits as an unsigned sum.
     * Example: a get-image frame with no data sums 'F' 70 + 'T' 84 + 0x30 48 = 202, which is 0xCA.
     */
    private int calcCheckSum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += (data[i]);
        }
        return sum & 0xff;
    }


    /**
     * Splits an int into four bytes, least significant first, using sign-extending shifts.
     * Example: 1078 (0x436) gives {0x36, 0x04, 0, 0}; writing only the first 2 bytes gives a
     * 16-bit little-endian value.
     */
    private byte[] changeByte(int data) {
        byte b4 = (byte) ((data) >> 24);
        byte b3 = (byte) (((data) << 8) >> 24);
        byte b2 = (byte) (((data) << 16) >> 24);
        byte b1 = (byte) (((data) << 24) >> 24);
        byte[] bytes = {b1, b2, b3, b4};
        return bytes;
    }


    /**
     * No bounds check is made; the caller must keep count within both arrays.
     */
    private void memcpy(byte[] dest, int dest_start, byte[] src, int src_start, int count) {
        for (int i = 0; i < count; ++i) {
            dest[dest_start + i] = src[src_start + i];
        }
    }


    /**
     * Builds an 8-bit palette BMP in memory: a 14-byte file header, a 40-byte info header, a
     * 1024-byte palette, and then the data as given. Any exception is printed and null is
     * returned.
     */
    private byte[] toBmpByte(int width, int height, byte[] data) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            int bfType = 0x4d42;
            // For 152 x 200 the total is 1078 + 30400 = 31478 bytes.
            long bfSize = 14 + 40 + 1024 + width * height;
            long bfReserved1 = 0;
            long bfReserved2 = 0;
            long bfOffBits = 14 + 40 + 1024;

            long biSize = 40L;
            long biWidth = width;
            long biHeight = height;
            int biPlanes = 1;
            int biBitcount = 8;
            long biCompression = 0L;
            long biSizeImage = width * height;
            long biXPelsPerMeter = 0L;
            long biYPelsPerMeter = 0L;
            long biClrUsed = 256L;
            long biClrImportant = 0L;

            // 第一部分，文件信息头，文件头，一共14 bytes
            dos.writeShort(bfType); //图片格式
            dos.write(changeByte((int) bfSize), 0, 4); //以byte为单位的bmp文件总大小
            dos.write(changeByte((int) bfReserved1), 0, 2); //保留字,不考虑
            dos.write(changeByte((int) bfReserved2), 0, 2);//保留字，同上
            dos.write(changeByte((int) bfOffBits), 0, 4);//实际图像数据的偏移字节数

            // 第二部分，文件信息头，一共40 bytes
            dos.write(changeByte((int) biSize), 0, 4);//本结构所占用字节数
            dos.write(changeByte((int) biWidth), 0, 4);//位图的宽度，单位像素
            dos.write(changeByte((int) biHeight), 0, 4);//位图的高度
            dos.write(changeByte(biPlanes), 0, 2);//目标设备的平面数
            dos.write(changeByte(biBitcount), 0, 2);//每个像素所需的位数8（2的8次方=256)
            dos.write(changeByte((int) biCompression), 0, 4);//位图压缩类型，0 不压缩
            dos.write(changeByte((int) biSizeImage), 0, 4);//位图大小，包括数据区和填充
            dos.write(changeByte((int) biXPelsPerMeter), 0, 4);//位图水平分辨率
            dos.write(changeByte((int) biYPelsPerMeter), 0, 4);//位图垂直分辨率
            dos.write(changeByte((int) biClrUsed), 0, 4);//位图使用的颜色数
            dos.write(changeByte((int) biClrImportant), 0, 4);//位图显示过程中重要的颜色数

            // 第三部分，调色板数据，一共1024 bytes
            byte[] b = new byte[1024];
            int entry = 0;
            for (int i = 0; i < 256; i++) {
                // Palette entry i holds blue, green and red all equal to i, with the reserved byte
                // 0, so pixel value i is gray level i.
                b[entry] = b[entry + 1] = b[entry + 2] = (byte) i;
                b[entry + 3] = (byte) 0;
                entry += 4;
            }
            dos.write(b);

            // 第四部分，实际图像数据

            // bmp的像素数据要左下角开始
            dos.write(data);

            dos.flush();
            buffer = bos.toByteArray();

            dos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buffer;
    }



    /**
     * Returns silently while a command is pending. Frame layout: 'F', 'T', 0, 0, the command, the
     * size in little-endian order, the data, and a 2-byte checksum, which is 9 + size bytes in
     * all.
     */
    private void SendCommand(byte cmd, byte[] data, int size) {
        if (mIsCmdProcessing)
            return;
        mIsCmdProcessing = true;
        byte full_command[] = new byte[9 + size];

        // 固定的头部
        int index = 0;
        full_command[index++] = 'F';
        full_command[index++] = 'T';
        full_command[index++] = 0x00;
        full_command[index++] = 0x00;

        // 命令
        full_command[index++] = cmd;

        // 数据大小
        full_command[index++] = (byte) (size & 0xff);
        full_command[index++] = (byte) ((size >> 8) & 0xff);

        // 数据
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                full_command[index++] = data[i];
            }
        }

        //计算校验码
        int checkSum = calcCheckSum(full_command, index);
        full_command[index++] = (byte) (checkSum & 0xff);
        full_command[index++] = (byte) ((checkSum >> 8) & 0xff);
        // The counters are reset before the write, so the reply fills mUpImage from offset 0.
        TimeOutStart();
        mCaptureImageSize = 0;
        receivedSize = 0;
        mConnection.write(full_command);
        logError("Send get image command.");
    }


    /**
     * Chunks arriving when no command is pending are counted in receivedSize but not stored.
     */
    public void ReceiveCommand(byte[] data, int size) {
        receivedSize += size;
        logError("ReceiveCommand Data received=" + receivedSize);
        if (mIsCmdProcessing) {
            logError("ReceiveCommand, CMD_GETIMAGE chunk size:" + size + "Total Size:" + (mCaptureImageSize + size));
            int imageSize = mFingerprintImageResolution.x * mFingerprintImageResolution.y;
            // The copy is clamped to the 30400-byte buffer; a negative count makes memcpy copy
            // nothing.
            memcpy(mUpImage, mCaptureImageSize, data, 0, (mCaptureImageSize + size <= imageSize) ? size : imageSize - mCaptureImageSize);
            mCaptureImageSize += size;
            // each received byte packs two 4-bit pixels
            int packedSize = imageSize / 2;
            // A reply counts as complete after 15200 bytes, which is half the pixel count.
            if (mCaptureImageSize >= packedSize) {
                logError("Image received.");
                // 30400 pixels x 4 bytes = 121600 bytes. Each packed byte fills two pixels, 8
                // bytes in all, with the low nibble's pixel first.
                byte[] pixels = new byte[imageSize * 4];
                for (int i = 0; i < packedSize; i++) {
                    int offset = i * 8;
                    // Reading the source bytes last to first rotates the image by 180 degrees.
                    // Byte 0xA7 gives the pixels 0x70 then 0xA0.
                    int source = packedSize - 1 - i;
                    byte high = (byte) (mUpImage[source] & 0xf0);
                    byte low = (byte) ((mUpImage[source] << 4) & 0xf0);
                    // Red, green and blue get the same value, so the pixel is gray; the byte at
                    // offset 3 (and 7) is alpha, set to fully opaque.
                    pixels[offset + 2] = pixels[offset + 1] = pixels[offset] = low;
                    pixels[offset + 3] = (byte) 0xff;
                    pixels[offset + 6] = pixels[offset + 5] = pixels[offset + 4] = high;
                    pixels[offset + 7] = (byte) 0xff;
                }
                Bitmap bitmap = Bitmap.createBitmap(mFingerprintImageResolution.x, mFingerprintImageResolution.y,
                        Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                sendCapturedData(CaptureDataType.FINGERPRINT, bitmap, null, null);
                // Clears the busy flag and the timeout, so CaptureTask's next run asks for a new
                // image.
                TimeOutStop();
            }
        }
    }



    @Override
    public void cancelCapture(CaptureDataType captureType) {
        if (mIsCapturing) {
            mIsCapturing = false;
            // Cancelling the timer ends the CaptureTask chain.
            mTimer.cancel();
        }
        TimeOutStop();
    }



    @Override
    public void cancelSense(int timeout) {
    }



    /**
     * Returns false if a capture is already running or there is no connection. The capture type
     * and resolution arguments are not used.
     */
    @Override
    public boolean capture(CaptureDataType captureType, Point imageResolution) {
        if (mIsCapturing || (mConnection == null)) {
            return false;
        }
        mIsCapturing = true;
        mTimer = new Timer();
        (new CaptureTask()).run();
        return true;
    }


    @Override
    public CaptureDataType[] getCaptureTypes() {
        return new CaptureDataType[]{CaptureDataType.FINGERPRINT};
    }



    /**
     * Unpacks 15200 bytes, starting 16 bytes into mUpImage, into two 4-bit pixels each, so bddata
     * must hold at least 30400 bytes.
     */
    public void getFingerprintImage(byte bddata[]) {
        if (mUpImage != null) {
            for (int i = 0; i < (mFingerprintImageResolution.x * mFingerprintImageResolution.y / 2); i++) {
                bddata[2 * i] = (byte) (mUpImage[16 + i] & 0xf0);
                bddata[2 * i + 1] = (byte) ((mUpImage[16 + i] << 4) & 0xf0);
            }
        }
    }


    @Override
    public Point[] getImageSizes() {
        return new Point[]{mFingerprintImageResolution};
    }


    @Override
    public String getName() {
        return SERVICE_NAME;
    }

    /**
     * logp passes TAG as the source class, so formatted lines show "HF7000Service" in the class
     * field.
     */
    public void log(String message) {
        LOGGER.logp(Level.INFO, TAG, "", message);
    }

    /**
     * Writes at WARNING level; it is used for routine progress messages as well as errors.
     */
    public void logError(String message) {
        LOGGER.logp(Level.WARNING, TAG, "", message);
    }

    public void logError(String message, Exception error) {
        LOGGER.logp(Level.WARNING, TAG, "", message, error);
    }


    @Override
    public boolean sense(int timeout) {
        return false;
    }



    /**
     * The message type is ignored; every message appears as a short toast.
     */
    @Override
    public void showMessage(DisplayMessageType messageType, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void showResults(String type, int code, String data, String message) {
    }



    @Override
    public void start() {
        logError("Reading configuration.");
        String address = HF7000Preference.getBTAddress(this);
        if (address != null) {
            logError("Reader address found.");
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                // Stops any running discovery before the device object is created for connecting.
                btAdapter.cancelDiscovery();
                mDevice = btAdapter.getRemoteDevice(address);
            } else {
                logError("Cant create device instance.");
            }
        } else {
            logError("Reader address is invalid.");
        }
        // The null check on mConnection stops a repeated start from opening a second connection.
        // mDevice can still hold a device from an earlier start even when no address is stored
        // now.
        if ((mDevice != null) && (mConnection == null)) {
            logError("Start listening for the reader");
            mConnection = new HFSecurityConnection(this);
            mConnection.connect(mDevice);
        }
    }


    @Override
    public void stop() {
        logError("Disconnecting from the reader.");
        // Capture is cancelled first, so no CaptureTask tries to use the connection while it is
        // being stopped.
        cancelCapture(CaptureDataType.FINGERPRINT);
        if (mConnection != null) {
            mConnection.stop();
            // Clearing the reference lets a later start open a new connection.
            mConnection = null;
        } else {
            logError("No Reader connection.");
        }
    }



    class CaptureTask extends TimerTask {
        /**
         * Copies the timer in use when the task was created, so every rescheduled task keeps using
         * that same Timer.
         */
        private final Timer timer = mTimer;

        @Override
        public void run() {
            if ((mConnection != null) && (mConnection.GetState() == CaptureDeviceStatus.READY) && (mIsCapturing) && (!mIsCmdProcessing)) {
                SendCommand(CMD_GETIMAGE, null, 0);
            }
            // The task reschedules itself one second later whether or not a command was sent,
            // which keeps polling until the timer is cancelled.
            timer.schedule(new CaptureTask(), 1000);
        }
    }

}
