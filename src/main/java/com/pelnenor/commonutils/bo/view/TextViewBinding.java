package com.pelnenor.commonutils.bo.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A string resource and its format arguments, for a screen to set as a text.
 */
public class TextViewBinding {

	private List<String> parameters;

	private int stringResource;

	public TextViewBinding(int stringResource) {
		this(stringResource, new ArrayList<>());
	}

	public TextViewBinding(int stringResource, List<String> parameters) {
		this.stringResource = stringResource;
		this.parameters = parameters;
	}

	public List<String> getParameters() {
		return parameters;
	}

	public int getStringResource() {
		return stringResource;
	}

	public void setParameters(List<String> parameters) {
		this.parameters = parameters;
	}

	public void setStringResource(int stringResource) {
		this.stringResource = stringResource;
	}
}
