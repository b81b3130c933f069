package com.garvotor.yayog;

import android.os.Bundle;

/**
 * Editor screen for a timed set: it hosts the exercise fragment and keeps the hold-length and
 * rep-goal spinners in step with the values the base class holds.
 */
public class ActivityWorkoutEditorTimedSet extends ActivityWorkoutEditorBase {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_editor_timedset);
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            firstFragment = new WorkoutEditorExerciseFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            final Bundle activityArguments = getIntent().getExtras();
            firstFragment.setArguments(activityArguments);

            // Add the fragment to the 'fragment_container' FrameLayout
            getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit();
        }
        else{
            // Re-fetch the restored fragment so firstFragment is never null when onStart uses it.
            firstFragment = (WorkoutEditorExerciseFragment)getFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // Runs after the fragment setup so the spinners show the stored values on both fresh and
        // restored starts.
        updateSpinners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on create, so the picture is refreshed after returning
        // from another screen.
        firstFragment.updatePicture(e);
    }

    protected void updateInterface() {
        super.updateInterface();
        // The base refresh runs first, then the spinners are re-synced so they match what it
        // loaded.
        updateSpinners();
    }


    private void updateSpinners() {
        this.setHoldLength(e.contractionDuration);
        this.setRepGoal(e.numTargetReps);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
