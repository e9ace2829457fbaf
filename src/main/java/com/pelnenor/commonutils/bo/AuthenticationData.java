/*
 * Enrolled-sample bean whose primary key, as SyncEntity asks for, is its dataId field.
 */
package com.pelnenor.commonutils.bo;

/**
 * One enrolled sample of a person for one modality: the raw capture, the extracted template,
 * or text data for the modalities that are not images.
 */
public class AuthenticationData extends SyncEntity {

	private Long dataId;

	/**
	 * Primitive, false unless set; marks the sample as deleted while its data stays in the object.
	 */
	private boolean deleted;

	private BiometricType modality;

	private Long personId;

	/**
	 * The arrays are stored and returned as the same references with no copy, so changing a
	 * returned array changes this sample.
	 */
	private byte[] rawData;

	private String strData;

	private byte[] templateData;

	/**
	 * Maps the SyncEntity key onto dataId; setPrimaryKey(7L) followed by getDataId() returns 7, as
	 * both touch the same field.
	 */
	@Override
	public Long getPrimaryKey() {
		return dataId;
	}

	@Override
	public void setPrimaryKey(Long primaryKey) {
		dataId = primaryKey;
	}

	public Long getDataId() {
		return dataId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public BiometricType getModality() {
		return modality;
	}

	public Long getPersonId() {
		return personId;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public String getStrData() {
		return strData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setModality(BiometricType modality) {
		this.modality = modality;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setStrData(String strData) {
		this.strData = strData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}
}
