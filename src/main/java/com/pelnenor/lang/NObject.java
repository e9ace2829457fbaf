package com.pelnenor.lang;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.event.NChangeListener;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;

/**
 * Base class that provides the functionality needed by all objects in the framework.
 */
public class NObject extends NAbstractDisposable {

	/**
	 * Flag value that can be passed to {@link #setFlags(int)}.
	 */
	public static final int FLAG_REF_RET = 16;
	/**
	 * State flags describing the relationship between an NObject and its handle.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_OWNS_HANDLE = 1;
	private static final int STATE_NATIVE_ALLOCATED = 1 << 1;
	private static final int STATE_REGISTERED = 1 << 2;

	/**
	 * Empty on purpose: calling any static method forces class initialization, which runs the
	 * static block that binds natives and registers types.
	 */
	static void ensureRegistered() {
	}

	/**
	 * A handler for an event from the native library, without any extra data.
	 */
	public interface NObjectCallback extends NCallback {
		int invoke(HNObject obj, Pointer param);
	}

	protected interface NObjectPropertyChangedCallback extends NCallback {
		int invoke(HNObject obj, HNString propertyName, Pointer param);
	}

	/**
	 * Native event callbacks. A Throwable must not escape into native code, so it is recorded
	 * through NResult.setLastError and its code is returned; 0 reports success.
	 */
	protected static final NObjectCallback stateChangedCallback = new NObjectCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public int invoke(HNObject obj, Pointer param) {
			try {
				// param carries the CallbackParam that holds the listener and the target used to
				// resolve obj back to its wrapper.
				NTypes.CallbackParam callbackParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
				((ChangeListener) callbackParam.getListener()).stateChanged(new ChangeEvent(callbackParam.getTarget(obj, NObject.class)));
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	protected static final NObjectCallback changingCallback = new NObjectCallback() {
		@Override
		@SuppressWarnings("unchecked")
		public int invoke(HNObject obj, Pointer param) {
			try {
				NTypes.CallbackParam callbackParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
				((NChangeListener) callbackParam.getListener()).changing(new EventObject(callbackParam.getTarget(obj, NObject.class)));
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	protected static final NObjectCallback changedCallback = new NObjectCallback() {
		@Override
		@SuppressWarnings("unchecked")
		public int invoke(HNObject obj, Pointer param) {
			try {
				NTypes.CallbackParam callbackParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
				((NChangeListener) callbackParam.getListener()).changed(new EventObject(callbackParam.getTarget(obj, NObject.class)));
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	protected static final NObjectPropertyChangedCallback propertyChangedCallback = new NObjectPropertyChangedCallback() {
		@Override
		@SuppressWarnings("unchecked")
		public int invoke(HNObject obj, HNString propertyName, Pointer param) {
			try {
				NTypes.CallbackParam callbackParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
				((PropertyChangeListener) callbackParam.getListener()).propertyChange(new PropertyChangeEvent(callbackParam.getTarget(obj, NObject.class), NTypes.toString(propertyName), null, null));
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	public static interface FromHandle {
		NObject fromHandle(HNObject handle);
	}

	/**
	 * Maps native pointers to their lazily registered wrappers. Weak values let unused wrappers be
	 * collected. Every access synchronizes on the map itself.
	 */
	static final HashMap<Pointer, WeakReference<NObject>> objectMap = new HashMap<>();
	private volatile HNObject handle;
	/**
	 * Holds the STATE_* bits. The map-registration bit changes only while objectMap is locked.
	 */
	private int state;
	/**
	 * Shared with objectMap as the registered value; dispose compares against it by identity.
	 */
	private WeakReference<NObject> weakThis;

	static {
		// Binds the private native methods below to the core library through JNA direct mapping.
		// This must run before any of them is called.
		Native.register(NObject.class, NCore.NATIVE_LIBRARY);

		final FromHandle fromHandle = new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NObject(handle, false);
			}
		};
		// Registers the factory and native type for plain NObject, plus the callback types used
		// for ChangeListener and PropertyChangeListener, so fromHandle and callback creation can
		// resolve them.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NObject.typeOf2(type);
			}
		}, NObject.class, fromHandle);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NObject.callbackTypeOf(type);
			}
		}, ChangeListener.class, stateChangedCallback);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NObject.propertyChangedCallbackTypeOf(type);
			}
		}, PropertyChangeListener.class, propertyChangedCallback);
	}

	protected NObject(HNObject handle, boolean ownsHandle) {
		// A NULL handle is rejected here; fromHandle returns null for it before any wrapper is
		// built.
		if (HNObject.NULL.equals(handle)) {
			throw new NullPointerException("handle");
		}

		this.handle = handle;
		// A new wrapper always has the native-allocated bit set, so the first dispose clears the
		// handle. It owns a reference only when told so.
		state = (ownsHandle ? STATE_OWNS_HANDLE : STATE_NONE) | STATE_NATIVE_ALLOCATED;
		weakThis = new WeakReference<>(this);
	}

	static int callbackTypeOf(HNObjectByReference type) {
		return NObjectCallbackTypeOf(type);
	}

	static int propertyChangedCallbackTypeOf(HNObjectByReference type) {
		return NObjectPropertyChangedCallbackTypeOf(type);
	}

	static int typeOf2(HNObjectByReference type) {
		return NObjectTypeOf(type);
	}

	/**
	 * Copies all the properties from one object to another. Unlike Clone, this does not create a new object,
	 * but modifies an existing one.
	 * @param srcObj The object to copy the properties from.
	 * @param dstObj The object to copy the properties to.
	 * @see #clone()
	 */
	public static void copyProperties(NObject srcObj, NObject dstObj) {
		if (srcObj == null) {
			throw new IllegalArgumentException("srcObj");
		}
		if (dstObj == null) {
			throw new IllegalArgumentException("dstObj");
		}

		// The native call takes the destination first, the reverse of this method's parameters.
		NResult.check(NObjectCopyProperties(dstObj.getHandle(), srcObj.getHandle()));
	}

	/**
	 * Disposes array of objects.
	 * @param <E> A class of elements.
	 * @param array Array of objects to dispose.
	 */
	public static <E extends NObject> void disposeArray(E[] array) {
		// A null array is treated as empty, and null elements are skipped.
		int length = array == null ? 0 : array.length;
		for (int i = 0; i < length; i++) {
			NAbstractDisposable element = array[i];
			if (element != null) {
				element.dispose();
			}
		}
	}

	/**
	 * Returns the managed object based on the given native handle.
	 * @param <T> The type of the specified type.
	 * @param handle The native handle to check.
	 * @param cls The type of the returned object.
	 * @return The managed object based on the native {@code handle}.
	 */
	public static <T extends NObject> T fromHandle(HNObject handle, Class<T> cls) {
		// The caller's reference passes to the wrapper, and no shared lookup is done, so each call
		// yields a new wrapper.
		return fromHandle(handle, true, false, cls);
	}

	public static <T extends NObject> T fromHandle(HNObject handle, boolean ownsHandle, boolean lazy, Class<T> cls) {
		// cls is checked before the handle, so a null class throws even for a NULL handle.
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		// A NULL handle maps to null, not to an exception.
		if (HNObject.NULL.equals(handle)) {
			return null;
		}

		T existing = null;
		// Only lazy lookups consult and fill the map; non-lazy calls always build a fresh wrapper.
		// A stale entry whose object was collected yields null, and a new wrapper is created. The
		// cast throws if the cached wrapper is of another class.
		if (lazy) {
			synchronized (objectMap) {
				WeakReference<NObject> ref = objectMap.get(handle.getPointer());
				if (ref != null) {
					existing = cls.cast(ref.get());
				}
			}
		}
		return fromHandleInternal(handle, ownsHandle, lazy, cls, existing);
	}

	/**
	 * Creates or reuses the wrapper for a handle. When a new wrapper is made it always ends up
	 * owning exactly one native reference: the caller's, if ownsHandle is true, or one taken here
	 * otherwise. A found wrapper already holds its own reference, so a reference handed in by the
	 * caller is released instead.
	 */
	private static <T extends NObject> T fromHandleInternal(HNObject handle, boolean ownsHandle, boolean lazy,
			Class<T> cls, T existing) {
		if (existing == null) {
			PointerByReference typeRef = new PointerByReference();
			NResult.check(NObjectGetType(handle, typeRef));
			Pointer type = typeRef.getValue();
			try {
				NObjectReg reg = (NObjectReg) NTypeMap.get(type, cls);
				if (reg == null) {
					throw new IllegalStateException("No types are registered yet for the specified handle type");
				}

				existing = cls.cast(reg.getFromHandle().fromHandle(handle));
				if (!ownsHandle) {
					// The caller keeps its reference, so the wrapper takes its own; dispose later
					// releases only this one.
					ref(handle);
				}

				((NObject) existing).state |= STATE_OWNS_HANDLE;

				if (lazy) {
					synchronized (objectMap) {
						// Registers the wrapper's weak self-reference, so the map never keeps a
						// wrapper alive. A later put for the same pointer replaces the earlier
						// entry.
						objectMap.put(handle.getPointer(), ((NObject) existing).weakThis);

						((NObject) existing).state |= STATE_REGISTERED;
					}
				}
			} finally {
				// The type handle from NObjectGetType is released on every path, including when no
				// registration exists or the factory throws.
				NResult.check(NObjectUnref(type));
			}
		} else if (ownsHandle) {
			// Drops the caller's reference when an existing wrapper was found, so that reference
			// is not leaked.
			unref(handle);
		}
		return existing;
	}

	/**
	 * Returns the {@link NObject} representation of the object parameter.
	 * 
	 * @param obj
	 *            value or {@link NObject}.
	 * @return the {@link NObject} representation of the {@code obj} parameter.
	 */
	public static NObject fromObject(Object obj) {
		// Values that are not NObject are boxed through NValue.fromObject.
		if (obj == null) {
			return null;
		} else if (obj instanceof NObject) {
			return (NObject) obj;
		} else {
			return NValue.fromObject(obj);
		}
	}

	/**
	 * Returns the expected necessary buffer size, in bytes, for serializing the array. If the same array is serialized several
	 * times using different serialization options, use the {@code getSizeMany} that takes in serialization options.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @return The expected size of the data.
	 */
	public static <E extends NObject> int getSizeMany(E[] array) {
		return getSizeMany(array, 0);
	}

	/**
	 * Gets the handle of the given object.
	 * @param obj The object, or {@code null}.
	 * @return The handle of the object, or {@code null} if {@code obj} is {@code null}.
	 */
	public static HNObject toHandle(NObject obj) {
		if (obj == null) {
			return null;
		} else {
			return obj.getHandle();
		}
	}

	/**
	 * Returns the native {@link NType} of the NObject class.
	 * 
	 * @return The native {@link NType} of the NObject class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nativeTypeHandle = new HNObjectByReference();
		NResult.check(NObjectTypeOf(nativeTypeHandle));
		HNObject handle = nativeTypeHandle.getValue();
		// Setting handle to null after wrapping hands the reference to the wrapper, so the finally
		// block releases it only when wrapping threw. The same pattern is used wherever a returned
		// handle is wrapped below.
		NType nativeType;
		try {
			// Native types are looked up lazily, so repeated calls share one registered wrapper
			// while it is alive.
			nativeType = fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			unref(handle);
		}
		return nativeType;
	}

	/**
	 * Returns the native {@link NType} of the object callback.
	 * 
	 * @return The native {@link NType} of the object callback.
	 */
	public static NType nObjectCallbackNativeTypeOf() {
		HNObjectByReference nativeTypeHandle = new HNObjectByReference();
		NResult.check(NObjectCallbackTypeOf(nativeTypeHandle));
		HNObject handle = nativeTypeHandle.getValue();
		NType nativeType;
		try {
			nativeType = fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			unref(handle);
		}
		return nativeType;
	}

	/**
	 * Returns the native {@link NType} of the property changed callback.
	 * 
	 * @return The native {@link NType} of the property changed callback.
	 */
	public static NType nObjectPropertyChangedCallbackNativeTypeOf() {
		HNObjectByReference nativeTypeHandle = new HNObjectByReference();
		NResult.check(NObjectPropertyChangedCallbackTypeOf(nativeTypeHandle));
		HNObject handle = nativeTypeHandle.getValue();
		NType nativeType;
		try {
			nativeType = fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			unref(handle);
		}
		return nativeType;
	}

	public static void ref(HNObject handle) {
		// Adds one native reference; each call must be balanced by one unref.
		NResult.check(NObjectRef(handle.getPointer()));
	}

	/**
	 * Serializes the array. If the same array is serialized several times using different serialization options, use
	 * the {@code saveMany} that takes in serialization options.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param stream
	 *            The stream to save to.
	 * @throws IOException
	 *             If an error occurs during the operation.
	 * @see NObject#getSize()
	 * @see NObject#save(NStream)
	 */
	public static <E extends NObject> void saveMany(E[] array, NStream stream) throws IOException {
		saveMany(array, stream, 0);
	}

	/**
	 * Gets the {@link Object} representation of the object parameter.
	 * 
	 * @param obj
	 *            the {@link NObject}.
	 * @return the {@link Object} representation of the {@code obj} parameter.
	 */
	public static Object toObject(NObject obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof NValue) {
			return ((NValue) obj).toObject();
		}
		return obj;
	}

	public static void unref(HNObject obj) {
		// A NULL handle is ignored, so callers can release handles they may not have received.
		if (!HNObject.NULL.equals(obj)) {
			NResult.check(NObjectUnref(obj.getPointer()));
		}
	}

	public static void unrefArray(Pointer handles, int count) {
		NResult.check(NObjectUnrefArray(handles, count));
	}

	public static void unrefElements(Pointer handles, int count) {
		NResult.check(NObjectUnrefElements(handles, count));
	}

	WeakReference<NObject> getWeakThis() {
		return weakThis;
	}

	@Override
	public final boolean isDisposed() {
		// Also true once the handle field is null, even if the base class has not yet marked this
		// object disposed.
		return super.isDisposed() || (handle == null);
	}

	public void addListener(String eventName, EventListener listener) {
		try (NStringWrapper eventNameStr = new NStringWrapper(eventName)) {
			// The listener is wrapped in an NValue that is disposed right after the native call,
			// on every path.
			NValue handler = NValue.fromListener(listener, this);
			try {
				NResult.check(NObjectAddHandlerN(getHandle(), eventNameStr.getHandle(), toHandle(handler)));
			} finally {
				handler.dispose();
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The callback links this object, the listener and the shared static handler. It is freed
		// once the native call returns, whether it succeeded or not.
		HNCallback callback = NTypes.createCallback(propertyChangedCallback, this, listener);
		try {
			NResult.check(NObjectAddPropertyChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void captureProperties(NPropertyBag properties) {
		if (properties == null) {
			throw new NullPointerException("properties");
		}
		NResult.check(NObjectCaptureProperties(getHandle(), properties.getHandle()));
	}

	/**
	 * Marks a borrowed handle as owned, so dispose will release it. Claiming twice throws, because
	 * that would release one reference too many.
	 */
	protected void claimHandle() {
		if ((state & STATE_OWNS_HANDLE) == STATE_OWNS_HANDLE) {
			throw new IllegalStateException("The NObject already owns its handle");
		}

		state |= STATE_OWNS_HANDLE;
	}

	/**
	 * Creates a new {@link NObject} that is an exact copy of the current instance.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		HNObjectByReference outRef = new HNObjectByReference();
		NResult.check(NObjectClone(getHandle(), outRef));
		HNObject outHandle = outRef.getValue();
		// obj stays null only if wrapping failed; the cloned handle is then released so it does
		// not leak.
		NObject obj = null;
		try {
			// The clone's reference is handed to the new wrapper, which owns it.
			obj = fromHandle(outHandle, NObject.class);
		} finally {
			if (obj == null) {
				unref(outHandle);
			}
		}
		return obj;
	}

	/**
	 * Compares this object to another and returns an indication of relative value.
	 * 
	 * @param obj
	 *            An object to compare to this instance.
	 * @return A value that indicates the relative order of the objects being compared:
	 * <ul>
	 * <li><b>Less than zero</b> indicates this instance is less than {@code obj}.</li>
	 * <li><b>Zero</b> indicates this instance is equal to {@code obj}.</li>
	 * <li><b>Greater than zero</b> indicates this instance is greater than {@code obj}.</li>
	 * <li>This instance is greater than {@code obj} if it is {@code null}.</li>
	 * </ul>
	 */
	public final int compareTo(Object obj) {
		// The same instance compares equal without a native call, and null always sorts below this
		// object.
		if (this == obj) {
			return 0;
		}
		if (obj == null) {
			return 1;
		}
		// Any other non-NObject argument is rejected, not ordered.
		if (!(obj instanceof NObject)) {
			throw new IllegalArgumentException("obj is not an NObject");
		}

		NObject nObj = (NObject) obj;
		IntByReference resultRef = new IntByReference();
		NResult.check(NObjectCompareTo(getHandle(), nObj.getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Each step is guarded by a state bit that it clears, so a second dispose neither touches the
	 * map again nor releases the native reference twice.
	 */
	@Override
	protected void dispose(boolean disposing) {
		if ((state & STATE_REGISTERED) == STATE_REGISTERED) {
			synchronized (objectMap) {
				state &= ~STATE_REGISTERED;
				// Removes the entry only if it still points at this wrapper. Another wrapper for
				// the same pointer may have replaced it, and that entry must stay.
				if (objectMap.get(handle.getPointer()) == weakThis) {
					objectMap.remove(handle.getPointer());
				}
			}
		}
		if ((state & STATE_NATIVE_ALLOCATED) == STATE_NATIVE_ALLOCATED) {
			state &= ~STATE_NATIVE_ALLOCATED;

			if (!HNObject.NULL.equals(handle)) {
				// Only an owning wrapper releases the reference; a borrowed handle is left to
				// whoever owns it.
				if ((state & STATE_OWNS_HANDLE) == STATE_OWNS_HANDLE) {
					NResult.check(NObjectUnref(handle.getPointer()));
				}
			}
			handle = HNObject.NULL;
		}

		weakThis = null;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity short-circuits the native comparison; null and non-NObject arguments are
		// unequal without a native call.
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof NObject)) {
			return false;
		}

		NObject nObj = (NObject) obj;
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NObjectEquals(getHandle(), nObj.getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Gets the flags of this object.
	 * @return The flags of this object.
	 */
	public int getFlags() {
		IntByReference flagsRef = new IntByReference();
		NResult.check(NObjectGetFlags(getHandle(), flagsRef));
		return flagsRef.getValue();
	}

	/**
	 * Gets the handle of this object.
	 * @return The handle of this object.
	 */
	public final HNObject getHandle() {
		check();
		return handle;
	}

	/**
	 * Gets the native {@link NType} of the object.
	 * @return The native type of the object.
	 */
	public final NType getNativeType() {
		HNObjectByReference nativeTypeHandle = new HNObjectByReference();
		NResult.check(NObjectGetType(getHandle(), nativeTypeHandle));
		HNObject handle = nativeTypeHandle.getValue();
		NType nativeType;
		try {
			nativeType = fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			unref(handle);
		}
		return nativeType;
	}

	/**
	 * Gets the owner of this object, if the object is embedded in another.
	 * @return The owner of this object.
	 */
	public NObject getOwner() {
		HNObjectByReference outputRef = new HNObjectByReference();
		NResult.check(NObjectGetOwnerEx(getHandle(), outputRef));
		HNObject output = outputRef.getValue();
		NObject owner;
		try {
			// A NULL owner handle gives null, so an object that is not embedded has no owner.
			owner = fromHandle(output, NObject.class);
			output = null;
		} finally {
			unref(output);
		}
		return owner;
	}

	/**
	 * Gets a property of this object.
	 * @param property The name of the property.
	 * @return A value object, which stores a property value of any type.
	 */
	public Object getProperty(String property) {
		try (NStringWrapper propertyStr = new NStringWrapper(property)) {
			HNObjectByReference outputRef = new HNObjectByReference();
			NResult.check(NObjectGetPropertyN(getHandle(), propertyStr.getHandle(), outputRef));
			HNObject output = outputRef.getValue();
			NValue value;
			try {
				value = fromHandle(output, NValue.class);
				output = null;
			} finally {
				unref(output);
			}
			try {
				// The NValue wrapper is disposed after conversion on every path; a NULL property
				// handle gives null.
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	/**
	 * Returns the expected necessary buffer size, in bytes, for serializing this object. If the same object is serialized several
	 * times using different serialization options, use the {@code getSize} that takes in serialization options.
	 * 
	 * @return The expected size of the data.
	 * @see NObject#getSize(int)
	 * @see NObject#save()
	 */
	public final int getSize() {
		return getSize(0);
	}

	/**
	 * Returns the expected necessary buffer size, in bytes, for serializing this object.
	 * 
	 * @param options
	 *            Serialization options.
	 * @return The expected size of the data.
	 * @see NObject#save(int)
	 */
	public final int getSize(int options) {
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NObjectGetSize(getHandle(), options, sizeRef));
		long size = sizeRef.getValue().longValue();
		// Checked before narrowing to int. For example, 3,000,000,000 bytes is above
		// Integer.MAX_VALUE (2,147,483,647) and throws ArithmeticException instead of wrapping to
		// a negative count.
		if ((size < 0) || (size > Integer.MAX_VALUE)) {
			throw new ArithmeticException();
		}
		return (int) size;
	}

	/**
	 * Gets the hash code for this object.
	 * @return The hash code for this object.
	 */
	@Override
	public int hashCode() {
		IntByReference output = new IntByReference();
		NResult.check(NObjectGetHashCode(getHandle(), output));
		return output.getValue();
	}

	/**
	 * Invokes the specified method.
	 * @param method The name of the method to call.
	 * @param args An array containing the arguments to pass to the called method.
	 * @return The return value of the called method.
	 */
	public Object invoke(String method, Object[] args) {
		try (NStringWrapper methodStr = new NStringWrapper(method)) {
			// The marshalled argument array is disposed after the call, including when the native
			// call or the result conversion throws.
			ObjectArray argsArray = new ObjectArray(args);
			try {
				HNObjectByReference valRef = new HNObjectByReference();
				NResult.check(NObjectInvokeN(getHandle(), methodStr.getHandle(), argsArray, argsArray.length(),
						valRef));
				HNObject val = valRef.getValue();
				NValue retValue;
				try {
					retValue = fromHandle(val, NValue.class);
					val = null;
				} finally {
					unref(val);
				}
				try {
					return NValue.toObject(retValue);
				} finally {
					if (retValue != null) {
						retValue.dispose();
					}
				}
			} finally {
				argsArray.dispose();
			}
		}
	}

	/**
	 * Returns whether this instance is registered in the object map.
	 * @return {@code true} if this instance is registered, otherwise {@code false}.
	 */
	boolean isRegistered() {
		return (state & STATE_REGISTERED) == STATE_REGISTERED;
	}

	public void removeListener(String eventName, EventListener listener) {
		try (NStringWrapper eventNameStr = new NStringWrapper(eventName)) {
			// Builds the handler the same way as addListener, from this listener and this object.
			NValue handler = NValue.fromListener(listener, this);
			try {
				NResult.check(NObjectRemoveHandlerN(getHandle(), eventNameStr.getHandle(), toHandle(handler)));
			} finally {
				handler.dispose();
			}
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Removal builds a new callback from the same handler, target and listener rather than
		// keeping the one made when adding.
		HNCallback callback = NTypes.createCallback(propertyChangedCallback, this, listener);
		try {
			NResult.check(NObjectRemovePropertyChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Resets all properties to their default values.
	 */
	public final void reset() {
		NResult.check(NObjectReset(getHandle()));
	}

	/**
	 * Resets a property to its default value.
	 * @param property The name of the property.
	 */
	public void resetProperty(String property) {
		try (NStringWrapper propertyStr = new NStringWrapper(property)) {
			NResult.check(NObjectResetPropertyN(getHandle(), propertyStr.getHandle()));
		}
	}

	/**
	 * Serializes the object to an {@link NBuffer} stream. If same object is serialized several times using different serialization
	 * options, use the {@code save} that takes in serialization options.
	 * 
	 * @return A serialized version of the object.
	 * @see NObject#save(int)
	 * @see NObject#getSize()
	 */
	public final NBuffer save() {
		return save(0);
	}

	/**
	 * Sets the flags of this object.
	 * @param flags The new flag bitmap.
	 * @see #getFlags()
	 * @see #FLAG_REF_RET
	 */
	public void setFlags(int flags) {
		NResult.check(NObjectSetFlags(getHandle(), flags));
	}

	/**
	 * Sets a property of this object.
	 * @param property The name of the property.
	 * @param value A value object, which stores a property value of any type. It is owned by the caller.
	 */
	public void setProperty(String property, Object value) {
		try (NStringWrapper propertyStr = new NStringWrapper(property)) {
			// The temporary NValue made from value is disposed after the call; the caller's value
			// is never disposed here.
			NValue valueObj = NValue.fromObject(value);
			try {
				NResult.check(NObjectSetPropertyN(getHandle(), propertyStr.getHandle(), toHandle(valueObj)));
			} finally {
				if (valueObj != null) {
					valueObj.dispose();
				}
			}
		}
	}

	/**
	 * Returns a string that represents the current object.
	 */
	@Override
	public final String toString() {
		return toString(null);
	}

	/**
	 * Returns a string that represents the current object.
	 * @param format The format string, or {@code null}.
	 * @return A string that represents the current object.
	 */
	public final String toString(String format) {
		// A disposed object has a NULL handle; it falls back to Object.toString so that printing
		// it does not go through getHandle.
		if (HNObject.NULL.equals(handle)) {
			return super.toString();
		} else {
			try (NStringWrapper formatStr = new NStringWrapper(format)) {
				HNStringByReference outputRef = new HNStringByReference();
				NResult.check(NObjectToStringN(getHandle(), formatStr.getHandle(), outputRef));
				HNString output = outputRef.getValue();
				try {
					return NTypes.toString(output);
				} finally {
					// The native string is freed on every path once it has been copied into a Java
					// String.
					NTypes.free(output);
				}
			}
		}
	}

	/**
	 * Serializes the object to an {@link NBuffer} stream. If same object is serialized several times using different serialization
	 * options, use the {@code save} that takes in serialization options.
	 * 
	 * @param options
	 *            Serialization options.
	 * @return A serialized version of the object.
	 * @see NObject#getSize(int)
	 */
	public final NBuffer save(int options) {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NObjectSaveToMemoryN(getHandle(), options, bufferRef));
		HNObject buffer = bufferRef.getValue();
		NBuffer result;
		try {
			result = fromHandle(buffer, NBuffer.class);
			buffer = null;
		} finally {
			unref(buffer);
		}
		return result;
	}

	/**
	 * Returns the expected necessary buffer size, in bytes, for serializing the array.
	 * 
	 * @param array
	 *            The array to save.
	 * @param options
	 *            Serialization options.
	 * @return The expected size of the data.
	 */
	public static <E extends NObject> int getSizeMany(E[] array, int options) {
		// The marshalled array is disposed after the native call on every path.
		NObjectArray<NObject> nobjectArray = new NObjectArray<>(NObject.class, array);
		try {
			NativeSizeByReference sizeRef = new NativeSizeByReference();
			NResult.check(NObjectGetSizeMany(nobjectArray, nobjectArray.length(), options, sizeRef));
			long size = sizeRef.getValue().longValue();
			if ((size < 0) || (size > Integer.MAX_VALUE)) {
				throw new ArithmeticException();
			}
			return (int) size;
		} finally {
			nobjectArray.dispose();
		}
	}

	/**
	 * Serializes the array to a stream.
	 * 
	 * @param array
	 *            The array to save.
	 * @param stream
	 *            The stream to save to.
	 * @param options
	 *            Serialization options.
	 * @throws IOException
	 *             If an error occurs during the operation.
	 * @see NObject#getSize(int)
	 * @see NObject#save(NStream)
	 */
	public static <E extends NObject> void saveMany(E[] array, NStream stream, int options) throws IOException {
		// The stream is checked before the array is marshalled, so a null stream allocates
		// nothing.
		if (stream == null) {
			throw new NullPointerException("stream");
		}

		NObjectArray<NObject> nobjectArray = new NObjectArray<>(NObject.class, array);
		try {
			// The layered checks map the native result to exceptions, so I/O failures surface as
			// the IOException this method declares.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveManyToStream(nobjectArray,
					nobjectArray.length(), stream.getHandle(), options))));
		} finally {
			nobjectArray.dispose();
		}
	}

	/**
	 * Sets a property of this object.
	 * @param <E> A class of the value.
	 * @param property The name of the property.
	 * @param cls A class of the value.
	 * @param value A value object, which stores a property value of any type. It is owned by the caller.
	 */
	public <E> void setProperty(String property, Class<E> cls, E value) {
		try (NStringWrapper propertyStr = new NStringWrapper(property)) {
			// Same as setProperty(String, Object), but the conversion is driven by cls.
			NValue valueObj = NValue.fromClass(cls, value);
			try {
				NResult.check(NObjectSetPropertyN(getHandle(), propertyStr.getHandle(), toHandle(valueObj)));
			} finally {
				if (valueObj != null) {
					valueObj.dispose();
				}
			}
		}
	}

	/**
	 * Invokes the specified method with the specified parameters.
	 * @param method The name of the method to call.
	 * @param params The property bag that contains parameters to pass to method.
	 * @return The return value of the called method.
	 */
	public Object invoke(String method, NPropertyBag params) {
		// The native call needs a property bag, so null is rejected before any string is
		// marshalled.
		if (params == null) {
			throw new NullPointerException("parameters");
		}

		try (NStringWrapper methodStr = new NStringWrapper(method)) {
			HNObjectByReference valRef = new HNObjectByReference();
			NResult.check(NObjectInvokeWithPropertyBagN(getHandle(), methodStr.getHandle(), params.getHandle(), valRef));
			HNObject val = valRef.getValue();
			NValue value;
			try {
				value = fromHandle(val, NValue.class);
				val = null;
			} finally {
				unref(val);
			}
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	/**
	 * Invokes the specified method with the specified string parameter.
	 * @param method The name of the method to call.
	 * @param param The serialized string to pass to method.
	 * @return The return value of the called method.
	 */
	public Object invoke(String method, String param) {
		try (NStringWrapper methodStr = new NStringWrapper(method)) {
			try (NStringWrapper paramStr = new NStringWrapper(param)) {
				HNObjectByReference valRef = new HNObjectByReference();
				NResult.check(NObjectInvokeWithStringN(getHandle(), methodStr.getHandle(), paramStr.getHandle(), valRef));
				HNObject value = valRef.getValue();
				NValue tmpObj;
				try {
					tmpObj = NObject.fromHandle(value, NValue.class);
					value = null;
				} finally {
					unref(value);
				}

				try {
					return NValue.toObject(tmpObj);
				} finally {
					if (tmpObj != null) {
						tmpObj.dispose();
					}
				}
			}
		}
	}

	/**
	 * Serializes the object to an existing buffer. If same object is serialized several times using different serialization
	 * options, use the {@code save} that takes in serialization options.
	 * 
	 * @param buffer
	 *            The buffer to save to.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#save(ByteBuffer, int)
	 * @see NObject#getSize()
	 */
	public final int save(ByteBuffer buffer) {
		return save(buffer, 0);
	}

	/**
	 * Serializes the object to an existing buffer and advances the buffer position by the number of bytes written.
	 * 
	 * @param buffer
	 *            The buffer to save to.
	 * @param options
	 *            Serialization options.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#save(ByteBuffer)
	 * @see NObject#getSize(int)
	 */
	public final int save(ByteBuffer buffer, int options) {
		// Checked up front, because remaining() and position() below need the buffer.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		NativeSizeByReference countRef = new NativeSizeByReference();
		try {
			// The native side may write at most remaining() bytes, starting at the buffer's
			// current position.
			NResult.check(NObjectSaveToMemoryDst(getHandle(), buffer, new NativeSize(buffer.remaining()), options, countRef));
			return countRef.getValue().intValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + countRef.getValue().intValue());
		}
	}

	/**
	 * Gets a property of this object.
	 * @param <E> A class of a value.
	 * @param property The name of the property.
	 * @param cls A class of a value.
	 * @return A value object, which stores a property value of any type.
	 */
	public <E> E getProperty(String property, Class<E> cls) {
		try (NStringWrapper propertyStr = new NStringWrapper(property)) {
			HNObjectByReference outputRef = new HNObjectByReference();
			NResult.check(NObjectGetPropertyN(getHandle(), propertyStr.getHandle(), outputRef));
			HNObject output = outputRef.getValue();
			NValue value;
			try {
				value = fromHandle(output, NValue.class);
				output = null;
			} finally {
				unref(output);
			}
			try {
				// A NULL property value returns null without calling toClass.
				return value == null ? null : value.toClass(cls);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	/**
	 * Serializes the object to an existing {@link NBuffer}. If same object is serialized several times using different
	 * serialization options, use the {@code save} that takes in serialization options.
	 * 
	 * @param buffer
	 *            The buffer to save to.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#save(NBuffer, int)
	 * @see NObject#getSize()
	 */
	public final int save(NBuffer buffer) {
		return save(buffer, 0);
	}

	/**
	 * Serializes the array to an existing buffer. If the same array is serialized several times using different serialization options, use
	 * the {@code saveMany} that takes in serialization options.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param buffer
	 *            The buffer to save to.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#getSize()
	 * @see NObject#save(int)
	 */
	public static <E extends NObject> int saveMany(E[] array, ByteBuffer buffer) {
		return saveMany(array, buffer, 0);
	}

	/**
	 * Serializes the array. If the same array is serialized several times using different serialization options, use
	 * the {@code saveMany} that takes in serialization options.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @return The serialized data.
	 * @see NObject#save()
	 * @see NObject#getSize()
	 */
	public static <E extends NObject> NBuffer saveMany(E[] array) {
		return saveMany(array, 0);
	}

	/**
	 * Serializes the array.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param options
	 *            Serialization options.
	 * @return The serialized data.
	 * @see NObject#save(int)
	 * @see NObject#getSize(int)
	 */
	public static <E extends NObject> NBuffer saveMany(E[] array, int options) {
		// The returned buffer is wrapped as owning; the marshalled array is disposed either way.
		NObjectArray<NObject> nobjectArray = new NObjectArray<>(NObject.class, array);
		try {
			HNObjectByReference bufferRef = new HNObjectByReference();
			NResult.check(NObjectSaveManyToMemoryN(nobjectArray, nobjectArray.length(), options, bufferRef));
			HNObject buffer = bufferRef.getValue();
			NBuffer result;
			try {
				result = fromHandle(buffer, NBuffer.class);
				buffer = null;
			} finally {
				unref(buffer);
			}
			return result;
		} finally {
			nobjectArray.dispose();
		}
	}

	/**
	 * Serializes the object. If same object is serialized several times using different serialization options, use the {@code save} that
	 * takes in serialization options.
	 * 
	 * @param stream
	 *            The stream to save to.
	 * @throws IOException
	 *             If an error occurs during the operation.
	 * @see NObject#save(NStream, int)
	 * @see NObject#save()
	 * @see NObject#getSize()
	 */
	public final void save(NStream stream) throws IOException {
		save(stream, 0);
	}

	/**
	 * Serializes the object to a stream.
	 * 
	 * @param stream
	 *            The stream to save to.
	 * @param options
	 *            Serialization options.
	 * @throws IOException
	 *             If an error occurs during the operation.
	 * @see NObject#save()
	 * @see NObject#save(NStream)
	 * @see NObject#getSize(int)
	 */
	public final void save(NStream stream, int options) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}

		// Same layered checks as saveMany to a stream, so an I/O failure becomes the declared
		// IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveToStream(getHandle(), stream.getHandle(), options))));
	}

	/**
	 * Serializes the object to an existing {@link NBuffer}.
	 * 
	 * @param buffer
	 *            The buffer to save to.
	 * @param options
	 *            Serialization options.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#save(int)
	 * @see NObject#getSize(int)
	 */
	public final int save(NBuffer buffer, int options) {
		// Checked before getHandle(), so a null buffer fails here, not inside native code.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		NativeSizeByReference countRef = new NativeSizeByReference();
		// Unlike the ByteBuffer overloads, this one moves no position; only the written count is
		// returned.
		NResult.check(NObjectSaveToMemoryDstN(getHandle(), buffer.getHandle(), options, countRef));
		return countRef.getValue().intValue();
	}

	/**
	 * Serializes the array to an existing buffer and advances the buffer position by the number of bytes written.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param buffer
	 *            The buffer to save to.
	 * @param options
	 *            Serialization options.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#getSize(int)
	 * @see NObject#save(int)
	 */
	public static <E extends NObject> int saveMany(E[] array, ByteBuffer buffer, int options) {
		// Checked before marshalling, so a null buffer leaves nothing to dispose.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		// The array wrapper is disposed on every path, after the position has been advanced.
		NObjectArray<NObject> nobjectArray = new NObjectArray<>(NObject.class, array);
		try {
			NativeSizeByReference countRef = new NativeSizeByReference();
			NResult.check(NObjectSaveManyToMemoryDst(nobjectArray, nobjectArray.length(), buffer, new NativeSize(buffer.remaining()), options, countRef));
			int count = countRef.getValue().intValue();
			((Buffer) buffer).position(buffer.position() + count);
			return count;
		} finally {
			nobjectArray.dispose();
		}
	}

	/**
	 * Serializes the array to an existing {@link NBuffer}. If the same array is serialized several times using different serialization
	 * options, use the {@code saveMany} that takes in serialization options.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param buffer
	 *            The buffer to save to.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#getSize()
	 * @see NObject#save(NBuffer)
	 */
	public static <E extends NObject> int saveMany(E[] array, NBuffer buffer) {
		return saveMany(array, buffer, 0);
	}

	/**
	 * Serializes the array to an existing {@link NBuffer}.
	 * 
	 * @param <E>
	 *            the type of the array elements.
	 * @param array
	 *            The array to save.
	 * @param buffer
	 *            The buffer to save to.
	 * @param options
	 *            Serialization options.
	 * @return The size, in bytes, of the data produced.
	 * @see NObject#getSize(int)
	 * @see NObject#save(NBuffer, int)
	 */
	public static <E extends NObject> int saveMany(E[] array, NBuffer buffer, int options) {
		// Checked before the array is marshalled, so nothing needs releasing when the buffer is
		// null.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		NObjectArray<NObject> nobjectArray = new NObjectArray<>(NObject.class, array);
		try {
			NativeSizeByReference countRef = new NativeSizeByReference();
			NResult.check(NObjectSaveManyToMemoryDstN(nobjectArray, nobjectArray.length(), buffer.getHandle(), options, countRef));
			return countRef.getValue().intValue();
		} finally {
			nobjectArray.dispose();
		}
	}

	private static native int NObjectAddHandlerN(HNObject obj, HNString eventName, HNObject handler);

	private static native int NObjectAddPropertyChanged(HNObject obj, HNCallback callback);

	private static native int NObjectCallbackTypeOf(HNObjectByReference type);

	private static native int NObjectCaptureProperties(HNObject obj, HNObject properties);

	private static native int NObjectClone(HNObject obj, HNObjectByReference output);

	private static native int NObjectCompareTo(HNObject obj, HNObject nObj, IntByReference resultRef);

	private static native int NObjectCopyProperties(HNObject dst, HNObject src);

	private static native int NObjectEquals(HNObject obj, HNObject nObj, BooleanByReference resultRef);

	private static native int NObjectGetFlags(HNObject obj, IntByReference flagsRef);

	private static native int NObjectGetHashCode(HNObject obj, IntByReference output);

	private static native int NObjectGetOwnerEx(HNObject obj, HNObjectByReference ownerRef);

	private static native int NObjectGetPropertyN(HNObject obj, HNString property, HNObjectByReference output);

	private static native int NObjectGetSize(HNObject obj, int options, NativeSizeByReference sizeRef);

	private static native int NObjectGetSizeMany(NObjectArray<NObject> objectArray, int index, int options, NativeSizeByReference sizeRef);

	private static native int NObjectGetType(HNObject obj, HNObjectByReference nativeTypeHandle);

	private static native int NObjectGetType(HNObject obj, PointerByReference type);

	private static native int NObjectInvokeN(HNObject obj, HNString method, ObjectArray args, int count, HNObjectByReference valRef);

	private static native int NObjectInvokeWithPropertyBagN(HNObject obj, HNString method, HNObject parameters,
			HNObjectByReference valRef);

	private static native int NObjectInvokeWithStringN(HNObject obj, HNString method, HNString paramStr, HNObjectByReference valRef);

	private static native int NObjectPropertyChangedCallbackTypeOf(HNObjectByReference type);

	private static native int NObjectRef(Pointer handle);

	private static native int NObjectRemoveHandlerN(HNObject obj, HNString eventName, HNObject handler);

	private static native int NObjectRemovePropertyChanged(HNObject obj, HNCallback callback);

	private static native int NObjectReset(HNObject obj);

	private static native int NObjectResetPropertyN(HNObject obj, HNString property);

	private static native int NObjectSaveManyToMemoryDst(NObjectArray<NObject> array, int index, ByteBuffer buffer, NativeSize maxSize,
			int options, NativeSizeByReference countRef);

	private static native int NObjectSaveManyToMemoryDstN(NObjectArray<NObject> array, int index, HNObject buffer, int options,
			NativeSizeByReference countRef);

	private static native int NObjectSaveManyToMemoryN(NObjectArray<NObject> array, int index, int options, HNObjectByReference bufferRef);

	private static native int NObjectSaveManyToStream(NObjectArray<NObject> array, int index, HNObject stream, int options);

	private static native int NObjectSaveToMemoryDst(HNObject obj, ByteBuffer buffer, NativeSize maxSize, int options, NativeSizeByReference countRef);

	private static native int NObjectSaveToMemoryDstN(HNObject obj, HNObject buffer, int options, NativeSizeByReference countRef);

	private static native int NObjectSaveToMemoryN(HNObject obj, int options, HNObjectByReference bufferRef);

	private static native int NObjectSaveToStream(HNObject obj, HNObject stream, int options);

	private static native int NObjectSetFlags(HNObject obj, int flags);

	private static native int NObjectSetPropertyN(HNObject obj, HNString property, HNObject valueObj);

	private static native int NObjectToStringN(HNObject obj, HNString formatStr, HNStringByReference outputRef);

	private static native int NObjectTypeOf(HNObjectByReference outputRef);

	private static native int NObjectUnref(Pointer handle);

	private static native int NObjectUnrefArray(Pointer handles, int count);

	private static native int NObjectUnrefElements(Pointer handles, int count);

}
