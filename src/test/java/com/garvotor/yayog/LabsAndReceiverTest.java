/*
 * Robolectric tests check three things: the labs screens write the default shared preferences that
 * the workout reads, the old settings screen inflates its preferences, and the alarm receiver
 * starts the downloader service only while the expansion file is absent. Each test builds its
 * activities fresh through Robolectric. The shared Application supplies the preferences, package
 * manager and started-service queue that the assertions read.
 */
package com.garvotor.yayog;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabsAndReceiverTest {

    /**
     * Robolectric's application for the current test, used for the default preferences, the
     * package manager and the queue of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void labsStoreWhatTheWorkoutReads() {
        ActivityLabs labs = Robolectric.buildActivity(ActivityLabs.class).setup().get();
        // Clicking the checkbox is what persists bUseNewIntervals; the test reads that key back
        // from the default preferences further down.
        labs.findViewById(R.id.checkbox_use_new_intervals).performClick();
        // The handler is called directly with a null view instead of through a layout click, and
        // it must start the voice screen.
        labs.clickLadderVoice(null);
        assertEquals(ActivityLabsVoice.class.getName(),
                shadowOf(labs).getNextStartedActivity().getComponent().getClassName());

        // The voice screen is built directly rather than from the started intent, since only its
        // preference writes are checked.
        ActivityLabsVoice voice = Robolectric.buildActivity(ActivityLabsVoice.class).setup().get();
        ((CheckBox) voice.findViewById(R.id.checkbox_ladder_voice_control)).performClick();
        ((EditText) voice.findViewById(R.id.edit_up)).setText("up");
        ((EditText) voice.findViewById(R.id.edit_stop)).setText("halt");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("bUseNewIntervals", false));
        assertTrue(prefs.getBoolean("ladderVoiceControl", false));
        // Where text was typed, each getString default differs from the expected value, so a write
        // that never happened fails the check. The down command was never edited, so only its
        // default "lower" can come back.
        assertEquals("up", prefs.getString("lvc_CommandUp", "higher"));
        assertEquals("lower", prefs.getString("lvc_CommandDown", "lower"));
        assertEquals("halt", prefs.getString("lvc_CommandStop", "stop"));
    }

    @Test
    public void oldSettingsScreenShowsThePreferences() {
        ActivityPreferences prefs = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        assertNotNull(prefs.findPreference("showWorkoutSummary"));
        assertNotNull(prefs.findPreference("showCooldown"));
    }

    @Test
    public void receiverStartsTheDownloaderOnlyWithoutTheExpansionFile() throws Exception {
        Intent alarm = new Intent(app, YAYOGAlarmReceiver.class);
        // Exactly one receiver must resolve for this explicit intent, which shows the manifest
        // declares it.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(alarm, 0).size());

        // No expansion file exists on external storage yet, so the receiver is expected to start
        // the downloader service.
        new YAYOGAlarmReceiver().onReceive(app, alarm);
        assertEquals(new ComponentName(app, YAYOGDownloaderService.class),
                shadowOf(app).getNextStartedService().getComponent());

        // The obb path is built from the package name in the form the receiver is expected to look
        // for, so the next broadcast finds the file present.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/main.171." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        // createNewFile returns true only when it made a new file, so the file really exists
        // before the second broadcast.
        assertTrue(obb.createNewFile());
        new YAYOGAlarmReceiver().onReceive(app, alarm);
        // Once the expansion file exists, the receiver must start no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
