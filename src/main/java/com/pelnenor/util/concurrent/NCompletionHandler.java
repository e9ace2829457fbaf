package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNObject;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Hands the outcome of a native asynchronous operation to a CompletionHandler once it completes.
 */
public final class NCompletionHandler {

	private NCompletionHandler() {
	}

	/**
	 * Takes over the reference of hAsyncOperation. When the operation completes, handler gets its
	 * result, or the error that ended it (a CancellationException when it was cancelled); the
	 * operation is then disposed.
	 */
	public static <V, A> void register(HNObject hAsyncOperation, final A attachment, final CompletionHandler<V, ? super A> handler) {
		if (handler == null) {
			throw new NullPointerException("handler");
		}
		final NAsyncOperation<V> operation = NAsyncOperation.fromHandle(hAsyncOperation);
		operation.addCompletedListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					if (operation.isCancelled()) {
						handler.failed(new CancellationException(), attachment);
					} else if (operation.isFaulted()) {
						handler.failed(operation.getError(), attachment);
					} else {
						V result;
						try {
							result = operation.get();
						} catch (ExecutionException ex) {
							handler.failed(ex.getCause(), attachment);
							return;
						}
						handler.completed(result, attachment);
					}
				} finally {
					operation.dispose();
				}
			}
		});
	}

}
