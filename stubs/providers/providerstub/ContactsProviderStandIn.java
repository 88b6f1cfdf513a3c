/*
 * Stand-in for Android's contacts provider (authority com.android.contacts) and call-log provider
 * (authority call_log), which do not exist under Robolectric. It keeps what it is given in an
 * in-memory SQLite database, one table per first path segment (raw_contacts, data, calls), with
 * the columns the app reads and writes, and answers queries, updates and deletes with the
 * caller's own selection.
 */
package providerstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Typed columns as the real providers declare them, so that a number bound as text in a
        // selection matches the value stored.
        this.db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        this.db.execSQL(data.append(")").toString());
        this.db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " aggregation_mode INTEGER, sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        this.db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT)");
        return true;
    }

    /** The table is the first path segment; a second segment is the row id. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    /** The caller's arguments, then the row id that {@link #where} asks for. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = segments.get(1);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return this.db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // As the real provider does, a data row's type is its own MIME type.
        if (uri.getPathSegments().size() == 2 && "data".equals(table(uri))) {
            return DatabaseUtils.stringForQuery(this.db, "SELECT mimetype FROM data WHERE " + where(uri, null), args(uri, null));
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = this.db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return this.db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return this.db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }
}
