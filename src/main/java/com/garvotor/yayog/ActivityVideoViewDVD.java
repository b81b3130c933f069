/*
 * Plays one video chosen in the list screen, taking its file, name, list position and pack from
 * the intent. It picks the content provider from the pack before the base viewer's onCreate runs,
 * and onPrepared starts playback only when the video size is already known.
 */
package com.garvotor.yayog;

import android.media.MediaPlayer;
import android.os.Bundle;

public class ActivityVideoViewDVD extends ActivityVideoViewerBase {
	protected String 	workoutType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This flag and the fields below are set before super.onCreate, so they hold these values
		// while the base onCreate runs.
		bOverrideFixPortrait = true;
		
	    // Retrieve data from activity
	    txtVideoFile = getIntent().getStringExtra("VIDEO_FILE");
	    txtVideoName = getIntent().getStringExtra("VIDEO_NAME");
	    idVideo = getIntent().getIntExtra("VIDEO_ID", 0);
	    idPack = getIntent().getIntExtra("VIDEO_PACK", 0);
	    
	    // Configure - Set video provider.
	    txtVideoProvider = "com.garvotor.trainer.novicedvd.novicedvdprovider";
	    switch(idPack) {
	    	case 0:
	        	txtVideoProvider = "com.garvotor.trainer.freedvd.freedvdprovider";
	        	break;
	        case 1:
	        	txtVideoProvider = "com.garvotor.trainer.novicedvd.novicedvdprovider";
	        	break;
	        case 2:
	        	txtVideoProvider = "com.garvotor.trainer.intermediatedvd.intermediatedvdprovider";
	        	break;
	        case 3:
	        	txtVideoProvider = "com.garvotor.trainer.advanceddvd.advanceddvdprovider";
	        	break;
	        case 4:
	        	txtVideoProvider = "com.garvotor.yayogefx.yayogefxprovider";
	        	break;
	    }
		
	    super.onCreate(savedInstanceState);
	}
	
	
	/* MediaPlayer Overrides */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;

        // mIsVideoReadyToBePlayed was set on the line above, so this starts playback only when
        // mIsVideoSizeKnown is already true.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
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
	
	
	@Override
	protected void startVideoPlayback() {
		// bPlaying is set before handing over to the base class's playback start.
		bPlaying = true;
		super.startVideoPlayback();
	}

}
