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
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile mZipFile;

    ZipResourceFile(File file) throws IOException {
        mZipFile = new ZipFile(file);
    }

    /**
     * Returns a stream of the entry, or null when the file does not have it.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
