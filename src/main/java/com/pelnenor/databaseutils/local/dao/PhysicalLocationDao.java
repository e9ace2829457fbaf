/*
 * Declares lookup of a physical location by id or by code, and deletion by id, beyond BaseDao.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.PhysicalLocation;

public interface PhysicalLocationDao extends BaseDao<PhysicalLocation> {

    PhysicalLocation findById(long locationId);

    PhysicalLocation findByLocationCode(String locationCode);

    void deleteById(long locationId);

}
