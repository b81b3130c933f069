/*
 * Registers two helpers with Android's backup service, each under its own key: one for up to fifty
 * per-day JSON program files and one for the app's shared preferences file.
 */
package com.garvotor.yayog;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class TheBackupAgent extends BackupAgentHelper {
    static final String HIGH_SCORES_FILENAME = "scores";

    // A key to uniquely identify the set of backup data
    static final String FILES_BACKUP_KEY = "yayog_program_files";

    static final int maxNumberOfFiles = 50;

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        // Builds the fixed names day_0.json through day_49.json, so a day index of 50 or more is
        // not backed up.
        String[] names = new String[maxNumberOfFiles];
        for (int i=0;i<maxNumberOfFiles;i++) {
            names [i] = "day_"+i + ".json";
        }

        FileBackupHelper helper = new FileBackupHelper(this,
                names);
        addHelper(FILES_BACKUP_KEY, helper);


        SharedPreferencesBackupHelper prefHelper =
                new SharedPreferencesBackupHelper(this,
                        MainActivity.PREFS_NAME);
        // The key is declared further down, but as a static constant it is already set before
        // onCreate runs.
        addHelper(PREFS_BACKUP_KEY, prefHelper);
    }


    static final String PREFS_MY_PROGRAM_NAME = "myProgramName";
    static final String PREFS_MY_PROGRAM_DAY = "myProgramDay";
    static final String PREFS_MY_PROGRAM_STATUS = "myProgramStatus";
    static final String PREFS_BACKUP_KEY = "yayog_program_prefs";

}
