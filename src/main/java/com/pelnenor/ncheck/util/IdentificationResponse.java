/*
 * Holds the outcome of one identification: the person id, the clock-in time as both a stored and a
 * local value, the time zone offset, the event type and a set of compliance values. Every field is
 * set only in the constructor and there are no setters.
 */
package com.pelnenor.ncheck.util;

import com.pelnenor.commonutils.bo.Eventlog;

import java.util.Date;
import java.util.Set;

public class IdentificationResponse {
    private String employeePersonId;
    private Date clockInDateTime;
    private Date clockInDateTimeLocal;
    private Long timeZone;
    private String eventType;
    private Set<Eventlog.ComplianceValue> complianceValueSet;

    /**
     * timeZone arrives as a primitive long and is boxed into the Long field, so an instance built
     * here never holds a null time zone.
     */
    public IdentificationResponse(String employeePersonId, Date clockInDateTime, Date clockInDateTimeLocal, long timeZone, String eventType, Set<Eventlog.ComplianceValue> complianceValueSet) {
        this.employeePersonId = employeePersonId;
        this.clockInDateTime = clockInDateTime;
        this.clockInDateTimeLocal = clockInDateTimeLocal;
        this.timeZone = timeZone;
        this.eventType = eventType;
        this.complianceValueSet = complianceValueSet;
    }

    public Date getClockInDateTime() {
        return clockInDateTime;
    }

    public Date getClockInDateTimeLocal() {
        return clockInDateTimeLocal;
    }

    public String getEmployeePersonId() {
        return employeePersonId;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getTimeZone() {
        return timeZone;
    }

}
