/*
 * Extends the BaseDao writes with two paged AuditLog sources: every log, or logs filtered by
 * action and dates.
 */
package com.pelnenor.databaseutils.local.dao;

import androidx.paging.DataSource;
import com.pelnenor.commonutils.bo.AuditLog;

import java.util.Date;

public interface AuditlogDao extends BaseDao<AuditLog> {
    DataSource.Factory getPageForLogs();

    DataSource.Factory getPageForFilteredLogs(AuditLog.AuditAction auditAction, Date startDate, Date endDate);
}
