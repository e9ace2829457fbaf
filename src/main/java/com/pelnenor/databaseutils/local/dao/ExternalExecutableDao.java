/*
 * Extends BaseDao with ExternalExecutable queries: two lists taking a long file size, lookup by
 * primitive id, and deleteAll.
 */
package com.pelnenor.databaseutils.local.dao;

import com.pelnenor.commonutils.bo.ExternalExecutable;

import java.util.List;

public interface ExternalExecutableDao extends BaseDao<ExternalExecutable> {

  List<ExternalExecutable> getList(long fileSize);

  List<ExternalExecutable> getListBO(long fileSize);

  ExternalExecutable findById(long id);

  void deleteAll();
}
