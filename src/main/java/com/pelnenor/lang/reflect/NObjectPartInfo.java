/*
 * Wraps a native reflection object that describes an object part, and binds its native functions
 * to static Java methods through JNA direct mapping. The four nested read-only collections list
 * the declared constants, events, methods and properties by calling package-private static
 * helpers, which in turn call the matching native functions. The name lookups, getObjectPart and
 * nativeTypeOf all follow one pattern: call the native function, pass its status to NResult.check,
 * wrap the returned handle, and then clear the local handle so the finally block releases it only
 * if wrapping failed. The static initializer must run before any native call, and it also
 * registers this class with NTypeMap so that native handles of this type are wrapped as
 * NObjectPartInfo.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObjectPart;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Extends NMemberInfo, and instances come either from the NTypeMap factory in the static block or
 * from subclasses through the protected constructor.
 */
public class NObjectPartInfo extends NMemberInfo {

	/**
	 * Supports only reading the count, reading by index, and one bulk fetch in which the native
	 * side allocates the array; change notifications, filling a caller-supplied array and the
	 * object-to-collection transform all throw UnsupportedOperationException.
	 */
	public static final class DeclaredConstantCollection extends NObjectReadOnlyCollection<NConstantInfo> {

		DeclaredConstantCollection(NObjectPartInfo owner) {
			super(NConstantInfo.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NConstantInfo> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			// The native call fills both a pointer to the handle array and the element count, so
			// the caller does not need to know the size in advance.
			return NObjectPartInfo.getAllDeclaredConstants(handle, items, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NObjectPartInfo.getDeclaredConstantAt(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NObjectPartInfo.getDeclaredConstantCount(handle, count);
		}

		/**
		 * Returns true, which fits getAllOutNative being the only bulk path this class implements,
		 * since getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Built like DeclaredConstantCollection but over NEventInfo, with each native hook routed to
	 * the declared-event helpers.
	 */
	public static final class DeclaredEventCollection extends NObjectReadOnlyCollection<NEventInfo> {

		DeclaredEventCollection(NObjectPartInfo owner) {
			super(NEventInfo.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NEventInfo> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NObjectPartInfo.getAllDeclaredEvents(handle, items, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NObjectPartInfo.getDeclaredEventAt(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NObjectPartInfo.getDeclaredEventCount(handle, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Built like DeclaredConstantCollection but over NMethodInfo, with each native hook routed to
	 * the declared-method helpers.
	 */
	public static final class DeclaredMethodCollection extends NObjectReadOnlyCollection<NMethodInfo> {

		DeclaredMethodCollection(NObjectPartInfo owner) {
			super(NMethodInfo.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NMethodInfo> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NObjectPartInfo.getAllDeclaredMethods(handle, items, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NObjectPartInfo.getDeclaredMethodAt(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NObjectPartInfo.getDeclaredMethodCount(handle, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Built like DeclaredConstantCollection but over NPropertyInfo, with each native hook routed
	 * to the declared-property helpers.
	 */
	public static final class DeclaredPropertyCollection extends NObjectReadOnlyCollection<NPropertyInfo> {

		DeclaredPropertyCollection(NObjectPartInfo owner) {
			super(NPropertyInfo.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NPropertyInfo> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NObjectPartInfo.getAllDeclaredProperties(handle, items, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NObjectPartInfo.getDeclaredPropertyAt(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NObjectPartInfo.getDeclaredPropertyCount(handle, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Native.register binds these to the library without an interface; each returns a status code
	 * that callers pass to NResult.check, and each delivers its result through the by-reference
	 * parameter.
	 */
	private static native int NObjectPartInfoGetDeclaredConstant(HNObject handle, int index, HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredConstantCount(HNObject handle, IntByReference value);

	/**
	 * The name goes in as a native string handle, so callers wrap the Java string in an
	 * NStringWrapper first.
	 */
	private static native int NObjectPartInfoGetDeclaredConstantWithNameN(HNObject handle, HNString name,
			HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredConstants(HNObject handle, PointerByReference values, IntByReference count);

	private static native int NObjectPartInfoGetDeclaredEvent(HNObject handle, int index, HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredEventCount(HNObject handle, IntByReference value);

	private static native int NObjectPartInfoGetDeclaredEvents(HNObject handle, PointerByReference values, IntByReference count);

	private static native int NObjectPartInfoGetDeclaredEventWithNameN(HNObject handle, HNString name, HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredMethod(HNObject handle, int index, HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredMethodCount(HNObject handle, IntByReference value);

	private static native int NObjectPartInfoGetDeclaredMethods(HNObject handle, PointerByReference values, IntByReference count);

	/**
	 * Unlike the single-result lookups, this fills a pointer to an array of handles plus a count,
	 * because more than one declared method can match the name.
	 */
	private static native int NObjectPartInfoGetDeclaredMethodsWithNameN(HNObject handle, HNString name,
			PointerByReference values, IntByReference count);

	private static native int NObjectPartInfoGetDeclaredMethodWithNameN(HNObject handle, HNString name,
			HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredProperties(HNObject handle, PointerByReference values, IntByReference count);

	private static native int NObjectPartInfoGetDeclaredProperty(HNObject handle, int index, HNObjectByReference value);

	private static native int NObjectPartInfoGetDeclaredPropertyCount(HNObject handle, IntByReference value);

	private static native int NObjectPartInfoGetDeclaredPropertyWithNameN(HNObject handle, HNString name,
			HNObjectByReference value);

	private static native int NObjectPartInfoGetObjectPart(HNObject handle, HNObject object, HNObjectByReference value);

	private static native int NObjectPartInfoGetPropertyName(HNObject handle, HNStringByReference value);

	private static native int NObjectPartInfoTypeOf(HNObjectByReference value);

	static {
		// Binding happens at class load, so every native method above is linked before any static
		// helper or instance method can call it.
		Native.register(NObjectPartInfo.class, NCore.NATIVE_LIBRARY);
		// Adds a type-of callback and a factory for this class; the three further info classes are
		// passed in the same call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nType) {
				return NObjectPartInfo.typeOfHandle(nType);
			}
		}, NObjectPartInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incrementRef, so the new wrapper takes over the reference the
				// handle already carries instead of adding one.
				return new NObjectPartInfo(handle, false);
			}
		}, NCollectionInfo.class, NDictionaryInfo.class, NArrayCollectionInfo.class);

	}

	/**
	 * Forwards incrementRef unchanged; false means the wrapper takes over an existing reference to
	 * the handle.
	 */
	protected NObjectPartInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Package-private helpers like this one serve the nested collections, which cannot call the
	 * private native methods directly.
	 */
	static int getDeclaredConstantAt(HNObject nType, int index, HNObjectByReference value) {
		return NObjectPartInfoGetDeclaredConstant(nType, index, value);
	}

	/**
	 * Fetches the native type descriptor for this class and returns it wrapped as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NObjectPartInfoTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType type = fromHandle(value, true, true, NType.class);
			// ownership of the handle passed to the wrapper
			value = null;
			return type;
		} finally {
			// If fromHandle threw before taking the handle, value is still set and the reference
			// is released here; after a successful wrap value is null.
			unref(value);
		}
	}

	static int getDeclaredConstantCount(HNObject handle, IntByReference count) {
		return NObjectPartInfoGetDeclaredConstantCount(handle, count);
	}

	static int getAllDeclaredConstants(HNObject handle, PointerByReference values, IntByReference count) {
		return NObjectPartInfoGetDeclaredConstants(handle, values, count);
	}

	static int getDeclaredEventAt(HNObject handle, int index, HNObjectByReference value) {
		return NObjectPartInfoGetDeclaredEvent(handle, index, value);
	}

	static int getDeclaredEventCount(HNObject handle, IntByReference count) {
		return NObjectPartInfoGetDeclaredEventCount(handle, count);
	}

	static int getAllDeclaredEvents(HNObject handle, PointerByReference values, IntByReference count) {
		return NObjectPartInfoGetDeclaredEvents(handle, values, count);
	}

	static int getDeclaredMethodAt(HNObject handle, int index, HNObjectByReference value) {
		return NObjectPartInfoGetDeclaredMethod(handle, index, value);
	}

	static int getDeclaredMethodCount(HNObject handle, IntByReference count) {
		return NObjectPartInfoGetDeclaredMethodCount(handle, count);
	}

	static int getAllDeclaredMethods(HNObject handle, PointerByReference values, IntByReference count) {
		return NObjectPartInfoGetDeclaredMethods(handle, values, count);
	}

	static int getAllDeclaredProperties(HNObject handle, PointerByReference values, IntByReference count) {
		return NObjectPartInfoGetDeclaredProperties(handle, values, count);
	}

	static int getDeclaredPropertyAt(HNObject handle, int index, HNObjectByReference value) {
		return NObjectPartInfoGetDeclaredProperty(handle, index, value);
	}

	static int getDeclaredPropertyCount(HNObject handle, IntByReference count) {
		return NObjectPartInfoGetDeclaredPropertyCount(handle, count);
	}

	/**
	 * Called by the NTypeMap callback registered in the static block.
	 */
	static int typeOfHandle(HNObjectByReference nType) {
		return NObjectPartInfoTypeOf(nType);
	}

	/**
	 * Each instance creates its four collections once, tied to this owner, and the getters below
	 * hand out these same objects on every call.
	 */
	private final DeclaredConstantCollection declaredConstants = new DeclaredConstantCollection(this);
	private final DeclaredMethodCollection declaredMethods = new DeclaredMethodCollection(this);
	private final DeclaredPropertyCollection declaredProperties = new DeclaredPropertyCollection(this);
	private final DeclaredEventCollection declaredEvents = new DeclaredEventCollection(this);

	/**
	 * The NStringWrapper is closed by try-with-resources after the lookup, whether it succeeds or
	 * fails; a failing status throws from NResult.check before any handle is read.
	 */
	public final NConstantInfo getDeclaredConstant(String name) {
		try (NStringWrapper sName = new NStringWrapper(name)) {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredConstantWithNameN(this.getHandle(), sName.getHandle(), ref));
			HNObject value = ref.getValue();
			try {
				NConstantInfo info = fromHandle(value, NConstantInfo.class);
				// Clearing value hands ownership to the wrapper, so the finally block does not
				// release a handle the wrapper now holds.
				value = null;
				return info;
			} finally {
				unref(value);
			}
		}
	}

	public DeclaredConstantCollection getDeclaredConstants() {
		return declaredConstants;
	}

	/**
	 * Same lookup pattern as getDeclaredConstant, using the event native function and NEventInfo.
	 */
	public final NEventInfo getDeclaredEvent(String name) {
		try (NStringWrapper sName = new NStringWrapper(name)) {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredEventWithNameN(this.getHandle(), sName.getHandle(), ref));
			HNObject value = ref.getValue();
			try {
				NEventInfo info = fromHandle(value, NEventInfo.class);
				value = null;
				return info;
			} finally {
				unref(value);
			}
		}
	}

	public DeclaredEventCollection getDeclaredEvents() {
		return declaredEvents;
	}

	/**
	 * Returns one method for the name; use the array overload below to get every method with that
	 * name.
	 */
	public final NMethodInfo getDeclaredMethod(String name) {
		try (NStringWrapper sName = new NStringWrapper(name)) {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredMethodWithNameN(this.getHandle(), sName.getHandle(), ref));
			HNObject value = ref.getValue();
			try {
				NMethodInfo info = fromHandle(value, NMethodInfo.class);
				value = null;
				return info;
			} finally {
				unref(value);
			}
		}
	}

	/**
	 * For example, if the native side reports a count of 3, NObjectArray wraps the three handles;
	 * if its constructor throws, the outer finally calls unrefArray with the pointer and 3 so that
	 * all three handles are released.
	 */
	public final NMethodInfo[] getDeclaredMethods(String name) {
		try (NStringWrapper sName = new NStringWrapper(name)) {
			PointerByReference values = new PointerByReference();
			IntByReference count = new IntByReference();
			NResult.check(NObjectPartInfoGetDeclaredMethodsWithNameN(getHandle(), sName.getHandle(), values, count));
			Pointer pArray = values.getValue();
			int size = count.getValue();
			try {
				NObjectArray<NMethodInfo> array = new NObjectArray<>(NMethodInfo.class, pArray, size);
				// the array now owns the native handles
				pArray = null;
				// Setting size to 0 together with pArray to null keeps the outer finally from
				// releasing handles the array now owns.
				size = 0;
				try {
					return array.getObjectArray();
				} finally {
					// The Java array is built before dispose runs, so the returned NMethodInfo
					// objects are taken out before the NObjectArray is released.
					array.dispose();
				}
			} finally {
				NObject.unrefArray(pArray, size);
			}
		}
	}

	public DeclaredMethodCollection getDeclaredMethods() {
		return declaredMethods;
	}

	/**
	 * Same lookup pattern as getDeclaredConstant, using the property native function and
	 * NPropertyInfo.
	 */
	public final NPropertyInfo getDeclaredProperty(String name) {
		try (NStringWrapper sName = new NStringWrapper(name)) {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredPropertyWithNameN(this.getHandle(), sName.getHandle(), ref));
			HNObject value = ref.getValue();
			try {
				NPropertyInfo info = fromHandle(value, NPropertyInfo.class);
				value = null;
				return info;
			} finally {
				unref(value);
			}
		}
	}

	public DeclaredPropertyCollection getDeclaredProperties() {
		return declaredProperties;
	}

	/**
	 * Asks the native side for the part of the given object that this info describes, passing both
	 * handles.
	 */
	public final NObjectPart getObjectPart(NObject object) {
		// Checked up front so a null argument fails with a message naming the parameter, instead
		// of failing later at object.getHandle().
		if (object == null) {
			throw new NullPointerException("object");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NObjectPartInfoGetObjectPart(getHandle(), object.getHandle(), ref));
		HNObject value = ref.getValue();
		try {
			NObjectPart part = fromHandle(value, NObjectPart.class);
			value = null;
			return part;
		} finally {
			unref(value);
		}
	}

	/**
	 * The native function hands back a string handle that this method owns; it is converted to a
	 * Java String and then freed in finally, even if the conversion throws.
	 */
	public final String getPropertyName() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(NObjectPartInfoGetPropertyName(getHandle(), ref));
		HNString value = ref.getValue();
		try {
			return NTypes.toString(value);
		} finally {
			NTypes.free(value);
		}
	}

}
