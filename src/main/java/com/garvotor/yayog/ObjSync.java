/*
 * Reconciles saved workouts in the local database with a list of Google Drive history files as a
 * chain of steps, and reports progress through a Handler. doSync starts a background load of local
 * rows into localItems, and when that finishes gotDatabaseObjects moves on to the Drive stage.
 * processFiles then walks localItems with one background task at a time, and each task starts the
 * next from its onPostExecute. So currentLocalItem and driveItems are shared by tasks that never
 * overlap. After the local pass, processGoogleFiles handles what is left in driveItems, and
 * finishSync reports 100 percent.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ObjSync {

    protected SQLiteDatabase db;

    protected Cursor cursor;
    private Context mContext;
    private int currentLocalItem = 0;
    private int totalLocalItems = 0;
    /**
     * Filled by asyncGetDatabaseObjects with the newest row id first, and cleared at the start of
     * each load.
     */
    private ArrayList<ObjLinkHistory> localItems = new ArrayList< ObjLinkHistory >();

    private int currentGoogleItem = 0;
    /**
     * Drive entries. asyncProcessLocalFile removes each one whose name and timestamp match a local
     * entry, so processGoogleFiles sees only the rest.
     */
    private ArrayList<ObjLinkHistory> driveItems = new ArrayList< ObjLinkHistory >();

    private long mLatestLocalTimestamp = 0;
    private long mLatestDriveTimestamp = 0;

    private Handler mHandler;

    public ObjSync(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void doSync  () {
        //sync the google drive file with the current list of workouts.
        setProgressBar(0, "Syncing");
        new asyncGetDatabaseObjects().execute();
    }

    public void gotDatabaseObjects () {
        setProgressBar(10, "Checking GoogleDrive");
        getGoogleDriveFiles ();
    }


    public void processFiles () {
        currentLocalItem = 0;
        // Snapshot of the count for the progress math. An empty list skips straight to the Drive
        // stage.
        totalLocalItems = localItems.size();
        if (totalLocalItems > 0) {
            new asyncProcessLocalFile().execute();
        } else {
            processGoogleFiles();
        }
    }
    /**
     * Reports progress for the item just processed, then advances. Item 1 of 4 gives 20 + 40 * 1/4
     * = 30. Because the value is computed before the increment, the last of 4 items reports 50
     * rather than 60.
     */
    public void processNextLocalFile() {
        // local files fill the progress range 20..60
        double totalProportionDone = Double.valueOf(currentLocalItem ) / Double.valueOf(totalLocalItems);
        totalProportionDone *= 40.0;
        totalProportionDone += 20;
        int percentDone = (int)totalProportionDone;
        setProgressBar(percentDone, "Processing local file "+currentLocalItem+ " of "+totalLocalItems);

        currentLocalItem += 1;

        // The next task starts only from onPostExecute, which keeps the tasks sequential over the
        // shared index.
        if (currentLocalItem < localItems.size()) {
            new asyncProcessLocalFile().execute();
        } else {
            // begin the Google processing
            processGoogleFiles();
        }
    }

    protected void processGoogleFiles() {
        if (driveItems.size() > 0) {
            // Starts at -1, and processNextGoogleFile increments it after reporting.
            currentGoogleItem = -1;
            processNextGoogleFile();
        } else {
            finishSync();
        }
    }
    public void processNextGoogleFile() {
        // drive files fill the progress range 60..100
        double totalProportionDone = Double.valueOf(currentGoogleItem ) / Double.valueOf(driveItems.size());
        totalProportionDone *= 40.0;
        totalProportionDone += 60;
        int percentDone = (int)totalProportionDone;
        setProgressBar(percentDone, "Processing GoogleDrive file "+currentGoogleItem+" of "+ driveItems.size());

        currentGoogleItem += 1;

        finishSync();
    }

    protected void finishSync() {
        setProgressBar(100, "History up to date");
    }

    private void showMessage (String message) {
        Log.d("lslog", message);
    }

    protected void getGoogleDriveFiles () {

    }



    /**
     * Sends the progress in arg1 and the label in obj to the handler's target. Without a handler,
     * the label is only logged.
     */
    private void setProgressBar (int progress, String label) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.arg1 = progress;
            msg.obj = label;
            msg.sendToTarget();
        }
        showMessage (label);
    }
    /**
     * Compares the local entry at currentLocalItem with the Drive entries by name. It reads the
     * shared index on a worker thread, so the index must not change until onPostExecute runs.
     */
    private class asyncProcessLocalFile extends AsyncTask <URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... urls) {
            boolean bFound = false;
            ObjLinkHistory theLocal = localItems.get(currentLocalItem);
            String localHistoryName = theLocal.getHistoryName();

            for (int itemGoogle = 0; itemGoogle < driveItems.size(); itemGoogle ++){
                ObjLinkHistory theDrive = driveItems.get(itemGoogle);
                // A Drive file matches when its name without .txt equals the local YAYOG_ history
                // name.
                if (theDrive.getCleanFilename().equals(localHistoryName)) {
                    if (theLocal.txtTimestamp.equals(theDrive.txtTimestamp)) {
                        // same timestamp: drop the local workout if the drive copy was trashed
                        if (theDrive.bTrashed) {
                            ObjWorkout testWorkout = new ObjWorkout((int)theLocal.databaseID, mContext);
                            testWorkout.deleteWorkout(mContext);
                        }
                        // Removing during the loop works only because the loop breaks right after.
                        driveItems.remove(theDrive);
                    }

                    // A name match ends the search even when the timestamps differ, and in that
                    // case the Drive entry stays in driveItems.
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                ObjWorkout testWorkout = new ObjWorkout ((int)theLocal.databaseID, mContext);
            }

            return 0L;
        }

        @Override
        protected void onPostExecute (Long result) {
            processNextLocalFile ();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

    }

    /**
     * Loads non-Favourite saved workouts into localItems on a worker thread, opening the database
     * on first use, and reports the rows read as progress from 0 to 10.
     */
    private class asyncGetDatabaseObjects extends AsyncTask <URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... urls) {
            localItems.clear();

            // The attach runs only when db is first opened, because later syncs reuse the same
            // connection with staticDB still attached.
            if (db == null) {
                DatabaseHelperUser myDbHelper = new DatabaseHelperUser(mContext);
                try {
                    myDbHelper.openDatabase();
                } catch (SQLException sqle) {
                    throw sqle;
                }

                db = myDbHelper.myDataBase;
                String databaseName = "dbYAYOG";
                String dbPath = mContext.getDatabasePath(databaseName).toString();
                db.execSQL("attach database '" + dbPath + "' as staticDB");
            }
            // Newest ids come first, and rows whose txtType is Favourite are left out.
            cursor = db.rawQuery ("select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType != 'Favourite' ORDER by _id DESC;", null);
            if (cursor.getCount() > 0) {
                int iCount = cursor.getCount();
                cursor.moveToFirst();

                int i = 0;

                while (i < iCount) {
                    ObjLinkHistory theWorkout = new ObjLinkHistory();
                    theWorkout.txtName = cursor.getString(cursor.getColumnIndexOrThrow("txtName"));
                    theWorkout.txtDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtDescription"));
                    theWorkout.txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("txtThumbnail"));
                    theWorkout.databaseID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    theWorkout.cursorPosition = i;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String timeString = cursor.getString(cursor.getColumnIndexOrThrow("dtTimestamp"));
                    ParsePosition pos = new ParsePosition(0);
                    Date strDate = dateFormat.parse(timeString, pos);
                    theWorkout.timestamp = strDate.getTime();
                    // Keeps the raw text as well, because getHistoryName and the Drive match
                    // compare this string rather than the millisecond value.
                    theWorkout.txtTimestamp = timeString;
                    theWorkout.setTypeDB();

                    localItems.add(theWorkout);
                    cursor.moveToNext();

                    mLatestLocalTimestamp = Math.max(mLatestLocalTimestamp, theWorkout.timestamp);

                    publishProgress(i, iCount);
                    i += 1;
                }
            }

            cursor.close();
            return Long.valueOf(localItems.size());
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Maps rows read to the range 0..10, so row 3 of 6 gives 3 * 10 / 6 = 5.
            double dVal = ((double) progress[0]);
            dVal *= 10.0;
            dVal /= Double.valueOf(progress[1]);
            int percent = (int)dVal;

            setProgressBar(percent, "Checking local workouts "+progress [0]+" of " + progress[1]);
        }

        @Override
        protected void onPostExecute (Long result) {
            // Runs on the main thread once localItems is complete, moving the chain on to the
            // Drive stage.
            gotDatabaseObjects();
        }
    }
}
