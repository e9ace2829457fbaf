package com.microsoft.clarity.cd;

import com.pelnenor.commonutils.bo.view.report.EventlogView;

import java.util.ArrayList;
import java.util.List;

/**
 * The events shown on the attendance screen, shared by the screen and its list adapter.
 */
public final class EventList {
    public static final List<EventlogView> events = new ArrayList<>();

    private EventList() {
    }
}
