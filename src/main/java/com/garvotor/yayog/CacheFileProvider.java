/*
 * Serves files from the app's cache directory by name through a content provider, always opening
 * them read-only and reporting every one as plain text. query answers the display name and size
 * columns for the named file, and insert, update and delete change nothing.
 */
package com.garvotor.yayog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Read-only access to files of the cache directory, e.g. content://com.garvotor.yayog.provider/YAYOG.txt
 * for the exported workout history.
 */
public class CacheFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because the cache directory is looked up again on each
        // request.
        return true;
    }

    // Only the last path segment names the file, so nothing outside the cache directory is served.
    private File getFile(Uri uri) {
        return new File(getContext().getCacheDir(), new File(uri.getLastPathSegment()).getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "text/plain";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        // Returns one row whatever projection is asked for; for a file that does not exist,
        // File.length gives a size of 0.
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
