/*
 * Runs a "stappers" session, where the program's exercises take turns against one shared
 * countdown. Each screen shows an exercise and its rep target. Tapping completed adds the reps to
 * that exercise and opens the next exercise's screen, passing the remaining time in
 * TIMER_DURATION_LEFT so the clock keeps running. gotoNextSet and gotoPreviousSet wrap around the
 * exercise list. The session ends when the shared countdown reaches zero.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class ActivityWorkoutStappers extends ActivityWorkout {
	static final int MODE_EXERCISE = 1;

	protected int repTotal;
	protected int stapperCurrentSet;
	protected int stapperTotalSets;
	protected int stapperExerciseDuration;
	protected int stapperReps;
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);   
	}

	/**
	 * The begin sound plays only on the first actual set and not on a rest dummy screen.
	 * bPlayedSound makes sure it plays once per screen.
	 */
	protected void checkPlayBegin() {
		if ( bPlayedSound == false && actualSet == 1 && restDummy == 0) { 
			
			playSound("begin");
			bPlayedSound = true;				
			
		} 
	}
	
	protected void initWorkout() {
		super.initWorkout();
		mode = MODE_EXERCISE;		
		repTotal = 0;
		stapperCurrentSet = 0;
		stapperTotalSets = myExercises.size();
		
		Log.d("lslog","++++++++++Checking stapper length " + this.myExercises.get(0).txtCustomData + "  " + this.myExercises.get(0).timeDuration);
		
		if (this.myExercises.get(0).txtCustomData.equals("")) {
			stapperExerciseDuration = 20*60;// 20 minutes 
			
		} else { 
			stapperExerciseDuration = Integer.parseInt(this.myExercises.get(0).txtCustomData);
		}
		this.myExercises.get(0).txtCustomData = ""; // Reset 
		// The length always comes from the first exercise's timeDuration in seconds, whichever
		// exercise this screen shows. For example, 1200 gives a 1,200,000 ms timer. The -1000
		// default read next is negative, which tells createTimer to start the full length on the
		// first screen.
		stapperExerciseDuration = this.myExercises.get(0).timeDuration ;
		timerDuration =  stapperExerciseDuration*1000;
		
		// Time carried over from the previous set, if any
		timerDurationLeft = getIntent().getLongExtra("TIMER_DURATION_LEFT", -1000);

	}

    protected void restoreStateFromCreate( Bundle savedInstanceState ) {
    	super.restoreStateFromCreate(savedInstanceState);
    	stapperCurrentSet = savedInstanceState.getInt("stapperCurrentSet");
    	stapperTotalSets = savedInstanceState.getInt("stapperTotalSets");
    	stapperExerciseDuration = savedInstanceState.getInt("stapperExerciseDuration");
    	stapperReps = savedInstanceState.getInt("stapperReps");
    	
    }
    // Save the current state
    protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		outState.putInt("stapperCurrentSet", stapperCurrentSet);
		outState.putInt("stapperTotalSets", stapperTotalSets);
		outState.putInt("stapperExerciseDuration", stapperExerciseDuration);
		outState.putInt("stapperReps", stapperReps);
    }
	
	protected void setupWorkout() {
		// bForceFullWidthVideo is set to false in both portrait paths, so full-width video is used
		// only with the landscape layout.
		if (!bVideoShowInWorkout) { 
			bForceFullWidthVideo = false;
			setContentView(R.layout.workout_stapper);
		} else { 
			if (bHaveVideoInstalled== true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				setContentView(R.layout.workout_stapper_landscape);
				bForceFullWidthVideo = true;
			}
			else { 
				bForceFullWidthVideo = false;
				setContentView(R.layout.workout_stapper);
			}
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showStapperExercise();

		// The duration is rebuilt here, but createTimer uses any non-negative carried
		// timerDurationLeft instead. That lets the shared clock resume rather than restart.
		timerDuration = stapperExerciseDuration*1000;
		createTimer(timerDuration);
	}	

	protected void showStapperExercise() { 
		showExercise();
		stapperReps = myExercise.numTargetReps;

		// STAP12, STAP10, STAP08 and STAP06 set the rep target, so STAP08 gives 8. They also
		// rewrite the exercise to plain STAP with that target. Any other style keeps the
		// exercise's own numTargetReps.
		if (workoutStyle.equals("STAP12")) {
			stapperReps = 12;
			myExercise.numTargetReps = 12;
			myExercise.workoutStyle = "STAP";
		} else if (workoutStyle.equals("STAP10")) {
			stapperReps = 10;
			myExercise.numTargetReps = 10;
			myExercise.workoutStyle = "STAP";
		} else if (workoutStyle.equals("STAP08")) {
			stapperReps = 8;
			myExercise.numTargetReps = 8;
			myExercise.workoutStyle = "STAP";
		} else if (workoutStyle.equals("STAP06")) {
			stapperReps = 6;
			myExercise.numTargetReps = 6;
			myExercise.workoutStyle = "STAP";
		}
		
		Log.d("lslog","************** Rep situtaion " + myExercise.numTargetReps + " " + workoutStyle + " " + myExercise.workoutStyle);
		txtWorkoutInstruction.setText(stapperReps + " " + getResources().getString(R.string.reps));
	}
	
	protected void showExercise() {

		super.showExercise();		
		txtWorkoutInstructionDetail.setText(getResources().getString(R.string.keep_rests_to_minimum));
		txtWorkoutTimerType.setText(getResources().getString(R.string.stappers));
		
	}

	/**
	 * The flag stops a double tap from counting reps twice or opening two screens. Reps go
	 * straight into myExercise.repTotal, which travels on in the PROGRAM_EXERCISES list.
	 */
	public void clickCompletedStapperReps(View v) {
		if (bClickedCompleted) {
			return;
		}	
		bClickedCompleted = true;
		
		playSound("beep");
		
		myExercise.repTotal += stapperReps;
		
		gotoNextSet();
	}	
	
	protected void gotoNextSet() {
		Intent i2;
		
		int nextExerciseID;
		this.actualSet++;
		// programSet counts from one, so index programSet is the following exercise. After the
		// last exercise it wraps to the first. With 3 exercises, set 3 leads to set 1, while
		// actualSet keeps counting up.
		if (programSet < myExercises.size()) { 
			i2 = getIntentType(myExercises.get(programSet).workoutStyle);			
			nextExerciseID = programSet + 1;
			this.objWorkout.programSet++;
		} else { // Back to ONE
			nextExerciseID = 1;
			this.objWorkout.programSet = 1;
			programSet = 1;
			i2 = getIntentType(this.myExercises.get(programSet-1).workoutStyle);
		}
		i2.putExtra("WORKOUT_OBJ", objWorkout);
		i2.putExtra("PROGRAM_SET", nextExerciseID); 
		i2.putExtra("ACTUAL_SET", actualSet); 
		i2.putExtra("WORKOUT_NAME", workoutName);
		i2.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
		i2.putExtra("WORKOUT_TYPE", workoutType);	
		// The remaining time is handed on so the next screen continues the same countdown instead
		// of starting a new one.
		i2.putExtra("TIMER_DURATION_LEFT",timerDurationLeft);
		i2.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		i2.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
		startActivity(i2);
		finish();

	}	
	protected void gotoPreviousSet() {
		int nextExerciseID;
		// Stepping back from the first exercise wraps to the last, so set 1 of 4 goes to set 4.
		// actualSet goes down in both cases.
		if (objWorkout.programSet > 1) { 
			this.objWorkout.programSet -= 1;

		} else { 
			nextExerciseID = myExercises.size();
			this.objWorkout.programSet = nextExerciseID;			
		}
		actualSet--;

		Intent i2 = getIntentType(this.myExercises.get(objWorkout.programSet-1).workoutStyle);
		i2.putExtra("WORKOUT_OBJ", objWorkout);
		i2.putExtra("PROGRAM_SET", objWorkout.programSet); 
		i2.putExtra("ACTUAL_SET", actualSet); 
		i2.putExtra("WORKOUT_NAME", workoutName);
		i2.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
		i2.putExtra("WORKOUT_TYPE", workoutType);	
		i2.putExtra("TIMER_DURATION_LEFT",timerDurationLeft);
		i2.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
		i2.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
		startActivity(i2);
		finish();

	}	

	protected void createTimer(final long timerDurationLeft) {
		// A negative timerDurationLeft, such as the -1000 default on the first screen, starts the
		// full duration. Any other value resumes the time carried over from the previous exercise.
		if (this.timerDurationLeft < 0 ) {
			this.timerDurationLeft = timerDurationLeft;
		}
		if (txtWorkoutTimerTime != null) { 
			txtWorkoutTimerTime.setText(getMMSS((int)(this.timerDurationLeft/1000)));
		}
		
		
		// While the pause menu is open, only the remaining time is shown and no countdown starts.
		if (bShowingPauseMenu == true) { 
			return;
		}		
		
		this.workoutTimer = new CountDownTimer(this.timerDurationLeft , 1000) {
			public void onTick(long millisUntilFinished)  {

				oldTimerDurationLeft = ActivityWorkoutStappers.this.timerDurationLeft; 
				ActivityWorkoutStappers.this.timerDurationLeft = millisUntilFinished;
				if (txtWorkoutTimerTime != null) { 
					txtWorkoutTimerTime.setText(getMMSS((int)(millisUntilFinished/1000)));
					
				}
				// Outside rest, crossing 30 seconds plays the warning and changes the instruction
				// to get ready. The view is fetched again by id and skipped if this layout lacks
				// it.
				if (bIsRest == false && oldTimerDurationLeft > 30000 && ActivityWorkoutStappers.this.timerDurationLeft < 30000) { 
					playSound("30_seconds_remaining");
					txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
					if (txtWorkoutInstruction != null) { 
						txtWorkoutInstruction.setText(getResources().getString(R.string.get_ready));
					}
				}
				// The cue at the 3 second mark depends on the screen. Rest announces the start,
				// and a Tabata rest does so only while tabataCurrentRep is below tabataTotalReps.
				// SS_PRI styles beep, and every other style says halt.
				if (oldTimerDurationLeft > 3000 && ActivityWorkoutStappers.this.timerDurationLeft < 3000) { 
					if (bIsRest == true)  { 
						playSound("ready_begin");
					} else if  (workoutStyle.equals("TABATAS")) {
						if (bDoingTabataRest == true) { // REST - we still rest
							if (tabataCurrentRep < tabataTotalReps)  {
								playSound("ready_begin");
							}							
						} else { 
							playSound("and_halt");
						}
					} else if  (workoutStyle.contains("SS_PRI")) {
						playSound("beep");
					} else if  (workoutStyle.contains("SS_SEC")) {
						playSound("and_halt");
					}else { 
						playSound("and_halt");
					}								
				}  
			}

			// When the shared countdown finishes, the whole session ends, whichever exercise is on
			// screen.
			public void onFinish() {
				ActivityWorkoutStappers.this.txtWorkoutTimerTime.setText("00:00");
				if (ActivityWorkoutStappers.this.workoutTimer != null) { 
					ActivityWorkoutStappers.this.workoutTimer.cancel();
					ActivityWorkoutStappers.this.workoutTimer = null;
				}
				workoutFinished();
			}
		}.start();
	}
	
}
