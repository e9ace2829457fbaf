/*
 * Plain carrier for one piece of captured identification data of a synchronized event, used as the
 * request body when the offline API uploads event id data. Each field has only a getter and a
 * setter, so nothing is checked and any field may stay null.
 */
package com.pelnenor.remote.entity;

import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;

import java.util.Set;

/**
 * The captured data of a synchronized event as it is sent to the server: eventIdReference is
 * the local id of the data, eventlog the event it belongs to.
 */
public class SyncEventIdData {

	/**
	 * The set passed to the setter is stored as given, and the getter returns that same set.
	 */
	private Set<Eventlog.ComplianceValue> complianceValues;

	private Long eventIdReference;

	private Eventlog eventlog;

	private IdDataSubType idDataSubType;

	private Peripheral peripheral;

	/**
	 * The raw and template byte arrays are held by reference, so changing an array after setting
	 * it changes what this object holds.
	 */
	private byte[] rawData;

	private byte[] templateData;

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public Long getEventIdReference() {
		return eventIdReference;
	}

	public Eventlog getEventlog() {
		return eventlog;
	}

	public IdDataSubType getIdDataSubType() {
		return idDataSubType;
	}

	public Peripheral getPeripheral() {
		return peripheral;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setEventIdReference(Long eventIdReference) {
		this.eventIdReference = eventIdReference;
	}

	public void setEventlog(Eventlog eventlog) {
		this.eventlog = eventlog;
	}

	public void setIdDataSubType(IdDataSubType idDataSubType) {
		this.idDataSubType = idDataSubType;
	}

	public void setPeripheral(Peripheral peripheral) {
		this.peripheral = peripheral;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}
}
