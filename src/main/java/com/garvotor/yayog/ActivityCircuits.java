/*
 * Lets the user pick a difficulty level and a number of rounds, then builds a circuit workout and
 * hands it to the preview screen. onCreate fills the two spinners. clickStartCircuit copies their
 * selections into the mCircuit fields and calls createCircuit, which reads those fields.
 * createCircuit either picks one random exercise code from each of four three-item groups for the
 * level, or, when the random preference is off, loads that level's stored exercise list from the
 * bundled database. The resulting ObjWorkout travels in an Intent and this screen finishes. The
 * scroll callbacks centre the middle visible row of a list picker once scrolling stops.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityCircuits extends ActivityBase implements AbsListView.OnScrollListener {

	protected Cursor cursor;

	private String[] exerciseFour;
	private String[] exerciseOne;
	private String[] exerciseThree;
	private String[] exerciseTwo;
	private ArrayList<String> ids;

	private String[] myCircuitsKeys = {"Beginner","Intermediate","Advanced","Elite"};
	protected String[] myCircuits;
	protected String[] myReps;
	ListView listPickerLeft;

	ListView listPickerRight;
	Spinner spinner;
	Spinner spinnerReps;

	FrameLayout llDoublePicker;

	/**
	 * Selection state copied from the spinners in clickStartCircuit; createCircuit switches on
	 * mCircuitNamePos, so these must be set before it runs.
	 */
	private int mCircuitNamePos;
	private int mCircuitReps;
	private String mCircuitName;

	/**
	 * True while a touch scroll or fling is under way; checked when scrolling goes idle so that a
	 * snap follows only a real scroll.
	 */
	protected Boolean scrolling;
	/**
	 * Cancelled and cleared in onDestroy so it cannot keep ticking after the screen is gone.
	 */
	protected CountDownTimer setTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circuits_layout);
		getSupportActionBar().setTitle(getResources().getString(R.string.quick_workouts));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		spinner = (Spinner) findViewById(R.id.circuit_spinner);
		// The order of these labels matters: positions 0 to 3 select the level in createCircuit's
		// switch, so reordering them changes which exercise set each label gets.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.novice));
		list.add(getResources().getString(R.string.intermediate));
		list.add(getResources().getString(R.string.advanced));
		list.add(getResources().getString(R.string.elite));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.circuits_picker_list_item, R.id.txtValue, list);
		spinner.setAdapter(dataAdapter);


		spinnerReps = (Spinner) findViewById(R.id.circuit_spinner_reps);
		List<String> numberOfRounds = new ArrayList<String>();
		// Builds 20 entries where entry i shows (i + 1) * 2 minutes and i + 1 rounds; for example,
		// i = 4 gives "10 minutes (5 rounds)". Only the first entry uses the singular round word.
		for (int i = 0; i < 20 ; i++) {
			double minutes = (i + 1) * 2;

			numberOfRounds.add(((int) minutes + " " + getResources().getString(R.string.minutes) + " (" + (i  +1)+ " " + ((i==0)? getResources().getString(R.string.round): getResources().getString(R.string.rounds) ) + ")"));
		}
		ArrayAdapter<String> dataAdapterReps = new ArrayAdapter<String>(this, R.layout.circuits_picker_list_item_small, R.id.txtValue, numberOfRounds);
		spinnerReps.setAdapter(dataAdapterReps);

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view == spinner) {
		} else if (view == spinnerReps) {
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each picker is snapped only if it has been set, since snapListView reads its height and
		// children directly.
		if (listPickerLeft != null) {
			snapListView(listPickerLeft);
		}
		if (listPickerRight != null) {
			snapListView(listPickerRight);
		}
	}

	@Override
	public void clickShowInfo(View view) {
		// Passes the title and body to the info screen as the INFO_TITLE and INFO_TEXT extras,
		// both taken from string resources.
		Intent showInfo = new Intent(this, ActivityInfo2.class);
		showInfo.putExtra("INFO_TITLE", getResources().getString(R.string.tabatas));
		showInfo.putExtra("INFO_TEXT",
                getResources().getString(R.string.tabatas_full));

		startActivity(showInfo);
	}

	public void clickStartCircuit(View view) {
		mCircuitName = String.valueOf(spinner.getSelectedItem());
		mCircuitNamePos = spinner.getSelectedItemPosition();
		// The spinner position is zero-based, so adding one gives the round count; position 4
		// becomes 5 blocks, matching the "10 minutes (5 rounds)" label.
		mCircuitReps = spinnerReps.getSelectedItemPosition() + 1 ;
		ObjWorkout workoutCircuit = new ObjWorkout();
		workoutCircuit.txtName = "Circuit";
		workoutCircuit.txtDescription = mCircuitName;
		workoutCircuit.txtWorkoutType = "circuit";

		workoutCircuit.bUseBlocks = true;
		workoutCircuit.numBlocks = mCircuitReps;

		workoutCircuit.setExercises(createCircuit());

		Intent nextActivity = new Intent(this, ActivityCircuitPreview.class);
		nextActivity.putExtra("WORKOUT_OBJ", workoutCircuit);
		nextActivity.putExtra("PROGRAM_USE_LIST", true);

		startActivity(nextActivity);
		// finish takes this screen off the back stack, so going back from the preview does not
		// return here.
		finish();
	}

	private ArrayList<ObjExercise> createCircuit() {
		DatabaseHelper2 myDbHelper;
		myDbHelper = new DatabaseHelper2(this);

		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		ArrayList<ObjExercise> myExercises = new ArrayList<ObjExercise>();

		// A fresh list for every call; the level method below appends exactly four codes, which
		// become the exercises in that order.
		ids = new ArrayList<String>();

		// The random preference defaults to true when it has never been saved.
		boolean generateWorkout = Boolean.valueOf(PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						"randomQuickWorkouts", true));

		if (generateWorkout) {
			switch (mCircuitNamePos) {
				case 0:
					mCircuitName = getResources().getString(R.string.novice);
					getNoviceExercises();
					break;
				case 1:
					mCircuitName = getResources().getString(R.string.intermediate);
					getIntermediateExercises();
					break;
				case 2:
					mCircuitName = getResources().getString(R.string.advanced);
					getAdvancedExercises();
					break;
				case 3:
					mCircuitName = getResources().getString(R.string.elite);
					getEliteExercises();
					break;
				default:
					mCircuitName = getResources().getString(R.string.basic);
					getNoviceExercises();
					break;
			}

			// Each code becomes a 30-second exercise placed back to back: index i starts at i *
			// 30, so four exercises start at 0, 30, 60 and 90 and fill 120 seconds, matching the 2
			// minutes per round shown in the reps spinner.
			for (int i = 0; i < ids.size(); i++) {
				ObjExercise newExercise = new ObjExercise(ids.get(i), "TABATAS",
						txtLang, myDbHelper, this);
				newExercise.id = i;
				newExercise.idExerciseSet = i + 1;
				newExercise.setOrderNumber = i + 1;
				newExercise.timeStart = i * 30;
				newExercise.timeDuration = 30;
				myExercises.add(newExercise);
			}
		} else {
			getResources().getString(R.string.circuit_beginner);
			String circuitName = "Circuit Beginner";
			// Maps the level position to the stored program name; any other position keeps the
			// Beginner name set above.
			switch (mCircuitNamePos) {
				case 0:
					circuitName = "Circuit Beginner";
					break;
				case 1:
					circuitName = "Circuit Intermediate";
					break;
				case 2:
					circuitName = "Circuit Advanced";
					break;
				case 3:
					circuitName = "Circuit Elite";
					break;
			}
			// Selects day 1 rows of the named program from BookSet, joined to their workout type.
			// It left-joins the variation and root exercise tables so that a row without a match
			// still appears, with null names. Rows come back in _id order.
			String selectQuery = "select b._id as _id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation , b.workoutStyle, wt.txtName, "
					+ "wt.txtShortDesc,  v.txtVariationName as shortName, v.txtVariationThumbnail as thumbnailFileName, v.txtRootExerciseName as rootName , "
					+ "e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, "
					+ "b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration "
					+ "FROM WorkoutType wt, BookSet b LEFT OUTER JOIN tblExerciseVariations v on  b.exerciseVariation = v.txtExerciseCode LEFT OUTER JOIN tblExercises "
					+ "e on v.txtRootExerciseCode = e.txtExerciseCode WHERE b.programName = ? "
					+ "and b.bookDay = ? "
					+ "and wt.txtWorkoutType = "
					+ "b.workoutStyle ORDER BY b.bookDay, b._id;";
			// The placeholders bind in order: the program name first, then the day "1".
			cursor = myDbHelper.myDataBase.rawQuery(
					selectQuery,
					new String[] { circuitName, "1" });

			cursor.moveToFirst();

			// Builds one ObjExercise from the cursor's current row before moving to the next; an
			// empty result skips the loop and yields an empty list.
			for (int i = 0; i < cursor.getCount(); i++) {
				ObjExercise newExercise = new ObjExercise(cursor);
				myExercises.add(newExercise);

				cursor.moveToNext();
			}

			cursor.moveToFirst();
			cursor.close();
		}

		// Closes the database after either branch has read from it.
		myDbHelper.myDataBase.close();
		return myExercises;
	}

	/**
	 * Picks one random code from each three-item group and appends them in the order legs, full,
	 * core, push.
	 */
	private void getNoviceExercises() {
		String core[] = { "CORE_E22_V01", "PUSH_E02_V01", "CORE_E26_V01" };
		String full[] = { "ALL_E01_V01", "LEGS_E12_V01", "LEGS_E40_V01" };
		String legs[] = { "LEGS_E36_V01", "LEGS_E20_V01", "LEGS_E32_V01" };
		String push[] = { "CORE_E29_V01", "CORE_E05_V01", "CORE_E14_V01" };

		ids.add(legs[randInt(0, legs.length - 1)]);
		ids.add(full[randInt(0, full.length - 1)]);
		ids.add(core[randInt(0, core.length - 1)]);
		ids.add(push[randInt(0, push.length - 1)]);
	}

	/**
	 * Same pattern as the novice set, appending in the order legs, push, core, full.
	 */
	private void getIntermediateExercises() {
		String core[] = { "CORE_E22_V02", "CORE_E11_V03", "ALL_E01_V01" };
		String full[] = { "CORE_E30_V01", "CORE_E12_V02", "CORE_E19_V01" };
		String legs[] = { "LEGS_E32_V03", "LEGS_E29_V01", "LEGS_E02_V01" };
		String push[] = { "PUSH_E21_V01", "PUSH_E15_V02", "PUSH_E08_V01" };

		ids.add(legs[randInt(0, legs.length - 1)]);
		ids.add(push[randInt(0, push.length - 1)]);
		ids.add(core[randInt(0, core.length - 1)]);
		ids.add(full[randInt(0, full.length - 1)]);
	}

	/**
	 * Same pattern, appending in the order legs, push, full, core.
	 */
	private void getAdvancedExercises() {
		String core[] = { "CORE_E12_V01", "CORE_E30_V03", "CORE_E02_V01" };
		String full[] = { "LEGS_E22_V01", "CORE_E11_V01", "ALL_E03_V02" };
		String legs[] = { "LEGS_E45_V01", "LEGS_E28_V01", "LEGS_E35_V01" };
		String push[] = { "PUSH_E16_V01", "PUSH_E40_V01", "PUSH_E09_V01" };

		ids.add(legs[randInt(0, legs.length - 1)]);
		ids.add(push[randInt(0, push.length - 1)]);
		ids.add(full[randInt(0, full.length - 1)]);
		ids.add(core[randInt(0, core.length - 1)]);
	}

	/**
	 * Same pattern, appending in the order legs, push, core, full.
	 */
	private void getEliteExercises() {
		String core[] = { "CORE_E13_V02", "CORE_E09_V03", "CORE_E23_V01" };
		String full[] = { "LEGS_E47_V01", "CORE_E27_V01", "LEGS_E47_V02" };
		String legs[] = { "LEGS_E37_V01", "LEGS_E17_V01", "LEGS_E45_V02" };
		String push[] = { "PUSH_E06_V01", "PUSH_E41_V02", "PUSH_E13_V02" };

		ids.add(legs[randInt(0, legs.length - 1)]);
		ids.add(push[randInt(0, push.length - 1)]);
		ids.add(core[randInt(0, core.length - 1)]);
		ids.add(full[randInt(0, full.length - 1)]);
	}

	/**
	 * Returns a value from min to max inclusive, because nextInt excludes its bound; randInt(0, 2)
	 * gives 0, 1 or 2. A new Random is made on every call.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();

		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling goes idle, the list snaps only if the previous state was a touch scroll
		// or fling, and then the flag is cleared.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (scrolling) {
				snapListView(view);
			}

			scrolling = false;
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Log.i("TEST", "SCROLLING");
			scrolling = true;
			break;
		}
	}

	/**
	 * Takes the child at index childCount / 2 and scrolls its adapter position (first visible +
	 * childCount / 2) so it sits centred. The row's top is set to height / 2 - rowHeight / 2; for
	 * example, a 600 px list with 100 px rows puts it at 250. Rows must be LinearLayouts for the
	 * cast; with no children nothing happens.
	 */
	private void snapListView(AbsListView view) {
		int offset = 0;

		int height = view.getHeight();

		LinearLayout currentView = (LinearLayout) view
				.getChildAt(view.getChildCount() / 2 + offset);

		if (currentView != null) {
			int position = view.getFirstVisiblePosition();

			((ListView) view).setSelectionFromTop(position + view.getChildCount() / 2 + offset,
					(int) (height * 0.5 - (currentView.getHeight()) * 0.5));
		}
	}

	@Override
	protected void onDestroy() {
		if (setTimer != null) {
			setTimer.cancel();
			setTimer = null;
		}

		super.onDestroy();
	}
}
