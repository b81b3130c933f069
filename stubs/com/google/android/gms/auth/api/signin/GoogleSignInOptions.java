/*
 * Stand-in for Google Play services sign-in (play-services-auth), written for this build; it is
 * not the library. There is no Play services here: the sign-in screen is a plain dialog
 * (GoogleSignInStandInActivity) that returns a fixed stand-in account, and a cancelled sign-in comes
 * back as a failure. Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * The stand-in asks for nothing, so the options hold nothing.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
