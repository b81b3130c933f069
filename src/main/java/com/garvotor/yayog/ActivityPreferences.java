/*
 * Settings screen showing the yayog_preferences entries, with the volume keys set to the music
 * stream; it finishes on Back or the up arrow. While being created, it records the screen size
 * independently of orientation and turns dp values into pixels using the display density.
 */
package com.garvotor.yayog;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

public class ActivityPreferences extends PreferenceActivity 
{

	protected int mScreenHeight;
	protected int mScreenWidth;
	protected int mNavbarHeight;
	protected float logicalDensity;
	private int mDefaultTextSize;
	protected DisplayMetrics dm;

	  @SuppressWarnings("deprecation")
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

		  dm = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dm);
		  
		  int aWidth = dm.widthPixels;
		  int aHeight = dm.heightPixels;

	
		  // The shorter side is stored as width and the longer as height, so the values match in
		  // portrait and landscape.
		  mScreenWidth = Math.min(aWidth, aHeight);
		  mScreenHeight = Math.max(aHeight, aWidth);
		  
		  logicalDensity = dm.density;
		  mNavbarHeight = convertDPtoPX(50);
		  
		  if (mScreenWidth<480)
		  {
			  //Small screen so reduce text sizes
			  mDefaultTextSize = convertDPtoPX(14);
		  }
		  else if (mScreenWidth <=720)
		  {
			  mDefaultTextSize = convertDPtoPX(20);
		  }
		  else
		  {
			  mDefaultTextSize = convertDPtoPX(20);
		  }
		  
	    addPreferencesFromResource(R.xml.yayog_preferences);
	  }

	  
	protected int convertDPtoPX(int aDP)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 1.33 gives
		// 18.62 + 0.5 = 19.12, so 19.
		return  (int)((aDP * logicalDensity) + 0.5);	  
	}


    public void clickBack(View theView)
    {
	   finish();
    }

	  
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
	    {
		    case android.R.id.home:
		    	finish();
		    	return true;
		  
		}

		return super.onOptionsItemSelected(item);
	}

}
