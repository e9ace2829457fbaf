package com.pelnenor.commonutils.bo.view;

/**
 * The job is running.
 */
public class ObserverLoading<T> extends ObserverResource<T> {

	public ObserverLoading() {
		super(null, null);
	}
}
