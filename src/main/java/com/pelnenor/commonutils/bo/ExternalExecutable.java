/*
 * Executable configuration bean whose trigger events are kept as an int bit set and decoded into a
 * list on request. The older triggerOn value defaults to ANY and sits beside triggerOnEvents,
 * which starts at 0 with no bits set; the class itself does not relate the two.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;
import com.pelnenor.commonutils.util.BinaryUtil;

import java.util.List;

/**
 * A program or MQTT target run by a peripheral configuration on the events selected in
 * triggerOnEvents (a bit set of TriggerOnEvent), with the parameters named in parameters.
 */
public class ExternalExecutable extends BaseTimestampEntity {

	private boolean blocked;

	private String customParameters;

	private Long externalExecutableId;

	private String name;

	private String parameters;

	private String path;

	private Long peripheralConfigurationId;

	private TriggerOn triggerOn = TriggerOn.ANY;

	/**
	 * Each TriggerOnEvent adds its binary value, so 5 is CHECK_IN (1) plus ACCESS (4), and 9 is
	 * CHECK_IN plus UNIDENTIFIED (8).
	 */
	private int triggerOnEvents;

	/**
	 * The single event an executable ran on before triggerOnEvents replaced it.
	 */
	public enum TriggerOn {
		ANY, CHECK_IN, CHECK_OUT, UNIDENTIFIED
	}

	/**
	 * Ten named values; the field parameters is a plain String, so nothing here checks it against
	 * this enum.
	 */
	public enum Parameter {
		ADDRESS, EVENT, LOCATION, PERIPHERAL_CODE, SEQUENCE_ID, SHIFT_CODE, TIMESTAMP, USER_NAME, USER_REF, USER_STATUS
	}

	/**
	 * The first three bits match EventType (CHECKIN 1, CHECKOUT 2, ACCESS 4), and UNIDENTIFIED
	 * takes bit 8, which EventType has no constant for. In all four constants, binary equals 1 <<
	 * index.
	 */
	public enum TriggerOnEvent implements BinaryEnum {
		CHECK_IN(0, 1 << 0), CHECK_OUT(1, 1 << 1), ACCESS(2, 1 << 2), UNIDENTIFIED(3, 1 << 3);
		private final int index;
		private final int binary;

		private TriggerOnEvent(final int index, final int binary) {
			this.index = index;
			this.binary = binary;
		}

		@Override
		public int getBinary() {
			return binary;
		}

		@Override
		public int getIndex() {
			return index;
		}
	}

	/**
	 * Decodes triggerOnEvents by handing it and all four TriggerOnEvent constants to BinaryUtil;
	 * the list is derived on each call, so it reflects the latest setTriggerOnEvents.
	 */
	public List<TriggerOnEvent> getTriggerOnEventsList() {
		return BinaryUtil.getSelectionFromBinarySelection(triggerOnEvents, TriggerOnEvent.values());
	}

	/**
	 * Base64 of a JSON array of {type, parameterName, path}, read by ExternalExecutableUtil.
	 */
	public String getCustomParameters() {
		return customParameters;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public Long getExternalExecutableId() {
		return externalExecutableId;
	}

	public String getName() {
		return name;
	}

	public String getParameters() {
		return parameters;
	}

	public String getPath() {
		return path;
	}

	public Long getPeripheralConfigurationId() {
		return peripheralConfigurationId;
	}

	public TriggerOn getTriggerOn() {
		return triggerOn;
	}

	public int getTriggerOnEvents() {
		return triggerOnEvents;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setExternalExecutableId(Long externalExecutableId) {
		this.externalExecutableId = externalExecutableId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPeripheralConfigurationId(Long peripheralConfigurationId) {
		this.peripheralConfigurationId = peripheralConfigurationId;
	}

	public void setTriggerOn(TriggerOn triggerOn) {
		this.triggerOn = triggerOn;
	}

	public void setTriggerOnEvents(int triggerOnEvents) {
		this.triggerOnEvents = triggerOnEvents;
	}
}
