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
 * Runs a timed exercise as repeated tabata reps of 20 seconds of work and 10 seconds of rest. The
 * number of reps comes from the exercise's total duration.
 */
public class ActivityWorkoutTabatas extends ActivityWorkout {
     
	  static final int MODE_EXERCISE			= 1;
	  static final int MODE_REST 			= 2;

	  protected int tabataCurrentRep;
	  protected int tabataTotalReps;
	  protected int tabataExerciseDuration;  
	  protected int tabataRestDuration;  
	  protected Boolean bDoingTabataRest;
	  
	  protected TextView txtRest;

	  @Override
	  public void onCreate(Bundle savedInstanceState) {   
	     super.onCreate(savedInstanceState);	     
	  }
	  
	  // other classes can override this one
	  protected void restoreStateFromCreate (Bundle icicle) {
		  super.restoreStateFromCreate(icicle);
		  // Only the rep counters are restored here. The keys must match the ones written in
		  // onSaveInstanceState.
		  tabataCurrentRep = icicle.getInt("tabataCurrentRep");
		  tabataTotalReps = icicle.getInt("tabataTotalReps");
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  outState.putInt("tabataCurrentRep", tabataCurrentRep);
		  outState.putInt("tabataTotalReps", tabataTotalReps);
	  }
	  
	  protected void initWorkout() {
		  super.initWorkout();   

		  mode = MODE_EXERCISE;
   	
		  timerDuration = myExercise.timeDuration * 1000;
		  tabataCurrentRep = 1;
		  // Each rep lasts 20 + 10 = 30 seconds, and integer division drops any remainder. For
		  // example, 240s gives 8 reps and 250s also gives 8. Anything under 30s still gives 1 rep.
		  tabataTotalReps = Math.max(1, (int) (timerDuration / 1000) / 30);
		  tabataExerciseDuration  = 20;  
		  tabataRestDuration = 10;
		  bDoingTabataRest = false;
	  }

	  protected void setupWorkout() {

		  // show the video (or not) in the workout
		  if (!bVideoShowInWorkout) {
			  setContentView(R.layout.workout_tabata); 
		  } else {
		     if ((bHaveVideoInstalled) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			    	// video download was found so we set the fullscreen layout
			    	setContentView(R.layout.workout_tabata_landscape);
			    	bForceFullWidthVideo = true;
		  	} else {
		  		setContentView(R.layout.workout_tabata);		
		  	}
		  }     
	     
	     this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	     showExercise();
	     
	     // show details in workout screen
	     txtWorkoutReps = (TextView) findViewById(R.id.txtWorkoutReps);
	     // Shows the rep counter, for example "1 of 8".
	     txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
	     txtWorkoutInstruction.setText(getResources().getString(R.string.steady_pace));
	     
	     txtRest = (TextView) findViewById(R.id.txtRest);
	     // Resumes whichever phase mode records. The duration passed here only counts when
	     // timerDurationLeft is negative; otherwise createTimer continues from the time that was
	     // left.
	     if (mode == MODE_EXERCISE) {
	    	 showTabataExercise(tabataExerciseDuration * 1000);
  		} else {
  			showTabataRest(tabataRestDuration * 1000);
  		}
	  }
	  
	  protected void createTimer(long duration) {
		  
		  // A negative timerDurationLeft means "start this phase from full length". Callers set it
		  // to -1000 before a new phase. Any other value is remaining time being resumed, for
		  // example after a pause.
		  if (timerDurationLeft < 0) this.timerDurationLeft = duration;
		  
		  // if the timer text view is available update it
		  if (txtWorkoutTimerTime != null) {
			  txtWorkoutTimerTime.setText(getMMSS((int) (timerDurationLeft / 1000)));
		  }
		  	  
		  // do not start the timer while the pause menu is showing
		  if (bShowingPauseMenu) return;
		  
		  workoutTimer = new CountDownTimer(timerDurationLeft,1000) {

			  @Override
			  public void onFinish() {
			    txtWorkoutTimerTime.setText("00:00");
			    
		        // Drops the finished timer before the next phase creates its own in createTimer.
		        if (workoutTimer != null) {
		        	workoutTimer.cancel();
		        	workoutTimer = null;
		        }

		        // everyone comes here once on the current exercise or rest is finished
		        // tabata exercise is done
			    if (bDoingTabataRest) {
			    	// move onto the next set of a tabata rep
			    	gotoNextSet();
			    } else {
			    	// exercise is done time to do the tabata rest
				    timerDurationLeft=-1000;
			    	// The -1000 set just above makes createTimer use the full 10-second rest
			    	// rather than the 0 ms left over from the exercise.
			    	showTabataRest(tabataRestDuration * 1000);
			    }
			  }

			  @Override
			  public void onTick(long millisUntilFinished) {
			 	  // The previous value is kept so each sound plays only on the tick that crosses
			 	  // its threshold. Both comparisons are strict, so a tick landing exactly on 30000
			 	  // or 3000 plays nothing.
			 	  oldTimerDurationLeft = timerDurationLeft;
				  timerDurationLeft = millisUntilFinished;
				  
				  if (txtWorkoutTimerTime != null) {
					  txtWorkoutTimerTime.setText(getMMSS((int) (millisUntilFinished / 1000)));
			      }
				  
			      if (!bIsRest) {
			    	  
			    	  // A tabata phase starts at no more than 20000 ms, so this 30-second warning
			    	  // cannot fire for 20s work or 10s rest.
			    	  if (oldTimerDurationLeft > 30000 && timerDurationLeft < 30000) {
						  playSound("30_seconds_remaining");
					  }
			      }
			      
				  if (oldTimerDurationLeft > 3000 && timerDurationLeft < 3000) {
					  
					  if (bIsRest) {
						  // when coming to begin
						  playSound("ready_begin");
					  } else {
						  // tabata work exercises and rest exercise needs different sounds
						  // if tabata rest the sound is ready
						  // and if working the sound is "and halt"
						  if (bDoingTabataRest) {
							  // During rest, "ready" is only played when another rep follows. The
							  // final rest stays silent.
							  if (tabataCurrentRep < tabataTotalReps)
								  playSound("ready");
						  } else {
							  playSound("and_halt");
						  }					  
					  }
				  }				  
		      }
		  }.start();    	  
	  }

	  protected void gotoNextSet() {
		
		    // Increment first, so reps run from 1 to tabataTotalReps inclusive.
		    tabataCurrentRep++;
		    
		    // Reached after the last rep's rest.
		    if (tabataCurrentRep > tabataTotalReps) {
				if (bCaptureReps) {
					captureTabataReps();
				}else{
				    // see if there is another exercise in the circuit
				    super.gotoNextSet();
				}
		    		  
	    	} else {
	    		// were still working on this exercise
				this.timerDurationLeft = -1000;
				// The -1000 above forces a fresh 20-second exercise timer.
				showTabataExercise(tabataExerciseDuration * 1000);
	    	}
		  
	  }
	  
	  protected void skipToNextSet() {
		  // Skip leaves the whole tabata set, not only the current round.
		  super.gotoNextSet();
	  }

	  /*这里是用来控制运动的文字所罗列的数字 和背景颜色显示*/
	  protected void showTabataExercise(long timerDuration) {

		  mode = MODE_EXERCISE;
		  // This flag decides what onFinish does next: start the rest, or move to the next rep.
		  bDoingTabataRest = false;

		  // The full-width video layout keeps its own colors; only the rest label is toggled.
		  if (!bForceFullWidthVideo) {
			  TypedValue typedValue = new TypedValue();
			  getTheme().resolveAttribute(R.attr.workoutBackgroundColor, typedValue, true);
			  int workoutBackgroundColor = typedValue.data;
			  ((ViewGroup) findViewById(R.id.workout_bg)).setBackgroundColor(workoutBackgroundColor);
			  getTheme().resolveAttribute(R.attr.workoutTextColor, typedValue, true);
			  setTextColor(typedValue.data);
		  } else {
			  // force text view to invisible on rest show exercise only
			  txtRest.setVisibility(View.GONE);
		  }

		  txtWorkoutInstruction.setText(getResources().getString(R.string.steady_pace));

		  // A single rep hides the counter instead of showing "1 of 1".
		  if (tabataTotalReps == 1) {
			  txtWorkoutReps.setVisibility(View.GONE);
		  } else {
			  txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
		  }

		  // play "begin" unless this is the first rep of the first set
		  if ((this.programSet > 1) || (this.tabataCurrentRep > 1)) {
			  playSound("begin");
		  }

		  // start the timer for the tabata exercise
		  createTimer(timerDuration);

	  }

	  protected void showTabataRest(long timerDuration) {

		  mode = MODE_REST;		
		  bDoingTabataRest = true;
		  
		  if (!bForceFullWidthVideo) {
				  TypedValue typedValue = new TypedValue();
				  getTheme().resolveAttribute(R.attr.workoutRestBackgroundColor, typedValue, true);
				  int workoutBackgroundColor = typedValue.data;
				  getTheme().resolveAttribute(R.attr.workoutRestTextColor, typedValue, true);
				  setTextColor(typedValue.data);
			        ((ViewGroup) findViewById(R.id.workout_bg)).setBackgroundColor(workoutBackgroundColor);
		  } else {
			  txtRest.setVisibility(View.VISIBLE);
		  }

		  txtWorkoutInstruction.setText(getResources().getString(R.string.rest));
		  if (tabataTotalReps == 1) {
			   txtWorkoutReps.setVisibility(View.GONE);
		  } else {
		      txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
		  }
		  // "rest" plays at the start of every rest, including the last one.
		  playSound("rest");
						
		  // start the timer for the tabata rest
		  createTimer(timerDuration);
		
  }

	  protected void captureTabataReps() {

		 bCapturingReps = true;
      	 Intent i = new Intent(this,ActivityNumberPad.class);
      	 i.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.what_was_lowest_reps));
      	 i.putExtra("NUMBER_PAD_DEFAULT", 0);
      	 
      	 // The request code 112 must match the check in onActivityResult.
      	 startActivityForResult(i, HelloAndroid.PICK_NUMBER_TABATA);
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	     // Results with any other request code are ignored here.
	     if (requestCode == HelloAndroid.PICK_NUMBER_TABATA) {
	    	 	int iExtraReps = 0;
	    	 	// Only result code 777 carries a value. Any other result adds nothing but still
	    	 	// moves on.
	    	 	if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
	    	 		iExtraReps = data.getIntExtra("NUMBER_PAD_RESULT", 0);
	    	 		// The lowest rep count applies to every rep. For example, a lowest of 12
	    	 		// across 8 reps adds 96 to the existing total.
	    	 		myExercise.repTotal = myExercise.repTotal + (iExtraReps * tabataTotalReps);
	     		}
	        
	    	 	this.objWorkout.exercises.size();
	    	 	// move on to the the next exercise
	    	 	super.gotoNextSet();
	     }
	 }

	  
}// END OF CLASS
