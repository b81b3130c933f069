/*
 * Stand-in for APKExpansionSupport of Google's Play APK Expansion zip library
 * (com.android.vending.expansion.zipfile), which is not in a Maven repository. It is a small
 * replacement written for this build, not the library: only the call the app makes, reading the
 * expansion files with java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    private static final String EXP_PATH = "/Android/obb/";

    /**
     * Opens <external storage>/Android/obb/<package>/main.<mainVersion>.<package>.obb (every caller
     * passes patch version 0). Returns null when the file does not exist; throws IOException when
     * it is not a readable zip.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = ctx.getPackageName();
        File main = new File(Environment.getExternalStorageDirectory().toString() + EXP_PATH + packageName,
                "main." + mainVersion + "." + packageName + ".obb");
        return main.isFile() ? new ZipResourceFile(main) : null;
    }
}
