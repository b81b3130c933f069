/*
 * Previews a workout before it runs, showing its exercises, the style of its first exercise and
 * its total minutes. Workout data comes either as one parcelled workout object or as separate
 * program and workout extras, and saved instance state overrides both for the exercise list. The
 * screen is sized from the display height and then filled with a deduplicated exercise strip; the
 * positions in that strip drive the item click handler. From here the user can open exercise
 * details, a style info page or the editor, whose result refreshes the list and the time. The user
 * can also start the workout, which passes a block-expanded exercise list to the next screen and
 * closes this one.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ActivityCircuitPreview extends ActivityBase {

    /**
     * Request code for the editor launched by clickEditSets; onActivityResult only reacts to
     * results that carry it.
     */
    static final int EDIT_WORKOUT = 601;

    protected String programName;
    protected String programDay;
    protected int numBlocks;
    protected String workoutName;
    protected String workoutDescription;
    protected String workoutType;
    /**
     * Full exercise list in workout order, including rests and empty positions; it feeds the time
     * calculation, the editor and the start of the workout.
     */
    protected ArrayList<ObjExercise> myExercises;
    /**
     * Filtered list built by populateList; the strip's item tags are indexes into this list, not
     * into myExercises.
     */
    protected ArrayList<ObjExercise> myDisplayExercises;

    /**
     * Only saved to and restored from instance state in this class.
     */
    protected int clickedListItem;
    protected String clickedWorkoutType;
    protected String workoutFirstExerciseType;
    protected String workoutFirstExerciseTypeDisplay;
    /**
     * Whole minutes, truncated, as computed by calcWorkoutTime.
     */
    protected int workoutTotalTime;

    protected int intMyProgram;
    /**
     * Only saved to and restored from instance state in this class.
     */
    protected boolean bNeedBlocks;

    /**
     * When non-null, this object takes precedence over the separate extras and is what the editor
     * and the next screen receive; after an edit, its exercises are kept in step with myExercises.
     */
    protected ObjWorkout objWorkout;

    static final int NUM_ITEMS = 10;
    MyAdapter mAdapter;
    ViewPager mPager;
    private Boolean bDoneResize = false; //have we resized the controls yet?

    /**
     * Boxed; set either from the workout object or from the extra, which defaults to false.
     */
    protected Boolean bUseBlocks;
    protected Boolean bUseList;
    protected boolean bDerivedFromFavourite;
    protected boolean bAllowSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the support action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.preview));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the layout is filled, because it sets myExercises, the minutes and the
        // style text used below.
        getIntentData(savedInstanceState);

        setContentView(R.layout.activity_circuit_preview);

        // Needs the inflated layout, since it looks up every view by id.
        doResize();

        if (bDoneResize) {
            HorizontalListView myList = (HorizontalListView) findViewById(R.id.horizontalList);
            if (myList != null) {
                // Reads back the height that doResize just wrote into the list's layout params and
                // passes it to the list before filling it.
                int listHeight = ((LinearLayout.LayoutParams) myList.getLayoutParams()).height;
                myList.setHeight(listHeight);
                populateList();
            }

            TextView txtMyTextView = (TextView) findViewById(R.id.txtWorkoutType);
            if (txtMyTextView != null) {
                txtMyTextView.setText(workoutFirstExerciseTypeDisplay);
            }

            txtMyTextView = (TextView) findViewById(R.id.txtMinutes);
            if (txtMyTextView != null) {
                txtMyTextView.setText(String.valueOf(workoutTotalTime));
            }
        }
    }

    //populate the horizontal scrolling list with the exercises
    private void populateList() {
        HorizontalListView myList = (HorizontalListView) findViewById(R.id.horizontalList);
        TextView txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);

        //if no list found, then exit
        if (myList == null) {
            return;
        }

        // Hands the inherited txtLang value to the list before the list is given any items.
        myList.txtLang = txtLang;

        //get an array list of exercises to display, making sure we remove empty positions, rest and duplicates
        ArrayList<ObjExercise> mySortedExercises = new ArrayList<>();

        // Example: the codes A, rest, A, B, EMPTY1 give the display list A, B; the second A is
        // dropped because an earlier non-rest entry has the same code. Order of first appearance
        // is kept.
        for (int i = 0; i < myExercises.size(); i++) {
            ObjExercise myExercise = myExercises.get(i);

            //if this is a rest, or empty position, ignore
            if (myExercise.bIsRest || myExercises.get(i).txtVariationCode.toUpperCase().contains("EMPTY")) {
                continue;
            }
            else {
                //check if this exercise is a duplicated exercise
                Boolean bAddExercise = true;
                // Compares against every earlier non-rest entry, so the cost grows with the square
                // of the list length; scanning continues after a match, but the flag can only turn
                // false.
                for (int j=0; j<i; j++) {
                    if (myExercises.get(j).bIsRest) {
                        continue;
                    }

                    String mVariation = myExercise.txtVariationCode;
                    String ourVariation = myExercises.get(j).txtVariationCode;

                    if (mVariation.equals(ourVariation)) {
                        bAddExercise = false;
                    }
                }

                //if haven't found a duplicate then add this exercise to display list
                if (bAddExercise) {
                    mySortedExercises.add(myExercises.get(i));
                }
            }
        }


        // When nothing is displayable, setFeatureItems is not called; only the visibility of the
        // empty-state text changes.
        if (mySortedExercises.size() > 0) {
            myList.setFeatureItems(mySortedExercises);

            if (txtEmptyList != null) {
                txtEmptyList.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if (txtEmptyList != null) {
                txtEmptyList.setVisibility(View.VISIBLE);
            }
        }

        //copy the temporary list we've just made to member list
        myDisplayExercises = mySortedExercises;
    }

    /**
     * Sizes the top area, texts, buttons and list as fractions of the display height in pixels.
     * Example at a height of 2000 px: top area 300, large text 270, minutes label 101, info button
     * 120 square, start button 180, small text 60, list 550. Every cast truncates toward zero.
     */
    private void doResize() {
        //get dimensions for height
        bDoneResize = true;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        int topLayoutHeight = (int) ((double) height * 0.15);
        int textSize = (int) ((double) topLayoutHeight * 0.9);
        // 270 * 3 / 8 = 101.25, which truncates to 101.
        int text2Size = (int) ((double) textSize * 3 / 8);
        int buttonSize = (int) ((double) topLayoutHeight * 0.4);
        int startButtonHeight = (int) ((double) topLayoutHeight * 0.6);
        int smallTextSize = (int) ((double) topLayoutHeight * 0.2);
        int listHeight = (int) ((double) height * 0.275);


        //alter text sizes
        setTextSize(R.id.txtMinutes, textSize);
        setTextSize(R.id.txtMins, text2Size);

        //alter top layout height
        RelativeLayout myLayout = findViewById(R.id.layout_top);
        if (myLayout != null) {
            // The cast requires the top layout to sit inside a LinearLayout; any other parent type
            // throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myLayout.getLayoutParams();
            params.height = topLayoutHeight;
            myLayout.setLayoutParams(params);
            myLayout.invalidate();
        }

        //alter info button size
        Button myButton = (Button) findViewById(R.id.button_info);
        if (myButton != null) {
            // The info button must sit inside a RelativeLayout for this cast to work.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myButton.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            myButton.setLayoutParams(params);
            myButton.invalidate();
        }

        //alter height of start button
        myButton = (Button) findViewById(R.id.button_start_circuit);
        if (myButton != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myButton.getLayoutParams();
            params.height = startButtonHeight;
            myButton.invalidate();
        }

        //invalidate the spacer views so they take up space
        invalidateView(R.id.spacer);
        invalidateView(R.id.spacer2);

        setButtonTextSize(R.id.button_edit_sets, smallTextSize);
        setTextSize(R.id.txtWorkoutType, smallTextSize);
        setTextSize(R.id.txtTapToView, smallTextSize);


        //alter list size
        HorizontalListView myList = (HorizontalListView) findViewById(R.id.horizontalList);
        if (myList != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myList.getLayoutParams();
            params.height = listHeight;
            myList.invalidate();
        }

        LinearLayout myLinearLayout = (LinearLayout) findViewById(R.id.main_layout);
        if (myLinearLayout != null) {
            myLinearLayout.invalidate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getIntentData(Bundle savedInstanceState) {
        // A parcelled workout object wins; its fields fill the same members that the separate
        // extras would otherwise fill.
        objWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");

        if (objWorkout != null) {
            programDay = objWorkout.txtProgramDay;
            workoutName = objWorkout.txtName;
            workoutDescription = objWorkout.txtDescription;
            workoutType = objWorkout.txtWorkoutType;
            intMyProgram = objWorkout.intMyProgram;
            bUseBlocks = objWorkout.bUseBlocks;
            numBlocks = objWorkout.numBlocks;
        }
        else {
            // programName is only set in this branch; when a workout object is present, it stays
            // unset here.
            programName = getIntent().getStringExtra("PROGRAM_NAME");
            programDay = getIntent().getStringExtra("PROGRAM_DAY");
            workoutName = getIntent().getStringExtra("WORKOUT_NAME");
            workoutDescription = getIntent().getStringExtra("WORKOUT_DESCRIPTION");
            workoutType = getIntent().getStringExtra("WORKOUT_TYPE");
            intMyProgram = getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0);
            bUseBlocks = getIntent().getBooleanExtra("PROGRAM_USE_BLOCKS", false);
            // Defaults to one block, so a missing extra leaves the time unmultiplied even when
            // blocks are on.
            numBlocks = getIntent().getIntExtra("PROGRAM_NUM_BLOCKS", 1);
        }

        bUseList = getIntent().getBooleanExtra("PROGRAM_USE_LIST", false);
        bDerivedFromFavourite = getIntent().getBooleanExtra("DERIVED_FROM_FAVOURITE", false);
        bAllowSave = getIntent().getBooleanExtra("ALLOW_SAVE", false);

        // Reset here, then overwritten by the saved value when the activity is recreated.
        bDoneResize = false;

        //handle saved instance data
        if (savedInstanceState != null) {
            bDoneResize = savedInstanceState.getBoolean("bDoneResize");
            // On recreation, the saved list replaces the intent's list, so edits made through the
            // editor survive a configuration change.
            myExercises = savedInstanceState.getParcelableArrayList("myExercises");
            clickedListItem = savedInstanceState.getInt("clickedListItem");
            clickedWorkoutType = savedInstanceState.getString("clickedWorkoutType");
            intMyProgram = savedInstanceState.getInt("intMyProgram");
            bNeedBlocks = savedInstanceState.getBoolean("bNeedBlocks");

            // The workout is only saved when it is non-null, so when none was saved, the one read
            // from the intent above is kept.
            ObjWorkout myObjWorkout = savedInstanceState.getParcelable("objWorkout");
            if (myObjWorkout != null) {
                objWorkout = myObjWorkout;
            }
        }
        else {
            if (objWorkout != null) {
                myExercises =  objWorkout.exercises;
            }
            else {
                myExercises = getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
            }
        }


        // Expects a non-null exercise list from one of the three sources. The first exercise alone
        // decides the style label and the info page; with an empty list, both stay null and
        // clickShowInfo returns early.
        if (myExercises.size() > 0) {
            ObjExercise myExercise = myExercises.get(0);
            workoutFirstExerciseType = myExercise.workoutStyle;
            workoutFirstExerciseTypeDisplay = getResources().getString(myExercise.getWorkoutStyleDisplayID());
        }

        // Depends on myExercises, bUseBlocks and numBlocks, all of which are set above.
        calcWorkoutTime();
    }

    /**
     * Sums duration times repeats, in seconds, up to and including the first exercise whose style
     * contains STAP. It then multiplies by the block count when blocks are used and converts to
     * whole minutes. Example: 30 s x2, then a STAP exercise of 45 s x1, gives 105 s; with 3 blocks
     * that is 315 s, shown as 5 minutes.
     */
    protected void calcWorkoutTime() {
        //calculate number of minutes
        workoutTotalTime = 0;
        int totalNumberSeconds = 0;
        for (int i=0; i<myExercises.size(); i++) {
            ObjExercise myExercise = myExercises.get(i);

            //add the time for the exercise
            totalNumberSeconds = totalNumberSeconds + (myExercise.timeDuration * myExercise.numRepeats);

            //if we have reached the stap exercise, then leave this loop
            if (myExercise.workoutStyle.contains("STAP")) {
                break;
            }
        }

        if (bUseBlocks) {
            totalNumberSeconds = totalNumberSeconds * numBlocks;
        }

        workoutTotalTime = totalNumberSeconds / 60;

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the full exercise list, including edits, plus the click and block state, so that
        // getIntentData can rebuild the screen after recreation.
        super.onSaveInstanceState(outState);

        //save the details about the workout so that when we come back, we have it
        outState.putBoolean("bDoneResize", bDoneResize);
        outState.putInt("clickedListItem", clickedListItem);
        outState.putString("clickedWorkoutType", clickedWorkoutType);
        outState.putInt("intMyProgram", intMyProgram);
        outState.putBoolean("bNeedBlocks", bNeedBlocks);
        outState.putParcelableArrayList("myExercises", myExercises);

        if (objWorkout != null) {
            outState.putParcelable("objWorkout", objWorkout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            // Up navigation simply closes this screen, returning to whichever activity started it.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void userClickedItem(View receiver) {
        Log.d("workoutlog", "Clicked " + receiver.getTag());
        // The tag holds a position in myDisplayExercises as text; parseInt throws if the tag is
        // not numeric.
        int tagID = Integer.parseInt(receiver.getTag().toString());
        ObjExercise clickedExercise = myDisplayExercises.get(tagID);

        //if the user clicks on the empty exercise, then do nothing
        String strVariation = clickedExercise.txtVariationCode.toUpperCase();
        if (strVariation.contains("EMPTY")) {
           return;
        }

        //otherwise, show the exercise details
        Intent myIntent = new Intent(ActivityCircuitPreview.this, ActivityExerciseDetails.class);
        // The details screen receives the variation name, not the variation code that the
        // filtering uses.
        myIntent.putExtra("VARIATION_NAME", clickedExercise.exerciseVariation);
        startActivity(myIntent);
    }

    public void clickEditSets(View receiver) {

        Intent myIntent = new Intent(ActivityCircuitPreview.this, ActivityWorkoutEditor.class);
        // Sends both the workout object and the separate extras, so the editor can work with
        // either form; PROGRAM_SET is always 1.
        myIntent.putExtra("WORKOUT_OBJ", objWorkout);

        myIntent.putExtra("PROGRAM_NAME", programName);
        myIntent.putExtra("PROGRAM_DAY", programDay);
        myIntent.putExtra("WORKOUT_NAME", workoutName);
        myIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        myIntent.putExtra("WORKOUT_TYPE", workoutType);
        myIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
        myIntent.putExtra("PROGRAM_SET", 1);
        myIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
        // Mode 3 for circuit workouts and 2 for all others; the comparison is case-sensitive.
        if (workoutType.equals("circuit")) {
            myIntent.putExtra("EDIT_MODE", 3);
        }
        else {
            myIntent.putExtra("EDIT_MODE", 2);
        }
        startActivityForResult(myIntent, EDIT_WORKOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_WORKOUT) {
            //the editor returns 555 when the exercises have changed
            if (resultCode == HelloAndroid.RESULT_DATA) {
                // Replaces the list wholesale and mirrors it into the workout object, so a later
                // start or edit uses the edited exercises.
                myExercises = data.getParcelableArrayListExtra("PROGRAM_EXERCISES");
                if (objWorkout != null) {
                    objWorkout.exercises = myExercises;
                }
                // The strip, the minutes and the style label are all refreshed, because each is
                // derived from myExercises.
                populateList();
                calcWorkoutTime();
                ((TextView) findViewById(R.id.txtMinutes)).setText(String.valueOf(workoutTotalTime));
                if (myExercises.size() > 0) {
                    ObjExercise myExercise = myExercises.get(0);
                    workoutFirstExerciseType = myExercise.workoutStyle;
                    workoutFirstExerciseTypeDisplay = getResources().getString(myExercise.getWorkoutStyleDisplayID());
                    ((TextView) findViewById(R.id.txtWorkoutType)).setText(workoutFirstExerciseTypeDisplay);
                }
            }
        }
    }


//shows the correct info page for this exercise
    @Override
    public void clickShowInfo(View receiver) {

        String title = "";
        String details = "";

        // Null when the exercise list was empty at load, in which case no info page opens.
        if (workoutFirstExerciseType == null) {
            return;
        }

        if (workoutFirstExerciseType.equals("LEGACY_INT_12")) {
            title = getResources().getString(R.string.intervals);
            details = getResources().getString(R.string.interval_sets_full);
        }
        else {
            if (workoutFirstExerciseType.equals("LADDERS")) {
                title = getResources().getString(R.string.ladders);
                details = getResources().getString(R.string.four_step_ladder_full);
            }
            else {
                // Matches by substring, unlike the exact-match checks around it.
                if (workoutFirstExerciseType.contains("STAP")) { //every style containing STAP has the same description
                    title = getResources().getString(R.string.stappers);
                    details = getResources().getString(R.string.stappers_full);
                }
                else {
                    if (workoutFirstExerciseType.equals("TABATAS")) {
                        title = getResources().getString(R.string.tabatas);
                        details = getResources().getString(R.string.tabatas_full);
                    }
                    else {
                        if (workoutFirstExerciseType.equals("SS_PRI_05")) {
                            title = getResources().getString(R.string.supersets);
                            details = getResources().getString(R.string.super_sets_full);
                        }
                        else {
                            if (workoutFirstExerciseType.equals("TIMEDSETS")) {
                                title = getResources().getString(R.string.timed_sets);
                                details = getResources().getString(R.string.timed_sets_description);
                            }
                            else {
                                // Any unrecognised style falls back to the same ladders text as
                                // LADDERS.
                                title = getResources().getString(R.string.ladders);
                                details = getResources().getString(R.string.four_step_ladder_full);
                            }
                        }
                    }
                }
            }
        }


        Intent myIntent = new Intent(ActivityCircuitPreview.this, ActivityInfo2.class);
        myIntent.putExtra("INFO_TITLE", title);
        myIntent.putExtra("INFO_TEXT", details);
        startActivity(myIntent);
    }


    public void clickStartCircuit(View receiver) {
        //if we have blocks, then expand each of the exercises numBlocks times. Otherwise leave it as is
        ArrayList<ObjExercise> displayExercises = createExpandedExerciseList(myExercises, bUseBlocks, numBlocks);

        // Started with the separate PROGRAM_/WORKOUT_ extras, the workout is built from them here.
        if (objWorkout == null) {
            // Built from the member fields so the next screen always receives a workout object,
            // whichever way this screen was started.
            objWorkout = new ObjWorkout();
            objWorkout.txtProgramName = programName;
            objWorkout.txtProgramDay = programDay;
            objWorkout.txtName = workoutName;
            objWorkout.txtDescription = workoutDescription;
            objWorkout.txtWorkoutType = workoutType;
            objWorkout.intMyProgram = intMyProgram;
            objWorkout.bUseBlocks = bUseBlocks;
            objWorkout.numBlocks = numBlocks;
        }
        // Overwrites the workout's exercise list, so a workout object received from the intent
        // also carries the expanded list from here on.
        objWorkout.exercises = displayExercises;

        //get any values we need
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean videoShowInWorkout = defaultSharedPreferences.getBoolean("videoShowInWorkout", true);
        Boolean videoShowWorkoutPreview = defaultSharedPreferences.getBoolean("videoShowWorkoutPreview", true);
        // Stored as a string preference; -1 skips the warmup and any other number routes to the
        // warmup screen, while a non-numeric value makes parseInt throw.
        int showWarmup = Integer.parseInt(defaultSharedPreferences.getString("showWarmup", "0"));
        Boolean photoPackInstalled = defaultSharedPreferences.getBoolean("photoPackInstalled", false);

        // Without the photo pack, both video preferences are forced off, so the video preview
        // screen cannot be chosen.
        if (!photoPackInstalled) {
            videoShowInWorkout = false;
            videoShowWorkoutPreview = false;
        }

        Intent myIntent;

        //next activity will depend on whether quick workout or circuit
        if (workoutType.equals("circuit")) {

            // Circuits never go to the video preview; without a warmup they start the quick
            // workout directly.
            if (showWarmup != -1) {
                myIntent = new Intent(ActivityCircuitPreview.this, ActivityVideoWarmup.class);
            } else {
                myIntent = new Intent(ActivityCircuitPreview.this, ActivityQuickWorkout.class);
            }
        }
        else {
            //for any other type of workout
            if (showWarmup != -1) {
                myIntent = new Intent(ActivityCircuitPreview.this, ActivityVideoWarmup.class);
            } else {
                //check if we need to display the video preview dialog

                if ((videoShowWorkoutPreview) && (this.getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider" ,0) != null)) {

                    myIntent = new Intent(ActivityCircuitPreview.this, ActivityWorkoutVideoPreview.class);
                } else {
                    myIntent = new Intent(ActivityCircuitPreview.this, ActivityWorkoutBegin.class);
                }
            }

        }
        // The block flags are sent again alongside the workout object.
        myIntent.putExtra("WORKOUT_OBJ", objWorkout);
        myIntent.putExtra("PROGRAM_USE_BLOCKS", bUseBlocks);
        myIntent.putExtra("PROGRAM_NUM_BLOCKS", numBlocks);
        startActivity(myIntent);

        // Finishing removes this screen from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

}
