/*
 * Holds one encryption mode code, none or force, defaulting to none; IddkDeviceConfig stores the
 * same constants as a byte. Unlike the other value classes here, its validating setter is
 * setEncryptionMode. toString reports any unlisted code as an invalid encryption mode.
 */
package com.evbefen.iddk.android;

public class IddkEncryptionMode extends IddkValue {

	private int[] usableIndex = { IDDK_ENCRYPTION_NONE, IDDK_ENCRYPTION_FORCE };

	public static final int IDDK_ENCRYPTION_NONE = 0x00;
	public static final int IDDK_ENCRYPTION_FORCE = 0x01;

	private static final long serialVersionUID = 6636758462265052515L;

	public IddkEncryptionMode() {
		value = IDDK_ENCRYPTION_NONE;
	}

	public IddkEncryptionMode(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkEncryptionMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		switch(value) {
		case IDDK_ENCRYPTION_NONE:
			return "IDDK_ENCRYPTION_NONE";
		case IDDK_ENCRYPTION_FORCE:
			return "IDDK_ENCRYPTION_FORCE";
		default: 
			return "Invalid Encryption Mode";
		}
	}

	/**
	 * An invalid code prints the exception and leaves the mode unchanged.
	 */
	public void setEncryptionMode(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkEncryptionMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
}
