package com.garvotor.yayog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * {@link CursorAdapter} that renders program days.
 */
/*
 * "R.layout.program_days_list_item2" is used when an ObjMyWorkout is given,
 * "R.layout.program_days_list_item" otherwise.
 */

public final class AdapterProgramDaysList extends CursorAdapter {
	private Context mContext;
	private ObjMyWorkout mObjMyWorkout;
	private LayoutInflater mLayoutInflater;
	private CheckBox cb;
	private LinearLayout llDayListItem;
	private String mStatus;

	public AdapterProgramDaysList(Context context, Cursor cursor) {
		super(context, cursor);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mStatus = null;
		mObjMyWorkout = null;
	}
	
	/**
	 * mStatus is not set here. bindView reads it from the workout on every bind.
	 */
	public AdapterProgramDaysList(Context context, Cursor cursor, ObjMyWorkout objMyWorkout) {
		super(context, cursor);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mObjMyWorkout = objMyWorkout;
	}

	/**
	 * Returns a new list item view to display different members of
	 * {@link AdapterProgramDaysList}.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View retval;
		if (mObjMyWorkout != null){
			retval = mLayoutInflater.inflate(R.layout.program_days_list_item2, parent, false);
		}else{
			retval = mLayoutInflater.inflate(R.layout.program_days_list_item, parent, false);			
		}
		return retval;
	}

	/**
	 * Binds an existing per-day view to the current cursor row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Resources res = this.mContext.getResources();

		// extract the day info
		String strDXSet = cursor.getString(cursor.getColumnIndexOrThrow("day"));
		TextView txtDay = (TextView)view.findViewById(R.id.txtDay);
		if (txtDay != null) {
			txtDay.setText(this.mContext.getResources().getString(R.string.day)+" "+strDXSet);
		}
		// extract the muscle group info
		String strMuscleGroup = cursor.getString(cursor.getColumnIndexOrThrow("txtMuscleGroup"));
		//populate Muscle Group language specific string
		int resId = this.mContext.getResources().getIdentifier("muscle_group_"+strMuscleGroup.toLowerCase(), "string", mContext.getPackageName());
		// getIdentifier returns 0 when no string named muscle_group_<lower-cased value> exists,
		// and getString then throws. Every muscle group value in the cursor needs a matching
		// string resource.
		String strDayMuscleGroupDisplay = mContext.getResources().getString(resId);
		TextView txtMuscleGroup = (TextView)view.findViewById(R.id.txtDayMuscleGroup);
		if (txtMuscleGroup != null) {
			// The stored text uses %39% for an apostrophe.
			txtMuscleGroup.setText(strDayMuscleGroupDisplay.replace("%39%", "\'"));
		}
		// extract the name info
		String strDayWorkoutType = cursor.getString(cursor.getColumnIndexOrThrow("txtName"));
		//populate Workout type language specific string
		int workoutTypeResId = this.mContext.getResources().getIdentifier("workout_type_"+strDayWorkoutType.toLowerCase(), "string", mContext.getPackageName());
		// Same rule as the muscle group: each workout type needs a workout_type_<lower-cased
		// value> string resource.
		String strWorkoutTypeDisplay = mContext.getResources().getString(workoutTypeResId);
		TextView txtWorkoutType = (TextView)view.findViewById(R.id.txtDayWorkoutType);
		if (txtWorkoutType != null) {
			txtWorkoutType.setText(strWorkoutTypeDisplay.replace("%39%", "\'"));
		}
		// extract the difficulty info
		int iDifficulty = cursor.getInt(cursor.getColumnIndexOrThrow("difficulty"));
		TextView txtDifficulty = (TextView)view.findViewById(R.id.txtDayDifficulty);
		if (txtDifficulty != null) {
			String[] ayDifficulties = res.getStringArray(R.array.exercise_difficulties_array);
			// The difficulty value indexes exercise_difficulties_array, so it must be below that
			// array's length.
			txtDifficulty.setText(ayDifficulties[iDifficulty]);
			//Set color to show difficulty
			switch (iDifficulty){
			case 0:
			case 1:
			case 2:
			case 3:
				txtDifficulty.setTextColor(Color.GREEN);
				break;
			
			case 4:
			case 5:
			case 6:
				txtDifficulty.setTextColor(res.getColor(R.color.yayog_text_dark_yellow));
				break;

			case 7:
			case 8:
			case 9:
			case 10:
				txtDifficulty.setTextColor(Color.RED);
				break;
				
			default:
				txtDifficulty.setTextColor(Color.GREEN);
				break;				
			}
		}
		
		//get reference to the CheckBox
		int listposition = cursor.getPosition(); 
		ImageView ivThumbnail;
		cb = (CheckBox)view.findViewById(R.id.checkbox);
		
		//the checkbox may be missing from the layout
		if (cb != null) {
			// The tag holds the cursor row, so a click handler can tell which day was touched.
			cb.setTag(Integer.valueOf(listposition));
	        //always start off un-checked
	        cb.setChecked(false);			
		}
		
		llDayListItem = (LinearLayout)view.findViewById(R.id.llDayListItem);
				
		//check if a workout is done before making the workout check box checked by default
		if (mObjMyWorkout != null){
			// currentStatus has one character per day, indexed by cursor position; any character
			// other than '0' means that day is done. For example, "1010" checks days 0 and 2. The
			// string must be at least as long as the row count, or substring throws.
			mStatus = mObjMyWorkout.currentStatus;
			//is this day in the workout done? then have its checkbox checked
			String currentDayStatus = mStatus.substring(listposition,listposition+1);
			if (!currentDayStatus.equals("0")){
				if (llDayListItem != null){
					cb.setChecked(true);
				}
			}
		}

		// extract the icon info
		String strIconLocation = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
		// The asset path uses the upper-cased name, so "abc" loads thumbnails/ABC.jpg.
		strIconLocation = strIconLocation.toUpperCase();
		ivThumbnail = (ImageView)view.findViewById(R.id.dayIcon);
		
		//if there was an exception because there were no images, make sure it doesn't break the UI
		BitmapDrawable bmp = null;
		InputStream isThumbnail = null;
		try { 
			// If the asset cannot be opened, bmp stays null and the image view is cleared.
			isThumbnail = context.getAssets().open("thumbnails/"+strIconLocation+".jpg");
			bmp = new BitmapDrawable(BitmapFactory.decodeStream(isThumbnail));
		} 
		catch (Exception ex) {
		}
		finally {
			if (isThumbnail != null) {
				try { isThumbnail.close(); } catch (Exception ex) { }
			}
		}
		if (bmp != null) {
	        ivThumbnail.setImageDrawable(bmp);			
		} else {
			ivThumbnail.setImageDrawable(null);
		}
		
		view.requestLayout();
	}

}
