/*
 * Fills list rows from a cursor of root exercises with a localised name, a variation count and a
 * thumbnail loaded from the app's assets. bindView builds a string-resource name from the
 * shortName column, and getLocalString resolves it or falls back to the name itself. Thumbnails
 * are read from the assets folder, not from drawables.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AdapterExerciseList extends CursorAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public AdapterExerciseList(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.exercise_list_item3, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Get the localised exercise name
        String localText = getLocalString(cursor.getString(cursor.getColumnIndexOrThrow("shortName")) + "_V01_NAME");

        //Format the text view
        TextView txtExerciseType = (TextView)view.findViewById(R.id.txtRootExerciseName);
        // "%39%" in stored text stands for an apostrophe and is turned back into one.
        if (txtExerciseType != null) txtExerciseType.setText(localText.replace("%39%","'"));

        //Set the Variations
        txtExerciseType = (TextView)view.findViewById(R.id.txtVariations);
        if (txtExerciseType != null) {
            int numVariations = cursor.getInt(cursor.getColumnIndexOrThrow("numVariations"));
            // Only exactly 1 uses the singular word. Every other count, 0 included, fills the
            // plural resource with the count as a string argument.
            if (numVariations == 1) {
                txtExerciseType.setText(numVariations + " " + mContext.getResources().getString(R.string.variation));
            } else {
                txtExerciseType.setText(mContext.getResources().getString(R.string.variations, String.valueOf(numVariations)));
            }
        }

        //Update the thumbnail
        int thumbCol = cursor.getColumnIndexOrThrow("thumbnail");
        String thumbnailname = cursor.getString(thumbCol);
        // The name is upper-cased and loaded from assets as thumbnails/NAME.jpg. If opening or
        // decoding fails, the view is cleared.
        if (thumbnailname != null && thumbnailname != "") {
            thumbnailname = thumbnailname.toUpperCase();
            context.getResources().getIdentifier(thumbnailname, "drawable",  context.getPackageName());
            ImageView vicon = (ImageView)view.findViewById(R.id.icon);
			
			//Set the thumbnail from the assets folder
			BitmapDrawable bmpThumbnail;
			InputStream in = null;
			try {				
				in = context.getAssets().open("thumbnails/" + thumbnailname + ".jpg");
				bmpThumbnail=new BitmapDrawable(BitmapFactory.decodeStream(in));
			} catch (Exception e) {
				bmpThumbnail = null;
			} finally {
				// The asset stream is closed whether or not decoding succeeded, and any error from
				// close is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			if (bmpThumbnail != null) {
				vicon.setImageDrawable(bmpThumbnail);
			} else {
				// A failed load clears the image, so a recycled row does not keep the previous
				// row's thumbnail.
				vicon.setImageDrawable(null);
			}			

        } else {
            Log.d("lslog","Couldn't get an image for " + localText);
        }


    }
    /**
     * Resolves a string resource by name in the app package. An id of 0 means no such resource,
     * and the name is then returned unchanged.
     */
    protected String getLocalString(String resourceName) {
        int resource_id = mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());

        if (resource_id != 0) {
            return mContext.getResources().getString(resource_id);
        } else {
            return resourceName;
        }
    }
}
