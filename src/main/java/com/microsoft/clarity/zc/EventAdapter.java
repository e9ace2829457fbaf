/*
 * Shows a list of event log entries in a RecyclerView, one row per entry, with the event type in
 * one text view and the event time in the other. The adapter reads the list it was handed
 * directly, so its row count and contents follow that list, and the activity serves only as the
 * context for inflating rows.
 */
package com.microsoft.clarity.zc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.activity.EventActivity;

import java.util.List;

/**
 * Lists a person's events on the attendance screen: event type and local time.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {

    /**
     * Stored as passed in, not copied; both getItemCount and onBindViewHolder read this same list.
     */
    private final List<EventlogView> events;
    private final EventActivity activity;

    public EventAdapter(List<EventlogView> events, EventActivity activity) {
        this.events = events;
        this.activity = activity;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView time;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.txt_event_type);
            time = view.findViewById(R.id.txt_event_time);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EventlogView event = events.get(position);
        // A null event type shows as an empty string instead of calling name() on null; a null
        // time is handled the same way below.
        holder.type.setText(event.getEventType() != null ? event.getEventType().name() : "");
        holder.time.setText(event.getEventTime() != null
                ? DateUtil.getYMDHMSSFormat().format(DateUtil.addTime(event.getEventTime(), event.getTimeZone())) : "");
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
