/*
 * Decodes a device-information byte array into public fields. These cover versions, timeouts, a
 * list of up to 16 remembered Bluetooth peers, connect-back settings, access flags, battery
 * readings and charge-cycle counts. Multi-byte values are little-endian, and indices up to 206 are
 * read, so the array needs at least 207 bytes. usbSerialNumber, manufacturerString,
 * deviceReleaseNumber, deviceVID and devicePID come from field initialisers, never from the array.
 * A null array leaves every parsed field at its default, with FrequentBTList null.
 */
package com.quatanex.btsdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DeviceProperties {
    protected DeviceProperties(byte[] DeviceInfo) {
        if (DeviceInfo == null)
            return;

        // The mask and cast keep the same byte value.
        ProductID = (byte) (DeviceInfo[3] & 0xFF);

        // The serial number occupies bytes 187-202 and is trimmed and hex-formatted by
        // _GetDeviceSN.
        byte _SerialNumber[] = new byte[16];
        for (int idx = 0; idx < 16; ++idx) {
            _SerialNumber[idx] = DeviceInfo[187 + idx];
        }
        ProductSerialNumber = _GetDeviceSN(_SerialNumber);
        // The device's own MAC occupies bytes 41-46 and is formatted without separators by
        // _GetDeviceMACAddr.
        byte[] tmpArray = new byte[6];
        for (int idx = 0; idx < 6; ++idx) {
            tmpArray[idx] = DeviceInfo[41 + idx];
        }
        MAC_Address = _GetDeviceMACAddr(tmpArray);

        // DeviceVersion0 takes byte 6 and DeviceVersion1 byte 5; the bootloader pair likewise
        // takes byte 8, then byte 7.
        DeviceVersion0 = (byte) (DeviceInfo[6] & 0xFF);
        DeviceVersion1 = (byte) (DeviceInfo[5] & 0xFF);

        BootloaderVersion0 = (byte) (DeviceInfo[8] & 0xFF);
        BootloaderVersion1 = (byte) (DeviceInfo[7] & 0xFF);

        // 16-bit little-endian: byte 9 = 0x2C and byte 10 = 0x01 give 300.
        DeviceIdleTimeOutSec = (DeviceInfo[10] & 0xFF) << 8;
        DeviceIdleTimeOutSec += (DeviceInfo[9] & 0xFF);

        DeviceConnectedTimeout = (DeviceInfo[12] & 0xFF) << 8;
        DeviceConnectedTimeout += (DeviceInfo[11] & 0xFF);
        BatteryCutOff_Percentage = (int) DeviceInfo[13] & 0xFF;

        // The list starts at byte 47. Each of the 16 slots is one format byte followed by six MAC
        // bytes, so slot i spans 47+7i to 53+7i, and the last slot ends at byte 158.
        byte BT_DevListFmt = 0x00;		//for extracting info from each byte

        FrequentBTList = new ArrayList<FrequentBTList_Item>();
        boolean isValidMAC;
        for (int i = 0; i < 16; ++i) {// up to 16 items, 7 bytes each
            int index = i * 7;
            BT_DevListFmt = DeviceInfo[47 + index];

            // Copies the six MAC bytes that follow this slot's format byte.
            isValidMAC = _isValidMAC(new byte[]																   //separate 'index' element of FrequentBTList[], to perform a mac valid test
                    {DeviceInfo[1 + index + 47], DeviceInfo[2 + index + 47],
                            DeviceInfo[3 + index + 47], DeviceInfo[4 + index + 47],
                            DeviceInfo[5 + index + 47], DeviceInfo[6 + index + 47]});

            // Stops at the first slot whose MAC bytes are each 0x00 or 0xFF, so later slots are
            // never read, even if they hold addresses.
            if (!isValidMAC) {
                break;// the list ends at the first invalid MAC
            }
            FrequentBTList_Item _new_item = new FrequentBTList_Item();
            _new_item.MAC_Address = _GetDeviceMACAddr(new byte[]																   //separate 'index' element of FrequentBTList[]
                    {DeviceInfo[1 + index + 47], DeviceInfo[2 + index + 47],
                            DeviceInfo[3 + index + 47], DeviceInfo[4 + index + 47],
                            DeviceInfo[5 + index + 47], DeviceInfo[6 + index + 47]});
            // A high nibble of 1 marks the entry enabled. A low nibble of 1 or 2 selects the
            // protocol, and any other value gives NA. For example, format 0x12 is an enabled SPP
            // entry.
            if (((BT_DevListFmt & 0xF0) >> 4) == 0x01) {
                _new_item.enabled = true;
            } else {
                _new_item.enabled = false;
            }
            if ((BT_DevListFmt & 0x0F) == 0x01) {
                _new_item.devType = BTProtocol.Apple;
            } else if ((BT_DevListFmt & 0x0F) == 0x02) {
                _new_item.devType = BTProtocol.SPP;
            } else
                _new_item.devType = BTProtocol.NA;

            FrequentBTList.add(_new_item);
        }

        // Only the exact value 1 turns the feature on.
        if ((DeviceInfo[31] & 0xFF) == 0x01) {//auto connectback feature is on
            AutoConnectBackFeature = true;
        } else {
            AutoConnectBackFeature = false;
        }
        AutoConnectBackAttemptCount = (DeviceInfo[161] & 0xFF);

        AutoConnectBackFrequency = (DeviceInfo[203] & 0xFF);

        // Only 0xFF is replaced; any other value, including 0, is kept as read.
        if (AutoConnectBackAttemptCount == 0xFF) {
            AutoConnectBackAttemptCount = 5;//because 5 is default connect back attempts
        }
        if (AutoConnectBackFrequency == 0xFF) {
            AutoConnectBackFrequency = 3;	//because 3 is a default frequesncy of attempt
        }
        if (AutoConnectBackFeature == false) {
            Current_ConnectBack_MAC_Address = "NA";//not valid MAC
            connectbackDeviceType = BTProtocol.NA;
        }
        // Byte 162 indexes into the parsed list. The byte is signed, so raw values 0x80-0xFF are
        // negative and fail the >= 0 test. An index at or past the list size also falls back to
        // "NA". For example, 2 with three parsed entries selects the third entry's MAC and type.
        byte _current_ConBack = (byte) (DeviceInfo[162] & 0xFF);
        if (AutoConnectBackFeature && (_current_ConBack >= 0) && (_current_ConBack < FrequentBTList.size())) {
            Current_ConnectBack_MAC_Address = FrequentBTList.get(_current_ConBack).MAC_Address;//set the perticular value from Frequent BT list
            connectbackDeviceType = FrequentBTList.get(_current_ConBack).devType;
        } else {
            Current_ConnectBack_MAC_Address = "NA";//not valid MAC
            connectbackDeviceType = BTProtocol.NA;
        }

        // Each of these three flags is true only for the exact value 1; 0x02 or 0xFF reads as
        // false.
        if ((DeviceInfo[40] & 0xFF) == 0x01) {//sensor is powered
            isSensorPowered = true;
        } else {													//sensor is not powered
            isSensorPowered = false;
        }
        if ((DeviceInfo[14] & 0xFF) == 0x01) {//is MAC access Control enabled
            MAC_AccessControlEnabled = true;
        } else {	//is MAC access Control disabled
            MAC_AccessControlEnabled = false;
        }
        if ((DeviceInfo[206] & 0xFF) == 0x01) {//is connection password enabled
            ConnectionPasswordEnabled = true;
        } else {	//is connection password disabled
            ConnectionPasswordEnabled = false;
        }
        // Six 32-bit little-endian values occupy bytes 163-186, four bytes each, in field order. A
        // top byte of 0x80 or more gives a negative int.
        int chunk1 = (DeviceInfo[166] & 0xFF) << 24;
        int chunk2 = (DeviceInfo[165] & 0xFF) << 16;
        int chunk3 = (DeviceInfo[164] & 0xFF) << 8;
        int chunk4 = (DeviceInfo[163] & 0xFF);
        int SOC = chunk1 + chunk2 + chunk3 + chunk4;

        chunk1 = (DeviceInfo[170] & 0xFF) << 24;
        chunk2 = (DeviceInfo[169] & 0xFF) << 16;
        chunk3 = (DeviceInfo[168] & 0xFF) << 8;
        chunk4 = (DeviceInfo[167] & 0xFF);
        int Voltage = chunk1 + chunk2 + chunk3 + chunk4;

        chunk1 = (DeviceInfo[174] & 0xFF) << 24;
        chunk2 = (DeviceInfo[173] & 0xFF) << 16;
        chunk3 = (DeviceInfo[172] & 0xFF) << 8;
        chunk4 = (DeviceInfo[171] & 0xFF);
        int Current = chunk1 + chunk2 + chunk3 + chunk4;

        chunk1 = (DeviceInfo[178] & 0xFF) << 24;
        chunk2 = (DeviceInfo[177] & 0xFF) << 16;
        chunk3 = (DeviceInfo[176] & 0xFF) << 8;
        chunk4 = (DeviceInfo[175] & 0xFF);
        int Temperature = chunk1 + chunk2 + chunk3 + chunk4;


        chunk1 = (DeviceInfo[182] & 0xFF) << 24;
        chunk2 = (DeviceInfo[181] & 0xFF) << 16;
        chunk3 = (DeviceInfo[180] & 0xFF) << 8;
        chunk4 = (DeviceInfo[179] & 0xFF);
        int RemainingChargeValue_mAh = chunk1 + chunk2 + chunk3 + chunk4;

        chunk1 = (DeviceInfo[186] & 0xFF) << 24;
        chunk2 = (DeviceInfo[185] & 0xFF) << 16;
        chunk3 = (DeviceInfo[184] & 0xFF) << 8;
        chunk4 = (DeviceInfo[183] & 0xFF);
        int RemTime = chunk1 + chunk2 + chunk3 + chunk4;

        // State of charge and temperature are stored in tenths, so a raw 875 becomes 87.5. The
        // other four values are stored as read.
        stateOfCharge = (float) SOC / (float) 10;
        this.Voltage = Voltage;
        this.Current = Current;

        this.Temperature = (float) Temperature / (float) 10;
        this.AbsoluteRemainingChargeValue = RemainingChargeValue_mAh;
        this.RemTime = RemTime;

        // Bytes 204 and 205 go through the two switch helpers, which turn unlisted codes into the
        // UNKNOWN members.
        byte _BatStates = (byte) (DeviceInfo[204] & 0xFF);
        batteryState = FillbatteryState(_BatStates);

        byte _powerSource = (byte) (DeviceInfo[205] & 0xFF);
        powerSource = FillPowerSource(_powerSource);


        // The charge-cycle counters are 32-bit little-endian at bytes 32-35 and 36-39.
        chunk1 = (DeviceInfo[35] & 0xFF) << 24;
        chunk2 = (DeviceInfo[34] & 0xFF) << 16;
        chunk3 = (DeviceInfo[33] & 0xFF) << 8;
        chunk4 = (DeviceInfo[32] & 0xFF);
        CompletedChargeCycles = chunk1 + chunk2 + chunk3 + chunk4;

        chunk1 = (DeviceInfo[39] & 0xFF) << 24;
        chunk2 = (DeviceInfo[38] & 0xFF) << 16;
        chunk3 = (DeviceInfo[37] & 0xFF) << 8;
        chunk4 = (DeviceInfo[36] & 0xFF);
        IncompleteChargeCycles = chunk1 + chunk2 + chunk3 + chunk4;


    }

    /**
     * Turns the exception's stack trace into a String for the log line in _GetDeviceSN.
     */
    private static String getStackTraceString(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // stack trace as a string
        return writer.toString();
    }

    public byte ProductID;
    public String MAC_Address;
    public String ProductSerialNumber;
    public String usbSerialNumber = "0106D2013T";

    public String manufacturerString = "ACME SENSOR WORKS";//mfg

    public byte BootloaderVersion0;
    public byte BootloaderVersion1;
    public byte DeviceVersion0;
    public byte DeviceVersion1;

    public int deviceReleaseNumber = 2;// USB device release number

    public int deviceVID = 0xDAE5;

    public int devicePID = 0x29BB;

    public int DeviceIdleTimeOutSec;

    public int DeviceConnectedTimeout;

    public int BatteryCutOff_Percentage;

    /**
     * _protocol codes 1 and 2 equal the low-nibble values that select Apple and SPP. The
     * constructor also uses NA for every other nibble and when there is no connect-back device.
     */
    public enum BTProtocol {

        Apple(0x01),
        SPP(0x02),
        NA(0x03);

        public final int _protocol;

        private BTProtocol(int protocol) {
            this._protocol = protocol;
        }
    }

    /**
     * Holds entries in slot order, up to the first invalid slot; it is null when the constructor
     * received null.
     */
    List<FrequentBTList_Item> FrequentBTList;

    /**
     * This is a non-static inner class, so each item is tied to an enclosing DeviceProperties; the
     * constructor creates them.
     */
    public class FrequentBTList_Item {
        public boolean enabled;//enabled or disabled
        public String MAC_Address;//MAC address
        public BTProtocol devType;//device type Apple or SPP
    }

    public boolean AutoConnectBackFeature;  // 1 enabled , 0 disabled
    public int AutoConnectBackAttemptCount;// auto connet back attempt

    public int AutoConnectBackFrequency;
    public String Current_ConnectBack_MAC_Address;

    public BTProtocol connectbackDeviceType;

    public boolean isSensorPowered;

    public boolean MAC_AccessControlEnabled;// 1 enabled , 0 disabled
    public boolean ConnectionPasswordEnabled; // 1 enabled , 0 disabled


    public float stateOfCharge;
    public int Voltage;
    public int Current;
    public float Temperature;
    public int AbsoluteRemainingChargeValue;
    public int RemTime;


    /**
     * Codes 1-5 match the bytes FillbatteryState maps. BATTERY_UNKNOWN is returned for every other
     * byte, 6 included.
     */
    public enum SMUFS_BATERRYSTATES {
        BATTERY_CHARGING(1),
        BATTERY_DISCHARGING(2),
        BATTERY_LOW(3),
        BATTERY_CRITICALLOW(4),
        BATTERY_IDLE(5),
        BATTERY_UNKNOWN(6);

        public final int _batstate;

        private SMUFS_BATERRYSTATES(int pBatstate) {
            this._batstate = pBatstate;
        }
    }

    public SMUFS_BATERRYSTATES batteryState;

    /**
     * Codes 1-3 match the bytes FillPowerSource maps, and SMUFS_PWR_UNKNOWN covers every other
     * byte.
     */
    public enum SMUFS_PWRSOURCES {
        SMUFS_BATTERY(0x01),
        SMUFS_USB_SRC(0x02),
        SMUFS_EXTPWR(0x03),
        SMUFS_PWR_UNKNOWN(0x04);

        public final int _pwrsrc;

        private SMUFS_PWRSOURCES(int pPwrsrc) {
            this._pwrsrc = pPwrsrc;
        }
    }

    public int CompletedChargeCycles;
    public int IncompleteChargeCycles;
    public SMUFS_PWRSOURCES powerSource;

    /**
     * For example, 0x02 gives SMUFS_USB_SRC, while 0x00 or 0xFF gives SMUFS_PWR_UNKNOWN.
     */
    SMUFS_PWRSOURCES FillPowerSource(byte _pwrsource) {
        SMUFS_PWRSOURCES tmpPwrSource;


        switch (_pwrsource) {
            case 0x01:
                tmpPwrSource = SMUFS_PWRSOURCES.SMUFS_BATTERY;
                break;
            case 0x02:
                tmpPwrSource = SMUFS_PWRSOURCES.SMUFS_USB_SRC;
                break;
            case 0x03:
                tmpPwrSource = SMUFS_PWRSOURCES.SMUFS_EXTPWR;
                break;
            default:
                tmpPwrSource = SMUFS_PWRSOURCES.SMUFS_PWR_UNKNOWN;
                break;
        }

        return tmpPwrSource;
    }

    /**
     * For example, 0x03 gives BATTERY_LOW, while 0x00, 0x06 or 0xFF give BATTERY_UNKNOWN.
     */
    SMUFS_BATERRYSTATES FillbatteryState(byte _states) {
        SMUFS_BATERRYSTATES _curerntState;

        switch (_states) {
            case 0x01:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_CHARGING;
                break;
            case 0x02:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_DISCHARGING;
                break;
            case 0x03:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_LOW;
                break;
            case 0x04:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_CRITICALLOW;
                break;
            case 0x05:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_IDLE;
                break;
            default:
                _curerntState = SMUFS_BATERRYSTATES.BATTERY_UNKNOWN;
                break;
        }

        return _curerntState;
    }


    /**
     * Joins six bytes as lowercase hex with no separators, for example "001a2b3c4d5e". Null gives
     * "".
     */
    String _GetDeviceMACAddr(byte mac_bytes[]) {
        if (mac_bytes == null)//mac bytes are null
            return "";
        StringBuilder stringBuilderAddr = new StringBuilder();
        for (int index = 0; index < 6; ++index) {
            stringBuilderAddr.append(String.format("%02x", mac_bytes[index] & 0xff));
        }
        return stringBuilderAddr.toString();
    }

    String _GetDeviceSN(byte sn_bytes[]) {// the serial number is 16 bytes; trailing 0xff padding bytes are stripped

        StringBuilder stringBuilder_ProductSeqNo = new StringBuilder();
        int index = 15;
        int arrayLen = 16;

        // Scanning down from index 15, each trailing 0xFF shrinks arrayLen. For example, ten data
        // bytes followed by six 0xFF keep ten bytes, which become 20 hex digits.
        try {
            for (; index >= 0; --index) {//start from end of array
                if ((sn_bytes[index] & 0xff) == 0xff) {
                    arrayLen -= 1;
                } else {
                    break;
                }
            }
            byte[] SN_getchecked = new byte[arrayLen];
            System.arraycopy(sn_bytes, 0, SN_getchecked, 0, arrayLen);
            for (int i = 0; i < SN_getchecked.length; ++i) {
                stringBuilder_ProductSeqNo.append(String.format("%02x", SN_getchecked[i] & 0xff));
            }

            String tmpSN = stringBuilder_ProductSeqNo.toString();
            // When the string is longer than 8 digits, the first 8 hex digits (four bytes) are
            // dropped, so 20 digits keep the last 12. A string of 8 digits or fewer, including ""
            // from an all-0xFF serial, is returned whole.
            if (tmpSN.length() > 8)
                tmpSN = tmpSN.substring(8);
            return tmpSN;
        }catch (Exception ex)
        {
            SmufsLog.d("Device Properties", "_GetDeviceSN : in exception ,  "+ex.getMessage()+"\n" + getStackTraceString(ex));
            return "";
        }
    }

    /**
     * Returns true when any one of the six bytes is neither 0x00 nor 0xFF. All zeros, all 0xFF, or
     * a mix of only those two values counts as invalid.
     */
    boolean _isValidMAC(byte mac_bytes[]) {
        boolean _isZero = false;

        for (int index = 0; index < 6; ++index) {
            if (((mac_bytes[index] & 0xff) != 0)
                    && ((mac_bytes[index] & 0xff) != 0xff)) {
                _isZero = true;
            }
        }
        return _isZero;
    }
}
