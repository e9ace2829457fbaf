package com.rentevan.marvisauth.enums;

/**
 * The iris scanner models the SDK drives, with their USB vendor and product ids.
 */
public enum DeviceModel {
    MIS100V2("MIS100V2", 0x2C0F, 0x2100);

    private final String deviceName;
    final int vendorId;
    final int productId;

    DeviceModel(String deviceName, int vendorId, int productId) {
        this.deviceName = deviceName;
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The model of that name; null for none. */
    public static DeviceModel valueFor(String deviceName) {
        for (DeviceModel model : values()) {
            if (model.deviceName.equals(deviceName)) {
                return model;
            }
        }
        return null;
    }

    /** The model with these USB ids; null for none. */
    public static DeviceModel valueFor(int vendorId, int productId) {
        for (DeviceModel model : values()) {
            if (model.vendorId == vendorId && model.productId == productId) {
                return model;
            }
        }
        return null;
    }
}
