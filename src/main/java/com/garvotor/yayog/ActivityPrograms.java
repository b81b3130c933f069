/*
 * Lists workout programs from the bundled book database in the user's language. It then either
 * returns the chosen program to the caller or opens that program's days. onCreate opens the
 * database through DatabaseHelper2 and keeps one cursor for the activity's whole lifetime. The
 * click handlers move that shared cursor to the clicked position before reading columns, and
 * onDestroy closes the cursor and then the database. The MODE extra sets the behaviour: in
 * MODE_SELECT, back, home and item clicks finish with a result, and otherwise clicks start new
 * screens.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

public class ActivityPrograms extends ActivityBase implements AdapterView.OnItemClickListener {

	protected ListView programList;
	protected SQLiteDatabase db=null;
	protected Cursor cursor;
	protected AdapterProgramList adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.programs));

		DatabaseHelper2 myDbHelper;
        myDbHelper= new DatabaseHelper2(this);
        try {
        	myDbHelper.openDatabase();
	 	}catch(SQLException sqle){
	 		throw sqle;
	 	}
		db=myDbHelper.myDataBase;

		programList = findViewById(R.id.listPrograms);
		programList.setItemsCanFocus(true);
		programList.setOnItemClickListener(this);

		// The table is joined to itself on intOrder so that each program in the activity's txtLang
		// carries the English name of the same slot. For example, a row with intOrder 3 in another
		// language is paired with the 'en' row whose intOrder is 3. A program with no English row
		// at the same intOrder drops out of the list.
		String query="SELECT b1._id, b1.programName, b1.txtProgramDescription, b1.txtProgramRequirements, b2.programName as englishName FROM BookProgram b1, " +
				"BookProgram b2 WHERE b1.intOrder = b2.intOrder AND b1.txtLang = ? AND b2.txtLang = 'en' ORDER BY b1.intOrder ASC";
		cursor=db.rawQuery(query,new String[]{txtLang});
		adapter = new AdapterProgramList(this,cursor);
		programList.setAdapter(adapter);
		programList.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if( getIntent().getIntExtra("MODE",HelloAndroid.MODE_DEFAULT) == HelloAndroid.MODE_SELECT) {
			setResult(MainActivity.RESULT_NO_DATA, new Intent());
			this.finish();
		}
		else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if( getIntent().getIntExtra("MODE",HelloAndroid.MODE_DEFAULT) == HelloAndroid.MODE_SELECT) {
			switch (item.getItemId()) {
				case android.R.id.home:
					setResult(MainActivity.RESULT_NO_DATA, new Intent());
					this.finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClickProgramInfo(View view) {
		// The button's tag must hold the list position as text, and that same number is the cursor
		// row to read.
		int position = Integer.parseInt(((ImageButton)view).getTag().toString());
		cursor.moveToPosition(position);

		Intent intentProgramInfo = new Intent(this, ActivityDisplayInfo.class);
		intentProgramInfo.putExtra("INFO_TITLE",cursor.getString(cursor.getColumnIndexOrThrow("programName")));
		intentProgramInfo.putExtra("INFO_TEXT",cursor.getString(cursor.getColumnIndexOrThrow("txtProgramRequirements")));
		startActivity(intentProgramInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

		if( getIntent().getIntExtra("MODE",HelloAndroid.MODE_DEFAULT) == HelloAndroid.MODE_SELECT) {

			cursor.moveToPosition(position);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("PROGRAM_NAME", cursor.getString(cursor.getColumnIndexOrThrow("englishName")));
			setResult(HelloAndroid.RESULT_DATA, returnIntent);
			this.finish();
		}
		else {
			cursor.moveToPosition(position);

			Intent intentProgramDays = new Intent(this, ActivityProgramDays.class);
			// The English name is sent as both the ID and the name, so ActivityProgramDays
			// receives the same value twice whatever the display language.
			intentProgramDays.putExtra("PROGRAM_ID", cursor.getString(cursor.getColumnIndexOrThrow("englishName")));
			intentProgramDays.putExtra("PROGRAM_NAME", cursor.getString(cursor.getColumnIndexOrThrow("englishName")));
			startActivity(intentProgramDays);
		}
	}

	@Override
	protected void onDestroy() {
		if (cursor != null)
			cursor.close();
		if (db != null)
			db.close();
		super.onDestroy();
	}

}
