package com.lanvero.imemodule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvero.imemodule.database.pamas.DeletePamas;
import com.lanvero.imemodule.database.pamas.InsertParams;
import com.lanvero.imemodule.database.pamas.UpdatePamas;

import java.util.List;

/**
 * The keyboard's local database. Tables are not fixed here: the providers create them through
 * createTables, each name carrying the account suffix (empty for the not-logged-in provider).
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lanvero_ime.db";
    private static final int DB_VERSION = 1;

    public BaseDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs each "create table ..." statement with the table name suffixed by user; db null means
     * this helper's writable database.
     */
    public void createTables(String user, List<String> createTables, SQLiteDatabase db) {
        if (createTables == null) {
            return;
        }
        if (db == null) {
            db = getWritableDatabase();
        }
        String suffix = user == null ? "" : user;
        for (String sql : createTables) {
            if (!TextUtils.isEmpty(suffix)) {
                sql = sql.replaceFirst("(?i)^(\\s*create\\s+table\\s+(if\\s+not\\s+exists\\s+)?)(\\w+)", "$1$3" + suffix);
            }
            db.execSQL(sql);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy) {
        return DatabaseUtils.query(this, table, columns, selection, selectionArgs, groupBy, null, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having) {
        return DatabaseUtils.query(this, table, columns, selection, selectionArgs, groupBy, having, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return DatabaseUtils.query(this, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return DatabaseUtils.rawQuery(this, sql, selectionArgs);
    }

    public boolean insert(List<InsertParams> paramsList, String tableSuffix) throws DatabaseException {
        return DatabaseUtils.insert(this, paramsList, tableSuffix);
    }

    public boolean update(List<UpdatePamas> paramsList, String tableSuffix) throws DatabaseException {
        return DatabaseUtils.update(this, paramsList, tableSuffix);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws DatabaseException {
        return DatabaseUtils.update(this, table, values, whereClause, whereArgs);
    }

    public boolean delete(List<DeletePamas> paramsList, String tableSuffix) throws DatabaseException {
        return DatabaseUtils.delete(this, paramsList, tableSuffix);
    }
}
