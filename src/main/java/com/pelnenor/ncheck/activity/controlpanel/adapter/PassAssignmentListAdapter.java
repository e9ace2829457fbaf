package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheck.R;

import java.util.List;

/**
 * This class is adapter for Pass Assignments List.
 */
public class PassAssignmentListAdapter extends RecyclerView.Adapter<PassAssignmentListAdapter.ViewHolder> {

    /**
     * Kept by reference and swapped by setPassAssignments. The positions passed to both callbacks
     * index into this list.
     */
    private List<PassAssignment> mPassAssignments;
    /**
     * Starts false, so rows show no delete icon until setEditable(true) is called.
     */
    private boolean mEditable = false;
    /**
     * Also used as the click target. It must implement PassAssignmentCallBacks and
     * PassAssignmentDeleteCallBacks, or the casts in the click handlers throw ClassCastException
     * when a row or delete icon is tapped.
     */
    private Context mContext;

    /**
     * Parameterized constructor to initialize Adapter
     *
     * @param context current context
     * @param passAssignments list of Pass Assignments
     */
    public PassAssignmentListAdapter(Context context, List<PassAssignment> passAssignments) {
        this.mPassAssignments = passAssignments;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mPassAssignments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PassAssignmentListAdapter.ViewHolder holder, int position) {
        PassAssignment passAssignment = mPassAssignments.get(position);

        String from = null;
        String to = null;

        // Each bound is formatted on its own, and a null bound leaves its string null so its text
        // view is hidden below. For example, validFrom set and validTo null shows only the "from"
        // line.
        if (passAssignment.getValidFrom() != null && passAssignment.getValidTo() != null) {
            from = DateUtil.getYMDFormat().format(passAssignment.getValidFrom());
            to = DateUtil.getYMDFormat().format(passAssignment.getValidTo());
        } else if (passAssignment.getValidFrom() != null && passAssignment.getValidTo() == null) {
            from = DateUtil.getYMDFormat().format(passAssignment.getValidFrom());
        } else if (passAssignment.getValidFrom() == null && passAssignment.getValidTo() != null) {
            to = DateUtil.getYMDFormat().format(passAssignment.getValidTo());
        }

        if (from != null) {
            holder.txtFrom.setVisibility(View.VISIBLE);
            holder.txtFrom.setText(mContext.getString(R.string.from_date, from));
        } else {
            holder.txtFrom.setVisibility(View.GONE);
        }

        if (to != null) {
            holder.txtTo.setVisibility(View.VISIBLE);
            holder.txtTo.setText(mContext.getString(R.string.to_date, to));
        } else {
            holder.txtTo.setVisibility(View.GONE);
        }

        // Rows are recycled, so all three type icons are hidden first. Only the types present in
        // the assigned pass are shown again.
        holder.imgBarcode.setVisibility(View.GONE);
        holder.imgUserId.setVisibility(View.GONE);
        holder.imgRFID.setVisibility(View.GONE);

        if (passAssignment.getAssignedPass() != null) {
            // An empty pass code hides the name the same way a null one does.
            if (passAssignment.getAssignedPass().getPassCode() != null &&
                    passAssignment.getAssignedPass().getPassCode().length() > 0) {
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtName.setText(passAssignment.getAssignedPass().getPassCode());
            } else {
                holder.txtName.setVisibility(View.GONE);
            }
            // Several entries of the same type show the same single icon.
            for (PassIdData passIdData : passAssignment.getAssignedPass().getPassIdDataList()) {
                switch (passIdData.getPassIdType()) {
                    case USER_ID:
                        holder.imgUserId.setVisibility(View.VISIBLE);
                        break;
                    case BARCODE:
                        holder.imgBarcode.setVisibility(View.VISIBLE);
                        break;
                    case RFID:
                        holder.imgRFID.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // The position is captured at bind time. It stays in step with the list because every
        // change made through this adapter calls notifyDataSetChanged, which rebinds all rows.
        holder.viewEdit.setOnClickListener(view -> {
            PassAssignmentCallBacks imagePickerCallBacks = (PassAssignmentCallBacks) mContext;
            if (imagePickerCallBacks != null) {
                imagePickerCallBacks.onPassAssignmentClick(position);
            }
        });
        // The listener is always set, but a GONE view receives no taps, so delete can be reached
        // only while editable.
        holder.imgDelete.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        holder.imgDelete.setOnClickListener(view -> {
            PassAssignmentDeleteCallBacks passAssignmentDeleteCallBacks = (PassAssignmentDeleteCallBacks) mContext;
            if (passAssignmentDeleteCallBacks != null) {
                passAssignmentDeleteCallBacks.onPassAssignmentDelete(position);
            }
        });
    }

    @NonNull
    @Override
    public PassAssignmentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_assignment, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This ViewHolder holds the UI components of a RecyclerView row item and represents
     * a view of a pass assignment item on the screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View viewParent;
        private View viewEdit;
        private TextView txtName, txtTo, txtFrom;
        private ImageView imgBarcode, imgUserId, imgRFID, imgDelete;

        public ViewHolder(View view) {
            super(view);
            viewParent = view.findViewById(R.id.view_parent);
            viewEdit = view.findViewById(R.id.view_edit);
            txtName = view.findViewById(R.id.txt_name);
            txtFrom = view.findViewById(R.id.txt_from);
            txtTo = view.findViewById(R.id.txt_to);
            imgBarcode = view.findViewById(R.id.img_barcode);
            imgUserId = view.findViewById(R.id.img_person_id);
            imgRFID = view.findViewById(R.id.img_rfid);
            imgDelete = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * Interface implemented by parent activity to listen to click events
     * from pass assignment list
     */
    public interface PassAssignmentCallBacks {
        /**
         * Method will be called when regarding pass assignment list item is clicked.
         *
         * @param position Index of clicked item on passAssignment list
         */
        void onPassAssignmentClick(int position);
    }

    /**
     * Interface implemented by parent activity to listen to delete events
     * from pass assignment list
     */
    public interface PassAssignmentDeleteCallBacks {
        /**
         * Method will be called when regarding pass assignment is to be deleted.
         *
         * @param delPosition Index of deleted item from Assignment list
         */
        void onPassAssignmentDelete(int delPosition);
    }

    /**
     * Method to change editable flag
     * @param editable new flag
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        // Full refresh so every bound row picks up the new delete icon visibility.
        notifyDataSetChanged();
    }

    /**
     * Method to update list of pass assignments
     * @param passAssignments new pass assignment list
     */
    public void setPassAssignments(List<PassAssignment> passAssignments) {
        this.mPassAssignments = passAssignments;
        // All rows are rebound, which also refreshes the positions captured by the click
        // listeners.
        notifyDataSetChanged();
    }
}
