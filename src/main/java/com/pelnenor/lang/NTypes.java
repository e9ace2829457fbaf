/*
 * Connects Java to the native library: it binds native functions, registers native type lookups
 * for Java classes, builds native callback handles that carry Java objects, and converts strings,
 * dates, durations and flag enums between the two sides. The static initializer registers the
 * natives first, then the type lookups, then four helper callbacks (free, hash code, equals,
 * closeable free). createCallback reuses those helpers' function pointers. A Java parameter
 * crosses to native code as a JNI global reference made by getPointerForObject; after a callback
 * handle is created the helper free procedure releases that reference, and if creation fails a
 * finally block releases it. Dates and durations use a tick count that toDate, toNativeDate,
 * toDuration and toNativeDuration convert from and to milliseconds.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNCallbackByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.text.NEncoding;
import com.pelnenor.util.NIndexPair;
import com.pelnenor.util.NRange;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.NVersionRange;
import com.pelnenor.util.jna.NGUIDData;
import com.pelnenor.util.jna.NNameStringPairData;
import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Static-only helper class; the private constructor stops instances, and all state is set once by
 * the static initializer below.
 */
public final class NTypes {

	/**
	 * Copied from NCore. When true, strings go through the wide-character native entry points, and
	 * the wide char type is registered for char before the narrow one.
	 */
	public static final boolean WCHAR_API;
	public static final Map<String, ?> API_OPTIONS;

	/**
	 * Fixed to UTF-16 little endian. When WCHAR_API is false this encoding hands Java char data to
	 * NEncodingGetStringN, which takes two bytes per char.
	 */
	public static final NEncoding STRING_ENCODING;

	/**
	 * Applied to every callback that passes through getPointerForCallback, so native threads
	 * calling back into Java are attached with the same settings: daemon, not detached, no name,
	 * and the thread group of the class-loading thread.
	 */
	private static final CallbackThreadInitializer callbackThreadInitializer;

	/**
	 * The callback objects are kept in static fields so they stay strongly reachable; JNA function
	 * pointers handed to native code are valid only while their Java callback object is alive.
	 * Each matching Pointer field caches the native address so it is looked up only once.
	 */
	private static final NPointerFreeProc pointerFreeProc;
	private static final Pointer pPointerFreeProc;
	private static final NPointerGetHashCodeProc pointerGetHashCodeProc;
	private static final Pointer pPointerGetHashCodeProc;
	private static final NPointerEqualsProc pointerEqualsProc;
	private static final Pointer pPointerEqualsProc;
	private static final NPointerFreeProc closeableObjectFreeProc;
	private static final Pointer pCloseableObjectFreeProc;

	/**
	 * Native tick value at the Unix epoch. It equals 62135596800000 milliseconds times 10000, the
	 * same offset that toDate subtracts in milliseconds.
	 */
	private static final long N_DATE_TIME_UNIX_EPOCH = 621355968000000000L;

	static {
		WCHAR_API = NCore.WCHAR_API;
		API_OPTIONS = NCore.API_OPTIONS;
		// Binds this class's native methods to the library. It must run before
		// getPointerForCallback below, because that method calls the native NTypesGetPointer.
		Native.register(NTypes.class, NCore.NATIVE_LIBRARY);
		STRING_ENCODING = NEncoding.UTF_16_LE;
		// Each registration pairs a native type lookup with the Java class that represents it.
		// Signed and unsigned variants share one Java primitive, so byte.class receives both the
		// int8 and uint8 lookups.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return int8TypeOf(phType);
			}
		}, byte.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return uint8TypeOf(phType);
			}
		}, byte.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return int16TypeOf(phType);
			}
		}, short.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return uint16TypeOf(phType);
			}
		}, short.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return int32TypeOf(phType);
			}
		}, int.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return uint32TypeOf(phType);
			}
		}, int.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return int64TypeOf(phType);
			}
		}, long.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return uint64TypeOf(phType);
			}
		}, long.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return singleTypeOf(phType);
			}
		}, float.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return doubleTypeOf(phType);
			}
		}, double.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return booleanTypeOf(phType);
			}
		}, boolean.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return ssizeTypeTypeOf(phType);
			}
		}, NativeSize.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return sizeTypeTypeOf(phType);
			}
		}, NativeSize.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return pointerTypeOf(phType);
			}
		}, Pointer.class);
		// The native result type is also carried as a Java int, so int.class gets a third lookup
		// after int32 and uint32.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return resultTypeOf(phType);
			}
		}, int.class);
		// Both char widths are registered for char.class. WCHAR_API only decides which lookup is
		// added first: wide first when the wide API is in use, narrow first otherwise.
		if (WCHAR_API) {
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference phType) {
					return wcharTypeOf(phType);
				}
			}, char.class);
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference phType) {
					return aCharTypeOf(phType);
				}
			}, char.class);
		} else {
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference phType) {
					return aCharTypeOf(phType);
				}
			}, char.class);
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference phType) {
					return wcharTypeOf(phType);
				}
			}, char.class);
		}
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return stringTypeOf(phType);
			}
		}, String.class);
		// Time spans are carried as raw long tick counts, so long.class gets a third lookup after
		// int64 and uint64.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return timeSpanTypeOf(phType);
			}
		}, long.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return dateTimeTypeOf(phType);
			}
		}, Date.class);
		// Structure registrations also name the NStructure data class used to marshal the value,
		// here NGUIDData for UUID.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return guidTypeOf(phType);
			}
		}, UUID.class, NGUIDData.class);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return nameStringPairTypeOf(phType);
			}
		}, Map.Entry.class, NNameStringPairData.class);
		// A single lookup, the one for NTypes itself, is registered for all these utility classes.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return typesTypeOf(phType);
			}
		}, NTypes.class, NRational.class, NComplex.class, NIndexPair.class, NRange.class, NVersion.class, NVersionRange.class, NMemoryType.class, NAttribute.class, NEncoding.class);
		callbackThreadInitializer = new CallbackThreadInitializer(true, false, null, Thread.currentThread().getThreadGroup());
		// Free procedure for parameters made by createCallback. otherParam carries the
		// global-reference address from getPointerForObject. The reference is deleted only when
		// value is null or zero. Any Throwable is stored through NResult.setLastError and its code
		// returned, so no Java exception crosses into native code.
		pointerFreeProc = new NPointerFreeProc() {

			@Override
			public int invoke(Pointer otherParam, Pointer value) {
				try {
					if ((value == null || Pointer.nativeValue(value) == 0L)) {
						NTypesJNI.deleteGlobalRef(Pointer.nativeValue(otherParam));
					}
					return 0;
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
			}
		};
		pPointerFreeProc = getPointerForCallback(pointerFreeProc);
		// Writes the Java hashCode of the object behind otherParam into pValue as an int.
		// newLocalRef turns the stored global-reference address back into the object. A null or
		// zero pValue raises NullPointerException, which the catch turns into an error code.
		pointerGetHashCodeProc = new NPointerGetHashCodeProc() {
			@Override
			public int invoke(Pointer otherParam, Pointer pValue, Pointer param) {
				try {
					if ((pValue == null || Pointer.nativeValue(pValue) == 0L)) {
						throw new NullPointerException("pValue");
					}
					pValue.setInt(0L, NTypesJNI.newLocalRef(Pointer.nativeValue(otherParam)).hashCode());
					return 0;
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
			}
		};
		pPointerGetHashCodeProc = getPointerForCallback(pointerGetHashCodeProc);
		// Writes 1 or 0 to pResult, using Java equals between the objects behind otherParam and
		// other. For CallbackParam objects this compares only listeners, so two native callbacks
		// built for the same listener compare equal.
		pointerEqualsProc = new NPointerEqualsProc() {
			@Override
			public int invoke(Pointer otherParam, Pointer other, Pointer pResult, Pointer param) {
				try {
					if ((pResult == null || Pointer.nativeValue(pResult) == 0L)) {
						throw new NullPointerException("pResult");
					}
					pResult.setInt(0L, NTypesJNI.newLocalRef(Pointer.nativeValue(otherParam)).equals(NTypesJNI.newLocalRef(Pointer.nativeValue(other))) ? 1 : 0);
					return 0;
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
			}
		};
		pPointerEqualsProc = getPointerForCallback(pointerEqualsProc);
		// Free procedure for createCallbackWithCloseableParam. A null or zero otherParam returns 0
		// with no work. Otherwise a Closeable object is closed, and the global reference is
		// deleted in finally so it is released even when close throws. That exception is then
		// returned as an error code.
		closeableObjectFreeProc = new NPointerFreeProc() {

			@Override
			public int invoke(Pointer otherParam, Pointer value) {
				if (otherParam == null) {
					return 0;
				}
				try {
					long pObject = Pointer.nativeValue(otherParam);
					if (pObject == 0L) {
						return 0;
					}
					Object object = NTypesJNI.newLocalRef(pObject);
					try {
						if (object instanceof Closeable) {
							((Closeable)object).close();
						}
					} finally {
						NTypesJNI.deleteGlobalRef(pObject);
					}
					return 0;
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
			}
		};
		pCloseableObjectFreeProc = getPointerForCallback(closeableObjectFreeProc);
	}

	/**
	 * Native signature of the equals helper: the stored parameter, the other callback's parameter,
	 * an out int for the result, and an extra pointer that the implementation above ignores.
	 */
	private interface NPointerEqualsProc extends NCallback {
		int invoke(Pointer otherParam, Pointer other, Pointer pResult, Pointer param);
	}

	/**
	 * Native signature of the hash helper: the stored parameter, an out int for the hash, and an
	 * extra pointer that the implementation above ignores.
	 */
	private interface NPointerGetHashCodeProc extends NCallback {
		int invoke(Pointer otherParam, Pointer pValue, Pointer param);
	}

	/**
	 * Native signature of the free helpers: the stored parameter and a second pointer that
	 * pointerFreeProc checks before deleting the reference.
	 */
	private interface NPointerFreeProc extends NCallback {
		int invoke(Pointer otherParam, Pointer value);
	}

	/**
	 * Lets getTarget hand the listener something derived from the NObject instead of the NObject
	 * itself.
	 */
	public interface TargetTransform {
		Object transform(NObject object);
	}

	/**
	 * Bundle passed as the native callback parameter by the five-argument createCallback. The
	 * target is held only weakly, so a live native callback does not keep its NObject reachable.
	 * equals and hashCode use only the listener, which keeps them consistent with each other and
	 * with the native equals and hash helpers.
	 */
	public static final class CallbackParam {

		private final WeakReference<NObject> target;
		private final TargetTransform targetTransform;
		private final Object param;
		private final EventListener listener;

		/**
		 * listener is required because equals and hashCode dereference it. target, targetTransform
		 * and param may each be null.
		 */
		CallbackParam(NObject target, TargetTransform targetTransform, Object param, EventListener listener) {
			if (listener == null) {
				throw new NullPointerException("listener");
			}
			this.target = target == null ? null : target.getWeakThis();
			this.targetTransform = targetTransform;
			this.param = param;
			this.listener = listener;
		}

		@Override
		public boolean equals(Object obj) {
			final CallbackParam other = obj instanceof CallbackParam ? (CallbackParam)obj : null;
			return other != null && this.listener.equals(other.listener);
		}

		public EventListener getListener() {
			return listener;
		}

		public Object getParam() {
			return param;
		}

		/**
		 * Tries the weakly held target first. If none was given or it has been collected, it
		 * rebuilds a wrapper from the native handle with NObject.fromHandle. The transform, if
		 * any, is applied to whichever object was found.
		 */
		public <T extends NObject> Object getTarget(HNObject handle, Class<T> elementClass) {
			NObject target = this.target == null ? null : this.target.get();
			if (target == null) {
				target = NObject.fromHandle(handle, false, true, elementClass);
			}
			return targetTransform == null ? target : targetTransform.transform(target);
		}

		@Override
		public int hashCode() {
			return listener.hashCode();
		}
	}

	private NTypes() {

	}

	/**
	 * Pattern for the native type lookups: the native function writes a type handle into phType
	 * and returns a result code. The package-private wrapper below it is what the NTypeMap
	 * registrations call.
	 */
	private static native int NACharTypeOf(HNObjectByReference phType);

	static int aCharTypeOf(HNObjectByReference phType) {
		return NACharTypeOf(phType);
	}

	private static native int NBooleanTypeOf(HNObjectByReference phType);

	static int booleanTypeOf(HNObjectByReference phType) {
		return NBooleanTypeOf(phType);
	}

	private static native int NCallbackClone(HNCallback hCallback, HNCallbackByReference phCloneCallback);

	/**
	 * The native clone writes a new handle into the out reference. The result code goes to
	 * NResult.check before the handle is read.
	 */
	public static HNCallback clone(HNCallback hCallback) {
		HNCallbackByReference phCloneCallback = new HNCallbackByReference();
		NResult.check(NCallbackClone(hCallback, phCloneCallback));
		return phCloneCallback.getValue();
	}

	private static native int NCallbackCreateCustomRaw(Pointer proc, Pointer param, Pointer freeProc, Pointer getHashCodeProc, Pointer equalsProc, HNCallbackByReference phCallback);

	private static native int NCallbackCreateRaw(Pointer proc, Pointer param, HNCallbackByReference phCallback);

	private static native int NCallbackTypeOf(HNObjectByReference phType);

	/**
	 * A null param yields a null pointer, and the callback is then created raw with no helper
	 * procedures. Otherwise the global reference is attached together with the shared free, hash
	 * and equals helpers.
	 */
	public static HNCallback createCallback(NCallback proc, Object param) {
		Pointer pProc = getPointerForCallback(proc);
		Pointer pParam = getPointerForObject(param);
		try {
			HNCallbackByReference phCallback = new HNCallbackByReference();
			int result;
			if (pParam == null) {
				result = NCallbackCreateRaw(pProc, pParam, phCallback);
			} else {
				result = NCallbackCreateCustomRaw(pProc, pParam, pPointerFreeProc, pPointerGetHashCodeProc, pPointerEqualsProc, phCallback);
			}
			NResult.check(result);
			// The native callback now owns the global reference
			pParam = null;
			return phCallback.getValue();
		} finally {
			freeObjectPointer(pParam);
		}
	}

	/**
	 * A null listener gives a null handle instead of a callback with no parameter. The cast to
	 * Object selects the general overload, not this one.
	 */
	public static HNCallback createCallback(NCallback proc, EventListener listener) {
		if (listener == null) {
			return null;
		}
		return createCallback(proc, (Object)listener);
	}

	public static HNCallback createCallback(NCallback proc, NObject target, EventListener listener) {
		return createCallback(proc, target, null, null, listener);
	}

	/**
	 * Wraps the listener, target, transform and extra param in a CallbackParam, so the native
	 * callback carries one global reference for all four.
	 */
	public static HNCallback createCallback(NCallback proc, NObject target, TargetTransform targetTransform, Object param, EventListener listener) {
		if (listener == null) {
			return null;
		}
		return createCallback(proc, new CallbackParam(target, targetTransform, param, listener));
	}

	public static HNCallback createCallbackWithCloseableParam(NCallback proc, Closeable param) {
		// Compares by identity against the shared free callback so its cached pointer is reused
		// instead of being looked up again.
		Pointer pProc = proc == getPointerFreeProc() ? pPointerFreeProc : getPointerForCallback(proc);
		Pointer pParam = getPointerForObject(param);
		try {
			HNCallbackByReference phCallback = new HNCallbackByReference();
			int result;
			if (pParam == null) {
				result = NCallbackCreateRaw(pProc, pParam, phCallback);
			} else {
				// Uses the closeable free procedure, so the param is closed and its reference
				// deleted when the native side frees the callback.
				result = NCallbackCreateCustomRaw(pProc, pParam, pCloseableObjectFreeProc, pPointerGetHashCodeProc, pPointerEqualsProc, phCallback);
			}
			NResult.check(result);
			pParam = null;
			return phCallback.getValue();
		} finally {
			freeObjectPointer(pParam);
		}
	}

	private static native int NDateTimeTypeOf(HNObjectByReference phType);

	static int dateTimeTypeOf(HNObjectByReference phType) {
		return NDateTimeTypeOf(phType);
	}

	private static native int NDoubleTypeOf(HNObjectByReference phType);

	static int doubleTypeOf(HNObjectByReference phType) {
		return NDoubleTypeOf(phType);
	}

	/**
	 * Disposes each element first, then frees the array block itself with NCore.free; with a null
	 * dispose method only the block is freed.
	 */
	public static <E, S extends NStructure<E>> void disposeArray(Class<S> elementClass, Pointer pArray, int count, Method dispose) {
		disposeElements(elementClass, pArray, count, dispose);
		NCore.free(pArray);
	}

	/**
	 * Finds the element stride by making a temporary structure, reading size() and disposing it.
	 * It then calls the static dispose method once per element. Example: size 16 and count 3 call
	 * dispose at base, base+16 and base+32. A copy of the pointer is advanced so pArray itself is
	 * not changed. Reflection failures are rethrown wrapped in RuntimeException.
	 */
	public static <E, S extends NStructure<E>> void disposeElements(Class<S> elementClass, Pointer pArray, int count, Method dispose) {
		if (dispose != null) {
			int size;
			try {
				S temp = elementClass.newInstance();
				try {
					size = (int)temp.size();
				} finally {
					temp.dispose();
				}
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			Pointer pElement = new Pointer(Pointer.nativeValue(pArray));
			for (int i = 0; i < count; i++) {
				try {
					dispose.invoke(null, pElement);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
				Pointer.nativeValue(pElement, Pointer.nativeValue(pElement) + size);
			}
		}
	}

	private static native int NGuidTypeOf(HNObjectByReference phType);

	static int guidTypeOf(HNObjectByReference phType) {
		return NGuidTypeOf(phType);
	}

	private static native int NInt16TypeOf(HNObjectByReference phType);

	static int int16TypeOf(HNObjectByReference phType) {
		return NInt16TypeOf(phType);
	}

	private static native int NCallbackFree(HNCallback hCallback);

	public static void free(HNCallback hCallback) {
		NResult.check(NCallbackFree(hCallback));
	}

	/**
	 * A null pointer or a zero address is ignored. Otherwise the global reference made by
	 * getPointerForObject is deleted, so each pointer must be freed at most once and not after a
	 * native callback has taken it over.
	 */
	public static void freeObjectPointer(Pointer pObject) {
		long pObjectNative = pObject == null ? 0L : Pointer.nativeValue(pObject);
		if (pObjectNative != 0L) {
			NTypesJNI.deleteGlobalRef(pObjectNative);
		}
	}

	private static native void NStringFreeArray(final Pointer pArray, final int count);

	public static void freeStringArray(final Pointer pArray, final int count) {
		NStringFreeArray(pArray, count);
	}

	private static native void NStringFreeElements(final Pointer pElements, final int count);

	public static void freeStringElements(final Pointer pElements, final int count) {
		NStringFreeElements(pElements, count);
	}

	/**
	 * The output holds exactly one char per input byte; null input returns null.
	 */
	public static char[] fromDefaultEncoding(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		final CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		int length = bytes.length;
		char[] chars = new char[length];
		CharBuffer charBuffer = CharBuffer.wrap(chars);
		int pos = 0;
		// Decode one element at a time so each byte must map to exactly one char
		while (pos < length) {
			((Buffer)charBuffer).limit(++pos);
			((Buffer)byteBuffer).limit(pos);
			// endOfInput is true at every step, so an incomplete multi-byte sequence is reported
			// as an error rather than held back. Example: with a two-byte sequence, the first step
			// at pos 1 sees only its first byte and throws.
			CoderResult result = decoder.decode(byteBuffer, charBuffer, true);
			if (result.isError() || result.isOverflow()) {
				throw new IllegalArgumentException("each element of the value can not be converted from the default encoding");
			}
		}
		return chars;
	}

	private static native int NInt32TypeOf(HNObjectByReference phType);

	static int int32TypeOf(HNObjectByReference phType) {
		return NInt32TypeOf(phType);
	}

	/**
	 * Maps one raw value to its constant using a map from getEnumMap; null map throws
	 * NullPointerException and an unmapped value throws IllegalArgumentException.
	 */
	public static <E extends Enum<E> & NEnum> E getEnum(int value, Map<Integer, E> map) {
		if (map == null) {
			throw new NullPointerException("map");
		}
		E result = map.get(value);
		if (result == null) {
			throw new IllegalArgumentException("value is an unknown NEnum value");
		}
		return result;
	}

	/**
	 * Keys each constant by getValue(). If two constants share a value, the one later in
	 * declaration order replaces the earlier in the map.
	 */
	public static <E extends Enum<E> & NEnum> Map<Integer, E> getEnumMap(final Class<E> elementClass) {
		final Map<Integer, E> map = new HashMap<>();
		for (E element : EnumSet.allOf(elementClass)) {
			map.put(element.getValue(), element);
		}
		return map;
	}

	/**
	 * Adds each constant whose bits overlap value, then rebuilds the OR of the set and compares it
	 * with value. Example: with {1:A, 2:B, 4:C}, value 3 gives {A, B} and passes; value 9 gives
	 * {A}, whose OR is 1, not 9, so it throws. A constant whose value is 0 never overlaps and is
	 * never added.
	 */
	public static <E extends Enum<E> & NEnum> EnumSet<E> getEnumSet(int value, Map<Integer, E> map, Class<E> elementClass) {
		if (map == null) {
			throw new NullPointerException("map");
		}
		EnumSet<E> result = EnumSet.noneOf(elementClass);
		for (Map.Entry<Integer, E> entry : map.entrySet()) {
			if ((entry.getKey() & value) != 0) {
				result.add(entry.getValue());
			}
		}
		if (value != getValue(result)) {
			throw new IllegalArgumentException("value contains an unknown NEnum bit");
		}
		return result;
	}

	/**
	 * Returns the object behind a global-reference address without deleting that reference; a null
	 * pointer or zero address gives null.
	 */
	public static Object getObjectFromPointer(Pointer pObject) {
		long pObjectNative = pObject == null ? 0L : Pointer.nativeValue(pObject);
		if (pObjectNative == 0) {
			return null;
		}
		return NTypesJNI.newLocalRef(pObjectNative);
	}

	/**
	 * Exposes the shared equals helper so callers can hand it to native code or compare against
	 * it.
	 */
	public static NCallback getPointerEqualsProc() {
		return pointerEqualsProc;
	}

	private static native Pointer NTypesGetPointer(NCallback proc);

	/**
	 * The thread initializer must be set before the native pointer is taken, so that native
	 * threads invoking this callback get the shared settings.
	 */
	public static Pointer getPointerForCallback(NCallback proc) {
		setCallbackThreadInitializer(proc);
		return NTypesGetPointer(proc);
	}

	/**
	 * Each call makes a separate global reference. The caller must release it with
	 * freeObjectPointer unless a native callback has taken it over.
	 */
	public static Pointer getPointerForObject(Object value) {
		if (value == null) {
			return null;
		}
		return new Pointer(NTypesJNI.newGlobalRef(value));
	}

	/**
	 * createCallbackWithCloseableParam compares against this instance to reuse the cached pointer.
	 */
	public static NCallback getPointerFreeProc() {
		return pointerFreeProc;
	}

	public static NCallback getPointerGetHashCodeProc() {
		return pointerGetHashCodeProc;
	}

	/**
	 * ORs the values of all constants in the set; an empty set gives 0.
	 */
	public static <E extends Enum<E> & NEnum> int getValue(EnumSet<E> set) {
		int result = 0;
		for (E e : set) {
			result |= e.getValue();
		}
		return result;
	}

	private static native int NInt64TypeOf(HNObjectByReference phType);

	static int int64TypeOf(HNObjectByReference phType) {
		return NInt64TypeOf(phType);
	}

	private static native int NInt8TypeOf(HNObjectByReference phType);

	static int int8TypeOf(HNObjectByReference phType) {
		return NInt8TypeOf(phType);
	}

	private static native Pointer NCallbackGetProcRaw(HNCallback hCallback);

	/**
	 * Reads the raw procedure pointer of the callback and compares it with the cached address of
	 * the shared free helper.
	 */
	public static boolean isPointerFreeProc(HNCallback hCallback) {
		return pPointerFreeProc != null && pPointerFreeProc.equals(NCallbackGetProcRaw(hCallback));
	}

	private static native void NStringFree(HNString hString);

	public static void free(HNString hString) {
		NStringFree(hString);
	}

	private static native int NNameStringPairTypeOf(HNObjectByReference phType);

	static int nameStringPairTypeOf(HNObjectByReference phType) {
		return NNameStringPairTypeOf(phType);
	}

	/**
	 * Pattern for each native type getter. After the result code is checked, the handle is wrapped
	 * as an NType. hObject is then cleared, so the finally block passes null rather than the
	 * handle the NType now holds; if fromHandle throws, the handle is unref'd there.
	 */
	public static NType nACharNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NACharTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nBooleanNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBooleanTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nCallbackNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCallbackTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	/**
	 * Returns the wide or narrow char type, chosen by WCHAR_API.
	 */
	public static NType nCharNativeTypeOf() {
		if (WCHAR_API) {
			return nWCharNativeTypeOf();
		} else {
			return nACharNativeTypeOf();
		}
	}

	public static NType nDateTimeNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDateTimeTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nDoubleNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDoubleTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nGuidNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NGuidTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nInt16NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NInt16TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nInt32NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NInt32TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nInt64NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NInt64TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nInt8NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NInt8TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nPointerNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NPointerTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nResultNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NResultTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nSSizeTypeNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSSizeTypeTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nSingleNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSingleTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nSizeTypeNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSizeTypeTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nStringNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NStringTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nTimeSpanNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NTimeSpanTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nUInt16NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NUInt16TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nUInt32NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NUInt32TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	/**
	 * Despite the extra word in its name, it reads the same native uint64 type that is registered
	 * for long.class.
	 */
	public static NType nUInt64LongNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NUInt64TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nUInt8NativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NUInt8TypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	public static NType nWCharNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NWCharTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	/**
	 * Returns the native type registered for NTypes and the utility classes listed in the static
	 * initializer.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NTypesTypeOf(phType));
			HNObject hObject = phType.getValue();
			try {
				NType type = NObject.fromHandle(hObject, true, true, NType.class);
				hObject = null;
				return type;
			} finally {
				NObject.unref(hObject);
			}
	}

	private static native int NPointerTypeOf(HNObjectByReference phType);

	static int pointerTypeOf(HNObjectByReference phType) {
		return NPointerTypeOf(phType);
	}

	private static native int NResultTypeOf(HNObjectByReference phType);

	static int resultTypeOf(HNObjectByReference phType) {
		return NResultTypeOf(phType);
	}

	private static native int NSSizeTypeTypeOf(HNObjectByReference phType);

	static int ssizeTypeTypeOf(HNObjectByReference phType) {
		return NSSizeTypeTypeOf(phType);
	}

	private static native int NSingleTypeOf(HNObjectByReference phType);

	static int singleTypeOf(HNObjectByReference phType) {
		return NSingleTypeOf(phType);
	}

	private static native int NSizeTypeTypeOf(HNObjectByReference phType);

	static int sizeTypeTypeOf(HNObjectByReference phType) {
		return NSizeTypeTypeOf(phType);
	}

	private static native int NStringTypeOf(HNObjectByReference phType);

	static int stringTypeOf(HNObjectByReference phType) {
		return NStringTypeOf(phType);
	}

	private static native int NTimeSpanTypeOf(HNObjectByReference phType);

	static int timeSpanTypeOf(HNObjectByReference phType) {
		return NTimeSpanTypeOf(phType);
	}

	private static native int NTypesTypeOf(HNObjectByReference phType);

	static int typesTypeOf(HNObjectByReference phType) {
		return NTypesTypeOf(phType);
	}

	private static native int NUInt16TypeOf(HNObjectByReference phType);

	static int uint16TypeOf(HNObjectByReference phType) {
		return NUInt16TypeOf(phType);
	}

	/**
	 * Attaches the shared initializer to one callback object. Native threads that later call into
	 * it are then set up with the daemon and thread-group choices made in the static initializer.
	 */
	public static void setCallbackThreadInitializer(NCallback callback) {
		Native.setCallbackThreadInitializer(callback, callbackThreadInitializer);
	}

	private static native int NUInt32TypeOf(HNObjectByReference phType);

	static int uint32TypeOf(HNObjectByReference phType) {
		return NUInt32TypeOf(phType);
	}

	private static native boolean NStringIsEmpty(final HNString hString);

	private static native boolean NStringIsA(final HNString hString);

	private static native boolean NStringIsW(final HNString hString);

	private static native int NStringGetBufferW(HNString hString, IntByReference pLength, PointerByReference bufferPointer);

	private static native int NStringGetBufferA(HNString hString, IntByReference pLength, PointerByReference bufferPointer);

	/**
	 * A null handle gives null and an empty string gives an empty array. With the wide API and a
	 * wide native string, the buffer is copied directly using the reported length. Any other
	 * string is read as a narrow buffer and decoded with the default charset.
	 */
	public static char[] toCharArray(HNString hString) {
		if (HNString.NULL.equals(hString)) {
			return null;
		}
		if (NStringIsEmpty(hString)) {
			return new char[0];
		}
		if (WCHAR_API && NStringIsW(hString)) {
			IntByReference length = new IntByReference();
			PointerByReference pBuffer = new PointerByReference();
			NResult.check(NStringGetBufferW(hString, length, pBuffer));
			return NStringJNI.newCharArray(Pointer.nativeValue(pBuffer.getValue()), length.getValue());
		}
		IntByReference length = new IntByReference();
		PointerByReference pBuffer = new PointerByReference();
		NResult.check(NStringGetBufferA(hString, length, pBuffer));
		// The length reported by NStringGetBufferA is used as the byte count of the buffer to
		// decode.
		CharSequence charSeq = Charset.defaultCharset().decode(pBuffer.getValue().getByteBuffer(0, length.getValue()).order(ByteOrder.nativeOrder()));
		char[] result = new char[charSeq.length()];
		// The result array is sized to the decoded char count, which can differ from the byte
		// count for multi-byte charsets.
		CharBuffer.wrap(result).put((CharBuffer)charSeq);
		return result;
	}

	/**
	 * Negative values throw. Example: value 621355968000015000 gives 62135596800001 ms with a
	 * remainder of 5000, which rounds up to 62135596800002; subtracting the epoch offset leaves 2
	 * ms after the Unix epoch.
	 */
	public static Date toDate(long value, boolean isUtc) {
		if (value < 0L) {
			throw new IllegalArgumentException("value is less than zero");
		}
		// Native values count 10000 ticks per millisecond, rounded to the nearest millisecond
		long milliseconds = value / 10000L;
		if ((value - milliseconds * 10000L) >= 5000) {
			milliseconds++;
		}
		milliseconds -= 62135596800000L;
		Date date = new Date(milliseconds);
		// For a non-UTC value the zone and DST offsets that Calendar reports for that instant are
		// subtracted; toNativeDate adds them back.
		if (!isUtc) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return new Date(date.getTime() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
		}
		return date;
	}

	/**
	 * Mirror of fromDefaultEncoding: one byte per char. A char that needs two bytes overflows the
	 * one-byte limit at its step and throws.
	 */
	public static byte[] toDefaultEncoding(char[] chars) {
		if (chars == null) {
			return null;
		}
		final CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
		CharBuffer charBuffer = CharBuffer.wrap(chars);
		int length = chars.length;
		byte[] bytes = new byte[length];
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		int pos = 0;
		while (pos < length) {
			((Buffer)charBuffer).limit(++pos);
			((Buffer)byteBuffer).limit(pos);
			CoderResult result = encoder.encode(charBuffer, byteBuffer, true);
			if (result.isError() || result.isOverflow()) {
				throw new IllegalArgumentException("each element of the value can not be represented in the default encoding");
			}
		}
		return bytes;
	}

	/**
	 * Integer division truncates toward zero: 15000 ticks give 1 ms, and -15000 give -1.
	 */
	public static long toDuration(long nativeValue) {
		return nativeValue / 10000L;
	}

	/**
	 * For a non-UTC date the zone and DST offsets are added before conversion, the reverse of
	 * toDate.
	 */
	public static long toNativeDate(final Date value, final boolean isUtc) {
		Date date = value;
		if (!isUtc) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			date = new Date(date.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		}
		final long milliseconds = date.getTime();
		// The lower bound maps to tick 0. The upper bound is (Long.MAX_VALUE minus the epoch
		// ticks) divided by 10000 and rounded down, so the multiply and add below cannot overflow.
		// Example: date 0 ms gives exactly N_DATE_TIME_UNIX_EPOCH.
		if (-62135596800000L > milliseconds || 860201606885477L < milliseconds) {
			throw new ArithmeticException();
		}
		return milliseconds * 10000L + N_DATE_TIME_UNIX_EPOCH;
	}

	public static long toNativeDuration(final long value) {
		// 922337203685477 is Long.MAX_VALUE / 10000 rounded down, so value * 10000 fits in a long
		// in both directions. Example: 1500 ms gives 15000000 ticks.
		if (value < 0 ? -922337203685477L > value : 922337203685477L < value) {
			throw new ArithmeticException();
		}
		return value * 10000L;
	}

	private static native int NStringCreateFromStrOrCharsW(Pointer pStringOrChars, int size, HNStringByReference pString);

	private static native int NStringCreateFromStrOrCharsW(char[] stringOrChars, int size, HNStringByReference pString);

	private static native int NEncodingGetStringN(int encoding, Pointer pStringOrChars, NativeSize size, HNStringByReference pString);

	private static native int NEncodingGetStringN(int encoding, char[] stringOrChars, NativeSize size, HNStringByReference pString);

	/**
	 * Null maps to HNString.NULL. The string's chars are fetched through NStringJNI and passed
	 * directly, then released in finally even if native creation fails.
	 */
	public static HNString toNativeString(String value) {
		if (value == null) {
			return HNString.NULL;
		}
		HNStringByReference hString = new HNStringByReference();
		long chars = NStringJNI.getStringChars(value);
		try {
			// The wide entry point takes a char count, while the encoding entry point takes a byte
			// count at two bytes per UTF-16 char; "abc" is passed as 3 or as 6.
			final int result = WCHAR_API ? NStringCreateFromStrOrCharsW(new Pointer(chars), value.length(), hString) : NEncodingGetStringN(STRING_ENCODING.getValue(), new Pointer(chars), new NativeSize(value.length() * 2L), hString);
			NResult.check(result);
			return hString.getValue();
		} finally {
			NStringJNI.releaseStringChars(value, chars);
		}
	}

	public static HNString toNativeString(char[] value) {
		if (value == null) {
			return HNString.NULL;
		}
		HNStringByReference hString = new HNStringByReference();
		// Same size rule as the String overload, but the char array is passed directly, so there
		// are no chars to release.
		final int result = WCHAR_API ? NStringCreateFromStrOrCharsW(value, value.length, hString) : NEncodingGetStringN(STRING_ENCODING.getValue(), value, new NativeSize(value.length * 2L), hString);
		NResult.check(result);
		return hString.getValue();
	}

	/**
	 * Null and empty handles map to null and "". A wide string under the wide API is copied with
	 * its reported length.
	 */
	public static String toString(HNString value) {
		if (HNString.NULL.equals(value)) {
			return null;
		}
		if (NStringIsEmpty(value)) {
			return "";
		}
		if (WCHAR_API && NStringIsW(value)) {
			IntByReference length = new IntByReference();
			PointerByReference pBuffer = new PointerByReference();
			NResult.check(NStringGetBufferW(value, length, pBuffer));
			return NStringJNI.newString(Pointer.nativeValue(pBuffer.getValue()), length.getValue());
		}
		IntByReference length = new IntByReference();
		PointerByReference pBuffer = new PointerByReference();
		BooleanByReference hasEmbeddedNull = new BooleanByReference();
		NResult.check(NStringGetBufferA(value, length, pBuffer));
		// When the narrow buffer holds an embedded zero, the full reported length is decoded so
		// text after the zero is kept. Otherwise getString(0) reads up to the terminating zero.
		NResult.check(NStringHasEmbeddedNull(value, hasEmbeddedNull));
		if (hasEmbeddedNull.getValue()) {
			return Charset.defaultCharset().decode(pBuffer.getValue().getByteBuffer(0, length.getValue()).order(ByteOrder.nativeOrder())).toString();
		}
		return pBuffer.getValue().getString(0);
	}

	private static native int NStringHasEmbeddedNull(HNString string, BooleanByReference hasEmbeddedNull);

	static int uint64TypeOf(HNObjectByReference phType) {
		return NUInt64TypeOf(phType);
	}

	static int uint8TypeOf(HNObjectByReference phType) {
		return NUInt8TypeOf(phType);
	}

	private static native int NUInt64TypeOf(HNObjectByReference phType);

	private static native int NUInt8TypeOf(HNObjectByReference phType);

	private static native int NWCharTypeOf(HNObjectByReference phType);

	static int wcharTypeOf(HNObjectByReference phType) {
		return NWCharTypeOf(phType);
	}

	private static native int NStringClone(HNString hString, HNStringByReference pCloneString);

	/**
	 * The native clone writes a new string handle into the out reference. The result code goes to
	 * NResult.check before the handle is read.
	 */
	public static HNString clone(HNString hString) {
		HNStringByReference pCloneString = new HNStringByReference();
		NResult.check(NStringClone(hString, pCloneString));
		return pCloneString.getValue();
	}

}
