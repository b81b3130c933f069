/*
 * Lists every variation of one root exercise, easiest first. Tapping a variation either opens its
 * details or returns its code to the caller. onCreate reads the exercise code, display name and
 * type from the intent, sets the matching icon and opens the database. It then calls
 * getVariations, which fills the cursor and two arrays that are indexed by list position.
 * onItemClick reads from those arrays. The title is set once with an empty count and again with
 * the real row count after the query.
 */
package com.garvotor.yayog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Locale;

public class ActivityExerciseVariations extends ActivityBase implements AdapterView.OnItemClickListener {

    protected SQLiteDatabase db;
    ProgressDialog mDialog;

	protected Cursor cursor;

    protected ListView variationList;
    protected ListAdapter adapter;

    public String[] arrVariations;
    public String[] arrVariationNames;

    protected String exerciseName;
    protected String exerciseDisplayName;
    protected String exerciseDescription;
    protected String exerciseType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_variations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        

        exerciseName = this.getIntent().getStringExtra("EXERCISE_NAME");
        // The count placeholder is filled with an empty string here and replaced once
        // getVariations knows how many rows there are.
        getSupportActionBar().setTitle(String.format(Locale.getDefault(), getLocalString("variations", txtLang), "") + " : " + getExerciseDisplayName(exerciseName));

        exerciseDisplayName = this.getIntent().getStringExtra("EXERCISE_DISPLAY_NAME");
        // exerciseDescription is taken from the exercise code's display name, not from an intent
        // extra.
        exerciseDescription = getExerciseDisplayName(exerciseName);

        exerciseType = this.getIntent().getStringExtra("EXERCISE_TYPE");
        // chooseIcon reads exerciseType, so this call must come after that extra is read.
        chooseIcon();


        DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
        try
        {
            myDbHelper.openDatabase();
        }
        catch (SQLException sqle)
        {
            throw sqle;
        }
        db = myDbHelper.myDataBase;

        variationList = (ListView) findViewById(R.id.listVariations);
        variationList.setOnItemClickListener(this);
        
        getVariations();
        
    }

	@Override
	public void onStart() {
		super.onStart();
		if( mDialog != null )
		{
			mDialog.cancel();
			mDialog = null;
		}
	}
    
    
    /**
     * A null type and "AllAll" both give icon_all, while "All" gives icon_full. Any unmatched type
     * leaves the icon unchanged.
     */
    public void chooseIcon() {
    	if (exerciseType == null) {
    		setIcon(R.drawable.icon_all);
    	}
    	else if (exerciseType.equals("Push")) {
    		setIcon(R.drawable.icon_push);
		}
    	else if (exerciseType.equals("Pull")) {
    		setIcon(R.drawable.icon_pull);
		}
    	else if (exerciseType.equals("Legs")) {
    		setIcon(R.drawable.icon_legs);
		}
    	else if (exerciseType.equals("Core")) {
    		setIcon(R.drawable.icon_core);
		}
    	else if (exerciseType.equals("All")) {
    		setIcon(R.drawable.icon_full);
		}
    	else if (exerciseType.equals("AllAll")) {
    		setIcon(R.drawable.icon_all);
		}
    }
    
    public void getVariations() {
    	String selArgs[] = new String [] {
    			exerciseName};
    	
    	Log.d("lslog", "Getting variations here");

    	// Selects every variation whose root code matches the intent's exercise code, in ascending
    	// difficulty.
    	String strSQL = "SELECT ev.idExercise as _id, ev.txtRootExerciseCode, ev.intVariation as variationNumber, ev.txtExerciseCode as variationShortName,  ev.txtRootExerciseName, ev.txtVariationName as shortName, ev.intVariationDifficulty as variationDifficulty, ev.txtVariationThumbnail as thumbnailFileName, ev.txtPrimaryMuscles FROM tblExerciseVariations ev  WHERE ev.txtRootExerciseCode = ?  ORDER BY ev.intVariationDifficulty;";
    	cursor = db.rawQuery(strSQL, selArgs);
    	
    	
    	// Collect the variation codes and their localised names
    	
    	arrVariations = new String[cursor.getCount()];
    	arrVariationNames = new String[cursor.getCount()];
    	
    	// Each localized name is looked up under the variation code plus "_VAR", so a code C uses
    	// the key "C_VAR".
    	for (int i=0; i<cursor.getCount(); i++) {
    		cursor.moveToPosition(i);
    		arrVariations[i] = cursor.getString(cursor.getColumnIndexOrThrow("variationShortName"));
    		arrVariationNames[i] = getLocalString(arrVariations[i]+"_VAR", txtLang);
    	}    	

      
        
	 	// The format call places the formatted row count into the localized "variations" string
	 	// ahead of the exercise name.
	 	getSupportActionBar().setTitle(String.format(getLocalString("variations", txtLang), formatNumber(cursor.getCount())) + " : " + getExerciseDisplayName(exerciseName));
	 	AdapterExerciseVariations adapter = new AdapterExerciseVariations(this, cursor);
	 	variationList.setAdapter(adapter);              
	 	
    	
    }
    
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		String mode = this.getIntent().getStringExtra("MODE") ;
		
		if (mode == null) {
			// Show up in normal mode
			mDialog = new ProgressDialog(ActivityExerciseVariations.this);
			mDialog.setMessage( getLocalString("working", txtLang));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.show();
			
			
			
			// Start the exercise details page
			Intent intent = new Intent(ActivityExerciseVariations.this, ActivityExerciseDetails.class);
			// Position indexes the parallel arrays, which follow cursor row order.
			intent.putExtra("VARIATION_NAME", arrVariations[position]);
			intent.putExtra("VARIATION_DISPLAY_NAME", arrVariationNames[position]);
			intent.putExtra("EXERCISE_NAME", exerciseName);
			intent.putExtra("EXERCISE_DISPLAY_NAME", exerciseDisplayName);
			intent.putExtra("EXERCISE_DESCRIPTION", exerciseDescription);
			intent.putExtra("EXERCISE_TYPE", exerciseType);
			startActivity(intent);
		}
		else {
			// Select mode returns only the variation code, with no hold value. Any other mode
			// value makes the tap do nothing.
			if (mode.equals("select")) {
				// Complete the details locally and return to the caller
			
				Intent returnIntent = new Intent();
				returnIntent.putExtra("VARIATION_NAME",arrVariations[position]);
				setResult(HelloAndroid.RESULT_DATA,returnIntent);
				finish();				
			}
		}
				

	}
    
    @Override
    protected void onDestroy() {
    	// The cursor is closed before the database that produced it.
    	cursor.close();
    	db.close();
    	super.onDestroy();
    }
}
