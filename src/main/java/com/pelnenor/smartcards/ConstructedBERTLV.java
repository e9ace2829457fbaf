/*
 * Wraps a native constructed BER-TLV object and exposes its child data objects as a Java
 * collection. Each operation goes through a package-private static helper to a JNA-bound native
 * function, checks the returned status, and wraps any returned handle as a Java object.
 * DataObjectCollection forwards its indexed add, insert, get, set, remove, clear, count and
 * capacity hooks to those helpers, and calls the find helpers directly for lookups by tag. Static
 * initialization first binds the natives to the media library, then registers the native type and
 * a factory that turns handles of this type into wrappers.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ConstructedBERTLV extends BERTLV {

	/**
	 * Each hook below receives the handle passed in by the base class and forwards it to one
	 * native helper. Hooks that throw UnsupportedOperationException make the matching base-class
	 * operations fail.
	 */
	public static final class DataObjectCollection extends NObjectCollection<BERTLV> {

		/**
		 * Package-private, so only the owning wrapper creates it; the owner supplies the handle
		 * used by the tag lookups.
		 */
		DataObjectCollection(ConstructedBERTLV owner) {
			super(BERTLV.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject obj, HNCallback cb) {
			// Change notifications are not supported, so registering a listener fails at once.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject obj, int index, HNObject item) {
			return ConstructedBERTLV.insertDataObject(obj, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject obj, HNObject item, IntByReference index) {
			// The native call writes the position the appended item ended up at into index.
			return ConstructedBERTLV.addDataObjectEx(obj, item, index);
		}

		@Override
		protected int clearNative(HNObject obj) {
			return ConstructedBERTLV.clearDataObjects(obj);
		}

		/**
		 * Relies on indexOf returning -1 for an absent tag; a tag found as the first child gives
		 * index 0, so this returns true.
		 */
		public boolean contains(int tag) {
			return indexOf(tag) != -1;
		}

		@Override
		protected int getAllNative(HNObject obj, NObjectArray<BERTLV> array, int arrayCount) {
			// Bulk retrieval is unsupported; read items one at a time through the indexed get.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject obj, PointerByReference ptr, IntByReference len) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native code searches the owner's children by tag, and the status is checked before
		 * the out-reference is read.
		 */
		public BERTLV getByTag(int tag) {
			HNObjectByReference dataObjectRef = new HNObjectByReference();
			NResult.check(ConstructedBERTLV.findDataObjectEx(owner.getHandle(), tag, dataObjectRef));
			HNObject hDataObject = dataObjectRef.getValue();
			try {
				BERTLV dataObject = NObject.fromHandle(hDataObject, true, true, BERTLV.class);
				// Clearing the local after a successful wrap keeps the finally block from
				// unreferencing a handle the returned object now uses. If wrapping throws, the
				// handle still reaches unref.
				hDataObject = null;
				return dataObject;
			} finally {
				NObject.unref(hDataObject);
			}
		}

		@Override
		protected int getCapacityNative(HNObject obj, IntByReference capacity) {
			return ConstructedBERTLV.getDataObjectCapacity(obj, capacity);
		}

		@Override
		protected int getNative(HNObject obj, int index, HNObjectByReference item) {
			return ConstructedBERTLV.getDataObjectEx(obj, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns the position the native search writes into the reference. Despite its name,
		 * tagByReference holds an index, not a tag.
		 */
		public int indexOf(int tag) {
			IntByReference tagByReference = new IntByReference();
			NResult.check(findDataObjectIndex(owner.getHandle(), tag, tagByReference));
			return tagByReference.getValue();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject obj, HNCallback cb) {
			// Change notifications cannot be unregistered either, which matches the add hook
			// above.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject obj, int index) {
			return ConstructedBERTLV.removeDataObjectAt(obj, index);
		}

		@Override
		protected int removeRangeNative(HNObject obj, int index, int count) {
			// Range removal is unsupported; remove items one index at a time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject obj, HNObject item, IntByReference index) {
			// Removal by item is unsupported; find the index first, for example with indexOf, then
			// remove at that index.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject obj, int capacity) {
			return ConstructedBERTLV.setDataObjectCapacity(obj, capacity);
		}

		@Override
		protected int setNative(HNObject obj, int index, HNObject item) {
			return ConstructedBERTLV.setDataObject(obj, index, item);
		}

		@Override
		protected int sizeNative(HNObject obj, IntByReference size) {
			return ConstructedBERTLV.getDataObjectCount(obj, size);
		}

	}

	static { Native.register(ConstructedBERTLV.class, NMedia.NATIVE_LIBRARY); }

	/**
	 * These helpers give the nested collection access to the private native bindings. Each passes
	 * its arguments through and returns the raw status unchecked, leaving the check to the caller.
	 */
	static int addDataObjectEx(HNObject hConstructedBerTlv, HNObject hInBerTlv, IntByReference pnIndex) {
		return ConstructedBerTlvAddDataObjectEx2(hConstructedBerTlv, hInBerTlv, pnIndex);
	}

	static int clearDataObjects(HNObject hConstructedBerTlv) {
		return ConstructedBerTlvClearDataObjects(hConstructedBerTlv);
	}

	static int findDataObjectEx(HNObject hConstructedBerTlv, int nTag, HNObjectByReference phDataObject) {
		return ConstructedBerTlvFindDataObjectEx(hConstructedBerTlv, nTag, phDataObject);
	}

	static int findDataObjectIndex(HNObject hConstructedBerTlv, int nTag, IntByReference pnIndex) {
		return ConstructedBerTlvFindDataObjectIndex(hConstructedBerTlv, nTag, pnIndex);
	}

	static int getDataObjectCapacity(HNObject hConstructedBerTlv, IntByReference pCapacity) {
		return ConstructedBerTlvGetDataObjectCapacity(hConstructedBerTlv, pCapacity);
	}

	static int getDataObjectCount(HNObject hConstructedBerTlv, IntByReference numberOfDataObjects) {
		return ConstructedBerTlvGetDataObjectCount(hConstructedBerTlv, numberOfDataObjects);
	}

	static int getDataObjectEx(HNObject hConstructedBerTlv, int nIndex, HNObjectByReference phDataObject) {
		return ConstructedBerTlvGetDataObjectEx(hConstructedBerTlv, nIndex, phDataObject);
	}

	static int insertDataObject(HNObject hConstructedBerTlv, int nIndex, HNObject hDataObject) {
		return ConstructedBerTlvInsertDataObject(hConstructedBerTlv, nIndex, hDataObject);
	}

	static int removeDataObjectAt(HNObject hConstructedBerTlv, int nIndex) {
		return ConstructedBerTlvRemoveDataObjectAt(hConstructedBerTlv, nIndex);
	}

	static int setDataObject(HNObject hConstructedBerTlv, int nIndex, HNObject hDataObject) {
		return ConstructedBerTlvSetDataObject(hConstructedBerTlv, nIndex, hDataObject);
	}

	static int setDataObjectCapacity(HNObject hConstructedBerTlv, int nCapacity) {
		return ConstructedBerTlvSetDataObjectCapacity(hConstructedBerTlv, nCapacity);
	}

	static int typeOf(HNObjectByReference phType) {
		return ConstructedBerTlvTypeOf(phType);
	}

	/**
	 * Asks native code for this class's type descriptor and wraps it, with the same check, wrap
	 * and release-on-failure sequence as getByTag.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(typeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Assigned only in the constructor, so getDataObjects returns the same view for the lifetime
	 * of this wrapper.
	 */
	private DataObjectCollection dataObjects;

	public DataObjectCollection getDataObjects() {
		return dataObjects;
	}

	/**
	 * Bound by Native.register in the static block above. JNA direct mapping needs the method name
	 * to match the exported native symbol.
	 */
	private static native int ConstructedBerTlvAddDataObjectEx2(HNObject hConstructedBerTlv, HNObject hInBerTlv, IntByReference pnIndex);

	private static native int ConstructedBerTlvClearDataObjects(HNObject hConstructedBerTlv);

	private static native int ConstructedBerTlvFindDataObjectEx(HNObject hConstructedBerTlv, int nTag, HNObjectByReference phDataObject);

	private static native int ConstructedBerTlvFindDataObjectIndex(HNObject hConstructedBerTlv, int nTag, IntByReference pnIndex);

	private static native int ConstructedBerTlvGetDataObjectCapacity(HNObject hConstructedBerTlv, IntByReference pCapacity);

	private static native int ConstructedBerTlvGetDataObjectCount(HNObject hConstructedBerTlv, IntByReference numberOfDataObjects);

	private static native int ConstructedBerTlvGetDataObjectEx(HNObject hConstructedBerTlv, int nIndex, HNObjectByReference phDataObject);

	private static native int ConstructedBerTlvInsertDataObject(HNObject hConstructedBerTlv, int nIndex, HNObject hDataObject);

	private static native int ConstructedBerTlvRemoveDataObjectAt(HNObject hConstructedBerTlv, int nIndex);

	private static native int ConstructedBerTlvSetDataObject(HNObject hConstructedBerTlv, int nIndex, HNObject hDataObject);

	private static native int ConstructedBerTlvSetDataObjectCapacity(HNObject hConstructedBerTlv, int nCapacity);

	private static native int ConstructedBerTlvTypeOf(HNObjectByReference phType);

	static {
		// Runs after the natives are registered because static blocks execute in textual order,
		// and the typeOf callback calls a native method. The factory passes needRef false to the
		// constructor.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ConstructedBERTLV.typeOf(phType);
			}
		}, ConstructedBERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject h) {
				return new ConstructedBERTLV(h, false);
			}
		});
	}

	/**
	 * Private, so instances come only from the registered factory. Each wrapper gets its own
	 * collection view bound to itself.
	 */
	private ConstructedBERTLV(HNObject handle, boolean needRef) {
		super(handle, needRef);
		dataObjects = new DataObjectCollection(this);
	}

}
