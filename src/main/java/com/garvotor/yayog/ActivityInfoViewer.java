package com.garvotor.yayog;

import android.os.Bundle;

/**
 * Shows the layout passed in INFO_LAYOUT under the title INFO_TITLE.
 */
public class ActivityInfoViewer extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getIntent().getIntExtra("INFO_LAYOUT", 0));
		getSupportActionBar().setTitle(getIntent().getStringExtra("INFO_TITLE"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
