/*
 * Edits a rest set, which has only a duration spinner and no exercise fragment, so there is no
 * picture to refresh.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ActivityWorkoutEditorRest extends ActivityWorkoutEditorBase implements AdapterView.OnItemSelectedListener {

	protected Spinner	spinnerDuration;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.workout_editor_rest);
		
		setDuration(e.timeDuration);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String choice = parent.getItemAtPosition(position).toString();
		
		// Position 0 gives 15 seconds, and each later position adds 15 seconds.
		int duration = 15 * (position + 1);
		Log.d("lslog", "Chose duration of " + duration + " " + choice);
		e.timeDuration = duration;
	}

}
