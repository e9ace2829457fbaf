/*
 * Carries a result prepared for display: a Person, a collection of CloseMatchView entries with a
 * separate count, a maximum score, the error type and the non-compliance set, and the event time
 * with its time zone. It is a standalone bean with no base class. It is filled entirely through
 * setters, and Jackson serializes it from the getters.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class UnidentifiedEventlogView {

    /**
     * This spelling is part of the JSON property name closeMatchClount, so renaming the getter
     * changes the wire format. The count is set apart from closeMatches, so nothing keeps it equal
     * to that collection's size.
     */
    private int closeMatchClount;
    private Collection<CloseMatchView> closeMatches;
    private ErrorEventType errorEventType;
    /**
     * eventTime uses the custom date serializer and deserializer, while eventTimezone is a plain
     * int that is never applied to it here.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date eventTime;
    private int eventTimezone;
    /**
     * A primitive int, so it serializes as 0 when never set.
     */
    private int maxScore;
    private Set<Eventlog.ComplianceValueType> nonCompliance;
    private Person person;

    public int getCloseMatchClount() {
        return closeMatchClount;
    }

    public Collection<CloseMatchView> getCloseMatches() {
        return closeMatches;
    }

    public ErrorEventType getErrorEventType() {
        return errorEventType;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public int getEventTimezone() {
        return eventTimezone;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public Set<Eventlog.ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    public Person getPerson() {
        return person;
    }

    public void setCloseMatchClount(int closeMatchClount) {
        this.closeMatchClount = closeMatchClount;
    }

    public void setCloseMatches(Collection<CloseMatchView> closeMatches) {
        this.closeMatches = closeMatches;
    }

    public void setErrorEventType(ErrorEventType errorEventType) {
        this.errorEventType = errorEventType;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTimezone(int eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
