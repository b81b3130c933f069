/*
 * Robolectric tests drive the workout, preview, warm-up, cool-down, video list, player, exercise
 * details and video test screens, with and without video pack content providers registered.
 * install registers RecordingPack under the given authorities through AppStart.installVideoPacks.
 * RecordingPack notes every URI the app opens, so lastClip can check which clip was requested.
 * Robolectric never creates surfaces itself, so surfaceUp fires the holder callbacks before
 * playback is checked. Each test gets fresh databases, an open DatabaseHelper2 for building
 * exercises and a cleared clip record.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.yayogvideo.VideoPackStandInProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static com.garvotor.yayog.TestScreens.clickRow;
import static com.garvotor.yayog.TestScreens.controller;
import static com.garvotor.yayog.TestScreens.databases;
import static com.garvotor.yayog.TestScreens.idle;
import static com.garvotor.yayog.TestScreens.laidOut;
import static com.garvotor.yayog.TestScreens.next;
import static com.garvotor.yayog.TestScreens.start;
import static org.robolectric.Shadows.shadowOf;

/** The video screens against the video packs' stand-in provider, and without it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    static final String EXERCISE_PACK = "com.garvotor.yayogvideo.yayogvideoprovider";
    static final String FREE_PACK = "com.garvotor.trainer.freedvd.freedvdprovider";

    /** The stand-in, noting each clip the app opens. */
    public static class RecordingPack extends VideoPackStandInProvider {
        /**
         * Static, so every provider instance the framework creates writes to one list; setUp
         * clears it before each test.
         */
        static final List<String> opened = new ArrayList<>();

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // Each URI is noted before delegating, so the list keeps the order in which clips were
            // opened.
            opened.add(uri.toString());
            return super.openAssetFile(uri, mode);
        }
    }

    Application app;
    DatabaseHelper2 db;

    @Before
    public void setUp() throws Exception {
        app = databases();
        // Opened so ObjExercise can be built from the shipped data; tearDown closes it.
        db = new DatabaseHelper2(app);
        db.openDatabase();
        RecordingPack.opened.clear();
    }

    @After
    public void tearDown() {
        db.close();
    }

    void install(String... authorities) {
        AppStart.installVideoPacks(RecordingPack.class, authorities);
    }

    /**
     * Arguments come in pairs of variation then style, and each exercise gets a 60-second
     * duration. An odd count runs past the array's end on the missing style.
     */
    ObjWorkout workout(String type, String... variationsAndStyles) {
        ArrayList<ObjExercise> list = new ArrayList<>();
        for (int i = 0; i < variationsAndStyles.length; i += 2) {
            ObjExercise e = new ObjExercise(variationsAndStyles[i], variationsAndStyles[i + 1], "en", db, app);
            e.timeDuration = 60;
            list.add(e);
        }
        ObjWorkout w = new ObjWorkout();
        w.setExercises(list);
        w.txtWorkoutType = type;
        return w;
    }

    /** The window system creates the surface; a DVD-style player also learns the clip's size before it is prepared. */
    static void surfaceUp(Activity a, int surfaceId) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(surfaceId)).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks added or removed during surfaceCreated cannot disturb
        // the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        if (a instanceof ActivityVideoViewerBase) {
            ActivityVideoViewerBase v = (ActivityVideoViewerBase) a;
            v.onVideoSizeChanged(v.mMediaPlayer, 640, 360);
        }
        idle();
    }

    static String lastClip() {
        // The list is empty until a clip is opened, and calling this then throws.
        return RecordingPack.opened.get(RecordingPack.opened.size() - 1);
    }

    // A set screen plays its variation's clip in its video area; without the pack the pictures show.
    @Test
    public void setScreenPlaysTheVariationClipOrShowsThePictures() {
        Intent i = new Intent(app, ActivityWorkoutIntervals.class);
        // Two interval sets; the first variation, PUSH_E02_V01, is the clip expected once the pack
        // is present.
        i.putExtra("WORKOUT_OBJ", workout("program", "PUSH_E02_V01", "LEGACY_INT_12", "LEGS_E36_V01", "LEGACY_INT_12"));
        i.putExtra("PROGRAM_SET", 1);

        // Started before any pack is installed, so the video area is gone and the picture gallery
        // shows.
        ActivityWorkout without = start(ActivityWorkoutIntervals.class, i);
        assertEquals(View.GONE, without.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.VISIBLE, without.findViewById(R.id.rlGallery).getVisibility());

        install(EXERCISE_PACK);
        // The same intent after install hides the gallery, but the clip is opened only once the
        // surface exists.
        ActivityWorkout set = start(ActivityWorkoutIntervals.class, i);
        assertEquals(View.GONE, set.findViewById(R.id.rlGallery).getVisibility());
        surfaceUp(set, R.id.qw_surface);
        assertEquals("content://" + EXERCISE_PACK + "/videos/PUSH_E02_V01", lastClip());
        assertTrue(set.mMediaPlayer.isPlaying());
    }

    // The preview steps through each distinct exercise's clip, runs no set underneath, then starts the workout.
    @Test
    public void previewStepsThroughTheClipsThenStartsTheWorkout() {
        install(EXERCISE_PACK);
        Intent i = new Intent(app, ActivityWorkoutVideoPreview.class);
        // Four sets over two distinct exercises, with PUSH_E02_V01 repeated and a REST set, so the
        // preview counts 2 clips, not 4.
        i.putExtra("WORKOUT_OBJ", workout("program", "PUSH_E02_V01", "LEGACY_INT_12", "PUSH_E02_V01", "REST",
                "PUSH_E02_V01", "LEGACY_INT_12", "LEGS_E36_V01", "LEGACY_INT_12"));
        ActivityWorkoutVideoPreview preview = start(ActivityWorkoutVideoPreview.class, i);
        surfaceUp(preview, R.id.qw_surface);
        TextView title = preview.findViewById(R.id.txtPreviewTitle);
        assertEquals("Workout Preview : 1 of 2", title.getText().toString());
        assertTrue(lastClip().endsWith("/videos/PUSH_E02_V01"));

        preview.findViewById(R.id.button_preview_next).performClick();
        idle();
        assertEquals("Workout Preview : 2 of 2", title.getText().toString());
        assertTrue(lastClip().endsWith("/videos/LEGS_E36_V01"));
        assertTrue(preview.mMediaPlayer.isPlaying());

        // Three minutes of clock time pass and no activity starts, showing that no set timer runs
        // while previewing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull("no live set runs under the preview", next(preview));

        preview.clickStartWorkout(null);
        Intent begin = next(preview);
        assertEquals(ActivityWorkoutBegin.class.getName(), begin.getComponent().getClassName());
        assertEquals(1, begin.getIntExtra("PROGRAM_SET", 0));
        // The started workout still receives all four sets, not just the two previewed clips.
        assertEquals(4, begin.getParcelableArrayListExtra("PROGRAM_EXERCISES").size());
    }

    // The warm-up asks, stores "always", plays the free pack's clip and then opens the workout.
    @Test
    public void warmupAsksPlaysTheClipThenOpensTheWorkout() {
        install(EXERCISE_PACK, FREE_PACK);
        Intent i = new Intent(app, ActivityVideoWarmup.class);
        i.putExtra("WORKOUT_OBJ", workout("program", "PUSH_E02_V01", "LEGACY_INT_12"));
        i.putExtra("WORKOUT_NAME", "Day 1");
        ActivityVideoWarmup warmup = start(ActivityVideoWarmup.class, i);
        // The free pack's warm-up clip is opened but stays paused until the dialog is answered.
        surfaceUp(warmup, R.id.surface);
        assertEquals("content://" + FREE_PACK + "/videos/warm_up", lastClip());
        assertFalse(warmup.mMediaPlayer.isPlaying());

        // Item 0 stores "1" under showWarmup and starts playback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("showWarmup", null));
        assertTrue(warmup.mMediaPlayer.isPlaying());

        // After 61 seconds of clock time the screen moves on to the preview and passes
        // WORKOUT_NAME along.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Intent workout = next(warmup);
        assertEquals(ActivityWorkoutVideoPreview.class.getName(), workout.getComponent().getClassName());
        assertEquals("Day 1", workout.getStringExtra("WORKOUT_NAME"));
    }

    // Without the pack, as a program day starts it (no WORKOUT_OBJ): straight on to the workout.
    @Test
    public void warmupWithoutThePackFromAProgramDayGoesStraightToTheWorkout() {
        Intent i = new Intent(app, ActivityVideoWarmup.class);
        i.putExtra("WORKOUT_NAME", "Day 1");
        i.putExtra("PROGRAM_NAME", "Basic program");
        i.putExtra("WORKOUT_TYPE", "program");
        i.putExtra("PROGRAM_EXERCISES", workout("program", "PUSH_E02_V01", "LEGACY_INT_12").exercises);
        // Only create() runs, because with no pack and no WORKOUT_OBJ the screen must start the
        // workout from onCreate at once.
        ActivityVideoWarmup warmup = Robolectric.buildActivity(ActivityVideoWarmup.class, i).create().get();
        Intent workout = next(warmup);
        assertEquals(ActivityWorkoutBegin.class.getName(), workout.getComponent().getClassName());
        assertEquals("Day 1", workout.getStringExtra("WORKOUT_NAME"));
        // PROGRAM_EXERCISES is passed through unchanged: the one set given.
        assertEquals(1, workout.getParcelableArrayListExtra("PROGRAM_EXERCISES").size());
    }

    // The cool-down asks; "never" is stored, the completed alert leads to the summary.
    @Test
    public void cooldownNeverIsStoredAndTheAlertLeadsToTheSummary() {
        install(FREE_PACK);
        Intent i = new Intent(app, ActivityVideoCooldown.class);
        i.putExtra("WORKOUT_OBJ", workout("program", "PUSH_E02_V01", "LEGACY_INT_12"));
        i.putExtra("ALLOW_EDITS", 1);
        ActivityVideoCooldown cooldown = start(ActivityVideoCooldown.class, i);
        surfaceUp(cooldown, R.id.surface);
        assertEquals("content://" + FREE_PACK + "/videos/cool_down", lastClip());

        // Item 3 stores "-1" under showCooldown and brings up the completed alert. Its positive
        // button opens the summary with ALLOW_EDITS and finishes the cool-down.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(app).getString("showCooldown", null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.workout_completed), shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent summary = next(cooldown);
        assertEquals(ActivityWorkoutSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals(1, summary.getIntExtra("ALLOW_EDITS", 0));
        assertTrue(cooldown.isFinishing());
    }

    /** The DVD list as the start-workout screen opens it: mode 0 from its DVD button, 1 from its warm-up button. */
    ActivityVideoList videoList(int mode) {
        // The hub's handlers are called directly with a null view, and the intent they start is
        // used to open the list.
        ActivityStartWorkout home = start(ActivityStartWorkout.class, new Intent(app, ActivityStartWorkout.class));
        if (mode == 0) home.clickDVDWorkout(null); else home.clickWarmUp(null);
        ActivityVideoList list = start(ActivityVideoList.class, next(home));
        // Laid out so that its rows exist as child views for getChildAt.
        laidOut(list.exerciseList);
        return list;
    }

    // The DVD list marks installed videos; one plays in the DVD player, which keeps its place on rotation.
    @Test
    public void dvdListPlaysAnInstalledVideoAndRotationKeepsThePosition() {
        // With every pack in AppStart.VIDEO_PACKS registered, row 2 is marked bought and
        // installed, and clicking it opens the DVD player with VIDEO_PACK 1.
        install(AppStart.VIDEO_PACKS);
        ActivityVideoList list = videoList(0);
        ListView lv = list.exerciseList;
        assertEquals(16, lv.getCount());
        View row = lv.getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_bought).getVisibility());
        assertEquals(app.getString(R.string.installed) + "17:38", ((TextView) row.findViewById(R.id.txtVideoState)).getText().toString());
        clickRow(lv, 2);
        Intent play = next(list);
        assertEquals(ActivityVideoViewDVD.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("VIDEO_PACK", -1));

        // The controller is kept so the screen can later be recreated as on a rotation.
        ActivityController<ActivityVideoViewDVD> c = controller(ActivityVideoViewDVD.class, play);
        surfaceUp(c.get(), R.id.surface);
        assertEquals("content://com.garvotor.trainer.novicedvd.novicedvdprovider/videos/novice_ladders", lastClip());
        assertTrue(c.get().mMediaPlayer.isPlaying());
        // Five seconds of playback pass before recreating, giving the position check after
        // rotation a value to keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // recreate builds a new activity instance. Its surface must be brought up again, and
        // playback must resume at 5000 ms or later.
        c.recreate();
        surfaceUp(c.get(), R.id.surface);
        assertTrue(c.get().mMediaPlayer.isPlaying());
        assertTrue(c.get().mMediaPlayer.getCurrentPosition() >= 5000);

        c.get().findViewById(R.id.button_back_video).performClick();
        assertTrue(c.get().isFinishing());
    }

    // Without the packs: buy / free badges, the store page, and the "No video" screen with its store button.
    @Test
    public void withoutThePacksTheListOffersTheStoreAndThePlayerShowsNoVideo() {
        // Mode 1 comes from the warm-up button, and no packs are installed. Row 0 carries the free
        // badge, row 1 the buy badge, and clicking row 1 opens a store page through ACTION_VIEW.
        ActivityVideoList list = videoList(1);
        ListView lv = list.exerciseList;
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.img_free).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.img_buy).getVisibility());
        clickRow(lv, 1);
        Intent store = next(list);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.garvotor.yayogefx", store.getDataString());

        Intent i = new Intent(app, ActivityVideoViewDVD.class);
        i.putExtra("VIDEO_FILE", "novice_ladders");
        i.putExtra("VIDEO_PACK", 1);
        // Without its pack the DVD player titles itself No Video, and its store button opens that
        // pack's page. The exercise video screen does the same for its own pack.
        ActivityVideoViewDVD dvd = start(ActivityVideoViewDVD.class, i);
        assertEquals("No Video", dvd.getSupportActionBar().getTitle().toString());
        dvd.findViewById(R.id.btn_google_play).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.garvotor.trainer.novicedvd", next(dvd).getDataString());
        ActivityVideoView exercise = start(ActivityVideoView.class, new Intent(app, ActivityVideoView.class).putExtra("VARIATION_NAME", "PUSH_E02_V01"));
        exercise.findViewById(R.id.btn_google_play).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.garvotor.yayogvideo", next(exercise).getDataString());
    }

    // With the pack, the exercise details show the video pane; its video item opens the full-screen video.
    @Test
    public void exerciseDetailsOpensTheFullScreenVideo() {
        install(EXERCISE_PACK);
        Intent i = new Intent(app, ActivityExerciseDetails.class);
        i.putExtra("VARIATION_NAME", "PUSH_E02_V01");
        ActivityExerciseDetails details = start(ActivityExerciseDetails.class, i);
        assertEquals(View.VISIBLE, details.findViewById(R.id.pane_video).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.pane_pictures).getVisibility());
        // The video menu item opens the full-screen video screen.
        shadowOf(details).clickMenuItem(R.id.action_video);
        Intent full = next(details);
        assertEquals(ActivityVideoView.class.getName(), full.getComponent().getClassName());

        ActivityVideoView view = start(ActivityVideoView.class, full);
        surfaceUp(view, R.id.surface);
        assertEquals("content://" + EXERCISE_PACK + "/videos/PUSH_E02_V01", lastClip());
        assertTrue(view.mMediaPlayer.isPlaying());
    }

    // The video test screen logs the missing pack; with it, plays its clip and logs each step once.
    @Test
    public void videoTestScreenPlaysItsClipAndLogsEachStepOnce() {
        // With no provider registered, the screen's log reports that it could not find one.
        ActivityVideoTest none = start(ActivityVideoTest.class, new Intent(app, ActivityVideoTest.class));
        assertTrue(((TextView) none.findViewById(R.id.txtLog)).getText().toString().contains("Couldn't find the video provider"));

        install(EXERCISE_PACK);
        ActivityVideoTest test = start(ActivityVideoTest.class, new Intent(app, ActivityVideoTest.class));
        surfaceUp(test, R.id.surface);
        // A second size change is sent after surfaceUp already sent one, yet "Got pack ok" must
        // still appear in the log exactly once.
        test.onVideoSizeChanged(test.mMediaPlayer, 640, 360);
        assertEquals("content://" + EXERCISE_PACK + "/videos/ALL_E01_V01", lastClip());
        assertTrue(test.mMediaPlayer.isPlaying());
        String log = ((TextView) test.findViewById(R.id.txtLog)).getText().toString();
        assertTrue(log, log.contains("Started video"));
        assertEquals(log, log.indexOf("Got pack ok"), log.lastIndexOf("Got pack ok"));
    }
}
