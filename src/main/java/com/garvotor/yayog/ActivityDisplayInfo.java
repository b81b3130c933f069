/*
 * Shows the INFO_TITLE and INFO_TEXT extras from the launching intent in the action bar and a text
 * view, falling back to defaults when they are absent.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.widget.TextView;

public class ActivityDisplayInfo extends ActivityBase {

	String strInfo;
	String strTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
		
		strTitle = getIntent().getStringExtra("INFO_TITLE");
		
		if (strTitle == null){
			strTitle = "Info";
		}
		
		strInfo = getIntent().getStringExtra("INFO_TEXT");
		
		if (strInfo == null){
			strInfo = "No Info";
		}
		
		// Turns each "%22" into a double quote; for example, "%22Hi%22" becomes "\"Hi\"".
		strInfo = strInfo.replace("%22", "\"");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(strTitle);

		TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfo.setText(strInfo);
	}
}
