/*
 * Runs one command exchange with the firmware over a UsbController. sendCommand wakes the device
 * when the firmware version requires it and resends the read timeout. It then stamps signature,
 * length and code into the reused command block and writes its 88 bytes. readStatus reads a status
 * block back, checks that it echoes the command code and takes its result code. The execute
 * methods chain these steps with an optional input write and output read, sharing both blocks
 * across calls. So callers load parameters through setCommandBlkData or getCommandBlkData before
 * an execute call and read the reply from the status block afterwards.
 */
package com.evbefen.firmware;

import com.evbefen.driver.UsbController;
import com.evbefen.driver.UsbDataObject;
import com.evbefen.driver.UsbLog;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareProtocol {

	public static final int SE_STATUS_SIGNATURE = 0x9B472E01;
	public static final int SE_COMMAND_SIGNATURE = 0xADDE3201;
	public static final int SE_STRM_DATA_SIGNATURE = 0xAAAAAAAA;
	public static final int SE_FN_DATA_SIGNATURE = 0x55555555;

	// the real size of command structure
	private int cmdRealSize;

	private byte mReadTimeout = 0;

	/**
	 * Per instance, so each instance uses the controller passed to its own constructor.
	 */
	private UsbController mUsbController = null;

	/**
	 * Both buffers get 104-byte arrays with length set to the 88-byte block size. The read timeout
	 * is taken once from the controller here and then resent before each command.
	 */
	public FirmwareProtocol(UsbController usbController) {
		mUsbController = usbController;
		cmdRealSize = FirmwareData.COMDBLK.SIZE;
		mReadTimeout = mUsbController.getReadTimeout(); // get rx timeout value

		gCommandBuffer = new UsbDataObject();
		gCommandBuffer.data = new byte[104];
		gCommandBuffer.length = cmdRealSize;
		gCmdBlkPtr = new FirmwareData.COMDBLK();
		gStatusBuffer = new UsbDataObject();
		gStatusBuffer.data = new byte[104];
		gStatusBuffer.length = cmdRealSize;
		gStatusBlkPtr = new FirmwareData.COMDBLK();
	}

	/**
	 * Command buffer
	 */
	public UsbDataObject gCommandBuffer = null;

	/**
	 * Command protocol structure
	 */
	public FirmwareData.COMDBLK gCmdBlkPtr = null;

	/**
	 * STATUS buffer
	 */
	public UsbDataObject gStatusBuffer = null;

	/**
	 * STATUS protocol structure
	 */
	public FirmwareData.COMDBLK gStatusBlkPtr = null;

	/**
	 * Firmware version; decides whether a wakeup signal is sent
	 */
	public int gFirmwareVersion = 0;

	/**
	 * Sends the one-byte timeout value; returns false only when the controller returns a negative
	 * value.
	 */
	private boolean setRxTimeout_ex(byte timeout,int timeoutMillis) {
		boolean rtn = true;
		UsbDataObject diUsbData = new UsbDataObject();
		diUsbData.data = new byte[1];
		diUsbData.length = 1;
		diUsbData.data[0] = timeout;

		// ioctl 16: set rx timeout
		if (mUsbController.ioclt(16, diUsbData,timeoutMillis) < 0) {
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Command, then one status whose payload is checked against iOutLen; there is no data phase.
	 */
	synchronized public IddkResult executeSimple(short CommandCode, int iInLen, int iOutLen,
			int timeoutMillis) {
		new IddkResult();
		IddkResult tempStatus = this.sendCommand(CommandCode, iInLen, timeoutMillis);
		if (tempStatus.getValue() != 0) {
			return tempStatus;
		}
		IddkResult returnStatus = this.readStatus(CommandCode, iOutLen, timeoutMillis);
		if (returnStatus.getValue() != 0) {
			return returnStatus;
		}
		return returnStatus;
	}

	/**
	 * The first status, read with length 0, acknowledges the command before the input is written.
	 * The second status carries the final result and is checked against iOutLen. A failed write
	 * returns 8.
	 */
	synchronized public IddkResult executeWithInput(short CommandCode, int iInLen, int iOutLen,
			UsbDataObject dataInBuffer, int timeoutMillis) {
		new IddkResult();
		IddkResult tempStatus = this.sendCommand(CommandCode, iInLen, timeoutMillis);
		if (tempStatus.getValue() != 0) {
			return tempStatus;
		}
		IddkResult returnStatus = this.readStatus(CommandCode, 0, timeoutMillis);
		if (returnStatus.getValue() != 0) {
			return returnStatus;
		}

		if (mUsbController.write(dataInBuffer, timeoutMillis) < 0) {
			returnStatus.setValue(8);
			return returnStatus;
		}

		returnStatus = this.readStatus(CommandCode, iOutLen, timeoutMillis);
		if (returnStatus.getValue() != 0) {
			return returnStatus;
		}
		return returnStatus;
	}

	synchronized public IddkResult executeWithInputOutput(short CommandCode, int iInLen,
			int iOutLen, UsbDataObject dataInBuffer, UsbDataObject dataOutBuffer, int timeoutMillis) {
		new IddkResult();
		IddkResult returnStatus = this.sendCommand(CommandCode, iInLen, timeoutMillis);
		if (returnStatus.getValue() != 0) {
			return returnStatus;
		}

		IddkResult tempStatus;
		// With input, the sequence matches executeWithInput; with an empty input buffer only one
		// status is read.
		if (dataInBuffer.length > 0) {
			tempStatus = this.readStatus(CommandCode, 0, timeoutMillis);
			if (tempStatus.getValue() != 0) {
				return tempStatus;
			}
			if (mUsbController.write(dataInBuffer, timeoutMillis) < 0) {
				tempStatus.setValue(8);
				return tempStatus;
			}
			returnStatus = this.readStatus(CommandCode, iOutLen, timeoutMillis);
		}
		else {
			returnStatus = this.readStatus(CommandCode, iOutLen, timeoutMillis);
		}

		// Result codes 12295 and 12296 pass through like 0, so the output phase still runs and the
		// caller gets that code back.
		if ((returnStatus.getValue() != 0)
				&& (returnStatus.getValue() != 12296)
				&& (returnStatus.getValue() != 12295)) {
			return returnStatus;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(gStatusBlkPtr.CommandBlk);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// The first 4 status payload bytes, little-endian, give the output size and overwrite
		// dataOutBuffer.length. Nothing is read when that size is 0 or negative.
		dataOutBuffer.length = byteBuffer.getInt();
		if (dataOutBuffer.length > 0) {
			if (mUsbController.read(dataOutBuffer, timeoutMillis) < 0) {
				returnStatus.setValue(8);
				return returnStatus;
			}
		}
		return returnStatus;
	}

	synchronized public IddkResult executeWithOutput(short CommandCode, int iInLen, int iOutLen,
			UsbDataObject dataOutBuffer, int timeoutMillis) {
		new IddkResult();
		IddkResult tempStatus = this.sendCommand(CommandCode, iInLen, timeoutMillis);
		if (tempStatus.getValue() != 0) {
			return tempStatus;
		}
		IddkResult returnStatus = this.readStatus(CommandCode, iOutLen, timeoutMillis);
		if ((returnStatus.getValue() != 0)
				&& (returnStatus.getValue() != 12296)
				&& (returnStatus.getValue() != 12295)) {
			return returnStatus;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(gStatusBlkPtr.CommandBlk);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		dataOutBuffer.length = byteBuffer.getInt();
		if (dataOutBuffer.length > 0) {
			if (mUsbController.read(dataOutBuffer, timeoutMillis) < 0) {
				returnStatus.setValue(8);
				return returnStatus;
			}
		}
		return returnStatus;
	}

	/**
	 * Returns the live array, so writes to it become the payload of the next sendCommand.
	 */
	public byte[] getCommandBlkData() {
		return gCmdBlkPtr.CommandBlk;
	}

	/**
	 * Copies nothing, with no signal, when length exceeds 76 or opBuffer is null or shorter than
	 * length.
	 */
	public void getStatusBlkData(byte[] opBuffer, int length) {
		if (length > FirmwareData.COMMAND_BLK_SIZE)
			return;
		if (opBuffer != null && opBuffer.length >= length) {
			System.arraycopy(gStatusBlkPtr.CommandBlk, 0, opBuffer, 0, length);
		}
	}

	/**
	 * iLength includes the 12 header-and-code bytes, so this is the payload size, e.g. iLength 32
	 * gives 20.
	 */
	public int getStatusBlkRemainLength() {
		return gStatusBlkPtr.blkHeader.iLength - 12;
	}

	public IddkResult readStatus(short CommandCode, int iLen, int timeoutMillis) {
		IddkResult result = new IddkResult();
		// Within this class, 8 marks a failed transfer and 10 marks a reply that does not match
		// the request in code or length.
		if (mUsbController.read(gStatusBuffer, timeoutMillis) < 0) {
			result.setValue(8);
			return result;
		}
		int iDataIn = gStatusBuffer.length;

		FirmwareData.fillDataFromUsbDataObject(gStatusBlkPtr, gStatusBuffer);

		if (gStatusBlkPtr.bCommandCode != CommandCode) {
			result.setValue(10);
			return result;
		}

		result.setValue(gStatusBlkPtr.bResultCode);
		if ((result.getValue() == 0)
				|| (result.getValue() == 12296)
				|| (result.getValue() == 12295)) {
			// Only for these codes must the payload cover what the caller expects. For example,
			// iLength 16 leaves 4 bytes, so iLen 8 yields 10.
			if (iLen > gStatusBlkPtr.blkHeader.iLength - 12) {
				result.setValue(10);
				return result;
			}
		}
		return result;
	}

	public IddkResult sendCommand(short bCommandCode, int iDataLen, int timeoutMillis)
	{

		IddkResult result = new IddkResult();
		// to wake up.
		sendWakeupSignal(timeoutMillis);

		// Set the device read timeout
		setRxTimeout_ex(mReadTimeout,timeoutMillis);

		int response;

		// --- Indicate the data length ----------------------------------------
		gCmdBlkPtr.blkHeader.iSignature = FirmwareProtocol.SE_COMMAND_SIGNATURE;
		// 12 covers the 8-byte header and two 2-byte codes, so iDataLen 20 gives iLength 32;
		// readStatus subtracts the same 12 from the reply.
		gCmdBlkPtr.blkHeader.iLength = iDataLen + 12;

		// --- Indicate the command --------------------------------------------
		gCmdBlkPtr.bCommandCode = bCommandCode;

		// --- Clean Fault -----------------------------------------------------
		gCmdBlkPtr.bResultCode = 0;

		// --- Create command block --------------------------------------------
		FirmwareData.fillDataFromCommandBlk(gCmdBlkPtr, gCommandBuffer);

		// --- Send command block ----------------------------------------------
		response = mUsbController.write(gCommandBuffer, timeoutMillis);
		if (response < 0) {
			result.setValue(8);
			return result;
		}
		else if (response != gCommandBuffer.length) {
			// A write that returns a count other than the block length yields 10 rather than 8.
			result.setValue(10);
			return result;
		}
		return result;
	}

	public IddkResult sendWakeupSignal(int timeoutMillis) {

		IddkResult ret = new IddkResult(0);

		UsbLog.writeToFile("sendWakeupSignal", 2);

		// Firmware below this version gets no wakeup and 0 is returned at once. The check uses
		// whatever setFirmwareVersion last stored, 0 before any call.
		if (gFirmwareVersion < Iddk2000Apis.FW_VERSION_THAT_HAVE_PM) {
			UsbLog.writeToFile("FW does not support PM", 2);
			return ret;
		}

		// The first byte starts at 1, and the loop repeats while the device leaves it at 1, for up
		// to 5 tries with 5 ms pauses. A positive response with the byte cleared to 0 ends the
		// loop as sent. If a positive response leaves any other nonzero value, the loop also ends
		// with result 0. An interrupt restores the flag and stops retrying, returning the last
		// attempt's result.
		int tryCount = 5;
		UsbDataObject dciUsbData = new UsbDataObject();
		dciUsbData.data = new byte[4];
		dciUsbData.length = 4;
		dciUsbData.data[0] = 0x01;
		while ((dciUsbData.data[0] == 1) && (tryCount > 0)) {

			// ioctl 224: wakeup
			int response = mUsbController.ioclt(224, dciUsbData, timeoutMillis);
			if (response <= 0){
				ret.setValue(8);
			} else {
				ret.setValue(0);
			}

			if (ret.getValue() == 0) {
				if (dciUsbData.data[0] == 0) {
					UsbLog.writeToFile("wakeup signal sent", 2);
					break;
				}
			}

			UsbLog.writeToFile("wakeup signal failed " + ret.toString(), 2);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			tryCount--;

		}
		return ret;
	}

	/**
	 * Raw data of the status block
	 */
	public byte[] getStatusBlkData() {
		// Same live array that readStatus fills; the next status read overwrites it.
		return gStatusBlkPtr.CommandBlk;
	}

	/**
	 * Nothing is copied when value is longer than 76 bytes.
	 */
	public void setCommandBlkData(byte[] value, int length) {
		if (value.length > FirmwareData.COMMAND_BLK_SIZE)
			return;
		System.arraycopy(value, 0, gCmdBlkPtr.CommandBlk, 0, length);
	}

	public void setFirmwareVersion(int value) {
		gFirmwareVersion = value;
	}

	/**
	 * Only stored here; it reaches the device at the next sendCommand.
	 */
	public void setRxTimeout(byte rxTimeout) {
		mReadTimeout = rxTimeout;
	}
}
