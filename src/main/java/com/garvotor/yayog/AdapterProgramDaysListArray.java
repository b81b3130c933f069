package com.garvotor.yayog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ArrayAdapter of ObjWorkout. Every row uses program_days_list_item2.
 */
public class AdapterProgramDaysListArray extends ArrayAdapter<ObjWorkout>{
	private Context mContext;
	private ObjMyWorkout mObjMyWorkout;
	private LayoutInflater mLayoutInflater;
	private CheckBox cb;
	private LinearLayout llDayListItem;
	private String mStatus;
	public View v;
	private String txtLang;
	
	public AdapterProgramDaysListArray(Context context, String strLang, ObjMyWorkout objMyWorkout) {
		super(context, R.layout.video_item);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mObjMyWorkout = objMyWorkout;
		txtLang = strLang;
	}

	/**
	 * Returns a list item view for the {@link ObjWorkout} at the given position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.program_days_list_item2, parent, false);
		}
        // Add values to the view
		ObjWorkout mWorkout = this.getItem(position);

		// extract the day info
		String strDXSet = mWorkout.txtProgramDay;
		TextView txtDay = (TextView)convertView.findViewById(R.id.txtDay);
		if (txtDay != null) {
			txtDay.setText(this.mContext.getResources().getString(R.string.day)+" "+strDXSet);
		}
		
		// extract the muscle group info
		String strDayMuscleGroupDisplay = mWorkout.getMuscleGroupDisplay(this.mContext, this.txtLang);
		TextView txtMuscleGroup = (TextView)convertView.findViewById(R.id.txtDayMuscleGroup);
		if (txtMuscleGroup != null) {
			// The localized word for muscles is appended after the muscle group name.
			txtMuscleGroup.setText(strDayMuscleGroupDisplay.replace("%39%", "\'")+" "+mContext.getResources().getString(R.string.muscles));
		}
		
		// extract the workout type info
		String strDayWorkoutType = mWorkout.txtWorkoutType;
		//populate Workout type language specific string
		String strWorkoutTypeDisplay = this.getWorkoutStyle(strDayWorkoutType);
		Log.d("lslog", strWorkoutTypeDisplay);
		TextView txtWorkoutType = (TextView)convertView.findViewById(R.id.txtDayWorkoutType);
		if (txtWorkoutType != null) {
			txtWorkoutType.setText(strWorkoutTypeDisplay.replace("%39%", "\'"));
		}
		
		// extract the difficulty info
		int iDifficulty = mWorkout.intDifficulty;
		TextView txtDifficulty = (TextView)convertView.findViewById(R.id.txtDayDifficulty);
		if (txtDifficulty != null) {
			Resources res = this.mContext.getResources();
			String[] ayDifficulties = res.getStringArray(R.array.exercise_difficulties_array);
			// The difficulty value indexes exercise_difficulties_array, so it must be below that
			// array's length. The label is prefixed with the localized word for difficulty.
			txtDifficulty.setText(this.mContext.getResources().getString(R.string.difficulty)+": "+ayDifficulties[iDifficulty]);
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
		int listposition = position; 
		cb = (CheckBox)convertView.findViewById(R.id.checkbox);
		
		//the checkbox may be missing from the layout
		if (cb != null) {
			// The tag holds the adapter position, so a click handler can tell which day was
			// touched.
			cb.setTag(Integer.valueOf(listposition));
	        //always start off un-checked
	        cb.setChecked(false);			
		}
		
		llDayListItem = (LinearLayout)convertView.findViewById(R.id.llDayListItem);
				
		//check if a workout is done before making the workout check box checked by default
		if (mObjMyWorkout != null){
			// currentStatus has one character per day, indexed by adapter position; any character
			// other than '0' means that day is done. For example, "1010" checks days 0 and 2. The
			// string must be at least as long as the item count, or substring throws.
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
		String strIconLocation = mWorkout.txtThumbnail;
		// The asset path uses the upper-cased name, so "abc" loads thumbnails/ABC.jpg.
		strIconLocation = strIconLocation.toUpperCase();
		ImageView ivThumbnail = (ImageView)convertView.findViewById(R.id.dayIcon);
		
		//if there was an exception because there were no images, make sure it doesn't break the UI
		BitmapDrawable bmp = null;
		InputStream is = null;
		try { 
			// If the asset cannot be opened, bmp stays null and the reused view keeps its previous
			// image.
			is = this.mContext.getAssets().open("thumbnails/"+strIconLocation+".jpg");
			bmp = new BitmapDrawable(BitmapFactory.decodeStream(is));
		} 
		catch (Exception ex) {
		}
		finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) { }
			}
		}
		if (bmp != null) {
			ivThumbnail.setImageDrawable(bmp);			
		} else {
			ivThumbnail.setImageDrawable(null);
		}
		
        return convertView;
	}
	
	/**
	 * Maps a workout style code to a localized label. STAP, SS_PRI and SS_SEC match anywhere in
	 * the code, so "SS_PRI_2" gives primary supersets; the other codes must match exactly. The
	 * first match wins, and unknown codes fall back to ladders. A null code throws.
	 */
	protected String getWorkoutStyle(String strWorkoutStyle){
		String retVal = "";
		if (strWorkoutStyle.equals("LEGACY_INT_12")){
			retVal = this.mContext.getResources().getString(R.string.intervals);
		}else if (strWorkoutStyle.equals("LADDERS")){
			retVal = this.mContext.getResources().getString(R.string.ladders);
		}else if (strWorkoutStyle.contains("STAP")){
			retVal = this.mContext.getResources().getString(R.string.stappers);
		}else if (strWorkoutStyle.equals("TABATAS")){
			retVal = this.mContext.getResources().getString(R.string.tabatas);
		}else if (strWorkoutStyle.contains("SS_PRI")){
			retVal = this.mContext.getResources().getString(R.string.supersets_primary);
		}else if (strWorkoutStyle.contains("SS_SEC")){
			retVal = this.mContext.getResources().getString(R.string.supersets_secondary);
		}else if (strWorkoutStyle.equals("REST")){
			retVal = this.mContext.getResources().getString(R.string.rest);
		}else{
			retVal = this.mContext.getResources().getString(R.string.ladders);
		}
		return retVal;
	}

}
