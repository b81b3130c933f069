/*
 * Lets the user set up one of five timer styles (interval, ladder, stapper, tabata, superset) and
 * turns the chosen numbers into a list of timed exercise entries. onCreate picks a layout and
 * labels from the TIMER_TYPE extra, seeds the shared count and duration fields with defaults,
 * overlays any saved instance state, then fills the spinners from those fields. Wheel-picker
 * screens started from the click handlers report back through onActivityResult, which writes the
 * fields and refreshes the matching labels or spinners. clickCreateTimer reads the spinners back
 * into the fields, builds the entries with the style's builder, hands the workout to the workout
 * editor and closes this screen.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityTimerEdit extends ActivityBase {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * decide which field the picker result goes into.
	 */
	static final int	PICK_SETS = 1000;
	static final int	PICK_REPS = 1001;
	static final int	PICK_DURATION = 1002;
	static final int	PICK_STAPPER_REPS = 1003;
	static final int	PICK_SECONDARY_DURATION = 1004;
	static final int	PICK_SECONDARY_REPS = 1005;
	static final int	PICK_TOTAL_DURATION = 1006;
	
	
	//============================ Variables ==========================================
	protected  String timerName = null;
	/**
	 * timerType chooses the layout, labels, picker descriptions and duration spinner length, while
	 * timerName chooses the info text, the builder and the workout type; both are set from the
	 * same extra in onCreate, so they hold the same value.
	 */
	protected  String timerType = null;
	
	/**
	 * Step size in seconds of each duration spinner entry; initDuration divides by it and
	 * getDurationSpinner multiplies by it, so changing it moves every duration to a different
	 * position.
	 */
	protected int durationMinSecs = 30;
	protected int numSets;
	protected int numReps;
	protected int numRepsSecondary;
	/**
	 * Seconds; the primary set duration for most styles and the total duration for stappers.
	 */
	protected int duration;
	protected int durationSecondary;
	/**
	 * Stapper reps choice (6, 8 or 10 from the picker) that selects the STAP style code in
	 * createStapperSets.
	 */
	protected int numStapperReps;

	
	//===========================  Overrides ================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    final Intent extraIntent = getIntent();
    	if (extraIntent != null) {
    		// Both fields read TIMER_TYPE; when the extra is absent this one takes timerType's
    		// default below.
    		timerName = extraIntent.getStringExtra("TIMER_TYPE");			
		}

    	timerType = this.getIntent().getStringExtra("TIMER_TYPE");
		// If the extra is missing the screen behaves as an interval timer, and timerName then
		// takes the same value.
		if (null == timerType)
			timerType = "interval";
		if (null == timerName)
			timerName = timerType;
    	
		// The layout must be set before any findViewById below; each style has its own layout, and
		// an unknown type falls back to the generic one.
		if (timerType.equals("interval"))
		    setContentView(R.layout.timer_edit_layout_intervals);
		else if (timerType.equals("ladder"))
		    setContentView(R.layout.timer_edit_layout_ladders);
		else if (timerType.equals("stapper"))
		    setContentView(R.layout.timer_edit_layout_stappers);
		else if (timerType.equals("tabata"))
		    setContentView(R.layout.timer_edit_layout_tabatas);
		else if (timerType.equals("superset"))
		    setContentView(R.layout.timer_edit_layout_supersets);
		else
			setContentView(R.layout.timer_edit_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		getSupportActionBar().setTitle(getResources().getString(R.string.edit_timer));
		
		// Each layout is expected to contain txtTimerDesc, since the result of findViewById is
		// cast and used without a null check.
		if (timerType.equals("interval"))
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.intervals_desc));
		else if (timerType.equals("ladder"))
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.ladders_desc));
		else if (timerType.equals("stapper"))
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.stappers_desc));
		else if (timerType.equals("tabata"))
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.tabatas_desc));
		else if (timerType.equals("superset"))
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.supersets_desc));
		else
			((TextView) this.findViewById(R.id.txtTimerDesc)).
				setText(getResources().getString(R.string.user_desc));
		
		// Defaults are set before saved state is read, so a restored bundle overrides them; 3*60
		// is 180 seconds, shown as 3:00.
		numSets = 10;
		numReps = 10;
		numRepsSecondary = 10;
		duration = 3*60;
		durationSecondary = 90;
		numStapperReps = 10;
		
		// Supersets start with 4 sets of 240 seconds and no secondary time, with rep counts taken
		// from shared constants.
		if (timerType.equals("superset")) {
			numSets = 4;
			numReps = HelloAndroid.SUPERSET_PRIMARY_REPS;
			numRepsSecondary = HelloAndroid.SUPERSET_SECONDARY_REPS;
			duration = 4*60;
			durationSecondary = 0;
		}

		// Restoring runs after the defaults and before the update calls, so the spinners are built
		// from the restored values.
		if (savedInstanceState != null)
			restoreStateFromCreate(savedInstanceState);


		// Each update writes a label and rebuilds its spinner; ids absent from the current layout
		// are skipped by setLabel and setupSpinner.
		updateReps();
		updateSecondaryReps();
		updateSets();
		updateDuration();
		updateStapperReps();
	}

	/**
	 * Saves the six counts and durations under their field names; timerType and timerName are not
	 * saved because onCreate reads them again from the launching intent.
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putInt("numSets", numSets);
		savedInstanceState.putInt("numReps", numReps);
		savedInstanceState.putInt("numRepsSecondary", numRepsSecondary);
		savedInstanceState.putInt("duration", duration);
		savedInstanceState.putInt("durationSecondary", durationSecondary);
		savedInstanceState.putInt("numStapperReps", numStapperReps);
	}
	
	
	/**
	 * Bundle.getInt returns 0 for a missing key, so a bundle without these entries leaves the
	 * fields at 0 rather than at the defaults.
	 */
	protected void restoreStateFromCreate(Bundle savedInstanceState) 
	{
		numSets = savedInstanceState.getInt("numSets");
		numReps = savedInstanceState.getInt("numReps");
		numRepsSecondary = savedInstanceState.getInt("numRepsSecondary");
		duration = savedInstanceState.getInt("duration");
		durationSecondary = savedInstanceState.getInt("durationSecondary");
		numStapperReps = savedInstanceState.getInt("numStapperReps");
	}
	
	/**
	 * Maps timerName to a title and a WorkoutType key, reads that key's description from the
	 * bundled database and shows both in ActivityInfo2. Any name outside the five styles gets the
	 * ladder title and text.
	 */
	@Override
	public void clickShowInfo(View touchedView) {
		String txtDescription = "";
		String txtTitle = "";
		String workoutStyleKey = "";
		
		if (timerName.equals("interval")) {
			txtTitle = getResources().getString(R.string.intervals);
			workoutStyleKey = "LEGACY_INT_12";
		} else if (timerName.equals("ladder")) {
			txtTitle = getResources().getString(R.string.ladders);
			workoutStyleKey = "LADDERS";
		} else if (timerName.equals("stapper")) {
			txtTitle = getResources().getString(R.string.stappers);
			workoutStyleKey = "STAP10";
		} else if (timerName.equals("tabata")) {
			txtTitle = getResources().getString(R.string.tabatas);
			workoutStyleKey = "TABATAS";
		} else if (timerName.equals("superset")) {
			txtTitle = getResources().getString(R.string.supersets);
			workoutStyleKey = "SS_PRI_05";
		} else {
			txtTitle = getResources().getString(R.string.ladders);
			workoutStyleKey = "LADDERS"; 		
		}
		
		
		// Get description from database
	    final DatabaseHelper2 mDBHelper;
	    SQLiteDatabase mDb;
	      
	    mDBHelper = new DatabaseHelper2(this);

	    // The SQLException is rethrown unchanged, so a failed open ends this handler with that
	    // exception.
	    try {
	          mDBHelper.openDatabase();
	      } catch (SQLException mSQLException) {
	          throw mSQLException;
	      }
	    mDb = mDBHelper.myDataBase;

	    // Only the first row's description is used, so the key must match at least one row for the
	    // column read below to find data.
	    Cursor dbCursor = mDb.rawQuery("SELECT txtName, txtDescription from WorkoutType where txtWorkoutType=?", 
	    						new String[] {workoutStyleKey});
	    dbCursor.moveToFirst();

		txtDescription = dbCursor.getString(dbCursor.getColumnIndexOrThrow("txtDescription"));

	    // Cursor and database are closed before the next screen starts, so nothing here keeps the
	    // database open.
	    dbCursor.close();
	    mDb.close();

	    
        Intent browseIntent = new Intent(this, ActivityInfo2.class);
        
        browseIntent.putExtra("INFO_TITLE", txtTitle);
        browseIntent.putExtra("INFO_TEXT", txtDescription);

        startActivity(browseIntent);

	}
	
	/**
	 * Builds the entries for timerName and opens the workout editor with them, both inside the
	 * workout object and as a separate list extra. For a name outside the five styles no builder
	 * runs and the exercise list stays null.
	 */
	public void clickCreateTimer(View touchedView) {

		// Pickers feed the spinners through the update methods, so the spinners hold the latest
		// values at this point; a layout without a given spinner sets that field to 0.
		getValues();

		ArrayList<ObjExercise> currentExercises = null;
		
		if (timerName.equals("interval")) {
			currentExercises = createIntervalSets();

		} else if (timerName.equals("ladder")) {
			currentExercises = createLadderSets();

		} else if (timerName.equals("stapper")) {
			currentExercises = createStapperSets();

		} else if (timerName.equals("tabata")) {
			currentExercises = createTabataSets();
		
		} else if (timerName.equals("superset")) {
			currentExercises = createSupersetSets();

		}
		
		
		Intent editorIntent = new Intent(this, ActivityWorkoutEditor.class);

		ObjWorkout workoutObj = new ObjWorkout();
		workoutObj.exercises = currentExercises;
		workoutObj.txtDescription = "User Defined";
		
		if (timerName.equals("interval")) {
			editorIntent.putExtra("WORKOUT_NAME", "Intervals");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.Intervals);
		} else if (timerName.equals("ladder")) {
			editorIntent.putExtra("WORKOUT_NAME", "Ladder");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.Ladders);
		} else if (timerName.equals("stapper")) {
			editorIntent.putExtra("WORKOUT_NAME", "Stapper");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.Stappers);
		} else if (timerName.equals("tabata")) {
			editorIntent.putExtra("WORKOUT_NAME", "Tabatas");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.Tabatas);
		} else if (timerName.equals("superset")) {
			editorIntent.putExtra("WORKOUT_NAME", "Supersets");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.Supersets);
		} else {
			editorIntent.putExtra("WORKOUT_NAME", "User Defined");
			workoutObj.setWorkoutType(ObjWorkout.WorkoutType.UserDefined);
		}
		
		// The editor also gets a fixed description, the "timer" type and edit mode 2, and receives
		// the same exercise list again under PROGRAM_EXERCISES.
		editorIntent.putExtra("WORKOUT_OBJ", workoutObj);
		editorIntent.putExtra("WORKOUT_DESCRIPTION", "User defined");
		editorIntent.putExtra("WORKOUT_TYPE", "timer");
	
		editorIntent.putExtra("PROGRAM_USE_LIST", true);
		editorIntent.putExtra("EDIT_MODE", 2);
	
		editorIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", currentExercises);
	
		editorIntent.putExtra("ALLOW_SAVE", true);
		
		startActivity(editorIntent);
		// Finishing removes this screen, so going back from the editor does not return here.
		finish();
	}
	
	
	/**
	 * numStapperReps and durationSecondary are not read here; they keep the values set by the
	 * pickers or by saved state.
	 */
	private void getValues() {
    	numSets = getNumericSpinner(R.id.spinner_sets);
    	numReps = getNumericSpinner(R.id.spinner_reps);
    	numRepsSecondary = getNumericSpinner(R.id.spinner_secondary_reps);
    	duration = getDurationSpinner(R.id.spinner_duration);
	}
	
	//======================= Create different types of workouts ==========================
	
	//================= Intervals ========================
    private ArrayList<ObjExercise> createIntervalSets() {
		
    	// One entry per set, back to back: set i starts at i*duration, so 3 sets of 180 seconds
    	// start at 0, 180 and 360. Order number and set id both count from 1.
    	ArrayList<ObjExercise> tempExercisesArray = new ArrayList<ObjExercise> ();
    	
    	int i;
    	
    	final int mySets = numSets;
    	final int mySetDuration = duration;
    	
    	for (i = 0; i < mySets; i++) {
    		ObjExercise obj = new ObjExercise(this);
    		obj.setOrderNumber = i + 1;
    		obj.idExerciseSet = i + 1;
    		obj.workoutStyle = "LEGACY_INT_12";
    		obj.txtShortDesc = this.getResources().getString(R.string.intervals_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.intervals_short_desc);
    		obj.timeStart = i*mySetDuration + 0;
    		obj.timeDuration = mySetDuration;
    		obj.numTargetReps = numReps;

    		tempExercisesArray.add(obj);
    	}
    	
    	return tempExercisesArray;
	}
	
	
	//================= Ladders ========================
	
    private ArrayList<ObjExercise> createLadderSets() {
		
    	// Each set is followed by a 120-second rest except the last, so n sets give 2n-1 entries.
    	// With 3 sets of 180 seconds: set at 0, rest at 180, set at 300, rest at 480, set at 600,
    	// ending at 780. orderNumber counts sets and rests together and also fills the set id and
    	// id.
    	ArrayList<ObjExercise> tempExercisesArray = new ArrayList<ObjExercise> ();
    	
    	int i;

    	final int mySets = numSets;
    	final int mySetDuration = duration;
 
    	int orderNumber = 1;
    	int startTime = 0;
    	
    	for (i = 0; i < mySets; i++) {
    		ObjExercise obj = new ObjExercise(this);
    		obj.setOrderNumber = orderNumber;
    		obj.idExerciseSet = orderNumber;
    		obj.id = orderNumber;
    		obj.workoutStyle = "LADDERS";
    		obj.txtShortDesc = this.getResources().getString(R.string.ladders_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.ladders_short_desc);
    		obj.timeStart = startTime;
    		obj.timeDuration = mySetDuration;
    		obj.numTargetReps = numReps;

    		tempExercisesArray.add(obj);
    		
    		orderNumber++;
    		startTime += mySetDuration;
    		
        	// Skipping the rest after the final set keeps the list ending on a work set.
        	if (i < mySets-1) {
        		obj = new ObjExercise(this);
        		obj.setOrderNumber = orderNumber;
        		obj.idExerciseSet = orderNumber;
        		obj.id = orderNumber;
        		obj.workoutStyle = "REST";
        		obj.txtShortDesc = getResources().getString(R.string.rest);
        		obj.workoutStyleDesc = getResources().getString(R.string.rest);
        		obj.timeStart = startTime;
        		obj.timeDuration = 120;
        		obj.numTargetReps = 0;
        		tempExercisesArray.add(obj);
        		orderNumber++;
        		startTime += 120;

        	} 		
    	}
    	
    	
    	return tempExercisesArray;

	}
	
	
	
	//================= Stappers ========================
    private ArrayList<ObjExercise> createStapperSets() {
		
    	// One entry per set with start times 30 seconds apart (0, 30, 60 and so on) whatever the
    	// duration, while each entry's duration and txtCustomData both carry the full chosen
    	// duration.
    	ArrayList<ObjExercise> tempExercisesArray = new ArrayList<ObjExercise> ();
    	
    	int i;

    	final int mySets = numSets;
    	final int mySetDuration = duration;

    	for (i = 0; i < mySets; i++) {
    		ObjExercise obj = new ObjExercise(this);
    		obj.setOrderNumber = i + 1;
    		obj.idExerciseSet = i + 1;
    		// The plain STAP code stays unless numStapperReps is exactly 10, 8 or 6, which select
    		// STAP10, STAP08 or STAP06.
    		obj.workoutStyle = "STAP";
    		if (numStapperReps == 10)
    			obj.workoutStyle = "STAP10";
    		else if (numStapperReps == 8)
    			obj.workoutStyle = "STAP08";
    		else if (numStapperReps == 6)
    			obj.workoutStyle = "STAP06";

        	Log.d("lslog", "Workout style is " + obj.workoutStyle);    			

    		obj.txtShortDesc = this.getResources().getString(R.string.stappers_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.stappers_short_desc);
    		obj.timeStart = i*30 + 0;
    		obj.timeDuration = mySetDuration;
    		obj.numTargetReps = numReps;
    		obj.txtCustomData = Integer.toString(mySetDuration);
    		tempExercisesArray.add(obj);
    	}
    	
    	return tempExercisesArray;

	}
	
	
	
	//================= Tabatas ========================
    private ArrayList<ObjExercise> createTabataSets() {
		
    	ArrayList<ObjExercise> tempExercisesArray = new ArrayList<ObjExercise> ();
    	
    	int i;

    	final int mySets = numSets;
    	final int mySetDuration = duration;
    	
    	for (i = 0; i < mySets; i++) {
    		ObjExercise obj = new ObjExercise(this);
    		obj.setOrderNumber = i + 1;
    		obj.idExerciseSet = i + 1;
    		obj.workoutStyle = "TABATAS";
    		obj.txtShortDesc = this.getResources().getString(R.string.tabatas_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.tabatas_short_desc);
    		obj.timeStart = i*mySetDuration + 0;
    		obj.timeDuration = mySetDuration;
    		obj.numTargetReps = -1;
    		tempExercisesArray.add(obj);

    	}
    	
    	return tempExercisesArray;

	}
	
	
	
    //================= Supersets ========================
    private ArrayList<ObjExercise> createSupersetSets() {
		
    	// Each superset yields a primary entry at an odd order number and a secondary entry at the
    	// next even one, so n supersets give 2n entries.
    	ArrayList<ObjExercise> tempExercisesArray = new ArrayList<ObjExercise> ();
    	
    	int i;

    	final int mySets = numSets;
    	// Resets the shared field to 0, replacing any value from the secondary-duration picker, so
    	// the timing below depends on duration alone.
    	durationSecondary = 0;

    	for (i = 0; i < mySets; i++) {
    		ObjExercise obj = new ObjExercise(this);
    		obj.setOrderNumber = i*2 + 1;
    		obj.idExerciseSet = i*2 + 1;
    		obj.workoutStyle = "SS_PRI_05";
    		obj.txtShortDesc = this.getResources().getString(R.string.supersets_primary_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.supersets_primary_short_desc);
    		// With duration 240: superset 0 has its primary at 0 and secondary at 240, superset 1
    		// its primary at 240 and secondary at 480.
    		obj.timeStart = i*(duration + durationSecondary) + 0;
    		obj.timeDuration = duration;
    		obj.numTargetReps = numReps;
    		tempExercisesArray.add(obj);
    		
    		obj = new ObjExercise(this);
    		obj.setOrderNumber = i*2 + 2;
    		obj.idExerciseSet = i*2 + 2;
    		obj.workoutStyle = "SS_SEC_12";
    		obj.txtShortDesc = this.getResources().getString(R.string.supersets_secondary_short_desc);
    		obj.workoutStyleDesc = this.getResources().getString(R.string.supersets_secondary_short_desc);
    		obj.timeStart = duration + i*(duration + durationSecondary) + 0;
    		obj.timeDuration = durationSecondary*0;  // secondary duration is 0
    		obj.numTargetReps = numRepsSecondary;

    		tempExercisesArray.add(obj);

    		
    	}
    	
    	return tempExercisesArray;

	}
	
	//=============================== Choose sets ============================================
	public void clickChooseSets(View touchedView) {
		
        // Integer picker over 1 to 30, starting at the current count; the answer comes back to
        // onActivityResult under PICK_SETS.
        Intent pickSets = new Intent(this, ActivityWheelPicker.class);

        
        pickSets.putExtra("MODE", ActivityWheelPicker.MODE_PICK_INTEGER);
        pickSets.putExtra("MIN_VALUE", 1);
        pickSets.putExtra("MAX_VALUE", 30);
        pickSets.putExtra("INITIAL_VALUE", numSets);
        
        pickSets.putExtra("DESCRIPTION", getResources().getString(R.string.choose_number_of_sets));

        startActivityForResult(pickSets, PICK_SETS);

	}
	
	public void clickChooseReps(View touchedView) {
        // The picker allows 1 to 12 while the reps spinner lists 1 to 20, so any picked value fits
        // the spinner; only the description depends on the style.
        Intent pickReps = new Intent(this, ActivityWheelPicker.class);

        pickReps.putExtra("MODE", ActivityWheelPicker.MODE_PICK_INTEGER);
        pickReps.putExtra("MIN_VALUE", 1);
        pickReps.putExtra("MAX_VALUE", 12);
        pickReps.putExtra("INITIAL_VALUE", numReps);

        if (timerType.equals("stapper"))
        	pickReps.putExtra("DESCRIPTION", getResources().getString(R.string.choose_number_of_primary_reps));
        else
        	pickReps.putExtra("DESCRIPTION", "Choose number of reps");

        startActivityForResult(pickReps, PICK_REPS);
	}

	public void clickChooseSecondaryReps(View touchedView) {
        // Same 1 to 12 range as primary reps; the result goes into numRepsSecondary.
        Intent pickReps = new Intent(this, ActivityWheelPicker.class);

        pickReps.putExtra("MODE", ActivityWheelPicker.MODE_PICK_INTEGER);
        pickReps.putExtra("MIN_VALUE", 1);
        pickReps.putExtra("MAX_VALUE", 12);
        pickReps.putExtra("INITIAL_VALUE", numRepsSecondary);

        if (timerType.equals("stapper"))
        	pickReps.putExtra("DESCRIPTION", getResources().getString(R.string.choose_number_of_secondary_reps));
        else
        	pickReps.putExtra("DESCRIPTION", getResources().getString(R.string.choose_number_of_secondary_reps));

        startActivityForResult(pickReps, PICK_SECONDARY_REPS);

	}

	public void clickChooseStapperReps(View touchedView) {
        // List picker: the chosen string comes back as PICKER_STRING_RESULT and is parsed into
        // numStapperReps.
        Intent pickReps = new Intent(this, ActivityWheelPicker.class);

        pickReps.putExtra("MODE", ActivityWheelPicker.MODE_PICK_FROM_LIST);
        pickReps.putExtra("DESCRIPTION", getResources().getString(R.string.choose_number_of_stapper_reps));
        
        String[] arrayListRepsOptions = {
        		"6",
        		"8",
        		"10"
        };
        
        pickReps.putExtra("CUSTOM_LIST", arrayListRepsOptions);
        
        startActivityForResult(pickReps, PICK_STAPPER_REPS);

	}

	public void clickChooseDuration(View touchedView) {
        // Time picker from 60 to 600 seconds, starting at the current duration; only the
        // description differs by style.
        Intent pickDuration = new Intent(this, ActivityWheelPicker.class);

        pickDuration.putExtra("MODE", ActivityWheelPicker.MODE_PICK_TIME);
        pickDuration.putExtra("MIN_VALUE", 60);
        pickDuration.putExtra("MAX_VALUE", 600);
        pickDuration.putExtra("INITIAL_VALUE", duration);

        if (timerType.equals("stapper"))
        	pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_duration));
        else if (timerType.equals("tabata"))
            pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_set_duration));
        else if (timerType.equals("superset"))
        	pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_set_duration));
        else  // Intervals & Ladders
        	pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_set_duration));

        
        startActivityForResult(pickDuration, PICK_DURATION);

	}
	
	public void clickChooseTotalDuration(View touchedView) {
        // Writes into the same duration field as clickChooseDuration but allows up to 1200
        // seconds; its description is set only for stappers.
        Intent pickDuration = new Intent(this, ActivityWheelPicker.class);

        pickDuration.putExtra("MODE", ActivityWheelPicker.MODE_PICK_TIME);
        pickDuration.putExtra("MIN_VALUE", 60);
        pickDuration.putExtra("MAX_VALUE", 1200);
        pickDuration.putExtra("INITIAL_VALUE", duration);

        if (timerType.equals("stapper"))
        	pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_duration));
        
        startActivityForResult(pickDuration, PICK_TOTAL_DURATION);

	}

	
	public void clickChooseSecondaryDuration(View touchedView) {
        // Time picker from 60 to 600 seconds for durationSecondary, starting at its current value.
        Intent pickDuration = new Intent(this, ActivityWheelPicker.class);

        pickDuration.putExtra("MODE", ActivityWheelPicker.MODE_PICK_TIME);
        pickDuration.putExtra("MIN_VALUE", 60);
        pickDuration.putExtra("MAX_VALUE", 600);
        pickDuration.putExtra("INITIAL_VALUE", durationSecondary);
        pickDuration.putExtra("DESCRIPTION", getResources().getString(R.string.choose_secondary_set_duration));

        startActivityForResult(pickDuration, PICK_SECONDARY_DURATION);

	}

	
	
	/**
	 * The label reads supersets or sets depending on the style; the spinner lists 1 to 30 with
	 * numSets selected.
	 */
	private void updateSets()
	{
		// Set title
		
		if (timerType.equals("superset"))
			setLabel(R.id.txtNumberOfSets,getResources().getString(R.string.number_of_supersets));
		else
			setLabel(R.id.txtNumberOfSets, getResources().getString(R.string.number_of_sets));


		initNumericSpinner(R.id.spinner_sets, 30, numSets);
		

	}

	/**
	 * Superset layouts label this count as primary reps; the spinner lists 1 to 20.
	 */
	private void updateReps()
	{
		// Set title
		
		if (timerType.equals("superset"))
			setLabel(R.id.txtNumberOfReps, getResources().getString(R.string.primary_reps));
		else
			setLabel(R.id.txtNumberOfReps, getResources().getString(R.string.repetitions_in_set));
		

		initNumericSpinner(R.id.spinner_reps, 20, numReps);
				
	}

	private void updateSecondaryReps()
	{
		setLabel(R.id.txtNumberOfSecondaryReps, getResources().getString(R.string.secondary_reps));
		initNumericSpinner(R.id.spinner_secondary_reps, 20, numRepsSecondary);
	}

	/**
	 * Sets the duration label for the style and rebuilds the duration spinner at the current
	 * duration.
	 */
	private void updateDuration()
	{

		int minutes = duration / 60;
		int seconds = duration - (minutes*60);
		
		String txtMinutes = String.valueOf(minutes);
		String txtSeconds = String.valueOf(seconds);
		
		if (seconds < 10)
			txtSeconds = "0" + txtSeconds;

		
		// Set title
    	String title;
    	
		if (timerType.equals("stapper"))
			title = getResources().getString(R.string.total_duration);
		else if (timerType.equals("tabata"))
			title = getResources().getString(R.string.duration_of_each_set);
		else if (timerType.equals("superset"))
			title = getResources().getString(R.string.primary_set_duration);
		else  // Intervals & Ladders
			title = getResources().getString(R.string.duration_of_each_set);
	
		// For supersets this replaces the title chosen above with the per-set duration text.
		if (timerType.equals("superset"))
			title = getResources().getString(R.string.duration_of_each_set);

		setLabel(R.id.txtSetDuration, title);

		initDuration(R.id.spinner_duration, duration);
	}

	
	/**
	 * Label only, with no spinner: the stapper reps text, two spaces, then the count, e.g. "8".
	 */
	private void updateStapperReps() {
		
		String txt = getResources().getString(R.string.stapper_reps) + "  " + String.valueOf(numStapperReps);
		setLabel(R.id.txtStapperReps, txt);
		
	}
	
	
	// Helper routines for spinner controls
	protected void setLabel(int txtLabelId, String text) {
		TextView txtLabel = (TextView)findViewById(txtLabelId);

		// Missing views are skipped, so the shared update methods work on layouts that lack some
		// labels.
		if (txtLabel == null)
			return;
		
		txtLabel.setText(text);		
	}
	/**
	 * Binds the list with the editor's item layouts and selects currentSelected only when it is a
	 * valid position; otherwise it logs and leaves the selection unset.
	 */
	private void setupSpinner(int spinnerId, ArrayList<String> list, int currentSelected) {
		Spinner spinnerNumeric = (Spinner)findViewById(spinnerId);
		if (spinnerNumeric == null)
			return;
		

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
		        this, R.layout.workout_editor_spinner_item, list) ;

		spinnerArrayAdapter.setDropDownViewResource(R.layout.workout_editor_spinner_dropdown_item);
		
		spinnerNumeric.setAdapter(spinnerArrayAdapter);

		if ((currentSelected > -1) && (currentSelected <= spinnerNumeric.getCount() - 1))
			spinnerNumeric.setSelection(currentSelected);
		else
       		Log.d("lslog", "OUT OF BOUNDS");
		
	}

	/**
	 * Lists the strings "1" to maxIndex; a value of 7 selects position 6, while 0 or a value above
	 * maxIndex falls outside the list and is only logged.
	 */
	private void initNumericSpinner(int spinnerId, int maxIndex, int currentSelected) {

		final int MAX = maxIndex;
		
		ArrayList<String> numList = new ArrayList<String>();

		for (int i = 1; i <= MAX; i++) {
			numList.add(String.valueOf(i));
		}
			
		// Values start at 1, positions at 0
		setupSpinner(spinnerId, numList, currentSelected - 1);
	}

	private void initDuration(int spinnerId, int duration) {

		int i = 0;
		
		// Stappers get 60 entries (0:30 to 30:00), other styles 39 (0:30 to 19:30), because the
		// loop stops one short of MAX.
		final int MAX = timerType.equals("stapper") ? 61 : 40;
		int minutes;
		int seconds;
		int durationSec;
		
		ArrayList<String> numList = new ArrayList<String>();
		
		final int DIVISION = durationMinSecs;

		for (i = 1; i < MAX; i++) {
			durationSec = i*DIVISION;
			seconds = durationSec % 60;
			// Entry i is i*30 seconds split into minutes and zero-padded seconds: i=5 gives 150
			// seconds, shown as 2:30.
			minutes = (int) Math.floor(i*DIVISION / 60);

			String txtMinutes = String.valueOf(minutes);
			String txtSeconds = String.valueOf(seconds);
			
			if (seconds < 10)
				txtSeconds = "0" + txtSeconds;

			numList.add(txtMinutes + ":" + txtSeconds);
		}

		
		// Each entry is one step of DIVISION seconds, starting at one step
		setupSpinner(spinnerId, numList, (duration / DIVISION) - 1);
	}

	/**
	 * Reverses initNumericSpinner by turning the selected position back into its value; a missing
	 * spinner gives 0.
	 */
	private int getNumericSpinner(int spinnerId) {

		int numValue = 0;
	    
		Spinner spinnerNumeric = (Spinner)findViewById(spinnerId);
		
		if (spinnerNumeric == null)
			return 0;
		
		numValue = spinnerNumeric.getSelectedItemPosition();
		
		numValue++;  // If its top of the list, the real value is 1, even though position is zero, hence the increment
		
		return numValue;
		
	}

	/**
	 * Reverses initDuration: position 5 gives (5+1)*30 = 180 seconds. A missing spinner gives 0.
	 */
	private int getDurationSpinner(int spinnerId) {
		int numValue;
		final int DIVISION = durationMinSecs;

		Spinner spinnerNumeric = (Spinner)findViewById(spinnerId);

		if (spinnerNumeric == null)
			return 0;
		
		numValue = spinnerNumeric.getSelectedItemPosition();
		
		numValue++;  // If its top of the list, the real value is 1, even though position is zero, hence the increment
		
		return numValue*DIVISION;
		
	}

	
	/**
	 * Only PICKER_RESULT changes state; RESULT_OK and any other code are ignored. Integer results
	 * default to 1 when the extra is absent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
	  // Check which request we're responding to
	  if (requestCode == PICK_SETS) {
	    if (resultCode == RESULT_OK) {
	    }
	    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
	    {
	    	numSets = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);

			updateSets();
	    }
	  } else if (requestCode == PICK_REPS) {
		    if (resultCode == RESULT_OK) {
		    }
		    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
		    {
		    	numReps = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);

				updateReps();
		    }
	  } else if (requestCode == PICK_SECONDARY_REPS) {
		    if (resultCode == RESULT_OK) {
		    }
		    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
		    {
		    	numRepsSecondary = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);

				updateSecondaryReps();
		    }
	  } else if (requestCode == PICK_STAPPER_REPS) {
		    if (resultCode == RESULT_OK) {
		    }
		    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
		    {
		    	// Expects one of the list strings; Integer.parseInt throws on a null or
		    	// non-numeric value.
		    	final String argReps = returnIntent.getStringExtra("PICKER_STRING_RESULT");
		    	
		    	numStapperReps = Integer.parseInt(argReps);

				updateStapperReps();
		    }
		  } else if (requestCode == PICK_DURATION) {
		    if (resultCode == RESULT_OK) {
		    }
		    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
		    {
		    	duration = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);
		    	
		    	// Durations have a floor of 60 seconds, so a missing extra (default 1) becomes 60.
		    	if (duration < 60)
		    		duration = 60;
		    	
				updateDuration();
		    }
			
		  }  else if (requestCode == PICK_TOTAL_DURATION) {
			    if (resultCode == RESULT_OK) {
			    }
			    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
			    {
			    	duration = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);
			    	if (duration < 60)
			    		duration = 60;
			    	
					updateDuration();
			    }
				
		  } else if (requestCode == PICK_SECONDARY_DURATION) {
			    if (resultCode == RESULT_OK) {
			    }
			    else if (resultCode == ActivityWheelPicker.PICKER_RESULT) 
			    {
			    	durationSecondary = returnIntent.getIntExtra("PICKER_INTEGER_RESULT", 1);

			    	// Same 60-second floor; no label or spinner is refreshed for this field.
			    	if (durationSecondary < 60)
			    		durationSecondary = 60;

				}
			
			  }

	}

}
