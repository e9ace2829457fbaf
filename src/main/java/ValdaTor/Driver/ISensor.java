/*
 * Abstract base for USB sensor drivers. It picks a matching attached device, keeps it in a shared
 * SGUsbInterface, and sends standard and vendor control requests through that interface for the
 * descriptor, serial number, exposure, LEDs and image streaming. selectDevice lists devices
 * through the UsbManager that setApplicationContext hands to the interface, so the context is set
 * before a device is selected. Several calls also record their result in m_ErrorCode, which
 * getError returns. Base stubs that a subclass does not override return 4.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

/**
 * Base for ValdaTor USB sensor drivers. It holds the USB interface and the shared device settings,
 * and subclasses supply capture, open/close and register access. Methods here return 0 on success
 * and a nonzero code otherwise.
 */
public abstract class ISensor
{
		private static final String TAG = "ValdaTor.Driver.ISensor";
    /**
     * Levels that vxdGetFakeDetectionLevel works with; it falls back to 1, the default, whenever
     * it cannot read a level from the device.
     */
    protected static final int FAKE_DETECTION_LEVEL_1 = 1;
    protected static final int FAKE_DETECTION_LEVEL_2 = 2;
    protected static final int FAKE_DETECTION_LEVEL_DEFAULT = FAKE_DETECTION_LEVEL_1;
    /**
     * Upper bound enforced by setBrightness; a higher value returns 3.
     */
    protected static final int MAX_BRIGHTNESS = 100;
    protected static final int MAX_DEVS = 10;
    /**
     * USB product IDs that selectDevice matches together with the vendor ID below; e.g. 0x1000
     * here is the PID that devType 4 selects.
     */
    public static final int VALDATOR_SDU03P_PID = 0x1000;
    public static final int VALDATOR_SDU04P_PID = 0x2000;
    public static final int VALDATOR_U10A_PID = 0x2303;
    public static final int VALDATOR_U10_PID = 0x2203;
    public static final int VALDATOR_U20AP_ALCOR_PID = 0x2360;
    public static final int VALDATOR_U20AP_PID = 0x2220;
    public static final int VALDATOR_U20ASFX_PID = 0x2250;
    public static final int VALDATOR_U20A_PID = 0x2240;
    public static final int VALDATOR_U20_BA_PID = 0x22BA;
    public static final int VALDATOR_U20_PID = 0x2200;
    public static final int VALDATOR_U30A_PID = 0x2410;
    public static final int VALDATOR_U30_PID = 0x2400;
    public static final int VALDATOR_UAIR_PID = 0x2500;
    public static final int VALDATOR_UPx_PID = 0x2201;
    public static final int VALDATOR_UPx_P_PID = 0x2301;
    /**
     * Every branch of selectDevice requires this vendor ID, so a device with a listed PID but
     * another vendor is never chosen.
     */
    private static final int VALDATOR_USB_VID = 0x1162;
    /**
     * SG_DEV_AUTO equals 0xFF, the devType that selectDevice treats as accepting any listed
     * device; several other SG_DEV_* values coincide, e.g. SG_DEV_FDU07 and SG_DEV_U10 are both 8.
     */
    protected static final int SG_DEV_AUTO = 255;
    protected static final int SG_DEV_FDU03 = 4;
    protected static final int SG_DEV_FDU04 = 5;
    protected static final int SG_DEV_FDU05 = 6;
    protected static final int SG_DEV_FDU06 = 7;
    protected static final int SG_DEV_FDU06P = 12;
    protected static final int SG_DEV_FDU07 = 8;
    protected static final int SG_DEV_FDU07A = 9;
    protected static final int SG_DEV_FDU08 = 10;
    protected static final int SG_DEV_FDU08A = 17;
    protected static final int SG_DEV_FDU08P = 11;
    protected static final int SG_DEV_FDU08X = 15;
    protected static final int SG_DEV_FDU09 = 16;
    protected static final int SG_DEV_FDU09A = 18;
    protected static final int SG_DEV_FDU10A = 19;
    protected static final int SG_DEV_FDUSDA = 13;
    protected static final int SG_DEV_FDUSDA_BLE = 14;
    protected static final int SG_DEV_U10 = 8;
    protected static final int SG_DEV_U10A = 9;
    protected static final int SG_DEV_U20 = 6;
    protected static final int SG_DEV_U20A = 10;
    protected static final int SG_DEV_U20AP = 11;
    protected static final int SG_DEV_UPX = 7;
    protected static final int SG_DEV_UPXP = 12;
    /**
     * Per-model image width, height and resolution; the FDU05 size of 300 by 400 is the size
     * NexLiveFingerDetectorFdu05 and NexLiveFingerDetectorFdu08A set for their images.
     */
    protected static final int SG_FDU03_IMAGE_DPI = 500;
    protected static final int SG_FDU03_IMAGE_HEIGHT = 300;
    protected static final int SG_FDU03_IMAGE_WIDTH = 260;
    protected static final int SG_FDU04_IMAGE_DPI = 508;
    protected static final int SG_FDU04_IMAGE_HEIGHT = 336;
    protected static final int SG_FDU04_IMAGE_WIDTH = 258;
    protected static final int SG_FDU05_IMAGE_DPI = 500;
    protected static final int SG_FDU05_IMAGE_HEIGHT = 400;
    protected static final int SG_FDU05_IMAGE_WIDTH = 300;
    protected static final int SG_FDU06P_IMAGE_DPI = 500;
    protected static final int SG_FDU06P_IMAGE_HEIGHT = 300;
    protected static final int SG_FDU06P_IMAGE_WIDTH = 260;
    protected static final int SG_FDU06_IMAGE_DPI = 500;
    protected static final int SG_FDU06_IMAGE_HEIGHT = 300;
    protected static final int SG_FDU06_IMAGE_WIDTH = 260;
    protected static final int SG_FDU07_IMAGE_DPI = 500;
    protected static final int SG_FDU07_IMAGE_HEIGHT = 330;
    protected static final int SG_FDU07_IMAGE_WIDTH = 252;
    protected static final int SG_FDU08P_IMAGE_DPI = 500;
    protected static final int SG_FDU08P_IMAGE_HEIGHT = 400;
    protected static final int SG_FDU08P_IMAGE_WIDTH = 300;
    protected static final int SG_FDU08_IMAGE_DPI = 500;
    protected static final int SG_FDU08_IMAGE_HEIGHT = 400;
    protected static final int SG_FDU08_IMAGE_WIDTH = 300;
    protected static final int SG_FDU09_IMAGE_DPI = 500;
    protected static final int SG_FDU09_IMAGE_HEIGHT = 500;
    protected static final int SG_FDU09_IMAGE_WIDTH = 400;
    protected static final int SG_FDU10_IMAGE_DPI = 500;
    protected static final int SG_FDU10_IMAGE_HEIGHT = 700;
    protected static final int SG_FDU10_IMAGE_WIDTH = 500;
    protected static final int SG_FDUSDA_IMAGE_DPI = 500;
    protected static final int SG_FDUSDA_IMAGE_HEIGHT = 400;
    protected static final int SG_FDUSDA_IMAGE_WIDTH = 300;
    protected static final int USB = 957;
    protected static final int VXD_SENSOR_CHIP_TYPE_GC2145 = 6;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130 = 1;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130_REV1 = 2;
    protected static final int VXD_SENSOR_CHIP_TYPE_POA030R = 4;
    protected static final int VXD_SENSOR_CHIP_TYPE_SIDO020A = 5;
    protected static final int VXD_SENSOR_CHIP_TYPE_ST77A = 6;
    protected static final int VXD_SENSOR_CHIP_TYPE_UNKNOWN = 0;
    protected boolean m_AutoOnFlag;
    protected int m_Brightness;
    protected int m_Contrast;
    /**
     * Last result stored by selectDevice, setBrightness, setLedOnEx and vxdSetIrLedOn; getError
     * returns it without clearing it.
     */
    protected long m_ErrorCode;
    protected int m_ExpGain;
    protected byte[] m_ImageBuffer;
    /**
     * When false, setLedOnEx sends 0 whatever state is requested.
     */
    protected boolean m_UseSensor_LED;
    /**
     * Gates vxdGetFakeDetectionLevel: the device is queried only when this is true.
     */
    protected boolean m_bIRLedPopulated;
    /**
     * Requested IR LED state, reported by getStatusOfIRLed and passed on by setIRLedOn.
     */
    protected boolean m_bTurnOnIRLed;
    protected long m_howToDetectFinger;
    protected int m_iFakeDetectionLevel;
    /**
     * USB channel used by every request helper here; setSGUsbInterface can replace it and finalize
     * clears it.
     */
    private SGUsbInterface mSGUsbInterface;
    private Context m_AppCtx;
    
    /**
     * Each sensor starts with its own interface and no context, so getApplicationContext returns
     * null until setApplicationContext runs.
     */
    public ISensor() 
    {
    	mSGUsbInterface	= new SGUsbInterface();
    	m_AppCtx		= null;
    }

    public abstract long close();
    
    public abstract long closeDevice();
    
    public abstract long dumpFrame();
    
    public abstract long getDeviceInfo(DeviceInfoParam param);

    public abstract long getImage(byte[] buffer);

    public abstract long getLiveImageEx(byte[] imageBuffer, long imageExpTime, long imageFP, long timeOutMS);

    public boolean GetAcquisitionMode()
    {
        return false;
    }
    
    public long HowToDetectFinger() 
    {
        return this.m_howToDetectFinger;
    }

    /**
     * Both directions move a 15-byte serial number, so SN needs at least 15 entries; the result is
     * 0 or 2 from the helper called.
     */
    public long ReadWriteSN(byte[] SN, boolean write) 
    {
        if(write)
        {
        	return vxdWriteSerialNum(SN);
        }
        else
        {
        	return vxdReadSerialNum(SN);
        }
    }
        
    /**
     * Drops the interface and image buffer references before the superclass finalizer runs;
     * nothing is closed on the device here.
     */
    @Override
	protected void finalize() throws Throwable 
    {
    	this.mSGUsbInterface 	= null;
    	this.m_ImageBuffer 		= null;
		
		super.finalize();
	}
    
    public abstract long captureImage(byte[] imageBuffer, boolean howToDetectFinger, boolean convertImageFlag, int[] iqsBuffer, int[] templateBuffer, boolean[] hasEnoughFPCharData);

    public abstract long captureImage(byte[] imageBuffer, boolean convertImageFlag, int[] iqsBuffer, int[] templateBuffer, boolean[] hasEnoughFPCharData);

    public Context getApplicationContext() 
    {
        return this.m_AppCtx;
    }
    
    /**
     * Sends the standard USB GET_DESCRIPTOR request (device-to-host, request 6, descriptor type 1
     * in the high byte of 0x100) for the 18-byte device descriptor, and returns 2 if the transfer
     * reports a negative result.
     */
    protected long getDeviceDescriptor(USBDeviceDescriptor deviceDescriptor)
    {
    	byte data[] = new byte[0x12];
    	
    	if(getSGUsbInterface().fduUSBControlMessage(0x80, 0x6, 0x100, 0, data, 18) < 0L)
        {
        	return 2;
        }
        
        // Fields are copied from their USB descriptor offsets, and the two-byte fields are
        // little-endian.
        deviceDescriptor.bLength 			= data[0];
        deviceDescriptor.bDescriptorType 	= data[1];
        // Masking the low byte with 0xFF stops sign extension; e.g. data[2]=0x10 and data[3]=0x02
        // give 0x0210.
        deviceDescriptor.bcdUSB 			= (short) (data[2] & 0x000000FF | (short) (data[3] << 8));
        deviceDescriptor.bDeviceClass 		= data[4];
        deviceDescriptor.bDeviceSubClass 	= data[5];
        deviceDescriptor.bDeviceProtocol 	= data[6];
        deviceDescriptor.bMaxPacketSize0 	= data[7];
        deviceDescriptor.idVendor 			= (short) (data[8] & 0x000000FF | (short) (data[9] << 8));
        deviceDescriptor.idProduct 			= (short) (data[10] & 0x000000FF | (short) (data[11] << 8));
        deviceDescriptor.bcdDevice 			= (short) (data[12] & 0x000000FF | (short) (data[13] << 8));
        deviceDescriptor.iManufacturer 		= data[14];
        deviceDescriptor.iProduct 			= data[15];
        deviceDescriptor.iSerialNumber 		= data[16];
        deviceDescriptor.bNumConfigurations = data[17];
    
        return 0L;
    }
    
    public long getError() 
    {
        return this.m_ErrorCode;
    }

    /**
     * Base stubs like this one, getStatusOfTouchChipEx, resetCMOSImager and setIRLedOnEx return 4
     * unless a subclass overrides them.
     */
    public long getFirmwareSHA256Hash(byte[] sha256)
    {
        return 4L;
    }
    
    /**
     * Returns bcdDevice from the device descriptor, widened from short, so 0x0120 comes back as
     * 288; 0 is returned both when the read fails and when bcdDevice is 0.
     */
    protected long getFirmwareVersion() 
    {
        long deviceDescriptor;
        
        USBDeviceDescriptor descriptor = new USBDeviceDescriptor();
            
        deviceDescriptor = getDeviceDescriptor(descriptor);
        if(deviceDescriptor == 0L)
        {
            return descriptor.bcdDevice;
        }
        
        return 0;
    }
    
    public abstract long getStatusOfTouchChip(boolean[] retVal);

    public SGUsbInterface getSGUsbInterface() 
    {
        return this.mSGUsbInterface;
    }
   
    /**
     * Returns 3 for a null array; otherwise copies m_bTurnOnIRLed into status[0] and returns 0
     * without querying the device.
     */
    protected long getStatusOfIRLed(boolean[] status) 
    {
    	byte errNum = 3;
        if(status == null)
        {
            errNum = 3;
        }
        else
        {
        	errNum = 0;
        }
        
        if(errNum == 0)
        {
            status[0] = this.m_bTurnOnIRLed;
        }
        
        return errNum;
    }

    protected long getStatusOfTouchChipEx(boolean[] status) 
    {
        return 4L;
    }
    
    /**
     * This base version accepts every image regardless of its contents.
     */
    protected boolean jniIsFingerprintImage(int width, int height, byte[] img, int imgSize)
    {
        return true;
    }
    
    protected long resetCMOSImager() 
    {
        return 4L;
    }
    
    /**
     * Reset reopens the device through the subclass openDevice with the same name; nothing is
     * closed here first.
     */
    public long resetDevice(long deviceName) 
    {
    	return openDevice(deviceName);
    }
    
    // devType 0xFF accepts any supported device; 55 is returned when none matches
    public long selectDevice(long devType) 
    {
        // Devices are tried in the map's iteration order and the first that matches any branch is
        // kept, so with 0xFF the result depends on that order, not on the order of the branches.
        HashMap<String, UsbDevice> deviceList = getSGUsbInterface().getUsbManager().getDeviceList();
        long ret       = 55L;
        
        if(deviceList.size() > 0)
        {
        	for(int i = 0; i < deviceList.size(); i++)
            {
                UsbDevice mUsbDevice    = (UsbDevice)deviceList.values().toArray()[i];
                
                int pid = mUsbDevice.getProductId();
                
                // Each branch pairs a devType with the SG_DEV_* value of the same number; e.g.
                // devType 4 (SG_DEV_FDU03) takes PID 0x1000, which is VALDATOR_SDU03P_PID.
                if((devType == 4L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && 0x1000 == pid)
                {
                    getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 5L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && 0x2000 == pid)
                {
                    getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 6L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && 0x2200 == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                // devType 6 accepts both PID 0x2200 and VALDATOR_U20_BA_PID.
                if((devType == 6L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U20_BA_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                // devType 7 accepts either PID 0x2201 (VALDATOR_UPx_PID) or 0x2301
                // (VALDATOR_UPx_P_PID).
                if((devType == 7L || devType == 0xFF) && (VALDATOR_USB_VID == mUsbDevice.getVendorId() && 0x2201 == pid || VALDATOR_USB_VID == mUsbDevice.getVendorId() && 0x2301 == pid))
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 8L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U10_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 9L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U10A_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                // For example, devType 10 or 0xFF with an attached device of PID 0x2240 ends up
                // here, stores that device in the interface and returns 0.
                if((devType == 10L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U20A_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 11L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U20AP_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                // devType 17 matches VALDATOR_U20AP_ALCOR_PID, separately from the PID that devType
                // 11 matches.
                if((devType == 17L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U20AP_ALCOR_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 18L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_U30A_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
                
                if((devType == 19L || devType == 0xFF) && VALDATOR_USB_VID == mUsbDevice.getVendorId() && VALDATOR_UAIR_PID == pid)
                {
                	getSGUsbInterface().setDevice(mUsbDevice);
                    ret = 0L;
                    break;
                }
            }
        }
        
        // The result also goes into m_ErrorCode, so getError reports 55 after a failed search.
        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Only the upper bound is checked here: 101 returns 3 without touching m_ErrorCode, while
     * anything lower goes to setBrightnessEx with factory set to true.
     */
    public long setBrightness(int value)
    {
        if(value > 100)
        {
            return 3L;
        }
        m_ErrorCode = setBrightnessEx(value, true);
        return m_ErrorCode;
    }

    public abstract long setBrightnessEx(int brightness, boolean factory);

    public abstract long setExposureEx(long isEnable, long value);

    /**
     * Applies the stored m_bTurnOnIRLed state; the base setIRLedOnEx returns 4.
     */
    protected long setIRLedOn()
    {
        return this.setIRLedOnEx(this.m_bTurnOnIRLed);
    }
    
    protected long setIRLedOnEx(boolean flag) 
    {
        return 4L;
    }

    public long setLedOn(boolean value)
    {
        return setLedOnEx(value);
    }

    /**
     * Returns 2 when there is no interface; when no device is selected nothing is sent and 0 is
     * returned.
     */
    protected long setLedOnEx(boolean value) 
    {
    	if(getSGUsbInterface() == null)
        {
            m_ErrorCode = 2L;
            return m_ErrorCode;
        }
        
        m_ErrorCode = 0L;
        
        // Sends 1 only when the sensor LED is in use and value is true; e.g. m_UseSensor_LED false
        // with value true sends 0.
        int val = this.m_UseSensor_LED == true ? value == true ? 1 : 0 : 0;
        
        if(getSGUsbInterface().getDevice() != null)
        {
            // Vendor host-to-device request 0x11 with the LED state in wValue and no data stage.
            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 0x11, val, (byte) 0, null, 0);
        }
        
        // Any nonzero transfer result is reported as the single code 2.
        if(m_ErrorCode != 0L)
        {
        	m_ErrorCode = 2L;
        }
        
        return this.m_ErrorCode;
    }

    public abstract long openDevice(long nDeviceName);

    public abstract byte readData(byte addr);

    public abstract void writeData(byte addr, byte value);
    
    /**
     * selectDevice reads its device list from the UsbManager set on the interface here, so this
     * runs before selectDevice; a null context throws NullPointerException.
     */
    public void setApplicationContext(Context nAppCtx) 
    {
        this.m_AppCtx = nAppCtx;
        getSGUsbInterface().setUsbManager((UsbManager) nAppCtx.getSystemService(Context.USB_SERVICE));
    }
    
    public void setSGUsbInterface(SGUsbInterface paramSGUsbIntf) 
    {
        this.mSGUsbInterface = paramSGUsbIntf;
    }

    /**
     * Reads one byte with vendor device-to-host request 0x31 and returns it as a signed value; if
     * the IR LED is not populated or the transfer returns nonzero, it returns 1,
     * FAKE_DETECTION_LEVEL_DEFAULT.
     */
    protected int vxdGetFakeDetectionLevel() 
    {
    	byte[] data = {0, 0, 0, 0};
    	if(this.m_bIRLedPopulated)
        {
    		if(getSGUsbInterface().fduUSBControlMessage(0xc0, (byte) 0x31, (byte) 0, (byte) 0, data, 1) == 0L)
            {
                return data[0];
            }
        }
        return 1;
    }

    /**
     * Only device index 4 reports a populated IR LED; 4 is also the value of SG_DEV_FDU03.
     */
    protected boolean vxdIsIRLedPopulated(long devIndex) 
    {
        return devIndex == 4L;
    }
    
    // The device stores the serial number in every other byte
    protected long vxdReadSerialNum(byte[] SN) 
    {
        byte[] data = new byte[30];
        byte i;

        // Vendor device-to-host request 0x25 reads 30 bytes; any nonzero result returns 2 and
        // leaves SN unchanged.
        if(getSGUsbInterface().fduUSBControlMessage(0xc0, (byte) 0x25, (byte) 0, (byte) 0, data, 30) != 0L)
        {
            return 2L;
        }
        else
        {
            // SN[i] takes data[2i], so SN[3] comes from data[6] and the odd bytes are dropped; SN
            // must hold at least 15 bytes.
            for(i = 0; i < 15; i++)
            {
                SN[i] = data[i<<1];
            }
        }
       
        return 0L;
    }
        
    protected long vxdSetExposureByCommand(long exposure) 
    {
    	// Packs the low 32 bits of exposure big-endian, e.g. 0x00012C40 becomes {0x00, 0x01, 0x2C,
    	// 0x40}; the byte casts drop any higher bits of the long.
    	byte[] arrayOfByte = { (byte) ((exposure & 0xFF000000) >> 24), (byte) ((exposure & 0xFF0000) >> 16), (byte) ((exposure & 0xFF00) >> 8), (byte) (exposure & 0xFF) };
    	
    	if(getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 0x40, (byte) 0, (byte) 0, arrayOfByte, 4) != 0L)
    	{
    		// A failed transfer maps to 51 here, not to 2 as in the other helpers.
    		return 51L;
    	}
    		
    	return 0L;
    }
    
    /**
     * Unlike the other helpers, the raw transfer result is stored in m_ErrorCode and returned, not
     * mapped to 2.
     */
    protected long vxdSetIrLedOn(boolean value) 
    {
    	m_ErrorCode = getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 0x12, (byte) (value == true ? 1 : 0), (byte) 0, null, 0);
    	return m_ErrorCode;
    }
 
    /**
     * Vendor request 1 with no data stage; a nonzero result becomes 2. vxdStopSendingImage sends
     * request 2 the same way.
     */
    protected long vxdStartSendingImage() 
    {
    	if(getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 1, 0, 0, null, 0) != 0L)
        {
            return 2L;
        }
        
    	return 0L;
    }

    protected long vxdStopSendingImage() 
    {
        if(getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 2, 0, 0, null, 0) != 0L)
        {
            return 2L;
        }
        
        return 0L;
    }

    protected long vxdWriteSerialNum(byte[] SN) 
    {
        byte[] arrayOfByte = new byte[30];

        byte i;
        
        for(i = 0; i < 30; i++)
        {
            arrayOfByte[i] = 0;
        }
       
        // Mirrors vxdReadSerialNum: SN[i] goes to byte 2i and the odd bytes stay 0, e.g. SN[3]
        // lands at index 6; SN must hold at least 15 bytes.
        for(i = 0; i < 15; i++)
        {
            arrayOfByte[i<<1] = SN[i];
        }

        // Sent with vendor host-to-device request 0x25, the request code the read uses in the
        // other direction; a nonzero result returns 2.
        if(getSGUsbInterface().fduUSBControlMessage((byte) 0x40, (byte) 0x25, (byte) 0, (byte) 0, arrayOfByte, 30) != 0L)
        {
            return 2L;
        }

        return 0L;
    }
   
    public abstract long WriteFWData(int bank, byte[] fwData, int addr, boolean changeSensorMode);

    public abstract long WriteFWData(byte[] fwData, int addr, boolean changeSensorMode);
    
    public abstract long SetGetData(int op, byte[] data);
}
