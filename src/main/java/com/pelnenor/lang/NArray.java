package com.pelnenor.lang;

import com.pelnenor.io.NIOTypes;
import com.pelnenor.jna.ByteOrderArray;
import com.pelnenor.jna.DateArray;
import com.pelnenor.jna.DurationArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByteTypeArray;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NEnumSetArray;
import com.pelnenor.jna.NIntTypeArray;
import com.pelnenor.jna.NLongTypeArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NRationalArray;
import com.pelnenor.jna.NShortTypeArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.NativeSizeArray;
import com.pelnenor.jna.PointerArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.CharByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.pelnenor.lang.jna.NRationalData;
import com.pelnenor.util.jna.NGUIDData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * Wraps <strong>NArray</strong> class from native API. Represents one-dimensional <strong>NValue</strong>
 * array. Supports regular java arrays for value creation and storage.
 */
public final class NArray extends NValue implements Iterable<Object> {

	/**
	 * Read-only iterator over the elements. The length is taken once at construction, and each
	 * next() converts one element with getValue, using the array's own attributes.
	 */
	private final class ArrayIterator implements Iterator<Object> {

		private int length;

		private int position;

		public ArrayIterator() {
			length = getLength();
			position = 0;
		}

		@Override
		public boolean hasNext() {
			// This uses != rather than <: position only grows by one and stops at length.
			return position != length;
		}

		@Override
		public Object next() {
			if (position == length) {
				throw new NoSuchElementException();
			}
			Object result = getValue(position);
			position++;
			return result;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	static {
		// The native methods of this class are bound to the core library here, before any of them
		// can be called.
		Native.register(NArray.class, NCore.NATIVE_LIBRARY);

		// Maps the native NArray type to this class. The factory passes addReference false, so the
		// wrapper adopts the reference it is handed rather than adding one.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return NArray.typeOf(handle);
			}
		}, NArray.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject hObject) {
				return new NArray(hObject, false);
			}
		});
	}

	/**
	 * Returns the raw result code; callers check it themselves.
	 */
	static int typeOf(HNObjectByReference pType) {
		return NArrayTypeOf(pType);
	}

	/**
	 * Returns native type (instance of <strong>NType</strong>) associated with this object.
	 * @return Native type associated with this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayTypeOf(ref));
		HNObject hObject = ref.getValue();
		try {
			NType type = fromHandle(hObject, true, true, NType.class);
			// Same hand-over as in the factories: once the NType wrapper exists the local is
			// cleared, so the finally unrefs the handle only if fromHandle failed.
			hObject = null;
			return type;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>byte</strong> array binding it to natively managed
	 * <strong>SByte</strong> array.
	 * @param bytes Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>bytes</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(byte[] bytes, EnumSet<NAttribute> attributes) {
		if (bytes == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		// PROMOTE_VALUE is always masked off on this path, where the Java primitive array itself
		// is passed to the native call. The paths that first build a native buffer (strings,
		// durations, dates, structures, enums, objects) always set it instead. Keep each new type
		// in the matching group.
		NResult.check(NArrayCreateFromSByteArray(bytes, bytes.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			// Clearing the local hands the native reference over to the new wrapper. The finally
			// block then unrefs only when fromHandle threw, so a failed wrap does not keep the
			// handle alive and a successful one is not released twice. Every factory in this class
			// follows this pattern.
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>byte</strong> array binding it to natively managed
	 * <strong>SByte</strong> array.
	 * @param bytes Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>bytes</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(byte[] bytes) {
		return fromArray(bytes, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>short</strong> array binding it to natively managed
	 * <strong>Int16</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(short[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt16Array(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>short</strong> array binding it to natively managed
	 * <strong>Int16</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(short[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>int</strong> array binding it to natively managed
	 * <strong>Int32</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(int[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt32Array(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>int</strong> array binding it to natively managed
	 * <strong>Int32</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(int[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>long</strong> array binding it to natively managed
	 * <strong>Int64</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(long[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt64Array(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>long</strong> array binding it to natively managed
	 * <strong>Int64</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(long[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>float</strong> array binding it to natively managed
	 * <strong>Single</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(float[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromSingleArray(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>float</strong> array binding it to natively managed
	 * <strong>Single</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(float[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>double</strong> array binding it to natively managed
	 * <strong>Double</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(double[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromDoubleArray(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>double</strong> array binding it to natively managed
	 * <strong>Double</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(double[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>boolean</strong> array binding it to natively managed
	 * <strong>Boolean</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(boolean[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromBooleanArray(values, values.length,
				NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>boolean</strong> array binding it to natively managed
	 * <strong>Boolean</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(boolean[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>NativeSize</strong> array binding it to natively
	 * managed <strong>SSizeType</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(NativeSize[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The marshalled copy is disposed on every exit. Unlike the string and structure paths, it
		// is never released to the native array, and PROMOTE_VALUE stays off.
		NativeSizeArray nSizes = new NativeSizeArray(values, false);
		try {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NArrayCreateFromSSizeTypeArray(nSizes, nSizes.length(),
					NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
			HNObject hObject = ref.getValue();
			try {
				NArray array = NObject.fromHandle(hObject, NArray.class);
				hObject = null;
				return array;
			} finally {
				unref(hObject);
			}
		} finally {
			nSizes.dispose();
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>NativeSize</strong> array binding it to natively
	 * managed <strong>SSizeType</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(NativeSize[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>Pointer</strong> array binding it to natively
	 * managed pointer array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(Pointer[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// As with NativeSize, the pointer copy is only disposed, never released, and PROMOTE_VALUE
		// stays off.
		PointerArray pointers = new PointerArray(values);
		try {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NArrayCreateFromPointerArray(pointers, pointers.length(),
					NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
			HNObject hObject = ref.getValue();
			try {
				NArray array = NObject.fromHandle(hObject, NArray.class);
				hObject = null;
				return array;
			} finally {
				unref(hObject);
			}
		} finally {
			pointers.dispose();
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>Pointer</strong> array binding it to natively
	 * managed pointer array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(Pointer[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>char</strong> array binding it to natively managed
	 * <strong>ACharOrWChar</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(char[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		if (NTypes.WCHAR_API) {
			NResult.check(NArrayCreateFromCharArrayW(values, values.length,
					NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		} else {
			// Without the wide API, the chars are first encoded with the default encoding. The
			// native length is then the encoded byte count, not values.length.
			byte[] encoded = NTypes.toDefaultEncoding(values);
			NResult.check(NArrayCreateFromCharArrayA(encoded, encoded.length,
					NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), ref));
		}
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>char</strong> array binding it to natively managed
	 * <strong>ACharOrWChar</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(char[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>String</strong> array binding it to natively managed
	 * <strong>HNString</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromArray(String[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		StringArray stringArray = new StringArray(values);
		try {
			HNObjectByReference ref = new HNObjectByReference();
			// Unlike the primitive overloads, PROMOTE_VALUE is forced on here. The buffer is
			// released to the native array only once creation has succeeded.
			NResult.check(NArrayCreateFromStringArrayN(stringArray, stringArray.length(),
					NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
			HNObject hObject = ref.getValue();
			try {
				// release() runs only after NResult.check passed. If creation throws, the buffer
				// is still whole and dispose() in the outer finally frees it.
				stringArray.release();
				NArray array = NObject.fromHandle(hObject, NArray.class);
				hObject = null;
				return array;
			} finally {
				unref(hObject);
			}
		} finally {
			stringArray.dispose();
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>String</strong> array binding it to natively managed
	 * <strong>HNString</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromArray(String[] values) {
		return fromArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>long</strong> array binding it to natively managed
	 * <strong>TimeSpan</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromDurationArray(long[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// durationArray holds the values in native form. It is released to the native array only
		// after creation succeeds, and it is disposed on every exit.
		DurationArray durationArray = new DurationArray(values);
		try {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(NArrayCreate(NTypes.nTimeSpanNativeTypeOf().getHandle(), durationArray, new NativeSize(durationArray
					.size()), durationArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
			HNObject hObject = ref.getValue();
			try {
				durationArray.release();
				NArray array = NObject.fromHandle(hObject, NArray.class);
				hObject = null;
				return array;
			} finally {
				unref(hObject);
			}
		} finally {
			durationArray.dispose();
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from regular <strong>long</strong> array binding it to natively managed
	 * <strong>TimeSpan</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromDurationArray(long[] values) {
		return fromDurationArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from array of result codes binding it to natively managed result array.
	 * @param values Array of result codes. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 */
	public static NArray fromResultArray(int[] values) {
		return fromResultArray(values, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates instance of <strong>NArray</strong> from array of result codes binding it to natively managed result array.
	 * @param values Array of result codes. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public static NArray fromResultArray(int[] values, EnumSet<NAttribute> attributes) {
		if (values == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NArrayCreateFromResultArray(values, values.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE
				.getValue(), ref));
		HNObject hObject = ref.getValue();
		try {
			NArray array = NObject.fromHandle(hObject, NArray.class);
			hObject = null;
			return array;
		} finally {
			unref(hObject);
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from any supported java array.
	 * @param cls Array class. If value is <strong>null</strong> value type will be based on runtime type of
	 * <strong>values</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param utc Binds date/time values as UTC values when <strong>true</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws IllegalArgumentException If <strong>values</strong> is not an array.
	 * @see NAttribute
	 */
	static NArray fromArray(Class<?> cls, Object values, EnumSet<NAttribute> attributes, boolean utc) {
		if (values == null) {
			return null;
		}
		if (cls == null) {
			cls = values.getClass();
		}
		if (!cls.isArray()) {
			throw new IllegalArgumentException("values is not an array");
		}
		Class<?> elementType = cls.getComponentType();
		boolean enumSet = false;
		if (EnumSet.class.isAssignableFrom(elementType)) {
			Class<?> type = null;
			EnumSet<?>[] valueSets = (EnumSet<?>[]) values;
			for (EnumSet<?> valueSet : valueSets) {
				if (valueSet != null) {
					// An empty set has no element to inspect, so its complement is sampled instead
					// to learn the enum class. Null entries are skipped and do not decide the
					// type.
					if (valueSet.isEmpty()) {
						valueSet = EnumSet.complementOf(valueSet);
					}
					Enum<?> value = valueSet.iterator().next();
					Class<?> valueType = value.getClass();
					// All non-null sets must share one enum class. A second class clears type and
					// stops the scan, which leaves enumSet false and sends the array down the
					// registry path with EnumSet as the element class.
					if (type == null) {
						type = valueType;
					} else if (valueType != type) {
						type = null;
						break;
					}
				}
			}
			// Only NEnum classes switch elementType to the enum class. Otherwise elementType stays
			// EnumSet for the lookups below.
			if (type != null && NEnum.class.isAssignableFrom(type)) {
				enumSet = true;
				elementType = type;
			}
		}

		if (NTypeMap.isSimple(elementType)) {
			if (elementType == Byte.TYPE) {
				return fromArray((byte[]) values, attributes);
			}
			if (elementType == Short.TYPE) {
				return fromArray((short[]) values, attributes);
			}
			if (elementType == Integer.TYPE) {
				return fromArray((int[]) values, attributes);
			}
			if (elementType == Long.TYPE) {
				return fromArray((long[]) values, attributes);
			}
			if (elementType == Float.TYPE) {
				return fromArray((float[]) values, attributes);
			}
			if (elementType == Double.TYPE) {
				return fromArray((double[]) values, attributes);
			}
			if (elementType == Boolean.TYPE) {
				return fromArray((boolean[]) values, attributes);
			}
			if (elementType == NativeSize.class) {
				return fromArray((NativeSize[]) values, attributes);
			}
			if (elementType == Pointer.class) {
				return fromArray((Pointer[]) values, attributes);
			}
			if (elementType == Character.TYPE) {
				return fromArray((char[]) values, attributes);
			}
			if (elementType == String.class) {
				return fromArray((String[]) values, attributes);
			}

			if (elementType == Date.class) {
				Date[] dateValues = (Date[]) values;
				// With utc requested, GLOBAL is added so the stored values carry the same flag the
				// DateArray is built with. Otherwise UTC is derived from the attributes: GLOBAL
				// alone means UTC, GLOBAL together with LOCAL means local, and neither means
				// local.
				if (utc) {
					if (!attributes.contains(NAttribute.GLOBAL)) {
						// The set is cloned before adding, so the caller's set stays unchanged.
						// The same copy-before-change rule applies wherever attributes are
						// adjusted in this class.
						attributes = attributes.clone();
						attributes.add(NAttribute.GLOBAL);
					}
				} else {
					utc = !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL);
				}
				// The DateArray is built with the same UTC decision that the GLOBAL flag
				// expresses, so the stored instants and the attribute agree.
				DateArray dateArray = new DateArray(dateValues, utc);
				try {
					HNObjectByReference ref = new HNObjectByReference();
					NResult.check(NArrayCreate(NTypes.nDateTimeNativeTypeOf().getHandle(), dateArray, new NativeSize(dateArray
							.size()), dateArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
					HNObject hObject = ref.getValue();
					try {
						dateArray.release();
						NArray array = NObject.fromHandle(hObject, NArray.class);
						hObject = null;
						return array;
					} finally {
						unref(hObject);
					}
				} finally {
					dateArray.dispose();
				}
			}
			if (elementType == NRational.class) {
				NRational[] rationalValues = (NRational[]) values;
				// Rational, complex and GUID values follow the buffer pattern: build the buffer,
				// create the array, release the buffer on success, and dispose it always.
				NRationalArray rationalArray = new NRationalArray(rationalValues, false);
				try {
					HNObjectByReference ref = new HNObjectByReference();
					NResult.check(NArrayCreate(NRational.nativeTypeOf().getHandle(), rationalArray, new NativeSize(
							rationalArray.size()), rationalArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE
							.getValue(), ref));
					HNObject hObject = ref.getValue();
					try {
						rationalArray.release();
						NArray array = NObject.fromHandle(hObject, NArray.class);
						hObject = null;
						return array;
					} finally {
						unref(hObject);
					}
				} finally {
					rationalArray.dispose();
				}
			}
			if (elementType == NComplex.class) {
				NComplex[] complexValues = (NComplex[]) values;
				NStructureArray<NComplex, NComplexData> complexArray = new NStructureArray<NComplex, NComplexData>(
						NComplex.class, NComplexData.class, complexValues);
				try {
					HNObjectByReference ref = new HNObjectByReference();
					NResult.check(NArrayCreate(NComplex.nativeTypeOf().getHandle(), complexArray, new NativeSize(complexArray
							.size()), complexArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
					HNObject hObject = ref.getValue();
					try {
						complexArray.release();
						NArray array = NObject.fromHandle(hObject, NArray.class);
						hObject = null;
						return array;
					} finally {
						unref(hObject);
					}
				} finally {
					complexArray.dispose();
				}
			}
			if (elementType == UUID.class) {
				UUID[] guidValues = (UUID[]) values;
				NStructureArray<UUID, NGUIDData> guidArray = new NStructureArray<UUID, NGUIDData>(UUID.class,
						NGUIDData.class, guidValues);
				try {
					HNObjectByReference ref = new HNObjectByReference();
					NResult.check(NArrayCreate(NTypes.nGuidNativeTypeOf().getHandle(), guidArray, new NativeSize(guidArray
							.size()), guidArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
					HNObject hObject = ref.getValue();
					try {
						guidArray.release();
						NArray array = NObject.fromHandle(hObject, NArray.class);
						hObject = null;
						return array;
					} finally {
						unref(hObject);
					}
				} finally {
					guidArray.dispose();
				}
			}
		}

		// When the element class is not registered, reg and subtype are both null. An NObject
		// element type then reaches the type check in the private fromArray(NType, ...) and throws
		// NullPointerException. Other types take the pointer branch, and the reg test there must
		// stay ahead of subtype.isHandle() so a null subtype is never dereferenced.
		NTypeReg reg = NTypeMap.get(elementType);
		NType subtype = reg == null ? null : fromHandle(reg.getTypeHandle(), false, true, NType.class);
		if (NObject.class.isAssignableFrom(elementType)) {
			// The utc flag is passed through as the cache argument. As a result, the public
			// overloads that pass utc true also get cache detection, and the overloads that take
			// attributes do not.
			return fromArray(subtype, (NObject[]) values, attributes, utc);
		}

		if (reg == null || subtype.isHandle()) {
			// Unregistered and handle-typed elements are stored as pointers to Java objects. The
			// block has one zeroed pointer slot per element; for example, 3 elements with 8-byte
			// pointers take 24 bytes. index walks it in POINTER_SIZE steps.
			int length = Array.getLength(values);
			Pointer arrayPointer = NCore.calloc(length * Native.POINTER_SIZE);
			HNCallback handleFreeProc = null, handleHashCodeProc = null, handleEqualsProc = null;
			try {
				int index = 0;
				for (int i = 0; i < length; i++) {
					Object value = Array.get(values, i);
					Pointer pValue = NTypes.getPointerForObject(value);
					arrayPointer.setPointer(index, pValue);
					index += Native.POINTER_SIZE;
				}

				try {
					// These callbacks give the native array its free, hash-code and equality
					// operations for the object pointers. They are created with no state and freed
					// in the finally below on every exit, after the create call has returned.
					handleFreeProc = NTypes.createCallback(NTypes.getPointerFreeProc(), (Object) null);
					handleHashCodeProc = NTypes.createCallback(NTypes.getPointerGetHashCodeProc(), (Object) null);
					handleEqualsProc = NTypes.createCallback(NTypes.getPointerEqualsProc(), (Object) null);

					HNObjectByReference ref = new HNObjectByReference();
					// arrayPointer is cleared only after the check passes. If creation throws, the
					// outer finally still owns the block and frees every element pointer before
					// the block itself.
					NResult.check(NArrayCreateCustomN(arrayPointer, length, handleFreeProc, handleHashCodeProc, handleEqualsProc,
							NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
					// The native array owns the pointer block from here on
					arrayPointer = null;
					HNObject hObject = ref.getValue();
					try {
						NArray array = NObject.fromHandle(hObject, NArray.class);
						hObject = null;
						return array;
					} finally {
						unref(hObject);
					}
				} finally {
					NTypes.free(handleFreeProc);
					NTypes.free(handleHashCodeProc);
					NTypes.free(handleEqualsProc);
				}
			} finally {
				// Runs only when the native array did not take the block. Each element pointer
				// made by getPointerForObject is released first, then the block.
				if (arrayPointer != null) {
					int index = 0;
					for (int i = 0; i < length; i++) {
						Pointer pPointer = arrayPointer.getPointer(index);
						NTypes.freeObjectPointer(pPointer);
						index += Native.POINTER_SIZE;
					}
					NCore.free(arrayPointer);
				}
			}
		} else if (subtype.isEnum()) {
			NativeArray<?> enumArray;
			// ByteOrder is a JDK class, not an NEnum, so it gets its own marshalling array.
			if (elementType == ByteOrder.class) {
				enumArray = new ByteOrderArray((ByteOrder[]) values);
			} else {
				if (enumSet) {
					enumArray = new NEnumSetArray(elementType, (EnumSet<?>[]) values, ((NEnumReg) reg).getGetSetMethod());
				} else {
					enumArray = new NEnumArray(elementType, (Enum<?>[]) values, ((NEnumReg) reg).getGetMethod());
				}
			}
			// An array of EnumSets must not carry SINGLE_VALUE, while a plain array of flags-enum
			// constants must. The read paths treat a flags enum without SINGLE_VALUE as a set, so
			// creation and reading have to agree on this flag.
			if (enumSet) {
				if (attributes.contains(NAttribute.SINGLE_VALUE)) {
					attributes = attributes.clone();
					attributes.remove(NAttribute.SINGLE_VALUE);
				}
			} else if (subtype.isFlagsEnum()) {
				if (!attributes.contains(NAttribute.SINGLE_VALUE)) {
					attributes = attributes.clone();
					attributes.add(NAttribute.SINGLE_VALUE);
				}
			}
			try {
				HNObjectByReference ref = new HNObjectByReference();
				NResult.check(NArrayCreate(subtype.getHandle(), enumArray, new NativeSize(enumArray.size()),
						enumArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
				HNObject hObject = ref.getValue();
				try {
					enumArray.release();
					NArray array = NObject.fromHandle(hObject, NArray.class);
					hObject = null;
					return array;
				} finally {
					unref(hObject);
				}
			} finally {
				enumArray.dispose();
			}
		} else if (subtype.isStruct()) {
			// Structure values are marshalled with the registered data class and dispose method.
			// The buffer follows the same release-then-dispose order.
			NStructureReg structReg = (NStructureReg) reg;
			NStructureArray<?, ?> structArray = new NStructureArray<>(structReg.getCls(), structReg.getDataClass(),
					(Object[]) values, structReg.getDisposeMethod());
			try {
				HNObjectByReference ref = new HNObjectByReference();
				NResult.check(NArrayCreate(subtype.getHandle(), structArray, new NativeSize(structArray.size()),
						structArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
				HNObject hObject = ref.getValue();
				try {
					structArray.release();
					NArray array = NObject.fromHandle(hObject, NArray.class);
					hObject = null;
					return array;
				} finally {
					unref(hObject);
				}
			} finally {
				structArray.dispose();
			}
		} else {
			NativeArray<?> nativeArray;
			NTypeCode typeCode = subtype.getRootTypeCode();
			boolean signNeutral = subtype.isSignNeutral();
			// Sign-neutral types with an unsigned root share the buffer of the signed code of the
			// same size; for example, UINT_16 goes into a 16-bit NShortTypeArray. An unsigned root
			// type that is not sign-neutral matches no branch and throws.
			if (typeCode == NTypeCode.SBYTE || (signNeutral && typeCode == NTypeCode.BYTE)) {
				nativeArray = new NByteTypeArray(reg.getCls(), (NByteType[]) values);
			} else if (typeCode == NTypeCode.INT_16 || (signNeutral && typeCode == NTypeCode.UINT_16)) {
				nativeArray = new NShortTypeArray(reg.getCls(), (NShortType[]) values);
			} else if (typeCode == NTypeCode.INT_32 || (signNeutral && typeCode == NTypeCode.UINT_32)) {
				nativeArray = new NIntTypeArray(reg.getCls(), (NIntType[]) values);
			} else if (typeCode == NTypeCode.INT_64 || (signNeutral && typeCode == NTypeCode.UINT_64)) {
				nativeArray = new NLongTypeArray(reg.getCls(), (NLongType[]) values);
			} else {
				throw new UnsupportedOperationException("Unexpected native type class");
			}
			try {
				HNObjectByReference ref = new HNObjectByReference();
				NResult.check(NArrayCreate(subtype.getHandle(), nativeArray, new NativeSize(nativeArray.size()), nativeArray
						.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), ref));
				HNObject hObject = ref.getValue();
				try {
					nativeArray.release();
					NArray array = NObject.fromHandle(hObject, NArray.class);
					hObject = null;
					return array;
				} finally {
					unref(hObject);
				}
			} finally {
				nativeArray.dispose();
			}
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from any supported java array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws IllegalArgumentException If <strong>values</strong> is not an array.
	 * @see NAttribute
	 */
	public static NArray fromArray(Object values, EnumSet<NAttribute> attributes) {
		return fromArray(null, values, attributes, false);
	}

	/**
	 * Creates instance of <strong>NArray</strong> from any supported java array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws IllegalArgumentException If <strong>values</strong> is not an array.
	 */
	public static NArray fromArray(Object values) {
		// The one-argument overload binds Date values as UTC and adds GLOBAL. fromArray(Object,
		// EnumSet) takes the UTC choice from the attributes instead.
		return fromArray(null, values, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Creates instance of <strong>NArray</strong> from any supported java array of the specified array class.
	 * @param cls Array class. If value is <strong>null</strong> value type will be based on runtime type of
	 * <strong>values</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param attributes Creation attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param <E> Array type.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws IllegalArgumentException If <strong>values</strong> is not an array.
	 * @see NAttribute
	 */
	public static <E> NArray fromArray(Class<E> cls, E values, EnumSet<NAttribute> attributes) {
		return fromArray(cls, values, attributes, false);
	}

	/**
	 * Creates instance of <strong>NArray</strong> from any supported java array of the specified array class.
	 * @param cls Array class. If value is <strong>null</strong> value type will be based on runtime type of
	 * <strong>values</strong> array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation. Can be <strong>null</strong>.
	 * @param <E> Array type.
	 * @return New instance of <strong>NArray</strong> or <strong>null</strong> if <strong>values</strong> is
	 * <strong>null</strong>.
	 * @throws IllegalArgumentException If <strong>values</strong> is not an array.
	 */
	public static <E> NArray fromArray(Class<E> cls, E values) {
		// Like fromArray(Object), the overload without attributes binds dates as UTC. The overload
		// with attributes derives UTC from GLOBAL and LOCAL.
		return fromArray(cls, values, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Creates instance of <strong>NArray</strong> from array of objects binding it to natively managed array of objects of
	 * specified type.
	 * @param type Type of values in the array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation.
	 * @param attributes Creation attributes. Cannot be <strong>null</strong>.
	 * @param cache When <strong>true</strong> and all values are registered, <strong>NAttribute.CACHE</strong> is added to
	 * the attributes.
	 * @return New instance of <strong>NArray</strong>.
	 * @throws NullPointerException If <strong>type</strong> or <strong>attributes</strong> is <strong>null</strong>.
	 */
	private static NArray fromArray(NType type, NObject[] values, EnumSet<NAttribute> attributes, boolean cache) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}

		// Cache detection adds CACHE only when every value agrees with the first about
		// registration and that shared state is "registered". For example, registration flags
		// {true, true} add CACHE, while {true, false} or {false, false} leave the attributes as
		// given.
		if (cache && values != null) {
			int length = values.length;
			if (length != 0) {
				// Every element is asked isRegistered(), so on this path the array must hold no
				// null entries.
				boolean cached = values[0].isRegistered();
				boolean allCached = true;
				for (int i = 1; i < length; i++) {
					if (values[i].isRegistered()) {
						if (!cached) {
							allCached = false;
							break;
						}
					} else {
						if (cached) {
							allCached = false;
							break;
						}
					}
				}
				cache = allCached ? cached : false;

				if (cache) {
					if (!attributes.contains(NAttribute.CACHE)) {
						attributes = attributes.clone();
						attributes.add(NAttribute.CACHE);
					}
				}
			}
		}

		// The element class comes from the runtime array type, so a subclass array keeps its own
		// component type. A null array falls back to NObject.
		NObjectArray<?> objectArray = new NObjectArray(values == null ? NObject.class : values.getClass()
				.getComponentType(), values);
		try {
			HNObjectByReference ref = new HNObjectByReference();
			NResult
					.check(NArrayCreateFromObjectArray(type.getHandle(), objectArray, objectArray.length(), NTypes.getValue(attributes)
							| NAttribute.PROMOTE_VALUE.getValue(), ref));
			HNObject hObject = ref.getValue();
			try {
				objectArray.release();
				NArray array = NObject.fromHandle(hObject, NArray.class);
				hObject = null;
				return array;
			} finally {
				unref(hObject);
			}
		} finally {
			objectArray.dispose();
		}
	}

	/**
	 * Creates instance of <strong>NArray</strong> from array of objects binding it to natively managed array of objects of
	 * specified type.
	 * @param type Type of values in the array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation.
	 * @param attributes Creation attributes. Cannot be <strong>null</strong>.
	 * @return New instance of <strong>NArray</strong>.
	 * @throws NullPointerException If <strong>type</strong> or <strong>attributes</strong> is <strong>null</strong>.
	 */
	public static NArray fromArray(NType type, NObject[] values, EnumSet<NAttribute> attributes) {
		return fromArray(type, values, attributes, false);
	}

	/**
	 * Creates instance of <strong>NArray</strong> from array of objects binding it to natively managed array of objects of
	 * specified type.
	 * @param type Type of values in the array.
	 * @param values Array to be used for <strong>NArray</strong> instance creation.
	 * @return New instance of <strong>NArray</strong>.
	 * @throws NullPointerException If <strong>type</strong> is <strong>null</strong>.
	 */
	public static NArray fromArray(NType type, NObject[] values) {
		// This overload turns on cache detection. The three-argument form uses the attributes
		// exactly as given.
		return fromArray(type, values, EnumSet.noneOf(NAttribute.class), true);
	}

	private NArray(HNObject handle, boolean addReference) {
		super(handle, addReference);
	}

	/**
	 * Converts the specified <strong>NArray</strong> into corresponding java array.
	 * @param array Array to convert. Can be <strong>null</strong>.
	 * @return A corresponding java array or <strong>null</strong> if <strong>array</strong> is <strong>null</strong>.
	 * @see NArray#toArray()
	 */
	public static Object toArray(NArray array) {
		if (array == null) {
			return null;
		}
		return array.toArray();
	}

	/**
	 * Converts this <strong>NArray</strong> instance into corresponding java array using attributes of this array.
	 * @return A corresponding java array.
	 * @see NArray#toArray(Class, EnumSet, String)
	 */
	public Object toArray() {
		// Uses the array's own attributes rather than an empty set, so the conversion follows the
		// flags stored on the array.
		return toArrayInternal(null, getAttributes(), null);
	}

	/**
	 * Converts this <strong>NArray</strong> instance into corresponding java array.
	 * @param cls Java array element class. Cannot be <strong>null</strong>.
	 * @return A corresponding java array.
	 * @throws NullPointerException If <strong>cls</strong> is <strong>null</strong>.
	 * @see NArray#toArray(Class, EnumSet, String)
	 */
	public Object toArray(Class<?> cls) {
		return toArray(cls, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> instance into corresponding java array.
	 * @param cls Java array element class. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A corresponding java array.
	 * @throws NullPointerException If <strong>attributes</strong> or <strong>cls</strong> is <strong>null</strong>.
	 * @see NArray#toArray(Class, EnumSet, String)
	 */
	public Object toArray(Class<?> cls, EnumSet<NAttribute> attributes) {
		return toArray(cls, attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> instance into corresponding java array.
	 * @param cls Java array element class. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A corresponding java array.
	 * @throws NullPointerException If <strong>attributes</strong> or <strong>cls</strong> is <strong>null</strong>.
	 */
	public Object toArray(Class<?> cls, EnumSet<NAttribute> attributes, String mapName) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		return toArrayInternal(cls, attributes, mapName);
	}

	private Object toArrayInternal(Class<?> cls, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Object result = null;
		// The length is read once, and every later allocation and copy uses it, so the array must
		// not change size during the conversion.
		int length = getLength();
		// Wrapper arrays hold pointers to Java objects, so they are unwrapped first. For a
		// specific cls other than Object, the values are copied into a typed array with cls.cast,
		// which throws ClassCastException on the first mismatching element.
		if (isWrapper()) {
			Pointer[] pPointers = toPointerArray();
			result = new Object[length];
			for (int i = 0; i < length; i++) {
				Object value = NTypes.getObjectFromPointer(pPointers[i]);
				((Object[]) result)[i] = value;
			}
			if (cls != null && cls != Object.class) {
				Object array = Array.newInstance(cls, length);
				for (int i = 0; i < length; i++) {
					Array.set(array, i, cls.cast(Array.get(result, i)));
				}
				result = array;
			}
		}
		if (result == null) {
			NType type;
			if (cls == null) {
				type = getValueType();
			} else {
				// When cls has no native equivalent, the call raises ClassCastException rather
				// than returning null.
				type = NType.toNativeType(cls, attributes, false);
				if (type == null) {
					throw new ClassCastException("No native type corresponding to the specified cls exists");
				}
			}
			if (NTypeMap.isSimple(type)) {
				// Without cls, the array's own SIGN_NEUTRAL attribute decides; with a cls,
				// unsigned codes are always read at their own width. Otherwise each unsigned code
				// widens to the next signed Java type so its full range fits: BYTE to short (255
				// stays 255), UINT_16 to int, UINT_32 to long. UINT_64 has no wider Java type and
				// is always read as long.
				boolean signNeutral;
				if (cls == null) {
					signNeutral = getAttributes().contains(NAttribute.SIGN_NEUTRAL);
				} else {
					signNeutral = true;
				}
				NTypeCode typeCode = type.getTypeCode();
				switch (typeCode) {
					case BOOLEAN:
						result = toBooleanArray(attributes, mapName);
						break;
					case ACHAR:
						result = toCharacterArray(attributes, mapName);
						break;
					case WCHAR:
						result = toCharacterArray(attributes, mapName);
						break;
					case SBYTE:
						result = toByteArray(attributes, mapName);
						break;
					case BYTE:
						if (signNeutral) {
							result = toByteArray(attributes, mapName);
						} else {
							result = toShortArray(attributes, mapName);
						}
						break;
					case INT_16:
						result = toShortArray(attributes, mapName);
						break;
					case UINT_16:
						if (signNeutral) {
							result = toShortArray(attributes, mapName);
						} else {
							result = toIntegerArray(attributes, mapName);
						}
						break;
					case INT_32:
						result = toIntegerArray(attributes, mapName);
						break;
					case UINT_32:
						if (signNeutral) {
							result = toIntegerArray(attributes, mapName);
						} else {
							result = toLongArray(attributes, mapName);
						}
						break;
					case INT_64:
						result = toLongArray(attributes, mapName);
						break;
					case UINT_64:
						result = toLongArray(attributes, mapName);
						break;
					case SINGLE:
						result = toFloatArray(attributes, mapName);
						break;
					case DOUBLE:
						result = toDoubleArray(attributes, mapName);
						break;
					case STRING:
						result = toStringArray(attributes, mapName);
						break;
					case DATE_TIME:
						// Dates are converted as UTC only when GLOBAL is present without LOCAL,
						// the same rule the creation path uses.
						DateArray dateArray = new DateArray(length, !attributes.contains(NAttribute.LOCAL)
								&& attributes.contains(NAttribute.GLOBAL));
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayCopyTo(getHandle(), type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), dateArray, new NativeSize(dateArray.size()), dateArray
											.length()));
							result = dateArray.getObjectArray();
						} finally {
							dateArray.dispose();
						}
						break;
					case SIZE_TYPE:
						result = toNativeSizeArray(attributes, mapName);
						break;
					case SSIZE_TYPE:
						result = toNativeSizeArray(attributes, mapName);
						break;
					case TIME_SPAN:
						result = toLongArray(attributes, mapName);
						break;
					case RESULT:
						result = toResultArray(attributes, mapName);
						break;
					case RATIONAL:
						NRationalArray rArray = new NRationalArray(length, false);
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult
									.check(NArrayCopyTo(getHandle(), type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), rArray, new NativeSize(rArray.size()), rArray
													.length()));
							result = rArray.getObjectArray();
						} finally {
							rArray.dispose();
						}
						break;
					case URATIONAL:
						NRationalArray urArray = new NRationalArray(length, false);
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							// URATIONAL values are copied through the NRational native type into
							// the same NRationalArray layout as RATIONAL.
							NResult
									.check(NArrayCopyTo(getHandle(), NRational.nativeTypeOf().getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), urArray, new NativeSize(urArray.size()), urArray
													.length()));
							result = urArray.getObjectArray();
						} finally {
							urArray.dispose();
						}
						break;
					case COMPLEX:
						NStructureArray<?, ?> complexArray = new NStructureArray<NComplex, NComplexData>(NComplex.class,
								NComplexData.class, length);
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayCopyTo(getHandle(), type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), complexArray, new NativeSize(complexArray.size()),
									complexArray.length()));
							result = complexArray.getObjectArray();
						} finally {
							complexArray.dispose();
						}
						break;
					case GUID:
						NStructureArray<?, ?> guidArray = new NStructureArray<UUID, NGUIDData>(UUID.class, NGUIDData.class,
								length);
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayCopyTo(getHandle(), type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), guidArray, new NativeSize(guidArray.size()), guidArray
											.length()));
							result = guidArray.getObjectArray();
						} finally {
							guidArray.dispose();
						}
						break;
				}
			}
			// These are types the switch did not cover. Object types go through
			// toObjectArrayInternal, and registered non-handle types go through a matching native
			// array. Handle types and unregistered types skip both and reach the NValue fallback.
			if (result == null) {
				if (type.isObject()) {
					result = toObjectArrayInternal(cls, type, attributes, mapName);
				} else if (!type.isHandle()) {
					NTypeReg reg = NTypeMap.get(type.getHandle().getPointer(), cls);
					if (reg != null) {
						NativeArray<?> nativeArray = null;
						if (type.isEnum()) {
							if (reg.getCls() == ByteOrder.class) {
								nativeArray = new ByteOrderArray(length);
							} else if (type.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
								nativeArray = new NEnumSetArray(cls, length, ((NEnumReg) reg).getGetSetMethod());
							} else {
								nativeArray = new NEnumArray(reg.getCls(), length, ((NEnumReg) reg).getGetMethod());
							}
						} else if (type.isStruct()) {
							NStructureReg structReg = (NStructureReg) reg;
							nativeArray = new NStructureArray<>(structReg.getCls(), structReg.getDataClass(), length, true,
									structReg.getDisposeMethod());
						} else {
							NTypeCode typeCode = type.getRootTypeCode();
							boolean signNeutral = type.isSignNeutral();
							if (typeCode == NTypeCode.SBYTE || (signNeutral && typeCode == NTypeCode.BYTE)) {
								nativeArray = new NByteTypeArray(reg.getCls(), length, ((NByteTypeReg) reg).getConstructor());
							} else if (typeCode == NTypeCode.INT_16 || (signNeutral && typeCode == NTypeCode.UINT_16)) {
								nativeArray = new NShortTypeArray(reg.getCls(), length, ((NShortTypeReg) reg).getConstructor());
							} else if (typeCode == NTypeCode.INT_32 || (signNeutral && typeCode == NTypeCode.UINT_32)) {
								nativeArray = new NIntTypeArray(reg.getCls(), length, ((NIntTypeReg) reg).getConstructor());
							} else if (typeCode == NTypeCode.INT_64 || (signNeutral && typeCode == NTypeCode.UINT_64)) {
								nativeArray = new NLongTypeArray(reg.getCls(), length, ((NLongTypeReg) reg).getConstructor());
							} else {
								throw new UnsupportedOperationException("Unexpected native type class");
							}
						}
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayCopyTo(getHandle(), type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), nativeArray, new NativeSize(nativeArray.size()),
									nativeArray.length()));
							result = nativeArray.getObjectArray();
						} finally {
							nativeArray.dispose();
						}
					}
				}
			}
			// As a last resort, each element is fetched as an NValue wrapper, one native call per
			// element. Each wrapper takes over the reference returned by NArrayGetValue.
			if (result == null) {
				result = new NValue[length];
				for (int i = 0; i < length; i++) {
					HNObjectByReference ref = new HNObjectByReference();
					NResult.check(NArrayGetValue(getHandle(), i, ref));
					HNObject hObject = ref.getValue();
					try {
						((NValue[]) result)[i] = NObject.fromHandle(hObject, true, false, NValue.class);
						hObject = null;
					} finally {
						NObject.unref(hObject);
					}
				}
			}
		}
		return result;
	}

	@Override
	protected Object toClassInternal(Class<?> cls, EnumSet<NAttribute> attributes, String mapName) {
		// Only array classes, or no class at all, are handled here. The component type of an array
		// class becomes the element class for toArrayInternal.
		if (cls != null && !cls.isArray()) {
			return super.toClassInternal(cls, attributes, mapName);
		}
		return toArrayInternal(cls != null ? cls.getComponentType() : cls, attributes, mapName);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>boolean</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>boolean</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public boolean[] toBooleanArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The Java array is sized from the current length, and that same length is passed as
		// destLength. This keeps the native copy within the buffer. The other typed to*Array
		// methods follow the same rule.
		int length = getLength();
		boolean[] dest = new boolean[length];
		// The native map-name string lives only for the duration of the call. A null mapName is
		// allowed.
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToBooleanArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>boolean</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>boolean</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public boolean[] toBooleanArray(EnumSet<NAttribute> attributes) {
		return toBooleanArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>boolean</strong> array.
	 * @return A new <strong>boolean</strong> array.
	 */
	public boolean[] toBooleanArray() {
		return toBooleanArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>byte</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>byte</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public byte[] toByteArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		byte[] dest = new byte[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToSByteArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>byte</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>byte</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public byte[] toByteArray(EnumSet<NAttribute> attributes) {
		return toByteArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>byte</strong> array.
	 * @return A new <strong>byte</strong> array.
	 */
	public byte[] toByteArray() {
		return toByteArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>char</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>char</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public char[] toCharacterArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			if (NTypes.WCHAR_API) {
				int length = getLength();
				char[] dest = new char[length];
				NResult.check(NArrayCopyToCharArrayW(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest,
						length));
				return dest;
			} else {
				int length = getLength();
				// The byte buffer is sized by element count, one byte per native ACHAR, and is
				// then decoded with the default encoding.
				byte[] source = new byte[length];
				NResult.check(NArrayCopyToCharArrayA(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), source,
						length));
				return NTypes.fromDefaultEncoding(source);
			}
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>char</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>char</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public char[] toCharacterArray(EnumSet<NAttribute> attributes) {
		return toCharacterArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>char</strong> array.
	 * @return A new <strong>char</strong> array.
	 */
	public char[] toCharacterArray() {
		return toCharacterArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>double</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>double</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public double[] toDoubleArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		double[] dest = new double[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToDoubleArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>double</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>double</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public double[] toDoubleArray(EnumSet<NAttribute> attributes) {
		return toDoubleArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>double</strong> array.
	 * @return A new <strong>double</strong> array.
	 */
	public double[] toDoubleArray() {
		return toDoubleArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array of durations.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>long</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long[] toDurationArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The buffer is sized from the current length. The long values are taken out before
		// dispose() runs in the finally.
		DurationArray durationArray = new DurationArray(getLength());
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyTo(getHandle(), NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes.getValue(attributes),
					mapNameString.getHandle(), durationArray, new NativeSize(durationArray.size()), durationArray.length()));
			return durationArray.getLongArray();
		} finally {
			durationArray.dispose();
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array of durations.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>long</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long[] toDurationArray(EnumSet<NAttribute> attributes) {
		return toDurationArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array of durations.
	 * @return A new <strong>long</strong> array.
	 */
	public long[] toDurationArray() {
		return toDurationArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>float</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>float</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 */
	public float[] toFloatArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		float[] dest = new float[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToSingleArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>float</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>float</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public float[] toFloatArray(EnumSet<NAttribute> attributes) {
		return toFloatArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>float</strong> array.
	 * @return A new <strong>float</strong> array.
	 */
	public float[] toFloatArray() {
		return toFloatArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>int</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>int</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int[] toIntegerArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		int[] dest = new int[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToInt32Array(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>int</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>int</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int[] toIntegerArray(EnumSet<NAttribute> attributes) {
		return toIntegerArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>int</strong> array.
	 * @return A new <strong>int</strong> array.
	 */
	public int[] toIntegerArray() {
		return toIntegerArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>long</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long[] toLongArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		long[] dest = new long[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToInt64Array(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>long</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long[] toLongArray(EnumSet<NAttribute> attributes) {
		return toLongArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>long</strong> array.
	 * @return A new <strong>long</strong> array.
	 */
	public long[] toLongArray() {
		return toLongArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>NativeSize</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>NativeSize</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NativeSize[] toNativeSizeArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The buffer is sized from the current length, and the NativeSize values are copied out
		// before dispose() frees it.
		NativeSizeArray nSizeArray = new NativeSizeArray(getLength(), false);
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToSSizeTypeArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(),
					nSizeArray, nSizeArray.length()));
			return nSizeArray.getObjectArray();
		} finally {
			nSizeArray.dispose();
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>NativeSize</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>NativeSize</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NativeSize[] toNativeSizeArray(EnumSet<NAttribute> attributes) {
		return toNativeSizeArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>NativeSize</strong> array.
	 * @return A new <strong>NativeSize</strong> array.
	 */
	public NativeSize[] toNativeSizeArray() {
		return toNativeSizeArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts <strong>NArray</strong> to array of <strong>NObject</strong> values.
	 * @param valueType Value type for array. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new array of <strong>NObject</strong> values.
	 * @throws NullPointerException If <strong>valueType</strong> or <strong>attributes</strong> is null.
	 * @see NAttribute
	 */
	public NObject[] toObjectArray(NType valueType, EnumSet<NAttribute> attributes, String mapName) {
		return toObjectArrayInternal(null, valueType, attributes, mapName);
	}

	/**
	 * Converts <strong>NArray</strong> to array of <strong>NObject</strong> values.
	 * @param valueType Value type for array. Cannot be <strong>null</strong>.
	 * @return A new array of <strong>NObject</strong> values.
	 * @throws NullPointerException If <strong>valueType</strong> is null.
	 */
	public NObject[] toObjectArray(NType valueType) {
		return toObjectArray(valueType, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts <strong>NArray</strong> to array of <strong>NObject</strong> values.
	 * @param valueType Value type for array. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new array of <strong>NObject</strong> values.
	 * @throws NullPointerException If <strong>valueType</strong> or <strong>attributes</strong> is null.
	 * @see NAttribute
	 */
	public NObject[] toObjectArray(NType valueType, EnumSet<NAttribute> attributes) {
		return toObjectArray(valueType, attributes, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private NObject[] toObjectArrayInternal(Class<?> cls, NType valueType, EnumSet<NAttribute> attributes, String mapName) {
		if (valueType == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		if (cls == null) {
			// With no cls, the Java class is taken from the registration of valueType, so that
			// registration must exist.
			cls = NTypeMap.get(valueType.getHandle().getPointer(), cls).getCls();
		}
		NObjectArray objectArray = new NObjectArray(cls, getLength(), true, attributes.contains(NAttribute.CACHE));
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToObjectArray(getHandle(), valueType.getHandle(), NTypes.getValue(attributes), mapNameString
					.getHandle(), objectArray, objectArray.length()));
			// The objects are read out before dispose() in the finally frees the native buffer.
			return (NObject[]) objectArray.getObjectArray();
		} finally {
			objectArray.dispose();
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>Pointer</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>Pointer</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public Pointer[] toPointerArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The pointer buffer is sized from the current length, and its values are read before
		// dispose() in the finally.
		PointerArray dest = new PointerArray(getLength());
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToPointerArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, dest
					.length()));
			return dest.getObjectArray();
		} finally {
			dest.dispose();
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>Pointer</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>Pointer</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public Pointer[] toPointerArray(EnumSet<NAttribute> attributes) {
		return toPointerArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>Pointer</strong> array.
	 * @return A new <strong>Pointer</strong> array.
	 */
	public Pointer[] toPointerArray() {
		return toPointerArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to result array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new result array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int[] toResultArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		int[] dest = new int[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToResultArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to result array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new result array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int[] toResultArray(EnumSet<NAttribute> attributes) {
		return toResultArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to result array.
	 * @return A new result array.
	 */
	public int[] toResultArray() {
		return toResultArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>short</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>short</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public short[] toShortArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		short[] dest = new short[length];
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToInt16Array(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, length));
		}
		return dest;
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>short</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>short</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public short[] toShortArray(EnumSet<NAttribute> attributes) {
		return toShortArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>short</strong> array.
	 * @return A new <strong>short</strong> array.
	 */
	public short[] toShortArray() {
		return toShortArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>String</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName A name of value to value map. Can be <strong>null</strong>.
	 * @return A new <strong>String</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public String[] toStringArray(EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// The string buffer is sized from the current length, and the strings are copied out
		// before dispose() frees the native side.
		StringArray dest = new StringArray(getLength());
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayCopyToStringArray(getHandle(), NTypes.getValue(attributes), mapNameString.getHandle(), dest, dest
					.length()));
			return dest.getObjectArray();
		} finally {
			dest.dispose();
		}
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>String</strong> array.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return A new <strong>String</strong> array.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public String[] toStringArray(EnumSet<NAttribute> attributes) {
		return toStringArray(attributes, null);
	}

	/**
	 * Converts this <strong>NArray</strong> to <strong>String</strong> array.
	 * @return A new <strong>String</strong> array.
	 */
	public String[] toStringArray() {
		return toStringArray(EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Gets length of this <strong>NArray</strong>.
	 * @return Number of elements in this <strong>NArray</strong>.
	 */
	public int getLength() {
		// Each call goes to the native side. Loops and conversions read the length once and reuse
		// that value.
		IntByReference ref = new IntByReference();
		NResult.check(NArrayGetLength(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to corresponding java object based on the value
	 * type and attributes of this array.
	 * @param index Index of array element.
	 * @return Corresponding java object.
	 */
	public Object getValue(int index) {
		// Like toArray(), this uses the array's stored attributes and no explicit class, so the
		// result type follows the array's value type.
		return getValueInternal(index, null, getAttributes(), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to an object of the specified class.
	 * @param index Index of array element.
	 * @param cls Class in which value should be cast. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>).
	 * @param mapName Name of value to java object map. Can be <strong>null</strong>.
	 * @param <E> Type of the returned value.
	 * @return Corresponding java object.
	 * @throws ClassCastException If conversion to <strong>cls</strong> is not supported.
	 * @throws NullPointerException If <strong>attributes</strong> or <strong>cls</strong> is <strong>null</strong>.
	 */
	public <E> E getValueAs(int index, Class<E> cls, EnumSet<NAttribute> attributes, String mapName) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		// cls.cast rejects a converted value of another class with ClassCastException.
		return cls.cast(getValueInternal(index, cls, attributes, mapName));
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to an object of the specified class.
	 * @param index Index of array element.
	 * @param cls Class in which value should be cast. Cannot be <strong>null</strong>.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>).
	 * @param <E> Type of the returned value.
	 * @return Corresponding java object.
	 * @throws ClassCastException If conversion to <strong>cls</strong> is not supported.
	 * @throws NullPointerException If <strong>attributes</strong> or <strong>cls</strong> is <strong>null</strong>.
	 */
	public <E> E getValueAs(int index, Class<E> cls, EnumSet<NAttribute> attributes) {
		return getValueAs(index, cls, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to an object of the specified class.
	 * @param index Index of array element.
	 * @param cls Class in which value should be cast. Cannot be <strong>null</strong>.
	 * @param <E> Type of the returned value.
	 * @return Corresponding java object.
	 * @throws ClassCastException If conversion to <strong>cls</strong> is not supported.
	 * @throws NullPointerException If <strong>cls</strong> is <strong>null</strong>.
	 */
	public <E> E getValueAs(int index, Class<E> cls) {
		return getValueAs(index, cls, EnumSet.noneOf(NAttribute.class), null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object getValueInternal(int index, Class<?> cls, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Object result = null;
		// A wrapper element that resolves to a null object leaves result null. Conversion then
		// continues through the native type paths below instead of returning null.
		if (isWrapper()) {
			result = NTypes.getObjectFromPointer(getValueAsPointer(index));
			if (cls != null) {
				result = cls.cast(result);
			}
		}
		if (result == null) {
			NType type;
			if (cls == null) {
				type = getValueType();
			} else {
				type = NType.toNativeType(cls, attributes, false);
				if (type == null) {
					throw new ClassCastException("No native type corresponding to the specified cls exists");
				}
			}
			if (NTypeMap.isSimple(type)) {
				boolean signNeutral;
				if (cls == null) {
					signNeutral = getAttributes().contains(NAttribute.SIGN_NEUTRAL);
				} else {
					signNeutral = true;
				}
				NTypeCode typeCode = type.getTypeCode();
				switch (typeCode) {
					case BOOLEAN:
						result = getValueAsBoolean(index, attributes, mapName);
						break;
					case ACHAR:
						result = getValueAsCharacter(index, attributes, mapName);
						break;
					case WCHAR:
						result = getValueAsCharacter(index, attributes, mapName);
						break;
					case SBYTE:
						result = getValueAsByte(index, attributes, mapName);
						break;
					// Both branches box a Short, so callers get one boxed type for BYTE whether or
					// not the array is sign-neutral. UINT_16 always gives an Integer and UINT_32
					// always a Long in the same way.
					case BYTE:
						if (signNeutral) {
							result = (short) getValueAsByte(index, attributes, mapName);
						} else {
							result = getValueAsShort(index, attributes, mapName);
						}
						break;
					case INT_16:
						result = getValueAsShort(index, attributes, mapName);
						break;
					case UINT_16:
						if (signNeutral) {
							result = (int) getValueAsShort(index, attributes, mapName);
						} else {
							result = getValueAsInteger(index, attributes, mapName);
						}
						break;
					case INT_32:
						result = getValueAsInteger(index, attributes, mapName);
						break;
					case UINT_32:
						if (signNeutral) {
							result = (long) getValueAsInteger(index, attributes, mapName);
						} else {
							result = getValueAsLong(index, attributes, mapName);
						}
						break;
					case INT_64:
						result = getValueAsLong(index, attributes, mapName);
						break;
					case UINT_64:
						result = getValueAsLong(index, attributes, mapName);
						break;
					case SINGLE:
						result = getValueAsFloat(index, attributes, mapName);
						break;
					case DOUBLE:
						result = getValueAsDouble(index, attributes, mapName);
						break;
					case STRING:
						result = getValueAsString(index, attributes, mapName);
						break;
					case DATE_TIME:
						LongByReference dateRef = new LongByReference();
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							// destSize is the byte size of the receiving buffer: 8 for the 64-bit
							// value held by LongByReference. The date is converted as UTC only
							// when GLOBAL is set and LOCAL is not.
							NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), dateRef, new NativeSize(8)));
							long date = dateRef.getValue();
							boolean utc = !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL);
							result = NTypes.toDate(date, utc);
						}
						break;
					case SIZE_TYPE:
						result = getValueAsNativeSize(index, attributes, mapName);
						break;
					case SSIZE_TYPE:
						result = getValueAsNativeSize(index, attributes, mapName);
						break;
					case TIME_SPAN:
						result = getValueAsLong(index, attributes, mapName);
						break;
					case RESULT:
						result = getValueAsResult(index, attributes, mapName);
						break;
					case RATIONAL:
						NStructure<NRational> rational = new NRationalData();
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							// The 8 passed here must match the size of NRationalData. The complex
							// and GUID cases below pass 16.
							NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), rational, new NativeSize(8)));
							result = rational.getObject();
						}
						break;
					case URATIONAL:
						NStructure<NRational> urational = new NRationalData();
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayGetValueAs(getHandle(), index, NRational.nativeTypeOf().getHandle(),
									NTypes.getValue(attributes), mapNameString.getHandle(), urational, new NativeSize(8)));
							result = urational.getObject();
						}
						break;
					case COMPLEX:
						NStructure<NComplex> complex = new NComplexData();
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), complex, new NativeSize(16)));
							result = complex.getObject();
						}
						break;
					case GUID:
						NStructure<UUID> guid = new NGUIDData();
						try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
							// A GUID is 16 bytes.
							NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
									mapNameString.getHandle(), guid, new NativeSize(16)));
							result = guid.getObject();
						}
						break;
				}
			}
			if (result == null) {
				if (type.isObject()) {
					result = getValueAsObject(index, type, attributes, mapName);
				} else if (!type.isHandle()) {
					NTypeReg reg = NTypeMap.get(type.getHandle().getPointer(), cls);
					if (reg != null) {
						// The registry entry may belong to another type than the one resolved
						// above. Its own type handle is used so the enum, struct and root-code
						// checks and the native read all refer to the registered type.
						if (!type.getHandle().equals(reg.getTypeHandle())) {
							type = fromHandle(reg.getTypeHandle(), false, true, NType.class);
						}
						if (type.isEnum()) {
							// Enum values are read as 4-byte ints. They are mapped through the
							// registered static get method, or through the set method when a flags
							// enum is read without SINGLE_VALUE.
							IntByReference ref = new IntByReference();
							try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
								NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
										mapNameString.getHandle(), ref, new NativeSize(4)));
								int value = ref.getValue();
								if (reg.getCls() == ByteOrder.class) {
									result = NIOTypes.getByteOrder(value);
								} else {
									try {
										if (type.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
											result = ((NEnumReg) reg).getGetSetMethod().invoke(null, value);
										} else {
											result = ((NEnumReg) reg).getGetMethod().invoke(null, value);
										}
									} catch (IllegalAccessException ex) {
										throw new RuntimeException(ex);
									} catch (IllegalArgumentException ex) {
										throw new RuntimeException(ex);
									} catch (InvocationTargetException ex) {
										throw new RuntimeException(ex);
									}
								}
							}
						} else if (type.isStruct()) {
							NStructureReg structReg = (NStructureReg) reg;
							NStructure struct = null;
							try {
								struct = (NStructure) structReg.getDataClass().newInstance();
							} catch (InstantiationException ex) {
								throw new RuntimeException(ex);
							} catch (IllegalAccessException ex) {
								throw new RuntimeException(ex);
							}
							// getObject() copies the value out before disposeContent() releases
							// what the structure holds. dispose() then frees the structure itself
							// on every exit.
							try {
								try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
									NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), struct, new NativeSize(struct.size())));
									try {
										result = struct.getObject();
									} finally {
										struct.disposeContent();
									}
								}
							} finally {
								struct.dispose();
							}
						} else {
							// Same width rule as on creation: an unsigned root is read at its own
							// size only when the type is sign-neutral. destSize is that size in
							// bytes: 1, 2, 4 or 8, matching the ByReference used.
							NTypeCode typeCode = type.getRootTypeCode();
							boolean signNeutral = type.isSignNeutral();
							try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
								if (typeCode == NTypeCode.SBYTE || (signNeutral && typeCode == NTypeCode.BYTE)) {
									ByteByReference ref = new ByteByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), ref, new NativeSize(1)));
									result = ((NByteTypeReg) reg).getConstructor().newInstance(ref.getValue());
								} else if (typeCode == NTypeCode.INT_16 || (signNeutral && typeCode == NTypeCode.UINT_16)) {
									ShortByReference ref = new ShortByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), ref, new NativeSize(2)));
									result = ((NShortTypeReg) reg).getConstructor().newInstance(ref.getValue());
								} else if (typeCode == NTypeCode.INT_32 || (signNeutral && typeCode == NTypeCode.UINT_32)) {
									IntByReference ref = new IntByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), ref, new NativeSize(4)));
									result = ((NIntTypeReg) reg).getConstructor().newInstance(ref.getValue());
								} else if (typeCode == NTypeCode.INT_64 || (signNeutral && typeCode == NTypeCode.UINT_64)) {
									LongByReference ref = new LongByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, type.getHandle(), NTypes.getValue(attributes),
											mapNameString.getHandle(), ref, new NativeSize(8)));
									result = ((NLongTypeReg) reg).getConstructor().newInstance(ref.getValue());
								} else {
									throw new UnsupportedOperationException("Unexpected native type class");
								}
							} catch (InstantiationException ex) {
								throw new RuntimeException(ex);
							} catch (IllegalAccessException ex) {
								throw new RuntimeException(ex);
							} catch (IllegalArgumentException ex) {
								throw new RuntimeException(ex);
							} catch (InvocationTargetException ex) {
								throw new RuntimeException(ex);
							}
						}
					}
				}
			}
			// Fallback: the element is returned as an NValue wrapper that adopts the reference
			// from NArrayGetValue. If wrapping fails, the reference is released in the finally.
			if (result == null) {
				HNObjectByReference ref = new HNObjectByReference();
				NResult.check(NArrayGetValue(getHandle(), index, ref));
				HNObject hObject = ref.getValue();
				try {
					result = NObject.fromHandle(hObject, true, false, NValue.class);
					hObject = null;
				} finally {
					NObject.unref(hObject);
				}
			}
		}
		return result;
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to corresponding <strong>NObject</strong> value.
	 * @param index Index of array element.
	 * @param valueType Value type.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>NObject</strong> value.
	 * @throws NullPointerException If <strong>valueType</strong> or <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NObject getValueAsObject(int index, NType valueType, EnumSet<NAttribute> attributes, String mapName) {
		if (valueType == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference ref = new HNObjectByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsObject(getHandle(), index, valueType.getHandle(), NTypes.getValue(attributes),
					mapNameString.getHandle(), ref));
			// The returned reference moves into the wrapper. If fromHandle throws, the finally
			// releases it.
			HNObject hObject = ref.getValue();
			try {
				NObject object = NObject.fromHandle(hObject, true, attributes.contains(NAttribute.CACHE), NObject.class);
				hObject = null;
				return object;
			} finally {
				NObject.unref(hObject);
			}
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to corresponding <strong>NObject</strong> value.
	 * @param index Index of array element.
	 * @param valueType Value type.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>NObject</strong> value.
	 * @throws NullPointerException If <strong>valueType</strong> or <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NObject getValueAsObject(int index, NType valueType, EnumSet<NAttribute> attributes) {
		return getValueAsObject(index, valueType, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to corresponding <strong>NObject</strong> value.
	 * @param index Index of array element.
	 * @param valueType Value type.
	 * @return Corresponding <strong>NObject</strong> value.
	 * @throws NullPointerException If <strong>valueType</strong> is <strong>null</strong>.
	 */
	public NObject getValueAsObject(int index, NType valueType) {
		return getValueAsObject(index, valueType, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>boolean</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>boolean</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public boolean getValueAsBoolean(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		BooleanByReference ref = new BooleanByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsBoolean(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>boolean</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>boolean</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public boolean getValueAsBoolean(int index, EnumSet<NAttribute> attributes) {
		return getValueAsBoolean(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>boolean</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>boolean</strong> value.
	 */
	public boolean getValueAsBoolean(int index) {
		return getValueAsBoolean(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>byte</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>byte</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public byte getValueAsByte(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ByteByReference ref = new ByteByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsSByte(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>byte</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>byte</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public byte getValueAsByte(int index, EnumSet<NAttribute> attributes) {
		return getValueAsByte(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>byte</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>byte</strong> value.
	 */
	public byte getValueAsByte(int index) {
		return getValueAsByte(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>char</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>char</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public char getValueAsCharacter(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}

		if (NTypes.WCHAR_API) {
			CharByReference ref = new CharByReference();
			try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
				NResult.check(NArrayGetValueAsCharW(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
				return ref.getValue();
			}
		} else {
			ByteByReference ref = new ByteByReference();
			try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
				NResult.check(NArrayGetValueAsCharA(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
				byte value = ref.getValue();
				// In the non-wide API, the single byte is decoded with the default encoding and
				// the first resulting char is returned.
				return NTypes.fromDefaultEncoding(new byte[] { value })[0];
			}
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>char</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>char</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public char getValueAsCharacter(int index, EnumSet<NAttribute> attributes) {
		return getValueAsCharacter(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>char</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>char</strong> value.
	 */
	public char getValueAsCharacter(int index) {
		return getValueAsCharacter(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>double</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>double</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public double getValueAsDouble(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		DoubleByReference ref = new DoubleByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsDouble(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>double</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>double</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public double getValueAsDouble(int index, EnumSet<NAttribute> attributes) {
		return getValueAsDouble(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>double</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>double</strong> value.
	 */
	public double getValueAsDouble(int index) {
		return getValueAsDouble(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to a duration as <strong>long</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>long</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long getValueAsDuration(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference ref = new LongByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAs(getHandle(), index, NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes.getValue(attributes),
					mapNameString.getHandle(), ref, new NativeSize(8)));
			// The raw native value is passed through NTypes.toDuration before it is returned.
			return NTypes.toDuration(ref.getValue());
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to a duration as <strong>long</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>long</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long getValueAsDuration(int index, EnumSet<NAttribute> attributes) {
		return getValueAsDuration(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to a duration as <strong>long</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>long</strong> value.
	 */
	public long getValueAsDuration(int index) {
		return getValueAsDuration(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>float</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>float</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public float getValueAsFloat(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		FloatByReference ref = new FloatByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsSingle(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>float</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>float</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public float getValueAsFloat(int index, EnumSet<NAttribute> attributes) {
		return getValueAsFloat(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>float</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>float</strong> value.
	 */
	public float getValueAsFloat(int index) {
		return getValueAsFloat(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>int</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>int</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int getValueAsInteger(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference ref = new IntByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsInt32(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>int</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>int</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int getValueAsInteger(int index, EnumSet<NAttribute> attributes) {
		return getValueAsInteger(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>int</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>int</strong> value.
	 */
	public int getValueAsInteger(int index) {
		return getValueAsInteger(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>long</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>long</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long getValueAsLong(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference ref = new LongByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsInt64(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>long</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>long</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public long getValueAsLong(int index, EnumSet<NAttribute> attributes) {
		return getValueAsLong(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>long</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>long</strong> value.
	 */
	public long getValueAsLong(int index) {
		return getValueAsLong(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>NativeSize</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>NativeSize</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NativeSize getValueAsNativeSize(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NativeSizeByReference ref = new NativeSizeByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsSSizeType(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>NativeSize</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>NativeSize</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public NativeSize getValueAsNativeSize(int index, EnumSet<NAttribute> attributes) {
		return getValueAsNativeSize(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>NativeSize</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>NativeSize</strong> value.
	 */
	public NativeSize getValueAsNativeSize(int index) {
		return getValueAsNativeSize(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>Pointer</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>Pointer</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public Pointer getValueAsPointer(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		PointerByReference ref = new PointerByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsPointer(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>Pointer</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>Pointer</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public Pointer getValueAsPointer(int index, EnumSet<NAttribute> attributes) {
		return getValueAsPointer(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>Pointer</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>Pointer</strong> value.
	 */
	public Pointer getValueAsPointer(int index) {
		return getValueAsPointer(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to result.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding result value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int getValueAsResult(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference ref = new IntByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsResult(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to result.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding result value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public int getValueAsResult(int index, EnumSet<NAttribute> attributes) {
		return getValueAsResult(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to result.
	 * @param index Index of array element.
	 * @return Corresponding result value.
	 */
	public int getValueAsResult(int index) {
		return getValueAsResult(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>short</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>short</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public short getValueAsShort(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ShortByReference ref = new ShortByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsInt16(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			return ref.getValue();
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>short</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>short</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public short getValueAsShort(int index, EnumSet<NAttribute> attributes) {
		return getValueAsShort(index, attributes, null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>short</strong>.
	 * @param index Index of array element.
	 * @return Corresponding <strong>short</strong> value.
	 */
	public short getValueAsShort(int index) {
		return getValueAsShort(index, EnumSet.noneOf(NAttribute.class), null);
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>String</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @param mapName Name of value to value map. Can be <strong>null</strong>.
	 * @return Corresponding <strong>String</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public String getValueAsString(int index, EnumSet<NAttribute> attributes, String mapName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNStringByReference ref = new HNStringByReference();
		try (NStringWrapper mapNameString = new NStringWrapper(mapName)) {
			NResult.check(NArrayGetValueAsString(getHandle(), index, NTypes.getValue(attributes), mapNameString.getHandle(), ref));
			HNString hString = ref.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				// The native string is freed after conversion, also when the conversion throws.
				NTypes.free(hString);
			}
		}
	}

	/**
	 * Converts value of this <strong>NArray</strong> at specified index to <strong>String</strong>.
	 * @param index Index of array element.
	 * @param attributes Value usage attributes (see <strong>NAttribute</strong>). Cannot be <strong>null</strong>.
	 * @return Corresponding <strong>String</strong> value.
	 * @throws NullPointerException If <strong>attributes</strong> is <strong>null</strong>.
	 * @see NAttribute
	 */
	public String getValueAsString(int index, EnumSet<NAttribute> attributes) {
		return getValueAsString(index, attributes, null);
	}

	@Override
	public Iterator<Object> iterator() {
		return new ArrayIterator();
	}

	// #region Native methods

	private static native int NArrayCopyTo(HNObject hArray, HNObject hType, int attributes, HNString mapName, DateArray dest,
			NativeSize destItemSize, int destLength);

	/**
	 * These overloads differ only by the destination wrapper type. Direct mapping through
	 * Native.register binds each overload to the native function of the same name.
	 */
	private static native int NArrayCopyTo(HNObject hArray, HNObject hType, int attributes, HNString mapName, DurationArray dest,
			NativeSize destItemSize, int destLength);

	private static native int NArrayCopyTo(HNObject hArray, HNObject hType, int attributes, HNString mapName,
			NRationalArray dest, NativeSize destItemSize, int destLength);

	private static native int NArrayCopyTo(HNObject hArray, HNObject hType, int attributes, HNString mapName,
			NativeArray<?> dest, NativeSize destItemSize, int destLength);

	private static native int NArrayCopyToBooleanArray(HNObject hArray, int attributes, HNString mapName, boolean[] dest,
			int destLength);

	private static native int NArrayCopyToCharArrayA(HNObject hArray, int attributes, HNString mapName, byte[] dest,
			int destLength);

	private static native int NArrayCopyToCharArrayW(HNObject hArray, int attributes, HNString mapName, char[] dest,
			int destLength);

	private static native int NArrayCopyToDoubleArray(HNObject hArray, int attributes, HNString mapName, double[] dest,
			int destLength);

	private static native int NArrayCopyToInt16Array(HNObject hArray, int attributes, HNString mapName, short[] dest,
			int destLength);

	private static native int NArrayCopyToInt32Array(HNObject hArray, int attributes, HNString mapName, int[] dest,
			int destLength);

	private static native int NArrayCopyToInt64Array(HNObject hArray, int attributes, HNString mapName, long[] dest,
			int destLength);

	private static native int NArrayCopyToObjectArray(HNObject hArray, HNObject hType, int attributes, HNString mapName,
			NObjectArray<?> dest, int destLength);

	private static native int NArrayCopyToPointerArray(HNObject hArray, int attributes, HNString mapName, PointerArray dest,
			int destLength);

	private static native int NArrayCopyToResultArray(HNObject hArray, int attributes, HNString mapName, int[] dest,
			int destLength);

	private static native int NArrayCopyToSByteArray(HNObject hArray, int attributes, HNString mapName, byte[] dest,
			int destLength);

	private static native int NArrayCopyToSSizeTypeArray(HNObject hArray, int attributes, HNString mapName,
			NativeSizeArray dest, int destLength);

	private static native int NArrayCopyToSingleArray(HNObject hArray, int attributes, HNString mapName, float[] dest,
			int destLength);

	private static native int NArrayCopyToStringArray(HNObject hArray, int attributes, HNString mapName, StringArray dest,
			int destLength);

	private static native int NArrayCreate(HNObject hType, DateArray sourceValues, NativeSize sourceValueItemSize,
			int sourceLength, int attributes, HNObjectByReference handle);

	private static native int NArrayCreate(HNObject hType, DurationArray sourceValues, NativeSize sourceValueItemSize,
			int sourceLength, int attributes, HNObjectByReference handle);

	private static native int NArrayCreate(HNObject hType, NRationalArray sourceValues, NativeSize sourceValueItemSize,
			int sourceLength, int attributes, HNObjectByReference handle);

	private static native int NArrayCreate(HNObject hType, NativeArray<?> sourceValues, NativeSize sourceValueItemSize,
			int sourceLength, int attributes, HNObjectByReference handle);

	/**
	 * length is the element count of the pointer block, not its size in bytes.
	 */
	private static native int NArrayCreateCustomN(Pointer sourceValues, int length, HNCallback freeProc,
			HNCallback hashCodeProc, HNCallback equalsProc, int attributes, HNObjectByReference handle);

	private static native int NArrayCreateFromBooleanArray(boolean[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromCharArrayA(byte[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromCharArrayW(char[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromDoubleArray(double[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromInt16Array(short[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromInt32Array(int[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromInt64Array(long[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromObjectArray(HNObject hType, NObjectArray<?> sourceValues, int length,
			int attributes, HNObjectByReference handle);

	private static native int NArrayCreateFromPointerArray(PointerArray sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromResultArray(int[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromSByteArray(byte[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromSSizeTypeArray(NativeSizeArray sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromSingleArray(float[] sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayCreateFromStringArrayN(StringArray sourceValues, int length, int attributes,
			HNObjectByReference handle);

	private static native int NArrayGetLength(HNObject hArray, IntByReference length);

	private static native int NArrayGetValue(HNObject hArray, int index, HNObjectByReference value);

	private static native <E> int NArrayGetValueAs(HNObject hArray, int index, HNObject hType, int attributes,
			HNString mapName, NStructure<E> dest, NativeSize destSize);

	private static native int NArrayGetValueAs(HNObject hArray, int index, HNObject hType, int attributes, HNString mapName,
			ByteByReference dest, NativeSize destSize);

	private static native int NArrayGetValueAs(HNObject hArray, int index, HNObject hType, int attributes, HNString mapName,
			IntByReference dest, NativeSize destSize);

	private static native int NArrayGetValueAs(HNObject hArray, int index, HNObject hType, int attributes, HNString mapName,
			LongByReference dest, NativeSize destSize);

	private static native int NArrayGetValueAs(HNObject hArray, int index, HNObject hType, int attributes, HNString mapName,
			ShortByReference dest, NativeSize destSize);

	private static native int NArrayGetValueAsBoolean(HNObject hArray, int index, int attributes, HNString mapName,
			BooleanByReference value);

	private static native int NArrayGetValueAsCharA(HNObject hArray, int index, int attributes, HNString mapName,
			ByteByReference value);

	private static native int NArrayGetValueAsCharW(HNObject hArray, int index, int attributes, HNString mapName,
			CharByReference value);

	private static native int NArrayGetValueAsDouble(HNObject hArray, int index, int attributes, HNString mapName,
			DoubleByReference value);

	private static native int NArrayGetValueAsInt16(HNObject hArray, int index, int attributes, HNString mapName,
			ShortByReference value);

	private static native int NArrayGetValueAsInt32(HNObject hArray, int index, int attributes, HNString mapName,
			IntByReference value);

	private static native int NArrayGetValueAsInt64(HNObject hArray, int index, int attributes, HNString mapName,
			LongByReference value);

	private static native int NArrayGetValueAsObject(HNObject hArray, int index, HNObject hType, int attributes,
			HNString mapName, HNObjectByReference value);

	private static native int NArrayGetValueAsPointer(HNObject hArray, int index, int attributes, HNString mapName,
			PointerByReference value);

	private static native int NArrayGetValueAsResult(HNObject hArray, int index, int attributes, HNString mapName,
			IntByReference value);

	private static native int NArrayGetValueAsSByte(HNObject hArray, int index, int attributes, HNString mapName,
			ByteByReference value);

	private static native int NArrayGetValueAsSSizeType(HNObject hArray, int index, int attributes, HNString mapName,
			NativeSizeByReference value);

	private static native int NArrayGetValueAsSingle(HNObject hArray, int index, int attributes, HNString mapName,
			FloatByReference value);

	private static native int NArrayGetValueAsString(HNObject hArray, int index, int attributes, HNString mapName,
			HNStringByReference value);

	private static native int NArrayTypeOf(HNObjectByReference handle);

	// #endregion
}
