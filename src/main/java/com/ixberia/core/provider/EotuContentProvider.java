/*
 * Stores friends and message rows in a local SQLite database and exposes them through content
 * URIs. The matcher maps the friends path to code 1 and the message path to code 2, and every
 * operation rejects any other URI. Inserts go through SQLiteDatabase.insert and notify observers,
 * while query, update and delete run caller-supplied SQL text directly. All access goes through
 * getDatabase, which opens the database through DatabaseHelper on first use.
 */
package com.ixberia.core.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.ixberia.core.uri.FriendsUri;
import com.ixberia.core.uri.MessageUri;

import android.text.TextUtils;

public class EotuContentProvider extends ContentProvider {
	private static String TAG = EotuContentProvider.class.getCanonicalName();
	/**
	 * Built once when the class loads; codes 1 and 2 are the only values the methods below test
	 * for.
	 */
	private static final UriMatcher uriMatcher = buildUriMatcher();
	private DatabaseHelper dbHelper = null;

	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("com.ixberia.core.provider.EotuContentProvider", "friends", 1);
		matcher.addURI("com.ixberia.core.provider.EotuContentProvider", "message", 2);
		return matcher;
	}

	@Override
	public boolean onCreate() {
		Log.i(TAG, "onCreate");
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Inserts each value set into the matched table and sends a single change notification for the
	 * whole batch. The count returned is always values.length, even for rows that insert reports
	 * as failed with -1; three values return 3.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		if (values == null || values.length == 0) {

			// An empty array is refused rather than returning 0.
			throw new IllegalArgumentException("null by ContentValues ");
		}
		if (uriMatcher.match(uri) == 1) {
			if (values.length == 1) {
				getDatabase().insert("friends", null, values[0]);
			} else {
				for (ContentValues value : values) {

					getDatabase().insert("friends", null, value);
				}
			}
			getContext().getContentResolver().notifyChange(uri, null);

		} else if (uriMatcher.match(uri) != 2) {
			// Reached only when the code is neither 1 nor 2; code 2 falls through to the message
			// branch below.
			throw new IllegalArgumentException("Unknown URI " + uri);
		} else {
			if (values.length == 1) {
				getDatabase().insert("message", null, values[0]);
			} else {
				for (ContentValues value : values) {

					getDatabase().insert("message", null, value);
				}
			}
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return values.length;
	}

	/**
	 * Ignores projection, selection and selectionArgs; the sortOrder string is run as a complete
	 * raw SQL statement, so a null or empty sortOrder is an error.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.i(TAG, "query");
		if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 2) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (sortOrder == null || sortOrder.equals("")) {
			throw new IllegalArgumentException("Unknown Error");
		}
		return getDatabase().rawQuery(sortOrder, null);
	}

	/**
	 * Returns null for every URI, including the two matched ones.
	 */
	@Override
	public String getType(Uri uri) {
		Log.i(TAG, "getType");
		return null;
	}

	/**
	 * On success, builds the row URI from the fixed content URI: row 5 in friends gives
	 * .../friends/5. Observers are notified on that row URI rather than on the table URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.i(TAG, "insert");

		if (values == null) {
			throw new IllegalArgumentException("null by ContentValues ");
		}
		long rowId = -1;
		if (uriMatcher.match(uri) == 1) {
			rowId = getDatabase().insert("friends", null, values);
			if (rowId > 0) {
				Uri nuri = ContentUris.withAppendedId(FriendsUri.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(nuri, null);
				return nuri;
			}
		} else if (uriMatcher.match(uri) == 2) {
			rowId = getDatabase().insert("message", null, values);
			if (rowId > 0) {
				Uri nuri = ContentUris.withAppendedId(MessageUri.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(nuri, null);
				return nuri;
			}
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Reached when insert returns -1 or 0, because only a positive row id returns a URI.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Executes selection as a full SQL statement and reports 1 no matter how many rows it touched;
	 * selectionArgs are not used.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.i(TAG, "delete");
		if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 2) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("error by Sql");
		}
		getDatabase().execSQL(selection);
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;

	}

	/**
	 * Follows the same pattern as delete: values and selectionArgs are ignored, and the selection
	 * string is the SQL that runs.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.i(TAG, "update");
		if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 2) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("error by Sql");
		}
		getDatabase().execSQL(selection);
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}

	/**
	 * getWritableDatabase opens or creates core_.db on the first call and returns the cached open
	 * database afterwards; synchronized stops two threads from opening it at once.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// This is version 1; raising the number triggers onUpgrade, which drops all stored
			// rows.
			super(context, "core_.db", null, 1);
		}

		// Called at creation time. Creates the friends and message tables
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "onCreate(SQLiteDatabase db)");
			// friends uses an AUTOINCREMENT _id, while message uses a plain INTEGER PRIMARY KEY,
			// so SQLite may reuse the ids of deleted message rows.
			db.execSQL("CREATE TABLE friends (" + "number TEXT," + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "account TEXT," + "name TEXT," + "sort_key TEXT,"
					+ "contact_json TEXT,"+"status TEXT,"+"location TEXT,"+"updated INTEGER," + "subscription INTEGER," + "local_exist INTEGER," + "black_status INTEGER,"+"online INTEGER"
					+ ");");

			db.execSQL("CREATE TABLE message (" + "_id INTEGER PRIMARY KEY," + "event_id INTEGER," + "number TEXT," + "account TEXT," + "content TEXT," + "isread INTEGER," + "date LONG"

			+ ");");
		}

		// Called at upgrade time. Drops both tables and creates them again
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, " onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)=" + newVersion);
			db.execSQL("DROP TABLE IF EXISTS friends");
			db.execSQL("DROP TABLE IF EXISTS message");
			onCreate(db);
		}
	}
}
