/*
 * Robolectric tests of the launcher screen and the screens reached from it. They cover the
 * first-start flow, the buttons and menu items, switching to German, the settings defaults, the
 * about pages and the backup agent. Most checks read the intent a screen records and, where it
 * matters, start the target with open(), which first asserts the target class. The state the tests
 * share lives in two preference files: the app's own (yayog) and the default one (defaults).
 * home() presets two keys in yayog so that launching skips the first-start screens.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.garvotor.yayog.google_drive_legacy.ActivityGoogleDriveLegacy;
import com.garvotor.yayog.preferences.ActivityPreferences2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvotor.yayog.TestScreens.click;
import static com.garvotor.yayog.TestScreens.controller;
import static com.garvotor.yayog.TestScreens.idle;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.shown;
import static com.garvotor.yayog.TestScreens.start;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its menu, settings, about, the first-start screens and the backup agent. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * JUnit builds a new instance for each test, so these fields are fetched anew each time; yayog
     * is the file named by MainActivity.PREFS_NAME, and defaults is where the settings screen and
     * feature flags are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences yayog = app.getSharedPreferences(MainActivity.PREFS_NAME, 0);
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    private ActivityController<MainActivity> launch() {
        // Starting from the package's launch intent checks that the manifest's launcher entry
        // leads to MainActivity.
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return controller(MainActivity.class, i);
    }

    /** Home after the first-start screens were dealt with. */
    private ActivityController<MainActivity> home() {
        // commit() writes synchronously, so both keys are in place before launch() creates the
        // activity; 406 is the value the first-start test sees stored once the disclaimer is
        // accepted.
        yayog.edit().putInt("versionDisclaimer", 406).putBoolean("doneVideoPack", true).commit();
        return launch();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // Comparing class names first makes a wrong target fail with a clear mismatch before the
        // screen is started.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    private static String nextClass(Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void firstStartShowsDisclaimerUntilAcceptedThenTheVideoPackScreenUntilDismissed() {
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        // On first launch MainActivity stores currentVersion and sets both feature flags to true
        // in the default preferences.
        assertEquals(406, yayog.getInt("currentVersion", 0));
        // the feature flags land where their readers (default preferences) look
        assertTrue(defaults.getBoolean("showWorkoutSummary", false));
        assertTrue(defaults.getBoolean("captureRepsDuringWorkout", false));

        ActivityDisclaimer disclaimer = open(ActivityDisclaimer.class, next(main));
        // Back, sent as a key down and up, does not close the disclaimer, and versionDisclaimer
        // stays 0 until accept writes 406 and finishes it.
        disclaimer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        disclaimer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(disclaimer.isFinishing());
        assertEquals(0, yayog.getInt("versionDisclaimer", 0));
        click(disclaimer, R.string.accept);
        assertTrue(disclaimer.isFinishing());
        assertEquals(406, yayog.getInt("versionDisclaimer", 0));

        // Leaving and returning to the same home screen now opens the video pack screen. A second
        // return opens nothing, but a new launch shows it again until "don't show again" sets
        // doneVideoPack.
        c.pause().stop().restart().resume();
        ActivityInfoVideo video = open(ActivityInfoVideo.class, next(main));
        video.onBackPressed();
        assertTrue(video.isFinishing());
        c.pause().stop().restart().resume();
        assertNull(next(main)); // once per task

        main = launch().get();
        video = open(ActivityInfoVideo.class, next(main));
        click(video, R.string.dont_show_again);
        assertTrue(yayog.getBoolean("doneVideoPack", false));
        assertNull(next(launch().get()));
    }

    @Test
    public void homeButtonsOpenTheirScreensAndTheNewsletterButtonGoesAfterUse() {
        ActivityController<MainActivity> c = home();
        MainActivity main = c.get();
        click(main, R.string.workout);
        assertEquals(ActivityStartWorkout.class.getName(), nextClass(main));
        click(main, R.string.exercises);
        assertEquals(ActivityExercises.class.getName(), nextClass(main));
        click(main, R.string.about);
        assertEquals(ActivityAbout.class.getName(), nextClass(main));
        click(main, R.string.settings);
        assertEquals(ActivityPreferences2.class.getName(), nextClass(main));

        // The newsletter button opens an ACTION_VIEW link. After the next pause and resume it
        // becomes INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnNewsletter).getVisibility());
        click(main, R.string.newsletter_signup);
        Intent web = next(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://newsletter.example/signup", web.getDataString());
        c.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnNewsletter).getVisibility());
    }

    @Test
    public void menuItemsOpenFeedbackLanguageVideoPackLegacySyncNewsletterAndReleaseNotes() {
        MainActivity main = home().get();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent mail = next(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // A one-address send intent of type text/plain, so mail apps can handle it.
        assertEquals("text/plain", mail.getType());   // the type mail apps register for
        assertArrayEquals(new String[]{"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shadowOf(main).clickMenuItem(R.id.action_language);
        assertEquals(ActivityLanguage.class.getName(), nextClass(main));
        shadowOf(main).clickMenuItem(R.id.action_video);
        open(ActivityInfoVideo.class, next(main));
        shadowOf(main).clickMenuItem(R.id.action_leagacy_sync);
        assertEquals(ActivityGoogleDriveLegacy.class.getName(), nextClass(main));
        shadowOf(main).clickMenuItem(R.id.action_newsletter);
        assertEquals("http://newsletter.example/signup", next(main).getDataString());

        shadowOf(main).clickMenuItem(R.id.action_release_notes);
        ActivityInfo2 notes = open(ActivityInfo2.class, next(main));
        assertEquals("Release Notes", notes.getSupportActionBar().getTitle());
        // The notes are a heading line, three line breaks, then the release notes string.
        assertEquals("Release Notes v4.06 \n\n\n" + main.getString(R.string.release_notes_desc),
                ((TextView) notes.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void diagnosticsShowsTheReportAndMailsIt() {
        MainActivity main = home().get();
        shadowOf(main).clickMenuItem(R.id.action_diagnostics);
        ActivityDiagnostics diag = open(ActivityDiagnostics.class, next(main));
        String report = ((TextView) diag.findViewById(R.id.txtDiagnostics)).getText().toString();
        assertTrue(report, report.contains("Current Version: 406"));
        // The report repeats the stored versions; the database version is read from the key
        // "databaseVersion" plus DB_NAME, or -1 if that key is absent.
        assertTrue(report, report.contains("DB Version: " + yayog.getInt("databaseVersion" + DatabaseHelper2.DB_NAME, -1)));
        assertTrue(report, report.contains("Video Pack Installed : false"));
        assertTrue(report, report.contains("Screen size : "));

        click(diag, R.string.send_as_email);
        Intent mail = next(diag);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());   // the type mail apps register for
        assertEquals("YAYOG Diagnostics", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body ends with the report exactly as shown, so any extra text in the body comes
        // before it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(report));
    }

    @Test
    public void pickingGermanRecreatesHomeInGermanAndDatabaseTextsFollow() {
        ActivityController<MainActivity> c = home();
        MainActivity main = c.get();
        // our data: a German name for the first book program
        DatabaseHelper2 db = new DatabaseHelper2(app);
        db.openDatabase();
        // Renames the German row whose intOrder equals that of the English "Basic program" row, so
        // the programs list can show it only if it reads rows by the current language.
        db.myDataBase.execSQL("UPDATE BookProgram SET programName = ? WHERE txtLang = ? AND intOrder = "
                + "(SELECT intOrder FROM BookProgram WHERE txtLang = ? AND programName = ?)",
                new Object[]{"Grundprogramm", "de", "en", "Basic program"});
        db.close();

        shadowOf(main).clickMenuItem(R.id.action_language);
        ActivityLanguage lang = open(ActivityLanguage.class, next(main));
        ((Spinner) lang.findViewById(R.id.spinner_language)).setSelection(1);
        idle();
        assertEquals("de", defaults.getString("langCurrent", "en"));

        // After a pause and resume the controller holds a new MainActivity, recreated with German
        // as both its txtLang and its resource locale.
        c.pause().resume();
        idle();
        MainActivity recreated = c.get();
        assertTrue(recreated != main);
        assertEquals("de", recreated.txtLang);
        assertEquals("de", recreated.getResources().getConfiguration().locale.getLanguage());

        ActivityPrograms programs = open(ActivityPrograms.class, new Intent(recreated, ActivityPrograms.class));
        Cursor first = (Cursor) ((ListView) programs.findViewById(R.id.listPrograms)).getAdapter().getItem(0);
        assertEquals("Grundprogramm", first.getString(first.getColumnIndexOrThrow("programName")));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void settingsHoldEveryReadPreferenceWithItsDefaultAndAChangeIsObeyed() {
        MainActivity main = home().get();
        click(main, R.string.settings);
        ActivityPreferences2 settings = open(ActivityPreferences2.class, next(main));
        PreferenceFragmentCompat f = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.frame_settings);
        // Nine switches default to on, videoForceLandscape defaults to off, and both list settings
        // default to "0".
        for (String on : new String[]{"doBeeps", "captureRepsDuringWorkout", "showWorkoutSummary", "variableLadders",
                "videoShowInWorkout", "videoShowWorkoutPreview", "showBackButton", "fixPortrait", "animateGalleryTransitions"}) {
            assertTrue(on, ((TwoStatePreference) f.findPreference(on)).isChecked());
        }
        assertFalse(((TwoStatePreference) f.findPreference("videoForceLandscape")).isChecked());
        assertEquals("0", ((ListPreference) f.findPreference("showWarmup")).getValue());
        assertEquals("0", ((ListPreference) f.findPreference("showCooldown")).getValue());

        // on a large screen fixPortrait decides whether screens lock to portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(ActivityAbout.class).setup().get().getRequestedOrientation());
        // Clicking the switch turns it off in the default preferences, and a newly built screen
        // then requests UNSPECIFIED instead of PORTRAIT.
        f.findPreference("fixPortrait").performClick();
        assertFalse(defaults.getBoolean("fixPortrait", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.buildActivity(ActivityAbout.class).setup().get().getRequestedOrientation());
    }

    @Test
    public void aboutItemsOpenWhatTheyName() {
        MainActivity main = home().get();
        click(main, R.string.about);
        ActivityAbout about = open(ActivityAbout.class, next(main));
        // Each pair is an about-screen title and the layout its viewer intent must carry as
        // INFO_LAYOUT; only the first page is started, to check its title and text.
        int[][] pages = {{R.string.what_is_yayog, R.layout.activity_what_is_yayog},
                {R.string.who_is_mark, R.layout.activity_who_is_mark},
                {R.string.you_are_your_own_gym_book, R.layout.activity_yayog_book},
                {R.string.body_by_you_book, R.layout.activity_bby_book}};
        for (int[] page : pages) {
            click(about, page[0]);
            Intent i = next(about);
            assertEquals(ActivityInfoViewer.class.getName(), i.getComponent().getClassName());
            assertEquals(page[1], i.getIntExtra("INFO_LAYOUT", 0));
            assertEquals(about.getString(page[0]), i.getStringExtra("INFO_TITLE"));
            if (page[0] == R.string.what_is_yayog) {
                ActivityInfoViewer viewer = open(ActivityInfoViewer.class, i);
                assertEquals(about.getString(R.string.what_is_yayog), viewer.getSupportActionBar().getTitle());
                assertFalse(shown(viewer.getWindow().getDecorView(), about.getString(R.string.what_is_yayog_text)).isEmpty());
            }
        }
        click(about, R.string.follow_twitter);
        assertEquals("http://social.example/sampleaccount", next(about).getDataString());
        click(about, R.string.like_facebook);
        assertEquals("http://social.example/samplepage", next(about).getDataString());
        click(about, R.string.email_us);
        Intent mail = next(about);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());   // the type mail apps register for
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(about, R.string.legal_notices);
        ActivityInfoLegal legal = open(ActivityInfoLegal.class, next(about));
        assertEquals("Legal Notices", legal.getSupportActionBar().getTitle());
        assertEquals(about.getString(R.string.legal_notices_text),
                ((TextView) legal.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void backupAgentIsTheManifestsAndBacksUpTheDayFilesAndThePreferencesFile() {
        assertEquals(TheBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        TheBackupAgent agent = new TheBackupAgent();
        // attach is not public API, so it is called by reflection to give the agent its context
        // before onCreate registers the helpers.
        ReflectionHelpers.callInstanceMethod(agent, "attach", ClassParameter.from(Context.class, app));
        agent.onCreate();
        // The helpers are read from the dispatcher's internal map, keyed by the agent's
        // FILES_BACKUP_KEY and PREFS_BACKUP_KEY constants.
        Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");

        String[] files = ReflectionHelpers.getField(helpers.get(TheBackupAgent.FILES_BACKUP_KEY), "mFiles");
        // Fifty day files are backed up, numbered 0 to 49 as in "day_0.json" to "day_49.json".
        assertEquals(50, files.length);
        assertEquals("day_0.json", files[0]);
        assertEquals("day_49.json", files[49]);

        // the helper takes preferences file names: the my-program keys live in prefsYAYOG
        String[] groups = ReflectionHelpers.getField(helpers.get(TheBackupAgent.PREFS_BACKUP_KEY), "mPrefGroups");
        assertArrayEquals(new String[]{MainActivity.PREFS_NAME}, groups);
    }
}
