/*
 * Feeds the RFID service the keys a card reader types, as down and up pairs sent to the activity's
 * window, and records in cards each number the service hands to its callback. readyToRecord is
 * what the service's callbacks report, so a test can change it between cards.
 */
package com.pelnenor.captureutils.rfid.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RFIDCaptureServiceTest {
    private final List<String> cards = new ArrayList<>();
    private boolean readyToRecord = true;
    private View window;

    private RFIDCaptureService startReader() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment screen = new Fragment();
        // commitNow attaches the fragment at once, before the service is given it.
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        window = activity.getWindow().getDecorView();
        // cards::add receives each card number; resetCapture does nothing here.
        RFIDCaptureService reader = new RFIDCaptureService(activity, cards::add, new com.pelnenor.captureutils.common.api.CapturingCallBacks() {
            @Override
            public boolean isReadyToRecord() {
                return readyToRecord;
            }

            @Override
            public void resetCapture() {
            }
        }, screen);
        reader.startCapture();
        return reader;
    }

    private void type(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // A key is sent as a down event followed by an up event on the decor view, the path
            // hardware keys take into the window.
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    @Test
    public void cardNumberTypedByTheReaderReachesTheCaptureScreen() {
        startReader();

        // Letters come out in lower case and ENTER ends the number, giving "04a9".
        type(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_ENTER);

        assertEquals(List.of("04a9"), cards);
    }

    @Test
    public void cardsAreDroppedWhileNotReadyAndAfterStop() {
        RFIDCaptureService reader = startReader();
        readyToRecord = false;
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER);
        readyToRecord = true;
        reader.stopCapture();
        // This card is typed after stopCapture while ready again, so only the stop can drop it.
        type(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER);

        assertEquals(List.of(), cards);
    }
}
