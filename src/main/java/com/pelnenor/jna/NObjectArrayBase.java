/*
 * Base class for arrays of pointer-sized handle slots, which may own a reference to each handle.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public abstract class NObjectArrayBase<E> extends NativeArray<E> {
	
	protected final boolean ownsHandles;

	public NObjectArrayBase(Class<E> elementClass, int count, boolean ownsHandles) {
		super(elementClass, count, Native.POINTER_SIZE);
		// Zeroing the new block makes every slot start as a null handle.
		NCore.clear(this, this.size());
		this.ownsHandles = ownsHandles;
	}

	@Override
	protected final void dispose(boolean disposing) {
		if (this.ownsHandles) {
			// The handles are unreferenced before super.dispose frees the block, because
			// unrefElements still reads the slots.
			NObject.unrefElements(this, this.count);
		}
		super.dispose(disposing);
	}

	public NObjectArrayBase(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsHandles) {
		super(elementClass, ptr, count, ownsPtr, Native.POINTER_SIZE);
		this.ownsHandles = ownsHandles;
	}
	
}
