/*
 * Binds rows of an exercise-history cursor to list items that show when each session happened, its
 * rep count and its duration in seconds. bindView reads the dtTimestamp, intReps and intDuration
 * columns, and getColumnIndexOrThrow throws IllegalArgumentException if any of them is missing.
 * Each TextView is filled only if the row layout contains it.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AdapterExerciseHistoryList extends CursorAdapter {

	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public AdapterExerciseHistoryList(Context context, Cursor c) {
		super(context, c);
		mContext = context;
	     mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.exercise_history_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
    	//Get and set the date
		int dtTimestampCol = cursor.getColumnIndexOrThrow("dtTimestamp");
		String strTimestamp = cursor.getString(dtTimestampCol);
		SimpleDateFormat ts_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// The timestamp must match "yyyy-MM-dd HH:mm:ss". Any parse failure, including a null
		// value, is logged, and the row then shows the current time.
		try {
			date = ts_sdf.parse(strTimestamp);
		} catch (Exception e) {
			Log.d("lslog", "Date error format");
		}
		
        Boolean bUse24;
        // bUse24 is always false here, so times use the 12-hour pattern. A stored 14:05 shows as
        // 02:05 followed by the locale's PM marker.
        bUse24 = false;
        
        //Define the time format
        SimpleDateFormat dateTimeFormat;
        if (bUse24) {
            dateTimeFormat = new SimpleDateFormat("HH:mm");
        } else {
            dateTimeFormat = new SimpleDateFormat("hh:mm aa");
        }
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");		
        
		//Format the date time in list
		TextView txtExerciseType;
		txtExerciseType = (TextView)view.findViewById(R.id.txtTimestamp);
		if (txtExerciseType != null) {
			// The weekday and date go on the first line and the time on the second.
			txtExerciseType.setText(dateFormat.format(date) + "\n" + dateTimeFormat.format(date));
		}
		
		//Get the number of reps and display
		int intReps = cursor.getInt(cursor.getColumnIndexOrThrow("intReps"));
		txtExerciseType = (TextView)view.findViewById(R.id.txtReps);
		if (txtExerciseType != null) {
			txtExerciseType.setText(String.valueOf(intReps));
		}
		
		//Get the duration and display
		int intDuration = cursor.getInt(cursor.getColumnIndexOrThrow("intDuration"));
		txtExerciseType = (TextView)view.findViewById(R.id.txtDuration);
		if (txtExerciseType != null) {
			// Seconds get an "s" suffix, so 45 shows as "45s".
			txtExerciseType.setText(String.valueOf(intDuration) + "s");
		}
		
	}

	
}
