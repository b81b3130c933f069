/*
 * Shows the ordered steps of one progression as a list. Tapping a step either opens its detail
 * screen or hands the chosen variation back to the caller. onCreate reads the progression number
 * from the launching intent, retitles the screen, opens the bundled database and runs
 * getExercises. getExercises leaves its cursor open, and both the list adapter and onItemClick
 * read from it. The "MODE" extra decides what a tap does: when it is absent the details open, when
 * it is "select" a result is returned, and any other value does nothing. onDestroy closes the
 * cursor and the database.
 */
package com.garvotor.yayog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityExerciseProgressionsList extends ActivityBase implements AdapterView.OnItemClickListener {

    protected SQLiteDatabase db;
    protected int progressionType;
    protected int exerciseMode;
    protected String variationName;

    public String[] arrVariations;
    public String[] arrVariationNames;
    ProgressDialog mDialog;


	protected Cursor cursor;

    protected ListView exerciseList;
    protected ListAdapter adapter;



    protected String[] cols = new String [] {
    		"_id", "title", "description", "hold", "thumbnail", "exercise_id"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_progressions_list);
        setTitle("Exercise Progressions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        


    	// A missing PROGRESSION_TYPE defaults to 0. The same number picks the title and is bound
    	// as idProgression in the query, so the two always agree.
    	progressionType = this.getIntent().getIntExtra("PROGRESSION_TYPE", 0);
        exerciseMode = this.getIntent().getIntExtra("EXERCISE_MODE", 0);

        // This must run after progressionType is read, because the title switch depends on it.
        setProgressionTitle();
        
       	TextView txt = (TextView) findViewById(R.id.text_master);
       	if (txt != null) {
       		// Turn on to show the "master" message
       		txt.setVisibility(View.GONE);
       	}
        
     	exerciseList = (ListView) findViewById(R.id.list);
     	
        DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
        try 
        {
            myDbHelper.openDatabase();
        } 
        catch (SQLException sqle) 
        {
            throw sqle;
        }     	
        // The database handle is kept for the life of the activity, because the list cursor reads
        // from it until onDestroy.
        db = myDbHelper.myDataBase;
        
     	// getExercises needs both db and exerciseList, so it runs only after both are set.
     	getExercises();
     	
     	

     	
     	exerciseList.setOnItemClickListener(this);
     	
	

    }	
    
    /**
     * Maps progression numbers 0 to 6 to the display name of a fixed exercise code. For example, 2
     * gives the name for "PUSH_E17", while any other number keeps the localized "progressions"
     * string.
     */
    private void setProgressionTitle() {
    	
        Resources res = getResources();
        String newTitle = res.getString(R.string.progressions);


        switch(progressionType) {
        	case 0:
        		newTitle = getExerciseDisplayName("PULL_E06");
        		break;
        	case 1:
        		newTitle = getExerciseDisplayName("LEGS_E42");
        		break;
        	case 2:
        		newTitle = getExerciseDisplayName("PUSH_E17");
        		break;
        	case 3:
        		newTitle = getExerciseDisplayName("PUSH_E23");
        		break;
        	case 4:
        		newTitle = getExerciseDisplayName("LEGS_E41");
        		break;
        	case 5:
        		newTitle = getExerciseDisplayName("CORE_E06");
        		break;
        	case 6:
        		newTitle = getExerciseDisplayName("LEGS_E48");
        		break;
        	default:
        		break;
        }

    	setTitle(newTitle);
    	
    }


    private void getExercises() {

    	String strSQL = "";
    	String[] selArgs;
    	
    	// Joins each progression step to its variation by variation code. ORDER BY p.id keeps the
    	// steps in stored progression order, and intHold and intLevel come from the progression
    	// row.
    	strSQL = "SELECT ev.idExercise as _id,  ev.txtRootExerciseCode, ev.intVariation as variationNumber, ev.txtExerciseCode as variationShortName,  ev.txtRootExerciseName as txtRootExerciseName, ev.txtVariationName as shortName, ev.intVariationDifficulty as variationDifficulty, ev.txtVariationThumbnail as thumbnailFileName, ev.txtPrimaryMuscles , p.intHold, p.intLevel FROM tblProgressions p, tblExerciseVariations ev WHERE p.idProgression = ? AND p.txtVariationCode = ev.txtExerciseCode  ORDER BY p.id;";
    	selArgs = new String[1];
    	selArgs[0] = String.valueOf(progressionType);
    	
    	cursor = db.rawQuery(strSQL, selArgs);
    	
    	// Collect the variation codes and names of all rows
    	
    	arrVariations = new String[cursor.getCount()];
    	arrVariationNames = new String[cursor.getCount()];
    	
    	// Both arrays line up with the cursor rows, so list position i matches index i.
    	for (int i=0; i<cursor.getCount(); i++) {
    		cursor.moveToPosition(i);
    		arrVariations[i] = cursor.getString(cursor.getColumnIndexOrThrow("variationShortName"));
    		arrVariationNames[i] = cursor.getString(cursor.getColumnIndexOrThrow("shortName"));
    	}    	

       
	 	// The adapter shares the cursor that onItemClick later moves, so the cursor must stay open
	 	// while the list is shown.
	 	AdapterExerciseProgressionsExercises adapter = new AdapterExerciseProgressionsExercises(this, cursor);
	 	exerciseList.setAdapter(adapter);              
    	
    }	
	

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onStart() {
		super.onStart();
		// The progress dialog opened on a tap is dismissed when this screen becomes visible again,
		// for example after returning from the details screen.
		if( mDialog != null )
		{
			mDialog.cancel();
			mDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The null checks cover the case where onCreate stopped before the cursor or the database
		// was set.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tapped row straight from the cursor, because the hold value is not copied into
		// the arrays.
		cursor.moveToPosition(position);
		int int_hold = -1;
		variationName = cursor.getString(cursor.getColumnIndexOrThrow("variationShortName"));
		// If intHold cannot be read, int_hold stays at -1 and no hold is returned.
		try {
			int_hold = cursor.getInt(cursor.getColumnIndexOrThrow("intHold"));
		}
		catch(Exception e) {
			
		}


		String mode = this.getIntent().getStringExtra("MODE");

		// Without a MODE extra, the details screen opens and a blocking dialog shows until onStart
		// runs again.
		if (mode == null) {
			// Show up in normal mode
			mDialog = new ProgressDialog(ActivityExerciseProgressionsList.this);
			mDialog.setMessage( getLocalString("working", txtLang));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.show();

			// Start the exercise details page
			Intent intent = new Intent(ActivityExerciseProgressionsList.this, ActivityExerciseDetails.class);
			intent.putExtra("VARIATION_NAME", variationName);
			startActivity(intent);
		}
		else {
			if (mode.equals("select")) {
				// Complete the details locally and return to the caller

				Intent returnIntent = new Intent();
				returnIntent.putExtra("VARIATION_NAME",variationName);
				// The hold is returned only when it is positive, so 0 or -1 leaves INT_HOLD out of
				// the result.
				if (int_hold > 0) {
					returnIntent.putExtra("INT_HOLD",int_hold);
				}
				setResult(HelloAndroid.RESULT_DATA,returnIntent);
				finish();
			}
		}
	}
}
