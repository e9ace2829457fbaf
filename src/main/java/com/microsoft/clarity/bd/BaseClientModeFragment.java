package com.microsoft.clarity.bd;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

/**
 * Base of the client-mode screen: its app bar and the main-menu items whose state it changes.
 */
public class BaseClientModeFragment extends Fragment {
    protected DeviceViewModel mDeviceViewModel;
    protected Toolbar mTopAppBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    protected void UpdateMenuItemState(MenuItemState menuItemState) {
        mDeviceViewModel.updateMainMenuItemStates(menuItemState);
    }

    /**
     * The attendant's menu entries follow whether an attendant is logged in on this device.
     */
    protected void updateAttendanceMenu() {
        new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class)
                .setAttendantLoggedinLiveData(mDeviceViewModel.isAttendant(getActivity()));
    }
}
