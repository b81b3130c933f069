/*
 * Stand-in for Google Play services sign-in (play-services-auth), written for this build; it is
 * not the library. There is no Play services here: the sign-in screen is a plain dialog
 * (GoogleSignInStandInActivity) that returns a fixed stand-in account, and a cancelled sign-in comes
 * back as a failure. Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * The account of the last sign-in that went through, or null.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = context.getSharedPreferences(GoogleSignInStandInActivity.PREFS, Context.MODE_PRIVATE)
                .getString(GoogleSignInStandInActivity.PREF_ACCOUNT, null);
        if (name == null) {
            return null;
        }
        return new GoogleSignInAccount(new Account(name, GoogleSignInStandInActivity.ACCOUNT_TYPE));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * A finished task: the account of the sign-in result, or a failure when it has none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Account account = data == null ? null
                : (Account) data.getParcelableExtra(GoogleSignInStandInActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return new Task<GoogleSignInAccount>(null, new Exception("Sign-in cancelled"));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(account), null);
    }
}
