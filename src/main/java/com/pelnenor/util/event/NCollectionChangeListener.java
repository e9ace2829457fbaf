/*
 * Receives collection changes through collectionChanged, each one described by an
 * NCollectionChangeEvent.
 */
package com.pelnenor.util.event;

import java.util.EventListener;

public interface NCollectionChangeListener extends EventListener {

	void collectionChanged(NCollectionChangeEvent event);

}
