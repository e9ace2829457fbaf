package com.pelnenor.util.event;

import com.pelnenor.util.NCollectionChangedAction;

import java.util.EventObject;
import java.util.List;

/**
 * Describes a change of a collection: the action, and the items removed (old) and added (new)
 * (the starting indexes are
 * taken but not kept: no listener reads them).
 */
public class NCollectionChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final NCollectionChangedAction action;
	private final List<?> oldItems;
	private final List<?> newItems;

	public NCollectionChangeEvent(Object source, NCollectionChangedAction action, int oldStartingIndex, List<?> oldItems, int newStartingIndex, List<?> newItems) {
		super(source);
		this.action = action;
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	public NCollectionChangedAction getAction() {
		return action;
	}

	public List<?> getOldItems() {
		return oldItems;
	}

	public List<?> getNewItems() {
		return newItems;
	}

}
