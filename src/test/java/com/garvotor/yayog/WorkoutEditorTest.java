/*
 * Robolectric tests that walk the workout editor and the screens around it: the builder list,
 * timer setup, wheel picker, set editors, exercise chooser, favourites, my-program saving and the
 * start of a run. Each test starts a screen with the TestScreens helpers, takes the intent that
 * screen fired with next, and where a screen answers, hands its result back with receiveResult to
 * act out the return trip. The helpers tick a row through its flip animation, fire a contextual
 * action, build a two-set ladder in the editor and leave it through the unsaved-changes dialog.
 * Setting the default preference showWarmup to "-1" makes start go to ActivityWorkoutBegin, not
 * ActivityVideoWarmup.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.click;
import static com.garvotor.yayog.TestScreens.clickRow;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.idle;
import static com.garvotor.yayog.TestScreens.laidOut;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.press;
import static com.garvotor.yayog.TestScreens.start;
import static com.garvotor.yayog.TestScreens.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutEditorTest {

    /**
     * Set before every test and used for intents, string lookups, the files directory and the
     * default preferences.
     */
    private Application app;

    @Before
    public void buildDatabases() throws Exception {
        // Runs before each test, so no test sees the Application left by an earlier one.
        app = databases();
    }

    /** Taps a row's icon and lets both halves of its flip animation run, which ticks the row. */
    private static void tick(ActivityWorkoutEditor editor, int pos) {
        // The list is laid out first so its visible children exist; pos is a child index, which
        // matches the adapter position only while the list is scrolled to the top.
        laidOut(editor, R.id.list_workout_editor).getChildAt(pos).findViewById(R.id.iconDay).performClick();
        // A view animation moves on only when its view is drawn, so each pass draws the whole
        // window into this bitmap and then advances the main looper 400 ms; three passes carry
        // both halves of the flip through.
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int k = 0; k < 3; k++) {
            editor.getWindow().getDecorView().draw(new Canvas(b));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** Clicks the contextual action bar item with this title, as the action mode hands it on. */
    private static void action(ActivityWorkoutEditor editor, String title) {
        // mMode is the action mode opened by the first tick, so call this only after tick has
        // ticked a row.
        Menu menu = editor.adapter.mMode.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title)) {
                // A new callback bound to the editor gets each item whose title equals the given
                // text exactly, such as "Up" or "Copy".
                new ActivityWorkoutEditor.AnActionModeOfEpicProportions(editor).onActionItemClicked(editor.adapter.mMode, menu.getItem(i));
            }
        }
    }

    /** The builder's ladder timer with 2 sets (ladder, rest, ladder), opened in the editor. */
    private ActivityWorkoutEditor ladderEditor() {
        // The spinner's position 1 gives 2 sets, which the setup turns into three rows: ladder,
        // rest and ladder.
        ActivityTimerEdit timer = start(ActivityTimerEdit.class, new Intent(app, ActivityTimerEdit.class).putExtra("TIMER_TYPE", "ladder"));
        ((Spinner) timer.findViewById(R.id.spinner_sets)).setSelection(1);
        // Creating the timer fires the editor intent; next takes it and start opens it.
        click(timer, R.string.create_timer);
        return start(ActivityWorkoutEditor.class, next(timer, ActivityWorkoutEditor.class));
    }

    private ArrayList<ObjExercise> backWithChanges(ActivityWorkoutEditor editor) {
        // Only an editor with changes raises this dialog, and the title assert fails otherwise;
        // its positive button finishes with code 555 and the list under PROGRAM_EXERCISES.
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.unsaved_changes), shadowOf(ask).getTitle().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(555, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getParcelableArrayListExtra("PROGRAM_EXERCISES");
    }

    @Test
    public void builderListOpensTheTimerSetupsTheEditorAndTheHelp() {
        ActivityStartWorkout home = start(ActivityStartWorkout.class, new Intent(app, ActivityStartWorkout.class));
        click(home, R.string.workout_builder);
        ActivityTimers timers = start(ActivityTimers.class, next(home, ActivityTimers.class));
        ListView list = laidOut(timers, R.id.listTrainingTools);
        assertEquals(app.getString(R.string.super_sets), text(list.getChildAt(1), R.id.txtToolName));
        String[] types = {"interval", "superset", "ladder", "stapper", "tabata"};
        for (int i = 0; i < types.length; i++) {
            clickRow(timers.findViewById(R.id.listTrainingTools), i);
            assertEquals(types[i], next(timers, ActivityTimerEdit.class).getStringExtra("TIMER_TYPE"));
        }
        clickRow(timers.findViewById(R.id.listTrainingTools), 5);
        Intent builder = next(timers, ActivityWorkoutEditor.class);
        // The default here is 0, so this passes whether the extra is 0 or missing.
        assertEquals(0, builder.getIntExtra("EDIT_MODE", 0));
        ActivityWorkoutEditor empty = start(ActivityWorkoutEditor.class, builder);
        // Starting with no rows still fires an intent, and its list is empty rather than missing.
        click(empty, R.string.editor_start_workout);   // before any set is added
        assertEquals(0, next(empty).getParcelableArrayListExtra("PROGRAM_EXERCISES").size());
        // The list was laid out above, so child 4 is the fifth row.
        list.getChildAt(4).findViewById(R.id.button_info).performClick();
        Intent help = next(timers, ActivityInfo2.class);
        assertEquals(app.getString(R.string.tabatas), help.getStringExtra("INFO_TITLE"));
        assertEquals(app.getString(R.string.tabatas_full), help.getStringExtra("INFO_TEXT"));
    }

    @Test
    public void timerSetupTakesTheWheelPicksAndOpensTheEditorWithItsSets() {
        ActivityTimerEdit timer = start(ActivityTimerEdit.class, new Intent(app, ActivityTimerEdit.class).putExtra("TIMER_TYPE", "stapper"));
        click(timer, R.string.choose_stapper_reps);
        Intent pickReps = next(timer, ActivityWheelPicker.class);
        ActivityWheelPicker wheel = start(ActivityWheelPicker.class, pickReps);
        // Done with the wheel untouched returns its starting value under result code 710.
        click(wheel, R.string.done);
        assertEquals(710, shadowOf(wheel).getResultCode());
        shadowOf(timer).receiveResult(pickReps, 710, shadowOf(wheel).getResultIntent());
        // The setup shows the value it got back, here 6, after the label and two spaces.
        assertEquals(app.getString(R.string.stapper_reps) + "  6", text(timer.getWindow().getDecorView(), R.id.txtStapperReps));

        click(timer, R.string.choose_sets);
        Intent pickSets = next(timer, ActivityWheelPicker.class);
        wheel = start(ActivityWheelPicker.class, pickSets);
        // The selection is set on the wheel's own list, and the one-second idle lets it settle
        // before Done reads it.
        wheel.listPicker1.setSelection(wheel.listPicker1.getCount() - 1);   // the wheel turned to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(wheel, R.string.done);
        shadowOf(timer).receiveResult(pickSets, 710, shadowOf(wheel).getResultIntent());
        // The last wheel value shows as "30" in the sets spinner.
        assertEquals("30", ((Spinner) timer.findViewById(R.id.spinner_sets)).getSelectedItem());

        click(timer, R.string.create_timer);
        Intent edit = next(timer, ActivityWorkoutEditor.class);
        // The timer setup opens the editor in mode 2, where the builder list above used 0.
        assertEquals(2, edit.getIntExtra("EDIT_MODE", 0));
        ArrayList<ObjExercise> sets = edit.getParcelableArrayListExtra("PROGRAM_EXERCISES");
        assertEquals(30, sets.size());
        // Every one of the 30 sets carries the 6 reps picked earlier, checked here on the last.
        assertEquals("STAP06", sets.get(29).workoutStyle);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, edit);
        assertEquals(30, laidOut(editor, R.id.list_workout_editor).getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachSetTypeOpensItsEditorAndTheEditComesBack() {
        // The ladder gives 3 rows and each of the six adds one more, so the editor holds 9.
        ActivityWorkoutEditor editor = ladderEditor();
        int[] adds = {R.id.action_add_interval, R.id.action_add_tabata, R.id.action_add_stapper,
                R.id.action_add_timedset, R.id.action_add_rest, R.id.action_add_superset};
        for (int id : adds) shadowOf(editor).clickMenuItem(id);
        assertEquals(9, editor.listExercises.size());
        // Row by row: ladder, rest, ladder, then the added interval, tabata, stapper, timed set
        // and rest; the stapper row opens the interval editor, and the superset at row 8 is
        // handled apart.
        Class<?>[] editors = {ActivityWorkoutEditorLadder.class, ActivityWorkoutEditorRest.class, ActivityWorkoutEditorLadder.class,
                ActivityWorkoutEditorInterval.class, ActivityWorkoutEditorTabata.class, ActivityWorkoutEditorInterval.class,
                ActivityWorkoutEditorTimedSet.class, ActivityWorkoutEditorRest.class};
        for (int i = 0; i < editors.length; i++) {
            clickRow(editor.findViewById(R.id.list_workout_editor), i);
            // Each editor is opened and left at once, only to show which class the row starts.
            start((Class<Activity>) editors[i], next(editor, editors[i])).onBackPressed();
        }
        assertEquals(app.getString(R.string.superset) + " : 5 reps", text(laidOut(editor, R.id.list_workout_editor).getChildAt(8), R.id.txtSetWorkoutType));
        clickRow(editor.findViewById(R.id.list_workout_editor), 8);
        // A superset row asks which half to edit; item 1 opens its second exercise in the interval
        // editor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ObjExercise secondary = next(editor, ActivityWorkoutEditorInterval.class).getParcelableExtra("EXERCISE");
        assertEquals("SS_SEC_12", secondary.workoutStyle);

        clickRow(editor.findViewById(R.id.list_workout_editor), 6);
        ActivityWorkoutEditorTimedSet timed = start(ActivityWorkoutEditorTimedSet.class, next(editor, ActivityWorkoutEditorTimedSet.class));
        assertEquals(app.getString(R.string.timed_sets), timed.getSupportActionBar().getTitle());

        // Row 3 is the added interval set; from it the exercise chooser opens in select mode and
        // the path runs down through progressions row 5 to step row 1.
        clickRow(editor.findViewById(R.id.list_workout_editor), 3);
        Intent setIntent = next(editor, ActivityWorkoutEditorInterval.class);
        ActivityWorkoutEditorInterval set = start(ActivityWorkoutEditorInterval.class, setIntent);
        click(set, R.string.editor_change_exercise);
        Intent pick = next(set, ActivityExercises.class);
        assertEquals("select", pick.getStringExtra("MODE"));
        ActivityExercises exercises = start(ActivityExercises.class, pick);
        click(exercises, R.string.progressions);
        Intent toProgressions = next(exercises, ActivityExerciseProgressions.class);
        ActivityExerciseProgressions progressions = start(ActivityExerciseProgressions.class, toProgressions);
        clickRow(progressions.findViewById(R.id.list), 5);
        Intent toSteps = next(progressions, ActivityExerciseProgressionsList.class);
        ActivityExerciseProgressionsList steps = start(ActivityExerciseProgressionsList.class, toSteps);
        clickRow(steps.findViewById(R.id.list), 1);   // Core exercise 6, Variation 2, with a hold
        // Results travel back up the chain innermost first, each under code 555, so each screen's
        // result is read only after it has taken in the one from below.
        shadowOf(progressions).receiveResult(toSteps, 555, shadowOf(steps).getResultIntent());
        shadowOf(exercises).receiveResult(toProgressions, 555, shadowOf(progressions).getResultIntent());
        shadowOf(set).receiveResult(pick, 555, shadowOf(exercises).getResultIntent());
        idle();
        // The default of -1 makes the assert below fail if the steps screen sent no hold.
        int hold = shadowOf(steps).getResultIntent().getIntExtra("INT_HOLD", -1);
        // The hold spinner's position equals the hold in seconds, as the asserts below also show.
        assertEquals(hold, ((Spinner) set.findViewById(R.id.spinner_hold_length)).getSelectedItemPosition());
        ((Spinner) set.findViewById(R.id.spinner_duration)).setSelection(3);
        // Idling lets the selection listener write the new duration before back is pressed.
        idle();
        set.onBackPressed();
        assertEquals(555, shadowOf(set).getResultCode());
        shadowOf(editor).receiveResult(setIntent, 555, shadowOf(set).getResultIntent());
        ObjExercise edited = editor.listExercises.get(3);
        // Position 3 of the duration spinner comes back as 60 in timeDuration, and the picked hold
        // as contractionDuration.
        assertEquals("CORE_E06_V02 60 " + hold + " LEGACY_INT_12",
                edited.exerciseVariation + " " + edited.timeDuration + " " + edited.contractionDuration + " " + edited.workoutStyle);

        // With showWarmup at "-1" the start goes straight to ActivityWorkoutBegin, not to the
        // warm-up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("showWarmup", "-1").commit();
        click(editor, R.string.editor_start_workout);
        ObjWorkout run = next(editor, ActivityWorkoutBegin.class).getParcelableExtra("WORKOUT_OBJ");
        while (!run.exercises.get(run.programSet - 1).exerciseVariation.equals("CORE_E06_V02")) run.programSet++;
        ActivityWorkoutIntervals interval = start(ActivityWorkoutIntervals.class,
                new Intent(app, ActivityWorkoutIntervals.class).putExtra("WORKOUT_OBJ", run));
        assertEquals(hold + " " + app.getString(R.string.second_hold), text(interval.getWindow().getDecorView(), R.id.txtHoldDuration));
        // The run screen is full screen, so it has no action bar at all.
        assertNull(interval.getSupportActionBar());   // full screen, no app bar
    }

    @Test
    public void tickedRowsMoveUpAndDownAreCopiedAndDeletedAndRowsAreDragged() {
        // Rows start as ladder, rest, ladder, and rest is followed by object identity through the
        // moves.
        ActivityWorkoutEditor editor = ladderEditor();
        ObjExercise rest = editor.listExercises.get(1);
        tick(editor, 1);
        // The action mode's title is the count of ticked rows.
        assertEquals("1", editor.adapter.mMode.getTitle());
        action(editor, "Up");
        assertEquals(0, editor.listExercises.indexOf(rest));
        action(editor, "Down");
        action(editor, "Down");
        // Up takes rest from 1 to 0; two Downs take it to 2, the last row.
        assertEquals(2, editor.listExercises.indexOf(rest));
        action(editor, "Copy");
        assertEquals(4, editor.listExercises.size());
        // The copy goes to the end: [L, L, R] becomes [L, L, R, R'].
        assertEquals("REST", editor.listExercises.get(3).workoutStyle);

        tick(editor, 0);
        action(editor, "Delete");
        assertEquals(3, editor.listExercises.size());
        // Deleting row 0 of [L, L, R, R'] leaves [L, R, R'], so only that row was removed and rest
        // was no longer ticked.
        assertEquals(rest, editor.listExercises.get(1));

        ListView list = laidOut(editor, R.id.list_workout_editor);
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // The down event comes before the long click so the list knows where the touch began; the
        // move then drops the row just below its own bottom.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, list.getItemIdAtPosition(1));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, row.getBottom() + 20, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, row.getBottom() + 20, 0));
        assertEquals(2, editor.listExercises.indexOf(rest));
        ArrayList<ObjExercise> back = backWithChanges(editor);
        // [L, R, R'] becomes [L, R', R] after the drag, and the returned list keeps that order.
        assertEquals("REST", back.get(2).workoutStyle);
        assertEquals(3, back.size());
    }

    @Test
    public void aTickedRowScrolledAwayAndBackIsUntickedByItsOwnTap() {
        ActivityTimerEdit timer = start(ActivityTimerEdit.class, new Intent(app, ActivityTimerEdit.class).putExtra("TIMER_TYPE", "ladder"));
        Spinner sets = timer.findViewById(R.id.spinner_sets);
        // The last spinner entry gives enough rows that the list must scroll, so row views get
        // reused.
        sets.setSelection(sets.getCount() - 1);   // more rows than the screen holds
        click(timer, R.string.create_timer);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, next(timer, ActivityWorkoutEditor.class));
        ListView list = laidOut(editor, R.id.list_workout_editor);
        tick(editor, 0);
        list.setSelection(list.getCount() - 1);
        laidOut(list);
        list.setSelection(0);
        laidOut(list);
        // Child 0 is the same row again after scrolling away and back; a second tap must clear its
        // tick, leaving none ticked.
        tick(editor, 0);
        for (ObjExercise e : editor.listExercises) assertFalse(e.bIsChecked);
    }

    @Test
    public void savesAsFavouriteFilesAndConfirmsAnExistingName() throws Exception {
        // Round 0 saves the plain ladder as "Leg day"; round 1 adds a tabata and saves under the
        // same name, which raises a confirm before the overwrite.
        for (int round = 0; round < 2; round++) {
            ActivityWorkoutEditor editor = ladderEditor();
            if (round == 1) shadowOf(editor).clickMenuItem(R.id.action_add_tabata);
            click(editor, R.string.editor_save_favourite);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            EditText name = ask.findViewById(R.id.edit_text_favorite_name);
            assertEquals("Ladder", name.getText().toString());
            name.setText("Leg day");
            press(ask, DialogInterface.BUTTON_POSITIVE);
            if (round == 1) {
                AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(app.getString(R.string.save_as_favorite_workout), shadowOf(confirm).getTitle().toString());
                press(confirm, DialogInterface.BUTTON_POSITIVE);
            }
            assertEquals(app.getString(R.string.favorite_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
        // A favourite is written as a .fav file of the workout and a .mdt file whose txtThumbnail
        // is the first exercise's thumbnail.
        File dir = new File(app.getFilesDir(), "favorites");
        ObjWorkout read = new ObjWorkout();
        read.createFromJSONString(new String(Files.readAllBytes(new File(dir, "Leg day.fav").toPath())));
        assertEquals("Leg day", read.txtName);
        // Four sets show that round 1 replaced round 0's three: ladder, rest, ladder, then the
        // added tabata.
        assertEquals(4, read.exercises.size());
        assertEquals("LADDERS", read.exercises.get(0).workoutStyle);
        assertEquals("REST", read.exercises.get(1).workoutStyle);
        assertEquals("TABATAS", read.exercises.get(3).workoutStyle);
        assertEquals(read.exercises.get(0).thumbnailFileName,
                new JSONObject(new String(Files.readAllBytes(new File(dir, "Leg day.mdt").toPath()))).getString("txtThumbnail"));
    }

    @Test
    public void savesToMyProgramFromTheDaysPreview() {
        // A my-program day 2 of "Basic program" holding the three ladder rows, passed on through
        // the extras the preview reads.
        ObjWorkout day = new ObjWorkout();
        day.txtProgramName = "Basic program";
        day.txtProgramDay = "2";
        day.txtWorkoutType = "LADDERS";
        day.intMyProgram = 1;
        day.exercises = ladderEditor().listExercises;
        Intent intent = new Intent(app, ActivityCircuitPreview.class).putExtra("WORKOUT_OBJ", day)
                .putExtra("WORKOUT_NAME", "Basic program").putExtra("WORKOUT_DESCRIPTION", "Day: 2")
                .putExtra("WORKOUT_TYPE", "myprogram").putExtra("PROGRAM_NAME", "Basic program")
                .putExtra("PROGRAM_DAY", "2").putExtra("PROGRAM_MY_PROGRAM", 1)
                .putParcelableArrayListExtra("PROGRAM_EXERCISES", day.exercises);
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, intent);
        click(preview, R.string.edit_sets);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, next(preview, ActivityWorkoutEditor.class));
        // The editor's title is built from the program name, the day label and the day number.
        assertEquals("Basic program " + app.getString(R.string.day) + " 2", editor.getSupportActionBar().getTitle());
        shadowOf(editor).clickMenuItem(R.id.action_add_tabata);
        click(editor, R.string.editor_save_my_program);
        assertEquals(app.getString(R.string.workout_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        DatabaseHelperUser db = new DatabaseHelperUser(app);
        db.openDatabase();
        StringBuilder rows = new StringBuilder();
        // Rows for day 2 are read in setOrderNumber order; the expected string assumes no other
        // day-2 rows exist.
        try (Cursor c = db.myDataBase.rawQuery("select workoutStyle, idExerciseSet, programName from ProgramSet where bookDay = ? order by setOrderNumber",
                new String[]{"2"})) {
            while (c.moveToNext()) rows.append(c.getString(0)).append(c.getInt(1)).append(c.getString(2)).append(' ');
        }
        db.close();
        // The added tabata is stored with idExerciseSet 3, the same as the ladder before it.
        assertEquals("LADDERS1Basic program REST2Basic program LADDERS3Basic program TABATAS3Basic program ", rows.toString());
    }

    @Test
    public void startRunsTheExpandedSetsThroughWarmupOrBegin() {
        ActivityCircuits circuits = start(ActivityCircuits.class, new Intent(app, ActivityCircuits.class));
        ((Spinner) circuits.findViewById(R.id.circuit_spinner_reps)).setSelection(2);
        click(circuits, R.string.start_circuit);
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, next(circuits, ActivityCircuitPreview.class));
        click(preview, R.string.edit_sets);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, next(preview, ActivityWorkoutEditor.class));
        // An editor opened from the circuit preview is in mode 3.
        assertEquals(3, editor.editorMode);
        click(editor, R.string.editor_start_workout);
        // With no showWarmup preference set, start goes to the warm-up screen, carrying the sets
        // both in the workout and as a list.
        Intent warmup = next(editor, ActivityVideoWarmup.class);
        ObjWorkout run = warmup.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("circuit", run.txtWorkoutType);
        assertEquals(12, run.exercises.size());
        assertEquals(12, warmup.getParcelableArrayListExtra("PROGRAM_EXERCISES").size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("showWarmup", "-1").commit();
        editor = ladderEditor();
        click(editor, R.string.editor_start_workout);
        run = next(editor, ActivityWorkoutBegin.class).getParcelableExtra("WORKOUT_OBJ");
        assertEquals(app.getString(R.string.ladders), run.txtName);
        assertEquals(3, run.exercises.size());
        // Starting a run also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void setsAddedAfterASupersetAndCopiesTakeFreeIds() {
        ActivityWorkoutEditor editor = ladderEditor();
        shadowOf(editor).clickMenuItem(R.id.action_add_superset);
        shadowOf(editor).clickMenuItem(R.id.action_add_interval);
        tick(editor, 4);
        action(editor, "Copy");
        ArrayList<ObjExercise> back = backWithChanges(editor);
        // Rows are L, R, L, superset, interval, plus the interval's copy, so six; the returned
        // list has 7 because the superset comes back as two entries, with its second half at index
        // 4.
        assertEquals(7, back.size());
        assertEquals("SS_SEC_12", back.get(4).workoutStyle);
        HashSet<Long> ids = new HashSet<>();
        for (ObjExercise e : back) ids.add(e.id);
        // Seven distinct ids show that added rows and the copy each got a new one.
        assertEquals(7, ids.size());
    }

    @Test
    public void anEmptyWorkoutIsSavedAsAFavouriteThatReadsBack() throws Exception {
        // An editor opened with no extras starts with no rows.
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, new Intent(app, ActivityWorkoutEditor.class));
        click(editor, R.string.editor_save_favourite);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.edit_text_favorite_name)).setText("Nothing yet");
        press(ask, DialogInterface.BUTTON_POSITIVE);
        File fav = new File(new File(app.getFilesDir(), "favorites"), "Nothing yet.fav");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(fav.toPath())));
        // An empty workout still writes a favourite whose exercises array is present and has
        // length 0.
        assertEquals(0, json.getJSONArray("exercises").length());
        assertEquals("Nothing yet", json.getString("txtName"));
    }
}
