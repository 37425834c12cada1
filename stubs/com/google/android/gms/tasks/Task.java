// Stand-in for Google Play services Tasks' Task (play-services-tasks), members this project calls only.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an asynchronous call: a result, an exception or a cancellation. Listeners run on
 * the main looper once the task is complete, also when they are added after that. A task is
 * completed through its TaskCompletionSource.
 */
public class Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    /**
     * The result of a successful task; throws IllegalStateException before completion and a
     * RuntimeException carrying the failure otherwise.
     */
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new IllegalStateException("Task was canceled");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /**
     * Like getResult(), but a failure of the given type is thrown as itself.
     */
    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (complete && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    /**
     * The exception that failed the task; null while it runs, and after success or cancellation.
     */
    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        whenComplete(() -> {
            if (canceled) {
                listener.onCanceled();
            }
        });
        return this;
    }

    private synchronized void whenComplete(Runnable action) {
        if (complete) {
            MAIN.post(action);
        } else {
            pending.add(action);
        }
    }

    synchronized boolean complete(TResult result, Exception exception, boolean canceled) {
        if (complete) {
            return false;
        }
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
        this.complete = true;
        for (Runnable action : pending) {
            MAIN.post(action);
        }
        pending.clear();
        return true;
    }
}
