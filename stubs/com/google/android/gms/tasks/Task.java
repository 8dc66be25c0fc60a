// Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks is
// not on Maven Central).
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation. Listeners run on the main thread, in the order they
 * were added, once the task completes (later, if it has completed already).
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
