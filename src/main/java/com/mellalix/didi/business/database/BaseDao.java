/*
 * Thin helpers over SQLiteDatabase that subclasses call with a database they have already opened.
 * Each one passes its arguments straight through, and delete and update turn the count of affected
 * rows into a boolean.
 */
package com.mellalix.didi.business.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

    public void execSql(String sql, SQLiteDatabase db) {
        db.execSQL(sql);
    }

    protected long insert(String table, ContentValues values,
            SQLiteDatabase database) {
        return database.insert(table, null, values);
    }

    protected boolean delete(String table, String whereClause,
            String[] whereArgs, SQLiteDatabase database) {
        return database.delete(table, whereClause, whereArgs) > 0;
    }

    protected boolean update(String table, ContentValues values,
            String whereClause, String[] whereargs, SQLiteDatabase database) {
        // A null database or any exception from the update leaves result at -1. The method then
        // returns false instead of throwing, and matching zero rows also gives false.
        int result = -1;
        if (database != null) {
            try {
                result = database.update(table, values, whereClause, whereargs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result > 0;
    }

    protected Cursor query2(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, SQLiteDatabase database) {
        Cursor cursor = database.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        return cursor;
    }

}
