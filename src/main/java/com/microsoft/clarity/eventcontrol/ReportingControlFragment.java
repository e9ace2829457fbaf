package com.microsoft.clarity.eventcontrol;

import androidx.fragment.app.Fragment;

/**
 * The client screen's reporting area, the host of the operator's review.
 */
public class ReportingControlFragment extends Fragment {
    public static final String TAG = "ReportingControlFragment_TAG";
}
