/*
 * Shows a disclaimer that the back key and back button cannot dismiss; only clickAccept records
 * acceptance in the named preferences and closes the screen. The text is enlarged to display
 * height / 35 when that exceeds its current size.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class ActivityDisclaimer extends ActivityBase {

	protected int dheight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_layout);

		processTitleBar(getResources().getString(R.string.disclaimer_title), true);

		hideBackButton();

		TextView txtDisclaimer = (TextView) findViewById(R.id.txtDisclaimer);

		if (txtDisclaimer != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			dheight = display.getHeight(); // deprecated

			float fontSize = txtDisclaimer.getTextSize();

			// Integer division on the pixel height: 1920 gives 54. It is applied only when larger,
			// in pixels, because getTextSize returns pixels.
			float newFontSize = dheight / 35;

			if (newFontSize > fontSize) {
				txtDisclaimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to super, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Do Nothing
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void clickBack(View view) {
		// Do Nothing
	}

	public void clickAccept(View view) {
		SharedPreferences prefs = getSharedPreferences("prefsYAYOG",
				MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("doneDisclaimer", true);

		// Diagnostics shows this stored value as "Done Disclaimer"; commit writes synchronously
		// before finish closes the screen.
		prefEditor.putInt("versionDisclaimer", 406);

		prefEditor.commit();
		finish();
	}
}
