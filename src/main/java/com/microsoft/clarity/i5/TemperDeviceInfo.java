package com.microsoft.clarity.i5;

/**
 * Device information block of the USB temperature sensor, as TemperDriver reads it. Name, vendor,
 * architecture and version are read but not kept, since nothing asks for them.
 */
public class TemperDeviceInfo {
    private final int vendorCode;
    private final int productCode;
    private final int revision;
    private final int compensation;

    public TemperDeviceInfo(String name, String vendor, String architecture, int version, int vendorCode, int productCode, int revision, int compensation) {
        this.vendorCode = vendorCode;
        this.productCode = productCode;
        this.revision = revision;
        this.compensation = compensation;
    }

    /** The compensation parameter, in hundredths of a degree. */
    public int getCompensation() {
        return compensation;
    }

    /** The hardware revision. */
    public int getRevision() {
        return revision;
    }

    /** The product code. */
    public int getProductCode() {
        return productCode;
    }

    /** The vendor code. */
    public int getVendorCode() {
        return vendorCode;
    }
}
