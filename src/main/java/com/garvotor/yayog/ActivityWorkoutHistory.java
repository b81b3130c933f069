/*
 * Lists the user's saved workout history, leaving out favourites, newest first, and lets the user
 * open, delete or export entries. refreshList queries tblSavedWorkouts into ObjLinkHistory rows
 * held by the adapter, and keeps the query cursor open so each row's cursorPosition and databaseID
 * lead back to the database. Export walks the adapter one entry at a time through
 * processExportFile, appending each workout's exercises to exportString, and then exportFile
 * writes that text to a cache file and offers it through a send chooser. A single onClick serves
 * every dialog by comparing the pressed dialog with the stored dialog fields, so those fields must
 * hold the dialog that is currently showing.
 */
package com.garvotor.yayog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements both listener interfaces so the activity itself handles list row clicks and the
 * buttons of every dialog it builds.
 */
public class ActivityWorkoutHistory extends ActivityBaseGoogleDrive implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener
{
    // list of ObjExercise objects
    protected ArrayList<ObjExercise> myExercises;
    /**
     * Rebuilt from scratch by each refreshList; export reads its entries by adapter position, so
     * the export order is the sorted list order.
     */
    protected AdapterWorkoutHistoryList adapter;
    protected ListView programList;
    private AlertDialog finishedAlert;
    private AlertDialog deleteAlert;
    private AlertDialog menuDialog;
    /**
     * Set to the id of the last dialog created or prepared through onCreateDialog or
     * onPrepareDialog.
     */
    protected int myCurrentDialog;
    protected int favMode = 0;
    protected static final int FAV_MODE_EDIT = 0;
    protected static final int FAV_MODE_PLAY = 1;
    /**
     * Chooses what processFileContents does with a parsed workout: open it in the summary screen
     * (FILE_MODE_OPEN, the default 0) or append it to the export text.
     */
    int fileMode = 0;
    ObjLinkHistory selectedObj;
    final int FILE_MODE_OPEN = 0;
    final int FILE_MODE_EXPORT = 1;
    /**
     * Result of the latest history query; it stays open so clicks and deletes can move to a row's
     * cursorPosition, and it is closed before each requery and in onDestroy.
     */
    protected Cursor cursor;
    /**
     * User database with the bundled dbYAYOG attached as staticDB; opened lazily and kept open
     * until onDestroy.
     */
    protected SQLiteDatabase db;
    private Handler mHandler;

    public ActivityWorkoutHistory(){
        // Handler on the main looper; it only logs the progress value carried in arg1.
        mHandler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message message){
                int val=message.arg1;
                Log.d("lslog","Progress is "+message.arg1);
            }
        };
    }

    /********************************************************************************************************************************/
    /*
   On Create
     */
    /********************************************************************************************************************************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_history_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.history_lc));
        programList = null;
        programList = (ListView)findViewById(R.id.listWorkoutHistory)  ;
        programList.setOnItemClickListener(this);
        // A long press on a row opens the context menu built in onCreateContextMenu, which offers
        // deletion of that single entry.
        registerForContextMenu(programList);
    }

    public void onStart() {
        super.onStart();
        // Rebuilding the list on start and on resume picks up deletions and new workouts after
        // returning from another screen; on a fresh launch both calls run.
        refreshList();
    }

    protected void onResume() {
        super.onResume();
        refreshList();
    }

    private void refreshList() {
        // A fresh adapter discards the previous rows instead of clearing the old adapter.
        adapter = new AdapterWorkoutHistoryList(this);
        programList.setAdapter(adapter);
        // The database is opened and attached only on the first refresh; later refreshes reuse db.
        if (db == null){
            DatabaseHelperUser myDbHelper  = new DatabaseHelperUser(this);
            try {
                myDbHelper.openDatabase();
            }
            catch (SQLException sqle)  {
                throw sqle;
            }
            db = myDbHelper.myDataBase;
            String path1 = getDatabasePath("dbYAYOG").toString();
            // Attaching dbYAYOG as staticDB lets later queries, such as the one in
            // processExportFile, join saved exercises against its tables with the staticDB prefix.
            db.execSQL("attach database '" + path1 + "' as staticDB");
        }

        // programList is normally set in onCreate; it is looked up again here only if it is still
        // null.
        if (programList == null) {
            programList = (ListView)findViewById(R.id.listWorkoutHistory)  ;
            programList.setOnItemClickListener(this);
        }
        TextView txtHistory;
        txtHistory = (TextView) findViewById(R.id.txtNoHistory);
        // 'cursor' is a class variable
        if (cursor != null) {
            cursor.close();
        }
        // The _id DESC ordering decides cursor positions only; the on-screen order comes from the
        // timestamp sort below.
        cursor = db.rawQuery("select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType != 'Favourite' ORDER by _id DESC;", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop index is stored as cursorPosition so actionClick and the delete handler can
            // move the shared cursor back to this row.
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row has its own try block, so a row that throws is logged and skipped and
                // the loop still advances; for example, a timestamp not matching the pattern makes
                // parse return null, getTime then throws, and that row is left out.
                try {
                    ObjLinkHistory lh = new ObjLinkHistory();
                    lh.txtName = cursor.getString(cursor.getColumnIndexOrThrow("txtName"));
                    lh.txtDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtDescription"));
                    lh.txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("txtThumbnail"));
                    lh.databaseID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    lh.cursorPosition = i;
                    String myFormatString = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat formatter = new SimpleDateFormat(myFormatString);
                    String dtTimestampString = cursor.getString(cursor.getColumnIndexOrThrow("dtTimestamp"));
                    if (dtTimestampString != null) {
                        Date dtTimestamp = formatter.parse(dtTimestampString, new ParsePosition(0));
                        long mSecs = dtTimestamp.getTime();
                        lh.timestamp = mSecs;
                        lh.txtTimestamp = dtTimestampString;
                    } else {
                        Log.d("lslog", "Unable to parse timetamp ");
                        lh.timestamp = 0;
                        lh.txtTimestamp = "";

                    }
                    // Marks the row as backed by the database; opening, exporting and deleting act
                    // only on rows marked this way.
                    lh.setTypeDB();
                    adapter.add(lh);
                }
                catch(Exception e) {
                    Log.d("lslog","We have an error "+e.toString());
                }
                cursor.moveToNext();
            }
        }
        adapter.sort(new Comparator<ObjLinkHistory>() {
            @Override
            public int compare(ObjLinkHistory o1, ObjLinkHistory o2) {
                // Orders rows newest first in whole seconds: with o1 at 1000 ms and o2 at 6000 ms
                // the result is (6000 - 1000) / 1000 = 5, so o1 is placed after o2, while rows
                // less than a second apart compare equal.
                return (int)((o2.timestamp - o1.timestamp) / 1000);
            }
        });
        adapter.notifyDataSetChanged();
        // Called after every rebuild so the empty-history message tracks the current row count.
        checkListVisiblity();
    }

    /**
     * Shows either the list or the txtNoHistory message, depending on whether the adapter holds
     * any rows.
     */
    private void checkListVisiblity() {
        TextView tvNoHistory = (TextView)findViewById(R.id.txtNoHistory);
        if (adapter.getCount() == 0) {
            programList.setVisibility(View.INVISIBLE);
            tvNoHistory.setVisibility(View.VISIBLE);
        }
        else {
            programList.setVisibility(View.VISIBLE);
            tvNoHistory.setVisibility(View.INVISIBLE);
        }
    }

    /*
     *
     * When the user clicks on an item in the list
     * (non-Javadoc)
     */


    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        // The position indexes the sorted adapter, not the cursor, so the row's own cursorPosition
        // and databaseID are what lead back to the database.
        final ObjLinkHistory item = adapter.getItem(position);
        favMode = ActivityWorkoutHistory.FAV_MODE_PLAY;
        selectedObj = item;
        actionClick(item);
    }
    protected void actionClick(ObjLinkHistory clickedObj) {
        if (clickedObj.isTypeDB()) {
            // Moves the shared cursor to the clicked row, then loads the full workout by its
            // database id.
            cursor.moveToPosition(clickedObj.cursorPosition);

            ObjWorkout w = new ObjWorkout((int)clickedObj.databaseID,this);
            // pass the workout to the workout editor window
            Intent i = new Intent(this,ActivityWorkoutSummary.class);
            // take the name of the program, the program day, the workout type (deciding which activity to load),
            // and the name of the workout so that the data can be added to the workout class
            i.putExtra("PROGRAM_NAME", w.txtProgramName);
            i.putExtra("PROGRAM_DAY", w.txtProgramDay);
            i.putExtra("PROGRAM_SET", "NOEN");
            i.putExtra("WORKOUT_TYPE", w.txtWorkoutType);
            i.putExtra("WORKOUT_NAME", w.txtName);
            i.putExtra("WORKOUT_DESCRIPTION", w.txtDescription);
            i.putExtra("ALLOW_EDITS", 0);
            i.putExtra("ALLOW_REPLAY", 1);
            i.putExtra("WORKOUT_OBJ", w);
            startActivity(i);
        }
    }
    /**
     * Turns a JSON workout into an ObjWorkout; open mode shows it in the summary screen, and
     * export mode appends it to exportString and continues the export loop.
     */
    protected void processFileContents(String fileContents){
        ObjWorkout workout = new ObjWorkout();
        workout.createFromJSONString(fileContents);
        if (fileMode  == FILE_MODE_OPEN) {
            // pass the workout to the workout editor window
            Intent i = new Intent(this, ActivityWorkoutSummary.class);
            i.putExtra("ALLOW_EDITS", 0);
            i.putExtra("ALLOW_REPLAY", 1);
            i.putExtra("WORKOUT_OBJ", workout);
            startActivity(i);
        }
        if (fileMode == FILE_MODE_EXPORT){
            // Each exported workout starts with a "timestamp,name,description" line followed by a
            // blank line.
            String exportLine = workout.dtTimestamp+","+ workout.txtName+","+ workout.txtDescription;
            exportString = exportString+exportLine+"\n";
            exportString = exportString+"\n";
            exportString = exportString + workout.outputToString(this,txtLang);
            exportString = exportString+exportContent+"\n";
            exportString = exportString+"\n";
            // Advancing the counter before calling processExportFile moves the export on to the
            // next adapter entry.
            currentExport++;
            processExportFile();

        }
    }
    public void clickShowInfo(View v)
    {
        // showDialog(0) builds the dialog through onCreateDialog the first time; Android then
        // keeps the managed dialog for that id and shows it again on later calls.
        showDialog(0);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog d) {
        myCurrentDialog = id;
        super.onPrepareDialog(id, d);

    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        myCurrentDialog = id;
        // The order of these items fixes the which values 0, 1 and 2 that onClick maps to delete,
        // export and information.
        CharSequence[] items = {getResources().getString(R.string.delete_history), getResources().getString(R.string.export_history), getResources().getString(R.string.information)};
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getResources().getString(R.string.workout_history));
        // Passing this as the item listener sends item presses to onClick, which recognises them
        // by comparing the dialog with menuDialog.
        ad.setItems(items, this);
        menuDialog = ad.create();
        return menuDialog;
    }

    private void showInfo()
    {
        finishedAlert = new AlertDialog.Builder(this).create();
        finishedAlert.setCancelable(false);
        finishedAlert.setTitle(getResources().getString(R.string.workout_history));
        finishedAlert.setMessage(getResources().getString(R.string.info_view_workout_history));
        // The neutral button leads to onClick, which cancels this alert and clears finishedAlert.
        finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL,getResources().getString(R.string.menu_ok), this);
        finishedAlert.show();
    }

    private void checkDeleteAllItems() {
        // The shared history cursor's count decides whether there is anything to delete; when it
        // is zero, a dialog with only an OK button is shown instead of asking Yes or No.
        if (cursor.getCount() > 0) {
            deleteAlert = new AlertDialog.Builder(this).create();
            deleteAlert.setCancelable(false);
            deleteAlert.setTitle(getResources().getString(R.string.delete_all_history));
            deleteAlert.setMessage(getResources().getString(R.string.are_you_sure_delete));
            deleteAlert.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.menu_yes), this);
            deleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.menu_no), this);
            deleteAlert.show();
        }
        else {
            deleteAlert = new AlertDialog.Builder(this).create();
            deleteAlert.setCancelable(false);
            deleteAlert.setTitle(getResources().getString(R.string.delete_all_history));
            deleteAlert.setMessage(getResources().getString(R.string.no_items_to_delete));
            // The OK label sits on the negative button, so pressing it reaches the non-deleting
            // branch of onClick.
            deleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.menu_ok), this);
            deleteAlert.show();
        }
    }

    private void deleteAllItems() {
        if (db == null){
            DatabaseHelperUser myDbHelper  = new DatabaseHelperUser(this);
            try {
                myDbHelper.openDatabase();
            }
            catch (SQLException sqle)  {
                throw sqle;
            }
            db = myDbHelper.myDataBase;
        }
        // Exercises are deleted first, while their workout rows still exist, because the EXISTS
        // subquery needs tblSavedWorkouts to tell which exercises belong to non-favourite
        // workouts.
        db.execSQL("DELETE from tblSavedExercises WHERE EXISTS (SELECT 1 FROM tblSavedWorkouts WHERE tblSavedWorkouts._id = tblSavedExercises.idWorkout AND tblSavedWorkouts.txtType != 'Favourite');");
        // Removes the non-favourite workout rows only after their exercises have been deleted.
        db.execSQL("DELETE from tblSavedWorkouts WHERE txtType != 'Favourite';");
        doneDeleteAll();
    }
    protected void doneDeleteAll(){
        // Refreshes before the alert so the emptied list is already behind the confirmation.
        refreshList();
        finishedAlert = new AlertDialog.Builder(this).create();
        finishedAlert.setCancelable(false);
        finishedAlert.setTitle(getResources().getString(R.string.all_workouts_deleted));
        finishedAlert.setMessage(getResources().getString(R.string.all_history_deleted));
        finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL,getResources().getString(R.string.menu_ok), this);
        finishedAlert.show();
    }

    private void exportHistory() {
        if (cursor.getCount() > 0) {
            try {
                // "<end>" becomes exportContent, the marker written after every workout in the
                // export text; any exception here is only printed.
                createCachedFile(this,"YAYOG.txt","<end>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            deleteAlert = new AlertDialog.Builder(this).create();
            deleteAlert.setCancelable(false);
            deleteAlert.setTitle(getResources().getString(R.string.export_history));
            deleteAlert.setMessage(getResources().getString(R.string.no_items_to_export));
            deleteAlert.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.menu_ok), this);
            deleteAlert.show();
        }
    }
    /**
     * Accumulates the whole export text; createCachedFile resets it at the start of each export.
     */
    String exportString ="";
    /**
     * Index of the next adapter entry to export; totalExport holds the adapter count captured when
     * the export starts.
     */
    int currentExport = 0;
    int totalExport = 0;
    String exportContent = "";
    /**
     * Resets the export state, shows a non-cancelable progress dialog and starts the
     * entry-by-entry loop in processExportFile; the file is written only once every entry has been
     * processed.
     */
    public void createCachedFile(Context context,String filename, String content) throws IOException {
        exportString = "";
        exportContent = content;
        currentExport = 0;
        totalExport = adapter.getCount();
        exportFilename = filename;
        exportContext = context;
        mDialog = new ProgressDialog(ActivityWorkoutHistory.this);
        mDialog.setMessage(getLocalString("Working",txtLang)+" "+currentExport+" of "+totalExport);
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(false);
        mDialog.setProgress(0);
        mDialog.show();
        processExportFile();
    }
    ProgressDialog mDialog;
    Context exportContext;
    String exportFilename;

    /**
     * Recursive: each call handles the entry at currentExport, then calls itself after
     * incrementing, so with three entries the calls handle 0, 1 and 2 and a fourth call reaches
     * the else branch and writes the file.
     */
    private void processExportFile(){
        if (currentExport < totalExport) {
            if (mDialog != null) {
                mDialog.setProgress(currentExport / totalExport * 10000);
                mDialog.setMessage(getLocalString("Working", txtLang) + " " + currentExport + " / " + totalExport);
            }

            ObjLinkHistory clickedObj = adapter.getItem(currentExport);
            if (clickedObj.isTypeDB()){
                // Only database rows with a non-negative id are appended and advance the loop.
                if (clickedObj.databaseID >= 0) {
                    String exportLine = clickedObj.txtTimestamp + "," + clickedObj.txtName + "," + clickedObj.txtDescription;
                    exportString = exportString + exportLine + "\n";
                    exportString = exportString + "\n";
                    String[] param = {String.valueOf(clickedObj.databaseID)};
                    // This local cursor hides the field of the same name, so the history cursor
                    // keeps its position; the LEFT OUTER JOINs keep exercises whose variation or
                    // root exercise has no match in staticDB.
                    Cursor cursor = db.rawQuery("select se._id, se.idSet as setOrderNumber, se.idSetDisplay as idExerciseSet, ve.txtVariationName as shortName, se.repTarget as repTarget, se.repTotal as repTotal, se.txtExerciseVariation as exerciseVariation, se.txtWorkoutStyle as workoutStyle, wt.txtName as txtName, wt.txtShortDesc as txtShortDesc, ve.txtVariationName as shortName, ve.txtVariationThumbnail as thumbnailFileName, e.txtExerciseName as rootName, e.txtExerciseCode as rootShortName, e.txtMuscleGroup as muscleGroupName, se.pause as pause, se.contractionDuration as contractionDuration, se.txtCustom as txtCustom, se.timeStart as timeStart, se.timeDuration as timeDuration from staticDB.WorkoutType wt, tblSavedExercises se  LEFT OUTER JOIN staticDB.tblExerciseVariations ve on se.txtExerciseVariation = ve.txtExerciseCode LEFT OUTER JOIN staticDB.tblExercises e on ve.txtRootExerciseCode = e.txtExerciseCode WHERE wt.txtWorkoutType = se.txtWorkoutStyle AND se.idWorkout = ? ORDER BY setOrderNumber ASC;", param);
                    myExercises = new ArrayList<ObjExercise>();
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // Each exercise is built from the current cursor row, and its text is
                        // followed by a blank line.
                        ObjExercise ex = new ObjExercise(cursor);
                        myExercises.add(ex);
                        exportString = exportString + ex.outputToString(this, txtLang) + "\n";
                        exportString = exportString + "\n";
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // The exportContent marker and a blank line close each workout's block.
                    exportString = exportString + exportContent + "\n";
                    exportString = exportString + "\n";
                    currentExport++;
                    processExportFile();
                }
            }

        }
        else {
            try {
                // Write errors are only logged; the export ends without showing an error to the
                // user.
                exportFile();
            } catch (Exception e) {
                Log.d("lslog", "Error writing to file");
            }
        }
    }

    /**
     * Closes the progress dialog, writes exportString as UTF-8 to the cache file, then opens a
     * send chooser whose stream URI names YAYOG.txt, the same file name exportHistory writes to.
     */
    private void exportFile() throws IOException {
        if (mDialog != null){
            mDialog.cancel();
            mDialog = null;
        }
        File file = new File(exportContext.getCacheDir() + File.separator + exportFilename);
        // Deleting and recreating the file makes each export replace the previous one.
        file.delete();
        file.createNewFile();
        FileOutputStream fileout=new FileOutputStream(file);
        OutputStreamWriter outputWriter = new OutputStreamWriter(fileout,"UTF8");

        PrintWriter pw = new PrintWriter(outputWriter);
        pw.print(exportString);
        Log.d("lslog", exportString);
        pw.flush();
        // Closing the PrintWriter also closes the OutputStreamWriter and FileOutputStream it
        // wraps.
        pw.close();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.yayog_export));
        i.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://com.garvotor.yayog.provider/"+"YAYOG.txt"));
        Log.d("lslog","content://com.garvotor.yayog.provider/"+"YAYOG.txt");
        i.setType("text/html");
        startActivity(Intent.createChooser(i, getResources().getString(R.string.yayog_export)));
    }

    public static Intent getSendEmailIntent(Context context,String address, String subject, String body,String filename,String snapShotFile) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // Sets an explicit class name, so the send goes straight to that compose activity instead
        // of a chooser, with the attachment URI built from filename.
        intent.setClassName( "com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.garvotor.yayog.provider/" + filename));
        return intent;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_workout_history_context, menu);
        //gets the position of the item selected from the AdapterView.AdapterContextMenuInfo object
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        menu.setHeaderTitle(getResources().getString(R.string.delete_history_item));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter position of the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch(item.getItemId()) {
            case R.id.cancelWorkoutHistoryRow:
                return true;
            case R.id.deleteWorkoutHistoryRow:
                int index = info.position;
                ObjLinkHistory objH = adapter.getItem(index);
                // Only database rows are deleted, but the list is refreshed and the confirmation
                // shown in every case.
                if (objH.isTypeDB()){
                    cursor.moveToPosition(objH.cursorPosition);
                    ObjWorkout w = new ObjWorkout((int)objH.databaseID,this);
                    w.deleteWorkout(this);
                }
                refreshList();
                finishedAlert = new AlertDialog.Builder(this).create();
                finishedAlert.setCancelable(false);
                finishedAlert.setTitle(getResources().getString(R.string.workout_deleted));
                finishedAlert.setMessage(getResources().getString(R.string.workout_has_been_deleted));
                finishedAlert.setButton(DialogInterface.BUTTON_NEUTRAL,getResources().getString(R.string.menu_ok), this);
                finishedAlert.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialogs are told apart by identity against the stored fields, and the finished alert is
        // checked first.
        if ((finishedAlert != null) && (dialog == finishedAlert)) {
            dialog.cancel();
            finishedAlert = null;
        }
        else if(menuDialog == dialog) {
            dialog.dismiss();
            // which is the index of the tapped item in the list built in onCreateDialog.
            switch (which) {
                case 0:
                    checkDeleteAllItems();
                    break;
                case 1:
                    exportHistory();
                    break;
                case 2:
                    showInfo();
                    break;
                default:
                    Log.d("lslog","Item clicked "+which);
            }
        }
        else if(deleteAlert == dialog) {
            dialog.cancel();
            switch (which) {
                // -1 is DialogInterface.BUTTON_POSITIVE, the Yes button; the negative button (-2),
                // whether labelled No or OK, only logs.
                case -1:
                    deleteAllItems();
                    break;
                default:
                    Log.d("lslog","No thinks for deleting");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_history, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Makes Android call onPrepareOptionsMenu again before the menu is next shown.
        invalidateOptionsMenu();
        switch (id) {
            case R.id.action_delete_all_history:
                checkDeleteAllItems();
                return true;
            case R.id.action_export_history:
                exportHistory();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Releases the history cursor and the database; db is set to null so a later refreshList would
     * open the database again.
     */
    protected void onDestroy() {
        cursor.close();
        db.close();
        db = null;
        super.onDestroy();

    }

}
