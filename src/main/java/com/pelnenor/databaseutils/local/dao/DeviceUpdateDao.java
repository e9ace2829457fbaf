/*
 * BaseDao writes plus reading and deleting a DeviceUpdate by its DeviceUpdateKey.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.DeviceUpdate;

public interface DeviceUpdateDao extends BaseDao<DeviceUpdate> {
    DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey key);

    void deleteDeviceUpdate(DeviceUpdate.DeviceUpdateKey key);
}
