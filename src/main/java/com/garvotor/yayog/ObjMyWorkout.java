/*
 * Tracks a user's progress through one workout program and builds ObjWorkout objects for its days.
 * Progress is a program name, a current day and a status string that holds one character per day,
 * with '1' marking a completed day. Progress loads from SharedPreferences or JSON and saves back
 * to either. Day content comes from SQLite queries through DatabaseHelper2 and DatabaseHelperUser,
 * and each day is placed in a week using the program's ordered week positions.
 * copyUserWorkoutsToFile or createMyProgramToFile write one day_N.json per day; getDayDetails then
 * reads the current day's file, so one of them must run first for the current program.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjMyWorkout extends ObjJSON {

/**
 * Only the preferences constructor assigns this. saveMyWorkout and resetPreferences call edit() on
 * it, so they must not be called on objects built by the other two constructors.
 */
private SharedPreferences mSettings;
public String currentProgram;
public int currentDay;
/**
 * Position i-1 holds the state of day i. The default is 44 '0' characters.
 */
public String currentStatus;
public int currentWeek;
public int currentDayOfWeek;
public int currentWeekDays;
/**
 * Set to the number of day files written by the two copy methods. It is stored in JSON but not in
 * preferences.
 */
public int numberOfDays;
/**
 * Filled in by getDayDetails and copied into the day built by getDay; it stays null until
 * getDayDetails has run.
 */
String currentDayWorkoutType;


/**
 * Restores saved progress, falling back to "none", day 1 and an all-'0' status. The week fields
 * are not stored, so they start at the same defaults as initProgram until getDayDetails works them
 * out.
 */
public ObjMyWorkout(SharedPreferences preferences) {
	mSettings=preferences;
	
	currentProgram=mSettings.getString("myProgramName", "none");
	currentDay=mSettings.getInt("myProgramDay", 1);
	currentStatus=mSettings.getString("myProgramStatus",createDefaultStatus());
currentWeek=1;
currentDayOfWeek=1;
currentWeekDays=4;
numberOfDays=1;
}

/**
 * Starts "Basic Program" at day 1 with nothing completed; mSettings stays null.
 */
public ObjMyWorkout() {
initProgram("Basic Program");
}

/**
 * The week defaults are set first. numberOfDays is then read from the JSON with 1 as its fallback,
 * replacing the default just assigned.
 */
public ObjMyWorkout(JSONObject workoutDetails) {
currentWeek=1;
currentDayOfWeek=1;
currentWeekDays=4;
numberOfDays=1;
currentProgram=getJSONString(workoutDetails, "myProgramName");
currentDay=getJSONInt(workoutDetails, "myProgramDay",1);
numberOfDays=getJSONInt(workoutDetails,"numberOfDays",1);
currentStatus=getJSONString(workoutDetails, "myProgramStatus");
// An empty stored status is rebuilt as 44 zeros, so getDayStatus can index days 1 to 44.
if (currentStatus.equals("")) {
	currentStatus=createDefaultStatus();
	}
}


public Boolean isProgramEmpty() {
	// "none" is the marker written by the preferences default and by resetProgram; an empty name
	// also counts as no program.
	if (currentProgram.equals("none")||currentProgram.equals("")) {
		return true;
		}
	else return false;
}

/**
 * Begins a program at day 1 with no day completed. Nothing is written to preferences until
 * saveMyWorkout is called.
 */
public void initProgram (String whichProgram) {
	currentProgram=whichProgram;
    currentDay=1;
    currentStatus=createDefaultStatus();
	currentWeek=1;
	currentDayOfWeek=1;
	currentWeekDays=4;
    numberOfDays=1;
}

/**
 * Leaves day 0 and an empty status, so isProgramEmpty returns true. getDayStatus and setDayStatus
 * can only index the status again after initProgram or resetStatus rebuilds it.
 */
public void resetProgram() {
	currentProgram="none";
	currentDay=0;
	currentStatus="";
	currentWeek=1;
	currentDayOfWeek=1;
	currentWeekDays=4;
	numberOfDays=1;
}


/**
 * Stores only the name, day and status; numberOfDays and the week fields are not kept. commit
 * writes synchronously before returning.
 */
public void saveMyWorkout() {
    SharedPreferences.Editor editor = mSettings.edit();
    editor.putString("myProgramName", currentProgram);
    editor.putInt("myProgramDay", currentDay);
    editor.putString("myProgramStatus", currentStatus);
    // Commit the edits!
    editor.commit();
}

/**
 * Writes default values to storage but leaves this object's fields unchanged, so it keeps its old
 * progress until it is reloaded.
 */
public void resetPreferences() {
    SharedPreferences.Editor editor = mSettings.edit();
    editor.putString("myProgramName", "none");
    editor.putInt("myProgramDay", 1);
    editor.putString("myProgramStatus",createDefaultStatus());
    // Commit the edits!
    editor.commit();
}

/**
 * The keys match those read by the JSON constructor, so name, day, status and numberOfDays survive
 * a round trip. If a put fails, the error is logged and "" is returned.
 */
@Override
public String createJSON() {
	String jsonString="";
	JSONObject rootJsonObj = new JSONObject();
	try {
		rootJsonObj.put( "myProgramName", currentProgram);
		rootJsonObj.put( "myProgramDay", currentDay);
		rootJsonObj.put( "myProgramStatus", currentStatus);
		rootJsonObj.put( "numberOfDays", numberOfDays);
		jsonString = rootJsonObj.toString(); 
		} catch (JSONException e) {
		Log.d("lslog", "Couldn't create JSON Object for ObjMyWorkout");
		}
	Log.d("lslog", " JSON STRING CREATED : "+jsonString);
	return jsonString;
	}

public ObjWorkout getCurrentDay(Context context) {
	ObjWorkout myDay = getDay(context, currentDay);
	return myDay;
}

/**
 * Reads a day from the day_N.json file written earlier, without querying any database.
 */
public ObjWorkout getDayFromFile(Context context, int dayNumber) {
	ObjWorkout myDay = new ObjWorkout();
	String fileName="day_"+dayNumber+".json";
	myDay.populateFromFile(context, fileName);
	return myDay;
}

/**
 * Builds a day from the databases: the exercise list, header fields, week placement and then the
 * display texts. Each helper call opens and closes its own database.
 */
public ObjWorkout getDay(Context context, int dayNumber) {
	ObjWorkout myDay = new ObjWorkout();
	myDay.exercises = getExercistListFromDB(context, currentProgram, Integer.toString(dayNumber));
	myDay.txtProgramName = currentProgram;
	myDay.txtProgramDay = Integer.toString(dayNumber);
	myDay.txtName = currentProgram;
	myDay.txtDescription ="";
	myDay.txtWorkoutType = currentDayWorkoutType;
	
	// The header comes from the user ProgramDay row for this day; calcDayOfWeek then fills week,
	// weekDescription, daysInWeek and dayOfWeek.
	calcDayDetails(context, myDay, dayNumber);
	//calculate week, week day and week days for this day
	calcDayOfWeek(context, myDay, dayNumber);
	
	// The name is the program display name, the localized word for day and the day number, for
	// example "<program> <day> 3".
	myDay.txtName=myDay.getProgramNameDisplay(context, "")+" "+context.getResources().getString(R.string.day)+" "+myDay.txtProgramDay;
	myDay.txtDescription = myDay.getWorkoutStyleDisplay(context, "");
	
	return myDay;	
}

/**
 * Returns the sets of one day of programName, in _id order, from the user copy of ProgramSet. The
 * list is empty when no row matches.
 */
public ArrayList<ObjExercise> getExercistListFromDB(Context context, String programName, String bookDay){
	ArrayList<ObjExercise> exercises = new ArrayList<ObjExercise>();
		DatabaseHelper2 myDbHelper2;
		myDbHelper2 = new DatabaseHelper2(context);
		
		try {
			myDbHelper2.openDatabase();
		}catch(SQLException sqle){
			throw sqle;
		}
		
		SQLiteDatabase db = myDbHelper2.myDataBase;
		// The user database is attached under the alias staticDB, so ProgramSet is read from the
		// user file. WorkoutType and the exercise tables are unqualified and resolve in the main
		// DatabaseHelper2 database first.
		db.execSQL("attach database '"+context.getDatabasePath("dbYAYOG_USER").toString()+"' as staticDB");
		// WorkoutType is joined with no condition and none of its columns is selected, so each set
		// row repeats once per WorkoutType row and DISTINCT folds the copies back into one. If
		// WorkoutType is empty, no rows come back. txtName and txtShortDesc are left blank, and
		// shortName is the raw variation code. LTRIM ignores leading spaces on both sides of the
		// variation match.
		String exerciseQuery = "select DISTINCT b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, '' as txtName, '' as txtShortDesc,  b.exerciseVariation as shortName , v.txtVariationThumbnail as thumbnailFileName, e.txtExerciseCode as rootName , e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration FROM WorkoutType wt, staticDB.ProgramSet b LEFT OUTER JOIN tblExerciseVariations v "
				+ "on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) "
				+ "LEFT OUTER JOIN tblExercises e "
				+ "on v.txtRootExerciseCode = e.txtExerciseCode "
				+ "WHERE b.programName = ? "
				+ "AND b.bookDay = ? "
				+ "ORDER BY b.bookDay, b._id;";
	    Cursor exerciseCursor = db.rawQuery(exerciseQuery, new String[]{  programName, bookDay }  );
	    if (exerciseCursor.getCount()>0) {
	    	//we got some results
	    	if (exerciseCursor.moveToFirst()) {
		    	int numberOfExercises = exerciseCursor.getCount();
		    	// Each ObjExercise is built from the cursor's current row, so the cursor advances
		    	// only after the object is made.
		    	for (int i=0; i<numberOfExercises; i++) {
		    		ObjExercise currentExercise = new ObjExercise(exerciseCursor);
		    		exercises.add(currentExercise);
		    		exerciseCursor.moveToNext();
		    		}
	    		}
	    	}
	    else {
	    	Log.d("lslog", "Can't get any results for this day "+programName+" "+bookDay);
	    	}
	    // Cursor, database and helper are closed on every path that does not throw.
	    exerciseCursor.close();
	    db.close();
	    myDbHelper2.close();
	    return exercises;    
}

/**
 * Writes one day_N.json for each row of the user ProgramDay table, using week positions from the
 * static database. Exercises come from the user ProgramSet joined to the attached static tables.
 * The second parameter is not read.
 */
public void copyUserWorkoutsToFile(Context context, String ignoreThisString) {
//copies workouts from USER DB to individual files on users machine

	DatabaseHelperUser dbHelper;
	dbHelper = new DatabaseHelperUser(context);
	
	try {
		dbHelper.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	SQLiteDatabase db = dbHelper.myDataBase;

	//get week listing
	DatabaseHelper2 dbHelper2 = new DatabaseHelper2(context);
	
	try {
		dbHelper2.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	SQLiteDatabase staticDb = dbHelper2.myDataBase;
	
	// Returns the program's weeks in intWeekPosition order, looked up through BookProgram by
	// program name.
	String weekQuery = "SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription from tblWeekDescriptions wd, tblProgramWeeks pw, BookProgram bp "
			+ "WHERE bp.programName = ?"
			+ " and pw.idProgram = bp._id "
			+ "and pw.idWeekDescription = wd.idWeekDescription ORDER BY intWeekPosition";
	
	Cursor weekCursor = staticDb.rawQuery(weekQuery, new String[]{this.currentProgram});	
	// Index i holds the description and position of week i+1. Both arrays are sized by the
	// cursor's row count.
	String [] weekArray = new String[weekCursor.getCount()];
	int [] weekNumberArray = new int[weekCursor.getCount()];
	
	weekCursor.moveToFirst();
	for(int i=0; i<weekCursor.getCount();i++) {
		weekArray[i]=weekCursor.getString((weekCursor.getColumnIndexOrThrow("txtWeekDescription")));
		weekNumberArray[i]=weekCursor.getInt((weekCursor.getColumnIndexOrThrow("intWeekPosition")));
		weekCursor.moveToNext();
		}
	weekCursor.close();
	// The static connection is closed before its file is attached to the user database below.
	staticDb.close();

	//day headers come from the user's ProgramDay table
	String headerQuery = "SELECT txtWorkoutType , txtMuscleGroup , difficulty , thumbnail , idBookProgram , day , programName "
			+ "FROM ProgramDay;";
	// The static file is attached as staticDB so the user ProgramSet can join WorkoutType and the
	// exercise tables.
	db.execSQL("attach database '"+context.getDatabasePath("dbYAYOG").toString()+"' as staticDB");
  
	// This query has no program filter, so every ProgramDay row produces a file; only the exercise
	// query filters by currentProgram.
	Cursor headerCursor = db.rawQuery(headerQuery, null);
	headerCursor.moveToFirst();
	// The number of header rows is used as the end position of the last week.
	int maxDay = headerCursor.getCount();	
	int i=0;
	int dayCounter=0;
	for (i=0;i<headerCursor.getCount(); i++) {
    	Log.d("lslog", "Creating header "+i+" of "+headerCursor.getCount());
	
	ObjWorkout currentWorkout = new ObjWorkout();
	currentWorkout.populateMyProgramWorkoutHeaderFromCursor(headerCursor);
	int currentDay = headerCursor.getInt(headerCursor.getColumnIndexOrThrow("day"));
	
	Boolean foundWeek = false;
	// The search finds the first position from index 1 that is at or above the day. Example:
	// positions {0,7,14} and day 9 skip 7, stop at 14, and give week 2, daysInWeek 7, dayOfWeek 2
	// and description weekArray[1].
	for (int weekCounter=1; ((weekCounter<weekNumberArray.length)); weekCounter++) {
		if ((currentDay <= weekNumberArray[weekCounter])) {
			currentWorkout.week = weekCounter;
			currentWorkout.weekDescription = weekArray[weekCounter-1];
			currentWorkout.daysInWeek = weekNumberArray[weekCounter]-weekNumberArray[weekCounter-1];
			currentWorkout.dayOfWeek = (currentDay-weekNumberArray[weekCounter-1]);
			Log.d("lslog", "Day of week is "+currentWorkout.dayOfWeek);
			foundWeek=true;
			break;
			}
		}
	// Example: with positions {0,7,14}, 20 header rows and day 16, no position from index 1 is at
	// or above 16. The result is week 3, daysInWeek 20-14=6 and dayOfWeek 2.
	if (!foundWeek) {
		//day lies in the last week
		currentWorkout.week=weekNumberArray.length;
		currentWorkout.weekDescription = weekArray[weekNumberArray.length-1];
		currentWorkout.daysInWeek = maxDay-weekNumberArray[weekNumberArray.length-1];
		currentWorkout.dayOfWeek = (currentDay-weekNumberArray[weekNumberArray.length-1]);
		Log.d("lslog", "Day of week changed to "+currentWorkout.dayOfWeek);
		}
	
	
	
		
	    // Unlike getExercistListFromDB, WorkoutType is matched to each set's workoutStyle, so a
	    // set whose style has no WorkoutType row is left out.
	    String exerciseQuery = "SELECT DISTINCT b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, wt.txtName, wt.txtShortDesc,  v.txtVariationName as shortName, "
		+ "v.txtVariationThumbnail as thumbnailFileName, e.txtExerciseName as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, "
		+ "b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration "
		+ "FROM staticDB.WorkoutType wt, ProgramSet b LEFT OUTER JOIN staticDB.tblExerciseVariations v "
		+ "on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) "
		+ "LEFT OUTER JOIN staticDB.tblExercises e "
		+ "on v.txtRootExerciseCode = e.txtExerciseCode "
		+ "WHERE b.programName = ? "
		+ "and b.bookDay = ? "
		+ "and wt.txtWorkoutType = b.workoutStyle "
		+ "ORDER BY b.bookDay, b._id;";
		
		
	    Cursor exerciseCursor = db.rawQuery(exerciseQuery, new String[]{this.currentProgram, String.valueOf(currentDay)});	

	    currentWorkout.populateExercisesFromCursor(exerciseCursor);
		    
	    String currentDayJSON = currentWorkout.createJSON();
	    Log.d("lslog","DAY "+currentDay+" : "+currentDayJSON);
	    // The file name is keyed by the day column, so two rows with the same day write to the
	    // same file and the later one wins.
	    currentWorkout.writeToFile(context, "day_"+currentDay+".json");
		exerciseCursor.close();
		headerCursor.moveToNext();
		dayCounter++;
		}
Log.d("lslog", "Days done was "+dayCounter);

// numberOfDays becomes the number of header rows processed, which equals the number of files
// written.
this.numberOfDays = dayCounter;
headerCursor.close();
db.close();

}

/**
 * Does the same job as copyUserWorkoutsToFile, but reads headers from BookDay and sets from
 * BookSet in the static database, filtered by currentProgram. One connection is used throughout
 * and closed at the end. The second parameter is not read.
 */
public void createMyProgramToFile(Context context, String ignoreThisString) {
	//copies the program's workouts from the static DB to individual files on users machine

	//get week listing
	DatabaseHelper2 dbHelper2 = new DatabaseHelper2(context);
	
	try {
		dbHelper2.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	SQLiteDatabase staticDb = dbHelper2.myDataBase;
	
	String weekQuery = "SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription from tblWeekDescriptions wd, tblProgramWeeks pw, BookProgram bp "
			+ "WHERE bp.programName = ?"
			+ " and pw.idProgram = bp._id "
			+ "and pw.idWeekDescription = wd.idWeekDescription ORDER BY intWeekPosition";
	
	Cursor weekCursor = staticDb.rawQuery(weekQuery, new String[]{this.currentProgram});	
	String [] weekArray = new String[weekCursor.getCount()];
	int [] weekNumberArray = new int[weekCursor.getCount()];
	
	weekCursor.moveToFirst();
	for(int i=0; i<weekCursor.getCount();i++) {
		weekArray[i]=weekCursor.getString((weekCursor.getColumnIndexOrThrow("txtWeekDescription")));
		weekNumberArray[i]=weekCursor.getInt((weekCursor.getColumnIndexOrThrow("intWeekPosition")));
		weekCursor.moveToNext();
		}
	weekCursor.close();

	//day headers come from the static BookDay table
	String headerQuery = "SELECT txtWorkoutType , txtMuscleGroup , difficulty , thumbnail , idBookProgram , day , programName "
			+ "FROM BookDay b WHERE b.ProgramName = ?;";

	Cursor headerCursor = staticDb.rawQuery(headerQuery, new String[]{this.currentProgram});
	headerCursor.moveToFirst();
	// With a program filter here, the last week ends at this program's own day count.
	int maxDay = headerCursor.getCount();	
	int i=0;
	int dayCounter=0;
	for (i=0;i<headerCursor.getCount(); i++) {
	    	Log.d("lslog", "Creating header "+i+" of "+headerCursor.getCount());
		
		ObjWorkout currentWorkout = new ObjWorkout();
		currentWorkout.populateMyProgramWorkoutHeaderFromCursor(headerCursor);
		int currentDay = headerCursor.getInt(headerCursor.getColumnIndexOrThrow("day"));
		
		Boolean foundWeek = false;
		for (int weekCounter=1; ((weekCounter<weekNumberArray.length)); weekCounter++) {
			if ((currentDay <= weekNumberArray[weekCounter])) {
				currentWorkout.week = weekCounter;
				currentWorkout.weekDescription = weekArray[weekCounter-1];
				currentWorkout.daysInWeek = weekNumberArray[weekCounter]-weekNumberArray[weekCounter-1];
				currentWorkout.dayOfWeek = (currentDay-weekNumberArray[weekCounter-1]);
				Log.d("lslog", "Day of week is "+currentWorkout.dayOfWeek);
				foundWeek=true;
				break;
				}
			}
		if (!foundWeek) {
			//day lies in the last week
			currentWorkout.week=weekNumberArray.length;
			currentWorkout.weekDescription = weekArray[weekNumberArray.length-1];
			currentWorkout.daysInWeek = maxDay-weekNumberArray[weekNumberArray.length-1];
			currentWorkout.dayOfWeek = (currentDay-weekNumberArray[weekNumberArray.length-1]);
			Log.d("lslog", "Day of week changed to "+currentWorkout.dayOfWeek);
			}
		
		
		
			
		    // Every table lives in the one static database, so nothing is attached.
		    String exerciseQuery = "SELECT DISTINCT b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, wt.txtName, wt.txtShortDesc,  v.txtVariationName as shortName, "
			+ "v.txtVariationThumbnail as thumbnailFileName, e.txtExerciseName as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, "
			+ "b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration "
			+ "FROM WorkoutType wt, BookSet b LEFT OUTER JOIN tblExerciseVariations v "
			+ "on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) "
			+ "LEFT OUTER JOIN tblExercises e "
			+ "on v.txtRootExerciseCode = e.txtExerciseCode "
			+ "WHERE b.programName = ? "
			+ "and b.bookDay = ? "
			+ "and wt.txtWorkoutType = b.workoutStyle "
			+ "ORDER BY b.bookDay, b._id;";
			
			
		    Cursor exerciseCursor = staticDb.rawQuery(exerciseQuery, new String[]{this.currentProgram, String.valueOf(currentDay)});	

		    currentWorkout.populateExercisesFromCursor(exerciseCursor);
			    
		    String currentDayJSON = currentWorkout.createJSON();
		    Log.d("lslog","DAY "+currentDay+" : "+currentDayJSON);
		    currentWorkout.writeToFile(context, "day_"+currentDay+".json");
			exerciseCursor.close();
			headerCursor.moveToNext();
			dayCounter++;
			}
	Log.d("lslog", "Days done was "+dayCounter);
	
	this.numberOfDays = dayCounter;
	headerCursor.close();
	staticDb.close();

	}


/**
 * Days are counted from 1, so getDayStatus(3) returns the character at index 2. A day outside 1 to
 * the status length makes substring throw StringIndexOutOfBoundsException.
 */
public String getDayStatus (int i) {
//return current status for a particular day
	//string starts at 0
int startPosition=i-1;
String thisStatus=currentStatus.substring(startPosition, startPosition+1);
return thisStatus;
}

/**
 * Splices newStatus in place of day i's character. Example: on all zeros, setDayStatus(2,"1")
 * gives "0100…" and currentDay becomes 3. A newStatus longer than one character lengthens the
 * string and shifts every later day.
 */
public void setDayStatus (int i, String newStatus) {
	int startPosition=i-1;
	String statusBefore=currentStatus.substring(0, startPosition);
	String statusAfter=currentStatus.substring(startPosition+1, currentStatus.length());
	currentStatus = statusBefore+newStatus+statusAfter;
	// The current day is recomputed so it always follows the last completed day.
	calcCurrentDay();
}

public void resetStatus() {
	currentStatus=createDefaultStatus();
}

/**
 * Finds the highest-numbered day marked '1' and moves one past it. Example: "1101000…" has its
 * last '1' at index 3, so the result is day 5. An all-'0' status gives day 1.
 */
public void calcCurrentDay() {
	int newCurrentDay = 0; //start automatically at 1
	for (int i=0; i<currentStatus.length(); i++ ) {
		if (currentStatus.subSequence(i, i+1).equals("1") ) {
			newCurrentDay = i+1;//last completed day, counted from 1
		}
	}
	currentDay =newCurrentDay + 1;//current day is the next one after this one
	// The cap keeps the day within the 44 days of the default status. If day 44 is marked '1', 45
	// is reduced to 44.
	currentDay = Math.min(44, currentDay);
}

/**
 * Builds 44 '0' characters, one per day, all not completed.
 */
private String createDefaultStatus() {
	String newStatus = "";
	for (int i=0; i<44; i++) {
		newStatus=newStatus+"0";
	}
	return newStatus;
}


/**
 * Sets the current day's workout type and week placement. The database lookup runs first, but its
 * values are then replaced by those in day_N.json, so that file must already exist.
 */
public void getDayDetails(Context context) {
//extract information for this day for current workout program

		DatabaseHelper2 myDbHelper2;
		myDbHelper2 = new DatabaseHelper2(context);
		
		try {
			myDbHelper2.openDatabase();
		}catch(SQLException sqle){
			throw sqle;
		}
		
		SQLiteDatabase db = myDbHelper2.myDataBase;
		// The user database is attached as staticDB so the user ProgramDay table can be joined
		// with the main WorkoutType table.
		db.execSQL("attach database '"+context.getDatabasePath("dbYAYOG_USER").toString()+"' as staticDB");
		String dayQuery = "SELECT b._id, b.day, b.difficulty, b.thumbnail, b.txtMuscleGroup, b.txtWorkoutType, wt.txtName as txtName "
				+ "FROM staticDB.ProgramDay b, WorkoutType wt  "
				+ "WHERE programName = ? AND b.day = ? AND "
    			+ "wt.txtWorkoutType = b.txtWorkoutType "
				+ "ORDER BY day";
	    Cursor dayCursor = db.rawQuery(dayQuery, new String[]{this.currentProgram, String.valueOf(this.currentDay)});	
	    dayCursor.moveToFirst();
	    int i;
	    // The cursor never moves inside this loop, so the first matching row supplies the value.
	    // With no rows, the field keeps its old value.
	    for (i=0; i<dayCursor.getCount(); i++) {
			currentDayWorkoutType = dayCursor.getString(dayCursor.getColumnIndexOrThrow("txtWorkoutType"));
	    }
	    
	    dayCursor.close();
	    // Runs on the still-open connection, before the close below.
	    getWeekInformation(db);
	    db.close();
	    myDbHelper2.close();
	    
	    //now get information about what week we are in
	    //use currentDay on ObjMyWorkout
	    
	    String myJSON = readStringFromFile(context,"day_"+currentDay+".json");
	    // The values read from the file take precedence over those just worked out from the
	    // database.
	    ObjWorkout thisDay = new ObjWorkout();
	    thisDay.createFromJSONString(myJSON);
	    currentDayWorkoutType = thisDay.txtWorkoutType;
	    currentWeek = thisDay.week;
	    currentWeekDays = thisDay.daysInWeek;
	    currentDayOfWeek = thisDay.dayOfWeek;
}

/**
 * Places currentDay in the program's weeks with the same search as calcDayOfWeek, but it sets only
 * the three current-week fields and uses 44 as the end of the last week.
 */
private void getWeekInformation(SQLiteDatabase db) {
	String weekQuery = "SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription from tblWeekDescriptions wd, tblProgramWeeks pw, BookProgram bp "
			+ "WHERE bp.programName = ?"
			+ " and pw.idProgram = bp._id "
			+ "and pw.idWeekDescription = wd.idWeekDescription ORDER BY intWeekPosition";
    Cursor weekCursor = db.rawQuery(weekQuery, new String[]{this.currentProgram});	
    String [] weekArray = new String[weekCursor.getCount()];
    int [] weekNumberArray = new int[weekCursor.getCount()];
    
    weekCursor.moveToFirst();
    for(int i=0; i<weekCursor.getCount();i++) {
    	weekArray[i]=weekCursor.getString((weekCursor.getColumnIndexOrThrow("txtWeekDescription")));
    	weekNumberArray[i]=weekCursor.getInt((weekCursor.getColumnIndexOrThrow("intWeekPosition")));
    	weekCursor.moveToNext();
    }
//iterate through the array
Boolean foundWeek = false;
    for (int i=1; ((i<weekNumberArray.length)); i++) {
    	if ((currentDay <= weekNumberArray[i])) {
    		currentWeek = i;
    		currentWeekDays = weekNumberArray[i]-weekNumberArray[i-1];
    		currentDayOfWeek = (currentDay-weekNumberArray[i-1]);
    		foundWeek=true;
    		break;
    	}
    }
    if (!foundWeek) {
    	currentWeek=weekNumberArray.length;
    	// Example: positions {0,7,14} and day 20 give week 3, 44-14=30 days in the week, and day 6
    	// of it.
    	currentWeekDays = 44-weekNumberArray[weekNumberArray.length-1];
    	currentDayOfWeek = (currentDay-weekNumberArray[weekNumberArray.length-1]);
    }		    

    weekCursor.close();
}

/**
 * Fills the header of myDay from the user ProgramDay row for dayNumber in currentProgram.
 */
private void calcDayDetails (Context context, ObjWorkout myDay, int dayNumber) {
//given a workout day, calculate it's information

	DatabaseHelper2 myDbHelper2;
	myDbHelper2 = new DatabaseHelper2(context);
	
	try {
		myDbHelper2.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	
	SQLiteDatabase db = myDbHelper2.myDataBase;
	db.execSQL("attach database '"+context.getDatabasePath("dbYAYOG_USER").toString()+"' as staticDB");
	String dayQuery = "SELECT b._id, b.day, b.difficulty, b.thumbnail, b.txtMuscleGroup, b.txtWorkoutType, wt.txtName as txtName, programName "
			+ "FROM staticDB.ProgramDay b, WorkoutType wt  "
			+ "WHERE programName = ? AND b.day = ? AND "
			+ "wt.txtWorkoutType = b.txtWorkoutType "
			+ "ORDER BY day";
    Cursor dayCursor = db.rawQuery(dayQuery, new String[]{currentProgram, String.valueOf(dayNumber) });	
    dayCursor.moveToFirst();
    int i;
    // The cursor stays on the first row, so repeated passes fill the same header again. With no
    // rows, myDay keeps the fields that getDay set.
    for (i=0; i<dayCursor.getCount(); i++) {
		myDay.populateMyProgramWorkoutHeaderFromCursor(dayCursor);
    }
    
    dayCursor.close();
    db.close();
    myDbHelper2.close();

}

/**
 * Sets week, weekDescription, daysInWeek and dayOfWeek on myDay from the week positions in the
 * main DatabaseHelper2 database.
 */
private void calcDayOfWeek (Context context, ObjWorkout myDay, int dayNumber) {

	DatabaseHelper2 myDbHelper2;
	myDbHelper2 = new DatabaseHelper2(context);
	
	try {
		myDbHelper2.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	
	SQLiteDatabase db = myDbHelper2.myDataBase;
	
	
	String weekQuery = "SELECT pw.idWeek, pw.intWeekPosition, wd.txtWeekDescription from tblWeekDescriptions wd, tblProgramWeeks pw, BookProgram bp "
			+ "WHERE bp.programName = ?"
			+ " and pw.idProgram = bp._id "
			+ "and pw.idWeekDescription = wd.idWeekDescription ORDER BY intWeekPosition";
	
    Cursor weekCursor = db.rawQuery(weekQuery, new String[]{this.currentProgram});	
    String [] weekArray = new String[weekCursor.getCount()];
    int [] weekNumberArray = new int[weekCursor.getCount()];
    
    weekCursor.moveToFirst();
    for(int i=0; i<weekCursor.getCount();i++) {
    	weekArray[i]=weekCursor.getString((weekCursor.getColumnIndexOrThrow("txtWeekDescription")));
    	weekNumberArray[i]=weekCursor.getInt((weekCursor.getColumnIndexOrThrow("intWeekPosition")));
    	weekCursor.moveToNext();
    }
//iterate through the array
	Boolean foundWeek = false;
    // Example: with positions {0,7,14}, day 7 stops at index 1 and gives week 1, 7 days and
    // dayOfWeek 7. Day 8 stops at index 2 and gives week 2 and dayOfWeek 1.
    for (int i=1; ((i<weekNumberArray.length)); i++) {
    	if ((dayNumber <= weekNumberArray[i])) {
    		myDay.week = i;
    		myDay.weekDescription = weekArray[i-1];
    		myDay.daysInWeek = weekNumberArray[i]-weekNumberArray[i-1];
    		myDay.dayOfWeek = (dayNumber-weekNumberArray[i-1]);
    		foundWeek=true;
    		break;
    	}
    }
    // After the last position, the week is assumed to run to day 44. Example: day 20 with {0,7,14}
    // gives week 3, daysInWeek 30 and description weekArray[2].
    if (!foundWeek) {
    	myDay.week=weekNumberArray.length;
    	myDay.weekDescription = weekArray[weekNumberArray.length-1];
    	myDay.daysInWeek = 44-weekNumberArray[weekNumberArray.length-1];
    	myDay.dayOfWeek = (dayNumber-weekNumberArray[weekNumberArray.length-1]);
    }		    

    weekCursor.close();
    db.close();
    myDbHelper2.close();

}


/**
 * Builds a preview of any program's day from the static BookDay and BookSet tables. It neither
 * reads nor changes this object's progress, and it sets no week placement.
 */
public ObjWorkout getDayForProgram(Context context, String programName, int dayNumber) {
	ObjWorkout myDay = new ObjWorkout();
	myDay.txtProgramName = programName;
	myDay.txtProgramDay = String.valueOf(dayNumber);
	
	DatabaseHelper2 myDbHelper2;
	myDbHelper2 = new DatabaseHelper2(context);
	
	try {
		myDbHelper2.openDatabase();
	}catch(SQLException sqle){
		throw sqle;
	}
	
	SQLiteDatabase db = myDbHelper2.myDataBase;
	
	String dayQuery = "SELECT b._id, b.day, b.difficulty, b.thumbnail, b.txtMuscleGroup, b.txtWorkoutType, wt.txtName as txtName "
			+ "FROM BookDay b, WorkoutType wt  "
			+ "WHERE programName = ? AND b.day = ? AND "
			+ "wt.txtWorkoutType = b.txtWorkoutType "
			+ "ORDER BY day;";
    Cursor dayCursor = db.rawQuery(dayQuery, new String[]{programName, String.valueOf(dayNumber) });	
    dayCursor.moveToFirst();
    int i;
    // The cursor stays on the first row, so its muscle group and workout type are the ones kept.
    for (i=0; i<dayCursor.getCount(); i++) {
		myDay.txtMuscleGroup = dayCursor.getString(dayCursor.getColumnIndexOrThrow("txtMuscleGroup"));
		myDay.txtWorkoutType = dayCursor.getString(dayCursor.getColumnIndexOrThrow("txtWorkoutType"));
    }
    
    dayCursor.close();
    db.close();
    
    // getExercistListFromStaticDB opens its own connection, after this one is closed.
    myDay.exercises = getExercistListFromStaticDB(context, programName, dayNumber);
    myDay.txtName=myDay.getProgramNameDisplay(context, "")+" "+context.getResources().getString(R.string.day)+" "+myDay.txtProgramDay;
    myDay.txtDescription = myDay.getWorkoutStyleDisplay(context, "");
    
	return myDay;	
}

/**
 * Does the same as getExercistListFromDB but reads BookSet from the static database. It has no
 * WorkoutType join, so no DISTINCT folding is involved, and an empty WorkoutType table does not
 * empty the result.
 */
public ArrayList<ObjExercise> getExercistListFromStaticDB(Context context, String programName, int bookDay){
	ArrayList<ObjExercise> exercises = new ArrayList<ObjExercise>();
		DatabaseHelper2 myDbHelper2;
		myDbHelper2 = new DatabaseHelper2(context);
		
		try {
			myDbHelper2.openDatabase();
		}catch(SQLException sqle){
			throw sqle;
		}
		
		SQLiteDatabase db = myDbHelper2.myDataBase;
		String exerciseQuery = "select DISTINCT b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, '' as txtName, '' as txtShortDesc,  b.exerciseVariation as shortName , v.txtVariationThumbnail as thumbnailFileName, e.txtExerciseCode as rootName , e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration FROM BookSet b LEFT OUTER JOIN tblExerciseVariations v "
				+ "on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) "
				+ "LEFT OUTER JOIN tblExercises e "
				+ "on v.txtRootExerciseCode = e.txtExerciseCode "
				+ "WHERE b.programName = ? "
				+ "and b.bookDay = ? "
				+ " ORDER BY b.bookDay, b._id;";
		
	    Cursor exerciseCursor = db.rawQuery(exerciseQuery, new String[]{  programName, String.valueOf(bookDay) }  );
	    if (exerciseCursor.getCount()>0) {
	    	//we got some results
	    	if (exerciseCursor.moveToFirst()) {
		    	int numberOfExercises = exerciseCursor.getCount();
		    	for (int i=0; i<numberOfExercises; i++) {
		    		ObjExercise currentExercise = new ObjExercise(exerciseCursor);
		    		exercises.add(currentExercise);
		    		exerciseCursor.moveToNext();
		    		}
	    		}
	    	}
	    else {
	    	Log.d("lslog", "Can't get any results for this day "+programName+" "+bookDay);
	    	}
	    exerciseCursor.close();
	    db.close();
	    myDbHelper2.close();
	    return exercises;    
}
	
}
