/*
 * Builds a one-button column in code. Pressing the button sets MenuItemType.ATTENDANCE on the
 * DeviceViewModel shared by the activity, and whatever observes
 * deviceControlMenuClickListenerLiveData opens the screen.
 */
package com.microsoft.clarity.clientmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheck.R;

/**
 * The bottom navigation's "Reports" tab: a person's own attendance.
 */
public class ReportsMenuFragment extends Fragment {
    public static final String TAG = "ReportsMenuFragment_TAG";

    public static ReportsMenuFragment newInstance() {
        return new ReportsMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the activity rather than this fragment, so the value set here reaches
        // observers that the activity registered on the same instance.
        DeviceViewModel deviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        Button attendance = new Button(inflater.getContext());
        attendance.setText(R.string.menu_attendance);
        attendance.setOnClickListener(v -> deviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.ATTENDANCE));
        list.addView(attendance);
        return list;
    }
}
