/*
 * An empty ViewModel with no state, which the fragment obtains in onActivityCreated.
 */
package com.garvotor.yayog.google_drive_legacy

import androidx.lifecycle.ViewModel

class FragmentGoogleDriveLegacyViewModel : ViewModel() {
}
