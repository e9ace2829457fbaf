/*
 * A pass entity holding its code, system id and id data list. getPassView builds the sync view
 * from systemId and passCode together with whatever id data list the caller passes, not the stored
 * passIdDataList.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.sync.PassView;

import java.util.List;

/**
 * A pass (a card, barcode or code) that can be assigned to persons, with its id data.
 */
public class Pass extends BaseTimestampEntity {

	private Long id;

	private String passCode;

	private List<PassIdData> passIdDataList;

	private String systemId;

	public Pass() {
	}

	public Pass(String passCode) {
		this.passCode = passCode;
	}

	/**
	 * Takes the id data from the argument, so any list the caller supplies goes into the view and
	 * passIdDataList is not read here.
	 */
	public PassView getPassView(List<PassIdData> passIdData) {
		return new PassView(systemId, passCode, passIdData);
	}

	public Long getId() {
		return id;
	}

	public String getPassCode() {
		return passCode;
	}

	public List<PassIdData> getPassIdDataList() {
		return passIdDataList;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassIdDataList(List<PassIdData> passIdDataList) {
		this.passIdDataList = passIdDataList;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
