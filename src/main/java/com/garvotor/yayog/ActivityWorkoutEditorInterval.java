/*
 * Edits an interval set by chaining the base editor with a layout, an exercise fragment and four
 * spinners. The base onCreate loads the exercise e, and then each spinner is seeded from e's
 * duration, hold length, repeats and rep goal. Choices write back to e through the base spinner
 * listener, and returning to the caller sends e back.
 */
package com.garvotor.yayog;

import android.os.Bundle;

public class ActivityWorkoutEditorInterval extends ActivityWorkoutEditorBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.workout_editor_interval);
		
		// The fragment is only added on a fresh start; after recreation the fragment manager has
		// already restored it, so it is looked up instead of being added a second time.
		if (savedInstanceState == null) {
			firstFragment = new WorkoutEditorExerciseFragment();
			firstFragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit(); 
		} else {
			firstFragment = (WorkoutEditorExerciseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
		}
		
		setDuration(e.timeDuration);
		setHoldLength(e.contractionDuration);
		setRepeat(e.numRepeats);
		setRepGoal(e.numTargetReps);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		firstFragment.updatePicture(e);
	}
	
	@Override
	protected void updateInterface() {
		super.updateInterface();
		setDuration(e.timeDuration);
		setHoldLength(e.contractionDuration);
		setRepeat(e.numRepeats);
		setRepGoal(e.numTargetReps);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
