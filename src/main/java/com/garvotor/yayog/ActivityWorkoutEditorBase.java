package com.garvotor.yayog;

import android.app.ActionBar;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This contains the base for the workout editor classes.
 */
public class ActivityWorkoutEditorBase extends ActivityBase implements
		AdapterView.OnItemSelectedListener {

	/**
	 * The exercise being edited. It starts as the "EXERCISE" extra and is replaced by the
	 * "OBJ_EXERCISE" saved state after rotation.
	 */
	protected ObjExercise e;
	protected ActionBar actionBar;
	protected WorkoutEditorExerciseFragment firstFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e = (ObjExercise) getIntent().getParcelableExtra("EXERCISE");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Runs before the saved state is restored, so the title comes from the intent's exercise.
		// e must not be null here.
		setTitle(); //Set Title for exercise type
		if (savedInstanceState != null) {
			retrieveInstanceState(savedInstanceState);
		}
	}
	
	//Check if we have a saved ObjExercise, and load it.
	protected void retrieveInstanceState(Bundle savedInstanceState) {
		ObjExercise	objEx = savedInstanceState.getParcelable("OBJ_EXERCISE");
		if (objEx != null) {
			e = objEx;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		//Keep the exercise when rotated
		if (e != null) {
			savedInstanceState.putParcelable("OBJ_EXERCISE", e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	/**
	 * Click to select a new exercise.
	 * @param v
	 */
	public void clickExercise(View v) {
		Intent intent = new Intent(this, ActivityExercises.class);
		intent.putExtra("MODE", "select");
		startActivityForResult(intent, HelloAndroid.PICK_EXERCISE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@ ACTIVItY RESULT");
		// 100 and 101 are the picker request codes; 555 is the result code that returnToCaller
		// also uses.
		if (requestCode == HelloAndroid.PICK_EXERCISE_REQUEST || requestCode == HelloAndroid.PICK_VARIATION_REQUEST) {
			if (resultCode == HelloAndroid.RESULT_DATA) {
				DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(this);
				try {
					myDbHelper2.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				SQLiteDatabase myDataBase = myDbHelper2.myDataBase;

				try {
					e.updateExerciseFromDatabase(data.getStringExtra("VARIATION_NAME"), txtLang, myDataBase);
				} finally {
					myDataBase.close();
				}
				// -1 means no hold was sent; only a positive value replaces the current
				// contraction duration.
				int duration = data.getIntExtra("INT_HOLD", -1);
				if (duration > 0) {
					e.contractionDuration = duration;
				}

				// Update the fragment if it exists
				if (firstFragment != null) {
					firstFragment.updatePicture(e);
				}
				// Spinners are rebuilt from e, so they show the values the picker just changed.
				updateInterface();
			}
		}
	}

	/**
	 * Called when the user clicks the back button. We should save the work
	 * first.
	 */
	@Override
	public void onBackPressed() {
		Log.d("lslog", "onBackPressed Called in ActivityWorkoutEditorBase so making sure we save");
		// returnToCaller sets the result and finishes before the default Back handling runs.
		returnToCaller();
		super.onBackPressed();
	}

	/**
	 * Set the meta data on the workout first. Make sure it gets saved. then
	 * return to the calling activity.
	 */
	public void returnToCaller() {
		// We will have to ask the child fragments to return the latest values
		// from them
		if (firstFragment != null) {
			// Fragment edits are copied into e first, so the result carries them.
			firstFragment.copyExerciseDeets(e);
		}

		Intent myIntent = new Intent();
		if (e != null) {
			myIntent.putExtra("OBJ_EXERCISE", e);
		}

		// 555 is the result code checked in onActivityResult, so editors and picker share one
		// code.
		setResult(HelloAndroid.RESULT_DATA, myIntent);

		finish();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.garvotor.yayog.ActivityBase#onCreateOptionsMenu(android.view.Menu)
	 * @return boolean
	 * 
	 * Initialize the overflow menu, should have a home button and an info button.
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Rest sets don't need a menu
		if (e.workoutStyle.contains("REST")) return true;
		
		/* Inflate the overflow menu that comes with the activity.
		 * This menu is defined in the xml: workout_editor_base_actions.xml */
		getMenuInflater().inflate(R.menu.workout_editor_base_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.garvotor.yayog.ActivityBase#onOptionsItemSelected(android.view.MenuItem)
	 * 
	 * What happens when: 
	 * 		Home button is pressed.
	 * 		Info button is pressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case android.R.id.home: // return to previous activity
			Log.d("leafcutter", "Calling home");
			returnToCaller();
			return true;
		case R.id.action_info: // Click info
			showInfo();
			return true;
		default:
			Log.d("leafcutter", "Calling something else " + item.getItemId());
			return super.onOptionsItemSelected(item);
		}
	}

	// Set the title of the activity and the action bar.
	protected void setTitle() {
		// Exact matches are tested before substring matches. Any unknown style falls back to the
		// ladders title.
		if (e.workoutStyle.equals("LEGACY_INT_12")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.intervals));
		} else if (e.workoutStyle.equals("LADDERS")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.ladders));
		} else if (e.workoutStyle.contains("STAP")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.stappers));
		} else if (e.workoutStyle.equals("TABATAS")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.tabatas));
		} else if (e.workoutStyle.contains("SS_PRI")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.edit_set));
		} else if (e.workoutStyle.contains("SS_SEC")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.edit_set));
		} else if (e.workoutStyle.equals("REST")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.rest));
		} else if (e.workoutStyle.equals("TIMEDSETS")) {
			getSupportActionBar().setTitle(getResources().getString(R.string.timed_sets));
		} else {
			getSupportActionBar().setTitle(getResources().getString(R.string.ladders));
		}

	}

	public void showInfo() {
		String	infoTitle = "";
		String	infoText = "";
		// Any style not matched here, including SS_SEC, shows the timed sets text.
		if (e.workoutStyle.equals("LEGACY_INT_12")) {
			infoTitle = getResources().getString(R.string.interval_sets_title);
			infoText = getResources().getString(R.string.interval_sets_full);
		} else if (e.workoutStyle.equals("TIMEDSETS")) {
			infoTitle = getResources().getString(R.string.timed_sets);
			infoText = getResources().getString(R.string.timed_sets_description);
		} else if (e.workoutStyle.equals("LADDERS")) {
			infoTitle = getResources().getString(R.string.ladders);
			infoText = getResources().getString(R.string.four_step_ladder_full);
		} else if (e.workoutStyle.contains("STAP")) {
			infoTitle = getResources().getString(R.string.stappers);
			infoText = getResources().getString(R.string.stappers_full);
		} else if (e.workoutStyle.equals("TABATAS")) {
			infoTitle = getResources().getString(R.string.tabatas);
			infoText = getResources().getString(R.string.tabatas_full);
		} else if (e.workoutStyle.equals("SS_PRI_05")) {
			infoTitle = getResources().getString(R.string.super_sets);
			infoText = getResources().getString(R.string.super_sets_full);
		} else {
			infoTitle = getResources().getString(R.string.timed_sets);
			infoText = getResources().getString(R.string.timed_sets_description);
		}
		
		Intent i = new Intent(this, ActivityInfo2.class);
		i.putExtra("INFO_TITLE", infoTitle);
		i.putExtra("INFO_TEXT", infoText);
		startActivity(i);
	}

	/**
	 * Lists 99 steps of 15 seconds, from 0:15 to 24:45. For example, i = 5 gives 75 s, shown as
	 * "1:15".
	 */
	protected void setDuration(int selectedDuration) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 1; i < 100; i = i + 1) {
			int duration = 15 * i;
			int seconds = duration % 60;
			int minutes;
			// duration / 60 is already integer division, so floor changes nothing.
			minutes = (int) Math.floor(duration / 60);
			String strSeconds = String.valueOf(seconds);
			if (seconds < 10) {
				strSeconds = "0" + strSeconds;
			}
			//With minutes
			items.add(String.valueOf(minutes) + ":" + strSeconds);
		}
		// Maps seconds back to an index: 75 gives 4. Values between steps round down, and anything
		// under 15 gives a negative index, so nothing is preselected.
		setupSpinner(R.id.spinner_duration, items, selectedDuration / 15 - 1);
	}

	//Seconds in hold length
	protected void setHoldLength(int selectedLength) {
		ArrayList<String> items = new ArrayList<String>();
		
		// Index 0 is "no hold" and index i is i seconds, so position equals seconds (0 to 9).
		items.add(getResources().getString(R.string.no_hold));
		for (int i = 1; i < 10; i = i + 1) {
			items.add(String.format(Locale.getDefault(), getResources().getString(R.string.seconds), formatNumber(i)));
		}
		setupSpinner(R.id.spinner_hold_length, items, selectedLength);
	}

	protected void setRepeat(int selectedRepeat) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 1; i < 10; i = i + 1) {
			items.add(String.valueOf(i) + "X");
		}
		// Repeats 1 to 9 sit at index repeat - 1.
		setupSpinner(R.id.spinner_repeat, items, selectedRepeat - 1);
	}

	protected void setRepGoal(int selectedGoal) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 1; i < 100; i = i + 1) {
			items.add(String.valueOf(i));
		}
		// Goals 1 to 99 sit at index goal - 1.
		setupSpinner(R.id.spinner_rep_goal, items, selectedGoal - 1);
	}

	protected void setupSpinner(int resource, ArrayList<String> items, int selected) {
		Spinner spinner = (Spinner) findViewById(resource);
		
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.workout_editor_spinner_item, items);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(R.layout.workout_editor_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		// A negative index leaves the spinner on its default first item.
		if (selected > -1) {
			spinner.setSelection(selected);
		}
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.spinner_duration:
			// Each mapping here is the inverse of the index used by the matching set method above.
			e.timeDuration = 15 * (position + 1);
			break;
		case R.id.spinner_hold_length:
			e.contractionDuration = position;
			break;
		case R.id.spinner_repeat:
			e.numRepeats = position + 1;
			break;
		case R.id.spinner_rep_goal:
			e.numTargetReps = position + 1;
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Another interface callback
	}
	
	protected void updateInterface() {
		//Overridden by editors that need to refresh their spinners.
	}
}
