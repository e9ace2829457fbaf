/*
 * Shows the user-id dialog for a capture screen that takes both callbacks, types an id into its
 * text field and presses OK, then checks whether the id reached the screen and whether the dialog
 * still shows. Timing is driven by idleFor on the main looper, which runs posted work due within
 * the given span. The last test recreates the activity and looks for the dialog under the screen's
 * child fragment manager.
 */
package com.pelnenor.captureutils.userid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserIDDialogFragmentTest {

    /** A capture screen as the user-id peripheral sees it: it takes the ids and says whether it can record. */
    public static class CaptureScreen extends Fragment implements UserIDDialogFragment.UserIdDialogCallback, CapturingCallBacks {
        /**
         * Every id the dialog delivers, in order.
         */
        final List<String> userIds = new ArrayList<>();
        /**
         * Returned by isReadyToRecord; set before the dialog is shown.
         */
        boolean readyToRecord = true;

        @Override
        public void UserIdEntered(String userId) {
            userIds.add(userId);
        }

        @Override
        public boolean isReadyToRecord() {
            return readyToRecord;
        }

        @Override
        public void resetCapture() {
        }
    }

    private CaptureScreen screen;

    /**
     * The screen is passed in all three places newInstance takes, and added with commitNow so it
     * is attached before startCapture.
     */
    private UserIDDialogFragment typeAndConfirm(String userId, boolean readyToRecord) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen = new CaptureScreen();
        screen.readyToRecord = readyToRecord;
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        UserIDDialogFragment dialog = UserIDDialogFragment.newInstance(screen, screen, screen);
        dialog.startCapture();
        // Idling lets the show run, so getDialog() and its views exist below.
        shadowOf(Looper.getMainLooper()).idle();
        TextView userIdField = dialog.getDialog().findViewById(R.id.txt_user_id);
        userIdField.setText(userId);
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void typedUserIdReachesTheCaptureScreen() {
        UserIDDialogFragment dialog = typeAndConfirm("E-1042", true);

        assertEquals(List.of("E-1042"), screen.userIds);
        // getDialog() may be null once dismissed, so either null or not showing counts as closed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void entryWhileTheScreenCannotRecordIsDroppedAndTheDialogCloses() {
        UserIDDialogFragment dialog = typeAndConfirm("E-1042", false);

        // Nothing is delivered when the screen cannot record, yet the dialog still closes.
        assertEquals(List.of(), screen.userIds);
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void theDialogShownAgainSoonAfterAnEntryStaysOpenItsOwnTenSeconds() {
        UserIDDialogFragment dialog = typeAndConfirm("E-1042", true);
        // 6 seconds after the entry, within the first showing's ten-second span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        dialog.startCapture();
        // 12 seconds after the first show and 6 after the second, the dialog is still open, so the
        // first showing's timeout did not close the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // 11 seconds after the second show it has closed, so the second showing kept its own
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /** The screen recreated (rotation, process restore) while the dialog shows: the dialog, its callback gone, closes. */
    @Test
    public void dialogClosesWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen = new CaptureScreen();
        activity.get().getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        // No reference to the dialog is kept; after recreation it is looked for by the tag
        // "USER_ID".
        UserIDDialogFragment.newInstance(screen, screen, screen).startCapture();
        shadowOf(Looper.getMainLooper()).idle();

        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is recreated as a new instance under the same tag.
        Fragment recreated = activity.get().getSupportFragmentManager().findFragmentByTag("screen");
        assertNull(recreated.getChildFragmentManager().findFragmentByTag("USER_ID"));
    }
}
