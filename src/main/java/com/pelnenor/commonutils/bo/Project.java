package com.pelnenor.commonutils.bo;

/**
 * The project a roster belongs to; a visit's feedback screen is built from its template.
 */
public class Project {

	private String feedbackViewTemplate;

	public String getFeedbackViewTemplate() {
		return feedbackViewTemplate;
	}

	public void setFeedbackViewTemplate(String feedbackViewTemplate) {
		this.feedbackViewTemplate = feedbackViewTemplate;
	}
}
