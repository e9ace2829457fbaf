/*
 * Shows a dialog that lists camera resolution strings in a RecyclerView, with one radio button per
 * row, and checks the row that equals the current selection. newInstance puts the list into the
 * fragment arguments and sets the selection and callbacks as fields. onCreateView reads the list
 * back and hands it to the adapter. Tapping a row's button reports that row's string to the
 * selection callback, and the close callback runs whenever the fragment pauses.
 */
package com.pelnenor.biometriccaptureutils.camera.util;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.media.NMediaFormat;

import java.util.ArrayList;
import java.util.List;

public class StreamCameraResolutionDialogFragment extends DialogFragment {

    private static final String EXTRA_FORMATS = "formats";
    private List<String> resolutions;
    private StreamCameraResolutionSelection listener;
    private String selection;
    private NMediaFormat[] mediaFormats;
    private StreamCameraResolutionClose mCloseListener;

    /**
     * Only the resolution list goes into the arguments Bundle, which the framework keeps with the
     * fragment. The selection and both callbacks are plain fields, and any of them may be null. A
     * null callback is simply skipped when invoked.
     */
    public static DialogFragment newInstance(ArrayList<String> resolutions, String selection, StreamCameraResolutionSelection listener, StreamCameraResolutionClose closeListener) {
        StreamCameraResolutionDialogFragment fragment = new StreamCameraResolutionDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_FORMATS, resolutions);
        fragment.setArguments(args);
        fragment.setSelection(selection);
        fragment.setCameraResolutionSelection(listener);
        fragment.setCameraResolutionCloseListener(closeListener);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() supplies the title bar, so this assumes the fragment is being shown as a
        // dialog.
        getDialog().setTitle(getString(R.string.select_camera_resolution));
        View view = inflater.inflate(R.layout.fragment_stream_camera_resolution, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is read from the arguments each time the view is created, so a rebuilt view
        // shows the same rows.
        resolutions = getArguments().getStringArrayList(EXTRA_FORMATS);
        recyclerView.setAdapter(new ResolutionAdapter(resolutions, selection, listener));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs when the dialog is dismissed and also when the hosting activity pauses. The
        // close callback can therefore fire even though the user did not close the dialog.
        if(mCloseListener != null){
            mCloseListener.onClose();
        }
    }

    public interface StreamCameraResolutionSelection {
        void resolutionSelected(String resolution);
    }

    public interface StreamCameraResolutionClose {
        void onClose();
    }

    public void setCameraResolutionCloseListener(StreamCameraResolutionClose listener){
        mCloseListener = listener;
    }

    public void setCameraResolutionSelection(StreamCameraResolutionSelection listener){
        this.listener = listener;
    }

    public void setSelection(String selection){this.selection = selection;}

    public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {

        private List<String> items;
        private StreamCameraResolutionSelection listener;
        private String selectedValue;

        public ResolutionAdapter(List<String> items, String selectedValue, StreamCameraResolutionSelection listener) {
            this.items = items;
            this.selectedValue = selectedValue;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final String item = items.get(position);
            holder.txtResolution.setText(item);
            // A null selection checks no row, because equals(null) returns false. Both branches
            // set the state because holders are recycled, and a reused row would otherwise keep
            // its old check.
            if(item.equals(selection)){
                holder.selectButton.setChecked(true);
            }else{
                holder.selectButton.setChecked(false);
            }

            // The lambda captures this bind's item. A recycled holder gets a new listener on every
            // bind, so it always reports the string it was last bound to.
            holder.selectButton.setOnClickListener((view)->{

                        if(listener != null){
                            listener.resolutionSelected(item);
                        }

            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout parameters resolve.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stream_resolution, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Looks up the row's text and radio button once per holder, so binding does not call
         * findViewById for every row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txtResolution;
            private RadioButton selectButton;
            public final View mView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                txtResolution = view.findViewById(R.id.text_resolution);
                selectButton = view.findViewById(R.id.radioButton);

            }

        }
    }
}
