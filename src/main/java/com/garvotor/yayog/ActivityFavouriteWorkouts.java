/*
 * Shows the user's favourite workouts, merged from two sources: rows of tblSavedWorkouts whose
 * txtType is 'Favourite', and .fav files in the app's favorites folder. refreshList rebuilds the
 * adapter on every start and after every change. It reads the database rows first and then the
 * file entries, and sorts the result by name or by minute according to the saved view mode. A tap
 * previews an entry and the context menu edits, renames or deletes it; actionFavClick loads the
 * workout and opens the preview or the editor according to favMode, which callers set just before
 * calling it. Buttons of dialogs built with this activity as listener all pass through one
 * onClick, which tells the dialogs apart by the stored dialog fields; deleting everything takes
 * two confirmations.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garvotor.yayog.favorite_sharing.ActivityFavoritesExportImport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * The activity is both the item-click listener for the list and the button listener for every
 * dialog created with this as its listener.
 */
public class ActivityFavouriteWorkouts extends ActivityBaseGoogleDrive implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener {

	/**
	 * Stored under "viewFavouriteListPreference": 0 sorts by name, 1 by date.
	 */
	private static final int VIEW_MODE_LIST = 0;
	private static final int VIEW_MODE_DATE = 1;

	protected ArrayList<ObjExercise> myExercises;

	/**
	 * Cursor of the last list query. refreshList closes the previous one before querying again,
	 * and onDestroy closes it.
	 */
	protected Cursor cursor;
	/**
	 * Opened lazily by refreshList or actionFavClick, with dbYAYOG attached as staticDB, then
	 * reused until onDestroy closes it and sets it to null.
	 */
	protected SQLiteDatabase db;

	protected ListView programList;
	protected ArrayList<ObjFavoriteLink> myFavorites;
	
	/**
	 * Replaced on each refreshList. Positions from list taps and context menus index into this
	 * sorted, merged list, not into cursor.
	 */
	AdapterFavouriteWorkoutList2 adapter;

	/**
	 * Loaded from preferences in onCreate and written back on each sort-button click, so the
	 * choice persists between visits.
	 */
	private int viewMode = VIEW_MODE_LIST;
	private ImageButton btnList, btnSortDate;

	/**
	 * Set by onCreateDialog and onPrepareDialog to the id of the managed dialog being built or
	 * shown.
	 */
	protected int myCurrentDialog;
	/**
	 * Kept so onClick can tell which dialog a button belongs to. finishedAlert is reused for every
	 * one-button message and set to null when its button is pressed.
	 */
	private AlertDialog menuDialog, deleteAlert, doubleDeleteAlert,
			finishedAlert;
	/**
	 * Entry chosen for deletion; fileDeleted reads its name and then resets it to null.
	 */
	ObjFavoriteLink favToDelete = null;
	/**
	 * Entry chosen for renaming; it is cleared after a file rename and in renameCompleted.
	 */
	ObjFavoriteLink favToRename = null;

	protected static final int FAV_MODE_EDIT = 0;
	protected static final int FAV_MODE_PLAY = 1;
	/**
	 * Decides whether actionFavClick and processFileContents open the editor (EDIT) or the preview
	 * (PLAY). A tap sets PLAY and the context menu's edit item sets EDIT.
	 */
	protected int favMode = FAV_MODE_EDIT;
	/**
	 * processFileContents reads this entry's filename, so it must hold the entry being loaded
	 * before actionFavClick runs for a file favourite.
	 */
	ObjFavoriteLink selectedFav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favourite_workouts);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle(getResources().getString(R.string.favourite_workouts));
		
		programList = null;
		// The list must exist before registerForContextMenu, so that long presses open the menu
		// inflated in onCreateContextMenu.
		programList = (ListView) findViewById(R.id.listWorkoutHistory);
		programList.setOnItemClickListener(this);
		registerForContextMenu(programList);
		
		btnList = (ImageButton) findViewById(R.id.btn_sort_list);
		btnSortDate = (ImageButton) findViewById(R.id.btn_sort_date);
		// Defaults to list mode (0) when nothing has been saved yet; colorButtons then marks the
		// matching button.
		viewMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("viewFavouriteListPreference", VIEW_MODE_LIST);
		colorButtons();
	}

	/**
	 * Marks exactly one of the two sort buttons as selected from viewMode. The selected drawable
	 * is tinted 0xFFFFFF and the other light gray; any value other than VIEW_MODE_LIST is shown as
	 * date mode.
	 */
	public void colorButtons() {
		// selected
		if (viewMode == VIEW_MODE_LIST) {
			btnList.setSelected(true);
			setColorOfDrawable(btnList.getDrawable(), 0xFFFFFF);
			btnSortDate.setSelected(false);
			setColorOfDrawable(btnSortDate.getDrawable(),
					getResources().getColor(R.color.yayog_light_gray));
		}
		// unselected
		else {
			btnList.setSelected(false);
			setColorOfDrawable(btnList.getDrawable(),
					getResources().getColor(R.color.yayog_light_gray));
			btnSortDate.setSelected(true);
			setColorOfDrawable(btnSortDate.getDrawable(), 0xFFFFFF);
		}
	}

	/**
	 * Each sort button stores the new mode, recolours both buttons and rebuilds the list, which
	 * sortAdapter then orders by that mode.
	 */
	public void clickSortList(View v) {
		viewMode = VIEW_MODE_LIST;
		saveListPreference();
		colorButtons();
		refreshList();
	}

	public void clickSortDate(View v) {
		viewMode = VIEW_MODE_DATE;
		saveListPreference();
		colorButtons();
		refreshList();
	}

	protected void saveListPreference() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEdit = sharedPrefs.edit();

		prefEdit.putInt("viewFavouriteListPreference", viewMode);
		// commit writes synchronously, so the mode is already stored before the list is rebuilt.
		prefEdit.commit();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Rebuilding on each start picks up favourites that were added, renamed or imported while
		// another activity was in front.
		refreshList();
	}

	@SuppressWarnings("deprecation")
	private void refreshList() {
		adapter = new AdapterFavouriteWorkoutList2(this);
		
		programList.setAdapter(adapter);
		// [DB stuff]
		if (db == null) {
			// establish db connection
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
			try {
				myDbHelper.openDatabase();
			} catch (SQLException sqle) {
				throw sqle;
			}

			db = myDbHelper.myDataBase;

			String dbName = getDatabasePath("dbYAYOG").toString();

			// Makes the bundled dbYAYOG tables reachable under the staticDB prefix on this
			// connection.
			db.execSQL("attach database '" + dbName + "' as staticDB");
		}

		if (programList == null) {
			programList = (ListView) findViewById(R.id.listWorkoutHistory);
			programList.setOnItemClickListener(this);
		}

		// The previous cursor is closed before it is replaced, so repeated refreshes do not leave
		// cursors open.
		if (cursor != null) {
			cursor.close();
		}
		// Rows come back with the newest _id first, but sortAdapter replaces that order
		// afterwards.
		cursor = db
				.rawQuery(
						"select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType = 'Favourite' ORDER by _id DESC;",
						null);

		if (cursor.getCount() > 0) {
			// not empty
			cursor.moveToFirst();
			for (int n = 0; n < cursor.getCount(); n++) {

				ObjFavoriteLink temp = new ObjFavoriteLink();

				temp.filename = cursor.getString(cursor
						.getColumnIndexOrThrow("txtName"));

				temp.thumbnail = cursor.getString(cursor
						.getColumnIndexOrThrow("txtThumbnail"));

				temp.databaseID = cursor.getInt(cursor
						.getColumnIndexOrThrow("_id"));

				// Stored text in yyyy-MM-dd HH:mm:ss form is parsed to epoch milliseconds. An
				// empty string falls back to the current time, so such an entry sorts as newest in
				// date mode.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				String stringDate = cursor.getString(cursor
						.getColumnIndexOrThrow("dtTimestamp"));
				if (stringDate.equals("")) {
					temp.timestamp = new Date().getTime();
				} else {
					temp.timestamp = dateFormat.parse(stringDate, new ParsePosition(0)).getTime();		
				}

				// the SQL id
				temp.setTypeDB();
				adapter.add(temp);

				cursor.moveToNext();
			}

		}

		// File favourites live in files/favorites. When that folder is absent, only the database
		// entries are listed.
		File parent = new File(getFilesDir(), "favorites");
		if (parent.exists()) {
			// A name passes only when the text after its last dot is fav in any letter case. For
			// example, Morning.FAV passes, while Morning.mdt and a dotless Morning do not; a
			// dotless name gets a null extension and is rejected.
			File[] listFiles = parent.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					String ext = getFileExtension(filename);
					if (ext == null)
						return false;
					return (ext.equals("fav"));
				}

				private String getFileExtension(String s) {
					String ext = null;
					int i = s.lastIndexOf('.');

					// A name ending in a dot gives an empty extension, which then fails the fav
					// check.
					if (i != -1 && i < s.length()) {
						ext = s.substring(i + 1).toLowerCase();
					}
					return ext;
				}
			});

			int curFile = 0;
			while (curFile < listFiles.length) {
				File thisFile = listFiles[curFile];

				// The extension is stripped for display, so Morning.fav is listed as Morning;
				// actionFavClick appends .fav again to find the file.
				String tmpName = thisFile.getName();
				int tmpIndx = thisFile.getName().lastIndexOf(".");
				if (tmpIndx > -1) {
					tmpName = tmpName.substring(0, tmpIndx);
				}

				ObjFavoriteLink newFavLink = new ObjFavoriteLink();

				newFavLink.filename = tmpName;
				// A file entry's timestamp is the file's last-modified time, which date mode sorts
				// on.
				newFavLink.timestamp = thisFile.lastModified();
			
				// Set the type to File
				newFavLink.setTypeFile();
				// retrieve details
				newFavLink.getFileMetadata(this);

				adapter.overwrite(newFavLink);

				curFile++;
			}
			
		}

		// Sorting runs after both sources are merged, so database and file entries are interleaved
		// by name or by minute.
		sortAdapter();
		checkListVisiblity();

	}

	
	/**
	 * Name mode compares case-insensitively, so apple sorts before Banana; date mode uses the
	 * minute-based comparator below. Either way the adapter is notified once the sort is done.
	 */
	private void sortAdapter(){
		if (viewMode == VIEW_MODE_LIST){
            adapter.sort( new Comparator<ObjFavoriteLink>(){
                @Override
                public int compare( ObjFavoriteLink fl1, ObjFavoriteLink fl2 ) {
                	
                    return String.CASE_INSENSITIVE_ORDER.compare( fl1.filename, fl2.filename );
                }
            } );
		}
		else{
            adapter.sort( new Comparator<ObjFavoriteLink>(){
                @Override
                public int compare( ObjFavoriteLink fl1, ObjFavoriteLink fl2 ) {
                	
                    long minute1 = fl1.timestamp / 60000;
                    long minute2 = fl2.timestamp / 60000;
                    // Newest first, compared to the minute: each timestamp is divided by 60000,
                    // so entries within the same whole minute compare equal and a later minute
                    // sorts ahead.
                    int result = (minute1 > minute2) ? -1 : ((minute1 < minute2) ? 1 : 0);
                    return result;
                }
            } );
		}

	adapter.notifyDataSetChanged();
	}
	
	/**
	 * With no entries, the list is hidden and txtNoHistory is shown in its place. INVISIBLE rather
	 * than GONE keeps the list's space in the layout.
	 */
	private void checkListVisiblity(){
		TextView txtNoHistory = (TextView) findViewById(R.id.txtNoHistory);

		if (adapter.getCount() == 0) {
			// make list invisible (empty)
			programList.setVisibility(View.INVISIBLE);
			txtNoHistory.setVisibility(View.VISIBLE);
		} else {
			// make list visible
			programList.setVisibility(View.VISIBLE);
			txtNoHistory.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The parameter named adapter is the AdapterView, which is why the entry is taken from
	 * this.adapter, the sorted merged list. A plain tap always previews: favMode and selectedFav
	 * are set first because actionFavClick reads both.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {

		// retrieve the item selected
		ObjFavoriteLink selected = this.adapter
				.getItem(position);

		favMode = FAV_MODE_PLAY;
		selectedFav = selected;
		actionFavClick(selectedFav);
	}

	/**
	 * Database entries are rebuilt from their row into an ObjWorkout; file entries are read as
	 * text and handed to processFileContents. The result goes to ActivityWorkoutEditor or
	 * ActivityCircuitPreview according to favMode, and an entry of neither type does nothing.
	 */
	protected void actionFavClick(ObjFavoriteLink selected) {

		if (selected.isTypeDB()) {
			// DB
			// Load workout
			int idWorkout = (int) selected.databaseID;

			// Same lazy opening and attach as in refreshList, so db is usable here whether or not
			// refreshList has opened it.
			if (db == null) {
				// establish db connection
				DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
				try {
					myDbHelper.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}

				db = myDbHelper.myDataBase;

				String dbName = getDatabasePath("dbYAYOG").toString();

				db.execSQL("attach database '" + dbName + "' as staticDB");
			}

			// The entry's _id is bound as a query argument, and the type filter keeps rows that
			// are not favourites out.
			Cursor cursorWorkout = db
					.rawQuery(
							"select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType = 'Favourite' AND _id = ? ORDER by _id DESC;",
							new String[] { String.valueOf(selected.databaseID) });

			// When no row matches, nothing is opened and the cursor is only closed.
			if (cursorWorkout.getCount() > 0) {
				// not empty
				cursorWorkout.moveToFirst();

				// ObjWorkout is built from the positioned cursor, the connection, the id and
				// txtLang. The row's text columns are then copied onto it.
				ObjWorkout myWorkout = new ObjWorkout(cursorWorkout, db,
						idWorkout, txtLang);
				String txtProgramName = cursorWorkout.getString(cursorWorkout
						.getColumnIndexOrThrow("txtProgramName"));
				String txtProgramDay = cursorWorkout.getString(cursorWorkout
						.getColumnIndexOrThrow("txtProgramDay"));
				String txtName = cursorWorkout.getString(cursorWorkout
						.getColumnIndexOrThrow("txtName"));
				String txtDescription = cursorWorkout
						.getString(cursorWorkout
								.getColumnIndexOrThrow("txtDescription"));
				String txtType = cursorWorkout.getString(cursorWorkout
						.getColumnIndexOrThrow("txtType"));

				myWorkout.txtProgramName = txtProgramName;
				myWorkout.txtProgramDay = txtProgramDay;
				myWorkout.txtName = txtName;
				myWorkout.txtDescription = txtDescription;
				myWorkout.txtWorkoutType = txtType;

				myWorkout.dtTimestamp = cursorWorkout.getString(cursorWorkout
						.getColumnIndexOrThrow("dtTimestamp"));

				// The edit intent carries the cleaned filename and EDIT_MODE 2; the preview intent
				// carries the raw filename and no EDIT_MODE. Both pass the exercise list
				// separately as PROGRAM_EXERCISES.
				if (favMode == FAV_MODE_EDIT) {
					// Edit memory
					Intent editorIntent = new Intent(ActivityFavouriteWorkouts.this,
							ActivityWorkoutEditor.class);
					editorIntent.putExtra("WORKOUT_OBJ", myWorkout);
					editorIntent.putExtra("WORKOUT_NAME", selectedFav.getCleanFilename());
					editorIntent.putExtra("WORKOUT_DESCRIPTION",
							"Favorite Workout");
					editorIntent.putExtra("WORKOUT_TYPE", "Favourite Workout");
					editorIntent.putExtra("PROGRAM_USE_LIST", true);
					editorIntent.putExtra("DERIVED_FROM_FAVOURITE", true);
					editorIntent.putParcelableArrayListExtra(
							"PROGRAM_EXERCISES", myWorkout.exercises);
					editorIntent.putExtra("ALLOW_SAVE", true);
					editorIntent
							.putExtra("EDIT_MODE", 2);

					startActivity(editorIntent);
				} else if (favMode == FAV_MODE_PLAY) {
					// Display info
					Intent previewIntent = new Intent(ActivityFavouriteWorkouts.this,
							ActivityCircuitPreview.class);
					previewIntent.putExtra("WORKOUT_OBJ", myWorkout);
					previewIntent.putExtra("WORKOUT_NAME", selectedFav.filename);
					previewIntent.putExtra("WORKOUT_DESCRIPTION",
							"Favorite Workout");
					previewIntent.putExtra("WORKOUT_TYPE", "Favourite Workout");
					previewIntent.putExtra("PROGRAM_USE_LIST", true);
					previewIntent.putExtra("DERIVED_FROM_FAVOURITE", true);
					previewIntent.putParcelableArrayListExtra(
							"PROGRAM_EXERCISES", myWorkout.exercises);
					previewIntent.putExtra("ALLOW_SAVE", true);

					startActivity(previewIntent);

				}
			}
			// Closed whether or not a row was found.
			cursorWorkout.close();
		} else if (selected.isTypeFile()) {
			// File
			// Load workout

			File parent = new File(getFilesDir(), "favorites");
			if (parent.exists()) {
				// Stored filenames have no extension, so .fav is added back to locate the file.
				String filenameSelect = selectedFav.filename + ".fav";
				File file = new File(parent, filenameSelect);

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader bufferedReader = new BufferedReader(isr);
					String line;
					String contents = "";
					// Lines are joined without separators; for JSON text this drops only
					// whitespace between tokens.
					while ((line = bufferedReader.readLine()) != null) {
						contents += line;
					}
					bufferedReader.close();
					isr.close();
					fis.close();

					// Any exception from here, including the IllegalArgumentException thrown by
					// processFileContents, reaches the catch below and shows the could-not-open
					// alert.
					processFileContents(contents);

				} catch (Exception e) {
					e.printStackTrace();
					// Built with this as listener, so its OK button is handled in onClick, which
					// cancels it and clears finishedAlert.
					finishedAlert = new AlertDialog.Builder(this).create();
					finishedAlert.setCancelable(false);
					finishedAlert.setTitle("Could not open favourite '"
							+ selectedFav.getCleanFilename() + "'");
					finishedAlert.setButton(Dialog.BUTTON_NEUTRAL, getResources().getString(
							R.string.menu_ok), this);
					finishedAlert.show();
				} finally {
					// The stream is closed again in finally so it is released when reading fails
					// part way. Closing an already closed FileInputStream has no effect.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds an ObjWorkout from a favourite file's JSON, gives it the file's name and the
	 * localized favourite description, then opens the editor or the preview according to favMode.
	 */
	protected void processFileContents(String contents) {

		ObjWorkout myWorkout = new ObjWorkout();

		myWorkout.createFromJSONString(contents);
		// A file that is no favourite (no exercises array) is reported like an unreadable one.
		if (myWorkout.exercises == null) {
			throw new IllegalArgumentException("No favourite in " + selectedFav.filename);
		}

		// correct filename
		myWorkout.txtName = selectedFav.getCleanFilename();
		myWorkout.txtDescription = getResources().getString(
				R.string.favorite_workout);

		// File workouts are typed FAVORITE, unlike the 'Favourite' txtType used to select database
		// rows.
		myWorkout.txtWorkoutType = "FAVORITE";

		if (favMode == FAV_MODE_EDIT) {
			// Edit memory
			Intent editorIntent = new Intent(ActivityFavouriteWorkouts.this,
					ActivityWorkoutEditor.class);
			// Unlike the database branch, no separate PROGRAM_EXERCISES or description extras are
			// passed here.
			editorIntent.putExtra("WORKOUT_OBJ", myWorkout);
			editorIntent.putExtra("WORKOUT_NAME", myWorkout.txtName);
			editorIntent.putExtra("PROGRAM_USE_LIST", true);
			editorIntent.putExtra("DERIVED_FROM_FAVOURITE", true);
			editorIntent.putExtra("ALLOW_SAVE", true);
			editorIntent
					.putExtra("EDIT_MODE", 2);

			startActivity(editorIntent);
		} else if (favMode == FAV_MODE_PLAY) {
			// Display info
			Intent previewIntent = new Intent(ActivityFavouriteWorkouts.this,
					ActivityCircuitPreview.class);
			previewIntent.putExtra("WORKOUT_OBJ", myWorkout);
			previewIntent.putExtra("PROGRAM_USE_LIST", true);
			previewIntent.putExtra("DERIVED_FROM_FAVOURITE", true);
			previewIntent.putExtra("ALLOW_SAVE", true);

			startActivity(previewIntent);

		}

	}

	@Override
	public void clickShowInfo(View v) {
		// Shows managed dialog 0. onCreateDialog ignores the id, so any id gets the same menu, and
		// the managed-dialog mechanism reuses it on later calls.
		showDialog(0);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		myCurrentDialog = id;
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		myCurrentDialog = id;

		// Item order must match onClick's which values: 0 deletes all and 1 shows information.
		CharSequence[] menu = {
				getResources().getString(R.string.delete_all_favorites),
				getResources().getString(R.string.information) };

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(
				R.string.favourite_workouts));
		dialogBuilder.setItems(menu, this);
		menuDialog = dialogBuilder.create();

		return menuDialog;
	}

	/**
	 * The message dialog uses this as listener, so onClick cancels it and clears finishedAlert.
	 */
	private void showInfo() {
		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(getResources().getString(
				R.string.favourite_workouts));
		finishedAlert
				.setMessage("View your favorite workouts.\n\n"
						+ "Click on a favorite to view it\n\n"
						+ "Long click on a favorite to edit its name or delete it.\n");

		finishedAlert.setButton(Dialog.BUTTON_NEUTRAL,
				getResources().getString(R.string.menu_ok), this);

		finishedAlert.show();

	}

	/**
	 * First of two confirmations; with entries present, Yes leads to doubleCheckDeleteAllItems
	 * through onClick. With an empty list only an OK button is shown, set as NEGATIVE so onClick
	 * just cancels the dialog.
	 */
	private void checkDeleteAllItems() {
		if (adapter.getCount() > 0) {
			deleteAlert = new AlertDialog.Builder(this).create();
			deleteAlert.setCancelable(false);
			deleteAlert.setTitle(getResources().getString(
					R.string.delete_all_favorite_workouts));
			deleteAlert.setMessage(getResources().getString(
					R.string.are_you_sure_delete_favorites));
			deleteAlert.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.menu_yes), this);
			deleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.menu_no), this);
			deleteAlert.show();
		} else {
			deleteAlert = new AlertDialog.Builder(this).create();
			deleteAlert.setCancelable(false);
			deleteAlert.setTitle(getResources().getString(
					R.string.delete_all_favorite_workouts));
			deleteAlert.setMessage(getResources().getString(
					R.string.no_items_to_delete));
			deleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.menu_ok), this);
			deleteAlert.show();

		}
	}

	/**
	 * Second confirmation. Only its Yes button, seen as BUTTON_POSITIVE in onClick, reaches
	 * deleteAllItems.
	 */
	private void doubleCheckDeleteAllItems() {
		doubleDeleteAlert = new AlertDialog.Builder(this).create();
		doubleDeleteAlert.setCancelable(false);
		doubleDeleteAlert.setTitle(getResources().getString(
				R.string.delete_all_favorite_workouts));
		doubleDeleteAlert.setMessage(getResources().getString(
				R.string.are_you_sure_delete_favorites));
		doubleDeleteAlert.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.menu_yes), this);
		doubleDeleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.menu_no), this);
		doubleDeleteAlert.show();
	}

	private void deleteAllItems() {
		// Remove the exercises of every favourite workout, then the workouts,
		// then the favourite files

		DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		SQLiteDatabase dbLocal = myDbHelper.myDataBase;

		// Exercises go first because the subquery finds them through their parent favourite rows;
		// deleting the workouts first would leave no rows for it to match.
		dbLocal.execSQL("DELETE from tblSavedExercises WHERE EXISTS (SELECT 1 FROM tblSavedWorkouts WHERE tblSavedWorkouts._id = tblSavedExercises.idWorkout AND tblSavedWorkouts.txtType = 'Favourite');");
		dbLocal.execSQL("DELETE from tblSavedWorkouts WHERE txtType = 'Favourite';");

		dbLocal.close();

		// Clears the favorites folder after the database rows are gone.
		deleteFavoriteFiles();

		// The list is rebuilt before the alert is shown, so it is already empty behind the
		// message.
		refreshList();

		// Show the dialog
		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(getResources().getString(
				R.string.all_favorite_workouts_deleted));
		finishedAlert.setMessage(getResources().getString(
				R.string.all_your_favorite_workouts_deleted));
		finishedAlert.setButton(Dialog.BUTTON_NEUTRAL,
				getResources().getString(R.string.menu_ok), this);
		finishedAlert.show();
	}

	/**
	 * Deletes every file directly inside files/favorites, including .mdt files, not only .fav
	 * ones. The folder itself is kept, and the result of each delete is ignored.
	 */
	private void deleteFavoriteFiles() {
		File parent = new File(getFilesDir(), "favorites");
		if (parent.exists()) {
			File[] listFiles = parent.listFiles();

			for (int c = 0; c < listFiles.length; c++) {
				listFiles[c].delete();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// Inflates the row menu whose items onContextItemSelected handles.
		inflater.inflate(R.menu.menu_favourite_workouts_context, menu);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
       menu.setHeaderTitle(getResources().getString(R.string.favourite_workouts));
	}
	
	/**
	 * Lets a button in a row open the same context menu as a long press.
	 */
	public void clickEditFavorite(View v) {
		openContextMenu(v);
	}

	/**
	 * info.position indexes the sorted adapter. The edit item opens the editor, rename opens a
	 * name prompt chosen by entry type, delete removes the database rows and then the file, and
	 * cancel just closes the menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	        case R.id.editFavouriteWorkoutsRow:
				favMode = FAV_MODE_EDIT;
				selectedFav = adapter.getItem(info.position);
				actionFavClick(selectedFav);
				
	            return true;
	        case R.id.editNameFavouriteWorkoutsRow:
				int position = info.position;
	        	favToRename = adapter.getItem(info.position);
	            cursor.moveToPosition(position);
	            
	            // The cleaned filename pre-fills the name field; for a file entry it is also the
	            // old name that the file rename starts from.
	            editFavouriteName((int) favToRename.databaseID,
	            		favToRename.getCleanFilename(),
					 	favToRename.isTypeDB());
	            
	            return true;
	        case R.id.deleteFavouriteWorkoutsRow:
				position = info.position;
	        	favToDelete = adapter.getItem(info.position);
	        	int idWorkout = (int) favToDelete.databaseID;
                String filename = favToDelete.filename;
                
                // db first
        		DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
                try {
                    myDbHelper.openDatabase();
                } catch(SQLException sqle){
                    throw sqle;
                }
                SQLiteDatabase dbLocal = myDbHelper.myDataBase;                
                // The rows are deleted only when a favourite row with this name exists; otherwise
                // only the file step below runs.
                Cursor cursor = dbLocal.rawQuery("SELECT _id FROM tblSavedWorkouts WHERE txtType = 'Favourite' AND txtName=?;", new String[]{filename});
                cursor.moveToFirst();
                
                if (cursor.getCount() != 0){
                    // Both the workout row and its saved exercises are removed by the entry's id.
                    dbLocal.execSQL("DELETE from tblSavedWorkouts WHERE _id = " + idWorkout + ";");
                    dbLocal.execSQL("DELETE from tblSavedExercises WHERE idWorkout = " + idWorkout + ";");
                }
                cursor.close();
                
                dbLocal.close();

                // file second
                favToDelete.deleteFile(this);
				
                refreshList();
                
                //Show the dialog

    			finishedAlert = new AlertDialog.Builder(this).create();
    			finishedAlert.setCancelable(false);
    			finishedAlert.setTitle(getResources().getString(
    					R.string.favorite_workout_deleted));
    			finishedAlert.setMessage("'" + filename
    					+ "' "
    					+ getResources().getString(
    							R.string.has_been_deleted));
    			// This alert has its own empty listener, so its button does not pass through
    			// onClick and finishedAlert is not cleared.
    			finishedAlert.setButton(Dialog.BUTTON_NEUTRAL,
    					getResources().getString(R.string.menu_ok),
    					new DialogInterface.OnClickListener() {

    						@Override
    						public void onClick(DialogInterface dialog,
    								int which) {
    						}
    					});
    			finishedAlert.show();
	            return true;
	        case R.id.cancelFavouriteWorkoutsRow:
	        	return true;
	        default:
	            return super.onContextItemSelected(item);
	    }

	}

	private void shareFile(File file) {
		if (file == null) {
			return;
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		if (file.exists()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
					getApplicationContext(),
					getPackageName() + ".fileprovider",
					file));
			shareIntent.setType("application/vnd.yayog");

			startActivity(Intent.createChooser(shareIntent, file.getName()));
		}
	}

	/**
	 * Reports a deletion result using the deleted entry's cleaned name, or File when favToDelete
	 * is null. favToDelete is cleared at once, but the list is rebuilt only when OK is pressed.
	 */
	protected void fileDeleted(Boolean result) {
		// Show the dialog
		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(getResources().getString(
				R.string.favorite_workout_deleted));

		String fileName = "File";

		if (favToDelete != null) {
			fileName = favToDelete.getCleanFilename();
		}

		if (result) {
			finishedAlert.setMessage("'" + fileName
					+ "' "
					+ getResources().getString(R.string.has_been_deleted));
		} else {
			finishedAlert.setMessage("'" + fileName
					+ "' "
					+ getResources().getString(R.string.has_not_been_deleted));
		}

		finishedAlert.setButton(Dialog.BUTTON_NEUTRAL, getResources()
				.getString(R.string.menu_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						refreshList();
					}
				});
		finishedAlert.show();

		favToDelete = null;
	}

	/**
	 * Prompts for a new name, pre-filled with the current one. Database entries are renamed by id
	 * through updateFavouriteNameDB, file entries by old and new name through
	 * updateFavouriteNameFile; Cancel changes nothing.
	 */
	public void editFavouriteName(final int idWorkout,
			final String txtFavouriteName, Boolean database) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getResources().getString(R.string.edit_favorite_name));
		alert.setMessage(getResources().getString(
				R.string.enter_new_favorite_name));

		final EditText input = new EditText(this);
		input.setText(txtFavouriteName);
		alert.setView(input);

		if (database) {
			alert.setPositiveButton(
					getResources().getString(R.string.menu_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String value = input.getText().toString();

							updateFavouriteNameDB(idWorkout, value);
						}
					});
		} else {
			alert.setPositiveButton(
					getResources().getString(R.string.menu_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String value = input.getText().toString();

							updateFavouriteNameFile(idWorkout , txtFavouriteName,
									value);
						}
					});
		}

		alert.setNegativeButton(
				getResources().getString(R.string.menu_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		// show returns the dialog so the focus listener can reach its window; when the field gains
		// focus, the soft keyboard is requested to stay visible.
		final AlertDialog dialog = alert.show();
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialog.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

	}

	/**
	 * Renames name.fav and its companion name.mdt inside files/favorites; renaming Legs to Legs2,
	 * for example, moves Legs.fav to Legs2.fav and Legs.mdt to Legs2.mdt. It refuses when the new
	 * .fav already exists, and success reflects only the .fav rename.
	 */
	private void updateFavouriteNameFile(int idWorkout, String oldFavouriteFilename,
			String newFavouriteName) {
		// Get all the file details

		Boolean success = false;
		String message = "";
		
		File parent = new File(getFilesDir(), "favorites");
		if (parent.exists()) {
			String oldFilename = oldFavouriteFilename + ".fav";
			
			String newFilename = newFavouriteName + ".fav";
			
			File oldFile = new File(parent, oldFilename);
			
			File newFile = new File(parent, newFilename);
			
			// Change fav file
			
			String oldMetaFilename = oldFavouriteFilename + ".mdt";
			String newMetaFilename = newFavouriteName + ".mdt";
			
			File oldMetaFile = new File(parent, oldMetaFilename);
			File newMetaFile = new File(parent, newMetaFilename);
			
			
			
			try {

				if (newFile.exists()) {
					message = "Could not rename favourite - file '"
							+ newFavouriteName + "'already exists";

				} else {
					success = oldFile.renameTo(newFile);
					
					// change metadata file

					if (newMetaFile.exists()){
						// An existing .mdt under the new name is removed first so the metadata
						// rename can take its place.
						newMetaFile.delete();
					}
					oldMetaFile.renameTo(newMetaFile);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message = "Error renaming file - please contact support\n\nError - "
						+ ex.getLocalizedMessage();
			}
		}

		// A failed rename with no message yet, such as a missing folder or renameTo returning
		// false, falls back to this generic title.
		if (!success && message.equals("")) {
			message = "Could not rename favourite '" + oldFavouriteFilename + "'";
		}
		String alertTitle = message;
		
		if (success){
			alertTitle = "Favourite '" + oldFavouriteFilename + "' updated";
		}
		
		
		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(alertTitle);
		finishedAlert.setButton(Dialog.BUTTON_NEUTRAL, getResources().getString(
				R.string.menu_ok), this);
		finishedAlert.show();

		// Rebuilds the list to show the new name, then clears favToRename.
		refreshList();

		favToRename = null;

	}

	public void updateFavouriteNameDrive(int idWorkout, String newFavouriteName) {
		
		if (favToRename == null){
			
		}
		
	}
	
	/**
	 * Shows a success alert only when result is true, naming favToRename, so it must still be set
	 * at that point. Either way the list is rebuilt and favToRename cleared.
	 */
	protected void renameCompleted(Boolean result) {
		String alertTitle = "";

		if (result) {
			alertTitle = "Favourite '" + favToRename.getCleanFilename() + "' updated";

			finishedAlert = new AlertDialog.Builder(this).create();
			finishedAlert.setCancelable(false);
			finishedAlert.setTitle(alertTitle);
			finishedAlert.setButton(Dialog.BUTTON_NEUTRAL, getResources().getString(
					R.string.menu_ok), this);
			finishedAlert.show();
		}

		refreshList();

		favToRename = null;
	}
	
	/**
	 * Renames the row only when no favourite row already has the new name; otherwise the alert
	 * reports that it exists. Renaming an entry to its current name counts as existing, because
	 * the row matches itself.
	 */
	public void updateFavouriteNameDB(int idWorkout, String newFavouriteName) {

		DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
		try {
			myDbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		SQLiteDatabase dbLocal = myDbHelper.myDataBase;
		// check if this name already exists

		Cursor cursor = dbLocal
				.rawQuery(
						"SELECT _id FROM tblSavedWorkouts WHERE txtType = 'Favourite' AND txtName=?;",
						new String[] { newFavouriteName });
		cursor.moveToFirst();

		String alertTitle = "";

		int existingCount = cursor.getCount();
		cursor.close();
		if (existingCount == 0) {
			// Update

			dbLocal.execSQL("UPDATE tblSavedWorkouts SET txtName = ? WHERE _id = "
					+ idWorkout + ";", new Object[] { newFavouriteName });
			dbLocal.close();

			alertTitle = "Favourite '" + newFavouriteName
					+ "' updated";

		} else {
			// Record exists already
			dbLocal.close();
			alertTitle = "Favourite '" + newFavouriteName + "' already exists";

		}

		// The list is rebuilt before the alert, so the new name is already visible behind it.
		refreshList();

		finishedAlert = new AlertDialog.Builder(this).create();
		finishedAlert.setCancelable(false);
		finishedAlert.setTitle(alertTitle);
		finishedAlert.setButton(Dialog.BUTTON_NEUTRAL, getResources().getString(
				R.string.menu_ok), this);
		finishedAlert.show();

	}

	/**
	 * Routes buttons from every dialog that uses this listener by comparing the dialog with the
	 * stored fields, so each field must be assigned before its dialog is shown. finishedAlert is
	 * checked first and cleared; menu items act by index; the delete dialogs act only on
	 * BUTTON_POSITIVE.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (finishedAlert != null && dialog == finishedAlert) {
			dialog.cancel();
			finishedAlert = null;

		} else if (menuDialog == dialog) {
			dialog.dismiss();

			switch (which) {
			case 0: // Delete all
				checkDeleteAllItems();
				break;
			case 1: // information
				showInfo();
				break;
			}

		} else if (doubleDeleteAlert == dialog) {
			dialog.cancel();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				deleteAllItems();
			}
		} else if (deleteAlert == dialog) {
			dialog.cancel();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				doubleCheckDeleteAllItems();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_favourite, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.action_delete_all_favourites:
			checkDeleteAllItems();
	        return true;
	    // This item is consumed here without any effect.
	    case R.id.action_delete_all_history:
	        return true;
		case R.id.action_export_favourites:
	        showExportFavorites();
			return true;
		case R.id.action_import_favourites:
	    	showImportFavorites();
			return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
				
	/**
	 * Export and import both open ActivityFavoritesExportImport and differ only in the MODE extra.
	 * onStart rebuilds the list on return, so imported favourites appear then.
	 */
	private void showExportFavorites(){
		// Start the export/import activity
		Intent exportImportActivity = new Intent(ActivityFavouriteWorkouts.this,
				ActivityFavoritesExportImport.class);
		exportImportActivity.putExtra("MODE", "MODE_EXPORT");
		startActivity(exportImportActivity);
	}

	private void showImportFavorites(){
		// Start the export/import activity
		Intent exportImportActivity = new Intent(ActivityFavouriteWorkouts.this,
				ActivityFavoritesExportImport.class);
		exportImportActivity.putExtra("MODE", "MODE_IMPORT");
		startActivity(exportImportActivity);
	}

	@Override
	protected void onDestroy() {
		// Releases the list cursor and the cached connection before the base class teardown.
		cursor.close();
		db.close();
		db = null;

		super.onDestroy();
	}

}
