/*
 * Describes how a peripheral behaves: which event types it allows, its authentication mode,
 * whether it captures an id first, whether it verifies duplicates, and the external executables
 * attached to it. Allowed events are stored as an int bit mask and decoded into EventType values
 * by BinaryUtil, while the deprecated Events enum and field remain alongside. equals and hashCode
 * rest only on peripheralConfigurationId. Unknown JSON properties are ignored when it is read.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pelnenor.commonutils.util.BinaryUtil;

import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeripheralConfiguration extends BaseTimestampEntity {

	public enum AuthenticationMode {
		BIOMETRIC_OR_ID, IDENTIFICATION, VERIFICATION, NONE
	}

	@Deprecated
	public enum Events {
		ANY, CHECK_IN, CHECK_OUT
	}

	/**
	 * Bit mask of allowed event types, 0 when never set. getAllowedEventsList decodes it through
	 * BinaryUtil against EventType.values().
	 */
	private int allowedEvents;

	private AuthenticationMode authenticationMode;

	private boolean captureIdFirst = true;

	private String description;

	@Deprecated
	private Events events;

	private Set<ExternalExecutable> externalExecutables;

	private boolean defaultConfig;

	private Long peripheralConfigurationId;

	private boolean verifyOnDuplicate = false;

	public PeripheralConfiguration() {
	}

	@Override
	public boolean equals(Object obj) {
		// Compares only the ids, calling equals on the other object's id. Because instanceof also
		// accepts subclasses, a subclass instance with the same id counts as equal.
		if (obj instanceof PeripheralConfiguration) {
			return ((PeripheralConfiguration) obj).getPeripheralConfigurationId().equals(peripheralConfigurationId);
		}
		return false;
	}

	public int getAllowedEvents() {
		return allowedEvents;
	}

	public List<EventType> getAllowedEventsList() {
		return BinaryUtil.getSelectionFromBinarySelection(allowedEvents, EventType.values());
	}

	public AuthenticationMode getAuthenticationMode() {
		return authenticationMode;
	}

	public String getDescription() {
		return description;
	}

	@Deprecated
	public Events getEvents() {
		return events;
	}

	public Set<ExternalExecutable> getExternalExecutables() {
		return externalExecutables;
	}

	public Long getPeripheralConfigurationId() {
		return peripheralConfigurationId;
	}

	@Override
	public int hashCode() {
		// Hashes the id alone, which keeps it consistent with equals. Two configurations with the
		// same id therefore land in the same hash bucket.
		return peripheralConfigurationId.hashCode();
	}

	public boolean isCaptureIdFirst() {
		return captureIdFirst;
	}

	/**
	 * Boxes the primitive field, so it never returns null.
	 */
	public Boolean isDefaultConfig() {
		return defaultConfig;
	}

	public boolean isVerifyOnDuplicate() {
		return verifyOnDuplicate;
	}

	public void setAllowedEvents(int allowedEvents) {
		this.allowedEvents = allowedEvents;
	}

	public void setAuthenticationMode(AuthenticationMode authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public void setCaptureIdFirst(Boolean captureIdFirst) {
		// A null argument, such as a JSON null, falls back to true, the same as the field's
		// initial value.
		if (captureIdFirst == null) {
			this.captureIdFirst = true;
		} else {
			this.captureIdFirst = captureIdFirst.booleanValue();
		}
	}

	public void setDefaultConfig(boolean defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Deprecated
	public void setEvents(Events events) {
		this.events = events;
	}

	public void setExternalExecutables(Set<ExternalExecutable> externalExecutables) {
		this.externalExecutables = externalExecutables;
	}

	public void setPeripheralConfigurationId(Long peripheralConfigurationId) {
		this.peripheralConfigurationId = peripheralConfigurationId;
	}

	public void setVerifyOnDuplicate(Boolean verifyOnDuplicate) {
		// A null argument falls back to false, the field's initial value, so the boxed parameter
		// can always be stored in the primitive field.
		if (verifyOnDuplicate == null) {
			this.verifyOnDuplicate = false;
		} else {
			this.verifyOnDuplicate = verifyOnDuplicate.booleanValue();
		}
	}

}
