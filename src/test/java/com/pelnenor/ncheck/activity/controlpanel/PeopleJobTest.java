/*
 * Tests PersonActivity and PeopleActivity through the same hand-over the app uses. A click on the
 * list records an intent, PersonActivity is built from it while the list is paused, and the list
 * is resumed after the person screen finishes, followed by a wait for its reload. Persons come
 * either from the form or from ControlPanelData.addPerson. Deletion is also checked in the
 * database, read off the main thread. A third test recreates PersonActivity while its pass sheet
 * is shown.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.dialog.PassAssignmentDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Control panel, people: a person added in PersonActivity is listed by PeopleActivity; a listed person deleted from
 * PersonActivity's menu leaves the list and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

    @Test
    public void addedPersonIsListed() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ActivityController<PeopleActivity> people = Robolectric.buildActivity(PeopleActivity.class).setup();
        people.get().findViewById(R.id.fab).performClick();
        Intent add = shadowOf(people.get()).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), add.getComponent().getClassName());
        // Paused as if covered by the person screen. It is resumed only after that screen
        // finishes.
        people.pause();

        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, add).setup().get();
        // Idling the main looper lets the toolbar menu be built before its delete item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Toolbar) person.findViewById(R.id.top_app_bar)).getMenu().findItem(R.id.action_delete).isVisible());   // nothing to delete yet
        ((EditText) person.findViewById(R.id.text_firstname)).setText("Grace");
        ((EditText) person.findViewById(R.id.text_lastname)).setText("Hopper");
        ((EditText) person.findViewById(R.id.text_empcode)).setText("E42");
        person.findViewById(R.id.fab).performClick();
        // The person screen finishing marks the end of the background insert.
        waitFor("the saved person", person::isFinishing);

        // The list is resumed as it would be on returning, and the wait covers the reload that
        // follows.
        people.resume();
        RecyclerView list = people.get().findViewById(R.id.container);
        waitFor("the listed person", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("E42", ((TextView) list.getChildAt(0).findViewById(R.id.txt_emp_code)).getText().toString());
    }

    @Test
    public void deletedPersonLeavesTheListAndTheDatabase() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        // Stored directly instead of through the form, so this test covers only opening and
        // deleting.
        ControlPanelData.addPerson("Alan", "Turing", "E7");
        ActivityController<PeopleActivity> people = Robolectric.buildActivity(PeopleActivity.class).setup();
        RecyclerView list = people.get().findViewById(R.id.container);
        waitFor("the listed person", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(people.get()).getNextStartedActivity();
        people.pause();

        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, edit).setup().get();
        // The employee code appearing proves the person has loaded. Only after that, and an idle
        // pass for the menu, is the delete item expected to be visible.
        waitFor("the loaded person", () -> "E7".equals(((EditText) person.findViewById(R.id.text_empcode)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) person.findViewById(R.id.top_app_bar)).getMenu().findItem(R.id.action_delete).isVisible());
        // clickMenuItem returns whether the click was handled, so a delete item the activity
        // ignores fails here.
        assertTrue(shadowOf(person).clickMenuItem(R.id.action_delete));
        waitFor("the deleted person", person::isFinishing);

        // An empty list read from the database shows the person was removed from storage, not just
        // hidden from the list.
        assertTrue(ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonsList(null)).isEmpty());
        people.resume();
        View empty = people.get().findViewById(R.id.view_empty);
        waitFor("the emptied list", () -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
    }

    /** The person screen recreated (rotation, process restore) while a pass shows: the pass sheet, its pass gone, closes. */
    @Test
    public void passSheetClosesWhenTheScreenIsRecreated() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ActivityController<PersonActivity> person = Robolectric.buildActivity(PersonActivity.class).setup();
        person.get().findViewById(R.id.img_add_pass_assignment).performClick();
        // Idling lets the click's pass sheet be shown before the screen is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        person.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under the sheet's tag after recreation means the sheet was dismissed rather
        // than restored.
        assertNull(person.get().getSupportFragmentManager().findFragmentByTag(PassAssignmentDialogFragment.TAG));
    }
}
