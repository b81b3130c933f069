/*
 * Plays an exercise video, which a separately installed content provider supplies as a byte range
 * of a file, in a fullscreen SurfaceView; if that provider is missing, it shows a "no video"
 * screen with a store button instead. onCreate picks the layout and registers the surface
 * callback, and surfaceCreated then calls playVideo. playVideo reads the offset and length from
 * the provider, hands them to a new MediaPlayer and prepares it asynchronously. onPrepared
 * attaches a MediaController that drives the player through this activity's MediaPlayerControl
 * methods, and the controller's show and hide also toggle a navigation bar. The position saved in
 * onPause or in the instance state is resumed in startVideoPlayback by a seek, and onSeekComplete
 * starts playback when that seek finishes.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.TextView;

import java.util.Map;

/**
 * Because the activity is its own MediaPlayerControl, every controller action goes through the
 * null-guarded delegating methods below, and every player and surface event arrives at the
 * listener methods here.
 */
public class ActivityVideoViewerBase extends ActivityBase implements MediaController.MediaPlayerControl,MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback{
	
	/**
	 * Media-kind codes; surfaceCreated passes STREAM_VIDEO to playVideo.
	 */
	protected static final int LOCAL_AUDIO = 1;
	protected static final int STREAM_AUDIO = 2;
	protected static final int RESOURCES_AUDIO = 3;
	protected static final int LOCAL_VIDEO = 4;
	protected static final int STREAM_VIDEO = 5;
	protected static final String TAG = "MediaPlayerDemo";
	protected static final String MEDIA = "media";
	/**
	 * Keys for the saved instance state Bundle, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String B_PLAYING = "B_PLAYING";
	private static final String VIDEO_POS = "VIDEO_POS";
	protected int mVideoWidth;
	protected int mVideoHeight;
	/**
	 * Resume position in milliseconds. A positive value makes startVideoPlayback seek there, and
	 * any value of zero or below means play from the current point.
	 */
	protected  int mVideoPos;
	protected  Boolean bPlaying;
	protected  Boolean bForceLandscape;
	protected  Boolean bHaveVideo;
	protected Boolean bPortrait;
	protected MediaPlayer mMediaPlayer;
	protected MediaController mMediaController;
	protected  Bundle extras;
	protected  String txtVideoProvider;
	protected  String txtVideoFile;
	protected  String txtVideoName;
    protected  String path;
	protected  SurfaceView mPreview;
	protected  SurfaceHolder holder;
	protected Handler handler = new Handler();
	/**
	 * Set by onVideoSizeChanged and onPrepared, and cleared by doCleanUp before each new player is
	 * built.
	 */
	protected boolean mIsVideoSizeKnown = false;
	protected boolean mIsVideoReadyToBePlayed = false;
	protected  Map<String, String> mHeaders;
	/**
	 * A value of -1 sends onCreate down the no-video path even when the provider resolves. Values
	 * outside 0..3 fall to the default branches of each switch.
	 */
	protected int idPack;  	// idPack 0=Free  1=Novice 2=Intermediate  3=Advanced
	/**
	 * Pixel size of a top-left screen rectangle; while the controller is showing, myTouchListener
	 * treats touches inside it as a back click.
	 */
	protected int mBackButtonWidth;
	protected int mBackButtonHeight;
	protected String variationName;
    protected String variationDescription;
    protected int idVideo;
    /**
     * True only while the resume seek issued by startVideoPlayback is pending. This lets
     * onSeekComplete start playback for that seek but not for seeks the user makes with the
     * controller.
     */
    private boolean mResumeSeek = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        bCheckForForceLandscape=true;  // Make sure we force the scr to landscape if we have a video available
        super.onCreate(savedInstanceState);
			  mVideoPos = -1;
		      bPlaying = false;
		      if (savedInstanceState != null) {
		          // The default -10 (key absent) counts like -1, because only a positive position
		          // triggers a resume seek.
		          mVideoPos = savedInstanceState.getInt(VIDEO_POS, -10);
		          bPlaying = savedInstanceState.getBoolean(B_PLAYING);
		      }
		       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this );
			   bForceLandscape = prefs.getBoolean("videoForceLandscape", false);
		      bHaveVideo = false;

		      PackageManager pkgManager = getPackageManager();
		      // resolveContentProvider returns null when no provider with that authority is
		      // installed; that null, or idPack of -1, selects the no-video layout.
		      if ( pkgManager.resolveContentProvider(txtVideoProvider,0) !=null && idPack !=-1){  // Determine if the video provider is installed
		    	  // Hide the title bar
		    	  supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		    	  setContentView(R.layout.layout_video_dvd);
			      bHaveVideo = true;
			      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   //  Request a fullscreen
		          TextView tv = (TextView) findViewById(R.id.myVideoTitle);
		          if (tv != null){
		        	  tv.setText(txtVideoName);
		        	  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		        	  // Measuring with UNSPECIFIED gives the title's natural width before any
		        	  // layout pass, so it can be centred now.
		        	  tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		        	  // When landscape is forced but the device is still in portrait, the screen
		        	  // height becomes the width after rotation. For example, with a height of
		        	  // 1920 and a text width of 400, leftMargin = (1920 - 400) * 0.5 = 760.
		        	  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && bForceLandscape) {
		        		  layoutParams.leftMargin = (int) (((double)(mScreenHeight - tv.getMeasuredWidth() ))*0.5);
		        	  }else {
		        		  layoutParams.leftMargin = (int) (((double)(mScreenWidth - tv.getMeasuredWidth() ))*0.5); 
		        	  }
		        	  tv.setLayoutParams(layoutParams);
		          }
		          
		          
		          ImageButton btnBack = (ImageButton) findViewById(R.id.button_back_video);		          
		          if (btnBack != null){
		        	  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnBack.getLayoutParams();
		        	  layoutParams.leftMargin = convertDPtoPX(10);
		        	  btnBack.setLayoutParams(layoutParams);
		        	  // Hit area of 60x50 dp in pixels, for example 180x150 at density 3.
		        	  mBackButtonWidth = convertDPtoPX(60);
		        	  mBackButtonHeight = convertDPtoPX(50);
		        	  
		        	// Set the visibility of the back button
		   		    SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this );
		    		// INVISIBLE hides the button but keeps its layout space.
		    		if (!( prefs2.getBoolean ("showBackButton", true))){
		    			btnBack = (ImageButton) findViewById(R.id.button_back_video);
		    			btnBack.setVisibility(View.INVISIBLE);
		    		};
		        
		          }		          
		      }else {     // In the case of no video provider available
		    		  // Only idPack 1 gets its own layout; every other value shares the generic
		    		  // no-video layout.
		    		  switch (idPack) {
					  case 0:  setContentView(R.layout.layout_no_video);
			                   break;
					  case 1:  setContentView(R.layout.layout_no_video_novice);
		                       break;
			          case 2:  setContentView(R.layout.layout_no_video);
		                       break;
					  case 3:  setContentView(R.layout.layout_no_video);
		                       break;
					  default: setContentView(R.layout.layout_no_video);
		    		  }
	    		  // The no-video screen is locked to portrait, unlike the forced-landscape video
	    		  // screen.
	    		  setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // Force Portrait for a video not available
	    		  getSupportActionBar().setTitle("No Video");
	    		  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    		  Button b = (Button) findViewById(R.id.btn_google_play);
		          if (b != null){
		        	  // Example with mScreenWidth 1000: the offset is 50, the button width 900,
		        	  // and the height 900 / 460 * 185 = 361.95, truncated to 361.
		        	  int iTopOffset = (int) (mScreenWidth * 0.05);
		        	  int iButtonWidth = mScreenWidth - iTopOffset*2;
		        	  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) b.getLayoutParams();
		        	  layoutParams.width = iButtonWidth;
					  layoutParams.height = (int) ((float) iButtonWidth / 460 * 185);
		        	  layoutParams.leftMargin = iTopOffset;
		        	  b.setLayoutParams(layoutParams);
		          }        
		          
		      }
		      
		      // For the no-video layout this does nothing; otherwise playback does not start here
		      // but in surfaceCreated.
		      initiateVideo();
	}

	protected void initiateVideo(){
	      if( bHaveVideo ) {  
			  mPreview = (SurfaceView) findViewById(R.id.surface);
		      holder = mPreview.getHolder();                
		      // Registering this callback is what later triggers playVideo through surfaceCreated.
		      holder.addCallback(this);
		      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		      extras = getIntent().getExtras();
	    }
	}
	
	/**
	 * Click handler for the store button. It opens the store listing for the current idPack
	 * through ACTION_VIEW, and unknown values get the same listing as 0.
	 */
	public void clickGooglePlay(View v){
		String sURL;
		switch (idPack) {
		  case 0:  sURL = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.freedvd"; 
                   break;
		  case 1:  sURL = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.novicedvd";
                   break;
		  case 2:  sURL = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.intermediatedvd";
                   break;
		  case 3:  sURL = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.advanceddvd";
                   break;
		  default: sURL = "http://play.google.com/store/apps/details?id=com.garvotor.trainer.freedvd";
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(sURL));
		// startActivity throws ActivityNotFoundException if no app handles the ACTION_VIEW intent.
		startActivity(i);		
		
	}
	
    /**
     * Builds and prepares a fresh player for the provider's video. If the provider query yields no
     * cursor, it shows a red per-pack message instead. Any exception during setup is logged and
     * playback simply does not start.
     */
    protected void playVideo(Integer Media) {
        // Resets the size and readiness flags so the callbacks from the new player start from a
        // clean state.
        doCleanUp();
        try {
      	  
      	  Log.d("lslog","+++++++++++++++++++++++++++++++++++++++++++++++++++");  
      	  Log.d("lslog","CREATING A MEDIA PLAYER"); 

        	mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(this);
                mHeaders = null;
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);

                Log.d("lslog", "Trying to query content resolver content://"+txtVideoProvider+"/videos/"+txtVideoFile);
                Cursor c = null;

                try {
                    // A failing query shows the exception message and leaves c null, which leads
                    // to the no-video text below.
                    c = getContentResolver().query(Uri.parse("content://"+txtVideoProvider+"/videos/"+txtVideoFile), null, null, null, null);
                } catch (Exception e) {
                    showMessage(e.getMessage());
                }

                if (c != null) {
                    // Only the first row is read. Its intOffset and intLength columns locate the
                    // video as a byte range inside the file the provider opens, and that range is
                    // passed to setDataSource(fd, offset, length).
                    c.moveToFirst();
                    long offset = c.getInt(c.getColumnIndex("intOffset"));
                    long length = c.getInt (c.getColumnIndex("intLength"));
                    c.close();
                    AssetFileDescriptor afd = null;
                    try {
                        afd = getContentResolver().openAssetFileDescriptor(Uri.parse("content://"+txtVideoProvider+"/videos/"+txtVideoFile), "rw");
                    } catch (Exception e){
                        Log.d("lslog", "afd is " + e);
                    }
                     mMediaPlayer.setDataSource(afd.getFileDescriptor(),offset,length );
                     // MediaPlayer allows the caller to close the descriptor as soon as
                     // setDataSource returns.
                     afd.close();

                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepareAsync returns at once. onPrepared is delivered later on this thread's
                    // looper, so the controller created just below exists by the time onPrepared
                    // dereferences it.
                    mMediaPlayer.prepareAsync();

                    // Overriding show and hide keeps the navigation bar visible exactly while the
                    // controller is.
                    mMediaController = new MediaController(this) {
                        @Override
                        public void show(int timeout) { //Make the nav bar visible whenever the controller pops up
                            super.show(timeout);
                            showNavbar();
                        }
                        @Override
                        public void hide() {    //Hide the nav bar whenever the media controller disappears
                            super.hide();
                            hideNavbar();
                        }
                    };
                    // Touches that land on the controller's own window go through myTouchListener
                    // rather than onTouchEvent.
                    mMediaController.getRootView().setOnTouchListener(myTouchListener);
                }else{
                        // Reached when the provider query produced no cursor. The message shown
                        // depends on idPack.
                        TextView noVideoTextTxtView = (TextView) findViewById(R.id.txtNoVideoAvailable);
                    if (noVideoTextTxtView != null){
                        // Change the text view to say no video here
                        noVideoTextTxtView.setVisibility(View.VISIBLE);
                        noVideoTextTxtView.setTextColor(Color.RED);
                        switch (idPack) {
                      case 0:  noVideoTextTxtView.setText("No video available for this exercise.\n\nPlease make sure that the Alex Trainor's Free DVD app is installed correctly.");
                                break;
                      case 1:  noVideoTextTxtView.setText("No video available for this exercise.\n\nPlease make sure that the Alex Trainor's Novice DVD app is installed correctly.");
                                break;
                      case 2:  noVideoTextTxtView.setText("No video available for this exercise.\n\nPlease make sure that the Alex Trainor's Intermediate DVD app is installed correctly.");
                                break;
                      case 3:  noVideoTextTxtView.setText("No video available for this exercise.\n\nPlease make sure that the Alex Trainor's Advanced DVD app is installed correctly.");
                                break;
                      default: noVideoTextTxtView.setText("No video available for this exercise.\n\nPlease restart the app to ensure it is installed correctly.  For support contact support@appmaker.example");
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage(), e);
            }
        }

    /**
     * Converts the touch to screen coordinates by adding the view's on-screen origin. While the
     * controller is showing, a touch in the back-button rectangle calls clickBack, and any other
     * touch hides the controller and consumes the event. Returning false lets the event continue,
     * for example at (100, 80) with a 180x150 rectangle, after clickBack has run.
     */
    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            int[] viewXY = new int[2];
            view.getLocationOnScreen(viewXY);
            x += viewXY[0];
            y += viewXY[1];
            if (mMediaController!=null && mMediaController.isShowing() ){
                if ( x < mBackButtonWidth && y < mBackButtonHeight ){
                    clickBack(null);  // Touch is over the back button area, so handle the back click here
                }else{
                    mMediaController.hide();
                    return true;
                }
            }

            return false;
        }
    };


        /**
         * Hides and drops the controller before releasing the player, so nothing is left showing
         * over the activity that is finishing.
         */
        public void clickBack(View v) {
	        doCleanUp();
	        if (mMediaController != null){
		          mMediaController.hide();
		          mMediaController = null;
		    }     
	       	releaseMediaPlayer();
	       	finish();	        
        }
        
             
        public void showNavbar(){
            View navbar = findViewById(R.id.video_view_navbar);
            if (navbar != null) {
                 navbar.setVisibility(View.VISIBLE);
                 // bringToFront keeps the bar drawn above the video surface.
                 navbar.bringToFront();
             }
        }
        
        /**
         * Other seeks return early here, and only the pending resume seek restarts playback and
         * hides the controller.
         */
        public void onSeekComplete(MediaPlayer mp) {
          if (!mResumeSeek) {
              return;
          }
          mResumeSeek = false;
          if (mp != null){
        	  mp.start();
          }
          
            if (mMediaController != null) {
        	  mMediaController.hide();
            }
        }
        
        public void hideNavbar(){
            View navbar = findViewById(R.id.video_view_navbar);
            if (navbar != null) {
                 navbar.setVisibility(View.GONE);
            }
        }

        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            Log.d(TAG, "onError :"+ arg1 + " " + arg2);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }

        public void onBufferingUpdate(MediaPlayer arg0, int percent) {
            Log.d(TAG, "onBufferingUpdate percent:" + percent);

        }

        public void onCompletion(MediaPlayer arg0) {
            Log.d(TAG, "onCompletion called");

            // Starting again after completion plays from the beginning, so the video loops.
            mMediaPlayer.start();
        }

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Log.v(TAG, "onVideoSizeChanged called  " + width + " " + height);
            // The player may report 0x0 while the size is still unknown; that report is ignored
            // and the flags stay unset.
            if (width == 0 || height == 0) {
                Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                return;
            }
            mIsVideoSizeKnown = true;
            mVideoWidth = width;
            mVideoHeight = height;
            if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            }
        }

        /**
         * Binds the controller to this activity and anchors it to the sub-video view. Playback
         * itself is not started here: it begins from the controller's play button or from
         * startVideoPlayback.
         */
        public void onPrepared(MediaPlayer mediaplayer) {
            Log.d(TAG, "onPrepared called");
            mIsVideoReadyToBePlayed = true;
            if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            }
            mMediaController.setMediaPlayer(this);
            mMediaController.setAnchorView(findViewById(R.id.sub_video_view));
            
            // Posting defers the enable-and-show to a later pass of the main loop, after this
            // callback and the anchor setup have finished.
            handler.post(new Runnable() {
                public void run() {
                  mMediaController.setEnabled(true);
                  mMediaController.show();
                }
              });
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            Log.d(TAG, "surfaceChanged called");
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            Log.d(TAG, "surfaceDestroyed called");
        }

        /**
         * onPause releases the player, so a new one is built through playVideo each time the
         * surface is created again.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated called");
            playVideo(STREAM_VIDEO);
        }

        /**
         * The position is captured before release, because getCurrentPosition returns 0 once
         * mMediaPlayer is null.
         */
        @Override
        protected void onPause() {
            super.onPause();
            mVideoPos = getCurrentPosition();
            releaseMediaPlayer();
            doCleanUp();
        }

        /**
         * Runs super.onDestroy first, then releases the player and resets the flags.
         */
        protected void onDestroy2() {
            super.onDestroy();
            releaseMediaPlayer();
            doCleanUp();
        }

        /**
         * The null check makes repeated calls harmless: the onPause, clickBack and onDestroy paths
         * can each call it.
         */
        protected void releaseMediaPlayer() {
        	  Log.d("lslog","MEDIA PLAYER BEING RELEASED ");  
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        /**
         * Resets only the flags and the size. It leaves the player and mVideoPos as they are.
         */
        protected void doCleanUp() {
            mVideoWidth = 0;
            mVideoHeight = 0;
            mIsVideoReadyToBePlayed = false;
            mIsVideoSizeKnown = false;
            mResumeSeek = false;
        }

        /**
         * Recomputes orientation from the display metrics, fits the video to the screen while
         * keeping its aspect ratio, and centres it. Then it either seeks to the saved position or
         * starts playback at once.
         */
        protected void startVideoPlayback() {
            DisplayMetrics screen = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(screen);
            int iScreenWidth = screen.widthPixels;
            int iScreenHeight = screen.heightPixels;
           if (iScreenWidth > iScreenHeight) {
        		  bPortrait = false;
        	   }else {
        		  bPortrait = true;
           }
            
            Rect rectangle= new Rect();
            Window window= getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight= rectangle.top;
            int contentViewTop= 
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

            // Video is scaled to fit the device width
            double ar = (double) mVideoWidth / (double) mVideoHeight;
            // Example: a 640x360 video on a 1080x1920 portrait screen gives ar 1.78 and a height
            // of 607, which fits, so it shows at 1080x607 with topMargin (1920 - 607) * 0.5 = 656.
            // A 640x480 video on 1920x1080 would need a height of 1440, so it scales to 1440x1080
            // with leftMargin 240.
            double newScreenHeight= iScreenWidth/ar;
                
            if (newScreenHeight > iScreenHeight){        // Scale to the vertical if the height of the proportionally scaled width is greater than the screen
                mVideoHeight=iScreenHeight;
                mVideoWidth = (int) (iScreenHeight * ar);        
            }else{                                       // Scale to the horizontal
                mVideoWidth=iScreenWidth;
                mVideoHeight=(int) newScreenHeight;
            }

            
            
            holder.setFixedSize(mVideoWidth, mVideoHeight);
            mPreview.getLayoutParams().width = mVideoWidth;
            mPreview.getLayoutParams().height = mVideoHeight;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
            layoutParams.leftMargin = (int) (((double)(iScreenWidth - mVideoWidth ))*0.5); 
            if (bPortrait) {   // Center the video vertically in portrait
                layoutParams.topMargin = (int) (((double)(iScreenHeight - mVideoHeight ))*0.5);
            }
            mPreview.setLayoutParams(layoutParams);
            
            // Playback for a resume waits for onSeekComplete; clearing mVideoPos stops the same
            // position from being reused.
            if (mVideoPos > 0) {
              mResumeSeek = true;
              mMediaPlayer.seekTo(mVideoPos);
              mVideoPos = -1;  
            } else {
              mMediaPlayer.start();
            }
            
            
        }

    /**
     * Any touch that reaches the activity re-shows the controller. Returning false leaves the
     * event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mMediaController!=null ){
            mMediaController.show();
        }
        return false;
    }

    /**
     * These MediaPlayerControl delegations return 0 or false while no player exists, so controller
     * calls between release and rebuild do nothing.
     */
    public void start() {
            if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
        }
    }
    
   
    
    
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Fixed answers: the buffer is reported as 0%, pausing and seeking are always allowed, and the
     * audio session id is 0.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }
        
        protected void onSaveInstanceState(Bundle outState) {
        	   super.onSaveInstanceState(outState);
        	   // Only a missing position (negative) is refreshed from the player. A position
        	   // already saved in onPause is kept, because the released player would now report 0.
        	   if (mVideoPos < 0) mVideoPos = getCurrentPosition();
        	   outState.putInt(VIDEO_POS, mVideoPos);
        	   // Both values are read back in onCreate when the activity is recreated.
        	   outState.putBoolean(B_PLAYING, bPlaying);
        }

        
        protected void onRestoreInstanceState(Bundle state) {
        	    super.onRestoreInstanceState(state);
        }
        
        @Override
        protected void onDestroy(){
        	// The player is released before super.onDestroy runs.
        	releaseMediaPlayer();
            doCleanUp();
            super.onDestroy();
        
        }

}
