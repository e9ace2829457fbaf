/*
 * Callback that receives a ChangeEvent when the watched state changes.
 */
package com.pelnenor.event;

import java.util.EventListener;

public interface ChangeListener extends EventListener {

	void stateChanged(ChangeEvent e);

}
