/*
 * Reads the user's saved workout history into a list, next to a second list kept for Google Drive
 * items, and reports progress on a bar. refreshList opens the user database on first use and
 * attaches the static database as staticDB. It then turns every non-favourite saved workout into
 * an ObjLinkHistory in localItems before setting the bar to 100. The database and cursor fields
 * persist between refreshes and are closed and nulled in onDestroy.
 */
package com.garvotor.yayog;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivitySync extends ActivityBaseGoogleDrive {

	protected SQLiteDatabase db=null;
	protected Cursor cursor;
	private ProgressBar mProgress;
	private int mProgressStatus = 0;
	private Handler mHandler = new Handler();

	private ArrayList<ObjLinkHistory> localItems = new ArrayList<>();
	private ArrayList<ObjLinkHistory> driveItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.menu_sync));

		mProgress = findViewById(R.id.progress_bar);
		setProgressBar(0);
	}

	private void setProgressBar(int progress) {
		Log.d("lslog", "Setting progress to " + progress + " but bar is " + mProgress);
		mProgressStatus = progress;
		if (mProgress != null)
			mProgress.setProgress(mProgressStatus);
	}

	private void refreshList() {

		// Potential to get called by the refresh while positions are still being populated.  Clear ArrayList first!!!!
		localItems.clear();
		driveItems.clear();

		// The database is opened and the static one attached only while db is null. Repeated
		// refreshes therefore reuse the same connection and do not attach staticDB a second time.
		if (db==null) {
			DatabaseHelperUser myDbHelper;
			myDbHelper= new DatabaseHelperUser(this);
			try {
				myDbHelper.openDatabase();
			}catch(SQLException sqle){
				throw sqle;
			}
			db=myDbHelper.myDataBase;

			// Now open the static database
			String thePath = this.getDatabasePath("dbYAYOG").toString();
			db.execSQL("attach database '"+thePath+"' as staticDB");
		}


		String query = "select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType != 'Favourite' ORDER by _id DESC;";
		if (cursor != null)
			cursor.close();
		cursor=db.rawQuery(query,null);

		if (cursor.getCount()>0) {

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {

				ObjLinkHistory oWork = new ObjLinkHistory();
				oWork.txtName = cursor.getString(cursor.getColumnIndexOrThrow("txtName"));
				oWork.txtDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtDescription"));
				oWork.txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("txtThumbnail"));
				oWork.databaseID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				// cursorPosition keeps the row index. Rows come back in descending _id order, so
				// index 0 is the row with the highest _id.
				oWork.cursorPosition = i;

				SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //SQLite Documentation for date/time
				String dbTime = cursor.getString(cursor.getColumnIndexOrThrow("dtTimestamp"));
				// dtTimestamp must be stored in this pattern, because parse with a ParsePosition
				// gives null rather than an exception for text it cannot read.
				Date dt = simpleDF.parse(dbTime,new ParsePosition(0));

				oWork.timestamp = dt.getTime();
				oWork.txtTimestamp = dbTime;
				oWork.setTypeDB();
				showMessage("Got a database workout with "+oWork.getHistoryName());
				localItems.add(oWork);

				cursor.moveToNext();
			}
		}

		setProgressBar(100);
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the database that produced it.
		if (cursor != null)
			cursor.close();
		cursor = null;
		if (db != null)
			db.close();
		db = null;
		super.onDestroy();
	}

	protected void getGoogleDriveFiles() {
	}
}
