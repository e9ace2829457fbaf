/*
 * Takes one event through the event-log screens. EventlogActivity starts empty, and its add button
 * records an intent from which EventEditActivity is built. There a person is picked and a checkout
 * saved, and the resumed list then shows the event. Opening the row builds EventEditActivity
 * again, read-only, and its delete action empties the list. The FilterOnItsThread shadow keeps the
 * autocomplete's person lookup on Android's filter thread, away from the main thread the database
 * refuses.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.ncheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Control panel, event log: an event added in EventEditActivity is listed, opened and deleted again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlPanelData.FilterOnItsThread.class)
public class EventlogJobTest {

    @Test
    public void addedEventIsListedOpenedAndDeleted() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        ActivityController<EventlogActivity> log = Robolectric.buildActivity(EventlogActivity.class).setup();
        View empty = log.get().findViewById(R.id.view_empty);
        // Seeing the empty view proves the first load has finished before the add button is
        // tapped.
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);

        log.get().findViewById(R.id.fab).performClick();
        // Robolectric only records the started intent. The edit screen is built from it by hand,
        // and the log is paused as it would be when another screen covers it.
        Intent add = shadowOf(log.get()).getNextStartedActivity();
        assertEquals(EventEditActivity.class.getName(), add.getComponent().getClassName());
        log.pause();
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class, add).setup().get();
        AutoCompleteTextView person = edit.findViewById(R.id.txt_person);
        // "lov" must match only the one stored person, because pickPerson waits for exactly one
        // suggestion.
        ControlPanelData.pickPerson(person, "lov");
        assertEquals("Ada Lovelace", person.getText().toString());
        ((Spinner) edit.findViewById(R.id.spinner_event_type)).setSelection(EventType.CHECKOUT.ordinal());
        edit.findViewById(R.id.fab).performClick();
        // The edit screen finishing marks the end of the background save.
        waitFor("the saved event", edit::isFinishing);

        log.resume();
        RecyclerView list = log.get().findViewById(R.id.container);
        waitFor("the listed event", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Ada Lovelace", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("CHECKOUT", ((TextView) row.findViewById(R.id.txt_event)).getText().toString());
        // A lone checkout with no checkin before it on that day is described as a missing checkin.
        assertEquals(log.get().getString(R.string.missing_checkin), ((TextView) row.findViewById(R.id.txt_event_description)).getText().toString());

        row.performClick();
        Intent open = shadowOf(log.get()).getNextStartedActivity();
        log.pause();
        EventEditActivity shown = Robolectric.buildActivity(EventEditActivity.class, open).setup().get();
        AutoCompleteTextView shownPerson = shown.findViewById(R.id.txt_person);
        // The person field becoming disabled marks the stored event as loaded. An opened event is
        // shown read-only, with its save button hidden.
        waitFor("the opened event", () -> !shownPerson.isEnabled());
        assertEquals("Ada Lovelace", shownPerson.getText().toString());
        assertEquals(EventType.CHECKOUT, ((Spinner) shown.findViewById(R.id.spinner_event_type)).getSelectedItem());
        assertFalse(shown.findViewById(R.id.fab).isShown());
        shadowOf(shown).clickMenuItem(R.id.action_delete);
        waitFor("the deleted event", shown::isFinishing);

        log.resume();
        // Both views are checked: the empty view showing and the list gone together mean the
        // reload after the delete has finished.
        waitFor("the emptied list", () -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
    }
}
