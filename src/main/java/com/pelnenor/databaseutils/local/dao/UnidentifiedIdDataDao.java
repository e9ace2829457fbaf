/*
 * Declares UnIdentifiedIdData lookups beyond BaseDao: total image size, and records for one event
 * id.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.UnIdentifiedIdData;

import java.util.List;

public interface UnidentifiedIdDataDao extends BaseDao<UnIdentifiedIdData>{
    public Double getUnidentifiedImagesSize();

    List<UnIdentifiedIdData> findByUnidentifiedEventlog(final long eventId);
}
