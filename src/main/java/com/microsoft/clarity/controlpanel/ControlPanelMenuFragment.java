/*
 * Builds a scrolling column with one inflated control-panel row per MENU entry, each row taking
 * its icon, title and subtitle from the arrays at the same index, then appends a logout button.
 * Row clicks set an AdminMenuType on the activity-scoped AdminControlViewModel. Logout instead
 * goes through DeviceViewModel as MenuItemType.LOGOUT_ATTENDANT, so the two kinds of entry reach
 * different observers. Each time the view is created, it also publishes whether the database key
 * is still the default.
 */
package com.microsoft.clarity.controlpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.microsoft.clarity.admincontrol.AdminControlViewModel;
import com.microsoft.clarity.admincontrol.AdminControlViewModel.AdminMenuType;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.ItemControlpanelBinding;

/**
 * The control panel's menu: each entry asks the host, through AdminControlViewModel, to open its screen.
 * While the database still has the default key, the admin is asked for a new database password.
 */
public class ControlPanelMenuFragment extends Fragment {
    public static final String TAG = "ControlPanelMenuFragment_TAG";
    private static final String OFFLINE_LOGIN = "OFFLINE_LOGIN";

    /**
     * MENU, TITLES, SUBTITLES and ICONS are read in step by index and hold six entries each. A new
     * menu entry must be added to all four at the same position, or the loop reads past the end of
     * a shorter array.
     */
    private static final AdminMenuType[] MENU = {AdminMenuType.PEOPLE, AdminMenuType.ATTENDANCE, AdminMenuType.REPORT,
            AdminMenuType.PERIPHERALS, AdminMenuType.SETTINGS, AdminMenuType.ADMIN_TASKS};
    private static final int[] TITLES = {R.string.people, R.string.event_log, R.string.reports, R.string.peripherals,
            R.string.settings, R.string.admin_task};
    private static final int[] SUBTITLES = {R.string.people_sub, R.string.attendance_sub, R.string.reports_sub,
            R.string.peripherals_sub, R.string.settings_sub, R.string.admin_task_sub};
    private static final int[] ICONS = {R.drawable.ic_people_black_48dp, R.drawable.ic_event_black_48dp,
            R.drawable.ic_assessment_black_48dp, R.drawable.ic_scanner_black_48dp, R.drawable.ic_settings_black_48dp,
            R.drawable.ic_business_center_black_48dp};

    public static ControlPanelMenuFragment newInstance(boolean offlineLogin) {
        ControlPanelMenuFragment fragment = new ControlPanelMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean(OFFLINE_LOGIN, offlineLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdminControlViewModel adminControlViewModel = new ViewModelProvider(requireActivity()).get(AdminControlViewModel.class);
        DeviceViewModel deviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        for (int i = 0; i < MENU.length; i++) {
            // Passing true attaches the row to list as it is inflated, so no addView follows. The
            // click listener goes on the row's root so that the whole row responds.
            ItemControlpanelBinding item = ItemControlpanelBinding.inflate(inflater, list, true);
            item.controlPanelIcon.setImageResource(ICONS[i]);
            item.txtMainText.setText(TITLES[i]);
            item.txtSubText.setText(SUBTITLES[i]);
            // A local copy, as the lambda cannot capture the loop index.
            AdminMenuType type = MENU[i];
            item.getRoot().setOnClickListener(v -> adminControlViewModel.mMenuSelectionLiveData.setValue(type));
        }
        Button logout = new Button(inflater.getContext());
        logout.setText(R.string.menu_logout_attendant);
        logout.setOnClickListener(v -> deviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.LOGOUT_ATTENDANT));
        list.addView(logout);
        // Set on every view creation with the current answer, true or false. An observer therefore
        // gets the state again each time the menu is shown, and deciding what to do about a
        // default key is left to it.
        adminControlViewModel.mDbPasswordChangeLiveData.setValue(AppSettings.isDefaultEncryptionKey(requireContext()));
        return scrollView;
    }
}
