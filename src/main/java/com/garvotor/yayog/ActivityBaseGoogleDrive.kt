/*
 * Reads the stored favorite save location, a string preference, into an integer field for
 * subclasses.
 */
package com.garvotor.yayog

import android.preference.PreferenceManager

open class ActivityBaseGoogleDrive : ActivityBase() {

    var favoriteLocation = 0

    // Distinct JVM name avoids clashing with the property getter
    @JvmName("getFavoriteLocation_2")
    fun getFavoriteLocation() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Reset first, so a missing or non-numeric value leaves 0 instead of an earlier reading.
        favoriteLocation = 0
        try {
            favoriteLocation = prefs.getString("favoriteSaveLocation", "0")!!.toInt()
        } catch (_: Exception) {
        }
    }

}
