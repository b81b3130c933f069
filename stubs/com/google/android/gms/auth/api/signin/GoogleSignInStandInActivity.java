/*
 * Stand-in for Google Play services sign-in (play-services-auth), written for this build; it is
 * not the library. There is no Play services here: the sign-in screen is a plain dialog
 * (GoogleSignInStandInActivity) that returns a fixed stand-in account, and a cancelled sign-in comes
 * back as a failure. Only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * The stand-in sign-in screen: a dialog. "Sign in" returns RESULT_OK with the stand-in account and
 * remembers it for GoogleSignIn.getLastSignedInAccount; Cancel or Back returns RESULT_CANCELED.
 */
public class GoogleSignInStandInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";
    static final String PREFS = "google_sign_in_stand_in";
    static final String PREF_ACCOUNT = "account";
    static final String ACCOUNT_TYPE = "com.google";
    private static final String ACCOUNT_NAME = "user@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("Google sign-in (stand-in)")
                .setMessage("Sign in as " + ACCOUNT_NAME + "?")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(PREF_ACCOUNT, ACCOUNT_NAME).apply();
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, new Account(ACCOUNT_NAME, ACCOUNT_TYPE)));
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
