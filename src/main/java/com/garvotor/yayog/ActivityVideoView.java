package com.garvotor.yayog;

import android.media.MediaPlayer;
import android.os.Bundle;

/**
 * Full-screen video of one exercise variation from the video pack's content provider. Started by
 * ActivityExerciseDetails with VARIATION_NAME (the variation code) and VARIATION_DISPLAY_NAME (the title).
 */
public class ActivityVideoView extends ActivityVideoViewerBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		bOverrideFixPortrait = true;

		variationName = getIntent().getStringExtra("VARIATION_NAME");
		variationDescription = getIntent().getStringExtra("VARIATION_DISPLAY_NAME");

		// Set before super.onCreate, which reads them. The exercise videos are not one of the DVD
		// packs 0-4, so idPack is 5: any value but -1 lets the provider be used.
		txtVideoProvider = "com.garvotor.yayogvideo.yayogvideoprovider";
		txtVideoFile = variationName;
		txtVideoName = variationDescription;
		idPack = 5;

		super.onCreate(savedInstanceState);
	}

	/* MediaPlayer Overrides */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mIsVideoReadyToBePlayed = true;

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
		bPlaying = true;
		super.startVideoPlayback();
	}

}
