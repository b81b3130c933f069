package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A CursorAdapter that supports binding data from a Cursor to an item layout in the ListView.
 */
public final class AdapterFavouriteWorkoutsList extends CursorAdapter {
    /** Context of our application */
    private Context mContext;
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;

    /** status given to the second constructor, null otherwise */
    private String mStatus;

    /*
     * Constructor just passes arguments up to our base class,
     * but we also save a reference to our layout for later
     */
    public AdapterFavouriteWorkoutsList(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // A null mStatus marks an adapter created without a status.
        mStatus = null;
    }

    /*
     * Other constructor allows status setting
     */
    public AdapterFavouriteWorkoutsList(Context context, Cursor c, String status) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mStatus = status;
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
		/*
		 * Inflate a new view and return it.
		 * Don't bind any data to it (bindView() handles this).
		 */
        return mLayoutInflater.inflate(R.layout.favourite_workouts_list_item, parent /* viewgroup parent */, false /* attach to root, not here */);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
		/*
		 * Binds all of the field data from a single "row" in the cursor
		 * to the favourite workout row view
		 */

        String txtProgramName = c.getString(c.getColumnIndexOrThrow("txtName"));
        final TextView txtProgramNameView = (TextView) v.findViewById(R.id.txtProgramName);
        if (txtProgramNameView != null) {
            // "%39%" in the stored name is shown as an apostrophe.
            txtProgramNameView.setText(txtProgramName.replace("%39%","'"));
        }

        String txtThumbnail = c.getString(c.getColumnIndexOrThrow("txtThumbnail"));
        // A null thumbnail column skips the image; otherwise the upper-cased name is loaded from
        // assets as thumbnails/NAME.jpg.
        if ( txtThumbnail!= null) {
            txtThumbnail = txtThumbnail.toUpperCase();
            final ImageView dayIcon = (ImageView) v.findViewById(R.id.dayIcon);
            BitmapDrawable bMap = null;
            InputStream in = null;
            // A thumbnail that is missing or undecodable shows the empty thumbnail.
            try {
                in = context.getAssets().open("thumbnails/" + txtThumbnail + ".jpg");
                bMap = new BitmapDrawable(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (bMap != null) {
                dayIcon.setImageDrawable(bMap);
            } else {
                dayIcon.setImageResource(R.drawable.editor_thumbnail_empty);
            }
        }
    }
}
