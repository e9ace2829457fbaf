/*
 * Checks NDMAndroidMicrophoneDevice's format handling: setFormat throws
 * UnsupportedOperationException for an audio format other than the one getFormats offers and
 * leaves the current 44100 Hz format in place. The offered format itself is accepted and keeps
 * 44100 Hz.
 */
package com.pelnenor.devices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The microphone offers one format: it takes that one and refuses any other, keeping its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NDMAndroidMicrophoneDeviceTest {

    @Test
    public void onlyTheOfferedFormatIsTaken() {
        NDMAndroidMicrophoneDevice microphone = new NDMAndroidMicrophoneDevice();
        // Mono 16-bit at 8000 Hz, which differs from the offered format at least in its sample
        // rate.
        NAudioFormat other = new NAudioFormat();
        other.setMediaSubtype(1);
        other.setBitsPerChannel(16);
        other.setChannelCount(1);
        other.setSampleRate(8000);
        // fail runs only if setFormat returns, so a missing exception fails the test.
        try {
            microphone.setFormat(other);
            fail("8000 Hz was taken");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(44100, ((NAudioFormat) microphone.getCurrentFormat()).getSampleRate());

        // The first entry of getFormats is the format the microphone offers.
        NMediaFormat offered = microphone.getFormats()[0];
        microphone.setFormat(offered);
        assertEquals(44100, ((NAudioFormat) microphone.getCurrentFormat()).getSampleRate());
    }
}
