/*
 * Describes one scheduled appointment within a Visit: its start and end, the attendant's roster
 * item, a VisitJob, custom data, a comment and notes, plus position indexes and a time zone. Its
 * status is two separate Boolean flags, canceled and completed, which nothing here keeps
 * exclusive. The class is a plain bean that Jackson reads and writes through the accessors, with
 * the two dates handled by the custom date serializer and deserializer.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class VisitAppointment {

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date appointmentEnd;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date appointmentStart;
    private RosterItem attendantRosterItem;
    /**
     * Wrapper Booleans, so each flag has three states: true, false, or null when never set.
     * Unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean canceled;
    private String comment;
    private Boolean completed;
    private CustomData customData;
    private Customer customer;
    private Long id;
    /**
     * Primitive ints default to 0, so an appointment whose indexes were never set cannot be told
     * apart from one at index 0.
     */
    private int sequenceIndex;
    private int slotIndex;
    /**
     * An int kept apart from the dates; nothing here applies it to appointmentStart or
     * appointmentEnd.
     */
    private int timeZone;
    private Visit visit;
    private VisitJob visitJob;
    /**
     * Jackson writes a byte array as a Base64 string and reads it back the same way.
     */
    private byte[] visitNotes;

    public Date getAppointmentEnd() {
        return appointmentEnd;
    }

    public Date getAppointmentStart() {
        return appointmentStart;
    }

    public RosterItem getAttendantRosterItem() {
        return attendantRosterItem;
    }

    public Boolean getCanceled() {
        return canceled;
    }

    public String getComment() {
        return comment;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Long getId() {
        return id;
    }

    public int getSequenceIndex() {
        return sequenceIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public Visit getVisit() {
        return visit;
    }

    public VisitJob getVisitJob() {
        return visitJob;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * appointment's notes.
     */
    public byte[] getVisitNotes() {
        return visitNotes;
    }

    public void setAppointmentEnd(Date appointmentEnd) {
        this.appointmentEnd = appointmentEnd;
    }

    public void setAppointmentStart(Date appointmentStart) {
        this.appointmentStart = appointmentStart;
    }

    public void setAttendantRosterItem(RosterItem attendantRosterItem) {
        this.attendantRosterItem = attendantRosterItem;
    }

    public void setCanceled(Boolean canceled) {
        this.canceled = canceled;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSequenceIndex(int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public void setVisitJob(VisitJob visitJob) {
        this.visitJob = visitJob;
    }

    public void setVisitNotes(byte[] visitNotes) {
        this.visitNotes = visitNotes;
    }
}
