/*
 * Records raw PCM audio from the device microphone through Android's AudioRecord. A single format,
 * 16-bit mono at 44100 Hz, is both the current format and the only supported one. startCapturing
 * sizes a direct buffer and opens and starts the recorder, getMicrophoneSoundSample reads into
 * that buffer and wraps it with the current format, and stopCapturing stops and releases the
 * recorder.
 */
package com.pelnenor.devices.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pelnenor.io.NBuffer;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.sound.NSoundBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class NDMAndroidMicrophoneDevice extends NDMMediaDevice {
    private static final String TAG = NDMAndroidMicrophoneDevice.class.getSimpleName();

    /**
     * AudioRecord fields
     */
    private static final int SAMPLE_RATE_IN_HZ = 44100;
    private ByteBuffer audioBuffer = null;
    private AudioRecord audioRecord = null;
    private int bufferSize;
    /**
     * Volatile, so a format set on one thread is seen by threads reading samples.
     */
    private volatile NAudioFormat currentFormat = null;
    private List<NAudioFormat> supportedFormats;

    NDMAndroidMicrophoneDevice() {
        super(NMediaType.AUDIO);
        supportedFormats = new ArrayList<NAudioFormat>();

        // Default format: subtype 1, 16 bits per channel, one channel, 44100 Hz.
        currentFormat = new NAudioFormat();
        currentFormat.setMediaSubtype(1);
        currentFormat.setBitsPerChannel(16);
        currentFormat.setChannelCount(1);
        currentFormat.setSampleRate(SAMPLE_RATE_IN_HZ);

        supportedFormats = new ArrayList<NAudioFormat>();
        supportedFormats.add(currentFormat);
    }

    @Override
    public NMediaFormat getCurrentFormat() {
        try {
            return (NMediaFormat) currentFormat.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        return String.format("Microphone");
    }

    @Override
    public NMediaFormat[] getFormats() {
        // toArray copies the list into a new array, but the format objects themselves are not
        // cloned.
        return supportedFormats.toArray(new NMediaFormat[supportedFormats.size()]);
    }

    @Override
    public NSoundBuffer getMicrophoneSoundSample() {
        // Reads up to bufferSize bytes into the same direct buffer on every call, so each sample
        // overwrites the last. A result of zero or a negative error code gives null.
        if (audioRecord.read(audioBuffer, bufferSize) > 0) {
            return NSoundBuffer.fromAudioSample(currentFormat, NBuffer.fromByteBuffer(audioBuffer));
        }
        return null;
    }

    @Override
    public void setFormat(NMediaFormat newFormat) {
        // contains relies on the format's equals, and an accepted format is stored as the caller's
        // own object.
        if (!supportedFormats.contains(newFormat))
            throw new UnsupportedOperationException("Format is not supported");
        currentFormat = (NAudioFormat) newFormat;
    }

    @Override
    public void startCapturing() {
        // The buffer is four times the platform minimum for mono 16-bit PCM at 44100 Hz. Channel
        // and encoding are fixed here, while the sample rate comes from currentFormat.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 4;
        audioBuffer = ByteBuffer.allocateDirect(bufferSize);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, currentFormat.getSampleRate(),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        setCapturing(true);
    }

    @Override
    public void stopCapturing() {
        try {
            // The recorder is stopped and released only while capturing, and the capturing flag is
            // cleared in finally either way.
            if (isCapturing()) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            setCapturing(false);
        }
    }
}
