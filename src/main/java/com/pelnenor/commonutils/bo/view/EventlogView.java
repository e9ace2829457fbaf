/*
 * Read-only JSON snapshot of an Eventlog record: its timing, shift and overtime settings, location
 * and sensor text, plus an optional TaskView for the task passed alongside it. The class has no
 * setters, so its values come from the two constructors: one copies from the stored Eventlog and
 * one copies another view. Every Date field goes through CustomDateSerializer and
 * CustomDateDeserializer, so those classes decide the text form of all five dates, not Jackson's
 * defaults.
 */
package com.pelnenor.commonutils.bo.view;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.report.TaskView;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class EventlogView {

	private Long eventId;
	private EventOrigin eventOrigin;
	/**
	 * Both local and absolute event times are kept; eventTimeZone sits beside them as a separate
	 * Long and is not applied to either date here.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date eventTimeLocal;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date eventTime;
	private Long eventTimeZone;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date serverTime;
	private EventType eventType;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date shiftStart;
	private Long shiftSpanSeconds;
	private Long workHours;
	/**
	 * These two are primitive booleans, so they can never be null in JSON, while the Long limits
	 * around them can.
	 */
	private boolean isOtEnabled;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date otStart;
	private Long otSpanSeconds;
	private boolean isLimitOT;
	private Long maxOT;
	private String latitude;
	private String longitude;
	private String address;

	private String description;
	private String sensorData;
	private TaskView taskView;

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public Long getEventId() {
		return eventId;
	}

	public EventOrigin getEventOrigin() {
		return eventOrigin;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public Date getEventTimeLocal() {
		return eventTimeLocal;
	}


	public Long getEventTimeZone() {
		return eventTimeZone;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Long getMaxOT() {
		return maxOT;
	}

	public Long getOtSpanSeconds() {
		return otSpanSeconds;
	}


	public Date getOtStart() {
		return otStart;
	}


	public String getSensorData() {
		return sensorData;
	}


	public Date getServerTime() {
		return serverTime;
	}


	public Long getShiftSpanSeconds() {
		return shiftSpanSeconds;
	}


	public Date getShiftStart() {
		return shiftStart;
	}


	public TaskView getTaskView() {
		return taskView;
	}


	public Long getWorkHours() {
		return workHours;
	}


	public boolean isLimitOT() {
		return isLimitOT;
	}


	public boolean isOtEnabled() {
		return isOtEnabled;
	}


	/**
	 * The no-argument constructor leaves every field null or false and gives Jackson a way to
	 * create the object.
	 */
	public EventlogView() {
	}

	/**
	 * Copies each field from the Eventlog one to one; eventlog must not be null, while a null task
	 * simply yields a null taskView.
	 */
	public EventlogView(Eventlog eventlog, Task task) {
		this.eventId = eventlog.getEventId();
		this.eventOrigin = eventlog.getEventOrigin();
		this.eventTimeLocal = eventlog.getEventTimeLocal();
		this.eventTime = eventlog.getEventTime();
		this.eventTimeZone = eventlog.getEventTimeZone();
		this.serverTime = eventlog.getServerTime();
		this.eventType = eventlog.getEventType();
		this.shiftStart = eventlog.getShiftStart();
		this.shiftSpanSeconds = eventlog.getShiftSpanSeconds();
		this.workHours = eventlog.getWorkHours();
		this.isOtEnabled = eventlog.isOtEnabled();
		this.otStart = eventlog.getOtStart();
		this.otSpanSeconds = eventlog.getOtSpanSeconds();
		this.isLimitOT = eventlog.isLimitOT();
		this.maxOT = eventlog.getMaxOT();
		this.latitude = eventlog.getLatitude();
		this.longitude = eventlog.getLongitude();
		this.address = eventlog.getAddress();
		this.description = eventlog.getDescription();
		this.sensorData = eventlog.getSensorData();
		if (task != null) {
			// Only a non-null task is wrapped, so TaskView's constructor is never handed null.
			this.taskView = new TaskView(task);
		} else {
			this.taskView = null;
		}
	}

	/**
	 * Shallow copy: the new view points at the same Date objects and the same TaskView instance as
	 * the source, so mutating one of those through either view shows in both. It reads taskView
	 * directly, which a class may do with its own private fields; getTaskView() would return the
	 * same value.
	 */
	public EventlogView(EventlogView view) {
		this.eventId = view.getEventId();
		this.eventOrigin = view.getEventOrigin();
		this.eventTimeLocal = view.getEventTimeLocal();
		this.eventTime = view.getEventTime();
		this.eventTimeZone = view.getEventTimeZone();
		this.serverTime = view.getServerTime();
		this.eventType = view.getEventType();
		this.shiftStart = view.getShiftStart();
		this.shiftSpanSeconds = view.getShiftSpanSeconds();
		this.workHours = view.getWorkHours();
		this.isOtEnabled = view.isOtEnabled();
		this.otStart = view.getOtStart();
		this.otSpanSeconds = view.getOtSpanSeconds();
		this.isLimitOT = view.isLimitOT();
		this.maxOT = view.getMaxOT();
		this.latitude = view.getLatitude();
		this.longitude = view.getLongitude();
		this.address = view.getAddress();
		this.description = view.getDescription();
		this.sensorData = view.getSensorData();
		this.taskView = view.taskView;
	}
}
