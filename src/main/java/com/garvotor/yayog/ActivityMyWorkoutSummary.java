/*
 * Shows the current day of the user's chosen workout program and leads to the program picker, the
 * day list and the workout preview. Each onResume rebuilds mObjMyWorkout from the "prefsYAYOG"
 * preferences, then either opens the picker for a result when no program is set, or fills the
 * day's text views and sizes them once. A program returned by the picker is saved to preferences,
 * and its days and sets are copied from the static database into the user tables ProgramDay and
 * ProgramSet. The reset menu item asks for confirmation, then clears progress and those tables and
 * redraws.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyWorkoutSummary extends ActivityBase implements DialogInterface.OnClickListener
{
    /**
     * Kept so onClick can tell that a click came from the restart dialog this activity built; it
     * is set back to null once a button is pressed.
     */
    private AlertDialog finishedAlert;

	protected ObjMyWorkout mObjMyWorkout;
	/**
	 * Guards doResize so sizes are applied once per activity instance, even though onResume calls
	 * checkDisplay every time the screen returns.
	 */
	private Boolean bDoneResize = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate( savedInstanceState);
       setContentView(R.layout.activity_activity_my_workout_summary);

       getSupportActionBar().setTitle(getResources().getString(R.string.today));
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume means the display follows what is saved in preferences now,
		// not an object kept from onCreate.
		loadSettings();
		checkDisplay();
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
	}
	
	
	private void loadSettings()
    {
        // A new object is built on each call, so unsaved changes to the previous one are dropped.
        // initProgram and resetMyProgram call saveMyWorkout before the reload for this reason.
        mObjMyWorkout = new ObjMyWorkout(getSharedPreferences("prefsYAYOG",0));
    }



    private void loadSettingsFromFile()
    {
        String strJSON;

        strJSON = readStringFromFile("myworkout.json");

        if (strJSON.equals(""))
        {
            //  This may indicate this is the first time using the app OR an exception
            mObjMyWorkout = new ObjMyWorkout(getSharedPreferences("prefsYAYOG",0));

            if (mObjMyWorkout.isProgramEmpty())
            {
                //Switch to new my workout data structure
                mObjMyWorkout = new ObjMyWorkout();
                mObjMyWorkout.writeToFile(this,"myworkout.json");
            }
            else
            {
                mObjMyWorkout.writeToFile(this,"myworkout.json");
                mObjMyWorkout.copyUserWorkoutsToFile(this,txtLang);
            }
        }
        else
        {
            try
            {
                JSONObject aJSONObject = new JSONObject(strJSON);
                mObjMyWorkout = new ObjMyWorkout(aJSONObject);
            }
            catch (JSONException e)
            {
                Log.d("lslog","Error parsing json " + e.toString());
                return;
            }
        }
    }


    private void checkDisplay()
    {
        // With no program chosen, the picker is opened instead of drawing, and its result comes
        // back through onActivityResult.
        if (mObjMyWorkout.isProgramEmpty())
        {
            showPrograms();
        }
        else
        {
            ObjWorkout aDay = mObjMyWorkout.getCurrentDay(this);

            // Each view is looked up and set only when present, so a layout without one of these
            // ids still shows the rest.
            TextView aTextView = (TextView)findViewById(R.id.txt_program_name);
            // Lowercasing first makes capitalizeFully give title case whatever the stored case,
            // e.g. "BASIC PROGRAM" becomes "Basic Program".
            if (aTextView!=null)aTextView.setText(WordUtils.capitalizeFully(aDay.getProgramNameDisplay(this,txtLang).toLowerCase()));

            aTextView = (TextView)findViewById(R.id.txt_day_number);
            if (aTextView!=null)
            {
                aTextView.setText(getResources().getString(R.string.day) + " " + formatNumber(aDay.dayOfWeek) + " " + getResources().getString(R.string.of) + " " + aDay.daysInWeek);

                NumberFormat.getInstance();

                // The label comes from the day_current_of_total format resource, filled with the
                // day within the week and the number of days in the week using the default locale.
                String aValue = String.format(Locale.getDefault(),getResources().getString(R.string.day_current_of_total),aDay.dayOfWeek,aDay.daysInWeek);

                aTextView.setText(aValue);
            }

            aTextView = (TextView)findViewById(R.id.txt_week_number);
            if (aTextView!=null)aTextView.setText(getResources().getString(R.string.week) + " " + aDay.week);

            aTextView = (TextView)findViewById(R.id.txt_week_type);
            if (aTextView!=null)aTextView.setText(aDay.getWeekDescriptionDisplay(this,txtLang));

            aTextView = (TextView)findViewById(R.id.day_exercise_type);
            if (aTextView!=null)aTextView.setText(aDay.getMuscleGroupDisplay(this,txtLang));

            aTextView = (TextView)findViewById(R.id.day_workout_type);
            // The workout style label keeps its layout text when the day has no txtWorkoutType.
            if (aTextView!=null && aDay.txtWorkoutType != null)aTextView.setText(aDay.getWorkoutStyleDisplay(this,txtLang));

            // Sizing runs after the texts are set and only on the first call; see bDoneResize.
            doResize();

        }
    }


    private void doResize()
    {
        if (bDoneResize)return;
        bDoneResize = true;

        int buttonHeight;

        DisplayMetrics metrics = new DisplayMetrics();
        double renderedHeight;

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //top section is 15%
        //middle section is 40%

        renderedHeight = metrics.heightPixels;
        double topHeight = (int)(renderedHeight * .15);
        topHeight *= 0.90;
        int topPad = (int)topHeight *3 / 8;

        // The middle section is 40 percent of the display height, shared by three lines of text.
        // Large labels get half of each line's share and small labels 35 percent. For a height of
        // 1920 that is 768, so textSize1 = 768 × 0.50 / 3 = 128 and textSize2 = 89.6, truncated to
        // 89.
        double middleHeight = (int)(renderedHeight * .40);
        int textSize1 = (int)((middleHeight * 0.50) / 3.0);
        int textSize2 = (int)((middleHeight * 0.35) / 3.0);

        // The top button row is a tenth of the display height, 192 for 1920 pixels. The heading
        // text gets half of that (96) and the button label 30 percent (57).
        buttonHeight = (int)(metrics.heightPixels * 0.1);



        //Set the size of the top buttons
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_top_buttons);
        if (linearLayout!=null)
        {
            // Only the height of the row's existing layout params is replaced, and setLayoutParams
            // applies the change.
            LinearLayout.LayoutParams aLP = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
            aLP.height = buttonHeight;
            linearLayout.setLayoutParams(aLP);
            linearLayout.invalidate();
        }

        setTextSize(R.id.txt_todays_workout,(int)(buttonHeight*0.5));

        setButtonTextSize(R.id.button_goto_workout,(int)(buttonHeight*0.3));
        setButtonHeight(R.id.button_goto_workout,buttonHeight);


        // Program, week and day use the larger size; week type, muscle group and workout style use
        // the smaller one.
        setTextSize(R.id.txt_program_name,textSize1);
        setTextSize(R.id.txt_week_number,textSize1);
        setTextSize(R.id.txt_day_number,textSize1);
        setTextSize(R.id.txt_week_type,textSize2);
        setTextSize(R.id.day_exercise_type,textSize2);
        setTextSize(R.id.day_workout_type,textSize2);

    }


    private void showPrograms()
    {
        // Started for a result in select mode, so the chosen program comes back to
        // onActivityResult under SHOW_SELECT_PROGRAM.
        Intent aIntent = new Intent(this, ActivityPrograms.class);
        aIntent.putExtra("MODE",HelloAndroid.MODE_SELECT);
        startActivityForResult(aIntent, HelloAndroid.SHOW_SELECT_PROGRAM);
    }


    public void clickShowPrograms(View theView)
    {
        // Unlike showPrograms, this opens the picker in default mode without asking for a result,
        // so nothing it returns reaches onActivityResult; onResume refreshes the summary instead.
        Intent aIntent = new Intent(this, ActivityPrograms.class);
        aIntent.putExtra("MODE",HelloAndroid.MODE_DEFAULT);
        startActivity(aIntent);
    }
	

	public void clickShowDays(View theView)
    {
    	Intent aIntent = new Intent(ActivityMyWorkoutSummary.this, ActivityMyWorkout.class);
    	startActivity(aIntent);
    }
    
    
	public void clickGotoWorkout(View theView)
    {
    	ObjWorkout theObjWorkout;
    	String strDayNum;


    	Intent aIntent = new Intent(ActivityMyWorkoutSummary.this, ActivityCircuitPreview.class);
    	// The day goes out both in the "Day: n" description and as the string PROGRAM_DAY; e.g.
    	// currentDay 3 gives "Day: 3" and "3".
    	strDayNum = String.valueOf(mObjMyWorkout.currentDay);
    	theObjWorkout = mObjMyWorkout.getCurrentDay(this);
     	aIntent.putExtra("WORKOUT_OBJ",theObjWorkout);
    	aIntent.putExtra("WORKOUT_NAME",mObjMyWorkout.currentProgram);
    	aIntent.putExtra("WORKOUT_DESCRIPTION", "Day: " + strDayNum);
    	// WORKOUT_TYPE "myprogram" and PROGRAM_MY_PROGRAM 1 mark this as the user's own program,
    	// unlike the "genericProgram" type sent from the program day list.
    	aIntent.putExtra("WORKOUT_TYPE", "myprogram");
    	aIntent.putExtra("PROGRAM_NAME", mObjMyWorkout.currentProgram);
    	aIntent.putExtra("PROGRAM_DAY", String.valueOf(mObjMyWorkout.currentDay));
    	aIntent.putExtra("PROGRAM_MY_PROGRAM", 1);
    	// The exercise list is built for the same program name and day number as the other extras,
    	// so the preview receives matching data.
    	aIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES",getExerciseList(mObjMyWorkout.currentProgram,String.valueOf(mObjMyWorkout.currentDay)));
		startActivity(aIntent);
    
    }
    
    
	
	/**
	 * Only request 1001 is handled. 555 means a program was chosen, and it is copied into the user
	 * tables before redrawing. 777 closes this screen without redrawing. RESULT_OK and any other
	 * code just reload and redraw; while no program is set, onResume reopens the picker.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent theIntent)
	{
        String strProgram;


	    // Check if this was the one we were waiting for
	    if (requestCode == HelloAndroid.SHOW_SELECT_PROGRAM)
	    {
	      if (resultCode != RESULT_OK)
	      {
	         if (resultCode == HelloAndroid.RESULT_DATA) //a program was selected
	         {
	              // When the picker returns RESULT_DATA, theIntent must carry PROGRAM_NAME,
	              // because it is used here without a check.
	              strProgram = theIntent.getStringExtra("PROGRAM_NAME");
	              Log.d("lslog","SELECTED PROGRAM IS " + strProgram);
	              // initProgram saves the choice to preferences, and the loadSettings below
	              // rebuilds the object from there before drawing.
	              initProgram(strProgram);
	         }
	         else if (resultCode == MainActivity.RESULT_NO_DATA) //back key hit on programs
             {
                 finish(); //just close this activity
                 return;
             }
	      }
	      loadSettings();
	      if (!mObjMyWorkout.isProgramEmpty()) checkDisplay();
	   }
	}


    private void initProgramToFile(String theProgram)
    {
        if (mObjMyWorkout==null)loadSettings();

        mObjMyWorkout.initProgram(theProgram);
        mObjMyWorkout.createMyProgramToFile(this,txtLang);
        mObjMyWorkout.writeToFile(this,"myworkout.json");
    }


	private void initProgram(String theProgram)
    {
        // onActivityResult runs before onResume, so the object may not be loaded yet; if it is
        // still null, it is built from preferences here.
        if (mObjMyWorkout==null)loadSettings();

        mObjMyWorkout.initProgram(theProgram);
        // The choice is saved to preferences before the tables change, so the reload in
        // onActivityResult sees the new program.
        mObjMyWorkout.saveMyWorkout();

        //Init default stuff in the tables
        DatabaseHelperUser mDbHelper = new DatabaseHelperUser(this);

        try
        {
            mDbHelper.openDatabase();
        }
        catch (SQLException sqle)
        {
            throw sqle;
        }

        SQLiteDatabase db = mDbHelper.myDataBase;


        //Clear the tables
        String strSQL =  "DELETE from ProgramDay;";
        db.execSQL(strSQL);

        strSQL =  "DELETE from ProgramSet;";
        db.execSQL(strSQL);

        // Path of the static program database file, dbYAYOG, in the app's database folder.
        String staticDBPath = getDatabasePath("dbYAYOG").toString();

        //this is needed to enable a join between static and dynamic databases
        strSQL = "attach database '" + staticDBPath  + "' as staticDB";
        // Attaching makes staticDB.BookDay and staticDB.BookSet readable on this connection. The
        // copies below can then run as single INSERT … SELECT statements with no cursor.
        db.execSQL(strSQL);


        // Copies every BookDay row of currentProgram into ProgramDay column for column. The name
        // is bound as a parameter, so quotes in it need no escaping.
        strSQL = "INSERT INTO ProgramDay (txtWorkoutType, txtMuscleGroup, difficulty, thumbnail, idBookProgram, day, programName ) " +
                "SELECT txtWorkoutType , txtMuscleGroup , difficulty , thumbnail , idBookProgram , day , programName " +
                "FROM staticDB.BookDay b WHERE b.ProgramName = ?;";
         db.execSQL(strSQL, new Object[] {mObjMyWorkout.currentProgram});

        // Copies the program's BookSet rows into ProgramSet the same way. A name with no rows
        // leaves both tables empty.
        strSQL =  "INSERT INTO ProgramSet (idExerciseSet , timeDuration , timeStart , txtCustom , idBookProgram , pause , programName , contractionDuration , setOrderNumber , " +
            "bookDay , exerciseVariation , workoutStyle ) " +
            "SELECT idExerciseSet , timeDuration , timeStart , txtCustom , idBookProgram , pause , programName , contractionDuration , setOrderNumber , " +
            "bookDay , exerciseVariation , workoutStyle " +
            "FROM staticDB.BookSet b " +
            "WHERE b.ProgramName = ?;";
        db.execSQL(strSQL, new Object[] {mObjMyWorkout.currentProgram});

        strSQL = "SELECT * from ProgramSet where programName = 'Basic program' and bookDay = 29;";
        Cursor aCursor = db.rawQuery(strSQL,null);
        Log.d("lslog","cursor " + aCursor.getCount());

        aCursor.close();
        // Closing the connection also drops the staticDB attachment, so each call attaches again.
        db.close();
    }
	



    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_programs, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
            case R.id.action_reset:
                finishedAlert  = new AlertDialog.Builder(this).create();
                finishedAlert.setCancelable(false); // This blocks the 'BACK' button
                String theTitle = getResources().getString(R.string.confirm_restart);
                finishedAlert.setTitle(WordUtils.capitalizeFully(theTitle));
                finishedAlert.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_restart));
                // Both buttons use this activity as their listener, so the choice is handled in
                // onClick.
                finishedAlert.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.restart),this);
                finishedAlert.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.cancel),this);
                finishedAlert.show();
                return true;
		}

		// Items not handled here, such as the up arrow, go to the base class.
		return super.onOptionsItemSelected(item);
	}


    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The identity check ignores clicks from any other dialog that uses this listener.
        if (finishedAlert!=null && dialogInterface==finishedAlert)
        {
            dialogInterface.cancel();
            // Clearing the field means a later click cannot act on the dismissed dialog.
            finishedAlert = null;

            if (i == AlertDialog.BUTTON_POSITIVE) //restart confirmed
            {
                // Progress is reset and the tables cleared, then the summary is reloaded from
                // preferences and redrawn. Cancel only closes the dialog.
                resetMyProgram();
                loadSettings();
                checkDisplay();
            }
        }
    }

    private void resetMyProgram()
    {
        // The reset is saved to preferences before onClick reads them back with loadSettings.
        mObjMyWorkout.resetProgram();
        mObjMyWorkout.saveMyWorkout();

        DatabaseHelperUser mDbHelper = new DatabaseHelperUser(this);

        try
        {
            mDbHelper.openDatabase();
        }
        catch (SQLException sqle)
        {
            throw sqle;
        }

        SQLiteDatabase db = mDbHelper.myDataBase;


        //Clear the tables
        String strSQL =  "DELETE from ProgramDay;";
        db.execSQL(strSQL);

        strSQL =  "DELETE from ProgramSet;";
        db.execSQL(strSQL);

        db.close();
    }

    private void resetMyProgramToFile()
    {
        mObjMyWorkout.resetProgram();
        mObjMyWorkout.writeToFile(this,"myworkout.json");

        DatabaseHelperUser mDbHelper = new DatabaseHelperUser(this);

        try
        {
            mDbHelper.openDatabase();
        }
        catch (SQLException sqle)
        {
            throw sqle;
        }

        SQLiteDatabase db = mDbHelper.myDataBase;


        //Clear the tables
        String strSQL =  "DELETE from ProgramDay;";
        db.execSQL(strSQL);

        strSQL =  "DELETE from ProgramSet;";
        db.execSQL(strSQL);

        db.close();
    }
}
