/*
 * Carries one candidate person from an identification attempt, with its match score, the threshold
 * and the authentication record and image behind it, for JSON output. It can be filled through
 * setters, or built from a Person alone, from an UnidentifiedEventlogView (its person and highest
 * score), or by copying every field of a PersonIdentifyView.
 */
package com.pelnenor.commonutils.bo.view;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;

public class CloseMatchView {

	private Person identifiedPerson;

	private long score;

	/**
	 * Jackson leaves this field out of JSON when reading and writing, while the image below is
	 * still included.
	 */
	@JsonIgnore
	private long authenticationDataId;

	private byte[] authenticationImage;

	private long threshold;

	public long getAuthenticationDataId() {
		return authenticationDataId;
	}

	public byte[] getAuthenticationImage() {
		return authenticationImage;
	}

	public Person getIdentifiedPerson() {
		return identifiedPerson;
	}

	public long getScore() {
		return score;
	}

	public long getThreshold() {
		return threshold;
	}

	public void setAuthenticationDataId(long authenticationDataId) {
		this.authenticationDataId = authenticationDataId;
	}

	public void setAuthenticationImage(byte[] authenticationImage) {
		this.authenticationImage = authenticationImage;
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

	public CloseMatchView() {
	}

	public CloseMatchView(Person p) {
		this.identifiedPerson = p;
	}

	/**
	 * Threshold, image and authentication id keep their defaults of 0, null and 0.
	 */
	public CloseMatchView(UnidentifiedEventlogView uevent) {
		this.identifiedPerson = uevent.getPerson();
		this.score = uevent.getMaxScore();
	}

	public CloseMatchView(PersonIdentifyView pidView) {
		this.identifiedPerson = pidView.getIdentifiedPerson();
		this.authenticationDataId = pidView.getAuthenticationDataId();
		// The byte array is shared with the source view, not copied, so a change to its contents
		// shows through both objects.
		this.authenticationImage = pidView.getAuthenticationImage();
		this.score = pidView.getScore();
		this.threshold = pidView.getThreshold();
	}
}
