package com.garvotor.yayog;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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

	/** The store page of the pack whose provider this screen looks for. */
	@Override
	public void clickGooglePlay(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.garvotor.yayogvideo")));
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
