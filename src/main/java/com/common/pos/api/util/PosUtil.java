/*
 * Wraps device controls behind mostly static methods. Each method picks a backend by comparing the
 * model string and, in many methods, the ro.board.platform property. Backends are native calls
 * from the posutil library, FaceUtil calls, shell commands that drive sysfs GPIO and backlight
 * nodes, and direct file reads and writes. Most of the public statics are synchronized on
 * PosUtil.class, so when they call one another they re-enter the same lock rather than deadlock.
 * Instances add two pieces of state: an IR adjust session, run by startAdjustIR and ended by
 * stopAdjustIR, and an input registration, set up by registerInputBroadcast and undone by
 * unRegisterInputBroadcast.
 */
package com.common.pos.api.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

import com.common.face.api.FaceUtil;
import com.microsoft.clarity.l5.b;
import com.microsoft.clarity.l5.c;
import com.telpo.tps550.api.serial.Serial;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Arrays;

public class PosUtil {
    /**
     * Set once by the first static block, before the native library loads. Every model check below
     * is a plain equals or contains against a fixed literal, so a branch applies only when the
     * model matches that literal exactly.
     */
    private static final String model;

	
    public static final int SELECT_TO_DOOR = 0;
    public static final int SELECT_TO_WIEGAND = 1;

	/**
	 * The serial port, its two streams and the reader thread are created only when still null by
	 * startAdjustIR, and are closed and nulled by stopAdjustIR. A second start therefore reuses
	 * the open port instead of opening it again.
	 */
	private Serial serial;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	private SerialReadThread readThread;
	private IrAdjustCallback callback;
	/**
	 * Holds the hex text received from the serial port. Only the reader thread appends to it and
	 * trims it, through checkResult, so it persists across reads until a full frame arrives.
	 */
	private StringBuffer adjustIRBuffer = new StringBuffer();
	
	private InputListener inputListener;
	@Deprecated
	private WiegandListener wiegandInputListener;

	/**
	 * Assigned only by registerInputBroadcast on its first model branch. setListener and
	 * getWiegandInput call into it on the same model, so registration must come first or they hit
	 * a null field.
	 */
	private b wiegandRd;


	/**
	 * Only the Context constructor sets this, and the receiver branch of registerInputBroadcast
	 * registers through it. With the no-arg constructor that branch has no context to register
	 * with.
	 */
	private Context mContext = null;
	/**
	 * Together with wiegandInputReceiver, this acts as the marker that registerInputBroadcast
	 * checks to avoid registering twice.
	 */
	private IntentFilter mIntentFilter = null;
	private WiegandInputReceiver wiegandInputReceiver = null;


	static{
		model = com.microsoft.clarity.m5.PosUtilHelper.getModel();
	}
	
	
	public interface IrAdjustCallback{
	}

	// time: delay in ms before the command is written; a negative value skips it
	public void startAdjustIR(IrAdjustCallback callback,int time){
		
		// Chooses the serial device path from the model, then delegates to the overload that takes
		// an explicit path.
		String devPath = "";
		if("".equals(model)){
			devPath = "";
		}else if("".equals(model)){
			devPath = "";
		}else if("".equals(model)){
			devPath = "";
		}else{
			devPath = "";
		}
		startAdjustIR(devPath, callback, time);
	}
	
	/**
	 * Opens the session step by step, and each resource is created only if it is still null. An
	 * exception partway through is printed, and whatever was already created stays in its field.
	 * For example, the port may be open while the streams are still null, and a later call fills
	 * in only the missing parts.
	 */
	public void startAdjustIR(String devPath,IrAdjustCallback callback,int time){
		try{
			if(serial == null){
					serial = new Serial(devPath, 115200, 0);
			}
			if(mOutputStream == null){
				mOutputStream = serial.getOutputStream();
			}
			if(mInputStream == null){
				mInputStream = serial.getInputStream();
			}
			// The reader thread is started before any command is written, so bytes that come back
			// after the delayed write are already being polled.
			if(readThread == null){
				readThread = new SerialReadThread();
				readThread.start();
			}
			// The write runs on its own short-lived thread so the caller does not wait out the
			// delay. For example, time 500 writes about 500 ms later, while time -1 only listens.
			if(time >= 0){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							// mOutputStream is read only after the sleep. If stopAdjustIR ran
							// during the wait the field is null, and the resulting exception is
							// caught and printed here.
							Thread.sleep(time);
							mOutputStream.write(com.microsoft.clarity.m5.PosUtilHelper.hexToBytes(""));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Tears down in a fixed order: interrupt the reader, then close output, input and the port.
	 * One try covers all four steps, so if a close throws, the later resources stay open and their
	 * fields stay set. Because every field is null-checked, calling this twice, or before any
	 * start, does nothing.
	 */
	public void stopAdjustIR(){
		try{
			if(readThread != null){
				readThread.interrupt();
				readThread = null;
			}
			if(mOutputStream != null){
				mOutputStream.close();
				mOutputStream = null;
			}
			if(mInputStream != null){
				mInputStream.close();
				mInputStream = null;
			}
			if(serial != null){
				serial.close();
				serial = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Polls in a loop without sleeping or blocking. It reads only when available() reports bytes,
	 * at most 64 bytes per pass, and stops at the first pass after an interrupt.
	 */
	private class SerialReadThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				try{
					byte[] b = new byte[64];
					// Read once per pass: stopAdjustIR may clear the field while this thread runs.
					InputStream in = mInputStream;
					if (in == null || in.available() <= 0) {
					}else{
						// The copy trims the 64-byte scratch array to the count that read
						// returned. For example, 7 bytes read gives a 7-byte array.
						byte[] data = Arrays.copyOfRange(b, 0, in.read(b));
						
						
						com.microsoft.clarity.m5.PosUtilHelper.bytesToHex(data);
						// A chunk that contains any 0x00 byte is dropped whole and never reaches
						// the buffer or checkResult.
						if (isContainZero(data)) {
						}else{
							// The whole accumulated buffer is rescanned after each append, so a
							// frame split across two reads is found once its second half arrives.
							adjustIRBuffer.append(com.microsoft.clarity.m5.PosUtilHelper.bytesToHex(data));
							
							checkResult(adjustIRBuffer.toString());
						}
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true on the first zero byte. It returns false for null or an empty array.
	 */
	private boolean isContainZero(byte[] buffer) {
		if (buffer == null) {
			return false;
		}

		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == 0x00) {
				return true;
			}
		}

		return false;
	}

	// consumes complete 14-character frames starting with "53" and keeps the rest in the buffer
	private void checkResult(String data){
		// A null string is ignored and the buffer is left as it is.
		if (null == data) {
			return;
		}
		// Each pass looks for the first "53" in the text. The match is on characters, so it can
		// start at an odd offset.
		while(data.contains("53")){
			int indexOf = data.indexOf("53");
			// A frame needs 14 characters from the match. For "AA53010203" (length 10) the match
			// is at index 2 and 15 >= 10, so the method returns with the buffer unchanged to wait
			// for more data.
			if(indexOf + 13 >= data.length()){
				return;
			}
			
			String result = data.substring(indexOf, indexOf + 14);
			if("".equals(result)){
				result = "";
			}else if ("".equals(result)) {
				result = "";
			}
			// The buffer is replaced by the text that follows the frame; anything before the match
			// is dropped as well. For "AA5301020304050607BB" the frame is "53010203040506" and the
			// buffer becomes "07BB", which has no "53", so the loop ends.
			adjustIRBuffer.setLength(0);
			data = data.substring(indexOf + 14,data.length());
			adjustIRBuffer.append(data);
		}
	}
	
	
	public PosUtil() {
	}
	
	/**
	 * This constructor is the one to use for the broadcast path of registerInputBroadcast, which
	 * registers its receiver through this context.
	 */
	public PosUtil(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * Only the model matching the first literal installs a callback on wiegandRd. On every other
	 * model this method does nothing.
	 */
	public void setListener(InputListener listener) {
		if ("".equals(model)) {
			wiegandRd.a(new c() {
				@Override
				public void a(String wiegandString) {
					byte[] datas = wiegandString.getBytes();
					// no listener is ever stored, so this always fails
					throw new NullPointerException();
				}
			});
		} 
	}

	@Deprecated
	public void registerBroadcastWiegandInput() {
		registerInputBroadcast();
	}

	/**
	 * The first branch builds the wiegandRd object from mContext. Every other model registers one
	 * receiver for both the input action and the physical-status action.
	 */
	public void registerInputBroadcast() {
		if ("".equals(model)) {
				wiegandRd = new b(mContext);
				wiegandRd.c();
		} else {
			// Returns early when a filter exists and either a receiver is already registered or
			// there is no context. After unRegisterInputBroadcast nulls the receiver but keeps the
			// filter, a context-backed instance passes this check and registers again.
			if (mIntentFilter != null && (wiegandInputReceiver != null || mContext == null)) {
				return;
			}
			mIntentFilter = new IntentFilter("com.android.action.WIEGANDINPUT");
			mIntentFilter.addAction("android.intent.action.PHYSICAL_STATUS");
			wiegandInputReceiver = new WiegandInputReceiver();
			mContext.registerReceiver(wiegandInputReceiver, mIntentFilter);
		}
	}

	
	/**
	 * Picks what to do from the intent's action. Input intents carry their bytes under the "data"
	 * extra.
	 */
	public class WiegandInputReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.android.action.WIEGANDINPUT".equals(action)) {
				byte[] temp = intent.getExtras().getByteArray("data");
				// the listeners are never set, so nothing is delivered
				if(temp != null && inputListener != null){
				}
			}else if ("android.intent.action.PHYSICAL_STATUS".equals(action)) {
				try{
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try{
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Does the same as setListener, with the same model check and the same callback shape.
	 */
	@Deprecated
	public void getWiegandInput(WiegandListener listener) {
		if ("".equals(model)) {
			wiegandRd.a(new c() {
				@Override
				public void a(String wiegandString) {
					byte[] datas = wiegandString.getBytes();
					// no listener is ever stored, so this always fails
					throw new NullPointerException();
				}
			});
		}
	}

	/**
	 * Unregisters the receiver only if all three fields are set, then nulls only the receiver.
	 * wiegandRd is not nulled, so the calls below run on every later call as well.
	 */
	public void unRegisterInputBroadcast() {
		if (mIntentFilter != null && wiegandInputReceiver != null && mContext != null) {
			mContext.unregisterReceiver(wiegandInputReceiver);
			wiegandInputReceiver = null;
		}
		if (wiegandRd != null) {
			wiegandRd.e();
			wiegandRd.b();
		}
	}

	@Deprecated
	public void unRegisterBroadcastWiegandInput() {
		unRegisterInputBroadcast();
	}

	public interface InputListener {}

	public interface WiegandListener {}




	static {
		// Runs after the static block that reads model. If the library cannot be loaded, the class
		// fails to initialize, and no method of PosUtil can be used.
		System.loadLibrary("posutil");
	}

	/**
	 * These are native entry points. Most are static synchronized, so they share the PosUtil.class
	 * lock with the synchronized wrappers below; the few without it rely on their callers for
	 * locking.
	 */
	public static native int TPS680QtpPwr(int nValue);

	private static synchronized native int controlF10Led(int nflag);
	private static synchronized native int F225LedControl(int type, int status);

	private static synchronized native int controlLedBrightChar(int type, String value, int length);
	private static synchronized native int controlLedBrightInt(int type, int value);
	private static synchronized native int controlLedBrightLong(int type, long value);

	private static synchronized native int setColorLedJNI(int status, int type);
	private static synchronized native int setColorLedPowerCharJNI(int status, int type);
	
	public static synchronized native int jiahuiControlLed(int nMode, int nflag);
	public static synchronized native int TPS988SetColorLedPower(int type, int status);
	public static native int TPM315ioControl(int type, int status);
	public static synchronized native int readi2c(byte i2cData[]);

	public static synchronized native int TPS967MDoor(int type);
	private static synchronized native int TPS967MInterface(int type, String value, int length, int time);

	@Deprecated
	private static synchronized native int setBackLightJNI(int type, String value, int length);
	private static synchronized native int setLedLightJNI(int type, String value, int length);
	public static synchronized native int setLedBright(int value);

	public static synchronized native int setLedPowerJNI(int value);

	public static synchronized native int getBellStatus();
	public static synchronized native int setEMC(int value);
	
	@Deprecated
	private static synchronized native int getBackLightJNI(int type);
	private static synchronized native int getLedLightJNI(int type);
	private static synchronized native int setIRLedJNI(int value);

	private static synchronized native int getWg26StatusJNI(long inputData);
	@Deprecated
	private static synchronized native int getWg32StatusJNI(long inputData);
	private static synchronized native int getWg34StatusJNI(long inputData);
	private static synchronized native int getWg36StatusJNI(long inputData);

	private static synchronized native int getPriximitySensorStatusJNI(int value);
	private static synchronized native int setCameraPowerJNI(int value);
	public static synchronized native int setIRCameraPower(int value);
	public static synchronized native int resetBT();

	private static native int decodeRead(int iSel, byte barCode[]);
	private static synchronized native int specialWG(String sData, int sLen, int delayTime_100us, int pulseWidth_us);

	public static synchronized native int zhangfpupdateback(int value);
	public static synchronized native int zhangfpupdatefront(int value);

	public static synchronized native int getMsrPower2();

	private static synchronized native int writeVendorStorage(String buffer, int length, int offset);

	private static synchronized native String readVendorStorage(int offset);
	private static synchronized native int readVendorStorage2(int offset, byte[] buffer);

	public static native int getCorrection(int offset, int length);

	public static native int setCorrection(int offset, int length, int buffer, int barrel);

	public static native int onTimeBoot(int set, int setval, int flags, int kind, int request, int reserved, int policy, int second, int nanoSecond);

	public static synchronized native int resetUsbHub(int value);

	public static synchronized native int resetCameraIPC(int value);

	private static synchronized native int lightSensorControlJNI(int value);
	private static synchronized native int outputV216JNI(int offset, int value);

	private static synchronized native int setRelayPower2TPS967(int value);
	public static synchronized native int setRelayPower2Qualcomm(int value);
	private static synchronized native int setRelayPowerJNI(int value);
	private static synchronized native int setRelayPowerCharJNI(int value);

	private static synchronized native int setRelayPowerJNIV216(int value);

	private static synchronized native int setRs485StatusJNIV216(int value);
	private static synchronized native int setRs485StatusJNI(int value, int time);
	private static synchronized native int setRs485StatusSelectJNI(int index, int value, int time);
	private static synchronized native int setRelayPower2JNIV216(int value);
	private static synchronized native int setRelayPower2RK(int value);
	
	public static synchronized native int setMsrPower(int value);

	public static synchronized native int setWGD0(int value);

	public static synchronized native int setWGD1(int value);

	public static synchronized native int setOTGPower(int value);
	public static synchronized native int setLanPower(int value);
	public static synchronized native int setUsbPsamPower(int value);

	public static synchronized native int setSimRest(int value);

	public static synchronized native int setSimPower(int value);
	public static synchronized native int setSimPowerKey(int value);

	public static synchronized native int setMoneyBoxPower(int value);
	
	public static synchronized native int setIdcardPower(int value);
	
	public static synchronized native int setFlushLedPower(int status);
	
	public static synchronized native int rgatest(byte[] out_buff, byte[] in_buff);

    /**
     * Stores the value as decimal text in persist.same.display, then switches TPS680QtpPwr to 0
     * and back to 1. Only the result of the second call is returned.
     */
    public static synchronized int TPS680QsetDisplay(int value) {
        com.microsoft.clarity.m5.PosUtilHelper.setSystemProperty("persist.same.display", "" + value);
        TPS680QtpPwr(0);
        return TPS680QtpPwr(1);
    }

    /**
     * decodeRead fills a 2048-byte buffer and returns a length or an error code. -2 becomes a
     * timeout exception and any other negative value a read error. A length of 0 returns an empty
     * string; otherwise the first length bytes are decoded as UTF-8.
     */
    public static synchronized String barcode_scaner(int iSel) throws Exception {
        byte[] barCode = new byte[2048];
        int length = decodeRead(iSel, barCode);
        if (length < 0) {
            if (length == -2) {
                throw new Exception("Read Timeout");
            }
            throw new Exception("Read Error");
        }
        return new String(barCode, 0, length, "UTF-8");
    }

    /**
     * Unless the model matches one of three literals, the value goes unchecked to the int native.
     * For those three the value must be 0..255 and is sent as decimal text with its length, for
     * example 200 → "200", 3. An out-of-range value returns -1 without any native call.
     */
    public static synchronized int controlLedBright(int type, int value) {
        if (!"".equals(model) && !"".equals(model) && !"".equals(model)) {
            return controlLedBrightInt(type, value);
        }
        if (value >= 0 && value <= 255) {
            String brightness = String.valueOf(value);
            return controlLedBrightChar(type, brightness, brightness.length());
        }
        return -1;
    }

    /**
     * Clears the property, waits 100 ms, then sets brightness type 4 to 1. If the sleep is
     * interrupted, the exception is printed, which also clears the thread's interrupt flag, and
     * the brightness call still runs.
     */
    public static synchronized void controlLedBrightCLOSE() {
        ShellCommand.execCommand("setprop persist.start.aw200036 0", false);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        controlLedBright(4, 1);
    }

    public static synchronized void controlLedBrightRUN() {
        ShellCommand.execCommands(new String[]{"setprop persist.start.value 2", "setprop persist.start.aw200036 1", "setprop telpo.start.telposervice 1"}, false);
    }

    /**
     * Exports GPIO 144 and sets it as an output on every call, then runs one of two commands
     * depending on whether power is 1.
     */
    public static synchronized void microwavePowerControl(int power) {
        ShellCommand.execCommand("echo 144 > /sys/class/gpio/export", true);
        ShellCommand.execCommand("echo out > /sys/class/gpio/gpio144/direction", true);
        ShellCommand.execCommand(power == 1 ? "" : "", true);
    }

    /**
     * On one model this reads the SenProximity input through FaceUtil and maps any nonzero state
     * to 1. Otherwise it is the same as asking the typed overload for type 0.
     */
    public static synchronized int getPriximitySensorStatus() {
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                return FaceUtil.ExtInputGetState("SenProximity") != 0 ? 1 : 0;
            }
            return getPriximitySensorStatus(0);
        }
    }

    public static synchronized int getPriximitySensorStatus400b(int type) {
        return getPriximitySensorStatus(type);
    }

    /**
     * Checks in three layers. The first handles door types 2 and 3 for one platform and one model;
     * when its outer test fails, type 2 goes to checkPhysicalStatus. The second and third layers
     * are model-specific type tables, and anything they do not handle falls through to the JNI
     * call.
     */
    public static synchronized int getPriximitySensorStatus(int type) {
        if (!"".equals(model) && !"".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
            if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                if (type == 2) {
                    return TPS967MDoor(2);
                }
                if (type == 3) {
                    return TPS967MDoor(3);
                }
            } else if ("".equals(model)) {
                if (type == 2) {
                    // Note the crossed sources: type 2 reads source 3, type 3 reads source 2, and
                    // a "0" reading becomes 1.
                    return "0".equals(getStatus985(3)) ? 1 : 0;
                }
                if (type == 3) {
                    return "0".equals(getStatus985(2)) ? 1 : 0;
                }
            }
        } else if (type == 2) {
            return checkPhysicalStatus();
        }
        if ("".equals(model)) {
            if (type == 0) {
                return FaceUtil.ExtInputGetState("SenProximity") != 0 ? 1 : 0;
            }
            if (type == 1) {
                // This input is inverted: a state of 0 reports 1.
                return FaceUtil.ExtInputGetState("") == 0 ? 1 : 0;
            }
            if (type == 4) {
                return FaceUtil.ExtInputGetState("SenLight") != 0 ? 1 : 0;
            }
            if (type == 5) {
                return FaceUtil.ExtInputGetState("SenStand") != 0 ? 1 : 0;
            }
            return -1;
        }
        if ("".equals(model)) {
            if (type == 1) {
                return "0".equals(getStatus985(3)) ? 1 : 0;
            }
            if (type == 6) {
                // Source text is mapped as "1" → 1 and "0" → 0. Anything else, including a null
                // from a failed read, gives -1.
                String status985 = getStatus985(1);
                return "1".equals(status985) ? 1 : "0".equals(status985) ? 0 : -1;
            }
            if (type == 7) {
                String status985 = getStatus985(2);
                return "1".equals(status985) ? 1 : "0".equals(status985) ? 0 : -1;
            }
            if (type == 8) {
                String status985 = getStatus985(4);
                return "1".equals(status985) ? 1 : "0".equals(status985) ? 0 : -1;
            }
            return -1;
        }
        return getPriximitySensorStatusJNI(type);
    }

    /**
     * Source 1 and source 4 export and configure a GPIO as input and then return the shell
     * command's successMsg. Sources 2 and 3 read the first line of a telpoio file. Any other type,
     * or an I/O failure, returns null.
     */
    public static synchronized String getStatus985(int type) {
        String status = null;
        if (type == 1) {
            ShellCommand.execCommand("echo 153 > /sys/class/gpio/export", true);
            ShellCommand.execCommand("echo in > /sys/class/gpio/gpio153/direction", true);
            status = ShellCommand.execCommand("", true).successMsg;
        } else if (type == 2 || type == 3) {
            Reader reader = null;
            BufferedReader bufferedReader = null;
            try {
                if (type == 2) {
                    reader = new FileReader("sys/class/telpoio/door_status");
                } else {
                    reader = new FileReader("sys/class/telpoio/door_open");
                }
                bufferedReader = new BufferedReader(reader);
                status = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (type == 4) {
            ShellCommand.execCommand("echo 84 > /sys/class/gpio/export", true);
            ShellCommand.execCommand("echo in > /sys/class/gpio/gpio84/direction", true);
            status = ShellCommand.execCommand("", true).successMsg;
        }
        return status;
    }

    public static int checkInputStatus() {
        return -1;
    }

    /**
     * The index is a bit number in the switch status word. It is used only on models that reach
     * the bit-test step in getPhysicalStatus.
     */
    public static int checkPhysicalStatus(int index) {
        return getPhysicalStatus(index);
    }

    /**
     * Passes -1, so on models other than the two special cases in getPhysicalStatus the result is
     * always -1.
     */
    public static int checkPhysicalStatus() {
        return checkPhysicalStatus(-1);
    }

    /**
     * Calls a static no-argument method by reflection, with null as the receiver, and unboxes the
     * result as an Integer. Any failure returns -1, including a missing class or method or a null
     * return, which throws while unboxing inside the try.
     */
    private static int checkLockStatusForF10() {
        try {
            return (Integer) Class.forName("com.common.pos.telpo.TelpoIo").getMethod("getDoorMagneticStatus").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Checks in order: one model uses reflection, one platform reads a lock file, and otherwise a
     * non-negative index selects a bit from readSWstatus. A negative index returns -1.
     */
    private static int getPhysicalStatus(int index) {
        if ("".equals(model)) {
            return checkLockStatusForF10();
        }
        if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
            return checkLockStatusForRK3399();
        }
        if (index > -1) {
            return getSWstatus(index, readSWstatus());
        }
        return -1;
    }

    /**
     * Parses the status as hexadecimal and tests a single bit. For "5" (binary 101), bit 0 → 1,
     * bit 1 → 0 and bit 2 → 1. Null or non-hex text returns -1.
     */
    private static int getSWstatus(int bit, String status) {
        if (status == null) {
            return -1;
        }
        try {
            if ((Long.valueOf(status, 16).longValue() & (1 << bit)) == 0) {
                return 0;
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads one byte and parses it as a decimal number, so a file beginning "1" yields 1. If the
     * file cannot be opened or read, the result is -1.
     */
    private static int checkLockStatusForRK3399() {
        int i = -1;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(""));
            byte[] buffer = new byte[1];
            fileInputStream.read(buffer);
            i = Integer.valueOf(new String(buffer)).intValue();
            fileInputStream.close();
            return i;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return i;
        } catch (IOException e2) {
            e2.printStackTrace();
            return i;
        }
    }

    /**
     * A call passes a long here only with a long argument or an L suffix; a plain int literal such
     * as 5 binds to the int overload above instead.
     */
    public static synchronized int controlLedBright(int type, long value) {
        int result;
        synchronized (PosUtil.class) {
            result = controlLedBrightLong(type, value);
        }
        return result;
    }

    /**
     * Types 1, 2 and 3 are first renamed to 60, 61 and 62, and other values pass through
     * unchanged. After that, each backend accepts only its own set of types and returns -1 for the
     * rest; on the first model, for example, a request for type 3 (now 62) returns -1.
     */
    public static synchronized int setColorLed(int status, int type) {
        if (type == 1) {
            type = 60;
        } else if (type == 2) {
            type = 61;
        } else if (type == 3) {
            type = 62;
        }
        if ("".equals(model)) {
            if (type == 60) {
                return FaceUtil.GPIOSet("white_led_en", status);
            }
            if (type == 61) {
                return FaceUtil.GPIOSet("", status);
            }
            if (type == 4) {
                return FaceUtil.GPIOSet("", status);
            }
            return -1;
        }
        if ("".equals(model)) {
            if (type == 5) {
                return TPS988SetColorLedPower(1, status);
            }
            if (type == 4) {
                return TPS988SetColorLedPower(2, status);
            }
            if (type == 61) {
                return TPS988SetColorLedPower(3, status);
            }
            return -1;
        }
        if ("".equals(model)) {
            if (type == 60) {
                if (new File("/sys/class/leds/led-white").canRead()) {
                    return FaceUtil.LedSet("led-white", status);
                }
                // without the LED node the camera flash is used as torch
                if (status == 0) {
                    // The torch state lives in the static camera and parameters fields. Status 1
                    // opens camera 0 only when none is held, and status 0 releases it. Turning on
                    // twice, turning off with no camera, or any other status returns -1.
                    if (camera != null) {
                        parameters.setFlashMode("off");
                        camera.setParameters(parameters);
                        camera.release();
                        camera = null;
                        return 0;
                    }
                } else if (status == 1 && camera == null) {
                    // Camera.open throws a RuntimeException when the camera cannot be opened.
                    // Nothing here catches it, so it reaches the caller.
                    camera = Camera.open(0);
                    parameters = camera.getParameters();
                    parameters.setFlashMode("torch");
                    camera.setParameters(parameters);
                    return 0;
                }
                return -1;
            }
            if (type == 4) {
                return FaceUtil.LedSet("", status);
            }
            if (type == 61) {
                return FaceUtil.LedSet("", status);
            }
            return -1;
        }
        if (!"".equals(model) && !"".equals(model)) {
            return setColorLedJNI(status, type);
        }
        if (type == 60) {
            return setColorLedPowerCharJNI(status, 1);
        }
        if (type == 61) {
            return setColorLedPowerCharJNI(status, 2);
        }
        if (type == 62) {
            return setColorLedPowerCharJNI(status, 3);
        }
        if (type == 4) {
            return setColorLedPowerCharJNI(status, 4);
        }
        return -1;
    }

    /**
     * The path depends only on model. The tests run top-down against fixed literals and the first
     * matching branch decides the result.
     */
    public static String getRS485SerialPort() {
        if ("".equals(model)) {
            return "";
        }
        if (!"".equals(model) && !"".equals(model) && !"".equals(model)
                && !"".equals(model) && !"".equals(model) && !"".equals(model)
                && !"".equals(model) && !"".equals(model)
                && !"".equals(model) && !"".equals(model)
                && !"".equals(model) && !"".equals(model)
                && !"".equals(model) && !"".equals(model)) {
            if (model.contains("")) {
                if (!"".equals(model) && !"".equals(model)) {
                    return "";
                }
                return "";
            }
            if (!"".equals(model) && !"".equals(model) && !"".equals(model)
                    && !"".equals(model) && !"".equals(model)
                    && !"".equals(model)) {
                if ("".equals(model)) {
                    return "";
                }
                if ("".equals(model)) {
                    return "";
                }
                if ("".equals(model)) {
                    return "dev/ttyUSB7";
                }
                return "";
            }
            return "";
        }
        return "";
    }

    /**
     * The port stays at its initial value when neither inner model test matches.
     */
    public static String getRS232SerialPort() {
        String port = "";
        if (!"".equals(model) && !"".equals(model)) {
            if ("".equals(model)) {
                port = "dev/ttyUSB8";
            } else if ("".equals(model)) {
                port = "dev/ttyUSB7";
            }
        }
        return port;
    }

    /**
     * On one model the bit length is set and then the value is sent. Both steps run under the
     * class lock, so another thread cannot change the length between them. The other models use
     * the native call.
     */
    public static synchronized int getWg26Status(long inputData) {
        int status;
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                FaceUtil.WiegandSetBitLength(26);
                status = FaceUtil.WiegandSend(inputData);
            } else {
                status = getWg26StatusJNI(inputData);
            }
        }
        return status;
    }

    public static synchronized int getWg32Status(long inputData) {
        int status;
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                FaceUtil.WiegandSetBitLength(32);
                status = FaceUtil.WiegandSend(inputData);
            } else {
                status = getWg32StatusJNI(inputData);
            }
        }
        return status;
    }

    public static synchronized int getWg34Status(long inputData) {
        int status;
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                FaceUtil.WiegandSetBitLength(34);
                status = FaceUtil.WiegandSend(inputData);
            } else {
                status = getWg34StatusJNI(inputData);
            }
        }
        return status;
    }

    /**
     * Unlike the 26, 32 and 34 bit variants, this one always uses the native call, whatever the
     * model.
     */
    public static synchronized int getWg36Status(long inputData) {
        return getWg36StatusJNI(inputData);
    }

    /**
     * Accepts only the characters '0' and '1'. An empty string passes, but its only caller
     * requires at least one character.
     */
    private static boolean isBin(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) != '1' && data.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    public static synchronized int lightSensorControl(int value) {
        return lightSensorControlJNI(value);
    }

    /**
     * Reads ro.product.version. When it starts with '1' (for example "1.2") the call goes to
     * setUsbPsamPower. Otherwise, including an empty version, it returns 0 and does nothing.
     */
    public static synchronized int selectRS485_RS232(int value) {
        String version = getProperty("ro.product.version", "");
        if (!version.isEmpty() && version.charAt(0) == '1') {
            return setUsbPsamPower(value);
        }
        return 0;
    }

    public static synchronized int sendSpecialWG(String data) {
        // On this model the bit length is the character count and the value is parsed as base 2,
        // so "1011" sends 11 with length 4. More than 63 bits, or any character other than 0 and
        // 1, makes parseLong throw to the caller.
        if ("".equals(model)) {
            FaceUtil.WiegandSetBitLength(data.length());
            return FaceUtil.WiegandSend(Long.parseLong(data, 2));
        }
        // The other models go through the validating overload with a fixed delay of 100 and a
        // pulse width of 2000.
        return sendSpecialWG(data, 100, 2000);
    }

    public static synchronized int sendSpecialWG(String data, int format) {
        // Format 48 converts hex input to a binary string first. Any other format sends the data
        // unchanged.
        if (format == 48) {
            return sendSpecialWG(com.microsoft.clarity.m5.PosUtilHelper.hexToBinaryString(data));
        }
        return sendSpecialWG(data);
    }

    /**
     * Returns -2 unless the data is non-null binary text of 1..128 characters, the delay is 1..500
     * and the pulse width is 1..5000. For example, "1010" with 100 and 2000 reaches specialWG with
     * length 4.
     */
    public static synchronized int sendSpecialWG(String data, int delayTime, int pulseWidth) {
        if (data == null) {
            return -2;
        }
        int length = data.length();
        if (length <= 128 && length >= 1 && delayTime <= 500 && delayTime >= 1 && pulseWidth <= 5000 && pulseWidth >= 1 && isBin(data)) {
            return specialWG(data, length, delayTime, pulseWidth);
        }
        return -2;
    }

    public static synchronized int setBell(int value) {
        return setEMC(value);
    }

    /**
     * Type 0 selects the main camera power and type 1 the IR camera. Any other type returns -1.
     */
    public static synchronized int setCameraPower(int type, int value) {
        if (type == 0) {
            return setCameraPower(value);
        }
        if (type == 1) {
            return setIRCameraPower(value);
        }
        return -1;
    }

    /**
     * On one model the value goes to resetUsbHub instead of the camera power native.
     */
    public static synchronized int setCameraPower(int value) {
        if ("".equals(model)) {
            return resetUsbHub(value);
        }
        return setCameraPowerJNI(value);
    }

    public static synchronized int setOutputV216(int offset, int value) {
        int result;
        synchronized (PosUtil.class) {
            // Only outputs 1..8 and values 0 or 1 are accepted; anything else returns -1 without a
            // native call.
            if (offset < 1 || offset > 8 || (value != 1 && value != 0)) {
                result = -1;
            } else {
                result = outputV216JNI(offset, value);
            }
        }
        return result;
    }

    /**
     * Only one platform supports this; it sends the status as decimal text to interface 1. Every
     * other platform returns -1.
     */
    public static synchronized int setWgStatus(int status) {
        if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
            return TPS967MInterface(1, "" + status, 1, 0);
        }
        return -1;
    }

    /**
     * Relays 1 and 2 go to the single-relay methods and higher numbers go to the sysfs writer,
     * except on one model where every number goes to FaceUtil. setRelayPower(int) and
     * setRelayPower1 call back into this method on some models. That terminates only if this
     * method takes its FaceUtil branch for the same model.
     */
    public static synchronized int setRelayPower(int num, int value) {
        int result;
        synchronized (PosUtil.class) {
            if (num == 1) {
                if ("".equals(model)) {
                    result = FaceUtil.RelaysSet(1, value);
                } else {
                    result = setRelayPower(value);
                }
            } else if (num == 2) {
                if ("".equals(model)) {
                    result = FaceUtil.RelaysSet(2, value);
                } else {
                    result = setRelayPower1(value);
                }
            } else if ("".equals(model)) {
                result = FaceUtil.RelaysSet(num, value);
            } else {
                result = rk356x_rk3588_common_setRelay(num, value);
            }
        }
        return result;
    }

    /**
     * The lock is taken again when this calls setRelayPower(1, value). Java monitors are
     * re-entrant, so the nested calls do not block.
     */
    public static synchronized int setRelayPower(int value) {
        int result;
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                result = setRelayPower(1, value);
            } else if ("".equals(model) || "".equals(model)) {
                result = setRelayPowerCharJNI(value);
            } else {
                if ("".equals(model)) {
                    result = setRelayPowerJNIV216(value);
                } else {
                    String platform = com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", "");
                    // The native relay call is used unless the platform matches one of two
                    // literals, which use the sysfs writer for relay 1 instead.
                    if (!"".equalsIgnoreCase(platform) && !"".equalsIgnoreCase(platform)) {
                        result = setRelayPowerJNI(value);
                    } else {
                        result = rk356x_rk3588_common_setRelay(1, value);
                    }
                }
            }
        }
        return result;
    }

    public static synchronized int setRelayPower1(int value) {
        int result;
        synchronized (PosUtil.class) {
            if ("".equals(model)) {
                result = setRelayPower(2, value);
            } else {
                if ("".equals(model)) {
                    result = setRelayPower2TPS967(value);
                } else {
                    // Platforms whose name contains the literal take the RK-style paths, and any
                    // other platform uses the Qualcomm native.
                    if (com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", "").contains("")) {
                        if ("".equals(model)) {
                            result = setRelayPower2JNIV216(value);
                        } else {
                            String platform = com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", "");
                            if (!"".equalsIgnoreCase(platform) && !"".equalsIgnoreCase(platform)) {
                                result = setRelayPower2RK(value);
                            } else {
                                result = rk356x_rk3588_common_setRelay(2, value);
                            }
                        }
                    } else {
                        result = setRelayPower2Qualcomm(value);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs only for value 0 or 1 on one model. All other input is ignored without any result.
     */
    public static void selectD0(int value) {
        if ("".equals(model) && (value == 0 || value == 1)) {
            ShellCommand.execCommand("echo " + value + "", true);
        }
    }

    /**
     * On one model, 0 and 1 are swapped and other values such as 2 pass through unchanged. time is
     * multiplied by 1000 before use, so 5 becomes 5000; values above 2147483 overflow int.
     */
    public static synchronized int setRs485Status(int value, int time) {
        int result;
        synchronized (PosUtil.class) {
            int mode = value;
            if ("".equals(model)) {
                mode = value == 1 ? 0 : value == 0 ? 1 : value;
            }
            if ("".equals(model)) {
                result = setRs485StatusJNIV216(mode);
            } else {
                if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                    result = TPS967MInterface(2, String.valueOf(mode), 1, time * 1000);
                } else {
                    result = setRs485StatusJNI(mode, time * 1000);
                }
            }
        }
        return result;
    }

    /**
     * Without an explicit time, the interface path passes 0 and the plain native call passes
     * 10000.
     */
    public static synchronized int setRs485Status(int value) {
        int result;
        synchronized (PosUtil.class) {
            int mode = value;
            if ("".equals(model)) {
                mode = value == 1 ? 0 : value == 0 ? 1 : value;
            }
            if ("".equals(model)) {
                result = FaceUtil.RS485SetMode(mode);
            } else if ("".equals(model)) {
                result = setRs485StatusJNIV216(mode);
            } else if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                result = TPS967MInterface(2, String.valueOf(mode), 1, 0);
            } else {
                result = setRs485StatusJNI(mode, 10000);
            }
        }
        return result;
    }

    /**
     * index reaches only the select native, and the other backends ignore it. The default time
     * passed there is 100000.
     */
    public static synchronized int setRs485StatusSelect(int index, int value) {
        int result;
        synchronized (PosUtil.class) {
            int mode = value;
            if ("".equals(model)) {
                mode = value == 1 ? 0 : value == 0 ? 1 : value;
            }
            if ("".equals(model)) {
                result = FaceUtil.RS485SetMode(mode);
            } else if ("".equals(model)) {
                result = setRs485StatusJNIV216(mode);
            } else if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                result = TPS967MInterface(2, String.valueOf(mode), 1, 0);
            } else {
                result = setRs485StatusSelectJNI(index, mode, 100000);
            }
        }
        return result;
    }

    /**
     * Same mapping as setRs485StatusSelect(int, int), except that the caller's time, multiplied by
     * 1000, replaces the fixed defaults.
     */
    public static synchronized int setRs485StatusSelect(int index, int value, int time) {
        int result;
        synchronized (PosUtil.class) {
            int mode = value;
            if ("".equals(model)) {
                mode = value == 1 ? 0 : value == 0 ? 1 : value;
            }
            if ("".equals(model)) {
                result = FaceUtil.RS485SetMode(mode);
            } else if ("".equals(model)) {
                result = setRs485StatusJNIV216(mode);
            } else if ("".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                result = TPS967MInterface(2, String.valueOf(mode), 1, time * 1000);
            } else {
                result = setRs485StatusSelectJNI(index, mode, time * 1000);
            }
        }
        return result;
    }

    public static synchronized int setLedPower(int value) {
        int ledLight;
        synchronized (PosUtil.class) {
            ledLight = setLedLight(value);
        }
        return ledLight;
    }

    /**
     * Each route limits the value in its own way. On/off paths map any value above 1 to 1 (200 →
     * 1), text paths cap at 255, and the final fallback caps at 31. Negative values are passed
     * through without a check.
     */
    public static synchronized int setLedLight(int value) {
        if ("".equals(model)) {
            return controlLedBright(3, value);
        }
        if ("".equals(model)) {
            return setColorLedJNI(value > 1 ? 1 : value, 60);
        }
        // The whole block applies only when the platform name contains the literal. Any other
        // platform goes straight to setLedBright at the end.
        if (com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", "").contains("")) {
            if ("".equals(model)) {
                return setLedPowerJNI(value > 1 ? 1 : value);
            }
            if (value > 255) {
                value = 255;
            }
            String brightness = String.valueOf(value);
            if ("".equals(model)) {
                return controlLedBright(3, value);
            }
            if (!"".equals(model) && !"".equals(model) && !"".equals(model)) {
                if ("".equals(model) || "".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", "")) || "".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                    return setLedLightJNI(1, brightness, brightness.length());
                }
                if ("".equals(model)) {
                    ShellCommand.execCommand("echo " + value + " > /sys/class/backlight/backlight_extend/brightness", true);
                } else {
                    if (!"".equals(model) && !"".equals(model) && !"".equals(model) && !"".equals(model) && !"".equals(model)) {
                        return setLedLightJNI(0, brightness, brightness.length());
                    }
                    ShellCommand.execCommand("echo " + value + " > /sys/class/backlight/rk28_bl_sub/brightness", true);
                }
            } else {
                ShellCommand.execCommand("echo " + value + " > /sys/class/backlight/led-brightness/brightness", true);
            }
            return -1;
        }
        return setLedBright(value > 31 ? 31 : value);
    }

    public static synchronized int getLedLight() {
        if ("".equals(model)) {
            try {
                // Parses the successMsg of the cat command. Empty or non-numeric output throws
                // NumberFormatException, which is caught and turns into -1.
                return Integer.valueOf(ShellCommand.execCommand("cat /sys/class/backlight/led-brightness/brightness", true).successMsg);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        if (!"".equals(model) && !"".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
            if (!"".equals(model) && !"".equals(model) && !"".equals(model) && !"".equals(model)) {
                return getLedLightJNI(0);
            }
            try {
                return Integer.valueOf(ShellCommand.execCommand("cat /sys/class/backlight/rk28_bl_sub/brightness", true).successMsg);
            } catch (Exception e2) {
                e2.printStackTrace();
                return -1;
            }
        }
        return getLedLightJNI(1);
    }

    public static synchronized int setIRLed(int value) {
        int result;
        synchronized (PosUtil.class) {
            result = setIRLedJNI(value);
        }
        return result;
    }

    /**
     * Only 0..255 is accepted, and it is sent as decimal text with its length. The channel is 0 or
     * 1 depending on the same condition that getBackLight uses, so reads and writes address the
     * same channel.
     */
    public static synchronized int setBackLight(int value) {
        if (value >= 0 && value <= 255) {
            String brightness = String.valueOf(value);
            if (!"".equals(model) && !"".equals(model) && !"".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
                return setBackLightJNI(0, brightness, brightness.length());
            }
            return setBackLightJNI(1, brightness, brightness.length());
        }
        return -1;
    }

    public static synchronized int getBackLight() {
        if (!"".equals(model) && !"".equals(model) && !"".equalsIgnoreCase(com.microsoft.clarity.m5.PosUtilHelper.getSystemProperty("ro.board.platform", ""))) {
            return getBackLightJNI(0);
        }
        return getBackLightJNI(1);
    }

    /**
     * Reads into a fixed 512-byte buffer and decodes the first length bytes with the default
     * charset. A length of 0 or less returns null.
     */
    public static synchronized String read_VendorStorage(int offset) {
        byte[] buffer = new byte[512];
        int length = readVendorStorage2(offset, buffer);
        if (length > 0) {
            return new String(Arrays.copyOfRange(buffer, 0, length));
        }
        return null;
    }


    public static synchronized int write_VendorStorage(String buffer, int offset) {
        int result;
        synchronized (PosUtil.class) {
            // The 512 limit is checked on the encoded byte count, but the native receives the
            // character count, which is smaller for multi-byte text. For example, "é" is 2 bytes
            // in UTF-8 but has length 1.
            if (buffer == null || buffer.getBytes().length > 512) {
                result = -1;
            } else {
                result = writeVendorStorage(buffer, buffer.length(), offset);
            }
        }
        return result;
    }

    /**
     * Returns the first line of the switch status file, or null when it cannot be opened or read;
     * getSWstatus then reports -1.
     */
    private static String readSWstatus() {
        String status = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/sys/devices/platform/gpio-keys/switches_status");
            bufferedReader = new BufferedReader(fileReader);
            status = bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    /**
     * Calls SystemProperties.get(key, default) by reflection; the receiver is ignored because the
     * method is static. Any failure, such as a missing class or method, returns the default.
     */
    private static String getProperty(String key, String defaultValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{key, defaultValue});
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * This torch state is shared by all callers. It is touched only from setColorLed, which is
     * static synchronized, so the class lock guards it.
     */
    private static Camera camera = null;
    private static Camera.Parameters parameters = null;

    /**
     * Writes the value as decimal text to a per-relay enable file whose path ends in num +
     * "/enable". For example, num 2 and value 1 write "1". It returns 0 after a successful flush
     * and -1 on any exception, and the stream is closed in finally.
     */
    private static int rk356x_rk3588_common_setRelay(int num, int value) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File("" + num + "/enable"));
            fileOutputStream.write(("" + value).getBytes());
            fileOutputStream.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


}
