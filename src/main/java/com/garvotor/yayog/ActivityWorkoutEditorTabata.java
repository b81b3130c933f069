/*
 * Edits a Tabata set using a hold-length spinner and a repeat spinner. Repeats are not stored on
 * their own but are encoded in timeDuration at 30 seconds each. updateSpinners reseeds both
 * spinners at creation and again through updateInterface after a new exercise is picked.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class ActivityWorkoutEditorTabata extends ActivityWorkoutEditorBase implements AdapterView.OnItemSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.workout_editor_tabata);

		if (savedInstanceState == null) {
			firstFragment = new WorkoutEditorExerciseFragment();
			firstFragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, firstFragment).commit();
		} else {
			firstFragment = (WorkoutEditorExerciseFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_container);
		}
		
		updateSpinners();
		
		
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
		updateSpinners();
	}
	
	private void updateSpinners() {
		setHoldLength(e.contractionDuration);
		// Repeats are read back by integer division: a timeDuration of 120 gives 4, which is index
		// 3, "4X". A timeDuration of 135 also gives 4.
		setRepeat(e.timeDuration / 30);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_hold_length:
			// The position equals the hold in seconds, and position 0 is "no hold".
			e.contractionDuration = position;
			break;
		case R.id.spinner_repeat:
			// 30 seconds per repeat
			e.timeDuration = 30 * (position + 1);
			break;
		}

	}
}
