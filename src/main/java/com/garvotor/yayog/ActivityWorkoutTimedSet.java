package com.garvotor.yayog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Runs a timed exercise as alternating sets of 30 seconds of work and 30 seconds of rest. The
 * number of sets comes from the exercise's duration in seconds.
 */
public class ActivityWorkoutTimedSet extends ActivityWorkout {
     
	  static final int TIMEDSET_MODE_EXERCISE			= 1;
	  static final int TIMEDSET_MODE_REST 			= 2;

	  protected int currentSet = 0;
	  protected int totalSets = 0;
	  protected int exerciseDuration = 0;  // durations are stored in seconds
	  protected int restDuration = 0;
	  
	  protected TextView txtRest;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {   
	     super.onCreate(savedInstanceState);

	  }
	  
	  // other classes can override this one
	  protected void restoreStateFromCreate (Bundle savedInstanceState) {
		  super.restoreStateFromCreate(savedInstanceState);
		  // The keys must match the ones written in onSaveInstanceState.
		  currentSet = savedInstanceState.getInt("currentSet");
		  totalSets = savedInstanceState.getInt("totalSets");
		  exerciseDuration = savedInstanceState.getInt("exerciseDuration");
		  restDuration = savedInstanceState.getInt("restDuration");
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  outState.putInt("currentSet", currentSet);
		  outState.putInt("totalSets", totalSets);
		  outState.putInt("exerciseDuration", exerciseDuration);
		  outState.putInt("restDuration", restDuration);
	  }
	  
	  protected void initWorkout() {
		  super.initWorkout();   
		  
		  mode = TIMEDSET_MODE_EXERCISE;
		  
		  timerDuration = myExercise.timeDuration * 1000;  	
		  exerciseDuration = 30;
		  restDuration = 30;		  
		  currentSet = 1;
		  // Each set is 30 + 30 = 60 seconds, with the remainder dropped. For example, 300s gives
		  // 5 sets and 330s also gives 5. Under 60s still gives 1 set.
		  totalSets = Math.max(1, myExercise.timeDuration / (restDuration + exerciseDuration));
		  
	  }
	  
	  protected void setupWorkout() {

		  // show the video (or not) in the workout
		  if (!bVideoShowInWorkout) {
			  setContentView(R.layout.workout_timedset); 
		  } else {
		     if ((bHaveVideoInstalled) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			    	// video download was found so we set the fullscreen layout
			    	setContentView(R.layout.workout_tabata_landscape);
			    	bForceFullWidthVideo = true;		    	
		  	} else {
		  		setContentView(R.layout.workout_timedset);		
		  	}
		  }
	     
	     this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	     showExercise();
	     
	     // show details in workout screen
	     txtWorkoutReps = (TextView) findViewById(R.id.txtWorkoutReps);
	     txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
	     txtWorkoutInstruction.setText(getResources().getString(R.string.steady_pace));
	     
	     txtRest = (TextView) findViewById(R.id.txtRest);
	     // The duration only counts when timerDurationLeft is negative; otherwise the remaining
	     // time resumes.
	     if (mode == TIMEDSET_MODE_EXERCISE) {
	    	 showTimedSetExercise(exerciseDuration * 1000);
	     } else {
	    	 showTimedSetRest(restDuration * 1000);
	     }

	  }
	  
	  protected void createTimer(long duration) {
		  
		  // A negative timerDurationLeft starts the phase from full length. Otherwise the
		  // remaining time resumes.
		  if (timerDurationLeft < 0) this.timerDurationLeft = duration;
		  
		  // if the timer text view is available update it
		  if (txtWorkoutTimerTime != null) {
			  txtWorkoutTimerTime.setText(getMMSS((int) (timerDurationLeft / 1000)));
		  }
		  	  
		  // do not start the timer while the pause menu is showing
		  if (bShowingPauseMenu) return;
		  
		  // Ticks once per second to refresh the MM:SS display and check the sound thresholds.
		  workoutTimer = new CountDownTimer(timerDurationLeft,1000) {

			  @Override
			  public void onFinish() {
			    txtWorkoutTimerTime.setText("00:00");
			    
		        if (workoutTimer != null) {
		        	workoutTimer.cancel();
		        	workoutTimer = null;
		        }

		        // everyone comes here once on the current exercise or rest is finished
			    if (mode == TIMEDSET_MODE_REST) {
			    	gotoNextSet();
			    } else {
			    	// if the exercise just finished move onto the rest
			    	timerDurationLeft=-1000;
			    	// The -1000 set above makes the rest start from its full 30 seconds.
			    	showTimedSetRest(restDuration * 1000);
			    }
			  }

			  @Override
			  public void onTick(long millisUntilFinished) {
			 	  // Each sound plays only on the tick that crosses its threshold, and only when
			 	  // the crossing is strict.
			 	  oldTimerDurationLeft = timerDurationLeft;
				  timerDurationLeft = millisUntilFinished;
				  
				  if (txtWorkoutTimerTime != null) {
					  txtWorkoutTimerTime.setText(getMMSS((int) (millisUntilFinished / 1000)));
			      }
				  
			      if (!bIsRest) {
			    	  // Phases start at 30000 ms and the old value must be above 30000, so the
			    	  // 30-second warning does not fire for 30s phases.
			    	  if (oldTimerDurationLeft > 30000 && timerDurationLeft < 30000) {
						  playSound("30_seconds_remaining");
					  }
			      }
			      
				  if (oldTimerDurationLeft > 3000 && timerDurationLeft < 3000) {
					  
					  if (bIsRest) {
						  // when coming to begin
						  playSound("ready_begin");
					  } else {
						  // timed set work exercises and rest exercise needs different sounds
						  // if timed set rest the sound is "ready begin"
						  // and if working the sound is "and halt"
						  if (mode == TIMEDSET_MODE_REST) {
							  // "ready_begin" is skipped during the last set's rest.
							  if (currentSet < totalSets)
								  playSound("ready_begin");
						  } else {
							  playSound("and_halt");
						  }
					  }
				  }
				  
		      }
		  }.start();    	  
	  }

	  protected void gotoNextSet() {
		
		    // Increment first, so sets run from 1 to totalSets inclusive.
		    currentSet++;
		    
		    // Reached after the last set's rest.
		    if (currentSet > totalSets) {
				if (bCaptureReps) {
					captureTimedSetReps();
				}else{
				    // see if there is another exercise in the circuit
				    super.gotoNextSet();
				}

		    		  
	    	} else {
	    		// were still working on this exercise
				this.timerDurationLeft = -1000;
				// The -1000 above forces a full 30-second exercise timer.
				showTimedSetExercise(exerciseDuration * 1000);
		    }
		  
	  }
	  
	  protected void skipToNextSet() {
		  // Skip leaves the whole timed set, not only the current 30/30 round.
		  super.gotoNextSet();
	  }

	  protected void showTimedSetExercise(long timerDuration) {
		  
		  mode = TIMEDSET_MODE_EXERCISE;		
		  
		  if (!bForceFullWidthVideo) {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.workoutBackgroundColor, typedValue, true);
				int workoutBackgroundColor = typedValue.data;
						
				((ViewGroup) findViewById(R.id.workout_bg)).setBackgroundColor(workoutBackgroundColor);

				// text color
				getTheme().resolveAttribute(R.attr.workoutTextColor, typedValue, true);
				setTextColor(typedValue.data);
				
		  } else {
			  // force text view to invisible on rest show exercise only
			  txtRest.setVisibility(View.GONE);
		  }

		  txtWorkoutInstruction.setText(getResources().getString(R.string.steady_pace));
		  // A single set hides the counter.
		  if (totalSets == 1) {
			   txtWorkoutReps.setVisibility(View.GONE);
		  } else {
		      txtWorkoutReps.setText(currentSet + " " + getResources().getString(R.string.of) + " " + totalSets);
		  }
		  
		  // start the timer for the timed exercise
		  createTimer(timerDuration);

	  }

	  protected void showTimedSetRest(long timerDuration) {

		  mode = TIMEDSET_MODE_REST;		

		  if (!bForceFullWidthVideo) {
			  
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.workoutRestBackgroundColor, typedValue, true);
				int workoutBackgroundColor = typedValue.data;
					    
				// text color
				getTheme().resolveAttribute(R.attr.workoutRestTextColor, typedValue, true);
				setTextColor(typedValue.data);
				
				((ViewGroup) findViewById(R.id.workout_bg)).setBackgroundColor(workoutBackgroundColor);
		  } else {
			  txtRest.setVisibility(View.VISIBLE);
		  }
		  
		  txtWorkoutInstruction.setText(getResources().getString(R.string.rest));
		  if (totalSets == 1) {
			   txtWorkoutReps.setVisibility(View.GONE);
		  } else {
		      txtWorkoutReps.setText(currentSet + " " + getResources().getString(R.string.of) + " " + totalSets);
		  }

		  // start the timer for the timed rest
		  createTimer(timerDuration);
		
  }
	  
	  protected void captureTimedSetReps() {

		 bCapturingReps = true;
      	 Intent i = new Intent(this,ActivityNumberPad.class);
      	 i.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.what_was_lowest_reps));
      	 i.putExtra("NUMBER_PAD_DEFAULT", 0);
      	 
      	 // The request code 112 must match the check in onActivityResult.
      	 startActivityForResult(i, HelloAndroid.PICK_NUMBER_TABATA);
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	     if (requestCode == HelloAndroid.PICK_NUMBER_TABATA) {
	    	 	int iExtraReps = 0;
	    	 	// Only result code 777 carries a value. Any other result leaves repTotal unchanged
	    	 	// and still moves on.
	    	 	if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
	    	 		iExtraReps = data.getIntExtra("NUMBER_PAD_RESULT", 0);
	    	 		// The entered value replaces repTotal; it is not multiplied by the number of
	    	 		// sets.
	    	 		myExercise.repTotal = iExtraReps;
	     		}
	        
	    	 	super.gotoNextSet();

	     }
	 } 
	
}// END OF CLASS
