/*
 * Opens a serial device through the native DevKitApi library and exposes it as an input and output
 * stream over one file descriptor, plus a ring buffer for assembling framed packets. The
 * constructor makes sure the device node is readable and writable, asking su to chmod it if not,
 * then calls the native open and wraps the descriptor. Incoming bytes are pushed into LoopBuf with
 * add and pulled out as whole frames with GetFullPackBuf, both under one lock. getDrivers parses
 * /proc/tty/drivers once and each Driver scans /dev once, so both results are cached for the
 * object's life.
 */
package android.devkit.api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public class SerialPort {

	private static final String TAG = "SerialPort";
	/**
	 * Each SerialPort has its own buffer, created by a successful constructor.
	 */
	private LoopBuf mLoopBuf;
	private FileDescriptor mFd;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	
	static { System.loadLibrary("DevKitApi"); }
	/**
	 * Circular byte buffer: unread data lies in [startIndex, endIndex) when startIndex <=
	 * endIndex, or runs from startIndex to the array end and on from 0 to endIndex otherwise;
	 * equal indices mean empty. It grows instead of overwriting when data does not fit.
	 */
	public class LoopBuf{
		
		private byte[] LocalBuffer = new byte[200 * 1024];
		private int startIndex = 0;
		private int endIndex = 0;
		private Object lock = new Object();
		
		public void add(byte[] indata) {
			try {
				synchronized (lock) {
					if (startIndex <= endIndex) {
						// Keeps one slot spare so endIndex never reaches the array length; e.g.
						// length 10, start 2, end 7, 2 bytes: 10-1-7=2 fits, bytes land at 7..8,
						// end becomes 9.
						if ((LocalBuffer.length - 1 - endIndex) >= indata.length) {
							System.arraycopy(indata, 0, LocalBuffer, endIndex, indata.length);
							endIndex += indata.length;
						} else if ((LocalBuffer.length - 1 - endIndex + startIndex) >= indata.length) {
							int localNum = LocalBuffer.length - 1 - endIndex + 1;
							System.arraycopy(indata, 0, LocalBuffer, endIndex, localNum);
							System.arraycopy(indata, localNum, LocalBuffer, 0, indata.length - localNum);
							endIndex = indata.length - localNum;
						} else {
							// Grows by twice the incoming size; the old array is copied whole so
							// both indices stay valid and the new data lands at endIndex.
							byte[] buffer = new byte[LocalBuffer.length + indata.length * 2];
							System.arraycopy(LocalBuffer, 0, buffer, 0, LocalBuffer.length);
							System.arraycopy(indata, 0, buffer, endIndex, indata.length);
							endIndex += indata.length;
							LocalBuffer = buffer;
						}
					} else {
						// The strict > keeps endIndex from catching up to startIndex, which would
						// read as empty.
						if ((startIndex - endIndex) > indata.length) {
							System.arraycopy(indata, 0, LocalBuffer, endIndex, indata.length);
							endIndex += indata.length;
						} else {
							// Growing a wrapped buffer: [0, endIndex) and the new data stay at the
							// front, while the tail [startIndex, old length) moves to the end of
							// the new array and startIndex follows it.
							byte[] buffer = new byte[LocalBuffer.length + indata.length * 2];
							int tempEndIndex = endIndex;
							System.arraycopy(LocalBuffer, 0, buffer, 0, tempEndIndex);
							System.arraycopy(indata, 0, buffer, endIndex, indata.length);
							endIndex += indata.length;
							System.arraycopy(LocalBuffer, startIndex, buffer, buffer.length - (LocalBuffer.length - startIndex), LocalBuffer.length - startIndex);
							startIndex = buffer.length - (LocalBuffer.length - startIndex);
							LocalBuffer = buffer;
						}
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// Extracts the next packet starting with 0x5A 0x55 and ending with 0x6A 0x69
		public byte[] GetFullPackBuf(){
			try {
				synchronized (lock) {
					int temp_head = 0;
					int temp_tail = 0;
					if (startIndex < endIndex) {
						int i = 0;
						boolean flag_head = false;
						for (int i1 = startIndex; i1 < endIndex - 1; i1++) {
							
							if (((int) LocalBuffer[i1] & 0xff) == 90 && ((int) LocalBuffer[i1 + 1] & 0xff) == 85) {
								temp_head = i1;
								flag_head = true;
								i = i1 + 1;
								break;
							}
						}
						if (flag_head) {
							boolean flag = false;
							// A later header seen before the trailer replaces temp_head, so an
							// unfinished frame and the bytes before it are dropped with the
							// returned one.
							for (int i2 = i; i2 < endIndex - 1; i2++) {
								byte b1 = LocalBuffer[i2];
								byte b2 = LocalBuffer[i2 + 1];
								if (((int) b1 & 0xff) == 106 && ((int) b2 & 0xff) == 105) {
									temp_tail = i2 + 1;
									flag = true;
									break;
								}
								if (((int) b1 & 0xff) == 90 && ((int) b2 & 0xff) == 85) {
									temp_head = i2;
								}
							}
							if (flag) {
								int wending = temp_tail - temp_head + 1;
								byte[] b3 = null;
								if (wending > 0) {
									b3 = new byte[wending];
									System.arraycopy(LocalBuffer, temp_head, b3, 0, b3.length);
									startIndex = temp_tail + 1;
									if (startIndex > endIndex) {
										startIndex = endIndex;
									}
								}
								return b3;
							} else {
								// No trailer yet: nothing is consumed, so a later call after more
								// add calls can finish the frame.
								return null;
							}
						} else {
							// With no header, one leading byte is dropped per call unless it is
							// 0x5A, which may be the first half of a header still arriving.
							if ((int) LocalBuffer[startIndex] != 90) {
								startIndex++;
								return null;
							}
						}
					} else {
					
							int uu = 0;
							if (startIndex > endIndex) {
								uu = LocalBuffer.length - startIndex + 1 + endIndex + 1;
								// Copies the wrapped region into the linear array b4 so the same
								// header and trailer scans work on contiguous indices.
								byte[] b4 = new byte[uu];
								System.arraycopy(LocalBuffer, startIndex, b4, 0, LocalBuffer.length - startIndex);
								System.arraycopy(LocalBuffer, 0, b4, LocalBuffer.length - startIndex, endIndex);
								
								boolean flag_head = false;
								int i;
								for (i = 0; i < uu - 2; i++) {
									if (((int) b4[i] & 0xff) == 90 && ((int) b4[i + 1] & 0xff) == 85) {
										temp_head = i;
										flag_head = true;
										break;
									}
								}
								
								if (flag_head) {
									boolean flag1 = false;
									for (int i2 = i + 1; i2 < uu - 2; i2++) {
										byte b1 = b4[i2];
										byte b2 = b4[i2 + 1];
										if (((int) b1 & 0xff) == 106 && ((int) b2 & 0xff) == 105) {
											temp_tail = i2 + 1;
											flag1 = true;
											break;
										}
										if (((int) b1 & 0xff) == 90 && ((int) b2 & 0xff) == 85) {
											temp_head = i2;
										}
									}
									if (flag1) {
										int wending = temp_tail - temp_head + 1;
										byte[] b3 = null;
										if (wending > 0) {
											b3 = new byte[wending];
											System.arraycopy(b4, temp_head, b3, 0, b3.length);
											// temp_tail is an offset into b4, so adding it to
											// startIndex and subtracting the array length on
											// overflow maps it back to a ring index.
											startIndex += temp_tail + 1;
											if (startIndex >= LocalBuffer.length) {
												startIndex -= LocalBuffer.length;
												if (startIndex > endIndex) {
													startIndex = endIndex;
													
												}
											}
										}
										return b3;
									} else {
										return null;
									}
								} else {
									if ((int) LocalBuffer[startIndex] != 90) {
										startIndex++;
										if (startIndex >= LocalBuffer.length) {
											startIndex = 0;
											if (endIndex < 0)
												startIndex = endIndex;
										}
										return null;
									}
								}
							}
						}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Copies all unread bytes without moving either index, so nothing is consumed; returns
		 * null when the buffer is empty.
		 */
		public byte[] getBuf() {
			try {
				synchronized (lock) {
					if (startIndex < endIndex) {
						byte[] buffer = new byte[endIndex - startIndex];
						System.arraycopy(LocalBuffer, startIndex, buffer, 0, endIndex - startIndex);
						return buffer;
					} else if (startIndex > endIndex) {
						byte[] buffer = new byte[LocalBuffer.length - startIndex + endIndex];
						System.arraycopy(LocalBuffer, startIndex, buffer, 0, LocalBuffer.length - startIndex);
						System.arraycopy(LocalBuffer, 0, buffer, LocalBuffer.length - startIndex, endIndex);
						return buffer;
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Empties the buffer by index only; the array keeps its current, possibly grown, size.
		 */
		public void reset() {
			startIndex = 0;
			endIndex = 0;
		}
		
		public int getEndIndex() {
			return endIndex;
		}
		
		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
		
		public int getStartIndex() {
			return startIndex;
		}
		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}
	}
	
	/**
	 * One tty driver from /proc/tty/drivers; its device root is a path prefix such as /dev/ttyS.
	 */
	public class Driver {
		private String mDriverName;
		private String mDeviceRoot;
		Vector<File> mDevices = null;
		public Driver(String name, String root) {
			mDriverName = name;
			mDeviceRoot = root;
		}
		
		/**
		 * Scans /dev once on first call and keeps each entry whose absolute path starts with the
		 * root, so /dev/ttyS matches /dev/ttyS0 and /dev/ttyS1; nodes added later are not seen.
		 */
		public Vector<File> getDevices() {
			if (mDevices == null) {
				mDevices = new Vector<File>();
				File dev = new File("/dev");
				File[] files = dev.listFiles();
				int i;
				for (i = 0; i < files.length; i++) {
					if (files[i].getAbsolutePath().startsWith(mDeviceRoot)) {
						mDevices.add(files[i]);
					}
				}
			}
			return mDevices;
		}
		public String getName() {
			return mDriverName;
		}
	}
	
	private Vector<Driver> mDrivers = null;
	/**
	 * Entries read like ttyS0 (serial), device name then driver name; if reading the driver table
	 * fails, the error is printed and whatever was collected so far is returned.
	 */
	public String[] getAllDevices() {
		Vector<String> devices = new Vector<String>();
		try {
			Vector<Driver> drivers = getDrivers();
			Iterator<Driver> itdriv;
			Iterator<File> itdev;
			itdriv = drivers.iterator();
			while (itdriv.hasNext()) {
				Driver driver = itdriv.next();
				itdev = driver.getDevices().iterator();
				while (itdev.hasNext()) {
					String device = itdev.next().getName();
					String value = String.format("%s (%s)", device, driver.getName());
					devices.add(value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return devices.toArray(new String[devices.size()]);
	}
	
	/**
	 * Same walk as getAllDevices but yields full paths such as /dev/ttyS0, the form the
	 * constructor takes.
	 */
	public String[] getAllDevicesPath() {
		Vector<String> devices = new Vector<String>();
		try {
			Vector<Driver> drivers = getDrivers();
			Iterator<Driver> itdriv;
			Iterator<File> itdev;
			itdriv = drivers.iterator();
			while (itdriv.hasNext()) {
				Driver driver = itdriv.next();
				itdev = driver.getDevices().iterator();
				while (itdev.hasNext()) {
					String device = itdev.next().getAbsolutePath();
					devices.add(device);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return devices.toArray(new String[devices.size()]);
	}
	
	/**
	 * Parses the table once and caches it. A line such as serial /dev/ttyS 4 64-111 serial splits
	 * into five words ending in serial, so the fourth from the end, /dev/ttyS, becomes the root;
	 * the name is the first 21 characters, trimmed.
	 */
	Vector<Driver> getDrivers() throws IOException {
		if (mDrivers == null) {
			mDrivers = new Vector<Driver>();
			LineNumberReader r = new LineNumberReader(new FileReader("/proc/tty/drivers"));
			String l;
			while ((l = r.readLine()) != null) {
				String drivername = l.substring(0, 0x15).trim();
				String[] w = l.split(" +");
				if ((w.length >= 5) && (w[w.length - 1].equals("serial"))) {
					Driver driver = new Driver(drivername, w[w.length - 4]);
					mDrivers.add(driver);
				}
			}
			r.close();
		}
		return mDrivers;
	}
	
	public LoopBuf getLoopBuf() {
		return mLoopBuf;
	}

	private static native FileDescriptor open(String path, int baudrate, int flags);
	public native void close();
	
	public InputStream getInputStream() {
		return mFileInputStream;
	}
	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}
	
	/**
	 * Builds no port: the buffer, descriptor and streams all stay null.
	 */
	public SerialPort() {
	}
	
	/**
	 * If the node is not readable and writable, su is asked to chmod it to 666; any failure there,
	 * including a file still inaccessible afterwards, ends as a SecurityException, and the su
	 * process is destroyed either way.
	 */
	public SerialPort(String strpath, int baudrate, int flags) throws IOException {
		
		File file = new File(strpath);
		if (!file.canRead() || !file.canWrite()) {
			Process su = null;
			try {
				su = Runtime.getRuntime().exec("/system/bin/su");
				String cmd = "chmod 666 " + file.getAbsolutePath() + "\n" + "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				if ((su.waitFor() != 0) || !file.canRead() || !file.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			} finally {
				if (su != null) {
					su.destroy();
				}
			}
		}
		// A null descriptor from the native open is reported as IOException; both streams then
		// wrap this one descriptor, so reads and writes share it.
		mFd = open(file.getAbsolutePath(), baudrate, flags);
		if (mFd == null) {
			throw new IOException();
		}
		mLoopBuf = new LoopBuf();
		mFileInputStream = new FileInputStream(mFd);
		mFileOutputStream = new FileOutputStream(mFd);
	}
}
