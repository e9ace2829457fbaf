/*
 * Keeps which event buttons to show in the fragment arguments, and the receiver of clicks in a
 * field set by newInstance. onCreateView wires each button to its callback and then applies the
 * stored visibility. updateView can later merge a new choice into the arguments and reapplies it
 * whenever a view exists.
 */
package com.pelnenor.captureutils.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnenor.captureutils.R;

/**
 * The manual event choice before a capture: check-in, check-out, access (each shown when
 * enabled), or just start the capture. The choice goes to the callbacks.
 */
public class EventSelectionFragment extends Fragment {
    public static final String TAG = EventSelectionFragment.class.getSimpleName() + "_TAG";
    /**
     * These are the keys of the argument bundle. A choice passed to updateView must use the same
     * strings; values under any other keys are copied but never read.
     */
    private static final String SHOW_ACCESS = "SHOW_ACCESS";
    private static final String SHOW_CHECKIN = "SHOW_CHECKIN";
    private static final String SHOW_CHECKOUT = "SHOW_CHECKOUT";
    private EventSelectionCallbacks mEventSelectionCallbacks;
    private View mView;

    public static EventSelectionFragment newInstance(boolean showAccess, boolean showCheckin, boolean showCheckout, EventSelectionCallbacks callbacks) {
        EventSelectionFragment fragment = new EventSelectionFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_ACCESS, showAccess);
        args.putBoolean(SHOW_CHECKIN, showCheckin);
        args.putBoolean(SHOW_CHECKOUT, showCheckout);
        fragment.setArguments(args);
        // The callbacks are kept in a field, not in the arguments. An instance that the system
        // recreates from its arguments therefore has no callbacks, and the null checks below make
        // its clicks do nothing.
        fragment.mEventSelectionCallbacks = callbacks;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event_selection, container, false);
        mView.findViewById(R.id.btn_checkin).setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                mEventSelectionCallbacks.onCheckinSelect();
            }
        });
        mView.findViewById(R.id.btn_checkout).setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                mEventSelectionCallbacks.onCheckoutSelect();
            }
        });
        mView.findViewById(R.id.btn_access).setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                mEventSelectionCallbacks.onAccessSelect();
            }
        });
        // updateView never hides the start button, so a manual start stays on offer even when
        // every event button is off.
        mView.findViewById(R.id.btn_start_capture).setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                mEventSelectionCallbacks.onManualCaptureStartSelect();
            }
        });
        // Null applies the choice stored at creation, or one merged in by an updateView call that
        // came while no view existed.
        updateView(null);
        return mView;
    }

    /**
     * Shows the event buttons of the given choice (null keeps the current one).
     */
    public void updateView(Bundle eventChoice) {
        if (eventChoice != null) {
            // The choice is merged into the arguments even when there is no view, so it also
            // survives a view rebuild. Keys absent from eventChoice keep their earlier values.
            requireArguments().putAll(eventChoice);
        }
        if (mView == null) {
            return;
        }
        Bundle args = requireArguments();
        // A missing key reads as false, so its button is set to GONE, not INVISIBLE, and takes up
        // no space.
        mView.findViewById(R.id.btn_access).setVisibility(args.getBoolean(SHOW_ACCESS) ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.btn_checkin).setVisibility(args.getBoolean(SHOW_CHECKIN) ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.btn_checkout).setVisibility(args.getBoolean(SHOW_CHECKOUT) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is dropped so that updateView does not touch a view that is no longer shown;
        // the arguments still keep the choice.
        mView = null;
    }

    public interface EventSelectionCallbacks {
        void onCheckinSelect();

        void onCheckoutSelect();

        void onAccessSelect();

        void onManualCaptureStartSelect();
    }
}
