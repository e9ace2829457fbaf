/*
 * The fields follow the 18-byte descriptor's order; signed Java types hold unsigned values, so
 * mask them with 0xFF or 0xFFFF.
 */
package ValdaTor.Driver;

/**
 * The standard USB device descriptor, as ISensor.getDeviceDescriptor reads it.
 */
public class USBDeviceDescriptor {
	public byte bLength;
	public byte bDescriptorType;
	public short bcdUSB;
	public byte bDeviceClass;
	public byte bDeviceSubClass;
	public byte bDeviceProtocol;
	public byte bMaxPacketSize0;
	public short idVendor;
	public short idProduct;
	public short bcdDevice;
	public byte iManufacturer;
	public byte iProduct;
	public byte iSerialNumber;
	public byte bNumConfigurations;
}
