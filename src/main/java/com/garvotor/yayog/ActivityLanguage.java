/*
 * Lets the user choose the app language and three flags about which text is overridden, all kept
 * in the default shared preferences. onCreate fills the spinner from a string array resource,
 * selects the entry matching the stored langCurrent code, and ticks each checkbox from its stored
 * flag. Choosing a spinner entry calls setLanguage, which commits the code and then switches the
 * default Locale and the base context's resource configuration. The checkbox handlers store their
 * new state through setPreference, and the up arrow closes the screen.
 */
package com.garvotor.yayog;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.Locale;

public class ActivityLanguage extends ActivityBase implements AdapterView.OnItemSelectedListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.layout_language);
    
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    
        Spinner spinner = findViewById(R.id.spinner_language);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.language_array, R.layout.format_language_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The listener is attached before setSelection, so the restored selection is also reported
        // to onItemSelected and setLanguage writes the same code again.
        spinner.setOnItemSelectedListener(this);
        Log.d("lslog", "Language set at " + sharedPrefs.getString("langCurrent", "en"));
        // These positions must match both the language_array entries and the switch in
        // onItemSelected: 0 is en, 1 is de, 2 is Simplified Chinese, and any other stored code
        // falls back to position 0.
        if(sharedPrefs.getString("langCurrent", "en").equals("de"))
        {
            spinner.setSelection(1);
        }
        else if(sharedPrefs.getString("langCurrent", "en").equals(Locale.SIMPLIFIED_CHINESE.getLanguage()))
        {
            spinner.setSelection(2);
        }
        else
        {
            spinner.setSelection(0);
        }
    
        CheckBox checkboxLangExerciseNames = findViewById(R.id.checkbox_language_exercise_names);
        if(checkboxLangExerciseNames != null)
        {
            checkboxLangExerciseNames.setChecked(sharedPrefs.getBoolean("langOverrideExerciseNames", false));
        }
        CheckBox checkboxLangMuscleNames = findViewById(R.id.checkbox_language_muscle_names);
        if(checkboxLangMuscleNames != null)
        {
            checkboxLangMuscleNames.setChecked(sharedPrefs.getBoolean("langOverrideMuscleNames", false));
        }
        CheckBox checkboxLangButtons = findViewById(R.id.checkbox_language_buttons);
        if(checkboxLangButtons != null)
        {
            checkboxLangButtons.setChecked(sharedPrefs.getBoolean("langOverrideButtons", false));
        }
    
        getSupportActionBar().setTitle(getResources().getString(R.string.language));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    public void clickLangExerciseNames(View v)
    {
        // v is the clicked view, cast to CheckBox; its checked state has already toggled, so the
        // stored flag matches what the user now sees.
        CheckBox checkboxLangExerciseNames = (CheckBox)v;
        if(checkboxLangExerciseNames != null)
        {
            setPreference("langOverrideExerciseNames", checkboxLangExerciseNames.isChecked());
        }
    }
    
    public void clickLangMuscleNames(View v)
    {
        CheckBox checkboxLangMuscleNames = (CheckBox)v;
        if(checkboxLangMuscleNames != null)
        {
            setPreference("langOverrideMuscleNames", checkboxLangMuscleNames.isChecked());
        }
    }
    
    public void clickLangButtons(View v)
    {
        CheckBox checkboxLangButtons = (CheckBox)v;
        if(checkboxLangButtons != null)
        {
            setPreference("langOverrideButtons", checkboxLangButtons.isChecked());
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Map the spinner position to a language code.
        switch(pos)
        {
            case 0:
            {
                setLanguage("en");
                break;
            }
            case 1:
            {
                setLanguage("de");
                break;
            }
            case 2:
            {
                setLanguage(Locale.SIMPLIFIED_CHINESE.getLanguage());
                break;
            }
            // Positions past 2 are stored as en, the same fallback onCreate uses when reading an
            // unknown code.
            default:
            {
                setLanguage("en");
                break;
            }
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Another interface callback.
    }
    
    private void setLanguage(String lang)
    {
        Log.d("lslog", "SELECTING Language " + lang);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writing langCurrent first means onCreate restores this choice next time, separately from
        // the locale change applied below.
        editor.putString("langCurrent", lang);
        editor.commit();
    
        Locale newLocale = new Locale(lang);
    
        Locale.setDefault(newLocale);
    
        // Resources fetched from the base context afterwards resolve against the new locale; for
        // example, lang "de" makes them look up the German resource set.
        Configuration cfg = new Configuration();
        cfg.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(cfg, getBaseContext().getResources().getDisplayMetrics());
    }
    
    /**
     * Shared by the three checkbox handlers; commit writes the flag before returning.
     */
    private void setPreference(String preference, Boolean value)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(preference, value);
        editor.commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; handling it here closes this
        // activity and reports the item as consumed.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
