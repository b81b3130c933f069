package com.garvotor.yayog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Explains what the exercise video pack adds. "Don't show again" stores doneVideoPack in
 * prefsYAYOG, which MainActivity reads before opening this screen on start-up.
 */
public class ActivityInfoVideo extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info_video);
		getSupportActionBar().setTitle(R.string.video_pack_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void clickDontShowAgain(View v) {
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
		settings.edit().putBoolean("doneVideoPack", true).commit();
		finish();
	}
}
