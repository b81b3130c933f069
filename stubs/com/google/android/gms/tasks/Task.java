/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks), written for this
 * build; it is not the library. Only what the sign-in stand-in returns and the app calls: a task
 * that is already finished, whose listeners run at once on the calling thread.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    /** A successful task when exception is null, else a failed one. */
    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }
}
