/*
 * Extends BaseDao for PassIdData with a list lookup and a delete, both keyed by a pass id.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.PassIdData;

import java.util.List;

public interface PassIdDataDao extends BaseDao<PassIdData>{

    List<PassIdData> getPassIdData(final long passId);

    void deleteByPassId(final long passId);
}
