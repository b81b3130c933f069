/*
 * Shows the same info layout as ActivityInfo2, but with a fixed title and the legal notices text
 * from string resources. The Up arrow closes the screen.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class ActivityInfoLegal extends ActivityBase {

    String strTitle;
    String strInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);

        strTitle = "Legal Notices";

        // As in ActivityInfo2, each "%22" in the resource text becomes a double quote before
        // display.
        strInfo = getString(R.string.legal_notices_text).replace("%22","\"");
        getSupportActionBar().setTitle(strTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        TextView txt = (TextView) findViewById(R.id.txtInfo);
        txt.setText(strInfo);



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
