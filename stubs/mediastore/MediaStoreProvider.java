/*
 * Stand-in for the device's media store (authority "media") on SQLite, with the image columns
 * that Pix reads. Each query first indexes the .jpg/.jpeg files under external storage, as the
 * media scanner would; delete removes the rows and leaves the files to the app. Registered by the
 * tests and the start, not by the app.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first, so that newer photos get higher ids, as when the scanner met them.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                db.execSQL("INSERT OR IGNORE INTO images (_data, bucket_id, bucket_display_name, datetaken)"
                        + " VALUES (?, ?, ?, ?)", new Object[] {file.getPath(),
                        dir.getPath().toLowerCase().hashCode(), dir.getName(), file.lastModified()});
            }
        }
    }

    /** The images/ID URI narrows the query to that row: its id goes first among the arguments. */
    private String[] narrow(Uri uri, SQLiteQueryBuilder builder, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(List.of(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        String[] args = narrow(uri, builder, selectionArgs);
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> ids = new ArrayList<>();
        try (Cursor rows = query(uri, new String[] {"_id"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getString(0));
            }
        }
        for (String id : ids) {
            db.delete("images", "_id=?", new String[] {id});
        }
        return ids.size();
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets image/jpeg here, collection URIs too, while the device's media store
        // gives those a directory type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the device's media store, which accepts inserts, this stub gets rows only from
        // its scan.
        throw new UnsupportedOperationException("the media scanner adds the rows");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
