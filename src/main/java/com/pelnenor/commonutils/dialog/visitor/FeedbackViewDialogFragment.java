/*
 * Extends the base feedback dialog by showing its open-appointment button, which calls the
 * inherited openAppointmentListener and then closes the dialog.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.os.Bundle;
import android.view.View;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;

/** The result of a visitor's event, with a way to open the visitor's appointment. */
public class FeedbackViewDialogFragment extends BaseFeedbackViewFragment {

    public static FeedbackViewDialogFragment newsInstance() {
        return new FeedbackViewDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View open = view.findViewById(R.id.btn_feedback_open_appointment);
        open.setVisibility(View.VISIBLE);
        open.setOnClickListener(v -> {
            if (openAppointmentListener != null) {
                openAppointmentListener.onOpenAppointment();
            }
            // Dismissing here leads to onDismiss in the base class, which passes autoClosed false;
            // under the base rule the capture-next listener therefore receives true.
            dismiss();
        });
    }
}
