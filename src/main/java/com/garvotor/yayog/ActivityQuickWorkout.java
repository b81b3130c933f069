/*
 * Runs one set of a workout on screen, either a timed rest that previews the next entry or a
 * Tabata set that alternates 20-second work periods with 10-second rests, and then relaunches
 * itself for the next, previous or same set. onCreate reads the workout from the launching intent,
 * picks a layout, fills it through showRest or showExercise and starts a CountDownTimer. The timer
 * callbacks then drive the sequence through showTabataExercise, showTabataRest, rep capture on a
 * number pad and gotoNextSet. The fields timerDurationLeft, beepStart, mode, bDoingTabataRest and
 * tabataCurrentRep are shared by the timers, the pause menu and the saved instance state, so
 * pausing or recreating the activity resumes where the timer stopped. Exercise pictures come from
 * an expansion zip and a local database, or a video stream replaces them when a video content
 * provider resolves.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as the click listener for both its pause menu and the workout-finished alert; onClick tells
 * the two apart.
 */
public final class ActivityQuickWorkout extends ActivityVideoBase implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		/**
		 * Holds the running countdown, either the lead-in from createInitTimer or a work or rest
		 * period from createTimer; stopTimer, the onFinish handlers and workoutFinished cancel it
		 * and set it to null.
		 */
		protected CountDownTimer workoutTimer;
		/**
		 * timerDurationLeft is updated on each tick and is what pause, resume and saved state
		 * carry; a negative value (-1 or -1000) means no period is under way, so the next
		 * createTimer or createInitTimer call takes its argument instead. oldTimerDurationLeft
		 * holds the previous tick's value so onTick can detect a threshold crossed between two
		 * ticks.
		 */
		protected long timerDuration, timerDurationLeft, oldTimerDurationLeft;
		protected GallerySlow gallery;
		protected TextView txtWorkoutExerciseType,
				txtWorkoutExerciseVariation, txtWorkoutTimerTime,
				txtWorkoutInstruction, txtWorkoutInstructionDetail,
				txtWorkoutExerciseTip, txtWorkoutMoreDetail, txtDesc,
				txtCountdown, txtRest, txtWorkoutReps;
		protected String programName, programDay, workoutName,
				workoutDescription, workoutType, workoutStyle, exerciseVariation,
				variationName;
		protected ProgressDialog mDialog;
		/**
		 * beepStart is the remaining-time threshold in milliseconds below which the next countdown
		 * beep sounds; a negative value is reset to 5000 by the next createTimer. intMyProgram
		 * equal to 1 makes workoutFinished record the day as done in the stored ObjMyWorkout.
		 */
		protected int programSet, restDummy, restDuration, beepStart,
				intMyProgram, numTargetReps, timerExtra;
		protected ObjWorkout objWorkout;
		protected ObjExercise myExercise;
		protected ArrayList<ObjExercise> myExercises;
		/**
		 * bCapturingReps is true while the rep number pad is open, so onRestart does not reopen
		 * the pause menu; bCaptureReps is the preference that enables that pad at all.
		 */
		protected Boolean bShowWorkoutSummary, bCapturingReps = false,
				bCaptureReps = true, bIsRest = false, bDoBeeps = true,
				bVariableLadders = false;
		protected ListAdapter adapter;
		private Boolean bPhotoPackInstalled, bVideoShowInWorkout, bStarting;
		protected SQLiteDatabase db;
		private AlertDialog finishedAlert;
		/**
		 * Takes the values init (lead-in countdown), exercise or rest; it is saved across
		 * recreation and decides in skipToNextSet whether reps are captured first.
		 */
		private String mode;
		LinearLayout llTimer;
		/**
		 * Folder under external storage that holds expansion files; the package name is appended
		 * to it.
		 */
		private static final String EXP_PATH ="/Android/obb/";
		protected ListView programList;
		private Boolean bDoingTabataRest;
		private int tabataRestDuration;
		/**
		 * tabataTotalReps is derived in initTabata from the entry's full duration; the two
		 * durations are in seconds.
		 */
		private int tabataExerciseDuration, intervalRestDuration, tabataCurrentRep, tabataTotalReps;
		private long timeStart;
		/**
		 * Snapshot of six text colours, in the order instruction, instruction detail, reps,
		 * exercise type, variation and timer, taken by showTabataRest and put back by
		 * setupTabataLayout.
		 */
		private ColorStateList[] exerciseTextColors;
		
		
		
	/**
	 * Builds the screen for set programSet, counted from 1, of the exercise list. Order matters:
	 * preferences and input extras are read first, saved state then overwrites the list, rep and
	 * timer fields, and only after that is the current entry chosen and a layout set, because
	 * showRest, showExercise and the timers read these fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = "init";
		
		// Makes the hardware volume keys change the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		bVideoShowInWorkout = prefs.getBoolean("videoShowInWorkout",true);
		bPhotoPackInstalled =  prefs.getBoolean("photoPackInstalled",false);
		// The lead-in is not running yet; createInitTimer sets this flag and its onFinish clears
		// it.
		bStarting = false;
		// At this point timerDuration is still 0, so tabataTotalReps comes out as 0; it is
		// recomputed after showExercise loads the entry's real duration.
		initTabata();  // configuring the tabata settings

		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake for the whole workout, since nobody touches the screen during a
		// timed period.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		bForceLandscape = prefs.getBoolean("videoForceLandscape",false);

		
		Log.d("lslog", "STARGING WORKOUT **************************************************");
		

		/*
		 * We may get a workout object OR we may get it a much rawer format if
		 * we're just running an interval. I want to change all of this but I
		 * can't see the way just yet- just treat it with two different paths
		 */

		objWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");

		// Either path fills the same fields. gotoNextSet, gotoPreviousSet and gotoRestartSet send
		// the object when there is one and the raw extras otherwise, so both branches must stay in
		// step with those methods.
		if (objWorkout != null) {
			programName = objWorkout.txtProgramName;
			programDay = objWorkout.txtProgramDay;
			programSet = objWorkout.programSet;
			workoutName = objWorkout.txtName;
			workoutDescription = objWorkout.txtDescription;
			workoutType = objWorkout.txtWorkoutType;

			restDummy = objWorkout.restDummy;
			restDuration = objWorkout.restDuration;
			myExercises = objWorkout.exercises;

			timerExtra = objWorkout.timerExtra;
			intMyProgram = objWorkout.intMyProgram;
		} else {
			programName = getIntent().getStringExtra("PROGRAM_NAME");
			programDay = getIntent().getStringExtra("PROGRAM_DAY");
			// A missing PROGRAM_SET defaults to 1, the first entry.
			programSet = getIntent().getIntExtra("PROGRAM_SET", 1);
			workoutName = getIntent().getStringExtra("WORKOUT_NAME");
			workoutDescription = getIntent().getStringExtra(
					"WORKOUT_DESCRIPTION");
			workoutType = getIntent().getStringExtra("WORKOUT_TYPE");

			restDummy = getIntent().getIntExtra("REST_DUMMY", 0);
			restDuration = getIntent().getIntExtra("REST_DURATION", 0);
			myExercises = getIntent().getParcelableArrayListExtra(
					"PROGRAM_EXERCISES");
			timerExtra = getIntent().getIntExtra("TIMER_EXTRA", 0);
			intMyProgram = getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0);

		}
		
		// -1 marks no timer in progress, so a full period starts unless saved state supplies the
		// remaining time; beepStart -1 makes createTimer reset it to 5000.
		timerDurationLeft = -1;
		beepStart = -1;

		bCaptureReps = prefs.getBoolean("captureRepsDuringWorkout", true);
		bShowWorkoutSummary = prefs.getBoolean("showWorkoutSummary", true);
		bVariableLadders = prefs.getBoolean("variableLadders", true);
		bDoBeeps = prefs.getBoolean("doBeeps", true);
		
		bCapturingReps = false;
		bDoingTabataRest = false;

		if (savedInstanceState != null) { // we may have been paused and need to
											// reload
			// a few things
			myExercises = savedInstanceState.getParcelableArrayList("myExercises");
			// Keeps the parcelable object's list equal to the restored one, so later relaunches
			// pass on the restored rep totals.
			if (objWorkout != null) objWorkout.setExercises(myExercises);
			bCapturingReps = savedInstanceState.getBoolean("bCapturingReps");
			timerDurationLeft = savedInstanceState.getLong("timerDurationLeft");
			beepStart = savedInstanceState.getInt("beepStart");
			bDoingTabataRest = savedInstanceState.getBoolean("bDoingTabataRest");
			// Falls back to rep 1 when the saved bundle has no such key.
			tabataCurrentRep = savedInstanceState.getInt("tabataCurrentRep", 1);
			mode =savedInstanceState.getString("mode");
		}

		// The database is read later by setupGallery; an open failure is rethrown, so the activity
		// does not start without it.
		DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		db = myDbHelper.myDataBase;

		// programSet counts from 1, so set 1 is entry 0; the set number must not exceed the list
		// size.
		myExercise = myExercises.get(programSet - 1);
		workoutStyle = myExercise.workoutStyle;

		bIsRest = false;
		// Any style containing REST uses the rest layout and one countdown of the entry's own
		// duration, set in showRest; when it ends, createTimer's onFinish goes straight to
		// gotoNextSet.
		if (workoutStyle.contains("REST")) {
			bIsRest = true;

			setContentView(R.layout.workout_rest);
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			showRest();
			createTimer(timerDuration);
			
		} else if (workoutStyle.equals("TABATAS")) {
			//We need to pick a quick workout tabata template based on
			
			//A:  Are we displaying a video with this workout?
			//B:  Is a video provider installed?
			//C:  What orientation are we in?
			
			if (!bVideoShowInWorkout) { // A: Not displaying a video, show the regular layout
				setContentView(R.layout.workout_quick_tabata); 
			} else {
				
				//So we ARE displaying a video, let's look to see if there's a video provider
				if (bHaveVideoInstalled) {
					//We have a video provider so respond based on the orientation
					 int orientation = getResources().getConfiguration().orientation;
				        // Landscape with video uses a full-width video layout;
				        // bForceFullWidthVideo then makes setupTabataLayout and showTabataRest
				        // skip their background and colour changes.
				        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							setContentView(R.layout.workout_quick_tabata_landscape);	
							bForceFullWidthVideo = true;
				        } else {
							setContentView(R.layout.workout_quick_tabata);
				        }

				} else {
					//We don;t show the video
					setContentView(R.layout.workout_quick_tabata); 
					
				}
			}

			
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
			
			txtCountdown = (TextView) findViewById(R.id.txtCountdown);
			txtRest  = (TextView) findViewById(R.id.txtRest);

			// The progress bar exists only in some layouts; it gets one segment per entry and the
			// current set as its current segment.
			ViewWorkoutProgress workoutProgressBar =(ViewWorkoutProgress) findViewById(R.id.workoutProgressBar);
	        if (workoutProgressBar!=null) {
	        	workoutProgressBar.setNumSegments(myExercises.size()); 
	        	workoutProgressBar.setCurrentSegment(programSet);
	        }   
	        
			// showExercise must run first: it sets timerDuration to the entry's full Tabata
			// length, which initTabata splits into 30-second reps, so a 240-second entry gives 8
			// reps and timerDuration then becomes 20000. initTabata also resets the rest flag and
			// rep counter, so the values restored from saved state are held aside and put back.
			showExercise();
			Boolean bRestoredTabataRest = bDoingTabataRest;
			int restoredTabataRep = tabataCurrentRep;
			initTabata();			
			bDoingTabataRest = bRestoredTabataRest;
			tabataCurrentRep = restoredTabataRep;
			// The countdown label stays hidden unless a lead-in is about to run.
			txtCountdown.setVisibility(View.INVISIBLE);

			
			// Recreated while the number pad was open: only the exercise layout is rebuilt and no
			// timer starts; onActivityResult continues the sequence.
			if (bCapturingReps) {
				setupTabataLayout();
				
			} else {
				// A positive remaining time means the activity was recreated mid-period, so the
				// same phase resumes with that much time left instead of a full period.
				if (timerDurationLeft>0) {
					
					/**
					 * 
					 * Wait Wait 
					 * Where does this fit amongst bDoingTabataRest?
					 * What if we're in preparation and we need to display that?
					 * 
					 */
					if (mode.equals("init")) {
						txtCountdown.setVisibility(View.VISIBLE);
						// The timer label shows the full work period, 20 seconds as 00:20, while
						// the lead-in counts.
						if (txtWorkoutTimerTime!=null) txtWorkoutTimerTime.setText(getMMSS((int) Math.floor(tabataExerciseDuration)));
						createInitTimer(timerDurationLeft);
						mode ="init";
						
					} else if (bDoingTabataRest ) {
						showTabataRest(timerDurationLeft);
					} else {
						showTabataExercise(timerDurationLeft);
					}
					
				} else if (programSet==1) {
					txtCountdown.setVisibility(View.VISIBLE);
					
					playSound("ready");
					if (txtWorkoutTimerTime!=null) txtWorkoutTimerTime.setText(getMMSS((int) Math.floor(tabataExerciseDuration)));
					
					createInitTimer(5000);
					mode = "init";
				} else {
					mode = "exercise";
					// -1000 clears any remaining time so createTimer counts the full 20000 ms
					// passed below.
					timerDurationLeft = -1000;
					showTabataExercise(tabataExerciseDuration * 1000);
					playSound("begin");
				}				
			}
			
		} else {
			// Other styles get no layout and no timer.
			Log.d("lslog", "Don't understand the wormout type");
		}
			

	}

	/**
	 * Runs the lead-in countdown in whole seconds, then starts the first work period. Unlike
	 * createTimer it always counts the given duration, so resuming from the pause menu restarts
	 * the lead-in from the full 5 seconds. timerDurationLeft is still updated on every tick, so
	 * onSaveInstanceState and onRestart see a period in progress.
	 */
	private void createInitTimer(long duration) {
		if (timerDurationLeft<0) timerDurationLeft = duration;
		bStarting = true;
		workoutTimer = new CountDownTimer(duration, 200) {


			@Override
			public void onTick(long millisUntilFinished) {
				timerDurationLeft = millisUntilFinished;
				// Rounds up to whole seconds: 4800 ms shows 5 and 200 ms shows 1, so the label
				// never reads 0 before onFinish.
				int intSecondsRemaining =  (int) Math.floor(timerDurationLeft  /1000) +1;
			
				if (txtCountdown!=null) txtCountdown.setText(String.valueOf(intSecondsRemaining));
			
			}

			@Override
			public void onFinish() {
				txtCountdown.setVisibility(View.INVISIBLE);
				if(workoutTimer != null) {
					workoutTimer.cancel();
					workoutTimer = null;
				}
				bStarting = false;
				// Only the Tabata style continues from here; -1000 makes createTimer count the
				// full 20000 ms.
				if (workoutStyle.equals("TABATAS")) {
					timerDurationLeft = -1000;
					showTabataExercise(tabataExerciseDuration * 1000);
					playSound("begin");
				}
			}
		}.start();

	}
	
	/**
	 * Starts or resumes a work or rest period with 200 ms ticks. If timerDurationLeft is not
	 * negative it is the time left from a pause and is used in place of duration, so a caller
	 * starting a fresh period must set it negative first.
	 */
	private void createTimer(long duration) {
		if (timerDurationLeft<0) timerDurationLeft = duration;
		if (beepStart <0) beepStart = 5000;
		
		workoutTimer = new CountDownTimer(timerDurationLeft, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
				oldTimerDurationLeft = timerDurationLeft;
				timerDurationLeft = millisUntilFinished;

				// Rounds up like the lead-in: 19800 ms shows 00:20, and 800 ms shows 00:01.
				if (txtWorkoutTimerTime!=null) txtWorkoutTimerTime.setText(getMMSS((int) Math.floor((timerDurationLeft / 1000) + 1)));
				
				// Beeps once per second over the last five seconds of a work period, never during
				// a Tabata rest. With beepStart 5000, a tick below 5000 beeps and moves it to
				// 4000, and so on down to 1000; the beep below 1000 leaves 0, which becomes -1000,
				// so no later tick can pass it and the next createTimer sees a negative value and
				// resets it to 5000.
				if (timerDurationLeft < beepStart && !bDoingTabataRest) {
					if (bDoBeeps) {
						playSound("beep");
					}
					beepStart -= 1000;
					if (beepStart == 0) beepStart = -1000;
				}
				
				if (!bIsRest && oldTimerDurationLeft>30000 && timerDurationLeft <5000) {
					
				}
				
				if (oldTimerDurationLeft>3000 && timerDurationLeft <3000 && !bIsRest && workoutStyle.equals("TABATAS") && bDoingTabataRest) {
					
					if (tabataCurrentRep==tabataTotalReps) {
						
					} else {
						
					}
				}


			}

			@Override
			public void onFinish() {
				// The halt cue marks only the end of a work period.
				if (!bDoingTabataRest) playSound("halt");
				txtWorkoutTimerTime.setText("00:00");
				if(workoutTimer != null) {
					workoutTimer.cancel();
					workoutTimer = null;

				}
				// -1 so the next createTimer counts its own argument, not leftover time.
				timerDurationLeft = -1;
				
				// Tabata sequence. After a rest, the rep count advances and either the next
				// exercise period runs or, past the last rep, the next set. After an exercise,
				// reps are captured if enabled. Otherwise the workout ends after the last rep of the
				// last set, or a rest starts.
				if (workoutStyle.equals("TABATAS")) {
					if (bDoingTabataRest) {  //rest time
						tabataCurrentRep++;
						if (tabataCurrentRep>tabataTotalReps) {
							gotoNextSet();
						} else {
							showTabataExercise(tabataExerciseDuration * 1000);
						}
					} else { //exercise time
						if (bCaptureReps) {
							captureTabataReps();
						} else {
							
							// Without rep capture, the last rep of the last set ends the workout.
							// Any other rep gets a full 10-second rest, including the last rep of
							// an earlier set, whose rest then hands over through gotoNextSet.
							if (programSet == myExercises.size() && tabataCurrentRep >= tabataTotalReps) {
								workoutFinished();
							} else {
								showTabataRest(tabataRestDuration * 1000);
							}
						}
					}
				} else {
					gotoNextSet();
				}

			}
		}.start();

	}
	
	/**
	 * Plays assets sounds/<name>.mp3 on a new MediaPlayer that releases itself when playback
	 * completes, so cues that overlap play on separate players. Any failure to open or prepare the
	 * file is swallowed, so a missing sound stays silent and the timer callbacks that call this
	 * carry on.
	 */
	private void playSound(String strSound) {
        //set up MediaPlayer    
        try {
        	AssetFileDescriptor afd;
        	afd = getAssets().openFd("sounds/" + strSound +".mp3");

        	MediaPlayer mp = new MediaPlayer();
        	try {
        		// The descriptor can point into the packed asset file, so the offset and length
        		// select just this sound.
        		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        		mp.prepare();
        	} catch (Exception e) {
        		// A player that failed to load is released at once, and the descriptor is closed
        		// either way, as the player does not need it once setDataSource has returned.
        		mp.release();
        		throw e;
        	} finally {
        		afd.close();
        	}
        	mp.start();
        	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
			});
        } catch (Exception e) {
		        	
        }

	}

	/**
	 * Fills the rest layout. The timer length comes from the current rest entry, while the labels,
	 * tip and picture or video describe the entry after it, at myExercises.get(programSet), so a
	 * rest entry needs an entry after it.
	 */
	private void showRest() {


		variationName = myExercise.getVariationDisplay(this, txtLang) ;
		exerciseVariation =  myExercise.exerciseVariation;
		timerDuration = myExercise.timeDuration * 1000;
		txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail); 
		
		ObjExercise myNextExercise = myExercises.get(programSet);

		String strVariation = myNextExercise.exerciseVariation;

		String workoutstyle  = myNextExercise.workoutStyle;		
		String nextDisplay = getResources().getString(myNextExercise.getWorkoutStyleDisplayID());
		TextView txtWorkoutNext = (TextView) findViewById(R.id.txtWorkoutNext);
		txtWorkoutNext.setText(getResources().getString(R.string.upcoming) + " " + nextDisplay.toUpperCase() +  " " + getResources().getString(R.string.workout)  );

		
		/**
		 * Get video provider and/or the pictures (if we can)
		 */
        gallery = (GallerySlow) findViewById(R.id.gallery_workout);
        RelativeLayout rlGallery = (RelativeLayout)findViewById(R.id.rlGallery);
    	RelativeLayout rlVideo = (RelativeLayout)findViewById(R.id.rlVideo);
    	
    	//Can we use a content provider for video - if so, show theat if wanted
    	if ((rlVideo!=null) && (bVideoShowInWorkout) && (getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0)!=null)) {
    	   	
    		if (rlGallery!=null) rlGallery.setVisibility(View.GONE);
      		initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + strVariation);
                   	
		} else {
			if (rlVideo!=null) rlVideo.setVisibility(View.GONE);
			setupGallery(gallery, (TextView) txtDesc, strVariation);          
					
		}		

		int exerciseSet = myNextExercise.idExerciseSet;


		txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction); 
		txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail); 
		txtWorkoutExerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType); 
		txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime); 
		txtWorkoutExerciseVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation); 

		txtWorkoutInstruction.setText(getResources().getString(R.string.rest_period));

		// The rest length is shown in whole seconds, so 60000 ms reads 01:00.
		txtWorkoutTimerTime.setText(getMMSS(timerDuration / 1000));
		txtWorkoutExerciseType.setText(myNextExercise.getExerciseDisplay(this, txtLang));
		txtWorkoutExerciseVariation.setText(myNextExercise.getVariationDisplay(this, txtLang));

		txtWorkoutExerciseTip = (TextView) findViewById(R.id.txtWorkoutExerciseTip); 
		txtWorkoutExerciseTip.setText(myNextExercise.txtShortDesc);

		// A superset-primary entry next replaces the upcoming line set above.
		if (workoutstyle.contains("SS_PRI")) txtWorkoutNext.setText(getResources().getString(R.string.upcoming_superset_primary));
		
		if (txtDesc!=null) txtDesc.setVisibility(View.INVISIBLE);

		//attempt to count the number of work sets in this program
		int numTotalSets = 0;
		// Uses the last entry's idExerciseSet as the total; with the next entry's set id 3 and the
		// last entry's 5, the detail line reads completed 2 of 5.
		numTotalSets = myExercises.get(myExercises.size() -1).idExerciseSet;
		
		txtWorkoutInstructionDetail.setText(getResources().getString(R.string.completed) + " " + (exerciseSet-1) + " " + getResources().getString(R.string.of) + " " +  numTotalSets);
		// The views must be measured before resizing, so doResizeTimer hands the work to a layout
		// listener.
		doResizeTimer();
	}

	/**
	 * Shows the current entry's picture or video, names and instruction, and sets timerDuration to
	 * the entry's full length in milliseconds, which the initTabata call that follows in onCreate
	 * relies on. txtWorkoutReps is looked up only for Tabata styles.
	 */
	private void showExercise() {
		

		variationName = myExercise.getVariationDisplay(this, txtLang) ;
		exerciseVariation =  myExercise.exerciseVariation;
		txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail); 
		gallery = (GallerySlow) findViewById(R.id.gallery_workout);		
		
    	RelativeLayout rlGallery = (RelativeLayout)findViewById(R.id.rlGallery);
    	RelativeLayout rlVideo = (RelativeLayout)findViewById(R.id.rlVideo);

    	// Same video test as in showRest, but the stream is the current entry's own variation.
    	if ((rlVideo!=null) && (bVideoShowInWorkout) && (getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0)!=null)) {
    	   	   		
    		String content_url = "content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + exerciseVariation;
			
    		if (rlGallery!=null) rlGallery.setVisibility(View.GONE);
    		// The countdown label sits in the gallery container in the layout; it is moved into
    		// the video container because the gallery is hidden while video plays.
    		if (txtCountdown!=null && rlGallery!=null) {
    			rlGallery.removeView(txtCountdown);
    			rlVideo.addView(txtCountdown);
    		}
    		Log.d("lslog","Showing exercise video " + exerciseVariation);
              
        	initAndPlayVideoStream(content_url);

		} else {
			if (rlVideo!=null) rlVideo.setVisibility(View.GONE);
			setupGallery(gallery, (TextView) txtDesc, exerciseVariation);
					
		}
		
		txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction); 
		txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail); 

		txtWorkoutExerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType); 
		txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime); 
		txtWorkoutExerciseVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation); 

		txtWorkoutInstructionDetail.setText("");
		timerDuration = myExercise.timeDuration  * 1000;
		
		txtWorkoutExerciseType.setText(myExercise.getExerciseDisplay(this, txtLang));
		
		String varDispName = myExercise.getVariationDisplay(this, txtLang) ;
		// A blank variation name, or one containing EMPTY in any letter case, shows nothing
		// instead of empty brackets.
		if (varDispName.equals("") || varDispName.toUpperCase().contains("EMPTY")) {
			txtWorkoutExerciseVariation.setText("");
		} else {
			txtWorkoutExerciseVariation.setText("(" +  varDispName + ")");
		}
		 
		
		if(txtDesc!=null) txtDesc.setVisibility(View.INVISIBLE);
		if(txtRest!=null) txtRest.setVisibility(View.INVISIBLE);

		if (workoutStyle.contains("TABATAS")) {
			txtWorkoutReps = (TextView) findViewById(R.id.txtWorkoutReps); 
			txtWorkoutInstruction.setText(getResources().getString(R.string.perform_as_many_reps_as_possible));
		} else {
			txtWorkoutInstruction.setText(getResources().getString(R.string.unknown_workout));
		}

		if (txtWorkoutReps!=null)  txtWorkoutReps.setText(getResources().getString(R.string.get_ready));
		
		txtWorkoutTimerTime.setText(getMMSS(timerDuration / 1000));
		
		doResizeTimer();
		
		
	}
	
	/**
	 * Hands resizeTimer to global layout passes, because before the first measure the views report
	 * zero height. The listener stays registered, and runs on each later layout pass, until
	 * resizeTimer returns true.
	 */
	protected void doResizeTimer() {
		 llTimer = (LinearLayout) findViewById(R.id.layoutTimer);
		 if (llTimer !=null) {
			 ViewTreeObserver vto = llTimer.getViewTreeObserver(); 
			 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	             public void onGlobalLayout() { 
	                 if (resizeTimer() == true) {
		                 ViewTreeObserver obs =  llTimer.getViewTreeObserver();
		                 obs.removeGlobalOnLayoutListener(this);
	                 }
	             } 
	         });
		 }

	}
	
	/**
	 * Shrinks the buttons and timer texts to fractions of the screen height so they fit small
	 * screens: on a 1280-pixel-high display the buttons are capped at 179 px (0.14 × 1280 =
	 * 179.2), the time text at 115.2 px and the timer type text at 38.4 px. Each item only
	 * shrinks, never grows. Returns false, having changed nothing, while the pause button exists
	 * but is not measured yet.
	 */
	protected Boolean resizeTimer() { 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int nWidth = displaymetrics.widthPixels;
		int nHeight =  displaymetrics.heightPixels;
		
		double dTimerSize =  0.14 * nHeight;
		int nTimerSize = (int) dTimerSize;
				
		double dTimerTextSize =  0.09 * nHeight;
		float nTimerTextSize = (float) dTimerTextSize;

		double dTimerTypeTextSize =  0.03 * nHeight;
		float nTimerTypeTextSize = (float) dTimerTypeTextSize;

		/***** We need to make this entire screen scalable so that it fits on older and smaller devices!! *****/
		
		// resize the play/pause button
		ImageButton imgPauseButton = (ImageButton) findViewById(R.id.button_workout_pause);
		if(imgPauseButton != null) {
			 // Not measured yet, so the layout listener keeps waiting and calls again on the next
			 // pass.
			 if(imgPauseButton.getMeasuredHeight() <=0 ){
				 return false;
			 } else {
				 int nHeightPauseButton =  imgPauseButton.getMeasuredHeight();
				 if (nTimerSize < nHeightPauseButton) {
					 imgPauseButton.getLayoutParams().width =  nTimerSize;
					 imgPauseButton.getLayoutParams().height =  nTimerSize;
					 imgPauseButton.requestLayout();
				 }
			 }
		}
		
		// resize the workout info button
		ImageButton imgInfo = (ImageButton) findViewById(R.id.button_workout_info_pic);
		if(imgInfo != null) {
			 int nHeightInfoButton =  imgInfo.getMeasuredHeight();
			 if (nTimerSize < nHeightInfoButton) {
				 imgInfo.getLayoutParams().width =  nTimerSize;
				 imgInfo.getLayoutParams().height =  nTimerSize;
				 imgInfo.requestLayout();
			 }
		}
		
		TextView txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime);			 
		// resize timer text 
		if(txtWorkoutTimerTime != null) {
			float nOldFontSize = txtWorkoutTimerTime.getTextSize();
			 if (nTimerTextSize < nOldFontSize) {
				 txtWorkoutTimerTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTimerTextSize);
				 txtWorkoutTimerTime.setText(txtWorkoutTimerTime.getText(), TextView.BufferType.SPANNABLE);
				 txtWorkoutTimerTime.requestLayout();
			 }		
		}
		 
		 TextView txtWorkoutTimerType = (TextView) findViewById(R.id.txtWorkoutTimerType);
		 if(txtWorkoutTimerType != null) {
			 float nOldFontSize = txtWorkoutTimerType.getTextSize();
			 if (nTimerTypeTextSize < nOldFontSize) {
				 txtWorkoutTimerType.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTimerTypeTextSize);
				 txtWorkoutTimerType.setText(txtWorkoutTimerType.getText(), TextView.BufferType.SPANNABLE);
				 txtWorkoutTimerType.requestLayout();
			 }
		 }
		 LinearLayout ll = (LinearLayout) findViewById(R.id.layoutTimer);
		 if (ll!=null) ll.requestLayout();
		 
		return true;

	}
	
	/**
	 * Opens the exercise details screen behind a progress dialog. A non-null mDialog blocks
	 * repeated taps; onStart cancels it and clears the field once this activity is visible again.
	 * During a rest, the details are for the entry after the current one.
	 */
	public void clickWorkoutInfo(View v) {
		
		if (mDialog != null) return;
		
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getLocalString("working",txtLang));
		mDialog.setCancelable(false);
		mDialog.setIndeterminate(true);
		mDialog.show();	
		

		Intent intent = new Intent(this, ActivityExerciseDetails.class);


		if (bDoingTabataRest || bIsRest) {
			//we could be in a rest period so get the variation details if we are
			ObjExercise myNextExercise = myExercises.get(programSet);
			if (myNextExercise==null) return;
			intent.putExtra("VARIATION_NAME",myNextExercise.exerciseVariation);
			intent.putExtra("EXERCISE_NAME", myNextExercise.exercise);
		} else {
			intent.putExtra("VARIATION_NAME", myExercise.exerciseVariation);
			intent.putExtra("EXERCISE_NAME", myExercise.exercise);
			
		}
		
		startActivity(intent);
	}

    /**
     * Looks for <external storage>/Android/obb/<package>/main.<mainVer>.<package>.obb, plus a
     * patch file when patchVersion > 0. Returns an empty array when storage is not mounted or the
     * folder is missing.
     */
    static String[] getAPKExpansionFiles(Context ctx, int mainVer, int patchVersion) {
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
 
           File expPath = new File(root.toString() + EXP_PATH + packageName);
 
            // Check that expansion file path exists
            if (expPath.exists()) {
                // When both files exist the main file comes first, then the patch; a version of 0
                // or less skips that file.
                if ( mainVer > 0 ) {
                    String strMainPath = expPath + File.separator + "main." + mainVer + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if ( main.isFile() ) {
                        ret.add(strMainPath);
                    } else {
                    	
                    	Log.d("lslog","file does not seem to exist");
                    	
                    }
                }
                if ( patchVersion > 0 ) {
                    String strPatchPath = expPath + File.separator + "patch." + patchVersion + "." + packageName + ".obb";
                    File main = new File(strPatchPath);
                    if ( main.isFile() ) {
                        ret.add(strPatchPath);
                    }
                }
            } else { 
            	Log.d("Lslog","Path does not exist" );
            } 
 
        } else {
        	
        	Log.d("lslog","Media not mounted error right here" );
        }
 
        String[] retArray = new String[ret.size()]; 
        ret.toArray(retArray);
        return retArray;
    }

	/**
	 * Builds the picture strip for one exercise code: one starting-position photo plus one per
	 * motion counted in intNumMotions, each with a localized caption. Images come from the
	 * expansion zip; any that cannot be opened get the bundled placeholder from assets
	 * pictures/nophoto.png. With no database row for the code the method returns at once and the
	 * gallery keeps its old content.
	 */
	private void setupGallery(GallerySlow gallery, TextView txtDescGallery,	String exerciseCode) {
		
		Drawable[] arrBitmap;
		Cursor cursorAvailableVariations = db.rawQuery(
				"SELECT idExercise, txtExerciseCode, txtRootExerciseCode, txtRootExerciseName, txtMuscleGroup, txtEquipmentNeeded, txtPrimaryMuscles, txtVariationExplanation, txtAlternateSides, txtContractions, txtStartingPosition, intNumMotions, Motion1,Motion2,Motion3,Motion4,Motion5,Motion6,Motion7 " +
				" FROM tblExerciseVariations WHERE txtExerciseCode = ? ", new String[] { exerciseCode });
		cursorAvailableVariations.moveToFirst();
		if (cursorAvailableVariations.getCount() == 0) { cursorAvailableVariations.close(); return; }
		int intNumCols = cursorAvailableVariations.getInt(cursorAvailableVariations.getColumnIndex("intNumMotions"));

		Boolean bPhotoAssetIsBroken = false;
		int intThisPhoto = 0; // photo count for loading
		

		
		// For intNumMotions 3 this gives 4 slots: index 0 uses <code>_SP.jpg and caption
		// <code>_START, and indices 1 to 3 use <code>_M01.jpg to <code>_M03.jpg and captions
		// <code>_M1 to <code>_M3.
		int intNumPhotos = intNumCols  + 1;

		arrBitmap = new Drawable[intNumPhotos];
		gallery.arrText = new String[intNumPhotos];

		ZipResourceFile expansionFile = null;
		// A failure to open the zip is only logged; expansionFile stays null, each getInputStream
		// call below then throws, and the exception marks that photo broken so its placeholder is
		// shown.
		try {
			expansionFile =APKExpansionSupport.getAPKExpansionZipFile(ActivityQuickWorkout.this, HelloAndroid.EXPANSION_APK_VERSION, 0);
		} catch (Exception e) {
			Log.d("lslog","Couldn;t find zip file " + e);
		} 

		if (expansionFile==null) Log.d("lslog","Can't find expansion file it is null");

		InputStream fileStream  = null;	
		
		while (intThisPhoto < intNumPhotos) {
		
		      
		      String thisFileName = "";
		  	  bPhotoAssetIsBroken = false;
		  	
		      if (intThisPhoto == 0) {
		    	String strStartPosUntrimmed = cursorAvailableVariations.getString(cursorAvailableVariations.getColumnIndexOrThrow("txtStartingPosition"));
		    	String strStartPos = getLocalString(exerciseCode + "_START",txtLang);
			    gallery.arrText[0] = strStartPos;
			    thisFileName =  exerciseCode + "_SP.jpg";
		      } else {
		    	String strCol = "Motion" +  intThisPhoto;
		        String strMotionTxt = cursorAvailableVariations.getString(cursorAvailableVariations.getColumnIndexOrThrow(strCol));
		        String strMotionStr= getLocalString(exerciseCode + "_M" + intThisPhoto,txtLang);
			    gallery.arrText[intThisPhoto] = strMotionStr;
		    	thisFileName = exerciseCode + "_M0" + intThisPhoto + ".jpg";
		      }
		      gallery.arrText[intThisPhoto] = gallery.arrText[intThisPhoto].replace("%39%","'");
		      
		      try {
		    	  fileStream = expansionFile.getInputStream(thisFileName); 
		      } catch (Exception e) {
		    	  bPhotoAssetIsBroken = true;
		      }

		      
			  if (fileStream==null) {
				  Log.d("lslog","Filestream null for " + thisFileName);
		    	  bPhotoAssetIsBroken = true;
		      } else {
		    	  // a photo fileStream exists but will it actually decode properly?
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						Bitmap myBitmap = BitmapFactory.decodeStream(fileStream, null, options);
						arrBitmap [intThisPhoto] = new BitmapDrawable(myBitmap);																		
					} catch (Exception e) {
						bPhotoAssetIsBroken = true;
					} finally {
						try {
							fileStream.close();
						} catch (Exception e) {
						}
					}
			}

			  
			  if ( bPhotoAssetIsBroken)   {
				
				  
				  
					      	try {
							InputStream isDefault = getAssets().open("pictures/nophoto.png");
							Bitmap myBitmap = BitmapFactory.decodeStream(isDefault);
							isDefault.close();
							arrBitmap [intThisPhoto] = new BitmapDrawable(myBitmap);
					      	} catch (Exception e) {
					      		 Log.d("lslog","Have caught some kind of error " + e);
					      	}
			  }
			  
			  intThisPhoto++;
		}	


		
		gallery.setAdapter(new ImageAdapter(this, arrBitmap));

		gallery.setSpacing(2);
		gallery.setPadding(10,10,10,10);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setFadingEdgeLength(0);
		
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int wid = display.getWidth();
		@SuppressWarnings("deprecation")
		int hi = display.getHeight();
		

		// Selecting a photo shows its caption; a position past the caption array shows a blank.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
		    	// Cast parent to type of the gallery object, then set the text to the item selected from dropdown
		    	GallerySlow gallery = (GallerySlow) parent;

		    	//check that we don;t have more photos than supplied text
		    	if (position < gallery.arrText.length) {
		    		txtDescGallery.setText((CharSequence)gallery.arrText[position]);		    		
		    	} else {
		    		txtDescGallery.setText(" ");
		    	}

		    }
            public void onNothingSelected(AdapterView<?> parent) { }
		
		});

		// Tapping a photo toggles the caption's visibility; showRest and showExercise start it
		// invisible.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				
		    	if(txtDescGallery.getVisibility() == View.VISIBLE){
		    		txtDescGallery.setVisibility(View.INVISIBLE);
		    	} else {
		    		txtDescGallery.setVisibility(View.VISIBLE);
		    	}
		    }
		});
		cursorAvailableVariations.close();
	}
	
	// formats a number of seconds as mm:ss
	private String getMMSS(long secs){
		// 125 seconds gives 2 minutes and 5 seconds, 02:05; minutes are not capped at two digits,
		// so 6000 seconds gives 100:00.
		int min = (int) (secs/60);
		int sec = (int) (secs-(min*60));
		DecimalFormat df = new DecimalFormat("00"); 
		return df.format(min) + ":" + df.format(sec);
	}

	/**
	 * Serves the gallery's drawables, one per position, each in a fresh ImageView that fills the
	 * gallery cell and is scaled to fit inside it. Item and id are the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		int mGalleryItemBackground;
		private Context mContext;

		Drawable[] bitmapArray;

		public ImageAdapter(Context c, Drawable[] bitmapArray) {
			mContext = c;
			this.bitmapArray = bitmapArray;

			// Reads the first attribute of the HelloGallery styleable into mGalleryItemBackground,
			// then recycles the TypedArray.
			TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = attr.getResourceId(0, 0);
			attr.recycle();
		}

		public int getCount() {
			return bitmapArray.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
						
			ImageView i = new ImageView(mContext);
			i.setImageDrawable(bitmapArray[position]);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);

			return i;
		}
	}
	/**
	 * Cancels the countdown but leaves timerDurationLeft at the last tick's value, which is what a
	 * resume passes back to createTimer.
	 */
	private void stopTimer() {
		if(workoutTimer != null) {
			workoutTimer.cancel();
			workoutTimer = null;
		}
	}
	
    /**
     * Freezes the timer and shows the pause menu that onCreateDialog builds for id 0.
     */
    public void clickPauseTimer(View v) {
    	stopTimer();
    	showDialog(0);
    }
    
    /**
     * Resumes after a pause: during the lead-in the full 5 seconds start again, otherwise
     * createTimer continues from timerDurationLeft.
     */
    public void clickRestartTimer(View v) {
    	if (bStarting) {
        	createInitTimer(5000);
    	} else {
    		createTimer(timerDurationLeft);
    	}
    	
    }
    
	/**
	 * Handles the rep number pad. It acts only on results other than RESULT_OK; an entered count
	 * is expected with resultCode NUMBER_PAD_RETURN and is added to the current entry's repTotal.
	 * Any other result for that request, such as a back press, adds nothing but still advances:
	 * the workout ends after the last rep of the last set, otherwise a full rest starts.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {  
			if (requestCode == HelloAndroid.PICK_NUMBER_TABATA) { //have returned from the rep capture dialog
				if (resultCode==HelloAndroid.NUMBER_PAD_RETURN) {
					int repCount = data.getIntExtra("NUMBER_PAD_RESULT", 0);
					myExercise.repTotal += repCount;
				}
				if (programSet == myExercises.size() && tabataCurrentRep >= tabataTotalReps) {
					workoutFinished();
				} else {
					showTabataRest(tabataRestDuration * 1000);
				}

			}
		}
	}

	/**
	 * Each Tabata rep is 30 seconds, 20 of work and 10 of rest, so the rep count is the entry's
	 * full duration in seconds divided by 30 and rounded down: 240 s gives 8 reps, 100 s gives 3.
	 * It must run while timerDuration still holds that full duration, and it then replaces
	 * timerDuration with the 20000 ms work period.
	 */
	protected void initTabata() {

		tabataCurrentRep = 1;
		tabataTotalReps = (int) (timerDuration / 1000)  / 30;
		tabataExerciseDuration = 20;
		
		
		tabataRestDuration = 10;
		
		bDoingTabataRest = false;
		timerDuration = tabataExerciseDuration * 1000;
	}
	
	/**
	 * Puts the current entry's names and video back after a rest screen replaced them with the
	 * next entry's preview; an existing player switches stream, otherwise a new one starts.
	 */
	private void showCurrentTabataExercise() {
		txtWorkoutExerciseType.setText(myExercise.getExerciseDisplay(this, txtLang));
		String varDispName = myExercise.getVariationDisplay(this, txtLang);
		if (varDispName.equals("") || varDispName.toUpperCase().contains("EMPTY")) {
			txtWorkoutExerciseVariation.setText("");
		} else {
			txtWorkoutExerciseVariation.setText("(" + varDispName + ")");
		}
		exerciseVariation = myExercise.exerciseVariation;
		if (mMediaPlayer!=null) {
			playNewVideo("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + exerciseVariation);
		} else {
			initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + exerciseVariation);
		}
	}
	
	/**
	 * Starts a work period of ms milliseconds. Names and video are refreshed only when leaving a
	 * rest, since only the rest screen changes them, so the flag is tested before it is cleared.
	 */
	protected void showTabataExercise(long ms) {
		mode ="exercise";
		if (bDoingTabataRest) showCurrentTabataExercise();
		bDoingTabataRest = false;
		setupTabataLayout();
		createTimer(ms);
	}
	
	/**
	 * Gives the screen its exercise look: the theme's work background on the title, details and
	 * background layouts unless the full-width video layout is in use, the original text colours
	 * once a rest has recoloured them, and a reps line built from programSet and the list size,
	 * such as 2 of 6.
	 */
	protected void setupTabataLayout() {
		
		if (!bForceFullWidthVideo) {
			TypedValue tv = new TypedValue();
			getTheme().resolveAttribute(R.attr.workoutBackgroundColor, tv, true);
			int workoutBackgroundColor = tv.data;

			LinearLayout llTitle = (LinearLayout) findViewById(R.id.layoutWorkoutTitle);
			llTitle.setBackgroundColor(workoutBackgroundColor);

			LinearLayout llDetails = (LinearLayout) findViewById(R.id.layoutDetails);
			llDetails.setBackgroundColor(workoutBackgroundColor);

			LinearLayout llBg = (LinearLayout) findViewById(R.id.workout_bg);
			llBg.setBackgroundColor(workoutBackgroundColor);

			// A rest recolours the texts; their colours from before the first rest come back.
			if (exerciseTextColors != null) {
				txtWorkoutInstruction.setTextColor(exerciseTextColors[0]);
				txtWorkoutInstructionDetail.setTextColor(exerciseTextColors[1]);
				txtWorkoutReps.setTextColor(exerciseTextColors[2]);
				txtWorkoutExerciseType.setTextColor(exerciseTextColors[3]);
				txtWorkoutExerciseVariation.setTextColor(exerciseTextColors[4]);
				txtWorkoutTimerTime.setTextColor(exerciseTextColors[5]);
			}
		}
			
		if (txtRest!=null) txtRest.setVisibility(View.INVISIBLE);
		txtWorkoutInstruction.setText(getResources().getString(R.string.perform_as_many_reps_as_possible));
		txtWorkoutReps.setText(getResources().getString(R.string.exercise) + " " + programSet + " " + getResources().getString(R.string.of) + " " +  myExercises.size());
	}
	
	
	/**
	 * Starts a rest period of ms milliseconds with the rest colours and a preview of the next
	 * set's exercise. The 10secs sound plays only when a full 10000 ms rest begins, not when a
	 * paused rest resumes with less time left.
	 */
	protected void showTabataRest(long ms) {

		if (ms == tabataRestDuration * 1000 ) {
			playSound("10secs");
		}
		
		bDoingTabataRest = true;
		mode="rest";
		
		if (!bForceFullWidthVideo) {
			
			TypedValue tv = new TypedValue();
			getTheme().resolveAttribute(R.attr.workoutRestBackgroundColor, tv, true);
			int workoutRestBackgroundColor = tv.data;

			TypedValue tv2 = new TypedValue();
			getTheme().resolveAttribute(R.attr.workoutRestTextColor, tv2, true);
			int workoutRestTextColor = tv2.data;
			
			
			LinearLayout llTitle = (LinearLayout) findViewById(R.id.layoutWorkoutTitle);
			llTitle.setBackgroundColor(workoutRestBackgroundColor);

			LinearLayout llDetails = (LinearLayout) findViewById(R.id.layoutDetails);
			llDetails.setBackgroundColor(workoutRestBackgroundColor);

			LinearLayout llBg = (LinearLayout) findViewById(R.id.workout_bg);
			llBg.setBackgroundColor(workoutRestBackgroundColor);
			// The exercise colours are captured only once, before the first recolouring, so later
			// rests cannot overwrite them with rest colours.
			if (exerciseTextColors == null) exerciseTextColors = new ColorStateList[] { txtWorkoutInstruction.getTextColors(), txtWorkoutInstructionDetail.getTextColors(), txtWorkoutReps.getTextColors(), txtWorkoutExerciseType.getTextColors(), txtWorkoutExerciseVariation.getTextColors(), txtWorkoutTimerTime.getTextColors() };

			txtWorkoutInstruction.setTextColor(workoutRestTextColor);
			txtWorkoutInstructionDetail.setTextColor(workoutRestTextColor);				
			txtWorkoutReps.setTextColor(workoutRestTextColor);
			txtWorkoutExerciseType.setTextColor(workoutRestTextColor);
			txtWorkoutExerciseVariation.setTextColor(workoutRestTextColor);
			txtWorkoutTimerTime.setTextColor(workoutRestTextColor); 

		}
			
		// The rest screen previews the next set's exercise. The last set has none, so its rests
		// preview its own exercise, which its next rep repeats.
		int nextSet = Math.min(programSet + 1, myExercises.size());
		txtWorkoutInstruction.setText(getResources().getString(R.string.rest));
		txtWorkoutReps.setText(getResources().getString(R.string.next_exercise) + " " + nextSet + " " + getResources().getString(R.string.of) + " " +  myExercises.size());
		if (txtRest!=null) txtRest.setVisibility(View.VISIBLE);
		
		// nextSet counts from 1, so its entry sits at index nextSet - 1.
		ObjExercise myNextExercise = myExercises.get(nextSet - 1);
		
		txtWorkoutExerciseType.setText(myNextExercise.getExerciseDisplay(this, txtLang));
		// Unlike showExercise, only an exactly empty variation name is blanked here.
		if (myNextExercise.getVariationDisplay(this, txtLang).equals("")) {
			txtWorkoutExerciseVariation.setText("");
		} else {
			txtWorkoutExerciseVariation.setText("(" + myNextExercise.getVariationDisplay(this, txtLang) + ")");
		}
		
		String strVariation = myNextExercise.exerciseVariation;
		exerciseVariation = myNextExercise.exerciseVariation;
		Log.d("lslog","Showing rest video " + exerciseVariation);
		
		if (mMediaPlayer!=null) {
			playNewVideo("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + strVariation);
		} else {
			initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + strVariation);
		}
		
		createTimer(ms);
	}
	
	
	
	/**
	 * Opens the number pad for the reps just done. timerDurationLeft -1000 marks the period as
	 * over, so the next createTimer starts fresh, and bCapturingReps keeps onRestart from showing
	 * the pause menu and is saved, so a recreated activity rebuilds only the layout;
	 * onActivityResult carries on from there.
	 */
	private void captureTabataReps() {
		
		timerDurationLeft = -1000;
		bCapturingReps = true;
		Intent intent = new Intent(ActivityQuickWorkout.this, ActivityNumberPad.class);
		intent.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.enter_min_reps));
		intent.putExtra("NUMBER_PAD_DEFAULT", 0);
		startActivityForResult(intent, HelloAndroid.PICK_NUMBER_TABATA);
	}
	
	/**
	 * Called from the pause menu. During a Tabata work period with rep capture on, the pad opens
	 * first and onActivityResult then starts a rest or finishes; in every other case gotoNextSet
	 * runs at once.
	 */
	protected void skipToNextSet() {
		if (bCaptureReps && mode.equals("exercise")) {
			
			if (workoutStyle.equals("TABATAS")) {
				captureTabataReps();
			} else {
				gotoNextSet();
			}
		} else {
			gotoNextSet();
		}
	}
	
	/**
	 * Relaunches this activity for the following set and finishes the current one; after the last
	 * set it ends the workout instead. The object's programSet is incremented too, because
	 * onCreate takes the set number from the object whenever one is passed and ignores PROGRAM_SET
	 * then.
	 */
	protected void gotoNextSet() {
		if (programSet<myExercises.size()) {
			
			Intent intent = new Intent(ActivityQuickWorkout.this, ActivityQuickWorkout.class);

			if (objWorkout != null) objWorkout.programSet += 1;
			
			intent.putExtra("PROGRAM_NAME",this.programName);
			intent.putExtra("PROGRAM_DAY", this.programDay);
			intent.putExtra("PROGRAM_SET", programSet + 1);
			intent.putExtra("WORKOUT_NAME",this.workoutName);
			intent.putExtra("WORKOUT_DESCRIPTION", this.workoutDescription);
			intent.putExtra("WORKOUT_TYPE", this.workoutType);
			if (timerExtra>0) intent.putExtra("TIMER_EXTRA", timerExtra);
			if (objWorkout!=null) {
				intent.putExtra("WORKOUT_OBJ",objWorkout);
			} else {
				intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
			}
			intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
			startActivity(intent);
			finish();
		} else {
			workoutFinished();
		}
	}
	
	/**
	 * Relaunches at the previous set, staying at 1 from the first set; with an object, its
	 * programSet is read back from the extra just written so both agree.
	 */
	protected void gotoPreviousSet() {
		
		Intent intent = new Intent(ActivityQuickWorkout.this, ActivityQuickWorkout.class);
		
		intent.putExtra("PROGRAM_NAME",this.programName);
		intent.putExtra("PROGRAM_DAY", this.programDay);
		if (programSet>1) {
			intent.putExtra("PROGRAM_SET", programSet-1);
		} else {
			intent.putExtra("PROGRAM_SET",1);
		}
		
		intent.putExtra("WORKOUT_NAME",this.workoutName);
		intent.putExtra("WORKOUT_DESCRIPTION", this.workoutDescription);
		intent.putExtra("WORKOUT_TYPE", this.workoutType);
		if (objWorkout!=null) {
			objWorkout.programSet = intent.getIntExtra("PROGRAM_SET", 1);
			intent.putExtra("WORKOUT_OBJ",objWorkout);
		} else {
			intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		}
		
		
		intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
	
		startActivity(intent);
		finish();
	}
	
	/**
	 * Relaunches the same set from its start; the rest extras are passed only when restDummy is 1.
	 */
	protected void gotoRestartSet() {
		
		Intent intent = new Intent(ActivityQuickWorkout.this, ActivityQuickWorkout.class);
		
		intent.putExtra("PROGRAM_NAME",this.programName);
		intent.putExtra("PROGRAM_DAY", this.programDay);
		intent.putExtra("PROGRAM_SET", programSet);
		
		intent.putExtra("WORKOUT_NAME",this.workoutName);
		intent.putExtra("WORKOUT_DESCRIPTION", this.workoutDescription);
		intent.putExtra("WORKOUT_TYPE", this.workoutType);
		if (restDummy==1) {
			intent.putExtra("REST_DUMMY", restDummy);
			intent.putExtra("REST_DURATION", restDuration);
			
		}
		if (timerExtra>0) intent.putExtra("TIMER_EXTRA", timerExtra);
		if (objWorkout!=null) {
			intent.putExtra("WORKOUT_OBJ",objWorkout);
		} else {
			intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		}

		
		intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Plays the completion sound, calls pause(), cancels the timer, then shows a completion alert
	 * or moves on to the cooldown screen.
	 */
	private void workoutFinished() {
		playSound("workout_complete");
		pause();
		if(workoutTimer != null) {
			workoutTimer.cancel();
			workoutTimer = null;

		}
		
		// mark the program day as done when running one of my programs
		if (intMyProgram == 1) {
			ObjMyWorkout myWorkout = new ObjMyWorkout(getSharedPreferences("prefsYAYOG", 0));
			if (myWorkout.currentStatus != null) {
				// programDay must hold an integer string here, or Integer.valueOf throws
				// NumberFormatException. The stored workout is saved even when it has no status.
				myWorkout.setDayStatus(Integer.valueOf(programDay), "1");
			}
			myWorkout.saveMyWorkout();
		}
		
		// The showCooldown preference is stored as a string; -1 shows the alert and any other
		// integer opens the cooldown, while a non-integer value throws.
		if (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ActivityQuickWorkout.this).getString("showCooldown","0")) == -1) {
			
			
			finishedAlert = new AlertDialog.Builder(this).create();
			finishedAlert.setCancelable(false);
			finishedAlert.setTitle(getResources().getString(R.string.workout_completed));
			finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok), this);
			finishedAlert.show();
		} else {
			showCooldown();
		}
	
		
	}
	
	/**
	 * Hands the same workout data to the cooldown screen with edits allowed and finishes this
	 * activity.
	 */
	protected void showCooldown() {
		Intent myIntent = new Intent(this, ActivityVideoCooldown.class);

		myIntent.putExtra("PROGRAM_NAME",this.programName);
		myIntent.putExtra("PROGRAM_DAY", this.programDay);
		myIntent.putExtra("PROGRAM_SET", programSet);
		myIntent.putExtra("WORKOUT_NAME",this.workoutName);
		myIntent.putExtra("WORKOUT_DESCRIPTION", this.workoutDescription);
		myIntent.putExtra("WORKOUT_TYPE", this.workoutType);
		myIntent.putExtra("ALLOW_EDITS", 1);
		
		if (objWorkout!=null) {
			myIntent.putExtra("WORKOUT_OBJ",objWorkout);
		} else {
			myIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		}
		
		startActivity(myIntent);
		finish();
	}

	/**
	 * The item order is the index contract with onClick: 0 resume, 1 previous set, 2 next set, 3
	 * restart set, 4 end workout. The dialog is not cancelable, so one of them must be picked.
	 */
	@Override
	public Dialog onCreateDialog(int id) {

		CharSequence[] items = { getResources().getString(R.string.resume),getResources().getString(R.string.back_to_previous_set), getResources().getString(R.string.skip_to_next_set), getResources().getString(R.string.restart_set), getResources().getString(R.string.end_workout) };

		AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
		myBuilder.setTitle(getResources().getString(R.string.paused));
		myBuilder.setItems(items, this);
		myBuilder.setCancelable(false);
		AlertDialog alertDialog = myBuilder.create();
		return alertDialog;
	}
	
	/**
	 * Opens the summary with the same data; unlike showCooldown it does not finish this activity,
	 * and both callers call finish right after.
	 */
	private void showWorkoutSummary() {
		Intent myIntent = new Intent(ActivityQuickWorkout.this, ActivityWorkoutSummary.class);

		myIntent.putExtra("PROGRAM_NAME",this.programName);
		myIntent.putExtra("PROGRAM_DAY", this.programDay);
		myIntent.putExtra("PROGRAM_SET", programSet);
		myIntent.putExtra("WORKOUT_NAME",this.workoutName);
		myIntent.putExtra("WORKOUT_DESCRIPTION", this.workoutDescription);
		myIntent.putExtra("WORKOUT_TYPE", this.workoutType);
		myIntent.putExtra("ALLOW_EDITS", 1);
		
		if (objWorkout!=null) {
			myIntent.putExtra("WORKOUT_OBJ",objWorkout);
		} else {
			myIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		}
		
		startActivity(myIntent);
	}

	/**
	 * The finished alert is checked before the switch because its button arrives as
	 * DialogInterface.BUTTON_NEUTRAL, a negative value that would otherwise reach the default
	 * branch and restart the timer.
	 */
	@Override
	public void onClick(DialogInterface dialog, int item) {

		if (finishedAlert!=null) {
			if (dialog==finishedAlert) {
				dialog.cancel();
				if (bShowWorkoutSummary) showWorkoutSummary();
				finish();
				return;
			}
		}
		
		switch (item) {
		case 0:
			// Resuming during the lead-in restarts it from the full 5 seconds.
			if (bStarting) {
	        	createInitTimer(5000);
			} else {
				createTimer(timerDurationLeft);
			}
			
			break;
		case 1:
			gotoPreviousSet();
			break;
		case 2:
			skipToNextSet();
			break;
		case 3:
			gotoRestartSet();
			break;
		case 4:
			if (bShowWorkoutSummary) showWorkoutSummary();
			finish();
			break;
		default:
			createTimer(timerDurationLeft);

		}
	}
	
	/**
	 * A cancelled dialog that uses this listener resumes the timer from the remaining time.
	 */
	@Override
	public void onCancel( DialogInterface dialog ) {
		createTimer(timerDurationLeft);
	}
	
	/**
	 * Back pauses instead of leaving; the workout is left through the menu's end item.
	 */
	@Override
	public void onBackPressed() {
		stopTimer();
		showDialog(0);
	}
	
	/**
	 * Stops the timer and releases video whenever the activity leaves the foreground;
	 * timerDurationLeft keeps the remaining time, so onRestart can offer to resume.
	 */
	@Override 
	protected void onPause() { 
		super.onPause();
		stopTimer();
		releaseMediaPlayer();
		doCleanUp();
	}
	
	/**
	 * Dismisses the progress dialog from clickWorkoutInfo once this activity is started again, for
	 * example after the details screen closes.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        if (mDialog != null) {
        	mDialog.cancel();
            mDialog = null;
         } 
    }
	
	/**
	 * Returning with a period in progress shows the pause menu, except right after the rep pad;
	 * that flag is cleared here for the next return.
	 */
	@Override 
	protected void onRestart() {
		super.onRestart();
		
		if (!bCapturingReps) {
			if(timerDurationLeft>0) showDialog(0);
		}
		bCapturingReps = false;
	}
	
	/**
	 * Keys match the restore in onCreate. The set number and workout data are not saved, since
	 * they come from the launching intent, which is kept when the activity is recreated.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("timerDurationLeft", timerDurationLeft);
		outState.putBoolean("bCapturingReps", bCapturingReps);
		outState.putBoolean("bDoingTabataRest", bDoingTabataRest);
		outState.putParcelableArrayList("myExercises", myExercises);
		outState.putString("mode", mode);
		outState.putInt("beepStart", beepStart);
		outState.putInt("tabataCurrentRep", tabataCurrentRep);
	
	}
	
	/**
	 * Closes the database opened in onCreate and stops any countdown still running.
	 */
	@Override
	protected void onDestroy() {
		  if (db != null) {
	            db.close();
	            db = null;
	        }
      stopTimer();
	  super.onDestroy();
	}

}
