/*
 * Runs a timed interval exercise. setupWorkout picks a layout and starts a one-second countdown.
 * The set ends when the timer runs out or when the user taps completed reps or muscle failure, and
 * a number pad may be used to enter the reps done. Reps build up in repTotal and are copied to
 * myExercise. carryOnIntervals then turns any seconds left on the clock into a rest screen, goes
 * to the next set, or finishes the workout.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class ActivityWorkoutIntervals extends ActivityWorkout {
	static final int MODE_EXERCISE = 1;
	static final int MODE_REST = 2;
	
	protected int intervalRestDuration;
	protected int numTargetReps;
	protected int repTotal;
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);   
	}
	
	/**
	 * The interval rest starts at zero, so the subtraction below leaves timerDuration unchanged.
	 * The real rest comes from the time left when the set ends.
	 */
	protected void initWorkout() {
		super.initWorkout();
		mode = MODE_EXERCISE;		
		intervalRestDuration = 0;
		timerDuration -= intervalRestDuration*1000;
		this.numTargetReps = myExercise.numTargetReps;
		repTotal = 0;

	}
	
    protected void restoreStateFromCreate( Bundle savedInstanceState ) {
    	super.restoreStateFromCreate(savedInstanceState);
    	this.intervalRestDuration = savedInstanceState.getInt("intervalRestDuration");
    	this.numTargetReps = savedInstanceState.getInt("numTargetReps");
    	this.repTotal = savedInstanceState.getInt("repTotal");
    }
	
    // Save the current state
    protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		outState.putInt("intervalRestDuration", this.intervalRestDuration);
		outState.putInt("numTargetReps", this.numTargetReps);
		outState.putInt("repTotal", this.repTotal);
		
    }
	
	protected void setupWorkout() {

		// The landscape layout is used only when video is enabled, a video is installed and the
		// screen is landscape. Every other case uses the portrait interval layout.
		if (!bVideoShowInWorkout) { 
			setContentView(R.layout.workout_interval);
		} else { 
			if (bHaveVideoInstalled== true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				setContentView(R.layout.workout_interval_landscape);
				bForceFullWidthVideo = true;
			}
			else { 
				setContentView(R.layout.workout_interval);
			}
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.numTargetReps = myExercise.numTargetReps;
		showExercise();
		txtWorkoutTimerType.setText(getLocalString("intervals", this.txtLang));

		txtWorkoutInstruction.setText(numTargetReps + " " + getLocalString("reps", this.txtLang));
		createTimer(timerDuration);
	}	
	
	protected void createTimer(final long timerDurationLeft) {
		Log.d("lslog","Should wait for " + timerDurationLeft);
		// A negative timerDurationLeft means no time is carried over, so the duration passed in is
		// used. A non-negative value is kept instead of the argument.
		if (this.timerDurationLeft < 0 ) {
			this.timerDurationLeft = timerDurationLeft;
		}
		if (txtWorkoutTimerTime != null) { 
			txtWorkoutTimerTime.setText(getMMSS((int)(this.timerDurationLeft/1000)));
		}

		// While the pause menu is open, the time is shown but no countdown starts.
		if (bShowingPauseMenu == true) { 
			return;
		}		

		workoutTimer = new CountDownTimer(this.timerDurationLeft, 1000) {
			public void onTick(long millisUntilFinished)  {

				oldTimerDurationLeft = ActivityWorkoutIntervals.this.timerDurationLeft;
				ActivityWorkoutIntervals.this.timerDurationLeft = millisUntilFinished;
				if (txtWorkoutTimerTime != null) { 
					txtWorkoutTimerTime.setText(getMMSS((int)(millisUntilFinished/1000)));
				}
				// Each cue fires on the tick where the time crosses its mark. For example, ticks
				// at 30,400 ms and then 29,400 ms play the 30 second warning, which is skipped
				// during rest.
				if (bIsRest == false && oldTimerDurationLeft > 30000 && ActivityWorkoutIntervals.this.timerDurationLeft < 30000) { 
					playSound("30_seconds_remaining");
				}
				if (oldTimerDurationLeft > 3000 && ActivityWorkoutIntervals.this.timerDurationLeft < 3000) { 
					if (bIsRest == true)  { 
						playSound("ready_begin");
					} else { 
						playSound("and_halt");
					}								
				}  
			}

			public void onFinish() {
				txtWorkoutTimerTime.setText("00:00");
				if (workoutTimer != null) { 
					workoutTimer.cancel();
					workoutTimer = null;
				}

				// With rep capture on, the clock is set to zero so that the rest computed after
				// the number pad covers only intervalRestDuration. Without capture, a rest dummy
				// or the last program set goes straight to gotoNextSet.
				myExercise.repTotal = repTotal;
				if (restDummy != 0 || programSet >= myExercises.size()) {
					
					if (bCaptureReps == true) { 
						ActivityWorkoutIntervals.this.timerDurationLeft = 0;
						captureIntervalReps();
					} else { 
						gotoNextSet();
					}
				} else { 

					if (bCaptureReps == true) { 
						ActivityWorkoutIntervals.this.timerDurationLeft = 0;
						captureIntervalReps();
					} else { 
						carryOnIntervals();
					}
				}
			}
		}.start();
	}
	
	
	/**
	 * The flag stops a second tap from adding the target reps twice. Time still on the clock
	 * becomes rest through carryOnIntervals.
	 */
	public void clickIntervalCompletedReps(View v) {
		if (bExerciseDone) {
			return;
		}		
		bExerciseDone = true;
		stopTimer();
		repTotal += numTargetReps;
		myExercise.repTotal = repTotal;
		carryOnIntervals();
	}
	

	public void clickIntervalMuscleFailure(View v) {
		if (bExerciseDone) {
			return;
		}		
		bExerciseDone = true;
		stopTimer();
		
		// The first failure tap asks for the reps actually done. If the pad is already open, the
		// set just carries on.
		if (bCapturingReps == false) { 

			captureIntervalReps();
		}  else { 
			carryOnIntervals();
		}

		
	} 	
	

	public void captureIntervalReps() { 
		
    	bCapturingReps = true;
    	bExerciseDone = true;
	
		Intent i = new Intent(this, ActivityNumberPad.class);
		i.putExtra("NUMBER_PAD_TITLE", this.getLocalString("enter_reps",this.txtLang));
		// The pad opens showing the target reps, and its result returns to onActivityResult under
		// PICK_NUMBER.
		i.putExtra("NUMBER_PAD_DEFAULT", numTargetReps);
		startActivityForResult(i, HelloAndroid.PICK_NUMBER);	
	}
	
    // Function for after activity routine finished 
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {

        // Reps are added only when the pad returns a number, using 0 if the extra is absent.
        // bCapturingReps is cleared even when this check fails.
        if (requestCode == HelloAndroid.PICK_NUMBER && resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
        	int toRep = data.getIntExtra("NUMBER_PAD_RESULT", 0);
        	repTotal += toRep;
    		myExercise.repTotal = repTotal;
        	carryOnIntervals();
        }
        bCapturingReps = false;
    }
     	
	public void carryOnIntervals() { 
		
		if ( programSet == myExercises.size()) { 
			workoutFinished();
		} else {
			// Milliseconds are cut down to whole seconds. 25,400 ms left gives a 25 second rest,
			// while 900 ms gives 0 and moves straight to the next set.
			int newRestDuration = (int) (timerDurationLeft/1000) + intervalRestDuration;
			if (newRestDuration > 0) { 
				gotoIntervalRestSet(newRestDuration);
			} else { 
				gotoNextSet();
			}
		
			
		}
	}
	
	/**
	 * The parameter hides the field of the same name. This method opens the base workout screen on
	 * the same program set as a rest dummy, then finishes this screen.
	 */
	protected void gotoIntervalRestSet(int intervalRestDuration) {

		Intent i = new Intent(this, ActivityWorkout.class);
		i.putExtra("WORKOUT_OBJ", objWorkout);
		i.putExtra("PROGRAM_SET", programSet);
		i.putExtra("WORKOUT_NAME", workoutName);
		i.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
		i.putExtra("WORKOUT_TYPE", workoutType);	
		if ( intervalRestDuration > 0) { 
			i.putExtra("REST_DUMMY", 1);
			i.putExtra("REST_DURATION", intervalRestDuration);	
		}

		i.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		i.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
		startActivity(i);
		finish();
	}	
	
	
	protected void skipToNextSet() {
		// During exercise with rep capture on, skipping asks for reps first. Otherwise it moves
		// straight on.
		if (bCaptureReps == true && bIsRest == false) {
			captureIntervalReps();
		} else { 
	    	gotoNextSet();
		}
	}	
}
