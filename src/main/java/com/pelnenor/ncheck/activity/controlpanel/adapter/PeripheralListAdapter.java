/*
 * Shows peripherals from a paged list as rows with name, code and a connectivity icon, and reports
 * a tapped row's peripheral to an ItemClickListener. The paging superclass supplies items through
 * getItem and uses the diff callback given in the constructor to work out which rows changed when
 * a new paged list arrives. Each holder keeps the peripheral it last bound, so a click hands back
 * the current row's object rather than one from before the view was recycled.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;

public class PeripheralListAdapter extends PagedListAdapter<Peripheral, PeripheralListAdapter.PeripheralViewHolder> {

    private ItemClickListener<Peripheral> itemClickListenr;

    public PeripheralListAdapter(ItemClickListener<Peripheral> itemClickListenr) {
        // The callback passed here decides item and content equality for the paging diff, which
        // governs which rows get rebound when the list changes.
        super(DifferenceUtil.PERIPHERAL_DIFF_CALLBACK);
        this.itemClickListenr = itemClickListenr;
    }

    @NonNull
    @Override
    public PeripheralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peripheral, parent, false);
        return new PeripheralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PeripheralViewHolder holder, int position) {
        Peripheral peripheral = getItem(position);
        holder.bindTo(peripheral);
    }

    /**
     * The click listener is attached once in the constructor to the whole row, so rebinding a
     * recycled holder only swaps the stored entity and never stacks listeners.
     */
    class PeripheralViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Peripheral entity;
        private TextView txtName;
        private TextView txtCode;
        private ImageView imgConnectivity;

        PeripheralViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCode = itemView.findViewById(R.id.txt_code);
            imgConnectivity = itemView.findViewById(R.id.img_connectivity);
            itemView.setOnClickListener(this);
        }

        void bindTo(Peripheral entity) {
            this.entity = entity;
            txtName.setText(entity.getPeripheralName());
            txtCode.setText(entity.getPeripheralCode());
            // Connection state picks the green icon when connected and the gray one otherwise; for
            // example a connected RFID reader shows ic_nfc_green_32dp and a disconnected one
            // ic_nfc_gray_32dp.
            boolean isConnected = entity.isConnected();

            // Each listed type maps to its own icon pair; a type with no case here leaves the
            // image view as it was from its previous binding.
            switch (entity.getPeripheralType()) {
                case USER_ID:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_keyboard_green_32dp : R.drawable.ic_keyboard_gray_32dp);
                    break;
                case BARCODE:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_line_weight_green_32dp : R.drawable.ic_line_weight_gray_32dp);
                    break;
                case RFID:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_nfc_green_32dp : R.drawable.ic_nfc_gray_32dp);
                    break;
                case FACE:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_photo_camera_green_32dp : R.drawable.ic_photo_camera_gray_32dp);
                    break;
                case FINGER:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_fingerprint_green_32dp : R.drawable.ic_fingerprint_gray_32dp);
                    break;
                case IRIS:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_remove_red_eye_green_32dp : R.drawable.ic_remove_red_eye_gray_32dp);
                    break;
                case SECRET:
                    imgConnectivity.setImageResource(isConnected ?
                            R.drawable.ic_vpn_key_green_32dp : R.drawable.ic_vpn_key_gray_32dp);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing.
            if (itemClickListenr != null) {
                itemClickListenr.onItemClick(entity);
            }
        }
    }
}
