/*
 * Carries one event log entry, with its paired event, shift and overtime figures, as a mutable
 * bean that Jackson reads and writes through its getters and setters. The five Date fields use
 * CustomDateSerializer and CustomDateDeserializer in place of Jackson's default date handling.
 * Apart from the plain accessors, two methods derive values. isDelete turns an unset flag into
 * false. getNonComplianceInteger packs the nonCompliance set into one bit mask that is kept out of
 * the JSON.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

/**
 * Every getter returns the stored reference itself, so the Sets and Dates handed out are the same
 * objects held here, and changes made to them show up in this view.
 */
public class SyncEventlogView {

    private String appointmentSystemId;
    private Set<Eventlog.ComplianceValueType> compliance;
    /**
     * Boxed so it can be unset: it stays null until setDelete runs, and isDelete reports that case
     * as false.
     */
    private Boolean delete;
    private String employeeCode;
    private String eventAddress;
    private String eventDescription;
    private Long eventId;
    private String eventLatitude;
    private String eventLongitude;
    /**
     * Each Date field needs both annotations, because the serializer governs output and the
     * deserializer governs input; the other Date fields below repeat the same pair.
     */
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date eventTime;
    private Long eventTimezone;
    private EventType eventType;
    private String jobCode;
    /**
     * The field keeps the is prefix but its accessors are isLimitOT and setLimitOT, so under
     * Jackson's default bean naming the JSON property is limitOT; the same holds for isOtEnabled,
     * which maps as otEnabled.
     */
    private boolean isLimitOT;
    private Long maxOT;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date modifiedAt;
    /**
     * Source for getNonComplianceInteger, which iterates it directly and so needs it set before
     * that call; compliance has no matching integer form.
     */
    private Set<Eventlog.ComplianceValueType> nonCompliance;
    private boolean isOtEnabled;
    private Long otSpanSeconds;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date otStart;
    private Long pairedEventId;
    @JsonSerialize(using = CustomDateSerializer.class)
    @JsonDeserialize(using = CustomDateDeserializer.class)
    private Date pairedEventTime;
    private Long pairedEventTimezone;
    private EventType pairedEventType;
    private String personSystemId;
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

    public Set<Eventlog.ComplianceValueType> getCompliance() {
        return compliance;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getEventLatitude() {
        return eventLatitude;
    }

    public String getEventLongitude() {
        return eventLongitude;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public Long getEventTimezone() {
        return eventTimezone;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getJobCode() {
        return jobCode;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public Set<Eventlog.ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    /**
     * JsonIgnore keeps this derived mask out of the JSON next to the set it comes from. The result
     * ORs getBinary() of every flag in nonCompliance. For example, with flags whose getBinary()
     * returns 1 and 4, the loop goes from null to 0|1 = 1, then 1|4 = 5. An empty set leaves the
     * result null rather than 0, so callers get null when there are no flags.
     */
    @JsonIgnore
    public Integer getNonComplianceInteger() {
        Integer nonCompliances = null;
        // Iterating a null set throws NullPointerException, so setNonCompliance must have been
        // given a set before this runs.
        for (Eventlog.ComplianceValueType complianceval : nonCompliance) {
            // the first flag starts from an empty mask
            nonCompliances = (nonCompliances == null ? 0 : nonCompliances) | complianceval.getBinary();
        }
        return nonCompliances;
    }

    public Long getOtSpanSeconds() {
        return otSpanSeconds;
    }

    public Date getOtStart() {
        return otStart;
    }

    public Long getPairedEventId() {
        return pairedEventId;
    }

    public Date getPairedEventTime() {
        return pairedEventTime;
    }

    public Long getPairedEventTimezone() {
        return pairedEventTimezone;
    }

    public EventType getPairedEventType() {
        return pairedEventType;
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

    /**
     * Boolean.TRUE.equals treats both null and false as false, so this never unboxes a null.
     */
    public boolean isDelete() {
        return Boolean.TRUE.equals(delete);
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

    public void setCompliance(Set<Eventlog.ComplianceValueType> compliance) {
        this.compliance = compliance;
    }

    /**
     * Takes a primitive, so once set the value is always true or false; only an instance never
     * given a value keeps delete null.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEventLatitude(String eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public void setEventLongitude(String eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimezone(Long eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setLimitOT(boolean isLimitOT) {
        this.isLimitOT = isLimitOT;
    }

    public void setMaxOT(Long maxOT) {
        this.maxOT = maxOT;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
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

    public void setPairedEventId(Long pairedEventId) {
        this.pairedEventId = pairedEventId;
    }

    public void setPairedEventTime(Date pairedEventTime) {
        this.pairedEventTime = pairedEventTime;
    }

    public void setPairedEventTimezone(Long pairedEventTimezone) {
        this.pairedEventTimezone = pairedEventTimezone;
    }

    public void setPairedEventType(EventType pairedEventType) {
        this.pairedEventType = pairedEventType;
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
