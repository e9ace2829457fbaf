/*
 * Base class for a zeroed native block that holds one converted value. The value's content is
 * released separately from the block itself.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;

public abstract class NStructure<E> extends NMemory {

	boolean needsDisposeContent;

	protected NStructure(long size) {
		super(NCore.calloc(size), size);
		this.needsDisposeContent = true;
	}

	@Override
	public void dispose() {
		// The content is released first, while the block it may point into is still allocated.
		this.disposeContent();
		super.dispose();
	}

	public final void disposeContent() {
		if (this.needsDisposeContent && !this.isDisposed()) {
			this.doDisposeContent();
			// Zeroing after release leaves no stale pointers in the block.
			NCore.clear(this, this.size);
			this.needsDisposeContent = false;
		}
	}

	protected void doDisposeContent() {

	}

	@Override
	protected void finalize() throws Throwable {
		this.disposeContent();
		super.finalize();
	}

	public final E getObject() {
		this.check();
		return this.doGetObject();
	}

	public final void setObject(E value) {
		this.check();
		// The old content is released before the new value overwrites it.
		this.disposeContent();
		this.doSetObject(value);
		this.needsDisposeContent = true;
	}

	protected abstract E doGetObject();

	protected abstract void doSetObject(E value);

}
