/*
 * Holds one event record as a plain bean for Jackson. It carries an error type, a set of
 * compliance values and a set of non-compliance values, a person id and an event id, and a
 * location given as an address plus latitude and longitude text. It also has a server timestamp, a
 * local timestamp with an integer time zone, and a deletion flag. It extends BaseTimestampEntity
 * and adds only fields with accessors. Setters store what they receive without checks, and getters
 * hand back the same references.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

public class UnIdentifiedEventLog extends BaseTimestampEntity {

    private String address;
    /**
     * compliance and nonCompliance are separate sets. Nothing here stops one value from appearing
     * in both, and either set is null until it is set.
     */
    private Set<Eventlog.ComplianceValueType> compliance;
    private ErrorEventType errorEventType;
    private Long eventId;
    /**
     * Jackson sees this as the property "deleted", named from isDeleted() and setDeleted(), not
     * "isDeleted".
     */
    private boolean isDeleted;
    /**
     * Coordinates are kept as text and are never parsed or range-checked here.
     */
    private String latitude;
    private String longitude;
    private Set<Eventlog.ComplianceValueType> nonCompliance;
    private Long personId;
    /**
     * Both dates go through CustomDateSerializer and CustomDateDeserializer, so their JSON form is
     * whatever those classes write and read, not Jackson's default.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date serverTime;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date timeLocal;
    /**
     * A primitive int, so it reads 0 when never set, unlike the Long ids, which stay null.
     */
    private int timeZone;

    public String getAddress() {
        return address;
    }

    /**
     * Returns the stored set itself, so changes a caller makes to it show up in this object.
     */
    public Set<Eventlog.ComplianceValueType> getCompliance() {
        return compliance;
    }

    public ErrorEventType getErrorEventType() {
        return errorEventType;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Set<Eventlog.ComplianceValueType> getNonCompliance() {
        return nonCompliance;
    }

    public Long getPersonId() {
        return personId;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public Date getTimeLocal() {
        return timeLocal;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompliance(Set<Eventlog.ComplianceValueType> compliance) {
        this.compliance = compliance;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setErrorEventType(ErrorEventType errorEventType) {
        this.errorEventType = errorEventType;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
        this.nonCompliance = nonCompliance;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setTimeLocal(Date timeLocal) {
        this.timeLocal = timeLocal;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
