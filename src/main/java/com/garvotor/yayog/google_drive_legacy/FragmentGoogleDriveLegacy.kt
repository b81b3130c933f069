/*
 * Shows a restore screen with instructions, three radio buttons choosing what to restore, a
 * restore button and a scrolling status log. Pressing the button casts the host activity to
 * ActivityGoogleDriveLegacy and calls requestSignIn with the mode number from getMode. Progress
 * arrives through the ProgressUpdate methods, which post each text change with runOnUiThread. The
 * radio buttons are lateinit and are assigned only in onCreateView, so getMode fails if it runs
 * before the view exists.
 */
package com.garvotor.yayog.google_drive_legacy

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.garvotor.yayog.R

class FragmentGoogleDriveLegacy : Fragment(), ProgressUpdate {


    private lateinit var viewModel: FragmentGoogleDriveLegacyViewModel

    /**
     * Nullable, so progress calls made before the view is inflated change no text.
     */
    private var txtProgress : AppCompatTextView? = null
    private var scroller : ScrollView? = null

    private lateinit var rbAll : RadioButton
    private lateinit var rbFavorites : RadioButton
    private lateinit var rbHistory : RadioButton

    companion object {
        fun newInstance() = FragmentGoogleDriveLegacy()
        val instructions = "Google Drive support has been deprecated by Google which means " +
                "that the app can no longer sync data via Google Drive.\n\n" +
                "All workout history and favorite data will now be stored locally on your device.  " +
                "You can restore your previously synced data from Google Drive by pressing the button below.\n\n" +
                "Pressing this button will download data from Google Drive and store it locally."

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_google_drive_legacy, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call onCreateOptionsMenu is not invoked and the menu is not shown.
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_google_drive_legacy, container, false)
        scroller = view.findViewById(R.id.scroll_view_restore)

        rbAll = view.findViewById(R.id.radio_button_sync_all)!!
        rbFavorites = view.findViewById(R.id.radio_button_sync_favorites)!!
        rbHistory = view.findViewById(R.id.radio_button_sync_history)!!
        // Checked by default, so an untouched screen requests mode 0.
        rbAll.isChecked = true

        txtProgress = view.findViewById(R.id.text_restore_status)
        // Fills the status text with the instructions and "Ready..." as soon as the view exists.
        clearProgress()

        val button : Button = view.findViewById(R.id.button_restore)!!
        button.setOnClickListener {
            // Throws ClassCastException if the fragment is hosted by any other activity type.
            val activity : ActivityGoogleDriveLegacy = getActivity() as ActivityGoogleDriveLegacy
            activity.requestSignIn(getMode())
        }

        return view
    }

    // 0 = all, 1 = favorites, 2 = history
    fun getMode() : Int
    {
        if(rbAll.isChecked)
            return 0
        if(rbFavorites.isChecked)
            return 1
        if(rbHistory.isChecked)
            return 2
        // Reached only if no button is checked, and falls back to "all".
        return 0
    }

    override fun clearProgress() {
        activity?.runOnUiThread(java.lang.Runnable {
            txtProgress?.text = "${instructions}\n\n\n" +
                    "Ready..." + "\n" })
    }

    override fun updateProgress(newText: String) {
        Log.d("lslog", "[PROGRESS] : $newText")
        // When the fragment has no activity the line is still logged, but the screen is not
        // updated.
        activity?.runOnUiThread(java.lang.Runnable {
            txtProgress?.append("$newText\n")
            // Keeps the newest appended line visible, e.g. after the log grows past the visible
            // height.
            scroller?.fullScroll(View.FOCUS_DOWN)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FragmentGoogleDriveLegacyViewModel::class.java)
    }
}
