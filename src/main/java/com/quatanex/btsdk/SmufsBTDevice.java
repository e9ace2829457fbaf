/*
 * Drives a fingerprint scanner over a Bluetooth RFCOMM socket through one shared instance.
 * initialize finds a bonded device by name, opens the socket, starts a reader thread that appends
 * every incoming byte to m_reader_Buffer, opens a password session and starts a heartbeat thread.
 * Each command takes the same path: Packet.CreatePacket builds it with the session id, sendData
 * clears the buffer and writes it, and TryReadingResponsePacket polls the buffer for the reply
 * with the matching packet number until a TimeoutExpired thread ends. Settings live in a cached
 * 256-byte property block that setters edit and write back whole. Scans run on the caller's thread
 * or on a CaptureAsync thread that feeds a Handler through a bounded queue, while the heartbeat
 * reconnects with the cached name and password when the device stops answering.
 */
package com.quatanex.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.quatanex.btsdk.FingerImage.ImageCaptureStatus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SmufsBTDevice {
	
	
	// Public variables/types
	
	public enum Connection_Errors {
		CONNECTION_SUCCESSFULL(0),
		DEVICE_NOT_CONNECTED(1),
		INVALID_FIRMWARE_VERSION(2),
		COMMUNICATION_ERROR(3),
		INVALID_PASSWORD(4),
		SESSION_ALREADY_EXISTS(5),
		UNKNOWN(6);
		
		protected final int errCode;
		private Connection_Errors(int err) {
			errCode = err;
		}
	};
	
	/**
	 * Static, so it reports the outcome of the latest connection attempt by any path: initialize,
	 * wakeup or a heartbeat reconnection. Attempts that fail before a session is tried, such as an
	 * unknown device name, leave the previous value in place.
	 */
	public static Connection_Errors getConnectionError() {
		return m_connError;
	}
	
	
	/**
	 * Accepts only passwords of 6 to 15 characters; null and empty fail early. It sends their MD5
	 * hash as command 6 and counts the reply as success only when it is a command -3 packet of
	 * total length 21 whose first data byte is -112, the same test used by the other short
	 * commands here. On success the new password is cached, so wakeup and heartbeat reconnections
	 * open their sessions with it.
	 */
	public synchronized boolean setDevicePassword(String NewPassword) {
		try {
			
			if(NewPassword == null)
				return false;
			if(NewPassword.length() == 0)
				return false;
			if(NewPassword.length() < 6 || NewPassword.length() > 15)
				return false;
			byte[] passWDhast = getPasswordHash(NewPassword);
			byte[] t = Packet.CreatePacket((byte) 6, _sessionID, passWDhast);
			if(!sendData(t))
				return false;
			// Request and reply are paired by packet number: the number of the request just built
			// is read as one below Packet.PacketNumber, and TryReadingResponsePacket looks for a
			// reply carrying that number.
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null)
				return false;

			if( response.command == -3 &&
				response.totalLength == 21 &&
				response.data[0] == -112 )
			{
				_cachedPWD = NewPassword;
				return true;
			}
		}
		catch(Exception e) {
			SmufsLog.d(TAG + ":: setDevicePassword " , e.getMessage() + "\n" + e.getStackTrace().toString());
		}	
		return false;
	}
	
	/**
	 * Same checks and reply test as setDevicePassword, but it sends command 7 with the hash of the
	 * given password. On success the cached password becomes null, so later reconnections open the
	 * session with a null hash (getPasswordHash returns null for null).
	 */
	public synchronized boolean disableDevicePassword(String NewPassword) {
		try {
			if(NewPassword == null)
				return false;
			if(NewPassword.length() == 0)
				return false;
			if(NewPassword.length() < 6 || NewPassword.length() > 15)
				return false;
			byte[] passWDhast = getPasswordHash(NewPassword);
			byte[] t = Packet.CreatePacket((byte) 7, _sessionID, passWDhast);
			if(!sendData(t))
				return false;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null)
				return false;

			if( response.command == -3 &&
				response.totalLength == 21 &&
				response.data[0] == -112 )
			{
				_cachedPWD = null;
				return true;
			}
		}
		catch(Exception e) {
			SmufsLog.d(TAG + ":: disableDevicePassword " , e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		return false;
	}

	
	
	/**
	 * The setters below share one pattern. When byte 1 of the cached block is 239 or byte 0 is
	 * 234, the cached copy is edited as it is. Otherwise the block is first reloaded with
	 * _LoadPropertyBlock and accepted only if the reply is command 84 with total length 276. The
	 * changed bytes are then written and the whole 256-byte block goes back through
	 * _SavePropertyBlock, so every other setting is rewritten with its cached value. Here byte 31
	 * becomes 1 or 0.
	 */
	public synchronized boolean setAutoConnectFeature(boolean enable) {
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
		{
			if(enable)
				_gp_propertyblockData[31] = 1;
			else
				_gp_propertyblockData[31] = 0;
		}
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			if(enable)
				_gp_propertyblockData[31] = 1;
			else
				_gp_propertyblockData[31] = 0;	
		}
		return _SavePropertyBlock(_gp_propertyblockData);
	}

	/**
	 * Accepts 1 to 50, which fits one byte, stored at byte 161; zero and negative counts are
	 * refused before any traffic.
	 */
	public synchronized boolean setDeviceAutoConnectCount(int ConnectedRetryCount) {
		if( ConnectedRetryCount <= 0 || ConnectedRetryCount > 50 )
			return false;
		
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
		{
			_gp_propertyblockData[161] = (byte)(ConnectedRetryCount&0xff);
		
		}
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			_gp_propertyblockData[161] = (byte)(ConnectedRetryCount&0xff);
		}	
		return _SavePropertyBlock(_gp_propertyblockData);
	}
	
	/**
	 * Accepts 1 to 5, stored at byte 203; anything else is refused before any traffic.
	 */
	public synchronized boolean setDeviceAutoConnectFrequency(int ConnectedRetryFrequency) {
		if( ConnectedRetryFrequency <= 0 || ConnectedRetryFrequency > 5 )
			return false;
		
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
		{
			_gp_propertyblockData[203] = (byte)(ConnectedRetryFrequency&0xff);
		}
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			_gp_propertyblockData[203] = (byte)(ConnectedRetryFrequency&0xff);
		}	
		return _SavePropertyBlock(_gp_propertyblockData);
	}
	
	
	/**
	 * Accepts 5 to 20 minutes inclusive, stored as one byte at offset 13.
	 */
	public synchronized boolean setDeviceAutoShutdown(int LoggedInTO_Minutes) {
		if(LoggedInTO_Minutes < 5 || LoggedInTO_Minutes > 20)
			return false;
		
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
			_gp_propertyblockData[13] = (byte)(LoggedInTO_Minutes&0xff);
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			_gp_propertyblockData[13] = (byte)(LoggedInTO_Minutes&0xff);	
		}
		return _SavePropertyBlock(_gp_propertyblockData);
	}
	
	/**
	 * Accepts 180 to 900 seconds, or exactly 0. Any other value, including 1 to 179, is refused.
	 * The value is stored little-endian across bytes 11 and 12: 300 seconds, which is 256 + 44,
	 * gives byte 11 = 44 and byte 12 = 1.
	 */
	public synchronized boolean setDeviceConnectedTimeout(int TimeOutInSeconds) {
		if(TimeOutInSeconds < 180 || TimeOutInSeconds > 900) {
			if( TimeOutInSeconds != 0 ) {
				return false;
			}
			TimeOutInSeconds  = 0;
		}
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
		{
			_gp_propertyblockData[11] = (byte)(TimeOutInSeconds&0xff);
			_gp_propertyblockData[12] = (byte)( (TimeOutInSeconds>>8)&0xff);
		}
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			_gp_propertyblockData[11] = (byte)(TimeOutInSeconds&0xff);
			_gp_propertyblockData[12] = (byte)( (TimeOutInSeconds>>8)&0xff);
		}	
		return _SavePropertyBlock(_gp_propertyblockData);
	}
	
	/**
	 * Same rule and encoding as setDeviceConnectedTimeout, but in bytes 9 and 10. For 900 seconds
	 * (3 × 256 + 132), byte 9 is 132 and byte 10 is 3.
	 */
	public synchronized boolean setDeviceIdleTimeout(int TimeOutInSeconds) {
		if(TimeOutInSeconds < 180 || TimeOutInSeconds > 900) {
			if( TimeOutInSeconds != 0 ) {
				return false;
			}
			TimeOutInSeconds  = 0;
		}
	
		if( (_gp_propertyblockData[1] & 0xff) == 239 || 
				(_gp_propertyblockData[0] & 0xff) == 234)
		{
			_gp_propertyblockData[9] = (byte)(TimeOutInSeconds&0xff);
			_gp_propertyblockData[10] = (byte)( (TimeOutInSeconds>>8)&0xff);
		}
		else
		{
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return false;
			if( p.command != 84 || p.totalLength != 276)
				return false;
			_gp_propertyblockData[9] = (byte)(TimeOutInSeconds&0xff);
			_gp_propertyblockData[10] = (byte)( (TimeOutInSeconds>>8)&0xff);
		}	
		return _SavePropertyBlock(_gp_propertyblockData);
	}
	
	/**
	 * Always asks the device with command 17 rather than reading the cache, so it returns null
	 * when the link is down. _LoadPropertyBlock refreshes the cache as a side effect.
	 * _StartIOStreams calls this to read the firmware version right after the session opens.
	 */
	public synchronized DeviceProperties getProperties() {
		try {
			Packet p = _LoadPropertyBlock();
			if( p == null)
				return null;
			if( p.command != 84 || p.totalLength != 276)
				return null;
			return new DeviceProperties(p.data);
		} catch (Exception e) {
			SmufsLog.d(TAG, "::getProperties exception = " + e.getMessage() + "\n" + getStackTraceString(e));
		}
		return null;
	}
	/**
	 * Not synchronized. It stops any async scan and stops the heartbeat, so the closed link is not
	 * taken for a drop and reconnected. It then closes the streams and socket. _instance stays
	 * set, with the cached name and password, so wakeup can reopen the link on the same object.
	 */
	public boolean sleep() {
		try {
			cancelFingerScan();
			SmufsLog.d(TAG, "going to sleep, close in and out stremas ...");
			StopHeartbeat();
			_Cleanup();
			_isSleeping = true;
		} catch (Exception e) {
			SmufsLog.d(TAG + "::sleep", e.getStackTrace().toString());
			return false;
		}
		return true;
	}
	
	/**
	 * With shutDown, command 20 is written without waiting for a reply before the link closes.
	 * Clearing _instance makes the next initialize build a new object. A HeartBeat still running
	 * exits at its next null check.
	 */
	public synchronized boolean disconnect(boolean shutDown) {
		try {
			if(shutDown)
				_ShutdownDevice();
			
			SmufsLog.d(TAG, "disconnecting device");
			
			StopHeartbeat();
			_Cleanup();
			_instance = null;
			
		} catch (Exception e) {
			SmufsLog.d(TAG + "::disconnect", e.getStackTrace().toString());
			return false;
		}
		return true;
	}



	/***
	 * cancelFingerScan will only be effective if the getFingerScan was called with parameter async = true, and user passed a valid Handler callback in getFingerScan
	 */
	public void cancelFingerScan() {
		try 
		{
			
			// Not synchronized, so it can run while another thread holds this object's lock for a
			// capture. The flag set below is what TryReadingResponsePacket and CaptureSingleScan
			// poll.
			if( isCapturing == false)
				return;
			SmufsLog.d(TAG, "Cancel scan requested...");
			cancelScanRequested = true;
			// Interrupting wakes the capture thread from its sleeps; the loop keeps interrupting
			// every 100 ms until that thread has ended.
			while (asyncThread.isAlive()) {
				asyncThread.interrupt();
				Thread.sleep(100);
				SmufsLog.d(TAG, "Waiting foe capture thread to terminate...");
			}
			// The reader may still append reply bytes for the abandoned scan after the thread is
			// gone. The pause and reset drop them so the next command does not find them.
			Thread.sleep(300);
			m_reader_Buffer.reset();
		}
		catch(Exception e)
		{
			SmufsLog.d(TAG, "in exception , CancelFingerScan := " + e.getMessage() + "\n"+ getStackTraceString(e));
		}
		finally
		{
			// Cleared on every exit so the next command is not treated as cancelled.
			cancelScanRequested = false;
		}
	}
	
	/***
	 * getFingerScan has two modes of scanning , asynchronous and synchronous, depending upon the parameter "async". If a capture is already in progress, the returned image has status ALREADY_CAPTURING.
	 * @param async if false, the call is blocking and will return only when one of the following occurs.
	 * 				1- desired timeout occurs
	 * 				2- image is grabbed successfully
	 * 				3- fails due to no power on sensor or a failed image grab
	 * 				4- capture is canceled or an unknown error occurs
	 * @param timeoutInMiliSeconds, timeout in milli seconds, values of 10 or less are treated as 10
	 * @param callback , required if async is true, pass null if async is false
	 */
	public synchronized FingerImage getFingerScan(boolean async, int timeoutInMiliSeconds,Handler callback)
	{
		// This default status is what the caller gets when no instance is set or the link is
		// marked down.
		FingerImage fi = new FingerImage();
		fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
		
		if(_instance == null || _isConnected == false)
			return fi;
		
		if(isCapturing) {
			fi.capture_Status = ImageCaptureStatus.ALREADY_CAPTURING;
			return fi;
		}
		// A cancel left over from an earlier scan would otherwise end this one at once.
		cancelScanRequested  = false;
		if(async)
		{
			if(callback == null)
			{
				fi.capture_Status = ImageCaptureStatus.INVALID_CALLBACK_PROVIDED;
				return fi;
			}
			// In async mode the returned image only says CAPTURING_ASYNC. Results reach the
			// Handler as Messages whose obj is a FingerImage, arg1 the bytes received so far and
			// arg2 the expected total.
			asyncThread = new CaptureAsync();
			asyncThread.callBack = callback;
			asyncThread.timeout = timeoutInMiliSeconds;
			fi.capture_Status = ImageCaptureStatus.CAPTURING_ASYNC;
			asyncThread.start();
			return fi;
		}
		else
		{
			// Runs on the caller's thread while holding this object's lock. Every other
			// synchronized call, including the heartbeat's check, waits until the scan ends.
			return CaptureImageSynchronously(async, timeoutInMiliSeconds);
		}
	}
	
	/***
	 * initialize connects to the bonded device with the given name and opens a session with the given password.
	 * It returns the device object, or null on failure (see getConnectionError).
	 */
	public  static  synchronized SmufsBTDevice initialize(String DeviceName,String password, Handler callback) {
		// A live existing instance is returned as it is, ignoring the name, password and handler
		// passed now. A dead one is torn down and replaced by a new object from _initialize.
		if(_instance != null) {
			if(_instance._isAlive()) {
				_instance._isSleeping = false;
				return _instance;
			}
			_instance._Cleanup();
			_instance = null;
		}
		return _initialize(DeviceName, password, callback, true);
	}
	
	/**
	 * Sends a live check (command 16) each time rather than reading _isConnected, so it costs a
	 * round trip of up to defaultPacketTimeout ms.
	 */
	public synchronized boolean isConnected() {
		return _isAlive();
	}
	
	/**
	 * Returns true at once when not sleeping. With a callback, the reconnect runs on a wakeupAsync
	 * thread and true only means it started; the outcome goes through PostDeviceConnectionStatus
	 * to the handler given at initialize. Without a callback it reconnects once on this thread
	 * with the cached name, password and handler. On failure it clears _instance, so the next
	 * initialize starts fresh.
	 */
	public synchronized boolean wakeup(Handler callback) {
		
		if(_instance == null)
			return false;
		
		if(_isSleeping == false)
			return true;
		
		if(callback != null) {
			wakeupAsync w = new wakeupAsync();
			w._callback = callback;
			w.start();
			return true;
		}
		else 
		{
			if( _initialize(_deviceName, _cachedPWD, _deviceDisconnectionHandler, false) == null)
			{
				_instance = null;
				return false;
			}
			_isSleeping = false;
			return true;
		}
	}
	

	/**
	 * Sends command 37 with no payload and uses the common success test: command -3, length 21,
	 * first data byte -112.
	 */
	public  synchronized boolean StartSensorPower() {
		try {
			
			byte[] t = Packet.CreatePacket((byte) 37, _sessionID, null);
			if(!sendData(t))
				return false;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null)
				return false;

			if( response.command == -3 &&
				response.totalLength == 21 &&
				response.data[0] == -112 )
				return true;
		}
		catch(Exception e) {
			SmufsLog.d(TAG + ":: StartSensorPower " , e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		return false;
		
	}
	
	/***
	 * CloseSensorPower : This function is to shutdown the power of the sensor from scanner side, so its battery is saved.
	 */
	public synchronized boolean CloseSensorPower() {
		
		// Command 38, with the same reply test as StartSensorPower.
		try {
			byte[] t = Packet.CreatePacket((byte) 38, _sessionID, null);
			if(!sendData(t))
				return false;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null)
				return false;
			if( response.command == -3 &&
				response.totalLength == 21 &&
				response.data[0] == -112 )
				return true;
			
		}
		catch(Exception e) {
			SmufsLog.d(TAG + ":: CloseSensorPower " , e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		
		return false;
	}
	
	
	/**
	 * Sends the whole block as command 18. Callers pass _gp_propertyblockData after changing a few
	 * bytes, so the device receives every cached setting again.
	 */
	boolean _SavePropertyBlock(byte[] data) {
		try {
			byte[] t = Packet.CreatePacket((byte) 18, _sessionID, data);
			if(!sendData(t))
				return false;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null)
				return false;
			if( response.command != -3 || 
				response.totalLength != 21 || 
				response.data[0] != -112 )
				return false;
			return true;
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "::_SavePropertyBlock exception = " + e.getMessage()  + "\n" +getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Milliseconds TryReadingResponsePacket waits for the reply to a short command.
	 */
	protected int defaultPacketTimeout = 1000;
	/**
	 * Set by sleep and cleared by initialize, wakeup and a successful _initialize; wakeup does
	 * nothing unless it is set.
	 */
	private boolean  _isSleeping;
	/**
	 * Command 17. The first 256 bytes of the reply data overwrite the cache before callers check
	 * that the reply is command 84 with total length 276. The cache therefore changes even when a
	 * caller then rejects the packet.
	 */
	private  Packet _LoadPropertyBlock() {
		try {
			byte[] t = Packet.CreatePacket((byte) 17, _sessionID, null);
			if(!sendData(t))
				return null;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout, packetNumber);
			if(response == null) {
				SmufsLog.d(TAG, "returning null in _LoadPropertyBlock as failed to get response packet for SMUFS_GET_DEVICE_PROPERTIES");
				return null;
			}
			System.arraycopy(response.data, 0, _gp_propertyblockData, 0, 256);
			return response;
			
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "::_LoadPropertyBlock exception = " + e.getMessage()  + "\n" +getStackTraceString(e));
		}
		return null;
		
	}
	
	
	/**
	 * Packs the major version into the top byte, the minor into the next and the build number into
	 * the low 16 bits: (2 << 24) | (1 << 16) | 20 = 33619988, or 0x02010014.
	 */
	public int getSDKVersion() {
		return  (VER_MAJOR<<24) | (VER_MINOR << 16)  | SVN_VERSION;
	}
	/**
	 * The single shared device. initialize, disconnect, wakeup and the helper threads read and
	 * replace it, and HeartBeat, wakeupAsync and CaptureSingleScan lock on it.
	 */
	private static SmufsBTDevice _instance;
	private static BluetoothAdapter _btadapter; 
	/**
	 * Sent as Message.obj to the disconnection handler by PostDeviceConnectionStatus.
	 */
	public  enum DEVICE_CONNECTION_STATUS {
		
		DEVICE_CONNECTION_DROPPED(0),
		CAN_NOT_RECONNECT_AS_CONNECTBACK_DISABLED(2),
		DEVICE_CONNECTEDBACK(3),
		DEVICE_RECONNECTION_FAILED(4);

		public final int conStatus;
		private DEVICE_CONNECTION_STATUS(int code) {conStatus = code;};
	}
	
	/**
	 * Set by _OpenSession, which sets it to 0 when the device refuses the session, and placed in
	 * every later command packet.
	 */
	private int 				_sessionID;
	/**
	 * Lowest DeviceVersion1 that _StartIOStreams accepts; 0x14 is 20.
	 */
	private byte _minFWVerReuired = 0x14; 
	
	/**
	 * Cached device property block. _LoadPropertyBlock refreshes it, the setters edit it and
	 * HeartBeat reads it to decide on reconnection.
	 */
	byte[] _gp_propertyblockData  = new byte[256];

	private static Connection_Errors m_connError = Connection_Errors.UNKNOWN;

	
	private final int VER_MAJOR = 2;
	private final int VER_MINOR = 1;
	private final int SVN_VERSION = 20;
	/**
	 * Carries progress and results from the scanning thread to callBackThread. It holds 10
	 * messages, so put blocks the scan when the Handler side falls behind.
	 */
	ArrayBlockingQueue<Message> callbackMessageArray = new ArrayBlockingQueue<Message>(10);
	
	private String TAG = "smufs.BTSDK.SmufsBTSDevice";
	
	protected DataInputStream inStream;
	protected DataOutputStream outStream;
	protected readerThread readingThread = null;
	
	/**
	 * Filled by readerThread, cleared by sendData before each request and searched by
	 * DataPacket.getPacket for replies.
	 */
	protected DataBuffer m_reader_Buffer = new DataBuffer(102400); // 100KB
	
	private TimeoutExpired timeoutExpiedThread;
	/**
	 * True while a sync or async capture runs. getFingerScan refuses a second capture, and
	 * cancelFingerScan does nothing while it is false.
	 */
	private boolean isCapturing = false;
	/**
	 * Set only by cancelFingerScan. It is polled between every step of a scan and inside
	 * TryReadingResponsePacket.
	 */
	private boolean cancelScanRequested = false;
	private CaptureAsync asyncThread = null;
	
	private HeartBeat heartBeatmonitor = null;
	
	/**
	 * Hold the latch of the most recently started TimeoutExpired and TimeoutScanExpired threads.
	 */
	private CountDownLatch latchTimeoutExpired = null;
	private CountDownLatch latchScanTimeoutExpired = null;
	
	DeviceProperties deviceProperties = null;
	/**
	 * Receives DEVICE_CONNECTION_STATUS messages. Together with _deviceName and _cachedPWD it is
	 * reused for every reconnection.
	 */
	private Handler _deviceDisconnectionHandler = null;
	private String _deviceName = null;


	
	private BluetoothSocket _btSocket;
	private BluetoothDevice _btDevice;
	private final UUID SMUFS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Set when the streams open. Cleared when they close, when a write fails and when the
	 * heartbeat gives up. getFingerScan refuses to start while it is false.
	 */
	private boolean _isConnected = false;
	
	// Private classes
	private class readerThread extends Thread {
		/**
		 * Each read takes whatever is available, up to 10 KB, and appends that many bytes to the
		 * shared buffer. The loop ends only through the interrupt check between reads or through
		 * an exception. When _CloseIOStreams closes the stream, a blocked read throws, and that
		 * stops the thread.
		 */
		byte[] tmp = new byte[10240]; // 10 KB
		int byteCount = 0;
		
		public void run() {
			try {
				
				while(true) {
					if(readingThread.isInterrupted()) {
		
						return;

					}
					byteCount = inStream.read(tmp);					
					m_reader_Buffer.put(tmp, byteCount);
				} 
				
			}
			catch (IOException iex) {
				SmufsLog.d(TAG, "readerThread : in io exception, seems like device disconnected " + iex.getMessage() + "\n" +getStackTraceString(iex));
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "readerThread : exception : " + e.getMessage() + "\n" +getStackTraceString(e));
				return;
			}
		}
	}
	
	/**
	 * Forwards queued Messages to the Handler in order from a thread separate from the scan. When
	 * CaptureAsync interrupts it, whatever is still queued is sent before it exits, so the final
	 * progress and image messages are not lost.
	 */
	private  class callBackThread extends Thread {

		protected Handler callBack = null;
		Message m;
		
		public void run()
		{
			try 
			{
				while (true) {
					m = callbackMessageArray.take();
					callBack.sendMessage(m);
				}
			} catch(InterruptedException e)
			{
				Message rest;
				while((rest = callbackMessageArray.poll()) != null)
					callBack.sendMessage(rest);
				SmufsLog.d(TAG, "callBackThread : sleep is interrupted, so quiting thread...");
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "callBackThread : exception...");
			}
		}
	}
	/**
	 * A timer that stays alive for timeoutToWait ms or until its latch is counted down. Callers
	 * loop while it is alive and count the latch down to end it early. It also publishes its latch
	 * in latchScanTimeoutExpired.
	 */
	private class TimeoutScanExpired extends Thread {
		public int timeoutToWait = 0;
		final CountDownLatch latch = new CountDownLatch(1);
		public void run() {
			try {
				
				latchScanTimeoutExpired = latch;
				latch.await(timeoutToWait, TimeUnit.MILLISECONDS);
				
				SmufsLog.d(TAG, "TimeoutScanExpired : quiting thread...");
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "in exception , TimeoutScanExpired := " + e.getMessage() + "\n"+ getStackTraceString(e));
			}
		}	
	}
	/**
	 * Same timer as TimeoutScanExpired, publishing its latch in latchTimeoutExpired. Each
	 * TryReadingResponsePacket call and each synchronous capture starts its own.
	 */
	private class TimeoutExpired extends Thread {
		public int timeoutToWait = 0;
		final CountDownLatch latch = new CountDownLatch(1);
		public void run() {
			
			try
			{
				latchTimeoutExpired = latch;
				latch.await(timeoutToWait, TimeUnit.MILLISECONDS);
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "in exception , TimeoutExpired := " + e.getMessage() + "\n"+ getStackTraceString(e));
			}
		}
	};
	
	/**
	 * Every 3000 ms it locks the shared instance and sends a live check. A failure is retried
	 * three more times, 200 ms apart, with the read buffer cleared each time; a fourth sleep then
	 * marks the link down. A drop is therefore declared after four failed checks and about 800 ms
	 * of extra waiting. It then reports the drop and, if the cached block enables auto connect
	 * back, reconnects. It exits when that is disabled or fails, or when _instance becomes null.
	 */
	protected class HeartBeat extends Thread {
		private final int beatRate = 3000;
		public void run() {
			try
			{
				while (true) {
					
					Thread.sleep(beatRate);
		
					if(_instance == null) {
						SmufsLog.d(TAG, "Exiting HeartBeat Thread as instance is null");
						return;
					}
					
					// Locked so its live check never interleaves with another command, since each
					// send clears the shared read buffer.
					synchronized (_instance) {
						
						boolean isalive = _isAlive();
						int doubleCheckCount = 0;
						while (!isalive) {
							SmufsLog.d(TAG,"HeartBeat Thread : Something wrong isalive returned false...");
							Thread.sleep(200);
							doubleCheckCount++;
							m_reader_Buffer.reset();
							
							if(doubleCheckCount > 3) {
								_isConnected = false;
								break;
							}
							isalive = _isAlive();
						}
						
						if(isalive == false && _isConnected == false) // _isalive could return false in case of timeout, to avoid any issue we are rechecking _isConnected flag.
						{
							PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_CONNECTION_DROPPED);
							SmufsLog.d(TAG, "definitely disconnected ... isalive and isconnected are false");
							
							// Reconnection settings come from the cached block, because the device
							// cannot be asked while the link is down.
							byte[] tmpBlk = _gp_propertyblockData;
							if(tmpBlk == null) {
								SmufsLog.d(TAG, "Exiting HeartBeat Thread local property block is null, shud not be the case ... ");
								_Cleanup();
								Thread.sleep(100);
								PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_RECONNECTION_FAILED);
								return;
							}
							
							DeviceProperties props = new DeviceProperties(tmpBlk);
							if(props.AutoConnectBackFeature == false) {
								PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.CAN_NOT_RECONNECT_AS_CONNECTBACK_DISABLED);
								SmufsLog.d(TAG, "Exiting HeartBeat Thread as Auto connect is false, heart beat is not required any more... ");
								return;
							}
							
							if( AttemptReconnection(props.AutoConnectBackAttemptCount, props.AutoConnectBackFrequency) == false) {
								PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_RECONNECTION_FAILED);
								SmufsLog.d(TAG, "Exiting HeartBeat Thread as AttemptReconnection failed, heart beat is not required any more... ");
								return;
							}

							// After a successful reconnection the loop keeps beating on this same
							// thread.
							PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_CONNECTEDBACK);
						}
						
						SmufsLog.d(TAG, "HeartBeat : OK");
						
					}
				}
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "HeartBeat : in catch block .. exception = " + e.getMessage() + "\n" + getStackTraceString(e));
			}

		}
		/**
		 * Closes the old link, then calls _initialize on the same object up to ConnectedRetryCount
		 * times, sleeping ConnectedRetryFrequey seconds after each failure. With 3 and 2 that is
		 * at most three attempts and about 6 s of sleeps; a count of 0 makes no attempt. A
		 * successful _initialize calls StartheartBeat, which finds this thread alive and starts no
		 * second one.
		 */
		private boolean AttemptReconnection(int ConnectedRetryCount, int ConnectedRetryFrequey) {
			try 
			{
				_Cleanup();
				int retryCount = 1;
				while(retryCount <= ConnectedRetryCount ) {
					
					
					SmufsLog.d(TAG, "Attempting to reconect , Attempt : " + retryCount);
					SmufsBTDevice device = _initialize(_deviceName, _cachedPWD, _deviceDisconnectionHandler, false);
					if(device != null) {
						
						SmufsLog.d(TAG, "Successfully connected ..." );
						return true;
					}
					Thread.sleep(ConnectedRetryFrequey * 1000);
					retryCount++;
				}
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "HeartBeat : AttemptReconnection in catch block .. exception = " + e.getMessage() + "\n" + getStackTraceString(e));
			}
			return false;
		}
	}
	/**
	 * arg1 and arg2 carry received and expected byte counts for progress; both are 0 for
	 * status-only messages.
	 */
	private Message FillMessage(FingerImage fi, int isoDataReceived, int totalIsoDataToReceive) {
		Message m = new Message();
		m.obj = fi;
		m.arg1 = isoDataReceived;
		m.arg2 = totalIsoDataToReceive;
		return m;
	}
	/**
	 * Repeats single scans until one captures an image or ends in a terminal status: no sensor
	 * power, unknown error, failed grab or cancel. FINGER_NOT_ON_SENSOR and other statuses just
	 * loop. The timer is checked only between scans, and one scan can wait 2000 ms for its first
	 * reply plus the image packets. So a 10 ms timeout still allows one full scan, and the call
	 * can run well past its timeout.
	 */
	private FingerImage CaptureImageSynchronously(boolean async, int timeOut) {
		FingerImage fi = new FingerImage();
		fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
		timeoutExpiedThread = new TimeoutExpired();
		if(timeOut <= 10)
			timeOut = 10;
		timeoutExpiedThread.timeoutToWait = timeOut;
		isCapturing = true;
		
		try 
		{
			timeoutExpiedThread.start();
			
			while(timeoutExpiedThread.isAlive()) {
				
				fi = CaptureSingleScan(false);
				if(fi.capture_Status == ImageCaptureStatus.IMAGE_CAPTURED)
				{
					SmufsLog.d(TAG, "CaptureImageSynchronously : TrySyncScan returned with image captured...");
					return fi;
				}
				else if( (fi.capture_Status == ImageCaptureStatus.SENSOR_NO_POWER ||
						fi.capture_Status == ImageCaptureStatus.ERROR_UNKNOWN ||
						fi.capture_Status == ImageCaptureStatus.GRABIMAGE_FAILED ||
						fi.capture_Status == ImageCaptureStatus.USER_CANCELED_CAPTURE)
							) 
				{
					SmufsLog.d(TAG, "CaptureImageSynchronously : TrySyncScan returned with " + fi.capture_Status.toString());
					return fi;
				}
			}
			SmufsLog.d(TAG, "CaptureImageSynchronously : finally timedout ...");
			fi.capture_Status = ImageCaptureStatus.FINGERIMAGE_TIMEDOUT;
			return fi;
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "CaptureImageSynchronously : in catch block .. exception = " + e.getMessage() + "\n" + getStackTraceString(e));
			fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
			return fi;
		}
		finally{
			// Whatever the outcome, isCapturing is cleared and the timer thread is ended early.
			isCapturing = false;
			timeoutExpiedThread.latch.countDown();
		}
	}
	
	
	/**
	 * Runs the scan loop on its own thread. It starts a timer and a callBackThread, then repeats
	 * CaptureSingleScan(true), which queues its own progress and result messages. Cancel and
	 * timeout results go straight to the Handler instead of through the queue. On any exit the
	 * finally clears isCapturing, ends the timer and interrupts the forwarder, which then flushes
	 * what is still queued.
	 */
	private class CaptureAsync extends Thread {
		protected Handler callBack = null;
		protected FingerImage fi = new FingerImage();
		protected int timeout = 0;
		public void run() {
			isCapturing = true;
			TimeoutScanExpired timeOutThread = new TimeoutScanExpired();
			if(timeout <= 10)
				timeout = 10;
			timeOutThread.timeoutToWait = timeout;
			callBackThread c = new callBackThread();
			c.callBack = callBack ;
			// Drops messages left from an earlier capture before the new forwarder starts.
			callbackMessageArray.clear();
			
			c.start();
			try 
			{
				
				timeOutThread.start();
				while(timeOutThread.isAlive()) {
					
					
					if(cancelScanRequested) {
						fi.capture_Status = ImageCaptureStatus.USER_CANCELED_CAPTURE;
						callBack.sendMessage(FillMessage(fi,0, 0));
						return;
					}
					
					fi = CaptureSingleScan(true);
					// When the cancel is seen inside the scan, _CallbackIfRequired has already
					// queued the cancel status, so the loop just ends here.
					if(cancelScanRequested) {
						return;
					}
					
					// _CallbackIfRequired returns null when queuing throws; that is reported as an
					// unknown error.
					if(fi == null) {
						fi = new FingerImage();
						fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
					}
					
					if(fi.capture_Status == ImageCaptureStatus.IMAGE_CAPTURED)
					{
						
						SmufsLog.d(TAG, "CaptureAsync : TrySyncScan returned with image captured...");
						latchTimeoutExpired.countDown();
						return;
					}
					else if( fi.capture_Status == ImageCaptureStatus.SENSOR_NO_POWER ||
							fi.capture_Status == ImageCaptureStatus.ERROR_UNKNOWN ||
							fi.capture_Status == ImageCaptureStatus.GRABIMAGE_FAILED ||
							fi.capture_Status == ImageCaptureStatus.USER_CANCELED_CAPTURE
							) 
					{
						
						SmufsLog.d(TAG, "CaptureAsync : TrySyncScan returned with " + fi.capture_Status.toString());
						latchTimeoutExpired.countDown();
						return;
					}
					else if( fi.capture_Status == ImageCaptureStatus.FINGER_NOT_ON_SENSOR )
					{
						SmufsLog.d(TAG, "CaptureAsync : TrySyncScan returned with " + fi.capture_Status.toString());
					}
				}
				SmufsLog.d(TAG, "CaptureAsync : finally timedout ...");
				fi.capture_Status = ImageCaptureStatus.FINGERIMAGE_TIMEDOUT;
				this.callBack.sendMessage(FillMessage(fi, 0, 0));
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "CaptureAsync : in catch block .. exception = " + e.getMessage() + "\n" + getStackTraceString(e));
				fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN;
				this.callBack.sendMessage(FillMessage(fi, 0, 0));
			}
			finally {
				isCapturing = false;
				timeOutThread.latch.countDown();
				c.interrupt();
			}
		}
	};
	/**
	 * Tries _initialize up to three times, 500 ms apart, while holding the shared instance's lock,
	 * so other synchronized calls wait until it finishes. Success posts DEVICE_CONNECTEDBACK.
	 * Failure posts DEVICE_RECONNECTION_FAILED and clears _instance.
	 */
	protected class wakeupAsync extends Thread {
		public Handler _callback = null;
		
		public void run() {
			
			if(_instance == null)
				return;
			
			synchronized (_instance) {
				try {
					for(int i = 0; i  < 3; i++) {
						SmufsBTDevice device = _initialize(_deviceName, _cachedPWD, _deviceDisconnectionHandler, false);
						if(device != null) {
							PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_CONNECTEDBACK);
							return;
						}
						Thread.sleep(500);
					}
				
					PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS.DEVICE_RECONNECTION_FAILED);
					_instance = null;
				}
				catch(Exception e) {
					SmufsLog.d(_instance.TAG, "::wakeupAsync exception = " + e.getMessage() + "\n" + getStackTraceString(e));
				}
			}
		}
	}

	/**
	 * Without a handler from initialize, connection events are dropped here.
	 */
	private void PostDeviceConnectionStatus(DEVICE_CONNECTION_STATUS status) {
		if(_deviceDisconnectionHandler != null) {
			Message m = new Message();
			m.obj = status;
			_deviceDisconnectionHandler.sendMessage(m);
		}
	}
	/**
	 * StopHeartbeat nulls the field so that this method builds a fresh thread, because a Java
	 * thread that has ended cannot be started again.
	 */
	private void StartheartBeat() {
		if(heartBeatmonitor == null)
			heartBeatmonitor = new HeartBeat();
		if(heartBeatmonitor.isAlive() == false)
			heartBeatmonitor.start();
	}
	/**
	 * Interrupts the monitor every 100 ms until it ends. If the caller holds this object's lock
	 * and the monitor is BLOCKED, the monitor is waiting to enter that lock and cannot end. In
	 * that case the loop stops instead of waiting forever, and the field is still cleared.
	 */
	private void StopHeartbeat() {
		try 
		{
			while (heartBeatmonitor.isAlive()) {
				heartBeatmonitor.interrupt();
				if(Thread.holdsLock(this) && heartBeatmonitor.getState() == Thread.State.BLOCKED)
					break;
				Thread.sleep(100);
				SmufsLog.d(TAG, "waiting for heartBeatmonitor thread to terminate...");
			}
			heartBeatmonitor = null;
		}
		catch (Exception e) {
			SmufsLog.d(TAG + "::StopHeartbeat exception", e.getStackTrace().toString());
		}
	}
	/**
	 * Polls every 50 ms.
	 */
	private Packet TryReadingResponsePacket( int TimeoutToWait, byte packetnumber) {
		return TryReadingResponsePacket(TimeoutToWait, 50, packetnumber);
	}
	
	/**
	 * Starts a TimeoutExpired timer and checks the shared buffer for the reply with the given
	 * packet number every readingLoopWaitTime ms until it appears or the timer ends; 1000 ms at 50
	 * ms is about 20 checks. It returns null on timeout, on interruption and as soon as a scan
	 * cancel is requested. The finally always ends the timer.
	 */
	private Packet TryReadingResponsePacket( int TimeoutToWait, int readingLoopWaitTime, byte packetnumber) {
		
		Packet p = null;
		TimeoutExpired timer = new TimeoutExpired();
		timer.timeoutToWait = TimeoutToWait;
		try
		{
			timer.start();
			while(timer.isAlive()) {
				
				if(cancelScanRequested == true) {
					return p;
				}
				p = DataPacket.getPacket(m_reader_Buffer, packetnumber);
				if( p != null)
				{
					return p; 
				}
				else {
					Thread.sleep(readingLoopWaitTime);
				}
			}
		}
		catch(InterruptedException iex) {
			SmufsLog.d(TAG, "interrupted Exception in TryReadingResponsePacket :: " + iex.getMessage() + "\n" + iex.getStackTrace().toString());
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "Exception in TryReadingResponsePacket :: " + e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		finally
		{
			timer.latch.countDown();
		}
		return p;
		
	}
	/**
	 * Builds the FingerImage a scan step returns and, for async scans, queues it for the Handler.
	 * A pending cancel overrides the status with USER_CANCELED_CAPTURE and zeroes the counts, so
	 * the caller sees the cancel even when the step itself succeeded. put waits for room in the
	 * 10-message queue; an exception yields null.
	 */
	private FingerImage _CallbackIfRequired(boolean asyncScan, ImageCaptureStatus scanStatus, int isoDataReceivedSoFar, int totalIsoDataToReceive) {
		
		FingerImage fi = new FingerImage();
		fi.capture_Status = scanStatus;
		try {
			if(cancelScanRequested) {
				fi.capture_Status = ImageCaptureStatus.USER_CANCELED_CAPTURE;
				isoDataReceivedSoFar = 0;
				totalIsoDataToReceive = 0;
			}
			
			if(asyncScan)
				callbackMessageArray.put(FillMessage(fi, isoDataReceivedSoFar, totalIsoDataToReceive));
			SmufsLog.d(TAG, "_CallbackIfRequired : returning fi with " + fi.capture_Status.toString());
			return fi;
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "::_CallbackIfRequired exception = " + e.getMessage() + "\n" + getStackTraceString(e));
		}
		return null;
	}
	
	
	/**
	 * One scan keeps the shared instance lock throughout. Command 21 asks for an image, and the
	 * reply's first data byte gives the outcome; only 49 goes on. The image then arrives as four
	 * packets with consecutive packet numbers, each appended to a 30720-byte buffer, with progress
	 * queued against an expected 25600 bytes. The summed bytes become the WSQ image. Every wait is
	 * followed by a cancel check.
	 */
	private FingerImage CaptureSingleScan(boolean asyncScan)
	{
		FingerImage fi = new FingerImage();
		try 
		{
			DataBuffer isoBuff = new DataBuffer(30720);
			isCapturing = true;
			
			// Holding the lock for the whole transfer keeps the heartbeat and other commands from
			// sending, and so from clearing the buffer, in the middle of the image.
			synchronized (_instance) {
				if(cancelScanRequested) {
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				
				fi.capture_Status = ImageCaptureStatus.ERROR_UNKNOWN; 
				byte[] sendPacket = Packet.CreatePacket((byte) 21, _sessionID, null);
				if(!sendData(sendPacket))
					return fi;
				byte packetNumber = (byte) (Packet.PacketNumber -1);
				Packet response = TryReadingResponsePacket( 2000 , 200, packetNumber);
				
				if(cancelScanRequested) {
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				
				if(response == null) {
					return _CallbackIfRequired(asyncScan, fi.capture_Status, 0, 0);
				}
				// A short reply (command -3, length 21) whose status byte matches
				// FINGER_NOT_ON_SENSOR, SENSOR_NO_POWER or GRABIMAGE_FAILED maps to that status.
				// Any other reply without 49 gives ERROR_UNKNOWN.
				if( response.command ==  -3 && response.totalLength == 21 && response.data[0] == ImageCaptureStatus.FINGER_NOT_ON_SENSOR.GetValue() )
				{
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.FINGER_NOT_ON_SENSOR, 0, 0);
				}
				else if( response.command ==  -3 && response.totalLength == 21 && response.data[0] == ImageCaptureStatus.SENSOR_NO_POWER.GetValue() )
				{
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.SENSOR_NO_POWER, 0, 0);
				}
				else if( response.command ==  -3 && response.totalLength == 21 && response.data[0] == ImageCaptureStatus.GRABIMAGE_FAILED.GetValue() )
				{
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.GRABIMAGE_FAILED, 0, 0);
				}
				else if( response.command !=  -3 || response.totalLength != 21 || response.data[0] != 49 ) {
					return _CallbackIfRequired(asyncScan, fi.capture_Status, 0, 0);
				}
				 // COMPRESSING_WSQ is only sent to the Handler; the returned image is ignored.
				 _CallbackIfRequired(asyncScan, ImageCaptureStatus.COMPRESSING_WSQ, 0, 0);
				fi.capture_Status = ImageCaptureStatus.CAPTURING_ASYNC;
				// packetNumber is a byte, so incrementing 127 gives -128.
				packetNumber++;
				response = TryReadingResponsePacket( 2000 , 100, packetNumber);
				if(cancelScanRequested) {
					
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				if(response == null) {
					SmufsLog.d(TAG, "TrySyncScan : failed to read or timedout in reading packet1 ...");
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.ERROR_UNKNOWN, 0, 0);
				}
				isoBuff.put(response.data, response.realDataLen);
				int packet1Len = response.realDataLen;
				_CallbackIfRequired(asyncScan, ImageCaptureStatus.CAPTURING_ASYNC, response.realDataLen, 25600);
				
				packetNumber++;
				response = TryReadingResponsePacket( 1000 , 50, packetNumber);
				if(cancelScanRequested) {
					
					return _CallbackIfRequired(asyncScan,ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				if(response == null) {
					SmufsLog.d(TAG, "TrySyncScan : failed to read or timedout in reading packet2 ...");
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.ERROR_UNKNOWN, 0, 0);
				}
				
				isoBuff.put(response.data, response.realDataLen);
				// Progress is cumulative: packets of 8000 and 7000 bytes report 15000 of 25600.
				int isoDataReceived = packet1Len + response.realDataLen;
				_CallbackIfRequired(asyncScan, ImageCaptureStatus.CAPTURING_ASYNC, isoDataReceived, 25600);
				
				packetNumber++;
				response = TryReadingResponsePacket( 2000 , 50, packetNumber);
				if(cancelScanRequested) {
					
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				if(response == null) {
					SmufsLog.d(TAG, "TrySyncScan : failed to read or timedout in reading packet3 ...");
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.ERROR_UNKNOWN, 0 , 0);
				}
				
				isoBuff.put(response.data, response.realDataLen);
				isoDataReceived = isoDataReceived + response.realDataLen;
				_CallbackIfRequired(asyncScan, ImageCaptureStatus.CAPTURING_ASYNC, isoDataReceived, 25600);
				
				packetNumber++;
				
				response = TryReadingResponsePacket( 2000 , 50, packetNumber);
				
				if(cancelScanRequested) {
					
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				if(response == null) {
					SmufsLog.d(TAG, "TrySyncScan : failed to read or timedout in reading packet4 ...");
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.ERROR_UNKNOWN, 0, 0);
				}
				
				isoBuff.put(response.data, response.realDataLen);
				isoDataReceived = response.realDataLen + isoDataReceived;
				if(cancelScanRequested) {
					
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				// The last progress message reports the received count as the total, so a client
				// sees completion whatever the real size.
				_CallbackIfRequired(asyncScan, ImageCaptureStatus.CAPTURING_ASYNC, isoDataReceived, isoDataReceived);
				SmufsLog.d(TAG,"TrySyncScan :  image captured ...");
				fi.putWSQImage(isoBuff.get(isoDataReceived), 0, isoDataReceived);
				fi.capture_Status = ImageCaptureStatus.IMAGE_CAPTURED;
				if(cancelScanRequested) {
		
					return _CallbackIfRequired(asyncScan, ImageCaptureStatus.USER_CANCELED_CAPTURE, 0, 0);
				}
				// In async mode the captured image is queued here; CaptureAsync does not send it
				// itself.
				if(asyncScan)
					callbackMessageArray.put(FillMessage(fi, isoDataReceived, isoDataReceived));
			}
			return fi;
		}
		catch (Exception e) {
			SmufsLog.d(TAG, "TrySyncScan : in exception ,  " + e.getMessage() + "\n" + getStackTraceString(e));
		}
		finally {
			// Async scans leave isCapturing true between single scans, and CaptureAsync clears it
			// when its loop ends. Sync scans clear it here, and CaptureImageSynchronously clears
			// it again.
			isCapturing = asyncScan;
		}
		return fi;
	}
	
	
	/**
	 * Command 20 is written without waiting for a reply; disconnect closes the link right after.
	 */
	private void _ShutdownDevice() {
		try
		{
			SmufsLog.d(TAG, "shutting down the device");
			byte[] sendPacket = Packet.CreatePacket((byte) 20, _sessionID, null);
			sendData(sendPacket);
		}
		catch(Exception e) {
			SmufsLog.d(TAG + "::_ShutdownDevice", e.getStackTrace().toString());
		}
	}
	/**
	 * Returns the 16-byte MD5 digest of the UTF-8 bytes, or null for null input, empty input or a
	 * digest error.
	 */
	private byte[] getPasswordHash(String Password) {
		byte[] passwordHash = null;
		try
		{
			if(Password == null)
				return null;
			if(Password.length() > 0) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				passwordHash = md.digest(Password.getBytes("UTF-8"));
			}
		}
		catch(Exception e) {
			SmufsLog.d(TAG + ":: getPasswordHash " , e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		return passwordHash;
	}
	/**
	 * Command 16 with no payload; true only for the common success reply. A timeout, failed write
	 * or any other reply all give false, so callers cannot tell a slow device from a dropped one.
	 */
	private boolean _isAlive()
	{
		try
		{
			byte[] sendPacket = Packet.CreatePacket((byte) 16, _sessionID, null);
			if(!sendData(sendPacket))
				return false;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout , packetNumber);
			if(response == null) {
				SmufsLog.d(TAG, "returning false in isAlive  failed to get response packet for SMUFS_AREYOUALIVE");
				return false;	
			}
			
			if( response.command ==  -3 && response.totalLength == 21 && response.data[0] == -112 ) {
				return true;
			}
			else
				return false;
		}
		catch(Exception e) {
			SmufsLog.d(TAG, e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		return false;
	}
	
	/**
	 * Sends command 8 with session id 0 and the password hash. It returns -112 on success. After a
	 * command -3 reply it returns the device's status byte and sets the session id to 0. It
	 * returns -1 when nothing usable arrives. A command 80 reply carries the session id
	 * little-endian in data[0..3]: bytes 1, 2, 3, 4 give 0x04030201.
	 */
	private int _OpenSession(String password) {
		try
		{
			byte[] passwordHash = getPasswordHash(password);
			byte[] sendPacket = Packet.CreatePacket((byte) 8, 0 , passwordHash);
			if(!sendData(sendPacket))
				return -1;
			byte packetNumber = (byte) (Packet.PacketNumber -1);
			Packet response = TryReadingResponsePacket( defaultPacketTimeout , packetNumber);
			if(response == null) {
				SmufsLog.d(TAG, "returning -1 in _OpenSession as failed to get response packet for SMUFS_OPENSEESION");
				return -1;
			}
			if( response.command ==  -3  ) {
				_sessionID = 0;
				return response.data[0];
			}
			else if( response.command == 80 ) {
				_sessionID = (response.data[3] & 0xff) <<24;
				_sessionID += (response.data[2] & 0xff) << 16;
				_sessionID += (response.data[1] & 0xff) << 8;
				_sessionID += (response.data[0] & 0xff);
				return -112;
			}
		}
		catch(Exception e) {
			SmufsLog.d(TAG, e.getMessage() + "\n" + e.getStackTrace().toString());
		}
		return -1;
	}
	
	private static String getStackTraceString(Exception e) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		return writer.toString();
	}
	
	private void _CloseIOStreams() {
		try 
		{
			SmufsLog.d(TAG, "in _CloseIOStreams");
			if(readingThread != null) {
				if(readingThread.isAlive())
					readingThread.interrupt();
			}
			// Interrupting alone does not free a thread blocked in a stream read. Closing the
			// input stream makes that read throw, after which the reader exits and the wait loop
			// below ends.
			if(inStream != null)
				inStream.close();
			if(outStream != null)
				outStream.close();
			
			inStream = null;
			outStream = null;
			
			// blocking call to ensure the thread is in dead state
			while(readingThread !=null && readingThread.isAlive()) {
				Thread.sleep(100);
			}
			_isConnected = false;
			readingThread = null;
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "_CloseIOStreams : in exception ,  " + e.getMessage() + "\n" + getStackTraceString(e));
		}
	}
	
	
	/**
	 * Closes the streams before the socket, so the reader thread has ended before the socket goes
	 * away. _instance and the cached settings stay, which lets sleep and reconnection reuse the
	 * object.
	 */
	private void _Cleanup() {
		try 
		{
			SmufsLog.d(TAG, "in _Cleanup");
			_CloseIOStreams();
			if(_btDevice != null) {
				_btDevice = null;
			}

			if(_btSocket != null)
				_btSocket.close();
			_btSocket = null;
			
			
		} catch(Exception e) {
			SmufsLog.d(TAG, "_Cleanup : in exception ,  " + e.getMessage() + "\n" + getStackTraceString(e));
		}
	
	}
	/**
	 * Opens the socket streams, starts the reader at the highest thread priority, then opens the
	 * session, checks the link and reads the firmware version. m_connError records the outcome:
	 * -107 and -104 mean a wrong password, -106 an existing session and other codes UNKNOWN. A
	 * failed live check or any exception gives COMMUNICATION_ERROR. Every failure path tears the
	 * link down with _Cleanup.
	 */
	private  boolean _StartIOStreams(String Password) {
		try 
		{
			inStream = new DataInputStream(_btSocket.getInputStream());
			outStream = new DataOutputStream(_btSocket.getOutputStream());
			
			// _CloseIOStreams nulls the reader of an earlier link, so a fresh thread is built here
			// after each reconnect.
			if(readingThread == null)
				readingThread = new readerThread();
			readingThread .setPriority(10);
			readingThread.start();
			_isConnected = true;
			
			int connErr = _OpenSession(Password);
			if(connErr == -112) {
				if(_isAlive()) {
					// If getProperties returns null, the dereference throws and the catch records
					// COMMUNICATION_ERROR.
					int fwVer = getProperties().DeviceVersion1;
					// A DeviceVersion1 below 20 (0x14) is refused.
					if(fwVer < _minFWVerReuired) {
							m_connError = Connection_Errors.INVALID_FIRMWARE_VERSION;
							_Cleanup();
							return false;
					}
					m_connError = Connection_Errors.CONNECTION_SUCCESSFULL;
					return true;
				}
				else {
					m_connError = Connection_Errors.COMMUNICATION_ERROR;
					_Cleanup();
					return false;
				}
			}
			else {
				
				if(connErr == -107 || connErr == -104 ) {
					m_connError = Connection_Errors.INVALID_PASSWORD;	
				}
				else if(connErr == -106 ) {
					m_connError = Connection_Errors.SESSION_ALREADY_EXISTS;	
				}
				else {
					m_connError = Connection_Errors.UNKNOWN;
				}
				_Cleanup();
				return false;
			}
		}
		catch(Exception e) {
			SmufsLog.d(TAG, "::_StartIOStreams exception = " + e.getMessage() + "\n" + getStackTraceString(e));
			m_connError = Connection_Errors.COMMUNICATION_ERROR;
			_Cleanup();
		}
		return false;
	}
	/**
	 * With startHB true, a new object replaces _instance (initialize); with false, the current
	 * _instance is reconnected in place (wakeup and heartbeat). It finds the bonded device by
	 * name, stops discovery, opens an RFCOMM socket on channel 1, waits 250 ms and starts the
	 * streams and session. On success it stores the handler, name and password for later
	 * reconnections and makes sure the heartbeat runs.
	 */
	private static SmufsBTDevice _initialize(String DeviceName, String password, Handler callback, boolean startHB) {
		
		// 1- get device and open socket
		
		if(startHB)
			_instance = new SmufsBTDevice();
		_instance._btDevice = _instance.getDeviceforName(DeviceName);
		
		// An unknown name clears _instance even when reconnecting in place.
		if(_instance._btDevice == null) {
			SmufsLog.d(_instance.TAG, "_initialize : can not find S cmufsDevice" + DeviceName);
			_instance = null;
			return null;
		}
		try
		{
			// An ongoing discovery scan slows Bluetooth connections, so it is cancelled before
			// connect.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			// open an RFCOMM socket on channel 1 through reflection
			_instance._btSocket = (BluetoothSocket) _instance._btDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(_instance._btDevice, Integer.valueOf(1));
			
			_instance._btSocket.connect();
			Thread.sleep(250);
			if(_instance._StartIOStreams(password) == true) {
				
				_instance._deviceDisconnectionHandler = callback;
				_instance._deviceName= DeviceName;
				_instance._cachedPWD = password;
				_instance.StartheartBeat();
				_instance._isSleeping = false;
				return _instance;
			}
			return null;
		}
		catch(Exception e) {
			m_connError = Connection_Errors.UNKNOWN ;
			SmufsLog.d(_instance.TAG, "::_initialize exception = " + e.getMessage() + "\n" + getStackTraceString(e));
			_instance._Cleanup();
			// A failed reconnection in place keeps _instance, so callers can retry on the same
			// object.
			if(startHB)
				_instance = null;
		}
		return null;
	}
	/**
	 * Looks only among bonded devices and returns the first whose name matches without regard to
	 * case; nothing is paired or discovered here.
	 */
	private BluetoothDevice getDeviceforName(String DeviceName) {
		_btadapter = BluetoothAdapter.getDefaultAdapter();
		
		if(_btadapter == null) {
			SmufsLog.d(TAG, "getDeviceforName : btadapter is null");
			return  null;
		}
		
		{
			SmufsLog.d(TAG, "getDeviceforName : getting already bonded BT devices");
			Set<BluetoothDevice> bondedDevices = _btadapter.getBondedDevices();
			
			for(BluetoothDevice it:bondedDevices) {
				if(it.getName().compareToIgnoreCase(DeviceName) == 0)
				{
					SmufsLog.d(TAG,"getDeviceforName : Found desired bonded device," + it.getName() +":::" + it.getAddress() );
					return it;
				}
			}
			SmufsLog.d(TAG,"getDeviceforName : can not find desired boned device : " + DeviceName );
			return null;
		}
	}
	/**
	 * Clears the read buffer before writing, so bytes left from earlier replies cannot be taken
	 * for this command's reply. A write IOException marks the link down for the heartbeat and
	 * getFingerScan.
	 */
	private boolean sendData(byte[] data) {
			try
			{
					m_reader_Buffer.reset();
					outStream.write(data);
			}
			catch(IOException iex)
			{
				_isConnected = false;
				SmufsLog.d(TAG, "sendData : in io exception, seems like device disconnected " + iex.getMessage() + "\n" +getStackTraceString(iex));
				return false;
			}
			catch(Exception e) {
				SmufsLog.d(TAG, "sendData : : in exception , sendData := " + e.getMessage() + "\n" + getStackTraceString(e));
				return false;
			}
			return true;
	}
	/**
	 * Sets every field to its start state again. _cachedPWD starts as an empty string, and the
	 * static adapter reference is reset for each new object.
	 */
	private SmufsBTDevice() {
		m_reader_Buffer = new DataBuffer(102400); // 100KB
		callbackMessageArray = new ArrayBlockingQueue<Message>(10);
		TAG = "smufs.BTSDK.SmufsBTSDevice";
		readingThread = null;
		defaultPacketTimeout = 1000;
		isCapturing = false;
		cancelScanRequested = false;
		asyncThread = null;
		heartBeatmonitor = null;
		latchTimeoutExpired = null;
		latchScanTimeoutExpired = null;
		deviceProperties = null;
		_deviceDisconnectionHandler = null;
		_deviceName = null;
		_isConnected = false;
		_btadapter = null;
		_sessionID = 0;
		_minFWVerReuired =0x14; 
		_gp_propertyblockData  = new byte[256];
		_cachedPWD = "";
	}
	/**
	 * Password given to the last successful _initialize or setDevicePassword, null after
	 * disableDevicePassword; every reconnection uses it.
	 */
	private String _cachedPWD;
}
