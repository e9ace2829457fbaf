/*
 * Pairs the outcome of an enrollment, typed as AuthenticationError, with the AuthenticationData
 * that was enrolled. The two-argument constructor sets both fields at once. The no-argument
 * constructor leaves both null, to be filled through the setters.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;

/**
 * The outcome of an enrollment and the data that was enrolled.
 */
public class EnrollmentStatusView {

	private AuthenticationData authenticationData;

	private AuthenticationError enrollmentStatus;

	public EnrollmentStatusView() {
	}

	/**
	 * Either argument may be null, since no check is made.
	 */
	public EnrollmentStatusView(AuthenticationError enrollmentStatus, AuthenticationData authenticationData) {
		this.enrollmentStatus = enrollmentStatus;
		this.authenticationData = authenticationData;
	}

	public AuthenticationData getAuthenticationData() {
		return authenticationData;
	}

	public AuthenticationError getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public void setAuthenticationData(AuthenticationData authenticationData) {
		this.authenticationData = authenticationData;
	}

	public void setEnrollmentStatus(AuthenticationError enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}
}
