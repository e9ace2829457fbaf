/*
 * Adds, to the base DAO operations, a lookup of one offline setting by its key.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.OfflineSettings;

public interface OfflineSettingsDao extends BaseDao <OfflineSettings>
{
    OfflineSettings getByKey(OfflineSettings.OfflineSettingKey offlineSettingKey);
}
