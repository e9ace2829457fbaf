/*
 * Wraps a native record whose quality and CBEFF product type can be read and set. Static helpers
 * read the same values, the size or the validity straight from serialized data in a ByteBuffer or
 * an NBuffer without building a record. Each public constructor gets a new handle from a private
 * create overload and passes incRef true to the private constructor. The overloads build an empty
 * record of a type, parse memory, or derive a record from another with a template size and
 * version. The factory registered in the static initializer passes incRef false instead.
 * ByteBuffer variants hand native code the bytes from the position to the limit.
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
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NLRecord extends NObject implements Cloneable {

    static {
        Native.register(NLRecord.class, NBiometrics.NATIVE_LIBRARY);
        // Besides the type callback and the wrapping factory, NLTemplate, NBiometricTypes and
        // NBiometricEngineTypes are passed to NTypeMap.add with this registration.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference phObjectType) {
                return NLRecord.typeOfReference(phObjectType);
            }
        }, NLRecord.class, new NObject.FromHandle() {
            @Override
            public NObject fromHandle(HNObject handle) {
                return new NLRecord(handle, false);
            }
        },
        NLTemplate.class, NBiometricTypes.class,
        NBiometricEngineTypes.class);

    }

    private static native int NLRecordCheck(ByteBuffer buffer, NativeSize size);
    private static native int NLRecordCreate(int type, HNObjectByReference handle);
    private static native int NLRecordGetSizeMem(ByteBuffer buffer, NativeSize size, NativeSizeByReference recordSize);
    private static native int NLRecordCreateFromMemory(ByteBuffer buffer, NativeSize size, int type, NativeSizeByReference recordSize, HNObjectByReference handle);
    private static native int NLRecordCreateFromNLRecord(HNObject record, int buffer, int count, HNObjectByReference handle);
    private static native int NLRecordGetQualityMem(ByteBuffer buffer, NativeSize size, ByteByReference quality);
    private static native int NLRecordGetCbeffProductTypeMem(ByteBuffer buffer, NativeSize size, ShortByReference productType);
    private static native int NLRecordCheckN(HNObject data);
    private static native int NLRecordTypeOf(HNObjectByReference phObjectType);

public static NType nativeTypeOf() {
        HNObjectByReference reference = new HNObjectByReference();
        NResult.check(NLRecordTypeOf(reference));
        HNObject handle = reference.getValue();
        try {
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // ownership passed to the NType, nothing left to release
            handle = null;
            return type;
        } finally {
            NObject.unref(handle);
        }
    }

    static int typeOfReference(HNObjectByReference reference) {
        return NLRecordTypeOf(reference);
    }

    /**
     * A null buffer throws NullPointerException before any native call. Invalid data surfaces as
     * an exception from NResult.check. This method does not move the buffer position itself.
     */
    public static void check(ByteBuffer data) {
        if (data == null) {
            throw new NullPointerException("buffer");
        }
        NResult.check(NLRecordCheck(data, new NativeSize(data.remaining())));
    }

    private static HNObject create(int type) {
        HNObjectByReference handle = new HNObjectByReference();
        NResult.check(NLRecordCreate(type, handle));
        return handle.getValue();
    }

    /**
     * Reports the size of the record that starts at the buffer position. The native size is
     * narrowed to int with intValue.
     */
    public static int getSize(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        NativeSizeByReference recordSize = new NativeSizeByReference();
        NResult.check(NLRecordGetSizeMem(buffer, new NativeSize(buffer.remaining()), recordSize));
        return recordSize.getValue().intValue();
    }

    /**
     * Parses with type 0. The finally block advances the position by the size the native side
     * reported, even when NResult.check throws. For example, position 10 and a 200-byte record
     * leave the position at 210, which is where a following record in the same buffer would start.
     */
    private static HNObject create(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        HNObjectByReference handle = new HNObjectByReference();
        NativeSizeByReference recordSize = new NativeSizeByReference();
        try {
            NResult.check(NLRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, recordSize, handle));
            return handle.getValue();
        } finally {
            ((Buffer) buffer).position(buffer.position() + recordSize.getValue().intValue());
        }
    }

    /**
     * A null nlRecord or templateSize throws NullPointerException when its handle or value is
     * read. The template size value and the version are passed as the two int arguments.
     */
    private static HNObject create(NLRecord nlRecord, NTemplateSize templateSize, int version) {
        HNObjectByReference handle = new HNObjectByReference();
        NResult.check(NLRecordCreateFromNLRecord(nlRecord.getHandle(), templateSize.getValue(), version, handle));
        return handle.getValue();
    }

    /**
     * The native quality is an unsigned byte. Masking with 0xFF maps the signed Java byte into 0
     * to 255, so a raw byte of -56 is returned as 200. The result is held in a short because a
     * Java byte cannot hold it.
     */
    public static short getQuality(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        ByteByReference quality = new ByteByReference();
        NResult.check(NLRecordGetQualityMem(buffer, new NativeSize(buffer.remaining()), quality));
        return (short) (quality.getValue() & 0xFF);
    }

    /**
     * Same 0 to 255 conversion as the static variant, but it reads from this record's handle.
     */
    public final short getQuality() {
        ByteByReference quality = new ByteByReference();
        NResult.check(NLRecordGetQuality(getHandle(), quality));
        return (short) (quality.getValue() & 0xFF);
    }
private static native int NLRecordGetQuality(HNObject record, ByteByReference quality );
    /**
     * The short is wrapped in NByte for the native single-byte parameter.
     */
    public final void setQuality(short quality) {
        NResult.check(NLRecordSetQuality(getHandle(), new NByte(quality)));
    }
private static native int NLRecordSetQuality(HNObject record, NByte quality );
    /**
     * The product type is returned as the raw short from native code, without an unsigned
     * conversion.
     */
    public static short getCBEFFProductType(ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        ShortByReference productType = new ShortByReference();
        NResult.check(NLRecordGetCbeffProductTypeMem(buffer, new NativeSize(buffer.remaining()), productType));
        return productType.getValue();
    }

    public final short getCBEFFProductType() {
        ShortByReference productType = new ShortByReference();
        NResult.check(NLRecordGetCbeffProductType(getHandle(), productType));
        return productType.getValue();
    }
private static native int NLRecordGetCbeffProductType(HNObject hRecord, ShortByReference pOwnerType );
    public final void setCBEFFProductType(short productType) {
        NResult.check(NLRecordSetCbeffProductType(getHandle(), productType));
    }
private static native int NLRecordSetCbeffProductType(HNObject hRecord, short owner );
    /**
     * incRef true is used by the public constructors for handles they just created; the registered
     * factory passes false.
     */
    private NLRecord(HNObject handle, boolean incRef) {
        super(handle, incRef);
    }

    /**
     * NBuffer variants pass only the buffer handle, with no separate length, so the native side
     * takes the extent from the NBuffer.
     */
    public static void check(NBuffer data) {
        if (data == null) {
            throw new NullPointerException("buffer");
        }
        NResult.check(NLRecordCheckN(data.getHandle()));
    }
    /**
     * Creates an empty record of type 0.
     */
    public NLRecord() {
        this(0);
    }

    public NLRecord(int type) {
        this(create(type), true);
    }

    public static int getSize(NBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        NativeSizeByReference reference = new NativeSizeByReference();
        NResult.check(NLRecordGetSizeMemN(buffer.getHandle(), reference));
        return reference.getValue().intValue();
    }
private static native int NLRecordGetSizeMemN(HNObject data, NativeSizeByReference pMemSize );
    /**
     * Unlike the ByteBuffer overload, this one has no position to advance after parsing.
     */
    private static HNObject create(NBuffer buffer, int type) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        HNObjectByReference handle = new HNObjectByReference();
        NativeSizeByReference recordSize = new NativeSizeByReference();
        NResult.check(NLRecordCreateFromMemoryN(buffer.getHandle(), type, recordSize, handle));
        return handle.getValue();
    }
private static native int NLRecordCreateFromMemoryN(HNObject hBuffer, int type, NativeSizeByReference pRecordSize, HNObjectByReference phRecord);
    public NLRecord(ByteBuffer buffer) {
        this(create(buffer), true);
    }

    /**
     * Parses with type 0, matching the ByteBuffer constructor.
     */
    public NLRecord(NBuffer buffer) {
        this(create(buffer, 0), true);
    }

    public NLRecord(NBuffer buffer, int type) {
        this(create(buffer, type), true);
    }

    /**
     * Uses version 0.
     */
    public NLRecord(NLRecord nlRecord, NTemplateSize templateSize) {
        this(create(nlRecord, templateSize, 0), true);
    }

    public NLRecord(NLRecord nlRecord, NTemplateSize templateSize, int version) {
        this(create(nlRecord, templateSize, version), true);
    }

    /**
     * Applies the same 0xFF mask as the ByteBuffer variant, so the result is in the range 0 to
     * 255.
     */
    public static short getQuality(NBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        ByteByReference quality = new ByteByReference();
        NResult.check(NLRecordGetQualityMemN(buffer.getHandle(), quality));
        return (short) (quality.getValue() & 0xFF);
    }
private static native int NLRecordGetQualityMemN(HNObject data, ByteByReference pQuality );
    /**
     * Like the ByteBuffer variant, this returns the signed short exactly as native code reports
     * it.
     */
    public static short getCBEFFProductType(NBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        ShortByReference productType = new ShortByReference();
        NResult.check(NLRecordGetCbeffProductTypeMemN(buffer.getHandle(), productType));
        return productType.getValue();
    }
private static native int NLRecordGetCbeffProductTypeMemN(HNObject data, ShortByReference owner );
}
