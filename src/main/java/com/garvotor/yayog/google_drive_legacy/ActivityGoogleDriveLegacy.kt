/*
 * Restores workouts from an older Google Drive layout into local storage after a Google sign-in.
 * requestSignIn turns a mode number into the favorites and history flags and starts the sign-in
 * screen. onActivityResult passes a successful result to handleSignInResult, which builds a Drive
 * client and, in a background coroutine, lists and downloads the matching text files. Favorites
 * come from folders in the user's drive and history from the app data space. Each file's text is
 * handed to processFavoriteFileContents or processHistoryFileContents, and every step is reported
 * through the ProgressUpdate fragment created in onCreate.
 */
package com.garvotor.yayog.google_drive_legacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import com.garvotor.yayog.ObjWorkout
import com.garvotor.yayog.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to MainScope lets launch be called directly on the activity, and
 * onDestroy cancels that same scope.
 */
class ActivityGoogleDriveLegacy:AppCompatActivity(), CoroutineScope by MainScope() {
    /**
     * Set in onCreate before any other lifecycle method reads it, and written to from both the
     * main thread and the background coroutine.
     */
    lateinit var progress:ProgressUpdate

    /**
     * These flags are set only by requestSignIn or the setters, and are read later inside the
     * coroutine, so they must be set before the sign-in result arrives.
     */
    private var bDoFavorites: Boolean = false
    private var bDoHistory: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setTitle("YAYOG Legacy Sync Restore");
        setContentView(R.layout.activity_google_drive_legacy)

        // replace swaps out whatever fragment the container holds, so a recreated activity still
        // has exactly one progress fragment.
        progress=FragmentGoogleDriveLegacy()
        supportFragmentManager.beginTransaction().replace(R.id.google_legacy_fragment_container, progress as Fragment).commit()
        // clearProgress is called right after commit(), which is asynchronous, so the fragment may
        // not be attached yet when this runs.
        progress.clearProgress()
    }


    override fun onStart() {
        super.onStart()
        // Google sign in
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // Only reports an existing account; the Drive work starts only from requestSignIn followed
        // by a successful result in onActivityResult.
        if (account != null) {
            Log.d("lslog", "Signed in already")
            progress.updateProgress("Signed in already")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("lslog", "onActivityResult=" + requestCode)
        when (requestCode) {
            REQUEST_SIGN_IN -> {
                // A cancelled sign-in or a missing Intent gets the same failure message as a
                // failed sign-in.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInResult(data)
                } else {
                    progress.updateProgress("Sign in request failed for Google Drive")
                }

            }
        }

        // Called for every request code, so results this activity does not handle still reach the
        // superclass and its fragments.
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope jobs, including the Drive coroutine; cancellation takes effect
        // only where that code checks for it.
        cancel()
    }

    fun getBDoFavorites(): Boolean { return bDoFavorites }
    fun setBDoFavorites(new:Boolean){ bDoFavorites = new }

    fun getBDoHistory(): Boolean { return bDoHistory }
    fun setBDoHistory(new:Boolean){ bDoHistory = new }

    /**
     * Mode 0 selects favorites and history, 1 selects favorites only, 2 selects history only, and
     * any other value clears both flags, so the run after sign-in only logs completion.
     */
    fun requestSignIn(mode:Int) {
        bDoFavorites = false
        bDoHistory = false
        if (mode==0 || mode==1) { bDoFavorites = true }
        if (mode==0 || mode==2) { bDoHistory = true }
        // The sign-in client asks for the Drive scopes; its result comes back through
        // onActivityResult under REQUEST_SIGN_IN.
        val signInIntent = buildGoogleSignInClient().signInIntent
        startActivityForResult(signInIntent, REQUEST_SIGN_IN)
    }

    /**
     * Asks for the full Drive scope, the appdata scope and email at sign-in.
     */
    private fun buildGoogleSignInClient(): GoogleSignInClient {
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope(DriveScopes.DRIVE), Scope(DriveScopes.DRIVE_APPDATA))
                .requestEmail()
                .build()
        return GoogleSignIn.getClient(this, signInOptions)
    }
    private fun handleSignInResult(result: Intent) {
        // Both listeners are asynchronous callbacks on the sign-in Task; no Drive call happens
        // until the success listener runs.
        GoogleSignIn.getSignedInAccountFromIntent(result)
            .addOnSuccessListener { googleAccount ->
                progress.updateProgress("Google Drive sign-in successful")
                // The credential's scopes match the ones requested at sign-in, so the token it
                // fetches covers both the user's drive and the app data folder.
                val credential =
                    GoogleAccountCredential.usingOAuth2(
                        this,
                        listOf(DriveScopes.DRIVE, DriveScopes.DRIVE_APPDATA)
                    )

                // Binds the credential to the account that just signed in, not to whatever account
                // the device uses by default.
                credential.selectedAccount = googleAccount.account

                val googleDriveService =
                    Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        JacksonFactory.getDefaultInstance(),
                        credential
                    )
                        .setApplicationName(getString(R.string.app_name))
                        // Where the Drive service is reached; the default is Google's address.
                        .setRootUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("driveRootUrl", Drive.DEFAULT_ROOT_URL))
                        .build()

                // Drive execute() calls block, so all listing and downloading runs on the Default
                // dispatcher rather than the main thread.
                launch(Dispatchers.Default) {
                  try {
                    progress.updateProgress("Asking for file list")
                    var result: FileList
                    var resultFolder: FileList

                    // One page token is shared by every paged listing below; each do-while ends
                    // only when it is null, so the next listing starts from its first page.
                    var pageToken: String? = null
                    var historyFiles: ArrayList<File> = ArrayList()
                    var bookFiles: ArrayList<File> = ArrayList()
                    var bookFolders: ArrayList<File> = ArrayList()
                    if (bDoFavorites) {
                        progress.updateProgress("Processing favorites")
                        do {
                            // Finds every folder whose name contains the workouts marker, ten per
                            // page, following nextPageToken until the last page.
                            resultFolder = googleDriveService.files().list()
                                .setSpaces("drive")
                                .setQ("mimeType='application/vnd.google-apps.folder' and name contains 'com.garvotor.yayog.workouts'")
                                .setPageSize(10)
                                .setFields("nextPageToken, files(id, name, trashed, modifiedTime)")
                                .setPageToken(pageToken)
                                .execute()
                            for (file in resultFolder.files) {
                                bookFolders.add(file)
                            }
                            pageToken = resultFolder.nextPageToken
                        }while (pageToken != null)
                        progress.updateProgress("Processing favorites: found "+bookFolders.size+" folders")
                        // Each folder gets its own paged query for the text files whose parents
                        // include that folder's id; trashed files are dropped.
                        for (book in bookFolders) {
                            Log.d("lslog", "FOLDER name=" + book.name + ", id=" + book.id)
                            do {
                                result = googleDriveService.files().list()
                                    .setSpaces("drive")
                                    .setQ("mimeType='text/plain' and name contains '.txt' and '" + book.id + "' in parents")
                                    .setFields("nextPageToken, files(id,name, trashed, modifiedTime, parents)")
                                    .setPageSize(10)
                                    .setPageToken(pageToken)
                                    .execute()
                                for (file in result.files) {
                                    Log.d("lslog", "GOT A WORKOUT = " + file.name)
                                    if (!file.trashed) {
                                        bookFiles.add(file)
                                    }
                                }
                                pageToken = result.nextPageToken
                            } while (pageToken != null)
                        }

                        progress.updateProgress("Processing favorites: found "+bookFiles.size+" favorites")
                        // The counts feed the "n of total" messages; for example, three files give
                        // 1 of 3, 2 of 3, 3 of 3.
                        val cntTotalFiles:Int = bookFiles.size
                        var curFileNum = 0
                        for (file in bookFiles) {
                            var txtFileName = file.name
                            curFileNum++
                            progress.updateProgress("Processing Favorite file ("+txtFileName+") "+curFileNum+" of "+cntTotalFiles)
                            // Each file is downloaded inside its own try, so a failed download or
                            // parse skips only that file and the loop goes on.
                            try {
                                val os = ByteArrayOutputStream()
                                // Downloads the file's raw content into memory; os.toString() then
                                // decodes it with the platform default charset.
                                googleDriveService.files().get(file.id)
                                    .executeMediaAndDownloadTo(os)
                                val date = Date()
                                // modifiedTime was asked for in the fields list; its millisecond
                                // value becomes a Date that is later stored as the workout's
                                // timestamp.
                                date.setTime(file.modifiedTime.getValue())
                                // Rejects empty names, a bare ".txt", and names containing ".json"
                                // or "history/". For example, "Pushups.txt" passes and
                                // "history/a.txt" is rejected.
                                if (txtFileName != "" && txtFileName != ".txt"
                                    && !txtFileName.contains(".json")
                                    && !txtFileName.contains("history/")) {

                                    processFavoriteFileContents(txtFileName, date, os.toString())
                                }
                                else {
                                    progress.updateProgress("Unable to process favorite - name invalid")
                                }
                            } catch (error: Exception) {
                                Log.d("lslog", "Could not process this file "+error)
                                progress.updateProgress("Error - could not process favorite file")
                            }

                        }
                        progress.updateProgress("Favorite files completed processing")
                    }
                    // Resets the token so the history listing starts from its first page whether
                    // or not the favorites branch ran.
                    pageToken = null

                    var totHistoryFiles:Int = 0
                    var totFavoriteFiles:Int = 0
                    var cntPageLoops:Int = 0
                    var cntAllFiles:Int = 0
                    if (bDoHistory) {
                        progress.updateProgress("Processing History")
                        do {
                            // Queries the hidden appDataFolder space instead of the user's drive,
                            // using the same paging pattern of ten files per page.
                            result = googleDriveService.files().list()
                                .setSpaces("appDataFolder")
                                .setQ("mimeType='text/plain' and name contains '.txt'")
                                .setPageSize(10)
                                .setFields("nextPageToken, files(id, name, trashed, modifiedTime)")
                                .setPageToken(pageToken)
                                .execute()
                            for (file in result.files) {
                                Log.d("lslog", "name=" + file.name + ", id=" + file.id)
                                // Only untrashed files named YAYOG_ are history files
                                if (file.trashed || !file.name.contains("YAYOG_")) {
                                    bookFiles.add(file)
                                    ++cntAllFiles
                                    ++totFavoriteFiles
                                } else {
                                    historyFiles.add(file)
                                    ++cntAllFiles
                                    ++totHistoryFiles
                                }
                            }
                            // Counts pages only for the progress message, for example "Processing
                            // file list...(2)" after the second page.
                            cntPageLoops++
                            pageToken = result.nextPageToken
                            progress.updateProgress("Processing file list...(" + cntPageLoops + ")")
                        } while (pageToken != null)

                        progress.updateProgress("We have found " + cntAllFiles + " files")
                        progress.updateProgress("We have found " + totHistoryFiles + " history files")
                        progress.updateProgress("We have found " + totFavoriteFiles + " favorites")

                        // Only files classed as history are downloaded here; the other counters
                        // just feed the messages above.
                        val cntTotalFiles: Int = historyFiles.size
                        var curFileNum = 0
                        for (file in historyFiles) {
                            var txtFileName = file.name
                            curFileNum++
                            progress.updateProgress("Processing history file (" + txtFileName + ") " + curFileNum + " of " + cntTotalFiles)
                            try {
                                val os = ByteArrayOutputStream()
                                googleDriveService.files().get(file.id)
                                    .executeMediaAndDownloadTo(os)
                                // Unlike favorites, history files are passed on with no name check
                                // and no modified time.
                                processHistoryFileContents(os.toString())
                            } catch (error: Exception) {
                                Log.d("lslog", "Could not process this file " + error)
                                progress.updateProgress("Error - could not process history file")
                            }

                        }
                        progress.updateProgress("History files completed processing")
                    }
                    progress.updateProgress("Legacy Sync File processing completed")
                  } catch (error: IOException) {
                    // An IOException from a listing call ends the whole run here, while errors in
                    // single files are caught by the per-file handlers.
                    Log.e("lslog", "Drive listing error " + error)
                    progress.updateProgress("Error - could not read file list from Google Drive")
                  }

                }
            }
            .addOnFailureListener { exception ->
                Log.e("lslog", "Signin error "+exception)
                progress.updateProgress("Sign in request failed for Google Drive")
            }
    }


    /**
     * Builds a workout from the downloaded JSON and saves it to the local database only if
     * doesWorkoutExist reports no match. Returns true only when a save happened.
     */
    protected fun processHistoryFileContents(incomingJSON:String):Boolean {
        var success:Boolean = false
        Log.d("lslog", "We have file contentst of "+incomingJSON)
        var newWorkout:ObjWorkout = ObjWorkout()
        newWorkout.createFromJSONString(incomingJSON)

                //check and see if this file exists locally
        if (!newWorkout.doesWorkoutExist(this.applicationContext)) {
                    // We need to go ahead and add it to the local workout list
                    newWorkout.saveWorkoutToDB(this.applicationContext)
                    progress.updateProgress("Saved locally")
                    success = true
        }
        else {
            progress.updateProgress("Already exists locally")
        }
        return success
    }

    /**
     * Builds a favorite workout from the JSON, then names it after the Drive file, looks up its
     * thumbnail and stamps it with the Drive modified time before checking for a local copy.
     */
    protected fun processFavoriteFileContents(fileName:String, lastModified:Date, incomingJSON:String) {
        Log.d("lslog", "We have file contentst of "+incomingJSON)
        var newWorkout:ObjWorkout = ObjWorkout()
        newWorkout.createFromJSONString(incomingJSON)
        // The name is set before findThumbnail and the existence check, since both run on the
        // workout as built here.
        newWorkout.txtName = fileName
        newWorkout.findThumbnail()
        // The pattern uses 24-hour hours and the device's default time zone, so the same Drive
        // time can give different strings on devices in different zones.
        newWorkout.dtTimestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModified)

       //check and see if this file exists locally
        if (!newWorkout.doesFavoriteWorkoutFileExist(this.applicationContext)) {

            // We need to go ahead and add it to the local workout list
                newWorkout.saveFavoriteWorkoutToFile(this.applicationContext)
                progress.updateProgress("Saved locally")

        }
        else {
            progress.updateProgress("Already exists locally")
        }
    }


    companion object {
        /**
         * The request code that onActivityResult matches to route the sign-in result to
         * handleSignInResult.
         */
        private val REQUEST_SIGN_IN = 1
    }



}
