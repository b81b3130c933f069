/*
 * Drives the exercise library screens under Robolectric. It walks from the home screen through
 * categories, muscle groups, muscles and progressions down to variations and the details screen,
 * and checks each hop by the Intent extras it carries. Each screen is started with the Intent the
 * previous one produced, so the hand-off between screens is what gets tested. The details tests
 * first write their own fixtures, a zip at the expansion-file path and rows in the user database,
 * then read the results back through the views. Select mode is checked by handing each child's
 * result to its parent with receiveResult.
 */
package com.garvotor.yayog;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.click;
import static com.garvotor.yayog.TestScreens.clickRow;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.start;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseLibraryTest {

    /**
     * Application from Robolectric's runtime, used to build Intents and to read the default shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void buildDatabases() throws Exception {
        // Calls the shared setup helper before each test; every count asserted below depends on
        // the data it leaves behind.
        databases();
    }

    @Test
    public void homeCategoryOpensItsExercisesAsListAndAsThumbnailGrid() {
        // The home screen is built through its whole lifecycle so its buttons are live before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.string.exercises);
        ActivityExercises ex = start(ActivityExercises.class, next(main, ActivityExercises.class));
        click(ex, R.string.push);
        Intent toList = next(ex, ActivityExerciseList.class);
        assertEquals("Push", toList.getStringExtra("EXERCISE_TYPE"));
        ActivityExerciseList list = start(ActivityExerciseList.class, toList);

        // Rows are read through the adapter, so no layout pass is needed for the ListView.
        ListView rows = list.findViewById(R.id.list);
        assertEquals(12, rows.getAdapter().getCount());
        assertEquals("Push exercise 13", rowText(rows, 0, R.id.txtRootExerciseName));
        // Row 4 reports its variation count as text, here two.
        assertEquals("2 variations", rowText(rows, 4, R.id.txtVariations));

        // Switching to thumbnails stores view mode 1 under viewExerciseListPreference; the screen
        // reopened at the end of this test reads it back.
        list.findViewById(R.id.btn_thumbs).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("viewExerciseListPreference", 0));
        RecyclerView grid = list.findViewById(R.id.my_recycler_view);
        assertEquals(View.GONE, rows.getVisibility());
        // The grid holds a cell for each exercise plus one for each variation: 12 exercises and 15
        // variations give 27 cells, and cell 1 is the first variation under exercise 13.
        assertEquals(12 + 15, grid.getAdapter().getItemCount());
        assertEquals("Push exercise 13", cellText(grid, 0));
        assertEquals("Variation 2", cellText(grid, 1));
        cell(grid, 1).performClick();
        // Tapping a variation cell opens its details with the variation code rather than its
        // display name.
        assertEquals("PUSH_E13_V02", next(list, ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));

        // Started again with the same Intent, the screen shows the grid because the stored
        // preference decides the view mode.
        ActivityExerciseList reopened = start(ActivityExerciseList.class, toList);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.my_recycler_view).getVisibility());
    }

    @Test
    public void muscleGroupAndMuscleListsOpenTheirExercises() {
        ActivityExercises ex = start(ActivityExercises.class, new Intent(app, ActivityExercises.class));
        ListView lv = ex.findViewById(R.id.listMuscleGroups);
        // Seven rows before any tab is clicked, so the screen opens on the muscle groups.
        assertEquals(7, lv.getAdapter().getCount());   // the groups show on open

        click(ex, R.string.muscle_groups);
        assertEquals(7, lv.getAdapter().getCount());
        clickRow(lv, 1);
        Intent pull = next(ex, ActivityExerciseList.class);
        assertEquals("Pull", pull.getStringExtra("EXERCISE_TYPE"));
        // Mode 0 marks a muscle group pick and mode 1 a muscle pick; both pass the chosen name in
        // EXERCISE_TYPE.
        assertEquals(0, pull.getIntExtra("EXERCISE_MODE", -1));
        // Row 6 of the muscle groups leads to the progressions screen instead of an exercise list.
        clickRow(lv, 6);
        next(ex, ActivityExerciseProgressions.class);

        click(ex, R.string.muscles);
        // The muscles tab reuses the same ListView, so lv is read again after the switch.
        assertEquals(7, lv.getAdapter().getCount());
        clickRow(lv, 1);
        Intent biceps = next(ex, ActivityExerciseList.class);
        assertEquals("Biceps", biceps.getStringExtra("EXERCISE_TYPE"));
        assertEquals(1, biceps.getIntExtra("EXERCISE_MODE", -1));

        ActivityExerciseList list = start(ActivityExerciseList.class, biceps);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Pull exercise 1", rowText(rows, 0, R.id.txtRootExerciseName));
        list.findViewById(R.id.btn_thumbs).performClick();
        // Two Biceps exercises and four grid cells: two exercise cells plus two variation cells.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void exerciseOpensItsVariationsEasiestFirstAndAVariationItsDetails() {
        // Built directly with the extras the list screen reads, skipping the navigation used
        // above.
        ActivityExerciseList list = start(ActivityExerciseList.class, new Intent(app, ActivityExerciseList.class)
                .putExtra("EXERCISE_TYPE", "Core").putExtra("EXERCISE_MODE", 0));
        ListView rows = list.findViewById(R.id.list);
        assertEquals("Core exercise 11", rowText(rows, 0, R.id.txtRootExerciseName));
        clickRow(rows, 0);
        Intent toVariations = next(list, ActivityExerciseVariations.class);
        // A row hands on the exercise code, not its display name.
        assertEquals("CORE_E11", toVariations.getStringExtra("EXERCISE_NAME"));

        ActivityExerciseVariations vars = start(ActivityExerciseVariations.class, toVariations);
        // The title joins the variation count and the exercise name with " : ".
        assertEquals("2 variations : Core exercise 11", vars.getSupportActionBar().getTitle().toString());
        ListView vl = vars.findViewById(R.id.listVariations);
        assertEquals(2, vl.getAdapter().getCount());
        clickRow(vl, 0);   // V03 (difficulty 4) comes before V01 (difficulty 6)
        assertEquals("CORE_E11_V03", next(vars, ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));

        click(list, R.string.choose_exercise);   // the exercise with idExercise 1
        Intent chosen = next(list, ActivityExerciseVariations.class);
        assertEquals("ALL_E01", chosen.getStringExtra("EXERCISE_NAME"));
        ActivityExerciseVariations first = start(ActivityExerciseVariations.class, chosen);
        // The chosen exercise opens a variations screen listing two variations.
        assertEquals(2, ((ListView) first.findViewById(R.id.listVariations)).getAdapter().getCount());
    }

    @Test
    public void progressionOpensItsStepsAndAStepItsDetails() {
        ActivityExercises ex = start(ActivityExercises.class, new Intent(app, ActivityExercises.class));
        click(ex, R.string.progressions);
        ActivityExerciseProgressions prog = start(ActivityExerciseProgressions.class, next(ex, ActivityExerciseProgressions.class));
        ListView lv = prog.findViewById(R.id.list);
        assertEquals(7, lv.getAdapter().getCount());
        assertEquals("Pull exercise 6", rowText(lv, 0, R.id.txtTitle));
        // The step count is shown as text next to the progression's title.
        assertEquals("in 36 steps", rowText(lv, 0, R.id.txtNumSteps));
        clickRow(lv, 0);
        Intent toSteps = next(prog, ActivityExerciseProgressionsList.class);
        // Row 0 passes progression type 0 to the steps screen.
        assertEquals(0, toSteps.getIntExtra("PROGRESSION_TYPE", -1));

        ActivityExerciseProgressionsList steps = start(ActivityExerciseProgressionsList.class, toSteps);
        // The steps screen's title is the progression's name.
        assertEquals("Pull exercise 6", steps.getTitle().toString());
        ListView sl = steps.findViewById(R.id.list);
        assertEquals(2, sl.getAdapter().getCount());
        // Row 1 is a held step; in select mode the same step returns INT_HOLD 5.
        assertEquals("5 second hold", rowText(sl, 1, R.id.txtHold));
        clickRow(sl, 1);
        assertEquals("PULL_E06_V07", next(steps, ActivityExerciseDetails.class).getStringExtra("VARIATION_NAME"));
    }

    @Test
    public void detailsShowNameTextZipPicturesAndHistoryWithoutVideoPack() throws Exception {
        // The zip is written where the app looks for its expansion file, a path built from the
        // package name; the number in the file name is used as given.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/main.171." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Only SP and M01 are stored; M02 is left out, so the gallery's third slot must fall
            // back to a placeholder.
            for (String name : new String[] {"PUSH_E02_V01_SP.jpg", "PUSH_E02_V01_M01.jpg"}) {
                zip.putNextEntry(new ZipEntry(name));
                // 7 by 5 images, so loaded bitmaps can be told from the placeholder by width.
                ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", zip);
                zip.closeEntry();
            }
        }
        DatabaseHelperUser user = new DatabaseHelperUser(app);
        user.openDatabase();
        // Raw handle used to seed one saved workout holding three saved exercises.
        SQLiteDatabase db = user.myDataBase;
        db.execSQL("INSERT INTO tblSavedWorkouts (_id, dtTimestamp) VALUES (?, ?)", new Object[]{1, "2024-01-02 10:00:00"});
        db.execSQL("INSERT INTO tblSavedExercises (idWorkout, txtExerciseVariation, repTotal, timeDuration) VALUES "
                + "(?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{1, "PUSH_E02_V01", 12, 65, 1, "PUSH_E02_V01", 8, 30, 1, "PUSH_E02_V02", 99, 99});
        // Closed here; the details screen opens the user database on its own.
        db.close();

        ActivityExerciseDetails d = start(ActivityExerciseDetails.class,
                new Intent(app, ActivityExerciseDetails.class).putExtra("VARIATION_NAME", "PUSH_E02_V01"));
        assertEquals("Push exercise 2 : Variation 1", d.getSupportActionBar().getTitle().toString());
        String text = ((TextView) d.findViewById(R.id.txtMoreDetail)).getText().toString();
        assertTrue(text, text.startsWith("Push exercise 2\n\nVariation 1\n\nEquipment"));
        assertTrue(text, text.contains("Step 2"));
        assertEquals("Take the starting position for Push exercise 2.", ((TextView) d.findViewById(R.id.txtDesc)).getText().toString());

        ViewGroup gallery = d.findViewById(R.id.gallery);
        int[] widths = new int[3];
        for (int i = 0; i < 3; i++) {
            // getView is called on the gallery's adapter directly, so the bitmaps are checked
            // without a layout pass.
            ImageView iv = (ImageView) ((GallerySlow) gallery).getAdapter().getView(i, null, gallery);
            widths[i] = ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
        }
        assertEquals("7 7 160", widths[0] + " " + widths[1] + " " + widths[2]);   // M02 is missing: placeholder
        assertEquals(View.VISIBLE, d.findViewById(R.id.pane_pictures).getVisibility());
        // With no video pack the video pane stays hidden, yet the video button below still starts
        // the video screen.
        assertEquals(View.GONE, d.findViewById(R.id.pane_video).getVisibility());

        click(d, R.string.history);
        assertEquals(View.VISIBLE, d.findViewById(R.id.paneHistory).getVisibility());
        // Two history rows for this variation; the totals add them up: 12 + 8 = 20 reps and 65 +
        // 30 = 95 seconds, shown as 00:01:35, while the PUSH_E02_V02 row is left out.
        assertEquals(2, ((ListView) d.findViewById(R.id.listExerciseHistory)).getAdapter().getCount());
        assertEquals("Reps:\n20", ((TextView) d.findViewById(R.id.txtTotalReps)).getText().toString());
        assertEquals("Time:\n00:01:35", ((TextView) d.findViewById(R.id.txtTotalDuration)).getText().toString());

        click(d, R.string.video);
        assertEquals("PUSH_E02_V01", next(d, ActivityVideoView.class).getStringExtra("VARIATION_NAME"));
    }

    @Test
    public void detailsCaptionsFollowTheLanguage() {
        // The language is stored before any screen opens, since the details screen reads it on
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("langCurrent", "de").commit();
        DatabaseHelper2 stat = new DatabaseHelper2(app);
        stat.openDatabase();
        // Gives one German row a distinct starting position, so the test can tell the localised
        // text from any other.
        stat.myDataBase.execSQL("UPDATE tblExerciseVariationsText SET txtStartingPosition = ? WHERE txtExerciseCode = ? AND txtLang = ?",
                new Object[]{"Ausgangsstellung", "LEGS_E12_V01", "de"});
        stat.close();

        ActivityExerciseDetails d = start(ActivityExerciseDetails.class,
                new Intent(app, ActivityExerciseDetails.class).putExtra("VARIATION_NAME", "LEGS_E12_V01"));
        // The description comes from the text row of the current language.
        assertEquals("Ausgangsstellung", ((TextView) d.findViewById(R.id.txtDesc)).getText().toString());
    }

    @Test
    public void selectModeReturnsTheChoiceWithItsHoldThroughEveryLevel() {
        // MODE select marks a pick made for an editor; each level forwards it to the next.
        Intent fromEditor = new Intent(app, ActivityExercises.class).putExtra("MODE", "select");
        ActivityExercises ex = start(ActivityExercises.class, fromEditor);
        click(ex, R.string.progressions);
        Intent toProg = next(ex, ActivityExerciseProgressions.class);
        ActivityExerciseProgressions prog = start(ActivityExerciseProgressions.class, toProg);
        clickRow(prog.findViewById(R.id.list), 0);
        Intent toSteps = next(prog, ActivityExerciseProgressionsList.class);
        assertEquals("select", toSteps.getStringExtra("MODE"));

        ActivityExerciseProgressionsList noHold = start(ActivityExerciseProgressionsList.class, toSteps);
        // Step 0 has no hold, so its result carries no INT_HOLD extra.
        clickRow(noHold.findViewById(R.id.list), 0);
        assertFalse(shadowOf(noHold).getResultIntent().hasExtra("INT_HOLD"));
        // A second steps screen from the same Intent, this time for the held step.
        ActivityExerciseProgressionsList steps = start(ActivityExerciseProgressionsList.class, toSteps);
        clickRow(steps.findViewById(R.id.list), 1);
        assertTrue(steps.isFinishing());
        // A pick finishes the screen with result code 555, and each parent passes the code and
        // extras on unchanged.
        assertEquals(555, shadowOf(steps).getResultCode());
        Intent picked = shadowOf(steps).getResultIntent();
        assertEquals(5, picked.getIntExtra("INT_HOLD", -1));

        // The test hands each child's result to its parent itself; prog then finishes with the
        // same code, and ex does likewise with prog's result.
        shadowOf(prog).receiveResult(toSteps, 555, picked);
        assertEquals(555, shadowOf(prog).getResultCode());
        shadowOf(ex).receiveResult(toProg, 555, shadowOf(prog).getResultIntent());
        assertTrue(ex.isFinishing());
        assertEquals(555, shadowOf(ex).getResultCode());
        assertEquals("PULL_E06_V07", shadowOf(ex).getResultIntent().getStringExtra("VARIATION_NAME"));
        assertEquals(5, shadowOf(ex).getResultIntent().getIntExtra("INT_HOLD", -1));

        // A variations screen in select mode returns its first row straight away.
        ActivityExerciseVariations vars = start(ActivityExerciseVariations.class, new Intent(app, ActivityExerciseVariations.class)
                .putExtra("EXERCISE_NAME", "CORE_E12").putExtra("MODE", "select"));
        clickRow(vars.findViewById(R.id.listVariations), 0);
        assertEquals(555, shadowOf(vars).getResultCode());
        assertEquals("CORE_E12_V02", shadowOf(vars).getResultIntent().getStringExtra("VARIATION_NAME"));

        // Grid mode is stored before the list opens, so the grid shows at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("viewExerciseListPreference", 1).commit();
        ActivityExerciseList grid = start(ActivityExerciseList.class, new Intent(app, ActivityExerciseList.class)
                .putExtra("EXERCISE_TYPE", "AllAll").putExtra("EXERCISE_MODE", 0).putExtra("MODE", "select"));
        RecyclerView rv = grid.findViewById(R.id.my_recycler_view);
        // AllAll lists every exercise: 48 exercises and 69 variations give 117 cells.
        assertEquals(48 + 69, rv.getAdapter().getItemCount());
        cell(rv, 1).performClick();
        assertEquals(555, shadowOf(grid).getResultCode());
        // In select mode the cell returns a result and starts no activity.
        assertNull(shadowOf(grid).getNextStartedActivity());
        // Cell 1 is the first variation under the first exercise, CORE_E11_V03.
        assertEquals("CORE_E11_V03", shadowOf(grid).getResultIntent().getStringExtra("VARIATION_NAME"));
    }

    @Test
    public void displayNameLookupsFallBackFromTheLanguageToThePlainName() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("langCurrent", "de").commit();
        ActivityExercises a = start(ActivityExercises.class, new Intent(app, ActivityExercises.class));
        // With no German entry the lookup returns the plain name, and an unknown key comes back
        // unchanged.
        assertEquals("Muscles", a.getLocalString("muscles"));
        assertEquals("no_such_key", a.getLocalString("no_such_key"));
        assertEquals("Push exercise 13", a.getExerciseDisplayName("PUSH_E13"));   // V00 and V01 do not exist
        // Unknown codes, and a code with no variations, give null.
        assertNull(a.getExerciseDisplayName("PUSH_E99"));
        assertNull(a.getExerciseDisplayName("EMPTY"));
        assertEquals("Variation 2", a.getVariationDisplay("PUSH_E13_V02"));
        // A missing variation gives an empty string, not null.
        assertEquals("", a.getVariationDisplay("PUSH_E13_V01"));
        assertEquals("", a.getVariationDisplay("EMPTY"));
    }

    /**
     * Builds the row view straight from the adapter, so no layout is needed.
     */
    private static String rowText(ListView lv, int pos, int id) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    private static View cell(RecyclerView rv, int pos) {
        // Measuring and laying out makes the RecyclerView create its view holders; without this
        // findViewHolderForAdapterPosition returns null. The 8000 px height leaves room for the
        // first cells.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 8000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String cellText(RecyclerView rv, int pos) {
        // Reads the name label of a laid-out grid cell.
        return ((TextView) cell(rv, pos).findViewById(R.id.txtThumbName)).getText().toString();
    }
}
