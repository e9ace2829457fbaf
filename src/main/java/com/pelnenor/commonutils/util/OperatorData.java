package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.Collection;

/**
 * What an operator needs to correct a recent event: the event, its close matches or the
 * unidentified event, and what was captured for it.
 */
public class OperatorData {

    private final Long eventId;
    private final Collection<CloseMatchView> closeMatches;
    private final UnidentifiedEventlogView unidentifiedEventlogView;
    private final SensorData sensorData;
    private final NCheckLocation location;
    private final IdDataSubType biometricType;
    private final byte[] image;
    private final byte[] template;
    private final EventType eventType;

    public OperatorData(Long eventId, Collection<CloseMatchView> closeMatches, SensorData sensorData, NCheckLocation location,
                        IdDataSubType biometricType, byte[] image, byte[] template, EventType eventType) {
        this(eventId, closeMatches, null, sensorData, location, biometricType, image, template, eventType);
    }

    public OperatorData(Long eventId, UnidentifiedEventlogView unidentifiedEventlogView, SensorData sensorData, NCheckLocation location,
                        IdDataSubType biometricType, byte[] image, byte[] template) {
        this(eventId, null, unidentifiedEventlogView, sensorData, location, biometricType, image, template, null);
    }

    private OperatorData(Long eventId, Collection<CloseMatchView> closeMatches, UnidentifiedEventlogView unidentifiedEventlogView,
                         SensorData sensorData, NCheckLocation location, IdDataSubType biometricType, byte[] image,
                         byte[] template, EventType eventType) {
        this.eventId = eventId;
        this.closeMatches = closeMatches;
        this.unidentifiedEventlogView = unidentifiedEventlogView;
        this.sensorData = sensorData;
        this.location = location;
        this.biometricType = biometricType;
        this.image = image;
        this.template = template;
        this.eventType = eventType;
    }

    public Long getEventId() {
        return eventId;
    }

    public Collection<CloseMatchView> getCloseMatches() {
        return closeMatches;
    }

    public UnidentifiedEventlogView getUnidentifiedEventlogView() {
        return unidentifiedEventlogView;
    }

    public SensorData getSensorData() {
        return sensorData;
    }

    public NCheckLocation getLocation() {
        return location;
    }

    public IdDataSubType getBiometricType() {
        return biometricType;
    }

    public byte[] getImage() {
        return image;
    }

    public byte[] getTemplate() {
        return template;
    }

    public EventType getEventType() {
        return eventType;
    }
}
