/*
 * Shows a paged list of audit log entries, one row per entry with its creation time and action
 * name, and reports a tapped entry to an optional listener. The paging base class diffs incoming
 * pages with the audit log callback from DifferenceUtil, asks for a row view per visible item, and
 * binds each row through its view holder. The holder remembers the entry it last showed so that a
 * click can pass that entry back.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;

public class AuditLogPageListAdapter extends PagedListAdapter<AuditLog, AuditLogPageListAdapter.AuditLogViewHolder> {

    /**
     * Optional callback for row taps; when it is null, clicks are ignored.
     */
    private ItemClickListener<AuditLog> itemClickListenr;

    public AuditLogPageListAdapter(ItemClickListener<AuditLog> itemClickListenr) {
        super(DifferenceUtil.AUDIT_LOG_DIFF_CALLBACK);
        this.itemClickListenr = itemClickListenr;
    }


    @Override
    public AuditLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_audit_log, parent, false);
        return new AuditLogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AuditLogViewHolder holder, int position) {
        AuditLog auditLog = getItem(position);
        holder.bindTo(auditLog);
    }

    class AuditLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView textDate;
        private TextView textAction;
        /**
         * The entry most recently bound to this row, replaced on every bind so a recycled row
         * reports its current entry when clicked.
         */
        private AuditLog auditLog;

        public AuditLogViewHolder(View itemView) {
            super(itemView);
            textDate = itemView.findViewById(R.id.txt_date);
            textAction = itemView.findViewById(R.id.txt_audit_action);
            itemView.setOnClickListener(this);
        }

        public void bindTo(AuditLog auditLog) {
            this.auditLog = auditLog;
            textDate.setText(DateUtil.getYMDHMSSFormat().format(auditLog.getCreatedAt()));
            // The action is shown as its enum constant name, not as a translated string.
            textAction.setText(auditLog.getAuditAction().name());
        }

        @Override
        public void onClick(View v) {
            if (itemClickListenr != null){
                itemClickListenr.onItemClick(auditLog);
            }
        }
    }
}
