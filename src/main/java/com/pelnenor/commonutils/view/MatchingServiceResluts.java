package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.AuthenticationError;

import java.util.Set;

/**
 * The result of identifying a sample: the person found, or the error and the close matches.
 */
public class MatchingServiceResluts {

	private AuthenticationError authenticationError;

	private Set<Long> closeMatches;

	private Long personId;

	public AuthenticationError getAuthenticationError() {
		return authenticationError;
	}

	public Set<Long> getCloseMatches() {
		return closeMatches;
	}

	public Long getPersonId() {
		return personId;
	}

	public void setAuthenticationError(AuthenticationError authenticationError) {
		this.authenticationError = authenticationError;
	}

	public void setCloseMatches(Set<Long> closeMatches) {
		this.closeMatches = closeMatches;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}
}
