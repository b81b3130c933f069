/*
 * Stand-in for Google Play services sign-in (play-services-auth), written for this build; it is
 * not the library. There is no Play services here: the sign-in screen is a plain dialog
 * (GoogleSignInStandInActivity) that returns a fixed stand-in account, and a cancelled sign-in comes
 * back as a failure. Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    /**
     * Starts the stand-in sign-in screen (for startActivityForResult).
     */
    public Intent getSignInIntent() {
        return new Intent(mContext, GoogleSignInStandInActivity.class);
    }
}
