package com.pelnenor.commonutils.bo;

import android.content.Intent;
import android.util.Pair;

/**
 * What running one external executable entry needs: its target from the configuration, and the
 * intent or text the run built, or the string resource of the error (-1 when there is none).
 */
public class ExternalExecutableData {

	private ExternalExecutableConfig config;

	private int errorResourceId = -1;

	private Object[] errParams;

	private ExternalExecutableType externalExecutableType;

	private Intent intent;

	private String text;

	public enum ExternalExecutableType {
		INTENT, MQTT, BLUETOOTH
	}

	public ExternalExecutableData(ExternalExecutableConfig config) {
		this.config = config;
		this.externalExecutableType = config.getType() != null ? ExternalExecutableType.valueOf(config.getType()) : ExternalExecutableType.INTENT;
	}

	public String getBrokerUrl() {
		return config.getBrokerUrl();
	}

	public String getUsername() {
		return config.getUsername();
	}

	public String getPassWord() {
		return config.getPassword();
	}

	public String getMQTTTopic() {
		return config.getTopic();
	}

	public int getPublsihQOS() {
		return config.getQos();
	}

	public boolean isRetain() {
		return config.isRetain();
	}

	/**
	 * The printer's name and address, or null when the entry names no address.
	 */
	public Pair<String, String> getBluetoothAddress() {
		return config.getBluetoothAddress() != null ? new Pair<>(config.getBluetoothAddress(), config.getBluetoothName()) : null;
	}

	public ExternalExecutableType getExternalExecutableType() {
		return externalExecutableType;
	}

	public Object[] getErrParams() {
		return errParams;
	}

	public int getErrorResourceId() {
		return errorResourceId;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getText() {
		return text;
	}

	public void setErrParams(Object[] errParams) {
		this.errParams = errParams;
	}

	public void setErrorResourceId(int errorResourceId) {
		this.errorResourceId = errorResourceId;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setText(String text) {
		this.text = text;
	}
}
