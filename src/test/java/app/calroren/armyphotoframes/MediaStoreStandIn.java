/*
 * Stands in for the phone's media store so camera and gallery flows can run without a real device.
 * insert appends a file under external storage and returns a row id one past its list index. file
 * maps such an id back, and query and openFile both go through it. update and delete do nothing.
 */
package app.calroren.armyphotoframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store, played by the tests: each image row is a file in external storage,
 * whose path the DATA column gives. refuseInsert makes the next insert fail, as a full store does.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Index i holds the file of row id i + 1.
     */
    final List<File> files = new ArrayList<>();
    /**
     * Fails only one insert, because insert clears it on use.
     */
    boolean refuseInsert;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseInsert) {
            refuseInsert = false;
            return null;
        }
        // The name comes from the list size before the add, so the first insert yields media0.jpg.
        files.add(new File(Environment.getExternalStorageDirectory(), "media" + files.size() + ".jpg"));
        // After the add, the size equals the new row's id. That makes ids start at 1, as a real
        // store's do.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
    }

    File file(Uri uri) {
        // Subtracting 1 undoes the id offset: id 1 gives index 0. An id never inserted raises
        // IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns follow the caller's projection. MatrixCursor's RowBuilder.add by name skips
        // any of the three columns not requested.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.newRow().add(MediaStore.Images.Media._ID, ContentUris.parseId(uri))
                .add(MediaStore.Images.Media.DATA, file(uri).getPath())
                .add(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the backing file itself, with a mode string such as "r" or "rw" turned into
        // ParcelFileDescriptor flags.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Claims one row changed without storing the values.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports no rows deleted, and the files list stays as it is.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
