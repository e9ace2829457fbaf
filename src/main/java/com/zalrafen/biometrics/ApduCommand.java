/*
 * Wraps a smart-card APDU exchange as an Android Parcelable. A constructor sets either a header
 * plus data or raw bytes, getCommandBytes builds the bytes to send, and setResponse splits a reply
 * into data and the two status bytes. All four header fields set to 0xFF mark raw mode.
 */
package com.zalrafen.biometrics;

import android.os.Parcel;
import android.os.Parcelable;

public class ApduCommand implements Parcelable {

	private static String TAG = ApduCommand.class.getName();
	
	public static final Parcelable.Creator<ApduCommand> CREATOR = new Parcelable.Creator<ApduCommand>() {
		
	    public ApduCommand createFromParcel(Parcel src) {
	    		
	        return new ApduCommand(src);
	    }

	    public ApduCommand[] newArray(int size) {
	    		
	        return new ApduCommand[size];
	    }
	};
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	public byte[] getCommandBytes() {
    	
    	int commandLength = command == null ? 0 : command.length;
    	
    	// Each header byte 0xFF reads as -1 here, so both non-header constructors land in this raw
    	// branch and send command as given.
    	if(cla == -1 && ins == -1 && p1 == -1 && p2 == -1) {
    		
    		if(commandLength > 0) {
    			
    			byte[] cmdBytes = new byte[commandLength];
    			
    			System.arraycopy(command, 0, cmdBytes, 0, commandLength);
    			
    			return cmdBytes;
    			
    		} else {
    			
    			return null;
    		}
    		
    	} else {
    	
    		byte[] cmdBytes = new byte[5 + commandLength];
        	
        	cmdBytes[0] = cla;
        	cmdBytes[1] = ins;
        	cmdBytes[2] = p1;
        	cmdBytes[3] = p2;
        	
        	// The length byte keeps only the low 8 bits; e.g. header 00 A4 04 00 with 2 data bytes
        	// gives 00 A4 04 00 02 followed by the data.
        	cmdBytes[4] = (byte)commandLength;
        	
        	if(commandLength > 0) {
        	
        		System.arraycopy(command, 0, cmdBytes, 5, commandLength);
        	}
        	
        	return cmdBytes;
    	}
    }
	
	public boolean isSuccess() {
		
		return success;
		
	}
	
	public void setResponse(byte[] response) {
		
		int responseLength = response.length;
		
		// success only records that two status bytes arrived, not their value; a null response
		// throws on .length.
		if(responseLength == 0 || responseLength == 1) {
			
			sw1 = 0x00;
			sw2 = 0x00;
			
			success = false;
			
		} else {
			
			success = true;

			// A reply of 6F 10 90 00 gives sw1 0x90, sw2 0x00 and data 6F 10.
			sw1 = response[responseLength - 2];
			sw2 = response[responseLength - 1];
			
			if(responseLength == 2) {
				
				this.response = new byte[0];
				
			} else {

				this.response = new byte[responseLength - 2];
				
				System.arraycopy(response, 0, this.response, 0, this.response.length);
			}
		}
	}

	public byte cla;
	public byte ins;
	public byte p1;
	public byte p2;
	boolean success = false;
	public byte[] command;
	public byte[] response;
	
	public byte sw1;
	public byte sw2;
	
	/**
	 * Field order here must match the Parcel constructor; success isn't written, so an unparcelled
	 * copy reports false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeByte(cla);
		dest.writeByte(ins);
		dest.writeByte(p1);
		dest.writeByte(p2);

		dest.writeByteArray(command);
		dest.writeByteArray(response);

		dest.writeByte(sw1);
		dest.writeByte(sw2);
	}
	
	private ApduCommand(Parcel src) {
		
		cla = src.readByte();
		ins = src.readByte();
		p1 = src.readByte();
		p2 = src.readByte();
		
		command = src.createByteArray();
		response = src.createByteArray();
		
		sw1 = src.readByte();
		sw2 = src.readByte();
	}
	
	public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] command) {
		
		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;
		
		this.command = command;
	}
	
	public ApduCommand(byte[] command) {
		
		cla = (byte)0xFF;
		ins = (byte)0xFF;
		p1 = (byte)0xFF;
		p2 = (byte)0xFF;
		
		this.command = command;
	}
	
	public ApduCommand(String hexCommand) {
		
		cla = (byte)0xFF;
		ins = (byte)0xFF;
		p1 = (byte)0xFF;
		p2 = (byte)0xFF;
		
		int len = hexCommand.length();
		
		// An odd trailing digit is dropped; "00A4" becomes {0x00, 0xA4}.
		if(len % 2 != 0) {
			
			len--;
		}
		
		command = new byte[len / 2];
		
		for (int i = 0; i < len; i += 2) {
			
			command[i / 2] = (byte) ((Character.digit(hexCommand.charAt(i), 16) << 4)
								 + Character.digit(hexCommand.charAt(i+1), 16));
		}
	}
}
