/*
 * Puts the image, the enrolment flag and a version string into the fragment arguments, while the
 * ClickEvents callback is a plain field. onViewCreated decodes the image, shows the scan-pass
 * button only when enrolment is allowed and routes the three buttons to the callback; onDismiss
 * reports onClose. The buttons do not dismiss the dialog themselves, so the callback decides when
 * it closes.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.R;

/**
 * Offered to an unidentified visitor: the captured image, with a choice to cancel, to scan a pass
 * (only when enrolment is shown) or to create an appointment. Closing the dialog in any way is
 * reported as onClose.
 */
public class VisitorAppointmentDialogFragment extends DialogFragment {

    public interface ClickEvents {
        void onCancel();

        void onClose();

        void onScanPass();

        void onCreateAppointment();
    }

    private static final String ARG_IMAGE = "image";
    private static final String ARG_SHOW_ENROLLMENT = "showEnrollment";
    private static final String ARG_VERSION = "version";

    /**
     * Not saved with the arguments. Every use checks for null, so while no callback is set the
     * buttons do nothing.
     */
    private ClickEvents clickEvents;

    public static VisitorAppointmentDialogFragment newInstance(byte[] image, boolean showEnrollment, String version) {
        VisitorAppointmentDialogFragment fragment = new VisitorAppointmentDialogFragment();
        Bundle args = new Bundle();
        args.putByteArray(ARG_IMAGE, image);
        args.putBoolean(ARG_SHOW_ENROLLMENT, showEnrollment);
        args.putString(ARG_VERSION, version);
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickEvents(ClickEvents clickEvents) {
        this.clickEvents = clickEvents;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_visitor_appointment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was given no arguments, for example when it was
        // created without newInstance.
        Bundle args = requireArguments();
        byte[] image = args.getByteArray(ARG_IMAGE);
        // A null image leaves the layout's default picture. Bytes that BitmapFactory cannot decode
        // give a null bitmap, which clears the image.
        if (image != null) {
            ((ImageView) view.findViewById(R.id.img_visitor_appointment)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
        View scanPass = view.findViewById(R.id.btn_visitor_scan_pass);
        // A missing flag reads as false, so the scan-pass button is hidden unless enrolment was
        // asked for.
        scanPass.setVisibility(args.getBoolean(ARG_SHOW_ENROLLMENT) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_visitor_cancel).setOnClickListener(v -> {
            if (clickEvents != null) {
                clickEvents.onCancel();
            }
        });
        scanPass.setOnClickListener(v -> {
            if (clickEvents != null) {
                clickEvents.onScanPass();
            }
        });
        view.findViewById(R.id.btn_visitor_create_appointment).setOnClickListener(v -> {
            if (clickEvents != null) {
                clickEvents.onCreateAppointment();
            }
        });
    }

    /**
     * Runs for every way the dialog closes, including a back press, so onClose follows whichever
     * button callback led to the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (clickEvents != null) {
            clickEvents.onClose();
        }
    }
}
