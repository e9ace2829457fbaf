package com.pelnenor.commonutils.bo;

/**
 * One parameter handed to an external executable: its name and value, taken from the event
 * (PRIMITIVE) or from a path into the event report (OBJECT).
 */
public class ExternalExecutableParameterData {

	private String name;

	private ParameterDataType parameterDataType;

	private String value;

	public enum ParameterDataType {
		OBJECT, PRIMITIVE
	}

	public ExternalExecutableParameterData(ParameterDataType parameterDataType, String name, String value) {
		this.parameterDataType = parameterDataType;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ParameterDataType getParameterDataType() {
		return parameterDataType;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParameterDataType(ParameterDataType parameterDataType) {
		this.parameterDataType = parameterDataType;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * A query fragment with its trailing '&', as USER_STATUS's value is one, so that the list joins into a query.
	 */
	@Override
	public String toString() {
		return name + "=" + value + "&";
	}
}
