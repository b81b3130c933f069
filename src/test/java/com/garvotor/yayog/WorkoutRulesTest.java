/*
 * Checks rules the workout screens follow, using WorkoutRunTest's helpers and database: which
 * screen class each workout style opens, how a day's sets expand into repeated sets or repeated
 * blocks, the order of ladder rungs, and how a superset hands unused seconds to its secondary.
 * Each test opens a screen through the shared helper, moves the main looper clock with run and
 * reads the intents the screen starts.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The rules the workout screens rest on (helpers from WorkoutRunTest). */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRulesTest {
    WorkoutRunTest w = new WorkoutRunTest();

    @Before
    public void setUp() throws Exception {
        w.setUp();
    }

    @Test
    public void getIntentTypePicksTheSetScreenByStyle() {
        ActivityBase a = w.start(new Intent(w.app, ActivityNumberPad.class));
        // Styles pair with screens by index; STAP10 and Stappers share the stappers screen, and
        // REST, EMPTY and GENERIC all fall to the plain ActivityWorkout.
        String[] styles = {"LADDERS", "LEGACY_INT_12", "TIMEDSETS", "STAP", "STAP10", "Stappers", "TABATAS", "SS_PRI_05", "SS_SEC_12", "REST", "EMPTY", "GENERIC"};
        Class<?>[] screens = {ActivityWorkoutLadder.class, ActivityWorkoutIntervals.class, ActivityWorkoutTimedSet.class,
                ActivityWorkoutStappers.class, ActivityWorkoutStappers.class, ActivityWorkoutStappers.class, ActivityWorkoutTabatas.class,
                ActivityWorkoutSuperset.class, ActivityWorkoutSuperset.class, ActivityWorkout.class, ActivityWorkout.class, ActivityWorkout.class};
        for (int i = 0; i < styles.length; i++) {
            assertEquals(styles[i], screens[i].getName(), a.getIntentType(styles[i]).getComponent().getClassName());
        }
    }

    @Test
    public void expandedListRepeatsSetsDropsTrailingRestsAndRepeatsBlocks() {
        ActivityBase a = w.start(new Intent(w.app, ActivityNumberPad.class));
        ObjExercise push = w.ex("PUSH_E02_V01", "LADDERS", 60), tabata = w.ex("ALL_E01_V01", "TABATAS", 60);
        push.numRepeats = 3;
        tabata.numRepeats = 2; // tabatas are never repeated
        ArrayList<ObjExercise> list = new ArrayList<>(Arrays.asList(push, w.ex("PUSH_E02_V01", "REST", 30), tabata,
                w.ex("PUSH_E02_V01", "REST", 30), w.ex("PUSH_E02_V01", "REST_120", 120)));
        List<String> styles = new ArrayList<>();
        // Trace with 3 repeats: the ladder becomes sets 1 to 3, the rest after it is set 4, the
        // tabata runs once as set 5 despite numRepeats 2, and both rests after the last set are
        // dropped.
        for (ObjExercise e : a.createExpandedExerciseList(list, false, 3)) styles.add(e.workoutStyle + e.idExerciseSet);
        assertEquals(Arrays.asList("LADDERS1", "LADDERS2", "LADDERS3", "REST4", "TABATAS5"), styles);

        push.numRepeats = 2;
        // With blocks on and 2 rounds the whole list repeats: ladder twice and tabata once per
        // round, six sets whose idExerciseSet and setOrderNumber both run 1 to 6.
        ArrayList<ObjExercise> blocks = a.createExpandedExerciseList(new ArrayList<>(Arrays.asList(push, tabata)), true, 2);
        styles.clear();
        for (ObjExercise e : blocks) styles.add(e.workoutStyle + e.idExerciseSet + "/" + e.setOrderNumber);
        assertEquals(Arrays.asList("LADDERS1/1", "LADDERS2/2", "TABATAS3/3", "LADDERS4/4", "LADDERS5/5", "TABATAS6/6"), styles);
        // Round two holds new objects, so reps recorded in one round stay apart from the other.
        assertNotSame(blocks.get(0), blocks.get(3));
    }

    @Test
    public void ladderClimbsToFourThenBackDownAndUpAgain() {
        ActivityWorkoutLadder a = w.start(w.workout(ActivityWorkoutLadder.class, 1, w.ex("PUSH_E17_V01", "LADDERS", 120)));
        TextView instruction = a.findViewById(R.id.txtWorkoutInstruction);
        List<String> rungs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rungs.add(instruction.getText().toString().split(" ")[0]);
            w.click(R.id.button_completed_reps);
            WorkoutRunTest.run(1);
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "3", "2", "1", "2"), rungs);
        // The total is the sum of the eight rungs read: 1+2+3+4+3+2+1+2 = 18.
        assertEquals(18, a.myExercise.repTotal);
    }

    @Test
    public void supersetCarriesOnlyTheSecondsLeftByAnEarlyPrimary() {
        ObjExercise[] day = {w.ex("PULL_E06_V07", "SS_PRI_05", 60), w.ex("PUSH_E17_V04", "SS_SEC_12", 30),
                w.ex("PULL_E01_V01", "SS_PRI_05", 60), w.ex("PUSH_E02_V02", "SS_SEC_12", 30)};
        // a secondary that got 40 s from its primary runs out of time
        w.start(w.workout(ActivityWorkoutSuperset.class, 2, day).putExtra("TIMER_EXTRA", 40));
        // Set 2 has 30 s of its own plus the 40 carried in TIMER_EXTRA, so 70.5 s lets its time
        // run out.
        WorkoutRunTest.run(70.5);
        w.pad(3);
        w.pad(3);
        // the next primary runs its full time: nothing is left to carry to its secondary
        w.start(w.next(ActivityWorkoutSuperset.class));
        // The primary uses its full 60 s, leaving no seconds over.
        WorkoutRunTest.run(60.5);
        Intent secondary = w.next(ActivityWorkoutSuperset.class);
        assertEquals(4, WorkoutRunTest.set(secondary));
        assertEquals(0, secondary.getIntExtra("TIMER_EXTRA", 0));
    }
}
