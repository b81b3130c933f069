/*
 * Binds rows of a cursor describing one day's sets to list rows, choosing between an exercise
 * layout and a rest layout. getItemViewType and isEnabled both classify a row by whether its
 * workoutStyle column contains "REST", so rest rows get their own recycled view type and cannot be
 * selected. getView inflates the layout for that type when nothing is recycled, moves the shared
 * cursor to the row and calls bindView, which reads whatever row is current. bindView builds the
 * set description, time range and thumbnail, and getMMSS turns second counts into minute:second
 * text.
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

/**
 * The cursor must expose every column bindView reads by name, since getColumnIndexOrThrow throws
 * IllegalArgumentException for a missing one.
 */
public class AdapterProgramDayDetails extends CursorAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	  
	/**
	 * View type ids must stay between 0 and TYPE_MAX_COUNT minus one so the list keeps separate
	 * recycle pools for exercise and rest rows.
	 */
	private static final int TYPE_EXERCISE = 0;
	private static final int TYPE_REST = 1;
	private static final int TYPE_MAX_COUNT = TYPE_REST + 1;

	
	// Constructor
	public AdapterProgramDayDetails(Context pContext, Cursor c) {
		super(pContext, c);
		this.mContext = pContext;
		this.mLayoutInflater = LayoutInflater.from(pContext);
	}

	@Override
	public View newView(Context pActivity, Cursor cursor, ViewGroup arg2) {
		return mLayoutInflater.inflate(R.layout.program_day_details_list_item, arg2, false);
	}
	
	/**
	 * Moves the shared cursor as a side effect, so any caller that needs a particular row has to
	 * reposition it afterwards, as getView does.
	 */
	public int getItemViewType(int position) {
		Cursor c = this.getCursor();
		c.moveToPosition(position);
		if( c.getString(c.getColumnIndexOrThrow("workoutStyle")).contains("REST")){
			return AdapterProgramDayDetails.TYPE_REST;
		}

		return AdapterProgramDayDetails.TYPE_EXERCISE;

	}
	
	@Override
	public int getViewTypeCount() {
		return AdapterProgramDayDetails.TYPE_MAX_COUNT;
	}
	
	/**
	 * Returning false makes the list ask isEnabled for each row instead of treating every row as
	 * selectable.
	 */
	public boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * Rest rows are not selectable, while every other row is.
     */
    public boolean isEnabled(int position)
    {
    	Cursor c = this.getCursor();
    	c.moveToPosition(position);
    	return !c.getString(c.getColumnIndexOrThrow("workoutStyle")).contains("REST");
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		final int type = getItemViewType(position);
		// A recycled convertView already has the right layout, because the list only hands back
		// views from the pool of the same view type.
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
		Cursor c = this.getCursor();
		// The cursor is positioned again right before binding because bindView reads the current
		// row and takes no position.
		c.moveToPosition(position);
		bindView (v, mContext, this.getCursor());
			  
		return convertView;
	}
	

	@Override
	public void bindView(View v, Context context, Cursor c) {
		int idExerciseSet = c.getInt(c.getColumnIndexOrThrow("idExerciseSet"));
		String workoutStyle = c.getString(c.getColumnIndexOrThrow("workoutStyle"));
		String workoutStyleName = c.getString(c.getColumnIndexOrThrow("txtName"));
		String rootExerciseName = c.getString(c.getColumnIndexOrThrow("rootName"));
		String variationName = c.getString(c.getColumnIndexOrThrow("shortName"));
		String thumbnail = c.getString(c.getColumnIndexOrThrow("thumbnailFileName"));
		String workoutStyleDesc = c.getString(c.getColumnIndexOrThrow("txtShortDesc"));
		int pause = c.getInt(c.getColumnIndexOrThrow("pause"));
		int contractionDuration = c.getInt(c.getColumnIndexOrThrow("contractionDuration"));
		int timeStart = c.getInt(c.getColumnIndexOrThrow("timeStart"));
		int timeDuration = c.getInt(c.getColumnIndexOrThrow("timeDuration"));

		String txtCustom = c.getString(c.getColumnIndexOrThrow("txtCustom"));

		// Custom text wins first, then text built from the pause and hold seconds, and when both
		// are zero the stored short description stays; for example pause 3 with
		// contractionDuration 0 gives "Pause 3 seconds between repetitions".
		if (!txtCustom.equals("")){
			workoutStyleDesc = txtCustom;
		} else if(pause > 0 && contractionDuration == 0) {
			workoutStyleDesc = "Pause " + pause + " seconds between repetitions";
		} else if (contractionDuration > 0 && pause == 0) {
			workoutStyleDesc = "Hold peak position for " + contractionDuration + " seconds";
		} else if (contractionDuration > 0 && pause > 0) {
			workoutStyleDesc = String.valueOf(contractionDuration) + " second hold & " + pause + " seconds pause inbetween";
		} 
			
		
		// reduce its length
		int MAX_DESC_CHARS = 50;
		// A 60-character description keeps only characters 0 to 49.
		if (workoutStyleDesc.length() > MAX_DESC_CHARS){
			workoutStyleDesc = workoutStyleDesc.substring(0, MAX_DESC_CHARS);
		}
		
		TextView t;
		ImageView item_image;
		
		if (!workoutStyle.contains("REST")) {
			t = (TextView) v
			.findViewById(R.id.txtSetID);
			if (t != null) {
				t.setText(mContext.getResources()
					.getString(R.string.set) + " " + idExerciseSet);
			}
	
			t = (TextView) v.findViewById(R.id.txtDayRootExerciseName);
			if (t != null) {
				// restore escaped apostrophes
				String rootExerciseNameCleaned = rootExerciseName.replace("%39%", "'");
				t.setText(rootExerciseNameCleaned);
			}
	
			t = (TextView) v.findViewById(R.id.txtDayVariationName);
			if (t != null) {
				// restore escaped apostrophes
				String variationNameCleaned = variationName.replace("%39%", "'");
				t.setText(variationNameCleaned);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetDesc);
			if (t != null) {
				// restore escaped apostrophes
				String workoutStyleDescCleaned = workoutStyleDesc.replace("%39%", "'");
				t.setText(workoutStyleDescCleaned);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetWorkoutType);
			if (t != null) {
				// restore escaped apostrophes
				String workoutStyleNameCleaned = workoutStyleName.replace("%39%", "'");
				t.setText(mContext.getResources().getString(R.string.workout_type_colon) + " " + workoutStyleNameCleaned);
			}
	
			t = (TextView) v.findViewById(R.id.txtSetTime);
			if (t != null) {
				// A duration of -1 marks a set with no fixed length; otherwise the range runs from
				// timeStart to timeStart plus timeDuration, so 90 and 30 give 01:30-02:00.
				if (timeDuration == -1) {
					// Set variable time from the string resources item
	
					t.setText(mContext.getResources().getString(R.string.variable));
				} else {
					t.setText(getMMSS(timeStart) + "-"
							+ getMMSS(timeStart + timeDuration));
				}
			}
	
			// get image
			String imagePath = thumbnail.toUpperCase();
			item_image = (ImageView) v.findViewById(R.id.iconDay);
	
			Drawable d = null;
			InputStream is = null;
			// Loads the upper-cased thumbnail name from the thumbnails asset folder as a .jpg; any
			// failure, such as a missing file, is swallowed and leaves d null.
			try {
				is = context.getAssets().open("thumbnails/" + imagePath + ".jpg");
				d = new BitmapDrawable(BitmapFactory.decodeStream(is));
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
				// Clearing the image keeps a recycled row from still showing the thumbnail of the
				// row it held before.
				item_image.setImageDrawable(null);
			}

		} else {
			// Rest rows show only their time range, and here a duration of -1 gets no special
			// text.
			t = (TextView) v
			.findViewById(R.id.txtRestTime);
			if (t != null) {
					t.setText(getMMSS(timeStart) + "-"
							+ getMMSS(timeStart + timeDuration));
			}

		}
	}

	/**
	 * Splits whole seconds into two-digit minutes and seconds: 125 gives mins 2 and secs 5, so
	 * "02:05"; minutes are not capped, so 3725 gives "62:05".
	 */
	private String getMMSS(final int thisTime) {
		final int mins = thisTime / 60;
		final int secs = thisTime - mins * 60;
		
		final DecimalFormat df = new DecimalFormat("00");
		
		return df.format(mins) + ":" + df.format(secs);
	}
	

} // END
