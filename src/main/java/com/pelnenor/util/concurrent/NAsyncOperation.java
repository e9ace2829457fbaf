/*
 * Presents a native asynchronous operation handle as a Future. Each status query, wait, cancel and
 * listener call goes to a registered native function, and NResult turns its return code into an
 * exception. Both get overloads first block in a native wait on this one handle and then share
 * getRaw. getRaw rejects a canceled operation, checks the result code and converts the native
 * value into a Java object. The static initializer binds the native functions and registers this
 * class with NTypeMap alongside NAsyncStatus, so native handles of this type can be wrapped as
 * NAsyncOperation.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NAsyncOperation<V> extends NObject implements Future<V> {

	// ===========================================================
	// Static methods
	// ===========================================================

	static int typeOfReference(HNObjectByReference aasyncOperationTypeRef) {
		return NAsyncOperationTypeOf(aasyncOperationTypeRef);
	}

	public static <V> NAsyncOperation<V> fromHandle(HNObject handle) {
		return NObject.fromHandle(handle, NAsyncOperation.class);
	}

	/**
	 * If wrapping the type handle fails, its reference is released before the error is rethrown.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		int result = NAsyncOperationTypeOf(ref);
		NResult.check(result);
		HNObject hType = ref.getValue();
		NType type;
		try {
			type = fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			unref(hType);
			throw e;
		}
		return type;
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	NAsyncOperation(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public void addCompletedListener(ChangeListener completedListener) {
		// The callback ties this operation to the listener. It is freed in finally once the native
		// add call returns, whether or not that call succeeded.
		HNCallback hCallback = NTypes.createCallback(stateChangedCallback, this, completedListener);
		try {
			int result = NAsyncOperationAddCompleted(getHandle(), hCallback);
			NResult.check(result);
		} finally {
			NTypes.free(hCallback);
		}
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The return value is the canceled flag read back after the native request, not a value
		// from the request itself.
		int result = NAsyncOperationCancel(getHandle(), true);
		NResult.check(result);
		return isCancelled();
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get() throws ExecutionException {
		HNObjectByReference objRef = new HNObjectByReference();
		// The wait functions take an array of handles. A single reference with count 1 acts as a
		// one-element array, so the wait ends when this operation does.
		objRef.setValue(getHandle());
		IntByReference resultRef = new IntByReference();
		int result = NAsyncOperationWaitAny(objRef, 1, resultRef);
		NResult.check(result);

		return getRaw();
	}

	public Throwable getError() {
		HNObjectByReference errorRef = new HNObjectByReference();
		int result = NAsyncOperationGetError(getHandle(), errorRef);
		NResult.check(result);
		HNObject hError = errorRef.getValue();
		try {
			// The Java error is built while the native error handle is still referenced, and the
			// handle is released in finally either way.
			return NError.get(hError);
		} finally {
			NObject.unref(hError);
		}
	}

	public final NAsyncStatus getStatus() {
		IntByReference statusRef = new IntByReference();
		int result = NAsyncOperationGetStatus(getHandle(), statusRef);
		NResult.check(result);
		// Maps the native integer through NAsyncStatus's lookup, for example 2 to COMPLETED.
		return NAsyncStatus.get(statusRef.getValue());
	}

	@Override
	public boolean isCancelled() {
		BooleanByReference boolRef = new BooleanByReference();
		int result = NAsyncOperationIsCanceled(getHandle(), boolRef);
		NResult.check(result);
		return boolRef.getValue();
	}

	@Override
	public boolean isDone() {
		BooleanByReference boolRef = new BooleanByReference();
		int result = NAsyncOperationIsCompleted(getHandle(), boolRef);
		NResult.check(result);
		return boolRef.getValue();
	}

	public boolean isFaulted() {
		BooleanByReference boolRef = new BooleanByReference();
		int result = NAsyncOperationIsFaulted(getHandle(), boolRef);
		NResult.check(result);
		return boolRef.getValue();
	}

	public void removeCompletedListener(ChangeListener completedListener) {
		HNCallback hCallback = NTypes.createCallback(stateChangedCallback, this, completedListener);
		try {
			int result = NAsyncOperationRemoveCompleted(getHandle(), hCallback);
			NResult.check(result);
		} finally {
			NTypes.free(hCallback);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(long timeout, TimeUnit unit) throws ExecutionException, TimeoutException {
		HNObjectByReference objRef = new HNObjectByReference();
		objRef.setValue(getHandle());
		int microSeconds;
		if (timeout != -1) {
			// The timeout is converted to milliseconds. A raw timeout of -1 skips the conversion
			// and is passed as -1 in any unit. For example, 2 SECONDS becomes 2000. A value of -5
			// SECONDS becomes -5000 and is rejected, as is anything above Integer.MAX_VALUE
			// milliseconds.
			long ms = unit.toMillis(timeout);
			if (ms < 0 || ms > Integer.MAX_VALUE) {
				throw new IllegalArgumentException("timeout is out of range"); //$NON-NLS-1$
			}
			microSeconds = (int) ms;
		} else {
			microSeconds = -1;
		}
		IntByReference resultRef = new IntByReference();
		int result = NAsyncOperationWaitAnyTimed(objRef, 1, microSeconds, resultRef);
		NResult.check(result);
		// Index 0 is the position of the only handle passed. Any other value is reported as a
		// TimeoutException.
		if (resultRef.getValue() != 0) {
			throw new TimeoutException();
		}
		return getRaw();
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	@SuppressWarnings("unchecked")
	private V getRaw() throws ExecutionException {
		// Checked first so that a canceled operation surfaces as CancellationException, as the
		// Future contract requires.
		if (isCancelled()) {
			throw new CancellationException();
		}

		HNObjectByReference valueRef = new HNObjectByReference();
		int result = NAsyncOperationGetResult(getHandle(), valueRef);
		// The native result code passes three checks in turn before the value handle is read, so a
		// failing result throws before any conversion.
		NResult.checkAll(NResult.checkExecution(NResult.checkUnchecked(result)));

		HNObject hValue = valueRef.getValue();
		NValue value;
		try {
			// If wrapping fails, no NValue exists yet to own the handle, so the raw reference is
			// released here.
			value = NObject.fromHandle(hValue, NValue.class);
		} catch (Throwable e) {
			NObject.unref(hValue);
			throw e;
		}
		try {
			// The cast to V is unchecked, so a mismatched type appears later as ClassCastException
			// where the caller uses the value. The NValue is disposed after conversion. The null
			// check covers fromHandle returning null.
			return (V) NValue.toObject(value);
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static {
		Native.register(NAsyncOperation.class, NCore.NATIVE_LIBRARY);

		// Registers the native type lookup and a factory that wraps handles with incrementRef
		// false, linked to NAsyncStatus.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NAsyncOperation.typeOfReference(typeRef);
			}
		}, NAsyncOperation.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NAsyncOperation<Object>(handle, false);
			}
		}, NAsyncStatus.class);
	}

	private static native int NAsyncOperationAddCompleted(HNObject hAsyncOperation, HNCallback completed);

	private static native int NAsyncOperationCancel(HNObject hAsyncOperation, boolean requestCancel);

	private static native int NAsyncOperationGetError(HNObject hAsyncOperation, HNObjectByReference hErrorRef);

	private static native int NAsyncOperationGetResult(HNObject hAsyncOperation, HNObjectByReference hValueRef);

	private static native int NAsyncOperationGetStatus(HNObject hAsyncOperation, IntByReference statusRef);

	private static native int NAsyncOperationIsCanceled(HNObject hAsyncOperation, BooleanByReference isCanceledRef);

	private static native int NAsyncOperationIsCompleted(HNObject hAsyncOperation, BooleanByReference isCompletedRef);

	private static native int NAsyncOperationIsFaulted(HNObject hAsyncOperation, BooleanByReference isFaultedRef);

	private static native int NAsyncOperationRemoveCompleted(HNObject hAsyncOperation, HNCallback completed);

	private static native int NAsyncOperationTypeOf(HNObjectByReference typeRef);

	private static native int NAsyncOperationWaitAny(HNObjectByReference hAsyncOperationsRef, int asyncOperationsCount, IntByReference indexRef);

	private static native int NAsyncOperationWaitAnyTimed(HNObjectByReference hAsyncOperationsRef, int asyncOperationsCount, int timeout, IntByReference indexRef);

}
