/*
 * Backs a list of favorite files with a parallel list of selection flags, one per item by
 * position. Each bound row stores its position as a tag. A tap flips that row's flag, rebinds the
 * row so its background turns orange or white, then passes the view to the caller's listener.
 * After changing the shared item list, callers must call dataSetUpdated so the flags match its
 * size again.
 */
package com.garvotor.yayog.favorite_sharing

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvotor.yayog.ObjFavoriteLink
import com.garvotor.yayog.R

class FileRecyclerViewAdapter : RecyclerView.Adapter<FileRecyclerViewAdapter.ViewHolder> {

    private lateinit var mValues: ArrayList<ObjFavoriteLink>
    private lateinit var mListener: View.OnClickListener

    private val mSelected = ArrayList<Boolean>()
    private lateinit var mOnClickListener: View.OnClickListener

    /**
     * Leaves the item list and listeners unassigned; reading those lateinit properties before
     * assignment throws, so only the two-argument constructor gives a working adapter.
     */
    constructor()

    constructor(miValues: ArrayList<ObjFavoriteLink>, mListener: View.OnClickListener) {
        this.mValues = miValues
        this.mListener = mListener
        for (i in mValues) {
            mSelected.add(false)
        }

        mOnClickListener = View.OnClickListener {
            val position = it.tag as Int
            mSelected.set(position, !mSelected.get(position))
            notifyItemChanged(position)

            // The flag is already flipped here, so the outer listener can read the new selection
            // state through isSelected or countSelected.
            mListener?.onClick(it)
        }
    }

    fun isSelected(pos: Int) : Boolean {
        return mSelected.get(pos)
    }

    fun allSelected() : Boolean {
        // An empty list reports false, even though zero selected would equal a size of zero; with
        // 3 items, all 3 must be selected for true.
        if (mValues.size == 0) return false
        return countSelected() == mValues.size
    }

    fun toggleOn() {
        // Only the flags change and nothing is notified, so the caller must refresh the list to
        // show the new backgrounds.
        for (i in 0..mSelected.size - 1) {
            mSelected.set(i, true)
        }
    }

    fun toggleOff() {
        for (i in 0..mSelected.size - 1) {
            mSelected.set(i, false)
        }
    }

    fun countSelected() : Int {
        var selected = 0
        for (s in mSelected) if (s) selected += 1
        return selected
    }

    fun dataSetUpdated() {
        // Every selection is lost: one false flag is rebuilt per current item, so 5 items give 5
        // unselected flags.
        mSelected.clear()
        for (i in mValues) {
            mSelected.add(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.import_export_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues.get(position)
        holder.mTextTitle.text = item.filename
        holder.mTextSub.text = ""

        // If the asset is missing or cannot be decoded, the view shows the empty thumbnail.
        if (item.thumbnail != null) {
            // The name is uppercased to form the asset path, so "abc" is loaded from
            // thumbnails/ABC.jpg.
            val thumb = item.thumbnail.uppercase()
            var d: Drawable? = null
            try {
                d = holder.mThumb.context.assets.open("thumbnails/" + thumb + ".jpg").use { BitmapDrawable(BitmapFactory.decodeStream(it)) }
            } catch (ex: Exception) {

            }
            if (d != null) {
                holder.mThumb.setImageDrawable(d)
            } else {
                holder.mThumb.setImageResource(R.drawable.editor_thumbnail_empty)
            }
        }

        if (mSelected.get(position)) {
            holder.mBGSelected.setBackgroundColor(holder.mBGSelected.context.resources.getColor(R.color.yayog_orange))
        } else {
            holder.mBGSelected.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        with(holder.mView) {
            tag = position
            setOnClickListener(mOnClickListener)
        }
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val mView: View
        val mBG: View
        val mBGSelected: View
        val mThumb: ImageView
        val mTextTitle: TextView
        val mTextSub: TextView

        override fun toString(): String {
            return super.toString()
        }

        constructor(mView: View) : super(mView) {
            this.mView = mView
            // The root view doubles as the plain background, so the thumbnail is looked up within
            // it; each lookup throws if the layout lacks that id.
            this.mBG = mView
            this.mThumb = mBG.findViewById(R.id.imageview_favorite_thumb)!!
            this.mTextTitle = mView.findViewById(R.id.textview_import_export_title)!!
            this.mTextSub = mView.findViewById(R.id.textview_import_export_sub)!!
            this.mBGSelected = mView.findViewById(R.id.background_selected)!!
        }
    }

}
