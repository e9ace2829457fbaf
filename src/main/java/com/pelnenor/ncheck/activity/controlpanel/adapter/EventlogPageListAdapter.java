/*
 * Shows a paged list of check-in, check-out and access events joined with their person, one row
 * per event with name, employee code, event type, time and an optional warning. The text colours
 * for the three event types are read once from resources in the constructor and reused by every
 * bind. Each view holder keeps the event it last bound, so a row tap hands that event to the
 * optional listener. Diffing uses the event log callback in DifferenceUtil.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.view.EventlogWithPerson;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;

public class EventlogPageListAdapter extends PagedListAdapter<EventlogWithPerson, EventlogPageListAdapter.EventlogViewHolder> {

    /**
     * Optional receiver of row taps, passed down to each view holder; when it is null, tap
     * handling is disabled.
     */
    private ItemClickListener<EventlogWithPerson> itemClickListener;
    private int colorCheckin;
    private int colorCheckout;
    private int colorAccess;

    public EventlogPageListAdapter(ItemClickListener<EventlogWithPerson> itemClickListener, Context context) {
        super(DifferenceUtil.EVENTLOG_PERSON_DIFF_CALLBACK);
        this.itemClickListener = itemClickListener;
        // The colours are looked up once here rather than on each bind; the Context is used only
        // in the constructor and is not stored.
        this.colorCheckin = context.getResources().getColor(R.color.green_check_in);
        this.colorCheckout = context.getResources().getColor(R.color.blue_check_out);
        this.colorAccess = context.getResources().getColor(R.color.grey_access);
    }

    @Override
    public EventlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_eventlog, parent, false);
        return new EventlogViewHolder(itemView, itemClickListener);

    }

    @Override
    public void onBindViewHolder(EventlogViewHolder holder, int position) {
        EventlogWithPerson eventlog = getItem(position);
        holder.bindTo(eventlog);
    }

    class EventlogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * The event most recently bound here; onClick reports it, so bindTo must set it before the
         * row can be tapped.
         */
        private EventlogWithPerson eventlogEntity;
        private TextView txtName;
        private TextView txtEmpcode;
        private TextView txtEvent;
        private TextView txtDescription;
        private TextView txtTime;

        private ItemClickListener<EventlogWithPerson> itemClickListener;

        public EventlogViewHolder(View itemView, ItemClickListener<EventlogWithPerson> itemClickListener) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtEmpcode = itemView.findViewById(R.id.txt_emp_code);
            txtEvent = itemView.findViewById(R.id.txt_event);
            txtDescription = itemView.findViewById(R.id.txt_event_description);
            txtTime = itemView.findViewById(R.id.txt_time);
            this.itemClickListener = itemClickListener;

            itemView.setOnClickListener(this);
        }

        public void bindTo(EventlogWithPerson eventlogEntity){
            this.eventlogEntity = eventlogEntity;
            // The name comes from the full_name_string resource, which receives the first name and
            // then the last name as its format arguments.
            txtName.setText(itemView.getContext().getString(R.string.full_name_string,
                    eventlogEntity.getFirstName(), eventlogEntity.getLastName()));
            txtEmpcode.setText(eventlogEntity.getEmployeeCode());
            if (eventlogEntity.getEventType() == EventType.CHECKIN){
                txtEvent.setTextColor(colorCheckin);
            }else if(eventlogEntity.getEventType() == EventType.CHECKOUT){
                txtEvent.setTextColor(colorCheckout);
            }else if (eventlogEntity.getEventType() == EventType.ACCESS){
                txtEvent.setTextColor(colorAccess);
            }
            txtEvent.setText(eventlogEntity.getEventType().name());
            // A check-in with no following event gets a red missing-checkout note, and a check-out
            // with no preceding event gets a red missing-checkin note; every other event hides the
            // note.
            if (eventlogEntity.getEventType() == EventType.CHECKIN && eventlogEntity.getNextEventId() == null){
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setTextColor(Color.RED);
                txtDescription.setText(itemView.getContext().getResources().getString(R.string.missing_checkout));
            }else if (eventlogEntity.getEventType() == EventType.CHECKOUT && eventlogEntity.getPreviousEventId() == null){
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setTextColor(Color.RED);
                txtDescription.setText(itemView.getContext().getResources().getString(R.string.missing_checkin));
            } else {
                // GONE must be set explicitly because rows are recycled, and a row that earlier
                // showed a warning would otherwise keep it.
                txtDescription.setVisibility(View.GONE);
            }
            // The stored event time is shifted by the event's time zone value through
            // DateUtil.addTime before formatting, so that value must be non-null for the unboxing
            // to succeed.
            txtTime.setText(DateUtil.getYMDHMSSFormat().format(DateUtil.addTime(eventlogEntity.getEventTime(),
                    eventlogEntity.getEventTimeZone().intValue())));
            txtEmpcode.setText(eventlogEntity.getEmployeeCode());
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null){
                itemClickListener.onItemClick(eventlogEntity);
            }
        }
    }
}
