/*
 * Stand-in for Google Play services auth (com.google.android.gms.auth), written for this build; it
 * is not the library. google-api-client-android's GoogleAccountCredential (the real jar) calls
 * these at run time for its tokens; there is no Play services here, so the token is a made-up
 * stand-in string (enough for a local test server). Only the members that jar uses.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int mConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
