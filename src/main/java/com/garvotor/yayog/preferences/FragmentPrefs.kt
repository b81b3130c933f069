/*
 * A preference fragment whose screen is built entirely from the yayog_preferences XML resource,
 * starting at rootKey when one is given.
 */
package com.garvotor.yayog.preferences

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import com.garvotor.yayog.R

class FragmentPrefs : PreferenceFragmentCompat(){

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
    {
        setPreferencesFromResource(R.xml.yayog_preferences, rootKey)
    }

}
