/*
 * Data access interface for DeviceSetting rows that adds a lookup by SettingsKey to BaseDao.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.SettingsKey;

/**
 * The Settings DAO interface.
 */
public interface SettingsDao extends BaseDao<DeviceSetting> {
    DeviceSetting findByKey(SettingsKey settingsKey);
}
