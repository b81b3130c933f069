/*
 * Binds rows of a variation cursor to the workout variation list layout. bindView reads the short
 * name, difficulty, primary muscles, optional hold and thumbnail columns. It looks up localized
 * names through the hosting ActivityBase, colours the difficulty by band and loads the thumbnail
 * from assets. The constructor picks the difficulty labels by language, so the context must be an
 * ActivityBase.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class AdapterWorkoutExerciseVariations extends CursorAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ActivityBase mActivityBase;
	private String mTextLang;
	protected String[] exerciseDifficulties;

	public AdapterWorkoutExerciseVariations(Context context, Cursor cursor) {

		super(context, cursor);

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		
		mActivityBase = (ActivityBase) mContext;
		
		if (mActivityBase != null) {
		
			mTextLang = mActivityBase.txtLang;
		} else {
			mTextLang = "en";
		}
		
		//Grab the arrays for the exercise difficulties as a list for displaying to the user (rating is stored as an integer)
		Resources res = mContext.getResources();

		// Only "de" selects the German labels; every other language uses the default array.
		if ((mTextLang.equals("de"))) {
			exerciseDifficulties = res.getStringArray(R.array.exercise_difficulties_array_de);
		} else {
			exerciseDifficulties = res.getStringArray(R.array.exercise_difficulties_array);
		}
		

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

		return mLayoutInflater.inflate(R.layout.workout_variation_list_item, viewGroup, false);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		String variationShortName = cursor.getString(cursor.getColumnIndexOrThrow("variationShortName"));
		Log.d("lslog", "Looking for variation " + variationShortName);
		
		// Localized names are looked up from the short name plus "_NAME" and "_VAR". A variation
		// result equal to its own key is treated as no variation and shown as empty.
		String rootExerciseName = mActivityBase.getLocalString(variationShortName + "_NAME");
		String variationName = mActivityBase.getLocalString(variationShortName + "_VAR");
		
		if (variationName.equals((variationShortName + "_VAR"))) {
			variationName = "";
		}
				
		//The root exercise name = what you can change with the variation
		TextView rootExerciseView = (TextView) view.findViewById(R.id.vtxtRootExerciseName);
		if (rootExerciseView != null) {
			// An empty root name clears the view's previous text, which may come from a recycled
			// row.
			if(!rootExerciseName.equals("")) {
				// "%39%" in stored text is turned into an apostrophe, here and for the other texts
				// below.
				rootExerciseView.setText(rootExerciseName.replace("%39%", "'"));
			} else {
				rootExerciseView.setText("");
			}
		}
		
		
		//The variation name
		TextView variationView = (TextView) view.findViewById(R.id.vtxtVariationExerciseName);
		if (variationView != null) {
			if(!variationName.equals("")) {
				variationView.setText(variationName.replace("%39%", "'"));
			} else {
				variationView.setText("");
			}
		}

		int exerciseDifficulty = cursor.getInt(cursor.getColumnIndexOrThrow("variationDifficulty"));
		TextView difficultyView;

		// Set text colour based on category level
		

		difficultyView = (TextView) view.findViewById(R.id.vtxtDifficulty);
		if (difficultyView != null) {
			
		// Bands: 0 to 3 are green, 4 to 6 yellow, and 7 to 10 red, and any other value falls back
		// to green. The label is looked up by the same number, which must be a valid index into
		// the difficulty array.
		switch (exerciseDifficulty) {
			case 0:
			case 1:
			case 2:
			case 3:
				difficultyView.setTextColor(Color.rgb(0, 180, 0));
				break;
			case 4:
			case 5:
			case 6:
				difficultyView.setTextColor(Color.rgb(180, 180, 0));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
				difficultyView.setTextColor(Color.rgb(180, 0, 0));
				break;
			default:
				difficultyView.setTextColor(Color.rgb(0, 180, 0));
				break;

			}
		// Set text
		difficultyView.setText(exerciseDifficulties[exerciseDifficulty].replace("%39%", "'"));
		}
		
		String primaryMusclesText = cursor.getString(cursor.getColumnIndexOrThrow("txtPrimaryMuscles"));
	
		TextView musclesView = (TextView) view.findViewById(R.id.txtMuscles);
		if (musclesView != null) {
			musclesView.setText(primaryMusclesText.replace("%39%", "'"));
		}
		

		TextView holdView = (TextView) view.findViewById(R.id.txtHold);

		// A missing intHold column makes getColumnIndexOrThrow throw, which hides the hold view
		// instead of showing a count.
		try {
			int exerciseHold = cursor.getInt(cursor.getColumnIndexOrThrow("intHold"));
			if (holdView != null) {
				holdView.setText(exerciseHold + " second hold");
				holdView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			if (holdView != null) {
				holdView.setVisibility(View.GONE);
			}
			

		}

		// icon
		 String thumbnailFileName =
		 cursor.getString(cursor.getColumnIndexOrThrow("thumbnailFileName")).toUpperCase();
		 
		 context.getResources().getIdentifier(thumbnailFileName, "drawable", context.getPackageName());
		 
	    	ImageView ivExercise = (ImageView) view.findViewById(R.id.vicon);
	    	
	   	 BitmapDrawable	bitmap = null;
	    	  
	   	 	try {
	   	 		// Names are upper-cased to match asset file names. A missing or unreadable image
	   	 		// clears the view.
	   	 		InputStream thumbnailStream = context.getAssets().open("thumbnails/" + thumbnailFileName + ".jpg");
	   	 		try {
	   	 			bitmap = new BitmapDrawable(BitmapFactory.decodeStream(thumbnailStream));
	   	 		} finally {
	   	 			thumbnailStream.close();
	   	 		}
	   	 	} catch (Exception e) {}
	   	 		
	   	 	
	   	 	if (bitmap != null) {
	   	 		ivExercise.setImageDrawable(bitmap);
	   	 	} else {
	   	 		ivExercise.setImageDrawable(null);
	   	 	}
		
	}

}
