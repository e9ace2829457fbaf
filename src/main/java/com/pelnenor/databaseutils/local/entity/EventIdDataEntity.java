/*
 * Holds one identification capture that belongs to an event log entry and a peripheral. Each
 * capture carries raw and template byte payloads, a set of compliance values and a sync status.
 * Each field is read and written through its own getter and setter with no checks. The byte arrays
 * and the set are stored and returned as the very references passed in, so a caller that changes
 * one afterwards changes the entity too. A new instance starts with sync status PENDING and every
 * other field null.
 */
package com.pelnenor.databaseutils.local.entity;

import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SyncEntity;

import java.util.Set;

public class EventIdDataEntity {
    private static final String LOG_TAG = "EventIdDataEntity";

    private Long dataId;

    private Long eventLogId;

    private Long peripheralId;

    private IdDataSubType idDataSubType;

    /**
     * Either payload may stay null; nothing here requires raw or template data to be present.
     */
    private byte[] rawData;

    private byte[] templateData;

    private Set<Eventlog.ComplianceValue> complianceValues;

    private SyncEntity.SyncStatus syncStatus;

    public EventIdDataEntity() {
        // Gives every freshly built record a status before any setter runs; setSyncStatus can
        // still replace it with any value, including null.
        this.syncStatus = SyncEntity.SyncStatus.PENDING;
    }

    public Set<Eventlog.ComplianceValue> getComplianceValues() {
        return complianceValues;
    }
    public Long getDataId() {
        return dataId;
    }

    public Long getEventLogId() {
        return eventLogId;
    }

    public IdDataSubType getIdDataSubType() {
        return idDataSubType;
    }

    public Long getPeripheralId() {
        return peripheralId;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public SyncEntity.SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public byte[] getTemplateData() {
        return templateData;
    }

    public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
        this.complianceValues = complianceValues;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setEventLogId(Long eventLogId) {
        this.eventLogId = eventLogId;
    }

    public void setIdDataSubType(IdDataSubType idDataSubType) {
        this.idDataSubType = idDataSubType;
    }

    public void setPeripheralId(Long peripheralId) {
        this.peripheralId = peripheralId;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setSyncStatus(SyncEntity.SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }
}
