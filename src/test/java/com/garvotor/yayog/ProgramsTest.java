/*
 * Robolectric tests walk the workout hub, the book program list, My Program and the program day
 * screens by clicking views. They then check the intents each screen starts, the SharedPreferences
 * file prefsYAYOG and row counts in the user database. Before each test both database files are
 * built through TestScreens.databases, and the TestScreens helpers leave the main looper idle
 * before any assertion. Several tests chain screens by hand: an intent read off one activity with
 * next is fed to start for the following one, and picker results are delivered with receiveResult.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.clickRow;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.idle;
import static com.garvotor.yayog.TestScreens.laidOut;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.press;
import static com.garvotor.yayog.TestScreens.row;
import static com.garvotor.yayog.TestScreens.start;
import static com.garvotor.yayog.TestScreens.userInt;
import static org.robolectric.Shadows.shadowOf;

/** The Start-working-out hub, book programs, My Program and the day screens. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * Assigned before each test from databases(), so every test sees freshly built database files.
     */
    private Application app;

    @Before
    public void buildDatabases() throws Exception {
        app = databases();
    }

    /**
     * Mode 0 is MODE_PRIVATE. My Program keeps its name, per-day status string and current day in
     * this file.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("prefsYAYOG", 0);
    }

    @Test
    public void hubButtonsOpenTheirScreens() {
        ActivityStartWorkout hub = start(ActivityStartWorkout.class, new Intent());
        // The hub's buttons are found as siblings of the logo, so the loop below depends on their
        // order within that parent.
        ViewGroup buttons = (ViewGroup) hub.findViewById(R.id.appLogo).getParent();
        // One entry per Button in layout order; null marks the button whose click must start no
        // activity.
        String[] expected = {"ActivityMyWorkoutSummary", "ActivityCircuits", "ActivityFavouriteWorkouts",
                "ActivityWorkoutHistory", null, "ActivityTimers", "ActivityVideoList", "ActivityVideoList", "ActivityVideoList"};
        // The expected VIDEO_LIST_MODE extra per button, where 0 means the extra is not checked;
        // the last three buttons must carry -1, 1 and 2.
        int[] mode = {0, 0, 0, 0, 0, 0, -1, 1, 2};
        int b = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Non-button children such as the logo are skipped without advancing b, so b counts
            // buttons only.
            if (!(buttons.getChildAt(i) instanceof Button)) continue;
            buttons.getChildAt(i).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            if (expected[b] == null) {
                assertNull(next);
            } else {
                // getShortClassName gives ".ActivityX" for a class in the app's package, and
                // removing the dot leaves the bare class name.
                assertEquals(expected[b], next.getComponent().getShortClassName().replace(".", ""));
                if (mode[b] != 0) assertEquals(mode[b], next.getIntExtra("VIDEO_LIST_MODE", -1));
            }
            b++;
        }
        // Every expected entry must have been matched, so a removed or added button fails here.
        assertEquals(expected.length, b);
    }

    @Test
    public void browseBookProgramToADayAndStartIt() {
        // The list is opened here with MODE 440, unlike the 444 that My Program sends when it asks
        // for a pick.
        Intent browse = new Intent(app, ActivityPrograms.class).putExtra("MODE", 440);
        ActivityPrograms programs = start(ActivityPrograms.class, browse);
        ListView list = programs.findViewById(R.id.listPrograms);
        // The shipped book data is expected to hold two programs.
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 0);
        Intent days = next(programs, ActivityProgramDays.class);
        assertEquals("Basic program", days.getStringExtra("PROGRAM_NAME"));

        ActivityProgramDays dayList = start(ActivityProgramDays.class, days);
        ListView dl = dayList.findViewById(R.id.listProgramDays);
        // The list holds 44 day rows plus 2 heading rows, mixed in one adapter. Row 0 is the first
        // phase heading, so row 2 is day 2.
        assertEquals(44 + 2, dl.getAdapter().getCount());
        assertEquals("Phase 1: Foundation", ((TextView) row(dl, 0).findViewById(R.id.txtWeekDescription)).getText().toString());
        clickRow(dl, 2);
        Intent preview = next(dayList, ActivityCircuitPreview.class);
        ObjWorkout day = preview.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("2", day.txtProgramDay);
        assertEquals(2, day.exercises.size());

        ActivityCircuitPreview p = start(ActivityCircuitPreview.class, preview);
        // The minutes and type labels come from the day object passed in WORKOUT_OBJ.
        assertEquals("4", ((TextView) p.findViewById(R.id.txtMinutes)).getText().toString());
        assertEquals(app.getString(R.string.intervals), ((TextView) p.findViewById(R.id.txtWorkoutType)).getText().toString());
        // The exercise strip is the first child of horizontalList, holding one view per exercise
        // of the day.
        ViewGroup strip = (ViewGroup) ((ViewGroup) p.findViewById(R.id.horizontalList)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // Clicking the second exercise in the strip must open details for that same variation.
        strip.getChildAt(1).performClick();
        assertEquals(day.exercises.get(1).exerciseVariation, next(p, ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));

        p.findViewById(R.id.button_start_circuit).performClick();
        // Starting the circuit goes through the warm-up screen, which is handed the program name
        // and both exercises.
        ObjWorkout started = next(p, ActivityVideoWarmup.class).getParcelableExtra("WORKOUT_OBJ");
        assertEquals("Basic program", started.txtProgramName);
        assertEquals(2, started.exercises.size());
    }

    @Test
    public void programInfoButtonShowsRequirements() {
        ActivityPrograms programs = start(ActivityPrograms.class, new Intent(app, ActivityPrograms.class).putExtra("MODE", 440));
        ListView list = programs.findViewById(R.id.listPrograms);
        row(list, 1).findViewById(R.id.button_program_info).performClick();
        Intent info = next(programs, ActivityDisplayInfo.class);
        // Row 1 is the second program; its info button passes the title and requirement text as
        // extras.
        assertEquals("1st Class", info.getStringExtra("INFO_TITLE"));
        assertEquals("Finish the Basic program first.", info.getStringExtra("INFO_TEXT"));
    }

    @Test
    public void chooseMyProgramFromTheSummaryAndOpenToday() {
        ActivityMyWorkoutSummary summary = start(ActivityMyWorkoutSummary.class, new Intent());
        // With no program chosen, opening the summary at once starts the picker for a result, with
        // request code 1001 and mode 444.
        ShadowActivity.IntentForResult forResult = shadowOf(summary).getNextStartedActivityForResult();
        Intent pick = forResult.intent;
        assertEquals(1001, forResult.requestCode);
        assertEquals(444, pick.getIntExtra("MODE", 0));
        ActivityPrograms programs = start(ActivityPrograms.class, pick);
        clickRow(programs.findViewById(R.id.listPrograms), 0);
        // A row click makes the picker finish with result 555. Its result intent is then handed to
        // the summary as the system would return it.
        assertEquals(555, shadowOf(programs).getResultCode());
        assertTrue(programs.isFinishing());
        shadowOf(summary).receiveResult(pick, 555, shadowOf(programs).getResultIntent());

        // Picking a program copies its days into the user database's ProgramDay table: 44 rows for
        // this program.
        assertEquals("Basic program", prefs().getString("myProgramName", ""));
        assertEquals(44, userInt("select count(*) from ProgramDay"));
        // The summary then shows day 1 and its phase heading from the copied data.
        assertEquals("Day 1 of 22", ((TextView) summary.findViewById(R.id.txt_day_number)).getText().toString());
        assertEquals("Phase 1: Foundation", ((TextView) summary.findViewById(R.id.txt_week_type)).getText().toString());
        summary.findViewById(R.id.button_goto_workout).performClick();
        Intent preview = next(summary, ActivityCircuitPreview.class);
        // The preview is flagged as a My Program day twice: once as an intent extra and once
        // inside the workout object.
        assertEquals(1, preview.getIntExtra("PROGRAM_MY_PROGRAM", 0));
        ObjWorkout day = preview.getParcelableExtra("WORKOUT_OBJ");
        assertEquals(1, day.intMyProgram);
        assertEquals("1", day.txtProgramDay);
        assertEquals(2, day.exercises.size());

        // The handler is called directly with a null view and must start the My Program day list.
        summary.clickShowDays(null);
        next(summary, ActivityMyWorkout.class);
        // Confirming reset sets the name to "none", empties ProgramDay and starts the picker again
        // with mode 444.
        shadowOf(summary).clickMenuItem(R.id.action_reset);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("none", prefs().getString("myProgramName", ""));
        assertEquals(0, userInt("select count(*) from ProgramDay"));
        assertEquals(444, next(summary).getIntExtra("MODE", 0));
    }

    @Test
    public void backingOutOfTheProgramPickerClosesTheSummary() {
        ActivityMyWorkoutSummary summary = start(ActivityMyWorkoutSummary.class, new Intent());
        Intent pick = next(summary, ActivityPrograms.class);
        ActivityPrograms programs = start(ActivityPrograms.class, pick);
        // Backing out of the picker returns 777, and on receiving that result the summary must
        // finish too.
        programs.onBackPressed();
        assertEquals(777, shadowOf(programs).getResultCode());
        shadowOf(summary).receiveResult(pick, 777, shadowOf(programs).getResultIntent());
        assertTrue(summary.isFinishing());
    }

    /**
     * Starts My Program with no program chosen and clicks the second child of the empty-state
     * layout, which opens the picker. It then returns a pick result for the given name directly
     * instead of driving the picker screen.
     */
    private ActivityMyWorkout myProgramChosen(String program) {
        ActivityMyWorkout my = start(ActivityMyWorkout.class, new Intent());
        assertEquals(View.VISIBLE, my.findViewById(R.id.llNoWorkout).getVisibility());
        ((ViewGroup) my.findViewById(R.id.llNoWorkout)).getChildAt(1).performClick();
        Intent pick = next(my);
        assertEquals(444, pick.getIntExtra("MODE", 0));
        // Only PROGRAM_NAME is supplied, and that alone is enough for the screen to load the
        // program's days.
        shadowOf(my).receiveResult(pick, 555, new Intent().putExtra("PROGRAM_NAME", program));
        return my;
    }

    @Test
    public void myProgramDaysAreMarkedAndOpened() {
        ActivityMyWorkout my = myProgramChosen("1st Class");
        assertEquals(View.VISIBLE, my.findViewById(R.id.llIsWorkout).getVisibility());
        assertEquals("1st Class", prefs().getString("myProgramName", ""));
        ListView list = my.findViewById(R.id.listProgramDays);
        // As in the book list there are 46 rows, 44 days and 2 headings, so row 1 is day 1.
        assertEquals(46, list.getAdapter().getCount());

        // Ticking days 1 and 2 gives a status string starting "110". It moves the current day to
        // 3, the day after the last done day.
        row(list, 1).findViewById(R.id.checkbox).performClick();
        row(list, 2).findViewById(R.id.checkbox).performClick();
        assertTrue(prefs().getString("myProgramStatus", "").startsWith("110"));
        assertEquals(3, prefs().getInt("myProgramDay", 0));

        // A long press on done day 2 offers to mark it not done. Choosing that gives "100..." and
        // drops the current day back to 2.
        list.showContextMenuForChild(row(list, 2));
        assertEquals("Day 1", ((TextView) row(list, 1).findViewById(R.id.txtDay)).getText().toString());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mark workout as not completed", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        // The menu choice takes effect only after the queued main-looper work runs.
        idle();
        assertTrue(prefs().getString("myProgramStatus", "").startsWith("100"));
        assertEquals(2, prefs().getInt("myProgramDay", 0));
        // Day 3 is not done, so its menu offers to mark it done, giving "101...". The third long
        // press picks item 0 again, which by the earlier case unmarks day 3 and leaves day 2
        // current.
        list.showContextMenuForChild(row(list, 3));
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mark workout as completed", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        idle();
        assertTrue(prefs().getString("myProgramStatus", "").startsWith("101"));
        list.showContextMenuForChild(row(list, 3));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        ActivityMyWorkout again = start(ActivityMyWorkout.class, new Intent());
        ListView list2 = laidOut(again, R.id.listProgramDays);
        // A newly started screen scrolls so the current day, day 2 at position 2, is the first
        // visible row; row() shifts positions by this offset.
        assertEquals(2, list2.getFirstVisiblePosition());
        // Position 3 is day 3, and it must open as a My Program day with PROGRAM_DAY "3".
        clickRow(list2, 3);
        Intent preview = next(again, ActivityCircuitPreview.class);
        assertEquals("3", preview.getStringExtra("PROGRAM_DAY"));
        ObjWorkout day = preview.getParcelableExtra("WORKOUT_OBJ");
        assertEquals(1, day.intMyProgram);
        assertEquals("3", day.txtProgramDay);
    }

    @Test
    public void resetAndChooseAnotherProgramStartOver() {
        ActivityMyWorkout my = myProgramChosen("Basic program");
        ListView list = my.findViewById(R.id.listProgramDays);
        row(list, 1).findViewById(R.id.checkbox).performClick();
        row(list, 5).findViewById(R.id.checkbox).performClick();
        // Days 1 and 5 are done, so the current day is 6, one past the last done day, even though
        // days 2 to 4 are still open.
        assertEquals(6, prefs().getInt("myProgramDay", 0));

        // The info menu's first item followed by confirmation sets all 44 status characters to 0
        // and the current day to 1.
        my.clickShowInfo(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getString("myProgramStatus", "").matches("0{44}"));
        assertEquals(1, prefs().getInt("myProgramDay", 0));

        my.clickShowInfo(null);
        // The second item drops the program: the name returns to "none", ProgramSet is emptied and
        // the empty-state layout shows again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("none", prefs().getString("myProgramName", ""));
        assertEquals(0, userInt("select count(*) from ProgramSet"));
        assertEquals(View.VISIBLE, my.findViewById(R.id.llNoWorkout).getVisibility());
    }

    @Test
    public void workoutStartedFromMyProgramMarksItsDayDone() {
        myProgramChosen("Basic program");
        ActivityMyWorkout my = start(ActivityMyWorkout.class, new Intent());
        // Row 3 of the newly started screen is day 3.
        clickRow(my.findViewById(R.id.listProgramDays), 3);
        ActivityCircuitPreview p = start(ActivityCircuitPreview.class, next(my, ActivityCircuitPreview.class));
        p.findViewById(R.id.button_start_circuit).performClick();
        // The workout object passes from the preview to the next screen with intMyProgram still
        // set to 1.
        ObjWorkout workout = next(p).getParcelableExtra("WORKOUT_OBJ");
        assertEquals(1, workout.intMyProgram);

        // workoutFinished is called directly. Because intMyProgram is 1, it marks day 3 done
        // ("001...") and moves the current day to 4.
        ActivityWorkout w = Robolectric.buildActivity(ActivityWorkout.class,
                new Intent(app, ActivityWorkout.class).putExtra("WORKOUT_OBJ", workout)).setup().get();
        w.workoutFinished();
        assertTrue(prefs().getString("myProgramStatus", "").startsWith("001"));
        assertEquals(4, prefs().getInt("myProgramDay", 0));
    }

    @Test
    public void dayDetailsFromTheWorkoutBuilder() {
        ActivityTimers timers = start(ActivityTimers.class, new Intent());
        ListView tl = timers.findViewById(R.id.listTrainingTools);
        // Row 6 of the training tools list opens the day editor with a single exercise row.
        clickRow(tl, 6);
        ActivityProgramDayDetails d = start(ActivityProgramDayDetails.class, next(timers, ActivityProgramDayDetails.class));
        ListView list = d.findViewById(R.id.listProgramDayDetails);
        assertEquals(1, list.getAdapter().getCount());

        clickRow(list, 0);
        // Menu item 0 opens the exercise picker in select mode, and the returned variation
        // replaces that row's exercise in myExercises.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = next(d, ActivityExercises.class);
        assertEquals("select", pick.getStringExtra("MODE"));
        shadowOf(d).receiveResult(pick, 555, new Intent().putExtra("VARIATION_NAME", "PUSH_E17_V01"));
        assertEquals("PUSH_E17_V01", d.myExercises.get(0).exerciseVariation);

        clickRow(list, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(0);
        // Once an exercise is set, item 0 opens the variation list instead, with the exercise code
        // PUSH_E17 taken from the chosen variation.
        assertEquals("PUSH_E17", next(d, ActivityExerciseVariations.class).getStringExtra("EXERCISE_NAME"));
        clickRow(list, 0);
        // Item 2 opens a screen for the chosen variation, and item 3 opens the workout type
        // screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("PUSH_E17_V01", next(d).getStringExtra("VARIATION_NAME"));
        clickRow(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        next(d, ActivityWorkoutType.class);

        ViewGroup saveButtons = d.findViewById(R.id.layout_save_buttons);
        // The first save button is used twice with the same name. The second pass raises an extra
        // dialog that is also confirmed.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, saveButtons.getVisibility());
            saveButtons.getChildAt(0).performClick();
            AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(name).getView()).setText("My day");
            press(name, DialogInterface.BUTTON_POSITIVE);
            if (i == 1) press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // Exactly one Favourite named My day, with one linked exercise, shows that the repeat save
        // did not add a second row.
        assertEquals(1, userInt("select count(*) from tblSavedWorkouts where txtType = ? and txtName = ?", "Favourite", "My day"));
        assertEquals(1, userInt("select count(*) from tblSavedExercises where txtExerciseVariation = ? and idWorkout ="
                + " (select _id from tblSavedWorkouts where txtName = ?)", "PUSH_E17_V01", "My day"));

        // The second save button starts the warm-up with the edited sets in PROGRAM_EXERCISES.
        saveButtons.getChildAt(1).performClick();
        ArrayList<ObjExercise> sets = next(d, ActivityVideoWarmup.class).getParcelableArrayListExtra("PROGRAM_EXERCISES");
        assertEquals("PUSH_E17_V01", sets.get(0).exerciseVariation);
    }

    @Test
    public void currentDayFollowsTheLastDoneDay() {
        // Built straight from the prefs file with nothing stored, so day 1 is current.
        ObjMyWorkout w = new ObjMyWorkout(prefs());
        assertEquals(1, w.currentDay);
        // Worked trace: marking day 3 gives 4, and marking day 1 keeps 4 because day 3 is still
        // the last done. Unmarking 3 makes day 1 the last done, so 2, and unmarking 1 leaves none
        // done, so 1. Marking 44, the last day, gives 44, not 45.
        w.setDayStatus(3, "1");
        assertEquals(4, w.currentDay);
        w.setDayStatus(1, "1");
        assertEquals(4, w.currentDay);
        w.setDayStatus(3, "0");
        assertEquals(2, w.currentDay);
        w.setDayStatus(1, "0");
        assertEquals(1, w.currentDay);
        w.setDayStatus(44, "1");
        assertEquals(44, w.currentDay);
        assertEquals("1", w.getDayStatus(44));
    }

    @Test
    public void dayDetailsGroupsRepeatedSetsIntoBlocks() {
        // Five LADDERS sets, two of PUSH_E17 then three of LEGS_E36; substring(0, 8) cuts the
        // exercise code from the variation code.
        ArrayList<ObjExercise> sets = new ArrayList<>();
        String[] codes = {"PUSH_E17_V01", "PUSH_E17_V01", "LEGS_E36_V01", "LEGS_E36_V01", "LEGS_E36_V01"};
        for (int i = 0; i < codes.length; i++) {
            ObjExercise e = new ObjExercise(app);
            e.exercise = codes[i].substring(0, 8);
            e.exerciseVariation = codes[i];
            e.workoutStyle = "LADDERS";
            e.setOrderNumber = i + 1;
            e.createReadableVariables();
            sets.add(e);
        }
        // With blocks on and two blocks, the repeated sets collapse to one row per block plus one
        // heading each, 4 rows in all. The second heading reads "Repeats 3x".
        Intent i = new Intent(app, ActivityProgramDayDetails.class).putExtra("WORKOUT_TYPE", "genericProgram")
                .putExtra("WORKOUT_DESCRIPTION", "Day: 1").putExtra("PROGRAM_USE_LIST", true)
                .putExtra("PROGRAM_USE_BLOCKS", true).putExtra("PROGRAM_NUM_BLOCKS", 2)
                .putParcelableArrayListExtra("PROGRAM_EXERCISES", sets);
        ActivityProgramDayDetails d = start(ActivityProgramDayDetails.class, i);
        ListView list = d.findViewById(R.id.listProgramDayDetails);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Repeats 3x", ((TextView) row(list, 2).findViewById(R.id.txtWeekDescription)).getText().toString());

        // Changing the exercise on the second block's row rewrites all three of its sets and
        // leaves the first block's two sets alone.
        clickRow(list, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(d).receiveResult(next(d), 555, new Intent().putExtra("VARIATION_NAME", "LEGS_E36_V02"));
        for (int k = 0; k < 5; k++) {
            assertEquals(k < 2 ? "PUSH_E17_V01" : "LEGS_E36_V02", d.myExercises.get(k).exerciseVariation);
        }

        // Starting yields 10 sets from the 5 listed, and the set at index 7 has order number 8, so
        // the run is numbered consecutively from 1.
        d.findViewById(R.id.button_start_workout).performClick();
        ArrayList<ObjExercise> run = next(d).getParcelableArrayListExtra("PROGRAM_EXERCISES");
        assertEquals(10, run.size());
        assertEquals(8, run.get(7).setOrderNumber);

        // Once the first set's style is no longer LADDERS, the list shows 5 rows instead of 4, so
        // the grouping depends on the sets' style.
        sets.get(0).workoutStyle = "SS_PRI_05";
        sets.get(0).createReadableVariables();
        d = start(ActivityProgramDayDetails.class, i.putParcelableArrayListExtra("PROGRAM_EXERCISES", sets));
        assertEquals(5, ((ListView) d.findViewById(R.id.listProgramDayDetails)).getAdapter().getCount());
    }
}
