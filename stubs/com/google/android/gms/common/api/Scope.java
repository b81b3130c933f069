/*
 * Stand-in for com.google.android.gms.common.api.Scope of Google Play services, written for this
 * build; it is not the library. Only the constructor the app calls; the sign-in stand-in asks for
 * no scopes, so the scope is not kept.
 */
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
