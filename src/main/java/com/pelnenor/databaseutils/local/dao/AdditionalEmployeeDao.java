/*
 * Adds to the BaseDao writes a lookup of one employee's AdditionalEmployee records within a date
 * range.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.AdditionalEmployee;

import java.util.Date;
import java.util.List;

public interface AdditionalEmployeeDao extends BaseDao<AdditionalEmployee> {
    List<AdditionalEmployee> getAdditionalEmployeesByEmployeeId(Long employeeId, Date startDate, Date endDate);

}
