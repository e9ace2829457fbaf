package com.pelnenor.captureutils.scanner.bo;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

/**
 * The result of a recorded event, sent back to the external scanner that captured it: event type
 * and person name, both null when nobody was identified.
 */
public class ExternalScannerFeedback {
    private final EventType eventType;
    private final String name;
    private final Date eventDate;

    public ExternalScannerFeedback(EventType eventType, String name, Date eventDate) {
        this.eventType = eventType;
        this.name = name;
        this.eventDate = eventDate;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getName() {
        return name;
    }

    public Date getEventDate() {
        return eventDate;
    }
}
