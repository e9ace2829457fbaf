/*
 * Wraps a block of native memory whose address is kept in the JNA Memory peer field. The block is
 * allocated through NCore and freed through NCore.free only when ownsPtr is set. needsDispose
 * records that disposal has not run yet, so dispose, close and finalize all reach dispose(boolean)
 * at most once.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NDisposable;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.io.Closeable;

public class NMemory extends Memory implements NDisposable, Closeable {

	boolean needsDispose;
	boolean ownsPtr;

	public NMemory(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("Allocation size must be greater than zero");
		}
		this.needsDispose = true;
		// A size of zero allocates nothing, which leaves peer at 0 and ownsPtr false.
		if (size != 0) {
			this.size = size;
			this.peer = Pointer.nativeValue(NCore.alloc(size));
			this.ownsPtr = true;
		}
	}

	public NMemory(Pointer ptr, long size) {
		this(ptr, size, true);
	}

	public NMemory(Pointer ptr, long size, boolean ownsPtr) {
		if (size < 0) {
			throw new IllegalArgumentException("Allocation size must be greater than zero");
		}
		long ptrLong = ptr == null ? 0 : Pointer.nativeValue(ptr);
		this.peer = ptrLong;
		// A null pointer is accepted only when size is 0.
		if (ptrLong == 0 && size != 0) {
			throw new IllegalArgumentException("ptr is NULL");
		}
		this.needsDispose = true;
		this.size = size;
		this.ownsPtr = ownsPtr;
	}

	protected void check() {
		if (this.isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
	}

	@Override
	public void close() {
		this.dispose();
	}

	protected void dispose(boolean disposing) {
		if (this.peer != 0) {
			if (this.ownsPtr) {
				NCore.free(this);
			}
			// Zeroing peer stops a later call from freeing the same block again; a block that is
			// not owned is only forgotten.
			this.peer = 0;
		}
	}

	@Override
	public void dispose() {
		if (!this.isDisposed()) {
			this.dispose(true);
			this.needsDispose = false;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (!this.isDisposed()) {
			this.dispose(false);
			this.needsDispose = false;
		}
		super.finalize();
	}

	public boolean isDisposed() {
		return !this.needsDispose;
	}
}
