/*
 * Plays an optional warm-up video before a workout and then forwards the workout data to the
 * screen that runs it. onCreate reads the stored "showWarmup" preference. A value of -1, or a
 * missing video provider, goes straight to startWorkout; 1 lets onPrepared start the video; any
 * other value opens a choice dialog. Finishing the video, pressing back or clicking back all tear
 * the player down and call startWorkout. startWorkout picks the next activity from the workout
 * type and another video provider, copies the incoming extras, and finishes this screen.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

public class ActivityVideoWarmup extends ActivityVideoViewerBase {

    protected ObjWorkout objWorkout;
    /**
     * Set true once playback starts and saved across recreation. When true, onCreate skips the
     * warm-up decision and onPrepared resumes playback.
     */
    protected Boolean bPlayingVideo;
    /**
     * Stored warm-up preference as an int. -1 skips without asking, 1 plays without asking, and
     * any other value shows the choice dialog.
     */
    protected int showWarmup;
    protected String workoutType;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        objWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");
        // The parcelled workout wins when present, else the WORKOUT_TYPE extra is used.
        // startWorkout calls equals on this value, so one of the two must supply a non-null type.
        workoutType = objWorkout != null ? objWorkout.txtWorkoutType : getIntent().getStringExtra("WORKOUT_TYPE");

        // These video settings are assigned before super.onCreate, so they are already in place
        // for anything the base class does during its own onCreate.
        txtVideoProvider = "com.garvotor.trainer.freedvd.freedvdprovider";
        txtVideoFile = "warm_up";
        txtVideoName = "Warm Up";
        idPack = 0;

        bPlayingVideo = false;
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring this flag after a recreation, such as a rotation, keeps the dialog from
            // appearing again while the video is already under way.
            bPlayingVideo = savedInstanceState.getBoolean("PLAYING_VIDEO_WARMUP", false);
        }

        // find out if it should show warmup after user has responded once
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String value = prefs.getString("showWarmup", "0");
        // The preference is kept as a string, and parseInt throws NumberFormatException on a
        // non-numeric value. updateSetting only ever writes -1, 0 or 1.
        showWarmup = Integer.parseInt(value);

        // check if is playing video, if not, check if should play
        if (!bPlayingVideo) {
            if (showWarmup == -1) {
                // leave showWarmup value at "SKIP WARMUP", start workout
                startWorkout();

            } else if (getPackageManager().resolveContentProvider(txtVideoProvider, 0) == null) {
                // warmup video provider not installed
                startWorkout();
            } else {
                // if showWarmup is 1, the video starts once it is prepared
                if (showWarmup != 1) {
                    // otherwise ask whether to show the warmup
                    checkForWarmup();
                }
            }
        }

    }

    @Override
    protected void startVideoPlayback () {
        // Flagging playback here means onSaveInstanceState and onPrepared both see that the video
        // was started, whichever path started it.
        bPlayingVideo = true;
        super.startVideoPlayback();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("PLAYING_VIDEO_WARMUP", bPlayingVideo);

    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("MediaPlayerDemo", "onPrepared called");

        mIsVideoReadyToBePlayed = true;

        // With a stored 1, or after a recreation mid-video, playback starts as soon as the player
        // is ready. With 0 the video stays prepared but idle until a dialog choice calls
        // startVideoPlayback.
        if (showWarmup == 1 || bPlayingVideo == true) {
            startVideoPlayback();
        }

        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(findViewById(R.id.sub_video_view));

        handler.post(new Runnable() {
            @Override
            public void run() {
                mMediaController.setEnabled(true);
                mMediaController.show();
            }
        });

    }


    protected void updateSetting(int warmupChoice) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("showWarmup", String.valueOf(warmupChoice));
        // commit writes synchronously, so the choice is stored before the dialog handler goes on
        // to start playback or the next activity.
        editor.commit();
    }

    protected void checkForWarmup() {

        final String[] entries;
        AlertDialog.Builder mBuilder;

        // ask whether to show the warmup video
        entries = getResources().getStringArray(R.array.pref_showWarmup_entries_workout);

        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getResources().getString(R.string.view_warmup_video));
        // The dialog cannot be cancelled, so it closes only through a choice, and every choice
        // leads to either playback or startWorkout. Item 1 is checked initially.
        mBuilder.setCancelable(false);
        mBuilder.setSingleChoiceItems(entries,1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Item 0 stores 1, items 1 and 2 store 0, and item 3 stores -1. The showWarmup
                // field is not updated, so a new value only takes effect the next time onCreate
                // reads it.
                switch (i) {

                    case 0:
                        // always show the warmup video - remember the choice
                        updateSetting(1);
                        // start play video, returnTo startWorkout()
                        startVideoPlayback();
                        break;

                    case 1:
                        // show the warmup video this time, keep asking
                        updateSetting(0);
                        // start play video clip, returnTo startWorkout()
                        startVideoPlayback();
                        break;

                    case 2:
                        // skip the warmup this time, keep asking
                        updateSetting(0);
                        // start startWorkout()
                        releaseMediaPlayer();
                        startWorkout();
                        break;

                    case 3:
                        // skip the warmup and do not ask again
                        updateSetting(-1);
                        // start startWorkout()
                        releaseMediaPlayer();
                        startWorkout();
                        break;

                    default:
                        // skip the warmup without changing the setting
                        releaseMediaPlayer();
                        // start startWorkout()
                        startWorkout();
                        break;
                }

                dialogInterface.dismiss();

            }
        });

        AlertDialog mDialog1 = mBuilder.create();
        mDialog1.show();
    }


    @Override
    public void onBackPressed() {
        // Back does not call super.onBackPressed, so instead of closing the screen it drops the
        // video and moves on to the workout. The controller is hidden and nulled, matching
        // clickBack and onCompletion.
        doCleanUp();
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        releaseMediaPlayer();
        startWorkout();
    }

    @Override
    public void clickBack(View v) {
        doCleanUp();
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        releaseMediaPlayer();
        startWorkout();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        doCleanUp();
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        releaseMediaPlayer();
        startWorkout();
    }

    protected void startWorkout() {

        // begin activity based on workout type
        Intent mIntent;
        // Circuit workouts always go to the quick-workout screen. Every other type chooses between
        // the preview and the plain start screen.
        if (workoutType.equals("circuit")) {
            mIntent = new Intent(this, ActivityQuickWorkout.class);
        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean showVideoWorkout = sharedPref.getBoolean("videoShowInWorkout", true);
            Boolean showVideoWorkoutPreview = sharedPref.getBoolean("videoShowWorkoutPreview", true);
            // The preview screen is used only when its preference is on (default true) and the
            // second video provider resolves. Otherwise the workout begins directly.
            if (showVideoWorkoutPreview && getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0) != null ) {
                mIntent = new Intent(this, ActivityWorkoutVideoPreview.class);
            } else {
                mIntent = new Intent(this, ActivityWorkoutBegin.class);
            }
        }

        // pass the workout details on
        mIntent.putExtra( "WORKOUT_OBJ", objWorkout );
        // These extras are copied from the incoming intent as received, so the next screen gets
        // the same program context this screen was given.
        mIntent.putExtra("PROGRAM_NAME", getIntent().getStringExtra("PROGRAM_NAME"));
        mIntent.putExtra("PROGRAM_DAY", getIntent().getStringExtra("PROGRAM_DAY"));
        mIntent.putExtra("WORKOUT_NAME", getIntent().getStringExtra("WORKOUT_NAME"));
        mIntent.putExtra("WORKOUT_DESCRIPTION",  getIntent().getStringExtra("WORKOUT_DESCRIPTION"));
        mIntent.putExtra("WORKOUT_TYPE", getIntent().getStringExtra("WORKOUT_TYPE"));
        mIntent.putParcelableArrayListExtra("PROGRAM_EXERCISES", getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES"));
        mIntent.putExtra("PROGRAM_SET",  getIntent().getIntExtra("PROGRAM_SET", 0));
        mIntent.putExtra("PROGRAM_MY_PROGRAM",  getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0));


        // start new activity
        startActivity(mIntent);
        // finish removes the warm-up screen, so backing out of the workout does not return here.
        finish();

    }

}
