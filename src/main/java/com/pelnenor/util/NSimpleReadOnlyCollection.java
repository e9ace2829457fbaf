/*
 * Gives a read-only view of a native collection owned by an NObject, with size and bulk copying
 * done through abstract native hooks that subclasses supply. Each listener add or remove wraps the
 * Java listener, the owner, a target transform and an optional item converter into a temporary
 * callback handle. That handle is passed to the native add or remove function and then freed.
 * Native events come back through one of two shared static callbacks, which turn them into
 * collection-change events or "Count" property changes. All feature flags default to false, so
 * listeners are ignored and toArray uses the base class unless a subclass overrides them.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.List;

public abstract class NSimpleReadOnlyCollection<E> extends NAbstractReadOnlyCollection<E> {

	/**
	 * Element class, used to create arrays of the right runtime type in toArray().
	 */
	protected final Class<E> cls;

	/**
	 * Shared native entry for collection listeners; param resolves to the CallbackParam built in
	 * addCollectionChangeListener, whose getParam() is the ItemsToArray converter and whose
	 * getListener() is the Java listener.
	 */
	static final NCollectionChangedCallback collectionChangedCallback = new NCollectionChangedCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public int invoke(HNObject sender, int action, int oldStartingIndex, Pointer oldItems, int oldItemsCount, int newStartingIndex, Pointer newItems, int newItemsCount, Pointer param) {
			try {
				NTypes.CallbackParam cbParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
				List<Object> oldList = null;
				// A null or zero pointer leaves the list null, so the event carries null rather
				// than an empty list.
				if (oldItems != null && Pointer.nativeValue(oldItems) != 0) {
					oldList = new ArrayReadOnlyList<>(((ItemsToArray) cbParam.getParam()).convert(oldItems, oldItemsCount));
				}
				List<Object> newList = null;
				// When both pointers refer to the same native buffer, reuse the already converted list
				if (newItems != null && oldItems != null && Pointer.nativeValue(newItems) == Pointer.nativeValue(oldItems)) {
					newList = oldList;
				} else if (newItems != null && Pointer.nativeValue(newItems) != 0) {
					newList = new ArrayReadOnlyList<>(((ItemsToArray) cbParam.getParam()).convert(newItems, newItemsCount));
				}
				((NCollectionChangeListener) cbParam.getListener()).collectionChanged(new NCollectionChangeEvent(cbParam.getTarget(sender, NObject.class), NCollectionChangedAction.get(action), oldStartingIndex, (List<?>) oldList, newStartingIndex, (List<?>) newList));
			} catch (Throwable th) {
				// Any exception, including a bad cast, becomes an error code via
				// NResult.setLastError instead of propagating into native code.
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	static final NCollectionChangedCallback collectionChangedToCountChangedCallback = new NCollectionChangedCallback() {
		@Override
		public int invoke(HNObject sender, int action, int oldStartingIndex, Pointer oldItems, int oldItemsCount, int newStartingIndex, Pointer newItems, int newItemsCount, Pointer param) {
			try {
				// Replace and move leave the element count unchanged, so only the other actions
				// raise a "Count" change, with null old and new values.
				if (action != NCollectionChangedAction.REPLACE.getValue() && action != NCollectionChangedAction.MOVE.getValue()) {
					NTypes.CallbackParam cbParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(param);
					((PropertyChangeListener) cbParam.getListener()).propertyChange(new PropertyChangeEvent(cbParam.getTarget(sender, NObject.class), "Count", null, null));
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	/**
	 * Fails fast with a NullPointerException on a null element class, since array creation needs
	 * it.
	 */
	protected NSimpleReadOnlyCollection(Class<E> cls, NObject owner) {
		super(owner);
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		this.cls = cls;
	}

	protected abstract NTypes.TargetTransform getObjectToCollection();

	protected abstract ItemsToArray getItemsToList();

	protected abstract int addCollectionChangedNative(HNObject collection, HNCallback callback);

	protected abstract int removeCollectionChangedNative(HNObject collection, HNCallback callback);

	protected abstract int sizeNative(HNObject collection, IntByReference pSize);

	protected abstract int getAllInternal(E[] array);

	protected abstract E[] getAllOutInternal();

	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		if (!supportsCollectionChanged()) {
			return;
		}
		// The handle is freed once the native call returns or throws; removal builds its handle
		// the same way with the same listener.
		HNCallback callback = NTypes.createCallback(collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
		try {
			NResult.check(addCollectionChangedNative(NObject.toHandle(owner), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!supportsCollectionChanged()) {
			return;
		}
		// No converter is passed because the count callback never reads the item buffers.
		HNCallback callback = NTypes.createCallback(collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
		try {
			NResult.check(addCollectionChangedNative(NObject.toHandle(owner), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		if (!supportsCollectionChanged()) {
			return;
		}
		HNCallback callback = NTypes.createCallback(collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
		try {
			NResult.check(removeCollectionChangedNative(NObject.toHandle(owner), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		if (!supportsCollectionChanged()) {
			return;
		}
		HNCallback callback = NTypes.createCallback(collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
		try {
			NResult.check(removeCollectionChangedNative(NObject.toHandle(owner), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	@Override
	public final int size() {
		IntByReference pSize = new IntByReference();
		// The status is checked before pSize is read, so a native failure throws instead of
		// returning a default zero.
		NResult.check(sizeNative(NObject.toHandle(owner), pSize));
		return pSize.getValue();
	}

	/**
	 * While false, all four listener methods return without registering or removing anything.
	 */
	protected boolean supportsCollectionChanged() {
		return false;
	}

	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final E[] toArray() {
		// Prefers getAllOut, then getAll into an exact-size array of cls, then the generic base
		// implementation, always into an array of cls.
		if (supportsGetAllOut()) {
			return getAllOutInternal();
		} else if (supportsGetAll()) {
			// Goes to toArray(T[]), which copies natively into this exactly sized array.
			return toArray(((E[]) Array.newInstance(cls, size())));
		}
		return super.toArray((E[]) Array.newInstance(cls, size()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T> T[] toArray(T[] array) {
		if (supportsGetAll() || supportsGetAllOut()) {
			int size = size();
			// A too-short array is replaced with a new one of the same component type and exactly
			// size elements; a longer array is kept.
			if (array.length < size) {
				array = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
			}

			int written = 0;
			// An empty collection skips the native copy, so every slot is then cleared.
			if (size > 0) {
				written = getAllInternal((E[]) array);
			}

			// Every slot after the count reported by getAllInternal is nulled; for example, 3
			// items into a length-5 array leave slots 3 and 4 null.
			for (int i = written; i < array.length; i++) {
				array[i] = null;
			}
			return array;
		}
		return super.toArray(array);
	}

	/**
	 * Turns a native buffer of itemsCount items into Java objects for change events.
	 */
	interface ItemsToArray {
		Object[] convert(Pointer items, int itemsCount);
	}

	/**
	 * Native callback signature shared by both static callbacks; param identifies the
	 * registration.
	 */
	interface NCollectionChangedCallback extends NCallback {
		public int invoke(HNObject sender, int action, int oldStartingIndex, Pointer oldItems, int oldItemsCount, int newStartingIndex, Pointer newItems, int newItemsCount, Pointer param);
	}

}
