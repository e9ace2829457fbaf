/*
 * Records, for one DeviceUpdateKey, the time of the last update and a numeric update id. Equality
 * and hashing use the key alone, so in a hash set or map one entry stands for each key whatever
 * its time or id.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class DeviceUpdate extends BaseTimestampEntity {
    private Long deviceUpdateId;
    private DeviceUpdateKey deviceUpdateKey;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date lastUpdate;
    /**
     * Stays 0 unless set; the constructors that take no id leave it at 0.
     */
    private long lastUpdateId = 0;

    public DeviceUpdate() {
        super();
    }

    /**
     * Only the key and time are set here; lastUpdateId keeps its default of 0.
     */
    public DeviceUpdate(final DeviceUpdateKey deviceUpdateKey, final Date lastUpdate) {
        this.deviceUpdateKey = deviceUpdateKey;
        this.lastUpdate = lastUpdate;
    }

    public DeviceUpdate(final DeviceUpdateKey deviceUpdateKey, final Date lastUpdate, final long lastUpdateId) {
        this.deviceUpdateKey = deviceUpdateKey;
        this.lastUpdate = lastUpdate;
        this.lastUpdateId = lastUpdateId;
    }

    public DeviceUpdate(final DeviceUpdateKey deviceUpdateKey) {
        this.deviceUpdateKey = deviceUpdateKey;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof DeviceUpdate)) {
            return false;
        }
        // Enum constants are singletons, so == compares keys correctly; two objects with null keys
        // count as equal.
        return ((DeviceUpdate) obj).getDeviceUpdateKey() == getDeviceUpdateKey();
    }

    public Long getDeviceUpdateId() {
        return deviceUpdateId;
    }

    public DeviceUpdateKey getDeviceUpdateKey() {
        return deviceUpdateKey;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public long getLastUpdateId() {
        return lastUpdateId;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the key alone; with a null key this throws
        // NullPointerException.
        return deviceUpdateKey.hashCode();
    }

    public void setDeviceUpdateId(final Long deviceUpdateId) {
        this.deviceUpdateId = deviceUpdateId;
    }

    public void setDeviceUpdateKey(final DeviceUpdateKey deviceUpdateKey) {
        this.deviceUpdateKey = deviceUpdateKey;
    }

    public void setLastUpdate(final Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastUpdateId(final long lastUpdateId) {
        this.lastUpdateId = lastUpdateId;
    }

    public static enum DeviceUpdateKey {
        DEFAULT_PERIPHERAL_CONFIG, DEVICE, PERSON, EVENTLOGS, SHIFT, ROSTER, ROSTER_ITEM, SETTINGS, RESTRICTED_LOCATIONS, GROUPS, GROUP_MEMBERSHIPS, LICENSE, PASS
    }
}
