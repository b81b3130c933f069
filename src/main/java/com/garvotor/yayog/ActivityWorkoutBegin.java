package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The activity that deals with a workout "staring up".  This just shows the
 * countdown timer before the first exercise begins.
 */
public class ActivityWorkoutBegin extends ActivityWorkoutBase {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets to -1 before any restore; createTimer only adopts its own argument while this is
		// below zero.
		super.onCreate(savedInstanceState);
		
		//The timer duration left is:
		timerDurationLeft = -1L;
		
		if (savedInstanceState != null) {
			String duration = savedInstanceState.getString("timerDurationLeft");
			// Restores the countdown remaining at the last tick, so a recreated activity continues
			// rather than restarting from six seconds.
			timerDurationLeft = Long.valueOf(savedInstanceState.getLong("timerDurationLeft"));
		}
		
		//Detect the user preference, if relevant
		SharedPreferences	prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Get the values from preferences, if they exist
	    Boolean	showVideo = prefs.getBoolean("videoShowInWorkout",true);
	    //Has the photo pack been installed?
		boolean bHavePhotoPackInstalled = prefs.getBoolean("photoPackInstalled", false);
		// Without the photo pack installed, the video path is never taken, whatever the preference
		// says.
		if (bHavePhotoPackInstalled == false) {
			showVideo = false;
		}
		
		//If we're showing video, and it's landscape...
	    if ( (bHaveVideoInstalled) && (showVideo) && (getResources().getConfiguration().orientation
	            == Configuration.ORIENTATION_LANDSCAPE)) {
	    	bForceFullWidthVideo = true;
	    	setContentView(R.layout.workout_begin_landscape);
	    } else {
    		bForceFullWidthVideo = false;
	    	//Not landscape, or not video, so show the normal layout
			setContentView(R.layout.workout_begin);
		}
		// Full screen is requested after the layout is set, for both layouts.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		txtCountdown = (TextView) findViewById(R.id.txtCountdown);
		txtCountdown.setVisibility(View.VISIBLE);

		playSound("ready");
		
		//Six seconds of countdown before the first set
		createTimer(6000L);
		
		//Find the exercise we're on
		ObjExercise	e = myExercises.get(programSet - 1);
		String	objVar = e.exerciseVariation;
		String	objWo = e.workoutStyle;
		String strTitle = getResources().getString(e.getWorkoutStyleDisplayID());

		
		//Set up what we're doing
		txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail);
			
		//Set up the gallery
		gallery = (GallerySlow) findViewById(R.id.gallery_workout);
		
		//The gallery and video layouts
		RelativeLayout	rlJustGallery = (RelativeLayout) findViewById(R.id.rlGallery);
		RelativeLayout	rlJustVideo = (RelativeLayout) findViewById(R.id.rlVideo);
		
		//If we're using video, add the countdown to the video layout instead
		if ( (rlJustVideo != null) && (showVideo) && (bHaveVideoInstalled))  {
			if (rlJustGallery != null) {
				rlJustGallery.setVisibility(View.GONE);
				// A view can have only one parent, so it must leave the gallery layout before
				// joining the video layout.
				rlJustGallery.removeView(txtCountdown);
				rlJustVideo.addView(txtCountdown);
			}

			// "EMPTY" marks an exercise with no video; the surface is hidden and the countdown
			// gets its own contrasting colours.
			if (objVar.equals("EMPTY")) {
				if (txtCountdown != null) {
					txtCountdown.setTextColor(Color.BLACK);
					txtCountdown.setBackgroundColor(Color.WHITE);
				}
				//No video for this exercise, so hide the video surface
				SurfaceView	sv = (SurfaceView) findViewById(R.id.qw_surface);
				if (sv != null) {
					sv.setVisibility(View.GONE);
				}
			} else {
				// The content URI ends with the variation code, so each variation maps to its own
				// video.
				initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + objVar);
			}
			
			txtCountdown.setVisibility(View.VISIBLE);
		} else { //if we're NOT using video, hide the video layout
			if (rlJustVideo != null) {
				rlJustVideo.setVisibility(View.GONE);
			}
			setupGallery(gallery, txtDesc, objVar);
		}
		
		//Workout type
		txtWorkoutExerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType);
		Log.d("lslog","Exercise type is " + e.getExerciseDisplay(ActivityWorkoutBegin.this, txtLang));
		if (txtWorkoutExerciseType != null) {
			txtWorkoutExerciseType.setText(e.getExerciseDisplay(ActivityWorkoutBegin.this, txtLang));
		}
		
		//Workout variation
		txtWorkoutExerciseVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
		if (txtWorkoutExerciseVariation != null) {
			txtWorkoutExerciseVariation.setText(e.getVariationDisplay(ActivityWorkoutBegin.this, txtLang));
		}
		
	}

	
	
	@Override
	public void createTimer(long millis) {
		// A negative value means nothing is saved yet; otherwise the saved remainder wins over
		// millis, so resuming continues where it stopped.
		if (timerDurationLeft < 0) {
			timerDurationLeft = millis;
		}
		// Ticks every 200 ms and stores what is left, so pause and resume lose at most one tick.
		workoutTimer = new CountDownTimer(timerDurationLeft, 200) {
			@Override
			public void onTick(long timerDurationLeftArg) {
				timerDurationLeft = timerDurationLeftArg;
				int numSeconds = 0;
				// Whole seconds left plus one, capped at 5. For example, 5800 ms gives 5 (not 6),
				// 4200 ms gives 5 and 800 ms gives 1.
				numSeconds = (int) Math.min(5,Math.floor((timerDurationLeftArg/1000) + 1)); 
				if (txtCountdown != null) {
					txtCountdown.setText(String.valueOf(numSeconds));
					txtCountdown.bringToFront();
				}
			}

			@Override
			public void onFinish() {
				// Hides the countdown and drops the timer before leaving, so nothing ticks after
				// the switch.
				txtCountdown.setVisibility(View.INVISIBLE);
				if (workoutTimer != null) {
					workoutTimer.cancel();
					workoutTimer = null;
				}
				gotoFirstSet();
			}
		}.start();

	}
	
	@Override
	protected void gotoNextSet() {
		// There is no earlier set to skip, so "next" always means the first real set.
		gotoFirstSet();
	}
	/**
	 * Once workout begin ends, tee up the first set of exercise.
	 */
	protected void gotoFirstSet() {
		Log.d("lslog", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		Log.d("lslog","STARTING FIRST SET AFTER BEGIN");
		
		
		//Go to the first set, if there is one.
		if (programSet <= myExercises.size()) {  
			Intent intent = getIntentType(workoutStyle);
			
			intent.putExtra("WORKOUT_OBJ", objWorkout);
			intent.putExtra("PROGRAM_NAME", programName);
			intent.putExtra("PROGRAM_DAY", programDay);
			intent.putExtra("PROGRAM_SET", programSet);
			intent.putExtra("WORKOUT_NAME", workoutName);
			intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
			intent.putExtra("WORKOUT_TYPE", workoutType);
			if (timerExtra > 0) {
				intent.putExtra("TIMER_EXTRA", timerExtra);
			}
			intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
			intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
			
			startActivity(intent);
			// Finishing stops Back from returning to the countdown. The transition override must
			// come straight after startActivity or finish.
			finish();
			//Fade between the activities
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	
	/**
	 * Called when the workout is paused.
	 */
	private void stopTimer() {
		if (workoutTimer != null) {
			workoutTimer.cancel();
			workoutTimer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the timer; timerDurationLeft keeps the last tick's value for resuming.
		stopTimer();
	}
	
	/**
	 * Called if user resumes the set
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The pause menu shown by super.onRestart restarts the countdown on Resume.
	}
	
	
	/*
	 * Called on the initial creation of the dialog box.
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	public Dialog onCreateDialog(int id) {
		//What buttons we'll show.  We need two.

		CharSequence[] items = { 	getResources().getString(R.string.resume), 
									getResources().getString(R.string.end_workout)};

		AlertDialog.Builder	builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pause));//"Pause"
		builder.setItems(items, this);
		// Not cancelable, so the user must pick resume or end; dismissing it would leave the timer
		// stopped.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Executed if a user hits a button in a pop up dialog
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* If we passed the dialog being created back in, and this
		 * message is for the dialog, get rid of the dialog */
		if ( (finishedAlert != null) && (dialog == finishedAlert) ) { 
			// Only the finished alert ends the activity this way. Every other dialog goes through
			// the pause choices below.
			dialog.cancel();
			if (bShowWorkoutSummary) showWorkoutSummary();
			finish();
			
		} else { //dialog != finishedAlert

			// which is the index into the items array, so 0 is resume and 1 is end workout.
			switch (which) {
			case 0: //User hits resume
				createTimer(timerDurationLeft);
				break;
				
			case 1: //User hits end workout
				if (bShowWorkoutSummary) showWorkoutSummary();

				finish();
				break;
	
			default: //Any other choice resumes
				createTimer(timerDurationLeft);
				break;
			}
		}
		
	}
}
