/*
 * Shows a workout's distinct exercises one at a time before the workout runs, playing each one's
 * video and showing its names, then hands off to the real workout screen. onCreate reads the
 * workout from the intent and builds previewExercises from the inherited myExercises.
 * currentExercise indexes that list and survives recreation through the saved-state bundle, and
 * every change to it is followed by setButtons and showExercise. bIsInit decides whether onStart
 * sets up the video stream from scratch or only swaps the video. clickStartWorkout forwards the
 * full exercise list to the workout screen and finishes this activity.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityWorkoutVideoPreview extends ActivityWorkout {

    private ImageButton btnPrev;
    private ImageButton btnNext;
    /**
     * Index into previewExercises, kept in the range 0 to size-1 by the prev and next handlers.
     */
    private int currentExercise;
    /**
     * When true, the next showExercise call from onStart uses initAndPlayVideoStream instead of
     * playNewVideo. onCreate and clickPreviewMore set it, and onStart clears it after showing the
     * exercise.
     */
    private Boolean bIsInit;
    /**
     * Progress dialog that clickPreviewMore shows while the details screen opens. The next onStart
     * cancels it and sets it back to null.
     */
    private ProgressDialog mDialog;
    protected ObjWorkout objWorkout;
    /**
     * Subset of myExercises in first-seen order, with no rest entries and no repeated variations.
     */
    protected ArrayList<ObjExercise> previewExercises;
    private TextView txtPreviewTitle;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Kept so clickStartWorkout can forward it, and so it can supply the workout type when
        // workoutType is unset.
        objWorkout = intent.getParcelableExtra("WORKOUT_OBJ");
        setContentView(R.layout.layout_workout_video_preview);

        //removes the top bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Find the preview controls
        btnPrev = (ImageButton)findViewById(R.id.button_preview_prev);
        btnNext = (ImageButton)findViewById(R.id.button_preview_next);
        txtPreviewTitle = (TextView)findViewById(R.id.txtPreviewTitle);

        //Make sure we have at least one exercise
        if (myExercises == null || myExercises.size() == 0) {
            // An empty or missing exercise list ends the workout through the inherited
            // workoutFinished.
            workoutFinished();
        }

        //Setup the de-duplicated array of exercises
        {
            previewExercises= new ArrayList<ObjExercise>();
            // Rest entries and names containing "Empty" are dropped, and only the first entry of
            // each variation is kept. For example, variations [A, rest, A, B] become [A, B].
            for (int i=0; i < myExercises.size(); i++) {
                ObjExercise objExercise = myExercises.get(i);
                if (!objExercise.bIsRest) {
                    if (!objExercise.exercise.contains("Empty")) {
                        if (!isExerciseAlreadyInList(objExercise, previewExercises)) {
                            previewExercises.add(objExercise);
                        }
                    }
                }
            }
        }

        //if the list of recommended exercises is blank, just start the workout
        if (previewExercises.size() == 0) clickStartWorkout(null);
        // onStart reads this flag, so the first start after creation sets up the video stream from
        // scratch.
        bIsInit = true;
        // A fresh start begins at the first preview exercise. After recreation the saved index is
        // used, and onRestoreInstanceState sets it again.
        currentExercise = (savedInstanceState != null) ? savedInstanceState.getInt("currentExercise") : 0;

        //update the layout based on the current orientation
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Force the media container to show in landscape mode
            bForceFullWidthVideo = true;
        }

    }

    // The preview runs no set of its own: no set layout, countdown or "begin" cue from ActivityWorkout.
    @Override
    protected void setupWorkout() {
    }

    @Override
    protected void checkPlayBegin() {
    }

    /**
     * Two entries count as duplicates when their exerciseVariation strings are equal. The scan is
     * linear, so building the preview list takes time quadratic in its length.
     */
    private Boolean isExerciseAlreadyInList(ObjExercise objExercise, ArrayList<ObjExercise> list) {
        for (int i=0; i < list.size(); i++) {
            if (list.get(i).exerciseVariation.equals(objExercise.exerciseVariation)) return true;
        }
        return false;
    }
    // Called when the activity is started
    @Override
    public void onStart() {
        super.onStart();
        setButtons();
        // On the first start, and on return from the details screen, bIsInit is true, so the
        // stream is set up again. Clearing it afterwards makes prev and next only swap videos.
        showExercise(previewExercises.get(currentExercise), bIsInit);
        bIsInit = false;
        // The progress dialog from clickPreviewMore is dismissed here, once this activity is
        // visible again.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        // If the inherited check reports no video, the preview is skipped and the workout starts
        // directly.
        if (!checkVideoAvailable()) {
            clickStartWorkout(null);
        }
    }

    /**
     * Builds the "Paused" menu. The activity itself is the item listener, so choices arrive in
     * onClick below.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder;

        CharSequence[] items = {
                "Resume",
                "End Workout"
        };
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Paused");
        builder.setItems(items, this);

        final AlertDialog alert = builder.create();
        return alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The item index is the position in the items array. 0 only lets the dialog close, and 1
        // finishes the activity.
        switch(item) {
            case 0: //Resume
                break;
            case 1: //Quit Workout
                finish();
                break;
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets a recreated activity, for example after rotation, return to the same preview
        // exercise.
        savedInstanceState.putInt("currentExercise", currentExercise);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentExercise = savedInstanceState.getInt("currentExercise");
    }
    /**
     * With 3 exercises at index 2, prev is enabled, next is disabled and the title reads "Workout
     * Preview : 3 of 3". With a single exercise both buttons are disabled.
     */
    private void setButtons(){
        //Disable or enable the buttons
        if (currentExercise == 0){
            btnPrev.setEnabled(false);
        } else {
            btnPrev.setEnabled(true);
        }
        if (currentExercise ==  previewExercises.size() - 1){
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
        if (txtPreviewTitle != null) {
            txtPreviewTitle.setText("Workout Preview : " + (currentExercise + 1) + " of " + previewExercises.size());
        }
    }

    public void clickPreviewPrev(View v) {
        // The index stops at 0, and the current exercise is shown again even when the index did
        // not change.
        if (currentExercise > 0) {
            currentExercise--;
        }
        setButtons();
        showExercise(previewExercises.get(currentExercise), false);
    }

    /**
     * The order matters. Media is paused first, then bIsInit is set so the stream is rebuilt on
     * return, and the dialog cannot be dismissed by the user, only by onStart. The details screen
     * gets the current variation name.
     */
    public void clickPreviewMore(View v) {
        //Save the current state of the media so it can be returned to later
        pause();

        //Reload this in the end
        bIsInit = true;

        //Show a progress dialog while the details load
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Working...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        mDialog.show();

        //Show details of this particular exercise in a separate activity
        Intent intent = new Intent(this, ActivityExerciseDetails.class);
        intent.putExtra("VARIATION_NAME", previewExercises.get(currentExercise).exerciseVariation);
        startActivity(intent);
    }

    public void clickPreviewNext(View v) {
        if (currentExercise < previewExercises.size() - 1) {
            currentExercise++;
        }
        setButtons();
        showExercise(previewExercises.get(currentExercise), false);
    }
    /**
     * The video URI is the provider path plus the variation name, so variation X plays
     * ".../videos/X". Layouts without rlVideo skip the video and update only the text.
     */
    private void showExercise(ObjExercise CurrentExercise, Boolean bInit){
        txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail);
        PreferenceManager.getDefaultSharedPreferences(this);

        //Initialise and play the video stream
        RelativeLayout rlVideo = (RelativeLayout)findViewById(R.id.rlVideo);
        if (rlVideo != null) {
            //Step 1, set the video stream to the current exercise
            if (bInit) {
                initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + CurrentExercise.exerciseVariation);
            } else {
                playNewVideo("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + CurrentExercise.exerciseVariation);
            }
        }

        //Step 2: update the basic exercise information
        txtWorkoutExerciseType = (TextView)findViewById(R.id.txtWorkoutExerciseType);
        // Display text comes from the exercise object, localised with the inherited txtLang.
        if (txtWorkoutExerciseType != null) txtWorkoutExerciseType.setText(CurrentExercise.getExerciseDisplay(this, txtLang));
        txtWorkoutExerciseVariation = (TextView)findViewById(R.id.txtWorkoutExerciseVariation);
        if (txtWorkoutExerciseVariation != null) txtWorkoutExerciseVariation.setText(CurrentExercise.getVariationDisplay(this, txtLang));

    }
    /**
     * A "circuit" workout goes to ActivityQuickWorkout and any other type goes to
     * ActivityWorkoutBegin. The full myExercises list is sent, not the de-duplicated preview list,
     * starting at set 1. finish then removes the preview from the back stack.
     */
    public void clickStartWorkout(View v) {
        //Setup the start workout intent and pass all the relevant data
        Intent intent;
        // Falls back to the workout object's own type when the inherited workoutType is unset.
        if (workoutType == null) {
            workoutType = objWorkout.txtWorkoutType;
        }
        if (workoutType.equals("circuit")) {
            intent = new Intent(this, ActivityQuickWorkout.class);
        } else {
            intent = new Intent(this, ActivityWorkoutBegin.class);
        }
        intent.putExtra("WORKOUT_OBJ", objWorkout);
        intent.putExtra("WORKOUT_NAME", workoutName);
        intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        intent.putExtra("WORKOUT_TYPE", workoutType);
        intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
        intent.putExtra("PROGRAM_SET", 1);
        intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);

        startActivity(intent);
        finish();
    }
}
