/*
 * Shows the ObjThumb items as two kinds of rows, picked by each item's bHeader flag: header rows
 * and thumbnail cells, each inflated from its own layout. Binding sets the name and loads the
 * cell's picture from the assets. A tap on a cell reports its current position to the listener,
 * and taps on headers are dropped.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of variation thumbnails for ActivityExerciseList, with a full-width header row before
 * each root exercise.
 */
public class AdapterExerciseListThumbs extends RecyclerView.Adapter<AdapterExerciseListThumbs.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;

    private final ArrayList<ObjThumb> mItems;
    private final Context mContext;
    private final OnItemClickListener mListener;

    public AdapterExerciseListThumbs(ArrayList<ObjThumb> items, Context context, OnItemClickListener listener) {
        mItems = items;
        mContext = context;
        mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Either view is null when the inflated layout has no view with that id; onBindViewHolder
         * checks imgThumb before using it.
         */
        TextView txtName;
        ImageView imgThumb;

        ViewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtThumbName);
            imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        }
    }

    public boolean isHeader(int position) {
        return mItems.get(position).bHeader;
    }

    public ObjThumb getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = (viewType == TYPE_HEADER) ? R.layout.exercise_thumb_header : R.layout.exercise_thumb_item;
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ObjThumb item = mItems.get(position);
        // A null name shows as empty text, and every "%39%" in the name is shown as an apostrophe.
        holder.txtName.setText(item.txtName == null ? "" : item.txtName.replace("%39%", "'"));
        if (holder.imgThumb != null) {
            // Asset names are upper case, and an item with no thumbnail name loads
            // thumbnails/EMPTY.jpg.
            String name = (item.txtThumbnail == null || item.txtThumbnail.equals("")) ? "EMPTY" : item.txtThumbnail.toUpperCase();
            try {
                InputStream in = mContext.getAssets().open("thumbnails/" + name + ".jpg");
                holder.imgThumb.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } catch (Exception e) {
                holder.imgThumb.setImageDrawable(null);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, so it is
                // still right after items move; it is NO_POSITION when the holder has no current
                // place in the adapter.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION && !isHeader(pos)) {
                    mListener.onItemClick(v, pos);
                }
            }
        });
    }
}
