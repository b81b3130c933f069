/*
 * Fills list rows from a list of ObjExercise objects rather than from cursor columns, using the
 * same two layouts as the day-details adapter. The list is indexed by list position, so it must
 * hold at least as many entries as getCount reports, and CursorAdapter takes that count from the
 * cursor passed to the superclass. getItemViewType and isEnabled read the bIsRest flag. getView
 * inflates a view by type and passes the matching object to the four-argument bindView, which uses
 * getMMSS to format times.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterWorkoutDef extends CursorAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Row data looked up by position in place of cursor columns.
	 */
	private ArrayList<ObjExercise> myExercises;
	
	private static final int TYPE_EXERCISE = 0;
	private static final int TYPE_REST = 1;
	private static final int TYPE_MAX_COUNT = TYPE_REST + 1;	

	public AdapterWorkoutDef(Context context, Cursor c, ArrayList<ObjExercise> pMyExercises) {
		super(context, c);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.myExercises = pMyExercises;
	}
	
	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		return mLayoutInflater.inflate(R.layout.program_day_details_list_item, arg2, false);
	}
	
	/**
	 * Unlike the cursor-based adapter, a row is classed by the bIsRest flag, not by a text match
	 * on the style.
	 */
	public int getItemViewType(int position) {
		ObjExercise e = myExercises.get(position);
		if (e.bIsRest){
			return AdapterWorkoutDef.TYPE_REST;
		} else {
			return AdapterWorkoutDef.TYPE_EXERCISE;
		}


	}

	@Override
	public int getViewTypeCount() {
		return AdapterWorkoutDef.TYPE_MAX_COUNT;
	}
	
	public boolean areAllItemsEnabled()
    {
        return false;
    }

    public boolean isEnabled(int position)
    {
    	ObjExercise e = myExercises.get(position);
    	return !e.bIsRest;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		final int type = getItemViewType(position);
		// Recycled views already match the type, since the list only reuses views from the same
		// type pool.
		if (convertView == null) {
			switch (type) {
            case TYPE_EXERCISE:
                convertView = this.mLayoutInflater.inflate(R.layout.program_day_details_list_item, null); 
                break;
            case TYPE_REST:
            	convertView = this.mLayoutInflater.inflate(R.layout.program_day_details_rest_item, null);
            	convertView.setClickable(false);
            	convertView.setEnabled(false);
                break;
			}
		}
		v = convertView;
		
		// The cursor is passed along, but the row content comes from the list entry at the same
		// position.
		ObjExercise e = myExercises.get(position);
		bindView (v, mContext, this.getCursor(), e);
		return convertView;
	}
	

// Not used
	@Override
	public void bindView(View v, Context context, Cursor c) {
	}

	
	/**
	 * Text comes straight from the object's fields with no apostrophe unescaping, and the
	 * description shown is the object's precomputed workoutStyleDesc.
	 */
	public void bindView(View v, Context context, Cursor c, ObjExercise myExercise) {
		int idExerciseSet = myExercise.idExerciseSet;
		String workoutStyle = myExercise.workoutStyle;
		String workoutStyleName = myExercise.txtName;
		String rootExerciseName = myExercise.rootName;
		String variationName = myExercise.shortName;
		String thumbnail = myExercise.thumbnailFileName;
		String txtShortDesc = myExercise.txtShortDesc;
		int pause = myExercise.pause;
		int contractionDuration = myExercise.contractionDuration;
		int timeStart = myExercise.timeStart;
		int timeDuration = myExercise.timeDuration;
		String txtCustom = myExercise.txtCustom;
		String workoutStyleDesc = myExercise.workoutStyleDesc;
		
		// reduce its length
		int MAX_DESC_CHARS = 50;
		// Descriptions longer than 50 characters are cut to their first 50.
		if (workoutStyleDesc.length() > MAX_DESC_CHARS){
			workoutStyleDesc = workoutStyleDesc.substring(0, MAX_DESC_CHARS);
		}
		
		TextView t;
		ImageView item_image;
		
		if (!myExercise.bIsRest) {
			t = (TextView) v
			.findViewById(R.id.txtSetID);
			if (t != null) {
				t.setText(mContext.getResources()
					.getString(R.string.set) + " " + idExerciseSet);
			}
	
			t = (TextView) v.findViewById(R.id.txtDayRootExerciseName);
			if (t != null) {
				t.setText(rootExerciseName);
			}
	
			t = (TextView) v.findViewById(R.id.txtDayVariationName);
			if (t != null) {
				t.setText(variationName);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetDesc);
			if (t != null) {
				t.setText(workoutStyleDesc);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetWorkoutType);
			if (t != null) {
				t.setText(mContext.getResources().getString(R.string.workout_type_colon) + " " + workoutStyleName);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetTime);
			if (t != null) {
				// A duration of -1 shows the "variable" string instead of a start-end range.
				if (timeDuration == -1) {
					// Set variable time from the string resources item
		
					t.setText(mContext.getResources().getString(R.string.variable));
				} else {
					t.setText(getMMSS(timeStart) + "-"
							+ getMMSS(timeStart + timeDuration));
				}
			}
	
			// get image
			String imagePath = thumbnail == null ? null : thumbnail.toUpperCase();
			item_image = (ImageView) v.findViewById(R.id.iconDay);
	
			Drawable d = null;
			InputStream is = null;
			try {
				// A null thumbnail name skips loading and falls through to clearing the image; any
				// exception while opening or decoding also leaves d null.
				if (imagePath != null) {
					is = context.getAssets().open("thumbnails/" + imagePath + ".jpg");
					d = new BitmapDrawable(BitmapFactory.decodeStream(is));
				}
			} catch (Exception e) {
				
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			if (d != null) {
				item_image.setImageDrawable(d);
			} else {
				// Clearing matters because a recycled row view would otherwise keep the previous
				// row's thumbnail.
				item_image.setImageDrawable(null);
			}

		} else {
			t = (TextView) v
			.findViewById(R.id.txtRestTime);
			if (t != null) {
					t.setText(getMMSS(timeStart) + "-"
							+ getMMSS(timeStart + timeDuration));
			}

		}
	}	

	/**
	 * Formats whole seconds as two-digit minutes and seconds, so 45 gives "00:45" and 600 gives
	 * "10:00".
	 */
	private String getMMSS(final int thisTime) {
		final int mins = thisTime / 60;
		final int secs = thisTime - mins * 60;
		
		final DecimalFormat df = new DecimalFormat("00");
		
		return df.format(mins) + ":" + df.format(secs);
	}
}
