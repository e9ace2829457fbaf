package com.pelnenor.view;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The property view's collection editor, shown on an activity's fragment manager as NPropertyView shows it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionEditorTest {

    /** The screen recreated (rotation, process restore) while the editor shows: the editor, its listener gone, closes. */
    @Test
    public void editorClosesWhenTheScreenIsRecreated() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CollectionEditorDialogFragment.newInstance((descriptor, array) -> { }, null, new String[]{"a"})
                .show(screen.get().getFragmentManager(), "CollectionEditorDialog");
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("CollectionEditorDialog"));
    }
}
