/*
 * Binds rows of a progressions cursor: title, description, number of steps and a thumbnail.
 * bindView reads the title, description, numSteps and thumbnail columns, and getColumnIndexOrThrow
 * throws if any is missing. It passes the thumbnail name to setThumbnail, which loads the image
 * from the assets folder.
 */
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

public class AdapterExerciseProgressions extends CursorAdapter {

	private LayoutInflater mLayoutInflater;
	private int rowHeight;
	private int dheight;
	private int dwidth;
	private Context mContext;
	
	public AdapterExerciseProgressions(Context context, Cursor c) {
		super(context, c);
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.exercise_progressions_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// set the title of the progression
		int titleCol = cursor.getColumnIndexOrThrow("title");
		String mTitle = cursor.getString(titleCol);
				
		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		if (txtTitle != null) {
		    txtTitle.setText(mTitle);
		}
		
		//Get the description
		int descriptionCol = cursor.getColumnIndexOrThrow("description");
		String strDescription = cursor.getString(descriptionCol);
		
		//Format the text view
		TextView txtDescription = (TextView)view.findViewById(R.id.txtDescription);
		if (txtDescription != null) txtDescription.setText(strDescription);

        //Get the number of exercises in the progression
        int numStepsCol = cursor.getColumnIndexOrThrow("numSteps");
        // Read as a string, so the step count appears exactly as stored, with no number
        // formatting.
        String strNumSteps = cursor.getString(numStepsCol);

        //Format the text view
        TextView txtNumSteps = (TextView)view.findViewById(R.id.txtNumSteps);
        if (txtNumSteps != null) txtNumSteps.setText(strNumSteps);

        //Get a thumbnail
        int thumbnailCol = cursor.getColumnIndexOrThrow("thumbnail");
        String thumbnailname = cursor.getString(thumbnailCol);

        // The image goes into the row's iconProgression view.
        setThumbnail(thumbnailname, view, R.id.iconProgression);

	}

    /**
     * A null name falls back to "EMPTY", and names are upper-cased, so "abc" loads
     * thumbnails/ABC.jpg. Any failure to open or decode clears the image, so a recycled row does
     * not keep an old picture.
     */
    private void setThumbnail(String strFileName, View view, int resource) {
        //Default to empty thumbnail image
        if (strFileName == null) strFileName = "EMPTY";
        strFileName = strFileName.toUpperCase();

        ImageView vicon = (ImageView)view.findViewById(resource);
        BitmapDrawable bmpThumbnail;
        InputStream thumbStream = null;
        try {
            thumbStream = mContext.getAssets().open("thumbnails/" + strFileName + ".jpg");
            bmpThumbnail=new BitmapDrawable(BitmapFactory.decodeStream(thumbStream));
        } catch (Exception e) {
            bmpThumbnail = null;
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (thumbStream != null) {
                try {
                    thumbStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        if (bmpThumbnail != null) {
            vicon.setImageDrawable(bmpThumbnail);
        } else {
            vicon.setImageDrawable(null);
        }
    }

}
