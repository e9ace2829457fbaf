/*
 * Listener with two callbacks, changing and changed, each receiving an EventObject.
 */
package com.pelnenor.lang.event;

import java.util.EventListener;
import java.util.EventObject;

public interface NChangeListener extends EventListener {

	void changing(EventObject e);

	void changed(EventObject e);

}
