// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks (play-services-tasks is
// not on Maven Central).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Makes tasks. */
public final class Tasks {
    /**
     * Runs a callable on an executor and completes a task whose listeners wait until completion
     * and are then posted to the main thread in the order added.
     */
    private Tasks() {}

    /** A task completed with what the callable returns (or throws), called on the executor. */
    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        CallTask<TResult> task = new CallTask<>();
        // Unlike Play services, which throws NullPointerException for a null executor or callable,
        // this stub checks neither.
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    private static final class CallTask<TResult> extends Task<TResult> {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult value, Exception error) {
            synchronized (this) {
                result = value;
                exception = error;
                complete = true;
                // Posted inside the lock: listeners added from now on are posted after this one.
                new Handler(Looper.getMainLooper()).post(() -> {
                    List<Runnable> listeners;
                    synchronized (this) {
                        listeners = new ArrayList<>(pending);
                        pending.clear();
                    }
                    for (Runnable listener : listeners) listener.run();
                });
            }
        }

        private Task<TResult> add(Runnable listener) {
            synchronized (this) {
                if (complete) {
                    new Handler(Looper.getMainLooper()).post(listener);
                } else {
                    pending.add(listener);
                }
            }
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return add(() -> {
                if (exception == null) listener.onSuccess(result);
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return add(() -> {
                if (exception != null) listener.onFailure(exception);
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return add(() -> listener.onComplete(this));
        }
    }
}
