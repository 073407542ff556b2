/*
 * Holds a single SQLiteDatabase handle, first opened through BusinessDbHelper at version 2 so its
 * create or upgrade steps run. openDatabase and closeDatabase replace or release that handle and
 * track it in the opened flag, and getDatabase reopens through the helper after a close.
 */
package com.mellalix.didi.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DBManager {
	private String tag = "DBManager";

	/**
	 * Raising this makes the helper run onUpgrade on existing files with the new target version.
	 */
	private int databaseVersion = 2;

	private boolean opened = false;

	private Context context;
	private BusinessDbHelper dbHelper;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		dbHelper = new BusinessDbHelper(context, "shenma_didi_business.db",
				databaseVersion);
		database = dbHelper.getReadableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		if (database == null) {
			database = dbHelper.getReadableDatabase();
		}
		return database;
	}

	public boolean isOpened() {
		return opened;
	}

	public SQLiteDatabase openDatabase() {
		try {
			// Closing first leaves database null, so a failed open returns null with opened false;
			// a null from openOrCreateDatabase escapes as an uncaught NullPointerException.
			closeDatabase();
			database = context.openOrCreateDatabase("shenma_didi_business.db",
					Context.MODE_PRIVATE, null);
			if (database == null) {
				throw new NullPointerException("open database is null");
			}
			opened = true;
		} catch (SQLiteException e) {
			System.out.println("can't open the database!");
		}
		return database;
	}

	public void closeDatabase() {
		try {
			if (database != null && database.isOpen()) {
				database.close();
				opened = false;
				database = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
