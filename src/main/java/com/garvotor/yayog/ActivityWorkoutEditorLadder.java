/*
 * Edits a ladder set, which has only a duration spinner plus the exercise fragment. Every spinner
 * selection is read as a duration in 15-second steps. Picking an exercise goes through this
 * class's own database lookup, which copies the chosen variation's code, thumbnail, muscle group
 * and root exercise into e. It then refreshes the fragment's picture without calling
 * updateInterface.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class ActivityWorkoutEditorLadder extends ActivityWorkoutEditorBase implements AdapterView.OnItemSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.workout_editor_ladder);
		
		// As in the other editors, the fragment is created only on a fresh start and is found
		// again after a configuration change.
		if (savedInstanceState == null) {
			firstFragment = new WorkoutEditorExerciseFragment();
			firstFragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit(); 
		} else {
			firstFragment = (WorkoutEditorExerciseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		}
		
		// setDuration maps seconds to a spinner index, for example 60 / 15 - 1 = 3, which is the
		// "1:00" entry.
		setDuration(e.timeDuration);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String choice = parent.getItemAtPosition(position).toString();
		
		// Every selection is treated as a duration, whichever spinner fired: position 3 gives 15 *
		// 4 = 60 seconds, matching setDuration's list that starts at 0:15.
		int duration = 15 * (position + 1);
		Log.d("lslog", "Chose duration of " + duration + " " + choice);
		e.timeDuration = duration;
	}

	
	@Override
	public void clickExercise(View v) {
		Intent intent = new Intent(this, ActivityExercises.class);
		intent.putExtra("MODE", "select");
		startActivityForResult(intent, HelloAndroid.PICK_EXERCISE_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@ ACTIVItY RESULT");
		// Picking an exercise and picking a variation are handled the same way, keyed on the
		// returned VARIATION_NAME.
		if (requestCode == HelloAndroid.PICK_EXERCISE_REQUEST || requestCode == HelloAndroid.PICK_VARIATION_REQUEST) {
			if (resultCode == HelloAndroid.RESULT_DATA) {
				DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(this);
				try {
					myDbHelper2.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				
				SQLiteDatabase	myDataBase = myDbHelper2.myDataBase; 
				
				//Look up the chosen variation with its root exercise and translated names
				Cursor myCursor = myDataBase.rawQuery("SELECT v.txtExerciseCode, t2.txtTranslation as txtVariationName, v.txtVariationThumbnail, t.txtTranslation as txtExerciseName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup FROM tblExerciseVariations v,  tblExercises e , tblTranslations t, tblTranslations t2 WHERE v.txtExerciseCode = ? and  v.txtRootExerciseCode = e.txtExerciseCode AND e.txtExerciseCode = t.txtKey AND t.txtType = 'root_name' AND t.txtLang = ? AND v.txtExerciseCode = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? ;",
						new String[] { data.getStringExtra("VARIATION_NAME"), txtLang, txtLang });
				// The query joins the variation to its root exercise and to both translated names
				// in txtLang. If no row matches, e stays unchanged, but the picture is still
				// refreshed below.
				if (myCursor.moveToFirst()) {
				e.exerciseVariation = myCursor.getString(myCursor.getColumnIndexOrThrow("txtExerciseCode"));
				e.thumbnailFileName = myCursor.getString(myCursor.getColumnIndexOrThrow("txtVariationThumbnail"));
				e.muscleGroupName = myCursor.getString(myCursor.getColumnIndexOrThrow("txtMuscleGroup"));
				e.exercise = myCursor.getString(myCursor.getColumnIndexOrThrow("rootShortName"));
				e.createReadableVariables();
				}
				// The cursor is closed before the database it reads from.
				myCursor.close();
				myDataBase.close();
				
				firstFragment.updatePicture(e);
			}
		}
	}

	public void onClick(View view) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
