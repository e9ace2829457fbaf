package com.pelnenor.commonutils.dialog;

import android.os.Bundle;
import android.view.View;

import com.pelnenor.commonutils.R;

/**
 * The result of an event of a person who may enrol more biometrics, with a way to edit the event.
 * Closing by timeout counts as an automatic close.
 */
public class SelfEnrollDialogFragment extends BaseFeedbackViewFragment {

    public interface EditEventListener {
        void onEditEvent();
    }

    private EditEventListener editEventListener;

    public static SelfEnrollDialogFragment newInstance() {
        return new SelfEnrollDialogFragment();
    }

    public void setEditEventListener(EditEventListener editEventListener) {
        this.editEventListener = editEventListener;
    }

    @Override
    protected boolean captureNextValue(boolean autoClosed) {
        return autoClosed;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View edit = view.findViewById(R.id.btn_feedback_edit_event);
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(v -> {
            if (editEventListener != null) {
                editEventListener.onEditEvent();
            }
            dismiss();
        });
    }
}
