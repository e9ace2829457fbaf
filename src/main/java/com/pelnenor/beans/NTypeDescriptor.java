/*
 * Wraps a native type-descriptor API: each public method passes an object or type handle to a
 * JNA-bound native function and checks its status code with NResult.check. It then turns the
 * returned native string or handle array into Java values. The static initializer binds the
 * natives and registers a type-of callback with NTypeMap before any method can run. Array getters
 * hand the native handles to an NObjectArray, read the typed Java array from it, then dispose it;
 * if that wrapper is never built, the handles are unreferenced instead. Methods come in pairs, one
 * taking an NObject instance and one taking an NType.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NTypeDescriptor {

	static {
		// Binds the native methods declared below to NCore.NATIVE_LIBRARY through JNA direct
		// mapping; class initialization runs this before any static method here is called.
		Native.register(NTypeDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers a callback that reports the native type through typeOfReference, keyed to both
		// NTypeDescriptor and NMemberDescriptor.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfReference(type);
			}
		}, NTypeDescriptor.class, NMemberDescriptor.class);
	}

	/**
	 * Returns the raw status code of the native call without checking it; the type handle arrives
	 * only through the by-reference argument.
	 */
	static int typeOfReference(HNObjectByReference type) {
		return NTypeDescriptorTypeOf(type);
	}

	/**
	 * The native string handle is freed in the finally even when converting it to a Java String
	 * throws.
	 */
	public static String getDefaultPropertyName(NObject obj) {
		HNStringByReference defaultProperty = new HNStringByReference();
		NResult.check(NTypeDescriptorGetDefaultPropertyName(NObject.toHandle(obj), defaultProperty));
		HNString hString = defaultProperty.getValue();
		try {
			return NTypes.toString(hString);
		} finally {
			NTypes.free(hString);
		}
	}

	/**
	 * The native call writes a pointer to a handle array and its length into the two by-reference
	 * arguments.
	 */
	public static NEventDescriptor[] getEvents(NObject obj) {
		PointerByReference events = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetEvents(NObject.toHandle(obj), events, count));

		Pointer pEventDescriptors = events.getValue();
		int eventDescriptorCount = count.getValue();
		try {
			// Once NObjectArray is built it owns the handles, so the locals are cleared and the
			// outer finally passes null and zero to unrefArray; if the constructor throws, they
			// are still set and the handles are unreferenced there.
			NObjectArray objects = new NObjectArray<>(NEventDescriptor.class, pEventDescriptors, eventDescriptorCount);
			pEventDescriptors = null;
			eventDescriptorCount = 0;
			try {
				return (NEventDescriptor[]) objects.getObjectArray();
			} finally {
				// Runs after the typed array has been read, on a normal return and on a throw from
				// getObjectArray.
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pEventDescriptors, eventDescriptorCount);
		}
	}

	/**
	 * Same ownership hand-off as getEvents, for method descriptors.
	 */
	public static NMethodDescriptor[] getMethods(NObject obj) {
		PointerByReference methods = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetMethods(NObject.toHandle(obj), methods, count));

		Pointer pMethodDescriptors = methods.getValue();
		int methodDescriptorCount = count.getValue();
		try {
			NObjectArray objects = new NObjectArray<>(NMethodDescriptor.class, pMethodDescriptors, methodDescriptorCount);
			pMethodDescriptors = null;
			methodDescriptorCount = 0;
			try {
				return (NMethodDescriptor[]) objects.getObjectArray();
			} finally {
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pMethodDescriptors, methodDescriptorCount);
		}
	}

	/**
	 * Same ownership hand-off as getEvents, for property descriptors.
	 */
	public static NPropertyDescriptor[] getProperties(NObject obj) {
		PointerByReference properties = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetProperties(NObject.toHandle(obj), properties, count));

		Pointer pPropertyDescriptors = properties.getValue();
		int propertyDescriptorCount = count.getValue();
		try {
			NObjectArray objects = new NObjectArray<>(NPropertyDescriptor.class, pPropertyDescriptors, propertyDescriptorCount);
			pPropertyDescriptors = null;
			propertyDescriptorCount = 0;
			try {
				return (NPropertyDescriptor[]) objects.getObjectArray();
			} finally {
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pPropertyDescriptors, propertyDescriptorCount);
		}
	}

	/**
	 * If fromHandle succeeds, the handle is cleared so the finally does not unreference it; if it
	 * throws, the handle is released there.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NTypeDescriptorTypeOf(type));
		HNObject hObject = type.getValue();
		try {
			NType result = NObject.fromHandle(hObject, true, true, NType.class);
			hObject = null;
			return result;
		} finally {
			NObject.unref(hObject);
		}
	}

	/**
	 * Type-level counterpart of the instance overload: it calls the ForType native with the type's
	 * handle and frees the string the same way.
	 */
	public static String getDefaultPropertyName(NType nType) {
		HNStringByReference defaultProperty = new HNStringByReference();
		NResult.check(NTypeDescriptorGetDefaultPropertyNameForType(NObject.toHandle(nType), defaultProperty));
		HNString hString = defaultProperty.getValue();
		try {
			return NTypes.toString(hString);
		} finally {
			NTypes.free(hString);
		}
	}

	/**
	 * Type-level getters use the same hand-off of the native array to NObjectArray as the instance
	 * getters.
	 */
	public static NEventDescriptor[] getEvents(NType nType) {
		PointerByReference events = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetEventsForType(NObject.toHandle(nType), events, count));

		Pointer pEventDescriptors = events.getValue();
		int eventDescriptorCount = count.getValue();
		try {
			NObjectArray objects = new NObjectArray<>(NEventDescriptor.class, pEventDescriptors, eventDescriptorCount);
			pEventDescriptors = null;
			eventDescriptorCount = 0;
			try {
				return (NEventDescriptor[]) objects.getObjectArray();
			} finally {
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pEventDescriptors, eventDescriptorCount);
		}
	}

	public static NMethodDescriptor[] getMethods(NType nType) {
		PointerByReference methods = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetMethodsForType(NObject.toHandle(nType), methods, count));

		Pointer pMethodDescriptors = methods.getValue();
		int methodDescriptorCount = count.getValue();
		try {
			NObjectArray objects = new NObjectArray<>(NMethodDescriptor.class, pMethodDescriptors, methodDescriptorCount);
			pMethodDescriptors = null;
			methodDescriptorCount = 0;
			try {
				return (NMethodDescriptor[]) objects.getObjectArray();
			} finally {
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pMethodDescriptors, methodDescriptorCount);
		}
	}

	public static NPropertyDescriptor[] getProperties(NType nType) {
		PointerByReference properties = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NTypeDescriptorGetPropertiesForType(NObject.toHandle(nType), properties, count));

		Pointer pPropertyDescriptors = properties.getValue();
		int propertyDescriptorCount = count.getValue();
		try {
			NObjectArray objects = new NObjectArray<>(NPropertyDescriptor.class, pPropertyDescriptors, propertyDescriptorCount);
			pPropertyDescriptors = null;
			propertyDescriptorCount = 0;
			try {
				return (NPropertyDescriptor[]) objects.getObjectArray();
			} finally {
				objects.dispose();
			}
		} finally {
			NObject.unrefArray(pPropertyDescriptors, propertyDescriptorCount);
		}
	}

	/**
	 * Each native returns a status code; results come back only through the by-reference
	 * arguments, and arrays come back as a pointer plus a count.
	 */
	private static native int NTypeDescriptorGetDefaultPropertyName(HNObject hType, HNStringByReference defaultProperty);
	private static native int NTypeDescriptorGetDefaultPropertyNameForType(HNObject hType, HNStringByReference defaultProperty);
	private static native int NTypeDescriptorGetEvents(HNObject hType, PointerByReference events, IntByReference count);
	private static native int NTypeDescriptorGetEventsForType(HNObject hType, PointerByReference events, IntByReference count);
	private static native int NTypeDescriptorGetMethods(HNObject hType, PointerByReference methods, IntByReference count);
	private static native int NTypeDescriptorGetMethodsForType(HNObject hType, PointerByReference methods, IntByReference count);
	private static native int NTypeDescriptorGetProperties(HNObject hType, PointerByReference properties, IntByReference count);
	private static native int NTypeDescriptorGetPropertiesForType(HNObject hType, PointerByReference properties, IntByReference count);
	private static native int NTypeDescriptorTypeOf(HNObjectByReference nType);

}
