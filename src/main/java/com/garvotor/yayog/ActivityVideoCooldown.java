/*
 * Plays the cool-down video after a workout, then shows a workout-completed dialog that can lead
 * on to a summary screen. onCreate reads the showCooldown preference. When the video's provider
 * resolves, -1 skips the video, 1 lets onPrepared start playback, and any other value asks through
 * checkForCooldown, which stores the answer with updateSetting. bPlayingVideo is kept in the saved
 * state, so a recreated activity resumes playback without asking again. Back, the back control and
 * the end of the video each release the player and end in showWorkoutComplete, whose OK button
 * finishes the activity.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

@SuppressWarnings("deprecation")
public class ActivityVideoCooldown extends ActivityVideoViewerBase {
	protected int showCooldown;
	protected String  workoutType;
	protected Boolean bShowWorkoutSummary;
	protected Boolean bPlayingVideo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // These fields are set before super.onCreate, so they already hold the cool-down video's
	    // file, name, provider and pack while the base onCreate runs.
	    workoutType = getIntent().getStringExtra("WORKOUT_TYPE");
	    
	    // Configure - Set video provider.
	    txtVideoProvider = "com.garvotor.trainer.freedvd.freedvdprovider";
    	txtVideoFile = "cool_down";
    	txtVideoName = "Cool Down";
    	idPack = 0;
    	
	    // Starts false and takes the saved value only when the activity is being recreated.
	    bPlayingVideo = false;
		
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {  
			bPlayingVideo = savedInstanceState.getBoolean("PLAYING_VIDEO_COOLDOWN", false);
		}
		
		// Get settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		bShowWorkoutSummary = settings.getBoolean("showWorkoutSummary", true);
	    // The preference is stored as a string and parsed here, and a stored value that is not an
	    // integer makes parseInt throw NumberFormatException. With the default "0", the user is
	    // asked every time.
	    showCooldown = Integer.parseInt(settings.getString("showCooldown", "0"));
	    
	    // A recreated activity that was already playing skips this block, so neither the question
	    // nor the completion dialog appears again.
	    if (!bPlayingVideo) {
	    	// Check to see if we need to show dialog / proper provider installed.
	    	if (showCooldown == -1) {
	    		showWorkoutComplete();
	    	} else if (getPackageManager().resolveContentProvider(txtVideoProvider, 0) == null) {
		    	// When the provider for the video does not resolve, the video is skipped and the
		    	// completion dialog appears.
		    	showWorkoutComplete();
		    } else {
		    	// With a value of 1 no dialog is shown here, and onPrepared starts playback once
		    	// the player is ready.
		    	if (showCooldown != 1) {
		    		checkForCooldown();
		    	}
		    }
	    }
	}
	
	@Override
	protected void startVideoPlayback() {
		// The flag is set before delegating, so onSaveInstanceState records that playback began
		// and onPrepared restarts it after recreation.
		bPlayingVideo = true;
		super.startVideoPlayback();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PLAYING_VIDEO_COOLDOWN", bPlayingVideo);
	}

	
	/* MediaPlayer Overrides */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
        Log.d("MediaPlayerDemo", "onPrepared called");

        // Playback starts here when the stored choice is 1 or when it was already running before
        // recreation. Otherwise it waits for the dialog, whose play choices call
        // startVideoPlayback themselves.
        mIsVideoReadyToBePlayed = true;

        // Automatically start video playing if the user requested that we don't ask.
        if ((showCooldown == 1) || (bPlayingVideo)) {
            startVideoPlayback();
        }
        
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(findViewById(R.id.sub_video_view));

        // Enabling and showing the controller is posted to the handler, so it runs on a later pass
        // of the message queue rather than inside this callback.
        handler.post(new Runnable() {
			@Override
			public void run() {
				mMediaController.setEnabled(true);
				mMediaController.show();
			}
        });
	}
	
	// Save settings
    protected void updateSetting(int cooldownChoice) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editor = settings.edit();
	    // The value is written as a string because onCreate reads it back with getString, and
	    // commit writes before returning.
	    editor.putString("showCooldown", String.valueOf(cooldownChoice));
	    editor.commit();
    }
	
    // Check setting
    protected void checkForCooldown() {
    	String[] arraySpinner = getResources().getStringArray(R.array.pref_showWarmup_entries_workout);
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.view_cooldown_video));
 		// The -1 leaves no item pre-checked. Item 0 stores 1 and plays, item 1 stores 0 and plays,
 		// item 2 stores 0 and skips, and item 3 stores -1 and skips. For example, picking the
 		// fourth item makes every later run skip the video without asking. Any other index only
 		// shows the completion dialog.
 		alert.setSingleChoiceItems(arraySpinner, -1, new DialogInterface.OnClickListener() {			
 			@Override
 			public void onClick(DialogInterface dialog, int position) {	            	 
 				switch(position) {
 				case 0:
 					// Always show & save pref
 					updateSetting(1);
 					startVideoPlayback();
 					break;
 				case 1:
 					// Show this time
 					updateSetting(0);
 					startVideoPlayback();
 					break;
 				case 2:
 					// Don't show this time
 					updateSetting(0);
 					showWorkoutComplete();
 					break;
 				case 3:
 					// Never ask & don't show next time
 					updateSetting(-1);
 					showWorkoutComplete();
 					break;
 				default:
 					showWorkoutComplete();
 					break;
				}
 				
 				dialog.dismiss();
	        }
 		});     
 		AlertDialog cooldownAlert = alert.create();
 		cooldownAlert.show();

    }

    @Override
    public void onBackPressed() {
        // This override does not call the superclass, so back does not close the activity
        // directly. It tears the player down and leaves closing to the completion dialog.
        doCleanUp();

        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        
        releaseMediaPlayer();
        showWorkoutComplete();
    }
    
    @Override
    public void clickBack(View v) {
        // Same teardown as onBackPressed, for the on-screen back control.
        doCleanUp();

        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        
        releaseMediaPlayer();
        showWorkoutComplete();
    }
    
    
    
    @Override
    public void onCompletion(MediaPlayer arg0) {
    	// Runs when the video ends on its own, with the same teardown and completion dialog as the
    	// back paths.
    	doCleanUp();
        
    	if (mMediaController != null) {
            mMediaController.hide();
            mMediaController = null;
        }
        
        releaseMediaPlayer();
        showWorkoutComplete();
    }
    
    protected void showWorkoutComplete() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so it is left only through OK, and OK is where the
		// activity finishes.
		alertBuilder.setCancelable(false);
		
		alertBuilder.setTitle(getResources().getString(R.string.workout_completed));
		alertBuilder.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// The summary is started before finish, so it opens as this activity closes.
		    	if (bShowWorkoutSummary) {
		    		showWorkoutSummary();
		        }
		        finish();
		    }
		});
		
		AlertDialog alertMsg = alertBuilder.create();
	    alertMsg.show();
    }
    
    protected void showWorkoutSummary() {
	     // Forwards the workout details from this activity's own intent to ActivityWorkoutSummary.
	     // PROGRAM_SET falls back to 0 when absent, and ALLOW_EDITS is always 1.
	     Intent atvProgramWorkoutSummary = new Intent(this, ActivityWorkoutSummary.class);
	     atvProgramWorkoutSummary.putExtra("PROGRAM_NAME", getIntent().getStringExtra("PROGRAM_NAME"));
	     atvProgramWorkoutSummary.putExtra("PROGRAM_DAY", getIntent().getStringExtra("PROGRAM_DAY"));
	     atvProgramWorkoutSummary.putExtra("PROGRAM_SET", getIntent().getIntExtra("PROGRAM_SET", 0));
	     atvProgramWorkoutSummary.putExtra("WORKOUT_NAME", getIntent().getStringExtra("WORKOUT_NAME"));
	     atvProgramWorkoutSummary.putExtra("WORKOUT_DESCRIPTION", getIntent().getStringExtra("WORKOUT_DESCRIPTION"));
	     atvProgramWorkoutSummary.putExtra("WORKOUT_TYPE", getIntent().getStringExtra("WORKOUT_TYPE"));
	     atvProgramWorkoutSummary.putExtra("WORKOUT_OBJ", (Parcelable) getIntent().getParcelableExtra("WORKOUT_OBJ"));
	     atvProgramWorkoutSummary.putExtra("ALLOW_EDITS", 1);
	     atvProgramWorkoutSummary.putParcelableArrayListExtra("PROGRAM_EXERCISES", getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES"));
	     startActivity(atvProgramWorkoutSummary);
    }
}
