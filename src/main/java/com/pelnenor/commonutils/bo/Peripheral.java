/*
 * Describes an attached capture device by its code, name, type and two flags. The class declares
 * no constructor, so all fields start at their defaults (both flags false, the rest null) until
 * the setters fill them.
 */
package com.pelnenor.commonutils.bo;

/**
 * A capture device attached to this device (scanner, camera, reader), by code and type.
 */
public class Peripheral extends BaseTimestampEntity {

	private boolean blocked;

	private boolean connected;

	private String peripheralCode;

	private Long peripheralId;

	private String peripheralName;

	/**
	 * The sub type captured; its getIdType() tells whether the peripheral yields a biometric
	 * sample or an id.
	 */
	private IdDataSubType peripheralType;

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getPeripheralCode() {
		return peripheralCode;
	}

	public Long getPeripheralId() {
		return peripheralId;
	}

	public String getPeripheralName() {
		return peripheralName;
	}

	public IdDataSubType getPeripheralType() {
		return peripheralType;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setPeripheralCode(String peripheralCode) {
		this.peripheralCode = peripheralCode;
	}

	public void setPeripheralId(Long peripheralId) {
		this.peripheralId = peripheralId;
	}

	public void setPeripheralName(String peripheralName) {
		this.peripheralName = peripheralName;
	}

	public void setPeripheralType(IdDataSubType peripheralType) {
		this.peripheralType = peripheralType;
	}
}
