/*
 * Hosts the app's preference screen. It sets the layout, enables the action-bar up arrow, sets the
 * title, then puts a new FragmentPrefs into the frame_settings container.
 */
package com.garvotor.yayog.preferences

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.garvotor.yayog.R

class ActivityPreferences2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences2)


        // Safe calls skip both settings when the theme provides no action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("YAYOG Preferences")




        val prefs = FragmentPrefs()
        supportFragmentManager.beginTransaction().replace(R.id.frame_settings, prefs).commit()



    }
}
