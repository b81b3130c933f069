/*
 * Runs a single set of a workout program: one timed exercise, one rest period, or a rest break
 * inserted between sets. onCreate reads the exercise list and the 1-based set position from the
 * starting intent and reads user options from default preferences. setupWorkout then picks a rest
 * or exercise layout, fills it through showRest or showExercise, and starts the countdown in
 * createTimer. When the countdown ends, the timer callback does one of three things: it runs the
 * next Tabata phase, ends the workout, or calls gotoNextSet, which starts a new activity for the
 * next set and finishes this one. The remaining time lives in timerDurationLeft. The pause menu,
 * lifecycle callbacks and saved state all read and write that field, so pausing and resuming carry
 * on from where the count stopped.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The activity is its own dialog listener. The same onClick handles both the pause-menu list from
 * onCreateDialog and the completion alert built in workoutFinished, and onClick tells them apart
 * by comparing the dialog with finishedAlert.
 */
@SuppressWarnings("deprecation")
public class ActivityWorkout extends ActivityVideoBase implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
 /**
  * False until showExercise first starts a video stream. After that, later calls switch clips with
  * playNewVideo instead of starting a new stream.
  */
 protected Boolean bDoneVideoInit = false;
 protected TextView txtWorkoutInstruction, txtWorkoutInstructionDetail, txtWorkoutExerciseType, txtWorkoutTimerTime, txtWorkoutTimerType, txtWorkoutReps, txtWorkoutExerciseVariation, txtWorkoutExerciseTip, txtWorkoutMoreDetail, txtHoldDuration;
 protected TextView txtDesc, txtCountdown;
 protected AlertDialog finishedAlert;
 /**
  * oldTimerDurationLeft holds the remaining milliseconds from the previous tick. Comparing it with
  * the new value lets the timer fire the 30-second and 3-second cues exactly once, when each
  * threshold is crossed.
  */
 protected long timeStart, oldTimerDurationLeft;
 protected CountDownTimer workoutTimer;
 /**
  * timerDurationLeft is in milliseconds; -1 means no countdown is in progress, so createTimer
  * starts from the full duration it is given. Any other value makes createTimer resume from that
  * value, which is how pausing, resuming and restoring saved state continue the same countdown.
  */
 protected long timerDuration, timerDurationLeft;
 /**
  * programSet is the 1-based position of this set in myExercises. restDummy is 1 when this
  * instance is a rest break lasting restDuration seconds. mode is only saved and restored here.
  */
 protected int timerExtra, programSet, actualSet, restDummy, restDuration, intMyProgram, mode;
 protected Boolean bVoiceControlAvailable;
 protected Boolean bShowingPauseMenu, bIsRest, bPlayedSound, bExerciseDone, bCapturingReps, bClickedCompleted;
 protected SQLiteDatabase db;
 protected ProgressDialog mDialog;
 protected String variationName, exerciseVariation;
 protected String workoutStyle, workoutName, workoutDescription, workoutType;
 protected ObjWorkout objWorkout;
 protected ArrayList<ObjExercise> myExercises;
 protected ObjExercise myExercise;
 protected ListView programList;
 protected GallerySlow gallery;
 protected int numTargetReps;
 protected String mVoiceControlUp, mVoiceControlDown, mVoiceControlStop;
 protected Boolean bVariableLadders, bUseVoiceControl, bPhotoPackInstalled, bDoingTabataRest, bVideoShowInWorkout, bCaptureReps, bShowWorkoutSummary;
 /**
  * Tabata bookkeeping: the number of rounds, the current 1-based round, and the length in seconds
  * of each work phase and rest phase. These fields are filled by initTabata, and bDoingTabataRest
  * records which phase is running.
  */
 protected int tabataTotalReps, tabataCurrentRep, tabataExerciseDuration, tabataRestDuration;
 protected ListAdapter adapter;
 LinearLayout llTimer;

 /* called when activity first created */
 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  Log.d("lslog","CREATING WORKOUT");
  // Starts at -1 so the first createTimer call uses the full set duration. restoreStateFromCreate
  // may replace it later with a saved remaining time.
  timerDurationLeft = -1;
  bShowingPauseMenu = false;
  mode = 0;
  bDoneVideoInit = false;
  setVolumeControlStream(AudioManager.STREAM_MUSIC);
  bExerciseDone = false;
  bCapturingReps = false;
  bDoingTabataRest = false;
  supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
  DatabaseHelper2 myDbHelper;
  myDbHelper = new DatabaseHelper2(this);
  // If opening the database fails, the SQLException is rethrown, so onCreate stops before db is
  // assigned.
  try {
   myDbHelper.openDatabase();
  } catch (SQLException sqle) {
   throw sqle;
  }
  db = myDbHelper.myDataBase;

  Intent mIntent = getIntent();
  objWorkout = mIntent.getParcelableExtra("WORKOUT_OBJ");
  programSet = mIntent.getIntExtra("PROGRAM_SET", 1);
  actualSet = mIntent.getIntExtra("ACTUAL_SET", 1);
  workoutName = mIntent.getStringExtra("WORKOUT_NAME");
  workoutDescription = mIntent.getStringExtra("WORKOUT_DESCRIPTION");
  workoutType = mIntent.getStringExtra("WORKOUT_TYPE");
  restDummy = mIntent.getIntExtra("REST_DUMMY", 0);
  restDuration = mIntent.getIntExtra("REST_DURATION", 0);
  // When a workout object is passed, its exercise list, set position and program flag win over the
  // separate PROGRAM_SET and PROGRAM_EXERCISES extras. gotoNextSet and gotoPreviousSet therefore
  // update objWorkout.programSet as well as the extra.
  if (objWorkout != null) {
   myExercises = objWorkout.exercises;
   programSet = objWorkout.programSet;
   intMyProgram = objWorkout.intMyProgram;

  } else {
   myExercises = mIntent.getParcelableArrayListExtra("PROGRAM_EXERCISES");
   intMyProgram = mIntent.getIntExtra("PROGRAM_MY_PROGRAM", 0);
  }
  timerExtra = mIntent.getIntExtra("TIMER_EXTRA", 0);

  // programSet is 1-based, so set 1 reads index 0. A position beyond the list size throws
  // IndexOutOfBoundsException here.
  myExercise = myExercises.get(programSet - 1);
  workoutStyle = myExercise.workoutStyle;
  Log.d("lslog","PROGRAM SET IS " + programSet);

  SharedPreferences mGetPrefs = PreferenceManager.getDefaultSharedPreferences(this);
  bCaptureReps = mGetPrefs.getBoolean("captureRepsDuringWorkout", true);
  bShowWorkoutSummary = mGetPrefs.getBoolean("showWorkoutSummary", true);
  bVideoShowInWorkout = mGetPrefs.getBoolean("videoShowInWorkout", true);
  bUseVoiceControl = mGetPrefs.getBoolean("ladderVoiceControl", false);
  bUseVoiceControl = false;
  bPhotoPackInstalled = mGetPrefs.getBoolean("photoPackInstalled", false);
  bVariableLadders = mGetPrefs.getBoolean("variableLadders", true);
  if (!bVariableLadders) {
   bUseVoiceControl = false;
  }
  /* Let's set up the defaults now */
  mVoiceControlUp = mGetPrefs.getString("lvc_CommandUp", "higher");
  mVoiceControlDown = mGetPrefs.getString("lvc_CommandDown", "lower");
  mVoiceControlStop = mGetPrefs.getString("lvc_CommandStop", "stop");
  bPlayedSound = false;
  // The order matters here. initWorkout clears bClickedCompleted before restoreStateFromCreate can
  // put back its saved value. Restoring must also happen before setupWorkout, so that createTimer
  // sees the saved timerDurationLeft and the saved pause-menu flag.
  initWorkout();
  if (savedInstanceState != null) {
   restoreStateFromCreate(savedInstanceState);
  }
  bIsRest = false;
  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  setupWorkout();
  // Runs after setupWorkout because the progress view only exists once setContentView has loaded a
  // layout.
  updateProgressBar();
 }
 
 /**
  * Splits the progress bar into one segment per exercise and marks the current 1-based set. For
  * example, set 3 of 8 highlights the third of eight segments. A layout without this view is left
  * alone.
  */
 protected void updateProgressBar() {
  ViewWorkoutProgress vwp = (ViewWorkoutProgress) findViewById(R.id.workoutProgressBar);
  if (vwp != null) {
   vwp.setNumSegments(myExercises.size()); 
   vwp.setCurrentSegment(programSet);
  }

 }


 protected void checkPlayBegin() {
  // The opening cue plays only on the first set, never on a rest break, and only once.
  // bPlayedSound is saved in the instance state, so recreating the activity does not repeat the
  // cue.
  if (!bPlayedSound && (programSet == 1) && (restDummy == 0)) {
   playSound("begin");
   bPlayedSound = true;
  }
 }

 protected void restoreStateFromCreate(Bundle savedInstanceState) {
  bPlayedSound = savedInstanceState.getBoolean("playedSound");
  bShowingPauseMenu = savedInstanceState.getBoolean("bShowingPauseMenu");
  // The remaining time was saved as a decimal string, so it is parsed back into a long here.
  timerDurationLeft = Long.valueOf(savedInstanceState.getString("timerDurationLeft")).longValue();
  mode = savedInstanceState.getInt("mode");
  bClickedCompleted = savedInstanceState.getBoolean("bClickedCompleted");
 }

 protected void initWorkout() {
  // Runs before any saved state is applied, so a restored value replaces this reset.
  bClickedCompleted = false;
 }


 /**
  * Three cases. A rest break (restDummy 1) runs for restDuration seconds. An exercise whose style
  * contains REST also uses the rest layout, but keeps the timerDuration that showRest took from
  * the exercise. Every other set uses the exercise layout. The landscape rest layout is used only
  * when video is both enabled and installed. In that case bForceFullWidthVideo is set, and
  * resizeTimer then scales against the timer box.
  */
 protected void setupWorkout() {
  if (restDummy == 1) {
   bIsRest = true;
   if (!bVideoShowInWorkout) {
    setContentView(R.layout.workout_rest);
   } else {
    if ((bHaveVideoInstalled) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
     setContentView(R.layout.workout_rest_landscape);
     bForceFullWidthVideo = true;
    } else {
     setContentView(R.layout.workout_rest);
     bForceFullWidthVideo = false;
    }
   }
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

   showRest();
   // This must come after showRest, because showRest sets timerDuration from the exercise's own
   // duration. For example, restDuration 60 makes the timer 60000 ms.
   timerDuration = restDuration * 1000;
   createTimer(timerDuration);
  } else if (workoutStyle.contains("REST")) {

   bIsRest = true;
   if (!bVideoShowInWorkout) {
    setContentView(R.layout.workout_rest);
   } else {
    if ((bHaveVideoInstalled) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
     setContentView(R.layout.workout_rest_landscape);
     bForceFullWidthVideo = true;
    } else {
     setContentView(R.layout.workout_rest);
     bForceFullWidthVideo = false;
    }
   }
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

   showRest();
   createTimer(timerDuration);
  } else {
	 
   setContentView(R.layout.workout);
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

   showExercise();
   createTimer(timerDuration);
  }

 }

 @Override
 protected void onStart() {
  super.onStart();
  Log.d("lslog", "******************************************** Starting Workout");
  // Closes the progress dialog that clickWorkoutInfo shows before opening the details screen.
  // Setting mDialog to null also lets clickWorkoutInfo run again.
  if (mDialog != null) {
   mDialog.cancel();
   mDialog = null;
  }
  checkPlayBegin();

 }


 /**
  * A short lead-in countdown that ticks every 200 ms and shows whole seconds, rounded down, in
  * txtCountdown. For example, 4999 ms left shows 4. When it finishes, it hides the label, resets
  * timerDurationLeft to -1 and starts the main timer for the full timerDuration.
  */
 protected void createInitTimer(long duration) {
  timerDurationLeft = duration;
  workoutTimer = new CountDownTimer(duration, 200) {
   @Override
   public void onTick(long millisUntilFinished) {
    timerDurationLeft = millisUntilFinished;
    long decVal = millisUntilFinished / 1000;
    if (txtCountdown != null) {
     txtCountdown.setText(String.valueOf((int) decVal));
    }
   }

   @Override
   public void onFinish() {
    if (txtCountdown != null) {
     txtCountdown.setVisibility(View.INVISIBLE);
    }
    if (workoutTimer != null) {
     workoutTimer.cancel();
     workoutTimer = null;
    }
    timerDurationLeft = -1;
    createTimer(timerDuration);
   }
  }

  .start();
 }

 /**
  * Resumes from timerDurationLeft when it is 0 or more, and uses the duration argument only when
  * no countdown is in progress. Ticks come once a second. Each tick updates the MM:SS display and
  * plays the threshold cues. onFinish decides what happens next.
  */
 protected void createTimer(long duration) {
  Log.d("lslog", "Should wait for " + duration);
  if (timerDurationLeft < 0) {
   timerDurationLeft = duration;
  }
   if (txtWorkoutTimerTime != null) {
	    txtWorkoutTimerTime.setText(getMMSS((int) (timerDurationLeft / 1000)));
  }
 
  // While the pause menu is showing, only the display is refreshed and no countdown starts.
  // onClick clears the flag and calls restartTimer, which resumes from the stored remaining time.
  if (bShowingPauseMenu) {
  } else {
    workoutTimer = new CountDownTimer(timerDurationLeft, 1000) {
     @Override
     public void onTick(long millisUntilFinished) {
      oldTimerDurationLeft = timerDurationLeft;
      timerDurationLeft = millisUntilFinished;
      if (txtWorkoutTimerTime != null) {      
       txtWorkoutTimerTime.setText(getMMSS((int) (millisUntilFinished / 1000)));
      }
      // The 30-second warning plays only during exercise phases, and only when one tick is above
      // 30000 ms and the next is below it. For example, going from 31000 to 29990 triggers it. A
      // timer that starts at 30 s or less never triggers it.
      if ((!bIsRest) && (oldTimerDurationLeft > 30000) && (timerDurationLeft < 30000)) {
       playSound("30_seconds_remaining");
       txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
       if (txtWorkoutInstruction != null) {
        txtWorkoutInstruction.setText(getResources().getString(R.string.get_ready));
       }
      }
      /* Play the end-of-period cue once the timer passes the last 3 seconds */
      if ((oldTimerDurationLeft > 3000) && (timerDurationLeft < 3000)) {
       // The last-3-seconds cue depends on the phase. Rests announce the next start. In a Tabata
       // rest, "ready_begin" plays only if another round follows. Tabata work phases, secondary
       // supersets and plain sets play the halt cue, and primary supersets play a beep.
       if (bIsRest) {
        playSound("ready_begin");
       } else if (workoutStyle.equals("TABATAS")) {
        if (bDoingTabataRest) {
         if (tabataCurrentRep < tabataTotalReps) {
          playSound("ready_begin");
         }
        } else {
         playSound("and_halt");
        }
       } else if (workoutStyle.contains("SS_PRI")) {
        playSound("beep");
       } else if (workoutStyle.contains("SS_SEC")) {
        playSound("and_halt");
       } else {
        playSound("and_halt");
       }
      }
     }

     @Override
     public void onFinish() {
      txtWorkoutTimerTime.setText("00:00");
      if (workoutTimer != null) {
       workoutTimer.cancel();
       workoutTimer = null;
      }
      // Tabata phases alternate inside this one activity. timerDurationLeft is reset to -1 so the
      // next phase starts from its own full length. After a rest the round number goes up, and
      // after the last round's rest the program moves on. For example, with 8 rounds, the rest
      // after round 8 raises the count to 9, which is more than 8, so gotoNextSet runs. After the
      // last work phase, the rep-count pad may be opened before the final rest is shown.
      if (workoutStyle.equals("TABATAS")) {
       timerDurationLeft = -1;
       if (bDoingTabataRest) {
        tabataCurrentRep++;
        if (tabataCurrentRep > tabataTotalReps) {
         gotoNextSet();
        } else {
         showTabataExercise(tabataExerciseDuration * 1000);
        }
       } else {
        if (tabataCurrentRep >= tabataTotalReps) {
         if (bCaptureReps) {
          captureTabataReps();
         }
        }
        showTabataRest(tabataRestDuration * 1000);

       }
      } else if (workoutStyle.contains("STAP")) {
       workoutFinished();
      } else {
       gotoNextSet();
      }
     }
    }

    .start();
  }
 }



 /**
  * Plays assets/sounds/<name>.mp3 on a new MediaPlayer that releases itself when playback
  * completes. The asset descriptor can be closed once setDataSource has taken it. Any failure,
  * such as a missing file, is logged and the player is released, so a sound problem never
  * interrupts the workout.
  */
 protected void playSound(String soundFileName) {
  MediaPlayer player = null;
  try {
   AssetFileDescriptor afd = getAssets().openFd("sounds/" + soundFileName + ".mp3");
   player = new MediaPlayer();
   try {
    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
   } finally {
    afd.close();
   }
   player.prepare();
   player.start();
   player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    public void onCompletion(MediaPlayer mp) {
     mp.release();				
    }
   });
  } catch (Exception e) {
   Log.d("lslog", "Could not play sound " + soundFileName + " " + e);
   if (player != null) {
    player.release();
   }
  }
 }

 /**
  * Fills the rest screen with details of the exercise that comes next. Because programSet is
  * 1-based, using it as a 0-based index gives the following exercise, clamped to the last one. For
  * example, with 5 exercises, set 2 previews index 2 (the third exercise), and set 5 clamps to
  * index 4.
  */
 protected void showRest() {

  /* Set up Exercise Display Details */
  variationName = myExercise.getVariationDisplay(this, txtLang);
  exerciseVariation = myExercise.exerciseVariation;
  // The exercise's own duration in seconds, converted to ms. setupWorkout replaces it when this
  // instance is a rest break.
  timerDuration = myExercise.timeDuration * 1000;
  txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail);

  ObjExercise nextExercise;

  if (programSet == (myExercises.size() - 1)) {
   nextExercise = myExercises.get(programSet);
  } else {
   int newProgramSet = Math.min(programSet, (myExercises.size() - 1));
   nextExercise = myExercises.get(newProgramSet);
  }
  String newExerciseVariation = nextExercise.exerciseVariation;
  String newWorkoutStyle = nextExercise.workoutStyle;
  int intStyleDisplay = nextExercise.getWorkoutStyleDisplayID();

  String workoutDisplay = getResources().getString(intStyleDisplay);
  TextView txtNext = (TextView) findViewById(R.id.txtWorkoutNext);
  if (txtNext != null) {
   txtNext.setText(getResources().getString(R.string.upcoming) + " " + workoutDisplay.toUpperCase() + " " + getResources().getString(R.string.workout));
  }

  gallery = (GallerySlow) findViewById(R.id.gallery_workout);
  RelativeLayout rlGallery = (RelativeLayout) findViewById(R.id.rlGallery);
  RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
   // Video is used only when the video content provider can be resolved. The clip played is the
   // upcoming exercise's variation.
   if ((rlVideo != null) && (bVideoShowInWorkout)&&  (getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider",0) != null)) {
   if (rlGallery != null) {     
	rlGallery.setVisibility(View.GONE);
   }
   String videoUrl = "content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + newExerciseVariation;
   initAndPlayVideoStream(videoUrl);
  } else {
   // Without video, the mic icon and voice-feedback text are moved from the video container into
   // the gallery container. They are removed from the old parent first because a view can have
   // only one parent, and adding an attached view would throw.
   ImageView imageMic = (ImageView) findViewById(R.id.button_mic);
   TextView txtVoiceFeedback = (TextView) findViewById(R.id.txt_voice_feedback);
   if (rlVideo != null) {
    if (imageMic != null) {
     rlVideo.removeView(imageMic);
    }
    if (txtVoiceFeedback != null) {
     rlVideo.removeView(txtVoiceFeedback);
    }
    rlVideo.setVisibility(View.GONE);
   }
   if (rlGallery != null) {
    if (imageMic != null) {
     rlGallery.addView(imageMic);
    }
    if (txtVoiceFeedback != null) {
     rlGallery.addView(txtVoiceFeedback);
    }
    
   }
   setupGallery(gallery, txtDesc, newExerciseVariation);
  }

  int exerciseGroup = nextExercise.idExerciseSet;
  txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
  txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail);
  txtWorkoutExerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType);
  txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime);
  txtWorkoutTimerType = (TextView) findViewById(R.id.txtWorkoutTimerType);
  txtWorkoutExerciseVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
  txtWorkoutInstruction.setText(getResources().getString(R.string.rest_period));
  txtWorkoutTimerTime.setText(getMMSS(timerDuration));

  if (txtWorkoutTimerType != null) {
   txtWorkoutTimerType.setText(workoutDisplay);
   txtWorkoutTimerType.setVisibility(View.GONE);
  }
  if (txtWorkoutExerciseType != null) {
   txtWorkoutExerciseType.setText(nextExercise.getExerciseDisplay(this, txtLang));
  }
  txtWorkoutExerciseVariation.setText(nextExercise.getVariationDisplay(this, txtLang));
  txtWorkoutExerciseTip = (TextView) findViewById(R.id.txtWorkoutExerciseTip);
  if (txtWorkoutExerciseTip != null) {
   txtWorkoutExerciseTip.setText(nextExercise.txtShortDesc);
  }

  // These adjustments depend on the upcoming exercise's style. A primary superset replaces the
  // header text and clears the timer label, an interval style shows the fast-forward button, and a
  // Tabata style hides the timer label.
  if (newWorkoutStyle.contains("SS_PRI")) {
   if (txtNext != null) {
	    txtNext.setText(getResources().getString(R.string.upcoming_superset_primary));
   }
   txtWorkoutTimerType.setText("");

  } else if (newWorkoutStyle.contains("INT")) {
   txtWorkoutTimerType.setText("");
   txtWorkoutTimerType.setVisibility(View.GONE);
   ImageView imgFFWD = (ImageView) findViewById(R.id.button_workout_ffwd);
   if (imgFFWD != null) {
    imgFFWD.setVisibility(View.VISIBLE);
   }

  } else if (newWorkoutStyle.contains("TABATA")) {

   txtWorkoutTimerType.setVisibility(View.GONE);
  }

  if (txtDesc != null) {
   txtDesc.setVisibility(View.INVISIBLE);
  }
  ImageButton imgFFWD = (ImageButton) findViewById(R.id.button_workout_ffwd);
  if (imgFFWD != null) {
   imgFFWD.setVisibility(View.VISIBLE);
  }
  // programSet counts the sets already done by the time this rest shows. For example, set 3 of a
  // 10-item list reads "completed 3 of 10".
  txtWorkoutInstructionDetail.setText(getResources().getString(R.string.completed) + " " + programSet + " " + getResources().getString(R.string.of) + " " + myExercises.size());
  doResizeTimer();
 }


 /**
  * Fills the exercise screen for the current set. Media comes from the video provider when it can
  * be resolved, and otherwise from the picture gallery. The variation code "EMPTY" means there is
  * no media: the no-exercise label is shown and the info buttons are hidden.
  */
 protected void showExercise() {
  /* Set up Exercise Display Details */

  variationName = myExercise.getVariationDisplay(this, txtLang);
  exerciseVariation = myExercise.exerciseVariation;
  txtDesc = (TextView) findViewById(R.id.txtWorkoutMoreDetail);
  gallery = (GallerySlow) findViewById(R.id.gallery_workout);
  RelativeLayout rlGallery = (RelativeLayout) findViewById(R.id.rlGallery);
  RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
  TextView txtNoExercise = (TextView) findViewById(R.id.txtNoExercise);
   if ((rlVideo != null) && (bVideoShowInWorkout)&& (getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider",0) != null)) {
	   if (rlGallery != null) {
		rlGallery.setVisibility(View.GONE);
	   }
	   // With video available, an "EMPTY" variation also hides the video surface. Otherwise the
	   // first call starts a stream and later calls only switch the clip.
	   if (exerciseVariation.equals("EMPTY")) {
		if(txtNoExercise != null) {
		 txtNoExercise.setVisibility(View.VISIBLE);
		 
		}
		ImageButton imgInfo = (ImageButton) findViewById(R.id.button_workout_info);
	    if (imgInfo != null) {
		 imgInfo.setVisibility(View.GONE);
	    }
	    ImageButton imgInfoPic = (ImageButton) findViewById(R.id.button_workout_info_pic);
	    if (imgInfoPic != null) {
		 imgInfoPic.setVisibility(View.GONE);
	    }
		
		SurfaceView myVid = (SurfaceView) findViewById(R.id.qw_surface);
		if (myVid != null) {
		 myVid.setVisibility(View.GONE);
		}
		
	   }else if (!bDoneVideoInit) {
	    SurfaceView myVid = (SurfaceView) findViewById(R.id.qw_surface);
	    if (myVid != null) {
		 myVid.setVisibility(View.VISIBLE);
	    }
	    String videoUrl = "content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + exerciseVariation;
	    initAndPlayVideoStream(videoUrl);
	    bDoneVideoInit = true;
	   } else {
	    playNewVideo("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + exerciseVariation);
	   }
  } else {
   ImageView imageMic = (ImageView) findViewById(R.id.button_mic);
   TextView txtVoiceFeedback = (TextView) findViewById(R.id.txt_voice_feedback);
   if (rlVideo != null) {
    if (imageMic != null) {
     rlVideo.removeView(imageMic);
    }
    if (txtVoiceFeedback != null) {
     rlVideo.removeView(txtVoiceFeedback);
    }
    rlVideo.removeView(txtNoExercise);
    rlVideo.setVisibility(View.GONE);
   }
   if (rlGallery != null) {
    if (imageMic != null) {
     rlGallery.addView(imageMic);
    }
    if (txtVoiceFeedback != null) {
     rlGallery.addView(txtVoiceFeedback);
    }
    if (txtNoExercise != null) {
     rlGallery.addView(txtNoExercise);
     txtNoExercise.setVisibility(View.INVISIBLE);
    }
   }
   // The no-exercise label may already have been added to the gallery container above. It is
   // detached from whatever parent it has before it is added again, then made visible.
   if (exerciseVariation.equals("EMPTY")) {
    if (txtNoExercise != null) {
     ViewGroup viewParent = (ViewGroup) txtNoExercise.getParent();
     if (viewParent != null) {
      viewParent.removeView(txtNoExercise);
     }
     rlGallery.addView(txtNoExercise);
     txtNoExercise.setVisibility(View.VISIBLE);
    }
 	   ImageButton imgInfoPic = (ImageButton) findViewById(R.id.button_workout_info_pic);
 	    if (imgInfoPic != null) {
 		 imgInfoPic.setVisibility(View.GONE);
 	    }

   } else {
    setupGallery(gallery, txtDesc, exerciseVariation);
   }
  }

  txtWorkoutInstruction = (TextView) findViewById(R.id.txtWorkoutInstruction);
  txtWorkoutInstructionDetail = (TextView) findViewById(R.id.txtWorkoutInstructionDetail);
  txtWorkoutExerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType);
  txtWorkoutTimerTime = (TextView) findViewById(R.id.txtWorkoutTimerTime);
  txtWorkoutTimerType = (TextView) findViewById(R.id.txtWorkoutTimerType);
  txtWorkoutExerciseVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
  txtHoldDuration = (TextView) findViewById(R.id.txtHoldDuration);
  // The hold-time label is padded at the bottom by the same amount as the video surface's bottom
  // margin.
  if (txtHoldDuration != null) {
   txtHoldDuration.setText(myExercise.contractionDuration + " " + getResources().getString(R.string.second_hold));
    SurfaceView sv = (SurfaceView) findViewById(R.id.qw_surface);
    if (sv != null) {
     RelativeLayout.LayoutParams lpSV = (RelativeLayout.LayoutParams) sv.getLayoutParams();
     txtHoldDuration.setPadding(0, 0, 0, lpSV.bottomMargin);
   showMessage("Bottom margin is " + lpSV.bottomMargin);
    }
  }
  timerDuration = myExercise.timeDuration * 1000;
  if (txtWorkoutTimerType != null) {
   String workoutDisplay = getResources().getString(myExercise.getWorkoutStyleDisplayID());
   txtWorkoutTimerType.setText(workoutDisplay);
  }
  txtWorkoutExerciseType.setText(myExercise.getExerciseDisplay(this, txtLang));
  txtWorkoutExerciseVariation.setText(myExercise.getVariationDisplay(this, txtLang));


  if (txtDesc != null) {
   txtDesc.setVisibility(View.INVISIBLE);
  }
  // Styles with their own rep logic (ladders, STAP, supersets, Tabata, intervals) keep their own
  // instruction text. All other styles show a fixed rep count.
  if (!workoutStyle.contains("LADDERS") && !workoutStyle.contains("STAP") && !workoutStyle.contains("SS_PRI") && !workoutStyle.contains("SS_SEC") && !workoutStyle.contains("TABATAS") && !workoutStyle.contains("INT")) {
   txtWorkoutInstruction.setText(12 + " " + getResources().getString(R.string.reps));
  }

  txtWorkoutTimerTime.setText(getMMSS(timerDuration));
  doResizeTimer();

 }

 /**
  * Sizes in resizeTimer depend on measured views, which may not be laid out yet. The listener
  * therefore stays registered and retries on every layout pass until resizeTimer returns true.
  */
 protected void doResizeTimer() {
  llTimer = (LinearLayout) findViewById(R.id.layoutTimer);
  if (llTimer != null) {
   ViewTreeObserver vto = llTimer.getViewTreeObserver();
   vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
     Log.d("lslog","NOW WE ARE CALLING THE GLOBAL RESIZE");
     if (resizeTimer()) {
      ViewTreeObserver obs = llTimer.getViewTreeObserver();
      obs.removeGlobalOnLayoutListener(this);
     }
    }
   });
  }
 }

 /**
  * Scales the timer controls to the screen height: buttons 14%, timer text 9%, label text 3%. For
  * a 1280 px tall screen that gives 179 px, 115.2 px and 38.4 px. Sizes only ever shrink: each
  * value is applied only when it is smaller than the current one. The method returns false while
  * the pause button has no measured height, so that doResizeTimer keeps waiting.
  */
 protected Boolean resizeTimer() {
  /* Get metrics around the screen */
  Display display = getWindowManager().getDefaultDisplay();
  DisplayMetrics outMetrics = new DisplayMetrics();
  display.getMetrics(outMetrics);
  int screenWidth = outMetrics.widthPixels;
  double screenHeight = outMetrics.heightPixels;
  int btnWidth = (int) (0.14 * screenHeight);
  float titleSize = (float) (0.09 * screenHeight);
  float descSize = (float) (screenHeight * 0.03);


  // In full-width video mode the timer box's own height is the base. For example, a 200 px box
  // gives 140 px timer text and 50 px label text.
  if (bForceFullWidthVideo) {
   /* Scale against the timer's measured height instead of the screen */
   LinearLayout timerLayout = (LinearLayout) findViewById(R.id.layoutTimer);
   if (timerLayout != null) {
    btnWidth = timerLayout.getMeasuredHeight();
    titleSize = (float) (0.7 * btnWidth);
    descSize = (float) (btnWidth * 0.25);
   }
  }

  ImageButton imgPause = (ImageButton) findViewById(R.id.button_workout_pause);
  if (imgPause != null) {
   int measuredHeight = imgPause.getMeasuredHeight();
   if (measuredHeight <= 0) {
    return false;
   }
   if (btnWidth < measuredHeight) {
    imgPause.getLayoutParams().width = btnWidth;
    imgPause.getLayoutParams().height = btnWidth;
    imgPause.requestLayout();
   }
  }
  TextView txtSize = (TextView) findViewById(R.id.txtWorkoutTimerTime);
  if (txtSize != null) {
   if (titleSize < txtSize.getTextSize()) {
    txtSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    txtSize.setText(txtSize.getText(), android.widget.TextView.BufferType.SPANNABLE);
   }
  }
  TextView txtSizeDesc = (TextView) findViewById(R.id.txtWorkoutTimerType);
  if (txtSizeDesc != null) {
   if (descSize < txtSizeDesc.getTextSize()) {
    txtSizeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
    txtSizeDesc.setText(txtSizeDesc.getText(), android.widget.TextView.BufferType.SPANNABLE);
    txtSizeDesc.requestLayout();
   }
  }
  LinearLayout llTimeBox = (LinearLayout) findViewById(R.id.layoutTimer);
  if (llTimeBox != null) {
   llTimeBox.requestLayout();
   llTimeBox.invalidate();
  }
  // Unlike the pause button, the fast-forward button does not hold up completion when it is
  // unmeasured. It is simply skipped.
  ImageButton imgFfwd = (ImageButton) findViewById(R.id.button_workout_ffwd);
  if (imgFfwd != null) {
   int measuredHeight = imgFfwd.getMeasuredHeight();
   if ((measuredHeight > 0) && (btnWidth < measuredHeight)) {
    imgFfwd.getLayoutParams().width = btnWidth;
    imgFfwd.getLayoutParams().height = btnWidth;
    imgFfwd.requestLayout();
   }
  }
  return true;
 }

 /**
  * Builds the swipeable picture strip for a variation from the expansion zip. The number of slots
  * is intNumMotions + 1, one starting position plus one per motion. For example, 3 motions give 4
  * slots: <code>_SP.jpg and <code>_M01.jpg through <code>_M03.jpg. If the code is "EMPTY" or has
  * no database row, intNumMotions stays at 1, so there are 2 slots, each with placeholder text and
  * the default image.
  */
 protected void setupGallery(final GallerySlow mGallery, final TextView txtDescGallery, String variationCode) {
  Boolean isNoPicAvailable = true;
  Cursor c;
  Log.d("lslog", "Setting up gallery with an exercise code of " + variationCode);
  c = db.rawQuery("SELECT idExercise, txtExerciseCode, txtRootExerciseCode, txtRootExerciseName, txtMuscleGroup, txtEquipmentNeeded, txtPrimaryMuscles, txtVariationExplanation, txtAlternateSides, txtContractions, txtStartingPosition, intNumMotions, Motion1,Motion2,Motion3,Motion4,Motion5,Motion6,Motion7 "
    + " FROM tblExerciseVariations WHERE txtExerciseCode = ? ", new String[] {
   variationCode
  }

  );
  int intNumMotions = 1;
  if ((c.getCount() > 0) && (!variationCode.equals("EMPTY"))) {
   isNoPicAvailable = false;
   c.moveToFirst();
   intNumMotions = c.getInt(c.getColumnIndex("intNumMotions"));
  } else {
   isNoPicAvailable = true;
  }
  intNumMotions = intNumMotions + 1;
  Drawable[] bitmapArray = new Drawable[intNumMotions];
  Boolean bUseDefault = false;
  mGallery.arrText = new String[intNumMotions];
  
  ZipResourceFile expansionFile = null;
  
  int mainVersion = HelloAndroid.EXPANSION_APK_VERSION;
  int patchVersion = 0;
  try {
		expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, mainVersion,
				patchVersion);
   }catch(Exception e){
		  Log.d("lslog","Couldn;t find zip file " + e);
		  
	  }

  // If the expansion zip cannot be opened, the method shows an error on the no-exercise label,
  // closes the cursor and returns without setting an adapter.
  if (expansionFile == null) {
   Log.d("lslog", "Can't find expansion file it is null");
   TextView txtNoExercise = (TextView) findViewById(R.id.txtNoExercise);
   ViewGroup rlGallery = (ViewGroup) findViewById(R.id.rlGallery);
   if (txtNoExercise != null) {
    txtNoExercise.setVisibility(View.VISIBLE);
    txtNoExercise.setText(R.string.error_no_pictures);
   }
   c.close();
   return;
  }

  InputStream is = null;
  for (int i=0;i<intNumMotions;i++) {
   if (isNoPicAvailable) {
	   mGallery.arrText[i] = getResources().getString(R.string.empty_exercise);
	   bUseDefault = true;
   } else {
    String strPicName = "";
    String strMotion = "";
    if (i == 0) {
     strMotion = c.getString(c.getColumnIndexOrThrow("txtStartingPosition"));
     // Captions come from getLocalString, keyed by <code>_START for slot 0 and <code>_M<i> for
     // motions. The %39% placeholder in the text is then turned back into an apostrophe.
     strMotion = getLocalString(variationCode + "_" + "START", txtLang);
     if (strMotion != null) {
      mGallery.arrText[0] = strMotion;
     }
     strPicName = variationCode + "_" + "SP.jpg";
    } else {
    	strMotion = c.getString(c.getColumnIndexOrThrow("Motion" + i));
     strMotion = getLocalString(variationCode + "_" + "M" + i, txtLang);
     if (strMotion != null) {
      mGallery.arrText[i] = strMotion;
     }
     strPicName = variationCode + "_" + "M0" + i + ".jpg";
    }

    mGallery.arrText[i] = mGallery.arrText[i].replace("%39%", "'");
   
    try {
     Log.d("lslog","Looking for " + strPicName);
     
     is = expansionFile.getInputStream(strPicName);
     bUseDefault = false;
    } catch (Exception e) {
    	 bUseDefault = true;	
    	 Log.d("lslog","file stream problem " + e);
    }
    if (is == null){
    	Log.d("lslog","Filestream null for " + strPicName);
    	bUseDefault = true;
     
    } else {
    try {
     BitmapFactory.Options o = new BitmapFactory.Options();
     bitmapArray[i] = new BitmapDrawable(BitmapFactory.decodeStream(is, null,o));
    } catch (Exception e) {
     Log.d("lslog","Couldn't open file stream" + e);
     bUseDefault = true;
    } finally {
     try {
      is.close();
     } catch (Exception e) {
     }
    }
    }
   }
   // If the picture could not be opened or decoding threw, the slot gets the bundled
   // assets/pictures/nophoto.png instead. A failure there is only logged, so the slot keeps
   // whatever it already had.
   if (bUseDefault) {
    Log.d("lslog","No pics found unfortunately");
    try {
     InputStream isDefault = getAssets().open("pictures/nophoto.png");
     try {
      bitmapArray[i] = new BitmapDrawable(BitmapFactory.decodeStream(isDefault));
     } finally {
      isDefault.close();
     }
    } catch (Exception e) {
    	Log.d("lslog","Have caught xx some kind of error " + e);
    }
   }
  }
  ImageAdapter ia = new ImageAdapter(this, bitmapArray);
  mGallery.setAdapter(ia);
  mGallery.setSpacing(2);
  mGallery.setPadding(10, 10, 10, 10);
  mGallery.setUnselectedAlpha(1);
  mGallery.setFadingEdgeLength(0);
  Display currentDisplay = getWindowManager().getDefaultDisplay();
  int dw = currentDisplay.getWidth();
  int dh = currentDisplay.getHeight();

  // Selecting a slot shows its caption, or a blank when the position is past the captions. Tapping
  // a slot toggles whether the caption is visible.
  mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    GallerySlow yGallery = (GallerySlow) parent;
    if (position < yGallery.arrText.length) {
     txtDescGallery.setText(yGallery.arrText[position]);
    } else {
     txtDescGallery.setText(" ");
    }
   }

   public void onNothingSelected(AdapterView<?> parent) {}
  });
  mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (txtDescGallery.getVisibility() == View.VISIBLE) {
     txtDescGallery.setVisibility(View.INVISIBLE);
    } else {
     txtDescGallery.setVisibility(View.VISIBLE);
    }
   }
  });
  if (c != null) {
   c.close();
  }
 }


 /**
  * Serves the prepared drawables to the gallery. Positions double as items and ids, and getView
  * builds a fresh FIT_CENTER ImageView for each call.
  */
 public class ImageAdapter extends BaseAdapter {
  int mGalleryItemBackground;
  protected Context mContext;
  Drawable[] bitmapArray;

  public ImageAdapter(Context c, Drawable[] bitmap) {
   mContext = c;
   bitmapArray = bitmap;
   // Reads the first attribute of the styleable as a resource id, defaulting to 0, and recycles
   // the TypedArray afterwards as the API requires.
   TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
   mGalleryItemBackground = attr.getResourceId(0, 0);
   attr.recycle();
  }

  public int getCount() {
   return bitmapArray.length;
  }

  public Object getItem(int position) {
   return position;
  }

  public long getItemId(int position) {
   return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
   ImageView imageView = new ImageView(mContext);
   imageView.setImageDrawable(bitmapArray[position]);
   imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
   imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   return imageView;
  }
 }




 /**
  * Formats whole seconds as zero-padded minutes and seconds. 125 gives "02:05". Minutes are not
  * capped at 59, so 3600 gives "60:00".
  */
 protected String getMMSS(long totalSeconds) {
  int secondsInMinute = 60;
  int minutes = (int) (totalSeconds / secondsInMinute);
  int seconds = (int) (totalSeconds - minutes * secondsInMinute);
  DecimalFormat decFormat = new DecimalFormat("00");
  return decFormat.format(minutes) + ":" + decFormat.format(seconds);
 }

 /**
  * Cancelling does not touch timerDurationLeft, so restartTimer later resumes from the last tick.
  */
 protected void stopTimer() {
  if (workoutTimer != null) {
   workoutTimer.cancel();
   workoutTimer = null;
  }
 }

 public void clickPauseTimer(View v) { 
  showPauseMenu();
 }

 /**
  * Opens exercise details. During a rest it shows the upcoming exercise, using the same clamped
  * index as showRest. "EMPTY" variations open nothing. A non-cancelable progress dialog blocks
  * repeat taps until onStart clears mDialog.
  */
 public void clickWorkoutInfo(View v) {
  ObjExercise thisExercise;
  if (mDialog != null) {
   return;
  }
  Intent mIntent = new Intent(this, ActivityExerciseDetails.class);
  if (bIsRest) {
   thisExercise = myExercises.get(Math.min(programSet, (myExercises.size() - 1)));
   if (thisExercise == null) {
    return;
   }
   mIntent.putExtra("VARIATION_NAME", thisExercise.exerciseVariation);
   mIntent.putExtra("EXERCISE_NAME", thisExercise.exercise);
   
   if (thisExercise.exerciseVariation.equals("EMPTY")) {
    return;
   }
  } else {
   mIntent.putExtra("VARIATION_NAME", myExercise.exerciseVariation);
   mIntent.putExtra("EXERCISE_NAME", myExercise.exercise);
   
   if (myExercise.exerciseVariation.equals("EMPTY")) {
    return;
   }
  }
  mDialog = new ProgressDialog(this);
  mDialog.setMessage(getLocalString("working", txtLang));
  mDialog.setCancelable(false);
  mDialog.setIndeterminate(true);

  mDialog.show();
  startActivity(mIntent);


 }

 /**
  * The flag is set before the timer is stopped, so any createTimer call made while the menu is
  * open does not restart the countdown. showDialog(0) builds the menu through onCreateDialog.
  */
 protected void showPauseMenu() {
  bShowingPauseMenu = true;
  stopTimer();
  showDialog(0);
 }

 public void clickFFWD(View v) {

  // bExerciseDone makes sure repeated taps start only one next-set activity.
  if (bExerciseDone) {
   return;
  } else {
   bExerciseDone = true;
  }
  skipToNextSet();

 }

 public void clickRestartTimer(View v) { 
  restartTimer();
 }

 protected  void restartTimer() {
  // Passes the stored remaining time, which createTimer resumes from.
  createTimer(timerDurationLeft);
 }


 /**
  * The number pad returns the minimum reps per round, and the total is that value times the number
  * of rounds. For example, 10 reps over 8 rounds adds 80. The program advances whatever the result
  * code.
  */
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  switch (requestCode) {
  case (HelloAndroid.PICK_NUMBER_TABATA):
   if (resultCode == HelloAndroid.NUMBER_PAD_RETURN) {
    int returnedValue = data.getIntExtra("NUMBER_PAD_RESULT", 0);
    myExercise.repTotal += (returnedValue * tabataTotalReps);
   }
   gotoNextSet();
   break;
  }

 }

 /**
  * Relaunches this activity for the same set. A positive intRestBreak turns the new instance into
  * a rest break lasting that many seconds.
  */
 protected void gotoIntervalRestSet(int intRestBreak) {
  Intent intent = new Intent(this, ActivityWorkout.class);
  intent.putExtra("WORKOUT_OBJ", objWorkout);
  intent.putExtra("PROGRAM_SET", programSet);
  intent.putExtra("WORKOUT_NAME", workoutName);
  intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
  intent.putExtra("WORKOUT_TYPE", workoutType);
  if (intRestBreak > 0) {
   intent.putExtra("REST_DUMMY", 1);
   intent.putExtra("REST_DURATION", intRestBreak);
  }
  intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
  intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
  startActivity(intent);
  finish();
 }

 protected void initTabata() {
  tabataCurrentRep = 1;
  // Rounds are whole 30-second blocks of the exercise time, 20 s of work plus 10 s of rest. For
  // example, 240 s gives 8 rounds. timerDuration is then cut to one 20-second work phase, so the
  // first countdown covers round 1 only.
  tabataTotalReps = (int) (timerDuration / 1000) / 30; /* One round takes 30 seconds */
  tabataExerciseDuration = 20;
  tabataRestDuration = 10;
  bDoingTabataRest = false;
  timerDuration = tabataExerciseDuration * 1000;

 }

 /**
  * Switches the screen to the exercise-phase colors, sets the instruction to the target reps, and
  * shows "round of total" unless there is only one round. Then it starts the work countdown.
  */
 protected void showTabataExercise(long duration) {
  bDoingTabataRest = false;
  LinearLayout layoutWorkoutTitle = (LinearLayout) findViewById(R.id.layoutWorkoutTitle);
  layoutWorkoutTitle.setBackgroundColor(0xff2b727a);
  LinearLayout layoutDetails = (LinearLayout) findViewById(R.id.layoutDetails);
  if (layoutDetails != null) {
   layoutDetails.setBackgroundColor(0xff2b727a);
  }
  TextView txtType = (TextView) findViewById(R.id.txtWorkoutExerciseType);
  if (txtType != null) {
   txtType.setTextColor(0xffffffff);
  }
  TextView txtVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
  if (txtVariation != null) {
   txtVariation.setTextColor(0xffffffff);
  }
  if (txtWorkoutInstruction != null) {
   txtWorkoutInstruction.setTextColor(0xffffffff);
   txtWorkoutInstruction.setText(getResources().getString(R.string.perform) + " " + myExercise.numTargetReps + " " + getResources().getString(R.string.reps));
  }
  if (txtWorkoutInstructionDetail != null) {
   txtWorkoutInstructionDetail.setTextColor(0xffffffff);
  }
  if (txtWorkoutReps != null) {
   txtWorkoutReps.setTextColor(0xffffffff);
   if (tabataTotalReps == 1) {
    txtWorkoutReps.setVisibility(View.GONE);
   } else {
    txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
   }
  }
  createTimer(duration);

 }

 /**
  * Mirror of showTabataExercise for the rest phase. It uses the rest colors and text, keeps the
  * same round counter, and starts the rest countdown.
  */
 protected void showTabataRest(long duration) {
  bDoingTabataRest = true;
  LinearLayout layoutWorkoutTitle = (LinearLayout) findViewById(R.id.layoutWorkoutTitle);
  if (layoutWorkoutTitle != null) {
   layoutWorkoutTitle.setBackgroundColor(0xfff6c01c);
  }
  LinearLayout layoutDetails = (LinearLayout) findViewById(R.id.layoutDetails);
  if (layoutDetails != null) {
   layoutDetails.setBackgroundColor(0xfff6c01c);
  }
  TextView txtType = (TextView) findViewById(R.id.txtWorkoutExerciseType);
  if (txtType != null) {
   txtType.setTextColor(0xff000000);
  }
  TextView txtVariation = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
  if (txtVariation != null) {
   txtVariation.setTextColor(0xff000000);
  }
  if (txtWorkoutInstruction != null) {
   txtWorkoutInstruction.setTextColor(0xff000000);
   txtWorkoutInstruction.setText(getResources().getString(R.string.rest));
  }
  if (txtWorkoutInstructionDetail != null) {
   txtWorkoutInstructionDetail.setTextColor(0xff000000);
  }
  if (txtWorkoutReps != null) {
   txtWorkoutReps.setTextColor(0xff000000);
   if (tabataTotalReps == 1) {
    txtWorkoutReps.setVisibility(View.GONE);
   } else {
    txtWorkoutReps.setText(tabataCurrentRep + " " + getResources().getString(R.string.of) + " " + tabataTotalReps);
   }
  }
  createTimer(duration);
 }

 protected void captureTabataReps() {
  // Set before the number pad opens, so onRestart does not pop up the pause menu when the pad
  // returns.
  bCapturingReps = true;
  Intent intent = new Intent(this, ActivityNumberPad.class);
  intent.putExtra("NUMBER_PAD_TITLE", getResources().getString(R.string.enter_min_reps));
  intent.putExtra("NUMBER_PAD_DEFAULT", 0);
  startActivityForResult(intent, HelloAndroid.PICK_NUMBER_TABATA);
 }

 protected void skipToNextSet() {
  gotoNextSet();
 }

 /**
  * programSet is 1-based, so get(programSet) is the following exercise. Once the last set is done
  * (programSet equals the size), the workout finishes instead. objWorkout.programSet is advanced
  * so that the next instance, which prefers the object's value in onCreate, agrees with the
  * PROGRAM_SET extra.
  */
 protected void gotoNextSet() {
  if (programSet < myExercises.size()) {
   ObjExercise newExercise = myExercises.get(programSet);
   String newWorkoutStyle = newExercise.workoutStyle;
   Log.d("lslog", "Next workout style is " + newWorkoutStyle);
   if (objWorkout != null) {
    objWorkout.programSet += 1;
   }
   Intent intent = getIntentType(newWorkoutStyle);
   intent.putExtra("PROGRAM_SET", programSet + 1); 
   intent.putExtra("WORKOUT_NAME", workoutName);
   intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
   intent.putExtra("WORKOUT_TYPE", workoutType);
   if (timerExtra > 0) {
    intent.putExtra("TIMER_EXTRA", timerExtra);
   }
   if (objWorkout != null) {
    intent.putExtra("WORKOUT_OBJ", objWorkout);
   } else {
    intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
   }
   intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
   startActivity(intent);
   finish();
  } else { 	 
   workoutFinished();
  }
 }



 /**
  * Steps back one set, or stays on set 1 when already there. The workout object's position is
  * updated to match, for the same reason as in gotoNextSet.
  */
 protected void gotoPreviousSet() {
  int previousSet;
  if (programSet > 1) {
   previousSet = programSet - 1;
  } else {
   previousSet = 1;
  }
  ObjExercise oldExercise = myExercises.get(previousSet - 1);
  String oldWorkoutStyle = oldExercise.workoutStyle;
  if (objWorkout != null) {
   objWorkout.programSet = previousSet;
  }
  Intent intent = getIntentType(oldWorkoutStyle);
  intent.putExtra("WORKOUT_OBJ", objWorkout);
  intent.putExtra("PROGRAM_SET", previousSet);
  intent.putExtra("WORKOUT_NAME", workoutName);
  intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
  intent.putExtra("WORKOUT_TYPE", workoutType);
  intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
  intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
  startActivity(intent);
  finish();
 }

 /**
  * Relaunches the current set from the beginning. The rest-break extras are carried over so that a
  * restarted rest break stays a rest break.
  */
 protected void gotoRestartSet() {
  Intent intent = getIntentType(workoutStyle);
  intent.putExtra("WORKOUT_OBJ", objWorkout);
  intent.putExtra("PROGRAM_SET", programSet);
  intent.putExtra("WORKOUT_NAME", workoutName);
  intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
  intent.putExtra("WORKOUT_TYPE", workoutType);
  if (restDummy == 1) {
    intent.putExtra("REST_DUMMY", restDummy);
    intent.putExtra("REST_DURATION", restDuration);
  }
  if (timerExtra > 0) {
   intent.putExtra("TIMER_EXTRA", timerExtra);
  }
  intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
  intent.putExtra("PROGRAM_MY_PROGRAM", intMyProgram);
  startActivity(intent);
  finish();
 }

 /**
  * Stops the timer and plays the completion sound. For a personal program, it marks the program
  * day with status "1" and saves it. A showCooldown preference of -1 shows an OK alert, which
  * onClick handles. Any other value goes straight to the cooldown screen and finishes this
  * activity.
  */
 protected void workoutFinished() {   
  playSound("workout_complete");

  if (workoutTimer != null) {
   workoutTimer.cancel();
   workoutTimer = null;
  }
  if (intMyProgram == 1) {
   ObjMyWorkout myWorkout = new ObjMyWorkout(getSharedPreferences("prefsYAYOG", MODE_PRIVATE));

   if (myWorkout.currentStatus != null) {
    myWorkout.setDayStatus(Integer.valueOf(Integer.valueOf(objWorkout.txtProgramDay)), "1");
   }
   myWorkout.saveMyWorkout();
  }
  
  String objCooldown = PreferenceManager.getDefaultSharedPreferences(this).getString("showCooldown", "0");
  if (Integer.parseInt(objCooldown) == -1) {
   finishedAlert = new AlertDialog.Builder(this).create();
   finishedAlert.setCancelable(false);
   finishedAlert.setTitle(getResources().getString(R.string.workout_completed));
   finishedAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.menu_ok), this);
   finishedAlert.show();    
  } else {
   showCooldown();
   finish();	
  }
 }

 @Override
 public Dialog onCreateDialog(int id) {
  // The order of these items must match the case numbers in onClick: 0 resume, 1 previous set, 2
  // next set, 3 restart set, 4 end workout.
  CharSequence[] listItems = {
   getResources().getString(R.string.resume), getResources().getString(R.string.back_to_previous_set), getResources().getString(R.string.skip_to_next_set), getResources().getString(R.string.restart_set), getResources().getString(R.string.end_workout)
  };
  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  builder.setTitle(getResources().getString(R.string.paused));
  builder.setItems(listItems, this);
  builder.setCancelable(false);
  return builder.create();
 }

 protected void showCooldown() {
  Intent intent = new Intent(this, ActivityVideoCooldown.class);
  intent.putExtra("WORKOUT_OBJ", objWorkout);
  intent.putExtra("PROGRAM_SET", programSet);
  intent.putExtra("WORKOUT_NAME", workoutName);
  intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
  intent.putExtra("WORKOUT_TYPE", workoutType);
  intent.putExtra("ALLOW_EDITS", 1);
  intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
  startActivity(intent);
 }

 protected void showWorkoutSummary() {
  Intent intent = new Intent(this, ActivityWorkoutSummary.class);
  intent.putExtra("WORKOUT_OBJ", objWorkout);
  intent.putExtra("PROGRAM_SET", programSet);
  intent.putExtra("WORKOUT_NAME", workoutName);
  intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
  intent.putExtra("WORKOUT_TYPE", workoutType);
  intent.putExtra("ALLOW_EDITS", 1);
  intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", myExercises);
  startActivity(intent);
 }

 @Override
 public void onClick(DialogInterface alert, int id) {
  /* Completion alert acknowledged, otherwise a pause menu choice */
  if ((finishedAlert != null) && (alert == finishedAlert)) {

   finishedAlert.dismiss();
   finishedAlert = null;
   alert.cancel();
   if (bShowWorkoutSummary) {
    showWorkoutSummary();
   } 
   finish();
  } else {

   bShowingPauseMenu = false;
   switch (id) {
   case 0:
    restartTimer();
    break;
   case 1:
    gotoPreviousSet();
    break;
   case 2:
    skipToNextSet();
    break;
   case 3:
    gotoRestartSet();
    break;
   case 4:
    if (bShowWorkoutSummary) {
     showWorkoutSummary();
    }
    finish();
    break;
   // Any other id resumes the countdown from the stored remaining time.
   default:
    createTimer(timerDurationLeft);
    break;
   }
  }
 }

 @Override
 public void onCancel(DialogInterface dialog) {
  // Cancelling a dialog also resumes the countdown from where it stopped.
  createTimer(timerDurationLeft);
 }

 @Override
 public void onBackPressed() {
  // Back opens the pause menu instead of leaving the workout.
  showPauseMenu();
 }


 @Override
 protected void onPause() {
  super.onPause();
  // The countdown is stopped while the activity is in the background. timerDurationLeft keeps the
  // remaining time.
  stopTimer();
 }
 
 @Override
 protected void onRestart() {
  super.onRestart();
  // When the user comes back from another screen, the pause menu appears so that they resume on
  // purpose. The return from the Tabata number pad is the one case that skips it.
  if (!bCapturingReps) {
   showDialog(0);
  }
  bCapturingReps = false;
 }


 @Override
 protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);

  // The time is saved as a string to match the parsing in restoreStateFromCreate, which is called
  // from onCreate. Restoring happens there rather than in onRestoreInstanceState.
  outState.putString("timerDurationLeft", String.valueOf(timerDurationLeft));
  outState.putBoolean("playedSound", bPlayedSound);
  outState.putBoolean("bShowingPauseMenu", bShowingPauseMenu);
  outState.putInt("mode", mode);
  outState.putBoolean("bClickedCompleted", bClickedCompleted);
 }

 @Override
 protected void onRestoreInstanceState(Bundle savedInstanceState) {
  super.onRestoreInstanceState(savedInstanceState);
 }


 @Override
 protected void onDestroy() {
  /* Close shop on the DB */
  if (db != null) {
   db.close();
   db = null;
  }
  stopTimer();
  super.onDestroy();
 }
 /**
  * Applies one text color to every tracked label and to the no-exercise label. Views missing from
  * the current layout are skipped inside setTextViewColor.
  */
 protected void setTextColor(int color) {
  setTextViewColor(txtWorkoutInstruction, color);
  setTextViewColor(txtWorkoutInstruction, color);
  setTextViewColor(txtWorkoutInstructionDetail, color);
  setTextViewColor(txtWorkoutReps, color);
  setTextViewColor(txtWorkoutMoreDetail, color);
  setTextViewColor(txtWorkoutExerciseType, color);
  setTextViewColor(txtWorkoutTimerTime, color);
  setTextViewColor(txtWorkoutTimerType, color);
  setTextViewColor(txtWorkoutExerciseVariation, color);
  setTextViewColor(txtWorkoutExerciseTip, color);
  
  TextView txtNoEx = (TextView) findViewById(R.id.txtNoExercise);
  setTextViewColor(txtNoEx, color);

 }
 protected void setTextViewColor(TextView txtView, int color) {
  if (txtView != null) {
   txtView.setTextColor(color);
  }
 }
}
