// Stand-in for Google Play services' Task: work that completes on a background thread, with
// OnCompleteListeners called on the main thread (listeners added after completion are called too).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    private Task() {
    }

    /** Used by the stand-ins: runs the work on a new background thread and completes with its outcome. */
    public static <T> Task<T> callInBackground(final Callable<T> work) {
        final Task<T> task = new Task<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(work.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        }, "Task");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    private void finish(TResult value, Exception failure) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            result = value;
            exception = failure;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            notifyOnMainThread(listener);
        }
    }

    private void notifyOnMainThread(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        notifyOnMainThread(listener);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /** The result; throws when the task has not finished or has failed. */
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // The real Task throws RuntimeExecutionException here; this one throws a plain
            // RuntimeException wrapping the failure.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
