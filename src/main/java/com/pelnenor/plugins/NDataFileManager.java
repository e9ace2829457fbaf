/*
 * Wraps a native file manager obtained through getInstance, whose methods add files one at a time
 * or from a directory, remove files, clear them and list them. Each string argument is wrapped in
 * an NStringWrapper for the span of one native call, and each native status code goes through
 * NResult.check. getAllFiles turns a native array of file handles into NDataFile objects, taking
 * care over which code releases the handles if a step fails.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NDataFileManager extends NObject {

	static {
		Native.register(NDataFileManager.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference type) {
					return NDataFileManagerTypeOf(type);
				}
			}, NDataFileManager.class,
			new NObject.FromHandle() {
				@Override
				public NObject fromHandle(HNObject handle) {
					return new NDataFileManager(handle, false);
				}
			}, NDataFile.class
		);
	}

	private static native int NDataFileManagerTypeOf(HNObjectByReference value);

	private static native int NDataFileManagerGetInstance(HNObjectByReference value);

	private static native int NDataFileManagerClear(HNObject handle);

	private static native int NDataFileManagerAddFileN(HNObject handle, HNString fileName);

	private static native int NDataFileManagerRemoveFileN(HNObject handle, HNString fileName);

	private static native int NDataFileManagerAddFromDirectoryN(HNObject handle, HNString directory, boolean recursive);

	private static native int NDataFileManagerGetAllFiles(HNObject handle, PointerByReference files, IntByReference count);

	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDataFileManagerTypeOf(typeRef));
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
	 * Uses the two-argument fromHandle; as in nativeTypeOf, the handle is cleared once wrapped so
	 * the finally block releases it only if wrapping throws.
	 */
	public static NDataFileManager getInstance() {
		final HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(NDataFileManagerGetInstance(objectRef));
		HNObject handle = objectRef.getValue();
		try {
			NDataFileManager manager = NObject.fromHandle(handle, NDataFileManager.class);
			handle = null;
			return manager;
		} finally {
			NObject.unref(handle);
		}
	}

	public void addFile(String fileName) {
		try (NStringWrapper nFileName = new NStringWrapper(fileName)) {
			NResult.check(NDataFileManagerAddFileN(getHandle(), nFileName.getHandle()));
		}
	}

	public void addFromDirectory(String directory, boolean recursive) {
		try (NStringWrapper nDirectory = new NStringWrapper(directory)) {
			NResult.check(NDataFileManagerAddFromDirectoryN(getHandle(), nDirectory.getHandle(), recursive));
		}
	}

	public void clear() {
		NResult.check(NDataFileManagerClear(getHandle()));
	}

	public NDataFile[] getAllFiles() {
		final PointerByReference filesRef = new PointerByReference();
		final IntByReference countRef = new IntByReference();
		NResult.check(NDataFileManagerGetAllFiles(getHandle(), filesRef, countRef));
		// The native call fills in a pointer to count handles; for example, a count of 3 yields an
		// array of three NDataFile objects.
		Pointer files = filesRef.getValue();
		int count = countRef.getValue();
		try {
			NObjectArray<NDataFile> array = new NObjectArray<NDataFile>(NDataFile.class, files, count);
			// the array now owns the native handles
			files = null;
			// Zeroing count along with clearing files means the outer unrefArray call receives
			// null and 0 once ownership has moved, so the raw handles are released there only when
			// NObjectArray construction throws.
			count = 0;
			try {
				// getObjectArray is evaluated before the inner finally disposes the NObjectArray.
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unrefArray(files, count);
		}
	}

	public void removeFile(String fileName) {
		try (NStringWrapper nFileName = new NStringWrapper(fileName)) {
			NResult.check(NDataFileManagerRemoveFileN(getHandle(), nFileName.getHandle()));
		}
	}

	private NDataFileManager(HNObject handle, boolean enableWarning) {
		super(handle, enableWarning);
	}

}
