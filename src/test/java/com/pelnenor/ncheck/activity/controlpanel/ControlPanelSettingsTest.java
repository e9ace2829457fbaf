/*
 * Drives the control-panel settings screen under Robolectric. Each test starts the local data
 * services, selects a tab by index, waits until that tab's fragment and its view exist, then edits
 * fields and taps save. Results are read back from the database through
 * ControlPanelData.offMainThread rather than taken from the screen alone. All three tests end by
 * pausing, stopping and destroying the screen, so the next test builds its own screen against the
 * shared tab list.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.ncheck.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Control panel, settings: the general tab's offline login password and unidentified-log count are saved and read back by the login and the device. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelSettingsTest {

    @Test
    public void generalSettingsAreSavedAndReadBack() {
        // Started before the screen is built, so the screen's background loads have a database to
        // read.
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ActivityController<ControlPanelSettingsActivity> screen = Robolectric.buildActivity(ControlPanelSettingsActivity.class).setup();
        ControlPanelSettingsActivity activity = screen.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab index 3 is expected to be the general tab. The assertion fails early if the tab
        // order changes, before the fragment tag "f3" is relied on.
        assertEquals(activity.getString(R.string.general), tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        // ViewPager2's adapter tags each page's fragment "f" + its position
        waitFor("the general tab", () -> activity.getSupportFragmentManager().findFragmentByTag("f3") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f3").getView() != null);
        // The wait checked both the fragment and its view because a fragment can exist before its
        // view is inflated. Without that, the lookup here could return a null view.
        View general = activity.getSupportFragmentManager().findFragmentByTag("f3").getView();
        TextView count = general.findViewById(R.id.edtxt_unidentified_eventlog_count);
        TextView password = general.findViewById(R.id.text_password);
        // "-1" and "admin" are the values a fresh database gives. Waiting for them proves the load
        // has filled the fields, so a late load cannot overwrite the values typed next.
        waitFor("the stored settings", () -> "-1".equals(count.getText().toString()));
        assertEquals("admin", password.getText().toString());

        // The password and its confirmation are typed to match, so the save passes the check that
        // the mismatch test breaks on purpose.
        count.setText("5");
        password.setText("1234");
        ((TextView) general.findViewById(R.id.text_confirm)).setText("1234");
        // The save runs in the background; it has ended once the progress indicator is gone and
        // the button is enabled again.
        general.findViewById(R.id.btn_save).performClick();
        waitFor("the save", () -> general.findViewById(R.id.progress).getVisibility() == View.GONE
                && general.findViewById(R.id.btn_save).isEnabled());

        // Read straight from the stored device settings, so the check does not depend on what the
        // screen shows.
        Map<SettingsKey, String> stored = ControlPanelData.offMainThread(() -> DataServiceLocal.getDeviceSettings().getReturnValue());
        assertEquals("5", stored.get(SettingsKey.UNIDENTIFIED_LOG_COUNT));
        // the offline control panel's login, with the control panel on the local data as the app switches it
        DataServiceLocal.setOfflineControlPanel();
        // The new password logs in with 200 and the earlier default is refused with 401. This
        // shows that the login reads the saved value and not the old one.
        assertEquals(200, (int) ControlPanelData.offMainThread(() -> DataServiceOffline.loginUser(null, "1234").getReturnValue().first));
        assertEquals(401, (int) ControlPanelData.offMainThread(() -> DataServiceOffline.loginUser(null, "admin").getReturnValue().first));
        screen.pause().stop().destroy(); // its tabs stand in a list that all such screens share
    }

    @Test
    public void mismatchedPasswordConfirmationIsNotSaved() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ActivityController<ControlPanelSettingsActivity> screen = Robolectric.buildActivity(ControlPanelSettingsActivity.class).setup();
        ControlPanelSettingsActivity activity = screen.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor("the general tab", () -> activity.getSupportFragmentManager().findFragmentByTag("f3") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f3").getView() != null);
        View general = activity.getSupportFragmentManager().findFragmentByTag("f3").getView();
        TextView password = general.findViewById(R.id.text_password);
        TextView confirm = general.findViewById(R.id.text_confirm);
        // Waiting for the loaded "admin" keeps the stored settings from arriving after the
        // mismatched pair is typed and overwriting it.
        waitFor("the stored settings", () -> "admin".equals(password.getText().toString()));

        password.setText("1234");
        confirm.setText("4321");
        general.findViewById(R.id.btn_save).performClick();
        // There is no wait before this check: it relies on the mismatch error being set during the
        // click itself.
        assertNotNull(confirm.getError());
        Map<SettingsKey, String> stored = ControlPanelData.offMainThread(() -> DataServiceLocal.getDeviceSettings().getReturnValue());
        // The stored offline login is still the default, so a mismatched pair wrote nothing.
        assertEquals("admin", stored.get(SettingsKey.OFFLINE_CLIENT_LOGIN));
        screen.pause().stop().destroy();
    }

    /** The peripheral tab saved twice with no external executable stored (a server's configuration may bring none): mode and path are stored, in one executable. */
    @Test
    public void peripheralSettingsAreSavedWithoutAStoredExecutable() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        // Removes every stored external executable, so the saves below run against a configuration
        // that has none.
        ControlPanelData.offMainThread(() -> LocalDatabase.getLocalDatabaseInstance().externalExecutableDao().deleteAll());
        ActivityController<ControlPanelSettingsActivity> screen = Robolectric.buildActivity(ControlPanelSettingsActivity.class).setup();
        ControlPanelSettingsActivity activity = screen.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor("the peripheral tab", () -> activity.getSupportFragmentManager().findFragmentByTag("f2") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f2").getView() != null);
        View peripheral = activity.getSupportFragmentManager().findFragmentByTag("f2").getView();
        // The enabled button and the hidden progress mark the end of the configuration load.
        // Editing before then could be overwritten by the load.
        waitFor("the stored configuration", () -> peripheral.findViewById(R.id.btn_save).isEnabled() && peripheral.findViewById(R.id.progress).getVisibility() == View.GONE);

        ((Spinner) peripheral.findViewById(R.id.spinner_auth_mode)).setSelection(1);
        ((TextView) peripheral.findViewById(R.id.text_path)).setText("/opt/notify");
        // Saving twice checks that the second save reuses the executable the first one created.
        // The list read below must still hold exactly one.
        for (int save = 0; save < 2; save++) {
            peripheral.findViewById(R.id.btn_save).performClick();
            waitFor("the save", () -> peripheral.findViewById(R.id.btn_save).isEnabled() && peripheral.findViewById(R.id.progress).getVisibility() == View.GONE);
        }

        PeripheralConfiguration stored = ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getDefaltPeripheralConfiguration().getReturnValue());
        // Spinner position 1, chosen above, is expected to be stored as VERIFICATION.
        assertEquals(PeripheralConfiguration.AuthenticationMode.VERIFICATION, stored.getAuthenticationMode());
        List<ExternalExecutable> executables = ControlPanelData.offMainThread(() ->
                DataServiceLocal.getLocalAdminController().getExternalExecutableList(stored.getPeripheralConfigurationId()).getReturnValue());
        assertEquals(1, executables.size());
        assertEquals("/opt/notify", executables.get(0).getPath());
        screen.pause().stop().destroy();
    }
}
