/*
 * Holds one workout history entry, either a local database row or a Google Drive file, and turns
 * its text timestamp into the shared YAYOG_ name that ObjSync uses to pair the two kinds of entry.
 * The type field records which source the entry came from. The name helpers read txtTimestamp and
 * txtFilename, so those must be set before the helpers are called.
 */
package com.garvotor.yayog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.Metadata;

public class ObjLinkHistory {

    public String txtName;
    public String txtDescription;
    public String txtThumbnail;
    public String txtFilename;
    public String txtTimestamp;
    private static String TYPE_DB = "HISTORY_TYPE_DB";
    private static String TYPE_DRIVE = "HISTORY_TYPE_DRIVE";
    private static String TYPE_NONE = "HISTORY_TYPE_NONE";
    public String type;
    public long databaseID;
    public Metadata metadata;
    public int cursorPosition;
    public boolean bTrashed;

    public long timestamp = 0;
    public long updatedTimestamp = 0;

    public ObjLinkHistory () {
        init();
    }

    /**
     * Resets every field, leaving databaseID at -1 and type at the none marker until a loader
     * fills them.
     */
    protected void init () {
        databaseID = -1;
        cursorPosition = 0;
        txtFilename = "";
        txtThumbnail = "EMPTY";
        type = TYPE_NONE;
        txtName = "";
        txtDescription = "";
        txtTimestamp = "";
        timestamp = 0;
        updatedTimestamp = 0;

        bTrashed = false;
    }

    public String getSyntheticFilename () {
        String filename = "yayog_" + txtName.replace(" ", "");
        filename += "_"+timestamp;

        return getHistoryName ();
    }
    /**
     * Parses txtTimestamp as yyyy-MM-dd HH:mm:ss and reformats it as YAYOG_yyyy_MM_dd_HHmmss. An
     * unparseable or empty timestamp falls back to the current time.
     */
    public String getHistoryName () {
        Date date;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(txtTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return "YAYOG_" +new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(date);
    }

    /**
     * Cuts at the first .txt, so YAYOG_a.txt gives YAYOG_a.
     */
    public String getCleanFilename () {
        String txtClean = txtFilename;

        if (txtClean.contains(".txt")) {
            int positionEnd = txtClean.indexOf(".txt");
            txtClean = txtClean.substring(0, positionEnd);
        }
        return txtClean;
    }

    public void setTypeDrive () {
        type = TYPE_DRIVE;
    }
    public void setTypeDB () {
        type = TYPE_DB;
    }
    public Boolean isTypeDrive () {
        // Compares by reference, which matches because setTypeDrive assigns this same constant
        // object.
        return (type == TYPE_DRIVE);
    }
    public Boolean isTypeDB () {
        return (type == TYPE_DB);
    }

}
