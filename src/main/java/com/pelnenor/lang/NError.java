package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Converts between native error objects and codes and Java throwables. A throwable raised by Java
 * code called from native code is kept per thread, so that the call that returns its code
 * rethrows the same throwable.
 */
public final class NError {

	private static final ErrorCreator creator = new RuntimeErrorCreator();

	private static final ThreadLocal<Throwable> last = new ThreadLocal<>();

	static {
		Native.register(NError.class, NCore.NATIVE_LIBRARY);
	}

	private static native int NErrorGetLast(HNObjectByReference phError);

	private static native int NErrorGetCode(HNObject hError, IntByReference pCode);

	private static native int NErrorGetMessageN(HNObject hError, HNStringByReference phMessage);

	private NError() {
	}

	/**
	 * Returns the throwable that a native error object describes; null for a NULL handle.
	 */
	public static Throwable get(HNObject hError) {
		if (HNObject.NULL.equals(hError)) {
			return null;
		}
		IntByReference pCode = new IntByReference();
		NResult.check(NErrorGetCode(hError, pCode));
		HNStringByReference phMessage = new HNStringByReference();
		NResult.check(NErrorGetMessageN(hError, phMessage));
		HNString hMessage = phMessage.getValue();
		try {
			return create(pCode.getValue(), NTypes.toString(hMessage));
		} finally {
			NTypes.free(hMessage);
		}
	}

	/**
	 * Records th as this thread's last error and returns the native code it stands for.
	 */
	public static int setLast(Throwable th) {
		last.set(th);
		return getCode(th);
	}

	/**
	 * Appends "name: value" to message.
	 */
	public static String getMessage(String message, String name, String value) {
		String detail = name + ": " + value;
		return message == null || message.isEmpty() ? detail : message + " (" + detail + ")";
	}

	/**
	 * The throwable for a failed call's code: the one recorded by setLast when its code matches,
	 * else the native last error, else one built from the code alone.
	 */
	static Throwable getLast(int code) {
		Throwable th = last.get();
		last.remove();
		if (th != null && getCode(th) == code) {
			return th;
		}
		HNObjectByReference phError = new HNObjectByReference();
		if (NErrorGetLast(phError) >= 0) {
			HNObject hError = phError.getValue();
			if (!HNObject.NULL.equals(hError)) {
				try {
					return get(hError);
				} finally {
					NObject.unref(hError);
				}
			}
		}
		return create(code, null);
	}

	static Throwable create(int code, String message) {
		return creator.create(code, message == null ? "Error code " + code : message, null, 0, null, null);
	}

	static int getCode(Throwable th) {
		if (th instanceof NThrowable) {
			return ((NThrowable) th).getCode();
		} else if (th instanceof NullPointerException) {
			return -3;
		} else if (th instanceof OutOfMemoryError) {
			return -4;
		} else if (th instanceof UnsupportedOperationException) {
			return -5;
		} else if (th instanceof IllegalStateException) {
			return -7;
		} else if (th instanceof ArithmeticException) {
			return -8;
		} else if (th instanceof IndexOutOfBoundsException) {
			return -9;
		} else if (th instanceof IllegalArgumentException) {
			return -10;
		} else if (th instanceof ClassCastException) {
			return -18;
		} else if (th instanceof SecurityException) {
			return -24;
		} else if (th instanceof UnsatisfiedLinkError) {
			return -27;
		}
		return -1;
	}

}
