/*
 * Robolectric tests of the workout history and the workout summary screen. finished() builds a
 * three-entry workout in memory, with a set, a rest and a set. makeHistory() saves three such
 * workouts, and openHistory() reaches the history list by the same button a user presses. Each
 * test then checks one path through the list, summary, delete, export or sync screens, against the
 * views and against rows read back with userInt. The only shared state is the app field, which
 * setUp assigns before every test and every helper reads.
 */
package com.garvotor.yayog;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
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
import static com.garvotor.yayog.TestScreens.userInt;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Holds whatever databases() returns; the helpers below use it as the context for building
     * exercises and saving workouts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = databases();
    }

    /** A finished workout: interval sets of these variations with these reps, a rest between them. */
    private ObjWorkout finished(String name, String variation1, int reps1, String variation2, int reps2) {
        // The helper stays open only while the two ObjExercise objects are built from their
        // variation names, and is closed before the numbering loop, which needs no database.
        DatabaseHelper2 h = new DatabaseHelper2(app);
        h.openDatabase();
        ObjWorkout w = new ObjWorkout();
        w.txtName = name;
        w.txtDescription = "Day 1";
        w.txtWorkoutType = "LEGACY_INT_12";
        w.txtProgramName = "Basic program";
        w.txtProgramDay = "1";
        w.exercises = new ArrayList<>();
        w.exercises.add(new ObjExercise(variation1, "LEGACY_INT_12", "en", h, app));
        // The rest gets no variation, only its style. It sits at index 1, so the reps below go on
        // indices 0 and 2, and the export and replay tests see it as the middle entry.
        ObjExercise rest = new ObjExercise(app);   // as the editor adds a rest
        rest.workoutStyle = "REST";
        w.exercises.add(rest);
        w.exercises.add(new ObjExercise(variation2, "LEGACY_INT_12", "en", h, app));
        h.close();
        // Numbers the three entries 1, 2 and 3 and gives each 180 seconds. The export test expects
        // these as the first and fifth fields of a set record, and the save test finds the second
        // set by idSetDisplay "3".
        for (int i = 0; i < 3; i++) {
            w.exercises.get(i).id = i + 1;
            w.exercises.get(i).idExerciseSet = i + 1;
            w.exercises.get(i).setOrderNumber = i + 1;
            w.exercises.get(i).timeDuration = 180;
        }
        w.exercises.get(0).repTotal = reps1;
        w.exercises.get(2).repTotal = reps2;
        return w;
    }

    /** Push day saved first but done later than Pull day, and a favourite that the history leaves out. */
    private void makeHistory() {
        // Push day is dated 5 January and Pull day 4 January, yet Push day is saved first, so a
        // list sorted by timestamp differs from one in save order.
        ObjWorkout push = finished("Push day", "PUSH_E02_V01", 12, "LEGS_E02_V01", 10);
        push.dtTimestamp = "2021-01-05 18:30:00";
        push.saveWorkoutToDB(app);
        ObjWorkout pull = finished("Pull day", "PULL_E01_V01", 7, "LEGS_E02_V01", 0);
        pull.dtTimestamp = "2021-01-04 07:15:00";
        pull.saveWorkoutToDB(app);
        // Saved with the extra true argument; the list count of 2 and the one row left after
        // delete-all both depend on this workout being kept out of the history.
        finished("Legs", "LEGS_E12_V01", 0, "CORE_E05_V01", 0).saveWorkoutToDB(app, true);
    }

    /** History as the Start working out screen opens it. */
    private ActivityWorkoutHistory openHistory() {
        // setup() takes the screen through create, start and resume before the button is clicked;
        // the history is then started from the intent that click recorded.
        ActivityStartWorkout start = Robolectric.buildActivity(ActivityStartWorkout.class).setup().get();
        click(start, R.string.workout_history);
        return start(ActivityWorkoutHistory.class, next(start, ActivityWorkoutHistory.class));
    }

    @Test
    public void historyListsSavedWorkoutsNewestFirst() {
        makeHistory();
        ListView list = laidOut(openHistory(), R.id.listWorkoutHistory);

        // Three workouts were saved but only two are listed, and Push day comes first. Its stored
        // "2021-01-05 18:30:00" is shown as "Tue, Jan 05, 2021 18:30:00".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Push day", text(list.getChildAt(0), R.id.txtProgramName));
        assertEquals("Tue, Jan 05, 2021 18:30:00", text(list.getChildAt(0), R.id.txtTimestamp));
        assertEquals("Pull day", text(list.getChildAt(1), R.id.txtProgramName));
        assertEquals("Day 1", text(list.getChildAt(1), R.id.txtProgramDay));

        // the exercise's own history (exercise details) lists its sets of both workouts, newest first
        Intent details = new Intent(app, ActivityExerciseDetails.class).putExtra("VARIATION_NAME", "LEGS_E02_V01");
        ListView sets = laidOut(start(ActivityExerciseDetails.class, details), R.id.listExerciseHistory);
        assertEquals(2, sets.getAdapter().getCount());
        // Both rows are LEGS_E02_V01 sets: 0 reps from Pull day, which was saved second, then 10
        // from Push day.
        assertEquals("0", text(sets.getChildAt(0), R.id.txtReps));
        assertEquals("10", text(sets.getChildAt(1), R.id.txtReps));
    }

    @Test
    public void tapOpensTheSummaryReadOnlyWhichReplaysAndShares() {
        makeHistory();
        ActivityWorkoutHistory a = openHistory();
        // Row 1 is Pull day, because Push day sorts first.
        clickRow(a.findViewById(R.id.listWorkoutHistory), 1);

        Intent open = next(a, ActivityWorkoutSummary.class);
        // The -1 default tells a missing extra apart from the 0 that marks the summary read-only.
        assertEquals(0, open.getIntExtra("ALLOW_EDITS", -1));
        // The intent is passed through a parcel first, as the system would deliver it, so the
        // workout extras must survive parcelling.
        ActivityWorkoutSummary summary = Robolectric.buildActivity(ActivityWorkoutSummary.class, parcelled(open)).setup().get();
        ListView sets = laidOut(summary, R.id.listProgramDayDetails);
        // The rest is not listed, leaving the two sets; PULL_E01_V01 is shown by its display name
        // with the 7 saved reps.
        assertEquals(2, sets.getAdapter().getCount());
        assertEquals("Pull exercise 1", text(sets.getChildAt(0), R.id.txtDayRootExerciseName));
        assertEquals("7", text(sets.getChildAt(0), R.id.txtRepCount));
        // Read-only means the save buttons are hidden and tapping a set starts nothing; in the
        // editable case the same tap opens the number pad.
        assertEquals(View.GONE, summary.findViewById(R.id.save_buttons).getVisibility());
        clickRow(sets, 0);
        assertEquals(null, next(summary));

        click(summary, R.string.share);
        // Item 2 of the share dialog leads to a chooser whose inner intent is the ACTION_SEND
        // checked below; its text quotes the workout name and description.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent share = next(summary).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("'Pull day Day 1'"));

        click(summary, R.string.editor_replay);
        Intent replay = next(summary);
        assertEquals(ActivityWorkoutBegin.class.getName(), replay.getComponent().getClassName());
        // Replay passes all three entries, rest included, and resets reps to 0 even though 7 were
        // saved, so the workout starts afresh.
        ArrayList<ObjExercise> again = replay.getParcelableArrayListExtra("PROGRAM_EXERCISES");
        assertEquals(3, again.size());
        assertEquals(0, again.get(0).repTotal);
        assertEquals("PULL_E01_V01", again.get(0).exerciseVariation);
    }

    @Test
    public void deletesOneThroughItsMenuAndAllAfterConfirmation() {
        makeHistory();
        ActivityWorkoutHistory a = openHistory();
        ListView list = laidOut(a, R.id.listWorkoutHistory);

        // Row 0 is Push day; item 0 of its context menu deletes it, and idle() lets queued work
        // finish before the adapter and table counts are read.
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, userInt("select count(*) from tblSavedWorkouts where txtName = ?", "Pull day"));
        assertEquals(0, userInt("select count(*) from tblSavedWorkouts where txtName = ?", "Push day"));

        // After the positive button the empty-history text shows. One workout row stays, the one
        // saved with true, and so do 3 exercise rows, matching its three entries.
        shadowOf(a).clickMenuItem(R.id.action_delete_all_history);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoHistory).getVisibility());
        assertEquals(1, userInt("select count(*) from tblSavedWorkouts"));   // the favourite
        assertEquals(3, userInt("select count(*) from tblSavedExercises"));
    }

    @Test
    public void exportWritesTheHistoryAndSharesItThroughTheProvider() throws Exception {
        makeHistory();
        ActivityWorkoutHistory a = openHistory();
        shadowOf(a).clickMenuItem(R.id.action_export_history);

        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The export is offered as a stream from the app's content provider rather than a file
        // path, so it is read back through the content resolver.
        assertEquals("content://com.garvotor.yayog.provider/YAYOG.txt", uri.toString());
        // read as the receiving app reads it (left open: closing a provider stream under Robolectric
        // needs --add-opens java.base/java.io)
        InputStream in = app.getContentResolver().openInputStream(uri);
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // per workout, newest first: "timestamp,name,description", then one record per set
        // "order,style,exercise,variation,duration,reps,target", then "<end>"; records end with a blank line
        String[] r = text.split("\n\n", -1);
        assertEquals(11, r.length);
        assertEquals("2021-01-05 18:30:00,Push day,Day 1", r[0]);
        // The fields are order, interval style text, exercise and variation display names,
        // duration 180, reps 12 and a last field of 12. That last field is still 12 in r[8], where
        // reps are 0, so it is not the reps done.
        assertEquals("1," + a.getString(R.string.intervals) + "," + exercise(a, "PUSH_E02_V01") + ",180,12,12", r[1]);
        assertTrue(r[2].startsWith("2,"));
        assertEquals("3," + a.getString(R.string.intervals) + "," + exercise(a, "LEGS_E02_V01") + ",180,10,12", r[3]);
        assertEquals("<end>", r[4]);
        assertEquals("2021-01-04 07:15:00,Pull day,Day 1", r[5]);
        assertEquals("3," + a.getString(R.string.intervals) + "," + exercise(a, "LEGS_E02_V01") + ",180,0,12", r[8]);
        assertEquals("<end>", r[9]);
        assertEquals("", r[10]);
    }

    /**
     * Builds the exercise as finished() does and joins its exercise and variation display names
     * with a comma, which gives the two middle fields of an export record.
     */
    private static String exercise(android.content.Context c, String variation) {
        DatabaseHelper2 h = new DatabaseHelper2(c);
        h.openDatabase();
        ObjExercise e = new ObjExercise(variation, "LEGACY_INT_12", "en", h, c);
        h.close();
        return e.getExerciseDisplay(c, "en") + "," + e.getVariationDisplay(c, "en");
    }

    /** Started the way a finished workout starts it (ActivityWorkoutBase.showWorkoutSummary). */
    private Intent afterWorkout(ObjWorkout w) {
        // Matches the Push day workout from finished(). With null, only the exercise list is sent,
        // covering the summary's path without a workout object; ALLOW_EDITS 1 makes the summary
        // editable.
        Intent i = new Intent(app, ActivityWorkoutSummary.class);
        i.putExtra("PROGRAM_NAME", "Basic program");
        i.putExtra("PROGRAM_DAY", "1");
        i.putExtra("WORKOUT_NAME", "Push day");
        i.putExtra("WORKOUT_DESCRIPTION", "Day 1");
        i.putExtra("WORKOUT_TYPE", "LEGACY_INT_12");
        if (w != null) i.putExtra("WORKOUT_OBJ", w);
        else i.putParcelableArrayListExtra("PROGRAM_EXERCISES", finished("Push day", "PUSH_E02_V01", 12, "LEGS_E02_V01", 0).exercises);
        i.putExtra("ALLOW_EDITS", 1);
        return parcelled(i);
    }

    /**
     * The position is reset to 0 after writing so that reading starts at the beginning; the copy
     * carries only what survived the round trip, and the parcel is then recycled.
     */
    private static Intent parcelled(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void summaryShowsRepsTakesEditsThatSurviveRotationAndSavesThemToHistory() {
        ObjWorkout w = finished("Push day", "PUSH_E02_V01", 12, "LEGS_E02_V01", 0);
        Intent start = afterWorkout(w);
        ActivityController<ActivityWorkoutSummary> c = Robolectric.buildActivity(ActivityWorkoutSummary.class, start).setup();
        ActivityWorkoutSummary a = c.get();
        ListView sets = laidOut(a, R.id.listProgramDayDetails);
        // The second set was saved with 0 reps and shows "--" rather than 0.
        assertEquals(2, sets.getAdapter().getCount());   // the rest is not shown
        assertEquals("12", text(sets.getChildAt(0), R.id.txtRepCount));
        assertEquals("--", text(sets.getChildAt(1), R.id.txtRepCount));

        clickRow(sets, 1);
        Intent pad = next(a, ActivityNumberPad.class);
        // The number pad opens with the set's current reps, 0, as its default. The result then
        // delivers 9, and the refreshed list shows it.
        assertEquals(0, pad.getIntExtra("NUMBER_PAD_DEFAULT", -1));
        shadowOf(a).receiveResult(pad, 777, new Intent().putExtra("NUMBER_PAD_RESULT", 9));
        assertEquals("9", text(laidOut(a, R.id.listProgramDayDetails).getChildAt(1), R.id.txtRepCount));

        // rotation, with the saved state and the starting intent restored through parcels as after
        // the process was recreated
        Bundle state = new Bundle();
        // The state bundle is saved and the activity destroyed, then the bundle is parcelled and
        // read with the test's class loader so its parcelables can be rebuilt. The new activity
        // gets a fresh intent whose second set still has 0 reps, so the 9 can only come from the
        // restored state.
        c.saveInstanceState(state).pause().stop().destroy();
        Parcel p = Parcel.obtain();
        p.writeBundle(state);
        p.setDataPosition(0);
        Bundle restored = p.readBundle(getClass().getClassLoader());
        a = Robolectric.buildActivity(ActivityWorkoutSummary.class, afterWorkout(w)).setup(restored).get();
        assertEquals("9", text(laidOut(a, R.id.listProgramDayDetails).getChildAt(1), R.id.txtRepCount));

        // Saving writes both sets with the edited and the original reps; pressing the neutral
        // button on the dialog that follows finishes the screen.
        click(a, R.string.editor_save);
        assertEquals(1, userInt("select count(*) from tblSavedWorkouts where txtName = ?", "Push day"));
        assertEquals(9, userInt("select repTotal from tblSavedExercises where idSetDisplay = ?", "3"));
        assertEquals(12, userInt("select repTotal from tblSavedExercises where idSetDisplay = ?", "1"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
    }

    @Test
    public void summaryWithoutWorkoutObjectSavesItsListToHistory() {
        // Without a workout object, the saved row takes its name and program from the intent
        // extras, and all three entries of the list are stored, the rest included.
        ActivityWorkoutSummary a = Robolectric.buildActivity(ActivityWorkoutSummary.class, afterWorkout(null)).setup().get();
        click(a, R.string.editor_save);
        assertEquals(1, userInt("select count(*) from tblSavedWorkouts where txtName = ? and txtProgramName = ?", "Push day", "Basic program"));
        assertEquals(3, userInt("select count(*) from tblSavedExercises"));
        assertEquals(12, userInt("select repTotal from tblSavedExercises where idSetDisplay = ?", "1"));
    }

    @Test
    public void syncScreensOpenWhenStartedDirectly() {
        // Both sync screens start with no extras, show their titles with progress at 0, and the
        // cancel button finishes the first one.
        ActivityWorkoutHistorySync sync = Robolectric.buildActivity(ActivityWorkoutHistorySync.class).setup().get();
        assertEquals("History sync", sync.getTitle().toString());
        assertEquals(0, ((ProgressBar) sync.findViewById(R.id.progressMain)).getProgress());
        sync.findViewById(R.id.btnCancelSync).performClick();
        assertTrue(sync.isFinishing());

        ActivitySync other = Robolectric.buildActivity(ActivitySync.class).setup().get();
        assertEquals(other.getString(R.string.menu_sync), other.getSupportActionBar().getTitle().toString());
        assertEquals(0, ((ProgressBar) other.findViewById(R.id.progress_bar)).getProgress());
    }
}
