/*
 * Each instance runs one job: onPreExecute on the caller's thread, doInBackground on its own
 * worker thread, then onPostExecute with the result, posted to the main looper.
 */
package com.pelnenor.commonutils.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs {@link #doInBackground} on a worker thread, with {@link #onPreExecute} before and
 * {@link #onPostExecute} after it on the main thread.
 */
public abstract class AsyncTaskExecutorService<Params, Progress, Result> {

    /**
     * Shut down right after the first submit, so each instance runs once; a second execute makes
     * submit throw RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelling;
    private volatile boolean cancelled;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected void onPostExecute(Result result) {
    }

    public void execute() {
        execute(null);
    }

    public void execute(Params params) {
        onPreExecute();
        future = executor.submit(() -> {
            Result result = doInBackground(params);
            handler.post(() -> {
                // cancel may come after the job has finished. Copying the flag here lets
                // onPostExecute, which still runs, see isCancelled.
                cancelled = cancelling;
                onPostExecute(result);
            });
        });
        executor.shutdown();
    }

    public void cancel() {
        cancelling = true;
        if (future != null && future.cancel(true)) {
            cancelled = true;
        }
    }

    public boolean isCancelling() {
        return cancelling;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
