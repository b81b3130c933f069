/*
 * Shows the user's chosen workout program as a list of days grouped under week headings. From this
 * screen the user can open a day, toggle whether it is done, reset progress or switch to another
 * program. onResume rebuilds ObjMyWorkout from shared preferences, then checkDisplay rebuilds the
 * list from a freshly opened database, closing the previous cursor and connection first. Every
 * dialog button and menu pick goes through the single onClick, which tells dialogs apart by
 * comparing them with the stored dialog fields. Choosing a program copies that program's days and
 * sets into the ProgramDay and ProgramSet tables, which checkDisplay then reads.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyWorkout extends ActivityBase implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	/**
	 * Connection opened by checkDisplay. It must stay open while cursor feeds the list, and is
	 * closed by tidyUpDatabase on the next rebuild or in onDestroy.
	 */
	protected SQLiteDatabase db;
	/**
	 * Program-day rows ordered by day, backing adapter. A data position n is row n of this cursor,
	 * and the code treats it as day n + 1.
	 */
	protected Cursor cursor;
	protected ListView programList;
	protected ArrayList<ObjExercise> myExercises;
	private AlertDialog finishedAlert;
	private AlertDialog resetAlert;
	private AlertDialog menuDialog;
	/**
	 * Only one of these two layouts is visible at a time; checkDisplay swaps them depending on
	 * whether a program is chosen.
	 */
	LinearLayout llNoWorkout;
	LinearLayout llIsWorkout;
	/**
	 * True until the list has been scrolled to the saved current day once, so later rebuilds keep
	 * the user's own position instead.
	 */
	private Boolean bFirstTime;
	protected ObjMyWorkout mObjMyWorkout;
	/**
	 * Id of the dialog most recently created or prepared.
	 */
	protected int myCurrentDialog;

	protected AdapterProgramDaysList adapter;
	protected AdapterMyWorkoutSectionedList sAdapter;
	/**
	 * List position, which counts week headers, restored after each rebuild. It stays -1 until a
	 * day is clicked or the first scroll sets it.
	 */
	private int lastClickedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_workout_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		llNoWorkout = (LinearLayout) findViewById(R.id.llNoWorkout);
		llIsWorkout = (LinearLayout) findViewById(R.id.llIsWorkout);
		bFirstTime = true;

	}

	/*
	 * INFO view clicked
	 */
	@Override
	public void clickShowInfo(android.view.View v) {
		// The first call builds the menu in onCreateDialog; after that the Activity reuses the
		// cached dialog for id 0.
		showDialog(0);
	}

	/*
	 * Life cycle
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Must run before checkDisplay, which reads mObjMyWorkout.
		loadSettings();
		checkDisplay();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void loadSettingsOLD() {

		SharedPreferences myPrefs = getSharedPreferences("prefsYAYOG", 0);

		mObjMyWorkout = new ObjMyWorkout(myPrefs);
	}

	/**
	 * Replaces mObjMyWorkout with a new object read from prefsYAYOG, so any in-memory change not
	 * yet saved with saveMyWorkout is lost. That is why every caller saves first.
	 */
	private void loadSettings() {

		SharedPreferences myPrefs = getSharedPreferences("prefsYAYOG", 0);

		mObjMyWorkout = new ObjMyWorkout(myPrefs);

	}

	/**
	 * An empty file gives a default object, which is also written back. If parsing fails the error
	 * is only logged and mObjMyWorkout keeps its previous value.
	 */
	private void loadSettingsFromFile() {
		JSONObject jObject;

		String progData = readStringFromFile("myworkout.json");
		/* Defaults */

		if (progData.equals("")) {
			mObjMyWorkout = new ObjMyWorkout();
			mObjMyWorkout.writeToFile(this, "myworkout.json");
		} else {
			try {
				jObject = new JSONObject(progData);
				mObjMyWorkout = new ObjMyWorkout(jObject);

			} catch (JSONException e) {

				Log.d("lslog",
						"Error parsing json " + e.toString());
			}
		}

	}

	private void checkDisplay() {

		if (mObjMyWorkout.isProgramEmpty()) {

			llNoWorkout.setVisibility(android.view.View.VISIBLE);
			llIsWorkout.setVisibility(android.view.View.INVISIBLE);
		} else {
			llNoWorkout.setVisibility(android.view.View.INVISIBLE);
			llIsWorkout.setVisibility(android.view.View.VISIBLE);

			// Each rebuild opens a new connection and cursor, so the old ones are closed here
			// before they are replaced.
			tidyUpDatabase();
			try {
				DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);

				myDbHelper.openDatabase();
				db = myDbHelper.myDataBase;
			} catch (SQLException sqle) {

				throw sqle;
			}
			programList = (ListView) findViewById(R.id.listProgramDays);

			programList.setItemsCanFocus(true);
			programList.setOnItemClickListener(this);

			// Get the week descriptions and positions
			final String sqlString =  
					"SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription"
											+ " from"
											+ " tblWeekDescriptions wd,"
											+ " tblProgramWeeks pw,"
											+ " BookProgram bp"
											+ " WHERE bp.programName = ?"
											+ " and pw.idProgram = bp._id"
											+ " and pw.idWeekDescription = wd.idWeekDescription"
											+ " ORDER BY intWeekPosition";

			Cursor weekCursor = db.rawQuery(sqlString , new String[] {mObjMyWorkout.currentProgram});
			// One section per week row: a display name and a position, both handed to the
			// sectioned adapter in the same order.
			String[] mSectionNames = new String[weekCursor.getCount()];
			int[] mSectionIndices = new int[weekCursor.getCount()];
			weekCursor.moveToFirst();
			
			for (int i = 0; i < weekCursor.getCount(); i++) {

				// txtWeekDescription holds the name of a string resource in this package. If no
				// resource has that name the id is 0 and getString throws.
				int resId = getResources().getIdentifier(
						weekCursor.getString(weekCursor.getColumnIndexOrThrow("txtWeekDescription")),
						"string", this.getPackageName());
				mSectionNames[i] = getResources().getString(resId);
				mSectionIndices[i] = weekCursor.getInt(weekCursor.getColumnIndexOrThrow("intWeekPosition"));
				weekCursor.moveToNext();

			}
			weekCursor.close();

				
			String sqlPath = getDatabasePath("dbYAYOG_USER").toString();
			// Attaching dbYAYOG_USER under the alias staticDB lets one query join its ProgramDay
			// with WorkoutType from the main connection.
			db.execSQL("attach database '" + sqlPath + "' as staticDB");
			// Ordering by day keeps cursor row n matched to day n + 1, which onItemClick and the
			// status methods rely on.
			cursor = db.rawQuery(
					"SELECT b._id, b.day, b.difficulty, b.thumbnail, b.txtMuscleGroup, b.txtWorkoutType, wt.txtName as txtName"
					+ " FROM staticDB.ProgramDay b, WorkoutType wt "
					+ " WHERE programName"
					+ " = ? and wt.txtWorkoutType = b.txtWorkoutType"
					+ " ORDER BY day"
					, new String[] {mObjMyWorkout.currentProgram});
		

			adapter = new AdapterProgramDaysList(this, cursor,
					mObjMyWorkout);
		
			// The sectioned adapter inserts week headers between days, so list positions and data
			// positions differ and must be converted both ways.
			sAdapter = new AdapterMyWorkoutSectionedList(this, adapter ,mSectionNames , mSectionIndices);
			programList.setAdapter(sAdapter);

			// Example: with currentDay 5 on the first display, data position 4 is converted to its
			// list position, scrolled to, and remembered. Later rebuilds restore
			// lastClickedPosition.
			if (bFirstTime && mObjMyWorkout.currentDay > 1) {
				programList.setSelection(sAdapter.getListPositionFromDataPosition(mObjMyWorkout.currentDay - 1));
				bFirstTime = false;
				lastClickedPosition = sAdapter.getListPositionFromDataPosition(mObjMyWorkout.currentDay - 1);
			}
			else {
				programList.setSelection(lastClickedPosition);
			}
			// Long-pressing a day opens the context menu built in onCreateContextMenu.
			registerForContextMenu(programList);
		}
	}

	/**
	 * Converts the tapped list position to a data position, then to a day number. For example, the
	 * fourth data row gives data position 3, day 4 and the description "Day: 4". It then opens the
	 * preview for that day.
	 */
	public void onItemClick(AdapterView<?> parent, View viewClicked,
			int position, long id) {
		
		lastClickedPosition = position;
		int dataPosition = sAdapter.getDataPositionFromListPosition(position);

		cursor.moveToPosition(dataPosition ); // Set position to correct day
		Intent myIntent = new Intent(this, ActivityCircuitPreview.class);

		int myWorkoutDay = dataPosition + 1;
		// Builds the workout for the chosen day from the current program state; it is passed whole
		// to the preview activity.
		ObjWorkout prog = mObjMyWorkout.getDay(this, myWorkoutDay);
		String myDayString = Integer.toString(myWorkoutDay);

		myIntent.putExtra("WORKOUT_OBJ", prog);
		myIntent.putExtra("WORKOUT_NAME", mObjMyWorkout.currentProgram);
		myIntent.putExtra("WORKOUT_DESCRIPTION", "Day: " + myDayString);
		myIntent.putExtra("WORKOUT_TYPE", "myprogram");
		myIntent.putExtra("PROGRAM_NAME", mObjMyWorkout.currentProgram);
		myIntent.putExtra("PROGRAM_DAY", myDayString);
		myIntent.putExtra("PROGRAM_MY_PROGRAM", 1);

		startActivity(myIntent);

	}

	/**
	 * The checkbox tag holds a zero-based day index, so tag "3" means day 4. Status "0" becomes
	 * "1" and any other status becomes "0". The result is saved at once and only this row is
	 * repainted, without rebuilding the list.
	 */
	public void onCheckClick(android.view.View v) {
		CompoundButton cb = (CompoundButton) v;
		Boolean bChecked = cb.isChecked();
		String aMyString = cb.getTag().toString();

		int myDay = Integer.parseInt(aMyString);
		
		// The view three levels above the checkbox is taken as the row, and the row's background
		// layout is looked up inside it.
		android.view.ViewParent vp = cb.getParent()
				.getParent().getParent();
		
		
		String status = mObjMyWorkout.getDayStatus(myDay + 1);
		String newStatus = "0";
		if (status.equals("0")) 
			newStatus = "1";
		
		mObjMyWorkout.setDayStatus(myDay + 1, newStatus);
		mObjMyWorkout.saveMyWorkout();

		LinearLayout dayBackground = (LinearLayout) ((android.view.View) vp)
				.findViewById(R.id.llDayListItem);
		if (newStatus.equals("1")) 
			dayBackground.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_sel_gradient));
		else
			dayBackground.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_gradient));

		// Looks among the visible positions for the one whose adapter item is that same object,
		// then reruns getView on its child view to refresh it in place.
		int first = programList.getFirstVisiblePosition();
		int last = programList.getLastVisiblePosition();

		for (int position = first; position <= last; position++) {
			if (vp == programList.getItemAtPosition(position)) {
				android.view.View myView2 = programList
						.getChildAt(position - first);
				programList.getAdapter().getView(position, myView2,
						programList);
				break;
			}
		}

		if (!cb.isChecked())
			bChecked = !bChecked;


	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, android.view.View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The day text view is only looked up for logging; the title below comes from the status
		// alone.
		TextView dayTextView = (TextView) v.findViewById(R.id.txtDay);
		if (dayTextView != null) 
			
		 {
			Log.d("lslog", "Setting text");
		} else {
			Log.d("lslog", "UNABLE to Setting text");
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_my_workout_context, menu);

		// Without menu info the title falls back to list position 0.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		int listPosition = 0;
		if (info != null)
			listPosition = info.position;
		
		int dataPosition = sAdapter .getDataPositionFromListPosition(listPosition); // idx is index of list item

		int dayStatus = dataPosition + 1;
		String status = mObjMyWorkout.getDayStatus(dayStatus);
		// The header offers to mark the day completed when its status is "0", and otherwise uses
		// the delete wording.
		if (status.equals("0")) 
			menu.setHeaderTitle(getResources().getString(R.string.mark_workout_completed));
		else
			menu.setHeaderTitle(getResources().getString(R.string.delete_my_workout));
	}

	/**
	 * Toggles the long-pressed day the same way onCheckClick does, but then reloads settings and
	 * rebuilds the whole list.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.toggleStatus:
			int listPosition = info.position;
			int dataPosition = sAdapter.getDataPositionFromListPosition(listPosition); // idx is index of list item

			int dayStatus = dataPosition + 1;
			String status = mObjMyWorkout.getDayStatus(dayStatus);
			String newStatus = "0";
			if (status.equals("0")) 
				newStatus = "1";
			
			mObjMyWorkout.setDayStatus(dayStatus, newStatus);
			mObjMyWorkout.saveMyWorkout();
		
			loadSettings();
			checkDisplay();

			return true;
		
		
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		
		switch (item.getItemId()) {


		// Asks for confirmation; the answer arrives in onClick through finishedAlert, the same
		// path as the in-screen menu's second item.
		case R.id.menu_reset: {

			finishedAlert = new AlertDialog.Builder(this).create();
			finishedAlert.setCancelable(false); // This blocks the 'BACK' button
			finishedAlert.setTitle(getResources().getString(R.string.choose_another_program));
			finishedAlert.setMessage(getResources().getString(R.string.check_remove_program));
			finishedAlert.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.menu_yes), this);
			finishedAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.menu_no), this);
			finishedAlert.show();

		}
			
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}

	}



	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		myCurrentDialog = id;
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public Dialog onCreateDialog(int id) {

		// Builds the same two-item menu for any id. The item order must match cases 0 and 1 in
		// onClick.
		myCurrentDialog = id;

		CharSequence[] items = {
				getResources().getString(R.string.reset_program),
				getResources().getString(R.string.choose_another_program) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.my_program));
		builder.setItems(items, this);
		menuDialog = builder.create();

		return menuDialog;
	}

	/**
	 * Dialogs are told apart by identity with the stored fields. Each alert field is cleared
	 * before its answer is acted on, so the same menu can create a new alert later. BUTTON1 has
	 * the same value as BUTTON_POSITIVE, the "yes" button set on both alerts.
	 */
	public void onClick(DialogInterface dialog, int item) {
		if (finishedAlert != null && dialog == finishedAlert) {
			dialog.cancel();
			finishedAlert = null;
			if (item == DialogInterface.BUTTON1) { 
				// Clears the program, then reloads so checkDisplay shows the no-workout layout if
				// the program is now empty.
				resetMyProgram();
				loadSettings();
				checkDisplay();
			}
		} else if (resetAlert != null && dialog == resetAlert) {
			dialog.cancel();
			resetAlert = null;
			if (item == DialogInterface.BUTTON1) { 
				// Reset my workout
				
				mObjMyWorkout.resetStatus();
				mObjMyWorkout.currentDay = 1;
				SharedPreferences myPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor prefEdit = myPrefs.edit();
				
				prefEdit.putInt("myProgramDay", 1);
				prefEdit.commit();
				mObjMyWorkout.saveMyWorkout();
				lastClickedPosition = 0;
				loadSettings();
				checkDisplay();
			} 
		} else if (menuDialog == dialog) // My program menu
		{
			// Closes the menu before opening the chosen confirmation alert, whose answer returns
			// to this method.
			dialog.dismiss();
			switch (item) {

			case 0: // Reset my program
				resetAlert =  new AlertDialog.Builder(this).create();
				resetAlert.setCancelable(false); // This blocks the 'BACK' button
				resetAlert.setTitle(getResources().getString(R.string.reset_program));
				resetAlert.setMessage(getResources().getString(R.string.check_reset_program));
				resetAlert.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getString(R.string.menu_yes), this);
				resetAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.menu_no), this);
				resetAlert.show();

				break;
			case 1: // New program

				finishedAlert = new AlertDialog.Builder(this).create();
				finishedAlert.setCancelable(false); // This blocks the 'BACK' button
				finishedAlert.setTitle(getResources().getString(R.string.choose_another_program));
				finishedAlert.setMessage(getResources().getString(R.string.check_remove_program));
				finishedAlert.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getString(R.string.menu_yes), this);
				finishedAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.menu_no), this);
				finishedAlert.show();

				break;

			default: // Unknown
				Log.d("lslog", "Item clicked " + item);
				break;
			}

		}
	}



	/**
	 * Clears and saves the program state first, then empties both copied tables in the user
	 * database and closes that connection.
	 */
	private void resetMyProgram() {


		// Reset my program
		mObjMyWorkout.resetProgram();
		mObjMyWorkout.saveMyWorkout();

		DatabaseHelperUser myDbHelperUser = new DatabaseHelperUser(this);
		try {

			myDbHelperUser.openDatabase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		SQLiteDatabase db = myDbHelperUser.myDataBase;


		String sqlCmd = "DELETE from ProgramDay;";
		db.execSQL(sqlCmd);
		
		
		sqlCmd = "DELETE from ProgramSet;";
		db.execSQL(sqlCmd);
	
			
		db.close();
	}
	
	

	

	/**
	 * The chosen program comes back through onActivityResult under request code
	 * SHOW_SELECT_PROGRAM.
	 */
	public void clickSelectWorkout(android.view.View v) {
		// Open up the programs activity to choose a program
		Intent myIntent = new Intent(this, ActivityPrograms.class);
		myIntent.putExtra("MODE", HelloAndroid.MODE_SELECT);
		startActivityForResult(myIntent, HelloAndroid.SHOW_SELECT_PROGRAM);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_DATA carries a PROGRAM_NAME and starts a new program. Every result code for
		// this request still reloads and rebuilds the screen.
		if (requestCode == HelloAndroid.SHOW_SELECT_PROGRAM) {
			if (resultCode == Activity.RESULT_OK) {
				
			} else if (resultCode == HelloAndroid.RESULT_DATA) // Choose program
			{
				String aProgramName = data.getStringExtra("PROGRAM_NAME");
				initProgram(aProgramName);
			}
			loadSettings();
			checkDisplay();
		}

	}

	/**
	 * onActivityResult can run before onResume, so mObjMyWorkout may not be loaded yet.
	 */
	private void initProgram(String aProgramName) {
			
		if  (mObjMyWorkout == null ) {
			loadSettings();
		}
		// The program state is saved before the tables are filled; later queries read the name
		// from currentProgram.
		mObjMyWorkout.initProgram(aProgramName);
		mObjMyWorkout.saveMyWorkout();
		
		
		DatabaseHelperUser myDbHelperUser = new DatabaseHelperUser(this);
		try {

			myDbHelperUser.openDatabase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		SQLiteDatabase db = myDbHelperUser.myDataBase;
		

		String sqlPath = getDatabasePath("dbYAYOG").toString();
		
	

		// Emptying both tables first leaves them holding only the newly chosen program's rows
		// after the copies below.
		String sqlCmd = "DELETE from ProgramDay;";
		db.execSQL(sqlCmd);
		sqlCmd = "DELETE from ProgramSet;";
		db.execSQL(sqlCmd);
		
		
		// dbYAYOG is attached as staticDB here, so each INSERT ... SELECT can read BookDay and
		// BookSet from it in a single statement.
		sqlCmd = "attach database '" + sqlPath + "' as staticDB";
		db.execSQL(sqlCmd);
		
		// Copy the chosen program's days from the static database
		sqlCmd = "INSERT INTO ProgramDay " 
			+ "(txtWorkoutType"
			+ ", txtMuscleGroup"
			+ ", difficulty"
			+ ", thumbnail"
			+ ", idBookProgram"
			+ ", day"
			+ ", programName"
			+ " ) "
			+ "SELECT " 
			+ "txtWorkoutType"
			+ " , txtMuscleGroup"
			+ " , difficulty"
			+ " , thumbnail"
			+ " , idBookProgram"
			+ " , day"
			+ " , programName"
			+ " FROM staticDB.BookDay b WHERE b.ProgramName = ?;";
			
			
		// The program name is passed as a bound argument rather than joined into the SQL text.
		db.execSQL(sqlCmd, new Object[] {mObjMyWorkout.currentProgram});
		
		// Copy the chosen program's sets from the static database
		sqlCmd = "INSERT INTO ProgramSet " 
			+ "(idExerciseSet"
			+ " , timeDuration"
			+ " , timeStart"
			+ " , txtCustom"
			+ " , idBookProgram"
			+ " , pause"
			+ " , programName"
			+ " , contractionDuration"
			+ " , setOrderNumber"
			+ " , bookDay"
			+ " , exerciseVariation"
			+ " , workoutStyle"
			+ " ) "
			+ "SELECT " 
			+ "idExerciseSet"
			+ " , timeDuration"
			+ " , timeStart"
			+ " , txtCustom"
			+ " , idBookProgram"
			+ " , pause"
			+ " , programName"
			+ " , contractionDuration"
			+ " , setOrderNumber"
			+ " , bookDay"
			+ " , exerciseVariation"
			+ " , workoutStyle"
			+ " FROM staticDB.BookSet b WHERE b.ProgramName = ?;";
								
		db.execSQL(sqlCmd, new Object[] {mObjMyWorkout.currentProgram});

		sqlCmd = "SELECT * from ProgramSet where programName = 'Basic program' and bookDay = 29;";
		Cursor mCursor = db.rawQuery(sqlCmd, null);
		Log.d("lslog", "cursor " + mCursor.getCount());
		mCursor.close();
		
		// This connection is local and separate from the db field; checkDisplay opens its own
		// connection when it next runs.
		db.close();
		
	}
	
	
	/* Close the open cursor and database */
	private void tidyUpDatabase() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the list's cursor and connection when the activity is destroyed.
		tidyUpDatabase();
		sAdapter = null;
		super.onDestroy();
	}
	
}
