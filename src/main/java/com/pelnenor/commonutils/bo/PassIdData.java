/*
 * Links one typed id code to a pass, both through the passId key and through the pass object. The
 * constructor sets the key only and leaves pass null. The setters change the key and the object
 * independently, so the two can disagree.
 */
package com.pelnenor.commonutils.bo;

/**
 * One id (barcode, RFID, user id) that identifies a pass.
 */
public class PassIdData extends BaseTimestampEntity {

	private Long id;

	private Pass pass;

	private String passCode;

	private Long passId;

	private IdDataSubType passIdType;

	public PassIdData() {
	}

	/**
	 * Leaves id and pass null; passIdType gives the kind of code, e.g. BARCODE or RFID.
	 */
	public PassIdData(String passCode, IdDataSubType passIdType, Long passId) {
		this.passCode = passCode;
		this.passIdType = passIdType;
		this.passId = passId;
	}

	public Long getId() {
		return id;
	}

	public Pass getPass() {
		return pass;
	}

	public String getPassCode() {
		return passCode;
	}

	public Long getPassId() {
		return passId;
	}

	public IdDataSubType getPassIdType() {
		return passIdType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPass(Pass pass) {
		this.pass = pass;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassId(Long passId) {
		this.passId = passId;
	}

	public void setPassIdType(IdDataSubType passIdType) {
		this.passIdType = passIdType;
	}
}
