/*
 * Builds the device menu in code as a scrolling column of buttons: one per MENU entry, titled by
 * TITLES at the same index, plus a kiosk toggle at the end. A click only sets the chosen
 * MenuItemType on the activity-scoped DeviceViewModel, so whatever observes that LiveData in the
 * activity does the work. The views and their listeners are built again on every onCreateView.
 */
package com.microsoft.clarity.clientmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheck.R;

/**
 * The bottom navigation's "Menu" tab: each entry is handed to the host through
 * DeviceViewModel.deviceControlMenuClickListenerLiveData.
 */
public class MainMenuFragment extends Fragment {
    public static final String TAG = "MainMenuFragment_TAG";

    /** The device entries, also offered by the main screen's app bar menu. */
    public static final MenuItemType[] MENU = {MenuItemType.ADMIN_MODE, MenuItemType.SETTINGS, MenuItemType.LICENSE_MANAGER,
            MenuItemType.SYNCHRONIZE, MenuItemType.DIAGNOSTIC_DATA, MenuItemType.COMPACT_DATABASE, MenuItemType.UNREGISTER_DEVICE,
            MenuItemType.UPGRADE_NOW, MenuItemType.CAPTURE_ABOUT, MenuItemType.APP_ABOUT};
    /**
     * Parallel to MENU: TITLES[i] labels MENU[i], so both arrays must keep the same order and have
     * at least as many titles as entries. Each holds ten.
     */
    public static final int[] TITLES = {R.string.controlpanel, R.string.settings, R.string.menu_license_manager,
            R.string.menu_synchronize, R.string.diagnostic_data, R.string.menu_compact_database, R.string.unregister_device,
            R.string.menu_upgrade_now, R.string.menu_capture_about, R.string.menu_app_about};

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the activity, so this is the same DeviceViewModel instance that the activity
        // and its other fragments get, and the values set below reach their observers.
        DeviceViewModel deviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        for (int i = 0; i < MENU.length; i++) {
            Button item = new Button(inflater.getContext());
            item.setText(TITLES[i]);
            // Copied into a local because the lambda cannot capture the changing loop index; each
            // button keeps its own type.
            MenuItemType type = MENU[i];
            item.setOnClickListener(v -> deviceViewModel.deviceControlMenuClickListenerLiveData.setValue(type));
            list.addView(item);
        }
        // The kiosk entry switches kiosk mode on, or off again once it is on.
        boolean kiosk = AppSettings.isDeviceKioskEnabled(requireContext());
        // The kiosk flag was read once, when the view was made, and the listener captures it. The
        // label and the posted type therefore change only when the view is created again.
        Button kioskItem = new Button(inflater.getContext());
        kioskItem.setText(kiosk ? R.string.menu_exit_from_kiosk : R.string.menu_switch_to_kiosk);
        kioskItem.setOnClickListener(v -> deviceViewModel.deviceControlMenuClickListenerLiveData.setValue(kiosk ? MenuItemType.EXIT_FROM_KIOSK : MenuItemType.SWITCH_TO_KIOSK));
        list.addView(kioskItem);
        return scrollView;
    }
}
