package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.ncheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Control panel, people: a person added in PersonActivity is listed by PeopleActivity. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

    @Test
    public void addedPersonIsListed() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ActivityController<PeopleActivity> people = Robolectric.buildActivity(PeopleActivity.class).setup();
        people.get().findViewById(R.id.fab).performClick();
        Intent add = shadowOf(people.get()).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), add.getComponent().getClassName());
        people.pause();

        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, add).setup().get();
        ((EditText) person.findViewById(R.id.text_firstname)).setText("Grace");
        ((EditText) person.findViewById(R.id.text_lastname)).setText("Hopper");
        ((EditText) person.findViewById(R.id.text_empcode)).setText("E42");
        person.findViewById(R.id.fab).performClick();
        waitFor("the saved person", person::isFinishing);

        people.resume();
        RecyclerView list = people.get().findViewById(R.id.container);
        waitFor("the listed person", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("E42", ((TextView) list.getChildAt(0).findViewById(R.id.txt_emp_code)).getText().toString());
    }
}
