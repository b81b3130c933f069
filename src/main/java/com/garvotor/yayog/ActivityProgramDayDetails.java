/*
 * Shows the sets of one workout day, lets the user swap an exercise variation, save the day as a
 * named favourite, and start the workout. onCreate fills myExercises from saved state, from an
 * intent list or from a database query, then builds myDisplayExercises, which is either the same
 * list or a collapsed copy where runs of one variation become a single entry with a blockCount. A
 * list click records clickedListItem and shows option dialog 0 or 1; onClick uses myCurrentDialog
 * to launch a picker, and onActivityResult writes the chosen variation back into both lists and,
 * for user programs, into ProgramSet. Saving goes clickSaveFavourite, then trySaveWorkout, then
 * saveWorkout; clickStartWorkout hands the full list to the next screen.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own list-item listener and dialog-button listener, so the option dialogs and
 * finishedAlert all arrive in onClick; the alert's BUTTON_NEUTRAL is negative, so it matches no
 * item case and onClick only dismisses it.
 */
public class ActivityProgramDayDetails extends ActivityBase implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	/**
	 * Static database opened in onCreate, reused for the variation lookup in onActivityResult, and
	 * closed in onDestroy.
	 */
	protected SQLiteDatabase db;
	protected String programName, workoutName, workoutDescription, workoutType,
			programDay;
	protected ListView programList;
	protected Cursor cursor;
	/**
	 * myExercises holds one entry per set in play order; myDisplayExercises is what the list
	 * shows, either the same object or collapsed copies carrying blockCount.
	 */
	protected ArrayList<ObjExercise> myExercises, myDisplayExercises;
	/**
	 * clickedListItem indexes myDisplayExercises when bNeedBlocks is true and myExercises
	 * otherwise; intMyProgram equal to 1 means the day is read from and written to the user
	 * database.
	 */
	protected int intMyProgram, clickedListItem, numBlocks;
	protected boolean bNeedBlocks, bAllowSave, bDerivedFromFavourite;
	protected Boolean bUseBlocks, bUseList;
	protected AdapterWorkoutDefList adapter;
	protected AdapterWorkoutDefListHorizontal adapter2;
	AdapterProgramDayDetailsSectionedList sAdapter;
	protected String clickedWorkoutType;
	/**
	 * Id of the dialog last created or prepared; onClick reads it to know which option list the
	 * clicked index belongs to.
	 */
	protected int myCurrentDialog;
	static final int PICK_EXERCISE_REQUEST = 100;
	static final int PICK_VARIATION_REQUEST = 101;
	private AlertDialog finishedAlert;

	/**
	 * Only myExercises and the click context are kept; myDisplayExercises and the adapters are
	 * rebuilt from myExercises when onCreate runs again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save our own state now
		savedInstanceState.putInt("clickedListItem", clickedListItem);
		savedInstanceState.putString("clickedWorkoutType", clickedWorkoutType);
		savedInstanceState.putInt("intMyProgram", intMyProgram);
		savedInstanceState.putBoolean("bNeedBlocks", bNeedBlocks);
		savedInstanceState.putParcelableArrayList("myExercises", myExercises);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_day_details_layout);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.workout_preview);

		programName = this.getIntent().getStringExtra("PROGRAM_NAME");
		programDay = this.getIntent().getStringExtra("PROGRAM_DAY");
		workoutName = this.getIntent().getStringExtra("WORKOUT_NAME");
		workoutDescription = this.getIntent().getStringExtra(
				"WORKOUT_DESCRIPTION");
		workoutType = this.getIntent().getStringExtra("WORKOUT_TYPE");
		bUseList = this.getIntent()
				.getBooleanExtra("PROGRAM_USE_LIST", false);
		bDerivedFromFavourite = this.getIntent().getBooleanExtra("DERIVED_FROM_FAVOURITE", false);
		bUseBlocks = this.getIntent().getBooleanExtra("PROGRAM_USE_BLOCKS",
				false);
		numBlocks = this.getIntent().getIntExtra("PROGRAM_NUM_BLOCKS", 1);
		bAllowSave = this.getIntent().getBooleanExtra("ALLOW_SAVE" , false);
		
		Button startButton = (Button) findViewById(R.id.button_start_workout);
		LinearLayout saveButtons = (LinearLayout) findViewById(R.id.layout_save_buttons);
		// Save mode hides the start button and shows the save buttons, and the reverse otherwise;
		// these buttons lead to clickSaveFavourite and clickStartWorkout.
		if (bAllowSave){
			startButton.setVisibility(View.GONE);
			saveButtons.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.VISIBLE);
			saveButtons.setVisibility(View.GONE);
		}
		if (!bUseBlocks) {
			((TextView) this.findViewById(R.id.txtCircuitCount))
					.setVisibility(View.GONE);
		}else {
			// Picks singular or plural text, e.g. numBlocks 1 gives "1 x Circuit" and 3 gives "3 x
			// Circuits".
			if (numBlocks == 1)
				((TextView) this.findViewById(R.id.txtCircuitCount)).setText(numBlocks + " x Circuit");
			else
				((TextView) this.findViewById(R.id.txtCircuitCount)).setText(numBlocks + " x Circuits");
		}
		intMyProgram = getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0);
		// A failure to open rethrows the SQLException, so creation stops before db is used.
		DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		this.db = myDbHelper.myDataBase;

		programList = (ListView) findViewById(R.id.listProgramDayDetails);
		programList.setOnItemClickListener(this);

		programList.setDividerHeight(1);
		Log.d("lslog", "Trying to access probram " + programName + " "
				+ programDay);
		// Restored state wins over the intent and the database, so variation changes made before a
		// rotation are not lost by reloading.
		if (savedInstanceState != null) {
			myExercises = savedInstanceState
					.getParcelableArrayList("myExercises");
			clickedListItem = savedInstanceState.getInt("clickedListItem");
			clickedWorkoutType = savedInstanceState
					.getString("clickedWorkoutType");
			intMyProgram = savedInstanceState.getInt("intMyProgram");
			bNeedBlocks = savedInstanceState.getBoolean("bNeedBlocks");

		} else {
			if (bUseList) {
				Log.d("lslog", "Using exercises list");
				myExercises = this.getIntent().getParcelableArrayListExtra(
						"PROGRAM_EXERCISES");

			} else {
				// User programs live in the user database file, which is attached as staticDB so
				// ProgramSet can be joined with the exercise, variation and translation tables of
				// the main database in one query; txtLang, from the base class, is bound twice,
				// once per translation join.
				if (intMyProgram == 1) {
					// Here is where we load exercises into an arraylist
					String userDatabase = this.getDatabasePath("dbYAYOG_USER")
							.toString();
					db.execSQL("attach database '" + userDatabase
							+ "' as staticDB");
					// LTRIM on both codes lets a variation with leading spaces still find its row;
					// because the WHERE clause requires t and t2 to match, sets whose root or
					// variation lacks a txtLang translation are left out despite the outer joins.
					cursor = db
							.rawQuery(
									"select DISTINCT b._id, b.setOrderNumber, "
									+ "b.idExerciseSet, b.exerciseVariation, b.workoutStyle, "
									+ "wt.txtName, wt.txtShortDesc,  t2.txtTranslation as shortName, "
									+ "v.txtVariationThumbnail as thumbnailFileName, t.txtTranslation as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, "
									+ "b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration from WorkoutType wt, staticDB.ProgramSet b "
									+ "LEFT OUTER JOIN tblExerciseVariations v on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) "
									+ "LEFT OUTER JOIN tblExercises e on v.txtRootExerciseCode = e.txtExerciseCode, tblTranslations t ,tblTranslations t2 "
									+ " where b.programName = ? and b.bookDay = ? and wt.txtWorkoutType = b.workoutStyle "
									+ "AND e.txtExerciseCode = t.txtKey AND t.txtType = 'root_name' AND t.txtLang = ? "
									+ "AND b.exerciseVariation = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? "
									+ "ORDER BY b.bookDay, b._id;",
									new String[] { programName, programDay,
											txtLang, txtLang });
				} else {
					Log.d("lslog", "Trying to access probram using your sql "
							+ programName + " " + programDay);
					// Built-in programs come from BookSet in the main database, with the same
					// columns and translation rules as the user query, so ObjExercise can read
					// either cursor.
					cursor = db
							.rawQuery(
									"select b._id, b.setOrderNumber, "
											+ "b.idExerciseSet, b.exerciseVariation, b.workoutStyle, "
											+ "wt.txtName, wt.txtShortDesc,  t2.txtTranslation as shortName, "
											+ "v.txtVariationThumbnail as thumbnailFileName, t.txtTranslation as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, "
											+ "b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration from WorkoutType wt,  BookSet b "
											+ "LEFT OUTER JOIN tblExerciseVariations v on  b.exerciseVariation = v.txtExerciseCode "
											+ "LEFT OUTER JOIN tblExercises e on v.txtRootExerciseCode = e.txtExerciseCode, tblTranslations t ,tblTranslations t2"
											+ " WHERE b.programName = ? and b.bookDay = ? and wt.txtWorkoutType = b.workoutStyle "
											+ " AND e.txtExerciseCode = t.txtKey AND t.txtType = 'root_name' AND t.txtLang = ? "
											+ "AND b.exerciseVariation = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? "
											+ "ORDER BY b.bookDay, b._id;",
											new String[] { programName,
													programDay, txtLang, txtLang });
				}

				myExercises = new ArrayList<ObjExercise>();
				// Each ObjExercise is built from the cursor's current row, so moveToNext must
				// follow each construction.
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						for (int i = 0; i < cursor.getCount(); i++) {
							// Process cursor data of the current row
							ObjExercise exerciseTmp = new ObjExercise(
									cursor);
							myExercises.add(exerciseTmp);
							cursor.moveToNext();
						}
					}
				} else {
					Log.d("lslog",
							"Can't get any results for this day "
									+ programName + " " + programDay + " "
									+ txtLang);
				}
				// Nulling the field after closing keeps onDestroy from closing the cursor a second
				// time.
				cursor.close();
				cursor = null;
			}
		}
		// The return is needed because all the code below reads myExercises.get(0).
		if (myExercises.isEmpty()) {
			finish();
			return;
		}
		// Blocks are needed when two adjacent sets share a variation code: codes A,A,B stop at i=1
		// with bNeedBlocks true, while A,B,A stays false because the equal codes are not adjacent.
		// The check is skipped when the first set is EMPTY, for timer and Favourite types, and for
		// the favourite description.
		String lastExerciseVariation = "";
		lastExerciseVariation = myExercises.get(0).txtVariationCode;
		bNeedBlocks = false;
		if (!lastExerciseVariation.equals("EMPTY")
				&& !workoutType.equals("timer")
				&& !workoutType.equals("Favourite")
				&& !workoutDescription.equals("Favorite Workout")) {

			for (int i = 1; i < myExercises.size(); i++) {
				if (myExercises.get(i).txtVariationCode
						.equals(lastExerciseVariation)) {
					bNeedBlocks = true;
					break;
				} else {
					lastExerciseVariation = myExercises.get(i).txtVariationCode;
				}
			}
		}
		// Stapper workouts show their length from the first set using integer division, so
		// timeDuration 600 gives "10 minute stapper" and 90 gives "1 minute stapper".
		if (myExercises.get(0).txtWorkoutCode.contains("STAP")) {
			((TextView) this.findViewById(R.id.txtCircuitCount))
					.setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.txtCircuitCount)).setText(
					(myExercises.get(0).timeDuration / 60) + " minute stapper");
			bNeedBlocks = false;
		}
		if (myExercises.get(0).txtWorkoutCode.contains("PRI")) {
			bNeedBlocks = false;
		}
		// Collapses each run of equal variation codes into one copied entry: codes A,A,A,R,B,B
		// give entries A(3), R(1), B(2) with loop_exc_idx going 0, 3, 4, 6. Copies are used so
		// blockCount is set on display entries without changing the entries in myExercises.
		if (bNeedBlocks) {

			myDisplayExercises = new ArrayList<ObjExercise>();
			int loop_exc_idx = 0;
			while(loop_exc_idx < myExercises.size()) {
				ObjExercise tempExerciseObj = new ObjExercise(
						myExercises.get(loop_exc_idx));
				if (tempExerciseObj.bIsRest) {
					Log.d("lslog", "Rest is " + tempExerciseObj.timeDuration);
				}
				int blockCount = 1;
				for (int j = loop_exc_idx + 1; j < myExercises.size(); j++) {
					ObjExercise testObj = myExercises.get(j);
					if (testObj.txtVariationCode
							.equals(tempExerciseObj.txtVariationCode)) {
						blockCount++; // increase the block count since we have
										// another occurrence of this block
					} else {
						break;
					}
				}
				tempExerciseObj.blockCount = blockCount;
				myDisplayExercises.add(tempExerciseObj);
				loop_exc_idx = loop_exc_idx + blockCount;
			}
			// add a new array for the section names
			String[] sectionHeaderText = new String[myDisplayExercises.size()];
			int[] sectionPositions = new int[myDisplayExercises.size()];
			int sectionCount = 0;
			for (int k = 0; k < myDisplayExercises.size(); k++) {
				if (!myDisplayExercises.get(k).bIsRest) {
					sectionHeaderText[sectionCount] = getResources().getString(
							R.string.repeats)
							+ " "
							+ myDisplayExercises.get(k).blockCount + "x";
					sectionPositions[sectionCount] = k;
					sectionCount++;
				}
			}
			// trim the array
			String[] trimmedSectionHeader = new String[sectionCount];
			int[] trimmedSectionPositions = new int[sectionCount];
			for (int t = 0; t < sectionCount; t++) {
				trimmedSectionHeader[t] = sectionHeaderText[t];
				trimmedSectionPositions[t] = sectionPositions[t];
			}
			adapter = new AdapterWorkoutDefList(this, myDisplayExercises,
					txtLang);
			
			// The sectioned adapter wraps the plain one and inserts header rows, which is why
			// onItemClick must translate list positions back to data positions through sAdapter.
			sAdapter = new AdapterProgramDayDetailsSectionedList(
					this, adapter, trimmedSectionHeader, trimmedSectionPositions);
			programList.setAdapter(sAdapter);

		} else {
			// Without blocks both fields point at one list, so editing a display entry edits
			// myExercises too.
			myDisplayExercises = myExercises;
			adapter = new AdapterWorkoutDefList(this, myDisplayExercises,
					txtLang);
			programList.setAdapter(adapter);
		}

	}

	/**
	 * Builds a view holding the exercise thumbnail from assets at thumbnails/<upper-cased
	 * name>.jpg, e.g. name "abc" opens thumbnails/ABC.jpg; any failure to open or decode leaves
	 * the image view empty.
	 */
	View createListItem(ObjExercise thisExercise) {
		
		HorizontalScrollItem linLay = new HorizontalScrollItem(getApplicationContext());

		linLay.setLayoutParams(new LinearLayout.LayoutParams(
		          LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
		
		linLay.setGravity(Gravity.CENTER);

		ImageView thmbImage = new ImageView(getApplicationContext());
		
		thmbImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		

		thmbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		String thumbnailFileName = thisExercise.thumbnailFileName.toUpperCase();
		BitmapDrawable d = null;
		Bitmap myBitmap = null;
		InputStream thumbStream = null;
		try {
			thumbStream = getApplicationContext().getAssets().open("thumbnails/" + thumbnailFileName + ".jpg");
			myBitmap = BitmapFactory.decodeStream(thumbStream);
			d = new BitmapDrawable(myBitmap);
		} catch (Exception ignored) {
		} finally {
			// The stream is closed in finally so it is released whether decoding worked or threw.
			if (thumbStream != null) {
				try {
					thumbStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (d != null) {
			thmbImage.setImageDrawable(d);
		}
		linLay.addView(thmbImage);
		return linLay;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_program_day_details,
				menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Once a dialog id has been created, showDialog reuses it without calling onCreateDialog, so
	 * recording the id here keeps myCurrentDialog right on every later show.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		myCurrentDialog = id;
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Id 1 is shown for EMPTY-variation sets and offers two options; any other id offers four. The
	 * order of each options array must match the item cases in onClick.
	 */
	@Override
	public Dialog onCreateDialog(int id) {

		myCurrentDialog = id;
		Dialog dialog = null;
		CharSequence[] workoutOptions, emptyOptions;
		AlertDialog.Builder builder;
		switch (id) {
		case 1:
			emptyOptions = new CharSequence[] {
					getResources().getString(R.string.select_exercise),
					clickedWorkoutType + " "
							+ getResources().getString(R.string.description) };
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources()
					.getString(R.string.view_details));
			builder.setItems(emptyOptions, this);
			dialog = builder.create();
			break;
		default:
			workoutOptions = new CharSequence[] {
					getResources().getString(R.string.change_variation),
					getResources().getString(R.string.change_exercise),
					getResources().getString(R.string.view_exercise_details),
					clickedWorkoutType + " "
							+ getResources().getString(R.string.description) };
			builder = new AlertDialog.Builder(this);
			builder.setTitle("View details");
			builder.setItems(workoutOptions, this);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Dismissing first means a launched activity opens with no dialog left over this screen.
		dialog.dismiss();
		switch (myCurrentDialog) {
		case 0:
			switch (item) {
			case 0:
				// var
				ObjExercise clickedExercise;
				// The same index means different entries depending on bNeedBlocks, so the list it
				// was taken from in onItemClick must be used here too.
				if (bNeedBlocks) {
					clickedExercise = myDisplayExercises.get(clickedListItem);
				} else {
					clickedExercise = myExercises.get(clickedListItem);
				}

				Intent myIntent = new Intent(this,
						ActivityExerciseVariations.class);
				myIntent.putExtra("EXERCISE_TYPE",
						clickedExercise.muscleGroupName);
				myIntent.putExtra("EXERCISE_NAME", clickedExercise.exercise);
				myIntent.putExtra("EXERCISE_DESCRIPTION", "");
				myIntent.putExtra("MODE", "select");
				// The result returns through onActivityResult with PICK_VARIATION_REQUEST.
				this.startActivityForResult(myIntent, PICK_VARIATION_REQUEST);
				break;
			case 1:
				// exer

				Intent myIntent3 = new Intent(this, ActivityExercises.class);
				myIntent3.putExtra("MODE", "select");
				this.startActivityForResult(myIntent3, PICK_EXERCISE_REQUEST);
				break;
			case 2:
				// var def

				if (bNeedBlocks) {
					clickedExercise = myDisplayExercises.get(clickedListItem);
				} else {
					clickedExercise = myExercises.get(clickedListItem);
				}

				Intent myIntent2 = new Intent(this,
						ActivityExerciseDetails.class);
				myIntent2.putExtra("VARIATION_NAME",
						clickedExercise.exerciseVariation);
				startActivity(myIntent2);
				break;

			case 3:
				// wo def
				if (bNeedBlocks) {
					clickedExercise = myDisplayExercises.get(clickedListItem);
				} else {
					clickedExercise = myExercises.get(clickedListItem);
				}
				Intent myIntent4 = new Intent(this, ActivityWorkoutType.class);
				myIntent4.putExtra("WORKOUT_TYPE", clickedExercise.workoutStyle);
				startActivity(myIntent4);
				break;

			}
			break;
		// Dialog 1 has no variation entries, so its indices are shifted: 0 picks an exercise and 1
		// opens the workout type description.
		case 1:
			switch (item) {
			case 0:
				// exer
				Intent myIntent2 = new Intent(this, ActivityExercises.class);
				myIntent2.putExtra("MODE", "select");
				this.startActivityForResult(myIntent2, PICK_EXERCISE_REQUEST);
				break;
			case 1:
				// wo def
				ObjExercise clickedExercise;
				if (bNeedBlocks) {
					clickedExercise = myDisplayExercises.get(clickedListItem);
				} else {
					clickedExercise = myExercises.get(clickedListItem);
				}
				Intent myIntent4 = new Intent(this, ActivityWorkoutType.class);
				myIntent4.putExtra("WORKOUT_TYPE", clickedExercise.workoutStyle);
				startActivity(myIntent4);
				break;
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@ ACTIVItY RESULT");
		// Only results whose code is not RESULT_OK and equals HelloAndroid.RESULT_DATA are
		// applied; other codes change nothing.
		if (requestCode == PICK_EXERCISE_REQUEST
				|| requestCode == PICK_VARIATION_REQUEST) {
			if (resultCode != RESULT_OK) {
				// 555 means a variation was chosen; apply it to the clicked item
				if (resultCode == HelloAndroid.RESULT_DATA) {

					// Looks up the chosen variation with its root exercise and both translations
					// in txtLang; if no row matches, nothing is changed and the method returns.
					Cursor varCursor = db
							.rawQuery(
									"SELECT v.txtExerciseCode, t2.txtTranslation as txtVariationName, v.txtVariationThumbnail, t.txtTranslation as txtExerciseName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup "
											+ "FROM tblExerciseVariations v,  tblExercises e , tblTranslations t, tblTranslations t2 WHERE v.txtExerciseCode = ? "
											+ "and  v.txtRootExerciseCode = e.txtExerciseCode AND e.txtExerciseCode = t.txtKey AND t.txtType = 'root_name' AND t.txtLang = ? AND v.txtExerciseCode = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? ;",
									new String[] {
											data.getStringExtra("VARIATION_NAME"),
											txtLang, txtLang });
					if (!varCursor.moveToFirst()) {
						varCursor.close();
						return;
					}

					ObjExercise myExercise = null;
					ObjExercise clickedExercise;
					// Without blocks, the clicked set is updated in place, and
					// createReadableVariables is called after the fields change.
					if (!bNeedBlocks) {
						clickedExercise = myExercises.get(clickedListItem);
						clickedExercise.exerciseVariation = varCursor
								.getString(varCursor
										.getColumnIndexOrThrow("txtExerciseCode"));
						clickedExercise.thumbnailFileName = varCursor
								.getString(varCursor
										.getColumnIndexOrThrow("txtVariationThumbnail"));
						clickedExercise.muscleGroupName = varCursor
								.getString(varCursor
										.getColumnIndexOrThrow("txtMuscleGroup"));
						clickedExercise.exercise = varCursor.getString(varCursor
								.getColumnIndexOrThrow("rootShortName"));
						clickedExercise.createReadableVariables();
					} else {
						// With blocks, the display copy and each underlying set of its run are
						// updated; setOrderNumber is treated as the 1-based position in
						// myExercises, so an entry with setOrderNumber 4 and blockCount 3 updates
						// indices 3, 4 and 5.
						myExercise = myDisplayExercises
								.get(clickedListItem);
						clickedExercise = myExercises
								.get(myExercise.setOrderNumber - 1);
						myExercise.exerciseVariation = varCursor.getString(varCursor
								.getColumnIndexOrThrow("txtExerciseCode"));
						myExercise.thumbnailFileName = varCursor.getString(varCursor
								.getColumnIndexOrThrow("txtVariationThumbnail"));
						myExercise.muscleGroupName = varCursor.getString(varCursor
								.getColumnIndexOrThrow("txtMuscleGroup"));
						myExercise.exercise = varCursor.getString(varCursor
								.getColumnIndexOrThrow("rootShortName"));
						myExercise.createReadableVariables();
						// update all other items along myExercises representing
						// this block
						for (int iterCount = 0; iterCount < myExercise.blockCount; iterCount++) {
							ObjExercise tmpExercise = myExercises
									.get((myExercise.setOrderNumber - 1)
											+ iterCount); // shifted over (-1)
															// because we're not
															// using 0 indexing
							tmpExercise.exerciseVariation = varCursor
									.getString(varCursor
											.getColumnIndexOrThrow("txtExerciseCode"));
							tmpExercise.thumbnailFileName = varCursor
									.getString(varCursor
											.getColumnIndexOrThrow("txtVariationThumbnail"));
							tmpExercise.muscleGroupName = varCursor
									.getString(varCursor
											.getColumnIndexOrThrow("txtMuscleGroup"));
							tmpExercise.exercise = varCursor.getString(varCursor
									.getColumnIndexOrThrow("rootShortName"));
							tmpExercise.createReadableVariables();
						}
					}
					varCursor.close();
					// User programs persist the change per set _id through a separate
					// user-database connection, opened and closed here; built-in programs keep the
					// change only in memory for this screen.
					if (intMyProgram == 1) {
						DatabaseHelperUser myDbHelper2 = new DatabaseHelperUser(
								this);
						// Open the database
						try {
							myDbHelper2.openDatabase();
						} catch (SQLException sqle) {
							throw sqle;
						}
						// get db
						SQLiteDatabase db2;
						db2 = myDbHelper2.myDataBase;

						if (!bNeedBlocks) {
							db2.execSQL("UPDATE ProgramSet SET exerciseVariation = ? WHERE _id = ?",
									new Object[] { clickedExercise.exerciseVariation,
											clickedExercise.id });
						} else {
							for (int iterCount = 0; iterCount < myExercise.blockCount; iterCount++) {
								ObjExercise tmpExercise = myExercises
										.get((myExercise.setOrderNumber - 1)
												+ iterCount); // shifted over
																// (-1) because
																// we're not
																// using 0
																// indexing
								db2.execSQL("UPDATE ProgramSet SET exerciseVariation = ? WHERE _id = ?",
										new Object[] { tmpExercise.exerciseVariation,
												tmpExercise.id });
							}
						}
						db2.close();
					}

					// Both adapters are refreshed with blocks, since the sectioned adapter wraps
					// the plain one.
					adapter.notifyDataSetChanged();
					if (bNeedBlocks) {
						if (sAdapter != null) {
							sAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long index) {
		// With sections, list positions include header rows, so the clicked position is mapped to
		// a data index before reading myDisplayExercises.
		if (bNeedBlocks) {
			int dataPositionFromDisplayClick = sAdapter.getDataPositionFromListPosition(position);
					
			ObjExercise myExercise = myDisplayExercises
					.get(dataPositionFromDisplayClick);
			// Rest entries ignore clicks; any workout name containing "Super" is shown with the
			// supersets string in the dialog.
			if (!myExercise.bIsRest) {
				clickedWorkoutType = myExercise.txtWorkoutName;
				if (clickedWorkoutType.contains("Super")) {
					clickedWorkoutType = getResources().getString(
							R.string.supersets);
				}
				clickedListItem = dataPositionFromDisplayClick;
				// EMPTY variations get dialog 1, which has no variation options.
				if (myExercise.exerciseVariation.equals("EMPTY")) {
					showDialog(1);
				} else {
					showDialog(0);
				}
			}
		} else {
			ObjExercise myExercise = myExercises.get(position);

			if (!myExercise.bIsRest) { // If this is a rest period, do not allow
										// the user to click this item
				clickedListItem = position;
				clickedWorkoutType = myExercise.txtWorkoutName;
				if (clickedWorkoutType.contains("Super")) {
					clickedWorkoutType = getResources().getString(
							R.string.supersets);
				}
				if (myExercise.exerciseVariation.equals("EMPTY")) {
					showDialog(1);
				} else {
					showDialog(0);
				}
			}
		}
	}

	/**
	 * Asks for a favourite name and passes it to trySaveWorkout; an empty name is passed as well.
	 * When this day came from a favourite the field starts with its name, so saving again leads to
	 * the overwrite question.
	 */
	public void clickSaveFavourite(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getResources().getString(R.string.save_as_favorite));
		alert.setMessage(getResources().getString(R.string.enter_favorite_name));

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		if (bDerivedFromFavourite){
			input.setText(workoutName);
		}
		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				trySaveWorkout(value);
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		
		final AlertDialog alert2 = alert.show();
		
		// Forces the soft keyboard to show when the name field gains focus in the already shown
		// dialog.
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					alert2.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		

	}

	/**
	 * Counts Favourite rows with this exact name: zero saves at once, otherwise the user must
	 * confirm before the old favourite is replaced. The connection is closed before any dialog, so
	 * saveWorkout opens its own.
	 */
	public void trySaveWorkout(final String value){
		DatabaseHelperUser myDbHelper2 = new DatabaseHelperUser(this);
		// Open the database
		try {
			myDbHelper2.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// get db
		SQLiteDatabase db2;
		db2 = myDbHelper2.myDataBase;
		Cursor saveCursor = db2.rawQuery("SELECT _id FROM tblSavedWorkouts "
						+ "WHERE txtType = 'Favourite' AND txtName=?;",
				new String[] { value });
		saveCursor.moveToFirst();
		int existingCount = saveCursor.getCount();
		saveCursor.close();
		db2.close();
		if (existingCount == 0) {
			saveWorkout(value);
		} else {
			AlertDialog.Builder warningAlert = new AlertDialog.Builder(this);

			warningAlert.setTitle(getResources().getString(
					R.string.save_as_favorite_workout));
			warningAlert.setMessage(getResources().getString(
					R.string.favorite_with_name)
					+ " '"
					+ value
					+ "' "
					+ getResources().getString(
							R.string.favorite_already_exists));

			warningAlert.setPositiveButton(
					getResources().getString(R.string.menu_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							saveWorkout(value);
						}
					});

			warningAlert.setNegativeButton(
					getResources().getString(R.string.menu_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Canceled.
						}
					});
			warningAlert.show();
		}
	}

	/**
	 * Replaces any favourite with the same name and then writes the current sets.
	 */
	public void saveWorkout(String favoriteName) {
		DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
		// Open the database
		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// get db
		SQLiteDatabase db0;
		db0 = myDbHelper.myDataBase;
		// Exercises are deleted first because they are found through the tblSavedWorkouts rows
		// that the next statement removes; in the other order they would stay behind.
		db0.execSQL("DELETE from tblSavedExercises WHERE EXISTS (SELECT 1 FROM tblSavedWorkouts WHERE tblSavedWorkouts._id = tblSavedExercises.idWorkout AND tblSavedWorkouts.txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?);",
				new Object[] { favoriteName });
		db0.execSQL("DELETE from tblSavedWorkouts WHERE txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?;",
				new Object[] { favoriteName });
		ContentValues cv = new ContentValues();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date today = new Date();
		// The first set's thumbnail is used for the favourite, with EMPTY kept when there are no
		// sets.
		String favoriteThumb = "EMPTY";
		if (myExercises.size() > 0)
			favoriteThumb = myExercises.get(0).thumbnailFileName;
		Log.d("lslog","Putting description "+workoutName+":"+workoutDescription);
		// The field itself is overwritten, so a later clickStartWorkout passes the favourite
		// description on.
		workoutDescription = getResources().getString(
				R.string.favorite_workout);
		cv.put("txtName", favoriteName);
		cv.put("txtDescription", workoutDescription);
		cv.put("txtType", "Favourite");
		cv.put("dtTimestamp", sdf.format(today));
		cv.put("txtProgramName", programName);
		cv.put("txtProgramDay", programDay);
		cv.put("txtThumbnail", favoriteThumb);

		// insert returns the new row id, or -1 on error; it is cast to int and stored on each
		// saved set.
		long workoutID = db0.insert("tblSavedWorkouts", null, cv);
		cv.clear();
		// Saves myExercises, one row per set, not the collapsed display entries, so repeats stay
		// separate rows.
		for (int i = 0; i < myExercises.size(); i++) {
			ObjExercise saveExercise = myExercises.get(i);
			saveExercise.idWorkout = (int) workoutID;
			ContentValues cv2 = new ContentValues();
			cv2.put("idWorkout", saveExercise.idWorkout);
			cv2.put("idSet", saveExercise.id);
			cv2.put("idSetDisplay", saveExercise.idExerciseSet);
			cv2.put("txtExercise", saveExercise.exercise);
			cv2.put("txtExerciseVariation", saveExercise.exerciseVariation);
			cv2.put("txtWorkoutStyle", saveExercise.workoutStyle);
			cv2.put("timeStart", saveExercise.timeStart);
			cv2.put("timeDuration", saveExercise.timeDuration);
			cv2.put("repTarget", saveExercise.numTargetReps);
			cv2.put("repTotal", saveExercise.repTotal);
			cv2.put("pause", saveExercise.pause);
			cv2.put("contractionDuration", saveExercise.contractionDuration);
			Log.d("lslog", "Exercise saved as " + saveExercise.exercise);
			db0.insert("tblSavedExercises", null, cv2);
			cv2.clear();
		}

		db0.close();
		Log.d("lslog", "Finished saving");

		// Not cancelable, so only its OK button, which routes to onClick, closes it.
		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(getResources()
				.getString(R.string.favorite_saved));
		finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok),
				this);
		finishedAlert.show();

	}

	public void clickStartWorkout(View v) {
		ArrayList<ObjExercise> programExercises = myExercises;
		
		// With more than one circuit, the whole list is copied numBlocks times and numbered on: 4
		// sets and numBlocks 3 give 12 entries, and a set with setOrderNumber 2 gets 2 + 4*2 = 10
		// in its third pass.
		if (bUseBlocks && numBlocks > 1) {
			
			programExercises = new ArrayList<ObjExercise>();
			for (int playCount = 0; playCount < numBlocks; playCount++) {
				for (int i = 0; i < myExercises.size(); i++) {
					ObjExercise tmpEx = myExercises.get(i);
					ObjExercise copyTmpEx = new ObjExercise(tmpEx);
					copyTmpEx.setOrderNumber = tmpEx.setOrderNumber
							+ myExercises.size() * playCount;
					copyTmpEx.idExerciseSet = tmpEx.idExerciseSet
							+ myExercises.size() * playCount;
					programExercises.add(copyTmpEx);
				}
			}
			
		} 
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		Boolean bPlayVideo = settings.getBoolean("videoShowInWorkout", true);
		Boolean bUseWorkoutPreviewVideo = settings.getBoolean(
				"videoShowWorkoutPreview", true);
		// The stored warm-up choice is a string; -1 skips the warm-up, any other value opens the
		// warm-up screen first.
		int iSelectedWarmupVar = Integer.parseInt(settings.getString(
				"showWarmup", "0"));
		Boolean bUse2Screens = false;

		Boolean bPhotoPackInstalled = settings.getBoolean("photoPackInstalled",
				false);
		// Without the photo pack the preview video is always off, whatever the setting says.
		if (!bPhotoPackInstalled) {
			bUse2Screens = false;
			bUseWorkoutPreviewVideo = false;
		}

		Intent myIntent;
		// Circuits go to the warm-up or the quick workout; other types go to the warm-up, or to
		// the video preview when it is enabled and the video content provider resolves, or else to
		// the workout start.
		if (workoutType.equals("circuit")) {
			if (iSelectedWarmupVar != -1) {
				myIntent = new Intent(this, ActivityVideoWarmup.class);
			} else {
				myIntent = new Intent(this, ActivityQuickWorkout.class);
			}
		} else {

			if (iSelectedWarmupVar != -1) {
				myIntent = new Intent(this, ActivityVideoWarmup.class);
			} else {
				if (bUseWorkoutPreviewVideo
						&& getPackageManager().resolveContentProvider(
								"com.garvotor.yayogvideo.yayogvideoprovider",
								0) != null) {
					myIntent = new Intent(this, ActivityWorkoutVideoPreview.class);
				} else {
					myIntent = new Intent(this, ActivityWorkoutBegin.class);
				}
			}
		}

		myIntent.putExtra("PROGRAM_NAME", programName);
		myIntent.putExtra("PROGRAM_DAY", programDay);
		myIntent.putExtra("WORKOUT_NAME", workoutName);
		myIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
		myIntent.putExtra("WORKOUT_TYPE", workoutType);
		myIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", programExercises);
		myIntent.putExtra("PROGRAM_SET", 1);
		myIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);

		// Finishing here means going back from the workout does not return to this preview.
		startActivity(myIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the load cursor only if onCreate left it open, then the static database.
		if (cursor != null){
			cursor.close();
			cursor = null;
		}
		if (db != null){
			db.close();
			db = null;
		}
		super.onDestroy();
	}

}
