/*
 * Lists every day of the program named by the PROGRAM_NAME extra, grouped under its week headings,
 * and opens a workout preview for the tapped day. Data comes from the database opened through
 * DatabaseHelper2 in onCreate. The connection and the day cursor stay open as fields for the list
 * and for item clicks, and onDestroy closes both. The week titles and positions go with the day
 * list to a sectioned adapter, which maps list rows back to cursor rows. ObjDay and ObjSet gather
 * a day's sets and summarise them.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public final class ActivityProgramDays extends ActivityBase implements AdapterView.OnItemClickListener
{

	protected ListView programList;
	protected SQLiteDatabase db;
	protected Cursor cursor;
	protected String programName;
    protected String workoutName;
    protected String workoutDescription;
    protected String workoutType;

	
	protected ListAdapter adapter; 
		
    protected AdapterMyWorkoutSectionedList sAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.program_days_layout);
       	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		programName = getIntent().getStringExtra("PROGRAM_NAME");
		getSupportActionBar().setTitle(programName);
		
		
		//Get workout info passed by the caller, if any
		workoutName = getIntent().getStringExtra("WORKOUT_NAME");
		workoutDescription = getIntent().getStringExtra("WORKOUT_DESCRIPTION");
		workoutType = getIntent().getStringExtra("WORKOUT_TYPE");


		DatabaseHelper2 mDbHelper = new DatabaseHelper2(this);
        
        try 
    	{
        	mDbHelper.openDatabase();
    	}	
    	catch (SQLException sqle)
    	{
    		throw sqle;
    	}
    	
        db = mDbHelper.myDataBase;

        
	    programList = (ListView) findViewById(R.id.listProgramDays);
	    programList.setOnItemClickListener(this);
	    
        // Returns one row per week of the program, ordered by position. The description column
        // names a string resource, and the position marks where that heading goes in the day list.
        Cursor wCursor = db.rawQuery("SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription from tblWeekDescriptions wd, " +
        		"tblProgramWeeks pw, BookProgram bp " +
        		"WHERE bp.programName = ? and pw.idProgram = bp._id and pw.idWeekDescription = wd.idWeekDescription " +
        		"ORDER BY intWeekPosition" , new String[] {programName});
	    
	    String[] sectionTitles = new String[wCursor.getCount()];
	    int[] sectionPositions = new int[wCursor.getCount()];
	    
	    
	    wCursor.moveToFirst();
	    int aResourceId;
	    for (int z=0;z<wCursor.getCount();z++)
	    {
	    	// getIdentifier returns 0 when no string has that name, and getString then throws
	    	// Resources.NotFoundException, so every txtWeekDescription must name an existing
	    	// string.
	    	aResourceId = this.getResources().getIdentifier(wCursor.getString(wCursor.getColumnIndexOrThrow("txtWeekDescription")), "string", this.getPackageName()); 
	    	sectionTitles[z] = this.getResources().getString(aResourceId);
			sectionPositions[z] = wCursor.getInt(wCursor.getColumnIndexOrThrow("intWeekPosition"));

			wCursor.moveToNext();
			
	    }
	    
	    wCursor.close();
        
        
        // The inner join with WorkoutType keeps only days whose txtWorkoutType exists there.
        // Ordering by day keeps the cursor rows in the data order that onItemClick relies on.
        cursor = db.rawQuery("SELECT b._id, b.day, b.difficulty, b.thumbnail, b.txtMuscleGroup, b.txtWorkoutType, wt.txtName as txtName " +
	    		"FROM BookDay b, WorkoutType wt " +
	    		"WHERE programName = ? and wt.txtWorkoutType = b.txtWorkoutType ORDER BY day" , new String[] {programName});   
	
        
	    AdapterProgramDaysList lAdapter = new AdapterProgramDaysList(this, cursor);
	    
	    sAdapter = new AdapterMyWorkoutSectionedList(this, lAdapter, sectionTitles,sectionPositions);
	    programList.setAdapter(sAdapter);

	    
	}
	

	
	
	
    @Override
    public void onItemClick(AdapterView<?> l, View v, int pos, long id) 
    {
    	// List positions also count the section headings, so the tapped position is converted to a
    	// cursor row before the row is read.
    	int aPos = sAdapter.getDataPositionFromListPosition(pos);
    	
    	cursor.moveToPosition(aPos);
    	
    	String strDayNum = cursor.getString(cursor.getColumnIndexOrThrow("day"));
		// The day column is read as text and parsed, so it must hold a plain integer; the same
		// string goes out as PROGRAM_DAY.
		ObjWorkout aObjWorkout = new ObjMyWorkout().getDayForProgram(this,programName, Integer.parseInt(strDayNum));

            Intent aIntent = new Intent(ActivityProgramDays.this, ActivityCircuitPreview.class);
            aIntent.putExtra("WORKOUT_OBJ",aObjWorkout);

            // With no workout info from the caller, the values are filled from the program and the
            // tapped day on every tap.
            String aName = workoutName;
            String aDescription = workoutDescription;
            String aType = workoutType;
            if (aName==null || aName.equals(""))
            {
                aName = programName;
                aDescription = "Day: " + strDayNum;
                // This type differs from the "myprogram" type sent by the workout summary screen.
                aType = "genericProgram";
            }

            aIntent.putExtra("WORKOUT_NAME",aName);
            aIntent.putExtra("WORKOUT_DESCRIPTION",aDescription);
            aIntent.putExtra("WORKOUT_TYPE", aType);
            aIntent.putExtra("PROGRAM_NAME", programName);
            aIntent.putExtra("PROGRAM_DAY", strDayNum);
            aIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES",getDefaultExerciseList(programName, strDayNum));
            startActivity(aIntent);
    }
    
    
   @Override 
   protected void onDestroy() 
   {
      // The cursor is closed before the database it came from.
      cursor.close();
      db.close();
      sAdapter = null;
      super.onDestroy();
   }

    /**
     * This is an inner, non-static class, so getResources in addSet uses this activity's
     * resources.
     */
    public class ObjDay
    {
        public int dayNum;
        public String programName;
        String difficulty;
        String workoutStyle;
        String muscleGroup;
        ArrayList <ObjSet> sets;

        public ObjDay()
        {
            onCreate();
        }

        public void onCreate()
        {
            sets = new ArrayList<ObjSet>();
            workoutStyle = "";
            muscleGroup = "";
            difficulty = "";
        }

        public void addSet(ObjSet theSet)
        {
            sets.add(theSet);

            // Each summary field takes the first non-empty value and switches to the "mixed"
            // string once a later set differs; once mixed, it stays mixed. E.g. styles A, A, B
            // give A, then A, then mixed.
            if (workoutStyle.equals(""))
            {
                workoutStyle = theSet.workoutStyle;
            }
            else if (!workoutStyle.equals(theSet.workoutStyle))
            {
                workoutStyle = getResources().getString(R.string.mixed);
            }

            if (muscleGroup.equals(""))
            {
                muscleGroup = theSet.muscleGroup;
            }
            else if (!muscleGroup.equals(theSet.muscleGroup))
            {
                muscleGroup = getResources().getString(R.string.mixed);
            }

            if (difficulty.equals(""))
            {
                difficulty = theSet.difficulty;
            }
            else if (!difficulty.equals(theSet.difficulty))
            {
                difficulty = getResources().getString(R.string.mixed);
            }
        }
    }


    /**
     * Plain data for one set of a day, in the form ObjDay.addSet reads.
     */
    public class ObjSet
    {
        public int bookDay;
        public int orderNum;
        public String exerciseVariation;
        public String workoutStyle;
        public String muscleGroup;
        public String difficulty;
        public String thumbnail;
    }

}
