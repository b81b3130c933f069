/*
 * Shows the start-workout menu and sends each button tap to its own screen. The warm-up and
 * cool-down buttons open the same video list in different modes. onStart runs a one-time pass over
 * the buttons, guarded by bDoneResize, that makes scale drawables on the history button visible
 * and recases the warm-up label. bDoneResize is reset in onCreate and not saved in the instance
 * state, so a recreated activity runs that pass again.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import org.apache.commons.lang3.text.WordUtils;

public class ActivityStartWorkout extends ActivityBase {
	protected Cursor cursor;
	protected SQLiteDatabase db=null;
    protected Boolean bDoneResize,bThisIsLandscape;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start_working_out2);
		bDoneResize = false;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(WordUtils.capitalizeFully(getResources().getString(R.string.start_working_out)));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onStart(){
	    super.onStart();
	    // Only the first onStart after creation adjusts the buttons; later starts, such as
	    // returning from another screen, skip it.
	    if (!bDoneResize)
	    	resizeButtons();
	}
    
    private void resizeButtons(){
        
        bDoneResize = true;
        
//        Get metrics for the screen.  This gives us the size (in pixels) of the screen
        
        DisplayMetrics metrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float fl = metrics.density;

        Double dblHeight = (double) height;
        Double tmpH = dblHeight * 0.2;
        int intH1 = tmpH.intValue()/6;
        
        tmpH = dblHeight * 0.1;
        int intH2 = tmpH.intValue()/4;

        bThisIsLandscape = false;
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            ImageView appLogo = findViewById(R.id.appLogo);
            bThisIsLandscape = true;
        }

        if (bThisIsLandscape)
          intH2 = intH1;
        
        Button bt = findViewById(R.id.button_history);
        if (bt != null){
        	fixScaleDrawables(bt);
        }
        
        bt = findViewById(R.id.button_warm_up);
        if (bt != null){
	        String s = getResources().getString(R.string.warm_up).toLowerCase();
	        // capitalizeFully upper-cases the first letter of each word and lower-cases the rest,
	        // so a label such as "WARM UP" becomes "Warm Up".
	        bt.setText(WordUtils.capitalizeFully(s));
        }
        
    }
    
    /**
     * A ScaleDrawable is not drawn at level 0, so each ScaleDrawable among the button's left, top,
     * right and bottom drawables is given level 1 so that it shows. Other drawables and null slots
     * are left as they are.
     */
    public void fixScaleDrawables(Button b){
    	
		// Grab the button 4 drawables (left , top, right, bottom)
		
		Drawable[] dw = b.getCompoundDrawables();
    	
    	for (Drawable d : dw){
    		if (d!=null && d instanceof ScaleDrawable){
    			d.setLevel(1);
    		}
    	}
    	
    	// Setting the four drawables back in their original order makes the button take them up
    	// again with their new levels.
    	b.setCompoundDrawables(dw[0],dw[1],dw[2],dw[3]);

    }
    
    public void clickMyProgram(View v){
    	Intent intent = new Intent(this, ActivityMyWorkoutSummary.class);
	    startActivity(intent);
    }
    
    public void clickQuickWorkout(View v){
    	Intent intent = new Intent(this, ActivityCircuits.class);
	    startActivity(intent);
    }

    public void clickFavouriteWorkouts(View v){
    	Intent intent = new Intent(this, ActivityFavouriteWorkouts.class);
    	startActivity(intent);
    }

    public void clickWorkoutHistory(View v){
    	Intent intent = new Intent(this, ActivityWorkoutHistory.class);
    	startActivity(intent);
    }

    public void clickTenWeek(View v){
    }

    public void clickWorkoutBuilder(View v){
    	Intent intent = new Intent(this, ActivityTimers.class);
    	startActivity(intent);
    }

    public void clickDVDWorkout(View v){
    	Intent i = new Intent(this, ActivityVideoList.class);
    	startActivity(i);
    }

	public void clickWarmUp(View v) {
		Intent i = new Intent(this, ActivityVideoList.class);
		// Mode 1 selects the warm-up list here and mode 2 the cool-down list below.
		// clickDVDWorkout sends no mode, so ActivityVideoList uses its own default.
		i.putExtra("VIDEO_LIST_MODE", 1);
		startActivity(i);
	}

	public void clickCoolDown(View v) {
		Intent i = new Intent(this, ActivityVideoList.class);
		i.putExtra("VIDEO_LIST_MODE", 2);
		startActivity(i);
	}

	@Override
    protected void onDestroy() {
       
        super.onDestroy();
    }
	
}
