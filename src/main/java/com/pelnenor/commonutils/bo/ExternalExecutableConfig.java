/*
 * Bean with plain getters and setters; ExternalExecutableData wraps one entry and reads its target
 * fields through them.
 */
package com.pelnenor.commonutils.bo;

/**
 * One entry of the JSON array an external executable's path holds: what kind of target it
 * is (INTENT, MQTT, BLUETOOTH) and how to reach it.
 */
public class ExternalExecutableConfig {

	private String action;

	/**
	 * ExternalExecutableData returns a name and address pair only when this is non-null, so a
	 * bluetoothName without an address gives null.
	 */
	private String bluetoothAddress;

	private String bluetoothName;

	/**
	 * brokerUrl, username, password, topic, qos and retain are exposed through
	 * ExternalExecutableData's MQTT getters.
	 */
	private String brokerUrl;

	private String className;

	private String packageName;

	private String password;

	/**
	 * Primitive, so qos reads 0 and retain reads false when never set.
	 */
	private int qos;

	private boolean retain;

	private String topic;

	/**
	 * ExternalExecutableData maps a null type to INTENT and otherwise calls
	 * ExternalExecutableType.valueOf, so the text must be exactly INTENT, MQTT or BLUETOOTH; any
	 * other text, lower case included, throws IllegalArgumentException there.
	 */
	private String type;

	private String username;

	public String getAction() {
		return action;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public String getBluetoothName() {
		return bluetoothName;
	}

	public String getBrokerUrl() {
		return brokerUrl;
	}

	public String getClassName() {
		return className;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPassword() {
		return password;
	}

	public int getQos() {
		return qos;
	}

	public boolean isRetain() {
		return retain;
	}

	public String getTopic() {
		return topic;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	public void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQos(int qos) {
		this.qos = qos;
	}

	public void setRetain(boolean retain) {
		this.retain = retain;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
