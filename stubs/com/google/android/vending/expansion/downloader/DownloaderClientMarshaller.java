/*
 * Stand-in for DownloaderClientMarshaller of Google's Play APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader), which is not in a Maven repository. It is a
 * plain replacement written for this build, not the library: there is no Play licensing check or
 * download here, only the call the app makes. It starts the given service when the expansion file
 * is missing.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * A download is required when <external storage>/Android/obb/<package>/ holds no main.*.obb
     * file; then serviceClass is started. notificationClient is not used by the stand-in.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        File expPath = new File(Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + packageName);
        String[] names = expPath.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("main.") && name.endsWith(".obb")) {
                    return NO_DOWNLOAD_REQUIRED;
                }
            }
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
