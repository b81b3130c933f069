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
import java.util.ArrayList;

public class APKExpansionSupport {

    private static final String EXP_PATH = "/Android/obb/";

    /**
     * Opens <external storage>/Android/obb/<package>/main.<mainVersion>.<package>.obb, and the
     * patch.<patchVersion> file over it when patchVersion > 0. Returns null when neither file
     * exists; throws IOException when a file is not a readable zip.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = ctx.getPackageName();
        File expPath = new File(Environment.getExternalStorageDirectory().toString() + EXP_PATH + packageName);
        ArrayList<File> files = new ArrayList<File>();
        if (mainVersion > 0) {
            File main = new File(expPath, "main." + mainVersion + "." + packageName + ".obb");
            if (main.isFile()) {
                files.add(main);
            }
        }
        if (patchVersion > 0) {
            File patch = new File(expPath, "patch." + patchVersion + "." + packageName + ".obb");
            if (patch.isFile()) {
                files.add(patch);
            }
        }
        if (files.isEmpty()) {
            return null;
        }
        return new ZipResourceFile(files);
    }
}
