/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks), written for this
 * build; it is not the library. Only what the sign-in stand-in returns and the app calls: a task
 * that is already finished, whose listeners run at once on the calling thread.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
