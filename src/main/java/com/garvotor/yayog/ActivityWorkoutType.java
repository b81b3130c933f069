/*
 * Shows one workout type's name and description. onCreate reads the type key from the launching
 * intent and opens the database through DatabaseHelper2. It then queries the WorkoutType table for
 * that key and closes the database. Finally it puts the name in the title bar and the description
 * in a text view.
 */
package com.garvotor.yayog;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ActivityWorkoutType extends ActivityBase {
    
	protected SQLiteDatabase db;
	protected String thisWorkoutType;
	protected String txtWorkoutName;
	protected String txtWorkoutDescription;

	@Override
	public void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.workout_type);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	    
	    
	    // GET THE WORKOUT TYPE
	    this.thisWorkoutType = this.getIntent().getStringExtra("WORKOUT_TYPE");
	    
	    DatabaseHelper2 mDbHelper = new DatabaseHelper2(this);
	    try {
			mDbHelper.openDatabase();
		} catch(SQLException sqle){
	 		throw sqle;
	 	}
	    db = mDbHelper.myDataBase;
	    
	    // look up the name and description of this workout type
	    Cursor wCursor = db.rawQuery("select txtName, txtDescription from WorkoutType where txtWorkoutType = ?", new String[] {this.thisWorkoutType});
	    // Get data
	    wCursor.moveToFirst();
	    // Only the first matching row is read, and columns are found by name, so
	    // getColumnIndexOrThrow throws if the query lacks that column.
	    this.txtWorkoutName = wCursor.getString(wCursor.getColumnIndexOrThrow("txtName"));
	    this.txtWorkoutDescription = wCursor.getString(wCursor.getColumnIndexOrThrow("txtDescription"));
	    this.txtWorkoutDescription = this.txtWorkoutDescription.replace("%22", "\""); // the replace the %22 with "
	    wCursor.close();
	    // Both values are already held in fields, so the cursor and database can be closed before
	    // the views are filled.
	    db.close();
	    
	    processTitleBar(this.txtWorkoutName);
	    
	    // show the description
	    TextView txtView = (TextView) findViewById(R.id.txtWorkoutTypeDetail);
	    txtView.setText(this.txtWorkoutDescription);

	}

	
}// END ACTIVITY CLASS
