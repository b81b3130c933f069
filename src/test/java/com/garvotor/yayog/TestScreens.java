/*
 * Static helpers shared by the screen tests: they build the databases, start activities and let
 * the main looper run, and fetch the next started intent. They also lay out a ListView at a fixed
 * size so its rows exist as child views, and read a number from the user database. Robolectric
 * queues posted work on the main looper, so start, click and press each end with idle before the
 * caller asserts.
 */
package com.garvotor.yayog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The steps the screen tests share. */
class TestScreens {

    /** Builds both database files, as MainActivity.onCreate does on a first start. */
    static Application databases() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        new DatabaseHelper2(app).createDatabaseFromFile();
        new DatabaseHelperUser(app).createDatabaseFromFile();
        return app;
    }

    /**
     * Runs every task queued on the main looper that is due now, without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible; the idle
        // afterwards runs work the screen posted while starting.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    /**
     * Pops the next started activity intent from the shadow, or null if none; each call consumes
     * one.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent next(Activity a, Class<?> expected) {
        Intent i = next(a);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        // The full class name is compared, so a same-named screen in another package would not
        // match.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The shown views under root with exactly this text. */
    static List<View> shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by containment, ignoring case, so the filter keeps only views
        // whose text is exactly equal.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        return found;
    }

    /** Clicks the shown button with exactly this text. */
    static void click(Activity a, int text) {
        for (View v : shown(a.getWindow().getDecorView(), a.getString(text))) {
            // Views that carry only the text, such as labels, are skipped; the first match with a
            // click listener is clicked.
            if (v.hasOnClickListeners()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + a.getString(text));
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Measures and lays out a list 480 x 4000 px, as the window would. */
    static ListView laidOut(ListView list) {
        // A ListView creates row children only during layout. The tall 4000 px height lets many
        // rows exist at once, so row() can reach them by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static ListView laidOut(Activity a, int listId) {
        return laidOut((ListView) a.findViewById(listId));
    }

    static View row(ListView list, int pos) {
        // Children are indexed from the first visible position, so pos is shifted by it; a
        // position outside the laid-out rows gives null.
        return laidOut(list).getChildAt(pos - list.getFirstVisiblePosition());
    }

    static void clickRow(ListView list, int pos) {
        // Passes the row view, position and item id to the item click listener as a real tap
        // would.
        list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
    }

    /** The first number the query gives from the user database. */
    static int userInt(String sql, String... args) {
        // A new helper is opened per call and closed in finally, so the connection is released
        // even when the query throws or returns no row.
        DatabaseHelperUser h = new DatabaseHelperUser(RuntimeEnvironment.getApplication());
        h.openDatabase();
        try (Cursor c = h.myDataBase.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            h.close();
        }
    }
}
