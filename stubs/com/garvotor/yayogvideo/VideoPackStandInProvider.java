/*
 * Stand-in for the content providers of the separate video pack apps (not part of this project); see the class comment.
 */
package com.garvotor.yayogvideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the content providers of the separate video pack apps (the exercise videos,
 * com.garvotor.yayogvideo.yayogvideoprovider, and the DVD packs), which are not part of this project.
 * It is not declared in the app's manifest: the start class and the tests register it under
 * Robolectric for the authorities they want installed.
 *
 * Every clip, content://AUTHORITY/videos/NAME, is the same tiny placeholder file, handed out the way
 * the app reads a clip: query gives one row with intOffset / intLength (the clip's place in the
 * file), then openAssetFileDescriptor(uri, "rw") gives the file.
 */
public class VideoPackStandInProvider extends ContentProvider {

    private static final byte[] PLACEHOLDER_CLIP = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isClip(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"intOffset", "intLength"});
        cursor.addRow(new Object[] {0, PLACEHOLDER_CLIP.length});
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isClip(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        File clip = new File(getContext().getCacheDir(), "video_pack_stand_in_clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(PLACEHOLDER_CLIP);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(clip, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                PLACEHOLDER_CLIP.length);
    }

    private static boolean isClip(Uri uri) {
        return uri.getPathSegments().size() == 2 && "videos".equals(uri.getPathSegments().get(0));
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
