/*
 * Runs a ladder-style workout screen: the user does a rung of reps, taps to finish it, then rests
 * for as many seconds as the rung took before the next rung is announced. Rungs climb by one from
 * minLadderReps to maxLadderReps and then descend again. Rung-change buttons, or the words in
 * mVoiceControlUp and mVoiceControlDown, move the rung by hand. One CountDownTimer ticking each
 * second drives both the set time and the rest countdown; when it finishes it copies repTotal into
 * myExercise and moves to the next set. Speech recognition runs while a rung is shown and is
 * stopped during rest and pause. It restarts after errors or five silent seconds, and its results
 * call the same click handlers as the buttons.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps ladder progress in fields that onSaveInstanceState and restoreStateFromCreate copy to and
 * from the Bundle; mode switches between MODE_EXERCISE and MODE_REST and tells setupWorkout which
 * screen to rebuild.
 */
public class ActivityWorkoutLadder extends ActivityWorkout {

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    // LADDER REPS
    protected Boolean bShowingLadderRest;
    /**
     * Elapsed-realtime milliseconds when the current rung or rest began; reset by
     * showLadderLayout, showLadderRest and, outside rest, restartTimer.
     */
    protected long timeLadderStart;
    /**
     * Milliseconds of the current rung already counted before the latest pause; getLadderDuration
     * adds it back, and showLadderLayout clears it.
     */
    protected long timeLadderAdjust;
    /**
     * Reps asked for in the current rung, also used to pick the spoken number in showLadder.
     */
    protected int ladderReps;
    /**
     * Reps finished in this activity; onFinish writes it over myExercise.repTotal.
     */
    protected int repTotal;
    /**
     * Lower and upper rungs where clickCompletedLadderReps turns the ladder around; initLadder
     * sets them to 1 and 4.
     */
    protected int minLadderReps;
    protected int maxLadderReps;
    /**
     * Direction of the ladder, +1 going up and -1 going down; the button visibility rules in
     * showHideLadderButtons depend on it.
     */
    protected int ladderInc;
    /**
     * Seconds of rest left; set from the rung's duration in showLadderRest and lowered by one on
     * each timer tick.
     */
    protected int ladderRest;
    // Voice recognition data
    protected SpeechRecognizer mSpeechRecognizer;
    /**
     * Recognition request reused by later restarts of listening, including the no-speech timeout
     * and no-match errors.
     */
    protected Intent mSpeechRecognizerIntent;
    protected CountDownTimer mNoSpeechCountDown; // times out speech recognition
    /**
     * True from onReadyForSpeech until an error, the timeout or stopVoiceRecognizer clears it;
     * onError checks it before cancelling the countdown.
     */
    protected Boolean mNoSpeechCountDownOn;
    /**
     * Looked up in initLadderVoiceControl; until then showVoiceFeedback has nothing to write to.
     */
    protected TextView txtVoiceFeedback;
    protected TextView txtRest;
    protected AudioManager mAudioManager;
    /**
     * Set by showHideLadderButtons when a rung-up or rung-down button is made visible, and checked
     * in onResults so voice commands only act when a matching button is shown.
     */
    protected Boolean bCanPressLadderUp;
    protected Boolean bCanPressLadderDown;
    /**
     * Values stored in the inherited mode field; setupWorkout checks for MODE_REST to resume a
     * rest.
     */
    static final int MODE_EXERCISE = 1;
    static final int MODE_REST = 2;

    /**
     * createTimer treats any negative timerDurationLeft as unset and replaces it with its
     * argument; setting it before super.onCreate means a fresh activity counts down the full
     * duration unless the base setup stores a value first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        timerDurationLeft = -1;
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts a new workout in exercise mode at the bottom rung via initLadder.
     */
    @Override
    protected void initWorkout() {
        super.initWorkout();
        mode = MODE_EXERCISE;
        bShowingLadderRest = false;
        initLadder();
    }

    /**
     * Reads back the ladder values under the same keys onSaveInstanceState writes; a missing key
     * gives false or 0.
     */
    @Override
    protected void restoreStateFromCreate(Bundle savedInstanceState) {
        super.restoreStateFromCreate(savedInstanceState);
        // Ladder variables
        bShowingLadderRest = savedInstanceState.getBoolean("ShowingLadderRest");
        ladderInc  = savedInstanceState.getInt("ladderInc");
        ladderReps = savedInstanceState.getInt("ladderReps");
        repTotal = savedInstanceState.getInt("repTotal");
        minLadderReps = savedInstanceState.getInt("minLadderReps");
        maxLadderReps = savedInstanceState.getInt("maxLadderReps");
        ladderRest = savedInstanceState.getInt("ladderRest");
    }

    /**
     * Keys here must match those read in restoreStateFromCreate, or a recreated screen resumes
     * with default values.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Ladder variables
        savedInstanceState.putBoolean("ShowingLadderRest", bShowingLadderRest);
        savedInstanceState.putInt("ladderInc", ladderInc);
        savedInstanceState.putInt("ladderReps", ladderReps);
        savedInstanceState.putInt("minLadderReps", minLadderReps);
        savedInstanceState.putInt("maxLadderReps", maxLadderReps);
        savedInstanceState.putInt("repTotal", repTotal);
        savedInstanceState.putInt("ladderRest", ladderRest);
    }

    /**
     * Resets the ladder to one rep climbing towards four, and zeroes the rep count and the stored
     * paused time.
     */
    protected void initLadder() {
        timeLadderStart = SystemClock.elapsedRealtime();
        timeLadderAdjust = 0;
        repTotal = 0;
        ladderInc = 1;
        ladderReps = 1;
        minLadderReps = 1;
        maxLadderReps = 4;
    }

    /******************** LADDER REPS WORKOUT *****************************************
     * */

    @Override
    protected void setupWorkout() {
        // The variable-ladder landscape layout is used only when a video was requested, a video is
        // installed and the screen is landscape; non-variable ladders always get workout_ladder.
        // bForceFullWidthVideo records the full-width case for the colour, rest text and button
        // logic below.
        if (!bVideoShowInWorkout) {
            bForceFullWidthVideo = false;
            if (bVariableLadders) {
                // Show variable rep layout
                setContentView(R.layout.workout_ladder_variable2);
            } else {
                setContentView(R.layout.workout_ladder);
            }
        } else {
            // The activity has been called with a request to show a video
            if ((bHaveVideoInstalled) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                // Show in landscape mode
                bForceFullWidthVideo = true;
                if (bVariableLadders) {
                    setContentView(R.layout.workout_ladder_variable_landscape);
                } else {
                    setContentView(R.layout.workout_ladder);
                }
            } else {
                bForceFullWidthVideo = false;
                // Show the portrait version
                if (bVariableLadders) {
                    // Show variable rep layout
                    setContentView(R.layout.workout_ladder_variable2);
                } else {
                    setContentView(R.layout.workout_ladder);
                }
            }
        }

        // Hides the status bar for the workout screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showExercise();
        // Initial instruction; showLadderLayout or showLadderRest below replaces it with the rung
        // count or the rest time.
        String exerciseToDo = getResources().getString(R.string.perform_one_repetition);
        txtWorkoutInstruction.setText(exerciseToDo);

        // Sets button visibility for the current rung before either branch runs; showLadderRest
        // disables the buttons again.
        showHideLadderButtons(true);
        // Set the rest text
        txtRest = (TextView) findViewById(R.id.txtRest);
        // A screen rebuilt mid-rest resumes with the seconds left in ladderRest instead of
        // starting a new rung.
        if (mode == MODE_REST) {
            // Still in rest
            showLadderRest(ladderRest);
        } else {
            // Not resting
            showLadderLayout();
            // Check if there is a recogniser installed on this device and voice control is enabled
            if (bUseVoiceControl) {
                // Voice control counts as available when at least one installed activity handles
                // the speech recognition intent.
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activities;
                activities = pm.queryIntentActivities(new Intent(
                                RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                        0);
                if (activities.size() != 0) {
                    // Speech recognition is enabled
                    bVoiceControlAvailable = true;
                    // initLadderVoiceControl starts the recogniser again; startVoiceRecognizer
                    // destroys any existing one first, so only the newest instance keeps
                    // listening.
                    startVoiceRecognizer(); // enable immediately
                    initLadderVoiceControl(); // prepare layout
                } else {
                    // Voice recognition not available
                    bVoiceControlAvailable = false;
                }

            }
        }
        // The set countdown is created last, after the rest or rung state is set, since its ticks
        // read bShowingLadderRest.
        createTimer(timerDuration);
    }

    /**
     * Announces and shows the next rung; called from the timer when rest runs out. The first rung
     * of an exercise (one rep, nothing counted yet) plays a start cue instead of a number.
     */
    protected void showLadder() {
        // Announce the reps required
        if ((ladderReps == 1) && (myExercise.repTotal == 0)) {
            // First rep
            playSound("ready_begin");
        } else {
            Log.d("lslog", "Playing reps "+ladderReps);
            // Spoken numbers stop at 20: a rung of 25 reps plays the sound for 20.
            if (ladderReps < 21) {
                playSound(String.valueOf(ladderReps));
            } else {
                playSound("20");
            }
        }
        showLadderLayout();
        // Rest stopped the recogniser, so listening is restarted here with the microphone shown.
        if ((bUseVoiceControl)&&(bVoiceControlAvailable)) {
            initLadderVoiceControl(); // re-enable microphone icon
        }
    }

    /**
     * Switches the screen to exercise mode for the current rung: exercise colours, rep count text,
     * a fresh rung timer and enabled buttons.
     */
    protected void showLadderLayout() {
        mode = MODE_EXERCISE;
        bShowingLadderRest = false;
        Button btnCompletedReps;
        // Full-width video has no instruction panel, so the background is only recoloured
        // otherwise, using the theme's workoutBackgroundColor attribute.
        if (!bForceFullWidthVideo) {
            TypedValue valStyledRepBackground = new TypedValue();
            getTheme().resolveAttribute(R.attr.workoutBackgroundColor, valStyledRepBackground, true);
            int workoutBackgroundColor = valStyledRepBackground.data;
            ViewGroup layout = (ViewGroup) findViewById(R.id.layout_everything);
            if (layout != null) {
                layout.setBackgroundColor(workoutBackgroundColor);
            }
        }
        // Remove rest instruction if full width video (no instruction panel)
        if (bForceFullWidthVideo) {
            if (txtRest != null) {
                txtRest.setVisibility(View.INVISIBLE);
            }
        }

        // Singular label for one rep, plural otherwise, e.g. 1 rep, 3 reps.
        if (ladderReps == 1) {
            txtWorkoutInstruction.setText(ladderReps+" "+getResources().getString(R.string.rep));
        } else {
            txtWorkoutInstruction.setText(ladderReps+" "+getResources().getString(R.string.reps));
        }
        // Restarts rung timing from now with no carried-over paused time, so getLadderDuration
        // measures only this rung.
        timeLadderStart = android.os.SystemClock.elapsedRealtime();
        timeLadderAdjust = 0;
        // Enable reps button
        btnCompletedReps = (Button) findViewById(R.id.button_completed_reps);
        // The button may be absent from a layout, hence the null check; showLadderRest disables it
        // again during rest.
        if (btnCompletedReps != null) {
            btnCompletedReps.setEnabled(true);
            btnCompletedReps.setClickable(true);
        }
        showHideLadderButtons(true);
        if (!bForceFullWidthVideo) {
            TextView textView = (TextView) findViewById(R.id.txtWorkoutExerciseType);
            TextView exerciseVariationTextView = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
        }
    }

    /********* TIMER OVERRIDES FOR: Countdowns (and RunOn) ***************************/

    /* Create and start the workout countdown timer, counting down the ladder rest and playing timed sounds */
    @Override
    protected void createTimer(long millisInFuture) {
        // A negative remaining time means unset, so the countdown starts from millisInFuture;
        // otherwise it resumes from the time left when it last stopped.
        if (timerDurationLeft < 0) timerDurationLeft = millisInFuture;
        // Show the first text for time
        if (txtWorkoutTimerTime != null) {
            txtWorkoutTimerTime.setText(getMMSS((int) (timerDurationLeft / 1000)));
        }
        // While the pause menu is shown only the time text is updated and no timer is created
        // here.
        if (bShowingPauseMenu) return;

        // Ticks once a second; each tick updates the set time and, during rest, also counts
        // ladderRest down.
        workoutTimer = new CountDownTimer(timerDurationLeft, 1000) {

            public void onTick(long millisUntilFinished) {
                // Keeping the previous value lets the sound checks below fire once, when a
                // threshold is crossed between two ticks.
                oldTimerDurationLeft = timerDurationLeft;
                timerDurationLeft = millisUntilFinished;
                // Show the time text
                if (txtWorkoutTimerTime != null) {
                    // Display minutes and seconds left
                    txtWorkoutTimerTime.setText(getMMSS((int) (millisUntilFinished / 1000)));
                }
                if (bShowingLadderRest) {
                    // One rest second per tick: a rest of 3 shows 2, 1, 0 and then -1, and on that
                    // fourth tick showLadder starts the next rung and replaces the text.
                    ladderRest--;
                    txtWorkoutInstruction.setText(
                            getResources().getString(R.string.rest_for) + " " +
                            String.format(Locale.getDefault(),getResources().getString(R.string.seconds), formatNumber(ladderRest)));
                    if (ladderRest < 0) {
                        showLadder();
                    }
                }
                // Warns once when the set time crosses 30 seconds outside rest, e.g. from 30500 ms
                // to 29500 ms.
                if ((!bIsRest)&&(oldTimerDurationLeft > 30000) && (timerDurationLeft < 30000)) {
                    playSound("30_seconds_remaining");
                }
                // Final three-second cue: a start cue when bIsRest is set, a halt cue otherwise.
                if (oldTimerDurationLeft > 3000 && timerDurationLeft < 3000) {
                    if (bIsRest) {
                        playSound("ready_begin");
                    } else {
                        playSound("and_halt");
                    }
                }
            }

            // Runs when the set time reaches zero, whatever the ladder is doing, including
            // mid-rest.
            public void onFinish() {
                txtWorkoutTimerTime.setText("00:00");
                // Clean up old timer
                if (workoutTimer != null) {
                    workoutTimer.cancel();
                    workoutTimer = null;
                }
                // Replaces the exercise total that the click handlers also raised, leaving it
                // equal to repTotal.
                myExercise.repTotal = repTotal;
                gotoNextSet();
            }
        }.start();
    }

    /********* LADDER REPS LAYOUT METHODS **************************************************/

    /* Prepare the ladder reps voice control interface with microphone and feedback text */
    protected void initLadderVoiceControl() {
        // Shows the microphone and feedback text; txtVoiceFeedback must be found before
        // showVoiceFeedback, which ignores a null view.
        ImageView microphone = (ImageView) findViewById(R.id.button_mic);
        if (microphone != null) {
            microphone.setVisibility(View.VISIBLE);
        }
        txtVoiceFeedback = (TextView) findViewById(R.id.txt_voice_feedback);
        if (txtVoiceFeedback != null) {
            txtVoiceFeedback.setVisibility(View.VISIBLE);
        }
        showVoiceFeedback(getResources().getString(R.string.initialising_voice_control));
        // Start listening
        startVoiceRecognizer();

    }

    /**
     * Enters rest for repTime seconds: rest colours, rest text, disabled rep buttons and stopped
     * voice recognition. The timer's onTick counts ladderRest down and calls showLadder once it
     * drops below zero.
     */
    protected void showLadderRest(int repTime) {
        bShowingLadderRest = true;
        mode = MODE_REST;
        // Change to rest colors if not full width
        if (!bForceFullWidthVideo) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.layout_everything);
            TypedValue valStyledRestRepBackground;
            if (layout != null) {
                valStyledRestRepBackground = new TypedValue();
                getTheme().resolveAttribute(R.attr.workoutRestBackgroundColor, valStyledRestRepBackground, true);
                int workoutRestBackgroundColor = valStyledRestRepBackground.data;
                layout.setBackgroundColor(workoutRestBackgroundColor);
            }
        }
        if (bForceFullWidthVideo) {
            // No instruction panel, so make txtRest visible
            if (txtRest != null) {
                txtRest.setVisibility(View.VISIBLE);
            }
        }

        // ladderRest holds the seconds left, so onSaveInstanceState and setupWorkout can resume
        // the rest.
        ladderRest = repTime;
        txtWorkoutInstruction.setText(
                getResources().getString(R.string.rest_for) + " " +
                    String.format(Locale.getDefault(),
                        getResources().getString(R.string.seconds), formatNumber(ladderRest)));
        // Rest start time is recorded; timeLadderAdjust is left as is until showLadderLayout
        // clears it.
        timeLadderStart = android.os.SystemClock.elapsedRealtime();
        // Disable reps button
        Button btnCompletedReps = (Button) findViewById(R.id.button_completed_reps);
        if (btnCompletedReps != null) {
            btnCompletedReps.setEnabled(false);
            btnCompletedReps.setClickable(false);
        }
        // Buttons are disabled but keep their visibility rules, so bCanPressLadderUp and
        // bCanPressLadderDown keep their values; recognition is stopped below while resting.
        showHideLadderButtons(false);
        if (!bForceFullWidthVideo) {
            TextView textView = (TextView) findViewById(R.id.txtWorkoutExerciseType);
            TextView exerciseVariationTextView = (TextView) findViewById(R.id.txtWorkoutExerciseVariation);
        }
        TextView exerciseType = (TextView) findViewById(R.id.txtWorkoutExerciseType);

        // Change voice control layout between mic (=listening) and timer stopped symbols
        stopVoiceRecognizer();
    }

    /**
     * Handles the completed-reps button: counts the rung, moves one step in the current direction
     * and rests as long as the rung took.
     */
    public void clickCompletedLadderReps(View view) {
        view.setEnabled(false); // just in case!
        playSound("beep");
        // Measured from timeLadderStart alone, without timeLadderAdjust, unlike the rung buttons,
        // which use getLadderDuration.
        long duration = android.os.SystemClock.elapsedRealtime() - timeLadderStart;
        myExercise.repTotal += ladderReps;
        repTotal += ladderReps;
        // Increment reps
        ladderReps = ladderReps + ladderInc;
        // Check to see if changing direction
        if (ladderReps > maxLadderReps) {
            ladderInc = -1;
            ladderReps = maxLadderReps + ladderInc;

        } else {
            if (ladderReps < minLadderReps) {
                ladderInc = 1;
                ladderReps = minLadderReps + ladderInc;
            }
        }
        // Rest length is the whole seconds spent, e.g. 7800 ms gives 7 seconds.
        showLadderRest((int) (duration / 1000));

    }

    /**
     * Handle buttons that change number of reps
     */
    protected void showHideLadderButtons(Boolean state) {
        // Reset the 'can press' state. They will be set true if made visible.
        bCanPressLadderUp = bCanPressLadderDown = false;

        // FULL WIDTH LAYOUT CASE
        if (bForceFullWidthVideo) {
            // REP UP
            Button btnIncrease = (Button) findViewById(R.id.button_increase_rung);
            // Full-width layout has only single-step buttons. Up shows at the bottom rung or while
            // climbing, and down shows whenever above the bottom; state only enables or disables
            // them.
            if (btnIncrease != null) {
                btnIncrease.setEnabled(state);
                btnIncrease.setClickable(state);
                if ((ladderReps == minLadderReps) || ((ladderReps > minLadderReps) && (ladderInc == 1))) {
                    btnIncrease.setVisibility(View.VISIBLE);
                    bCanPressLadderUp = true;
                } else {
                    btnIncrease.setVisibility(View.INVISIBLE);
                }
            }
            // REP DOWN
            Button btnDecrease = (Button) findViewById(R.id.button_decrease_rung);
            if (btnDecrease != null) {
                btnDecrease.setEnabled(state);
                btnDecrease.setClickable(state);
                if (ladderReps > minLadderReps) {
                    btnDecrease.setVisibility(View.VISIBLE);
                    bCanPressLadderDown = true;
                } else {
                    btnDecrease.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // NOT FULL WIDTH LAYOUT - shows both +,- as well as +++, --- buttons
            // REP UP
            Button btnIncrease = (Button) findViewById(R.id.button_increase_rung);
            // In other layouts + and - both show only while climbing above the bottom rung, e.g.
            // rung 3 going up shows both, rung 3 going down shows neither.
            if (btnIncrease != null) {
                btnIncrease.setEnabled(state);
                btnIncrease.setClickable(state);
                if ((ladderReps > minLadderReps) && (ladderInc == 1)) {
                    btnIncrease.setVisibility(View.VISIBLE);
                    bCanPressLadderUp = true;
                } else {
                    btnIncrease.setVisibility(View.INVISIBLE);
                }
            }
            // REP DOWN
            Button btnDecrease = (Button) findViewById(R.id.button_decrease_rung);
            if (btnDecrease != null) {
                btnDecrease.setEnabled(state);
                btnDecrease.setClickable(state);
                if ((ladderReps > minLadderReps) && (ladderInc == 1)) {
                    btnDecrease.setVisibility(View.VISIBLE);
                    bCanPressLadderDown = true;
                } else {
                    btnDecrease.setVisibility(View.INVISIBLE);
                }
            }
            // REP UPx3
            Button btnIncrease3 = (Button) findViewById(R.id.button_full_increase_rung);
            // The full-up button shows only at the bottom rung, where it is the only one of these
            // four buttons visible.
            if (btnIncrease3 != null) {
                btnIncrease3.setEnabled(state);
                btnIncrease3.setClickable(state);
                if ((ladderReps == minLadderReps)) {
                    btnIncrease3.setVisibility(View.VISIBLE);
                    bCanPressLadderUp = true;
                } else {
                    btnIncrease3.setVisibility(View.INVISIBLE);
                }
            }
            // REP DOWNx3
            Button btnDecrease3 = (Button) findViewById(R.id.button_full_decrease_rung);
            if (btnDecrease3 != null) {
                btnDecrease3.setEnabled(state);
                btnDecrease3.setClickable(state);
                // Relational operators bind before &&, so this reads (ladderReps > minLadderReps)
                // && (ladderInc == -1): shown only while descending above the bottom.
                if (ladderReps > (minLadderReps)&&(ladderInc == -1)) {
                    btnDecrease3.setVisibility(View.VISIBLE);
                    bCanPressLadderDown = true;
                } else {
                    btnDecrease3.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Milliseconds spent on the current rung: time since timeLadderStart plus the time stopTimer
     * saved before a pause. Example: 10 s, pause, resume, then 5 s gives 15000.
     */
    protected long getLadderDuration() {
        return android.os.SystemClock.elapsedRealtime() - timeLadderStart + timeLadderAdjust;
    }

    /**
     * Counts the rung just done and sets the next one a rep higher, heading upwards; also called
     * from voice results with a null view.
     */
    public void clickIncreaseLadderRung(View view) {
        // Reps done since last started timer at show ladder
        playSound("beep");
        long duration = getLadderDuration();
        myExercise.repTotal += ladderReps;
        repTotal += ladderReps;
        // Increment reps
        ladderReps = ladderReps + 1;
        ladderInc  = 1; // Heading upwards
        showHideLadderButtons(false);
        showLadderRest((int)(duration/1000));
    }

    /**
     * Counts the rung just done and sets the next one a rep lower; also called from voice results
     * with a null view.
     */
    public void clickDecreaseLadderRung(View view) {
        // Count reps done so far and add them to the totals
        playSound("beep");
        long duration = getLadderDuration();
        myExercise.repTotal += ladderReps;
        repTotal += ladderReps;
        // Decrement reps
        ladderReps = ladderReps - 1;
        // Check to see if changing direction
        if (ladderReps <= minLadderReps) {
            ladderReps = minLadderReps;
            ladderInc = 1;
        } else {
            // Decrement further
            ladderInc = -1;
        }
        showHideLadderButtons(false);
        showLadderRest((int)(duration/1000));
    }

    /*** Restart timer and start voice recogniser********************/
    @Override
    protected void restartTimer() {
        // Only the LADDERS style adjusts rung timing. Outside rest the start time moves to now,
        // because the time before the pause is already held in timeLadderAdjust. Listening also
        // resumes only outside rest; after a rest, showLadder restarts it.
        if (workoutStyle.equals("LADDERS")) {
            if (!bShowingLadderRest) {
                // Never do this when resuming from rest
                timeLadderStart = android.os.SystemClock.elapsedRealtime();
            }
            // Also start listening
            if ((bUseVoiceControl) && (bVoiceControlAvailable) && (!bShowingLadderRest)) {
                // If resuming rest then the next rep will start as usual later
                startVoiceRecognizer();
            }

        }
        super.restartTimer();
    }

    /*** Stop timer and keep the ladder time so far ****************/
    @Override
    protected void stopTimer() {
        // The base timer stops first. While a rung is being timed, its elapsed time so far,
        // including earlier pauses, is saved in timeLadderAdjust.
        super.stopTimer();
        if (workoutStyle.equals("LADDERS")) {
            if (!bShowingLadderRest) {
                // We were timing reps, so save them
                timeLadderAdjust = getLadderDuration();
            }
        }
    }

    /******************** SPEECH RECOGNITION CODE *****************************************
     * */

    public void stopVoiceRecognizer() {
        // The no-speech timeout is cancelled first, so it cannot restart listening on the
        // recogniser destroyed below.
        if (mNoSpeechCountDown != null) {
            mNoSpeechCountDown.cancel();
        }
        mNoSpeechCountDownOn = false;
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.destroy();
        }
        showMicrophoneEnabled(false);
        showVoiceFeedback(getResources().getString(R.string.stopped_voice_recognizer));
    }

    /**
     * Builds a fresh recogniser and starts listening. Any previous one is cancelled and destroyed
     * first, so repeated calls leave only the newest one listening.
     */
    public void startVoiceRecognizer() {
        Log.d("lslog", "STARTING VOICE RECOGNIZER");
        // Stop speech recogniser if running
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }

        // A new no-speech timeout is created here but only started by onReadyForSpeech.
        createCountdownTimer();
        playSound("beep_speech_ready");

        // Initialise recogniser -------
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        SpeechRecognitionListener recognitionListener = new SpeechRecognitionListener();
        mSpeechRecognizer.setRecognitionListener(recognitionListener);
        // Set up the intent
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                "free_form");
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getPackageName());
        // Start listening
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

        showVoiceFeedback(getResources().getString(R.string.started_listening));
        showMicrophoneEnabled(true);
        Log.d("lslog", "message start listening");
    }

    /**
     * Replaces any earlier timeout with a 5-second one; the interval equals the duration, so
     * onTick does no work and only onFinish matters.
     */
    protected void createCountdownTimer() {
        mNoSpeechCountDownOn = false;
        if (mNoSpeechCountDown != null) {
            mNoSpeechCountDown.cancel();
            mNoSpeechCountDown = null;
        }
        // If no speech is heard for 5 seconds, retry listening
        mNoSpeechCountDown = new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
                // Not used
            }

            // No speech began within 5 seconds, so listening restarts on the same recogniser and
            // intent; the timer starts again with the next onReadyForSpeech.
            public void onFinish() {
                mNoSpeechCountDownOn = false;
                // Restart listening
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

            }
        };
    }

    /**
     * Null-safe, so it can be called before initLadderVoiceControl has found the view.
     */
    protected void showVoiceFeedback(String message) {
        if (txtVoiceFeedback != null) {
            txtVoiceFeedback.setText(message);
        }

    }

    // Show the microphone (when listening) or not listening icon
    protected void showMicrophoneEnabled(Boolean bListening) {
        // Only a visible microphone has its icon swapped; one that is not shown is left untouched.
        ImageView microphone = (ImageView) findViewById(R.id.button_mic);
        if ((microphone != null) && (microphone.getVisibility() == View.VISIBLE)) {
            if (bListening) {
                microphone.setImageResource(R.drawable.microphone);
            } else {
                microphone.setImageResource(R.drawable.microphone_off);
            }
        }
    }

    /**
     * Recognition stops before the pause menu opens; createTimer also builds no timer while
     * bShowingPauseMenu is set.
     */
    @Override
    protected void showPauseMenu() {
        stopVoiceRecognizer();
        super.showPauseMenu();
    }

    /**
     * Receives recogniser callbacks for the activity, driving the timeout, the feedback text and
     * the ladder actions.
     */
    protected class SpeechRecognitionListener implements RecognitionListener {

        /**
         * Starts the 5-second no-speech timeout once the recogniser can hear.
         */
        @Override
        public void onReadyForSpeech(Bundle params)
        {
            mNoSpeechCountDownOn = true;
            mNoSpeechCountDown.start();
            showVoiceFeedback(getResources().getString(R.string.ready_for_speech));
        }

        /**
         * Speech has begun, so the timeout is cancelled and cannot cut the phrase off;
         * mNoSpeechCountDownOn is left true.
         */
        @Override
        public void onBeginningOfSpeech()
        {
            showVoiceFeedback(getResources().getString(R.string.beginning_of_speech));
            if (mNoSpeechCountDown != null) {
                mNoSpeechCountDown.cancel();
            }

        }

        /**
         * Sound level and raw audio are not used.
         */
        @Override
        public void onRmsChanged(float rmsdB)
        {
        }

        @Override
        public void onBufferReceived(byte[] buffer)
        {
        }

        @Override
        public void onEndOfSpeech()
        {
            showVoiceFeedback(getResources().getString(R.string.end_of_speech));
        }

        /**
         * Any running timeout is cancelled first. A no-match error just restarts listening on the
         * same recogniser. Any other error code is shown and the recogniser is rebuilt, and the
         * second feedback message replaces the first.
         */
        @Override
        public void onError(int error)
        {
            if ((mNoSpeechCountDownOn!=null)&&(mNoSpeechCountDownOn)) {
                mNoSpeechCountDownOn = false;
                mNoSpeechCountDown.cancel();
            }
            if (error != SpeechRecognizer.ERROR_NO_MATCH) {
                playSound("beep_fail");
                showVoiceFeedback(getResources().getString(R.string.got_a_voice_error) + " " +error);
                // Restart speech recognition
                startVoiceRecognizer();
                showVoiceFeedback(getResources().getString(R.string.restarting_listen)+" "+error);
            } else {
                // Got no matching speech input, reset the mic
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
            }
        }

        @Override
        public void onResults(Bundle results)
        {
            showVoiceFeedback("Got speech results");
            // Process heard results
            if ((results != null)
                    && (results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION))) {
                // Got some results
                ArrayList<String> samples = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Check for voice input required
                if ((bCanPressLadderUp) &&
                        (findWordInResults(mVoiceControlUp, samples))) {
                    // SIMULATE UP BUTTON PRESS
                    showVoiceFeedback(getResources().getString(R.string.voice_command_up));
                    clickIncreaseLadderRung(null);
                } else {
                    // Down command
                    if ((bCanPressLadderDown)&&(findWordInResults(mVoiceControlDown, samples))) {
                        showVoiceFeedback(getResources().getString(R.string.voice_command_down));
                        clickDecreaseLadderRung(null);
                    } else {
                        // Any other command
                        if (findWordInResults(mVoiceControlStop, samples)) {
                            clickPauseTimer(null);
                            showVoiceFeedback(getResources().getString(R.string.voice_command_pause));
                        } else {
                            // No command matched any candidate phrase, so a fail beep plays and
                            // listening starts again.
                            playSound("beep_fail");
                            showVoiceFeedback(getResources().getString(R.string.nothing_valid_heard));
                            // continue listening
                            startVoiceRecognizer();
                        }
                    }
                }
            } else {
                Log.d("lslog", "Invalid hear results");
                playSound("beep_fail");
                // Start listening again
                startVoiceRecognizer();
            }

        }

        /**
         * Searches the list of recognised results for any that contains the keyword.
         *
         * @param keyWord required keyword
         * @param sayingResults the results from the voice recogniser
         * @return true if a result contains the keyword, false otherwise (also when there are no results)
         */
        protected Boolean findWordInResults(String keyWord, List<String> sayingResults) {
            // Matches by substring with String.contains, which is case-sensitive: keyword "up"
            // matches "pick up" and also "upper".
            Boolean bFound = false;
            if (sayingResults == null) return bFound;
            // Go through all saying results
            for (int i=0; i < sayingResults.size();i++) {
                if (sayingResults.get(i).contains(keyWord)) {
                    bFound = true;
                    break;
                }
            }
            return bFound;
        }

        /**
         * Partial results and other events only update the feedback text.
         */
        @Override
        public void onPartialResults(Bundle partialResults)
        {
            showVoiceFeedback("Partial results called");
        }

        @Override
        public void onEvent(int eventType, Bundle params)
        {
            showVoiceFeedback("on Event");
        }
    }

    /******************** END SPEECH RECOGNITION CODE *****************************************
     * */


}
