/*
 * Runs one set of a workout: it reads the workout from the launching intent, opens the exercise
 * database, shows exercise pictures with captions in a gallery, and moves between sets by
 * relaunching ActivityWorkout with updated extras. onCreate must run first, because it fills
 * myExercises, programSet, myExercise and db, which the gallery and navigation methods read. The
 * countdown itself is left to createTimer, a no-op here; this class only cancels the timer on
 * pause, back, destroy and finish. One onClick serves both the pause menu and the completion
 * alert, and it tells them apart by comparing the dialog with finishedAlert.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements both dialog listeners so that the pause menu and the completion alert route back to
 * this activity.
 */
public class ActivityWorkoutBase extends ActivityVideoBase implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private long timeStart;
    protected SQLiteDatabase db;
    protected ArrayList<ObjExercise> myExercises;
    /**
     * A value of 1 makes workoutFinished mark programDay as done in the saved My Workouts state;
     * any other value skips that.
     */
    protected int intMyProgram;

    protected ObjExercise myExercise;
    protected GallerySlow gallery;
    protected ListView programList;
    protected TextView txtWorkoutReps, txtWorkoutInstruction, txtWorkoutExerciseVariation, txtWorkoutMoreDetail;
    protected TextView txtWorkoutInstructionDetail, txtDesc;
    protected TextView txtWorkoutExerciseTip, txtWorkoutExerciseType;
    public AlertDialog finishedAlert;

    protected ListAdapter adapter;
    /**
     * 1-based position in myExercises of the set on screen, so set 1 reads index 0.
     */
    protected int programSet;
    /**
     * Forwarded, together with restDuration, only by gotoRestartSet and only when it equals 1.
     */
    protected int restDummy;
    protected int restDuration;

    protected String programName;
    protected String programDay;
    protected String workoutName;
    protected String workoutDescription;
    protected String workoutType;
    protected String workoutStyle;
    protected String exerciseVariation;
    protected TextView txtWorkoutTimerTime;
    protected TextView txtWorkoutTimerType;
    protected TextView txtCountdown;
    protected int numTargetReps;
    protected Boolean bIsRest;
    protected Boolean bCaptureReps;
    protected Boolean bShowWorkoutSummary;
    protected Boolean bVariableLadders;
    protected long timerDuration;
    /**
     * Remaining time that createTimer resumes from after the pause menu or a dialog cancel; saved
     * in onSaveInstanceState.
     */
    protected long timerDurationLeft;
    protected long oldTimerDurationLeft;
    protected ObjWorkout objWorkout;
    protected CountDownTimer workoutTimer;
    /**
     * Forwarded to the next or restarted set only when positive, so a 0 is simply left out of the
     * new intent.
     */
    protected int timerExtra;
    protected String variationName;

    private int intervalRestDuration;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the volume keys control the music stream, which is the default stream of the
        // MediaPlayer that playSound creates.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Requesting a window feature must happen before any content view is set, so this comes
        // right after super.onCreate.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake for the whole set, even with no touches.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // First get a copy of the current workout object that has been passed in via Parcelable
        objWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");

        this.programName = this.getIntent().getStringExtra("PROGRAM_NAME");
        this.programDay = this.getIntent().getStringExtra("PROGRAM_DAY");
        // The default of 1 makes myExercises.get(programSet - 1) read the first exercise when the
        // extra is absent.
        this.programSet = this.getIntent().getIntExtra("PROGRAM_SET", 1);
        this.workoutName = this.getIntent().getStringExtra("WORKOUT_NAME");
        this.workoutDescription = this.getIntent().getStringExtra("WORKOUT_DESCRIPTION");
        this.workoutType = this.getIntent().getStringExtra("WORKOUT_TYPE");
        this.restDummy = this.getIntent().getIntExtra("REST_DUMMY", 0);
        this.restDuration = this.getIntent().getIntExtra("REST_DURATION", 0);

        // get the exercises either from the workout object or (if there is none)
        // from the exercise list passed in the intent

        if (objWorkout != null) {
            myExercises = objWorkout.exercises;
            // The workout object's programSet wins over the PROGRAM_SET extra, so navigation must
            // update the object as well as the extra.
            programSet = objWorkout.programSet;
            intMyProgram = objWorkout.intMyProgram;
        } else {
            // Fallback when no workout object was passed; intMyProgram then comes from its own
            // extra and defaults to 0.
            myExercises = this.getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
            intMyProgram = this.getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0);
        }

        timerExtra = this.getIntent().getIntExtra("TIMER_EXTRA", 0);

        // Get preference settings
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        bCaptureReps = settings.getBoolean("captureRepsDuringWorkout", true);
        bShowWorkoutSummary = settings.getBoolean("showWorkoutSummary", true);
        bVariableLadders = settings.getBoolean("variableLadders", true);

        // Open the database
        DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);

        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // Shared by both gallery builders and closed in onDestroy.
        db = myDbHelper.myDataBase;

        // Get information from current exercise set
        if (myExercises != null) {
            // programSet must lie between 1 and myExercises.size(); for example, set 3 of 5 reads
            // index 2.
            myExercise = myExercises.get(this.programSet - 1);
            workoutStyle = myExercise.workoutStyle;
        }

    }

    /**
     * Plays assets/sounds/<sndFile>.mp3 on a new MediaPlayer each call, so overlapping sounds each
     * get their own player, and the completion listener releases it. For example,
     * "workout_complete" opens "sounds/workout_complete.mp3". A missing asset or any other
     * exception only means no sound.
     */
    public void playSound(String sndFile) {

        try {


            AssetFileDescriptor afd = getAssets().openFd("sounds/" + sndFile + ".mp3");
            MediaPlayer mplayer = new MediaPlayer();
            mplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player already holds the descriptor range, so the asset descriptor can be closed
            // before prepare.
            afd.close();
            mplayer.prepare();
            mplayer.start();

            mplayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
        } catch (Exception e) {
            // No sound this time then
        }

    }


    /**
     * Builds one slide for the starting position plus one slide per motion, with images from the
     * expansion zip and captions from the tblExerciseVariations row. For example, code C with
     * intNumMotions 3 gives four slides: C_SP.jpg, C_M01.jpg, C_M02.jpg and C_M03.jpg, captioned
     * by txtStartingPosition and Motion1 to Motion3. Only Motion1 to Motion7 are selected, so a
     * row's intNumMotions must not exceed 7.
     */
    protected void setupGallery(GallerySlow gallery, TextView txtDesc, String exerciseVariation) {
        Log.d("lslog", "Setting up gallery with an exercise code of " + exerciseVariation);
        InputStream filestream = null;
        int numMotions;
        String fileName;
        Boolean bNoPicsFound = true;

        Boolean bNoExercise;


        // get number of motions
        Cursor cursor = db.rawQuery(
                "SELECT idExercise, txtExerciseCode, txtRootExerciseCode, txtRootExerciseName, "
                        + "txtMuscleGroup, txtEquipmentNeeded, txtPrimaryMuscles, txtVariationExplanation, "
                        + "txtAlternateSides, txtContractions, txtStartingPosition, intNumMotions, "
                        + "Motion1,Motion2,Motion3,Motion4,Motion5,Motion6,Motion7 "
                        + " FROM tblExerciseVariations "
                        + "WHERE " + "txtExerciseCode = ? "

                , new String[]{exerciseVariation});


        // With no matching row, numMotions is set to 1, which gives two slides, each with the
        // no_selected_exercise caption and the placeholder picture.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            numMotions = cursor.getInt(cursor.getColumnIndex("intNumMotions"));
            bNoExercise = false;
        } else {
            numMotions = 1;
            bNoExercise = true;
        }

        // The +1 makes room for the starting-position slide at index 0.
        Drawable[] pics = new Drawable[numMotions + 1];
        gallery.arrText = new String[numMotions + 1];

        // Setup expansion access
        ZipResourceFile expansionFile = null;
        try {
            // Opens the main expansion file at HelloAndroid.EXPANSION_APK_VERSION with patch
            // version 0. If it is null, the getInputStream call below throws inside its try, and
            // each slide falls back to the placeholder.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, HelloAndroid.EXPANSION_APK_VERSION, 0);
        } catch (Exception e) {
            Log.d("lslog", "Couldn;t find zip file " + e);
            expansionFile = null;
        }

        if (expansionFile == null) {
            Log.d("lslog", "Can't find expansion file it is null");
        }

        for (int i = 0; i < numMotions + 1; i++) {
            // Reset for each slide so that one slide's result does not carry over to the next.
            bNoPicsFound = true;
            if (bNoExercise) {
                gallery.arrText[i] = getResources().getString(R.string.no_selected_exercise);
            } else {
                if (i == 0) {
                    gallery.arrText[0] = cursor.getString(cursor
                            .getColumnIndexOrThrow("txtStartingPosition"));
                    fileName = exerciseVariation + "_SP.jpg";
                } else {
                    gallery.arrText[i] = cursor.getString(cursor
                            .getColumnIndexOrThrow("Motion" + i));
                    fileName = exerciseVariation + "_M0" + i + ".jpg";
                }
                Log.d("lslog", "Looking for " + fileName);

                try {
                    filestream = expansionFile.getInputStream(fileName);
                    bNoPicsFound = false;
                } catch (Exception e) {
                    Log.d("lslog", "file stream problem " + e);
                    bNoPicsFound = true;
                }
                if (filestream == null) {
                    Log.d("lslog", "Filestream null for " + fileName);
                    bNoPicsFound = true;
                } else {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The stream is closed only after decoding has succeeded; if decoding
                        // fails, the slide is marked for the placeholder.
                        pics[i] = new BitmapDrawable(BitmapFactory.decodeStream(filestream, null, options));
                        filestream.close();
                    } catch (Exception e) {
                        Log.d("lslog", "Couldn't open file stream" + e);
                        bNoPicsFound = true;
                    }
                }

            }

            // Placeholder from assets/pictures/nophoto.png; if even that fails, pics[i] stays null
            // and the slide shows an empty ImageView.
            if (bNoPicsFound) {
                Log.d("lslog", "No pics found unfortunately");
                try {
                    InputStream placeholder = getAssets().open("pictures/nophoto.png");
                    pics[i] = new BitmapDrawable(BitmapFactory.decodeStream(placeholder));
                    placeholder.close();
                } catch (Exception e) {
                    Log.d("lslog", "Have caught xx some kind of error " + e);
                }
            }
        }


        gallery.setAdapter(new ImageAdapter(this, pics));
        gallery.setSpacing(2);
        gallery.setPadding(10, 10, 10, 10);
        gallery.setUnselectedAlpha(1.0f);
        gallery.setFadingEdgeLength(0);

        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();


        // Shows the caption for the selected slide, with a blank caption for any position past the
        // caption array.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                GallerySlow g = (GallerySlow) parent;
                if (position < g.arrText.length)
                    txtDesc.setText(g.arrText[position]);
                else
                    txtDesc.setText(" ");
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tapping a slide toggles the caption between VISIBLE and INVISIBLE; INVISIBLE keeps its
        // layout space, so the gallery does not shift.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (txtDesc.getVisibility() == View.VISIBLE)
                    txtDesc.setVisibility(View.INVISIBLE);
                else
                    txtDesc.setVisibility(View.VISIBLE);
            }
        });

        // The listeners read gallery.arrText rather than the cursor, so closing it here leaves
        // them working.
        cursor.close();
    }

    /**
     * Builds one slide per VariationMotion row whose variationShortName matches, using
     * assets/pictures/<imageFileName>.jpg and the motionDescription caption, in the order the
     * cursor returns them. There is no starting-position slide and no placeholder, and zero rows
     * give an empty gallery.
     */
    protected void setupGallery2(GallerySlow gallery, TextView txtDesc, String exerciseVariation) {

        Cursor cursor = db.rawQuery(
                "SELECT _id, motionNumber, "
                        + "imageFileName, motionDescription"
                        + " FROM VariationMotion "
                        + "WHERE "
                        + "variationShortName = ?", new String[]{exerciseVariation});


        Drawable[] pics = new Drawable[cursor.getCount()];

        gallery.arrText = new String[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            gallery.arrText[i] = cursor.getString(cursor.getColumnIndexOrThrow("motionDescription"));

            try {
                // If the asset fails to open or decode, pics[i] stays null and that slide is
                // blank, while its caption is still set.
                pics[i] = new BitmapDrawable(BitmapFactory.decodeStream(getAssets().open("pictures/" + cursor.getString(cursor.getColumnIndexOrThrow("imageFileName")) + ".jpg")));
            } catch (Exception e) {
                Log.d("lslog", "Have caught some kind of error " + e);
            }
        }


        gallery.setAdapter(new ImageAdapter(this, pics));
        gallery.setSpacing(2);
        gallery.setPadding(10, 10, 10, 10);
        gallery.setUnselectedAlpha(1.0f);
        gallery.setFadingEdgeLength(0);

        Display display = getWindowManager().getDefaultDisplay();


        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                GallerySlow g = (GallerySlow) parent;
                if (position < g.arrText.length)
                    txtDesc.setText(g.arrText[position]);
                else
                    txtDesc.setText(" ");
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (txtDesc.getVisibility() == View.VISIBLE)
                    txtDesc.setVisibility(View.INVISIBLE);
                else
                    txtDesc.setVisibility(View.VISIBLE);

            }
        });

        cursor.close();
    }

    /**
     * Serves a fixed Drawable array, building a new ImageView for each position that fills the
     * parent and is scaled with FIT_CENTER.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        Drawable[] bitmapArray;

        public ImageAdapter(Context c, Drawable[] pics) {
            mContext = c;
            bitmapArray = pics;
            // The styled attributes are read once here, and the TypedArray must be recycled after
            // reading.
            TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
            mGalleryItemBackground = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }

        public int getCount() {
            return bitmapArray.length;
        }

        public Object getItem(int position) {
            // Both the item and its id are the position itself, since the adapter holds only
            // drawables.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView i = new ImageView(mContext);

            i.setImageDrawable(bitmapArray[position]);
            i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);

            return i;
        }
    }


    /**
     * The pause menu's skip choice takes the same path as finishing a set normally.
     */
    protected void skipToNextSet() {
        gotoNextSet();
    }

    /**
     * While sets remain, this starts set programSet+1 and finishes this screen; otherwise it ends
     * the workout. For example, with 5 exercises, set 4 moves to set 5, and set 5 calls
     * workoutFinished.
     */
    protected void gotoNextSet() {
        if (this.programSet < myExercises.size()) {
            // Needed because onCreate takes programSet from the workout object over the
            // PROGRAM_SET extra; without it, the next screen would reopen the same set.
            if (objWorkout != null)
                objWorkout.programSet++;
            // REST_DUMMY and REST_DURATION are not put on this intent, so the next set reads both
            // as 0.
            Intent anIntent = new Intent(ActivityWorkoutBase.this, ActivityWorkout.class);
            anIntent.putExtra("PROGRAM_NAME", programName);
            anIntent.putExtra("PROGRAM_DAY", programDay);
            anIntent.putExtra("PROGRAM_SET", this.programSet + 1);
            anIntent.putExtra("WORKOUT_NAME", workoutName);
            anIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
            anIntent.putExtra("WORKOUT_TYPE", workoutType);
            if (timerExtra > 0)
                anIntent.putExtra("TIMER_EXTRA", timerExtra);
            if (objWorkout != null)
                anIntent.putExtra("WORKOUT_OBJ", objWorkout);
            else
                anIntent.putParcelableArrayListExtra(
                        "PROGRAM_EXERCISES", myExercises);
            anIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
            startActivity(anIntent);
            // Finishing keeps only one workout screen on the back stack.
            finish();
        } else {
            workoutFinished();
        }
    }

    /**
     * Goes back one set but never below 1, so from set 1 it reopens set 1; the workout object is
     * set to the same value because onCreate prefers it.
     */
    protected void gotoPreviousSet() {
        Intent anIntent = new Intent(ActivityWorkoutBase.this, ActivityWorkout.class);
        anIntent.putExtra("PROGRAM_NAME", programName);
        anIntent.putExtra("PROGRAM_DAY", programDay);
        if (this.programSet > 1) {
            anIntent.putExtra("PROGRAM_SET", this.programSet - 1);
            if (objWorkout != null)
                objWorkout.programSet = this.programSet - 1;
        } else {
            anIntent.putExtra("PROGRAM_SET", 1);
            if (objWorkout != null)
                objWorkout.programSet = 1;
        }
        anIntent.putExtra("WORKOUT_NAME", workoutName);
        anIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        anIntent.putExtra("WORKOUT_TYPE", workoutType);
        if (objWorkout != null)
            anIntent.putExtra("WORKOUT_OBJ", objWorkout);
        else
            anIntent.putParcelableArrayListExtra(
                    "PROGRAM_EXERCISES", myExercises);
        anIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
        startActivity(anIntent);
        finish();
    }

    /**
     * Reopens the same set; the workout object's programSet is unchanged, so it still matches
     * PROGRAM_SET.
     */
    protected void gotoRestartSet() {
        Intent anIntent = new Intent(ActivityWorkoutBase.this, ActivityWorkout.class);
        anIntent.putExtra("PROGRAM_NAME", programName);
        anIntent.putExtra("PROGRAM_DAY", programDay);
        anIntent.putExtra("PROGRAM_SET", this.programSet);
        anIntent.putExtra("WORKOUT_NAME", workoutName);
        anIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        anIntent.putExtra("WORKOUT_TYPE", workoutType);
        // Rest values travel only when restDummy is 1; otherwise the relaunched screen reads both
        // as 0.
        if (restDummy == 1) {
            anIntent.putExtra("REST_DUMMY", restDummy);
            anIntent.putExtra("REST_DURATION", restDuration);
        }
        if (timerExtra > 0)
            anIntent.putExtra("TIMER_EXTRA", timerExtra);
        if (objWorkout != null)
            anIntent.putExtra("WORKOUT_OBJ", objWorkout);
        else
            anIntent.putParcelableArrayListExtra(
                    "PROGRAM_EXERCISES", myExercises);
        anIntent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
        startActivity(anIntent);
        finish();
    }

    /**
     * Called when the workout has finished
     */
    public void workoutFinished() {
        playSound("workout_complete");

        // Cancelled first so the timer cannot fire behind the completion alert.
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
        }

        // update the workout number field if we were doing a workout in My Workouts
        if (intMyProgram == 1) {
            // Loads the My Workouts state from the "prefsYAYOG" preferences. programDay must be a
            // numeric string, or Integer.valueOf throws. The state is saved even when
            // currentStatus is null and no day was marked.
            ObjMyWorkout currWorkout = new ObjMyWorkout(getSharedPreferences("prefsYAYOG", 0));
            if (currWorkout.currentStatus != null) {
                currWorkout.setDayStatus(Integer.valueOf(programDay), "1");
            }

            currWorkout.saveMyWorkout();
        }

        // Show a dialog to confirm that workout has finished
        finishedAlert = new AlertDialog.Builder(ActivityWorkoutBase.this).create();
        // Not cancelable, so only the OK button closes it, and that goes through onClick.
        finishedAlert.setCancelable(false);
        finishedAlert.setTitle(getResources().getString(R.string.workout_completed));

        finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok),
                this);
        finishedAlert.show();
    }


    /**
     * Returns the same pause menu for any id. The item order must match the cases in onClick: 0
     * resume, 1 previous, 2 next, 3 restart, 4 end. It is not cancelable, so a choice is required.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        CharSequence[] menuOptions = {getResources().getString(R.string.resume), getResources().getString(R.string.back_to_previous_set), getResources().getString(R.string.skip_to_next_set), getResources().getString(R.string.restart_set), getResources().getString(R.string.end_workout)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pause));
        builder.setItems(menuOptions, this);
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        return alertDialog;


    }


    /**
     * Does not finish this screen; the callers in onClick call finish right after.
     */
    public void showWorkoutSummary() {
        // Show the workout summary screen with edits allowed

        Intent anIntent = new Intent(ActivityWorkoutBase.this, ActivityWorkoutSummary.class);
        anIntent.putExtra("PROGRAM_NAME", programName);
        anIntent.putExtra("PROGRAM_DAY", programDay);
        anIntent.putExtra("PROGRAM_SET", this.programSet);
        anIntent.putExtra("WORKOUT_NAME", workoutName);
        anIntent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        anIntent.putExtra("WORKOUT_TYPE", workoutType);
        if (objWorkout != null)
            anIntent.putExtra("WORKOUT_OBJ", objWorkout);
        else {
            // With neither a workout object nor a list, the summary gets no exercise extra.
            if (myExercises != null)
                anIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
        }
        // The flag value 1 allows the workout to be edited on the summary screen.
        anIntent.putExtra("ALLOW_EDITS", 1); // allows workout edits
        startActivity(anIntent);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Checked before the switch because the alert's neutral button reports a negative which
        // (BUTTON_NEUTRAL), which would otherwise fall to the default case and restart the timer.
        if ((finishedAlert != null) && (dialog == finishedAlert)) {
            dialog.cancel();
            // The summary is started before finish, so it opens as this screen closes.
            if (bShowWorkoutSummary)
                showWorkoutSummary();
            finish();
        } else {

            switch (which) {
                case 0:
                    // Resume workout
                    createTimer(timerDurationLeft);
                    break;
                case 1:
                    // Previous Set
                    gotoPreviousSet();
                    break;
                case 2:
                    // Skip to next set
                    skipToNextSet();
                    break;
                case 3:
                    // Restart set
                    gotoRestartSet();
                    break;
                case 4:
                    // End workout
                    if (bShowWorkoutSummary)
                        showWorkoutSummary();
                    finish();
                    break;

                // Any unexpected index resumes the timer, as Resume does.
                default:
                    createTimer(timerDurationLeft);
                    break;
            }
        }

    }


    /**
     * Nulling the field makes repeated calls harmless, which is why onPause, onBackPressed and
     * onDestroy can all call it.
     */
    private void stopTimer() {
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
        }

    }

    /**
     * Takes a View so it can serve as a click handler; the timer stops before the menu so that
     * Resume restarts from timerDurationLeft.
     */
    public void clickPauseTimer(View v) {
        stopTimer();
        showDialog(0);
    }

    public void clickRestartTimer(View v) {
        // Resumes from the remaining time rather than from the full timerDuration.
        createTimer(timerDurationLeft);
    }

    /**
     * Hook for starting the countdown; here it is a no-op, so Resume, restart and cancel start
     * nothing in the base class.
     */
    public void createTimer(long millsInFuture) {
        // Does nothing in the base class
    }

    @Override
    protected void onPause() {

        super.onPause();


        // Stops the countdown while the activity is not in the foreground.
        stopTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();


        // onPause already stopped the timer, so on return the user chooses from the pause menu
        // instead of the countdown resuming on its own.
        showDialog(0); // prompt user to choose resume workout or return to workout etc.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save leftover time on workout timer
        outState.putLong("timerDurationLeft", timerDurationLeft);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Resume workout if cancelled
        createTimer(timerDurationLeft);

    }

    @Override
    public void onBackPressed() {
        // returns from workout to dialog to resume etc.
        stopTimer();
        // Back does not leave the workout; it opens the pause menu, where End workout is the way
        // out.
        showDialog(0);
    }

    @Override
    protected void onDestroy() {

        // Closed and nulled so the handle is not used after the activity is torn down.
        if (db != null) {
            db.close();
            db = null;
        }

        // If a workout timer hasn't finished stop it here
        stopTimer(); // Will already have been stopped on pause but just to make sure


        // The base class is called last, after this class's own cleanup.
        super.onDestroy();
    }


}
