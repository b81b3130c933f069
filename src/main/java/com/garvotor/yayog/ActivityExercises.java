/*
 * Browse entry screen. It lists either the muscle groups for the current language or the
 * individual muscles, and two buttons switch between them. listMode records which query the shared
 * cursor holds, so onItemClick reads the right columns. Each pick starts ActivityExerciseList or
 * ActivityExerciseProgressions for a result and forwards the MODE extra. When a child returns
 * RESULT_DATA, this screen passes the same data up and finishes, so a select chain unwinds back to
 * the original caller.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActivityExercises extends ActivityBase implements AdapterView.OnItemClickListener {

    protected SQLiteDatabase db;
	protected Cursor cursor;
    protected ListView exerciseList;
    protected Button btnCategories;
    protected Button btnMuscles;
    protected ListAdapter adapter;
    /**
     * The listMode values must match the query currently held in the cursor.
     */
    static final int LIST_MODE_CATEGORIES = 0;
    static final int LIST_MODE_MUSCLES = 1;
    /**
     * Every child is started with this request code, and onActivityResult reacts only to it.
     */
    static final int SHOW_EXERCISE_LIST_REQUEST = 101;
    int listMode;




    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_types3);
        exerciseList = (ListView) findViewById(R.id.listMuscleGroups);
        btnCategories = (Button) findViewById(R.id.btnCategories);
        btnMuscles = (Button) findViewById(R.id.btnMuscles);
        getSupportActionBar().setTitle(getLocalString("muscle_groups", txtLang));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

   	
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
        // Groups are filtered by txtLang, so only the rows for the current language appear.
        cursor = db.rawQuery("SELECT _id, muscleGroupName, idMuscleGroup, txtMuscles FROM MuscleGroup WHERE txtLang = ?;", new String [] {txtLang});
        AdapterExercises adapter = new AdapterExercises(this, cursor);
        exerciseList.setAdapter(adapter);
        exerciseList.setOnItemClickListener(this);
        // Starts in category mode, which matches the query just run.
        listMode = LIST_MODE_CATEGORIES;
        
        

        
    }
    
    
    public void clickShowCategories(final View view) {

        // The old cursor is closed before it is replaced. The new adapter takes over the new
        // cursor.
        if (cursor != null) {
            cursor.close();
        }
        cursor = db.rawQuery("SELECT _id, muscleGroupName, idMuscleGroup, txtMuscles FROM MuscleGroup WHERE txtLang = ?;", new String [] {txtLang});
        
 	 	AdapterExercises adapter = new AdapterExercises(this, cursor);
 	 	exerciseList.setAdapter(adapter);              
        exerciseList.setOnItemClickListener(this);
        
        listMode = LIST_MODE_CATEGORIES;
        setTitleText(getLocalString("muscle_groups", txtLang));
        btnCategories.setSelected(true);
        btnMuscles.setSelected(false);
    	
    }    

    public void clickShowMuscles(final View view) {
        
        if (cursor != null) {
            cursor.close();
        }
        // Muscle columns are aliased to programName and txtProgramDescription. onItemClick reads
        // programName as the exercise type.
        cursor = db.rawQuery("SELECT idMuscle as _id, txtMuscleName as programName, txtMuscleDescription as txtProgramDescription FROM tblMuscles ORDER BY txtMuscleName ASC;", null);        
        
        
    	
    	
 	 	AdapterMuscles adapter = new AdapterMuscles(this, cursor);
 	 	exerciseList.setAdapter(adapter);              
        exerciseList.setOnItemClickListener(this);
        
        listMode = LIST_MODE_MUSCLES;
        setTitleText(getLocalString("muscles", txtLang));
        btnCategories.setSelected(false);
        btnMuscles.setSelected(true);
    	
    }        
    
    
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
        Log.d("lslog", "This is in the clicker " + listMode);
		// The cursor must hold the query for the current listMode. Reading idMuscleGroup from the
		// muscle cursor would throw.
		switch(listMode) {
			case LIST_MODE_CATEGORIES:
				cursor.moveToPosition(position);
				int int_id = cursor.getInt(cursor.getColumnIndexOrThrow("idMuscleGroup"));

				// A group id of 7 opens the progressions screen instead of an exercise list.
				if (int_id == 7) {
					// This is the "progressions" category
													
			    	// Start the progressions page
			    	Intent newintent = new Intent(this, ActivityExerciseProgressions.class);
			    	newintent.putExtra("MODE", this.getIntent().getStringExtra("MODE"));
			    	startActivityForResult(newintent, SHOW_EXERCISE_LIST_REQUEST);				
				}
				else {
					// it is a normal category
					Intent newintent = new Intent(this, ActivityExerciseList.class);
			    	// The group id is turned into a type string, so 3 becomes "Legs". The muscle
			    	// branch passes EXERCISE_MODE 1 with a muscle name instead.
			    	newintent.putExtra("EXERCISE_TYPE", getMuscleGroupName(cursor.getInt(cursor.getColumnIndexOrThrow("idMuscleGroup"))));
			    	newintent.putExtra("EXERCISE_MODE", 0);
			    	newintent.putExtra("MODE", this.getIntent().getStringExtra("MODE"));
			    	startActivityForResult(newintent, SHOW_EXERCISE_LIST_REQUEST);   			
				}

				break;
				
				
			case LIST_MODE_MUSCLES:
				cursor.moveToPosition(position);
		    	
		    	// Start the exercise list for the selected muscle
		    	Intent intent = new Intent(this, ActivityExerciseList.class);
		    	intent.putExtra("EXERCISE_TYPE", cursor.getString(cursor.getColumnIndexOrThrow("programName")));
			    intent.putExtra("EXERCISE_MODE", 1);
			    intent.putExtra("MODE", this.getIntent().getStringExtra("MODE"));
		    	startActivityForResult(intent, SHOW_EXERCISE_LIST_REQUEST);				
		    	break;
		}

	}    
	
	

	
	/**
	 * The fixed ids are Push 1, Pull 2, Legs 3 and Core 4. Whole body (5) maps to "All" and all
	 * exercises (6) maps to "AllAll".
	 */
	public void clickPush(final View view) {
		gotoIntent(1);
	}
	
	public void clickPull(final View view) {
		gotoIntent(2);
	}

	public void clickLegs(final View view) {
		gotoIntent(3);
	}

	public void clickCore(final View view) {
		gotoIntent(4);
	}
	
	public void clickShowFavourites(final View view) {
	}	
	
	public void clickWholeBody(final View view) {
		gotoIntent(5);
		
	}	
	
	public void clickAllExercises(final View view) {
		gotoIntent(6);
	}	
	
	public void clickProgressions(final View view) {
    	Intent newintent = new Intent(this, ActivityExerciseProgressions.class);
    	newintent.putExtra("MODE", this.getIntent().getStringExtra("MODE"));
    	startActivityForResult(newintent, SHOW_EXERCISE_LIST_REQUEST);		
	}	
	
	
	// generic intent: user is clicked on a specific category so launch full listing
	protected void gotoIntent(int int_id) {
		// Start the exercises page
		Intent intent = new Intent(this, ActivityExerciseList.class);
		// Same launch as a category row tap, but with a fixed id instead of one read from the
		// cursor.
		intent.putExtra("EXERCISE_TYPE", getMuscleGroupName(int_id));
		intent.putExtra("EXERCISE_MODE", 0);
		intent.putExtra("MODE", this.getIntent().getStringExtra("MODE"));
		startActivityForResult(intent, SHOW_EXERCISE_LIST_REQUEST);
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        	case SHOW_EXERCISE_LIST_REQUEST:

        		// Only RESULT_DATA is passed up. A cancelled or other result leaves this screen
        		// open.
        		if (resultCode == HelloAndroid.RESULT_DATA) {
					setResult(HelloAndroid.RESULT_DATA,data);
					finish();
				}
        		break;
        }
        
    }	

	
	
    @Override
    protected void onDestroy() {
    	cursor.close();
    	db.close();
    	super.onDestroy();
    }

	

	
	/**
	 * Unknown ids, including 0, fall back to "All", the same as id 5.
	 */
	private String getMuscleGroupName(int int_muscle_group_id) {
		String str_muscle_group = "All";

		switch(int_muscle_group_id) {
			case 1:
				str_muscle_group = "Push";
				break;
			case 2:
				str_muscle_group = "Pull";
				break; 
			case 3:
				str_muscle_group = "Legs";
				break; 
			case 4:
				str_muscle_group = "Core";
				break;
			case 5:
				str_muscle_group = "All";
				break; 
			case 6:
				str_muscle_group = "AllAll";
				break; 	
			case 7:
				str_muscle_group = "Progressions";
				break;				
			default:
				str_muscle_group = "All";
				break; 
		}
		
		return str_muscle_group;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
