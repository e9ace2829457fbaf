/*
 * Carries a device's fields for Simple XML to write. Callers fill it through the setters and can
 * read back only the id.
 */
package com.pelnenor.registrationutils.version4.bo;

import com.pelnenor.registrationutils.version4.bo.common.DeviceStatus;
import com.pelnenor.registrationutils.version4.bo.common.DeviceType;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A device as the V4 server keeps it; sent as the "entity" parameter when a device is registered.
 */
@Root
public class Device {

    /**
     * Every element except description is required, and Simple XML refuses to write a required
     * element whose value is null, so each setter but setDescription must run before the object is
     * serialized.
     */
    @Element
    private Long deviceId;
    @Element
    private String deviceCode;
    @Element(required = false)
    private String description;
    @Element
    private Long customerId;
    @Element
    private Date createdDate;
    @Element
    private Date modifiedDate;
    /**
     * Each of these enums has one constant, so Client and Active are the only values these fields
     * can take.
     */
    @Element
    private DeviceType deviceType;
    @Element
    private DeviceStatus status;

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }
}
