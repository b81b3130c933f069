/*
 * Lets the user pick saved favourite workouts and copy them between the app's internal "favorites"
 * folder and a public Documents/favorites folder on external storage. Export lists favourites from
 * the user database table plus internal files; import lists only files found in the external
 * folder. The list is shared by reference with FileRecyclerViewAdapter, whose selection state
 * enables the main button. Pressing that button rebuilds each selected workout and writes it to
 * the other side, then a dialog closes the activity. Loading waits on the storage permission:
 * onCreate loads at once only when it is already granted, otherwise onRequestPermissionsResult
 * loads after the grant.
 */
package com.garvotor.yayog.favorite_sharing

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotor.yayog.DatabaseHelperUser
import com.garvotor.yayog.ObjFavoriteLink
import com.garvotor.yayog.ObjWorkout
import com.garvotor.yayog.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ActivityFavoritesExportImport : AppCompatActivity(), View.OnClickListener {

    private lateinit var recycler: RecyclerView
    lateinit var adapter: FileRecyclerViewAdapter
    private lateinit var button: Button
    private lateinit var buttonToggle: Button
    private val MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1234
    /**
     * Filled by getLocalFileList or getFilesList and handed to the adapter in onCreate, so
     * positions in the adapter are positions in this list; doImportExport relies on that when it
     * maps adapter.isSelected(i) back to entries.
     */
    private var favoriteLinks = ArrayList<ObjFavoriteLink>()
    /**
     * Set in getData from the launching intent; doImportExport and showCompleted compare it to
     * EXTRA_MODE_IMPORT and treat every other value as export.
     */
    private var mode = ""
    /**
     * Opened lazily by getLocalFileList and doImportExport, and closed and reset to null at the
     * end of each, so the next use reopens it with staticDB attached again.
     */
    protected var db: SQLiteDatabase? = null
    /**
     * When false, a selected favourite whose target file already exists in the destination folder
     * is skipped instead of rewritten.
     */
    var bOverwrite = false
    private lateinit var textSelected: TextView

    companion object {
        const val EXTRA_MODE_KEY = "MODE"
        const val EXTRA_MODE_EXPORT = "MODE_EXPORT"
        const val EXTRA_MODE_IMPORT = "MODE_IMPORT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites_export_import)

        //ACTIONBAR - Back arrow
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //SET UP RECYCLER VIEW
        recycler = findViewById<View>(R.id.recycler_view_import_export) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = FileRecyclerViewAdapter(favoriteLinks, this)
        recycler.adapter = adapter
        // The main button starts disabled and stays so until updateButtons sees at least one
        // selected row.
        recycler.isEnabled = false

        //BUTTONS
        //Main action button
        button = findViewById<View>(R.id.button_import_export) as Button
        button.isEnabled = false
        button.setOnClickListener {
            doImportExport()
        }

        //Select all / Unselect all
        buttonToggle = findViewById<View>(R.id.button_toggle) as Button
        buttonToggle.setOnClickListener(ToggleSelectListener(this))

        //Selection text
        textSelected = findViewById<View>(R.id.textview_favorites_selected) as TextView
        // Placeholder until getData runs; if the permission is still pending this text stays until
        // the grant.
        textSelected.text = "0 / 0 selected"

        //PERMISSIONS
        if(isStoragePermissionGranted()) {
            // When this returns false, a permission request or rationale dialog is on screen and
            // getData is called later from onRequestPermissionsResult.
            getData()
        }
    }

    fun getData() {

        //What is our mode?
        mode = intent.getStringExtra(EXTRA_MODE_KEY) ?: EXTRA_MODE_EXPORT
        when (mode) {
            EXTRA_MODE_IMPORT -> {
                //IMPORT MODE
                supportActionBar?.title = "Import favorites"
                button.text = "Import"
                getExternalFileList()
                // Both branches only append to favoriteLinks, so the adapter has to be told the
                // shared list has grown.
                adapter.dataSetUpdated()
            }
            EXTRA_MODE_EXPORT -> {
                //DEFAULT - EXPORT MODE
                supportActionBar?.title = "Export favorites"
                button.text = "Export"
                getLocalFileList()
                adapter.dataSetUpdated()
            }
        }
        updateSelectedText()
    }

    /**
     * Collects the selected rows by index, then for each one builds an ObjWorkout from either the
     * database row or a JSON file and writes it to the destination. Export reads from internal
     * storage or the database and writes to the external folder; import swaps the two folders.
     * Entries that fail to read are skipped without stopping the loop.
     */
    fun doImportExport() {
        val selected = ArrayList<ObjFavoriteLink>()
        for (i in 0 until favoriteLinks.size) {
            if (adapter.isSelected(i)) selected.add(favoriteLinks[i])
        }
        val store =
        File(filesDir, "favorites")
        // Also creates the external folder when it is absent, so the existence checks below work
        // against a real directory in both modes.
        var destination = getExternalDirectory()
        var source = store
        if (mode == EXTRA_MODE_IMPORT) {
            source = destination
            destination = store
        }

        val context = this //need it to access shared preferences
        if (db == null) {
            val myDbHelper = DatabaseHelperUser(context)
            try {
                myDbHelper.openDatabase()
            } catch (sqle: SQLException) {
                throw sqle
            }
            db = myDbHelper.myDataBase
            val dbPath = getDatabasePath("dbYAYOG").toString()
            // The second database is attached under the name staticDB, presumably so ObjWorkout's
            // queries can reach its tables through this single connection.
            db?.execSQL("attach database '" + dbPath + "' as staticDB")
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to "en" when no language has been stored; passed through to the ObjWorkout
        // database constructor.
        val langCurrent = prefs.getString("langCurrent", "en")

        for (link in selected) {
            val outFilename = link.getFullFilename()
            val file = File(destination, outFilename)
            // The check uses the link's full filename in the destination, so in import mode it
            // looks inside the internal favorites folder even though saving goes through
            // saveFavoriteWorkoutToFile.
            if (!file.exists() || bOverwrite)
            {
                var workout = ObjWorkout()
                // Database-type links are only created in getLocalFileList, which runs in export
                // mode, so this branch is reached when exporting.
                if (link.isTypeDB()) {
                    // Selects the single favourite row with this _id; the ORDER BY has no effect
                    // on one row.
                    val query = db!!.rawQuery("select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType = 'Favourite' AND _id = ? ORDER by _id DESC;", arrayOf(link.databaseID.toString()))
                    if(query.count > 0) {
                        query.moveToFirst()
                        workout = ObjWorkout(query, db, link.databaseID.toInt(), langCurrent)

                        // These columns are copied over after construction so the exported workout
                        // carries the saved row's name, description, type, program, day and
                        // timestamp.
                        val program = query.getString(query.getColumnIndexOrThrow("txtProgramName"))
                        val day = query.getString(query.getColumnIndexOrThrow("txtProgramDay"))
                        val name = query.getString(query.getColumnIndexOrThrow("txtName"))
                        val description = query.getString(query.getColumnIndexOrThrow("txtDescription"))
                        val type = query.getString(query.getColumnIndexOrThrow("txtType"))
                        workout.txtProgramName = program
                        workout.txtProgramDay = day
                        workout.txtName = name
                        workout.txtDescription = description
                        workout.txtWorkoutType = type
                        val timestamp = query.getString(query.getColumnIndexOrThrow("dtTimestamp"))
                        workout.dtTimestamp = timestamp
                    }
                    query.close()
                }
                else {
                    val favFile = link.getFullFilename()
                    val copyfile = File(source, favFile)
                    var ret = ""
                    try {
                        val inputStream = FileInputStream(copyfile)
                        val inputStreamReader = InputStreamReader(inputStream)
                        val bufferedReader = BufferedReader(inputStreamReader)
                        var receiveString: String? = ""

                        // readLine strips line endings, so the file's lines are joined with no
                        // separator before parsing; a file "{\n}" becomes "{}".
                        while (bufferedReader.readLine().also { receiveString = it } != null) {
                            ret += receiveString
                        }
                        bufferedReader.close()
                        inputStreamReader.close()
                        inputStream.close()

                        workout = ObjWorkout()
                        workout.createFromJSONString(ret)
                        // A file that is no favourite leaves exercises null; it is skipped like an unreadable one.
                        if (workout.exercises == null) continue
                        // The name comes from the list entry, which is the file name with its last
                        // extension removed.
                        workout.txtName = link.filename
                    } catch (e: Exception) {
                        e.printStackTrace()
                        continue
                    }
                }
                // Both paths end up with this type, overriding the "Favourite" value copied from
                // the database row.
                workout.txtWorkoutType = "FAVORITE"
                workout.findThumbnail()
                if (mode == EXTRA_MODE_IMPORT) {
                    // Write it out into internal storage 'favorites' directory
                    workout.saveFavoriteWorkoutToFile(context)
                } else {
                    // Export writes directly to the File built above in the external folder.
                    workout.writeToFile(file)
                }
            }
        }
        // Closing here keeps the lazy-open contract: the next caller finds db null and reopens it.
        db?.close()
        db = null
        showCompleted()
    }


    /**
     * Shows a mode-specific message in a dialog that cannot be dismissed by touching outside; its
     * only button finishes the activity.
     */
    fun showCompleted() {
        val title: String
        val text: String
        if (mode == EXTRA_MODE_IMPORT) {
            title = "Import completed"
            text = "The selected favorites have been imported from external storage"
        } else {
            title = "Export completed"
            text = "The selected favorites have been exported to external storage"
        }
        val baseContext = this
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(baseContext)
        builder.setTitle(title)
            .setMessage(text)
            .setNeutralButton("OK") { _, _ ->
                finish()
            }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Export listing: first adds every "Favourite" row from tblSavedWorkouts, newest _id first, as
     * database links, then appends files from the internal favorites folder when that folder
     * exists.
     */
    fun getLocalFileList() {
        if (db == null) {
            val myDbHelper = DatabaseHelperUser(this)
            try {
                myDbHelper.openDatabase()
            } catch (sqle: SQLException) {
                throw sqle
            }
            db = myDbHelper.myDataBase
            val dbPath = getDatabasePath("dbYAYOG").toString()
            db?.execSQL("attach database '" + dbPath + "' as staticDB")
        }
        val query = db?.rawQuery("select _id, txtName, txtDescription, txtType, txtThumbnail, dtTimestamp , txtProgramName, txtProgramDay from tblSavedWorkouts WHERE txtType = 'Favourite' ORDER by _id DESC;", null)
        if (query != null) {
            if (query.count > 0) {
                query.moveToFirst()
                val count = query.count
                for (i in 0 until count) {
                    val link = ObjFavoriteLink()
                    link.filename = query.getString(query.getColumnIndexOrThrow("txtName"))
                    link.thumbnail = query.getString(query.getColumnIndexOrThrow("txtThumbnail"))
                    link.databaseID = query.getLong(query.getColumnIndexOrThrow("_id"))

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val timestamp = query.getString(query.getColumnIndexOrThrow("dtTimestamp"))
                    // An empty timestamp is taken as the current time; otherwise the text is
                    // parsed with the year-month-day hour:minute:second pattern above.
                    val date: Date? = if (timestamp == "") {
                        Date()
                    } else {
                        dateFormat.parse(timestamp, ParsePosition(0))
                    }
                    // Stored as milliseconds since the epoch, the same unit File.lastModified
                    // gives for file-based links.
                    link.timestamp = date!!.time

                    link.setTypeDB()

                    favoriteLinks.add(link)
                    query.moveToNext()
                }
            }
            query.close()
        }
        // The database is closed before the file listing, which needs no connection.
        db?.close()
        db = null

        val store =File(filesDir, "favorites")
        if (store.exists())
        {
            getFilesList(store)
        }
    }

    /**
     * Appends one file-type link per entry that FavoriteFileFilter accepts. Callers only pass
     * folders they have checked exist.
     */
    fun getFilesList(dir: File) {
        val files = dir.listFiles(FavoriteFileFilter())
        for (file in files) {

            var filename = file.name

            // strip the extension
            val j = file.name.lastIndexOf(".")
            // Uses the last dot, so "a.b.json" becomes "a.b" and a name with no dot is kept whole.
            if (j > -1)
            {
                filename = filename.substring(0, j)
            }

            val link = ObjFavoriteLink()
            link.filename = filename
            link.timestamp = file.lastModified()
            link.setTypeFile()
            link.getFileMetadata(dir)
            favoriteLinks.add(link)
        }
    }

    /**
     * Import listing; when external storage is not mounted it returns with the list left empty, so
     * the screen shows no files.
     */
    fun getExternalFileList()
    {
        val state = Environment.getExternalStorageState()

        if (Environment.MEDIA_MOUNTED != state) {
            return
        }

        val externalDir = getExternalDirectory()
        if (externalDir.exists()) {
            getFilesList(externalDir)
        }
    }

    /**
     * Resolves Documents/favorites on public external storage and creates any missing folders
     * before returning it, so callers get a path that can be written to or listed.
     */
    fun getExternalDirectory(): File
    {
        // Get the directory for the user's public FAVORITES directory.
        val dir: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "favorites")
        }
        else {
            // No public Documents directory constant before KitKat, so build the path by hand
            var docDir = File(Environment.getExternalStorageDirectory().toString() + "/Documents")
            if (!docDir.exists()) {
                docDir.mkdirs()
            }
            dir = File(docDir, "favorites")
        }
        if (!dir.exists())
        {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already held or the platform grants it at
     * install time. Otherwise it starts either the rationale dialog or the system request and
     * returns false; the outcome arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_WRITE_STORAGE.
     */
    fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionReasons()
                } else {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_WRITE_STORAGE)
                }
                false
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            return true
        }
    }

    /**
     * Shown after a denial; pressing OK finishes the activity, since neither mode can work without
     * storage access.
     */
    fun showNoPermissions()
    {
        val baseContext = this
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(baseContext)
        builder.setTitle("Permission Denied")
            .setMessage("Unable to access external storage - permission denied\n\nPlease contact support")
            .setNeutralButton("OK") { _, _ ->
                finish()
            }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Its OK button issues the same permission request as isStoragePermissionGranted, so the
     * result reaches the same callback.
     */
    fun showPermissionReasons()
    {
        val baseContext = this
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(baseContext)
        builder.setTitle("Permission Required")
            .setMessage("The YAYOG app requires your permission to access external storage to complete this operation.")
            .setNeutralButton("OK") { _, _ ->
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_WRITE_STORAGE)
            }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_WRITE_STORAGE -> {
                // An empty result array is treated as a denial as well.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showNoPermissions()
                }
                else {
                    runOnUiThread {
                        // This is the only place that loads data when the permission was not
                        // already granted in onCreate.
                        getData()
                    }
                }
            }
            else -> {
            }
        }
    }

    fun getExternal()
    {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED != state) {
            return
        }

        // Get the directory for the user's public FAVORITES directory.
        val dir: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "favorites")
        }
        else {
            // No public Documents directory constant before KitKat, so build the path by hand
            var docDir = File(Environment.getExternalStorageDirectory().toString() + "/Documents")
            var success = true
            if (!docDir.exists()) {
                success = docDir.mkdir()
            }
            dir = File(docDir, "favorites")
            if (success) {
                val file = File(docDir.absolutePath, "test.txt")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The activity is handed to the adapter as its listener, and any click routed here refreshes
     * the button states and the count.
     */
    override fun onClick(v: View?) {
        updateButtons()
    }

    fun updateButtons() {
        // The main button is enabled only while at least one row is selected, so doImportExport
        // never runs with an empty selection from this button.
        if(adapter.countSelected() == 0)
        {
            button.isEnabled = false
        }
        else {
            button.isEnabled = true
        }
        // The toggle label shows the action the next press performs: "Unselect all" while every
        // row is selected.
        if(adapter.allSelected())
        {
            buttonToggle.text = "Unselect all"
        }
        else {
            buttonToggle.text = "Select all"
        }
        updateSelectedText()
    }

    fun updateSelectedText() {
        // Shows selected over total, for example "2/5 selected" when two of five listed favourites
        // are chosen.
        textSelected.text = "${adapter.countSelected()}/${favoriteLinks.size} selected"
    }

}
