/*
 * Switches the local data to offline mode and registers a new device with the single FINGER type
 * through DataServiceOffline.updateDevice. The tests then expect one peripheral in the list. The
 * first test reaches PeripheralActivity through the control panel's PERIPHERALS entry, renames and
 * disables the peripheral in its dialog, and checks both the list row and the stored row. The
 * second test recreates the screen while the dialog shows and expects the dialog's fragment gone.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.offMainThread;
import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.fragment.PeripheralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Control panel, peripherals: the device's peripheral, opened from the PERIPHERALS menu, renamed and
 * disabled in its dialog, is stored so and listed under its new name.
 */
@RunWith(RobolectricTestRunner.class)
public class PeripheralJobTest {

    @Test
    public void editedPeripheralIsStoredAndListed() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        DataServiceLocal.setOfflineMode();
        // The device's peripherals, registered as the start registers a standalone device.
        offMainThread(() -> DataServiceOffline.updateDevice(DeviceSettings.getNewDevice("6.4.0.818", Application.PREMIUM,
                new IdDataSubType[]{IdDataSubType.FINGER})));
        ControlPanelActivity panel = Robolectric.buildActivity(ControlPanelActivity.class).setup().get();
        RecyclerView menu = panel.findViewById(R.id.list);
        // The menu is searched by its shown text, not by position, so a reordered menu still finds
        // the entry. The click records the intent read next.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = menu.getChildAt(i).findViewById(R.id.txt_mainText);
            if (item.getText().toString().equals(panel.getString(R.string.peripherals))) menu.getChildAt(i).performClick();
        }
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals(PeripheralActivity.class.getName(), open.getComponent().getClassName());

        PeripheralActivity screen = Robolectric.buildActivity(PeripheralActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.container);
        // The single FINGER type passed to getNewDevice is expected to yield exactly one listed
        // peripheral.
        waitFor("the listed peripheral", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Idling lets the click's dialog appear before it is taken as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txt_name)).setText("Entrance finger");
        ((CompoundButton) dialog.findViewById(R.id.switch_status)).setChecked(false);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog closing marks the end of the save.
        waitFor("the saved peripheral", () -> !dialog.isShowing());

        // The list row is awaited separately because its refresh can come after the dialog has
        // closed.
        waitFor("the renamed row", () -> "Entrance finger".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString()));
        // With one peripheral stored, get(0) is that peripheral.
        Peripheral stored = offMainThread(() -> LocalDatabase.getLocalDatabaseInstance().peripheralDao().getPeripheralsBO().get(0));
        assertEquals("Entrance finger", stored.getPeripheralName());
        // Turning the status switch off is stored as blocked.
        assertTrue(stored.isBlocked());
    }

    /** The screen recreated (rotation, process restore) while the edit dialog shows: the dialog, its peripheral gone, closes. */
    @Test
    public void editDialogClosesWhenTheScreenIsRecreated() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        DataServiceLocal.setOfflineMode();
        offMainThread(() -> DataServiceOffline.updateDevice(DeviceSettings.getNewDevice("6.4.0.818", Application.PREMIUM,
                new IdDataSubType[]{IdDataSubType.FINGER})));
        ActivityController<PeripheralActivity> screen = Robolectric.buildActivity(PeripheralActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.container);
        waitFor("the listed peripheral", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Idling lets the edit dialog appear before the screen is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under the dialog's tag after recreation means the dialog was dismissed
        // rather than restored.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(PeripheralFragment.TAG));
    }
}
