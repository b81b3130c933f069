/*
 * Screen of experimental options. A button opens ActivityLabsVoice, and a checkbox stores
 * "bUseNewIntervals" in the default shared preferences. onCreate shows the stored value, which
 * defaults to false, and each click on the checkbox writes its new state back.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

public class ActivityLabs extends ActivityBase {

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_labs);
        processTitleBar("Leafcutter Labs");


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityLabs.this);

        // If the layout has no such checkbox, the stored value is simply not shown.
        CheckBox chk = (CheckBox) findViewById(R.id.checkbox_use_new_intervals);
        if (chk != null) {
            chk.setChecked(prefs.getBoolean("bUseNewIntervals",false));
        }


    }

    public void clickLadderVoice(final View view)  {
        Intent intent = new Intent(this, ActivityLabsVoice.class);
        startActivity(intent);
        return;
    }


    public void clickEnableUseNewIntervals(final View view)  {
        CheckBox chk = (CheckBox) findViewById(R.id.checkbox_use_new_intervals);
        if (chk != null) {
            // isChecked already gives the state after the click when this handler runs.
            boolean bNewIntervals = chk.isChecked();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityLabs.this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("bUseNewIntervals",bNewIntervals);
            // commit writes synchronously, so the value is stored before the handler returns.
            edit.commit();

        }
        return;
    }

	
}
