package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This is the base class for each of the activities - it contains
 * methods which are used by all the views.
 **/
public class ActivityBase extends AppCompatActivity {

    /**
     * mScreenWidth holds the shorter side and mScreenHeight the longer, in pixels, whatever the
     * current orientation.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mNavbarHeight;
    protected float logicalDensity;

    private int mDefaultTextSize;
    private int mTitleCharLimit;

    protected boolean bForceLandscape;
    /**
     * Subclasses must set this before super.onCreate, because onCreate reads it. Field
     * initialisers already run in time.
     */
    protected boolean bCheckForForceLandscape = false;

    /**
     * When true, this stops the portrait lock even on small screens. Like the flag above, it must
     * be set before super.onCreate.
     */
    protected Boolean bOverrideFixPortrait = false;

    //Number of times we have come into the view.
    protected int numTries;
    protected boolean bSetTitleAlready;

    /**
     * This is set true whenever onCreate asks for an orientation change, so the activity can
     * expect to be recreated.
     */
    protected boolean bPendingOrientationChange;

    public String txtLang;


    @Override
    public void onCreate(final Bundle icicle) {

        super.onCreate(icicle);

        // The count is restored from saved state and then incremented. It is 1 on first creation
        // and 2 after one recreation.
        numTries = 0;
        bPendingOrientationChange = false;
        if (icicle != null){
           numTries = icicle.getInt("numTries");

        }


        numTries++;
        bSetTitleAlready = false;

        //Make the volume control the Media Stream rather than ringstream!
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        //Set our preference language
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        txtLang = prefs.getString("langCurrent", "en");

        //Set the default language.
        checkLanguage();

        // Portrait lock is the default. Only large and xlarge screens consult the fixPortrait
        // preference.
        Boolean fixPortrait = true;

        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
        {
            //If it is a large screen, then look for the value
            fixPortrait =  prefs.getBoolean("fixPortrait", true);
        }

        //Now you will need to OVERRIDE the preference
        if (bOverrideFixPortrait){
            fixPortrait = false;
        }

        //Now get the variable which might force it INTO landscape
        bForceLandscape = prefs.getBoolean("videoForceLandscape", false);


        //Force the orientation into landscape
        if (bCheckForForceLandscape && bForceLandscape){

            // If the screen is already landscape, nothing is requested and no pending change is
            // flagged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // If it is landscape then don't make the switch
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                bPendingOrientationChange = true;
            }

        }else{

            //Else see if we need to force the orientation
            if (fixPortrait) {

                // Both branches request portrait and flag a pending change, so the flag is set
                // even when already in portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // If it is portrait mode, then set the orientation to portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    bPendingOrientationChange = true;

                } else {

                    // Else switch to portrait mode
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    bPendingOrientationChange = true;
                }
            }
        }


        // Get our screen width, height, navbar height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Taking min and max makes the values independent of the orientation at start-up.
        mScreenWidth = Math.min(screenWidth, screenHeight);
        mScreenHeight = Math.max(screenWidth, screenHeight);
        logicalDensity = metrics.density;
        mNavbarHeight = convertDPtoPX(50);

        // Text size & char limit within title bar
        mDefaultTextSize = convertDPtoPX(18);

        // The limits use the shorter side in pixels: 720 gives 24, and exactly 320 gives 12
        // because the test is strict.
        if (mScreenWidth >= 800){
            mTitleCharLimit = 30;
        }else if (mScreenWidth >= 640){
            mTitleCharLimit = 24;
        }else if (mScreenWidth >= 480){
            mTitleCharLimit = 18;
        }else if (mScreenWidth > 320){
            mTitleCharLimit = 14;
        }else{
            mTitleCharLimit = 12;
        }


    }

    /**
     * This sets both the process default locale and the resources configuration from langCurrent,
     * which defaults to "en".
     */
    protected void checkLanguage(){

        //Language already set in method above
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Locale locale = new Locale(prefs.getString("langCurrent", "en"));
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("numTries", numTries);
    }


    //Send a message
    public void showMessage(final String txt) {

        Log.d("lslog", txt);
    }

    protected boolean checkVideoAvailable() {
        //Avoid call if pictures aren't downloaded
        if (!checkPicturesAvailable())
            return false;

        // Check to see whether movie files are installed
        //Here we are checking whether the content provider which comes from the package is installed or not.
        //If its installed then the exercises downloaded to movie files
        PackageManager packageManager = getPackageManager();
        // The provider authority must match the one the video package declares. A null result
        // means it is not installed.
        ProviderInfo pinfo = packageManager.resolveContentProvider("com.garvotor.yayogvideo"
                + ".yayogvideoprovider", 0);

        return pinfo != null;
    }

    protected boolean checkPicturesAvailable(){
        //Subclasses may override this; the base always reports pictures as available
        return true;
    }

    // Set the Target pixel size for non-pixel values
    protected int convertDPtoPX(final int scaleVal) {

        // The +0.5 rounds to the nearest pixel: 50dp at 1.33 is 66.5, which becomes 67. Before
        // onCreate sets logicalDensity, this returns 0.
        double dpValue = scaleVal * logicalDensity;
        return (int) (dpValue + 0.5d);
    }


    public void addShareButton() {
    }

    public void hideBackButton() {
    }

    // Back to previous screen - first option
    public void clickBack(final View view) {
        finish();
    }

    public void clickShowInfo(final View view){

    }

    private void doButtonVisibility() {

    }

    protected void setTitleText(String title) {

        // This assumes an action bar is present.
        getSupportActionBar().setTitle(title);

    }


    public void processTitleBar(String titleInfo) {

    }

    public void processTitleBar(String titleInfo, Boolean bHideInfo) {

    }

    public void processTitleBar(int iconType, String titleInfo) {

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, iconType);

        setTitleText(titleInfo);
        doButtonVisibility();


    }

    public void processTitleBar(int iconType, String titleInfo, Boolean bHideInfo) {

    }

    protected String getLocalString(String inStr) {

        return getLocalString(inStr, txtLang);
    }


        // This is where I need to find the ACTUAL Java localised string
    protected String getLocalString(String inStr, String txtLang) {

        // Lookup order is "<inStr>_<lang>", then "<inStr>", then inStr itself. For "foo" and "de"
        // it tries "foo_de" first. Callers detect a miss by comparing the result with the input.
        int fromTranslation = getResources().getIdentifier(inStr +
                        "_" + txtLang,
                "string", getPackageName());

        //First check for a language-specific string resource
        if (fromTranslation == 0) {
            //Now check to see if this is in the XMLs
            int fromTranslation3 = getResources().getIdentifier(inStr,
                    "string", getPackageName());


            //Now return any value found from XMLs
            if (fromTranslation3 == 0) {
                return inStr;
            } else {
                try {
                    String s = getResources().getString(fromTranslation3);
                    return s;
                } catch (Exception e) {
                    return inStr;
                }
            }



        } else {
            return getResources().getString(fromTranslation);
        }



    }



    /**
     * The first substring that matches wins, so order matters. "LADDERS" is tested before "SS_".
     * Unknown identifiers fall through to ActivityWorkout. A null identifier throws.
     */
    protected Intent getIntentType(String txtIdentifier) {

        Intent myIntent;

        Log.d("lslog", "LOOKING FOR WORKOUT STYLE :" + txtIdentifier + ":");


        if (txtIdentifier.contains("LADDERS")) {

            myIntent = new Intent(this, ActivityWorkoutLadder.class);

        } else if (txtIdentifier.contains("LEGACY_INT_12")) {

            myIntent = new Intent(this, ActivityWorkoutIntervals.class);

        }else if (txtIdentifier.contains("TIMEDSETS")) {

            myIntent = new Intent(this, ActivityWorkoutTimedSet.class);

        } else if (txtIdentifier.contains("STAP") || txtIdentifier.contains("Stappers")) {

            myIntent = new Intent(this, ActivityWorkoutStappers.class);

        } else if (txtIdentifier.contains("TABATAS")) {

            myIntent = new Intent(this, ActivityWorkoutTabatas.class);

        } else if (txtIdentifier.contains("SS_")) {

            myIntent = new Intent(this, ActivityWorkoutSuperset.class);


            //Else launch our old workout files
        } else {

            Log.d("lslog", "Couldn't find it!!!");

            myIntent = new Intent(this, ActivityWorkout.class);

        }

        //Return the intent we need on the screen
        return myIntent;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow just closes this activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // This is a method to force a refresh of a view when the screen comes back in
    protected void invalidateView(int viewThis) {

        View ourView = findViewById(viewThis);

        if (ourView != null) {
            ourView.invalidate();
        }

    }

    //Set the Text Size of text based on our own screen size
    protected void setTextSize(int viewThis, int newSize) {

        // The id must refer to a TextView. The size is in pixels, not sp.
        TextView txtView = (TextView) findViewById(viewThis);

        if (txtView != null) {
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            txtView.invalidate();
        }

    }

    //Set the Text Size of text based on our own screen size
    protected void setButtonTextSize(int viewThis, int newSize) {

        Button txtView = (Button) findViewById(viewThis);

        if (txtView != null) {
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            txtView.invalidate();
        }

    }


    //Set the height of a button
    protected void setButtonHeight(int viewThis, int newSize) {

        Button imgButton = (Button) findViewById(viewThis);

        if (imgButton != null) {
            imgButton.setHeight(newSize);
            imgButton.invalidate();
        }

    }


    public void setIcon(int iconImage) {
    }


    /**
     * The arguments fill the placeholders in order: programName, bookDay, then txtLang twice.
     * Exercises with no root_name or variation_name row in txtLang are left out, because the WHERE
     * clause requires t and t2 to match.
     */
    protected ArrayList<ObjExercise> getDefaultExerciseList(String programName, String bookDay) {

        //This will return ALL the exercises for this day.
        ArrayList<ObjExercise> myWorkout = new ArrayList<ObjExercise>();
        String sqlString;

        SQLiteDatabase dbTemp;

        DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        dbTemp = myDbHelper.myDataBase;


        String[] args = {programName, bookDay, txtLang, txtLang};

        sqlString = "select b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, wt.txtName, wt.txtShortDesc,  " +
                " t2.txtTranslation as shortName, " +
                " v.txtVariationThumbnail as thumbnailFileName, t.txtTranslation as rootName, e.txtExerciseCode as rootShortName, " +
                "e.txtMuscleGroup as muscleGroupName, b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration " +
                "from WorkoutType wt,  BookSet b " +
                "LEFT OUTER JOIN tblExerciseVariations v on  b.exerciseVariation = v.txtExerciseCode " +
                "LEFT OUTER JOIN tblExercises e on v.txtRootExerciseCode = e.txtExerciseCode, tblTranslations t ,tblTranslations t2 " +
                "WHERE b.programName = ? and b.bookDay = ? and wt.txtWorkoutType = b.workoutStyle  AND e.txtExerciseCode = t.txtKey " +
                "AND t.txtType = 'root_name' AND t.txtLang = ? AND b.exerciseVariation = t2.txtKey AND t2.txtType = 'variation_name' " +
                "AND t2.txtLang = ? ORDER BY b.bookDay, b._id;";


        Cursor cursor = dbTemp.rawQuery(sqlString, args);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // This reads exactly getCount rows, starting from the first.
                for (int i = 0; i < cursor.getCount(); i++) {

                    myWorkout.add(new ObjExercise(cursor));
                    cursor.moveToNext();
                }
            }
        } else {
            Log.d("lslog", "Can't get any results for this day " + programName + " " + bookDay + " " + txtLang);
        }

        //Close our cursor
        cursor.close();
        dbTemp.close();
        return myWorkout;

    }


    //programName and bookDay pick the program day whose RAW LIST OF EXERCISES is read
    protected ArrayList<ObjExercise> getExerciseList(String programName, String bookDay)
    {
        //This will return ALL the exercises for this day.

        ArrayList<ObjExercise> myWorkout = new ArrayList<ObjExercise>();
        String sqlString;

        //Attach the user database to the static one

        SQLiteDatabase dbTemp;

        DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);
        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        dbTemp = myDbHelper.myDataBase;

        // The user database is attached as staticDB on every call, and ProgramSet is read from it.
        File tempDb = getDatabasePath("dbYAYOG_USER");

        String attachSql = "attach database '" + tempDb.toString() + "' as staticDB";
        dbTemp.execSQL(attachSql);


        String[] args = {programName, bookDay, txtLang, txtLang};

        // txtName and txtShortDesc are empty because WorkoutType is not joined here. LTRIM matches
        // variation codes that differ only by leading spaces.
        sqlString = "select DISTINCT b._id, b.setOrderNumber, b.idExerciseSet, b.exerciseVariation, b.workoutStyle, '' as txtName, '' as txtShortDesc,  " +
                " t2.txtTranslation as shortName, " +
                " v.txtVariationThumbnail as thumbnailFileName, t.txtTranslation as rootName, e.txtExerciseCode as rootShortName, " +
                "e.txtMuscleGroup as muscleGroupName, b.pause, b.contractionDuration, b.txtCustom, b.timeStart, b.timeDuration " +
                "FROM staticDB.ProgramSet b " +
                "LEFT OUTER JOIN tblExerciseVariations v on  LTRIM(b.exerciseVariation) = LTRIM(v.txtExerciseCode) " +
                "LEFT OUTER JOIN tblExercises e on v.txtRootExerciseCode = e.txtExerciseCode, tblTranslations t ,tblTranslations t2 " +
                "WHERE b.programName = ? AND b.bookDay = ? AND e.txtExerciseCode = t.txtKey " +
                "AND t.txtType = 'root_name' AND t.txtLang = ? AND b.exerciseVariation = t2.txtKey AND t2.txtType = 'variation_name' " +
                "AND t2.txtLang = ? ORDER BY b.bookDay, b._id;";

        Cursor cursor = dbTemp.rawQuery(sqlString, args);


        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    myWorkout.add(new ObjExercise(cursor));
                    cursor.moveToNext();
                }
            }
        } else {
            Log.d("lslog", "Can't get any results for this day " + programName + " " + bookDay + " " + txtLang);
        }


        //Close our cursor
        cursor.close();
        dbTemp.close();
        return myWorkout;


    }


    /**
     * The old file is deleted first, so a failed write leaves no file. Errors are only printed,
     * and the caller gets no signal.
     */
    protected void writeStringToFile(String filename, String data) {

        //Make sure it is an empty file before we continue
        deleteFile(filename);

        try {

            FileOutputStream output;

            output = openFileOutput(filename, MODE_PRIVATE);

            output.write(data.getBytes());

            output.close();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * readLine drops line breaks, so "a\nb" comes back as "ab". A missing or unreadable file gives
     * "".
     */
    protected String readStringFromFile(String filename) {

        String ret = "";

        try {

            InputStream inputStream = openFileInput(filename);

            if (inputStream != null) {

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";

                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                ret = stringBuilder.toString();
            }

        } catch (FileNotFoundException e) {

            Log.e("login activity", "File not found: " + e.toString());

        } catch (IOException e) {

            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }



    /**
     * This changes the input objects: their ids, order numbers and numRepeats are rewritten. First
     * occurrences are the originals, and repeats are copies. An empty list gives an empty result.
     */
    protected ArrayList<ObjExercise> createExpandedExerciseList(ArrayList<ObjExercise> exerciseOriginal,
                                                                Boolean bUseBlocks,
                                                                int numRounds) {

        ArrayList<ObjExercise> exerciseResults = new ArrayList<ObjExercise>();

        int nSetCount = 1;
        // Trailing REST rows are skipped by lowering the last index instead of being removed from
        // the list. workoutStyle must be non-null.
        int nCheckRests = exerciseOriginal.size() - 1;

        //First make sure that we don't have trailing RESTs at the end
        for (int j = nCheckRests; j >= 0; j--) {

            if (exerciseOriginal.get(j).workoutStyle.contains("REST")) {
                nCheckRests--;
            } else {
                break;
            }

        }


        // Example: A with numRepeats 3, then B, gives A, A, A, B numbered 1 to 4.
        for (int i = 0; i <= nCheckRests; i++) {

                //First insert ALL the exercise as normal
                exerciseOriginal.get(i).idExerciseSet = nSetCount;
                exerciseOriginal.get(i).setOrderNumber = nSetCount;
                exerciseResults.add(exerciseOriginal.get(i));
                nSetCount++;

            //TABATA's are never expanded into repeats
            if (!exerciseOriginal.get(i).workoutStyle.contains("TABATA") && exerciseOriginal.get(i).numRepeats > 1){

                for (int p = 0; p < (exerciseOriginal.get(i).numRepeats - 1); p++) {

                    ObjExercise newExercise = new ObjExercise(exerciseOriginal.get(i));
                    newExercise.numRepeats = 1;
                    newExercise.idExerciseSet = nSetCount;
                    newExercise.setOrderNumber = nSetCount;
                    exerciseResults.add(newExercise);
                    nSetCount++;

                }

                //If we have just done the repeats, then let it just be one round
                exerciseOriginal.get(i).numRepeats = 1;
            }

        }


        //Now repeat the whole list for the extra rounds
        if (bUseBlocks){

            if (numRounds > 1){

                // The size is captured first, so copies appended in the loop are not copied again.
                int nExerciseCount = exerciseResults.size();

                //We repeat the whole thing - number of times
                for (int m = 0; m < (numRounds - 1); m++) {

                    for (int k = 0; k < nExerciseCount; k++) {

                        ObjExercise newExercise = new ObjExercise(exerciseResults.get(k));
                        // The offset is nExerciseCount × (m + 1). With 4 entries, round m=0
                        // numbers 5 to 8 and m=1 numbers 9 to 12.
                        newExercise.setOrderNumber = exerciseResults.get(k).setOrderNumber + ((nExerciseCount * (m + 1)));
                        newExercise.idExerciseSet = exerciseResults.get(k).idExerciseSet + ((nExerciseCount * (m + 1)));
                        exerciseResults.add(newExercise);
                    }


                }

            }


        }


        return exerciseResults;
    }



    /**
     * This tries "<code>_V00_NAME" through "_V05_NAME" and returns the first that resolves. It
     * returns null for EMPTY or undefined codes, or when none resolve.
     */
    protected String getExerciseDisplayName(final String myCode) {

        //Check to see if I have just been given a blank value
        if (myCode.contains("EMPTY"))
            return null;

        if (myCode.contains("undefined"))
            return null;


        int iCounter = 0;
        while (iCounter < 6) {

            final String inS = myCode + "_V0" + Integer.toString(iCounter) +
                    "_NAME";

            String myExerciseName;
            myExerciseName = getLocalString(inS, txtLang);

            if (!myExerciseName.equals(inS)) {
                return myExerciseName;
            }

            iCounter++;
        }


        return null;

    }


    /**
     * This returns "" rather than null when there is no translation or the code is EMPTY.
     */
    public String getVariationDisplay(final String myCode) {

        String finalStr;

        if (myCode.contains("EMPTY")){
            finalStr = "";
            return finalStr;
        }


        final String inS = myCode + "_VAR";

        finalStr = getLocalString(inS, txtLang);

        if (finalStr.equals(inS)) {
            finalStr = "";
        }

        return finalStr;

    }


    protected void setColorOfDrawable(Drawable ourDrawable, int color){

        // The divisions are integer and happen before the float conversion. For red, 0x800000 /
        // 0xFFFF gives 128.
        float R = (color & 0xFF0000) / 0xFFFF;
        float G = (color & 0xFF00) / 0xFF;
        float B = (float) (color & 0xFF);


        // RGB outputs are fixed values and alpha is kept, so every visible pixel takes the single
        // given colour.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        0, 0, 0, 0, R,
                        0, 0, 0, 0, G,
                        0, 0, 0, 0, B,
                        0, 0, 0, 1, 0
                });
        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        ourDrawable.setColorFilter(colorFilter);


    }


    /**
     * Only "zh" gets locale grouping, for example 12345 becomes "12,345". Other languages get
     * plain digits.
     */
    protected String formatNumber(long totalPushups){

        String finalValue;
        //Format the language if appropriate
        if (txtLang.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())){
            Locale myLocale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.CHINA.getCountry());

            NumberFormat formatter = NumberFormat.getInstance(myLocale);
            finalValue = formatter.format(totalPushups);

            Log.d("lslog", "Number in local " + myLocale.getLanguage() + " is " + finalValue);

        }else{

            finalValue = String.valueOf(totalPushups);
        }

        return finalValue;
    }






}
