/*
 * Declares Peripheral lookups by numeric id or by code, full-table listings and a paged source,
 * beyond what BaseDao provides.
 */
package com.pelnenor.databaseutils.local.dao;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.Peripheral;

import java.util.List;

public interface PeripheralDao extends BaseDao<Peripheral>{
    DataSource.Factory getPage();

     Peripheral getPeripheral(long peripheralId);

     List<Peripheral> getPeripherals();

    List<Peripheral> getPeripheralsBO();

     Peripheral getPeripheral(String peripheralCode);
}
