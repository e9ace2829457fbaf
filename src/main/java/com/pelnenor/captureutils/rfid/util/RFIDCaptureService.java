/*
 * Turns key events from a keyboard-emulating card reader into card numbers. Letters and digits are
 * collected in mCardNumber on key down; Enter on key up hands the collected text to the callback
 * and clears the buffer. startCapture wraps the host activity's window callback so that every key
 * event reaches onKeyEvent first, and stopCapture puts the saved callback back; the two calls must
 * come in pairs. Capture, update and power saving calls do nothing, because reading is driven only
 * by key events.
 */
package com.pelnenor.captureutils.rfid.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.fragment.app.Fragment;

import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

/**
 * The RFID card reader as a capture peripheral. The reader is a keyboard device: it types the
 * card number and presses Enter. While capturing, the host screen's key events are read here
 * (digits and letters are collected, Enter hands the number on); other keys go on as before.
 */
public class RFIDCaptureService implements PeripheralCaptureInterface {
    /**
     * Stored but not read in this class.
     */
    private final Context mContext;
    private final Fragment mHostFragment;
    private RFIDCaptureCompleteCallback mCallback;
    private CapturingCallBacks mCapturingCallBacks;
    private final StringBuilder mCardNumber = new StringBuilder();
    /**
     * Holds the activity's original callback while the wrapper is installed; it is non-null
     * exactly while capture is active.
     */
    private Window.Callback mWindowCallback;
    /**
     * One flag covers every type, since setReadyToCapture ignores its type argument.
     */
    private boolean isReadyToCapture = true;

    public RFIDCaptureService(Context context, RFIDCaptureCompleteCallback callback, CapturingCallBacks capturingCallBacks, Fragment hostFragment) {
        mContext = context;
        mCallback = callback;
        mCapturingCallBacks = capturingCallBacks;
        mHostFragment = hostFragment;
    }

    /**
     * Takes one key event of the reader. Returns true when the event was part of a card number.
     */
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Enter counts only when something has been collected; with an empty buffer it falls
        // through to the character check below, where its non-alphanumeric character returns
        // false. Both the down and the up event of Enter are consumed.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && mCardNumber.length() > 0) {
            // Example: the reader types A, 1, 2 and presses Enter. Each key down appends, so the
            // buffer holds "A12" when Enter is released, and the callback receives "A12".
            if (event.getAction() == KeyEvent.ACTION_UP && mCardNumber.length() > 0) {
                String cardNumber = mCardNumber.toString();
                // The buffer is cleared before the readiness checks, so a number read while not
                // ready is discarded and is not joined to the next card.
                mCardNumber.setLength(0);
                if (mCallback != null && isReadyToCapture(IdDataSubType.RFID)
                        && (mCapturingCallBacks == null || mCapturingCallBacks.isReadyToRecord())) {
                    mCallback.onRFIDCapture(cardNumber);
                }
            }
            return true;
        }
        int character = event.getUnicodeChar();
        // getUnicodeChar applies the event's own meta state, so a shifted letter arrives in upper
        // case. Keys with no character, such as Shift, give 0 and pass through unconsumed.
        if (character != 0 && Character.isLetterOrDigit(character)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mCardNumber.append((char) character);
            }
            // Up events of collected keys are consumed as well, so the host never sees half of a
            // key press.
            return true;
        }
        return false;
    }

    @Override
    public void startCapture() {
        Activity activity = mHostFragment.getActivity();
        // A second start while the wrapper is installed returns here; otherwise the saved callback
        // would be replaced by the wrapper and stopCapture could not restore the original.
        if (activity == null || mWindowCallback != null) {
            return;
        }
        // Clears characters left over from an earlier session.
        mCardNumber.setLength(0);
        Window window = activity.getWindow();
        mWindowCallback = window.getCallback();
        window.setCallback(new WindowCallbackWrapper(mWindowCallback) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Events that onKeyEvent does not consume go on to the original callback
                // unchanged.
                return onKeyEvent(event) || super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public void stopCapture() {
        Activity activity = mHostFragment.getActivity();
        if (activity != null && mWindowCallback != null) {
            activity.getWindow().setCallback(mWindowCallback);
        }
        // Cleared even when the activity is gone, so a later startCapture can install the wrapper
        // again.
        mWindowCallback = null;
    }

    @Override
    public void capture() {
    }

    @Override
    public void updatePeripheral() {
    }

    @Override
    public void setPowerSavingMode(boolean enable) {
    }

    @Override
    public boolean isAvaialble(IdDataSubType dataSubType) {
        // Only RFID is available; every other type returns false.
        return dataSubType == IdDataSubType.RFID;
    }

    @Override
    public boolean isBlocked(IdDataSubType dataSubType) {
        // The argument is ignored, so every type reports RFID's blocked setting.
        return DeviceSettings.isBlocked(IdDataSubType.RFID);
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType dataSubType) {
        // For example, FACE is never ready here because isAvaialble rejects it, even when the flag
        // is true.
        return !isBlocked(dataSubType) && isAvaialble(dataSubType) && isReadyToCapture;
    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady) {
        // The type is ignored; the flag applies to every call of isReadyToCapture.
        isReadyToCapture = isReady;
    }

    @Override
    public void showManualCaptureButton(boolean isFingerVisible, boolean isIrisVisible) {
    }
}
