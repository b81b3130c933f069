package com.garvotor.yayog.favorite_sharing

import android.view.View

/**
 * The select-all button: selects every favourite, or clears the selection when all are selected.
 */
class ToggleSelectListener(private val activity: ActivityFavoritesExportImport) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.adapter.allSelected()) {
            activity.adapter.toggleOff()
        } else {
            activity.adapter.toggleOn()
        }
        activity.adapter.notifyDataSetChanged()
        activity.updateButtons()
    }
}
