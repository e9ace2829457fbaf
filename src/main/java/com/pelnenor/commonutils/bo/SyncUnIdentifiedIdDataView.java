/*
 * Carries the captured data of one unidentified event entry to the server: the id data sub type,
 * the peripheral as a code, the raw and template bytes, and the compliance values, each with a
 * plain getter and setter.
 */
package com.pelnenor.commonutils.bo;

import java.util.Set;

/**
 * The id data of an unidentified event as it is sent to the server.
 */
public class SyncUnIdentifiedIdDataView {
	private IdDataSubType idDataSubType;
	private String peripheralCode;
	/**
	 * Both byte arrays are kept by reference, so a getter returns the very array the setter got,
	 * and writing into it changes this view.
	 */
	private byte[] rawData;
	private byte[] templateData;
	private Set<Eventlog.ComplianceValue> complianceValues;

	public IdDataSubType getIdDataSubType() {
		return idDataSubType;
	}

	public void setIdDataSubType(IdDataSubType idDataSubType) {
		this.idDataSubType = idDataSubType;
	}

	public String getPeripheralCode() {
		return peripheralCode;
	}

	public void setPeripheralCode(String peripheralCode) {
		this.peripheralCode = peripheralCode;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}
}
