/*
 * Stand-in for Google Play services auth (com.google.android.gms.auth), written for this build; it
 * is not the library. google-api-client-android's GoogleAccountCredential (the real jar) calls
 * these at run time for its tokens; there is no Play services here, so the token is a made-up
 * stand-in string (enough for a local test server). Only the members that jar uses.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
