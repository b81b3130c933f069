package com.garvotor.yayog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import kotlin.Metadata;

import org.json.JSONObject;

/**
 * Class to work with favorites that can come from (1) Google Drive; (2) Files in the favorites folder; (3) workouts in the local DB
 *
 */

public class ObjFavoriteLink {
    /**
     * isTypeDrive and the other checks compare references, so type should hold one of these
     * constants, as init and the setters assign.
     */
    private static String TYPE_DRIVE = "FAVORITE_TYPE_DRIVE";
    private static String TYPE_DB = "FAVORITE_TYPE_DB";
    private static String TYPE_FILE = "FAVORITE_TYPE_FILE";
    private static String TYPE_NONE = "FAVORITE_TYPE_NONE";

    public String type; //type is one of the static variables above
    public long databaseID; //if a database favorite (using FAVORITE_TYPE_DB)
    public String filename; //if a drive or file favorite; no .fav extension; this is in the favorites folder
    public String thumbnail; //thumbnail string without extension eg AB.E01.V01
    public Metadata metadata; //metadata for the file; need to load this externally
    public long timestamp;

    public ObjFavoriteLink() {
        init();
    }

    protected void init() {
        // -1 means no database row. "EMPTY" means no thumbnail, the same marker getFileMetadata
        // sets.
        databaseID = -1;
        filename = "";
        thumbnail = "EMPTY";
        type = TYPE_NONE;
        timestamp = 0;
    }

    public void setTypeDrive() {
        type = TYPE_DRIVE;
    }

    public void setTypeDB() {
        type = TYPE_DB;
    }

    public void setTypeFile() {
        type = TYPE_FILE;
    }

    public Boolean isTypeDrive() {
        return (type == TYPE_DRIVE);
    }

    public Boolean isTypeDB() {
        return (type == TYPE_DB);
    }

    public Boolean isTypeFile() {
        return (type == TYPE_FILE);
    }

    //prettyfile name with relative path and no extension
    public String getCleanFilename() {
        // Cuts at the first ".txt". For example, "legs.txt" gives "legs" and "a.txt.b" gives "a".
        int indexFirstText = filename.indexOf(".txt");
        if (indexFirstText >= 0) {
            return filename.substring(0, indexFirstText);
        }
        else return filename;
    }

    //return the file
    public File getFile(Context c) {
        //check for file existing
        File favoriteDir = new File(c.getFilesDir(), "favorites");
        // Returns null when either the favorites folder or the .fav file is missing.
        if (favoriteDir.exists()) {
            File file = new File(favoriteDir, filename+".fav");
            if (file.exists()) return file;
        }
        return null;
    }

    /**
     * filename holds no extension; ".fav" is added only here.
     */
    public String getFullFilename() {
        return filename+".fav";
    }

    //return full path
    public String getPath(Context c) {
        //check for file existing
        File favoriteDir = new File(c.getFilesDir(), "favorites");
        if (favoriteDir.exists()) {
            File file = new File(favoriteDir, getFullFilename());
            if (file.exists()) return file.getPath();
        }
        // Returns an empty string, not null, when the file is missing.
        return "";
    }

    //delete favorites file and its metadata
    public void deleteFile(Context c) {
        //check for file existing
        File favoriteDir = new File(c.getFilesDir(), "favorites");
        if (favoriteDir.exists()) {
            File file = new File(favoriteDir, filename+".fav");
            if (file.exists()) {
                // The delete result is ignored. The .mdt file is removed even when no .fav exists.
                file.delete();
            }
            file = new File(favoriteDir, filename+".mdt"); //delete metadata
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void getFileMetadata(Context c) {
        File favoriteDir = new File(c.getFilesDir(), "favorites");
        if (favoriteDir.exists()) {
            // If the favorites folder is missing, thumbnail keeps its current value.
            getFileMetadata(favoriteDir);
        }
    }

    //read the metadata thumbnail from the json text file (ex, "AB.E01.V01)
    public void getFileMetadata(File favDir) {
        // Metadata sits beside the .fav file with the same base name and a .mdt extension.
        File file = new File(favDir, filename+".mdt");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                String myjsonstring = "";
                while ((line = bufferedReader.readLine()) != null) {
                    myjsonstring += line;
                }
                bufferedReader.close();
                isr.close();
                fis.close();

                JSONObject jObject = new JSONObject(myjsonstring);
                // getString throws if the key is missing. The catch below then leaves thumbnail
                // unchanged.
                String thumb = jObject.getString("txtThumbnail");
                if (thumb != null && !thumb.equals("")) {
                    thumbnail = thumb;
                }
                else thumbnail = "EMPTY";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
