/*
 * Wraps native value objects through JNA direct-mapped functions: static factories and
 * constructors box Java data (primitives, strings, dates, durations, enums, registered structures,
 * listeners and arbitrary objects) into a native value, and the to* methods convert it back. Each
 * factory gets a handle from a native call checked by NResult.check, then wraps it with
 * NObject.fromHandle; the local is nulled before the finally runs, so the handle reaches
 * NObject.unref only when wrapping throws. fromObject(Class, Object, ...) and toClassInternal are
 * the two dispatchers: they pick a branch from the Java class or native type, consult NTypeMap
 * registrations and delegate to the typed helpers. The static initializer binds the native methods
 * and registers this class with NTypeMap.
 */
package com.pelnenor.lang;

import com.pelnenor.io.NIOTypes;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.CharByReference;
import com.pelnenor.jna.ptr.HNCallbackByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.pelnenor.lang.jna.NRationalData;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.jna.NGUIDData;
import com.pelnenor.util.jna.NKeyValuePairData;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.Map;
import java.util.UUID;

public class NValue extends NObject {
	static {
		// JNA direct mapping binds every private static native method declared at the end of this
		// class to the function of the same name in NCore.NATIVE_LIBRARY. Doing it in the static
		// initializer means it has run before any factory, constructor or converter can call into
		// the library.
		Native.register(NValue.class, NCore.NATIVE_LIBRARY);

		// Registers NValue with NTypeMap: the type-of callback reports the native value type
		// through valueTypeOf, and the factory wraps incoming handles as NValue with incrementRef
		// false. NArray, NAttribute and NPropertyBag are passed along with this registration.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NValue.valueTypeOf(pType);
			}
		}, NValue.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NValue(handle, false);
			}
		}, NArray.class, NAttribute.class, NPropertyBag.class);

		// Ties Map.Entry to the native key/value pair type with NKeyValuePairData as its structure
		// class; the registration after it ties Map.Entry again, this time to the name/value pair
		// type with NNameValuePairData, so both native pair types map to the same Java interface.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NValue.keyValuePairTypeOf(pType);
			}
		}, Map.Entry.class, NKeyValuePairData.class);

		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NValue.nameValuePairTypeOf(pType);
			}
		}, Map.Entry.class, NNameValuePairData.class);
	}

	/**
	 * Wraps an existing handle and forwards incrementRef unchanged to NObject. The type-map
	 * factory passes false, while every public constructor passes true together with a handle just
	 * returned by one of the create helpers.
	 */
	protected NValue(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Asks the native side to convert value into a new native value of type. attributes becomes an
	 * int mask through NTypes.getValue, and the shorter overloads pass null for stringAttributes.
	 * Null type or attributes throw NullPointerException before any native call. The string
	 * wrapper stays open until the result has been wrapped, and try-with-resources closes it on
	 * success and on failure.
	 */
	public static NValue changeType(NValue value, NType type, EnumSet<NAttribute> attributes, String stringAttributes) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			HNObjectByReference pResult = new HNObjectByReference();
			NResult.check(NValueChangeType(toHandle(value), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pResult));
			HNObject hResult = pResult.getValue();
			// the handle is released only if wrapping it fails
			try {
				NValue result = NObject.fromHandle(hResult, true, false, NValue.class);
				hResult = null;
				return result;
			} finally {
				NObject.unref(hResult);
			}
		}
	}

	public static NValue changeType(NValue value, NType type, EnumSet<NAttribute> attributes) {
		return changeType(value, type, attributes, null);
	}

	/**
	 * The overloads without attributes pass a fresh empty EnumSet, so no conversion attribute is
	 * requested.
	 */
	public static NValue changeType(NValue value, NType type) {
		return changeType(value, type, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Boxes obj as cls instead of its runtime class. This overload passes register false, so the
	 * dispatcher adds no implicit CACHE or GLOBAL attribute.
	 */
	public static <E> NValue fromClass(Class<E> cls, E obj, EnumSet<NAttribute> attributes) {
		return fromObject(cls, obj, attributes, false);
	}

	/**
	 * With no attributes given, register is true: a registered NObject gets CACHE added and a Date
	 * gets GLOBAL added, which makes it be stored as UTC.
	 */
	public static <E> NValue fromClass(Class<E> cls, E obj) {
		return fromObject(cls, obj, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * The tick count is converted with NTypes.toNativeDuration and passed as an 8-byte buffer
	 * typed as the native time span. toDuration applies NTypes.toDuration when reading it back.
	 * Unlike most other creation calls, the attribute mask is passed here without clearing
	 * PROMOTE_VALUE.
	 */
	public static NValue fromDuration(long ticks, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		LongByReference pTicks = new LongByReference(NTypes.toNativeDuration(ticks));
		NResult.check(NValueCreate(NTypes.nTimeSpanNativeTypeOf().getHandle(), pTicks, new NativeSize(8), null, NTypes.getValue(attributes), pHandle));
		HNObject hValue = pHandle.getValue();
		try {
			NValue value = NObject.fromHandle(hValue, true, false, NValue.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static NValue fromDuration(long ticks) {
		return fromDuration(ticks, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Returns null for a null listener instead of throwing. The registration is looked up by the
	 * listener's concrete class, so the listener's class must be registered with NTypeMap. A
	 * registration that is not an NCallbackTypeReg fails the cast with ClassCastException.
	 */
	public static NValue fromListener(EventListener listener, EnumSet<NAttribute> attributes, NObject context) {
		if (listener == null) {
			return null;
		}
		NTypeReg reg = NTypeMap.get(listener.getClass());
		if (reg == null) {
			throw new IllegalArgumentException("No native callback type found for the specified listener class");
		}
		return fromListener((NCallbackTypeReg) reg, listener, attributes, context);
	}

	public static NValue fromListener(EventListener listener, EnumSet<NAttribute> attributes) {
		return fromListener(listener, attributes, null);
	}

	public static NValue fromListener(EventListener listener, NObject context) {
		return fromListener(listener, EnumSet.noneOf(NAttribute.class), context);
	}

	public static NValue fromListener(EventListener listener) {
		return fromListener(listener, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Builds a native callback bound to the listener and context, then creates a value of the
	 * registered callback type from it. The outer finally frees the callback handle on every path,
	 * after the native create has either succeeded or thrown.
	 */
	private static NValue fromListener(NCallbackTypeReg reg, EventListener listener, EnumSet<NAttribute> attributes, NObject context) {
		HNCallback hCallback = NTypes.createCallback(reg.getCallback(), context, listener);
		try {
			HNObjectByReference pHandle = new HNObjectByReference();
			// The mask clears the PROMOTE_VALUE bit. If PROMOTE_VALUE has bit b, then mask & ~b
			// keeps every other requested attribute and drops only b. The same masking recurs in
			// many of the creation calls below.
			NResult.check(NValueCreateFromCallback(reg.getTypeHandle(), hCallback, NTypes.getValue(attributes)
					& (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
			HNObject hValue = pHandle.getValue();
			try {
				NValue value = NObject.fromHandle(hValue, NValue.class);
				hValue = null;
				return value;
			} finally {
				NObject.unref(hValue);
			}
		} finally {
			NTypes.free(hCallback);
		}
	}

	/**
	 * Boxes a native object as a value of the given native type. When register is true and the
	 * object reports isRegistered, CACHE is added. The set is cloned first, so the caller's
	 * EnumSet is never modified. For a null object the CACHE step is skipped and toHandle(object)
	 * is passed through as is.
	 */
	private static NValue fromObject(NType type, NObject object, EnumSet<NAttribute> attributes, boolean register) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		if (register && (object != null) && object.isRegistered()) {
			NAttribute cache = NAttribute.CACHE;
			if (!attributes.contains(cache)) {
				attributes = attributes.clone();
				attributes.add(cache);
			}
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromObject(type.getHandle(), toHandle(object), NTypes.getValue(attributes), pHandle));
		HNObject hValue = pHandle.getValue();
		try {
			NValue value = NObject.fromHandle(hValue, true, false, NValue.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static NValue fromObject(NType type, NObject object, EnumSet<NAttribute> attributes) {
		return fromObject(type, object, attributes, false);
	}

	/**
	 * Without explicit attributes, register is true, which enables the implicit CACHE attribute
	 * above.
	 */
	public static NValue fromObject(NType type, NObject object) {
		return fromObject(type, object, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Calls the Class-based dispatcher with a null class, so boxing follows the runtime class of
	 * object. register is false.
	 */
	public static NValue fromObject(Object object, EnumSet<NAttribute> attributes) {
		return fromObject(null, object, attributes, false);
	}

	/**
	 * register is true here. It is passed on to NArray.fromArray and to the NObject branch, and it
	 * decides the Date branch's UTC handling.
	 */
	public static NValue fromObject(Object object) {
		return fromObject(null, object, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Chooses how to box object, in this order. Arrays go to NArray. An EnumSet of NEnum constants
	 * is retargeted to its enum class. Simple classes get dedicated constructors or native
	 * structures. NObjects are rewrapped or boxed by their native type. Classes registered in
	 * NTypeMap become enum, structure, integral or callback values. Anything else is stored as an
	 * opaque object pointer with free, hash code and equals callbacks. A null object returns null,
	 * but only after attributes has been checked.
	 */
	private static NValue fromObject(Class<?> valueCls, Object object, EnumSet<NAttribute> attributes, boolean register) {
		if (attributes == null) {
		    throw new NullPointerException("attributes");
		}
		if (object == null) {
		    return null;
		}
		// A non-null valueCls overrides the runtime class, so fromClass can box an instance under
		// its declared class.
		Class<?> cls = valueCls == null ? object.getClass() : valueCls;
		if (cls.isArray()) {
		    return NArray.fromArray(cls, object, attributes, register);
		}
		boolean valueNCls = false;
		// An EnumSet does not expose its element class, so the class is taken from the first
		// element. For an empty set, the complement is iterated instead, because it holds the
		// enum's constants. When that class is an NEnum, valueNCls makes the set be boxed further
		// down as a combined value of that enum.
		if (EnumSet.class.isAssignableFrom(cls)) {
		    EnumSet<?> enumSet = (EnumSet<?>) object;
		    if (enumSet.isEmpty()) {
		        enumSet = EnumSet.complementOf(enumSet);
		    }
		    @SuppressWarnings("rawtypes")
		    Class<? extends Enum> enumCls = enumSet.iterator().next().getClass();
		    if (NEnum.class.isAssignableFrom(enumCls)) {
		        cls = enumCls;
		        valueNCls = true;
		    }
		}
		// Only the classes tested inside this block are handled here. A simple class with no
		// matching test falls through to the NObject and registry checks below.
		if (NTypeMap.isSimple(cls)) {
		    // Primitive wrappers, NativeSize, Pointer and Character go through the public
		    // constructors. These paths ignore register and pass the attribute mask without
		    // clearing PROMOTE_VALUE.
		    if (cls == Byte.class) {
		        return new NValue(((Byte) object).byteValue(), attributes);
		    }
		    if (cls == Short.class) {
		        return new NValue(((Short) object).shortValue(), attributes);
		    }
		    if (cls == Integer.class) {
		        return new NValue(((Integer) object).intValue(), attributes);
		    }
		    if (cls == Long.class) {
		        return new NValue(((Long) object).longValue(), attributes);
		    }
		    if (cls == Float.class) {
		        return new NValue(((Float) object).floatValue(), attributes);
		    }
		    if (cls == Double.class) {
		        return new NValue(((Double) object).doubleValue(), attributes);
		    }
		    if (cls == Boolean.class) {
		        return new NValue(((Boolean) object).booleanValue(), attributes);
		    }
		    if (cls == NativeSize.class) {
		        return new NValue((NativeSize) object, attributes);
		    }
		    if (cls == Pointer.class) {
		        return new NValue((Pointer) object, attributes);
		    }
		    if (cls == Character.class) {
		        return new NValue(((Character) object).charValue(), attributes);
		    }
		    // Strings go through fromString, which does not receive register.
		    if (cls == String.class) {
		        return fromString((String) object, attributes);
		    }
		    // Decides between UTC and local time. When register is true (no attributes given),
		    // GLOBAL is added and utc stays true. Otherwise UTC is used only if GLOBAL is present
		    // and LOCAL is absent. Examples: {GLOBAL} gives utc true, while {GLOBAL, LOCAL} and {}
		    // give false. toClassInternal applies the same test when it reads a DATE_TIME back.
		    if (cls == Date.class) {
		        Date date = (Date) object;
		        boolean utc = true;
		        NAttribute global = NAttribute.GLOBAL;
		        if (register) {
		            if (!attributes.contains(global)) {
		                attributes = attributes.clone();
		                attributes.add(global);
		            }
		        } else if (attributes.contains(NAttribute.LOCAL) || !attributes.contains(global)) {
		            utc = false;
		        }
		        // The converted time is passed as an 8-byte buffer typed as the native date-time.
		        long time = NTypes.toNativeDate(date, utc);
		        HNObjectByReference pHandle = new HNObjectByReference();
		        LongByReference pTime = new LongByReference(time);
		        NResult.check(NValueCreate(NTypes.nDateTimeNativeTypeOf().getHandle(), pTime, new NativeSize(8), null, NTypes.getValue(attributes)
		                & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        HNObject hDate = pHandle.getValue();
		        try {
		            NValue value = NObject.fromHandle(hDate, NValue.class);
		            hDate = null;
		            return value;
		        } finally {
		            NObject.unref(hDate);
		        }
		    }
		    // Rational, complex and GUID values are marshalled through their NStructure data
		    // classes. setObject fills the structure, NValueCreate receives 8 bytes for a rational
		    // or 16 for a complex or GUID, and dispose runs in the finally whether creation
		    // succeeded or not.
		    if (cls == NRational.class) {
		        NRational rational = (NRational) object;
		        HNObjectByReference pValue = new HNObjectByReference();
		        NStructure<NRational> nativeRational = new NRationalData();
		        try {
		            nativeRational.setObject(rational);
		            NResult.check(NValueCreate(NRational.nativeTypeOf().getHandle(), nativeRational, new NativeSize(8), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pValue));
		            HNObject hRational = pValue.getValue();
		            try {
		                NValue value = NObject.fromHandle(hRational, NValue.class);
		                hRational = null;
		                return value;
		            } finally {
		                NObject.unref(hRational);
		            }
		        } finally {
		            nativeRational.dispose();
		        }
		    }
		    if (cls == NComplex.class) {
		        NComplex complex = (NComplex) object;
		        HNObjectByReference pValue = new HNObjectByReference();
		        NStructure<NComplex> nativeComplex = new NComplexData();
		        try {
		            nativeComplex.setObject(complex);
		            NResult.check(NValueCreate(NComplex.nativeTypeOf().getHandle(), nativeComplex, new NativeSize(16), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pValue));
		            HNObject hComplex = pValue.getValue();
		            try {
		                NValue value = NObject.fromHandle(hComplex, NValue.class);
		                hComplex = null;
		                return value;
		            } finally {
		                NObject.unref(hComplex);
		            }
		        } finally {
		            nativeComplex.dispose();
		        }
		    }
		    if (cls == UUID.class) {
		        UUID guid = (UUID) object;
		        HNObjectByReference pValue = new HNObjectByReference();
		        NStructure<UUID> nativeData = new NGUIDData();
		        try {
		            nativeData.setObject(guid);
		            NResult.check(NValueCreate(NTypes.nGuidNativeTypeOf().getHandle(), nativeData, new NativeSize(16), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pValue));
		            HNObject hGuid = pValue.getValue();
		            try {
		                NValue value = NObject.fromHandle(hGuid, NValue.class);
		                hGuid = null;
		                return value;
		            } finally {
		                NObject.unref(hGuid);
		            }
		        } finally {
		            nativeData.dispose();
		        }
		    }
		}
		// An NObject whose native type code is VALUE or ARRAY is returned as an NValue over its
		// own handle instead of being boxed again. Any other NObject is boxed under its own native
		// type, with register passed through so CACHE can be added.
		if (NObject.class.isAssignableFrom(cls)) {
		    NObject nobject = (NObject) object;
		    NType type = nobject.getNativeType();
		    if ((type.getTypeCode() == NTypeCode.VALUE) || (type.getTypeCode() == NTypeCode.ARRAY)) {
		        return NObject.fromHandle(nobject.getHandle(), false, false, NValue.class);
		    } else {
		        return NValue.fromObject(type, nobject, attributes, register);
		    }
		}
		// hValue is filled by the enum, structure and integral branches and is wrapped at the end
		// of the method. The callback and custom-pointer branches return on their own.
		HNObject hValue = null;
		NTypeReg reg = NTypeMap.get(cls);
		// valueType is resolved only when a registration exists. Both conditions below test reg
		// first, so an unregistered class goes straight to the custom-pointer branch.
		NType valueType = reg == null ? null : NObject.fromHandle(reg.getTypeHandle(), false, true, NType.class);
		// Handle and primitive native types are excluded here. Only enum, structure and integral
		// user types are boxed from their data in this branch.
		if ((reg != null) && !valueType.isHandle() && !valueType.isPrimitive()) {
		    HNObjectByReference pHandle = new HNObjectByReference();
		    // The int written is the NIOTypes code for a ByteOrder, the combined flags for an
		    // EnumSet of NEnum constants, or the constant's own value otherwise. SINGLE_VALUE is
		    // removed for EnumSets and added for a lone constant of a flags enum, which marks
		    // whether the int is one constant or a combination. The set is cloned before either
		    // change.
		    if (valueType.isEnum()) {
		        int enumValue;
		        if (cls == ByteOrder.class) {
		            enumValue = NIOTypes.getValue((ByteOrder) object);
		        } else if (valueNCls) {
		            enumValue = NTypes.getValue((EnumSet) object);
		        } else {
		            enumValue = ((NEnum) object).getValue();
		        }
		        if (valueNCls) {
		            NAttribute singleValue = NAttribute.SINGLE_VALUE;
		            if (attributes.contains(singleValue)) {
		                attributes = attributes.clone();
		                attributes.remove(singleValue);
		            }
		        } else if (valueType.isFlagsEnum()) {
		            NAttribute singleValue = NAttribute.SINGLE_VALUE;
		            if (!attributes.contains(singleValue)) {
		                attributes = attributes.clone();
		                attributes.add(singleValue);
		            }
		        }
		        // Enum values are always sent as a 4-byte int, matching the 4 bytes read back in
		        // toClassInternal.
		        IntByReference pData = new IntByReference(enumValue);
		        NResult.check(NValueCreate(valueType.getHandle(), pData, new NativeSize(4), null, NTypes.getValue(attributes)
		                & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        hValue = pHandle.getValue();
		    } else if (valueType.isStruct()) {
		        NStructureReg sreg = (NStructureReg) reg;
		        @SuppressWarnings("unchecked")
		        NStructure<Object> data = null;
		        try {
		            @SuppressWarnings("unchecked")
		            Class<NStructure<Object>> dataCls = (Class<NStructure<Object>>) sreg.getDataClass();
		            data = dataCls.newInstance();
		        } catch (InstantiationException e) {
		            throw new RuntimeException(e);
		        } catch (IllegalAccessException e) {
		            throw new RuntimeException(e);
		        }
		        try {
		            data.setObject(object);
		            try {
		                NResult.check(NValueCreate(valueType.getHandle(), data, new NativeSize(data.size()), null, NTypes.getValue(attributes), pHandle));
		            } finally {
		                data.disposeContent();
		            }
		        } finally {
		            data.dispose();
		        }
		        hValue = pHandle.getValue();
		    } else {
		        NTypeCode typeCode = valueType.getRootTypeCode();
		        boolean signNeutral = valueType.isSignNeutral();
		        if ((typeCode == NTypeCode.SBYTE) || (signNeutral && (typeCode == NTypeCode.BYTE))) {
		            ByteByReference pData = new ByteByReference(((NByteType) object).getValue());
		            NResult.check(NValueCreate(valueType.getHandle(), pData, new NativeSize(1), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        } else if ((typeCode == NTypeCode.INT_16) || (signNeutral && (typeCode == NTypeCode.UINT_16))) {
		            ShortByReference pData = new ShortByReference(((NShortType) object).getValue());
		            NResult.check(NValueCreate(valueType.getHandle(), pData, new NativeSize(2), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        } else if ((typeCode == NTypeCode.INT_32) || (signNeutral && (typeCode == NTypeCode.UINT_32))) {
		            IntByReference pData = new IntByReference(((NIntType) object).getValue());
		            NResult.check(NValueCreate(valueType.getHandle(), pData, new NativeSize(4), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        } else if ((typeCode == NTypeCode.INT_64) || (signNeutral && (typeCode == NTypeCode.UINT_64))) {
		            LongByReference pData = new LongByReference(((NLongType) object).getValue());
		            NResult.check(NValueCreate(valueType.getHandle(), pData, new NativeSize(8), null, NTypes.getValue(attributes)
		                    & (~NAttribute.PROMOTE_VALUE.getValue()), pHandle));
		        } else {
		            throw new UnsupportedOperationException("Unexpected native type class");
		        }
		        hValue = pHandle.getValue();
		    }
		} else if ((reg != null) && valueType.isCallback()) {
		    return fromListener((NCallbackTypeReg) reg, (EventListener) object, attributes, null);
		} else {
		    Pointer ptr = NTypes.getPointerForObject(object);
		    HNCallback freeCallback = null;
		    HNCallback hashCodeCallback = null;
		    HNCallback equalsCallback = null;
		    try {
		        freeCallback = NTypes.createCallback(NTypes.getPointerFreeProc(), (Object) null);
		        hashCodeCallback = NTypes.createCallback(NTypes.getPointerGetHashCodeProc(), (Object) null);
		        equalsCallback = NTypes.createCallback(NTypes.getPointerEqualsProc(), (Object) null);
		        HNObjectByReference pHandle = new HNObjectByReference();
		        NResult.check(NValueCreateCustomN(ptr, freeCallback, hashCodeCallback, equalsCallback, NTypes.getValue(attributes), pHandle));
		        // the native value now owns the object pointer
		        ptr = null;
		        HNObject hCustom = pHandle.getValue();
		        try {
		            NValue value = NObject.fromHandle(hCustom, NValue.class);
		            hCustom = null;
		            return value;
		        } finally {
		            NObject.unref(hCustom);
		        }
		    } finally {
		        NTypes.free(freeCallback);
		        NTypes.free(hashCodeCallback);
		        NTypes.free(equalsCallback);
		        NTypes.freeObjectPointer(ptr);
		    }
		}
		// Shared exit for the enum, structure and integral branches, which left their handle in
		// hValue.
		try {
		    NValue value = NObject.fromHandle(hValue, NValue.class);
		    hValue = null;
		    return value;
		} finally {
		    NObject.unref(hValue);
		}
	}

	/**
	 * Boxes a native result code as a value. toResult reads it back as an int.
	 */
	public static NValue fromResult(int result, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromResult(result, NTypes.getValue(attributes), pHandle));
		HNObject hValue = pHandle.getValue();
		try {
			NValue value = NObject.fromHandle(hValue, true, false, NValue.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static NValue fromResult(int result) {
		return fromResult(result, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * The string is turned into a native string handle through NStringWrapper. The wrapper is
	 * closed by try-with-resources only after the value has been wrapped, on success or on
	 * failure.
	 */
	public static NValue fromString(String string, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pString = new HNObjectByReference();
		try (NStringWrapper nsString = new NStringWrapper(string)) {
			NResult.check(NValueCreateFromStringN(nsString.getHandle(), NTypes.getValue(attributes), pString));
			HNObject hValue = pString.getValue();
			try {
				NValue value = NObject.fromHandle(hValue, true, false, NValue.class);
				hValue = null;
				return value;
			} finally {
				NObject.unref(hValue);
			}
		}
	}

	public static NValue fromString(String string) {
		return fromString(string, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Raw type-of function for the key/value pair type, used by the Map.Entry registration in the
	 * static initializer. It returns the native result code unchecked; nameValuePairTypeOf below
	 * does the same for name/value pairs.
	 */
	static int keyValuePairTypeOf(HNObjectByReference pType) {
		return NKeyValuePairTypeOf(pType);
	}

	static int nameValuePairTypeOf(HNObjectByReference pType) {
		return NNameValuePairTypeOf(pType);
	}

	/**
	 * Unlike nameValuePairTypeOf, this checks the result code through NResult.check and returns
	 * the type wrapped as an NType.
	 */
	public static NType nameValuePairNativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NNameValuePairTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Returns the NType of native values themselves, the same type that valueTypeOf reports to
	 * NTypeMap.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NValueTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static int valueTypeOf(HNObjectByReference pType) {
		return NValueTypeOf(pType);
	}

	/**
	 * Static, null-tolerant form of toObject(): a null value gives null instead of a
	 * NullPointerException.
	 */
	public static Object toObject(NValue data) {
		if (data == null) {
			return null;
		}
		return data.toObject();
	}

	/**
	 * Converts through toClassInternal and then casts, so a result of another class surfaces as
	 * ClassCastException. cls must be non-null here, unlike toObject(), which passes null so that
	 * the value's own type decides.
	 */
	public final <E> E toClass(Class<E> cls, EnumSet<NAttribute> attributes, String stringAttributes) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		return cls.cast(toClassInternal(cls, attributes, stringAttributes));
	}

	public final <E> E toClass(Class<E> cls, EnumSet<NAttribute> attributes) {
		return toClass(cls, attributes, null);
	}

	public final <E> E toClass(Class<E> cls) {
		return toClass(cls, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * The native attribute mask is decoded into an EnumSet by NAttribute.getSet. The mask is read
	 * fresh on every call.
	 */
	public final EnumSet<NAttribute> getAttributes() {
		IntByReference pValue = new IntByReference();
		NResult.check(NValueGetAttributes(getHandle(), pValue));
		return NAttribute.getSet(pValue.getValue());
	}

	public final NTypeCode getTypeCode() {
		IntByReference pValue = new IntByReference();
		NResult.check(NValueGetTypeCode(getHandle(), pValue));
		return NTypeCode.get(pValue.getValue());
	}

	/**
	 * Returns the value's native type. The handle goes to unref only if wrapping it throws.
	 */
	public final NType getValueType() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NValueGetValueType(getHandle(), pValue));
		HNObject hType = pValue.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Reads the value's free callback and tests it with NTypes.isPointerFreeProc. That test
	 * matches the procedure the custom-pointer branch of fromObject installs. The callback handle
	 * read here is freed in the finally whatever the answer.
	 */
	public final boolean isWrapper() {
		HNCallbackByReference pValue = new HNCallbackByReference();
		NResult.check(NValueGetFree(getHandle(), pValue));
		HNCallback callback = pValue.getValue();
		try {
			return NTypes.isPointerFreeProc(callback);
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Returns what NValueGetPtr reports. Unlike toPointer, no conversion attributes are involved.
	 */
	public final Pointer ptr() {
		PointerByReference pValue = new PointerByReference();
		NResult.check(NValueGetPtr(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * The native size arrives as a NativeSize and is widened to long.
	 */
	public final long size() {
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NValueGetSize(getHandle(), pValue));
		return pValue.getValue().longValue();
	}

	/**
	 * The typed converters below share one pattern: reject null attributes, wrap stringAttributes
	 * (the shorter overloads pass null), call the matching native converter, and return the
	 * out-parameter once NResult.check has passed. If the check throws, nothing is returned, and
	 * the string wrapper is still closed.
	 */
	public final boolean toBoolean(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		BooleanByReference pValue = new BooleanByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToBoolean(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final boolean toBoolean(EnumSet<NAttribute> attributes) {
		return toBoolean(attributes, null);
	}

	public final boolean toBoolean() {
		return toBoolean(EnumSet.noneOf(NAttribute.class), null);
	}

	public final byte toByte(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ByteByReference pValue = new ByteByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToSByte(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final byte toByte(EnumSet<NAttribute> attributes) {
		return toByte(attributes, null);
	}

	public final byte toByte() {
		return toByte(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * NTypes.WCHAR_API selects the converter. With it, a char is read directly. Without it, one
	 * byte is read, decoded with the default encoding through NTypes.fromDefaultEncoding, and the
	 * first decoded char is returned.
	 */
	public final char toCharacter(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		if (NTypes.WCHAR_API) {
			CharByReference pValue = new CharByReference();
			try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
				NResult.check(NValueToCharW(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
			}
			return pValue.getValue();
		} else {
			ByteByReference pValue = new ByteByReference();
			try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
				NResult.check(NValueToCharA(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
			}
			return NTypes.fromDefaultEncoding(new byte[] { pValue.getValue() })[0];
		}
	}

	public final char toCharacter(EnumSet<NAttribute> attributes) {
		return toCharacter(attributes, null);
	}

	public final char toCharacter() {
		return toCharacter(EnumSet.noneOf(NAttribute.class), null);
	}

	public final double toDouble(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		DoubleByReference pValue = new DoubleByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToDouble(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final double toDouble(EnumSet<NAttribute> attributes) {
		return toDouble(attributes, null);
	}

	public final double toDouble() {
		return toDouble(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts to the native time span type as an 8-byte value and turns the result into ticks
	 * with NTypes.toDuration, mirroring the NTypes.toNativeDuration step in fromDuration.
	 */
	public final long toDuration(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference pValue = new LongByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToValue(getHandle(), NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(8)));
		}
		return NTypes.toDuration(pValue.getValue());
	}

	public final long toDuration(EnumSet<NAttribute> attributes) {
		return toDuration(attributes, null);
	}

	public final long toDuration() {
		return toDuration(EnumSet.noneOf(NAttribute.class), null);
	}

	public final float toFloat(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		FloatByReference pValue = new FloatByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToSingle(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final float toFloat(EnumSet<NAttribute> attributes) {
		return toFloat(attributes, null);
	}

	public final float toFloat() {
		return toFloat(EnumSet.noneOf(NAttribute.class), null);
	}

	public final int toInteger(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference pValue = new IntByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToInt32(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final int toInteger(EnumSet<NAttribute> attributes) {
		return toInteger(attributes, null);
	}

	public final int toInteger() {
		return toInteger(EnumSet.noneOf(NAttribute.class), null);
	}

	public final long toLong(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference pValue = new LongByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToInt64(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final long toLong(EnumSet<NAttribute> attributes) {
		return toLong(attributes, null);
	}

	public final long toLong() {
		return toLong(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Uses the signed size-type converter, as the NativeSize constructor uses the signed size-type
	 * create function.
	 */
	public final NativeSize toNativeSize(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NativeSizeByReference pResult = new NativeSizeByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToSSizeType(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pResult));
		}
		return pResult.getValue();
	}

	public final NativeSize toNativeSize(EnumSet<NAttribute> attributes) {
		return toNativeSize(attributes, null);
	}

	public final NativeSize toNativeSize() {
		return toNativeSize(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts to a native object of type. Whether CACHE was requested is forwarded as the third
	 * fromHandle argument; the handle goes to unref only if wrapping it throws.
	 */
	public final NObject toObject(NType type, EnumSet<NAttribute> attributes, String stringAttributes) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pValue = new HNObjectByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToObject(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
			HNObject hObject = pValue.getValue();
			try {
				NObject result = NObject.fromHandle(hObject, true, attributes.contains(NAttribute.CACHE), NObject.class);
				hObject = null;
				return result;
			} finally {
				NObject.unref(hObject);
			}
		}
	}

	public final NObject toObject(NType type, EnumSet<NAttribute> attributes) {
		return toObject(type, attributes, null);
	}

	public final NObject toObject(NType type) {
		return toObject(type, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Resolves a Java object for this value. An object stored by pointer is recovered directly.
	 * Otherwise a target native type is taken from cls, or from the value itself when cls is null.
	 * Simple types use the typed converters, object types use toObject, and registered enum,
	 * structure and integral types are read into buffers. If nothing matches, the value itself is
	 * returned as an NValue over the same handle.
	 */
	protected Object toClassInternal(Class<?> cls, EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}

		Object object = null;
		// For pointer-stored values, the Java object comes back from the pointer. cls.cast throws
		// ClassCastException on a mismatch, and a null object falls through to the native-type
		// path.
		if (isWrapper()) {
			object = NTypes.getObjectFromPointer(toPointer());
			if (cls != null) {
				object = cls.cast(object);
			}
		}
		if (object == null) {
			NType type;
			// NType.toNativeType maps the requested class. A class with no mapping is an error
			// here, not a reason to fall back to the value's own type.
			if (cls != null) {
				type = NType.toNativeType(cls, attributes, false);
				if (type == null) {
					throw new ClassCastException("No native type corresponding to the specified cls exists");
				}
			} else {
				type = getValueType();
			}

			if (NTypeMap.isSimple(type)) {
				// signNeutral chooses between same-width and widened reads for unsigned codes. The
				// boxed class is the same either way: UINT_16 gives Integer, UINT_32 gives Long
				// and BYTE gives Short. Without sign neutrality, a UINT_16 is read through
				// toInteger, so the range 0 to 65535 fits. With it, toShort is used and the result
				// is cast to int.
				boolean signNeutral = (cls != null) || getAttributes().contains(NAttribute.SIGN_NEUTRAL);
				switch (type.getTypeCode()) {
				case INT_16:
					object = toShort(attributes, stringAttributes);
					break;
				case INT_32:
					object = toInteger(attributes, stringAttributes);
					break;
				case INT_64:
					object = toLong(attributes, stringAttributes);
					break;
				case UINT_16:
					object = signNeutral ? (int) toShort(attributes, stringAttributes) : toInteger(attributes, stringAttributes);
					break;
				case UINT_32:
					object = signNeutral ? (long) toInteger(attributes, stringAttributes) : toLong(attributes, stringAttributes);
					break;
				case UINT_64:
					object = toLong(attributes, stringAttributes);
					break;
				// Reads the 8-byte native time. It is treated as UTC only when GLOBAL is present
				// and LOCAL is absent, the same rule fromObject uses when it boxes a Date with
				// register false.
				case DATE_TIME: {
					LongByReference pValue = new LongByReference();
					try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
						NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(8)));
					}
					object = NTypes.toDate(pValue.getValue(), !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL));
					break;
				}
				// A time span is returned through toLong as a Long.
				case TIME_SPAN:
					object = toLong(attributes, stringAttributes);
					break;
				// The unsigned rational is read through the signed NRational native type's handle,
				// so it comes back as the same NRational class that the RATIONAL case produces.
				case URATIONAL: {
					NStructure<NRational> nativeRational = new NRationalData();
					try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
						NResult.check(NValueToValue(getHandle(), NRational.nativeTypeOf().getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), nativeRational, new NativeSize(8)));
						object = nativeRational.getObject();
					}
					break;
				}
				case RATIONAL: {
					NStructure<NRational> nativeRational = new NRationalData();
					try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
						NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), nativeRational, new NativeSize(8)));
						object = nativeRational.getObject();
					}
					break;
				}
				case COMPLEX: {
					NStructure<NComplex> nativeComplex = new NComplexData();
					try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
						NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), nativeComplex, new NativeSize(16)));
						object = nativeComplex.getObject();
					}
					break;
				}
				case GUID: {
					NStructure<UUID> nativeData = new NGUIDData();
					try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
						NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), nativeData, new NativeSize(16)));
						object = nativeData.getObject();
					}
					break;
				}
				case STRING:
					object = toString(attributes, stringAttributes);
					break;
				case POINTER:
					object = toPointer(attributes, stringAttributes);
					break;
				case RESULT:
					object = toResult(attributes, stringAttributes);
					break;
				case SIZE_TYPE:
				case SSIZE_TYPE:
					object = toNativeSize(attributes, stringAttributes);
					break;
				case BOOLEAN:
					object = toBoolean(attributes, stringAttributes);
					break;
				case SBYTE:
					object = toByte(attributes, stringAttributes);
					break;
				case BYTE:
					object = signNeutral ? (short) toByte(attributes, stringAttributes) : toShort(attributes, stringAttributes);
					break;
				case SINGLE:
					object = toFloat(attributes, stringAttributes);
					break;
				case DOUBLE:
					object = toDouble(attributes, stringAttributes);
					break;
				case ACHAR:
				case WCHAR:
					object = toCharacter(attributes, stringAttributes);
					break;
				}
			}

			// Reached when the type is not simple or its code had no case in the switch.
			if (object == null) {
				if (type.isObject()) {
					object = toObject(type, attributes, stringAttributes);
				} else if (!type.isHandle()) {
					NTypeReg reg = NTypeMap.get(type.getHandle().getPointer(), cls);
					if (reg != null) {
						if (!type.getHandle().equals(reg.getTypeHandle())) {
							type = NObject.fromHandle(reg.getTypeHandle(), false, true, NType.class);
						}

						// Reads 4 bytes. ByteOrder registrations map the int back through
						// NIOTypes. For a flags enum without SINGLE_VALUE, the registration's
						// get-set method is used; otherwise its get method is used. Both are
						// invoked as static methods with a null receiver, and reflective failures
						// become RuntimeException.
						if (type.isEnum()) {
							IntByReference pValue = new IntByReference();
							try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
								NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(4)));

								int enumValue = pValue.getValue();
								if (reg.getCls() == ByteOrder.class) {
									object = NIOTypes.getByteOrder(enumValue);
								} else {
									try {
										if (type.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
											object = ((NEnumReg) reg).getGetSetMethod().invoke(null, enumValue);
										} else {
											object = ((NEnumReg) reg).getGetMethod().invoke(null, enumValue);
										}
									} catch (IllegalAccessException e) {
										throw new RuntimeException(e);
									} catch (IllegalArgumentException e) {
										throw new RuntimeException(e);
									} catch (InvocationTargetException e) {
										throw new RuntimeException(e);
									}
								}
							}
						} else if (type.isStruct()) {
							NStructureReg sreg = (NStructureReg) reg;
							NStructure<?> data = null;
							try {
								@SuppressWarnings("unchecked")
								Class<NStructure<?>> dataCls = (Class<NStructure<?>>) sreg.getDataClass();
								data = dataCls.newInstance();
							} catch (InstantiationException e) {
								throw new RuntimeException(e);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}

							try {
								try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
									NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), data, new NativeSize(data.size())));

									try {
										object = data.getObject();
									} finally {
										data.disposeContent();
									}
								}
							} finally {
								data.dispose();
							}
						} else {
							NTypeCode typeCode = type.getRootTypeCode();
							boolean signNeutral = type.isSignNeutral();
							try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
								if ((typeCode == NTypeCode.SBYTE) || (signNeutral && (typeCode == NTypeCode.BYTE))) {
									ByteByReference pValue = new ByteByReference();
									NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(1)));
									object = pValue.getValue();
								} else if ((typeCode == NTypeCode.INT_16) || (signNeutral && (typeCode == NTypeCode.UINT_16))) {
									ShortByReference pValue = new ShortByReference();
									NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(2)));
									object = pValue.getValue();
								} else if ((typeCode == NTypeCode.INT_32) || (signNeutral && (typeCode == NTypeCode.UINT_32))) {
									IntByReference pValue = new IntByReference();
									NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(4)));
									object = pValue.getValue();
								} else if ((typeCode == NTypeCode.INT_64) || (signNeutral && (typeCode == NTypeCode.UINT_64))) {
									LongByReference pValue = new LongByReference();
									NResult.check(NValueToValue(getHandle(), type.getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue, new NativeSize(8)));
									object = pValue.getValue();
								} else {
									throw new UnsupportedOperationException("Unexpected native type class");
								}
							}
						}
					}
				}
			}

			// Fallback: a fresh NValue wrapper over this same handle, so a conversion with no
			// matching branch still yields a non-null object.
			if (object == null) {
				object = NObject.fromHandle(getHandle(), false, false, NValue.class);
			}

			return object;
		}

		// Reached only when the pointer-stored path produced a non-null object.
		return object;
	}

	public final short toShort(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ShortByReference pValue = new ShortByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToInt16(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final short toShort(EnumSet<NAttribute> attributes) {
		return toShort(attributes, null);
	}

	public final short toShort() {
		return toShort(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * The native string handle is converted to a Java String and then freed in the finally, even
	 * if the conversion throws.
	 */
	public final String toString(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNStringByReference pValue = new HNStringByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToString(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
			HNString hStr = pValue.getValue();
			try {
				return NTypes.toString(hStr);
			} finally {
				NTypes.free(hStr);
			}
		}
	}

	public final String toString(EnumSet<NAttribute> attributes) {
		return toString(attributes, null);
	}

	public final Pointer toPointer(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		PointerByReference pValue = new PointerByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToPointer(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pValue));
		}
		return pValue.getValue();
	}

	public final Pointer toPointer(EnumSet<NAttribute> attributes) {
		return toPointer(attributes, null);
	}

	public final Pointer toPointer() {
		return toPointer(EnumSet.noneOf(NAttribute.class), null);
	}

	public final int toResult(EnumSet<NAttribute> attributes, String stringAttributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference pResult = new IntByReference();
		try (NStringWrapper nsStringAttributes = new NStringWrapper(stringAttributes)) {
			NResult.check(NValueToResult(getHandle(), NTypes.getValue(attributes), nsStringAttributes.getHandle(), pResult));
		}
		return pResult.getValue();
	}

	public final int toResult(EnumSet<NAttribute> attributes) {
		return toResult(attributes, null);
	}

	public final int toResult() {
		return toResult(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Uses the value's own attributes as conversion attributes and a null cls, so the stored
	 * native type decides what comes back.
	 */
	public final Object toObject() {
		return toClassInternal(null, getAttributes(), null);
	}

	public NValue(boolean value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Each public constructor pair follows this shape. A private static create helper checks
	 * attributes, makes the native value and returns its handle, which is then wrapped with
	 * incrementRef true. The helper runs as a constructor argument before the super constructor,
	 * so a null attributes set throws before any NObject state exists.
	 */
	public NValue(boolean value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(boolean value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromBoolean(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(int value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(int value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(int value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromInt32(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(char value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(char value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	/**
	 * The Java char is passed straight to the native char create function.
	 */
	private static HNObject create(char value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromChar(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(byte value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(byte value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	/**
	 * The byte is wrapped in NByte for the signed-byte create function.
	 */
	private static HNObject create(byte value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromSByte(new NByte(value), NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(short value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(short value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(short value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromInt16(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(long value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(long value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(long value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromInt64(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(double value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(double value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(double value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromDouble(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(float value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(float value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(float value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromSingle(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(NativeSize value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(NativeSize value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	/**
	 * NativeSize values go through the signed size-type create function, which toNativeSize
	 * mirrors.
	 */
	private static HNObject create(NativeSize value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromSSizeType(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	public NValue(Pointer value) {
		this(value, EnumSet.noneOf(NAttribute.class));
	}

	public NValue(Pointer value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	private static HNObject create(Pointer value, EnumSet<NAttribute> attributes) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NValueCreateFromPointer(value, NTypes.getValue(attributes), pHandle));
		return pHandle.getValue();
	}

	/**
	 * The NValueCreate overloads differ only in the buffer type JNA marshals for data. size must
	 * match the bytes the buffer holds, for example 4 for IntByReference, 8 for LongByReference
	 * and data.size() for structures. Every call in this class passes null for hControl.
	 */
	private static native <E> int NValueCreate(HNObject type, NStructure<E> data, NativeSize size, Pointer hControl, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreate(HNObject type, ByteByReference data, NativeSize size, Pointer hControl, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreate(HNObject type, IntByReference data, NativeSize size, Pointer hControl, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreate(HNObject type, LongByReference data, NativeSize size, Pointer hControl, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreate(HNObject type, ShortByReference data, NativeSize size, Pointer hControl, int uAttributes, HNObjectByReference phValue);

	/**
	 * Takes the opaque object pointer and the free, hash code and equals callbacks built by the
	 * custom-pointer branch of fromObject.
	 */
	private static native int NValueCreateCustomN(Pointer ptr, HNCallback pfFree, HNCallback pfGetHashCode, HNCallback pfEquals, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromBoolean(boolean value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromCallback(HNObject hType, HNCallback pfCallback, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromChar(char value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromDouble(double value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromInt16(short value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromInt32(int value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromInt64(long value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromObject(HNObject type, HNObject value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromPointer(Pointer value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromResult(int value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromSByte(NByte value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromSSizeType(NativeSize value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromSingle(float value, int uAttributes, HNObjectByReference phValue);

	private static native int NValueCreateFromStringN(HNString hString, int uAttributes, HNObjectByReference phValue);

	/**
	 * These two type-of functions return raw result codes; the callers decide whether to check
	 * them.
	 */
	private static native int NKeyValuePairTypeOf(HNObjectByReference pType);

	private static native int NNameValuePairTypeOf(HNObjectByReference pType);

	private static native int NValueChangeType(HNObject value, HNObject hDestinationType, int uAttributes, HNString hString, HNObjectByReference phValue);

	private static native int NValueGetAttributes(HNObject value, IntByReference pValue);

	/**
	 * The out-parameter receives the free callback that isWrapper inspects.
	 */
	private static native int NValueGetFree(HNObject value, HNCallbackByReference pValue);

	private static native int NValueGetPtr(HNObject value, PointerByReference pValue);

	private static native int NValueGetSize(HNObject value, NativeSizeByReference pValue);

	private static native int NValueGetTypeCode(HNObject value, IntByReference pValue);

	private static native int NValueGetValueType(HNObject value, HNObjectByReference phValue);

	/**
	 * The NValueToValue overloads mirror NValueCreate. The caller supplies an out buffer of the
	 * destination type and its size in bytes, for example 16 for the complex and GUID structures.
	 */
	private static native <E> int NValueToValue(HNObject hValue, HNObject hDestinationType, int uAttributes, HNString hString, NStructure<E> pValue, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hDestinationType, int uAttributes, HNString hString, ByteByReference pValue, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hDestinationType, int uAttributes, HNString hString, IntByReference pValue, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hDestinationType, int uAttributes, HNString hString, LongByReference pValue, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hDestinationType, int uAttributes, HNString hString, ShortByReference pValue, NativeSize size);

	private static native int NValueToResult(HNObject value, int uAttributes, HNString hStringAttributes, IntByReference pValue);

	private static native int NValueToBoolean(HNObject value, int uAttributes, HNString hStringAttributes, BooleanByReference pValue);

	private static native int NValueToCharA(HNObject value, int uAttributes, HNString hStringAttributes, ByteByReference pValue);

	private static native int NValueToCharW(HNObject value, int uAttributes, HNString hStringAttributes, CharByReference pValue);

	private static native int NValueToDouble(HNObject value, int uAttributes, HNString hStringAttributes, DoubleByReference pValue);

	private static native int NValueToInt16(HNObject value, int uAttributes, HNString hStringAttributes, ShortByReference pValue);

	private static native int NValueToInt32(HNObject value, int uAttributes, HNString hStringAttributes, IntByReference pValue);

	private static native int NValueToInt64(HNObject value, int uAttributes, HNString hStringAttributes, LongByReference pValue);

	private static native int NValueToObject(HNObject value, HNObject hDestinationType, int uAttributes, HNString hStringAttributes, HNObjectByReference phValue);

	private static native int NValueToPointer(HNObject value, int uAttributes, HNString hStringAttributes, PointerByReference pValue);

	private static native int NValueToSByte(HNObject value, int uAttributes, HNString hStringAttributes, ByteByReference pValue);

	private static native int NValueToSingle(HNObject value, int uAttributes, HNString hStringAttributes, FloatByReference pValue);

	private static native int NValueToSSizeType(HNObject value, int uAttributes, HNString hStringAttributes, NativeSizeByReference pValue);

	private static native int NValueToString(HNObject value, int uAttributes, HNString hStringAttributes, HNStringByReference pValue);

	private static native int NValueTypeOf(HNObjectByReference phType);
}
