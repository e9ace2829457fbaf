/*
 * Carries one check-in and one check-out as two flat groups of fields, plus shift and overtime
 * settings that both share, and Jackson serializes it with custom date handling. getCheckinLog and
 * getCheckoutLog each build a fresh Eventlog from one half of the pair, adding the shared shift
 * data and the given person's id. They only read the view, so they can be called in any order and
 * more than once.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Date;

public class EventlogPairView {
	private String appointmentSystemId;

	private String checkinAddress;
	private String checkinDescription;
	/**
	 * The face-mask confidence, origin string, sensor data and id of each half are held here but
	 * are not copied into the Eventlog built by getCheckinLog or getCheckoutLog.
	 */
	private Integer checkinFaceMaskConfidence;
	private Long checkinId;
	private String checkinLatitude;
	private String checkinLongitude;
	private String checkinOrigin;
	private String checkinSensorData;
	private byte[] checkinThumbnail;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date checkinTime;
	/**
	 * getCheckinLog passes this value both to DateUtil.addTime and to Eventlog.setEventTimeZone,
	 * where getTimeZone reads it as seconds. It must be non-null before getCheckinLog runs,
	 * because it is unboxed there.
	 */
	private Long checkinTimezone;

	private String checkoutAddress;
	private String checkoutDescription;
	private Integer checkoutFaceMaskConfidence;
	private Long checkoutId;
	private String checkoutLatitude;
	private String checkoutLongitude;
	private String checkoutOrigin;
	private String checkoutSensorData;
	private byte[] checkoutThumbnail;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date checkoutTime;
	/**
	 * Counterpart of checkinTimezone for the check-out half; getCheckoutLog unboxes it in the same
	 * way.
	 */
	private Long checkoutTimezone;

	private String employeeCode;

	/**
	 * Both flags default to false. Neither log builder copies these flags, otStart or
	 * otSpanSeconds; only maxOT reaches the built events.
	 */
	private boolean isOtEnabled = false;
	private boolean isLimitOT = false;
	private Long maxOT;
	private Long otSpanSeconds;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date otStart;
	private String personSystemId;

	/**
	 * Copied unchanged into both built events; the shiftStart Date reference is handed over as is,
	 * so the view and both events share the same object.
	 */
	private Long shiftSpanSeconds;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date shiftStart;
	private String taskName;
	private String taskSystemId;
	private Long workHours;

	public String getAppointmentSystemId() {
		return appointmentSystemId;
	}

	public String getCheckinAddress() {
		return checkinAddress;
	}

	public String getCheckinDescription() {
		return checkinDescription;
	}

	public Integer getCheckinFaceMaskConfidence() {
		return checkinFaceMaskConfidence;
	}

	public Long getCheckinId() {
		return checkinId;
	}

	public String getCheckinLatitude() {
		return checkinLatitude;
	}

	/**
	 * Builds a new CHECKIN Eventlog from the check-in fields. The origin is always ONLINE, and
	 * serverTime is set to the check-in time itself. A null checkinTimezone or a null person
	 * throws before any event is returned. isLimitOT is forced to false while maxOT is still
	 * copied from the view, and isOtEnabled stays at its default of false. syncStatus keeps the
	 * Eventlog default of PENDING, and eventId is not set.
	 */
	public Eventlog getCheckinLog(Person person) {
		Eventlog newCheckin = new Eventlog();

		newCheckin.setAddress(getCheckinAddress());
		newCheckin.setDescription(getCheckinDescription());
		newCheckin.setEventOrigin(EventOrigin.ONLINE);
		newCheckin.setEventTime(getCheckinTime());
		newCheckin.setEventTimeLocal(DateUtil.addTime(getCheckinTime(),getCheckinTimezone().intValue()));
		newCheckin.setEventTimeZone(getCheckinTimezone());
		newCheckin.setEventType(EventType.CHECKIN);

		newCheckin.setLatitude(getCheckinLatitude());
		newCheckin.setLongitude(getCheckinLongitude());

		newCheckin.setLimitOT(false);
		newCheckin.setMaxOT(getMaxOT());

		// Only the id is taken; the Person object itself is not attached to the event.
		newCheckin.setPersonId(person.getPersonId());

		newCheckin.setServerTime(getCheckinTime());

		newCheckin.setShiftSpanSeconds(getShiftSpanSeconds());
		newCheckin.setShiftStart(getShiftStart());

		newCheckin.setThumbnail(getCheckinThumbnail());

		newCheckin.setWorkHours(getWorkHours());

		return newCheckin;
	}

	public String getCheckinLongitude() {
		return checkinLongitude;
	}

	public String getCheckinOrigin() {
		return checkinOrigin;
	}

	public String getCheckinSensorData() {
		return checkinSensorData;
	}

	public byte[] getCheckinThumbnail() {
		return checkinThumbnail;
	}

	public Date getCheckinTime() {
		return checkinTime;
	}

	public Long getCheckinTimezone() {
		return checkinTimezone;
	}

	public String getCheckoutAddress() {
		return checkoutAddress;
	}

	public String getCheckoutDescription() {
		return checkoutDescription;
	}

	public Integer getCheckoutFaceMaskConfidence() {
		return checkoutFaceMaskConfidence;
	}

	public Long getCheckoutId() {
		return checkoutId;
	}

	public String getCheckoutLatitude() {
		return checkoutLatitude;
	}

	/**
	 * Mirrors getCheckinLog for the check-out half and produces a CHECKOUT event. Both builders
	 * copy the same shared shift fields and leave out the same ones, so a shared field added to
	 * one must also be added to the other for the two events to match.
	 */
	public Eventlog getCheckoutLog(Person person) {
		Eventlog newCheckout = new Eventlog();

		newCheckout.setAddress(getCheckoutAddress());
		newCheckout.setDescription(getCheckoutDescription());
		newCheckout.setEventOrigin(EventOrigin.ONLINE);
		newCheckout.setEventTime(getCheckoutTime());
		// Throws NullPointerException if checkoutTimezone is null, because intValue() unboxes it.
		newCheckout.setEventTimeLocal(DateUtil.addTime(getCheckoutTime(),getCheckoutTimezone().intValue()));
		newCheckout.setEventTimeZone(getCheckoutTimezone());
		newCheckout.setEventType(EventType.CHECKOUT);

		newCheckout.setLatitude(getCheckoutLatitude());
		newCheckout.setLongitude(getCheckoutLongitude());

		newCheckout.setLimitOT(false);
		newCheckout.setMaxOT(getMaxOT());

		newCheckout.setPersonId(person.getPersonId());

		// serverTime is set to the check-out time rather than to the moment this event is built.
		newCheckout.setServerTime(getCheckoutTime());

		newCheckout.setShiftSpanSeconds(getShiftSpanSeconds());
		newCheckout.setShiftStart(getShiftStart());

		newCheckout.setThumbnail(getCheckoutThumbnail());

		newCheckout.setWorkHours(getWorkHours());

		return newCheckout;
	}

	public String getCheckoutLongitude() {
		return checkoutLongitude;
	}

	public String getCheckoutOrigin() {
		return checkoutOrigin;
	}

	public String getCheckoutSensorData() {
		return checkoutSensorData;
	}

	public byte[] getCheckoutThumbnail() {
		return checkoutThumbnail;
	}

	public Date getCheckoutTime() {
		return checkoutTime;
	}

	public Long getCheckoutTimezone() {
		return checkoutTimezone;
	}

	public String getEmployeeCode() {
		return employeeCode;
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

	public String getPersonSystemId() {
		return personSystemId;
	}

	public Long getShiftSpanSeconds() {
		return shiftSpanSeconds;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskSystemId() {
		return taskSystemId;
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

	public void setAppointmentSystemId(String appointmentSystemId) {
		this.appointmentSystemId = appointmentSystemId;
	}

	public void setCheckinAddress(String checkinAddress) {
		this.checkinAddress = checkinAddress;
	}

	public void setCheckinDescription(String checkinDescription) {
		this.checkinDescription = checkinDescription;
	}

	public void setCheckinFaceMaskConfidence(Integer checkinFaceMaskConfidence) {
		this.checkinFaceMaskConfidence = checkinFaceMaskConfidence;
	}

	public void setCheckinId(Long checkinId) {
		this.checkinId = checkinId;
	}

	public void setCheckinLatitude(String checkinLatitude) {
		this.checkinLatitude = checkinLatitude;
	}

	public void setCheckinLongitude(String checkinLongitude) {
		this.checkinLongitude = checkinLongitude;
	}

	public void setCheckinOrigin(String checkinOrigin) {
		this.checkinOrigin = checkinOrigin;
	}

	public void setCheckinSensorData(String checkinSensorData) {
		this.checkinSensorData = checkinSensorData;
	}

	public void setCheckinThumbnail(byte[] checkinThumbnail) {
		this.checkinThumbnail = checkinThumbnail;
	}

	public void setCheckinTime(Date checkinTime) {
		this.checkinTime = checkinTime;
	}

	public void setCheckinTimezone(Long checkinTimezone) {
		this.checkinTimezone = checkinTimezone;
	}

	public void setCheckoutAddress(String checkoutAddress) {
		this.checkoutAddress = checkoutAddress;
	}

	public void setCheckoutDescription(String checkoutDescription) {
		this.checkoutDescription = checkoutDescription;
	}

	public void setCheckoutFaceMaskConfidence(Integer checkoutFaceMaskConfidence) {
		this.checkoutFaceMaskConfidence = checkoutFaceMaskConfidence;
	}

	public void setCheckoutId(Long checkoutId) {
		this.checkoutId = checkoutId;
	}

	public void setCheckoutLatitude(String checkoutLatitude) {
		this.checkoutLatitude = checkoutLatitude;
	}

	public void setCheckoutLongitude(String checkoutLongitude) {
		this.checkoutLongitude = checkoutLongitude;
	}

	public void setCheckoutOrigin(String checkoutOrigin) {
		this.checkoutOrigin = checkoutOrigin;
	}

	public void setCheckoutSensorData(String checkoutSensorData) {
		this.checkoutSensorData = checkoutSensorData;
	}

	public void setCheckoutThumbnail(byte[] checkoutThumbnail) {
		this.checkoutThumbnail = checkoutThumbnail;
	}

	public void setCheckoutTime(Date checkoutTime) {
		this.checkoutTime = checkoutTime;
	}

	public void setCheckoutTimezone(Long checkoutTimezone) {
		this.checkoutTimezone = checkoutTimezone;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setLimitOT(boolean isLimitOT) {
		this.isLimitOT = isLimitOT;
	}

	public void setMaxOT(Long maxOT) {
		this.maxOT = maxOT;
	}

	public void setOtEnabled(boolean isOtEnabled) {
		this.isOtEnabled = isOtEnabled;
	}

	public void setOtSpanSeconds(Long otSpanSeconds) {
		this.otSpanSeconds = otSpanSeconds;
	}

	public void setOtStart(Date otStart) {
		this.otStart = otStart;
	}

	public void setPersonSystemId(String personSystemId) {
		this.personSystemId = personSystemId;
	}

	public void setShiftSpanSeconds(Long shiftSpanSeconds) {
		this.shiftSpanSeconds = shiftSpanSeconds;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskSystemId(String taskSystemId) {
		this.taskSystemId = taskSystemId;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}
}
