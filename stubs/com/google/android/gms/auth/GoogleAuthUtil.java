/*
 * Stand-in for Google Play services auth (com.google.android.gms.auth), written for this build; it
 * is not the library. google-api-client-android's GoogleAccountCredential (the real jar) calls
 * these at run time for its tokens; there is no Play services here, so the token is a made-up
 * stand-in string (enough for a local test server). Only the members that jar uses.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** Stand-in token: not a real OAuth token. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "stand-in-token." + accountName;
    }

    /** The stand-in keeps no tokens, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
