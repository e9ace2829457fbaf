/*
 * Event that carries only its source, telling listeners that something changed.
 */
package com.pelnenor.event;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ChangeEvent(Object source) {
		super(source);
	}

}
