/*
 * Gives each device object a native pointer when it is built and keeps a static pointer-to-object
 * table, so a pointer received back can be mapped to its device until disposal.
 */
package com.pelnenor.devices.impl;

import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.util.Hashtable;

public abstract class NDMDevice extends NAbstractDisposable {

	private static final Hashtable<Pointer, Object> objectMap = new Hashtable<Pointer, Object>();

	private Pointer handle;

	protected NDMDevice() {
		handle = NTypes.getPointerForObject(this);
		objectMap.put(handle, this);
	}

	@SuppressWarnings("unchecked")
	public static <T extends NDMDevice> T fromHandle(Pointer handle, Class<T> cls) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		// Only the NULL pointer returns early; a pointer missing from the table gives null from
		// get, which cast passes through, while a device of another class makes cast throw
		// ClassCastException.
		if (handle == Pointer.NULL) {
			return null;
		}
		return cls.cast(objectMap.get(handle));
	}

	@Override
	protected void dispose(boolean disposing) {
		if (!isDisposed()) {
			objectMap.remove(handle);
			NTypes.freeObjectPointer(handle);
			handle = null;
		}
	}

	public Pointer getHandle() {
		check();
		return handle;
	}
}
