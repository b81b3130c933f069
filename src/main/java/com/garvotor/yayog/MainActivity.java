package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.garvotor.yayog.google_drive_legacy.ActivityGoogleDriveLegacy;
import com.garvotor.yayog.preferences.ActivityPreferences2;

import java.io.IOException;
import java.util.Locale;

/* 
 * Main Activity Class
 * 
 * This is the main entry point for the app
 * Also displays the info for video packs
 * 
 * These functions are implemented
 *  void onResume()
 *  protected void onSaveInstanceState(Bundle outState)
 *  public void onStart()
 *  private void doUpgrade()
 *  public void clickWorkout(View v)
 *  public void clickExercises(View v)
 *  public boolean onCreateOptionsMenu(Menu menu)
 *  public boolean onOptionsItemSelected(MenuItem item)
 *  
 */
public class MainActivity extends ActivityBaseGoogleDrive {

	public static final boolean B_IS_BETA = false;

	public static final String PREFS_NAME = "prefsYAYOG";

	static final int MODE_DEFAULT = 440;
	static final int MODE_SELECT = 444;
	//request code defines
	static final int RESULT_NO_DATA = 777;
	static final int RESULT_DATA = 555;
	static final int SHOW_SELECT_PROGRAM = 1001;

	//utility variables
	private int intVideoPackDisplays;
	/**
	 * These flags are restored in onCreate and written back in onSaveInstanceState, so a recreated
	 * activity (rotation or the language recreate in onResume) skips checks it has already done.
	 */
	private Boolean bCheckDownload; //have checked download manager for video pack
	private Boolean bCheckedPictures; //have checked pictures available
	private Boolean bDoneUpgrade; //have checked database upgrades
	private String displayedLanguage = ""; //the language that was set during the previous run; check to see if it has changed


	// layout stuff
	private ProgressBar progressMain;
	private TextView txtStatus;

	// listener for shared preference changes
	SharedPreferences.OnSharedPreferenceChangeListener listener;


	/**
	 * Bound to the main looper so background threads can post progress. arg1 is the progress value
	 * and obj must be a String. The null checks cover messages that arrive before the views are
	 * found.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		/* handle messages from background thread
	     * to update the progress bar
	     */
		@Override
		public void handleMessage(Message msg) {
			int total = msg.arg1;
			// set the progress bar
			Log.d("lslog", "Progress is " + msg.arg1);
			if (progressMain != null) progressMain.setProgress(total);
			if (txtStatus != null) txtStatus.setText((String) msg.obj);
		}
	};

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		bDoneUpgrade=false;
		bCheckDownload=false; //have checked download manager for video pack
		intVideoPackDisplays = 0;
		bDoneUpgrade=false;
		bCheckedPictures=false;  //have checked pictures available

		//check if we have a previous app state saved
		if (savedInstanceState != null){
			// Restore value of members from saved state
			intVideoPackDisplays = savedInstanceState.getInt("intVideoPackDisplays");
			bCheckDownload = savedInstanceState.getBoolean("bCheckDownload");
			bDoneUpgrade = savedInstanceState.getBoolean("bDoneUpgrade");
			bCheckedPictures = savedInstanceState.getBoolean("bCheckedPictures");
			// This value is reloaded from preferences in checkNewsletterButton on every resume.
			bClickedNewsletterSignup = savedInstanceState.getBoolean("bClickedNewsletterSignup");
		}

		setContentView(R.layout.activity_main_new);

		progressMain =(ProgressBar) findViewById(R.id.progressMain);
		txtStatus =(TextView) findViewById(R.id.txtStatus);


		// The flag is carried through saved state, so doUpgrade runs once per activity task and
		// not on every rotation.
		if (bDoneUpgrade == false) doUpgrade();
		bDoneUpgrade = true;

		Boolean bFoundZip = false;
		//assume we only have to check on the zip picture pack if it is not installed
		if (bCheckedPictures == false){
			ZipResourceFile zipPackExp = null;
			try {
				// The arguments are the main expansion file version (171) and patch version (0).
				// Either an exception or a null result counts as no picture pack.
				zipPackExp = APKExpansionSupport.getAPKExpansionZipFile(MainActivity.this, HelloAndroid.EXPANSION_APK_VERSION, 0);
			} catch (Exception e){
				Log.d("lslog","Couldn;t find zip file "+e);
			}

			if (zipPackExp != null){
				bFoundZip = true;
			}

		}
		bCheckedPictures = true;

		//save a flag that we have installed the photo pack so we can display the correct instructions in the onboarding
		SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = userSettings.edit();
		prefEditor.putBoolean("photoPackInstalled", bFoundZip);

		// commit() writes synchronously, so the flag is stored before any later activity reads it.
		prefEditor.commit();

		//update the language if necessary.
		//use the language that main preferences app sets but manually set the override on each startup if the activity is recreated
		//(ie if the app has come back from ActivityLanguages and changed the language
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Kept so onResume can compare it with the stored value. A mismatch there calls
		// recreate(), which runs this block again with the new code.
		displayedLanguage = myPrefs.getString("langCurrent", "en");

		//change the language
		Locale locale = new Locale(displayedLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


	}

	public void clickNewsletter(View v) {
		openNewsletterLink();
	}

	/**
	 * The newsletter is marked as signed as soon as the browser is launched. On the next resume
	 * the button is hidden.
	 */
	void openNewsletterLink() {
		Uri uri = Uri.parse("http://newsletter.example/signup");
		Intent i = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(i);
		setSignedNewsletter(true);
	}

	public void setSignedNewsletter(boolean signedUp) {
		//save that user has clicked the newsletter signup button
		SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = userSettings.edit();
		prefEditor.putBoolean("bClickedNewsletterSignup", signedUp);
		prefEditor.commit();
	}

	private boolean bClickedNewsletterSignup;

	private void checkNewsletterButton() {
		SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(this);
		bClickedNewsletterSignup = userSettings.getBoolean("bClickedNewsletterSignup", false);
		Button btnNewsletter = (Button)findViewById(R.id.btnNewsletter);
		if (btnNewsletter != null) {
			// INVISIBLE keeps the button's space in the layout.
			if (bClickedNewsletterSignup) btnNewsletter.setVisibility(View.INVISIBLE);
			else btnNewsletter.setVisibility(View.VISIBLE);
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();

		// set our current language so we know if it has changed when we resume
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String newLang = myPrefs.getString("langCurrent", "en");
		// No loop results: after recreate() the next onCreate stores newLang in displayedLanguage,
		// so the next resume finds them equal.
		if (!newLang.equals(displayedLanguage)) {
			Log.d("lslog", "Language has changed from " + displayedLanguage + " to " + newLang);
			recreate();
		}

		checkNewsletterButton();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the activity state
		super.onSaveInstanceState(savedInstanceState);

		// Save our variables to the current app state
		savedInstanceState.putInt("intVideoPackDisplays", intVideoPackDisplays);
		// The Boolean flags are always assigned in onCreate, so unboxing here does not meet null.
		savedInstanceState.putBoolean("bCheckDownload", bCheckDownload);
		savedInstanceState.putBoolean("bDoneUpgrade", bDoneUpgrade);
		savedInstanceState.putBoolean("bCheckedPictures", bCheckedPictures);

	}

	//Do database actions to convert the database from old versions to the new
	//Can also do upgrades to new stuff in the user settings here
	private void doUpgrade() {
		//read in current version
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// 0 means no version has been stored yet. Every path below ends by storing 406, so later
		// checks compare against that.
		int intVersion = settings.getInt("currentVersion", 0);

		//always overwrite static database again
		DatabaseHelper2 staticDbHelper = new DatabaseHelper2(this);
		try {
			staticDbHelper.createDatabaseFromFile();
		} catch (IOException ioe) {
			// Error is unchecked and not caught here, so a failed copy ends the app instead of
			// continuing without a database.
			throw new Error("Unable to overwrite database for version 152");
		}
		staticDbHelper.close();

		// Version 0 is treated as a first install: both the static and the user database are
		// replaced by the bundled copies.
		if (intVersion == 0){
			//overwrite the newest static database
			DatabaseHelper2 myStatic = new DatabaseHelper2(this);
			try {
				myStatic.createDatabaseFromFile();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			myStatic.close();

			//overwrite the newest user database as created from the helper
			DatabaseHelperUser myUserCreate = new DatabaseHelperUser(this);
			try {
				myUserCreate.createDatabaseFromFile();
			} catch (IOException ioe) {
				throw new Error("Unable to create user database");
			}
			myUserCreate.close();


			//Check for a previous build of the user program
			//create a local object handler and read the old user-saved my workout sharedpref
			ObjMyWorkout myWorkout = new ObjMyWorkout(settings);
			if (!myWorkout.isProgramEmpty())
			{
				//open up the new user database
				DatabaseHelperUser myUser = new DatabaseHelperUser(this);
				try {
					myUser.openDatabase();
				}catch(SQLException sqle){
					throw sqle;
				}

				SQLiteDatabase myDB = myUser.myDataBase;

				//read in this program from the old user settings
				myWorkout = new ObjMyWorkout(getSharedPreferences(PREFS_NAME, 0));

				//make sure we have a valid program
				if (!myWorkout.isProgramEmpty()){
					//need to attach the static database to get the booklists (for video display)
					//first build the path
					String filename = getDatabasePath("dbYAYOG").toString();
					// The static database must be attached so the INSERT ... SELECT statements can
					// read its BookDay and BookSet tables under the staticDB prefix.
					myDB.execSQL("attach database '" + filename + "' as staticDB");

					//now run queries directly to copy this book to the new database
					String execQuery = "INSERT INTO ProgramDay (txtWorkoutType, txtMuscleGroup, difficulty, thumbnail, idBookProgram, day, programName ) " +
							"SELECT txtWorkoutType , txtMuscleGroup , difficulty , thumbnail , idBookProgram , day , programName FROM staticDB.BookDay b WHERE b.ProgramName = ?;";
					// The program name is passed as a bound argument. All rows with that
					// ProgramName are copied.
					myDB.execSQL(execQuery, new Object[]{myWorkout.currentProgram});


					execQuery = "INSERT INTO ProgramSet (idExerciseSet , timeDuration , timeStart , txtCustom , idBookProgram , pause , programName , contractionDuration , setOrderNumber , bookDay , exerciseVariation , workoutStyle ) " +
							"SELECT idExerciseSet , timeDuration , timeStart , txtCustom , idBookProgram , pause , programName , contractionDuration , setOrderNumber , bookDay , exerciseVariation , workoutStyle FROM staticDB.BookSet b WHERE b.ProgramName = ?;";
					myDB.execSQL(execQuery, new Object[]{myWorkout.currentProgram});
				}

				//don't need old stuff anymore!
				myDB.close();
			}

			//write a shared preference update here so we don't redo if it crashes
			SharedPreferences.Editor myEditor = settings.edit();
			// Stored in the same commit as the new feature defaults, so they are switched on only
			// once.
			myEditor.putInt("currentVersion", 406);
			myEditor.commit();
			myEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			myEditor.putBoolean("animateGalleryTransitions", true); //turn on the new gallery animation
			myEditor.putBoolean("variableLadders", true); //turn on the variable ladders
			myEditor.putBoolean("showWorkoutSummary", true); //turn on the post workout summary trend popup
			myEditor.putBoolean("captureRepsDuringWorkout", true); //turn on reps capture during workout
			myEditor.commit();
		}
		else {
			//make changes for upgrades older than 155 fix for variatins
			if (intVersion < 155) {
				//overwrite the newest static database
				DatabaseHelper2 myStatic = new DatabaseHelper2(this);
				try {
					myStatic.createDatabaseFromFile();
				} catch (IOException ioe) {
					throw new Error("Unable to overwrite database for version 152");
				}
				myStatic.close();

				//open the user database (needed for this change)
				DatabaseHelperUser myUser = new DatabaseHelperUser(this);
				try {
					myUser.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}

				//now access the user db to rename the variations
				SQLiteDatabase myDB = myUser.myDataBase;

				//build the path for the static database
				String filename = getDatabasePath("dbYAYOG").toString();
				// Attached so the updates can look codes up in staticDB.tblExerciseMap.
				myDB.execSQL("attach database '" + filename + "' as staticDB");

				//update the program maps from the old workouts and programs
				String execQuery = "UPDATE " +
						"ProgramSet SET exerciseVariation = (SELECT staticDB.tblExerciseMap.txtCodeTo FROM staticDB.tblExerciseMap WHERE ProgramSet.exerciseVariation = staticDB.tblExerciseMap.txtCodeFrom) WHERE " +
						"EXISTS (SELECT staticDB.tblExerciseMap.txtCodeTo FROM staticDB.tblExerciseMap WHERE ProgramSet.exerciseVariation = staticDB.tblExerciseMap.txtCodeFrom);";
				// The EXISTS clause limits the update to rows that have a mapping. Without it,
				// unmatched rows would be set to NULL by the empty subquery.
				myDB.execSQL(execQuery);

				//update saved exercises table
				execQuery = "UPDATE " +
						"tblSavedExercises SET txtExerciseVariation = (SELECT staticDB.tblExerciseMap.txtCodeTo FROM staticDB.tblExerciseMap WHERE tblSavedExercises.txtExerciseVariation = staticDB.tblExerciseMap.txtCodeFrom) WHERE " +
						"EXISTS (SELECT staticDB.tblExerciseMap.txtCodeTo FROM staticDB.tblExerciseMap WHERE tblSavedExercises.txtExerciseVariation = staticDB.tblExerciseMap.txtCodeFrom);";
				myDB.execSQL(execQuery);

				myDB.close();
				myUser.close();
			}
			if(intVersion < 157) {
				//open the user database directly and update any entries in the user db that have leading spaces
				DatabaseHelperUser myUser = new DatabaseHelperUser(this);
				try {
					myUser.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}

				//now access the user db to rename the variations
				SQLiteDatabase myDB = myUser.myDataBase;

				String execQuery = "UPDATE " +
						"ProgramSet SET exerciseVariation = LTRIM(exerciseVariation);";
				// LTRIM strips only leading spaces, and the update applies to every row.
				myDB.execSQL(execQuery);

				//update saved exercises table
				execQuery = "UPDATE " +
						"tblSavedExercises SET txtExerciseVariation = LTRIM(txtExerciseVariation);";
				myDB.execSQL(execQuery);

				myDB.close();
				myUser.close();
			}
			else if(intVersion < 203) {
				//overwrite the newest static database
				DatabaseHelper2 myStatic = new DatabaseHelper2(this);
				try {
					myStatic.createDatabaseFromFile();
				} catch (IOException ioe) {
					throw new Error("Unable to overwrite database for version 203");
				}
				myStatic.close();
			}

			//update to license only if before version 406
			if (intVersion < 406) {
				SharedPreferences.Editor myEditor = settings.edit();
				// Clears the license retry count and failure flag so the license check starts
				// over.
				myEditor.putInt("numLicenseTries", 0);
				myEditor.putBoolean("bFailedLicenseCheck", false);
				myEditor.commit();
			}
			//write a shared preference update here so we don't redo if it crashes
			SharedPreferences.Editor myEditor = settings.edit();
			myEditor.putInt("currentVersion", 406);
			myEditor.commit();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart(){
		super.onStart();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		//the user must be aware of new disclaimer before using app
		if (settings.getInt("versionDisclaimer", 0) < 406) {
			Intent intentDisclaimer = new Intent(this, ActivityDisclaimer.class);
			startActivity(intentDisclaimer);
			return;
		}

		//check if a video pack is installed
		if (getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider",0) == null){
			Boolean bDoneVideoPack = settings.getBoolean("doneVideoPack", false);
			// Shown at most once per activity task, because the count is kept in saved state. The
			// doneVideoPack preference suppresses it permanently.
			if (intVideoPackDisplays == 0  && !bDoneVideoPack) {
				//open the video pack activity so they can have the blurb on why to get the videos
				Intent intent = new Intent(this, ActivityInfoVideo.class);
				startActivity(intent);
				intVideoPackDisplays++;
				return;  // return so that we don;t try and repeat the video dialog!
			}
		}
		// The activity is about to become visible.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/*
	 * These are click listeners for the main buttons
	 */

	public void clickWorkout(View v) {
		startActivity(new Intent(this, ActivityStartWorkout.class));
	}

	public void clickExercises(View v) {
		startActivity(new Intent(this, ActivityExercises.class));
	}

	public void clickAbout(View v) {
		startActivity(new Intent(this, ActivityAbout.class));
	}

	public void clickSettings(View v) {
		startActivity(new Intent(this, ActivityPreferences2.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Cases that return true consume the item. Cases that break still start their screen and
		// then hand the item to the superclass.
		switch(id) {
			case R.id.action_settings:
				return true;
			case R.id.action_feedback:
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				String aEmailList[] = { "support@company.example" };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "You Are Your Own Gym App Feedback" );
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Enter feedback here..." );
				startActivity(emailIntent);
				return true;
			case R.id.action_diagnostics:
				startActivity(new Intent(this, ActivityDiagnostics.class));
				return true;
			case R.id.action_language:
				startActivity(new Intent(this, ActivityLanguage.class));
				return true;
			case R.id.action_video:
				startActivity(new Intent(this, ActivityInfoVideo.class));
				break;
			case R.id.action_leagacy_sync:
				startActivity(new Intent(this, ActivityGoogleDriveLegacy.class));
				break;
			case R.id.action_newsletter:
				openNewsletterLink();
				break;
			case R.id.action_release_notes:
				Intent intentRelease = new Intent(this, ActivityInfo2.class);
				intentRelease.putExtra("INFO_TITLE", "Release Notes");
				// The visible title is the fixed prefix followed by the string resource.
				intentRelease.putExtra("INFO_TEXT", "Release Notes v4.06 \n\n\n"+ getResources().getString(R.string.release_notes_desc));
				startActivity(intentRelease);
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
