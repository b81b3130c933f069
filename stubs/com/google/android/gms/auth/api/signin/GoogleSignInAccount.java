/*
 * Stand-in for Google Play services sign-in (play-services-auth), written for this build; it is
 * not the library. There is no Play services here: the sign-in screen is a plain dialog
 * (GoogleSignInStandInActivity) that returns a fixed stand-in account, and a cancelled sign-in comes
 * back as a failure. Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final Account mAccount;

    GoogleSignInAccount(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }
}
