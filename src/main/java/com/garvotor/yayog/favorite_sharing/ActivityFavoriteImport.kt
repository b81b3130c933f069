/*
 * Handles a file opened into the app by reading the intent's URI content as UTF-8 text and
 * checking that it parses as a JSON object. It then builds a favorite workout from that text and
 * opens the workout editor with it. Each failure (no URI, an unreadable stream or bad JSON) shows
 * a short toast and stops, and no editor is started.
 */
package com.garvotor.yayog.favorite_sharing

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garvotor.yayog.ActivityWorkoutEditor
import com.garvotor.yayog.ObjWorkout
import com.garvotor.yayog.R

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

import org.json.JSONException
import org.json.JSONObject

class ActivityFavoriteImport : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_import)
        handleIntent()
    }

    private fun handleIntent() {
        val uri = intent.data
        // A launch without data, such as a plain start of the activity, has nothing to read.
        if (uri == null) {
            tellUserThatCouldntOpenFile()
            return
        }

        var result: String? = null
        try {
            val input = contentResolver.openInputStream(uri)
            // use closes the stream after reading; a null stream from the resolver leaves result
            // null, which falls into the error branch below.
            result = input?.use { getStringFromInputStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (result == null) {
            tellUserThatCouldntOpenFile()
            return
        }

        // Only checks that the file is valid JSON
        try {
            // The parsed object is discarded; the raw text is what the workout is built from
            // below.
            JSONObject(result)
        } catch (e: JSONException) {
            Log.d("lslog", "Error parsing json $e")
            showError("Unable to parse file - does not conform to YAYOG favorite template")
            return
        }

        val workout = ObjWorkout()

        workout.createFromJSONString(result)
        // Set after loading, so these values replace any description or type taken from the file.
        workout.txtDescription = resources.getString(R.string.favorite_workout)
        workout.txtWorkoutType = "FAVORITE"

        val i = Intent(this, ActivityWorkoutEditor::class.java)
        // The cast selects the Parcelable overload of putExtra for the workout object.
        i.putExtra("WORKOUT_OBJ", workout as Parcelable?)
        i.putExtra("WORKOUT_NAME", workout.txtName)
        i.putExtra("PROGRAM_USE_LIST", true)
        i.putExtra("DERIVED_FROM_FAVOURITE", true)
        i.putExtra("ALLOW_SAVE", true)
        i.putExtra("EDIT_MODE", 2)
        startActivity(i)
    }

    private fun showError(txt: String) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
    }

    private fun tellUserThatCouldntOpenFile() {
        showError("Could not open file")
    }

    @Throws(IOException::class)
    fun getStringFromInputStream(stream: InputStream): String {
        // Reads in 4096-character chunks, appending each to the writer until the reader reports
        // end of stream with -1.
        val n = 1024 * 4
        val buffer = CharArray(n)
        val reader = InputStreamReader(stream, "UTF8")
        val writer = StringWriter()
        do {
            val read = reader.read(buffer)
            if (-1 == read) {
                break
            }
            writer.write(buffer, 0, read)
        } while (true)
        return writer.toString()
    }

}
