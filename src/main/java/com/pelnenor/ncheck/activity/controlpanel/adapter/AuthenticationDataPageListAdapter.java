/*
 * Shows a paged list of stored authentication records, each row with a thumbnail, creation time,
 * capitalized modality name and a delete button. Items are diffed with the authentication data
 * callback in DifferenceUtil, and each row is bound through its view holder. The record goes to
 * the optional listener only when the delete button is tapped, not the row itself. The thumbnail
 * comes from the record's raw data when present and otherwise from a stock icon chosen by
 * modality.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;

import org.apache.commons.lang3.StringUtils;

public class AuthenticationDataPageListAdapter extends PagedListAdapter<AuthenticationData, AuthenticationDataPageListAdapter.AuthenticationDataViewHolder> {

    /**
     * Optional receiver of delete taps; when it is null, the button does nothing.
     */
    private ItemClickListener<AuthenticationData> itemClickListenr;

    public AuthenticationDataPageListAdapter(ItemClickListener<AuthenticationData> itemClickListenr) {
        super(DifferenceUtil.AUTHENTICATION_DATA_DIFF_CALLBACK);
        this.itemClickListenr = itemClickListenr;
    }

    @Override
    public AuthenticationDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_authentication_data, parent, false);
        return new AuthenticationDataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AuthenticationDataViewHolder holder, int position) {
        AuthenticationData authenticationData = getItem(position);
        holder.bindTo(authenticationData);
    }

    class AuthenticationDataViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textCreatedDate;
        private TextView textModality;
        private ImageView btnDelete;
        /**
         * Context of the row view, kept so placeholder drawables can be loaded when a record has
         * no raw data.
         */
        private Context context;

        AuthenticationDataViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_auth_data);
            textCreatedDate = itemView.findViewById(R.id.txt_created_at);
            textModality = itemView.findViewById(R.id.txt_modality);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            context = itemView.getContext();
        }

        void bindTo(AuthenticationData authenticationData) {

            textCreatedDate.setText(DateUtil.getYMDHMSSFormat().format(authenticationData.getCreatedAt()));
            // StringUtils.capitalize upper-cases only the first letter, so the enum name face is
            // shown as Face.
            textModality.setText(StringUtils.capitalize(authenticationData.getModality().name()));
            // The listener is replaced on every bind so that it captures this record; if it were
            // set once in the constructor, a recycled row would keep reporting the record it first
            // held.
            btnDelete.setOnClickListener(view -> {
                if (itemClickListenr != null) {
                    itemClickListenr.onItemClick(authenticationData);
                }
            });
            if (authenticationData.getRawData() != null) {
                // BitmapUtil turns the stored raw data into the image shown as the thumbnail.
                Bitmap bitmap = BitmapUtil.toBitmap(authenticationData.getRawData());
                imageView.setImageBitmap(bitmap);
            } else {
                // Without raw data a placeholder is picked by modality: face and secret share the
                // person icon, finger and iris each have their own, and any other value sets no
                // image.
                switch (authenticationData.getModality()) {
                    case face:
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person_black_48dp));
                        break;
                    case finger:
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fingerprint_black_48dp));
                        break;
                    case iris:
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_iris_black_48dp));
                        break;
                    case secret:
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person_black_48dp));
                        break;
                    default:
                        break;
                }            }
        }
    }
}
