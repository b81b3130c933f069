/*
 * Lists seven fixed training progressions held in an in-memory cursor and opens the chosen one in
 * ActivityExerciseProgressionsList. createProgressionsList must run before the adapter is built in
 * onCreate, since the adapter reads mProgressions. Each row carries an id, the localized exercise
 * name, the variation's display text, a step-count label and a thumbnail key. The list position
 * goes to the child as PROGRESSION_TYPE together with the caller's MODE, and a RESULT_DATA result
 * from the child is passed back to this screen's caller.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

public class ActivityExerciseProgressions extends ActivityBase implements AdapterView.OnItemClickListener {
	protected EditText searchText;
	protected ListView exerciseList;
	protected String exerciseType; //The name can be: Push, Pull, Legs, Core, All, or a muscle
	protected int exerciseMode; // 0: Fixed category, 1: muscle filter

	/**
	 * Filled once by createProgressionsList; its _id values run from 0 to 6 and equal the list
	 * positions.
	 */
	protected MatrixCursor mProgressions;
	
	static final int SHOW_EXERCISE_VARIATION_REQUEST = 102;  // The request code
	
	/******* Activity Methods *******/
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_progressions_list); 
        setTitle("Exercise Progressions");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        this.exerciseType = this.getIntent().getStringExtra("EXERCISE_TYPE");
        this.exerciseMode = this.getIntent().getIntExtra("EXERCISE_MODE", 0);
        
        this.getSupportActionBar().setTitle(R.string.progressions); 
        
        this.createProgressionsList();
        
		//Call the list of exercise progressions
		this.exerciseList = (ListView) findViewById(R.id.list);
				
		AdapterExerciseProgressions myAdapter = new AdapterExerciseProgressions(this, mProgressions);
		exerciseList.setAdapter(myAdapter);
		
		//Set the listener when the item is clicked
		exerciseList.setOnItemClickListener(this);
    }
    
    /**
     * Each row follows the column order declared below. The step label is the in_number_steps
     * string with its %%d token replaced by the count, for example 36 for the first row.
     * startManagingCursor hands this cursor's lifecycle to the activity.
     */
    protected void createProgressionsList() {
    	//Create the fixed progressions data in the cursor

    	String[] columns = new String[] { "_id", "title", "description", "numSteps", "thumbnail"};
    	mProgressions = new MatrixCursor(columns);     	
    	startManagingCursor(mProgressions);

    	String numberStepsVar = "";
    	
    	//Data to fill the progressions
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(36));
    	mProgressions.addRow(new Object[] {
        		0, 
        		this.getExerciseDisplayName("PULL_E06"), 
        		this.getVariationDisplay("PULL_E06_V07"),
        		numberStepsVar,
        		"PULL_E06_V07_TN"
        		});

    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(31));
    	mProgressions.addRow(new Object[] {
        		1, 
        		this.getExerciseDisplayName("LEGS_E42"), 
        		this.getVariationDisplay("LEGS_E42_V02"),
        		numberStepsVar,
        		"LEGS_E42_V02_TN"
        		});
    	
    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(34));
    	mProgressions.addRow(new Object[] {
        		2, 
        		this.getExerciseDisplayName("PUSH_E17"), 
        		this.getVariationDisplay("PUSH_E17_V04"),
        		numberStepsVar,
        		"PUSH_E17_V04_TN"
        		});
    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(35));
    	mProgressions.addRow(new Object[] {
        		3, 
        		this.getExerciseDisplayName("PUSH_E23"), 
        		this.getVariationDisplay("PUSH_E23_V04"),
        		numberStepsVar,
        		"PUSH_E23_V04_TN"
        		});
    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(31));
    	mProgressions.addRow(new Object[] {
        		4, 
        		this.getExerciseDisplayName("LEGS_E41"), 
        		this.getVariationDisplay("LEGS_E41_V02"),
        		numberStepsVar,
        		"LEGS_E41_V02_TN"
        		});
    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(23));
    	mProgressions.addRow(new Object[] {
        		5, 
        		this.getExerciseDisplayName("CORE_E06"), 
        		this.getVariationDisplay("CORE_E06_V02"),
        		numberStepsVar,
        		"CORE_E06_V02_TN"
        		});
    	
    	numberStepsVar = this.getResources().getString(R.string.in_number_steps).replace("%%d", Integer.toString(33));
    	mProgressions.addRow(new Object[] {
        		6, 
        		this.getExerciseDisplayName("LEGS_E48"), 
        		this.getVariationDisplay("LEGS_E48_V02"),
        		numberStepsVar,
        		"LEGS_E48_V02_TN"
        		});
    }
    
    /**
     * Finishes this screen before returning the parent intent used for up navigation.
     */
    @Override
    public Intent getParentActivityIntent() {
    	this.finish();
    	return super.getParentActivityIntent();
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Moves to the particular row (position points to the row that you have selected)
		mProgressions.moveToPosition(position);
		
		// Creates and starts a new activity
        Intent i = new Intent(this, ActivityExerciseProgressionsList.class);

        // The child receives only the list position, which equals the row's _id, and none of the
        // row's text.
        i.putExtra("PROGRESSION_TYPE", position);
        String mode = this.getIntent().getStringExtra("MODE");
		i.putExtra("MODE", mode);

        this.startActivityForResult(i, SHOW_EXERCISE_VARIATION_REQUEST);
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A RESULT_DATA result is returned unchanged to this screen's caller and the screen
	    // closes, passing a selection back up the chain.
	    if (requestCode == SHOW_EXERCISE_VARIATION_REQUEST) {
	        // Make sure the request was successful
	        if (resultCode != RESULT_OK) {
	        	//We were chosen a variation in the child activity
	        	if (resultCode == HelloAndroid.RESULT_DATA) {
	        		setResult(HelloAndroid.RESULT_DATA, data);
	        		this.finish();
	        	}
	        }
	    }
	}

	/**
	 * Returning false keeps the options menu from being shown on this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	
		
}
