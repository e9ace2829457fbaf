/*
 * Wraps a native record that can be created empty at a given width and height, parsed from
 * serialized bytes, or derived from another record at a chosen template size. Static overloads
 * read header fields or validate serialized data directly from a ByteBuffer or an NBuffer, without
 * building a record. Each constructor calls a static create helper to get a handle and passes it
 * to the private constructor. Every native status code goes through NResult.check. The static
 * block binds the natives and registers the type with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.ByteBuffer;

public class NERecord extends NObject implements Cloneable {

	/**
	 * Has only bit 29 set.
	 */
	public static final int FlagOldFastConvert = 0x20000000;

	/**
	 * Validates serialized bytes from the buffer's position to its limit. The length passed is
	 * remaining(), and the position is not moved.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		NResult.check(NERecordCheck(buffer, new NativeSize(buffer.remaining())));
	}

	private static native int NERecordCheck(ByteBuffer buffer, NativeSize size);

	/**
	 * Width and height are signed shorts, so only 0 to 32767 pass. A negative value such as -1 is
	 * rejected before any native call.
	 */
	private static HNObject create(short width, short height, int flags) {
		if (width < 0) throw new IllegalArgumentException("width less than zero");
		if (height < 0) throw new IllegalArgumentException("height less than zero");

		HNObjectByReference record = new HNObjectByReference();
		NResult.check(NERecordCreate(width, height, flags, record));
		return record.getValue();
	}

	private static native int NERecordCreate(short w, short h, int flags, HNObjectByReference pRecord);

	/**
	 * In this NBuffer variant, the native side gets only the buffer's handle, with no separate
	 * length from this code.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		NResult.check(NERecordCheckN(buffer.getHandle()));
	}

	private static native int NERecordCheckN(HNObject memory);

	/**
	 * Reads the product type straight from serialized bytes without creating a record. Like the
	 * other ByteBuffer readers, it passes remaining() as the length and leaves the position
	 * unchanged.
	 */
	public static short getCBEFFProductType(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pProductType = new ShortByReference();
		NResult.check(NERecordGetCbeffProductTypeMem(buffer, new NativeSize(buffer.remaining()), pProductType));
		return pProductType.getValue();
	}

	private static native int NERecordGetCbeffProductTypeMem(ByteBuffer buffer, NativeSize size, ShortByReference pProductType);

	public static short getCBEFFProductType(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pProductType = new ShortByReference();
		NResult.check(NERecordGetCbeffProductTypeMemN(buffer.getHandle(), pProductType));
		return pProductType.getValue();
	}

	private static native int NERecordGetCbeffProductTypeMemN(HNObject buffer, ShortByReference pProductType);

	public static short getHeight(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pHeight = new ShortByReference();
		NResult.check(NERecordGetHeightMem(buffer, new NativeSize(buffer.remaining()), pHeight));
		return pHeight.getValue();
	}

	private static native int NERecordGetHeightMem(ByteBuffer buffer, NativeSize size, ShortByReference pHeight);

	public static short getHeight(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pHeight = new ShortByReference();
		NResult.check(NERecordGetHeightMemN(buffer.getHandle(), pHeight));
		return pHeight.getValue();
	}

	private static native int NERecordGetHeightMemN(HNObject buffer, ShortByReference pHeight);

	public static NEPosition getPosition(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		IntByReference pPosition = new IntByReference();
		NResult.check(NERecordGetPositionMem(buffer, new NativeSize(buffer.remaining()), pPosition));
		return NEPosition.get(pPosition.getValue());
	}

	private static native int NERecordGetPositionMem(ByteBuffer buffer, NativeSize size, IntByReference pPosition);

	/**
	 * The native integer is decoded into an NEPosition through NEPosition.get.
	 */
	public static NEPosition getPosition(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		IntByReference pPosition = new IntByReference();
		NResult.check(NERecordGetPositionMemN(buffer.getHandle(), pPosition));
		return NEPosition.get(pPosition.getValue());
	}

	private static native int NERecordGetPositionMemN(HNObject buffer, IntByReference pPosition);

	/**
	 * The native value is a byte, and masking with 0xFF reads it as unsigned. A stored 0xC8, which
	 * Java sees as -56, returns 200. A short is returned because 200 does not fit a signed byte.
	 */
	public static short getQuality(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ByteByReference pQuality = new ByteByReference();
		NResult.check(NERecordGetQualityMem(buffer, new NativeSize(buffer.remaining()), pQuality));
		return (short) (pQuality.getValue() & 0xFF);
	}

	private static native int NERecordGetQualityMem(ByteBuffer buffer, NativeSize size, ByteByReference pQuality);

	public static short getQuality(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ByteByReference pQuality = new ByteByReference();
		NResult.check(NERecordGetQualityMemN(buffer.getHandle(), pQuality));
		return (short) (pQuality.getValue() & 0xFF);
	}

	private static native int NERecordGetQualityMemN(HNObject buffer, ByteByReference pQuality);

	/**
	 * The native size arrives as a NativeSize and is narrowed with intValue() for the int result.
	 */
	public static int getSize(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(NERecordGetSizeMem(buffer, new NativeSize(buffer.remaining()), pSize));
		return pSize.getValue().intValue();
	}

	private static native int NERecordGetSizeMem(ByteBuffer buffer, NativeSize size, NativeSizeByReference pSize);

	public static int getSize(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(NERecordGetSizeMemN(buffer.getHandle(), pSize));
		return pSize.getValue().intValue();
	}

	private static native int NERecordGetSizeMemN(HNObject buffer, NativeSizeByReference pSize);

	public static short getWidth(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pWidth = new ShortByReference();
		NResult.check(NERecordGetWidthMem(buffer, new NativeSize(buffer.remaining()), pWidth));
		return pWidth.getValue();
	}

	private native static int NERecordGetWidthMem(ByteBuffer buffer, NativeSize size, ShortByReference pWidth);

	public static short getWidth(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		ShortByReference pWidth = new ShortByReference();
		NResult.check(NERecordGetWidthMemN(buffer.getHandle(), pWidth));
		return pWidth.getValue();
	}

	private static native int NERecordGetWidthMemN(HNObject buffer, ShortByReference pWidth);

	static int getNativeTypeCode(HNObjectByReference ppType) {
		return NERecordTypeOf(ppType);
	}

	private static native int NERecordTypeOf(HNObjectByReference ppType);

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(NERecordTypeOf(ppType));
		HNObject phType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(phType, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			phType = null;
			return type;
		} finally {
			// Releases the handle only when wrapping failed; after success, phType is null.
			NObject.unref(phType);
		}
	}

	static {
		// Runs during class initialization, so the natives are bound before any static or instance
		// method can call them. The registered factory wraps a handle with addRef false.
		Native.register(NERecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return getNativeTypeCode(ppType);
			}
		}, NERecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NERecord(handle, false);
			}
		}, NETemplate.class, NBiometricTypes.class);
	}

	/**
	 * Parses one record from the buffer's remaining bytes with flags 0, and pSize receives how
	 * many bytes that record used.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference record = new HNObjectByReference();
		NativeSizeByReference pSize = new NativeSizeByReference();
		try {
			NResult.check(NERecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, pSize, record));
			return record.getValue();
		} finally {
			// Advances past the consumed bytes so records stored back to back can be read in turn.
			// For example, position 0, remaining 1000 and 340 bytes consumed leaves position 340.
			// Because this is in finally, it also runs when check throws, moving by whatever pSize
			// then holds.
			buffer.position(buffer.position() + pSize.getValue().intValue());
		}
	}

	private static native int NERecordCreateFromMemory(ByteBuffer memory, NativeSize size, int flags,
			NativeSizeByReference pSize, HNObjectByReference pRecord);

	/**
	 * Creates from the NBuffer's handle with caller-supplied flags.
	 */
	private static HNObject create(NBuffer buffer, int flags) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference record = new HNObjectByReference();
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(NERecordCreateFromMemoryN(buffer.getHandle(), flags, pSize, record));
		return record.getValue();
	}

	private static native int NERecordCreateFromMemoryN(HNObject memory, int flags,
			NativeSizeByReference pSize, HNObjectByReference pRecord);

	public final void setCBEFFProductType(short value) {
		NResult.check(NERecordSetCbeffProductType(getHandle(), value));
	}

	private native static int NERecordSetCbeffProductType(HNObject nativeRecord, short productType);

	/**
	 * Stores the enum's integer code, the reverse of the NEPosition.get decoding used by
	 * getPosition.
	 */
	public final void setPosition(NEPosition value) {
		NResult.check(NERecordSetPosition(getHandle(), value.getValue()));
	}

	private native static int NERecordSetPosition(HNObject nativeRecord, int position);

	/**
	 * Counterpart of getQuality: the short is wrapped in an NByte for the single-byte native
	 * parameter.
	 */
	public final void setQuality(short value) {
		NResult.check(NERecordSetQuality(getHandle(), new NByte(value)));
	}

	private static native int NERecordSetQuality(HNObject nativeRecord, NByte quality);

	/**
	 * Builds a new record from an existing one at the given template size, with size.getValue()
	 * supplying the native integer code.
	 */
	private static HNObject create(NERecord record, NTemplateSize size, int flags) {
		HNObjectByReference pRecord = new HNObjectByReference();
		NResult.check(NERecordCreateFromNERecord(record.getHandle(), size.getValue(), flags, pRecord));
		return pRecord.getValue();
	}

	private static native int NERecordCreateFromNERecord(HNObject templateWsq, int templateSize, int flags, HNObjectByReference pTemplate);

	/**
	 * Reached from the registered factory with addRef false, and from the public constructors with
	 * true after a create helper has produced a handle.
	 */
	private NERecord(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * Delegates with flags 0.
	 */
	public NERecord(short width, short height) {
		this(width, height, 0);
	}

	/**
	 * create checks the dimensions and obtains the handle before the private constructor runs. If
	 * it throws, no object is built.
	 */
	public NERecord(short width, short height, int flags) {
		this(create(width, height, flags), true);
	}

	/**
	 * Consumes one record from the buffer and moves its position forward by the bytes read.
	 */
	public NERecord(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	public NERecord(NBuffer buffer) {
		this(create(buffer, 0), true);
	}

	public NERecord(NBuffer buffer, int flags) {
		this(create(buffer, flags), true);
	}

	public NERecord(NERecord record, NTemplateSize size) {
		this(create(record, size, 0), true);
	}

	public NERecord(NERecord record, NTemplateSize size, int flags) {
		this(create(record, size, flags), true);
	}

	private static native int NERecordGetCbeffProductType(HNObject nativeRecord, ShortByReference productType);

	/**
	 * The instance getters query the wrapped handle, unlike the static overloads that parse raw
	 * bytes.
	 */
	public final short getCBEFFProductType() {
		ShortByReference productType = new ShortByReference();
		NResult.check(NERecordGetCbeffProductType(getHandle(), productType));
		return productType.getValue();
	}

	private static native int NERecordGetHeight(HNObject nativeRecord, ShortByReference height);

	public final short getHeight() {
		ShortByReference height = new ShortByReference();
		NResult.check(NERecordGetHeight(getHandle(), height));
		return height.getValue();
	}

	private static native int NERecordGetPosition(HNObject nativeRecord, IntByReference position);

	public final NEPosition getPosition() {
		IntByReference hPosition = new IntByReference();
		NResult.check(NERecordGetPosition(getHandle(), hPosition));
		return NEPosition.get(hPosition.getValue());
	}

	private static native int NERecordGetQuality(HNObject nativeRecord, ByteByReference quality);

	/**
	 * Uses the same unsigned conversion as the static getQuality, so byte -1 becomes 255.
	 */
	public final short getQuality() {
		ByteByReference pQuality = new ByteByReference();
		NResult.check(NERecordGetQuality(getHandle(), pQuality));
		return (short) (pQuality.getValue() & 0xFF);
	}

	private static native int NERecordGetWidth(HNObject nativeRecord, ShortByReference width);

	public final short getWidth() {
		ShortByReference width = new ShortByReference();
		NResult.check(NERecordGetWidth(getHandle(), width));
		return width.getValue();
	}

}
