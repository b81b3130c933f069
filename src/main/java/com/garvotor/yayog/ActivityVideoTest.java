/*
 * Plays one video supplied by a separately installed content provider on a full-screen surface,
 * and echoes each step into an on-screen log. onCreate looks up the provider; when it is present
 * the video layout is inflated and the activity registers as the surface callback, so
 * surfaceCreated calls playVideo, which asks the provider for an offset and length, opens its file
 * descriptor and prepares a MediaPlayer asynchronously. Playback begins once both onPrepared and
 * onVideoSizeChanged have fired: startVideoPlayback scales the surface to the screen and either
 * seeks to a saved position or starts. When the provider is missing, a portrait "no video" layout
 * with a store button is shown instead. The activity also serves as the MediaPlayerControl behind
 * its MediaController, whose show and hide toggle a navbar view.
 */
package com.garvotor.yayog;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the player callbacks, the surface callback and MediaPlayerControl itself, so one
 * object both receives player events and answers the controller's queries about position, duration
 * and play state.
 */
public class ActivityVideoTest extends ActivityBase implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaController.MediaPlayerControl {

	/**
	 * Keys for the instance-state bundle written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String B_PLAYING = "B_PLAYING";

	private static final String VIDEO_POS = "VIDEO_POS";

	/**
	 * Set by startVideoPlayback from the display metrics: true when the screen width does not
	 * exceed its height, and then the surface is also centred vertically.
	 */
	protected Boolean bPortrait;

	/**
	 * Read from the "videoForceLandscape" preference; in the shown code it only changes which
	 * screen dimension is used to centre the title.
	 */
	protected Boolean bForceLandscape;

	/**
	 * Holds messages logged before txtLog exists; LogToScreen drains it into the view on the first
	 * call after the view has been found.
	 */
	private ArrayList<String> logArray;

	// display surface
	protected SurfaceHolder holder;

	/**
	 * Chooses the store link in clickGooglePlay and the message shown when the provider returns no
	 * row; onCreate sets it to 0.
	 */
	protected int idPack;
	protected int idVideo;

	protected Bundle extras;

	protected String path;
	protected String variationName;
	protected String variationDescription;
	/**
	 * True only when the provider resolved in onCreate; initiateVideo sets up the surface only in
	 * that case.
	 */
	protected Boolean bHaveVideo;

	protected String txtVideoProvider;
	protected String txtVideoFile;
	protected String txtVideoName;

	/**
	 * Size in pixels of the top-left touch area that myTouchListener treats as a press of Back
	 * while the controller is showing.
	 */
	protected int mBackButtonWidth;
	protected int mBackButtonHeight;

	private TextView txtLog;
	private ScrollView scrollerLog;

	protected Boolean bPlaying;

	/**
	 * Playback position in milliseconds to resume from; -1 means nothing is pending, and only a
	 * value above 0 makes startVideoPlayback seek instead of starting from the beginning.
	 */
	protected int mVideoPos;

	// media player
	protected MediaPlayer mMediaPlayer;
	protected SurfaceView mPreview;
	protected MediaController mMediaController;

	// video window sizes
	protected int mVideoWidth;
	/**
	 * Holds the video's own size from onVideoSizeChanged until startVideoPlayback overwrites it
	 * with the scaled surface size; doCleanUp resets both to 0.
	 */
	protected int mVideoHeight;
	protected Map<String, String> mHeaders;

	// used to show the media controller from the message queue
	protected Handler handler = new Handler();

	/**
	 * Playback starts when both flags are true, so whichever of onPrepared and onVideoSizeChanged
	 * arrives second triggers startVideoPlayback.
	 */
	protected boolean mIsVideoSizeKnown = false;
	protected boolean mIsVideoReadyToBePlayed = false;

	// options on a video page
	protected final static int LOCAL_AUDIO = 1;
	protected final static int STREAM_AUDIO = 2;
	protected final static int RESOURCES_AUDIO = 3;
	protected final static int LOCAL_VIDEO = 4;
	protected final static int STREAM_VIDEO = 5;

	// tag for logging
	protected static final String TAG = "MediaPlayerDemo";

	protected static final String MEDIA = "media";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// set to false, just in case the activity is ever recreated
		bCheckForForceLandscape = false;

		super.onCreate(savedInstanceState);

		// -1 means start from the beginning; on recreation the saved position is restored, and the
		// -10 fallback for a missing key is not above 0, so it also leads to a plain start.
		mVideoPos = -1;
		bPlaying = false;

		if (savedInstanceState != null) {
			mVideoPos = savedInstanceState.getInt(VIDEO_POS, -10);
			bPlaying = savedInstanceState.getBoolean(B_PLAYING);
		}
		txtVideoProvider = "com.example.coach.freedvd.freedvdprovider";
		txtVideoFile = "warm_up";
		txtVideoName = "Warm Up";

		idPack = 0;

		// override the general paramters with the yayog specific ones
		txtVideoProvider = "com.garvotor.yayogvideo.yayogvideoprovider";
		txtVideoFile = "ALL_E01_V01";
		txtVideoName = "ALL_E01_V01";
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		bForceLandscape = settings.getBoolean("videoForceLandscape", false);

		bHaveVideo = false;

		LogToScreen("lslog", "Video provider " + txtVideoProvider);
		// resolveContentProvider returns null when no installed package declares this authority,
		// and that result chooses between the video layout and the no-video layout.
		ProviderInfo pack = getPackageManager()
				.resolveContentProvider(txtVideoProvider, 0);
		LogToScreen("lslog", "Got pack " + pack);

		LogToScreen("lslog", "Got pack id -1");

		if ((pack != null) && (idPack != -1)) { // we have the pack and it's the
												// installed package

			LogToScreen("lslog", "Got pack ok");

			// The window feature has to be requested before setContentView, or the framework
			// rejects the request.
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.layout_video_test);

			// From here txtLog is non-null, so the next LogToScreen call flushes every message
			// buffered so far.
			txtLog = (TextView) findViewById(R.id.txtLog);

			scrollerLog = (ScrollView) findViewById(R.id.scrollerLog);

			if (bForceLandscape) {
				LogToScreen("lslog", "Forcing landscape");
			}
			bHaveVideo = true;
			// set full screen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			TextView txtTitle = (TextView) findViewById(R.id.myVideoTitle);

			RelativeLayout.LayoutParams rlp;

			if (txtTitle != null) {

				LogToScreen("lslog", "Setting title layout");

				txtTitle.setText(txtVideoName);

				rlp = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();

				// Centres the title horizontally; when portrait is forced to landscape the screen
				// height is used as the available width, e.g. with a width of 1080 and a title 400
				// wide the margin is (1080 - 400) * .5 = 340.
				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						&& bForceLandscape) {
					rlp.leftMargin = (int) ((double) (mScreenHeight - txtTitle
							.getWidth()) * .5);
				} else {
					rlp.leftMargin = (int) ((double) (mScreenWidth - txtTitle
							.getWidth()) * .5);
				}
				txtTitle.setLayoutParams(rlp);

			}

			ImageButton button = (ImageButton) findViewById(R.id.button_back_video);

			if (button != null) {

				LogToScreen("lslog", "Setting back button");

				rlp = (RelativeLayout.LayoutParams) button.getLayoutParams();
				rlp.leftMargin = convertDPtoPX(10);
				button.setLayoutParams(rlp);

				// Back hit area of 60 by 50 dp; at a density of 2 this is 120 by 100 pixels.
				mBackButtonWidth = convertDPtoPX(60);
				mBackButtonHeight = convertDPtoPX(50);

				// Hiding the button leaves mBackButtonWidth and mBackButtonHeight set, so the
				// touch listener still checks that corner.
				if (settings.getBoolean("showBackButton", true) == false) {
					button = (ImageButton) findViewById(R.id.button_back_video);
					button.setVisibility(View.INVISIBLE);
				}

			}

		} else { // PACKAGE NOT INSTALLED

			LogToScreen("lslog", "Couldn't find the video provider");
			// the action bar is the title bar (a custom title cannot be combined with it)

			setContentView(R.layout.layout_video_test_no_video);

			txtLog = (TextView) findViewById(R.id.txtLog);

			scrollerLog = (ScrollView) findViewById(R.id.scrollerLog);

			LogToScreen("lslog", "Showing no video pack");

			// The no-video layout is locked to portrait, matching the width-based sizing of the
			// store button below.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// SET FULL SCREEN
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// setup the title bar
			processTitleBar("No Video");

			Button btnGooglePlay = (Button) findViewById(R.id.btn_google_play);

			if (btnGooglePlay != null) {
				// Leaves a 5% border on each side; on a 1080-pixel-wide screen border is 54, w is
				// 972 and the height is 972 / 460 * 185, about 390 pixels.
				int border = (int) ((double) mScreenWidth * .05);
				int w = mScreenWidth - (border * 2);

				// centre the google play button

				int h = (int) (((float) w / 284.0F) * 207.0F);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnGooglePlay
						.getLayoutParams();
				lp.width = w;
				lp.height = (int) (((float) w / 460.0F) * 185.0F);
				lp.leftMargin = border;
				btnGooglePlay.setLayoutParams(lp);
			}

		}

		// Runs in both branches, but initiateVideo only acts when bHaveVideo is true.
		initiateVideo();

	}

	/**
	 * Playback is not started here: registering the surface callback defers playVideo to
	 * surfaceCreated, because the player needs an existing surface to display into.
	 */
	protected void initiateVideo() {

		LogToScreen("lslog", "Initiating video");

		if (bHaveVideo) {

			LogToScreen("lslog", "And have video so setting up surfaces");

			mPreview = (SurfaceView) findViewById(R.id.surface);

			holder = mPreview.getHolder();
			holder.addCallback(this);
			// Push buffers are required for video surfaces on older platform versions; later
			// versions ignore this call and choose the type themselves.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// extract link details from the bundle passed into the activity
			extras = getIntent().getExtras();

		}

	}

	public void clickGooglePlay(final View v) {

		String url;

		// Maps idPack to a store page; any value outside 0 to 3 falls back to the same page as 0.
		switch (idPack) {

		case 0:
			url = "http://play.google.com/store/apps/details?id=com.example.coach.freedvd";
			break;
		case 1:
			url = "http://play.google.com/store/apps/details?id=com.example.coach.novicedvd";
			break;
		case 2:
			url = "http://play.google.com/store/apps/details?id=com.example.coach.intermediatedvd";
			break;
		case 3:
			url = "http://play.google.com/store/apps/details?id=com.example.coach.advanceddvd";
			break;
		default:
			url = "http://play.google.com/store/apps/details?id=com.example.coach.freedvd";
			break;

		}

		// An implicit ACTION_VIEW intent lets whatever app handles the link open it; startActivity
		// throws ActivityNotFoundException if nothing does.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);

	}

	// plays the video served by the video pack's content provider
	protected void playVideo(final Integer Media) {

		LogToScreen("lslog", "Playing video");
		// Clearing the ready and size flags means the new player must again deliver both
		// onPrepared and onVideoSizeChanged before playback starts.
		doCleanUp();

		try {

			LogToScreen("lslog", "CREATING A MEDIA PLAYER");
			// The activity receives every player callback, which drives the rest of the playback
			// sequence.
			mMediaPlayer = new MediaPlayer();

			mMediaPlayer.setOnErrorListener(this);

			mHeaders = null;

			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);

			final ContentResolver cr = getContentResolver();

			LogToScreen("lslog", "Resolving content content://" + txtVideoProvider
					+ "/videos/" + txtVideoFile);

			// The provider answers with a row whose intOffset and intLength columns give the byte
			// range of the requested video inside the file served for the same URI; a null cursor
			// leads to the no-video message.
			final Cursor cursor = cr.query(
					Uri.parse("content://" + txtVideoProvider + "/videos/" + txtVideoFile),
					null, null, null, null);

			if (cursor != null) {

				LogToScreen("lslog", "Resolevd content");

				cursor.moveToFirst();

				LogToScreen("lslog", "Moved to first");

				final long intOffset = cursor.getInt(cursor.getColumnIndex("intOffset"));
				final long intLength = cursor.getInt(cursor.getColumnIndex("intLength"));
				cursor.close();

				AssetFileDescriptor afd = null;
				// should still really check if it's the right one just in case the video
				// provider retieves a less than stellar item

				try {

					afd = cr.openAssetFileDescriptor(
							Uri.parse("content://" + txtVideoProvider + "/videos/"
									+ txtVideoFile), "rw");

				} catch (Exception e) {
					LogToScreen("lslog", "ERROR : afd is " + e);
				}

				LogToScreen("lslog", "setting data source");
				// The offset and length make the player read only that byte slice of the file, so
				// one file can hold several videos.
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), intOffset, intLength);

				// After setDataSource returns, the player keeps its own reference to the file, so
				// the descriptor can be closed here.
				afd.close();

				// set the display layer to the holder, essential to create a display layer
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// note you can't call 'prepare' because that will lock up threads.
				// so here we need to use asynchronous preloading:
				mMediaPlayer.prepareAsync();

				LogToScreen("lslog", "creating media controller");

				// create a media controller object
				mMediaController = new MediaController(this) {

					@Override
					public void show(int timeout) {

						super.show(timeout);

						// show the navbar
						showNavbar();
						LogToScreen("lslog", "Show navbar");

					}

					@Override
					public void hide() {

						super.hide();

						// hide the navbar
						hideNavbar();
						LogToScreen("lslog", "hide navbar");

					}

				};

				// Touches on the controller's root window go to myTouchListener, which either goes
				// back or hides the controller.
				View v = mMediaController.getRootView();

				v.setOnTouchListener(myTouchListener);

				LogToScreen("lslog", "set touch listener");

			} else { // couldn't find the file to play the video

				LogToScreen("lslog", "Can't find the file - no video available");

				final TextView tv = (TextView) findViewById(R.id.txtNoVideoAvailable);
				if (tv != null) {
					tv.setVisibility(View.VISIBLE);
					// The message matches the pack selected by idPack, with a generic restart
					// message for any other value.
					switch (idPack) {
					case 0:
						tv.setText("No video available for this exercise.\n\nPlease make sure that the Sam Example's Free DVD app is installed correctly.");
						break;
					case 1:
						tv.setText("No video available for this exercise.\n\nPlease make sure that the Sam Example's Novice DVD app is installed correctly.");
						break;
					case 2:
						tv.setText("No video available for this exercise.\n\nPlease make sure that the Sam Example's Intermediate DVD app is installed correctly.");
						break;
					case 3:
						tv.setText("No video available for this exercise.\n\nPlease make sure that the Sam Example's Advanced DVD app is installed correctly.");
						break;
					default:
						tv.setText("No video available for this exercise.\n\nPlease restart the app to ensure it is installed correctly.  For support contact support@studio.example");
						break;
					}

				}

			}

		} catch (Exception e) {

			// Any failure while building the player is only logged; the screen keeps its current
			// state.
			Log.e(TAG, "error: " + e.getMessage(), e);

		}
	}

	/**
	 * Hides and drops the controller before releasing the player, so later callbacks and touches
	 * that check mMediaController find it null, then closes the activity.
	 */
	@Override
	public void clickBack(final View v) {

		LogToScreen("lslog", "BACK has been clicked");

		doCleanUp();

		if (mMediaController != null) {

			mMediaController.hide();
			mMediaController = null;

		}

		releaseMediaPlayer();

		// go back to the parent activity
		finish();

	}

	public void showNavbar() {

		LogToScreen("lslog", "SHOWING NAVBAR");

		final View navbar = findViewById(R.id.video_view_navbar);
		if (navbar != null) {
			navbar.setVisibility(View.VISIBLE);
			// Brings the navbar in front of the video surface, which otherwise covers it.
			navbar.bringToFront();
		}

	}

	/**
	 * Reached after the resume seek in startVideoPlayback and after seeks made from the
	 * controller; it resumes playback and hides the controller.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {

		LogToScreen("lslog", "seek completed");

		if (mp != null)
			mp.start();

		if (mMediaController != null) {

			mMediaController.hide();

		}

	}

	public void hideNavbar() {

		LogToScreen("lslog", "hide navbar");

		final View navbar = findViewById(R.id.video_view_navbar);
		if (navbar != null)
			navbar.setVisibility(View.GONE);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogToScreen(TAG, "onError :" + what + " " + extra);

		// Returning true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogToScreen(TAG, "onBufferingUpdate percent:" + percent);
	}

	/**
	 * Calling start on a player that has completed plays it again from the beginning, so the video
	 * loops.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogToScreen(TAG, "onCompletion called");
		// means play loop again
		mMediaPlayer.start();

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogToScreen(TAG, "onVideoSizeChanged called  " + width + " " + height);
		// A zero size is reported when the size is not yet known or there is no video track; the
		// size flag stays false, so playback is not started from here.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogToScreen(TAG, "onPrepared called");
		// After marking the player ready, the controller is bound to this activity as its
		// MediaPlayerControl and anchored to the video view.
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}

		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(findViewById(R.id.sub_video_view));

		// Posting show to the handler runs it after this callback has returned, once the anchor
		// view has been attached.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mMediaController.setEnabled(true);
				mMediaController.show();
			}
		});

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		LogToScreen(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogToScreen(TAG, "surfaceDestroyed called");
	}

	/**
	 * Each time the surface is created, including when the activity comes back to the foreground,
	 * a fresh player is built and prepared.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogToScreen("MediaPlayerDemo", "surfaceCreated called");
		playVideo(STREAM_VIDEO);

	}

	@Override
	protected void onPause() {

		LogToScreen("lslog", "onPAUSE CALLED");

		super.onPause();

		// The position is captured before the player is released so startVideoPlayback can seek
		// back to it when the surface returns; with no player it reads 0, which leads to a plain
		// start.
		mVideoPos = getCurrentPosition();

		releaseMediaPlayer();
		doCleanUp();
	}

	protected void onDestroy2() {
		super.onDestroy();

		releaseMediaPlayer();
		doCleanUp();
	}

	protected void releaseMediaPlayer() {

		LogToScreen("lslog", "MEDIA PLAYER BEING RELEASED ");

		// Clearing the field makes repeated calls, such as from onPause then onDestroy, do
		// nothing, and lets the control methods return their defaults.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets only the sizing and readiness state; the player itself is released separately in
	 * releaseMediaPlayer.
	 */
	protected void doCleanUp() {

		LogToScreen("lslog", "Doing cleanup");

		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Fits the video inside the screen while keeping its shape, centres it, then resumes or starts
	 * playback.
	 */
	protected void startVideoPlayback() {

		LogToScreen("lslog", "Starting video playbavk");

		// get and set screen sizes
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		if (screenWidth > screenHeight) { // ok we are landscape
			bPortrait = false;
		} else {
			bPortrait = true;
		}

		LogToScreen("lslog", "Gettig window");

		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();

		int titleBarHeight = contentViewTop - statusBarHeight;

		// Holds the video's width over its height, using the sizes reported by onVideoSizeChanged.
		double screenAspectRatio = (double) mVideoWidth / (double) mVideoHeight;

		// If the full screen width would make the video taller than the screen, height is the
		// limit: a 640x480 video on a 1920x1080 screen gives 1920 / 1.333 = 1440 > 1080, so it
		// becomes 1440x1080 with a left margin of 240.
		if (((double) screenWidth / screenAspectRatio > screenHeight)) {
			// set the size of the surface to be the max height
			mVideoHeight = screenHeight;
			mVideoWidth = (int) ((double) screenHeight * screenAspectRatio);
		} else {
			// set the size of the surface to be the max width
			mVideoWidth = screenWidth;
			// Width is the limit: a 640x360 video on a 1080x1920 portrait screen becomes 1080x607,
			// with a left margin of 0 and a top margin of (1920 - 607) * 0.5 = 656.
			mVideoHeight = (int) ((double) screenWidth / screenAspectRatio);
		}

		LogToScreen("lslog", "Settnig video size");

		// setFixedSize sets the surface buffer size, while the layout params size the view that
		// shows it.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mPreview.getLayoutParams().width = mVideoWidth;
		mPreview.getLayoutParams().height = mVideoHeight;

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mPreview
				.getLayoutParams();

		rlp.leftMargin = (int) (.5 * (double) (screenWidth - mVideoWidth));

		if (bPortrait) {
			rlp.topMargin = (int) ((double) (screenHeight - mVideoHeight) * 0.5);
		}

		mPreview.setLayoutParams(rlp);

		LogToScreen("lslog", "Set params ok doing a restart");

		// A saved position is resumed with a seek, and onSeekComplete starts the player; resetting
		// to -1 keeps a later size change from seeking again.
		if (mVideoPos > 0) {
			mMediaPlayer.seekTo(mVideoPos);
			mVideoPos = -1;
		} else {
			mMediaPlayer.start();

		}

		LogToScreen("lslog", "Started video");

	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {

		LogToScreen("lslog", "Touched");

		// Any touch that reaches the activity shows the controller; returning false leaves the
		// event unconsumed.
		if (mMediaController != null) {
			mMediaController.show();
		}

		return false;
	}

	/**
	 * Converts each touch into screen coordinates by adding the view's on-screen position, then
	 * acts only while the controller is showing.
	 */
	View.OnTouchListener myTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			boolean consume = false;

			int x = (int) ev.getX();
			int y = (int) ev.getY();

			int[] coordinates = new int[2];
			v.getLocationOnScreen(coordinates);

			int nx = x + coordinates[0];
			int ny = y + coordinates[1];

			if ((mMediaController != null) && (mMediaController.isShowing())) {
				// a touch inside the back button area goes back
				if ((nx < mBackButtonWidth) && (ny < mBackButtonHeight))
					clickBack(null);
				else {
					mMediaController.hide();
					consume = true;
				}

			}

			return consume;
		}
	};

	/**
	 * Each control method checks for a player first, because the controller can call in after
	 * releaseMediaPlayer has cleared it.
	 */
	@Override
	public void start() {

		LogToScreen("lslog", "Started");

		if (mMediaPlayer != null)
			mMediaPlayer.start();
	}

	@Override
	public void pause() {
		LogToScreen("lslog", "pause");
		if (mMediaPlayer != null)
			mMediaPlayer.pause();

	}

	@Override
	public int getDuration() {

		LogToScreen("lslog", "Getting duration");
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;

	}

	@Override
	public int getCurrentPosition() {

		LogToScreen("lslog", "Gettig current position");

		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;

	}

	@Override
	public void seekTo(int position) {

		LogToScreen("lslog", "Seekig to " + position);

		if (mMediaPlayer != null)
			mMediaPlayer.seekTo(position);

	}

	@Override
	public boolean isPlaying() {

		LogToScreen("lslog", "isPalying");

		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;

	}

	@Override
	public int getBufferPercentage() {
		// A value of 0 means the controller's progress bar shows no buffered portion.
		return 0;
	}

	@Override
	public boolean canPause() {
		// Returning true from these lets the controller keep its pause and seek buttons enabled.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		LogToScreen("lslog", "Saving instance state");

		super.onSaveInstanceState(outState);

		// Position captured in onPause is kept: by this point the player may already be released
		// and would report 0.
		if (mVideoPos < 0)
			mVideoPos = getCurrentPosition();

		outState.putInt(VIDEO_POS, mVideoPos);
		outState.putBoolean(B_PLAYING, bPlaying);
	}

	@Override
	protected void onDestroy() {

		LogToScreen("lslog", "ONDESTROY called");

		// Player resources are freed before the base class finishes its teardown.
		releaseMediaPlayer();
		doCleanUp();
		super.onDestroy();
	}

	/**
	 * Queues the message, and once txtLog exists appends every queued message in arrival order;
	 * each message is also sent to the system log whatever the view's state.
	 */
	protected void LogToScreen(final String tag, final String msg) {

		if (logArray == null) {
			logArray = new ArrayList<String>();
		}

		logArray.add(msg);

		String nmsg;

		if (txtLog != null) {

			// while there's log info to debug out
			while (logArray.size() > 0) {

				nmsg = logArray.remove(0);

				txtLog.append("\n" + nmsg);

			}

			// Keeps the log scroller in front of the video surface so new lines stay visible.
			scrollerLog.bringToFront();

		} else { // keep the message as we can't log it to screen yet

		}

		Log.d(tag, msg);

	}

}
