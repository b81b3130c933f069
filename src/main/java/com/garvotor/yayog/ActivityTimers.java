/*
 * Lists the rows of the tblTimers table and routes taps to timer editors or to help text. onCreate
 * opens the database through DatabaseHelper2, runs one query and gives the open cursor to
 * AdapterTrainingTools. The cursor and the database stay open in fields until onDestroy closes
 * them. A tapped row is routed by its list position alone to ActivityTimerEdit,
 * ActivityWorkoutEditor or ActivityProgramDayDetails. clickItemInfo reads a view's tag to pick
 * help text and opens ActivityInfo2 with it.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ActivityTimers extends ActivityBase implements AdapterView.OnItemClickListener {
	
	// Handle to the database for class
	protected SQLiteDatabase db;
	/**
	 * Stays open for the life of the activity because the list adapter reads its rows from it;
	 * onDestroy closes it before db.
	 */
	protected Cursor cursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.training_tools_layout);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(R.string.workout_builder);
        
        ListView listTrainingTools = (ListView) this.findViewById(R.id.listTrainingTools);
        
        // Open the database.
     	DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
	    
        // An SQLException from opening is rethrown unchanged, so a database that cannot be opened
        // ends onCreate with that exception.
        try { myDbHelper.openDatabase(); }catch(SQLException sqle){ throw sqle; }
        
        db = myDbHelper.myDataBase;
        
    	// Present users with the list of timers
        cursor = db.rawQuery(
			    "SELECT idTimer as _id, txtTimerName as txtTitle, txtTimerDescription as txtDescription, txtTimerCode " +
			    "FROM tblTimers " +
			    "ORDER BY idTimer ASC", null);
	    
    	// The query renames its columns to _id, txtTitle and txtDescription for the adapter; _id
    	// is the column name Android cursor adapters need. Rows are sorted by idTimer ascending,
    	// so list positions follow id order, and onItemClick's position switch depends on that
    	// order.
    	AdapterTrainingTools myTrainingToolAdapter = new AdapterTrainingTools(this, cursor);
        listTrainingTools.setAdapter(myTrainingToolAdapter);
        
        // Set up on click listener
        listTrainingTools.setOnItemClickListener(this);
	}
	
	public void clickItemInfo(View v) {
		String sInfoTitle;
		String sInfoText;
		
		// String.valueOf turns a null tag into the text "null". Like any other unknown tag, that
		// falls to the final else and shows the empty title and description.
		String sInfo = String.valueOf(v.getTag());
		
    	if (sInfo.equals("INTERVALS")) {
    		sInfoTitle = getResources().getString(R.string.interval_sets_title);
    		sInfoText = getResources().getString(R.string.interval_sets_full);
    	} else if (sInfo.equals("LADDERS")) {
    		sInfoTitle = getResources().getString(R.string.ladders);
    		sInfoText = getResources().getString(R.string.four_step_ladder_full);
    	} else if (sInfo.equals("TIMEDSETS")) {
    		sInfoTitle = getResources().getString(R.string.timed_sets);
    		sInfoText = getResources().getString(R.string.timed_sets_description);
    	} else if (sInfo.equals("STAPPERS")) {
    		sInfoTitle = getResources().getString(R.string.stappers);
    		sInfoText = getResources().getString(R.string.stappers_full);
    	} else if (sInfo.equals("TABATAS")) {
    		sInfoTitle = getResources().getString(R.string.tabatas);
    		sInfoText = getResources().getString(R.string.tabatas_full);
    	} else if (sInfo.equals("SUPERSETS")) {
    		sInfoTitle = getResources().getString(R.string.super_sets);
    		sInfoText = getResources().getString(R.string.super_sets_full);
    	} else {
    		sInfoTitle = getResources().getString(R.string.empty);
    		sInfoText = getResources().getString(R.string.empty_description);
    	}
	       
		// Call info activity
        Intent atvInfo = new Intent(this, ActivityInfo2.class);
        // The chosen title and text reach ActivityInfo2 as the INFO_TITLE and INFO_TEXT extras.
        atvInfo.putExtra("INFO_TITLE", sInfoTitle);
        atvInfo.putExtra("INFO_TEXT", sInfoText);
        startActivity(atvInfo);
	    return;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The route depends only on the position, not the row id. Positions 0 to 4 open
		// ActivityTimerEdit with a TIMER_TYPE of interval, superset, ladder, stapper or tabata,
		// and position 5 opens ActivityWorkoutEditor. For example, tapping the third row (position
		// 2) sends "ladder".
		switch (position) {
		case 0:
			Intent atvEditInterval = new Intent(this, ActivityTimerEdit.class);
			atvEditInterval.putExtra("TIMER_TYPE", "interval");
			startActivity(atvEditInterval);
			break;
		case 1:
			Intent atvEditSuperset = new Intent(this, ActivityTimerEdit.class);
			atvEditSuperset.putExtra("TIMER_TYPE", "superset");
			startActivity(atvEditSuperset);
			break;
		case 2:
			Intent atvEditLadder = new Intent(this, ActivityTimerEdit.class);
			atvEditLadder.putExtra("TIMER_TYPE", "ladder");
			startActivity(atvEditLadder);
			break;
		case 3:
			Intent atvEditStapper = new Intent(this, ActivityTimerEdit.class);
			atvEditStapper.putExtra("TIMER_TYPE", "stapper");
			startActivity(atvEditStapper);
			break;
		case 4:
			Intent atvEditTabata = new Intent(this, ActivityTimerEdit.class);
			atvEditTabata.putExtra("TIMER_TYPE", "tabata");
			startActivity(atvEditTabata);
			break;
		case 5:
			Intent atvTimerEdit = new Intent(this, ActivityWorkoutEditor.class);
			startActivity(atvTimerEdit);
			break;
		// Any row past position 5 opens a blank user-defined timer workout with one blank set.
		default:
			ArrayList<ObjExercise> alListExercises = new ArrayList<ObjExercise>();
			// ObjExercise must be Parcelable for putParcelableArrayListExtra, so this one blank
			// entry travels inside the intent.
			alListExercises.add(new ObjExercise(this));
			
			// Set program details.
			Intent atvProgramDetailsDay = new Intent(this, ActivityProgramDayDetails.class);
			atvProgramDetailsDay.putExtra("WORKOUT_NAME", "Default");
			atvProgramDetailsDay.putExtra("WORKOUT_DESCRIPTION", "User defined");
			atvProgramDetailsDay.putExtra("WORKOUT_TYPE", "timer");
			
			// Use the list above: one blank set, for the user to fill in.
			atvProgramDetailsDay.putExtra("PROGRAM_USE_LIST", true);
			atvProgramDetailsDay.putParcelableArrayListExtra("PROGRAM_EXERCISES", alListExercises);
			atvProgramDetailsDay.putExtra("ALLOW_SAVE", true);
			
			// Show activity ActivityProgramDayDetails
			startActivity(atvProgramDetailsDay);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The cursor is closed before the database that produced it, and the superclass call comes
		// last.
		cursor.close();
		db.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The up arrow enabled in onCreate only finishes this activity.
	    case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
}
