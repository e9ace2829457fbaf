/*
 * Declares the pass-assignment operations beyond the base DAO ones: lookups by person, pass id or
 * system id, a lookup by pass value, subtype and date, and deletes by person or system id.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PassAssignment;

import java.util.Date;
import java.util.List;

public interface PassAssignmentDao extends BaseDao<PassAssignment> {

  List<PassAssignment> getPassAssignments(long personId);

  List<PassAssignment> getPassAssignmentsByPassId(long passId);

  List<PassAssignment> getPassCodes(String newPassValue, IdDataSubType passType, Date startData);

  void deleteByPerson(long personId);

  PassAssignment getPassAssignmentBySystemId(String systemId);

  void deleteBySystemId(String systemId);
}
