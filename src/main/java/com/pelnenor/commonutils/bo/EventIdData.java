package com.pelnenor.commonutils.bo;

import java.util.HashSet;
import java.util.Set;

/**
 * The captured data of an event as the API carries it (the stored form is EventIdDataEntity).
 */
public class EventIdData {

	// Id data (user id, card, barcode) carries none; the callers iterate it without a null check.
	private Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();

	private boolean fingerSlap;

	private IdDataSubType idDataSubType;

	private Peripheral peripheral;

	private byte[] rawData;

	private byte[] templateData;

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public boolean isFingerSlap() {
		return fingerSlap;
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

	public void setFingerSlap(boolean fingerSlap) {
		this.fingerSlap = fingerSlap;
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
