package com.pelnenor.lang;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Checks native result codes: zero and positive values pass through as results, a negative value
 * is an error code and is thrown as the throwable it stands for.
 * checkAll(checkIO(checkUnchecked(code))) throws unchecked kinds first, then IOException, then
 * whatever is left; the throwable is handed from one step to the next per thread.
 */
public final class NResult {

	private static final ThreadLocal<Throwable> pending = new ThreadLocal<>();

	private NResult() {
	}

	public static int check(int result) {
		if (result >= 0) {
			return result;
		}
		throw toUnchecked(result, NError.getLast(result));
	}

	public static int checkUnchecked(int result) {
		if (result >= 0) {
			return result;
		}
		Throwable th = NError.getLast(result);
		if (th instanceof RuntimeException) {
			throw (RuntimeException) th;
		}
		if (th instanceof Error) {
			throw (Error) th;
		}
		pending.set(th);
		return result;
	}

	public static int checkIO(int result) throws IOException {
		if (result < 0 && pending.get() instanceof IOException) {
			IOException th = (IOException) pending.get();
			pending.remove();
			throw th;
		}
		return result;
	}

	public static int checkExecution(int result) throws ExecutionException {
		if (result < 0 && pending.get() instanceof ExecutionException) {
			ExecutionException th = (ExecutionException) pending.get();
			pending.remove();
			throw th;
		}
		return result;
	}

	public static void checkAll(int result) {
		if (result < 0) {
			Throwable th = pending.get();
			pending.remove();
			throw toUnchecked(result, th == null ? NError.getLast(result) : th);
		}
	}

	/**
	 * For Java code called from native code: records th and returns the code to hand back.
	 */
	public static int setLastError(Throwable th) {
		return NError.setLast(th);
	}

	private static RuntimeException toUnchecked(int code, Throwable th) {
		if (th instanceof RuntimeException) {
			return (RuntimeException) th;
		}
		if (th instanceof Error) {
			throw (Error) th;
		}
		return new PelnenorException(code, th.getMessage(), null, th);
	}

}
