/*
 * Presents one media source as a capture device by routing calls through an NMediaReader built
 * lazily over that source for this device's media type. When a read leaves the reader STOPPED, the
 * capturing flag is cleared and capturingChanged fires, so listeners learn that capture ended.
 * dispose stops capture before it releases the source and the reader.
 */
package com.pelnenor.devices.media;

import com.pelnenor.images.NImage;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaReader;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaState;
import com.pelnenor.media.NMediaType;
import com.pelnenor.sound.NSoundBuffer;

import java.util.EnumSet;

final class NDMMediaUserDevice extends NDMMediaDevice {

	protected NMediaSource source;
	protected String id;
	protected String displayName;

	protected NMediaReader reader;

	NDMMediaUserDevice(NMediaType mediaType) {
		super(mediaType);
	}

	/**
	 * Creates the reader only once. Each method that uses it calls this first, while stopCapturing
	 * and dispose skip a null reader instead.
	 */
	private void initReader() {
		if (reader == null) {
			reader = new NMediaReader(source, EnumSet.of(mediaType), true);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		stopCapturing();
		if (source != null) {
			source.dispose();
		}
		if (reader != null) {
			reader.dispose();
		}
		super.dispose(disposing);
	}

	@Override
	public NImage getCameraFrame() {
		initReader();
		NMediaReader.ReadResult result = reader.readVideoSample();
		// The state is checked after the read, so the end of the stream switches the device out of
		// capturing and notifies listeners.
		if (reader.getState() == NMediaState.STOPPED) {
			setCapturing(false);
			capturingChanged();
		}
		return result.getImage();
	}

	@Override
	public NMediaFormat getCurrentFormat() {
		initReader();
		return reader.getSource().getCurrentFormat(mediaType);
	}

	@Override
	public String getDisplayName() {
		return (displayName != null) ? displayName : source.getDisplayName();
	}

	@Override
	public NMediaFormat[] getFormats() {
		initReader();
		return reader.getSource().getFormats(mediaType);
	}

	@Override
	public String getId() {
		// An empty id counts as unset, so the id falls back to the display name, which in turn
		// falls back to the source's name.
		return ((id == null) || id.isEmpty()) ? getDisplayName() : id;
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample() {
		initReader();
		NMediaReader.ReadResult result = reader.readAudioSample();
		if (reader.getState() == NMediaState.STOPPED) {
			setCapturing(false);
			capturingChanged();
		}
		return result.getSoundBuffer();
	}

	@Override
	public void setFormat(NMediaFormat mediaFormat) {
		initReader();
		// A format change asked for while the reader is not stopped is dropped without being
		// applied.
		if (reader.getState() != NMediaState.STOPPED) {
			return;
		}
		reader.getSource().setCurrentFormat(mediaType, mediaFormat);
	}

	@Override
	public void startCapturing() {
		initReader();
		reader.start();
		setCapturing(true);
	}

	@Override
	public void stopCapturing() {
		if (reader != null) {
			reader.stop();
		}
		setCapturing(false);
	}

}
