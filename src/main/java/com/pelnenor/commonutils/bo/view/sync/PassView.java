/*
 * Carries a pass's system id, code and list of id rows as one value object; the setters and the
 * three-argument constructor fill the same three fields, and getPassIdData returns the stored list
 * itself.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.PassIdData;

import java.util.List;

/**
 * A pass with its id data, as it is sent with a pass assignment.
 */
public class PassView {

	private String passCode;

	private List<PassIdData> passIdData;

	private String systemId;

	public PassView() {
	}

	/**
	 * The argument order is systemId first, then passCode; both are Strings, so swapping them
	 * still compiles.
	 */
	public PassView(String systemId, String passCode, List<PassIdData> passIdData) {
		this.systemId = systemId;
		this.passCode = passCode;
		this.passIdData = passIdData;
	}

	public String getPassCode() {
		return passCode;
	}

	public List<PassIdData> getPassIdData() {
		return passIdData;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassIdData(List<PassIdData> passIdData) {
		this.passIdData = passIdData;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
