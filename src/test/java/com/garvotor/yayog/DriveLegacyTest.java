/*
 * Tests for the legacy Drive restore screen against a LocalDriveServer that serves a temporary
 * directory. Its root URL is put in the "driveRootUrl" preference before each test. The directory
 * holds eleven favourites in the workouts folder, one trashed file, one file in another folder and
 * two history backups in appDataFolder. One of the backups is also saved in the user database
 * beforehand. restore drives the screen through mode choice, sign-in and polling, and the tests
 * check the status text and which files and rows appear on the device.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garvotor.yayog.google_drive_legacy.ActivityGoogleDriveLegacy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import localdrive.LocalDriveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveLegacyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalDriveServer drive;

    /**
     * Builds the JSON of a one-exercise user-defined workout with the given name and timestamp.
     * The same text serves as favourite file and history backup.
     */
    private static String workout(String name, String timestamp) {
        return "{\"txtProgramName\":\"Basic program\",\"txtProgramDay\":\"1\",\"txtName\":\"" + name + "\","
                + "\"txtDescription\":\"\",\"txtWorkoutType\":\"USERDEFINED\",\"txtMuscleGroup\":\"Legs\","
                + "\"txtThumbnail\":\"\",\"dtTimestamp\":\"" + timestamp + "\",\"programSet\":1,\"exercises\":["
                + "{\"id\":1,\"secondaryID\":0,\"setOrderNumber\":1,\"exerciseVariation\":\"LEGS_E20_V01\","
                + "\"workoutStyle\":\"TABATAS\",\"timeDuration\":240,\"repTotal\":12}]}";
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders, so a relative path with slashes becomes nested folders in
        // the served directory.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Before
    public void driveAndDatabases() throws IOException {
        databases();
        File dir = Files.createTempDirectory("drive").toFile();
        // Eleven favourites, Fav1 to Fav11, all in the workouts folder.
        for (int i = 1; i <= 11; i++) {
            write(new File(dir, "com.garvotor.yayog.workouts/Fav" + i + ".txt"), workout("x", "2020-01-01 10:00:00"));
        }
        // The .trashed suffix marks a file the favourites restore must skip.
        write(new File(dir, "com.garvotor.yayog.workouts/Binned.txt.trashed"), workout("x", "2020-01-01 10:00:00"));
        // Outside the workouts folder, so the restore must skip this file as well.
        write(new File(dir, "Elsewhere/Other.txt"), workout("x", "2020-01-01 10:00:00"));
        // Two history backups, named after their timestamps.
        write(new File(dir, "appDataFolder/YAYOG_2020_01_02_100000.txt"), workout("YAYOG_2020_01_02_100000", "2020-01-02 10:00:00"));
        write(new File(dir, "appDataFolder/YAYOG_2020_01_03_100000.txt"), workout("YAYOG_2020_01_03_100000", "2020-01-03 10:00:00"));
        // The later backup is already saved in the user database. The restore should report it as
        // existing and add only the earlier one.
        ObjWorkout restored = new ObjWorkout();
        restored.createFromJSONString(workout("YAYOG_2020_01_03_100000", "2020-01-03 10:00:00"));
        restored.saveWorkoutToDB(app);
        drive = new LocalDriveServer(dir);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("driveRootUrl", drive.getRootUrl()).commit();
    }

    @After
    public void stopDrive() {
        // Each test creates its own server, so it is stopped after each test.
        drive.stop();
    }

    /** Clicks restore, answers the sign-in screen with its given button, and waits for the restore to end. */
    private String restore(int mode, int signInButton) throws Exception {
        ActivityController<ActivityGoogleDriveLegacy> controller = Robolectric.buildActivity(ActivityGoogleDriveLegacy.class).setup();
        ActivityGoogleDriveLegacy legacy = controller.get();
        idle();
        // Mode 0 restores everything, 1 only favourites and 2 only history.
        legacy.findViewById(new int[]{R.id.radio_button_sync_all, R.id.radio_button_sync_favorites, R.id.radio_button_sync_history}[mode]).performClick();
        legacy.findViewById(R.id.button_restore).performClick();
        // Pressing restore starts sign-in for a result. That screen is built from the intent's
        // component, and its dialog is answered with the given button.
        Intent signIn = shadowOf(legacy).getNextStartedActivityForResult().intent;
        Activity signInScreen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(signIn.getComponent().getClassName()).asSubclass(Activity.class), signIn).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(signInButton).performClick();
        idle();
        // Hands the sign-in result back to the restore screen, which then starts the restore when
        // sign-in succeeded.
        shadowOf(legacy).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        TextView status = legacy.findViewById(R.id.text_restore_status);
        // Polls every 50 ms, at most 600 times (30 seconds), until the status says completed.
        // After a negative answer it does not wait.
        for (int i = 0; i < 600 && !status.getText().toString().contains("completed") && signInButton == DialogInterface.BUTTON_POSITIVE; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        return status.getText().toString();
    }

    @Test
    public void restoresFavouritesOverTwoPagesSkippingTrashedAndExisting() throws Exception {
        // A favourite that already exists locally with other content; the restore must leave it as
        // it is.
        File favorites = new File(app.getFilesDir(), "favorites");
        write(new File(favorites, "Fav1.fav"), "kept");
        String status = restore(1, DialogInterface.BUTTON_POSITIVE);

        // One matching folder and eleven favourites are found. Fav2 to Fav11 arrive, each as a
        // .fav file and an .mdt file.
        assertTrue(status, status.contains("found 1 folders"));
        assertTrue(status, status.contains("found 11 favorites"));
        for (int i = 2; i <= 11; i++) {
            assertTrue(new File(favorites, "Fav" + i + ".fav").exists());
            assertTrue(new File(favorites, "Fav" + i + ".mdt").exists());
        }
        assertEquals("kept", new String(Files.readAllBytes(new File(favorites, "Fav1.fav").toPath())));
        assertFalse(new File(favorites, "Binned.fav").exists());
        assertFalse(new File(favorites, "Other.fav").exists());
        // A favourites-only restore does not touch history.
        assertFalse(status.contains("History files completed"));
        // The favourites list then shows all eleven entries.
        android.widget.ListAdapter rows = shownRows(ActivityFavouriteWorkouts.class);
        assertEquals(11, rows.getCount());
        assertTrue(((ObjFavoriteLink) rows.getItem(rows.getCount() - 1)).filename.startsWith("Fav"));
    }

    /** The rows of a list screen, as the app opens it. */
    private static android.widget.ListAdapter shownRows(Class<? extends Activity> screen) {
        // Builds the screen through its full lifecycle and lets its loading tasks finish before
        // reading the list.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        idle();
        return ((android.widget.ListView) a.findViewById(R.id.listWorkoutHistory)).getAdapter();
    }

    @Test
    public void restoresHistoryOnceIntoTheUserDatabase() throws Exception {
        String status = restore(2, DialogInterface.BUTTON_POSITIVE);

        // Both backups are found and one is reported as already existing locally.
        assertTrue(status, status.contains("We have found 2 history files"));
        assertTrue(status, status.contains("Already exists locally"));
        assertFalse(new File(app.getFilesDir(), "favorites/Fav2.fav").exists());
        DatabaseHelperUser user = new DatabaseHelperUser(app);
        user.openDatabase();
        // Two rows: the one saved in setup and the one just restored, whose earlier timestamp
        // sorts first.
        try (Cursor c = user.myDataBase.rawQuery("select dtTimestamp from tblSavedWorkouts order by dtTimestamp", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("2020-01-02 10:00:00", c.getString(0));
        }
        user.close();
        assertEquals(2, shownRows(ActivityWorkoutHistory.class).getCount());
    }

    @Test
    public void signInStates() throws Exception {
        // Declining sign-in makes the restore fail before any favourites folder is created.
        String cancelled = restore(0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled, cancelled.contains("Sign in request failed"));
        assertFalse(new File(app.getFilesDir(), "favorites").exists());

        // After a successful sign-in, a new restore screen reports that it is already signed in.
        restore(2, DialogInterface.BUTTON_POSITIVE);
        ActivityGoogleDriveLegacy again = Robolectric.buildActivity(ActivityGoogleDriveLegacy.class).setup().get();
        idle();
        String status = ((TextView) again.findViewById(R.id.text_restore_status)).getText().toString();
        assertTrue(status, status.contains("Signed in already"));
    }
}
