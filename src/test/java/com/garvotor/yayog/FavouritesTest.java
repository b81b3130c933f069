/*
 * Tests the favourite workouts screen and its export and import under Robolectric. Favourites come
 * from two stores: rows saved with saveWorkoutToDB and its favourite flag, and .fav files in the
 * app's favorites folder, whose last-modified time stands for their date. The helpers build both
 * kinds from the static database the same way, then the tests check the merged list, the two sort
 * orders, the context menu actions, delete all, export to and import from the public Documents
 * favorites folder, the storage permission refusal and opening a .fav from a VIEW Intent. Dialogs
 * are read through ShadowAlertDialog and answered with the shared press helper.
 */
package com.garvotor.yayog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotor.yayog.favorite_sharing.ActivityFavoriteImport;
import com.garvotor.yayog.favorite_sharing.ActivityFavoritesExportImport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.click;
import static com.garvotor.yayog.TestScreens.clickRow;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.idle;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.press;
import static com.garvotor.yayog.TestScreens.row;
import static com.garvotor.yayog.TestScreens.start;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Set in setUp from what the shared setup helper returns.
     */
    private Application app;
    /**
     * Folder under the app's files dir holding the file favourites and their .mdt companions.
     */
    private File store;

    @Before
    public void setUp() throws Exception {
        app = databases();
        store = new File(app.getFilesDir(), "favorites");
    }

    /** A workout of interval sets, built from the static database as the editor builds its sets. */
    private ObjWorkout workout(String name, String... variations) {
        // The static database stays open only while the exercises are built.
        DatabaseHelper2 h = new DatabaseHelper2(app);
        h.openDatabase();
        ObjWorkout w = new ObjWorkout();
        w.txtName = name;
        w.exercises = new ArrayList<>();
        // Each exercise is built with the same fixed code and language for every variation.
        for (String v : variations) w.exercises.add(new ObjExercise(v, "LEGACY_INT_12", "en", h, app));
        h.close();
        // Called after the exercises are in place, since the thumbnail is found from them.
        w.findThumbnail();
        return w;
    }

    private void dbFavourite(String name, String timestamp, String variation) {
        ObjWorkout w = workout(name, variation);
        w.dtTimestamp = timestamp;
        // The true flag saves a favourite; the delete-all test saves without it to make a history
        // row.
        w.saveWorkoutToDB(app, true);
    }

    private void fileFavourite(String name, String timestamp, String variation) throws Exception {
        workout(name, variation).saveFavoriteWorkoutToFile(app);
        // The timestamp is set after saving, so the date sort sees the given time; parse uses the
        // default time zone.
        new File(store, name + ".fav").setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp).getTime());
    }

    /** Legacy favourites beta and Delta in the user database; alpha, Charlie and Delta as files (the file Delta wins). */
    private void makeFavourites() throws Exception {
        // Five favourites under four names; Delta exists in both stores, and the sort-by-date
        // order depends on these timestamps.
        dbFavourite("beta", "2020-01-01 10:00:00", "PUSH_E02_V01");
        dbFavourite("Delta", "2020-03-01 10:00:00", "PULL_E01_V01");
        fileFavourite("alpha", "2020-02-01 10:00:00", "LEGS_E02_V01");
        fileFavourite("Charlie", "2020-04-01 10:00:00", "CORE_E02_V01");
        fileFavourite("Delta", "2019-12-01 10:00:00", "CORE_E05_V01");
    }

    /** Favourites as the Start working out screen opens them. */
    private ActivityFavouriteWorkouts openFavourites() {
        // Opened through the start screen's button, as a user reaches it.
        ActivityStartWorkout start = Robolectric.buildActivity(ActivityStartWorkout.class).setup().get();
        click(start, R.string.favourite_workouts);
        return start(ActivityFavouriteWorkouts.class, next(start, ActivityFavouriteWorkouts.class));
    }

    private static String rows(ActivityFavouriteWorkouts a) {
        ListView list = a.findViewById(R.id.listWorkoutHistory);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ObjFavoriteLink l = (ObjFavoriteLink) list.getAdapter().getItem(i);
            // Each row becomes "name(kind)"; the final trim means an empty list gives "".
            sb.append(l.filename).append(l.isTypeFile() ? "(file) " : "(db) ");
        }
        return sb.toString().trim();
    }

    /** Long-presses row pos (through its Edit button) and picks the context menu item with this id. */
    private void contextMenu(ActivityFavouriteWorkouts a, int pos, int id) {
        // Child 3 of a row is its Edit button, which opens the context menu as a dialog.
        Button edit = (Button) ((android.view.ViewGroup) row(a.findViewById(R.id.listWorkoutHistory), pos)).getChildAt(3);
        edit.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by id rather than position, so menu order doesn't matter.
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                shadowOf(menu).clickOnItem(i);
                // Lets posted work run before the test reads the result.
                idle();
                return;
            }
        }
        // Fails if the menu lacks the id.
        throw new AssertionError("no menu item " + id);
    }

    @Test
    public void listMergesBothKindsSortsByNameOrDateAndKeepsTheChoice() throws Exception {
        makeFavourites();
        ActivityFavouriteWorkouts a = openFavourites();
        // Sorted by name ignoring case: alpha, beta, Charlie, Delta, with the two Deltas shown
        // once as the file.
        assertEquals("alpha(file) beta(db) Charlie(file) Delta(file)", rows(a));

        a.findViewById(R.id.btn_sort_date).performClick();
        // By date, newest first; the file Delta is the oldest and comes last.
        assertEquals("Charlie(file) alpha(file) beta(db) Delta(file)", rows(a));

        // kept for the next visit, and the exercise browser's view mode is left alone
        assertEquals("Charlie(file) alpha(file) beta(db) Delta(file)", rows(openFavourites()));
        // The sort choice is stored apart from the exercise browser's view mode key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("viewExerciseListPreference"));
    }

    @Test
    public void tapPlaysTheFavouriteInTheCircuitPreview() throws Exception {
        makeFavourites();
        ActivityFavouriteWorkouts a = openFavourites();
        ListView list = a.findViewById(R.id.listWorkoutHistory);

        // Row 0 is alpha from a file, row 1 beta from the database; both open the circuit preview
        // with WORKOUT_OBJ.
        clickRow(list, 0);
        Intent play = next(a, ActivityCircuitPreview.class);
        ObjWorkout w = play.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("alpha", w.txtName);
        assertEquals("LEGS_E02_V01", w.exercises.get(0).exerciseVariation);

        clickRow(list, 1);
        play = next(a);
        w = play.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("PUSH_E02_V01", w.exercises.get(0).exerciseVariation);
        ActivityCircuitPreview preview = Robolectric.buildActivity(ActivityCircuitPreview.class, play).setup().get();
        // The preview accepts a workout built from a database row without finishing.
        assertFalse(preview.isFinishing());
    }

    @Test
    public void longPressEditsRenamesAndDeletes() throws Exception {
        makeFavourites();
        ActivityFavouriteWorkouts a = openFavourites();

        contextMenu(a, 0, R.id.editFavouriteWorkoutsRow);
        Intent edit = next(a, ActivityWorkoutEditor.class);
        // Edit opens the editor in mode 2 with the workout passed along.
        assertEquals(2, edit.getIntExtra("EDIT_MODE", 0));
        assertEquals("alpha", edit.getStringExtra("WORKOUT_NAME"));   // the save box is prefilled
        assertEquals(1, ((ObjWorkout) edit.getParcelableExtra("WORKOUT_OBJ")).exercises.size());

        contextMenu(a, 0, R.id.editNameFavouriteWorkoutsRow);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(rename).getView()).setText("Apex");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // Renaming a file favourite moves both its .fav and its .mdt.
        assertTrue(new File(store, "Apex.fav").exists());
        assertTrue(new File(store, "Apex.mdt").exists());
        assertFalse(new File(store, "alpha.fav").exists());

        contextMenu(a, 1, R.id.editNameFavouriteWorkoutsRow);   // beta, in the database
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(rename).getView()).setText("Bravo");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // The database favourite is renamed in place and the list is sorted again.
        assertEquals("Apex(file) Bravo(db) Charlie(file) Delta(file)", rows(a));

        contextMenu(a, 2, R.id.deleteFavouriteWorkoutsRow);
        // The dialog shown names Charlie, and both of Charlie's files are gone.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Charlie"));
        assertFalse(new File(store, "Charlie.fav").exists());
        assertFalse(new File(store, "Charlie.mdt").exists());
        assertEquals("Apex(file) Bravo(db) Delta(file)", rows(a));
    }

    @Test
    public void menuDeletesAllAfterTwoConfirmations() throws Exception {
        makeFavourites();
        workout("Monday", "PUSH_E02_V01").saveWorkoutToDB(app);   // a history row, which stays
        ActivityFavouriteWorkouts a = openFavourites();

        // Delete all is reached from the options menu.
        shadowOf(a).clickMenuItem(R.id.action_delete_all_favourites);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        press(first, DialogInterface.BUTTON_POSITIVE);
        // The first confirmation deletes nothing and opens a second dialog.
        assertEquals("alpha(file) beta(db) Charlie(file) Delta(file)", rows(a));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first);
        press(second, DialogInterface.BUTTON_POSITIVE);

        assertEquals("", rows(a));
        // Every favourite file is removed.
        assertEquals(0, store.listFiles().length);
        DatabaseHelperUser h = new DatabaseHelperUser(app);
        h.openDatabase();
        // Only the history row stays in tblSavedWorkouts, so the database favourites were deleted
        // from the same table.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(h.myDataBase, "tblSavedWorkouts"));
        h.close();
    }

    /** Export or import as the favourites menu opens it, with storage permission granted. */
    private ActivityFavoritesExportImport openExportImport(int menuItem) {
        // Permission granted and storage mounted before opening, so the export or import screen
        // goes straight to its list.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityFavouriteWorkouts favourites = openFavourites();
        shadowOf(favourites).clickMenuItem(menuItem);
        Intent i = next(favourites);
        ActivityFavoritesExportImport a = Robolectric.buildActivity(ActivityFavoritesExportImport.class, i).setup().get();
        RecyclerView r = a.findViewById(R.id.recycler_view_import_export);
        // Layout gives the RecyclerView its children, so tests can click them by index.
        r.measure(0, 0);
        r.layout(0, 0, 480, 2000);
        return a;
    }

    private static File documents() {
        // Public Documents folder, the export target and the import source.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "favorites");
    }

    @Test
    public void exportCopiesTheSelectedFavouritesAndSkipsFilesAlreadyThere() throws Exception {
        makeFavourites();
        documents().mkdirs();
        File there = new File(documents(), "alpha.fav");
        // An existing alpha.fav with known content, to show export does not overwrite.
        Files.write(there.toPath(), "kept".getBytes());

        ActivityFavoritesExportImport a = openExportImport(R.id.action_export_favourites);
        TextView selected = a.findViewById(R.id.textview_favorites_selected);
        // The export list counts five entries while the favourites list shows four.
        assertEquals("0/5 selected", selected.getText().toString());
        RecyclerView r = a.findViewById(R.id.recycler_view_import_export);
        // Tapping a row selects it; the toggle button then selects all.
        r.getChildAt(0).performClick();
        assertEquals("1/5 selected", selected.getText().toString());
        a.findViewById(R.id.button_toggle).performClick();
        assertEquals("5/5 selected", selected.getText().toString());
        a.findViewById(R.id.button_import_export).performClick();

        // The file already there keeps its content.
        assertEquals("kept", new String(Files.readAllBytes(there.toPath())));
        ObjWorkout beta = new ObjWorkout();
        // A database favourite is exported as a JSON file that createFromJSONString reads back.
        beta.createFromJSONString(new String(Files.readAllBytes(new File(documents(), "beta.fav").toPath())));
        assertEquals("PUSH_E02_V01", beta.exercises.get(0).exerciseVariation);
        assertTrue(new File(documents(), "Charlie.fav").exists());
        assertTrue(new File(documents(), "Delta.fav").exists());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Export completed", shadowOf(done).getTitle().toString());
        // The neutral button closes the screen.
        press(done, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
    }

    @Test
    public void importCopiesFavouriteFilesUnderTheirFileNames() throws Exception {
        fileFavourite("alpha", "2020-02-01 10:00:00", "LEGS_E02_V01");
        documents().mkdirs();
        // a favourite renamed as a file keeps its old name inside
        ObjWorkout renamed = workout("Original", "PUSH_E02_V01");
        // The file name decides the favourite's name on import, not the name stored inside.
        renamed.writeToFile(new File(documents(), "Renamed.fav"));
        workout("alpha", "CORE_E02_V01").writeToFile(new File(documents(), "alpha.fav"));
        // The .mdt file is not offered, so only two entries count.
        Files.write(new File(documents(), "notes.mdt").toPath(), "{}".getBytes());

        ActivityFavoritesExportImport a = openExportImport(R.id.action_import_favourites);
        assertEquals("0/2 selected", ((TextView) a.findViewById(R.id.textview_favorites_selected)).getText().toString());
        a.findViewById(R.id.button_toggle).performClick();
        a.findViewById(R.id.button_import_export).performClick();

        assertTrue(new File(store, "Renamed.fav").exists());
        // Import writes the .mdt alongside the .fav.
        assertTrue(new File(store, "Renamed.mdt").exists());
        assertFalse(new File(store, "Original.fav").exists());
        ObjWorkout alpha = new ObjWorkout();
        alpha.createFromJSONString(new String(Files.readAllBytes(new File(store, "alpha.fav").toPath())));
        assertEquals("LEGS_E02_V01", alpha.exercises.get(0).exerciseVariation);   // skipped: already there
        assertEquals("Import completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void deniedStoragePermissionTellsTheUserAndCloses() {
        Intent i = new Intent(app, ActivityFavoritesExportImport.class).putExtra("MODE", "MODE_EXPORT");
        ActivityFavoritesExportImport a = Robolectric.buildActivity(ActivityFavoritesExportImport.class, i).setup().get();
        // Without the permission the screen asks for it with request code 1234.
        assertEquals(1234, shadowOf(a).getLastRequestedPermission().requestCode);

        // The refusal is delivered by hand, as the system would.
        a.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Denied", shadowOf(denied).getTitle().toString());
        press(denied, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(a.isFinishing());
    }

    @Test
    public void viewIntentOpensAFavouriteFileInTheEditor() throws Exception {
        fileFavourite("Legs day", "2020-02-01 10:00:00", "LEGS_E02_V01");
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(store, "Legs day.fav")), "application/vnd.yayog");
        // The manifest routes this MIME type to ActivityFavoriteImport.
        assertEquals(ActivityFavoriteImport.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ActivityFavoriteImport a = Robolectric.buildActivity(ActivityFavoriteImport.class, view).setup().get();
        Intent edit = next(a, ActivityWorkoutEditor.class);
        // The file opens in the editor in mode 2, named after the file.
        assertEquals(2, edit.getIntExtra("EDIT_MODE", 0));
        assertEquals("Legs day", edit.getStringExtra("WORKOUT_NAME"));
        ObjWorkout w = edit.getParcelableExtra("WORKOUT_OBJ");
        assertEquals("LEGS_E02_V01", w.exercises.get(0).exerciseVariation);
    }

    @Test
    public void viewIntentOfAFileThatIsNoFavouriteShowsTheError() throws Exception {
        File notes = new File(app.getCacheDir(), "notes.fav");
        Files.write(notes.toPath(), "shopping list".getBytes());
        Intent view = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(notes));

        ActivityFavoriteImport a = Robolectric.buildActivity(ActivityFavoriteImport.class, view).setup().get();
        // The parse error shows as a toast and no activity starts.
        assertEquals("Unable to parse file - does not conform to YAYOG favorite template", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(a));
    }

    @Test
    public void withNoFavouritesTheEmptyHintShows() {
        // With neither store holding favourites, the empty hint shows.
        assertEquals(android.view.View.VISIBLE, openFavourites().findViewById(R.id.txtNoHistory).getVisibility());
    }

    @Test
    public void aFileThatIsNoFavouriteIsReportedWhenTappedAndSkippedOnImport() throws Exception {
        store.mkdirs();
        // A .fav that isn't JSON still appears as a row.
        Files.write(new File(store, "notes.fav").toPath(), "shopping list".getBytes());
        ActivityFavouriteWorkouts a = openFavourites();
        clickRow(a.findViewById(R.id.listWorkoutHistory), 0);
        // Tapping it starts nothing; the dialog title names the file without its extension.
        assertEquals(null, next(a));
        assertEquals("Could not open favourite 'notes'", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        documents().mkdirs();
        Files.write(new File(documents(), "list.fav").toPath(), "shopping list".getBytes());
        ActivityFavoritesExportImport im = openExportImport(R.id.action_import_favourites);
        im.findViewById(R.id.button_toggle).performClick();
        im.findViewById(R.id.button_import_export).performClick();
        // Import still completes, skipping the file it cannot parse.
        assertEquals("Import completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(new File(store, "list.fav").exists());
    }
}
