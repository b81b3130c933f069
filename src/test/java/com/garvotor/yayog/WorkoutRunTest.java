/*
 * Runs user-defined workouts through their screens under Robolectric. setUp opens the exercise
 * database; ex and workout build the sets and launch extras of a day; start opens the screen an
 * intent names after tearing down the one before, and ctl keeps that live screen for text, click,
 * next and pad. Time moves when run idles the main looper, so each test alternates opening a
 * screen, running the clock or clicking, and reading the intent the screen started with next. pad
 * answers a number pad by feeding its result straight back to the screen that asked, without
 * opening the pad.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.yayogvideo.VideoPackStandInProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Running a workout: begin countdown, every set screen, the pads, the workout type and the end. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRunTest {
    /**
     * Context from TestScreens.databases; every intent, string lookup and database helper here is
     * built on it.
     */
    Application app;
    /**
     * Opened once per test in setUp; ex hands it to each ObjExercise, and the gallery test queries
     * it directly.
     */
    DatabaseHelper2 db;
    /**
     * Controller of the one screen opened last by start, null before the first call; text, click,
     * next and pad all act on this screen only.
     */
    ActivityController<? extends Activity> ctl;

    @Before
    public void setUp() throws Exception {
        app = TestScreens.databases();
        db = new DatabaseHelper2(app);
        db.openDatabase();
    }

    ObjExercise ex(String variation, String style, int seconds) {
        ObjExercise e = new ObjExercise(variation, style, "en", db, app);
        // The set length in seconds that the screens count down, e.g. 60 for a one-minute set.
        e.timeDuration = seconds;
        return e;
    }

    /** The extras ActivityWorkoutEditor.clickStartWorkout sends, for a day made in the editor. */
    Intent workout(Class<?> screen, int set, ObjExercise... sets) {
        ObjWorkout w = new ObjWorkout();
        w.setExercises(new ArrayList<>(Arrays.asList(sets)));
        w.txtName = "My day";
        w.txtDescription = "User defined workout";
        w.setWorkoutType(ObjWorkout.WorkoutType.UserDefined);
        // programSet is the 1-based set the screen opens on; set() reads it back from the
        // WORKOUT_OBJ of later intents.
        w.programSet = set;
        return new Intent(app, screen).putExtra("PROGRAM_NAME", "test").putExtra("PROGRAM_DAY", "-1")
                .putExtra("WORKOUT_NAME", "User Defined").putExtra("WORKOUT_DESCRIPTION", "User defined workout")
                .putExtra("WORKOUT_TYPE", "user_defined").putParcelableArrayListExtra("PROGRAM_EXERCISES", w.exercises)
                .putExtra("PROGRAM_SET", set).putExtra("PROGRAM_MY_PROGRAM", 0).putExtra("WORKOUT_OBJ", w);
    }

    /** Opens the screen an intent names; the screen before it is paused and destroyed as Android would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent i) {
        if (ctl != null) ctl.pause().stop().destroy();
        try {
            // The class is loaded from the intent's component name, so an intent a screen started
            // can be opened whatever screen it names, and becomes that screen's launch intent.
            ctl = TestScreens.controller(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            // A component naming no known class fails the test rather than needing a throws
            // clause.
            throw new AssertionError(e);
        }
        // T is fixed by the caller's assignment; a wrong expected type surfaces as
        // ClassCastException at the call site.
        return (T) ctl.get();
    }

    static void run(double seconds) {
        // Seconds become whole milliseconds, truncating, e.g. 20.5 gives 20500 ms; tests add half
        // a second past a boundary so a timer due exactly then has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    Intent next() {
        // Null when the live screen has started nothing new, which several tests assert.
        return TestScreens.next(ctl.get());
    }

    Intent next(Class<?> expected) {
        return TestScreens.next(ctl.get(), expected);
    }

    /** Answers the number pad the current screen opened. */
    Intent pad(int value) {
        // Fails unless the live screen has started the number pad, then delivers value with result
        // code 777, the code ActivityNumberPad returns on done as asserted further down. The
        // returned intent lets tests check the title and default the screen asked for.
        Intent n = next(ActivityNumberPad.class);
        shadowOf(ctl.get()).receiveResult(n, 777, new Intent().putExtra("NUMBER_PAD_RESULT", value));
        return n;
    }

    String text(int id) {
        return ((TextView) ctl.get().findViewById(id)).getText().toString();
    }

    void click(int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test.
        assertTrue(ctl.get().findViewById(id).performClick());
    }

    String str(int id) {
        return app.getString(id);
    }

    /** Timers tick a few ms late, as on a device, so whole seconds left may read one lower. */
    static void near(long expected, long actual) {
        // Accepts expected or one less, e.g. expected 40 passes for 40 or 39 and fails for 41 or
        // 38.
        assertTrue("expected about " + expected + " but was " + actual, actual <= expected && actual >= expected - 1);
    }

    static int set(Intent i) {
        // Works for intents built by workout and for those the screens start, as both carry
        // WORKOUT_OBJ.
        return ((ObjWorkout) i.getParcelableExtra("WORKOUT_OBJ")).programSet;
    }

    @Test
    public void beginCountsDownThenOpensSetOne_pauseMenuHoldsIt() {
        List<DataSource> cues = new ArrayList<>(); // sound cues opened from assets sounds/
        // Every sound source opened is recorded; each gets a 100 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> { cues.add(sound); return new ShadowMediaPlayer.MediaInfo(100, 0); });
        Intent begin = workout(ActivityWorkoutBegin.class, 1, ex("PUSH_E02_V01", "LADDERS", 60), ex("PUSH_E02_V01", "REST", 20));
        start(begin);
        assertFalse("no ready cue", cues.isEmpty());
        run(2.5);
        assertEquals("4", text(R.id.txtCountdown));
        // leaving the app and coming back shows the pause menu and holds the countdown
        ctl.pause().stop().restart().start().resume();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu has two items: 0 resumes, 1 ends the workout, as used below.
        assertEquals(2, shadowOf(menu).getItems().length);
        run(10);
        // Ten seconds with the menu open start nothing, so the countdown is held.
        assertNull(next());
        shadowOf(menu).clickOnItem(0); // Resume
        run(4);
        // Four seconds after resuming, the countdown has finished and set 1 opens on the ladder
        // screen.
        Intent first = next(ActivityWorkoutLadder.class);
        assertEquals(1, set(first));
        run(10);
        assertNull("set 1 opened twice", next());

        start(workout(ActivityWorkoutBegin.class, 1, ex("PUSH_E02_V01", "LADDERS", 60)));
        // Back press opens the menu too; item 1 opens the summary and finishes the countdown
        // screen.
        ctl.get().onBackPressed();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // End workout
        next(ActivityWorkoutSummary.class);
        assertTrue(ctl.get().isFinishing());
    }

    @Test
    public void restAndPlainSets_progressInfoAndPauseMenu() {
        ObjExercise[] day = {ex("PUSH_E02_V01", "LADDERS", 60), ex("PUSH_E02_V01", "REST", 10),
                ex("CORE_E26_V01", "EMPTY", 40), ex("ALL_E01_V01", "TABATAS", 60)};
        // Set 2 is the rest, on the plain screen; it names the upcoming set 3 exercise, not the
        // one before.
        start(workout(ActivityWorkout.class, 2, day));
        assertEquals(str(R.string.rest_period), text(R.id.txtWorkoutInstruction));
        assertEquals(day[2].getExerciseDisplay(app, "en"), text(R.id.txtWorkoutExerciseType));
        // The detail ends with set 2 of 4: the current set and the number of sets in the day.
        assertTrue(text(R.id.txtWorkoutInstructionDetail).endsWith("2 " + str(R.string.of) + " 4"));
        ViewWorkoutProgress bar = ctl.get().findViewById(R.id.workoutProgressBar);
        // One segment per set, the current one matching the set number.
        assertEquals(4, bar.getNumSegments());
        assertEquals(2, bar.getCurrentSegment());
        click(R.id.button_workout_info_pic); // during a rest: the upcoming exercise
        assertEquals("CORE_E26_V01", next(ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));
        // The 10 s rest plus margin ends and set 3 opens.
        run(10.5);
        assertEquals(3, set(next(ActivityWorkout.class)));

        start(workout(ActivityWorkout.class, 3, day));
        // Set 3 is the 40 s EMPTY set, whose instruction asks 12 reps.
        assertEquals("12 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        ctl.get().onBackPressed();
        run(5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Resume
        run(5.5); // the 5 s behind the menu did not count
        // 40 s less the 5.5 s run after resuming leaves 34.5 s, so 00:34 or 00:35 by rounding; had
        // the 5 s behind the menu counted it would read about 00:29.
        assertTrue(Arrays.asList("00:34", "00:35").contains(text(R.id.txtWorkoutTimerTime)));

        Class<?>[] opens = {ActivityWorkout.class, ActivityWorkoutTabatas.class, ActivityWorkout.class, ActivityWorkoutSummary.class};
        // From set 3: previous opens set 2 on the plain screen, skip opens the tabata set 4,
        // restart reopens set 3, and end opens the summary with set 3 still in WORKOUT_OBJ.
        int[] sets = {2, 4, 3, 3};
        for (int item = 1; item <= 4; item++) { // previous, skip, restart, end
            start(workout(ActivityWorkout.class, 3, day));
            click(R.id.button_workout_pause);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            assertEquals(sets[item - 1], set(next(opens[item - 1])));
            // Every choice finishes the screen it was made on.
            assertTrue(ctl.get().isFinishing());
        }
    }

    @Test
    public void galleryTakesPicturesFromTheExpansionZip_elseNoPhoto() throws Exception {
        Cursor c = db.myDataBase.rawQuery("select intNumMotions from tblExerciseVariations where txtExerciseCode = ?", new String[]{"PUSH_E02_V01"});
        c.moveToFirst();
        // The gallery shows one slide per motion plus one, e.g. intNumMotions 4 gives 5 slides.
        int slides = c.getInt(0) + 1;
        c.close();
        Intent day = workout(ActivityWorkoutBegin.class, 1, ex("PUSH_E02_V01", "LADDERS", 60));
        start(day); // no zip: every slide is pictures/nophoto.png
        GallerySlow g = ctl.get().findViewById(R.id.gallery_workout);
        assertEquals(slides, g.getAdapter().getCount());
        // A picture is still drawn with no zip.
        assertNotNull(((android.widget.ImageView) g.getAdapter().getView(0, null, g)).getDrawable());
        start(workout(ActivityWorkoutLadder.class, 1, ex("PUSH_E02_V01", "LADDERS", 60)));
        // The ladder screen instead shows an error text when no zip exists.
        assertEquals(str(R.string.error_no_pictures), text(R.id.txtNoExercise));

        // Path and name follow the main.<version>.<package>.obb pattern that
        // getAPKExpansionZipFile opens under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main.171." + app.getPackageName() + ".obb")))) {
            // One entry is enough; the asserts below check only slide and caption counts, not the
            // image.
            zip.putNextEntry(new ZipEntry("PUSH_E02_V01_SP.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        start(workout(ActivityWorkoutLadder.class, 1, ex("PUSH_E02_V01", "LADDERS", 60)));
        g = ctl.get().findViewById(R.id.gallery_workout);
        assertEquals(slides, g.getAdapter().getCount());
        // One caption per slide in arrText.
        assertEquals(slides, g.arrText.length);
    }

    @Test
    public void intervalsTargetRepsWithinTheSetTime_timeLeftBecomesRest() {
        ObjExercise[] day = {ex("LEGS_E36_V01", "LEGACY_INT_12", 60), ex("LEGS_E20_V01", "LEGACY_INT_12", 60)};
        ActivityWorkoutIntervals a = start(workout(ActivityWorkoutIntervals.class, 1, day));
        assertEquals("12 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        run(20.5);
        click(R.id.button_completed_reps);
        // Finishing at 20.5 s of the 60 s set turns the time left into a rest: REST_DUMMY 1 and
        // REST_DURATION about 40.
        Intent rest = next(ActivityWorkout.class);
        assertEquals(1, rest.getIntExtra("REST_DUMMY", 0));
        near(40, rest.getIntExtra("REST_DURATION", 0));
        // The 12-rep target is recorded as done.
        assertEquals(12, day[0].repTotal);
        start(rest);
        assertEquals(str(R.string.rest_period), text(R.id.txtWorkoutInstruction));
        run(40.5);
        // The 40 s rest runs out and set 2 opens.
        assertEquals(2, set(next(ActivityWorkoutIntervals.class)));

        a = start(workout(ActivityWorkoutIntervals.class, 1, day));
        run(30.5);
        // Muscle failure at 30.5 s asks reps on a pad defaulting to the 12 target; the 5 entered
        // are recorded and the rest is the 30 s left.
        a.clickIntervalMuscleFailure(null);
        assertEquals(12, pad(5).getIntExtra("NUMBER_PAD_DEFAULT", 0));
        near(30, next(ActivityWorkout.class).getIntExtra("REST_DURATION", 0));
        assertEquals(5, day[0].repTotal);
    }

    @Test
    public void ladderRungThenRestAsLongAsTheRung_variableRungs() {
        ObjExercise[] day = {ex("PUSH_E17_V01", "LADDERS", 60), ex("PUSH_E02_V01", "LADDERS", 60)};
        start(workout(ActivityWorkoutLadder.class, 1, day));
        assertEquals("1 " + str(R.string.rep), text(R.id.txtWorkoutInstruction));
        run(3.2);
        click(R.id.button_completed_reps);
        // The 1-rep rung took 3.2 s, so the rest reads 3 s.
        assertTrue(text(R.id.txtWorkoutInstruction).startsWith(str(R.string.rest_for) + " 3"));
        run(3);
        assertTrue(text(R.id.txtWorkoutInstruction).startsWith(str(R.string.rest_for)));
        run(1);
        // Rest is still shown after 3 s and the 2-rep rung after 4, so the rest lasted about as
        // long as the rung.
        assertEquals("2 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        click(R.id.button_increase_rung); // variable ladders: one more than planned
        run(2);
        assertEquals("3 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        click(R.id.button_decrease_rung);
        run(2);
        assertEquals("2 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        run(60);
        // Once the 60 s set time has passed, set 2 opens.
        assertEquals(2, set(next(ActivityWorkoutLadder.class)));
        assertEquals(1 + 2 + 3, day[0].repTotal);
    }

    @Test
    public void stappersShareOneCountdownAndLoopThroughTheBlock() {
        ObjExercise[] day = {ex("CORE_E22_V02", "STAP10", 60), ex("CORE_E06_V01", "STAP10", 60)};
        start(workout(ActivityWorkoutStappers.class, 1, day));
        assertEquals("10 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        run(10.5);
        click(R.id.button_completed_reps);
        Intent second = next(ActivityWorkoutStappers.class);
        assertEquals(2, set(second));
        // Set 1 done at 10.5 s hands the shared countdown to set 2; TIMER_DURATION_LEFT is in
        // milliseconds, about 50 s of the 60.
        near(50, second.getLongExtra("TIMER_DURATION_LEFT", 0) / 1000);
        start(second);
        // The timer continues in the forties instead of restarting at 60.
        assertTrue(text(R.id.txtWorkoutTimerTime).startsWith("00:4"));
        run(20.5);
        click(R.id.button_completed_reps);
        Intent again = next(ActivityWorkoutStappers.class);
        assertEquals(1, set(again));
        // The block loops back to set 1, counted as the third set performed.
        assertEquals(3, again.getIntExtra("ACTUAL_SET", 0));
        start(again);
        run(30.5);
        // 10.5 + 20.5 = 31 s used leaves 29 s, so 30.5 s ends the shared time and the cool-down
        // screen opens; the third pass adds no reps.
        next(ActivityVideoCooldown.class);
        assertEquals(10, day[0].repTotal);
        assertEquals(10, day[1].repTotal);
    }

    @Test
    public void supersetPrimaryThenSecondary_repsOnThePad_thenRestShowingTheNextPair() {
        ObjExercise[] day = {ex("PULL_E06_V07", "SS_PRI_05", 60), ex("PUSH_E17_V04", "SS_SEC_12", 30),
                ex("PULL_E01_V01", "SS_PRI_05", 60), ex("PUSH_E02_V02", "SS_SEC_12", 30)};
        start(workout(ActivityWorkoutSuperset.class, 1, day));
        assertEquals("5 " + str(R.string.reps), text(R.id.txtWorkoutInstruction));
        run(20.5);
        click(R.id.button_completed_reps);
        Intent secondary = next(ActivityWorkoutSuperset.class);
        int carried = secondary.getIntExtra("TIMER_EXTRA", 0);
        // Finished at 20.5 s of 60, the primary passes about 40 s to its secondary.
        near(40, carried);
        start(secondary);
        String t = text(R.id.txtWorkoutTimerTime); // its own 30 s plus the carried seconds
        // Parses mm:ss, e.g. "01:10" gives 70 s, 30 of its own plus 40 carried.
        near(30 + carried, Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3)));
        run(10.5);
        click(R.id.button_completed_reps);
        // Finishing the secondary asks two pads in order, primary reps then secondary reps, each
        // stored in its exercise's repTotal.
        assertEquals(str(R.string.enter_primary_reps), pad(4).getStringExtra("NUMBER_PAD_TITLE"));
        assertEquals(str(R.string.enter_secondary_reps), pad(11).getStringExtra("NUMBER_PAD_TITLE"));
        assertEquals(4, day[0].repTotal);
        assertEquals(11, day[1].repTotal);
        Intent rest = next(ActivityWorkoutSuperset.class);
        assertEquals(2, rest.getIntExtra("REST_DUMMY", 0));
        // The rest is about 60 s: 60 when 40 was carried, 59 when the carried value read 39.
        near(60 - (40 - carried), rest.getIntExtra("REST_DURATION", 0));
        start(rest);
        // The rest shows the next pair, sets 3 and 4.
        assertEquals(day[2].getExerciseDisplay(app, "en"), text(R.id.txtWorkoutExerciseTypePrimary));
        assertEquals(day[3].getExerciseDisplay(app, "en"), text(R.id.txtWorkoutExerciseTypeSecondary));
        run(60.5);
        assertEquals(3, set(next(ActivityWorkoutSuperset.class)));

        ActivityWorkoutSuperset primary = start(workout(ActivityWorkoutSuperset.class, 1, day));
        run(20.5);
        primary.clickSupersetMuscleFailure(null);
        // Primary failure records 0 reps and moves to its secondary at set 2.
        assertEquals(0, day[0].repTotal);
        assertEquals(2, set(next(ActivityWorkoutSuperset.class)));
        run(40);   // the countdown is stopped and opens no second secondary
        assertNull(next());
    }

    @Test
    public void tabataRoundsAndTimedSets_repsEnteredAtTheEnd_skipLeavesTheSet() {
        ObjExercise[] day = {ex("ALL_E01_V01", "TABATAS", 60), ex("CORE_E22_V01", "TIMEDSETS", 120), ex("PUSH_E02_V01", "LADDERS", 60)};
        start(workout(ActivityWorkoutTabatas.class, 1, day));
        // A 60 s tabata set gives two rounds.
        assertEquals("1 " + str(R.string.of) + " 2", text(R.id.txtWorkoutReps));
        assertEquals(str(R.string.steady_pace), text(R.id.txtWorkoutInstruction));
        run(20.5);
        // Each round is 20 s at a steady pace, then 10 s rest.
        assertEquals(str(R.string.rest), text(R.id.txtWorkoutInstruction));
        run(10);
        assertEquals("2 " + str(R.string.of) + " 2", text(R.id.txtWorkoutReps));
        run(30);
        assertEquals(str(R.string.what_was_lowest_reps), pad(8).getStringExtra("NUMBER_PAD_TITLE"));
        // Lowest reps 8 over two rounds is recorded as 16.
        assertEquals(16, day[0].repTotal);
        start(next(ActivityWorkoutTimedSet.class));
        assertEquals("1 " + str(R.string.of) + " 2", text(R.id.txtWorkoutReps));
        // The 120 s timed set has two rounds of 30 s work and 30 s rest.
        run(30.5);
        assertEquals(str(R.string.rest), text(R.id.txtWorkoutInstruction));
        run(30);
        assertEquals("2 " + str(R.string.of) + " 2", text(R.id.txtWorkoutReps));
        run(60);
        pad(9);
        // Unlike the tabata, the 9 entered is stored as is.
        assertEquals(9, day[1].repTotal);
        assertEquals(3, set(next(ActivityWorkoutLadder.class)));

        start(workout(ActivityWorkoutTabatas.class, 1, day));
        ctl.get().onBackPressed();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Skip to next set
        // Skipping goes straight to set 2.
        assertEquals(2, set(next(ActivityWorkoutTimedSet.class)));
    }

    @Test
    public void numberPadAndWheelPickerReturnTheirResults() {
        Intent i = new Intent(app, ActivityNumberPad.class).putExtra("NUMBER_PAD_TITLE", "Reps").putExtra("NUMBER_PAD_DEFAULT", 12);
        ActivityNumberPad pad = start(i);
        pad.clickDone(null); // nothing typed: the default
        // Done returns result code 777.
        assertEquals(777, shadowOf(pad).getResultCode());
        assertEquals(12, shadowOf(pad).getResultIntent().getIntExtra("NUMBER_PAD_RESULT", -1));
        pad = start(i);
        // Digit keys are found by their tag, here 4 then 2.
        for (int d : new int[]{4, 2}) pad.findViewById(android.R.id.content).findViewWithTag(String.valueOf(d)).performClick();
        assertEquals("42", text(R.id.txtNumber));
        pad.clickDone(null);
        assertEquals(42, shadowOf(pad).getResultIntent().getIntExtra("NUMBER_PAD_RESULT", -1));
        pad = start(i);
        pad.clickClear(null);
        pad.clickDone(null);
        // Clear then done returns 0, not the default.
        assertEquals(0, shadowOf(pad).getResultIntent().getIntExtra("NUMBER_PAD_RESULT", -1));

        Intent w = new Intent(app, ActivityWheelPicker.class).putExtra("MODE", 700).putExtra("MIN_VALUE", 1)
                .putExtra("MAX_VALUE", 50).putExtra("INITIAL_VALUE", 7);
        ActivityWheelPicker picker = start(w);
        run(1);
        picker.clickDone(null);
        // In mode 700, done returns result code 710 and the initial value as an integer.
        assertEquals(710, shadowOf(picker).getResultCode());
        assertEquals(7, shadowOf(picker).getResultIntent().getIntExtra("PICKER_INTEGER_RESULT", -1));
        w.putExtra("MODE", 701).putExtra("MIN_VALUE", 60).putExtra("MAX_VALUE", 600).putExtra("INITIAL_VALUE", 125);
        picker = start(w);
        run(1);
        picker.clickDone(null);
        assertEquals(125, shadowOf(picker).getResultIntent().getIntExtra("PICKER_INTEGER_RESULT", -1));
        picker = start(w.putExtra("INITIAL_VALUE", 30)); // below the minimum: stays open
        run(1);
        picker.clickDone(null);
        assertFalse(picker.isFinishing());
        // The toast shows the 60 s minimum as 1:00.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1:00"));
        w.putExtra("MODE", 702).putExtra("CUSTOM_LIST", new String[]{"6", "8", "10"});
        picker = start(w);
        run(1);
        picker.clickDone(null);
        // Mode 702 returns the chosen list entry as a string, here the first.
        assertEquals("6", shadowOf(picker).getResultIntent().getStringExtra("PICKER_STRING_RESULT"));
    }

    @Test
    public void workoutTypeShowsTheStyleDescription() {
        start(new Intent(app, ActivityWorkoutType.class).putExtra("WORKOUT_TYPE", "LEGACY_INT_12"));
        // The style key in WORKOUT_TYPE selects its description, which here contains the quoted
        // word interval.
        assertTrue(text(R.id.txtWorkoutTypeDetail).contains("\"interval\""));
    }

    @Test
    public void everyStyleRunsFromBeginToTheSummary_repsEditedAndSaved() {
        AppStart.installVideoPacks(VideoPackStandInProvider.class, VideoTest.FREE_PACK);
        Intent begin = workout(ActivityWorkoutBegin.class, 1, ex("PUSH_E02_V01", "LEGACY_INT_12", 60),
                ex("PUSH_E02_V01", "REST", 10), ex("LEGS_E36_V01", "LADDERS", 40), ex("ALL_E01_V01", "TABATAS", 60),
                ex("CORE_E22_V01", "TIMEDSETS", 60), ex("PULL_E06_V07", "SS_PRI_05", 30), ex("PUSH_E17_V04", "SS_SEC_12", 30),
                ex("CORE_E26_V01", "EMPTY", 20), ex("CORE_E06_V01", "STAP10", 60));
        List<String> seen = new ArrayList<>();
        Activity a = start(begin);
        // At most 600 one-second steps; each step reads any screen started and either answers a
        // pad with 7 or opens the screen, until the summary is reached.
        for (int s = 0; s < 600 && !(a instanceof ActivityWorkoutSummary); s++) {
            run(1);
            Intent n = next();
            if (n == null) continue;
            // getShortClassName gives e.g. ".ActivityWorkoutLadder", recorded as "WorkoutLadder";
            // ActivityWorkout becomes "Workout".
            seen.add(n.getComponent().getShortClassName().replace(".Activity", ""));
            if (n.getComponent().getClassName().equals(ActivityNumberPad.class.getName())) {
                // The pad is answered on the live screen without being opened, so that screen
                // stays current.
                shadowOf(a).receiveResult(n, 777, new Intent().putExtra("NUMBER_PAD_RESULT", 7));
            } else {
                a = start(n);
            }
            if (a instanceof ActivityVideoCooldown) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // cool-down video: not this time
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // Pads follow the intervals, the tabata, the timed set and, twice, the superset pair; the
        // ladder, rest, EMPTY and stappers sets ask none.
        assertEquals(Arrays.asList("WorkoutIntervals", "NumberPad", "Workout", "WorkoutLadder", "WorkoutTabatas", "NumberPad",
                "WorkoutTimedSet", "NumberPad", "WorkoutSuperset", "WorkoutSuperset", "NumberPad", "NumberPad", "Workout",
                "WorkoutStappers", "VideoCooldown", "WorkoutSummary"), seen);

        ListView rows = a.findViewById(R.id.listProgramDayDetails);
        assertEquals(8, rows.getAdapter().getCount()); // the rest is not listed
        TestScreens.clickRow(rows, 1); // the ladder
        // The row opens a pad defaulting to 0; 15 is entered as the ladder's reps.
        assertEquals(0, pad(15).getIntExtra("NUMBER_PAD_DEFAULT", -1));
        ((ActivityWorkoutSummary) a).clickSaveWorkout(null);
        // The saved day is read back from the user database by the name workout() gives it.
        DatabaseHelperUser user = new DatabaseHelperUser(app);
        user.openDatabase();
        Cursor c = user.myDataBase.rawQuery("select e.txtWorkoutStyle, e.repTotal from tblSavedExercises e join tblSavedWorkouts w"
                + " on e.idWorkout = w._id where w.txtName = ? order by e._id", new String[]{"My day"});
        List<String> saved = new ArrayList<>();
        while (c.moveToNext()) saved.add(c.getString(0) + "=" + c.getInt(1));
        c.close();
        user.close();
        // Each pad answer of 7 is stored, the tabata as 14 over two rounds, the ladder as the
        // edited 15, and REST, EMPTY and the stappers as 0, the last saved under STAP.
        assertEquals(Arrays.asList("LEGACY_INT_12=7", "REST=0", "LADDERS=15", "TABATAS=14", "TIMEDSETS=7", "SS_PRI_05=7",
                "SS_SEC_12=7", "EMPTY=0", "STAP=0"), saved);
    }

    @Test
    public void lastSetEndsWithTheCompletedAlertWhenCooldownIsNever() {
        // With showCooldown set to "-1", the last set ends in an alert instead of opening another
        // screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("showCooldown", "-1").commit();
        start(workout(ActivityWorkout.class, 2, ex("PUSH_E02_V01", "LADDERS", 60), ex("CORE_E26_V01", "EMPTY", 5)));
        // Set 2, the 5 s EMPTY set, is the last one.
        run(5.5);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.workout_completed), shadowOf(done).getTitle().toString());
        assertNull(next());
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets work the click posted on the main looper run.
        run(0);
        // The summary opens with edits allowed.
        assertEquals(1, next(ActivityWorkoutSummary.class).getIntExtra("ALLOW_EDITS", 0));
    }
}
