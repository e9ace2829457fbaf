package com.pelnenor.commonutils.bo.view;

/**
 * The job has finished.
 */
public class ObserverComplete<T> extends ObserverResource<T> {

	public ObserverComplete() {
		super(null, null);
	}
}
