/*
 * Shows a title and text block passed in the launching intent, using "Info" and "No Info" when the
 * extras are missing. The Up arrow closes the screen.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class ActivityInfo2 extends ActivityBase {

	String strTitle;
	String strInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        
        strTitle = this.getIntent().getStringExtra("INFO_TITLE");
        if (strTitle == null) { strTitle = "Info"; }

        strInfo = this.getIntent().getStringExtra("INFO_TEXT");
        if (strInfo == null) { strInfo = "No Info"; }
        // Only the "%22" sequence is turned into a double quote, so say%22hi%22 becomes say"hi"
        // and any other percent sequence stays as it is.
        strInfo = strInfo.replace("%22","\"");
        getSupportActionBar().setTitle(strTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        TextView txt = (TextView) findViewById(R.id.txtInfo);
   	 	txt.setText(strInfo);
   	 	
   	 	
        
    }	


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up arrow just finishes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
