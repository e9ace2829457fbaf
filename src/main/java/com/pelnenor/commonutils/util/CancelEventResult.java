/*
 * An immutable holder that carries one cancel-last-event answer, the event view that was shown,
 * the event log and a flag from the code that cancels to the code that handles the outcome.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.EventlogView;

/** The answer to cancelling the last event, with the event that was shown and the one cancelled. */
public class CancelEventResult {

    private final NCheckResponse<CancelEventResponse> response;
    /**
     * This is the bo.view EventlogView, not the report type that
     * DataServiceOffline.findDevicePersonEvents pages through.
     */
    private final EventlogView lastEvent;
    private final Eventlog eventlog;
    private final boolean processLastEvent;

    public CancelEventResult(NCheckResponse<CancelEventResponse> response, EventlogView lastEvent, Eventlog eventlog, boolean processLastEvent) {
        this.response = response;
        this.lastEvent = lastEvent;
        this.eventlog = eventlog;
        this.processLastEvent = processLastEvent;
    }

    public NCheckResponse<CancelEventResponse> getResponse() {
        return response;
    }

    public EventlogView getLastEvent() {
        return lastEvent;
    }

    public Eventlog getEventlog() {
        return eventlog;
    }

    public boolean isProcessLastEvent() {
        return processLastEvent;
    }
}
