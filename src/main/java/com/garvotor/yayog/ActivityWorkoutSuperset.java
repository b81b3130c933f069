/*
 * Runs the superset workout screens: a primary set, a secondary set, and a rest screen between
 * supersets, chosen from restDummy and the workoutStyle text. Each phase is its own activity
 * instance: setupWorkout picks a layout, fills its views and starts a CountDownTimer through
 * createTimer, and the timer's finish or the completed and failure buttons move on through
 * gotoNextSet, carryOnSuperset or gotoSupersetRestSet. Whole seconds left on the primary set go
 * into timerExtra, which the secondary set adds to its own duration, and seconds left on the
 * secondary set become the rest length. Reps can be captured after the secondary set with two
 * chained number pads, first for the exercise two entries before programSet, then for the current
 * one. The rest screen reads myExercises at programSet and programSet + 1, and
 * supersetVideoModePrimary records which of the two it shows.
 */
package com.garvotor.yayog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityWorkoutSuperset extends ActivityWorkout {
	
	/**
	 * Mode handed from timeShowSSButtons to its delayed callback; a second call within the 100 ms
	 * overwrites it, so any pending callbacks apply the latest value.
	 */
	Boolean bPendingButtonState;
	/**
	 * True when the rest screen shows the exercise at programSet, false for programSet + 1;
	 * clickWorkoutInfo uses it to pick which exercise to open, and it is saved and restored with
	 * the instance state.
	 */
	protected Boolean supersetVideoModePrimary;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Starts each instance in primary mode and takes the target reps from the current exercise;
	 * setupWorkout may replace a zero target with a default.
	 */
	@Override
	protected void initWorkout() {
		super.initWorkout();

		supersetVideoModePrimary = true;
		
		numTargetReps = myExercise.numTargetReps;
	}

	/**
	 * Keys here must match the ones read in restoreStateFromCreate, or the restored values fall
	 * back to 0 and false.
	 */
	@Override 
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("numTargetReps", numTargetReps);
		savedInstanceState.putBoolean("supersetVideoModePrimary", supersetVideoModePrimary);
	}

	/**
	 * Bundle getters return 0 and false when a key is absent, so a bundle without these keys
	 * yields no target reps and secondary mode.
	 */
	@Override
	protected void restoreStateFromCreate(Bundle savedInstanceState) {
		super.restoreStateFromCreate(savedInstanceState);
		numTargetReps				= savedInstanceState.getInt("numTargetReps");
		supersetVideoModePrimary	= savedInstanceState.getBoolean("supersetVideoModePrimary");
	}

	/**
	 * Reapplies the pressed look of the two video buttons from the stored mode when the activity
	 * comes back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		timeShowSSButtons(supersetVideoModePrimary);
	}

	/**
	 * restDummy 2 marks the rest screen started by gotoSupersetRestSet; otherwise the set type
	 * comes from workoutStyle, with SS_PRI tested before SS_SEC, and a style containing neither
	 * sets no layout here.
	 */
	@Override
	protected void setupWorkout() {
// Superset layout has different workout and rest screens, so instead of calling setupWorkout for all types,
// they need to be setup individually
		
		if (restDummy == 2) {
//			superset rest set
			bIsRest = true;
			// The video layout is used only when the video app is installed and the user enabled
			// videos during workouts.
			if (bHaveVideoInstalled && bVideoShowInWorkout) {
				setContentView(R.layout.workout_rest_superset_video);
				showRestSupersetVideo();
			} else {
				setContentView(R.layout.workout_rest_superset);
				showRestSuperset();
			}
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// restDuration is in seconds, as passed by carryOnSuperset, so it is scaled to
			// milliseconds; for example 25 s becomes 25000 ms.
			timerDuration = restDuration * 	1000;
            createTimer(timerDuration);


        } else {
        	if (workoutStyle.contains("SS_PRI")) {
//        		Primary set
    			if (!bVideoShowInWorkout) {
					setContentView(R.layout.workout_superset);
    			} else if (bHaveVideoInstalled && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    				setContentView(R.layout.workout_superset_landscape);
        			bForceFullWidthVideo = true;
    			} else {
    				setContentView(R.layout.workout_superset);
    			}
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			
        		// A target of zero means none was set; the primary default is written back into
        		// the exercise so later reads of myExercise agree with numTargetReps.
        		if (myExercise.numTargetReps == 0)  {
        			numTargetReps = HelloAndroid.SUPERSET_PRIMARY_REPS;
        			myExercise.numTargetReps = numTargetReps;
        		} else {
        			numTargetReps = myExercise.numTargetReps;
        		}
        		
//        		Common processing for all workouts - video, gallery, instructions
            	showExercise();
            	
// Now superset specific settings - timer type, instructions
            	
            	txtWorkoutTimerType.setText(getResources().getString(R.string.super_sets));

            	// Only the exact style SS_PRI_05 shows the target in the instruction, for example
            	// "5" followed by the localized word for reps.
            	if (workoutStyle.equals("SS_PRI_05")) txtWorkoutInstruction.setText(numTargetReps + " " + getResources().getString(R.string.reps));
            	
            	
            	// The completed button may be absent from a layout, hence the null check; when
            	// present it is relabelled as next exercise.
            	Button sSButton = (Button) findViewById(R.id.button_completed_reps);
        	    if (sSButton != null) sSButton.setText(getResources().getString(R.string.next_exercise));
        		
           	
            	createTimer(timerDuration);

        	}  else if (workoutStyle.contains("SS_SEC")) {
//        		Secondary set
    			if (!bVideoShowInWorkout) {
					setContentView(R.layout.workout_superset);
    			} else if (bHaveVideoInstalled && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    				setContentView(R.layout.workout_superset_landscape);
        			bForceFullWidthVideo = true;
    			} else {
    				setContentView(R.layout.workout_superset);
    			}
       	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        		// Same defaulting as the primary set, but with the secondary default count.
        		if (myExercise.numTargetReps == 0)  {
        			numTargetReps = HelloAndroid.SUPERSET_SECONDARY_REPS;
        			myExercise.numTargetReps = numTargetReps;
        		} else {
        			numTargetReps = myExercise.numTargetReps;
        		}

//        		Common processing for all workouts - video, gallery, instructions
            	showExercise();
            	            	
            	txtWorkoutTimerType.setText(getResources().getString(R.string.super_sets));
            	
            	if (workoutStyle.equals("SS_SEC_12")) txtWorkoutInstruction.setText(numTargetReps + " " + getResources().getString(R.string.reps));
                
            	Button sSBUtton = (Button) findViewById(R.id.button_completed_reps);
        	    if (sSBUtton != null) sSBUtton.setText(getResources().getString(R.string.next_exercise));
          	
            	// Adds the seconds carried from the primary set; for example 60000 ms with
            	// timerExtra 15 gives a 75000 ms secondary timer.
            	timerDuration = timerDuration + (timerExtra * 1000)	;		
            	createTimer(timerDuration);
            	
            	// The beep marks the start of the secondary set.
            	playSound("beep");
            }
        	
        }		
	}
	
//	Timer start/update
	@Override
	protected void createTimer(long timerDurationStart) {
		Log.d("lslog", "Creating superset timer with time = " + timerDurationStart);

    	// A negative timerDurationLeft means no remaining time is stored, so the given start value
    	// is used; otherwise the stored remainder wins and the argument is ignored.
    	if (timerDurationLeft< 0) {
    		timerDurationLeft = timerDurationStart;
    	}
        if (txtWorkoutTimerTime != null) txtWorkoutTimerTime.setText(getMMSS((int) (timerDurationLeft / 1000)));
    	// While the pause menu is open only the display is refreshed and no timer is started.
    	if (bShowingPauseMenu) return;
        	// Ticks once a second; the tick handler and onFinish read and change the activity's
        	// fields directly.
        	workoutTimer = new CountDownTimer(timerDurationLeft, 1000) {
			     public void onTick(long millisUntilFinished) {
			    	// Keeping the previous remainder lets each cue fire on one crossing; for
			    	// example ticks at 31000 then 29000 cross the 30000 mark once.
			    	oldTimerDurationLeft = timerDurationLeft;
			    	timerDurationLeft = millisUntilFinished;

			    	if (txtWorkoutTimerTime != null) txtWorkoutTimerTime.setText(getMMSS((int)(millisUntilFinished / 1000)));
                    
                    // The half-minute warning is played only in work sets, never during rest.
                    if ((!bIsRest)&&(oldTimerDurationLeft > 30000L)&&(timerDurationLeft < 30000L))  	 playSound("30_seconds_remaining");
			        
                    
					// The three-second cue differs by phase: ready_begin before a rest ends, a
					// beep in the primary set, and and_halt in the secondary or any other set.
					if ((oldTimerDurationLeft > 3000L)&&(timerDurationLeft < 3000L)) {
						 if (bIsRest) {
								playSound("ready_begin");
						 } else if (workoutStyle.contains("SS_PRI")) {
								playSound("beep");
						} else if (workoutStyle.contains("SS_SEC")) {
							playSound("and_halt");
						} else {
							playSound("and_halt");
						}
					}
					
			     }

			     // When the secondary set runs out, reps are captured or the superset moves on; a
			     // primary set or a rest that runs out clears timerExtra so no time is carried,
			     // then moves to the next set.
			     public void onFinish() {
						txtWorkoutTimerTime.setText("00:00");
						if (workoutTimer != null) {
							workoutTimer.cancel();
							workoutTimer = null;
						}
						if (workoutStyle.contains("SS_SEC") && !bIsRest) {
							if (bCaptureReps) {
								captureSupersetReps();
							} else {
								carryOnSuperset();
							}

						} else {
							timerExtra = 0;
							gotoNextSet();
						}

				}
			}.start();

	}

	/**
	 * Fills the still rest layout with both exercises of the coming superset, at programSet and
	 * programSet + 1, so both entries must exist in myExercises.
	 */
	protected void showRestSuperset () {
//    	Rest between supersets, showing both the primary and the secondary exercise
    	variationName = myExercise.getVariationDisplay(this, txtLang);
    	exerciseVariation = myExercise.exerciseVariation;
    	// setupWorkout overwrites timerDuration with the rest length right after this method
    	// returns.
    	timerDuration = myExercise.timeDuration;
    	
        txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
        txtWorkoutInstruction.setText(getResources().getString(R.string.rest_period));
        txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail);
        
        ObjExercise tObjExercise = myExercises.get(programSet);
		String tString = tObjExercise.exerciseVariation;
		String tWorkoutName = tObjExercise.workoutStyle;
		// Change the style names to something that user can understand
		String tWorkoutStyle = getResources().getString(tObjExercise.getWorkoutStyleDisplayID());
		TextView moreDetailButton = (TextView) findViewById(R.id.txtWorkoutMoreDetailPrimary);
		// The more-detail text is hidden for both exercises on the rest screen.
		moreDetailButton.setVisibility(View.INVISIBLE);
		gallery = (GallerySlow) findViewById(R.id.gallery_workout_primary);
	    setupGallery(gallery, moreDetailButton, tString);
		
		int numCurrentExercises;
		int numTotalExercises;

	    numCurrentExercises = tObjExercise.idExerciseSet;
	    
		TextView exerciseTypeTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTypePrimary); 
		TextView exerciseVariationTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseVariationPrimary);
		TextView exerciseTipTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTipPrimary);
		
		exerciseTypeTxtView.setText(tObjExercise.getExerciseDisplay(this, txtLang));
		exerciseVariationTxtView.setText(tObjExercise.getVariationDisplay(this, txtLang));
		exerciseTipTxtView.setText(tObjExercise.txtShortDesc);

		// Second pass fills the secondary views from the next entry.
		tObjExercise = myExercises.get(programSet + 1);
		tString = tObjExercise.exerciseVariation;
		tWorkoutName = tObjExercise.workoutStyle;
		// Change the style names to something that user can understand
		tWorkoutStyle = getResources().getString(tObjExercise.getWorkoutStyleDisplayID());
		moreDetailButton = (TextView) findViewById(R.id.txtWorkoutMoreDetailSecondary);
		moreDetailButton.setVisibility(View.INVISIBLE);
		gallery = (GallerySlow) findViewById(R.id.gallery_workout_secondary);
	    setupGallery(gallery, moreDetailButton, tString);
		
		exerciseTypeTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTypeSecondary); 
		exerciseVariationTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseVariationSecondary);
		exerciseTipTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTipSecondary);
		
		exerciseTypeTxtView.setText(tObjExercise.getExerciseDisplay(this, txtLang));
		exerciseVariationTxtView.setText(tObjExercise.getVariationDisplay(this, txtLang));
		exerciseTipTxtView.setText(tObjExercise.txtShortDesc);
		
// Timer display
        txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime);
        // createTimer, called right after this, rewrites this text from timerDurationLeft.
        txtWorkoutTimerTime.setText(getMMSS(timerDuration));
		
        txtWorkoutTimerType = (TextView) findViewById(R.id.txtWorkoutTimerType);
    	// The rest screen shows no timer type label.
    	txtWorkoutTimerType.setText("");

		ObjExercise tObjExercises = (ObjExercise) myExercises.get(myExercises.size() - 1);
		numTotalExercises = tObjExercises.idExerciseSet;
		// Progress counts idExerciseSet of the current entry minus one against idExerciseSet of
		// the last entry; for example 3 and 5 give "completed 2 of 5".
		txtWorkoutInstructionDetail.setText(getResources().getString(R.string.completed) + " " + ((numCurrentExercises-1) + " " + getResources().getString(R.string.of) + " " + numTotalExercises));	

		doResizeTimer();

     
	}
    
    /**
     * Shows one exercise in the single primary slot of the rest video layout, so the rest buttons
     * reuse it for either exercise; video plays only when the placeholder exists, videos are
     * enabled and the video content provider resolves.
     */
    protected void showSupersetRestDetails(ObjExercise tObjExercise) {
		// The superset rest - showing the current video
		    TextView exerciseTypeTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTypePrimary);
			TextView exerciseVariationTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseVariationPrimary);
			TextView exerciseTipTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTipPrimary);

			exerciseTypeTxtView.setText(tObjExercise.getExerciseDisplay(this, txtLang));
			exerciseVariationTxtView.setText(tObjExercise.getVariationDisplay(this, txtLang));
			exerciseTipTxtView.setText(tObjExercise.txtShortDesc);

			TextView noExercise = (TextView) findViewById(R.id.txtNoExercise);

			RelativeLayout  videoPlaceholder;
			videoPlaceholder = (RelativeLayout) findViewById(R.id.rlVideo);
			// Have video to display - check that correct video app is installed and ready to display videos before playing
			if ((videoPlaceholder != null)&&(bVideoShowInWorkout)&&(getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0) != null)){
				// If there is actually no video for the exercise, show the empty placeholder
				if (tObjExercise.exerciseVariation.equals("EMPTY")) {
					// A variation of "EMPTY" has no video, so the placeholder text appears and the
					// info button and video surface are hidden.
					if (noExercise != null ) noExercise.setVisibility(View.VISIBLE);
					ImageButton info = (ImageButton) findViewById(R.id.button_workout_info);
					if (info != null) info.setVisibility(View.GONE);
					SurfaceView vw = (SurfaceView) findViewById(R.id.qw_surface);
					if (vw != null) vw.setVisibility(View.GONE);
				} else {
					// The video URI is the provider's videos path with the variation appended;
					// playNewVideo switches the running player, while the first display uses
					// initAndPlayVideoStream.
					String dataString = "content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + tObjExercise.exerciseVariation;
					playNewVideo(dataString);
				}

			} else {
				// No video for this exercise.
				if (videoPlaceholder != null) videoPlaceholder.setVisibility(View.GONE);
				Log.d("lslog", "Couldn't display a video for the superset exerise " + tObjExercise.exerciseVariation);
			}

			doResizeTimer();
	    
	}

	/**
	 * Switches the rest video to the exercise at programSet and records primary mode, so
	 * clickWorkoutInfo, saved state and onRestart follow it.
	 */
	public void clickShowPrimaryVideo(View v) {
		 showSupersetRestDetails(myExercises.get(programSet));
		 supersetVideoModePrimary = true;
		 timeShowSSButtons(supersetVideoModePrimary);
	}

	/**
	 * Same as the primary switch, but for the exercise at programSet + 1.
	 */
	public void clickShowSecondaryVideo(View v) {
		 showSupersetRestDetails(myExercises.get(programSet + 1));
		 supersetVideoModePrimary = false;
		 timeShowSSButtons(supersetVideoModePrimary);
	}
    
    /**
     * The state goes through bPendingButtonState because the callback runs after this method has
     * returned.
     */
    protected void timeShowSSButtons(Boolean pendingButtonState) {
    	bPendingButtonState = pendingButtonState;
    	// Short delay before setting the pressed state of the buttons
		new CountDownTimer(100L, 100L) {

		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {
		    	 showSSButtons(bPendingButtonState);
		    }
		}.start();

    	
    }
    
    
    /**
     * The primary button is pressed when mode is true and the secondary when false, so one of them
     * appears pressed; missing buttons are skipped.
     */
    protected void showSSButtons(Boolean mode) {
    	Button tButton = (Button) findViewById(R.id.button_show_primary);
    	if (tButton != null) tButton.setPressed(mode);
    	tButton = (Button) findViewById(R.id.button_show_secondary);
    	if (tButton != null) tButton.setPressed(!mode);
    }
    
    /**
     * Sets up the rest screen with one video slot that starts on the exercise at programSet, while
     * the progress text and timer cover the whole superset.
     */
    protected void showRestSupersetVideo () {
//    	Similar to rest_simple, but caters for two slides and activity type messages
    	variationName = myExercise.getVariationDisplay(this, txtLang);
    	exerciseVariation = myExercise.exerciseVariation;
    	timerDuration = myExercise.timeDuration;
    	
        txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
        txtWorkoutInstruction.setText(getResources().getString(R.string.rest_period));
        txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail);
        
		int tInt = programSet;
		
		ObjExercise tObjExercise = myExercises.get(tInt);
		
		TextView exerciseTypeTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTypePrimary); 
		TextView exerciseVariationTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseVariationPrimary);
		TextView exerciseTipTxtView = (TextView) findViewById(R.id.txtWorkoutExerciseTipPrimary);

		exerciseTypeTxtView.setText(tObjExercise.getExerciseDisplay(this, txtLang));
		exerciseVariationTxtView.setText(tObjExercise.getVariationDisplay(this, txtLang));
		exerciseTipTxtView.setText(tObjExercise.txtShortDesc);

		TextView noExercise = (TextView) findViewById(R.id.txtNoExercise);

		RelativeLayout  videoPlaceholder;
		videoPlaceholder = (RelativeLayout) findViewById(R.id.rlVideo);
		// Have video to display - check that correct video app is installed and ready to display videos before playing
		if ((videoPlaceholder != null)&&(bVideoShowInWorkout)&&(getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0) != null)){
			// If there is actually no video for the exercise, show the empty placeholder
			if (tObjExercise.exerciseVariation.equals("EMPTY")) {
				if (noExercise != null ) noExercise.setVisibility(View.VISIBLE);
				ImageButton info = (ImageButton) findViewById(R.id.button_workout_info);
				if (info != null) info.setVisibility(View.GONE);
				SurfaceView vw = (SurfaceView) findViewById(R.id.qw_surface);
				if (vw != null) vw.setVisibility(View.GONE);
			} else {
				String dataString = "content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + tObjExercise.exerciseVariation;
				initAndPlayVideoStream(dataString);
			}

		} else {
			// No video for this exercise.
			if (videoPlaceholder != null) videoPlaceholder.setVisibility(View.GONE);
			Log.d("lslog", "Couldn't display a video for the superset exerise " + tObjExercise.exerciseVariation);
		}



		// Marks the button matching the stored mode once the video slot is filled.
		timeShowSSButtons(supersetVideoModePrimary);
		
		tInt = programSet + 1;
		tObjExercise = myExercises.get(tInt);
		String tString = tObjExercise.exerciseVariation;
		String tWorkoutName = tObjExercise.workoutStyle;
		// Change the style names to something that user can understand
		String tWorkoutStyle = getResources().getString(tObjExercise.getWorkoutStyleDisplayID());
				
// Timer display
        txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime);
        txtWorkoutTimerTime.setText(getMMSS(timerDuration));
	
		// Same progress formula as showRestSuperset: the current entry's idExerciseSet minus one,
		// against the last entry's.
		ObjExercise tObjExercises = (ObjExercise) myExercises.get(myExercises.size() - 1);
		int tNewInt = tObjExercises.idExerciseSet;
		tObjExercises = (ObjExercise) myExercises.get(programSet);

		int numCurrentExercises = tObjExercises.idExerciseSet;
		txtWorkoutInstructionDetail.setText(getResources().getString(R.string.completed) + " " + ((numCurrentExercises-1) + " " + getResources().getString(R.string.of) + " " + tNewInt));
		
		
	
		doResizeTimer();

		
	}

    
    /**
     * Stopping the timer first keeps onFinish from also advancing the workout.
     */
    public void clickSupersetCompletedReps(View v) {
    	stopTimer();
    	if (workoutStyle.contains("SS_PRI")) {
// Save the reps completed (Primary)
    		myExercise.repTotal = numTargetReps;
    		// Whole seconds left are carried to the secondary set; for example 14500 ms left gives
    		// timerExtra 14.
    		timerExtra = (int) (timerDurationLeft / 1000);
    		gotoNextSet();
    		
    	} else {
//   Secondary
    		myExercise.repTotal = numTargetReps;
    		
    		ObjExercise tObjExercise = myExercises.get(programSet - 2);
    		if (bCaptureReps) {
    			captureSupersetReps();
    		} else {
    			carryOnSuperset();
    		}
    	}
    	
    }
    
    public void clickSupersetMuscleFailure (View v) {
// Muscle failure, treat differently for Primary and Secondary sets    	
    	// As with completed reps, the timer stops first so it cannot advance the workout again.
    	stopTimer();
    	if (workoutStyle.contains("SS_PRI")) {
    		// Muscle failure records zero reps for the current exercise.
    		myExercise.repTotal = 0;
    		// As with completed reps, time left on the primary set is still carried forward.
    		timerExtra = (int) (timerDurationLeft / 1000);
    		gotoNextSet();
    	} else {
    		myExercise.repTotal = 0;
    		if (bCaptureReps) {
    			captureSupersetReps();
    		} else {
    			carryOnSuperset();
    		}
    	}
    	
    }
    
    /**
     * Opens the number pad for the primary exercise's reps, defaulting to 0; onActivityResult
     * receives the entry and then asks for the secondary reps.
     */
    protected void captureSupersetReps() {
		ObjExercise tObjExercise = myExercises.get(programSet - 2);
		// Marks that a rep entry is in progress while the number pad is open.
		bCapturingReps = true;
    	Intent myIntent = new Intent(this, ActivityNumberPad.class);
		myIntent.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.enter_primary_reps));
		myIntent.putExtra("NUMBER_PAD_DEFAULT", 0);
 		startActivityForResult(myIntent, HelloAndroid.PICK_NUMBER_SUPERSET_PRIMARY);

    }
    
    /**
     * Chains the two entries: a primary result is stored and the secondary pad opened, and a
     * secondary result is stored and the superset continued.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	int tInt;
    	// Only a completed number pad entry (777) is handled
        if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
            if (requestCode == HelloAndroid.PICK_NUMBER_SUPERSET_PRIMARY) {
                if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
                	// Falls back to 0 if the pad returns no value.
                	tInt = data.getIntExtra("NUMBER_PAD_RESULT", 0);
            		// Primary reps go to the entry two positions before programSet, the same entry
            		// captureSupersetReps names as the primary.
            		ObjExercise tObjExercise = myExercises.get(programSet - 2);
            		tObjExercise.repTotal = tInt;
                }
                
                bCapturingReps = true;
            	Intent myIntent = new Intent(this, ActivityNumberPad.class);
        		myIntent.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.enter_secondary_reps));
        		myIntent.putExtra("NUMBER_PAD_DEFAULT", 0);
         		startActivityForResult(myIntent, HelloAndroid.PICK_NUMBER_SUPERSET_SECONDARY);

            } else if (requestCode == HelloAndroid.PICK_NUMBER_SUPERSET_SECONDARY) {
                if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
                	tInt = data.getIntExtra("NUMBER_PAD_RESULT", 0);
            		// Secondary reps go to the current exercise, replacing the value set by the
            		// button handlers.
            		myExercise.repTotal = tInt;
                }
            	carryOnSuperset();
            } 


        }
    }
    
    /**
     * While programSet is below the list size, time left on the secondary set becomes a rest
     * screen; for example 20500 ms gives a 20 s rest, while 1500 ms gives 1 s and goes straight to
     * the next set.
     */
    protected void carryOnSuperset() {
//    	Take the superset workout on to the next phase
    	if (programSet < myExercises.size()) {
// Create a rest exercise with the time left
    		int timerDurationLeftSeconds = (int) (timerDurationLeft / 1000);
    		if (timerDurationLeftSeconds > 1) {
     			gotoSupersetRestSet(timerDurationLeftSeconds);
    		} else {
        		gotoNextSet();
    		}

    	} else {
    		// Once programSet reaches the end of the list the workout ends.
    		workoutFinished();
    	}
    }
    
// Superset rest - as rest, but with different layout type	
    protected void gotoSupersetRestSet(int tDuration) {
    	// Starts a new instance of this activity with REST_DUMMY 2 so its setupWorkout takes the
    	// rest branch, then finishes this one; the exercise list carries the rep totals recorded
    	// so far.
    	Intent myIntent = new Intent(this, ActivityWorkoutSuperset.class);
    	myIntent.putExtra("WORKOUT_OBJ", objWorkout);
    	myIntent.putExtra("PROGRAM_SET", (int) programSet);

    	myIntent.putExtra("WORKOUT_NAME", workoutName);
    	myIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
    	myIntent.putExtra("WORKOUT_TYPE", workoutType);
    	myIntent.putExtra("REST_DUMMY", 2);
    	// The rest length is passed in seconds and scaled to milliseconds in setupWorkout.
    	myIntent.putExtra("REST_DURATION", tDuration);

		myIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		myIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
    	startActivity(myIntent);
    	finish();
    	
    	
    }

    /**
     * Opens the details screen for the exercise on show: during rest, the one picked by
     * supersetVideoModePrimary, otherwise the current exercise.
     */
    @Override
    public void clickWorkoutInfo(View v) {
    	// A dialog already open means a request is in progress, so repeated taps do nothing.
    	if (mDialog != null) return;
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getLocalString("working",txtLang));
		mDialog.setCancelable(false);
		mDialog.setIndeterminate(true);
		mDialog.show();
		
		String tVariation = "";
		String tExercise = "";
		
		if (bIsRest) {
			if (supersetVideoModePrimary) {
				ObjExercise tObjExercise = myExercises.get(programSet);
				tVariation = tObjExercise.exerciseVariation;
				tExercise = tObjExercise.exercise;
			} else {
				ObjExercise tObjExercise = myExercises.get(programSet + 1);
				tVariation = tObjExercise.exerciseVariation;
				tExercise = tObjExercise.exercise;
			}
		} else {
			tVariation = myExercise.exerciseVariation;
			tExercise = myExercise.exercise;
		}
		 
		Intent myIntent = new Intent(this, ActivityExerciseDetails.class);
		myIntent.putExtra("VARIATION_NAME", tVariation);
		myIntent.putExtra("EXERCISE_NAME", tExercise);
		startActivity(myIntent);
    }
    
    
}
