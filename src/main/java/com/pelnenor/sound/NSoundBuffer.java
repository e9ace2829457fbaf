package com.pelnenor.sound;

import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A buffer of sound samples backed by a native NSoundBuffer object.
 */
public
final class NSoundBuffer extends NObject implements Cloneable {

	/**
	 * Mask of all destination flags.
	 */
	public static final int FLAG_ALL_DST = 0x0F00;
	/**
	 * Mask of all source flags.
	 */
	public static final int FLAG_ALL_SRC = 0xF000;
	/**
	 * Mask of all destination and source flags.
	 */
	public static final int FLAG_ALL_DST_AND_SRC = FLAG_ALL_DST | FLAG_ALL_SRC;

	static {
		// Binds every private static native method declared below to the media library. This must
		// run before any of them is called, and before the type map can create instances through
		// the factory registered next.
		Native.register(NSoundBuffer.class, NMedia.NATIVE_LIBRARY);

		// Registers how to get this class's native type and how to wrap a raw handle as an
		// NSoundBuffer, so generic handle-to-object conversion can produce instances of this
		// class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return readTypeOf(typeRef);
			}
		}, NSoundBuffer.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passing false means the handle already carries a reference, and the wrapper
				// adopts it rather than adding another.
				return new NSoundBuffer(handle, false);
			}
		}, NSoundFormat.class);
	}

	/**
	 * Copies samples from the source sound buffer to the specified position in the destination sound buffer.
	 * 
	 * @param srcSoundBuffer - A {@link NSoundBuffer} object representing the source sound buffer.
	 * @param srcIndex - The starting position into the source sound buffer.
	 * @param dstSoundBuffer - A {@link NSoundBuffer} object representing the destination sound buffer.
	 * @param dstIndex - The starting position into the destination sound buffer.
	 * @param count - The number of sound samples to copy.
	 */
	public static void copy(NSoundBuffer srcSoundBuffer, int srcIndex, NSoundBuffer dstSoundBuffer, int dstIndex, int count) {
		if (srcSoundBuffer == null) {
			// This overload reports null buffers as IllegalArgumentException, while every other
			// null check in this class throws NullPointerException.
			throw new IllegalArgumentException("srcSoundBuffer");
		}
		if (dstSoundBuffer == null) {
			throw new IllegalArgumentException("dstSoundBuffer");
		}

		NResult.check(NSoundBufferCopy(srcSoundBuffer.getHandle(), srcIndex, dstSoundBuffer.getHandle(), dstIndex, count));
	}

	/**
	 * Used by the type-of callback registered in the static initializer.
	 */
	static int readTypeOf(HNObjectByReference typeRef) {
		return NSoundBufferTypeOf(typeRef);
	}

	public static NSoundBuffer create(NSoundFormat soundFormat, int capacity, int length) {
		// Forwards with flags 0, keeping both integers in the same positions.
		return create(soundFormat, capacity, length, 0);
	}

	/**
	 * Creates a sound buffer from an audio sample held in a buffer object.
	 * 
	 * @param format - A {@link NAudioFormat} object representing the sound buffer format.
	 * @param sample - An {@link NBuffer} object representing the sound buffer.
	 * @return The created {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer fromAudioSample(NAudioFormat format, NBuffer sample) {
		if (format == null) {
			throw new NullPointerException("format");
		}
		if (sample == null) {
			throw new NullPointerException("sample");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromAudioSampleN(format.getHandle(), sample.getHandle(), handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			// Clearing the local hands the native reference to the new wrapper. The finally below
			// then releases it only when wrapping failed, so a failed wrap does not leak the
			// native object and a successful one is not released twice.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static NSoundBuffer fromData(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples) {
		return fromData(soundFormat, capacity, length, samples, 0);
	}

	/**
	 * Creates a sound buffer from a file.
	 * 
	 * @param fileName - A string containing the path of the file from which to load the sound buffer.
	 * @return NSoundBuffer object.
	 * @throws IOException
	 */
	public static NSoundBuffer fromFile(String fileName) throws IOException {
		// Loads with flags 0.
		return fromFile(fileName, 0);
	}

	/**
	 * Creates a {@link NSoundBuffer} object from the provided memory block.
	 * 
	 * @param buffer - A {@link ByteBuffer} object containing the data from its position to its limit. After the call
	 *        the position of the buffer is advanced by the number of bytes read.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// The outer finally moves the caller's buffer position forward by the byte count the
		// native reader reports as consumed, and it runs whether creation succeeded or threw. The
		// cast to Buffer binds the call to Buffer.position(int), which exists on every Java
		// version, instead of the ByteBuffer override that later versions declare.
		try {
			// The native reader is told about only the bytes from the buffer's position to its
			// limit, and reports through sizeRef how many of them it used.
			NResult.check(NSoundBufferCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, sizeRef, handleRef));
			HNObject hValue = handleRef.getValue();
			try {
				NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
				hValue = null;
				return result;
			} finally {
				NObject.unref(hValue);
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + sizeRef.getValue().intValue());
		}
	}

	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer) {
		return fromSoundBuffer(soundFormat, srcSoundBuffer, 0);
	}

	/**
	 * Creates a sound buffer from a stream.
	 * 
	 * @param stream - A {@link NStream} object to read from.
	 * @return NSoundBuffer object.
	 * @throws IOException
	 */
	public static NSoundBuffer fromStream(NStream stream) throws IOException {
		// Loads with flags 0; the stream is checked for null in the flagged overload.
		return fromStream(stream, 0);
	}

	/**
	 * Returns the audio subtypes supported by NSoundBuffer class.
	 * 
	 * @return Array of supported subtypes.
	 */
	public static int[] getSupportedAudioSubtypes() {
		PointerByReference subtypesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NSoundBufferGetSupportedAudioSubtypes(subtypesRef, countRef));
		Pointer subtypes = subtypesRef.getValue();
		int count = countRef.getValue();
		// The native side allocates the subtype array. Its ints are read into a Java array first,
		// and the native block is then freed on every path, including when the read throws.
		try {
			return subtypes.getIntArray(0L, count);
		} finally {
			NCore.free(subtypes);
		}
	}

	/**
	 * Creates a non-copying <b>NSoundBuffer</b> object above a buffer containing sound samples.
	 * 
	 * @param soundFormat - A value of the {@link NSoundFormat} representing the format of the sound buffer.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param memory - A buffer containing the sound samples.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int length, int capacity, NBuffer memory) {
		// Defaults to flags 0; null checks happen in the flagged overload.
		return getWrapper(soundFormat, length, capacity, memory, 0);
	}

	/**
	 * Returns true if the given audio format is supported by NSoundBuffer class.
	 * 
	 * @param format - A {@link NAudioFormat} object.
	 * @return true if the given audio format is supported.
	 */
	public static boolean isAudioFormatSupported(NAudioFormat format) {
		if (format == null) {
			throw new NullPointerException("format");
		}
		BooleanByReference supportedRef = new BooleanByReference();
		NResult.check(NSoundBufferIsAudioFormatSupported(format.getHandle(), supportedRef));
		return supportedRef.getValue();
	}

	/**
	 * Returns true if the given subtype is supported by NSoundBuffer class.
	 * 
	 * @param subtype - The desired subtype to use.
	 * @return true if the given subtype is supported.
	 */
	public static boolean isAudioSubtypeSupported(int subtype) {
		BooleanByReference supportedRef = new BooleanByReference();
		NResult.check(NSoundBufferIsAudioSubtypeSupported(subtype, supportedRef));
		return supportedRef.getValue();
	}

	/**
	 * The native type of this object.
	 * 
	 * @return The type of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSoundBufferTypeOf(typeRef));
		HNObject hValue = typeRef.getValue();
		try {
			// The type handle is handed to the NType wrapper the same way as in the factory
			// methods, so a failed wrap releases it.
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Appends to the current sound buffer samples from other sound buffer.
	 * 
	 * @param soundBuffer - A {@link NSoundBuffer} object containing sound samples which are copied to the sound buffer.
	 */
	public void append(NSoundBuffer soundBuffer) {
		if (soundBuffer == null) {
			throw new NullPointerException("soundBuffer");
		}

		NResult.check(NSoundBufferAppend(getHandle(), soundBuffer.getHandle()));
	}

	/**
	 * Removes all samples in the sound buffer.
	 */
	public void clear() {
		NResult.check(NSoundBufferClear(getHandle()));
	}

	public void copyFrom(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples, int offset) {
		copyFrom(soundFormat, capacity, length, samples, offset, 0);
	}

	/**
	 * Copies samples to the destination sound buffer starting from a specified position.
	 * 
	 * @param dstSoundBuffer - A {@link NSoundBuffer} object representing the destination sound buffer.
	 * @param dstOffset - The position in <i>dstSoundBuffer</i> where the data is copied.
	 */
	public void copyTo(NSoundBuffer dstSoundBuffer, int dstOffset) {
		if (dstSoundBuffer == null) {
			throw new NullPointerException("dstSoundBuffer");
		}

		NResult.check(NSoundBufferCopyTo(getHandle(), dstSoundBuffer.getHandle(), dstOffset));
	}

	/**
	 * Returns a NSoundBuffer object that describes a part of a sound buffer.
	 * 
	 * @param offset - The position in the sound buffer at which the part starts.
	 * @param length - The number of samples to include in the new buffer.
	 * @return A {@link NSoundBuffer} object.
	 */
	public NSoundBuffer crop(int offset, int length) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCrop(getHandle(), offset, length, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The number of samples which can be held in the sound buffer.
	 * 
	 * @return The capacity of the sound buffer.
	 */
	public int getCapacity() {
		IntByReference capacityRef = new IntByReference();
		NResult.check(NSoundBufferGetCapacity(getHandle(), capacityRef));
		return capacityRef.getValue();
	}

	/**
	 * The exact number of samples which are held in the sound buffer.
	 * 
	 * @return The length of the sound buffer.
	 */
	public int getLength() {
		IntByReference lengthRef = new IntByReference();
		NResult.check(NSoundBufferGetLength(getHandle(), lengthRef));
		return lengthRef.getValue();
	}

	public long getLongSamplesSize() {
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NSoundBufferGetSamplesSize(getHandle(), sizeRef));
		long size = sizeRef.getValue().longValue();
		// NativeSize is read as a signed long, so a native size above Long.MAX_VALUE comes back
		// negative; an all-ones 64-bit size reads as -1. Such a value raises ArithmeticException
		// instead of being returned.
		if (size < 0) {
			throw new ArithmeticException();
		}
		return size;
	}

	/**
	 * Represents the maximum value for samples in the sound buffer.
	 * 
	 * @return The maximum value of samples in the sound buffer.
	 */
	public final Object getMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetMaxValue(getHandle(), valueRef));
		HNObject hValue = valueRef.getValue();
		try {
			NArray array = NObject.fromHandle(hValue, NArray.class);
			// hValue is cleared before toArray runs. If toArray fails, disposing the NArray
			// handles cleanup, and the outer finally does not release the same reference a second
			// time.
			hValue = null;
			try {
				return array.toArray();
			} finally {
				// The NArray wrapper is disposed on every path; only the value built by toArray
				// leaves this method.
				array.dispose();
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Represents the minimum value for samples in the sound buffer.
	 * 
	 * @return The minimum value of samples in the sound buffer.
	 */
	public final Object getMinValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetMinValue(getHandle(), valueRef));
		HNObject hValue = valueRef.getValue();
		try {
			NArray array = NObject.fromHandle(hValue, NArray.class);
			// Same hand-off as in getMaxValue: from here on, the NArray wrapper alone owns the
			// reference.
			hValue = null;
			try {
				return array.toArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Gets sample at a specified index.
	 * 
	 * @param index - An index of the sample at the sound buffer.
	 * @return Sample at a specified index.
	 */
	public final Object getSample(int index) {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetSample(getHandle(), index, valueRef));
		HNObject hValue = valueRef.getValue();
		try {
			NArray array = NObject.fromHandle(hValue, NArray.class);
			// Same hand-off as in getMaxValue: the outer finally has nothing left to release once
			// the wrapper exists.
			hValue = null;
			try {
				return array.toArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The sample rate of the sound buffer.
	 * 
	 * @return The sample rate of the sound buffer.
	 */
	public int getSampleRate() {
		IntByReference sampleRateRef = new IntByReference();
		NResult.check(NSoundBufferGetSampleRate(getHandle(), sampleRateRef));
		return sampleRateRef.getValue();
	}

	/**
	 * The samples data of the sound buffer.
	 * 
	 * @return The samples data of the sound buffer.
	 */
	public final NBuffer getSamples() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetSamplesN(getHandle(), valueRef));
		HNObject hValue = valueRef.getValue();
		try {
			NBuffer result = NObject.fromHandle(hValue, NBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The size of sound samples data in bytes.
	 * 
	 * @return Size of samples data.
	 */
	public int getSamplesSize() {
		long size = getLongSamplesSize();
		// Narrowing guard. Sizes up to 2,147,483,647 bytes fit in an int, but 3,000,000,000 would
		// cast to -1,294,967,296, so this throws instead. Callers that may hold larger buffers use
		// getLongSamplesSize.
		if (size > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) size;
	}

	/**
	 * The sound format of the sound buffer.
	 * 
	 * @return The sound buffer format.
	 */
	public NSoundFormat getSoundFormat() {
		IntByReference soundFormatRef = new IntByReference();
		NResult.check(NSoundBufferGetSoundFormat(getHandle(), soundFormatRef));
		// A new NSoundFormat is built from the native integer on every call.
		return new NSoundFormat(soundFormatRef.getValue());
	}

	/**
	 * Saves the sound buffer contents into a file.
	 * 
	 * @param fileName - the path of the file where to save sound buffer.
	 * @throws IOException
	 */
	public final void save(String fileName) throws IOException {
		// Defaults to no settings object and flags 0.
		save(fileName, null, 0);
	}

	/**
	 * Sets the capacity of the sound buffer.
	 * 
	 * @param capacity - the capacity of the sound buffer.
	 */
	public void setCapacity(int capacity) {
		NResult.check(NSoundBufferSetCapacity(getHandle(), capacity));
	}

	/**
	 * Sets the exact number of samples which are held in the sound buffer.
	 * 
	 * @param length - The length of the sound buffer.
	 */
	public void setLength(int length) {
		NResult.check(NSoundBufferSetLength(getHandle(), length));
	}

	public final void setMaxValue(Object value) {
		NArray array = NArray.fromArray(value);
		try {
			// The temporary NArray exists only for this call and is disposed even if the native
			// setter fails.
			NResult.check(NSoundBufferSetMaxValue(getHandle(), NObject.toHandle(array)));
		} finally {
			array.dispose();
		}
	}

	public final void setMinValue(Object value) {
		NArray array = NArray.fromArray(value);
		try {
			// The temporary NArray is disposed whether or not the native setter succeeds.
			NResult.check(NSoundBufferSetMinValue(getHandle(), NObject.toHandle(array)));
		} finally {
			array.dispose();
		}
	}

	public final void setSample(int index, Object value) {
		NArray array = NArray.fromArray(value);
		try {
			// The NArray built from value lives only for this call and is disposed on both success
			// and failure.
			NResult.check(NSoundBufferSetSample(getHandle(), index, NObject.toHandle(array)));
		} finally {
			array.dispose();
		}
	}

	/**
	 * With incrementRef false the object adopts the caller's reference. With true it takes an
	 * extra one of its own.
	 */
	private NSoundBuffer(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Creates a sound buffer based on the specified sound format, length and other properties.
	 * 
	 * @param format - A {@link NSoundFormat} value representing the sound buffer format.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param flags - Creation flags.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer create(NSoundFormat format, int length, int capacity, int flags) {
		if (format == null) {
			throw new NullPointerException("soundFormat");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		// Arguments reach the native call in position order. Its declaration names the second and
		// third integers capacity and length, in that order.
		NResult.check(NSoundBufferCreate(format.getValue(), length, capacity, flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a sound buffer from the provided data.
	 * 
	 * @param format - A {@link NSoundFormat} value representing the sound buffer format.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param samples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param flags - Creation flags.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromData(NSoundFormat format, int length, int capacity, ByteBuffer samples, int flags) {
		if (format == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		// Only the bytes from the buffer's position to its limit are described to the native side.
		// The position is not moved afterward, unlike in fromMemory(ByteBuffer).
		NResult.check(NSoundBufferCreateFromData(format.getValue(), length, capacity, samples, new NativeSize(samples.remaining()), flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a sound buffer from a file.
	 * 
	 * @param fileName - A string containing the path of the file from which to load the sound buffer.
	 * @param flags - Loading flags.
	 * @return NSoundBuffer object.
	 * @throws IOException
	 */
	public static NSoundBuffer fromFile(String fileName, int flags) throws IOException {
		HNObjectByReference handleRef = new HNObjectByReference();
		// The native string handle is valid only inside this block, and the call that uses it
		// finishes before the wrapper is closed.
		try (NStringWrapper wFileName = new NStringWrapper(fileName)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferCreateFromFileN(wFileName.getHandle(), flags, handleRef))));
			HNObject hValue = handleRef.getValue();
			try {
				NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
				hValue = null;
				return result;
			} finally {
				NObject.unref(hValue);
			}
		}
	}

	/**
	 * Creates a sound buffer in the specified sound format with samples copied from an existing sound buffer.
	 * 
	 * @param format - A {@link NSoundFormat} value representing the sound buffer format.
	 * @param srcSoundBuffer - A {@link NSoundBuffer} object representing the sound buffer to copy.
	 * @param flags - Creation flags.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromSoundBuffer(NSoundFormat format, NSoundBuffer srcSoundBuffer, int flags) {
		if (format == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromSoundBuffer(format.getValue(), srcSoundBuffer.getHandle(), flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a sound buffer from a stream.
	 * 
	 * @param stream - A {@link NStream} object to read from.
	 * @param flags - Loading flags.
	 * @return NSoundBuffer object.
	 * @throws IOException
	 */
	public static NSoundBuffer fromStream(NStream stream, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferCreateFromStream(stream.getHandle(), flags, handleRef))));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a non-copying <b>NSoundBuffer</b> object above a buffer containing sound samples.
	 * 
	 * @param format - A value of the {@link NSoundFormat} representing the format of the sound buffer.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param samples - A buffer containing the sound samples.
	 * @param flags - Creation flags.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat format, int length, int capacity, NBuffer samples, int flags) {
		if (format == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateWrapperN(format.getValue(), length, capacity, samples.getHandle(), flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Copies samples data to the current sound buffer from a memory block in the specified sound format.
	 * 
	 * @param srcSoundFormat - A value of the {@link NSoundFormat} type representing the format of samples data.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcLength - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param offset - The position in the destination sound buffer where the data must be copied.
	 * @param flags - Copy flags.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int offset, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}

		// srcSamples is read from its position to its limit, and its position is left where it
		// was.
		NResult.check(NSoundBufferCopyFromData(getHandle(), srcSoundFormat.getValue(), srcCapacity, srcLength, srcSamples,
				new NativeSize(srcSamples.remaining()), offset, flags));
	}

	/**
	 * Saves the sound buffer contents into a file.
	 * 
	 * @param fileName - the path of the file where to save sound buffer.
	 * @param settings - settings for the saved file.
	 * @param flags - Saving flags.
	 * @throws IOException
	 */
	public final void save(String fileName, NObject settings, int flags) throws IOException {
		// The file name wrapper is closed only after the native save has returned.
		try (NStringWrapper wFileName = new NStringWrapper(fileName)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferSaveToFileN(getHandle(), wFileName.getHandle(), NObject.toHandle(settings), flags))));
		}
	}

	/**
	 * Appends to the current sound buffer samples from a memory block in the specified sound format.
	 * 
	 * @param srcSoundFormat - A value of the {@link NSoundFormat} representing the format of the source samples.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcLength - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 */
	public void append(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples) {
		append(srcSoundFormat, srcCapacity, srcLength, srcSamples, 0);
	}

	/**
	 * Copies samples data from the sound buffer to a memory block in the specified sound format.
	 * 
	 * @param dstSoundFormat - A value of the {@link NSoundFormat} type representing the format of the destination.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstLength - Length of the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param offset - The position in the source sound buffer where the data is copied from.
	 */
	public void copyTo(NSoundFormat dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, int offset) {
		copyTo(dstSoundFormat, dstCapacity, dstLength, dstSamples, offset, 0);
	}

	/**
	 * Copies samples from a source memory block to a destination memory block, converting them between sound formats,
	 * with minimum and maximum values given for both sides.
	 * 
	 * @param srcSoundFormat - The format of the source samples.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcMinValue - Minimum value for the source samples.
	 * @param srcMaxValue - Maximum value for the source samples.
	 * @param srcBordersExceeded - Borders exceeded value for the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the source data from its position to its limit.
	 * @param srcOffset - The starting position into the source samples.
	 * @param dstSoundFormat - The format of the destination samples.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstMinValue - Minimum value for the destination samples.
	 * @param dstMaxValue - Maximum value for the destination samples.
	 * @param dstBordersExceeded - Borders exceeded value for the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The starting position into the destination samples.
	 * @param count - The number of sound samples to copy.
	 * @param flags - Copy flags.
	 */
	public static void copy(NSoundFormat srcSoundFormat, int srcCapacity, Object srcMinValue, Object srcMaxValue, int srcBordersExceeded, ByteBuffer srcSamples, int srcOffset,
			NSoundFormat dstSoundFormat, int dstCapacity, Object dstMinValue, Object dstMaxValue, int dstBordersExceeded, ByteBuffer dstSamples, int dstOffset, int count,
			int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}

		// Each NArray gets its own try, so if a later fromArray throws, the arrays already created
		// are still disposed, in reverse order of creation.
		NArray srcMinArray = NArray.fromArray(srcMinValue);
		try {
			NArray srcMaxArray = NArray.fromArray(srcMaxValue);
			try {
				NArray dstMinArray = NArray.fromArray(dstMinValue);
				try {
					NArray dstMaxArray = NArray.fromArray(dstMaxValue);
					try {
						// Each size sent is that buffer's remaining byte count. Neither buffer's
						// position or limit is moved by this method.
						NResult.check(NSoundBufferCopyDataEx(srcSoundFormat.getValue(), srcCapacity, NObject.toHandle(srcMinArray), NObject.toHandle(srcMaxArray),
								srcBordersExceeded, srcSamples, new NativeSize(srcSamples.remaining()), srcOffset, dstSoundFormat.getValue(), dstCapacity,
								NObject.toHandle(dstMinArray), NObject.toHandle(dstMaxArray), dstBordersExceeded, dstSamples, new NativeSize(dstSamples.remaining()),
								dstOffset, count, flags));
					} finally {
						dstMaxArray.dispose();
					}
				} finally {
					dstMinArray.dispose();
				}
			} finally {
				srcMaxArray.dispose();
			}
		} finally {
			srcMinArray.dispose();
		}
	}

	/**
	 * Copies samples from a source memory block to a destination memory block, converting them between sound formats.
	 * 
	 * @param srcSoundFormat - The format of the source samples.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcLength - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the source data from its position to its limit.
	 * @param srcOffset - The starting position into the source samples.
	 * @param dstSoundFormat - The format of the destination samples.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstLength - Length of the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The starting position into the destination samples.
	 * @param count - The number of sound samples to copy.
	 * @param flags - Copy flags.
	 */
	public static void copy(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, NSoundFormat dstSoundFormat, int dstCapacity,
			int dstLength, ByteBuffer dstSamples, int dstOffset, int count, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}

		NResult.check(NSoundBufferCopyData(srcSoundFormat.getValue(), srcCapacity, srcLength, srcSamples, new NativeSize(srcSamples.remaining()), srcOffset,
				dstSoundFormat.getValue(), dstCapacity, dstLength, dstSamples, new NativeSize(dstSamples.remaining()), dstOffset, count, flags));
	}

	/**
	 * Appends to the current sound buffer samples from a memory block in the specified sound format.
	 * 
	 * @param soundFormat - A value of the {@link NSoundFormat} representing the format of the source samples.
	 * @param capacity - Capacity of the source samples.
	 * @param length - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param flags - Append flags.
	 */
	public void append(NSoundFormat soundFormat, int capacity, int length, ByteBuffer srcSamples, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("samples");
		}

		// srcSamples is read from its position to its limit. This method does not move its
		// position, so the same bytes are seen again if the buffer is passed back in.
		NResult.check(NSoundBufferAppendData(getHandle(), soundFormat.getValue(), capacity, length, srcSamples, new NativeSize(srcSamples.remaining()), flags));
	}

	/**
	 * Copies samples data from the sound buffer to a memory block in the specified sound format.
	 * 
	 * @param dstSoundFormat - A value of the {@link NSoundFormat} type representing the format of the destination.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstLength - Length of the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The position in the source sound buffer where the data is copied from.
	 * @param flags - Copy flags.
	 */
	public void copyTo(NSoundFormat dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, int dstOffset, int flags) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}

		// dstSamples is written within its remaining bytes. Its position and limit are not moved
		// here, so the caller tracks how much was filled.
		NResult.check(NSoundBufferCopyToData(getHandle(), dstSoundFormat.getValue(), dstCapacity, dstLength, dstSamples, new NativeSize(dstSamples.remaining()), dstOffset,
				flags));
	}

	public void copyFrom(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, int srcCount, int dstOffset) {
		copyFrom(srcSoundFormat, srcCapacity, srcLength, srcSamples, srcOffset, srcCount, dstOffset, 0);
	}

	/**
	 * Copies part of the samples data to the sound buffer from a memory block in the specified sound format.
	 * 
	 * @param srcSoundFormat - A value of the {@link NSoundFormat} type representing the format of samples data.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcLength - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param srcOffset - The index in the source samples at which copying starts.
	 * @param srcCount - The number of samples to copy.
	 * @param dstOffset - The position in the destination sound buffer where the data must be copied.
	 * @param flags - Copy flags.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, int srcCount, int dstOffset, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		NResult.check(NSoundBufferCopyFromDataPart(getHandle(), srcSoundFormat.getValue(), srcCapacity, srcLength, srcSamples, new NativeSize(srcSamples.remaining()), srcOffset,
				srcCount, dstOffset, flags));
	}

	/**
	 * Appends to the current sound buffer samples from a memory block in the specified sound format, with minimum and
	 * maximum values of the source samples.
	 * 
	 * @param soundFormat - A value of the {@link NSoundFormat} representing the format of the source samples.
	 * @param capacity - Capacity of the source samples.
	 * @param minValue - Minimum value for the source samples.
	 * @param maxValue - Maximum value for the source samples.
	 * @param bordersExceeded - Borders exceeded value for the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param flags - Append flags.
	 */
	public void append(NSoundFormat soundFormat, int capacity, Object minValue, Object maxValue, int bordersExceeded, ByteBuffer srcSamples, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("samples");
		}

		// The max-value array is nested inside the min-value try, so the min array is still
		// disposed if building the max array throws.
		NArray rAmplitudesMinValue = NArray.fromArray(minValue);
		try {
			NArray rAmplitudesMaxValue = NArray.fromArray(maxValue);
			try {
				NResult.check(NSoundBufferAppendDataEx(getHandle(), soundFormat.getValue(), capacity, NObject.toHandle(rAmplitudesMinValue),
						NObject.toHandle(rAmplitudesMaxValue), bordersExceeded, srcSamples, new NativeSize(srcSamples.remaining()), flags));
			} finally {
				rAmplitudesMaxValue.dispose();
			}
		} finally {
			rAmplitudesMinValue.dispose();
		}
	}

	public void copyTo(int srcOffset, NSoundFormat dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, int dstOffset, int count) {
		copyTo(srcOffset, dstSoundFormat, dstCapacity, dstLength, dstSamples, dstOffset, count, 0);
	}

	/**
	 * Copies part of the samples data from the sound buffer to a memory block in the specified sound format.
	 * 
	 * @param srcOffset - The index in the sound buffer at which copying starts.
	 * @param dstSoundFormat - A value of the {@link NSoundFormat} type representing the format of the destination.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstLength - Length of the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The position in the destination samples.
	 * @param count - The number of samples to copy.
	 * @param flags - Copy flags.
	 */
	public void copyTo(int srcOffset, NSoundFormat dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, int dstOffset, int count, int flags) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// The destination size is the buffer's remaining byte count at the time of the call; the
		// buffer's position stays unchanged.
		NResult.check(NSoundBufferCopyToDataPart(getHandle(), srcOffset, dstSoundFormat.getValue(), dstCapacity, dstLength, dstSamples, new NativeSize(dstSamples.remaining()),
				dstOffset, count, flags));
	}

	/**
	 * Saves the sound buffer contents into a memory block.
	 * 
	 * @param settings - settings for the saved data.
	 * @return A {@link NBuffer} object.
	 */
	public NBuffer save(NObject settings) {
		// Defaults to flags 0.
		return save(settings, 0);
	}

	/**
	 * Creates a sound buffer from an audio sample held in a byte array.
	 * 
	 * @param format - A {@link NAudioFormat} object representing the sound buffer format.
	 * @param sample - A byte array representing the sound buffer.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer fromAudioSample(NAudioFormat format, byte[] sample) {
		if (format == null) {
			throw new NullPointerException("format");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		// A null sample is accepted here and sent with length 0, unlike the NBuffer overload,
		// which rejects null.
		NResult.check(NSoundBufferCreateFromAudioSample(format.getHandle(), sample, new NativeSize(sample == null ? 0 : sample.length), handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Copies part of the samples data to the sound buffer from a memory block in the specified sound format, with
	 * minimum and maximum values of the source samples.
	 * 
	 * @param srcSoundFormat - A value of the {@link NSoundFormat} type representing the format of samples data.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcMinValue - Minimum value for the source samples.
	 * @param srcMaxValue - Maximum value for the source samples.
	 * @param srcBordersExceeded - Borders exceeded value for the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the data from its position to its limit.
	 * @param srcOffset - The index in the source samples at which copying starts.
	 * @param srcCount - The number of samples to copy.
	 * @param dstOffset - The position in the destination sound buffer where the data must be copied.
	 * @param flags - Copy flags.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int srcCapacity, Object srcMinValue, Object srcMaxValue, int srcBordersExceeded, ByteBuffer srcSamples,
			int srcOffset, int srcCount, int dstOffset, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}

		// Nested for the same reason as in append: a throw while building the max array still
		// disposes the min array.
		NArray rAmplitudesMinValue = NArray.fromArray(srcMinValue);
		try {
			NArray rAmplitudesMaxValue = NArray.fromArray(srcMaxValue);
			try {
				NResult.check(NSoundBufferCopyFromDataPartEx(getHandle(), srcSoundFormat.getValue(), srcCapacity, NObject.toHandle(rAmplitudesMinValue),
						NObject.toHandle(rAmplitudesMaxValue), srcBordersExceeded, srcSamples, new NativeSize(srcSamples.remaining()), srcOffset, srcCount, dstOffset, flags));
			} finally {
				rAmplitudesMaxValue.dispose();
			}
		} finally {
			rAmplitudesMinValue.dispose();
		}
	}

	/**
	 * Saves the sound buffer contents into a memory block.
	 * 
	 * @param settings - settings for the saved data.
	 * @param flags - Saving flags.
	 * @return A {@link NBuffer} object.
	 */
	public NBuffer save(NObject settings, int flags) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferSaveToMemoryN(getHandle(), NObject.toHandle(settings), flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NBuffer result = NObject.fromHandle(hValue, NBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static NSoundBuffer fromData(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, int srcCount) {
		return fromData(srcSoundFormat, srcCapacity, srcLength, srcSamples, srcOffset, srcCount, 0);
	}

	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer, int srcIndex, int count) {
		return fromSoundBuffer(soundFormat, srcSoundBuffer, srcIndex, count, 0);
	}

	/**
	 * Creates a non-copying <b>NSoundBuffer</b> object above a part of a buffer containing sound samples.
	 * 
	 * @param soundFormat - A value of the {@link NSoundFormat} representing the format of the sound buffer.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param samples - A buffer containing the sound samples.
	 * @param offset - The position at which the part starts.
	 * @param count - The number of samples to include in the new buffer.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int length, int capacity, NBuffer samples, int offset, int count) {
		return getWrapper(soundFormat, length, capacity, samples, offset, count, 0);
	}

	public static NSoundBuffer fromData(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, int srcCount, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("samples");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		// As in the other data-based factories, the size is the buffer's remaining bytes and its
		// position is not advanced.
		NResult.check(NSoundBufferCreateFromDataPart(srcSoundFormat.getValue(), srcCapacity, srcLength, srcSamples, new NativeSize(srcSamples.remaining()), srcOffset, srcCount,
				flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a sound buffer in the specified sound format with samples copied from a range of an existing sound
	 * buffer.
	 * 
	 * @param soundFormat - A {@link NSoundFormat} value representing the format of the new sound buffer.
	 * @param srcSoundBuffer - A {@link NSoundBuffer} object representing the sound buffer from which to copy samples.
	 * @param srcIndex - The position of the first sample to copy.
	 * @param srcCount - The number of samples to copy.
	 * @param flags - Creation flags.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer, int srcIndex, int srcCount, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromSoundBufferPart(soundFormat.getValue(), srcSoundBuffer.getHandle(), srcIndex, srcCount, flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Creates a non-copying <b>NSoundBuffer</b> object above a part of a buffer containing sound samples.
	 * 
	 * @param soundFormat - A value of the {@link NSoundFormat} representing the format of the sound buffer.
	 * @param length - The length of the sound buffer.
	 * @param capacity - The capacity of the sound buffer.
	 * @param samples - A buffer containing the sound samples.
	 * @param offset - The position at which the part starts.
	 * @param count - The number of samples to include in the new buffer.
	 * @param flags - Creation flags.
	 * @return A {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int length, int capacity, NBuffer samples, int offset, int count, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateWrapperForPartN(soundFormat.getValue(), length, capacity, samples.getHandle(), offset, count, flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Copies part of the samples data from the sound buffer to a memory block in the specified sound format, with
	 * minimum and maximum values of the destination samples.
	 * 
	 * @param srcOffset - The index in the sound buffer at which copying starts.
	 * @param dstSoundFormat - A value of the {@link NSoundFormat} type representing the format of the destination.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstMinValue - Minimum value for the destination samples.
	 * @param dstMaxValue - Maximum value for the destination samples.
	 * @param dstBordersExceeded - Borders exceeded value for the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The position in the destination samples.
	 * @param count - The number of samples to copy.
	 * @param flags - Copy flags.
	 */
	public void copyTo(int srcOffset, NSoundFormat dstSoundFormat, int dstCapacity, Object dstMinValue, Object dstMaxValue, int dstBordersExceeded, ByteBuffer dstSamples,
			int dstOffset, int count, int flags) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// Nested so that a throw while building the max array still disposes the min array.
		NArray dstMinAmplitude = NArray.fromArray(dstMinValue);
		try {
			NArray dstMaxAmplitude = NArray.fromArray(dstMaxValue);
			try {
				NResult.check(NSoundBufferCopyToDataPartEx(getHandle(), srcOffset, dstSoundFormat.getValue(), dstCapacity, NObject.toHandle(dstMinAmplitude),
						NObject.toHandle(dstMaxAmplitude), dstBordersExceeded, dstSamples, new NativeSize(dstSamples.remaining()), dstOffset, count, flags));
			} finally {
				dstMaxAmplitude.dispose();
			}
		} finally {
			dstMinAmplitude.dispose();
		}
	}

	/**
	 * Creates a {@link NSoundBuffer} object from the provided memory block.
	 * 
	 * @param memory - An {@link NBuffer} object containing the data.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromMemory(NBuffer memory) {
		// Loads with flags 0. Unlike fromMemory(ByteBuffer), no caller-side position records how
		// much of the block was consumed.
		return fromMemory(memory, 0);
	}

	/**
	 * Creates a {@link NSoundBuffer} object from the provided memory block.
	 * 
	 * @param memory - An {@link NBuffer} object containing the data.
	 * @param flags - Loading flags.
	 * @return NSoundBuffer object.
	 */
	public static NSoundBuffer fromMemory(NBuffer memory, int flags) {
		if (memory == null) {
			throw new NullPointerException("buffer");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NSoundBufferCreateFromMemoryN(memory.getHandle(), flags, sizeRef, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Saves the sound buffer contents into a stream.
	 * 
	 * @param stream - A {@link NStream} object representing where to save the sound.
	 * @param settings - settings for the saved data.
	 * @throws IOException
	 */
	public final void save(NStream stream, NObject settings) throws IOException {
		// Defaults to flags 0.
		save(stream, settings, 0);
	}

	/**
	 * Saves the sound buffer contents into a stream.
	 * 
	 * @param stream - A {@link NStream} object representing where to save the sound.
	 * @param settings - settings for the saved data.
	 * @param flags - Saving flags.
	 * @throws IOException
	 */
	public final void save(NStream stream, NObject settings, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferSaveToStream(getHandle(), stream.getHandle(), NObject.toHandle(settings), flags))));
	}

	/**
	 * Returns a non-copying <b>NSoundBuffer</b> object that describes a part of a sound buffer.
	 * 
	 * @param srcSoundBuffer - A {@link NSoundBuffer} object representing the source sound buffer.
	 * @param offset - The position in the source buffer at which the part starts.
	 * @param count - The number of sound samples to include.
	 * @return A non-copying {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundBuffer srcSoundBuffer, int offset, int count) {
		// Defaults to flags 0; the null check on srcSoundBuffer happens in the flagged overload.
		return getWrapper(srcSoundBuffer, offset, count, 0);
	}

	/**
	 * Returns a non-copying <b>NSoundBuffer</b> object that describes a part of a sound buffer.
	 * 
	 * @param srcSoundBuffer - A {@link NSoundBuffer} object representing the source sound buffer.
	 * @param offset - The position in the source buffer at which the part starts.
	 * @param count - The number of sound samples to include.
	 * @param flags - Creation flags.
	 * @return A non-copying {@link NSoundBuffer} object.
	 */
	public static NSoundBuffer getWrapper(NSoundBuffer srcSoundBuffer, int offset, int count, int flags) {
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}

		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateWrapperForSoundBufferPart(srcSoundBuffer.getHandle(), offset, count, flags, handleRef));
		HNObject hValue = handleRef.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hValue, NSoundBuffer.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Copies samples from a source memory block to a destination memory block, converting them between sound formats.
	 * 
	 * @param srcSoundFormat - The format of the source samples.
	 * @param srcCapacity - Capacity of the source samples.
	 * @param srcLength - Length of the source samples.
	 * @param srcSamples - A {@link ByteBuffer} object containing the source data from its position to its limit.
	 * @param srcOffset - The starting position into the source samples.
	 * @param dstSoundFormat - The format of the destination samples.
	 * @param dstCapacity - Capacity of the destination samples.
	 * @param dstLength - Length of the destination samples.
	 * @param dstSamples - A {@link ByteBuffer} whose remaining bytes receive the data.
	 * @param dstOffset - The starting position into the destination samples.
	 * @param count - The number of sound samples to copy.
	 */
	public static void copy(NSoundFormat srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, int srcOffset, NSoundFormat dstSoundFormat, int dstCapacity,
			int dstLength, ByteBuffer dstSamples, int dstOffset, int count) {
		// Defaults to flags 0; all null checks happen in the flagged overload.
		copy(srcSoundFormat, srcCapacity, srcLength, srcSamples, srcOffset, dstSoundFormat, dstCapacity, dstLength, dstSamples, dstOffset, count, 0);
	}

	private static native int NSoundBufferAppend(HNObject handle, HNObject srcSoundBuffer);

	private static native int NSoundBufferAppendData(HNObject handle, int srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize, int flags);

	private static native int NSoundBufferAppendDataEx(HNObject handle, int srcSoundFormat, int srcCapacity, HNObject srcMinValue, HNObject srcMaxValue,
			int srcBordersExceeded, ByteBuffer srcSamples, NativeSize srcSamplesSize, int flags);

	private static native int NSoundBufferClear(HNObject handle);

	private static native int NSoundBufferCopy(HNObject srcSoundBuffer, int srcIndex, HNObject dstSoundBuffer, int dstIndex, int count);

	private static native int NSoundBufferCopyData(int srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcOffset,
			int dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstOffset, int count, int flags);

	private static native int NSoundBufferCopyDataEx(int srcSoundFormat, int srcCapacity, HNObject rSrcMinValue, HNObject rSrcMaxValue, int srcBordersExceeded,
			ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcOffset, int dstSoundFormat, int dstCapacity, HNObject rDstMinValue, HNObject rDstMaxValue, int dstBordersExceeded,
			ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstOffset, int count, int flags);

	private static native int NSoundBufferCopyFromData(HNObject handle, int srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize,
			int offset, int flags);

	private static native int NSoundBufferCopyFromDataPart(HNObject handle, int srcSoundFormat, int srcCapacity, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize,
			int srcOffset, int srcCount, int dstOffset, int flags);

	private static native int NSoundBufferCopyFromDataPartEx(HNObject handle, int srcSoundFormat, int srcCapacity, HNObject rSrcMinValue, HNObject rSrcMaxValue,
			int srcBordersExceeded, ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcOffset, int srcCount, int dstOffset, int flags);

	private static native int NSoundBufferCopyTo(HNObject srcSoundBuffer, HNObject dstSoundBuffer, int dstIndex);

	private static native int NSoundBufferCopyToData(HNObject handle, int dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples, NativeSize dstSamplesSize,
			int dstOffset, int flags);

	private static native int NSoundBufferCopyToDataPart(HNObject handle, int srcOffset, int dstSoundFormat, int dstCapacity, int dstLength, ByteBuffer dstSamples,
			NativeSize dstSamplesSize, int dstOffset, int count, int flags);

	private static native int NSoundBufferCopyToDataPartEx(HNObject handle, int srcOffset, int dstSoundFormat, int dstCapacity, HNObject rDstMinValue,
			HNObject rDstMaxValue, int dstBordersExceeded, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstOffset, int count, int flags);

	private static native int NSoundBufferCreate(int soundFormat, int capacity, int length, int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromAudioSample(HNObject format, byte[] sample, NativeSize sampleLength, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromAudioSampleN(HNObject format, HNObject sample, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromData(int soundFormat, int capacity, int length, ByteBuffer samples, NativeSize samplesSize, int flags,
			HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromDataPart(int soundFormat, int capacity, int length, ByteBuffer samples, NativeSize samplesSize, int offset, int count,
			int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromFileN(HNString fileName, int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromMemory(ByteBuffer memory, NativeSize memorySize, int flags, NativeSizeByReference memorySizeRef, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromMemoryN(HNObject memory, int flags, NativeSizeByReference memorySize, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromSoundBuffer(int soundFormat, HNObject sourceSoundBuffer, int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromSoundBufferPart(int soundFormat, HNObject sourceSoundBuffer, int offset, int count, int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCreateFromStream(HNObject stream, int flags, HNObjectByReference soundBuffer);

	private static native int NSoundBufferCreateWrapperForPartN(int soundFormat, int capacity, int length, HNObject memory, int offset, int count, int flags,
			HNObjectByReference rSoundBuffer);

	private static native int NSoundBufferCreateWrapperForSoundBufferPart(HNObject srcSoundBuffer, int offset, int count, int flags, HNObjectByReference rSoundBuffer);

	private static native int NSoundBufferCreateWrapperN(int soundFormat, int capacity, int length, HNObject memory, int flags, HNObjectByReference handleRef);

	private static native int NSoundBufferCrop(HNObject handle, int offset, int length, HNObjectByReference handleRef);

	private static native int NSoundBufferGetCapacity(HNObject handle, IntByReference capacityRef);

	private static native int NSoundBufferGetLength(HNObject handle, IntByReference lengthRef);

	private static native int NSoundBufferGetMaxValue(HNObject handle, HNObjectByReference valueRef);

	private static native int NSoundBufferGetMinValue(HNObject handle, HNObjectByReference valueRef);

	private static native int NSoundBufferGetSample(HNObject handle, int index, HNObjectByReference valueRef);

	private static native int NSoundBufferGetSampleRate(HNObject handle, IntByReference sampleRateRef);

	private static native int NSoundBufferGetSamplesN(HNObject handle, HNObjectByReference samplesRef);

	private static native int NSoundBufferGetSamplesSize(HNObject handle, NativeSizeByReference sizeRef);

	private static native int NSoundBufferGetSoundFormat(HNObject handle, IntByReference soundFormatRef);

	private static native int NSoundBufferGetSupportedAudioSubtypes(PointerByReference rSubtypes, IntByReference rCount);

	private static native int NSoundBufferIsAudioFormatSupported(HNObject format, BooleanByReference rIsSupported);

	private static native int NSoundBufferIsAudioSubtypeSupported(int subtype, BooleanByReference rIsSupported);

	private static native int NSoundBufferSaveToFileN(HNObject handle, HNString fileName, HNObject settings, int flags);

	private static native int NSoundBufferSaveToMemoryN(HNObject handle, HNObject settings, int flags, HNObjectByReference memoryRef);

	private static native int NSoundBufferSaveToStream(HNObject handle, HNObject stream, HNObject settings, int flags);

	private static native int NSoundBufferSetCapacity(HNObject handle, int capacity);

	private static native int NSoundBufferSetLength(HNObject handle, int length);

	private static native int NSoundBufferSetMaxValue(HNObject handle, HNObject value);

	private static native int NSoundBufferSetMinValue(HNObject handle, HNObject value);

	private static native int NSoundBufferSetSample(HNObject handle, int index, HNObject value);

	private static native int NSoundBufferTypeOf(HNObjectByReference typeRef);
}
