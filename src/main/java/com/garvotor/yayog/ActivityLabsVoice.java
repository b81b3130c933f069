/*
 * Keeps the voice-control settings of the labs screen in the default shared preferences. onCreate
 * loads the layout, sets the checkbox from the stored ladderVoiceControl flag, and shows each
 * stored voice command (up, down, stop) as the hint of its text field. It then attaches a watcher
 * to each field that writes the field's text back under the same key on every edit.
 * clickEnableLadderVoiceControl stores the checkbox state when it is clicked. Every write uses
 * commit, so the value is saved before the callback returns.
 */
package com.garvotor.yayog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class ActivityLabsVoice extends ActivityBase
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_labs_voice);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Every view lookup is null-checked, so a layout without one of these ids skips that
        // setting instead of failing.
        CheckBox checkboxLadderEnableVoice = findViewById(R.id.checkbox_ladder_voice_control);
        if(checkboxLadderEnableVoice != null)
        {
            checkboxLadderEnableVoice.setChecked(sharedPrefs.getBoolean("ladderVoiceControl", false));
        }

        EditText textLvcUp = findViewById(R.id.edit_up);
        if(textLvcUp != null)
        {
            // The stored command goes into the hint, not the text, so the field starts empty; the
            // default "higher" appears only while the key has never been written.
            textLvcUp.setHint(sharedPrefs.getString("lvc_CommandUp", "higher"));

            textLvcUp.addTextChangedListener(new TextWatcher()
            {
                // Runs after each change, so typing "up" stores "u" and then "up"; clearing the
                // field stores an empty string, which then becomes the stored command and the hint
                // shown next time.
                public void afterTextChanged(Editable s) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lvc_CommandUp", s.toString());
                    editor.commit();
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }});
        }

        EditText textLvcDown = findViewById(R.id.edit_down);
        if(textLvcDown != null)
        {
            // Same pattern as the up field, keyed by lvc_CommandDown with the default "lower".
            textLvcDown.setHint(sharedPrefs.getString("lvc_CommandDown", "lower"));

            textLvcDown.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lvc_CommandDown", s.toString());
                    editor.commit();
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }});
        }

        EditText textLvcStop = findViewById(R.id.edit_stop);
        if(textLvcStop != null)
        {
            // Same pattern again, keyed by lvc_CommandStop with the default "stop".
            textLvcStop.setHint(sharedPrefs.getString("lvc_CommandStop", "stop"));

            textLvcStop.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lvc_CommandStop", s.toString());
                    editor.commit();
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }});
        }

        processTitleBar("Acme Labs");
    }

    public void clickEnableLadderVoiceControl(View v)
    {
        // The checkbox is looked up by id rather than taken from v; isChecked already reflects the
        // click, so the new state is what gets stored.
        CheckBox checkboxLadderEnableVoice = findViewById(R.id.checkbox_ladder_voice_control);

        if(checkboxLadderEnableVoice != null)
        {
            boolean state = checkboxLadderEnableVoice.isChecked();

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putBoolean("ladderVoiceControl", state);
            editor.commit();
        }
    }

    public void clickCommit(View v)
    {
    }
}
