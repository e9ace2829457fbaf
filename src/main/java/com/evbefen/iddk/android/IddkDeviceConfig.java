/*
 * Holds the device-side settings as plain fields: encryption, deduplication and authentication
 * thresholds, enrollment, streaming, the UART link, image margin ratios, sleep behaviour and a
 * 12-byte reserved block. The full constructor and setInitValues assign every field and build a
 * fresh 12-byte reserved array, copying from the caller's bytes and padding with zeros. The
 * getters and setters read and write fields directly without checks. getReservedData and
 * setReservedData share the array with the caller.
 */
package com.evbefen.iddk.android;

public class IddkDeviceConfig {

	private boolean dataClosure;
	private boolean enableDeduplication; 
	private boolean enableStream;
	private boolean supervisedEnrollment;	
	private boolean checkImageMargin;
	/**
	 * Stored as a byte; the default constructor narrows the int IddkEncryptionMode constant to
	 * fit.
	 */
	private byte encryptionMode;
	private byte streamScale;
	private byte streamFormat;
	private byte compressionQuality;
	private int baudrate;
	private byte flowControl;
	private float deduplicationThreshold;
	private float authenThreshold;
	/**
	 * These two ratios have package access, so other classes in this package can read and write
	 * them without the accessors.
	 */
	float leftRightRatio;
	float topBottomRatio;
	private boolean enableDeepsleepInterrupt;
	private byte sleepMode;
	private short sleepTimeout;
	/**
	 * Constructors and setInitValues always give this a new 12-element array, but setReservedData
	 * can store an array of any length, or null.
	 */
	private byte[] reserved; //default 12 bytes

	public IddkDeviceConfig() {
		//initialize the default values
		encryptionMode = (byte) IddkEncryptionMode.IDDK_ENCRYPTION_NONE;
		enableDeduplication = false;
		deduplicationThreshold = 0f;
		authenThreshold = 0f;
		supervisedEnrollment = false;
		dataClosure = false;
		enableStream = false;
		streamScale = 0;
		streamFormat = 0;
		compressionQuality = 0;
		baudrate = 0;
		flowControl = 0;
		checkImageMargin = false ;
		leftRightRatio = 0;
		topBottomRatio = 0;
		enableDeepsleepInterrupt = false;
		sleepMode = 0;
		// Only sleepTimeout has a nonzero default. Every other numeric field and flag starts at
		// zero or false, and encryption starts at the none mode.
		sleepTimeout = 10;
		reserved = new byte[12];
	}

	public IddkDeviceConfig(byte encryptionMod, boolean enableDeduplicatio, float deduplicationThreshol, float authenThreshol,
			boolean supervisedEnrollmen, boolean dataClosur, boolean enableStrea, byte streamScal, byte streamForma, byte compressionQualit,
			int baudrat, byte flowContro, boolean checkImageMarg, float leftRightRati, float topBottomRati, boolean enableDeepsleepInterrup, byte sleepMod, short sleepTimeou, byte[] reservedBytes){
		encryptionMode = encryptionMod;
		enableDeduplication = enableDeduplicatio;
		deduplicationThreshold = deduplicationThreshol;
		authenThreshold = authenThreshol;
		supervisedEnrollment = supervisedEnrollmen;
		dataClosure = dataClosur;
		enableStream = enableStrea;
		streamScale = streamScal;
		streamFormat = streamForma;
		compressionQuality = compressionQualit;
		baudrate = baudrat;
		flowControl = flowContro;
		checkImageMargin = checkImageMarg ;
		leftRightRatio = leftRightRati;
		topBottomRatio = topBottomRati;
		enableDeepsleepInterrupt = enableDeepsleepInterrup;
		sleepMode = sleepMod;
		sleepTimeout = sleepTimeou;
		// A new Java byte array already holds zeros, so the null branch below gives the same
		// result as an empty input.
		reserved = new byte[12];

		if(reservedBytes == null) {
			for(int i=0; i < 12; i++) {
				reserved[i] = 0;
			}
		}
		else {
			// Caps the copy at 12 bytes. A 5-byte input fills indexes 0 to 4 and leaves 5 to 11 as
			// 0, while a 20-byte input keeps only its first 12 bytes.
			int copyLength = (reservedBytes.length < 12) ? reservedBytes.length : 12;
			for(int i=0; i < 12; i++) {
				reserved[i] = (i < copyLength) ? reservedBytes[i] : 0;
			}
		}
	}

	public float getAuthenThreshold() {
		return authenThreshold;
	}

	public int getBaudrate() {
		return baudrate;
	}

	public byte getCompressionQuality() {
		return compressionQuality;
	}

	public float getDeduplicationThreshold() {
		return deduplicationThreshold;
	}

	public byte getEncryptionMode() {
		return encryptionMode;
	}

	public byte getFlowControl() {
		return flowControl;
	}

	public float getLeftRightRatio() {
		return leftRightRatio;
	}

	/**
	 * Returns the internal array itself, so writes into it change this config.
	 */
	public byte[] getReservedData() {
		return reserved;
	}

	public byte getSleepMode() {
		return sleepMode;
	}

	public short getSleepTimeout() {
		return sleepTimeout;
	}

	public byte getStreamFormat() {
		return streamFormat;
	}

	public byte getStreamScale() {
		return streamScale;
	}

	public float getTopBottomRatio() {
		return topBottomRatio;
	}

	public boolean isCheckImageMargin() {
		return checkImageMargin;
	}

	public boolean isDataClosure() {
		return dataClosure;
	}

	public boolean isEnableDeduplication() {
		return enableDeduplication;
	}

	public boolean isEnableDeepsleepInterrupt() {
		return enableDeepsleepInterrupt;
	}

	public boolean isEnableStream() {
		return enableStream;
	}

	public boolean isSupervisedEnrollment() {
		return supervisedEnrollment;
	}

	public void setAuthenThreshold(float authenThreshol) {
		authenThreshold = authenThreshol;
	}

	public void setBaudrate(int baudrat) {
		baudrate = baudrat;
	}

	public void setCheckImageMargin(boolean checkImageMarg) {
		checkImageMargin = checkImageMarg;
	}

	public void setCompressionQuality(byte compressionQualit) {
		compressionQuality = compressionQualit;
	}

	public void setDataClosure(boolean dataClosur) {
		dataClosure = dataClosur;
	}

	public void setDeduplicationThreshold(float deduplicationThreshol) {
		deduplicationThreshold = deduplicationThreshol;
	}

	public void setEnableDeduplication(boolean enableDeduplicatio) {
		enableDeduplication = enableDeduplicatio;
	}

	public void setEnableDeepsleepInterrupt(boolean enableDeepsleepInterrup) {
		enableDeepsleepInterrupt = enableDeepsleepInterrup;
	}

	public void setEnableStream(boolean enableStrea) {
		enableStream = enableStrea;
	}

	public void setEncryptionMode(byte encryptionMod) {
		encryptionMode = encryptionMod;
	}

	public void setFlowControl(byte flowContro) {
		flowControl = flowContro;
	}

	public void setInitValues(byte encryptionMod, boolean enableDeduplicatio, float deduplicationThreshol, float authenThreshol,
			boolean supervisedEnrollmen, boolean dataClosur, boolean enableStrea, byte streamScal, byte streamForma, byte compressionQualit, 
			int baudrat, byte flowContro, boolean checkImageMarg, float leftRightRati, float topBottomRati, 
			boolean enableDeepsleepInterrup, byte sleepMod, short sleepTimeou, byte[] reservedBytes) {
		encryptionMode = encryptionMod;
		enableDeduplication = enableDeduplicatio;
		deduplicationThreshold = deduplicationThreshol;
		authenThreshold = authenThreshol;
		supervisedEnrollment = supervisedEnrollmen;
		dataClosure = dataClosur;
		enableStream = enableStrea;
		streamScale = streamScal;
		streamFormat = streamForma;
		compressionQuality = compressionQualit;
		baudrate = baudrat;
		flowControl = flowContro;
		checkImageMargin = checkImageMarg ;
		leftRightRatio = leftRightRati;
		topBottomRatio = topBottomRati;
		enableDeepsleepInterrupt = enableDeepsleepInterrup;
		sleepMode = sleepMod;
		sleepTimeout = sleepTimeou;
		// Because the array is replaced rather than refilled, an array obtained earlier from
		// getReservedData no longer tracks this config.
		reserved = new byte[12];

		if(reservedBytes == null) {
			for(int i=0; i < 12; i++) {
				reserved[i] = 0;
			}
		}
		else {
			// Same copy rule as the constructor: with a 3-byte input, indexes 0 to 2 come from it
			// and 3 to 11 are zero.
			int copyLength = (reservedBytes.length < 12) ? reservedBytes.length : 12;
			for(int i=0; i < 12; i++) {
				reserved[i] = (i < copyLength) ? reservedBytes[i] : 0;
			}
		}
	}

	public void setLeftRightRatio(float leftRightRati) {
		leftRightRatio = leftRightRati;
	}

	/**
	 * Stores the reference as given, with no copy, no trimming to 12 bytes and no padding.
	 */
	public void setReservedData(byte[] reserve) {
		reserved = reserve;
	}

	public void setSleepMode(byte sleepMod) {
		sleepMode = sleepMod;
	}

	public void setSleepTimeout(short sleepTimeou) {
		sleepTimeout = sleepTimeou;
	}

	public void setStreamFormat(byte streamForma) {
		streamFormat = streamForma;
	}

	public void setStreamScale(byte streamScal) {
		streamScale = streamScal;
	}
	
	/**
	 * Sets the flag that isSupervisedEnrollment returns.
	 */
	public void setSuperviseEnrollment(boolean supervisedEnrollmen) {
		supervisedEnrollment = supervisedEnrollmen;
	}

	public void setTopBottomRatio(float topBottomRati) {
		topBottomRatio = topBottomRati;
	}
}
