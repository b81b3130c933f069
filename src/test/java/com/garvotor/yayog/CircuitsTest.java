/*
 * Tests for the quick workout screens under Robolectric: the level and rounds picker builds a
 * circuit workout, the preview shows and edits it, and the quick workout screen runs each set with
 * its countdown, cues, number pad and pause menu. Each test starts from the databases built in the
 * @Before method. It moves from screen to screen by passing the intent that one activity started,
 * as returned by next, to start for the following screen. tick advances the main looper in whole
 * seconds so the workout timers fire. String preferences set through pref decide whether the
 * warmup and cooldown screens appear.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.click;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.start;
import static org.robolectric.Shadows.shadowOf;

/** Quick workouts: the level picker, the circuit preview and the quick workout run. */
@RunWith(RobolectricTestRunner.class)
public class CircuitsTest {

    private Application app;
    /**
     * JUnit makes a new test instance for each test method, so this count starts at zero in each
     * test; assertions compare it against a value read just before the step.
     */
    private int sounds;

    @Before
    public void buildDatabases() throws Exception {
        app = databases();
        // The create listener is static on ShadowMediaPlayer and fires for every MediaPlayer the
        // app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);   // one player per cue
    }

    @Test
    public void circuitRunsFromStartScreenToSummaryAtTwoLevels() {
        // Level 0 with one round and showCooldown "0", which ends on the cooldown screen; then
        // level 3 with two rounds and "-1", which ends on the quick workout screen itself.
        runCircuit(0, 0, "0");
        runCircuit(3, 1, "-1");
    }

    /** Start screen, picker, preview, editor and back, then every set with its reps, to the summary. */
    private void runCircuit(int level, int roundsPosition, String showCooldown) {
        // Set before the start screen opens, so every screen in this run reads it.
        pref("showCooldown", showCooldown);
        ActivityStartWorkout home = start(ActivityStartWorkout.class, new Intent(app, ActivityStartWorkout.class));
        click(home, R.string.quick_workout);
        // pick returns the intent the picker started, and it is fed straight to the preview.
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, pick(next(home, ActivityCircuits.class), level, roundsPosition));
        click(preview, R.string.edit_sets);
        Intent edit = next(preview, ActivityWorkoutEditor.class);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, edit);
        // Pressing back makes the editor set its result, and receiveResult hands that result to
        // the preview as if the editor had closed.
        editor.onBackPressed();
        shadowOf(preview).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        click(preview, R.string.start_circuit);

        // showWarmup is not set in this test, and the preview goes to the warmup screen before the
        // first set.
        ActivityVideoWarmup warmup = start(ActivityVideoWarmup.class, next(preview, ActivityVideoWarmup.class));
        Intent set = next(warmup, ActivityQuickWorkout.class);
        // Four slots per round times the round count; for example, roundsPosition 1 means two
        // rounds and eight sets.
        int sets = 4 * (roundsPosition + 1);
        ActivityQuickWorkout quick = null;
        for (int s = 1; s <= sets; s++) {
            quick = start(ActivityQuickWorkout.class, set);
            // Only the first set opens with a visible countdown. Five seconds let it run out
            // before the 20-second work period that the next tick times.
            if (s == 1) {
                assertEquals(View.VISIBLE, quick.findViewById(R.id.txtCountdown).getVisibility());
                assertEquals("00:20", text(quick, R.id.txtWorkoutTimerTime));
                tick(5);
            }
            assertEquals("Exercise " + s + " of " + sets, text(quick, R.id.txtWorkoutReps));
            // The count is taken before each step, so only the cues of that step are measured.
            int before = sounds;
            tick(20);
            assertEquals(6, sounds - before);   // five beeps, then the halt
            // When the work period ends, the screen asks for the rep count on the number pad.
            Intent pad = next(quick, ActivityNumberPad.class);
            before = sounds;
            // Each set reports 10 + s reps, so set 1 records 11 and the last set records 10 +
            // sets. The summary checks below rely on these values.
            shadowOf(quick).receiveResult(pad, 777, new Intent().putExtra("NUMBER_PAD_RESULT", 10 + s));
            // Between sets the screen turns into a rest that names the next set. The last set has
            // no rest and goes straight to the end.
            if (s < sets) {
                assertEquals("Next exercise " + (s + 1) + " of " + sets, text(quick, R.id.txtWorkoutReps));
                tick(10);
                assertEquals(1, sounds - before);   // the rest cue and no beeps
                set = next(quick, ActivityQuickWorkout.class);
            }
        }
        // The screen that shows the completion dialog: the quick workout screen itself, or the
        // cooldown screen when showCooldown is "0".
        Activity last = quick;
        if (showCooldown.equals("0")) {
            last = start(ActivityVideoCooldown.class, next(quick, ActivityVideoCooldown.class));
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.workout_completed), shadowOf(done).getTitle().toString());
        // The quick workout screen's dialog is closed with its neutral button, and the cooldown
        // screen's dialog with its positive button.
        done.getButton(last == quick ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted without moving the clock.
        tick(0);
        // The summary receives the whole workout, one exercise per set, with the reps entered
        // above.
        ObjWorkout summary = next(last, ActivityWorkoutSummary.class).getParcelableExtra("WORKOUT_OBJ");
        assertEquals(sets, summary.exercises.size());
        assertEquals(11, summary.exercises.get(0).repTotal);
        assertEquals(10 + sets, summary.exercises.get(sets - 1).repTotal);
    }

    @Test
    public void pickerDrawsEachSlotFromItsLevelsPoolOrTakesTheFixedListAndShowsTabataHelp() {
        // The pool for each of the four intermediate slots: three variations per slot, twelve in
        // all.
        List<List<String>> intermediate = Arrays.asList(
                Arrays.asList("LEGS_E32_V03", "LEGS_E29_V01", "LEGS_E02_V01"),
                Arrays.asList("PUSH_E21_V01", "PUSH_E15_V02", "PUSH_E08_V01"),
                Arrays.asList("CORE_E22_V02", "CORE_E11_V03", "ALL_E01_V01"),
                Arrays.asList("CORE_E30_V01", "CORE_E12_V02", "CORE_E19_V01"));
        Set<String> seen = new HashSet<>();
        // If a slot draws one of three variations at random, a given variation is missed in all 40
        // picks with chance (2/3)^40, about 1e-7. Missing any of the twelve therefore stays near
        // 1e-6.
        for (int n = 0; n < 40; n++) {
            ObjWorkout w = pick(new Intent(app, ActivityCircuits.class), 1, 0).getParcelableExtra("WORKOUT_OBJ");
            for (int i = 0; i < 4; i++) {
                assertTrue(intermediate.get(i).contains(w.exercises.get(i).exerciseVariation));
                assertEquals("TABATAS", w.exercises.get(i).workoutStyle);
                // Slots start 30 seconds apart: 0, 30, 60 and 90.
                assertEquals(i * 30, w.exercises.get(i).timeStart);
                seen.add(w.exercises.get(i).exerciseVariation);
            }
        }
        assertEquals(12, seen.size());

        // With random quick workouts off, level 3 must take the stored list for "Circuit Elite"
        // day 1. The list is compared in _id order.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("randomQuickWorkouts", false).commit();
        ObjWorkout fixed = pick(new Intent(app, ActivityCircuits.class), 3, 0).getParcelableExtra("WORKOUT_OBJ");
        DatabaseHelper2 db = new DatabaseHelper2(app);
        db.openDatabase();
        try (Cursor c = db.myDataBase.rawQuery("select exerciseVariation from BookSet where programName = ? and bookDay = ? order by _id",
                new String[] {"Circuit Elite", "1"})) {
            assertEquals(c.getCount(), fixed.exercises.size());
            for (int i = 0; c.moveToNext(); i++) assertEquals(c.getString(0), fixed.exercises.get(i).exerciseVariation);
        }
        db.close();

        // The picker's own info button opens the tabata help.
        ActivityCircuits circuits = start(ActivityCircuits.class, new Intent(app, ActivityCircuits.class));
        click(circuits, R.string.info);
        assertEquals(app.getString(R.string.tabatas), next(circuits, ActivityInfo2.class).getStringExtra("INFO_TITLE"));
    }

    @Test
    public void previewShowsStyleTimeAndStripAndRunsTheEditedSets() {
        // Level 2, rounds position 1, so two rounds of four slots.
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, pick(new Intent(app, ActivityCircuits.class), 2, 1));
        assertEquals(app.getString(R.string.tabatas), text(preview, R.id.txtWorkoutType));
        assertEquals("4", text(preview, R.id.txtMinutes));
        // The strip is the first child of the horizontal list and holds one view per slot. It is
        // read once, and the same view is checked again after the edit.
        ViewGroup strip = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.horizontalList)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        click(preview, R.string.info);
        assertEquals(app.getString(R.string.tabatas), next(preview, ActivityInfo2.class).getStringExtra("INFO_TITLE"));

        click(preview, R.string.edit_sets);
        // The editor opens for a result with request code 601 and EDIT_MODE 3.
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(601, edit.requestCode);
        assertEquals(3, edit.intent.getIntExtra("EDIT_MODE", 0));
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, edit.intent);
        // Adding a tabata raises the shown time from 4 to 5 minutes. The strip still holds four
        // views.
        shadowOf(editor).clickMenuItem(R.id.action_add_tabata);
        editor.onBackPressed();
        shadowOf(preview).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("5", text(preview, R.id.txtMinutes));
        assertEquals(4, strip.getChildCount());

        // With showWarmup at "-1", start goes straight to the quick workout screen with no warmup.
        pref("showWarmup", "-1");
        click(preview, R.string.start_circuit);
        Intent run = next(preview, ActivityQuickWorkout.class);
        ObjWorkout w = run.getParcelableExtra("WORKOUT_OBJ");
        // Five sets per round after the edit, times two rounds, gives 10.
        assertEquals(10, w.exercises.size());
        // programSet counts from 1, so set 5 is the tabata added as the fifth slot of the first
        // round.
        w.programSet = 5;   // the added tabata, with no exercise picked yet
        ActivityQuickWorkout emptySet = start(ActivityQuickWorkout.class, run.putExtra("WORKOUT_OBJ", w));
        assertEquals("Exercise 5 of 10", text(emptySet, R.id.txtWorkoutReps));
    }

    @Test
    public void previewTimeCountsRepeatsUpToTheStapperTimesRoundsAndStartExpandsTheRounds() {
        // Level 0 with two rounds. The four slots are then rewritten with mixed styles, durations
        // and repeat counts.
        Intent intent = pick(new Intent(app, ActivityCircuits.class), 0, 1);
        ObjWorkout w = intent.getParcelableExtra("WORKOUT_OBJ");
        String[] styles = {"TIMEDSETS", "STAP", "TABATAS", "REST"};
        int[] seconds = {90, 600, 240, 60};
        int[] repeats = {2, 1, 3, 1};
        for (int i = 0; i < 4; i++) {
            w.exercises.get(i).workoutStyle = styles[i];
            w.exercises.get(i).timeDuration = seconds[i];
            w.exercises.get(i).numRepeats = repeats[i];
        }
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, intent.putExtra("WORKOUT_OBJ", w));
        // 90 s times 2 repeats is 180 s; adding the 600 s stapper gives 780 s; two rounds give
        // 1560 s, shown as 26 minutes. The rest after the stapper adds nothing either.
        assertEquals("26", text(preview, R.id.txtMinutes));   // (90 * 2 + 600) * 2 rounds, the tabata after the stapper not counted
        click(preview, R.string.info);
        // The info title follows the first set's style, timed sets here.
        assertEquals(app.getString(R.string.timed_sets), next(preview, ActivityInfo2.class).getStringExtra("INFO_TITLE"));

        pref("showWarmup", "-1");
        click(preview, R.string.start_circuit);
        ObjWorkout run = next(preview, ActivityQuickWorkout.class).getParcelableExtra("WORKOUT_OBJ");
        StringBuilder sets = new StringBuilder();
        for (ObjExercise e : run.exercises) sets.append(e.idExerciseSet).append(e.workoutStyle).append(' ');
        // The expected string shows the timed set repeated twice, the stapper and the tabata once
        // each, and the rest absent. The round is repeated and idExerciseSet numbers on through
        // both rounds, 1 to 8.
        assertEquals("1TIMEDSETS 2TIMEDSETS 3STAP 4TABATAS 5TIMEDSETS 6TIMEDSETS 7STAP 8TABATAS ", sets.toString());
    }

    @Test
    public void restShowsTheUpcomingExerciseAndPauseMenuResumesRestartsGoesBackSkipsAndEnds() {
        pref("showWarmup", "-1");
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, pick(new Intent(app, ActivityCircuits.class), 0, 0));
        click(preview, R.string.start_circuit);
        Intent run = next(preview, ActivityQuickWorkout.class);
        ObjWorkout w = run.getParcelableExtra("WORKOUT_OBJ");
        // The rest goes in at index 1, so with programSet 2 the run opens on it and the set after
        // it is set 3.
        ObjExercise rest = new ObjExercise(app);   // as the editor makes a rest
        rest.workoutStyle = "REST";
        rest.timeDuration = 15;
        w.exercises.add(1, rest);
        w.programSet = 2;
        // Only created, not started: the timer already shows the rest's 15 seconds before the
        // screen resumes.
        ActivityController<ActivityQuickWorkout> created = Robolectric.buildActivity(ActivityQuickWorkout.class, run.putExtra("WORKOUT_OBJ", w)).create();
        assertEquals("00:15", text(created.get(), R.id.txtWorkoutTimerTime));
        ActivityQuickWorkout restSet = created.start().resume().visible().get();
        assertEquals(app.getString(R.string.rest_period), text(restSet, R.id.txtWorkoutInstruction));
        // During a rest, the info picture opens the details of the upcoming exercise, the one at
        // index 2.
        restSet.findViewById(R.id.button_workout_info_pic).performClick();
        assertEquals(w.exercises.get(2).exerciseVariation,
                next(restSet, ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));
        // When the 15-second rest runs out, the next set's screen is started.
        tick(15);

        ActivityQuickWorkout quick = start(ActivityQuickWorkout.class, next(restSet, ActivityQuickWorkout.class));
        tick(5);
        String shown = text(quick, R.id.txtWorkoutTimerTime);
        // While the pause menu is open, five more seconds leave the timer text unchanged; after
        // resume it moves again.
        AlertDialog menu = pause(quick);
        tick(5);
        assertEquals(shown, text(quick, R.id.txtWorkoutTimerTime));
        shadowOf(menu).clickOnItem(0);   // resume
        tick(5);
        assertNotEquals(shown, text(quick, R.id.txtWorkoutTimerTime));

        // Restarting keeps programSet 3, the set after the rest, and previous goes back to set 2,
        // the rest.
        shadowOf(pause(quick)).clickOnItem(3);   // restart this set
        assertEquals(3, ((ObjWorkout) next(quick, ActivityQuickWorkout.class).getParcelableExtra("WORKOUT_OBJ")).programSet);
        shadowOf(pause(quick)).clickOnItem(1);   // back to the previous set
        assertEquals(2, ((ObjWorkout) next(quick, ActivityQuickWorkout.class).getParcelableExtra("WORKOUT_OBJ")).programSet);
        // Skip asks for reps on the number pad before moving on.
        shadowOf(pause(quick)).clickOnItem(2);   // skip: reps first
        next(quick, ActivityNumberPad.class);
        // End opens the summary and finishes the quick workout screen.
        shadowOf(pause(quick)).clickOnItem(4);   // end
        next(quick, ActivityWorkoutSummary.class);
        assertTrue(quick.isFinishing());
    }

    @Test
    public void anEmptyPreviewOpensNoInfoUntilTheEditedSetsGiveItAStyle() {
        Intent intent = pick(new Intent(app, ActivityCircuits.class), 0, 0);
        ObjWorkout w = intent.getParcelableExtra("WORKOUT_OBJ");
        // With no exercises the preview has no style, so info starts nothing and next returns
        // null.
        w.exercises.clear();
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, intent.putExtra("WORKOUT_OBJ", w));
        click(preview, R.string.info);
        assertEquals(null, next(preview));

        click(preview, R.string.edit_sets);
        Intent edit = next(preview, ActivityWorkoutEditor.class);
        ActivityWorkoutEditor editor = start(ActivityWorkoutEditor.class, edit);
        // After the editor adds a tabata, the preview takes its style from the result, and info
        // opens the tabata help.
        shadowOf(editor).clickMenuItem(R.id.action_add_tabata);
        editor.onBackPressed();
        shadowOf(preview).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(app.getString(R.string.tabatas), text(preview, R.id.txtWorkoutType));
        click(preview, R.string.info);
        assertEquals(app.getString(R.string.tabatas), next(preview, ActivityInfo2.class).getStringExtra("INFO_TITLE"));
    }

    @Test
    public void aTabataRestStaysARestWhenTheScreenTurns() {
        // With rep capture off, no number pad opens after a work period.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("captureRepsDuringWorkout", false).commit();
        pref("showWarmup", "-1");
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, pick(new Intent(app, ActivityCircuits.class), 0, 0));
        click(preview, R.string.start_circuit);
        Intent run = next(preview, ActivityQuickWorkout.class);
        ObjWorkout w = run.getParcelableExtra("WORKOUT_OBJ");
        w.programSet = 2;   // no countdown before a later set
        // setup runs create, start, resume and visible in one call.
        ActivityController<ActivityQuickWorkout> quick = Robolectric.buildActivity(ActivityQuickWorkout.class, run.putExtra("WORKOUT_OBJ", w)).setup();
        // 21 seconds takes the set past its 20-second work period into its rest.
        tick(21);
        assertEquals(app.getString(R.string.rest), text(quick.get(), R.id.txtWorkoutInstruction));
        // Recreate builds the activity again, as a screen rotation would. One more second must
        // still show the rest, not a new work period.
        quick.recreate();
        tick(1);
        assertEquals(app.getString(R.string.rest), text(quick.get(), R.id.txtWorkoutInstruction));
    }

    @Test
    public void theLastTabataSetRunsAllItsRepsWithOrWithoutRepCapture() {
        pref("showWarmup", "-1");
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, pick(new Intent(app, ActivityCircuits.class), 0, 0));
        click(preview, R.string.start_circuit);
        Intent run = next(preview, ActivityQuickWorkout.class);
        ObjWorkout w = run.getParcelableExtra("WORKOUT_OBJ");
        // programSet counts from 1, so the size picks the last set.
        w.programSet = w.exercises.size();
        w.exercises.get(w.programSet - 1).timeDuration = 60;   // two reps, as the tabata editor can set
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("captureRepsDuringWorkout", false).commit();
        ActivityQuickWorkout last = start(ActivityQuickWorkout.class, run.putExtra("WORKOUT_OBJ", w));
        tick(21);
        assertEquals(app.getString(R.string.rest), text(last, R.id.txtWorkoutInstruction));
        // The second rep of the same last set is still set 4 of 4.
        assertEquals("Next exercise 4 of 4", text(last, R.id.txtWorkoutReps));
        tick(10);
        // The 10-second rest inside the set starts no new screen.
        assertEquals(null, next(last));
        tick(20);   // the workout ends after the second rep
        next(last, ActivityVideoCooldown.class);

        // With capture on, the pad opens after the work period, and after the reps come back the
        // set's rest follows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("captureRepsDuringWorkout", true).commit();
        last = start(ActivityQuickWorkout.class, run);
        tick(21);
        Intent pad = next(last, ActivityNumberPad.class);
        shadowOf(last).receiveResult(pad, 777, new Intent().putExtra("NUMBER_PAD_RESULT", 9));
        assertEquals(app.getString(R.string.rest), text(last, R.id.txtWorkoutInstruction));
    }

    @Test
    public void aPreviewStartedWithSeparateExtrasStartsTheWorkoutTheyName() {
        // Same level 0 with two rounds; the preview gets the workout as separate extras instead of
        // one WORKOUT_OBJ.
        ObjWorkout w = pick(new Intent(app, ActivityCircuits.class), 0, 1).getParcelableExtra("WORKOUT_OBJ");
        pref("showWarmup", "-1");
        ActivityCircuitPreview preview = start(ActivityCircuitPreview.class, new Intent(app, ActivityCircuitPreview.class)
                .putExtra("PROGRAM_NAME", w.txtProgramName).putExtra("PROGRAM_DAY", w.txtProgramDay).putExtra("WORKOUT_NAME", w.txtName)
                .putExtra("WORKOUT_DESCRIPTION", w.txtDescription).putExtra("WORKOUT_TYPE", w.txtWorkoutType)
                .putExtra("PROGRAM_USE_BLOCKS", w.bUseBlocks).putExtra("PROGRAM_NUM_BLOCKS", w.numBlocks)
                .putParcelableArrayListExtra("PROGRAM_EXERCISES", w.exercises));
        click(preview, R.string.start_circuit);
        ObjWorkout run = next(preview, ActivityQuickWorkout.class).getParcelableExtra("WORKOUT_OBJ");
        assertEquals(w.txtName, run.txtName);
        assertEquals("circuit", run.txtWorkoutType);
        // Four slots times two rounds, with the type set to "circuit" as the picker sets it.
        assertEquals(8, run.exercises.size());
    }

    /**
     * Sets the level spinner and the rounds spinner by position, presses start, and checks that
     * the picker made a circuit with roundsPosition + 1 blocks.
     */
    private Intent pick(Intent circuitsIntent, int level, int roundsPosition) {
        ActivityCircuits circuits = start(ActivityCircuits.class, circuitsIntent);
        ((Spinner) circuits.findViewById(R.id.circuit_spinner)).setSelection(level);
        ((Spinner) circuits.findViewById(R.id.circuit_spinner_reps)).setSelection(roundsPosition);
        click(circuits, R.string.start_circuit);
        Intent preview = next(circuits, ActivityCircuitPreview.class);
        ObjWorkout w = preview.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("circuit", w.txtWorkoutType);
        assertEquals(roundsPosition + 1, w.numBlocks);
        return preview;
    }

    /**
     * Presses pause and returns the newest dialog, which is the pause menu that the tests click by
     * item index.
     */
    private static AlertDialog pause(ActivityQuickWorkout quick) {
        quick.findViewById(R.id.button_workout_pause).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * commit writes at once, so a screen started right after reads the new value.
     */
    private void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due, which is
     * what drives the workout timers.
     */
    private static void tick(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
