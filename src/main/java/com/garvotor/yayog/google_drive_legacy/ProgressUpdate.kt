/*
 * Status callbacks for the restore log, implemented by FragmentGoogleDriveLegacy.
 */
package com.garvotor.yayog.google_drive_legacy

interface ProgressUpdate {
    open fun updateProgress(newText : String)

    open fun clearProgress()
}
