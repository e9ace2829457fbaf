package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.AuthenticationError;

/**
 * The outcome of an enrollment and the data that was enrolled.
 */
public class EnrollmentStatusView {

	private Long dataId;

	private AuthenticationError enrollmentStatus;

	public EnrollmentStatusView() {
	}

	public EnrollmentStatusView(AuthenticationError enrollmentStatus, Long dataId) {
		this.enrollmentStatus = enrollmentStatus;
		this.dataId = dataId;
	}

	public Long getDataId() {
		return dataId;
	}

	public AuthenticationError getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setEnrollmentStatus(AuthenticationError enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}
}
