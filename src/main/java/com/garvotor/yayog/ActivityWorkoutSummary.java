/*
 * Shows the result of a finished workout and lets the user fix rep counts, share, replay or save
 * it. The data comes from the launching intent, either as a parcelled ObjWorkout or as loose
 * extras plus an exercise list. Rest entries are then filtered into a display list that holds the
 * same exercise objects, so a rep count edited through the number pad also changes the list that
 * is saved or replayed. Saving goes through the workout object's own save or through direct
 * inserts into tblSavedWorkouts and tblSavedExercises. Either way it ends in a non-cancelable
 * alert whose OK button reaches the shared onClick handler, which finishes the activity.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityWorkoutSummary extends ActivityBaseGoogleDrive implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
	/**
	 * Full exercise list including rests; this is the list that is saved, replayed and kept across
	 * activity recreation.
	 */
	protected ArrayList<ObjExercise> myExercises;
	protected String workoutName, workoutDescription, workoutType;
	protected String programName, programDay;
	/**
	 * Set from int extras, where any nonzero value means true and a missing extra means false.
	 */
	protected Boolean bAllowEdits, bAllowReplay;
	protected ListView programList;
	protected ListAdapter adapter;
	/**
	 * Kept so onClick can tell the save-confirmation button apart from a pick in the share menu.
	 */
	private AlertDialog finishedAlert;
	/**
	 * Index into myDisplayExercises of the row sent to the number pad, or -1 before any row is
	 * picked; it is saved in the bundle so a result arriving after recreation still lands on the
	 * right row.
	 */
	private int clickedListItem;
	/**
	 * Non-rest subset of myExercises holding the same object references, so its indexes differ
	 * from myExercises once a rest is skipped.
	 */
	protected ArrayList<ObjExercise> myDisplayExercises; 

	/**
	 * Null unless the intent carried WORKOUT_OBJ; clickSaveWorkout and clickReplay both branch on
	 * this.
	 */
	protected ObjWorkout myWorkout;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
         // Call up to the super class
		super.onCreate(savedInstanceState);
		clickedListItem = -1;
		setContentView(R.layout.workout_summary_layout);
		
		processTitleBar(getResources().getString(R.string.workout_summary));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		addShareButton();
		
        programName = getIntent().getStringExtra("PROGRAM_NAME");
        programDay = getIntent().getStringExtra("PROGRAM_DAY");
        workoutName = getIntent().getStringExtra("WORKOUT_NAME");    	
        workoutDescription = getIntent().getStringExtra("WORKOUT_DESCRIPTION");    	
        workoutType = getIntent().getStringExtra("WORKOUT_TYPE");    	

        bAllowEdits = getIntent().getIntExtra("ALLOW_EDITS", 0) != 0;
        bAllowReplay = getIntent().getIntExtra("ALLOW_REPLAY", 0) != 0;
        
        // When a workout object is supplied, its fields override the loose extras read above and
        // its exercise list becomes myExercises.
        myWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");
        if(myWorkout != null)
        {
            myExercises = myWorkout.exercises;
            workoutName = myWorkout.txtName;
            workoutDescription = myWorkout.txtDescription;
            workoutType = myWorkout.txtWorkoutType;
            programName = myWorkout.txtProgramName;
            programDay = myWorkout.txtProgramDay;
        }
        else
        	myExercises = getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");

        // On recreation the saved list replaces the intent's list and is reattached to myWorkout,
        // so rep edits made before recreation are what gets saved.
        if (savedInstanceState != null) {
        	clickedListItem=savedInstanceState.getInt("clickedListItem");
        	myExercises = savedInstanceState.getParcelableArrayList("PROGRAM_EXERCISES");
        	if (myWorkout != null) myWorkout.exercises = myExercises;
        }

    	// Must run after myExercises is settled, because the adapter below is built on the
    	// filtered list and click indexes refer to it.
    	getDisplayExercises();
        programList = (ListView) findViewById(R.id.listProgramDayDetails);
        programList.setOnItemClickListener(this);
        AdapterWorkoutSummaryList adapter = new AdapterWorkoutSummaryList(this, myDisplayExercises, bAllowEdits, txtLang);
        // Later code reaches this adapter through programList.getAdapter().
        programList.setAdapter(adapter);


        LinearLayout saveButtons = (LinearLayout) findViewById(R.id.save_buttons);
        // Each button container is optional in the layout, so a missing one is skipped.
        if(saveButtons != null)
        {
        	if(bAllowEdits == true)
        		saveButtons.setVisibility(View.VISIBLE);
        	else
        		saveButtons.setVisibility(View.GONE);
        }
        
        LinearLayout replayButtons = (LinearLayout) findViewById(R.id.replay_buttons);
        if(replayButtons != null)
        {
        	if(bAllowReplay == true)
        		replayButtons.setVisibility(View.VISIBLE);
        	else
        		replayButtons.setVisibility(View.GONE);
        }

	}
	
	/**
	 * Rebuilds the display list by dropping entries flagged bIsRest or whose style contains
	 * "REST"; for example [push-up, rest, squat] gives [push-up, squat], so display index 1 is
	 * myExercises index 2.
	 */
	protected void getDisplayExercises()
	{
		myDisplayExercises = new ArrayList<ObjExercise>();
		for(int i = 0; i < myExercises.size(); i++)
		{
			ObjExercise e = myExercises.get(i);
			if(!e.bIsRest && !e.workoutStyle.equals("REST") && !e.workoutStyle.contains("REST"))
			{
				myDisplayExercises.add(e);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putParcelableArrayList("PROGRAM_EXERCISES", myExercises);
	    outState.putInt("clickedListItem", clickedListItem);
	}

    @Override
    public void clickShowInfo(View view) 
    {
    	// Calls onCreateDialog, which builds the share menu without using the id.
    	showDialog(0);
    }
    
    /**
     * Picks the share text: a "Favourite Workout" type or a "User defined" description gives only
     * the name, and otherwise it gives "name : description".
     */
    private String getWorkoutShareDescription()
    {
    	String desc;
    	if(workoutType.equals("Favourite Workout"))
    	{
    		desc = workoutName;
    	}
    	else if(workoutDescription.equals("User defined"))
    	{
    		desc = workoutName;
    	}
    	else
    	{
    		desc = workoutName + " : " + workoutDescription;
    	}
    	
    	return desc;
    }
    private void shareFacebook() 
    {
    }   
  
    private void shareGooglePlus() 
    {
    }   
    
    /**
     * Sends a plain-text message built as i_just_completed + " 'name description' " +
     * workout_on_yayog through the system chooser.
     */
    private void shareOther() 
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String msgTxt = getResources().getString(R.string.i_just_completed) + " '" + workoutName + " " + workoutDescription + "' " + getResources().getString(R.string.workout_on_yayog); 
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, msgTxt);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.i_just_completed_workout));
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
    }   
    
    @Override
    public Dialog onCreateDialog(int id) {
    	
    	// The order of these options sets the index onClick receives: 0 Google, 1 Facebook, 2
    	// more.
    	CharSequence shareOptions[] = new CharSequence[] {getResources().getString(R.string.share_on_google), getResources().getString(R.string.share_on_facebook), getResources().getString(R.string.more_ellipse)};
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getResources().getString(R.string.share));
        builder.setItems(shareOptions, this);
        return builder.create();
    }

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Checked first because the alert's neutral button arrives with which set to
		// DialogInterface.BUTTON_NEUTRAL, a negative value that would otherwise fall to the
		// default case and open sharing.
		if(finishedAlert != null && dialog == finishedAlert)
		{
			dialog.cancel();
			finish();
		}
		else
		{
			// Here which is the position in shareOptions.
			switch(which)
			{
				case 0 : 
					shareGooglePlus();
					break;
				case 1 : 
					shareFacebook();
					break;
				default : 
					shareOther();
			}
		}
	}
	
    public void clickReplay(View view) 
    {
    	//reset all the reps
		ArrayList<ObjExercise> prevExercises = new ArrayList<ObjExercise>();
		int TOTAL_EXERCISES = myExercises.size();
		for(int i = 0; i < TOTAL_EXERCISES; i++)
		{
			ObjExercise e = myExercises.get(i);
			ObjExercise s = new ObjExercise(e);
			s.repTotal = 0;
			prevExercises.add(s);
		}
		
		ObjWorkout w = null;
		//copy the workout through a parcel and reset it
		if(myWorkout != null)
		{
	        // Writing the workout to a Parcel and reading it back yields a separate object, so
	        // resetWorkout below does not change myWorkout.
	        Parcel p = Parcel.obtain();   
	        myWorkout.writeToParcel(p, 0);
	        p.setDataPosition(0); 
	        w = ObjWorkout.CREATOR.createFromParcel(p);
			w.resetWorkout();
			// Taken from the copy so the choice of screen below follows the workout object rather
			// than the loose extra.
			workoutType = w.txtWorkoutType;
		}
		
		Intent i;
    	String circuit = "circuit";
    	// A "circuit" workout goes to ActivityQuickWorkout and any other type goes to
    	// ActivityWorkoutBegin.
    	if(workoutType.equals(circuit))
    		i = new Intent(this, ActivityQuickWorkout.class);
    	else
    	    i = new Intent(this, ActivityWorkoutBegin.class);
    	i.putExtra("PROGRAM_NAME", programName);
		i.putExtra("PROGRAM_DAY", programDay);
		i.putExtra("WORKOUT_NAME", workoutName);
		i.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
		i.putExtra("WORKOUT_TYPE", workoutType);
    	i.putParcelableArrayListExtra("PROGRAM_EXERCISES", prevExercises);
    	i.putExtra("PROGRAM_SET", 1);
    	i.putExtra("PROGRAM_MY_PROGRAM", 0);
    	if(w != null)
    		i.putExtra("WORKOUT_OBJ", w);
    	startActivity(i);
		// Finishing here means Back from the replayed workout does not return to this summary.
		finish();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int clickIndex, long itemId) 
	{
		// clickIndex indexes the filtered display list, not myExercises.
		ObjExercise e = myDisplayExercises.get(clickIndex);
		if(!bAllowEdits || e.bIsRest)
			return;
		// Remembered so onActivityResult knows which row the returned number belongs to.
		clickedListItem = clickIndex;
        int REQUEST_CODE = HelloAndroid.PICK_NUMBER;

		Intent iNumPad = new Intent(this, ActivityNumberPad.class);
	    iNumPad.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.enter_reps));
	    iNumPad.putExtra("NUMBER_PAD_DEFAULT", myDisplayExercises.get(clickedListItem).repTotal);
		startActivityForResult(iNumPad, REQUEST_CODE);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	    // Check which request we're responding to
	    if (requestCode == HelloAndroid.PICK_NUMBER) {
	        // A plain OK result carries no reps, so nothing is updated
	        if (resultCode == RESULT_OK) {
	        }
	        else if(resultCode == HelloAndroid.NUMBER_PAD_RETURN)
	        {
	        	// Only the NUMBER_PAD_RETURN result code carries a count; a missing extra gives 0
	        	// reps.
	        	int nReps = intent.getIntExtra("NUMBER_PAD_RESULT", 0);
	        	// This object is shared with myExercises, so the edit also reaches saving and
	        	// replay.
	        	myDisplayExercises.get(clickedListItem).repTotal = nReps;
	        	programList.invalidate();
	        	((AdapterWorkoutSummaryList) programList.getAdapter()).notifyDataSetChanged();
	        }
	    }
	}
    
    public void clickSaveWorkout(View view)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try
        {
            // The parsed value is not kept, and the catch swallows any parse failure.
            Integer.parseInt(prefs.getString("historySaveLocation", "2"));
        }
        catch(Exception e)
        {
        }

        // myWorkout is set only when WORKOUT_OBJ was supplied; without it the list is saved.
        if (myWorkout == null) { saveWorkoutToDB(); return; }
        // With a workout object, it stamps the time and saves itself, then shows the same
        // confirmation as the list path.
        myWorkout.setTimestamp();
        myWorkout.saveWorkoutToDB(this);

        finishedAlert = new AlertDialog.Builder(this).create();
        // Non-cancelable, so only OK closes it, and OK goes through onClick, which finishes the
        // activity.
        finishedAlert.setCancelable(false);
        finishedAlert.setTitle(getResources().getString(R.string.workout_saved));
        finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok), this);
        finishedAlert.show();

    }
    
    /**
     * Offers "Local" and "Synced" in a single-choice list with "Synced" (index 1) preselected; OK
     * calls saveWorkoutToDB and Cancel does nothing.
     */
    private void askWhereToSave()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getResources().getString(R.string.pref_history_save_location));
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_save_history_dialog, null);

        final ListView fileTypeList = (ListView) dialogLayout.findViewById(R.id.list_file_types);
        if(fileTypeList != null)
        {
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        	adapter.add("Local");
        	adapter.add("Synced");
        	fileTypeList.setAdapter(adapter);
        	fileTypeList.setItemChecked(1, true);
        }
        builder.setView(dialogLayout);
        
    	final DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int whatButton) 
    	    { 
    			if(fileTypeList.getCheckedItemPosition() == 1)
    				saveWorkoutToDB();
    			else
    				saveWorkoutToDB();
    		} 	 
    	};
   	 
   	 	builder.setPositiveButton(getResources().getString(R.string.menu_ok), dialogClick);
   	 	builder.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) {
	               // Canceled.
	           }
	       });
   	 	builder.show();    	
    }
    
    protected void saveWorkoutToFile()
    {
    }
       
    /**
     * Writes one header row and then one row per exercise, rests included, closes the database and
     * shows the confirmation alert.
     */
    protected void saveWorkoutToDB()
    {
    	// Create a DatabaseHelper
    	DatabaseHelperUser myDbHelper = null;
    	myDbHelper = new DatabaseHelperUser(this);
     	
     	// Open your local db as the output stream
    	try {
    		myDbHelper.openDatabase();
    	}catch(SQLException sqle){
    		// An open failure is rethrown, so nothing is inserted and no alert is shown.
    		throw sqle;
    	}
    	
    	SQLiteDatabase myDataBase = myDbHelper.myDataBase;
    	
    	//make up the content values
    	ContentValues mySaveWorkout = new ContentValues();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date now = new Date();
    	int nSize = myExercises.size();
    	// The thumbnail is the first exercise file name that is not "EMPTY"; for ["EMPTY",
    	// "a.png", "b.png"] it is "a.png", and an empty list or all-"EMPTY" list keeps "EMPTY".
    	String thumb = "EMPTY";
    	
    	if(nSize > 0)
    	{
    		for(int i = 0; i < myExercises.size(); i++)
    		{
    			ObjExercise e = myExercises.get(i);
    			if(!e.thumbnailFileName.equals("EMPTY"))
    			{
    				thumb = e.thumbnailFileName;
    				break;
    			}
    		}
    	}
    	Log.d("lslog", "Putting description " + workoutName + ":" + workoutDescription);
    	// A null name becomes "Workout", and any ".txt" is removed, so "Legs.txt" is stored as
    	// "Legs".
    	if(workoutName == null)
    		workoutName = "Workout";
    	mySaveWorkout.put("txtName", workoutName.replace(".txt", ""));
    	mySaveWorkout.put("txtDescription", workoutDescription);
    	mySaveWorkout.put("txtType", workoutType);
    	mySaveWorkout.put("dtTimestamp", sdf.format(now));
    	mySaveWorkout.put("txtProgramName", programName);
    	mySaveWorkout.put("txtProgramDay", programDay);
    	mySaveWorkout.put("txtThumbnail", thumb);
    	
    	// insert returns the new row id, or -1 on error, and that value becomes each exercise's
    	// idWorkout below.
    	long idWorkout = myDataBase.insert("tblSavedWorkouts", null, mySaveWorkout);
    	mySaveWorkout.clear();
    	
    	//Update each exercise that they have been done
    	for(int i =0; i < myExercises.size() ; i++)
    	{
    		ObjExercise exercise = myExercises.get(i);
    		// Stored on the exercise object as well as in its row, linking each exercise row to
    		// the header row.
    		exercise.idWorkout = (int) idWorkout;
    		ContentValues myData = new ContentValues();
    		myData.put("idWorkout", exercise.idWorkout);
    		myData.put("idSet", exercise.id);
    		myData.put("idSetDisplay", exercise.idExerciseSet);
    		myData.put("txtExercise", exercise.exercise);
    		myData.put("txtExerciseVariation", exercise.exerciseVariation);
    		myData.put("txtWorkoutStyle", exercise.workoutStyle);
    		myData.put("timeStart", exercise.timeStart);
    		myData.put("timeDuration", exercise.timeDuration);
    		myData.put("repTarget", exercise.numTargetReps);
    		myData.put("repTotal", exercise.repTotal);
    		myData.put("pause", exercise.pause);
    		myData.put("contractionDuration", exercise.contractionDuration);
    		myDataBase.insert("tblSavedExercises", null, myData);
    		myData.clear();
    	}
        // Closed before the alert, so nothing more is written after the confirmation.
        myDataBase.close();
        
        finishedAlert = new AlertDialog.Builder(this).create();
        finishedAlert.setCancelable(false);
        finishedAlert.setTitle(getResources().getString(R.string.workout_saved));
        finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok), this);
        finishedAlert.show();

    }

    private void publishFeedDialog() 
    {
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	public void onCancel(DialogInterface dialog) 
	{
	}

	
	public void clickDontSaveWorkout(View view)
	{
		// Leaves without writing anything; rep edits made on this screen are lost.
		finish();
	}

    
}
