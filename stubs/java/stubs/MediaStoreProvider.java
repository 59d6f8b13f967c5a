// Stand-in for Android's media store (authority "media"), which Robolectric does not provide: it
// answers queries for audio with the audio files found under external storage, through an
// in-memory SQLite table so that projection, selection and sort order work as on a device.
// Registered by the start and the tests (Robolectric.setupContentProvider), not by the manifest.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] AUDIO = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".amr"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " _data TEXT, _display_name TEXT, duration INTEGER, is_music INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            for (String extension : AUDIO) {
                if (name.toLowerCase().endsWith(extension)) {
                    ContentValues row = new ContentValues();
                    row.put("title", name.substring(0, name.length() - extension.length()));
                    row.put("artist", "<unknown>");
                    row.put("_data", file.getAbsolutePath());
                    row.put("_display_name", name);
                    row.put("duration", 0);
                    row.put("is_music", 1);
                    db.insert("audio", null, row);
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
