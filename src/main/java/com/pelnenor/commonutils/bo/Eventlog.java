/*
 * Holds one logged event for a person (time, time zone, location, device, task, and shift and
 * overtime settings) as a mutable bean that Jackson serializes, with date fields going through the
 * custom date serializer and deserializer. Most members only store and return values. The logic
 * sits in two places. getTimeZone formats the stored offset in seconds as a signed hours:minutes
 * string. The two updateShiftFields overloads overwrite every shift and overtime field at once,
 * from either a ShiftEventView or a Task plus a shift date. Those overloads put -1 in
 * otSpanSeconds and maxOT, and null in otStart, to mark overtime or its cap as switched off.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.bo.view.sync.ShiftEventView;
import com.pelnenor.commonutils.util.BinaryEnum;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Eventlog extends BaseTimestampEntity {

  /**
   * Stored in eventlogStatus, which has no initializer, so a new event has a null status until the
   * setter is called.
   */
  public enum EventlogStatus {
	VALID, MISSING_CHECKOUT, MISSING_CHECKIN
  }

  /**
   * Pairs a compliance type with a value and a threshold, both nullable Integers; nothing in this
   * class compares the value with the threshold.
   */
  public static class ComplianceValue {
	private ComplianceValueType type;
	private Integer value;
	private Integer threshold;

	/**
	 * The no-arg constructor lets a bean mapper such as Jackson create an instance and then fill
	 * it through the setters.
	 */
	public ComplianceValue() {
	}

	public ComplianceValue(final ComplianceValueType type, final Integer value, final Integer threshold) {
	  this.type = type;
	  this.value = value;
	  this.threshold = threshold;
	}

	public Integer getThreshold() {
	  return threshold;
	}

	public ComplianceValueType getType() {
	  return type;
	}

	public Integer getValue() {
	  return value;
	}

	public void setThreshold(final Integer threshold) {
	  this.threshold = threshold;
	}

	public void setType(final ComplianceValueType type) {
	  this.type = type;
	}

	public void setValue(final Integer value) {
	  this.value = value;
	}

  }

  /**
   * Each constant carries a position and a single-bit flag equal to 1 shifted left by that
   * position: LIVENESS=1, MASK=2, HAT=4, TIME_SOURCE=8. A set such as MASK plus HAT therefore
   * packs into the mask 6 without overlap. A new constant needs the next index, the matching bit,
   * and a new case in getComplianceValueType.
   */
  public enum ComplianceValueType implements BinaryEnum {
	LIVENESS(0, 1 << 0), MASK(1, 1 << 1), HAT(2, 1 << 2), TIME_SOURCE(3, 1 << 3);
	private final int index;
	private final int binary;

	private ComplianceValueType(final int index, final int binary) {
	  this.index = index;
	  this.binary = binary;
	}

	/**
	 * Maps a stored index back to its constant, and any index outside 0 to 3 gives null, so
	 * callers must check the result. The long is narrowed to int before the switch, so only its
	 * low 32 bits count: 4294967297 narrows to 1 and yields MASK.
	 */
	public static ComplianceValueType getComplianceValueType(final long index) {
	  switch ((int) index) {
	  case 0:
		return LIVENESS;
	  case 1:
		return MASK;
	  case 2:
		return HAT;
	  case 3:
		return TIME_SOURCE;
	  default:
		return null;
	  }
	}

	@Override
	public int getBinary() {
	  return binary;
	}

	@Override
	public int getIndex() {
	  return index;
	}

	/**
	 * Returns the bare constant name, for example "TIME_SOURCE", not the index or the bit.
	 */
	@Override
	public String toString() {
	  return super.name();
	}
  }

  private String address;
  private Collection<CloseMatchView> closeMatches;
  @JsonIgnore
  private Set<ComplianceValueType> compliance;
  private String description;
  private Device device;
  private Long eventId;
  private EventOrigin eventOrigin;
  /**
   * eventTime and eventTimeLocal are stored separately. EventlogPairView fills eventTimeLocal by
   * passing eventTime and the zone value through DateUtil.addTime.
   */
  @JsonSerialize(using = CustomDateSerializer.class)
  @JsonDeserialize(using = CustomDateDeserializer.class)
  private Date eventTime;
  @JsonSerialize(using = CustomDateSerializer.class)
  @JsonDeserialize(using = CustomDateDeserializer.class)
  private Date eventTimeLocal;
  /**
   * The offset in seconds as read by getTimeZone; a null value makes getTimeZone throw
   * NullPointerException when it is unboxed.
   */
  private Long eventTimeZone;
  private EventType eventType;
  private EventlogStatus eventlogStatus;
  private String jobCode;
  private String latitude;
  private String longitude;
  /**
   * maxOT, otSpanSeconds and otStart are rewritten together by updateShiftFields; -1 in maxOT or
   * otSpanSeconds means the matching switch was off when that method last ran.
   */
  private Long maxOT;
  private Long nextEventId;
  @JsonIgnore
  private Set<ComplianceValueType> nonCompliance;
  private Long otSpanSeconds;
  @JsonSerialize(using = CustomDateSerializer.class)
  @JsonDeserialize(using = CustomDateDeserializer.class)
  private Date otStart;
  private Person person;
  private Long personId;
  private String sensorData;
  /**
   * New events start as PENDING rather than null, so a freshly built event already carries a sync
   * state.
   */
  private SyncEntity.SyncStatus syncStatus = SyncEntity.SyncStatus.PENDING;
  @JsonSerialize(using = CustomDateSerializer.class)
  @JsonDeserialize(using = CustomDateDeserializer.class)
  private Date serverTime;
  private Long shiftSpanSeconds;
  @JsonSerialize(using = CustomDateSerializer.class)
  @JsonDeserialize(using = CustomDateDeserializer.class)
  private Date shiftStart;
  private Task task;
  private Long taskId;
  private byte[] thumbnail;
  private Long totalBreaktime;
  /**
   * Both flags default to false; their setters are named setOtEnabled and setLimitOT, without the
   * is prefix.
   */
  private boolean isOtEnabled = false;
  private boolean isLimitOT = false;

  private Long workHours;

  public String getAddress() {
	return address;
  }

  public Collection<CloseMatchView> getCloseMatches() {
	return closeMatches;
  }

  public Set<ComplianceValueType> getCompliance() {
	return compliance;
  }

  public String getDescription() {
	return description;
  }

  public Device getDevice() {
	return device;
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

  public EventlogStatus getEventlogStatus() {
	return eventlogStatus;
  }

  public String getJobCode() {
	return jobCode;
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

  public Long getNextEventId() {
	return nextEventId;
  }

  public Set<ComplianceValueType> getNonCompliance() {
	return nonCompliance;
  }

  public Long getOtSpanSeconds() {
	return otSpanSeconds;
  }

  public Date getOtStart() {
	return otStart;
  }

  public Person getPerson() {
	return person;
  }

  public Long getPersonId() {
	return personId;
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

  public SyncEntity.SyncStatus getSyncStatus() {
	return syncStatus;
  }

  public Task getTask() {
	return task;
  }

  public Long getTaskId() {
	return taskId;
  }

  public byte[] getThumbnail() {
	return thumbnail;
  }

  /**
   * Splits the absolute offset in seconds into whole hours and leftover minutes, then adds a sign.
   * For example, 19800 gives hours 5 and minutes 330-300=30, so "+5:30", and -12600 gives "-3:30".
   * Minutes are not zero-padded, so 3600 yields "+1:0", zero yields "0:0" with no sign, and
   * leftover seconds are dropped.
   */
  public String getTimeZone() {
	final long hours = TimeUnit.SECONDS.toHours(Math.abs(eventTimeZone));
	final long minutes = TimeUnit.SECONDS.toMinutes(Math.abs(eventTimeZone)) - (60 * hours);
	return eventTimeZone > 0 ? "+" + hours + ":" + minutes
			: eventTimeZone == 0 ? hours + ":" + minutes : "-" + hours + ":" + minutes;
  }

  public Long getTotalBreaktime() {
	return totalBreaktime;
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

  public void setAddress(final String address) {
	this.address = address;
  }

  public void setCloseMatches(final Collection<CloseMatchView> closeMatches) {
	this.closeMatches = closeMatches;
  }

  public void setCompliance(final Set<ComplianceValueType> compliance) {
	this.compliance = compliance;
  }

  public void setDescription(final String description) {
	this.description = description;
  }

  public void setDevice(final Device device) {
	this.device = device;
  }

  public void setEventId(final Long eventId) {
	this.eventId = eventId;
  }

  public void setEventOrigin(final EventOrigin eventOrigin) {
	this.eventOrigin = eventOrigin;
  }

  public void setEventTime(final Date eventTime) {
	this.eventTime = eventTime;
  }

  public void setEventTimeLocal(final Date eventTimeLocal) {
	this.eventTimeLocal = eventTimeLocal;
  }

  public void setEventTimeZone(final Long eventTimeZone) {
	this.eventTimeZone = eventTimeZone;
  }

  public void setEventType(final EventType eventType) {
	this.eventType = eventType;
  }

  public void setEventlogStatus(final EventlogStatus eventlogStatus) {
	this.eventlogStatus = eventlogStatus;
  }

  public void setJobCode(final String jobCode) {
	this.jobCode = jobCode;
  }

  public void setLatitude(final String latitude) {
	this.latitude = latitude;
  }

  public void setLimitOT(final boolean isLimitOT) {
	this.isLimitOT = isLimitOT;
  }

  public void setLongitude(final String longitude) {
	this.longitude = longitude;
  }

  public void setMaxOT(final Long maxOT) {
	this.maxOT = maxOT;
  }

  public void setNextEventId(final Long nextEventId) {
	this.nextEventId = nextEventId;
  }

  public void setNonCompliance(final Set<ComplianceValueType> nonCompliance) {
	this.nonCompliance = nonCompliance;
  }

  public void setOtEnabled(final boolean isOtEnabled) {
	this.isOtEnabled = isOtEnabled;
  }

  public void setOtSpanSeconds(final Long otSpanSeconds) {
	this.otSpanSeconds = otSpanSeconds;
  }

  public void setOtStart(final Date otStart) {
	this.otStart = otStart;
  }

  public void setPerson(final Person person) {
	this.person = person;
  }

  public void setPersonId(final Long personId) {
	this.personId = personId;
  }

  public void setSensorData(final String sensorData) {
	this.sensorData = sensorData;
  }

  public void setServerTime(final Date serverTime) {
	this.serverTime = serverTime;
  }

  public void setShiftSpanSeconds(final Long shiftSpanSeconds) {
	this.shiftSpanSeconds = shiftSpanSeconds;
  }

  public void setShiftStart(final Date shiftStart) {
	this.shiftStart = shiftStart;
  }

  public void setSyncStatus(final SyncEntity.SyncStatus syncStatus) {
	this.syncStatus = syncStatus;
  }

  public void setTask(final Task task) {
	this.task = task;
  }

  public void setTaskId(final Long taskId) {
	this.taskId = taskId;
  }

  public void setThumbnail(final byte[] thumbnail) {
	this.thumbnail = thumbnail;
  }

  public void setTotalBreaktime(final Long totalBreaktime) {
	this.totalBreaktime = totalBreaktime;
  }

  public void setWorkHours(final Long workHours) {
	this.workHours = workHours;
  }

  /**
   * Copies the shift data from the view, overwriting whatever was set before. The overtime start
   * and span are taken only when the view reports overtime enabled; otherwise otStart is cleared
   * and otSpanSeconds is set to -1, so earlier overtime values do not carry over. maxOT follows
   * the same rule, keyed on isLimitOT.
   */
  public void updateShiftFields(final ShiftEventView shiftEventView) {
	shiftStart = shiftEventView.getShiftStart();
	shiftSpanSeconds = shiftEventView.getShiftSpanSeconds();
	workHours = shiftEventView.getWorkHours();

	isOtEnabled = shiftEventView.isOtEnabled();
	if (isOtEnabled) {
	  otStart = shiftEventView.getOtStart();
	  otSpanSeconds = shiftEventView.getOtSpanSeconds();
	} else {
	  otStart = null;
	  otSpanSeconds = -1L;
	}

	isLimitOT = shiftEventView.isLimitOT();
	if (isLimitOT) {
	  maxOT = shiftEventView.getMaxOT();
	} else {
	  maxOT = -1L;
	}
  }

  /**
   * Makes the same field updates as the other overload, but takes them from a Task, with the shift
   * start supplied by the caller. isOtEnabled comes from task.isRestrictOT(). When that is true, a
   * null OT start on the task makes intValue() throw.
   */
  public void updateShiftFields(final Task task, final Date shiftDate) {
	shiftStart = shiftDate;
	shiftSpanSeconds = task.getSpanTime();
	workHours = task.getWorkHours();

	isOtEnabled = task.isRestrictOT();
	if (isOtEnabled) {
	  // Reads shiftStart, which was assigned at the top of this method, so that assignment must
	  // stay ahead of this line.
	  otStart = DateUtil.combineDateAndTime(shiftStart, task.getOtStart().intValue());
	  otSpanSeconds = task.getOTSpanTime();
	} else {
	  otStart = null;
	  otSpanSeconds = -1L;
	}

	isLimitOT = task.isLimitOT();
	if (isLimitOT) {
	  maxOT = task.getMaxOT();
	} else {
	  maxOT = -1L;
	}
  }

}
