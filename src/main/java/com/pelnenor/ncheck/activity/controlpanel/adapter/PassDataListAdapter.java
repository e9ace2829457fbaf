package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.ncheck.R;

import java.util.List;

/**
 * This class is adapter for Pass Data List
 */
public class PassDataListAdapter extends RecyclerView.Adapter<PassDataListAdapter.ItemViewHolder> {

    /**
     * Gates both the remove icon and row clicks. It is fixed at construction and has no setter.
     */
    private boolean mEditable;
    /**
     * Kept by reference. The remove icon deletes from this same list, so the caller's list changes
     * too.
     */
    private List<PassIdData> mPassIdDataList;
    private PassDataListCallBacks mPassDataListCallBacks;

    /**
     * Parameterized constructor
     *
     * @param passIdDataList list of pass id data
     */
    public PassDataListAdapter(List<PassIdData> passIdDataList, boolean editable) {
        this.mPassIdDataList = passIdDataList;
        this.mEditable = editable;
    }

    @Override
    public int getItemCount() {
        return mPassIdDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The list is copied to an array on every bind. The position must be below getItemCount().
        PassIdData passIdData = (PassIdData) mPassIdDataList.toArray()[position];
        holder.txtData.setText(passIdData.getPassCode());
        // Holders are reused, so all type icons are reset before the one for this entry's type is
        // shown.
        holder.imgRFID.setVisibility(View.GONE);
        holder.imgUserId.setVisibility(View.GONE);
        holder.imgBarcode.setVisibility(View.GONE);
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
        holder.imgRemove.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        // Taps are ignored while not editable or while no callback has been set.
        holder.viewPassData.setOnClickListener(view -> {
            if (mEditable) {
                if (mPassDataListCallBacks != null) {
                    mPassDataListCallBacks.onPassIdDataClick(passIdData, position);
                }
            }
        });
        holder.imgRemove.setOnClickListener(view -> {
            // Removes the first element equal to this entry, then rebinds all rows so the
            // positions captured in the listeners match the shorter list.
            mPassIdDataList.remove(passIdData);
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_data, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Interface implemented by parent activity to listen to click events
     * from pass data list
     */
    public interface PassDataListCallBacks {
        /**
         * Method will be called when regarding Pass data item is clicked.
         * @param passIdData pass data clicked
         * @param position position
         */
        void onPassIdDataClick(PassIdData passIdData, int position);
    }


    /**
     * This ViewHolder holds the UI components of a RecyclerView row item and represents
     * a view of an Pass Data item on the screen.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private View viewParent;
        private View viewPassData;
        private TextView txtData;
        private ImageView imgBarcode, imgUserId, imgRFID, imgRemove, imgAdd;

        public ItemViewHolder(View view) {
            super(view);
            viewParent = view.findViewById(R.id.view_parent);
            viewPassData = view.findViewById(R.id.view_pass_data);
            txtData = view.findViewById(R.id.txt_data);
            imgBarcode = view.findViewById(R.id.img_barcode);
            imgUserId = view.findViewById(R.id.img_person_id);
            imgRFID = view.findViewById(R.id.img_rfid);
            imgRemove = view.findViewById(R.id.img_remove);
            imgAdd = view.findViewById(R.id.img_add);
        }
    }

    /**
     * Sets Item selection listener
     *
     * @param mPassDataListCallBacks selection listener
     */
    public void setPassDataListCallBacks(PassDataListCallBacks mPassDataListCallBacks) {
        this.mPassDataListCallBacks = mPassDataListCallBacks;
    }

    /**
     * Method to update list of pass data list
     * @param passIdDataList list of pass data
     */
    public void setPassIdDataViewList(List<PassIdData> passIdDataList) {
        this.mPassIdDataList = passIdDataList;
        notifyDataSetChanged();
    }
}
