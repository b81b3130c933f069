/*
 * Stand-in for ZipResourceFile of Google's Play APK Expansion zip library
 * (com.android.vending.expansion.zipfile), which is not in a Maven repository. It is a small
 * replacement written for this build, not the library: only the call the app makes, on top of
 * java.util.zip.ZipFile.
 */
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    // Later files (the patch) come first, so their entries win.
    private final ArrayList<ZipFile> mZipFiles = new ArrayList<ZipFile>();

    ZipResourceFile(List<File> files) throws IOException {
        for (File f : files) {
            mZipFiles.add(0, new ZipFile(f));
        }
    }

    /**
     * Returns a stream of the entry, or null when no file has it.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (ZipFile zip : mZipFiles) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}
