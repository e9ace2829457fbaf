/*
 * Wraps a native biometric task handle: its status, requested operations, error and the list of
 * subjects it works on, each read or changed through native calls on the task handle. Subjects are
 * reached through one SubjectCollection per task, which maps the generic NObjectCollection
 * operations onto the native subject functions. The static block binds the native methods to the
 * biometrics library and registers the class in NTypeMap with a factory and NSubject.class.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * A set of operations that a biometric engine performs on a subject, and their outcome.
 */
public final class NBiometricTask extends NObject {

	static {
		Native.register(NBiometricTask.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricTaskTypeOf(phType);
			}
		}, NBiometricTask.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricTask(handle, false);
			}
		}, NSubject.class);
	}

	private static native int NBiometricTaskTypeOf(HNObjectByReference phType);
	private static native int NBiometricTaskGetStatus(HNObject hObject, IntByReference pValue);
	private static native int NBiometricTaskGetOperations(HNObject hObject, IntByReference pValue);
	private static native int NBiometricTaskGetSubjectCount(HNObject hObject, IntByReference pValue);
	private static native int NBiometricTaskGetSubject(HNObject hObject, int index, HNObjectByReference phValue);
	private static native int NBiometricTaskGetSubjects(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NBiometricTaskAddSubject(HNObject hObject, HNObject hValue, IntByReference pIndex);
	private static native int NBiometricTaskInsertSubject(HNObject hObject, int index, HNObject hValue);
	private static native int NBiometricTaskSetSubject(HNObject hObject, int index, HNObject hValue);
	private static native int NBiometricTaskRemoveSubjectAt(HNObject hObject, int index);
	private static native int NBiometricTaskClearSubjects(HNObject hObject);
	private static native int NBiometricTaskGetSubjectCapacity(HNObject hObject, IntByReference pValue);
	private static native int NBiometricTaskSetSubjectCapacity(HNObject hObject, int value);
	private static native int NBiometricTaskGetError(HNObject hObject, HNObjectByReference phError);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricTaskTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Cleared after wrapping, so the finally block releases the handle only if fromHandle
			// threw.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NBiometricTask(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public NBiometricStatus getStatus() {
		IntByReference pValue = new IntByReference();
		NResult.check(NBiometricTaskGetStatus(getHandle(), pValue));
		// The native status code is mapped back to its constant through NBiometricStatus.get.
		return NBiometricStatus.get(pValue.getValue());
	}

	public EnumSet<NBiometricOperation> getOperations() {
		IntByReference pValue = new IntByReference();
		NResult.check(NBiometricTaskGetOperations(getHandle(), pValue));
		// The native call fills one int, which NBiometricOperation.getSet turns into a set of
		// operations.
		return NBiometricOperation.getSet(pValue.getValue());
	}

	/**
	 * Adapts the task's native subject functions to NObjectCollection; each override forwards the
	 * handle it is given, with indexes passed unchanged.
	 */
	public static final class SubjectCollection extends NObjectCollection<NSubject> {

		SubjectCollection(NBiometricTask owner) {
			super(NSubject.class, owner);
		}

		/**
		 * Paired with getAllOutNative, whose native call reads all subjects at once and fills both
		 * a pointer and a count.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Paired with addWithOutIndexNative, whose native call adds the subject and reports the
		 * index it got through pIndex.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return NBiometricTaskGetSubjectCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference phValue) {
			return NBiometricTaskGetSubject(handle, index, phValue);
		}

		/**
		 * Reads go through getAllOutNative; this array-filling form throws
		 * UnsupportedOperationException.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSubject> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NBiometricTaskGetSubjects(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			return NBiometricTaskAddSubject(handle, hValue, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Inserts at index, whereas setNative replaces the subject already at that index.
			return NBiometricTaskInsertSubject(handle, index, hValue);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NBiometricTaskSetSubject(handle, index, hValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NBiometricTaskRemoveSubjectAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal, removal by value and collection-changed callbacks all throw
			// UnsupportedOperationException; remove subjects one index at a time or clear them
			// all.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NBiometricTaskClearSubjects(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NBiometricTaskGetSubjectCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NBiometricTaskSetSubjectCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Maps a task object to its subjects collection.
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NBiometricTask) object).getSubjects();
				}
			};
		}

	}

	/**
	 * Created once with the task as owner, so getSubjects returns the same collection on every
	 * call.
	 */
	private final SubjectCollection subjects = new SubjectCollection(this);

	public SubjectCollection getSubjects() {
		return subjects;
	}

	/**
	 * The error that ended the task, or null.
	 */
	public Throwable getError() {
		HNObjectByReference phError = new HNObjectByReference();
		NResult.check(NBiometricTaskGetError(getHandle(), phError));
		HNObject hError = phError.getValue();
		try {
			return NError.get(hError);
		} finally {
			// Unlike nativeTypeOf, the handle is released after conversion in every case, error or
			// not.
			unref(hError);
		}
	}

}
