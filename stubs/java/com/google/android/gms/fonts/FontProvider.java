/*
 * Stand-in for Google Play services' font provider (package com.google.android.gms, authority
 * com.google.android.gms.fonts), a host program that is not rebuilt. It answers the Downloadable
 * Fonts contract by family name from the font files it ships, <family>.ttf beside this class on
 * the class path (copies of fonts this machine has). An unknown family gets no rows, which the app
 * sees as "font not found".
 */
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FontProvider extends ContentProvider {
    /** Families answered so far; a font file's id is its place here plus one. */
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The query, "name=<family>", comes as the first selection argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String family = null;
        for (String part : selectionArgs[0].split("&")) {
            if (part.startsWith("name=")) {
                family = part.substring("name=".length());
            }
        }
        URL font = getClass().getResource(family + ".ttf");
        if (font != null) {
            files.add(new File(Uri.parse(font.toString()).getPath()));
            cursor.newRow().add(Columns._ID, files.size()).add(Columns.FILE_ID, files.size())
                    .add(Columns.WEIGHT, 400).add(Columns.ITALIC, 0).add(Columns.RESULT_CODE, Columns.RESULT_CODE_OK);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
