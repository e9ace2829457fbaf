/*
 * Wraps a native fingerprint enrollment and verification engine through static JNA-bound
 * functions. The constructor initializes the engine from a connection string, and dispose
 * uninitializes it. None of the native functions takes an engine handle, so every NFFV instance
 * acts on the same native engine state. Enrollment, verification, thresholds and cancellation
 * forward to native calls whose status codes NResult.check turns into exceptions. UserCollection
 * is a read-and-remove view of the enrolled users: size, get, remove and clear reach the engine,
 * while insertion, replacement, capacity and change callbacks throw UnsupportedOperationException.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFFV extends NAbstractDisposable {

	static {
		try {
			// Binds every native method declared in this class to the biometric client library;
			// this must happen before any Nffv* call can succeed.
			Native.register(NFFV.class, NBiometricClient.NATIVE_LIBRARY);
			// Registers a type-of callback so the type map can resolve native types for NFFV,
			// NFFVUser and NFFVStatus through NffvTypeOf.
			NTypeMap.add(new NCore.NativeTypeOf() {

				@Override
				public int typeOf(HNObjectByReference value) {
					return NFFV.typeOf(value);
				}
			}, NFFV.class, NFFVUser.class, NFFVStatus.class);
		} catch (Throwable th) {
			// Any failure while binding or registering makes class initialization fail, so the
			// class cannot be used at all.
			throw new ExceptionInInitializerError(th);
		}
	}

	public static final int MAX_USER_COUNT = Integer.MAX_VALUE;

	/**
	 * Every override here ignores its handle argument and reaches the engine through NFFV's static
	 * forwarders, because the engine keeps users in its own global state.
	 */
	public final class UserCollection extends NObjectCollection<NFFVUser> {

		UserCollection() {
			// Passes no owner handle, because the overrides below never use one.
			super(NFFVUser.class, null);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFFV.clearUsers();
		}

		/**
		 * Treats an index of -1 from the native lookup as not enrolled; a failing native status
		 * throws instead of returning false.
		 */
		public boolean contains(int id) {
			return indexOf(id) != -1;
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFFVUser> values, int elements) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference elements) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Looks up the user handle by id and wraps it; if wrapping throws, the handle is released
		 * before the exception is rethrown, so no native reference leaks.
		 */
		public NFFVUser getById(int id) {
			HNObjectByReference value = new HNObjectByReference();
			NResult.check(NFFV.getUserHandleById(id, value));
			HNObject handle = value.getValue();
			NFFVUser user;
			try {
				user = NObject.fromHandle(handle, true, true, NFFVUser.class);
			} catch (Throwable th) {
				NObject.unref(handle);
				throw th;
			}
			NObject.unref(null);
			return user;
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NFFV.getUserHandle(index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native status is checked first, so a lookup error throws an exception instead of
		 * producing an index.
		 */
		public int indexOf(int id) {
			IntByReference value = new IntByReference();
			NResult.check(NFFV.getUserIndexById(id, value));
			return value.getValue();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFFV.removeUser(index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			// The collection size comes from the engine's user count each time; it is not cached
			// on the Java side.
			return NFFV.getUserCount(value);
		}
	}

	/**
	 * Pairs the user produced by enroll with the engine's status; both are fixed at construction.
	 */
	public final class EnrollmentResult {

		private final NFFVUser user;
		private final NFFVStatus status;

		EnrollmentResult(NFFVUser user, NFFVStatus status) {
			this.user = user;
			this.status = status;
		}

		public NFFVStatus getStatus() {
			return status;
		}

		public NFFVUser getUser() {
			return user;
		}

	}

	/**
	 * Immutable pair of an integer score and a status, as built by verify.
	 */
	public final class VerificationResult {

		private final int score;
		private final NFFVStatus status;

		VerificationResult(int score, NFFVStatus status) {
			this.score = score;
			this.status = status;
		}

		public int getScore() {
			return score;
		}

		public NFFVStatus getStatus() {
			return status;
		}
	}

	/**
	 * Created once by the constructor, after the engine initializes successfully, and returned by
	 * getUsers.
	 */
	private final UserCollection users;

	/**
	 * Each native entry point returns a status code that callers pass to NResult.check; the actual
	 * results come back through the by-reference out-parameters.
	 */
	private static native int NffvCancel();

	private static native int NffvClearUsers();

	private static native int NffvEnrollEx(int timeoutMs,
			IntByReference status, HNObjectByReference user);

	private static native int NffvGetMatchingThreshold(IntByReference value);

	private static native int NffvGetQualityThreshold(ByteByReference value);

	private static native int NffvGetUserByIdEx(int id, HNObjectByReference value);

	private static native int NffvGetUserCount(IntByReference value);

	private static native int NffvGetUserEx(int index, HNObjectByReference value);

	private native static int NffvGetUserIndexById(int id, IntByReference value);

	private static native int NffvInitializeExN(HNString settings);

	private static native int NffvRemoveUser(int id);

	private static native int NffvSetMatchingThreshold(int value);

	private static native int NffvSetQualityThreshold(NByte value);

	private static native int NffvTypeOf(HNObjectByReference valueType);

	private static native int NffvUninitialize();

	private static native int NffvVerify(HNObject user, int score,
			IntByReference status, IntByReference templateStatus);

	/**
	 * These package-private forwarders let UserCollection and the type-map callback reach the
	 * private natives.
	 */
	static int clearUsers() {
		return NffvClearUsers();
	}

	static int getUserCount(IntByReference value) {
		return NffvGetUserCount(value);
	}

	static int getUserHandle(int index, HNObjectByReference value) {
		return NffvGetUserEx(index, value);
	}

	static int getUserHandleById(int id, HNObjectByReference value) {
		return NffvGetUserByIdEx(id, value);
	}

	static int getUserIndexById(int id, IntByReference value) {
		return NffvGetUserIndexById(id, value);
	}

	/**
	 * Resolves this class's native type and wraps it as an NType; if wrapping fails, the raw
	 * handle is released before rethrowing.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFFV.NffvTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return type;
	}

	static int removeUser(int id) {
		return NffvRemoveUser(id);
	}

	static int typeOf(HNObjectByReference valueType) {
		return NffvTypeOf(valueType);
	}

	public NFFV(String connectionString) {
		// try-with-resources frees the native string once initialization returns, whether or not
		// it succeeded.
		try (NStringWrapper wrapper = new NStringWrapper(connectionString)) {
			NResult.check(NffvInitializeExN(wrapper.getHandle()));
		}
		// Reached only after a successful initialization, so a failed init throws before the
		// instance gains a user collection.
		users = new UserCollection();
	}

	public void cancel() {
		NResult.check(NffvCancel());
	}

	@Override
	protected void dispose(boolean disposing) {
		// Uninitializes the engine regardless of the disposing flag; a failing native status
		// surfaces as an exception from dispose.
		NResult.check(NffvUninitialize());
	}

	public EnrollmentResult enroll(int timeoutMs) {
		HNObjectByReference user = new HNObjectByReference();
		IntByReference status = new IntByReference();
		// The status is checked before any out-parameter is read, so a failed enrollment never
		// wraps a handle.
		NResult.check(NffvEnrollEx(timeoutMs, status, user));
		HNObject handle = user.getValue();
		EnrollmentResult result;
		try {
			NFFVUser enrolledUser = NObject.fromHandle(handle, true, true, NFFVUser.class);
			// Once the wrapper owns the handle, it is cleared so that the catch block does not
			// release it again if the status lookup throws.
			handle = null;
			result = new EnrollmentResult(enrolledUser, NFFVStatus.get(status.getValue()));
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return result;
	}

	public int getMatchingThreshold() {
		IntByReference value = new IntByReference();
		NResult.check(NffvGetMatchingThreshold(value));
		return value.getValue();
	}

	/**
	 * Returned as a signed Java byte, so native values above 127 come back negative, for example
	 * 200 becomes -56.
	 */
	public byte getQualityThreshold() {
		ByteByReference value = new ByteByReference();
		NResult.check(NffvGetQualityThreshold(value));
		return value.getValue();
	}

	/**
	 * Same lookup-and-wrap sequence as UserCollection.getById, including release of the handle
	 * when wrapping throws.
	 */
	public NFFVUser getUserById(int id) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NffvGetUserByIdEx(id, value));
		HNObject handle = value.getValue();
		NFFVUser user;
		try {
			user = NObject.fromHandle(handle, true, true, NFFVUser.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return user;
	}

	public UserCollection getUsers() {
		// The base class check() runs before the shared collection is returned; later calls on the
		// returned collection do not repeat this check.
		check();
		return users;
	}

	public void setMatchingThreshold(int value) {
		NResult.check(NffvSetMatchingThreshold(value));
	}

	public void setQualityThreshold(byte value) {
		// Boxed into NByte to match the native byte parameter type.
		NResult.check(NffvSetQualityThreshold(new NByte(value)));
	}

	public VerificationResult verify(NFFVUser user, int score) {
		IntByReference status = new IntByReference();
		IntByReference templateStatus = new IntByReference();
		// Dereferences user directly, so a null user fails before the native call is made.
		NResult.check(NffvVerify(user.getHandle(), score, status, templateStatus));
		return new VerificationResult(templateStatus.getValue(), NFFVStatus.get(status.getValue()));
	}

}
