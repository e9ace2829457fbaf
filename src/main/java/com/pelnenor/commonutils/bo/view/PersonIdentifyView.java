/*
 * Result of identifying a person: the matched Person, its score, the threshold it was compared
 * against, the authentication record and image behind the match, and a collection of close
 * matches. Each close match is a CloseMatchView, which can itself be built from a view like this
 * one. All state is set through setters; nothing is filled at construction.
 */
package com.pelnenor.commonutils.bo.view;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pelnenor.commonutils.bo.Person;

import java.util.Collection;

public class PersonIdentifyView {

	private Person identifiedPerson;

	private long score;

	/**
	 * Null until setCloseMatches is called; the collection is stored as given, not copied.
	 */
	private Collection<CloseMatchView> closeMatches;

	/**
	 * Hidden from JSON, like the same field in CloseMatchView.
	 */
	@JsonIgnore
	private long authenticationDataId;

	private byte[] authenticationImage;

	private long threshold;

	public long getAuthenticationDataId()
	{
		return authenticationDataId;
	}

	public byte[] getAuthenticationImage()
	{
		return authenticationImage;
	}

	public Collection<CloseMatchView> getCloseMatches() {
		return closeMatches;
	}

	public Person getIdentifiedPerson() {
		return identifiedPerson;
	}

	public long getScore() {
		return score;
	}

	public long getThreshold()
	{
		return threshold;
	}

	public void setAuthenticationDataId(long authenticationDataId) {
		this.authenticationDataId = authenticationDataId;
	}

	public void setAuthenticationImage(byte[] authenticationImage) {
		this.authenticationImage = authenticationImage;
	}

	public void setCloseMatches(Collection<CloseMatchView> closeMatches) {
		this.closeMatches = closeMatches;
	}

	public void setIdentifiedPerson(Person identifiedPerson) {
		this.identifiedPerson = identifiedPerson;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

}
