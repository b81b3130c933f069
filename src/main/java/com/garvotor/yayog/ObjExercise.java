/*
 * Holds one exercise entry of a workout set: its ids, the codes for root exercise, variation and
 * workout style, timing values and rep progress. It can be built as an empty default from a
 * Context, or from a Parcel, another instance, a cursor row, a database lookup or JSON. Each
 * constructor runs createReadableVariables, which defaults the thumbnail and rewrites STAP06 to
 * STAP12 styles to "STAP" with a matching rep target. It then copies the codes into the txt*
 * fields that the display helpers read. writeToParcel must match the Parcel constructor field for
 * field, and getJSON must match the JSON constructor key for key.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable both as a Parcel, for Android component hand-off, and as JSON through the ObjJSON
 * helpers getJSONInt and getJSONString.
 */
public class ObjExercise extends ObjJSON implements Parcelable {

	//Loading this data from the exercise variation database tables
	public long id;
	public int setOrderNumber; //What order in the set
	public int idExerciseSet;
	
	//internal names for these
	public String exercise; //root exercise code
	public String exerciseVariation; //variation code
	/**
	 * Every constructor that builds from scratch (empty, cursor and database lookup) sets this to
	 * -1; the copy, Parcel and JSON paths carry the stored value over.
	 */
	public Long secondaryID; //the superset secondary exercises
	
	/**
	 * A style code such as "SS_PRI_05" or "STAP08"; the rep target, the rest flag and the display
	 * name are all derived from substrings of it.
	 */
	public String workoutStyle;
	
	private String txtExerciseName;
	private String txtVariationName;
	public String txtName; //workout type name (column txtName)
	public String rootName; //root exercise name (column rootName)
	public String shortName; //variation name (column shortName)
	public String txtWorkoutName; //workout type name, never null
	public String txtShortDesc;
	public String thumbnailFileName;
	
	//These are pulled directly from the exercise table
	public String muscleGroupName;
	
	public int pause; //pause in between
	public int contractionDuration; // hold on peak contraction
	public String txtCustom; //custom time based contraction
	
	public int timeStart;
	public int timeDuration;
	
	/**
	 * Held only in memory: the copy constructor shares it, but neither the Parcel nor the JSON
	 * form carries it.
	 */
	public ObjExercise secondary;
	
	/**
	 * Set from whether workoutStyle contains "REST" on the cursor and database paths, and read
	 * back as 0/1 from Parcel and JSON.
	 */
	public Boolean bIsRest;
	/**
	 * Built from txtCustom, pause and contractionDuration; for example pause 3 with
	 * contractionDuration 0 gives "Pause 3 seconds between repetitions".
	 */
	public String workoutStyleDesc;
	public boolean bIsChecked = false;
	public boolean bIsDisplayed = false; 
	
	//workout meta data
	public int numTargetReps; //How many reps should we do
	public int repTotal; //current progress
	public int idWorkout;
	public String txtCustomData;
	public int blockCount;
	public int numRepeats;
	public int currentRepeat;
	
	
	//translated vars
	public String txtExerciseCode;
	/**
	 * These copies are refreshed only by createReadableVariables, so code that changes exercise,
	 * exerciseVariation, workoutStyle and the like must call it again before the display helpers
	 * run.
	 */
	public String txtVariationCode;
	public String txtWorkoutCode;
	public String txtWorkoutDescription;
	public String txtWorkoutInstructions;
	public String txtMuscleGroupName;
	
	private String[] propertiesArray = new String[]{"id","setOrderNumber","idExerciseSet","exercise","exerciseVariation",
												"workoutStyle","txtName", "txtShortDesc", "shortName","thumbnailFileName",				
												"rootName","pause","contractionDuration",
												"txtCustom","timeStart","timeDuration",
												"muscleGroupName","workoutStyleDesc","bIsRest",
												"repTotal","numTargetReps","idWorkout","txtCustomData",
												"blockCount","numRepeats"};
	/**
	 * Set only by the database-lookup constructor; getLocalString(String) dereferences it, so that
	 * helper works only on instances built that way.
	 */
	Context mContext;

	public ObjExercise(Context c) {
		setToEmpty(c);
	}
	
	/**
	 * Rebuilds instances through the Parcel constructor, which reads values in the exact order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ObjExercise> CREATOR = new Parcelable.Creator<ObjExercise>() {
		@Override
		public ObjExercise createFromParcel(Parcel in) {
		      return new ObjExercise(in); 
		    }

		    @Override
		    public ObjExercise[] newArray(int size) {
		      return new ObjExercise[size];
		    }
	};


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format. Adding, removing or reordering a line here needs the
	 * same change in the Parcel constructor, or every later field is read shifted. The boolean
	 * goes out as 1 or 0, and secondaryID is unboxed to a long.
	 */
	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeLong(id);
		out.writeInt(setOrderNumber);
		out.writeInt(idExerciseSet);
		out.writeString(exercise);
		out.writeString(exerciseVariation);
		out.writeString(workoutStyle);
		out.writeString(txtShortDesc);
		out.writeString(thumbnailFileName);
		out.writeInt(pause);
		out.writeInt(contractionDuration);
		out.writeString(txtCustom);
		out.writeInt(timeStart);
		out.writeInt(timeDuration);
		out.writeString(muscleGroupName);
		out.writeString(workoutStyleDesc);
		out.writeInt(bIsRest?1:0);
		out.writeInt(repTotal);
		out.writeInt(numTargetReps);
		out.writeInt(idWorkout);
		out.writeString(txtCustomData);
		out.writeInt(blockCount);
		out.writeInt(numRepeats);
		out.writeInt(currentRepeat);
		out.writeLong(secondaryID);
		out.writeString(txtName);
		out.writeString(rootName);
		out.writeString(shortName);
	}

	/**
	 * Reads in exactly the writeToParcel order, then runs createReadableVariables so the txt*
	 * copies and the STAP normalisation are rebuilt on the receiving side.
	 */
	public ObjExercise(Parcel in) {
		this.id = in.readLong();
		this.setOrderNumber = in.readInt();
		this.idExerciseSet = in.readInt();
		this.exercise = in.readString();
		this.exerciseVariation = in.readString();
		this.workoutStyle = in.readString();
		this.txtShortDesc = in.readString();
		this.thumbnailFileName = in.readString();
		this.pause = in.readInt();
		this.contractionDuration = in.readInt();
		this.txtCustom = in.readString();
		this.timeStart = in.readInt();
		this.timeDuration = in.readInt();
		this.muscleGroupName = in.readString();
		this.workoutStyleDesc = in.readString();
		this.bIsRest = in.readInt()==1?true:false;
		this.repTotal = in.readInt();
		this.numTargetReps = in.readInt();
		this.idWorkout = in.readInt();
		this.txtCustomData = in.readString();
		this.blockCount = in.readInt();
		this.numRepeats = in.readInt();
		this.currentRepeat = in.readInt();
		this.secondaryID = in.readLong();
		this.txtName = in.readString();
		this.rootName = in.readString();
		this.shortName = in.readString();
		
		this.createReadableVariables();
	}
	

	/**
	 * Resets this object to an empty exercise
	 * @param c
	 */
	public void setToEmpty(Context c) {
		// init already runs createReadableVariables. The second call at the end is needed because
		// exercise is overwritten here with the localized empty-exercise string, and
		// txtExerciseCode must pick that up.
		this.init();
		this.secondary = null;
		this.exercise = c.getResources().getString(R.string.empty_exercise);
		this.exerciseVariation = "EMPTY";
		this.workoutStyle = "EMPTY";
		
		this.txtShortDesc = "EMPTY";
		this.thumbnailFileName = "EMPTY";
		this.muscleGroupName = "EMPTY";
		
		this.createReadableVariables();
	}
	
	/**
	 * Resets every persisted field to a neutral default: zero ids, "EMPTY" codes, one repeat, no
	 * secondary.
	 */
	protected void init() {

		this.id = 0;
		this.setOrderNumber = 0;
		this.idExerciseSet = 0;
		this.exercise = "Empty Exercise";
		this.exerciseVariation = "EMPTY";
		this.workoutStyle = "EMPTY";		
		this.txtShortDesc = "EMPTY";
		this.thumbnailFileName = "EMPTY";
		this.muscleGroupName = "EMPTY";
		this.txtName = "";
		this.rootName = "";
		this.shortName = "";
		
		this.pause = 0;
		this.contractionDuration = 0;		
		this.txtCustom = "";
		
		this.timeStart = 0;
		this.timeDuration = 0;
		this.bIsRest = false;
		
		// Because the lines above have just cleared txtCustom, pause and contractionDuration, this
		// chain always ends in the final else here.
		if (!txtCustom.equals("")) {
			//We have a user customized string
			this.workoutStyleDesc = txtCustom;
		} else if (pause > 0 && contractionDuration == 0) {
			this.workoutStyleDesc = "Pause " + pause + " seconds between repetitions";
		} else if (contractionDuration > 0 && pause == 0) {
			this.workoutStyleDesc = "Hold peak position for " + contractionDuration + " seconds";
		} else if (contractionDuration > 0 && pause > 0) {
			this.workoutStyleDesc = contractionDuration + " second hold & " + pause + " seconds pause inbetween";
		} else {
			this.workoutStyleDesc = "Description x";
		}
		
		this.repTotal = 0;
		this.numTargetReps = 0;
		
		this.idWorkout = 0;
		this.txtCustomData = "";
		
		this.blockCount = 0;
		this.numRepeats = 1;
		this.currentRepeat = 1;
		
		this.secondaryID = Long.valueOf(-1);
		
		this.createReadableVariables();
	}
	
	/**
	 * Copies another exercise, resetting the block count and current repeat
	 * @param c
	 */
	public ObjExercise(ObjExercise c) {
		// Field-by-field copy; the code strings and the secondary object are shared references
		// rather than duplicated.
		this.id = c.id;
		this.setOrderNumber = c.setOrderNumber;
		this.idExerciseSet = c.idExerciseSet;
		
		this.exercise = c.exercise; //internal code
		this.exerciseVariation = c.exerciseVariation;
		this.workoutStyle = c.workoutStyle; //a default code for the style
		
		this.txtShortDesc = c.txtShortDesc;
		this.thumbnailFileName = c.thumbnailFileName;
		this.muscleGroupName = c.muscleGroupName;
		
		this.pause = c.pause;
		this.contractionDuration = c.contractionDuration;
		this.txtCustom = c.txtCustom;
		
		this.timeStart = c.timeStart;
		this.timeDuration = c.timeDuration;
		this.repTotal = c.repTotal;
		this.numTargetReps = c.numTargetReps;
		this.bIsRest = c.bIsRest;
		
		this.workoutStyleDesc = c.workoutStyleDesc;
		this.idWorkout = c.idWorkout;
		this.txtCustomData = c.txtCustomData ;
		
		// The copy restarts its progress: blockCount and currentRepeat go back to 1, while
		// numRepeats and repTotal are kept.
		this.blockCount = 1;
		this.numRepeats = c.numRepeats;
		this.currentRepeat = 1;
		this.secondaryID = c.secondaryID;
		this.secondary = c.secondary;
		this.txtName = c.txtName;
		this.rootName = c.rootName;
		this.shortName = c.shortName;
		
		this.createReadableVariables();
	}
	
	/**
	 * Builds an exercise from the current row of a cursor
	 * @param c
	 */
	public ObjExercise(Cursor c) {
	   // Required columns. A missing column throws and is only logged, so the fields after the
	   // failing one keep their Java defaults.
	   try {
		 this.id = c.getLong(c.getColumnIndexOrThrow("_id"));
		 this.setOrderNumber = c.getInt(c.getColumnIndexOrThrow("setOrderNumber"));
		 this.idExerciseSet = c.getInt(c.getColumnIndexOrThrow("idExerciseSet"));
			
		 // The root exercise code comes from the rootShortName alias, not from a column named
		 // exercise.
		 this.exercise = c.getString(c.getColumnIndexOrThrow("rootShortName")); //internal code
		 this.exerciseVariation = c.getString(c.getColumnIndexOrThrow("exerciseVariation"));
		 this.workoutStyle = c.getString(c.getColumnIndexOrThrow("workoutStyle")); //a default code for the style
			
		 this.txtShortDesc = c.getString(c.getColumnIndexOrThrow("txtShortDesc"));
		 
		 this.thumbnailFileName = c.getString(c.getColumnIndexOrThrow("thumbnailFileName"));
		 // A null or empty thumbnail becomes "EMPTY", the same marker validate uses.
		 if (this.thumbnailFileName == null || this.thumbnailFileName.equals("")){
			this.thumbnailFileName = "EMPTY";
		 }
		 
		 
		 // A null muscle group becomes "", not "EMPTY" as on the other paths.
		 String test = c.getString(c.getColumnIndexOrThrow("muscleGroupName"));
		 if (test == null) {
			 this.muscleGroupName = "";
		 } else {
			 this.muscleGroupName = test;
		 }
		 
		 this.pause = c.getInt(c.getColumnIndexOrThrow("pause"));
		 this.contractionDuration = c.getInt(c.getColumnIndexOrThrow("contractionDuration"));
		 this.txtCustom = c.getString(c.getColumnIndexOrThrow("txtCustom"));
			
		 this.timeStart = c.getInt(c.getColumnIndexOrThrow("timeStart"));
		 this.timeDuration = c.getInt(c.getColumnIndexOrThrow("timeDuration"));
		 
		} catch (Exception e) {
		   Log.d("lslog", "We have caught an error here ... " + e);
		}
		
		// Not every query selects these display names.
		try {
			// If any of the three columns is missing, the ones read before it keep their values
			// and the rest stay null; txtWorkoutName still ends up non-null.
			this.txtName = c.getString(c.getColumnIndexOrThrow("txtName"));
			this.rootName = c.getString(c.getColumnIndexOrThrow("rootName"));
			this.shortName = c.getString(c.getColumnIndexOrThrow("shortName"));
		} catch (Exception e) {
		}
		
		// Optional column: a query without repTotal leaves progress at 0.
		try {
			//possible that repTotal is not set, in which case this will throw an error
		     this.repTotal = c.getInt(c.getColumnIndexOrThrow("repTotal"));
		} catch (Exception e) {
			this.repTotal = 0;
		}
		
		
		// Optional repTarget column. Without it the target comes from the style, checked in order:
		// "INT", "TAB", "SS_PRI_05", "SS_SEC_12", "TIMED_SETS". For example "TABATAS" contains
		// "TAB" and gets 12, while "SS_PRI_05" matches none of the first two and gets 5.
		try {
			this.numTargetReps = c.getInt(c.getColumnIndexOrThrow("repTarget"));
		} catch (Exception e) {
			//No target column, so derive the target from the workout style
			if (workoutStyle.contains("INT")){ //Check the INT styles
				this.numTargetReps = 12;
			} else if (workoutStyle.contains("TAB")){
				this.numTargetReps = 12;
			} else if (workoutStyle.contains("SS_PRI_05")){
				this.numTargetReps = 5;
			} else if (workoutStyle.contains("SS_SEC_12")){
				this.numTargetReps = 12;
			} else if (workoutStyle.contains("TIMED_SETS")){
				this.numTargetReps = 12;
			} else {
				this.numTargetReps = 0;
			}
			
			
		}
		
		// Any style containing "REST" marks the entry as a rest period.
		if (workoutStyle.contains("REST")){
			this.bIsRest = true;
		} else {
			this.bIsRest = false;
		}
		
		
		// A non-empty txtCustom wins. Otherwise the text depends on which of pause and
		// contractionDuration is positive; for example hold 2 and pause 3 gives "2 second hold & 3
		// seconds pause inbetween".
		if (txtCustom != null && !txtCustom.equals("")) {
			this.workoutStyleDesc = txtCustom;
		} else if (pause > 0 && contractionDuration == 0) {
			this.workoutStyleDesc = "Pause " + pause + " seconds between repetitions";
		} else if (contractionDuration > 0 && pause == 0) {
			this.workoutStyleDesc = "Hold peak position for " + contractionDuration + " seconds";
		} else if (contractionDuration > 0 && pause > 0) {
			this.workoutStyleDesc = contractionDuration + " second hold & " + pause + " seconds pause inbetween";
		} else {
			this.workoutStyleDesc = "Description";
		}
				
		// Cursor rows do not carry workout linkage or repeat data, so these start at fresh values:
		// no workout, one block, one repeat.
		this.idWorkout = 0;
		this.txtCustomData = "";
		
		this.blockCount = 1;
		this.numRepeats = 1;
		this.currentRepeat =1;
		this.secondaryID = Long.valueOf(-1);
		
		this.createReadableVariables();
	}
	
	/**
	 * Fetches the current values from the database using just the exercise variation provided
	 * @param exerciseVariationTranslationCode
	 * @param locale - language of the translations
	 * @param db - current database instance
	 */
	public void updateExerciseFromDatabase(String exerciseVariationTranslationCode, String locale, SQLiteDatabase db) {
		
		//Set active exercise
	    Cursor mCursor = db.rawQuery("SELECT "+
	    		"v.txtExerciseCode, " +
	    		"t2.txtTranslation as txtVariationName, "+
	    		"v.txtVariationThumbnail, " +	    		
	    		"t.txtTranslation as txtExerciseName, "+	    		
	    		"e.txtExerciseCode as rootShortName, "+
	    		"e.txtMuscleGroup " +
	    			"FROM "+
	    			"tblExerciseVariations v, "+
	    			" tblExercises e " +
	    			", tblTranslations t" +
	    			", tblTranslations t2 "+
	    			"WHERE " +
	    			"v.txtExerciseCode = ? and "+	    			
	    		" v.txtRootExerciseCode = e.txtExerciseCode "+
	    		"AND e.txtExerciseCode = t.txtKey " +
	    		"AND t.txtType = 'root_name' AND t.txtLang = ? " +
	    		"AND v.txtExerciseCode = t2.txtKey AND t2.txtType = 'variation_name' AND t2.txtLang = ? " +
	    		";", new String[]{exerciseVariationTranslationCode, locale, locale});
	    		
        // If the code has no row with both translation types in this locale, nothing is updated.
        try {
        // The query needs a root_name and a variation_name translation in the given language; when
        // either is missing, no row comes back and the object is left unchanged.
        if (!mCursor.moveToFirst()) {
            return;
        }
        
        //Update
        this.exerciseVariation = mCursor.getString(mCursor.getColumnIndexOrThrow("txtExerciseCode"));
		 
		// Only variation code, thumbnail, muscle group and root code are refreshed. The translated
		// names in the query are not read, and workout style, timing and progress keep their
		// current values.
		this.thumbnailFileName = mCursor.getString(mCursor.getColumnIndexOrThrow("txtVariationThumbnail"));
			
		this.muscleGroupName = mCursor.getString(mCursor.getColumnIndexOrThrow("txtMuscleGroup"));			
		this.exercise = mCursor.getString(mCursor.getColumnIndexOrThrow("rootShortName")); //internal code
		
		 //Create and update the readable variables
		 this.createReadableVariables();
			
	    } finally {
	    // The finally block closes the cursor on the early return and on any exception from the
	    // column lookups.
	    mCursor.close();
	    }
		    
	}
	
	
	
	/**
	 * Builds an exercise from its variation code and workout style using the database
	 * @param exerciseVariationTranslationCode
	 * @param exerciseWorkoutStyle
	 * @param lang
	 * @param myDbHelper - current database helper
	 * @param c - context
	 */
	public ObjExercise(String exerciseVariationTranslationCode, String exerciseWorkoutStyle, String lang, DatabaseHelper2 myDbHelper, Context c) {
		
		// Stored so that getLocalString(String) can resolve resources later.
		this.mContext = c;
	    
	    //Get active exercise
	    Cursor mCursor = myDbHelper.myDataBase.rawQuery("SELECT "+
	    			"v.txtExerciseCode, "+
	    			"wt.txtWorkoutType, "+
	    			"wt.txtName, "+
	    			"wt.txtShortDesc, "+
	    			" v.txtVariationName as shortName, "+
	    			"v.txtVariationThumbnail as thumbnailFileName, "+
	    			"v.txtRootExerciseName as rootName , "+
	    			"e.txtExerciseCode as rootShortName, "+
	    			"e.txtMuscleGroup as muscleGroupName " +
	    			"from "+
	    			"WorkoutType wt, "+
	    			" tblExerciseVariations v, " +
	    			"tblExercises e " +
	    			"WHERE "+
	    			"v.txtRootExerciseCode = e.txtExerciseCode AND "+
	    			"wt.txtWorkoutType = ? AND v.txtExerciseCode = ?;", new String[]{exerciseWorkoutStyle, exerciseVariationTranslationCode});
	    
	    // The result of moveToFirst is not checked. With no matching row, the first getString
	    // throws and the catch below resets the object through init.
	    mCursor.moveToFirst();

	    // The row pairs one WorkoutType with one variation and its root exercise. Pause, hold and
	    // timing are not in these tables, so they start at zero.
	    try {
		    this.id = 0;
			this.setOrderNumber = 0;
			this.idExerciseSet = 0;
			this.exercise = mCursor.getString(mCursor.getColumnIndexOrThrow("rootShortName"));
			this.exerciseVariation = mCursor.getString(mCursor.getColumnIndexOrThrow("txtExerciseCode"));
			this.workoutStyle = mCursor.getString(mCursor.getColumnIndexOrThrow("txtWorkoutType")); //a default code for the style
			
			this.txtShortDesc = mCursor.getString(mCursor.getColumnIndexOrThrow("txtShortDesc"));
			
			this.thumbnailFileName = mCursor.getString(mCursor.getColumnIndexOrThrow("thumbnailFileName"));
			if (this.thumbnailFileName == null || this.thumbnailFileName.equals("")){
				this.thumbnailFileName = "EMPTY";
			 }
			 
			this.muscleGroupName = mCursor.getString(mCursor.getColumnIndexOrThrow("muscleGroupName"));
			this.txtName = mCursor.getString(mCursor.getColumnIndexOrThrow("txtName"));
			this.rootName = mCursor.getString(mCursor.getColumnIndexOrThrow("rootName"));
			this.shortName = mCursor.getString(mCursor.getColumnIndexOrThrow("shortName"));
				
			this.pause = 0;
			this.contractionDuration = 0;		
			this.txtCustom ="";
				
			this.timeStart = 0;
			this.timeDuration = 0;
	    } catch (Exception e) {
		   Log.d("lslog", "We have caught an error here ... " + e);
		   // init replaces everything read so far with defaults, including workoutStyle "EMPTY".
		   // The rep target below therefore falls to 0 and the style is not a rest.
		   init();
		}
	    
	    
		this.repTotal = 0;
		this.numTargetReps = 12;
		
		// Same style-to-target rules as the cursor constructor. A STAP style falls to 0 here, and
		// createReadableVariables later replaces that; "STAP08" ends with target 8.
		if (workoutStyle.contains("INT")){ //Check the INT styles
			this.numTargetReps = 12;
		} else if (workoutStyle.contains("TAB")){
			this.numTargetReps = 12;
		} else if (workoutStyle.contains("SS_PRI_05")){
			this.numTargetReps = 5;
		} else if (workoutStyle.contains("SS_SEC_12")){
			this.numTargetReps = 12;
		} else if (workoutStyle.contains("TIMED_SETS")){
			this.numTargetReps = 12;
		} else {
			this.numTargetReps = 0;
		}
		
		
		if (workoutStyle.contains("REST")){
			this.bIsRest = true;
		} else {
			this.bIsRest = false;
		}
		
		
		if (txtCustom != null && !txtCustom.equals("")) {
			this.workoutStyleDesc = txtCustom;
		} else if (pause > 0 && contractionDuration == 0) {
			this.workoutStyleDesc = "Pause " + pause + " seconds between repetitions";
		} else if (contractionDuration > 0 && pause == 0) {
			this.workoutStyleDesc = "Hold peak position for " + contractionDuration + " seconds";
		} else if (contractionDuration > 0 && pause > 0) {
			this.workoutStyleDesc = contractionDuration + " second hold & " + pause + " seconds pause inbetween";
		} else {
			this.workoutStyleDesc = "Description";
		}
				
		this.idWorkout = 0;
		this.txtCustomData = "";
		
		// A freshly looked-up exercise starts at block 1, repeat 1 of 1, with no workout and no
		// secondary.
		this.blockCount = 1;
		this.numRepeats = 1;
		this.currentRepeat =1;
		this.secondaryID = Long.valueOf(-1);
		
		 
		mCursor.close();
		// This must run after the rep target is set, because cleanStappers inside it overrides
		// numTargetReps for STAP styles.
		this.createReadableVariables();
	}
	
	
	/**
	 * Looks up a string resource whose name is the key and falls back to the key itself. A key
	 * with no resource, such as "FOO", returns "FOO", so callers can detect a miss by comparing
	 * with the key.
	 */
	protected String getLocalString(String keyname) {
		int resID = mContext.getResources().getIdentifier(keyname, "string", mContext.getPackageName());
		if (resID == 0) {
			return keyname;
		}
		return mContext.getResources().getString(resID);
	}
	
	/**
	 * Normalises the stored data before the readable copies are taken: an empty thumbnail becomes
	 * "EMPTY" and STAP variants are collapsed.
	 */
	private void validate(){
		if (this.thumbnailFileName == null || this.thumbnailFileName.equals("")){
			this.thumbnailFileName = "EMPTY";
		}
		
		cleanStappers();
	}
	
	public void createReadableVariables() {
		//Validate
		this.validate();
		
		// These copies are taken after cleanStappers, so txtWorkoutCode is "STAP" rather than
		// "STAP10".
		this.txtExerciseCode = exercise;
		this.txtVariationCode = exerciseVariation;
		this.txtMuscleGroupName = muscleGroupName;
		this.txtWorkoutCode = workoutStyle;
		this.txtWorkoutDescription = workoutStyleDesc;
		this.txtWorkoutInstructions = txtShortDesc;
		this.txtWorkoutName = (txtName == null) ? "" : txtName;
	}
	
	//Use this to clean out STAP06, STAP08, etc
	public void cleanStappers() {
		// Exact matches only. The numeric suffix becomes the rep target and the style becomes
		// plain "STAP"; for example "STAP10" gives a target of 10. Any other STAP spelling is left
		// as it is.
		if (this.workoutStyle.equals("STAP12")){
			this.numTargetReps = 12;
			this.workoutStyle = "STAP";
		} else if (this.workoutStyle.equals("STAP10")){
			this.numTargetReps = 10;
			this.workoutStyle = "STAP";
		} else if (this.workoutStyle.equals("STAP08")){
			this.numTargetReps = 8;
			this.workoutStyle = "STAP";
		} else if (this.workoutStyle.equals("STAP06")){
			this.numTargetReps = 6;
			this.workoutStyle = "STAP";
		}
	}
	
	
	/**
	 * One comma-separated line: order, style name, exercise name, variation name, duration, reps
	 * done and rep target. For example, order 3, duration 45, 10 reps done and target 12 gives
	 * "3,<style>,<exercise>,<variation>,45,10,12".
	 */
	public String outputToString(Context a, String lang) {
		int mExerciseOrderNumber = this.setOrderNumber; 
		
		String mWorkoutStyleDesc = this.getWorkoutStyleDisplay(a, lang);
		
		String mVariationDesc = this.getExerciseDisplay(a, lang);
		
		String mVariationVariation = this.getVariationDisplay(a, lang);
		
		String workoutDuration = "" + this.timeDuration;	
		String repProgress =  String.valueOf(this.repTotal);
		
		
		
		// Values are joined without quoting, so a display name that contains a comma adds a
		// column.
		return mExerciseOrderNumber + "," + mWorkoutStyleDesc + ","
				+ ""+ mVariationDesc  +  ","  + mVariationVariation + "," + workoutDuration + "," + repProgress +","+ this.numTargetReps;
		
	}
	
	
	/**
	 * init runs first, so any field not assigned below keeps its default and the readable copies
	 * already exist.
	 */
	public ObjExercise(JSONObject data) {
    	init();
    	try {
    		this.id = data.getLong("id");
    		this.setOrderNumber = this.getJSONInt(data, "setOrderNumber", 0);
    		this.idExerciseSet = this.getJSONInt(data, "idExerciseSet", 0);
    		this.exercise = this.getJSONString(data, "exercise");
    		// Set directly here, and set again from exercise by createReadableVariables at the
    		// end.
    		this.txtExerciseCode = this.getJSONString(data, "exercise");
    		this.exerciseVariation = this.getJSONString(data, "exerciseVariation");
    		this.workoutStyle = this.getJSONString(data, "workoutStyle");
    		this.thumbnailFileName = this.getJSONString(data, "thumbnailFileName");
    		this.pause = this.getJSONInt(data, "pause", 0);
    		this.contractionDuration = this.getJSONInt(data, "contractionDuration", 0);
    		this.timeStart = this.getJSONInt(data, "timeStart", 0);
    		this.timeDuration = this.getJSONInt(data, "timeDuration", 0);
    		this.muscleGroupName = this.getJSONString(data, "muscleGroupName");
    		this.workoutStyleDesc = this.getJSONString(data, "workoutStyleDesc");
    		this.bIsRest = this.getJSONInt(data, "bIsRest", 0)==1;
    		this.repTotal = this.getJSONInt(data, "repTotal", 0);
    		this.numTargetReps = this.getJSONInt(data, "numTargetReps", 0);
    		this.idWorkout = this.getJSONInt(data, "idWorkout", 0);
    		this.blockCount = this.getJSONInt(data, "blockCount", 0);
    		this.numRepeats = this.getJSONInt(data, "numRepeats", 1);
    		// id and secondaryID are read with getLong, which throws when the key is missing. That
    		// ends parsing early, keeps whatever was assigned before it, and skips the final
    		// refresh.
    		this.secondaryID = data.getLong("secondaryID");
    		this.txtCustom = this.getJSONString(data, "txtCustom");
    		this.txtCustomData = this.getJSONString(data, "txtCustomData");
    	} catch (JSONException ex) {
    		Log.d("lslog", "OBJEXERCISE : Error parsing json " + ex.toString());
    		return;
    	}
    	this.createReadableVariables();  
    }

	/**
	 * Writes the same keys the JSON constructor reads. Names, short description, currentRepeat and
	 * the secondary object are not included, so they take default values when read back.
	 */
	public String getJSON() {
		JSONObject outputData = new JSONObject();
	    try {
	    	outputData.put("id", this.id);
	    	outputData.put("setOrderNumber", this.setOrderNumber);
	    	outputData.put("idExerciseSet", this.idExerciseSet);
	    	outputData.put("exercise", this.exercise);
	   
	    	outputData.put("exerciseVariation", this.exerciseVariation);
	    	outputData.put("workoutStyle", this.workoutStyle);
	    	outputData.put("thumbnailFileName", this.thumbnailFileName);    	
	    	outputData.put("pause", this.pause);
	    	outputData.put("contractionDuration", this.contractionDuration);
	    	outputData.put("txtCustom", this.txtCustom);	    	
	    	outputData.put("timeStart", this.timeStart);
	    	outputData.put("timeDuration", this.timeDuration);
	    	outputData.put("muscleGroupName", this.muscleGroupName);	    	
	    	outputData.put("workoutStyleDesc", this.workoutStyleDesc);
	    	outputData.put("bIsRest", this.bIsRest?1:0);	    	
	    	outputData.put("repTotal", this.repTotal);
	    	outputData.put("numTargetReps", this.numTargetReps);
	    	outputData.put("idWorkout", this.idWorkout);
	    	outputData.put("txtCustomData", this.txtCustomData);
	    	outputData.put("blockCount", this.blockCount);
	    	outputData.put("numRepeats", this.numRepeats);
	    	outputData.put("secondaryID", this.secondaryID);
	    	
	    } catch (JSONException ex) {	    
	    	ex.printStackTrace();
	    	// On a put failure the caller gets an empty string, not partial JSON.
	    	return "";
	    }
	    return outputData.toString();
	    
	}
	
	
	/**
	 * The lang argument is unused here; the name comes only from the style-to-resource mapping.
	 */
	public String getWorkoutStyleDisplay(Context a, String lang) {
		int outID = this.getWorkoutStyleDisplayID();
		return a.getResources().getString(outID);
	}
	
	public String getExerciseDisplay(Context a, String lang) {
		
		String mVariationDesc;
		// Variation codes containing "EMPTY", such as the default one from init, map to the
		// "empty" resource.
		if ( this.txtVariationCode.contains("EMPTY")) {
			mVariationDesc = this.getLocalString("empty", a, lang);		
		} else {
			//Pull based on common variations
			for (int i=0; i < 6; i++) {
				// Tries exercise-level names _V00_NAME through _V05_NAME; for a code X the first
				// key is "X_V00_NAME". The first key that resolves is used, on the rule that a
				// result equal to the key means not found.
				String key = this.txtExerciseCode + "_V0" + Integer.toString(i) + "_NAME";
				String outExercise = this.getLocalString(key, a, lang);
				if (!outExercise.equals(key)) {
					return outExercise;
				}
			}
			
			// Falls back to a name keyed by the variation code when no exercise-level name
			// resolves.
			mVariationDesc = this.getLocalString(this.txtVariationCode + "_NAME", a, lang);
		}
		return mVariationDesc;
	}
	
	public String getVariationDisplay(Context a, String lang) {
		String mVariationVariation;
		
		if ( this.txtVariationCode.contains("EMPTY")) {
			mVariationVariation = "";
		} else {
			// A missing "_VAR" resource comes back as the key itself and is turned into "", so the
			// output line gets an empty field instead of a raw key.
			mVariationVariation = this.getLocalString(this.txtVariationCode+"_VAR", a, lang);
			if (mVariationVariation.equals(this.txtVariationCode + "_VAR" )) {
				mVariationVariation = "";
			}
		}
		return mVariationVariation;
	}
	
	
	/**
	 * Resource id of the display name for the workout style
	 * @return
	 */
	public int getWorkoutStyleDisplayID() {
	    	// The order of checks matters: "_INT_" is tested first, and the exact "SS_PRI_05" is
	    	// tested before the broader "SS_" test. "STAP" matches by substring, so uncleaned
	    	// STAP08 styles also map to the stappers name. The final else means every style gets a
	    	// valid resource id.
	    	int mWorkoutStyleDesc = 2;
	    	if (this.workoutStyle.contains("_INT_")){
	    		mWorkoutStyleDesc = R.string.intervals;
	    	} else if (this.workoutStyle.equals("LADDERS")) {
	    		mWorkoutStyleDesc = R.string.ladders;
	    	} else if (this.workoutStyle.contains("STAP")) {
	    		mWorkoutStyleDesc = R.string.stappers;
	    	} else if (this.workoutStyle.equals("TABATAS")) {
	    		mWorkoutStyleDesc = R.string.tabatas;
	    	} else if (this.workoutStyle.equals("SS_PRI_05")) {
	    		mWorkoutStyleDesc = R.string.supersets_primary;
	    	} else if (this.workoutStyle.contains("SS_")) {
	    		mWorkoutStyleDesc = R.string.supersets;
	    } else if (this.workoutStyle.contains("TIMEDSETS")) {
	    		mWorkoutStyleDesc = R.string.timed_sets;
	    	} else {
	    		//default to ladders if not assigned
	    		mWorkoutStyleDesc = R.string.ladders;
	    	}
	    	return mWorkoutStyleDesc;
	}
	

}
