package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PassIdData;

/**
 * One id of a pass as the server sends it.
 */
public class PassIdDataView {

	private String passCode;

	private IdDataSubType passIdType;

	/**
	 * The stored row of this id for the local pass.
	 */
	public PassIdData getPassIdData(long passId) {
		return new PassIdData(passCode, passIdType, passId);
	}

	public String getPassCode() {
		return passCode;
	}

	public IdDataSubType getPassIdType() {
		return passIdType;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassIdType(IdDataSubType passIdType) {
		this.passIdType = passIdType;
	}
}
