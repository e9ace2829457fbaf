package com.pelnenor.lang;

import java.io.Closeable;

/**
 * This class is an abstract implementation of the {@link NDisposable} interface.
 * Developers implementing {@link NDisposable} can derive from this class.
 *
 * <p>
 * {@link #dispose()} calls the abstract {@link #dispose(boolean)} method passing
 * {@code true}; the finalizer calls {@link #dispose(boolean)} passing {@code false}.
 * Either way it is called at most once.
 * </p>
 *
 * <p>
 * Once disposed, the object is considered released; {@link #check()} then throws
 * {@link IllegalStateException}.
 * </p>
 * @see NDisposable
 */
public abstract class NAbstractDisposable implements NDisposable, Closeable {

	//==========================================================
	// Private Fields
	//==========================================================

	private boolean needsDispose = true;

	/**
	 * Objects start undisposed; needsDispose is true.
	 */
	protected NAbstractDisposable() {
	}

	//==========================================================
	// Protected Methods
	//==========================================================

	protected void check() {
		// Call this at the start of operations that need the resources; after disposal they throw.
		if (isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
	}

	/**
	 * Frees resources allocated by this object.
	 *
	 * @param disposing
	 * {@code true} when called from {@link #dispose()}, {@code false} when
	 * called from the finalizer.
	 */
	protected abstract void dispose(boolean disposing);

	//==========================================================
	// Public Methods
	//==========================================================

	/**
	 * Releases all resources used by the {@link NAbstractDisposable}.
	 */
	@Override
	public void close() {
		// Delegates to dispose so try-with-resources releases the object.
		dispose();
	}

	/**
	 * Releases all resources used by the {@link NAbstractDisposable}.
	 */
	@Override
	public void dispose() {
		if (!isDisposed()) {
			// The flag is set only after dispose(true) returns. If it throws, the object stays
			// undisposed and a later call runs it again.
			dispose(true);
			needsDispose = false;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (!isDisposed()) {
			// False tells subclasses this runs from the finalizer, where other managed objects may
			// already be finalized.
			dispose(false);
			needsDispose = false;
		}
		// The superclass finalizer runs whether or not disposal happened here.
		super.finalize();
	}

	/**
	 * Gets whether the {@link NAbstractDisposable} has been disposed of.
	 *
	 * @return {@code true} if the object has been disposed of, otherwise
	 * {@code false}.
	 */
	public boolean isDisposed() {
		return !needsDispose;
	}

}
