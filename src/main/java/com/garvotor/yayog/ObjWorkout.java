/*
 * Holds one saved or planned workout: header fields plus an ordered list of ObjExercise. It can be
 * filled from a positioned database cursor, by loading rows for a workout id, from a JSON string
 * or file, or from a Parcel. It can be written back out as JSON (createJSON, the favourites
 * files), as rows in tblSavedWorkouts and tblSavedExercises, or to a Parcel. The exercises list is
 * shared state: setExercises and the loaders replace it and refresh txtThumbnail from it. Methods
 * that walk exercises need it set first, which the default and single-cursor constructors do not
 * do. Each database method opens and closes its own DatabaseHelperUser.
 */
package com.garvotor.yayog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getJSONString, getJSONInt, readStringFromFile, writeToFile and getLocalString are not defined
 * here and come from the ObjJSON hierarchy.
 */
public class ObjWorkout extends ObjJSON implements Parcelable {
	// ID in table
	public int id;  
	
	/**
	 * Free workouts store a null program name, which the cursor loader turns into "".
	 */
	public String txtProgramName;
	public String txtProgramDay;
	public String txtName;
	
	
	public String txtDescription;
	/**
	 * The stored type string; the workoutType enum below is kept in step with it only through
	 * setWorkoutType, so the cursor and JSON loaders leave the enum at None.
	 */
	public String txtWorkoutType;
	protected WorkoutType workoutType = WorkoutType.None;
	public String txtMuscleGroup;
	public String txtThumbnail;
	
	/**
	 * Text form "yyyy-MM-dd HH:mm:ss"; workoutTimestamp is the parsed Date, set by
	 * createFromJSONString, setTimestamp and offsetTimestamp but not by the cursor loaders.
	 */
	public String dtTimestamp;
	public Date workoutTimestamp;
	
	// setToEmpty defaults this variable to 1 (if no number)
	// The only workouts that have a set number
	// above 1 are continuous ladders
	public int programSet;
	// This variable is used only when recording history
	// This allows us to capture what set the user did if they
	// are doing a full program (as opposed to one day)
	public int actualSet = 0;
	// Dummy control of rest periods
	public int restDummy = 0;
	public int restDuration = 0;
	public int timerExtra = 0;
	public int intMyProgram = 0;	// Flag to indicate My Program
	/**
	 * Set by the My Program cursor loader and by JSON, and written to JSON.
	 */
	public int intDifficulty;
	
	/**
	 * numBlocks defaults to 1 and both block fields reach JSON only when bUseBlocks is true.
	 */
	public int numBlocks;
	public boolean bUseBlocks;
	
	// Full program description variables
	public int week; // The week number within the full program
	/**
	 * Like week and daysInWeek, -1 means not set, and createJSON then leaves the key out.
	 */
	public int dayOfWeek; // The number of the day in the week
	public int daysInWeek; // The total number of active days this week
	public String weekDescription; // Description of what this week is
	
	/**
	 * Set by populateFromFile; saveToFile writes only when this is non-empty.
	 */
	public String txtFilename;
	
	/**
	 * Stays null until a loader or setExercises assigns it, because setToEmpty does not touch it.
	 */
	public ArrayList<ObjExercise> exercises;
	
	public ObjWorkout() {
		setToEmpty();
	}
	
	/**
	 * Reads only the header from the cursor's current row, so the caller must position it first.
	 * setToEmpty is not called, so fields the loader cannot read keep Java defaults, and exercises
	 * stays null.
	 */
	public ObjWorkout(Cursor c) {
		populateWorkoutHeaderFromCursor(c);
	}
	
	/**
	 * Both queries use staticDB-qualified tables, so myDb must already have the static database
	 * attached under that name.
	 */
	public ObjWorkout(Cursor c, SQLiteDatabase myDb, int intWorkoutID, String strLanguage) {
		setToEmpty();
		
		populateWorkoutHeaderFromCursor(c);
		
		// Log the contents of the workout type table
		Cursor cursorTypes = myDb.rawQuery("select * from staticDB.WorkoutType ", new String[0]);
		cursorTypes.moveToFirst();
		
		for (int i=0; i < cursorTypes.getCount(); i++) {
			String str = "";
			for (int j=0; j < cursorTypes.getColumnCount(); j++) {
				str += " " + cursorTypes.getColumnName(j) + " " + cursorTypes.getString(j);
			}
			Log.d("lslog", str);
			cursorTypes.moveToNext();
		}
		
		cursorTypes.close();
		
		// t1 and t2 are comma joins filtered in WHERE, and WHERE also tests e.txtExerciseCode. A
		// saved exercise row is therefore kept only if its root exercise has a 'root_name'
		// translation and its variation has a 'variation_name' translation in the language. Rows
		// come back ordered by their display set number.
		String sql = "select se._id, se.idSet as setOrderNumber, se.idSetDisplay as idExerciseSet, ve.txtVariationName as shortName, se.repTarget as repTarget, se.repTotal as repTotal, se.txtExerciseVariation as exerciseVariation, se.txtWorkoutStyle as workoutStyle, '' as txtName, '' as txtShortDesc, t2.txtTranslation as shortName, ve.txtVariationThumbnail as thumbnailFileName, t1.txtTranslation as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, se.pause as pause, se.contractionDuration as contractionDuration, se.txtCustom as txtCustom, se.timeStart as timeStart, se.timeDuration as timeDuration FROM tblSavedExercises se LEFT OUTER JOIN staticDB.tblExerciseVariations ve on se.txtExerciseVariation = ve.txtExerciseCode LEFT OUTER JOIN staticDB.tblExercises e on ve.txtRootExerciseCode = e.txtExerciseCode, tblTranslations t1, tblTranslations t2 WHERE se.idWorkout = ? AND e.txtExerciseCode = t1.txtKey AND t1.txtType = 'root_name' AND t1.txtLang = ? AND se.txtExerciseVariation = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? ORDER BY idExerciseSet ASC;";
		
		Log.d("lslog", sql);
		
		// The language is passed twice, once for each translation alias.
		Cursor cursor = myDb.rawQuery(sql, new String[]{String.valueOf(intWorkoutID), strLanguage, strLanguage});
		
		populateExercisesFromCursor(cursor);
		
		cursor.close();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any reordering on one side must
	 * be mirrored on the other. Fields not written there keep their Java defaults.
	 */
	public ObjWorkout(Parcel in) {
		
		this.id = in.readInt();
		this.txtProgramName = in.readString();
		this.txtProgramDay = in.readString();
		this.txtName = in.readString();
		this.txtDescription =  in.readString();
		this.txtWorkoutType =  in.readString();
		// The enum travels as its ordinal, so the value depends on the declaration order of
		// WorkoutType.
		this.workoutType = WorkoutType.values()[in.readInt()];
		this.txtMuscleGroup = in.readString();
		this.txtThumbnail = in.readString();
		this.dtTimestamp = in.readString();
		
		this.programSet = in.readInt();		
		this.actualSet = in.readInt();	
		this.restDummy = in.readInt();		
		this.restDuration = in.readInt();
		this.timerExtra = in.readInt();
		this.intMyProgram = in.readInt();
		
		this.week = in.readInt();
		this.dayOfWeek = in.readInt();
		this.daysInWeek = in.readInt();
		// Booleans travel as 1 or 0.
		this.bUseBlocks = in.readInt() == 1;
		this.numBlocks = in.readInt();
		this.weekDescription = in.readString();
		this.txtFilename = in.readString();
		
		this.exercises = new ArrayList<ObjExercise>();
		in.readTypedList(this.exercises, ObjExercise.CREATOR);
		
	}
	
	/**
	 * Loads a saved workout by id. If no header row matches, the header loader's read fails and is
	 * logged, so the setToEmpty values remain while exercises are still read.
	 */
	public ObjWorkout(int intWorkoutID, Context ctx) {
		setToEmpty();
		
		DatabaseHelperUser myDbHelper = new DatabaseHelperUser(ctx); 
		try {
 
			myDbHelper.openDatabase();
		}catch(SQLException sqle){
 
			// Open failures propagate to the caller unchanged.
			throw sqle;
 
		}
		
		SQLiteDatabase myDb = myDbHelper.myDataBase;
		String pathName = ctx.getDatabasePath("dbYAYOG").toString();
		// Attaching dbYAYOG as staticDB lets SQL on this connection reach the static tables.
		myDb.execSQL("attach database '" + pathName + "' as staticDB");
		
		String sql = "select _id, txtName," +
				" txtDescription, txtType, txtThumbnail, dtTimestamp ," +
				" txtProgramName, txtProgramDay" +
				" from tblSavedWorkouts" +
				" WHERE _id = ?;";
		
		Cursor cursor = myDb.rawQuery(sql, new String[]{String.valueOf(intWorkoutID)});
		
		cursor.moveToFirst(); // First of one record
		
		populateWorkoutHeaderFromCursor(cursor);
    	
    	cursor.close();
		
    	Cursor c = myDb.rawQuery("SELECT * FROM tblSavedExercises WHERE idWorkout = ?;", new String[]{String.valueOf(intWorkoutID)});
    	c.moveToFirst();
		ArrayList<ObjExercise> exercises = new ArrayList<ObjExercise>();
		
		c.moveToFirst();
		for (int i=0; i<c.getCount(); i++) {
			ObjExercise exerciseTemp = new ObjExercise(ctx);
			exerciseTemp.idWorkout = c.getInt(c.getColumnIndex("idWorkout"));
			exerciseTemp.id = c.getInt(c.getColumnIndex("idSet"));
			exerciseTemp.idExerciseSet = c.getInt(c.getColumnIndex("idSetDisplay"));
			exerciseTemp.exercise = c.getString(c.getColumnIndex("txtExercise"));
			exerciseTemp.exerciseVariation = c.getString(c.getColumnIndex("txtExerciseVariation"));
			exerciseTemp.workoutStyle = c.getString(c.getColumnIndex("txtWorkoutStyle"));
			
			// REST_120 rows are forced to a REST exercise and variation, so their thumbnail name
			// becomes "REST_TN".
			if (exerciseTemp.workoutStyle.equals("REST_120")) {
				exerciseTemp.exercise = "REST";
				exerciseTemp.exerciseVariation = "REST";
			}
			
			exerciseTemp.timeStart = c.getInt(c.getColumnIndex("timeStart"));
			exerciseTemp.timeDuration = c.getInt(c.getColumnIndex("timeDuration"));
			exerciseTemp.numTargetReps = c.getInt(c.getColumnIndex("repTarget"));
			exerciseTemp.repTotal = c.getInt(c.getColumnIndex("repTotal"));
			exerciseTemp.pause = c.getInt(c.getColumnIndex("pause"));
			exerciseTemp.contractionDuration = c.getInt(c.getColumnIndex("contractionDuration"));
			// Thumbnail name is derived from the variation code: a variation "X" gives "X_TN".
			exerciseTemp.thumbnailFileName = exerciseTemp.exerciseVariation + "_TN";
			
			exercises.add(exerciseTemp);
			
			Log.d("lslog", "Object " + i + " is " + exerciseTemp.describeContents());
			
			c.moveToNext();

		}
		
		c.close();
		
		// And finally set the exercises array and set the thumbnail
		this.setExercises(exercises);
		
		c.close(); 
		myDb.close();
		myDbHelper.close();
		
		// Runs only when setExercises left the thumbnail empty. findThumbnail then leaves it
		// unchanged if no exercise has a usable name.
		if (txtThumbnail.equals("")) {
			findThumbnail();
		}

	}
	
	/**
	 * Keeps the passed list itself rather than a copy, and recomputes txtThumbnail from its first
	 * element.
	 */
	public void setExercises(ArrayList<ObjExercise> newExercises) {
		exercises = newExercises;

		// Set thumbnail to be that of the first exercise
		if (exercises.size() > 0) {
			txtThumbnail = exercises.get(0).thumbnailFileName;
		} else {
			txtThumbnail = "";;
		}
	}
	
	/**
	 * Writes only when txtFilename is set, normally by populateFromFile, so a workout never loaded
	 * from a file is not written.
	 */
	public void saveToFile(final Context context) {
		if (!txtFilename.equals("")) {
			writeToFile(context, txtFilename);
		}
	}
	
	
	/**
	 * Only the thumbnail goes into the .mdt metadata, e.g. {"txtThumbnail":"X_TN"}.
	 */
	public String createMetadataJSON() {
		String str = "{";
		str += "\"txtThumbnail\":\"" + txtThumbnail + "\"";
		str += "}";
		
		return str;
	}
	
	
	/**
	 * Built by string concatenation with the same key names createFromJSONString reads, so a
	 * workout can be written and read back. Optional keys are left out when unset. On reading, a
	 * missing key falls back to the same default setToEmpty uses, e.g. an omitted week comes back
	 * as -1.
	 */
	@Override
	public String createJSON() {
		
		String str = "{";
		str += " \"txtProgramName\":\"" + txtProgramName + "\"";
		str += ", \"txtProgramDay\":\"" + txtProgramDay + "\"";
		str += ", \"txtName\":\"" + txtName + "\"";
		str += ", \"txtDescription\":\"" + txtDescription + "\"";
		str += ", \"txtWorkoutType\":\"" + txtWorkoutType + "\"";
		str += ", \"txtMuscleGroup\":\"" + txtMuscleGroup + "\"";
		str += ", \"txtThumbnail\":\"" + txtThumbnail + "\"";
		str += ", \"dtTimestamp\":\"" + dtTimestamp + "\"";
		str += ", \"programSet\":" + programSet;
		str += ", \"actualSet\":" + actualSet;
		str += ", \"restDummy\":" + restDummy;
		str += ", \"restDuration\":" + restDuration;
		str += ", \"timerExtra\":" + timerExtra;
		str += ", \"intMyProgram\":" + intMyProgram;
		str += ", \"intDifficulty\":" + intDifficulty;
		
		if (week > -1) {
			str += ", \"week\":" + week;
		}
		if (weekDescription != null && !weekDescription.equals("")) {
			str += ", \"weekDescription\":" + weekDescription;
		}
		if (dayOfWeek > -1) {
			str += ", \"dayOfWeek\":" + dayOfWeek;
		}
		if (daysInWeek > -1) {
			str += ", \"daysInWeek\":" + daysInWeek;
		}
		// numBlocks is written only together with bUseBlocks; a reader that finds neither uses
		// false and 1.
		if (bUseBlocks) {
			str += ", \"bUseBlocks\":" + (bUseBlocks ? 1 : 0);
			str += ", \"numBlocks\":" + numBlocks;
		}
		
		str += ", \"exercises\": [";
		
		// Each exercise's JSON is followed by a comma, including the last one.
		for (int i=0; i < exercises.size(); i++) {
			str += exercises.get(i).getJSON() + ",";

		}
		// And chop off the last comma and close the bracket
		str = str.substring(0, str.length() - (exercises.size() > 0 ? 1 : 0)) + "]}";
		
		Log.i("lslog", "JSON OUTPUT IS \n\n" + str + "\n\n");
		
		return str;
	}
	
	
	/**
	 * Concatenates each exercise's own text, each followed by two newlines so entries are
	 * separated by a blank line.
	 */
	public String outputToString(Context context, String strLanguage) {
		String str = "";
		
		for (int i=0; i < exercises.size(); i++) {
			str += exercises.get(i).outputToString(context, strLanguage) + "\n";	
			str += "\n";
		}
		
		return str;
	}


	
	/**
	 * The filename is recorded even when parsing failed, so a later saveToFile still targets this
	 * file.
	 */
	public void populateFromFile(final Context context, String strFilename) {
		String strJSON = readStringFromFile(context, strFilename);
		
		createFromJSONString(strJSON);
		
		txtFilename = strFilename;
	}
	
	/**
	 * Invalid JSON is logged and leaves every field untouched. A missing "exercises" array returns
	 * after the header fields are already replaced, so the old exercise list remains.
	 */
	public void createFromJSONString(String strJSON) {
		JSONObject json = null;
		
		try {
			json = new JSONObject(strJSON);
		} catch (JSONException e) {
			Log.d("lslog", "Error parsing json " + e.toString());
			return;
		}
		
		txtProgramName = this.getJSONString(json, "txtProgramName");
		txtProgramDay = this.getJSONString(json, "txtProgramDay");
		txtName = this.getJSONString(json, "txtName");
		txtDescription = this.getJSONString(json, "txtDescription");
		txtWorkoutType = this.getJSONString(json, "txtWorkoutType");
		txtMuscleGroup =  this.getJSONString(json, "txtMuscleGroup");
		txtThumbnail =  this.getJSONString(json, "txtThumbnail");
		dtTimestamp =  this.getJSONString(json, "dtTimestamp");
		// Set timestamp
		getWorkoutTimestamp();
		
		// Defaults for absent keys match setToEmpty: programSet 1, counters 0, week fields -1,
		// numBlocks 1.
		programSet =  this.getJSONInt(json, "programSet", 1);
		actualSet =  this.getJSONInt(json, "actualSet", 0);
		restDummy =  this.getJSONInt(json, "restDummy", 0);
		restDuration =  this.getJSONInt(json, "restDuration", 0);
		timerExtra =  this.getJSONInt(json, "timerExtra", 0);
		intMyProgram =  this.getJSONInt(json, "intMyProgram", 0);
		intDifficulty =  this.getJSONInt(json, "intDifficulty", 0);
		
		week = this.getJSONInt(json, "week", -1);
		dayOfWeek = this.getJSONInt(json, "dayOfWeek", -1);
		daysInWeek = this.getJSONInt(json, "daysInWeek", -1);
		bUseBlocks = this.getJSONInt(json, "bUseBlocks", 0) == 1;
		numBlocks = this.getJSONInt(json, "numBlocks", 1);
		weekDescription = this.getJSONString(json, "weekDescription");
		
		JSONArray jsonExercises = null;
		
		try { 
			jsonExercises = json.getJSONArray("exercises");
		} catch (JSONException e) {
			Log.d("lslog", "Error parsing json exercise array " + e.toString());
			return;
		}
		
		// The old list is replaced only once the array has been found.
		exercises = new ArrayList<ObjExercise>();
		
		// Parse the sub-objects
		for (int i=0; i < jsonExercises.length(); i++) {
			
			JSONObject jsonExercise = null;
			
			try {
				jsonExercise = jsonExercises.getJSONObject(i);
			} catch (JSONException e) {
				Log.d("lslog", "Error parsing json exercise " + e.toString());
				// A non-object entry stops parsing; exercises read before it are kept and later
				// ones are skipped.
				break;
			}

			ObjExercise exercise = new ObjExercise(jsonExercise);
			
			exercises.add(exercise);
		}
			
	}

	    @Override
	    public int describeContents() {
	        return 0;
	    }

		/**
		 * Write order here is the contract with the Parcel constructor; both must change together.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(this.txtProgramName);
			dest.writeString(this.txtProgramDay);
			dest.writeString(this.txtName);
			dest.writeString(this.txtDescription);
			dest.writeString(this.txtWorkoutType);
			dest.writeInt(this.workoutType.ordinal());
			dest.writeString(this.txtMuscleGroup);
			dest.writeString(this.txtThumbnail);
			dest.writeString(this.dtTimestamp);
			
			dest.writeInt(this.programSet);
			dest.writeInt(this.actualSet);
			dest.writeInt(this.restDummy);
			dest.writeInt(this.restDuration);
			dest.writeInt(this.timerExtra);
			dest.writeInt(this.intMyProgram);
			
			dest.writeInt(week);
			dest.writeInt(dayOfWeek);
			dest.writeInt(daysInWeek);
			dest.writeInt(bUseBlocks ? 1 : 0);
			dest.writeInt(numBlocks);
			
			dest.writeString(weekDescription);
			dest.writeString(txtFilename);
	        // Each exercise writes itself; the Parcel constructor reads the list back with
	        // ObjExercise.CREATOR.
	        dest.writeTypedList(this.exercises);
			
		}
		
	    /**
	     * Required by Parcelable to rebuild workouts, or arrays of them, through the Parcel
	     * constructor.
	     */
	    public static final Parcelable.Creator<ObjWorkout> CREATOR = new Parcelable.Creator<ObjWorkout>() {
	           @Override
	           public ObjWorkout createFromParcel(Parcel in) {
	               return new ObjWorkout(in); 
	           }
	           @Override
	           public ObjWorkout[] newArray(int size) {
	               return new ObjWorkout[size];
	           }

	    };

		/**
		 * Sets defaults: programSet 1, counters 0, -1 for the week fields meaning unset, numBlocks
		 * 1, and "" for the strings compared with equals elsewhere. txtProgramName, txtProgramDay,
		 * dtTimestamp, intDifficulty and exercises are left as they were.
		 */
		public void setToEmpty() {
			id = 0;
			programSet = 1;
			actualSet = 0;
			restDummy = 0;
			restDuration = 0;
			timerExtra = 0;
			intMyProgram = 0;
			
			txtWorkoutType = "";
			workoutType = WorkoutType.None;
			
			txtMuscleGroup = "";
			
			week = -1;
			dayOfWeek = -1;
			daysInWeek = -1;
			bUseBlocks = false;
			numBlocks = 1;
			weekDescription = "";
			
			txtFilename = "";
			txtThumbnail = "";
			txtName = "";
			txtDescription = "";
		}

		/**
		 * Reads the cursor's current row. Any exception, such as a missing column or an empty
		 * cursor, is logged and stops the reads. Fields assigned before it keep their new values,
		 * and later ones keep their old values.
		 */
		protected void populateWorkoutHeaderFromCursor(Cursor cursor) {
			
			try {
				id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				
				// For free workouts, program name will be null
				txtProgramName = cursor.getString(cursor.getColumnIndexOrThrow("txtProgramName"));
				txtProgramDay = cursor.getString(cursor.getColumnIndexOrThrow("txtProgramDay"));
				txtName = cursor.getString(cursor.getColumnIndexOrThrow("txtName"));
				txtDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtDescription"));
				txtWorkoutType = cursor.getString(cursor.getColumnIndexOrThrow("txtType"));
				dtTimestamp = cursor.getString(cursor.getColumnIndexOrThrow("dtTimestamp"));
				txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("txtThumbnail"));
				
				// Set nulls to ""
				if (txtProgramName == null) {
					txtProgramName = "";
				}
				if (txtName == null) {
					txtName = "";
				}
				if (txtDescription == null) {
					txtDescription = "";
				}
				if (txtThumbnail == null) {
					txtThumbnail = "";
				}
				
			} catch (Exception e) {
				Log.d("lslog", "We have caught an error here ... " + e);
			}
		}
		
		/**
		 * Builds a header for a My Program day, which has no saved row, hence id 0. The name takes
		 * the form "P : Day 3" from program "P" and day "3".
		 */
		protected void populateMyProgramWorkoutHeaderFromCursor(Cursor cursor) {
			
			try {
				id = 0;
				
				txtProgramName = cursor.getString(cursor.getColumnIndexOrThrow("programName"));
				txtProgramDay = cursor.getString(cursor.getColumnIndexOrThrow("day"));
				txtName = txtProgramName + " : Day " + txtProgramDay;
				txtDescription = "Day " + txtProgramDay;
				txtWorkoutType = cursor.getString(cursor.getColumnIndexOrThrow("txtWorkoutType"));
				// This later assignment wins, so txtDescription ends up holding the workout type
				// rather than "Day N".
				txtDescription = txtWorkoutType;
				txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
				intMyProgram = 1;
				txtMuscleGroup = cursor.getString(cursor.getColumnIndexOrThrow("txtMuscleGroup"));
				intDifficulty = cursor.getInt(cursor.getColumnIndexOrThrow("difficulty"));
				
				// Set default week values
				week = 1;
				weekDescription = "";
				dayOfWeek = 1;
				
				
			} catch (Exception e) {
				Log.d("lslog", "We have caught an error here ... " + e);
			}
		}
		
		
		/**
		 * Builds one ObjExercise per row from the first row on. It closes the cursor, so callers
		 * must not use it afterwards. An empty cursor gives an empty list and an empty thumbnail.
		 */
		public void populateExercisesFromCursor(Cursor cursor) {
			
			ArrayList<ObjExercise> exercises = new ArrayList<ObjExercise>();
			
			cursor.moveToFirst();
			
			for (int i=0; i < cursor.getCount(); i++) {
				exercises.add(new ObjExercise(cursor));
				cursor.moveToNext();
			}
			
			cursor.close(); 
			
			// And finally set the exercises array
			this.setExercises(exercises);
		
		}
		
		/**
		 * A match needs the same name, with ".txt" removed, and exactly the same timestamp text;
		 * "Leg day.txt" is looked up as "Leg day".
		 */
		public boolean doesWorkoutExist(Context ctx) {
			
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(ctx); 
			try {
	 
				myDbHelper.openDatabase();
			} catch(SQLException sqle){
	 
				throw sqle;
			}
			
			SQLiteDatabase myDb = myDbHelper.myDataBase;
			
			Cursor cursor = myDb.rawQuery("SELECT * FROM tblSavedWorkouts WHERE txtName = ? AND dtTimestamp = ?;",
					new String[]{txtName.replace(".txt", ""), String.valueOf(dtTimestamp)});
			
			boolean bExists = cursor.getCount() > 0;
	    	cursor.close();
			
			myDb.close();
			
			return bExists;
		}
		
		/**
		 * Checks for favorites/<name without .txt>.fav under the app files directory without
		 * creating the folder.
		 */
		public boolean doesFavoriteWorkoutFileExist(Context ctx) {
			File mediaStorageDir = new File(ctx.getFilesDir(), "favorites");
			
			if (!mediaStorageDir.exists()) {
				return false;
			}

			File mediaFile = new File(mediaStorageDir, txtName.replace(".txt", "") + ".fav");
			
			return mediaFile.exists();
			
		}
		
		/**
		 * Writes two files with the same base name: the full JSON as .fav and the thumbnail
		 * metadata as .mdt. txtName is changed on this object, dropping ".txt" and newlines. Write
		 * errors are printed, not thrown.
		 */
		public void saveFavoriteWorkoutToFile(Context ctx) {
			File mediaStorageDir = new File(ctx.getFilesDir(), "favorites");
			
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdir();
			}

			try {

				// Does the workoutName already contain .txt? 
				txtName = txtName.replace(".txt", "");
				txtName = txtName.replace("\n", "");
				
				// Save the JSON of the workout
				File mediaFile = new File(mediaStorageDir, txtName + ".fav");
				FileWriter filewriter = new FileWriter(mediaFile);
				filewriter.append(createJSON());
				filewriter.flush();
				filewriter.close();
				
				// Save the metadata JSON of the workout
				mediaFile = new File(mediaStorageDir, txtName + ".mdt");
				filewriter = new FileWriter(mediaFile);
				filewriter.append(createMetadataJSON());
				filewriter.flush();
				filewriter.close();

			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Looks for a database row with this name, minus ".txt", whose type is 'Favourite'.
		 */
		public boolean doesFavoriteWorkoutExist(Context ctx) {
			
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(ctx); 
			try {
	 
				myDbHelper.openDatabase();
			} catch(SQLException sqle){
	 
				throw sqle;
			}
			
			SQLiteDatabase myDb = myDbHelper.myDataBase;
			
			Cursor cursor = myDb.rawQuery("SELECT * FROM tblSavedWorkouts WHERE txtName = ? AND txtType = 'Favourite';",
					new String[]{txtName.replace(".txt", "")});
			
			boolean bExists = cursor.getCount() > 0;
	    	cursor.close();
			
			myDb.close();
			
			return bExists;
		}
		
		
		public void saveWorkoutToDB(Context ctx) {
			saveWorkoutToDB(ctx, false);
		}
		
		/**
		 * Inserts one tblSavedWorkouts row, then one tblSavedExercises row per exercise pointing
		 * at the new row id. The stored thumbnail is the first exercise thumbnail that is not
		 * "EMPTY", or "EMPTY" if all are.
		 */
		public void saveWorkoutToDB(Context ctx, boolean isFavorite) {
			
			
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(ctx); 
			try {
	 
				myDbHelper.openDatabase();
			} catch(SQLException sqle){
	 
				throw sqle;
			}
			
			SQLiteDatabase myDb = myDbHelper.myDataBase;
			ContentValues cv = new ContentValues();
			
			cv.clear();
			
			// Before saving, use the first thumbnail that isn't EMPTY
			String strThumbnail = "EMPTY";
			
			if (exercises.size() > 0) {
				for (int i=0; i < exercises.size(); i++) {
					ObjExercise exercise = exercises.get(i);
					if (!exercise.thumbnailFileName.equals("EMPTY")) {
						strThumbnail = exercise.thumbnailFileName;
						break;
					}
				}
			}
			
			if (txtName == null) {
				txtName = "Workout";
				}
			
			// A favourite save stores "Favourite". A non-favourite save of a workout whose type
			// mentions Favourite or Favorite is stored as USERDEFINED, so that copy does not match
			// doesFavoriteWorkoutExist's 'Favourite' query.
			if (isFavorite) {
				txtWorkoutType = "Favourite";
			} else if (txtWorkoutType.contains("Favourite") || txtWorkoutType.contains("Favorite")) {
				setWorkoutType(ObjWorkout.WorkoutType.UserDefined);
			}
			
			cv.put("txtName", txtName.replace(".txt", ""));
	    	cv.put("txtDescription", txtDescription);
	    	cv.put("txtType", txtWorkoutType);
	    	cv.put("dtTimestamp", dtTimestamp);
	    	cv.put("txtThumbnail", strThumbnail);
	    	
	    	long newID = myDb.insert("tblSavedWorkouts", null, cv);
	    	cv.clear();

			// Now enter the exercises for this workout
			for (int i = 0; i  < exercises.size(); i++) {
				ObjExercise exercise = exercises.get(i);
				
				// Each in-memory exercise also gets its idWorkout set to the new header row id.
				exercise.idWorkout = (int) newID;
				
				cv.put("idWorkout", exercise.idWorkout);
				cv.put("idSet", exercise.id);
				cv.put("idSetDisplay", exercise.idExerciseSet);
				cv.put("txtExercise", exercise.exercise);
				cv.put("txtExerciseVariation", exercise.exerciseVariation);
				cv.put("txtWorkoutStyle", exercise.workoutStyle);
				cv.put("timeStart", exercise.timeStart);
				cv.put("timeDuration", exercise.timeDuration);
				cv.put("repTarget", exercise.numTargetReps);
				cv.put("repTotal", exercise.repTotal);
				cv.put("pause", exercise.pause);
				cv.put("contractionDuration", exercise.contractionDuration);
				

				myDb.insert("tblSavedExercises", null, cv);
	        	cv.clear();
			}
			
			myDb.close();
			
		}
		
		/**
		 * Removes the header row and its exercise rows by this object's id, which is an int and is
		 * inserted into the SQL as is.
		 */
		public void deleteWorkout(Context context) {
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(context); 
			try {
	 
				myDbHelper.openDatabase();
			} catch(SQLException sqle){
	 
				throw sqle;
			}
			
			SQLiteDatabase myDb = myDbHelper.myDataBase;
			myDb.execSQL("DELETE from tblSavedWorkouts WHERE _id = " + id + ";");
			myDb.execSQL("DELETE from tblSavedExercises WHERE idWorkout = " + id + ";");
			
			myDb.close();
		}
		
		/**
		 * The four built-in program names map to string resources; any other name is looked up
		 * through getLocalString.
		 */
		public String getProgramNameDisplay(Context context, String strLang) {
			
			if (txtProgramName.equals("Basic program")) {
				return context.getResources().getString(R.string.basic);
			} else if (txtProgramName.equals("Chief Class")) {
				return context.getResources().getString(R.string.chief);
			} else if (txtProgramName.equals("1st Class")) {
				return context.getResources().getString(R.string.first_class);
			} else if (txtProgramName.equals("Master Class")) {
				return context.getResources().getString(R.string.master);
			} else {
				return getLocalString(txtProgramName, context, strLang);
			}
		}
		
		public String getMuscleGroupDisplay(Context context, String strLang) {
			Log.d("lslog", "Muscle group is " + txtMuscleGroup);
			
			// The muscle group is lowercased before lookup, so "Legs" and "legs" resolve to the
			// same key.
			return getLocalString(txtMuscleGroup.toLowerCase(), context, strLang);
				
		}
		
		public String getWeekDescriptionDisplay(Context context, String strLang) {
			return getLocalString(weekDescription, context, strLang);
		}
		
		/**
		 * Checks run in order and the first match wins. Some use contains, so "STAP10" shows as
		 * stappers and "SS_PRI" as primary supersets. Anything else, such as "SUPERSETS", goes
		 * through getLocalString.
		 */
		protected String getWorkoutStyleDisplay(Context context, String strLang) {
			String str;
			
			if (txtWorkoutType.equals("LEGACY_INT_12")) {
				str = context.getResources().getString(R.string.intervals);
			} else if (txtWorkoutType.equals("LADDERS")) {
				str = context.getResources().getString(R.string.ladders);
			} else if (txtWorkoutType.contains("STAP")) {
				str = context.getResources().getString(R.string.stappers);
			} else if (txtWorkoutType.equals("TABATAS")) {
				str = context.getResources().getString(R.string.tabatas);
			} else if (txtWorkoutType.contains("SS_PRI")) {
				str = context.getResources().getString(R.string.supersets_primary);
			} else if (txtWorkoutType.contains("SS_SEC")) {
				str = context.getResources().getString(R.string.supersets_secondary);
			} else if (txtWorkoutType.equals("REST")) {
				str = context.getResources().getString(R.string.rest);
			} else {
				return getLocalString(txtWorkoutType, context, strLang);
			}
			
			return str;
			
		}
		
		/**
		 * The only setter that updates the enum and the stored string together.
		 */
		public void setWorkoutType(WorkoutType newWorkoutType) {
			workoutType = newWorkoutType;
			txtWorkoutType = getWorkoutTypeString(workoutType);
		}
		
		/**
		 * Enum-to-string mapping used by setWorkoutType. Stappers becomes "STAP10", which
		 * getWorkoutStyleDisplay recognises through its "STAP" check. None and any unlisted value
		 * become "none".
		 */
		protected String getWorkoutTypeString(WorkoutType workoutType) {
			
			String str;
			
			switch(workoutType) {
			case Intervals:
				str = "LEGACY_INT_12";
				break;
			case Ladders:
				str = "LADDERS";
				break;
			case Stappers:
				str = "STAP10";
				break;	
			case Tabatas:
				str = "TABATAS";
				break;
			case Supersets:
				str = "SUPERSETS";
				break;
			case SupersetPrimary:
				str = "SS_PRI";
				break;
			case SupersetSecondary:
				str = "SS_SEC";
				break;
			case Rest:
				str = "REST";
				break;
			case TimedSet:
				str = "TIMEDSET";
				break;
			case UserDefined:
				str = "USERDEFINED";
				break;
			case Timer:
				str = "timer";
				break;
			case Circuit:
				str = "circuit";
				break;
			case None:
			default:
				str = "none";
				break;
			}
			
			return str;
		}
		
		/**
		 * A timestamp that fails to parse is replaced by the current time in both fields.
		 */
		private void getWorkoutTimestamp() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				workoutTimestamp = formatter.parse(dtTimestamp);
				} catch (ParseException e) {
					e.printStackTrace();
					
					Log.d("lslog", "Recovering timestamp");
				// Default to current time
					setTimestamp();
				}
		}
		
		/**
		 * Sets the Date and its text form to the same instant so they stay consistent.
		 */
		public void setTimestamp() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		
    		// Timestamp is now
    		Date dt = new Date();
    		workoutTimestamp = dt;
    		
			dtTimestamp = sdf.format(dt);;
		}
		
		/**
		 * Needs workoutTimestamp set first. An offset of 60000 moves both fields one minute later,
		 * and a negative offset moves them earlier.
		 */
		public void offsetTimestamp(long intMillisecondsOffset) {
			workoutTimestamp = new Date(workoutTimestamp.getTime() + intMillisecondsOffset);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dtTimestamp = sdf.format(workoutTimestamp);;
		}
		
		/**
		 * Reformats the stored time as "YAYOG_yyyy_MM_dd_HHmmss", using the current time if the
		 * text does not parse. Names carry only second precision.
		 */
		public String getHistoryName() {
					

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = formatter.parse(dtTimestamp);
				} catch (ParseException e) {
					e.printStackTrace();
				// Default to current time
				date = new Date();
				}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
    		
    		String dateStamp = sdf.format(date);

    		return "YAYOG_" + dateStamp;
		}
			
		
		/**
		 * Returns to the first set and clears every exercise's completed reps.
		 */
		public void resetWorkout() {
			programSet = 1;
			resetReps();
		}
		
		/**
		 * Only repTotal is cleared; targets and timings are kept.
		 */
		public void resetReps() {
			// Complete reset
			for (int i=0; i < exercises.size(); i++) {
				exercises.get(i).repTotal = 0;
			}
		}
		
		/**
		 * Takes the first non-null, non-empty exercise thumbnail and leaves txtThumbnail unchanged
		 * when none qualifies.
		 */
		public void findThumbnail() {
				for (int i=0; i < exercises.size(); i++) {
					ObjExercise exercise = exercises.get(i);
					if (exercise.thumbnailFileName != null && !exercise.thumbnailFileName.equals("")) {
						txtThumbnail = exercise.thumbnailFileName;
						return;
					}
				}
		}
		
		/**
		 * Copies the first exercise's style into txtWorkoutType only; the workoutType enum is left
		 * as it is, and an empty list changes nothing.
		 */
		public void populateWorkoutType() {
			// Take the workout type from the first exercise
			if (exercises.size() > 0) {
				txtWorkoutType = exercises.get(0).workoutStyle;
			}
		}

		/**
		 * Ordinals of these constants are what travels in a Parcel, so inserting or reordering
		 * constants changes how parcelled values are read.
		 */
		enum WorkoutType {Intervals, Ladders, Stappers, Tabatas, Supersets, SupersetPrimary, SupersetSecondary, Rest, TimedSet, UserDefined, Timer, Circuit, None}

		
	
}
