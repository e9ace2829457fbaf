package com.pelnenor.util.concurrent;

/**
 * Receives the outcome of an asynchronous operation.
 *
 * @param <V> the type of the result.
 * @param <A> the type of the attachment given when the operation was started.
 */
public interface CompletionHandler<V, A> {

	void completed(V result, A attachment);

	void failed(Throwable exc, A attachment);

}
