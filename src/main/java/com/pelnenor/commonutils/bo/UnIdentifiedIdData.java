/*
 * Holds one captured id data entry of a locally stored unidentified event. It links to its event
 * through unIdentifiedEventLogId, and to its peripheral both as an object and as an id. Every
 * accessor only stores or returns a reference.
 */
package com.pelnenor.commonutils.bo;

import java.util.Set;

/**
 * The captured data of an event whose person was not identified, per peripheral.
 */
public class UnIdentifiedIdData {

	private Set<Eventlog.ComplianceValue> complianceValues;

	private Long dataId;

	private IdDataSubType idDataSubType;

	/**
	 * setPeripheral leaves peripheralId unchanged, and setPeripheralId leaves peripheral
	 * unchanged. Code that reads both fields must therefore set both itself.
	 */
	private Peripheral peripheral;

	private Long peripheralId;

	/**
	 * The raw and template arrays are kept by reference, with no copy made.
	 */
	private byte[] rawData;

	private byte[] templateData;

	/**
	 * The id of the unidentified event log this entry belongs to; null until set.
	 */
	private Long unIdentifiedEventLogId;

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public Long getDataId() {
		return dataId;
	}

	public IdDataSubType getIdDataSubType() {
		return idDataSubType;
	}

	public Peripheral getPeripheral() {
		return peripheral;
	}

	public Long getPeripheralId() {
		return peripheralId;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public Long getUnIdentifiedEventLogId() {
		return unIdentifiedEventLogId;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setIdDataSubType(IdDataSubType idDataSubType) {
		this.idDataSubType = idDataSubType;
	}

	public void setPeripheral(Peripheral peripheral) {
		this.peripheral = peripheral;
	}

	public void setPeripheralId(Long peripheralId) {
		this.peripheralId = peripheralId;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}

	public void setUnIdentifiedEventLogId(Long unIdentifiedEventLogId) {
		this.unIdentifiedEventLogId = unIdentifiedEventLogId;
	}
}
