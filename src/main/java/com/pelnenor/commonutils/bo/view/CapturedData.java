package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;

import java.util.Set;

/**
 * What a capture produced: the kind of data, the image and template of a biometric sample or
 * the text of an id, and the peripheral configuration it was captured under.
 */
public class CapturedData {

	private Set<Eventlog.ComplianceValue> complianceValues;

	private byte[] image;

	private IdDataSubType mBiometricType;

	private Long peripheralConfigId;

	private byte[] template;

	private String textData;

	private boolean isDetection;

	private boolean isReadyToExtract;

	private Boolean isLicenseFailed;

	public CapturedData() {
	}

	/**
	 * A face engine result: a detection (with whether the face is good enough to extract) or an
	 * extraction, and whether the engine's licence was missing.
	 */
	public CapturedData(IdDataSubType mBiometricType, boolean isDetection, boolean isReadyToExtract, byte[] template, byte[] image,
			boolean isLicenseFailed, Set<Eventlog.ComplianceValue> complianceValues) {
		this(mBiometricType, image, template);
		this.isDetection = isDetection;
		this.isReadyToExtract = isReadyToExtract;
		this.isLicenseFailed = isLicenseFailed;
		this.complianceValues = complianceValues;
	}

	public CapturedData(IdDataSubType mBiometricType, byte[] image, byte[] template) {
		this.mBiometricType = mBiometricType;
		this.image = image;
		this.template = template;
	}

	public CapturedData(IdDataSubType mBiometricType, byte[] template, byte[] image, Set<Eventlog.ComplianceValue> complianceValues) {
		this(mBiometricType, image, template);
		this.complianceValues = complianceValues;
	}

	public CapturedData(IdDataSubType mBiometricType, byte[] image, byte[] template, Long peripheralConfigId, Set<Eventlog.ComplianceValue> complianceValues) {
		this(mBiometricType, image, template);
		this.peripheralConfigId = peripheralConfigId;
		this.complianceValues = complianceValues;
	}

	public CapturedData(IdDataSubType mBiometricType, String textData) {
		this.mBiometricType = mBiometricType;
		this.textData = textData;
	}

	public IdDataSubType getmBiometricType() {
		return mBiometricType;
	}

	/**
	 * The id text of an id capture, else the template.
	 */
	/**
	 * The biometric half of an event: the sample's type, image and template.
	 */
	public EventIdData getIdData() {
		EventIdData eventIdData = new EventIdData();
		eventIdData.setIdDataSubType(mBiometricType);
		eventIdData.setRawData(image);
		eventIdData.setTemplateData(template);
		eventIdData.setComplianceValues(complianceValues);
		return eventIdData;
	}

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public byte[] getImage() {
		return image;
	}

	public Long getPeripheralConfigId() {
		return peripheralConfigId;
	}

	public byte[] getTemplate() {
		return template;
	}

	public String getTextData() {
		return textData;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setPeripheralConfigId(Long peripheralConfigId) {
		this.peripheralConfigId = peripheralConfigId;
	}

	public void setTemplate(byte[] template) {
		this.template = template;
	}

	public void setTextData(String textData) {
		this.textData = textData;
	}

	public boolean isDetection() {
		return isDetection;
	}

	public boolean isReadyToExtract() {
		return isReadyToExtract;
	}

	/**
	 * Null when the result says nothing about the licence.
	 */
	public Boolean isIsLicenseFailed() {
		return isLicenseFailed;
	}
}
