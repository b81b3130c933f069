/*
 * A Robolectric test resolves the app's launcher intent and starts that activity. It then checks
 * that the first start writes both database files, that the book program table holds at least two
 * rows, and that the disclaimer screen opens next.
 */
package com.garvotor.yayog;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartBuildsBothDatabasesAndOpensTheDisclaimer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // A non-empty file at each database path shows that setup wrote both databases.
        assertTrue(app.getDatabasePath(DatabaseHelper2.DB_NAME).length() > 0);
        assertTrue(app.getDatabasePath(DatabaseHelperUser.DB_NAME).length() > 0);
        DatabaseHelper2 db = new DatabaseHelper2(app);
        db.openDatabase();
        // try-with-resources closes the cursor before the helper itself is closed below.
        try (Cursor c = db.myDataBase.rawQuery("select count(*) from BookProgram", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) >= 2);
        }
        db.close();
        assertEquals(ActivityDisclaimer.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
