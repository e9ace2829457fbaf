/*
 * Describes a connected device: product id, name, type id, serial number, property flags, kernel
 * version and revision, feature bits and customer id. The product id is kept as an IddkProductId
 * object. The int-based constructor creates a new one, while setInitValues and setProductId(int)
 * change the existing object in place through its setValue. All other fields are stored as given,
 * without checks.
 */
package com.evbefen.iddk.android;

public class IddkDeviceInfo {

	private IddkProductId productID;
	private String productName;
	private int deviceTypeID;
	private String serialNumber;
	private int propertyFlag;
	private int kernelVersion;
	private int kernelRevision;
	private int deviceFeatures;
	private String customerID;
	
	public IddkDeviceInfo() {
		// Starting with an IddkProductId object lets the int-based setters work on an instance
		// built with the default constructor.
		productID  = new IddkProductId();
		productName = "";
		deviceTypeID = 0;
		serialNumber = "";
		propertyFlag = 0;
		kernelVersion = 0;
		kernelRevision = 0;
		deviceFeatures = 0;
		customerID = "";
	}

	
	public IddkDeviceInfo(IddkProductId prodID, String devName, int typeID, String serNumber, 
			int flag, int kVersion, int kRevision, int features, String custId) {
		// The product id object is stored by reference, so it is shared with the caller, and later
		// in-place changes reach the caller's object too.
		productID  = prodID;
		productName = devName;
		deviceTypeID = typeID;
		serialNumber = serNumber;
		propertyFlag = flag;
		kernelVersion = kVersion;
		kernelRevision = kRevision;
		deviceFeatures = features;
		customerID = custId;
	}

	public IddkDeviceInfo(int prodID, String devName, int typeID, String serNumber, 
			int flag, int kVersion, int kRevision, int features, String custId) {
		productID  = new IddkProductId(prodID);
		productName = devName;
		deviceTypeID = typeID;
		serialNumber = serNumber;
		propertyFlag = flag;
		kernelVersion = kVersion;
		kernelRevision = kRevision;
		deviceFeatures = features;
		customerID = custId;
	}

	public String getCustomerID() {
		return customerID;
	}

	public int getDeviceFeatures() {
		return deviceFeatures;
	}

	public int getDeviceTypeID() {
		return deviceTypeID;
	}

	public int getKernelRevision() {
		return kernelRevision;
	}

	public int getKernelVersion() {
		return kernelVersion;
	}

	public IddkProductId getProductId() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	public int getPropertyFlag() {
		return propertyFlag;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setCustomerID(String customerI) {
		customerID = customerI;
	}

	public void setDeviceFeatures(int deviceFeature) {
		deviceFeatures = deviceFeature;
	}

	public void setDeviceTypeID(int deviceTypeI) {
		deviceTypeID = deviceTypeI;
	}

	public void setInitValues(int prodID, String devName, int typeID, String serNumber, 
			int flag, int kVersion, int kRevision, int features, String custId) {
		// Needs productID to be non-null. If setProductId(IddkProductId) stored null, this line
		// throws NullPointerException before any other field is set.
		productID.setValue(prodID);
		productName = devName;
		deviceTypeID = typeID;
		serialNumber = serNumber;
		propertyFlag = flag;
		kernelVersion = kVersion;
		kernelRevision = kRevision;
		deviceFeatures = features;
		customerID = custId;
	}

	public void setKernelRevision(int kernelRevisio) {
		kernelRevision = kernelRevisio;
	}

	public void setKernelVersion(int kernelVersio) {
		kernelVersion = kernelVersio;
	}

	public void setProductId(IddkProductId prodID) {
		productID = prodID;
	}

	public void setProductName(String productNam) {
		productName = productNam;
	}
	
	public void setPropertyFlag(int propertyFla) {
		propertyFlag = propertyFla;
	}
	
	public void setSerialNumber(String serialNumbe) {
		serialNumber = serialNumbe;
	}

	/**
	 * Changes the current product id object instead of creating a new one, so any holder of that
	 * object sees the new value.
	 */
	public void setProductId(int prodID) {
		productID.setValue(prodID) ;
	}
}
