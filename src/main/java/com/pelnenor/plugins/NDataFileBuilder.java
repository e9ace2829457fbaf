/*
 * Creates a native builder, passes native records to it and writes its contents to a named file.
 * The public constructor makes a new native builder and wraps it, while the static block binds the
 * native methods and registers a handle factory with NTypeMap. appendRecord passes each record's
 * handle to the builder, and saveToFile passes a file name to the native write call.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NDataFileBuilder extends NObject {

	static {
		Native.register(NDataFileBuilder.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference type) {
					return NDataFileBuilderTypeOf(type);
				}
			}, NDataFileBuilder.class,
			new NObject.FromHandle() {
				@Override
				public NObject fromHandle(HNObject handle) {
					return new NDataFileBuilder(handle, false);
				}
			}, NDataRecord.class
		);
	}

	private static native int NDataFileBuilderTypeOf(HNObjectByReference type);

	private static native int NDataFileBuilderCreate(HNObjectByReference builder);

	private static native int NDataFileBuilderAppendRecord(HNObject handle, HNObject record);

	private static native int NDataFileBuilderWriteToFileN(HNObject handle, HNString fileName);

	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDataFileBuilderTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Returns the raw handle of a new native builder; NResult.check throws before the handle is
	 * read if creation fails.
	 */
	private static HNObject create() {
		final HNObjectByReference builderRef = new HNObjectByReference();
		NResult.check(NDataFileBuilderCreate(builderRef));
		return builderRef.getValue();
	}

	public void appendRecord(NDataRecord record) {
		// Null is rejected with an exception naming the parameter, before any native call.
		if (record == null) throw new NullPointerException("record");
		NResult.check(NDataFileBuilderAppendRecord(getHandle(), record.getHandle()));
	}

	public void saveToFile(String fileName) {
		// The wrapper turns the Java string into a native string, and try-with-resources closes it
		// after the write, whether or not the write fails.
		try (NStringWrapper nFileName = new NStringWrapper(fileName)) {
			NResult.check(NDataFileBuilderWriteToFileN(getHandle(), nFileName.getHandle()));
		}
	}

	private NDataFileBuilder(HNObject handle, boolean enableWarning) {
		super(handle, enableWarning);
	}

	public NDataFileBuilder() {
		// create runs before the private constructor, so a failed native creation throws and no
		// wrapper object is built.
		this(create(), true);
	}

}
