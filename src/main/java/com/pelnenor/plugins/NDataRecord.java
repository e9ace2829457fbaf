/*
 * Wraps a native data record and reads its identifier, version, load time and data size through
 * JNA calls. Each getter makes one native call, checks its status with NResult.check and converts
 * the value it gets back into a Java type. Instances come only from the handle factory registered
 * in the static block, since the constructor is private.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.ShortByReference;

public final class NDataRecord extends NObject {

	static {
		Native.register(NDataRecord.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference type) {
					return NDataRecordTypeOf(type);
				}
			}, NDataRecord.class,
			new NObject.FromHandle() {
				@Override
				public NObject fromHandle(HNObject handle) {
					return new NDataRecord(handle, false);
				}
			}, NDataFile.class
		);
	}

	private static native int NDataRecordTypeOf(HNObjectByReference type);

	private static native int NDataRecordGetId(HNObject handle, HNStringByReference id);

	private static native int NDataRecordGetVersion(HNObject handle, ShortByReference version);

	private static native int NDataRecordGetLoadTime(HNObject handle, LongByReference loadTime);

	private static native int NDataRecordGetDataSize(HNObject handle, NativeSizeByReference dataSize);

	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDataRecordTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public String getId() {
		final HNStringByReference id = new HNStringByReference();
		NResult.check(NDataRecordGetId(getHandle(), id));
		try {
			// The id string is freed in finally, both after conversion and when conversion throws.
			return NTypes.toString(id.getValue());
		} finally {
			NTypes.free(id.getValue());
		}
	}

	public NVersion getVersion() {
		final ShortByReference version = new ShortByReference();
		NResult.check(NDataRecordGetVersion(getHandle(), version));
		// The 16-bit native value is passed to NVersion unchanged.
		return new NVersion(version.getValue());
	}

	public long getLoadTime() {
		final LongByReference loadTime = new LongByReference();
		NResult.check(NDataRecordGetLoadTime(getHandle(), loadTime));
		// The raw native value goes through NTypes.toDuration before it is returned.
		return NTypes.toDuration(loadTime.getValue());
	}

	public final int getDataSize() {
		final NativeSizeByReference dataSize = new NativeSizeByReference();
		NResult.check(NDataRecordGetDataSize(getHandle(), dataSize));
		long value = dataSize.getValue().longValue();
		// The native size is narrowed to int only when it fits: 4096 returns 4096, while
		// 3000000000 exceeds Integer.MAX_VALUE (2147483647) and throws ArithmeticException, as
		// does any negative long.
		if ((value < 0) || (value > Integer.MAX_VALUE)) throw new ArithmeticException();
		return (int) value;
	}

	private NDataRecord(HNObject handle, boolean enableWarning) {
		super(handle, enableWarning);
	}

}
