/*
 * Lets the user edit a workout's ordered list of sets, then return it to the caller, save it as a
 * named favourite, store it as one day of the user's own program, or start it. Two lists hold the
 * sets. listExercisesBase is flat, with each superset's secondary set stored straight after its
 * primary. listExercises is what the list view shows, and there a secondary is reachable only
 * through its primary's secondary field. onCreate builds the visible list from the flat one, edits
 * and moves act on the visible list, and updateExerciseList rebuilds the flat list before anything
 * is saved, returned or started; single sets are edited in separate activities launched for result
 * and merged back in onActivityResult.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

public class ActivityWorkoutEditor extends ActivityBaseGoogleDrive implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
    /**
     * Shares listExercises with the list view, so after any change to that list
     * notifyDataSetChanged must be called for the rows to redraw. It also hands out ids for new
     * sets through getNextItemId.
     */
    public AdapterWorkoutEditorList adapter;
    /**
     * The visible sets in display order. Superset secondaries are not in this list; each is held
     * by its primary's secondary field, so deleting or moving a primary carries its secondary with
     * it.
     */
    public ArrayList<ObjExercise> listExercises;
    /**
     * Flat form of the workout used for saving, returning and starting, with each superset
     * secondary directly after its primary. updateExerciseList replaces this list with a new
     * instance rather than editing it in place.
     */
    public ArrayList<ObjExercise> listExercisesBase;
    /**
     * 0 to 3 as read from EDIT_MODE in onCreate. Mode 0 starts an empty workout; modes 1 to 3 load
     * existing sets and differ in which save buttons show and whether leaving asks for
     * confirmation.
     */
    public int editorMode;
    protected DynamicListView programList;
    /**
     * Position in listExercises of the last clicked set. It is kept across recreation so a plain
     * set returned in onActivityResult replaces the right row.
     */
    protected int clickedListItem;
    /**
     * True once the list differs from its last save; onExitPressed reads it to decide whether to
     * ask before leaving.
     */
    protected Boolean bChangesMade;
    protected String programName;
    protected String programDay;
    protected String workoutName;
    protected String workoutDescription;
    protected String workoutType;
    protected WorkoutEditorActionProvider actionProvider;
    /**
     * Request code for every set editor launched from this screen; onActivityResult ignores
     * results with any other code.
     */
    static final int EDIT_EXERCISE = 541;
    protected String saveFilename;

    /**
     * 1 when the editor works on a day of the user's own program, which changes the title, the
     * save buttons and the exit flow; any other value counts as not.
     */
    protected int intMyProgram;
    /**
     * Block settings passed on to createExpandedExerciseList when the workout starts.
     */
    protected Boolean bUseBlocks;
    protected int numBlocks;

    /* The superset exercise whose primary or secondary set is about to be edited */
    private ObjExercise supersetChoice;

    /**
     * The workout being edited. It is null when the intent carries none, unless onCreate creates a
     * fresh one for mode 0 on a first start.
     */
    protected ObjWorkout objWorkout;

    private Boolean bDerivedFromFavourite;

    /**
     * Sets defaults before onCreate overwrites them from the intent: no changes, not a user
     * program, and blocks off with zero blocks.
     */
    public ActivityWorkoutEditor()
    {
        super();
        bChangesMade = false;
        intMyProgram = 0;
        bUseBlocks = false;
        numBlocks = 0;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        objWorkout = getIntent().getParcelableExtra("WORKOUT_OBJ");
        intMyProgram = getIntent().getIntExtra("PROGRAM_MY_PROGRAM", 0);
        getIntent().getStringExtra("PROGRAM_NAME");

        // A workout object in the intent takes priority over the separate block extras. Without
        // one, blocks default to off and the block count defaults to 1.
        if (objWorkout != null)
        {
            bUseBlocks = objWorkout.bUseBlocks;
            numBlocks = objWorkout.numBlocks;
        }
        else
        {
            bUseBlocks = getIntent().getBooleanExtra("PROGRAM_USE_BLOCKS", false);
            numBlocks = getIntent().getIntExtra("PROGRAM_NUM_BLOCKS", 1);
        }

        setContentView(R.layout.layout_workout_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // For a user program the title is the program name, the day label and the day number; a
        // PROGRAM_DAY of "2" gives "<program name> <day label> 2". A missing PROGRAM_DAY counts as
        // day 1, and a non-numeric one makes Integer.valueOf throw. This branch reads objWorkout
        // without a null check, so WORKOUT_OBJ must be in the intent.
        if (intMyProgram == 1)
        {
            String programDay = getIntent().getStringExtra("PROGRAM_DAY");
            int intProgramDay = 1;
            if (programDay == null)
            {
                intProgramDay = 1;
            }
            else
            {
                intProgramDay = Integer.valueOf(getIntent().getStringExtra("PROGRAM_DAY"));
            }

            String actionTitle = objWorkout.txtProgramName + " " + getResources().getString(R.string.day) + " " + intProgramDay;
            getSupportActionBar().setTitle(actionTitle);
        }
        else
        {
            getSupportActionBar().setTitle(getResources().getString(R.string.edit_sets));
        }

        // Read again on every creation, including after recreation, because the saved state holds
        // only the list, the clicked row and the change flag.
        editorMode = getIntent().getIntExtra("EDIT_MODE", 0);

        // On a first start the flat list comes from the intent or the workout. After recreation it
        // comes from the saved state instead, which already reflects edits made before.
        if (savedInstanceState == null)
        {
            // Just in case we don't set it below
            listExercisesBase = new ArrayList<ObjExercise>();

            // Mode 0 replaces any workout from the intent with a fresh ObjWorkout and starts from
            // an empty list.
            if (editorMode == 0)
            {
                objWorkout = new ObjWorkout();
                checkEmptyList();
            }
            else if (editorMode == 1)
            {
                // Mode 1 hides the save buttons, so the only way out is back or up, which returns
                // the list to the caller.
                LinearLayout llSaveButtons = (LinearLayout) findViewById(R.id.layout_save_buttons);
                if (llSaveButtons != null)
                {
                    llSaveButtons.setVisibility(View.GONE);
                }

                listExercisesBase = getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
                // Renumbers ids to list positions so they are unique before being used to match
                // supersets and returned sets.
                checkIDs();
            }
            else if (editorMode == 2)
            {
                // In mode 2 a user program swaps the normal save buttons for the program save
                // buttons; otherwise the normal buttons stay.
                if (intMyProgram == 1)
                {
                    LinearLayout llSaveButtons = (LinearLayout) findViewById(R.id.layout_save_buttons);
                    if (llSaveButtons != null)
                    {
                        llSaveButtons.setVisibility(View.GONE);
                    }

                    LinearLayout llSaveButtonsMyProgram = (LinearLayout) findViewById(R.id.layout_save_buttons_my_program);
                    if (llSaveButtonsMyProgram != null)
                    {
                        llSaveButtonsMyProgram.setVisibility(View.VISIBLE);
                    }
                }

                // The workout object's own list takes priority over the PROGRAM_EXERCISES extra.
                if (objWorkout != null)
                {
                    listExercisesBase = objWorkout.exercises;
                }
                else
                {
                    listExercisesBase = getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
                }
                checkIDs();
            }
            else if (editorMode == 3)
            {
                // Mode 3 loads its sets the same way as mode 2 but leaves the buttons as the
                // layout defines them.
                if (objWorkout != null)
                {
                    listExercisesBase = objWorkout.exercises;
                }
                else
                {
                    listExercisesBase = getIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
                }
                checkIDs();
            }
            else
            {
                // An unknown mode is only logged, and the list stays empty.
                Log.d("lslog", "Couldn't find the editor mode " + editorMode);
            }
        }
        else
        {
            // Restores the flat list written by onSaveInstanceState, which was rebuilt from the
            // visible list just before it was saved.
            listExercisesBase = savedInstanceState.getParcelableArrayList("myExercises");
            clickedListItem = savedInstanceState.getInt("CLICKED_ITEM");
            bChangesMade = savedInstanceState.getBoolean("CHANGES_MADE");
        }

        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        listExercises = new ArrayList<>();
        // Splits the flat list into the visible one. Each SS_PRI entry takes the entry after it as
        // its secondary, which relies on the layout kept by updateExerciseList and createSuperset,
        // and SS_SEC entries are left out. For example, flat [A, P, S, B] with P an SS_PRI and S
        // an SS_SEC gives visible [A, P, B] with P.secondary = S. An SS_PRI must never be the last
        // entry, because get(i+1) needs a following element.
        for (int i = 0; i < listExercisesBase.size(); i++)
        {
            ObjExercise objExercise = listExercisesBase.get(i);
            Log.d("lslog", "LOADING item with id " + objExercise.id);

            if (objExercise.workoutStyle.contains("SS_PRI"))
            {
                objExercise.secondary = listExercisesBase.get(i+1);
                // secondaryID mirrors the secondary's id so the pair can be relinked by id after a
                // set editor returns a new copy of the primary.
                objExercise.secondaryID = objExercise.secondary.id;
            }
            if (!objExercise.workoutStyle.contains("SS_SEC"))
            {
                listExercises.add(objExercise);
            }
        }
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

        programList = (DynamicListView)findViewById(R.id.list_workout_editor);
        // The adapter and the list view are given the same list instance, so changes to
        // listExercises reach both once the adapter is notified.
        adapter = new AdapterWorkoutEditorList(this, listExercises, txtLang);

        programList.setExerciseList(listExercises);

        programList.setAdapter(adapter);
        programList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        programList.setOnItemClickListener(this);

        programList.setDividerHeight(0);
        programList.setDivider(null);

        // When the list is empty, the list view shows this text in place of rows: "+ " followed by
        // the add-set string.
        TextView emptyView = (TextView) findViewById(android.R.id.empty);

        if (emptyView != null)
        {
            String strNewSet = "+ " + getResources().getString(R.string.add_set);
            emptyView.setText(strNewSet);

            programList.setEmptyView(emptyView);
        }
    }

    /* Hook for subclasses; does nothing here */
    protected void checkEmptyList()
    {}

    /**
     * Sets each id to its index in the flat list. For example, [A, P, S] gets ids 0, 1 and 2, so
     * P's secondaryID becomes 2 in onCreate. Any ids that came with the sets are overwritten.
     */
    private void checkIDs()
    {
        for (int i = 0; i < listExercisesBase.size(); i++)
        {
            listExercisesBase.get(i).id = i;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the flag, the clicked row and the flat list are saved; editorMode and the workout
        // are read from the intent again in onCreate.
        outState.putBoolean("CHANGES_MADE", bChangesMade);
        outState.putInt("CLICKED_ITEM", clickedListItem);

        // The adapter is null until onCreate has built the list. Once it exists, the visible list
        // is flattened first so the saved list includes edits made since loading.
        if (adapter != null)
        {
            updateExerciseList();
            outState.putParcelableArrayList("myExercises", listExercisesBase);
        }
    }
    /**
     * Back goes through the same exit flow as the up button.
     */
    public void onBackPressed()
    {
        onExitPressed();
    }
    protected void onExitPressed()
    {
        // Only mode 0, and mode 2 outside a user program, ask before leaving, and only when
        // bChangesMade is true. Every other case returns the list at once.
        if (editorMode == 0 || (editorMode == 2 && intMyProgram == 0))
        {
            if (bChangesMade)
            {
                // Ask if we should keep changes
                AlertDialog.Builder dlg= new AlertDialog.Builder(this);
                dlg.setTitle(getResources().getString(R.string.unsaved_changes));
                dlg.setMessage(getResources().getString(R.string.unsaved_changes_description));

                // Confirming still returns the current list to the caller through
                // saveWorkoutToIntent; the edits are passed back, not thrown away.
                dlg.setPositiveButton(getResources().getString(R.string.continue_exit), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dlg, int which)
                    {
                        saveWorkoutToIntent();

                    }
                });

                // Cancel closes the dialog and keeps the editor open.
                dlg.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dlg, int which)
                    {
                        // Don't leave
                    }
                });

                dlg.show();
            }
            else
            {
                saveWorkoutToIntent();
            }
        }
        else
        {
            saveWorkoutToIntent();
        }
    }

    protected void saveWorkoutToIntent()
    {
        // Flattens first so the returned PROGRAM_EXERCISES list has the current order, with
        // superset secondaries after their primaries.
        updateExerciseList();

        Intent intent = new Intent();
        intent.putExtra("PROGRAM_EXERCISES", listExercisesBase);
        // The caller gets the list under result code RESULT_DATA rather than RESULT_OK.
        setResult(HelloAndroid.RESULT_DATA, intent);
        finish();
    }
    public void clickSaveFavourite(View view)
    {
        // Shows a dialog for naming a favourite. In mode 2 the name field is prefilled from
        // WORKOUT_NAME when that is non-empty, and OK passes the typed name to trySaveWorkoutDB.
        AlertDialog.Builder dlg= new AlertDialog.Builder(this);
        dlg.setTitle(getResources().getString(R.string.save_as_favorite));

        CharSequence[] items = new CharSequence[2];
        items[0] = "Local";
        items[1] = "Sync";

        LayoutInflater li = getLayoutInflater();
        final View promptsView = li.inflate(R.layout.layout_save_favorite_dialog, null);
        final EditText input = (EditText) promptsView.findViewById(R.id.edit_text_favorite_name);
        if (editorMode == 2)
        {
            String name = getIntent().getStringExtra("WORKOUT_NAME");

            if (name != null && !name.equals("") && input != null)
            {
                input.setText(name);
            }
        }

        // The type list offers the single choice "Local workout", checked by default.
        final ListView list = (ListView) promptsView.findViewById(R.id.list_file_types);
        if (list != null)
        {
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
            listAdapter.add("Local workout");

            PreferenceManager.getDefaultSharedPreferences(this);

            list.setAdapter(listAdapter);

            list.setItemChecked(0, true);
        }

        dlg.setView(promptsView);

        dlg.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg2, int which)
            {
                String txtWorkoutName = "";
                if (input != null)
                {
                    txtWorkoutName = input.getText().toString();
                }

                trySaveWorkoutDB(txtWorkoutName);
            }
        });

        dlg.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg2, int which)
            {
                // Don't save the workout
            }
        });

        // Dialog buttons exist only after show(), so the OK button is looked up on the shown
        // dialog rather than on the builder.
        final AlertDialog ad = dlg.show();

        // Forces the soft keyboard open whenever the name field gains focus.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // OK starts enabled only if the name has more than 3 characters. For example, "Legs" (4)
        // enables it and "Leg" (3) does not.
        boolean bIsEnabled = false;
        if (input.getText().toString().length() > 3)
        {
            bIsEnabled = true;
        }
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(bIsEnabled);

        input.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            // Repeats the same length check after each edit, so OK follows the current text.
            public void afterTextChanged(Editable editable)
            {
                boolean bIsEnabled = false;
                if (input.getText().toString().length() > 3)
                {
                    bIsEnabled = true;
                }
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(bIsEnabled);
            }
        });

    }
    /**
     * Decides whether the name is taken by looking for favorites/<name>.fav in the app's files
     * directory; "Morning" checks favorites/Morning.fav. If the file exists the user is asked
     * whether to overwrite. Either way the save goes through saveWorkoutNew.
     */
    public void trySaveWorkoutDB(String txtWorkoutName)
    {
        DatabaseHelperUser dbHelperUser = new DatabaseHelperUser(this);
        try
        { dbHelperUser.openDatabase(); } catch (SQLException sqle) { throw sqle; }
        SQLiteDatabase dbUser = dbHelperUser.myDataBase;

        // Looks up favourite rows with this name in the user database. The database is closed
        // before the file check, and the file check alone picks the branch below.
        Cursor cursor = dbUser.rawQuery("SELECT _id FROM tblSavedWorkouts WHERE txtType = 'Favourite' AND txtName=?;", new String[]{txtWorkoutName});
        cursor.moveToFirst();

        int numRowsFound = cursor.getCount();

        numRowsFound = cursor.getCount();
        cursor.close();
        dbUser.close();

        boolean bWorkoutExists = false;
        File dir = new File(getFilesDir(), "favorites");

        if (dir.exists())
        {
            File idFile = new File(dir, txtWorkoutName + ".fav");
            if (idFile.exists())
            {
                bWorkoutExists = true;
            }
        }
        if (!bWorkoutExists)
        {
            // It doesn't exist, add it
            saveWorkoutNew(txtWorkoutName);
        }
        else // It exists, maybe replace it
        {
            AlertDialog.Builder dlg= new AlertDialog.Builder(this);
            dlg.setTitle(getResources().getString(R.string.save_as_favorite_workout));
            dlg.setMessage(getResources().getString(R.string.favorite_with_name) + " '" + txtWorkoutName + "' " + getResources().getString(R.string.favorite_already_exists));

            dlg.setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dlg, int which)
                {
                    saveWorkoutNew(txtWorkoutName);
                }
            });
            // No leaves both the file and any legacy rows untouched.
            dlg.setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dlg2, int which)
                {}
            });

            dlg.show();
        }
    }
    /**
     * Replaces any favourite of the same name. The old database rows are deleted first; then the
     * flattened list and the name are set on objWorkout before findThumbnail, createJSON and the
     * file write run.
     */
    public void saveWorkoutNew(String txtName)
    {
        deleteLegacyWorkoutFromDatabase(txtName);

        updateExerciseList();
        objWorkout.txtName = txtName;
        objWorkout.setExercises(listExercisesBase);
        objWorkout.findThumbnail();
        objWorkout.createJSON();
        objWorkout.saveFavoriteWorkoutToFile(this);

        // Marks the list as saved, so leaving no longer asks about changes.
        bChangesMade = false;

        AlertDialog.Builder dlg= new AlertDialog.Builder(this);
        // The confirmation can only be closed with OK.
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.favorite_saved));

        dlg.setNeutralButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg2, int which)
            {}
        });
        dlg.show();
    }

    // Removes a favourite workout with the given name from the legacy SQLite tables
    private void deleteLegacyWorkoutFromDatabase(String txtName)
    {
        DatabaseHelperUser dbHelperUser = new DatabaseHelperUser(this);
        try
        { dbHelperUser.openDatabase(); } catch (SQLException sqle) { throw sqle; }
        SQLiteDatabase dbUser = dbHelperUser.myDataBase;

        // Child exercise rows are deleted first because they are found through their parent
        // workout row; deleting the parent first would leave them with nothing to match.
        dbUser.execSQL("DELETE from tblSavedExercises WHERE EXISTS (SELECT 1 FROM tblSavedWorkouts WHERE tblSavedWorkouts._id = tblSavedExercises.idWorkout AND tblSavedWorkouts.txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?);", new Object[]{txtName});
        dbUser.execSQL("DELETE from tblSavedWorkouts WHERE txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?;", new Object[]{txtName});

        dbUser.close();
    }

    /**
     * Stores the flat list as a favourite in the legacy tables. Rows with the same name are
     * replaced, one tblSavedWorkouts row is inserted, and one tblSavedExercises row per set points
     * to it through idWorkout. It writes listExercisesBase as it stands and does not call
     * updateExerciseList itself.
     */
    public void saveWorkoutDB(String txtWorkoutName)
    {
        DatabaseHelperUser dbHelperUser = new DatabaseHelperUser(this);
        try
        { dbHelperUser.openDatabase(); } catch (SQLException sqle) { throw sqle; }
        SQLiteDatabase dbUser = dbHelperUser.myDataBase;

        dbUser.execSQL("DELETE from tblSavedExercises WHERE EXISTS (SELECT 1 FROM tblSavedWorkouts WHERE tblSavedWorkouts._id = tblSavedExercises.idWorkout AND tblSavedWorkouts.txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?);", new Object[]{txtWorkoutName});
        dbUser.execSQL("DELETE from tblSavedWorkouts WHERE txtType = 'Favourite' AND tblSavedWorkouts.txtName = ?;", new Object[]{txtWorkoutName});

        ContentValues values = new ContentValues();

        // The timestamp is local time in the form yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        // The thumbnail is that of the first set, or the literal "EMPTY" when there are no sets.
        String thumbnail = "EMPTY";

        if (listExercisesBase.size() > 0)
        {
            thumbnail = listExercisesBase.get(0).thumbnailFileName;
        }

        Log.d("lslog", "Putting description " + workoutName + ":" + workoutDescription);

        // The stored description is always the favourite-workout string, replacing whatever the
        // field held.
        workoutDescription = getResources().getString(R.string.favorite_workout);

        values.put("txtName", txtWorkoutName);
        values.put("txtDescription", workoutDescription);
        values.put("txtType", "Favourite");
        values.put("dtTimestamp", dateFormat.format(date));
        // In this class programName and programDay are only assigned in clickStartWorkout, so they
        // may still be null here.
        values.put("txtProgramName", programName);
        values.put("txtProgramDay", programDay);
        values.put("txtThumbnail", thumbnail);

        // insert returns the new row id, or -1 if the insert failed; each exercise row below is
        // tied to this value.
        long workoutID = dbUser.insert("tblSavedWorkouts", null, values);
        values.clear();

        for (int i = 0; i < listExercisesBase.size(); i++)
        {
            ObjExercise thisExercise = listExercisesBase.get(i);
            // Also writes the workout id back onto the in-memory set.
            thisExercise.idWorkout = (int)workoutID;

            ContentValues cvExercises = new ContentValues();

            cvExercises.put("idWorkout", thisExercise.idWorkout);
            // Both set ids are the position in the flat list, so a superset secondary gets the
            // index after its primary.
            cvExercises.put("idSet", i);
            cvExercises.put("idSetDisplay", i);
            cvExercises.put("txtExercise", thisExercise.exercise);
            cvExercises.put("txtExerciseVariation", thisExercise.exerciseVariation);
            cvExercises.put("txtWorkoutStyle", thisExercise.workoutStyle);
            cvExercises.put("timeStart", thisExercise.timeStart);
            cvExercises.put("timeDuration", thisExercise.timeDuration);
            cvExercises.put("repTarget", thisExercise.numTargetReps);
            cvExercises.put("repTotal", thisExercise.repTotal);
            cvExercises.put("pause", thisExercise.pause);
            cvExercises.put("numRepeats", thisExercise.numRepeats);
            cvExercises.put("contractionDuration", thisExercise.contractionDuration);


            Log.d("lslog", "Exercise saved as " + thisExercise.workoutStyle + " " + thisExercise.exercise);

            Log.d("lslog", cvExercises.toString());
            dbUser.insert("tblSavedExercises", null, cvExercises);

            cvExercises.clear();
        }

        dbUser.close();

        Log.d("lslog", "Finished saving");

        bChangesMade = false;

        AlertDialog.Builder dlg= new AlertDialog.Builder(this);
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.favorite_saved));

        dlg.setNeutralButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg, int which)
            {}
        });
        dlg.show();

    }
    /**
     * Replaces the stored sets for one program day with the current base list. The day is 1 when
     * PROGRAM_DAY is missing; otherwise PROGRAM_DAY must parse as an integer.
     */
    public void clickSaveMyProgram(View view)
    {
        // Flattens first so each primary and plain set holds its visible position in
        // setOrderNumber, and secondaries sit after their primaries.
        updateExerciseList();

        String txtProgramDay = getIntent().getStringExtra("PROGRAM_DAY");
        int intProgramDay = 1;

        if (txtProgramDay == null)
        {
            intProgramDay = 1;
        }
        else
        {
            intProgramDay = Integer.valueOf(txtProgramDay);
        }

        getIntent().getStringExtra("PROGRAM_NAME");
        // The program name comes from objWorkout, which therefore must be non-null here.
        String txtProgramName = objWorkout.txtProgramName;

        /******************************************
         * Save the setup to the DB
         */
        DatabaseHelperUser dbHelperUser = new DatabaseHelperUser(this);
        try
        { dbHelperUser.openDatabase(); } catch (SQLException sqle) { throw sqle; }
        SQLiteDatabase dbUser = dbHelperUser.myDataBase;

        String dbPath = getDatabasePath("dbYAYOG").toString();

        // Removes every ProgramSet row for this day, whatever its programName, before inserting
        // the current sets. For example, PROGRAM_DAY "3" clears bookDay 3 and then writes one row
        // per flat entry with bookDay 3.
        dbUser.execSQL("DELETE FROM ProgramSet WHERE bookDay = " + intProgramDay);

        ContentValues cvExercise = new ContentValues();

        // Loop through each exercise
        for (int i = 0; i < listExercisesBase.size(); i++)
        {
            ObjExercise thisExercise = listExercisesBase.get(i);
            ContentValues cvExerciseSet = new ContentValues();

            cvExerciseSet.put("idExerciseSet", thisExercise.idExerciseSet);
            cvExerciseSet.put("timeDuration", thisExercise.timeDuration);
            cvExerciseSet.put("timeStart", thisExercise.timeStart);
            cvExerciseSet.put("txtCustom", thisExercise.txtCustom);
            cvExerciseSet.put("pause", thisExercise.pause);
            cvExerciseSet.put("programName", txtProgramName);
            cvExerciseSet.put("contractionDuration", thisExercise.contractionDuration);
            // For primaries and plain sets this is the visible position just set by
            // updateExerciseList; a secondary keeps whatever value it already had.
            cvExerciseSet.put("setOrderNumber", thisExercise.setOrderNumber);
            cvExerciseSet.put("bookDay", intProgramDay);
            cvExerciseSet.put("exerciseVariation", thisExercise.exerciseVariation);
            cvExerciseSet.put("workoutStyle", thisExercise.workoutStyle);
            cvExerciseSet.put("numRepeats", thisExercise.numRepeats);
            cvExerciseSet.put("targetReps", thisExercise.numTargetReps);

            Log.d("lslog", "Exercise saved as " + thisExercise.workoutStyle + " " + thisExercise.exerciseVariation);

            dbUser.insert("ProgramSet", null, cvExerciseSet);
            cvExerciseSet.clear();
        }

        dbUser.close();

        Log.d("lslog", "Finished saving");

        // Marks the list as saved, so leaving no longer asks about changes.
        bChangesMade = false;

        AlertDialog.Builder dlg= new AlertDialog.Builder(this);
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.workout_saved));

        dlg.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dlg, int which)
            {}
        });

        dlg.show();
    }

    /*
     * Rebuilds the base list from the visible list, putting each superset's
     * secondary exercise straight after its primary.
     */
    private void updateExerciseList()
    {
        ArrayList<ObjExercise> listExercisesTemp = new ArrayList<>();

        // Loop through the visible list and modify the list data for saving purposes
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        // setOrderNumber becomes the visible index. With visible [A, P, B] and P holding secondary
        // S, the flat list is [A, P, S, B]; A, P and B get 0, 1 and 2, while S's number is left
        // unchanged. A primary whose secondary is null is written on its own.
        for (int i = 0; i < listExercises.size(); i++)
        {
            ObjExercise objExercise = listExercises.get(i);
            Log.d("lslog", "Saving item with id " + objExercise.id + " " + objExercise.workoutStyle);

            listExercisesTemp.add(objExercise);

            // Make sure the superset exercise is added
            if (objExercise.workoutStyle.contains("SS_PRI") && objExercise.secondary != null)
            {
                listExercisesTemp.add(objExercise.secondary);
            }

            objExercise.setOrderNumber = i;
        }
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Log.d("lslog", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

        // The new list replaces the old one, and objWorkout is pointed at it so both refer to the
        // same instance.
        listExercisesBase = listExercisesTemp;
        if (objWorkout != null)
        {
            objWorkout.exercises = listExercisesBase;
        }

    }

    /**
     * Replaces only the first element with a matching id, and does nothing when none matches.
     */
    private void replaceItemById(ArrayList<ObjExercise> list, ObjExercise replacement)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).id == replacement.id)
            {
                list.set(i, replacement);
                return;
            }
        }
    }

    /**
     * Linear search by id that returns null when no element matches. A null result leaves a
     * primary without a secondary.
     */
    private ObjExercise getExerciseByID(ArrayList<ObjExercise> list, long ID)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).id == ID)
            {
                return list.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_DATA carries an edited set; RESULT_OK and RESULT_CANCELED change nothing.
        if ( requestCode == EDIT_EXERCISE)
        {
            if(resultCode == RESULT_OK)
            {
            }
            else if(resultCode == HelloAndroid.RESULT_DATA)
            {
                ObjExercise exerciseUpdated = data.getParcelableExtra("OBJ_EXERCISE");

                if (exerciseUpdated != null)
                {
                    // A returned secondary is a new object, so every visible primary whose
                    // secondary has the same id is pointed at it, and the flat list entry is
                    // replaced too. The visible primaries decide what is saved, since
                    // updateExerciseList rebuilds the flat list from them.
                    if (exerciseUpdated.workoutStyle.contains("SS_SEC"))
                    {
                        for (int i = 0; i < listExercises.size(); i++)
                        {
                            if (listExercises.get(i).workoutStyle.contains("SS_PRI") && listExercises.get(i).secondary.id == exerciseUpdated.id)
                            {
                                listExercises.get(i).secondary = exerciseUpdated;
                            }
                        }

                        replaceItemById(listExercisesBase, exerciseUpdated);
                    }
                    else if (exerciseUpdated.workoutStyle.contains("SS_PRI"))
                    {
                        // The returned primary is relinked to its secondary by looking up
                        // secondaryID in the flat list; a negative secondaryID skips the lookup.
                        // The primary then replaces the visible entry with the same id, not the
                        // clicked row.
                        if (exerciseUpdated.secondaryID > -1)
                        {
                            exerciseUpdated.secondary = getExerciseByID(listExercisesBase, exerciseUpdated.secondaryID);
                        }

                        replaceItemById(listExercises, exerciseUpdated);
                    }
                    else
                    {
                        // A plain set replaces the row that was clicked, so clickedListItem must
                        // still point at it; it survives recreation through the saved state.
                        listExercises.set(clickedListItem, exerciseUpdated);
                        Log.d("lslog", "DURATION BACK IS " + exerciseUpdated.timeDuration);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Set whenever RESULT_DATA comes back, even when the extra is missing.
                bChangesMade = true;
            }
            else if (resultCode == RESULT_CANCELED)
            {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id)
    {
        // The first matching style picks the editor. LADDERS must match exactly; the others are
        // substring tests in the order REST, INT_, TIMEDSET, TABATAS, SS_PRI. For example,
        // TIMEDSETS matches TIMEDSET, LEGACY_INT_12 matches INT_, and STAP matches none, so it
        // falls through to the interval editor.
        ObjExercise exerciseClicked = listExercises.get(position);
        clickedListItem = position;

        Intent intent;

        if (exerciseClicked.workoutStyle.equals("LADDERS"))
        {
            intent = new Intent(this, ActivityWorkoutEditorLadder.class);
        }
        else if (exerciseClicked.workoutStyle.contains("REST"))
        {
            intent = new Intent(this, ActivityWorkoutEditorRest.class);
        }
        else if (exerciseClicked.workoutStyle.contains("INT_"))
        {
            intent = new Intent(this, ActivityWorkoutEditorInterval.class);
        }
        else if (exerciseClicked.workoutStyle.contains("TIMEDSET"))
        {
            intent = new Intent(this, ActivityWorkoutEditorTimedSet.class);
        }
        else if (exerciseClicked.workoutStyle.contains("TABATAS"))
        {
            intent = new Intent(this, ActivityWorkoutEditorTabata.class);
        }
        else if (exerciseClicked.workoutStyle.contains("SS_PRI"))
        {
            // A superset first asks which half to edit, and onClick launches the editor once a
            // choice is made.
            chooseSupersetType(exerciseClicked);

            return;
        }
        else
        {
            intent = new Intent(this, ActivityWorkoutEditorInterval.class);
        }

        intent.putExtra("EXERCISE", exerciseClicked);
        startActivityForResult(intent, EDIT_EXERCISE);
    }

    /**
     * Stores the superset in supersetChoice because the dialog callback, onClick, receives only
     * the chosen index.
     */
    private void chooseSupersetType(ObjExercise clickedExercise)
    {
        supersetChoice = clickedExercise;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.edit_sets));
        builder.setItems(R.array.superset_exercises, this);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the superset dialog: index 1 edits the secondary and any other index edits the
     * primary. Both halves use the interval editor and the same request code, so onActivityResult
     * tells them apart by SS_PRI or SS_SEC in the returned style.
     */
    @Override
    public void onClick(DialogInterface anInterface, int i)
    {
        Intent intent = new Intent(this, ActivityWorkoutEditorInterval.class);

        if (i != 1)
        {
            Log.d("lslog", "Editing primary " + supersetChoice.id + " with a secondary of " + supersetChoice.secondaryID);
            intent.putExtra("EXERCISE", supersetChoice);
        }
        else // Get the secondary
        {
            Log.d("lslog", "Editing secondary " + supersetChoice.secondary.id + " " + supersetChoice.secondaryID);
            intent.putExtra("EXERCISE", supersetChoice.secondary);
        }

        startActivityForResult(intent, EDIT_EXERCISE);
    }

    /**
     * Contextual action bar for the checked rows, offering Up, Down, Delete and Copy. The context
     * must be an ActivityWorkoutEditor, since every action casts it to reach the lists and the
     * adapter.
     */
    public static final class AnActionModeOfEpicProportions implements ActionMode.Callback
    {
        Context ctx;

        public AnActionModeOfEpicProportions(Context context)
        {
            ctx = context;
        }

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // onActionItemClicked tells the buttons apart by their titles, so a title changed here
            // must be changed there too.
            MenuItem up = menu.add("Up");
            up.setIcon(R.drawable.ic_action_up);
            up.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem down = menu.add("Down");
            down.setIcon(R.drawable.ic_action_down);
            down.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem delete = menu.add("Delete");
            delete.setIcon(R.drawable.ic_action_delete);
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem copy = menu.add("Copy");
            copy.setIcon(R.drawable.ic_action_copy);
            copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return true;
        }

        // Called to report a user click on an action button
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // toRemove holds the checked sets in visible order and is used by every action, not
            // only Delete.
            ArrayList<ObjExercise> toRemove = new ArrayList<>();
            StringBuilder sb = new StringBuilder();

            for(ObjExercise e: ((ActivityWorkoutEditor) ctx).listExercises)
            {
                // Collect the checked items
                if (e.bIsChecked)
                {
                    toRemove.add(e);
                    // Builds the toast text; for checked sets A and B it reads "A, B, " with a
                    // trailing separator.
                    sb.append(e.exerciseVariation).append(", ");
                }
            }

            // Delete removes the checked sets from the visible list only. The flat list drops them
            // at its next rebuild, and a deleted primary takes its secondary with it.
            if (item.getTitle().equals("Delete"))
            {
                Toast t = Toast.makeText(ctx, "Delete: " +sb.toString(), Toast.LENGTH_SHORT);

                for(int i= 0; i<toRemove.size(); i++)
                {
                    ((ActivityWorkoutEditor) ctx).listExercises.remove(toRemove.get(i));
                }

                // Notify the adapter of the dataset change
                ((ActivityWorkoutEditor) ctx).adapter.notifyDataSetChanged();
                ((ActivityWorkoutEditor) ctx).bChangesMade = true;

                if (t != null)
                { t.show(); }

                mode.finish();
            }
            else if (item.getTitle().equals("Copy"))
            {
                // Each checked set is copied, given a new id from the adapter and appended to the
                // end of the visible list, not next to the original.
                for (int i = 0; i < toRemove.size(); i++)
                {
                    ObjExercise exerciseReplace =  toRemove.get(i);
                    ObjExercise exerciseNew = new ObjExercise(exerciseReplace);
                    exerciseNew.id = ((ActivityWorkoutEditor) ctx).adapter.getNextItemId();

                    ((ActivityWorkoutEditor) ctx).listExercises.add(exerciseNew);
                }

                ((ActivityWorkoutEditor) ctx).adapter.notifyDataSetChanged();
                ((ActivityWorkoutEditor) ctx).bChangesMade = true;

                mode.finish();
            }
            else if (item.getTitle().equals("Up"))
            {
                ((ActivityWorkoutEditor) ctx).moveUpRows(toRemove);
            }
            else if (item.getTitle().equals("Down"))
            {
                ((ActivityWorkoutEditor) ctx).moveDownRows(toRemove);
            }

            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Clears the adapter's selection state and unchecks every row. The adapter is only
            // notified when some row was actually checked.
            Log.d("lslog", "Trying to reset action mode");
            ((ActivityWorkoutEditor) ctx).adapter.checkedCount = 0;
            ((ActivityWorkoutEditor) ctx).adapter.isActionModeShowing = false;

            Boolean bMadeChanges = false;

            for(ObjExercise e: ((ActivityWorkoutEditor) ctx).listExercises)
            {
                // Uncheck any checked items
                if (e.bIsChecked)
                {
                    e.bIsChecked = false;
                    bMadeChanges = true;
                }
            }

            if (bMadeChanges)
            {
                Log.d("lslog", "Making changes to dataset");
                ((ActivityWorkoutEditor) ctx).adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            // Returning false tells the framework the menu was not changed.
            return false;
        }
    }

    /**
     * If any selected set is already first, nothing moves and a toast is shown. Otherwise
     * ListViewAnimationHelper moves the whole selection.
     */
    public void moveUpRows(ArrayList<ObjExercise> items)
    {
        Log.d("lslog", "MOVING UP ROWS");
        for (int i = 0; i < items.size(); i++)
        {
            if (listExercises.indexOf(items.get(i)) == 0)
            {
                Toast.makeText(this, "Can't move objects any further up", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Log.d("lslog", "Calling animation hekoer");
        ListViewAnimationHelper animationHelper = new ListViewAnimationHelper(adapter, programList, listExercises);
        animationHelper.animateMoveUp(programList, items);
    }

    /**
     * If any selected set is already last, nothing moves and a toast is shown. Otherwise
     * ListViewAnimationHelper moves the whole selection.
     */
    public void moveDownRows(ArrayList<ObjExercise> items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (listExercises.indexOf(items.get(i)) == listExercises.size() - 1)
            {
                Toast.makeText(this, "Can't move objects any further down", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Log.d("lslog", "Calling animation hekoer");
        ListViewAnimationHelper animationHelper = new ListViewAnimationHelper(adapter, programList, listExercises);
        animationHelper.animateMoveDown(programList, items);
    }

    /**
     * Removes each given set from the visible list by looking up its current index, working from
     * the end of the given list. Every set must be present, because indexOf returns -1 otherwise
     * and remove(-1) throws.
     */
    public void deleteRows(ArrayList<ObjExercise> items)
    {
        ListViewAnimationHelper animationHelper = new ListViewAnimationHelper(adapter, programList, listExercises);

        for(int i=items.size() - 1; i>=0; i--)
        {
            ObjExercise current = items.get(i);
            int curIndex = listExercises.indexOf(current);
            listExercises.remove(curIndex);
        }
        // Notify the adapter of the dataset change
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the action menu and title-cases the seven add items.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workout_editor_actions, menu);

        MenuItem itemInterval = menu.findItem(R.id.action_add_interval);
        MenuItem itemLadder = menu.findItem(R.id.action_add_ladder);
        MenuItem itemTabata = menu.findItem(R.id.action_add_tabata);
        MenuItem itemStapper = menu.findItem(R.id.action_add_stapper);
        MenuItem itemSuperset = menu.findItem(R.id.action_add_superset);
        MenuItem itemTimedSet = menu.findItem(R.id.action_add_timedset);
        MenuItem itemRest = menu.findItem(R.id.action_add_rest);

        capitalizeMenuItem(itemInterval);
        capitalizeMenuItem(itemLadder);
        capitalizeMenuItem(itemTabata);
        capitalizeMenuItem(itemStapper);
        capitalizeMenuItem(itemSuperset);
        capitalizeMenuItem(itemTimedSet);
        capitalizeMenuItem(itemRest);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Title-cases a menu title; "ADD TIMED SET" becomes "Add Timed Set". Null items, such as ones
     * missing from the menu, are skipped.
     */
    protected void capitalizeMenuItem(MenuItem item)
    {
        if (item != null)
        {
            String txtTitle = item.getTitle().toString();
            txtTitle = txtTitle.toLowerCase();

            String txtTitleCapitalized = WordUtils.capitalizeFully(txtTitle);
            item.setTitle(txtTitleCapitalized);
        }
    }

    /**
     * Each add item builds a set whose setOrderNumber is the current visible count, for example 3
     * when three rows show. The set is appended to both lists, so the flat list matches until its
     * next rebuild.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onExitPressed();
                return true;
            case R.id.action_add_interval:
                ObjExercise newExercise = createInterval(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_ladder:
                newExercise = createLadder(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_rest:
                newExercise = createRest(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_stapper:
                newExercise = createStapper(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_superset:
                // Supersets are added inside createSuperset, since the primary goes to both lists
                // but the secondary only to the flat list.
                createSuperset();

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_tabata:
                newExercise = createTabata(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_add_timedset:
                newExercise = createTimedSet(listExercises.size());
                listExercises.add(newExercise);
                listExercisesBase.add(newExercise);

                adapter.notifyDataSetChanged();
                return true;
            default:
                Log.d("lslog", "Got an action of something else " + item.getItemId());
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Appends the pair to the flat list as primary then secondary, the layout onCreate expects,
     * and adds only the primary to the visible list.
     */
    private void createSuperset()
    {
        ObjExercise primary = createSupersetPrimary();
        ObjExercise secondary = createSupersetSecondary();

        if (listExercises != null)
        {
            listExercises.add(primary);
        }
        listExercisesBase.add(primary);
        listExercisesBase.add(secondary);

        primary.secondary = secondary;
        primary.secondaryID = secondary.id;

        bChangesMade = true;
    }

    /**
     * Builds a default timed set. Its style TIMEDSETS is matched by the TIMEDSET test in
     * onItemClick. Like every factory here, it takes an id from the adapter only once the adapter
     * exists, and it marks the list as changed before the set is even added.
     */
    protected ObjExercise createTimedSet(int setOrderNumber)
    {
        ObjExercise timedSet = new ObjExercise(this);
        timedSet.setOrderNumber = setOrderNumber;
        timedSet.idExerciseSet = setOrderNumber;

        timedSet.workoutStyle = "TIMEDSETS";
        timedSet.txtShortDesc = getResources().getString(R.string.timed_sets_subtitle);
        timedSet.workoutStyleDesc = getResources().getString(R.string.timed_sets_description);
        timedSet.timeStart = 0;
        timedSet.timeDuration = 240;
        timedSet.numTargetReps = 12;

        if (adapter != null)
        {
            timedSet.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return timedSet;
    }

    /**
     * Builds a default interval. LEGACY_INT_12 contains INT_, so it opens the interval editor.
     */
    protected ObjExercise createInterval(int setOrderNumber)
    {
        ObjExercise interval = new ObjExercise(this);

        interval.setOrderNumber = setOrderNumber;
        interval.idExerciseSet = setOrderNumber;
        interval.workoutStyle = "LEGACY_INT_12";
        interval.txtShortDesc = getResources().getString(R.string.intervals_short_desc);
        interval.workoutStyleDesc = getResources().getString(R.string.intervals_short_desc);
        interval.timeStart = 0;
        interval.timeDuration = 180;
        interval.numTargetReps = 12;

        if (adapter != null)
        {
            interval.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return interval;
    }

    /**
     * Builds a default ladder. onItemClick matches LADDERS exactly, so the style string must not
     * gain a suffix.
     */
    protected ObjExercise createLadder(int setOrderNumber)
    {
        ObjExercise ladder = new ObjExercise(this);

        ladder.setOrderNumber = setOrderNumber;
        ladder.idExerciseSet = setOrderNumber;
        ladder.workoutStyle = "LADDERS";
        ladder.txtShortDesc = getResources().getString(R.string.ladders_short_desc);
        ladder.workoutStyleDesc = getResources().getString(R.string.ladders_short_desc);
        ladder.timeStart = 0;
        ladder.timeDuration = 180;
        ladder.numTargetReps = 12;

        if (adapter != null)
        {
            ladder.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return ladder;
    }

    /**
     * Builds a default stapper. txtCustomData holds "180", the same value as its timeDuration, and
     * STAP matches no editor test, so it opens the interval editor by default.
     */
    protected ObjExercise createStapper(int setOrderNumber)
    {
        ObjExercise stapper = new ObjExercise(this);

        stapper.setOrderNumber = setOrderNumber;
        stapper.idExerciseSet = setOrderNumber;
        stapper.workoutStyle = "STAP";
        stapper.txtShortDesc = getResources().getString(R.string.stappers_short_desc);
        stapper.workoutStyleDesc = getResources().getString(R.string.stappers_short_desc);
        stapper.timeStart = 0;
        stapper.timeDuration = 180;
        stapper.numTargetReps = 10;
        stapper.txtCustomData = "180";

        if (adapter != null)
        {
            stapper.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return stapper;
    }

    /**
     * Builds a default tabata, with a timeDuration of 30 rather than the 180 most other factories
     * use.
     */
    protected ObjExercise createTabata(int setOrderNumber)
    {
        ObjExercise tabata = new ObjExercise(this);

        tabata.setOrderNumber = setOrderNumber;
        tabata.idExerciseSet = setOrderNumber;
        tabata.workoutStyle = "TABATAS";
        tabata.txtShortDesc = getResources().getString(R.string.tabatas_short_desc);
        tabata.workoutStyleDesc = getResources().getString(R.string.tabatas_short_desc);
        tabata.timeStart = 0;
        tabata.timeDuration = 30;
        tabata.numTargetReps = 12;

        if (adapter != null)
        {
            tabata.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return tabata;
    }

    /**
     * Builds a default rest. No rep target is set, so numTargetReps keeps whatever ObjExercise
     * gives it.
     */
    protected ObjExercise createRest(int setOrderNumber)
    {
        ObjExercise rest = new ObjExercise(this);

        rest.setOrderNumber = setOrderNumber;
        rest.idExerciseSet = setOrderNumber;
        rest.workoutStyle = "REST";
        rest.txtShortDesc = getResources().getString(R.string.rest);
        rest.workoutStyleDesc = getResources().getString(R.string.rest);
        rest.timeStart = 0;
        rest.timeDuration = 180;

        if (adapter != null)
        {
            rest.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return rest;
    }

    /**
     * Builds a superset primary with order 0; updateExerciseList replaces that with its visible
     * position.
     */
    protected ObjExercise createSupersetPrimary()
    {
        ObjExercise interval = new ObjExercise(this);

        interval.setOrderNumber = 0;
        interval.idExerciseSet = 0;
        interval.workoutStyle = "SS_PRI_05";
        interval.txtShortDesc = getResources().getString(R.string.supersets_primary_short_desc);
        interval.workoutStyleDesc = getResources().getString(R.string.supersets_primary_short_desc);
        interval.timeStart = 0;
        interval.timeDuration = 180;
        interval.numTargetReps = 5;

        if (adapter != null)
        {
            interval.id = adapter.getNextItemId();
        }

        bChangesMade = true;

        return interval;
    }

    /**
     * Builds a superset secondary. Its id is one above the value getNextItemId returns at this
     * call. Its setOrderNumber of 0 is never updated by updateExerciseList, which numbers only
     * visible rows.
     */
    protected ObjExercise createSupersetSecondary()
    {
        ObjExercise primary = new ObjExercise(this);
        ObjExercise interval = new ObjExercise(this);

        interval.setOrderNumber = 0;
        interval.idExerciseSet = 0;
        interval.workoutStyle = "SS_SEC_12";
        interval.txtShortDesc = getResources().getString(R.string.supersets_secondary_short_desc);
        interval.workoutStyleDesc = getResources().getString(R.string.supersets_secondary_short_desc);
        interval.timeStart = 0;
        interval.timeDuration = 180;
        interval.numTargetReps = 12;

        if (adapter != null)
        {
            interval.id = adapter.getNextItemId() + 1;
        }

        bChangesMade = true;

        return interval;
    }

    /**
     * Flattens the list, expands it with the block settings, picks the first screen from
     * preferences and hands the workout over. No result is set before finish(), so this activity's
     * caller sees RESULT_CANCELED.
     */
    public void clickStartWorkout(View view)
    {
        updateExerciseList();

        // Walk back over the trailing rest breaks
        int intNumExercises = listExercisesBase.size();
        for (int i = intNumExercises - 1; i >= 0; i--)
        {
            if (listExercisesBase.get(i).workoutStyle.contains("REST"))
            {
            }
            else
            {
                break;
            }
        }

        // The workout screens receive this expanded list, not the flat one.
        ArrayList<ObjExercise> exercisesExpanded = createExpandedExerciseList(listExercisesBase, bUseBlocks, numBlocks);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        sharedPrefs.getBoolean("videoShowInWorkout", true);
        boolean bShowVideos = true;
        boolean bShowPreview = sharedPrefs.getBoolean("videoShowWorkoutPreview", true);
        // showWarmup is stored as a string, so a non-numeric value makes parseInt throw.
        int intShowWarmup = Integer.parseInt(sharedPrefs.getString("showWarmup", "0"));

        // Without the video pack, both videos and the preview are off whatever the preview setting
        // says.
        Boolean bHasVideoPack = sharedPrefs.getBoolean("photoPackInstalled", false);
        if (!bHasVideoPack)
        {
            bShowVideos = false;
            bShowPreview = false;
        }

        Intent intent;

        // Any showWarmup value other than -1, including the default "0", opens the warmup screen;
        // only -1 goes on to the preview check.
        if (intShowWarmup != -1)
        {
            intent = new Intent(this, ActivityVideoWarmup.class);
        }
        // The user wants to see a preview
        else if(bShowVideos && bShowPreview)
        {
            // The preview screen is used only if the video provider resolves on the device;
            // otherwise the workout starts directly.
            ProviderInfo pi = getPackageManager().resolveContentProvider("com.garvotor.yayogvideo.yayogvideoprovider", 0);

            if (pi != null)
            {
                intent = new Intent(this,ActivityWorkoutVideoPreview.class);
            }
            else
            {
                intent = new Intent(this,ActivityWorkoutBegin.class);
            }
        }
        else
        {
            intent = new Intent(this, ActivityWorkoutBegin.class);
        }

        // Fixed values sent as extras for every workout started here. They overwrite the fields,
        // which saveWorkoutDB also reads.
        programName = "test";
        programDay = "-1";
        workoutName = "User Defined";
        workoutDescription = "User defined workout";
        workoutType = "user_defined";

        if (objWorkout != null)
        {
            // In modes 0 and 2 objWorkout is reset as a user-defined workout and given the
            // expanded list. Its name is taken from the first exercise, or is workoutName when
            // the list is empty.
            if (editorMode == 0 || editorMode == 2)
            {
                objWorkout.populateWorkoutType();
                // objWorkout.exercises is still the flat list set by updateExerciseList at this
                // point, because the expanded list is only set two lines below.
                objWorkout.txtName = objWorkout.exercises.isEmpty() ? workoutName : objWorkout.exercises.get(0).getWorkoutStyleDisplay(this, txtLang);
                objWorkout.programSet = 1;
                objWorkout.intMyProgram = 0;
                objWorkout.txtDescription = workoutDescription;
                objWorkout.setWorkoutType(ObjWorkout.WorkoutType.UserDefined);
                objWorkout.setExercises(exercisesExpanded);
            }
            else
            {
                // Other modes keep the workout's settings and only swap in the expanded list.
                objWorkout.exercises = exercisesExpanded;
            }
        }

        intent.putExtra("PROGRAM_NAME", programName);
        intent.putExtra("PROGRAM_DAY", programDay);
        intent.putExtra("WORKOUT_NAME", workoutName);
        intent.putExtra("WORKOUT_DESCRIPTION", workoutDescription);
        intent.putExtra("WORKOUT_TYPE", workoutType);
        intent.putParcelableArrayListExtra("PROGRAM_EXERCISES", exercisesExpanded);
        intent.putExtra("PROGRAM_SET", 1);
        intent.putExtra("PROGRAM_MY_PROGRAM", 0);

        if (objWorkout != null)
        {
            intent.putExtra("WORKOUT_OBJ", objWorkout);
        }

        // Finishing right after starting means back from the workout does not return to this
        // editor.
        startActivity(intent);
        finish();
    }
}
