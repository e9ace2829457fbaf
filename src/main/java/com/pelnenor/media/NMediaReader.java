package com.pelnenor.media;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;

/**
 * Reads audio and video samples from a media source, a file or a URL.
 */
public final class NMediaReader extends NObject {

	/**
	 * Rejects a null source here, before any native call. The handle it returns is passed to the
	 * private constructor with needRef set to true.
	 */
	private static HNObject create(NMediaSource source, EnumSet<NMediaType> mediaTypes, boolean asap, int maxFrameTasks) {
		if (source == null) {
			throw new NullPointerException("source");
		}
		HNObjectByReference reader = new HNObjectByReference();
		// The media-type set goes to native code as one bit mask. For example, {AUDIO, VIDEO}
		// becomes 1 | 2 = 3.
		NResult.check(NMediaReaderCreate(source.getHandle(), NTypes.getValue(mediaTypes), asap, maxFrameTasks, reader));
		return reader.getValue();
	}

	/**
	 * Writes the native type handle of this class into the given reference.
	 * @return The native result code.
	 */
	static int typeOf50(HNObjectByReference type) {
		return NMediaReaderTypeOf(type);
	}

	/**
	 * Returns the run-time type of the current object.
	 * @return The run-time type of the current object.
	 */
	public static NType nativeTypeOf() {
		// The same ownership handoff is used in every wrapping method below. Once fromHandle
		// succeeds, the local handle is set to null, so the finally block releases the native
		// reference only if wrapping threw.
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMediaReaderTypeOf(type));
		HNObject handle = type.getValue();
		NType result = null;
		try {
			result = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	private static String urlToString(URI url) {
		if (url == null) {
			throw new NullPointerException("url");
		}
		return url.toString();
	}

	/**
	 * Returns the duration of the media being read.
	 * @return The duration of the media being read.
	 */
	public long getLength() {
		LongByReference value = new LongByReference();
		NResult.check(NMediaReaderGetLength(getHandle(), value));
		// Lengths and positions go through NTypes.toDuration. setPosition converts back with
		// toNativeDuration, so values read here can be passed to it directly.
		return NTypes.toDuration(value.getValue());
	}

	/**
	 * Returns the current position of the media being read.
	 * @return The current position of the media being read.
	 */
	public long getPosition() {
		LongByReference value = new LongByReference();
		NResult.check(NMediaReaderGetPosition(getHandle(), value));
		return NTypes.toDuration(value.getValue());
	}

	/**
	 * Gets the source of the media being read.
	 * @return Returns an instance of {@link NMediaSource}
	 */
	public NMediaSource getSource() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NMediaReaderGetSource(getHandle(), value));
		HNObject handle = value.getValue();
		NMediaSource result = null;
		try {
			result = NObject.fromHandle(handle, true, true, NMediaSource.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	/**
	 * Maps the native state code to STOPPED (0), PAUSED (1) or RUNNING (2).
	 */
	public NMediaState getState() {
		IntByReference value = new IntByReference();
		NResult.check(NMediaReaderGetState(getHandle(), value));
		return NMediaState.get(value.getValue());
	}

	/**
	 * Returns <b>true</b> if the current media stream is the live broadcast; otherwise, <b>false</b>.
	 * @return <b>true</b> if the current media stream is the live broadcast; otherwise, <b>false</b>
	 */
	public boolean isLive() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NMediaReaderIsLive(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Pauses reading from the current media source.
	 */
	public void pause() {
		NResult.check(NMediaReaderPause(getHandle()));
	}

	/**
	 * Reads the next audio data sample from the current media source.
	 * @return An instance of {@link ReadResult}
	 */
	public ReadResult readAudioSample() {
		// The native call fills the time stamp, the duration and the sound buffer handle together.
		// The result carries only the sound buffer, so getImage on it returns null.
		HNObjectByReference soundBuffer = new HNObjectByReference();
		LongByReference timeStamp = new LongByReference();
		LongByReference duration = new LongByReference();
		NResult.check(NMediaReaderReadAudioSample(getHandle(), timeStamp, duration, soundBuffer));
		HNObject handle = soundBuffer.getValue();
		ReadResult result = null;
		try {
			// The buffer is wrapped before the ReadResult is built. If wrapping throws, the
			// finally block releases the handle. Once wrapping succeeds, the buffer object owns
			// it.
			NSoundBuffer buffer = NObject.fromHandle(handle, NSoundBuffer.class);
			handle = null;
			result = new ReadResult(buffer, NTypes.toDuration(timeStamp.getValue()), NTypes.toDuration(duration.getValue()));
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	/**
	 * Reads the next video data sample from the current media source.
	 * @return Method returns {@link ReadResult}
	 */
	public ReadResult readVideoSample() {
		// Video counterpart of readAudioSample. The result carries only the image, so
		// getSoundBuffer on it returns null.
		HNObjectByReference image = new HNObjectByReference();
		LongByReference timeStamp = new LongByReference();
		LongByReference duration = new LongByReference();
		NResult.check(NMediaReaderReadVideoSample(getHandle(), timeStamp, duration, image));
		HNObject handle = image.getValue();
		ReadResult result = null;
		try {
			NImage frame = NObject.fromHandle(handle, NImage.class);
			handle = null;
			result = new ReadResult(frame, NTypes.toDuration(timeStamp.getValue()), NTypes.toDuration(duration.getValue()));
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	/**
	 * Reads the next video data sample from the current media source.
	 * @return Method returns {@link NVideoSample} object
	 */
	public NVideoSample readVideoSampleData() {
		// Unlike readVideoSample, this returns the whole native sample object rather than
		// splitting it into image, time stamp and duration.
		HNObjectByReference sample = new HNObjectByReference();
		NResult.check(NMediaReaderReadVideoSampleData(getHandle(), sample));
		HNObject handle = sample.getValue();
		NVideoSample result = null;
		try {
			result = NObject.fromHandle(handle, NVideoSample.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	/**
	 * Sets the position for the current media source.
	 * @param position The position for the current media source.
	 */
	public void setPosition(long position) {
		// Negative positions are refused before reaching native code. Zero is accepted.
		if (position < 0L) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NMediaReaderSetPosition(getHandle(), NTypes.toNativeDuration(position)));
	}

	/**
	 * Starts or resumes reading of the current media source.
	 */
	public void start() {
		NResult.check(NMediaReaderStart(getHandle()));
	}

	/**
	 * Stops reading of the current media source.
	 */
	public void stop() {
		NResult.check(NMediaReaderStop(getHandle()));
	}

	private NMediaReader(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * @param source An instance of the media source.
	 * @param mediaTypes Media type.
	 * @param asap Whether to read as soon as possible.
	 * @param maxFrameTasks Maximum number of frame tasks.
	 */
	public NMediaReader(NMediaSource source, EnumSet<NMediaType> mediaTypes, boolean asap, int maxFrameTasks) {
		// Any exception from create, such as a null source, is thrown before the superclass
		// constructor runs, so no half-built object exists.
		this(create(source, mediaTypes, asap, maxFrameTasks), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * @param fileName A file name to be open.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @param maxFrameTasks Maximum number of frame tasks.
	 * @throws IOException
	 */
	public NMediaReader(String fileName, EnumSet<NMediaType> mediaTypes, boolean asap, int maxFrameTasks) throws IOException {
		// Opens the name as a file path, never as a URL.
		this(create(fileName, false, mediaTypes, asap, maxFrameTasks), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * @param url A URL identifier of the file which is to be open in the reader.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @param maxFrameTasks Maximum number of frame tasks.
	 * @throws IOException
	 */
	public NMediaReader(URI url, EnumSet<NMediaType> mediaTypes, boolean asap, int maxFrameTasks) throws IOException {
		// A null URI throws NullPointerException in urlToString, before the native call.
		this(create(urlToString(url), true, mediaTypes, asap, maxFrameTasks), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * <p><font color="red"><i>Note:</i></font>If the <i>isUrl</i> parameter is specified, the url identifier of the file should be specified instead of a file name.</p>
	 * @param fileNameOrUrl A file name or url identifier to be opened.
	 * @param isUrl Specifies is <i>fileNameOrUrl</i> parameter is a url identifier.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @param maxFrameTasks Maximum number of frame tasks.
	 * @throws IOException
	 */
	public NMediaReader(String fileNameOrUrl, EnumSet<NMediaType> mediaTypes, boolean asap, boolean isUrl, int maxFrameTasks) throws IOException {
		this(create(fileNameOrUrl, isUrl, mediaTypes, asap, maxFrameTasks), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * <p><font color="red"><i>Note:</i></font>Maximum number of frame tasks is set to 0.</p>
	 * @param source An instance of the media source.
	 * @param mediaTypes Media type.
	 * @param asap Whether to read as soon as possible.
	 */
	public NMediaReader(NMediaSource source, EnumSet<NMediaType> mediaTypes, boolean asap) {
		// Same as the four-argument source constructor, with maxFrameTasks fixed at 0.
		this(create(source, mediaTypes, asap, 0), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * <p><font color="red"><i>Note:</i></font>Maximum number of frame tasks is set to 0.</p>
	 * @param fileName A file name to be open.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @throws IOException
	 */
	public NMediaReader(String fileName, EnumSet<NMediaType> mediaTypes, boolean asap) throws IOException {
		this(create(fileName, false, mediaTypes, asap, 0), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * <p><font color="red"><i>Note:</i></font>Maximum number of frame tasks is set to 0.</p>
	 * @param url A URL identifier of the file which is to be open in the reader.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @throws IOException
	 */
	public NMediaReader(URI url, EnumSet<NMediaType> mediaTypes, boolean asap) throws IOException {
		this(create(urlToString(url), true, mediaTypes, asap, 0), true);
	}

	/**
	 * Initialize a new instance of {@link NMediaReader} class.
	 * <p><font color="red"><i>Note:</i></font>If the <i>isUrl</i> parameter is specified, the url identifier of the file should be specified instead of a filename.</p>
	 * <p><font color="red"><i>Note:</i></font>Maximum number of frame tasks is set to 0.</p>
	 * @param fileNameOrUrl A file name or url identifier to be opened.
	 * @param isUrl Specifies is <i>fileNameOrUrl</i> parameter is a url identifier.
	 * @param mediaTypes Output media types.
	 * @param asap Whether to read as soon as possible.
	 * @throws IOException
	 */
	public NMediaReader(String fileNameOrUrl, EnumSet<NMediaType> mediaTypes, boolean asap, boolean isUrl) throws IOException {
		this(create(fileNameOrUrl, isUrl, mediaTypes, asap, 0), true);
	}

	/**
	 * Shared by all string and URI constructors. The native string wrapper is closed by
	 * try-with-resources after the native create call, whether that call succeeds or throws.
	 */
	private static HNObject create(String fileNameOrUrl, boolean isUrl, EnumSet<NMediaType> mediaTypes, boolean asap, int maxFrameTasks) throws IOException {
		HNObjectByReference reader = new HNObjectByReference();
		try (NStringWrapper fileNameOrUrlWrapper = new NStringWrapper(fileNameOrUrl)) {
			if (isUrl) {
				// The result code passes through three checks in turn, so file and network
				// failures can surface as the declared IOException instead of an unchecked
				// exception.
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaReaderCreateFromUrlN(fileNameOrUrlWrapper.getHandle(), NTypes.getValue(mediaTypes), asap, maxFrameTasks, reader))));
			} else {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaReaderCreateFromFileN(fileNameOrUrlWrapper.getHandle(), NTypes.getValue(mediaTypes), asap, maxFrameTasks, reader))));
			}
			return reader.getValue();
		}
	}

	/**
	 * Holds one read sample. Exactly one of image and soundBuffer is set, depending on which read
	 * method built it. Fields are assigned only in the private constructors and have no setters.
	 */
	public static final class ReadResult {

		private NImage image;

		private long timeStamp;

		private long duration;

		private NSoundBuffer soundBuffer;

		public long getDuration() {
			return duration;
		}

		public NImage getImage() {
			return image;
		}

		public NSoundBuffer getSoundBuffer() {
			return soundBuffer;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		private ReadResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
			this.soundBuffer = soundBuffer;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		private ReadResult(NImage image, long timeStamp, long duration) {
			this.image = image;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}
	}
	private static native int NMediaReaderCreate(/* HMediaSource */HNObject source, int mediaTypes, /* Boolean */ boolean asap, int maxFrameTasks, /* HMediaReader */HNObjectByReference value);

	private static native int NMediaReaderCreateFromFileN(/* HString */HNString fileName, int mediaTypes, /* Boolean */ boolean asap, int maxFrameTasks, /* HMediaReader */HNObjectByReference value);

	private static native int NMediaReaderCreateFromUrlN(/* HString */HNString url, int mediaTypes, /* Boolean */ boolean asap, int maxFrameTasks, /* HMediaReader */HNObjectByReference value);

	private static native int NMediaReaderGetLength(/* HMediaReader */HNObject reader, /* NLong* */LongByReference value);

	private static native int NMediaReaderGetPosition(/* HMediaReader */HNObject reader, /* NLong* */LongByReference value);

	private static native int NMediaReaderGetSource(/* HMediaReader */HNObject reader, /* HMediaSource * */HNObjectByReference value);

	private static native int NMediaReaderGetState(/* HMediaReader */HNObject reader, /* NMediaState * */IntByReference value);

	private static native int NMediaReaderIsLive(/* HMediaReader */HNObject reader, /* Boolean * */BooleanByReference value);

	private static native int NMediaReaderPause(/* HMediaReader */HNObject reader);

	private static native int NMediaReaderReadAudioSample(/* HMediaReader */HNObject reader, /* NLong* */HNObject timeStamp, /* NLong* */ HNObject duration, /* HSoundBuffer* */HNObjectByReference sound);

	private static native int NMediaReaderReadAudioSample(/* HMediaReader */HNObject reader, /* NLong* */LongByReference timeStamp, /* NLong* */ LongByReference duration, /* HSoundBuffer* */HNObjectByReference sound);

	private static native int NMediaReaderReadVideoSample(/* HMediaReader */HNObject reader, /* NLong* */HNObject timeStamp, /* NLong* */ HNObject duration, /* HImage* */HNObjectByReference image);

	private static native int NMediaReaderReadVideoSample(/* HMediaReader */HNObject reader, /* NLong* */LongByReference timeStamp, /* NLong* */ LongByReference duration, /* HImage* */HNObjectByReference image);

	private static native int NMediaReaderReadVideoSampleData(/* HMediaReader */HNObject reader, /* HVideoSample * */HNObjectByReference sample);

	private static native int NMediaReaderSetPosition(/* HMediaReader */HNObject reader, /* NLong */long value);

	private static native int NMediaReaderStart(/* HMediaReader */HNObject reader);

	private static native int NMediaReaderStop(/* HMediaReader */HNObject reader);

	private static native int NMediaReaderTypeOf(/* HNType */HNObjectByReference type);

	static {
		// Binds the native methods of this class to the media library. This must run before any of
		// them is called, which the static initializer guarantees.
		Native.register(NMediaReader.class, NMedia.NATIVE_LIBRARY);
		// Registers the type lookup and the handle factory, so that wrapping a native handle of
		// this type yields an NMediaReader.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOf50(type);
			}
		}, NMediaReader.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes needRef as false, unlike the public constructors, which pass true.
				return new NMediaReader(handle, false);
			}
		}, NMediaSource.class, NMediaFormat.class, NSoundBuffer.class, NImage.class);
	}
}
