package com.lanvero.imemodule.database.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.lanvero.imemodule.database.BaseDatabaseHelper;
import com.lanvero.imemodule.database.DatabaseException;
import com.lanvero.imemodule.database.pamas.DeletePamas;
import com.lanvero.imemodule.database.pamas.InsertParams;
import com.lanvero.imemodule.database.pamas.UpdatePamas;

import java.util.List;

/**
 * 未登录数据访问类: the tables of the not-logged-in user, under their plain names (no account
 * suffix, unlike BaseDataProvider).
 */
public class UnloginBaseDataProvider {
    private static final String NO_SUFFIX = "";

    private final BaseDatabaseHelper mDBHelper;
    private final Object mLock = new Object();

    public UnloginBaseDataProvider(BaseDatabaseHelper mDBHelper) {
        this.mDBHelper = mDBHelper;
    }

    public void createTable(List<String> createTables) {
        synchronized (mLock) {
            mDBHelper.createTables(NO_SUFFIX, createTables, null);
        }
    }

    /**
     * The fifth argument is the ORDER BY clause; returns null when the query fails.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        synchronized (mLock) {
            return mDBHelper.query(table, projection, selection, selectionArgs, null, null, orderBy, null);
        }
    }

    public boolean insert(List<InsertParams> insertDatas) {
        synchronized (mLock) {
            try {
                return mDBHelper.insert(insertDatas, NO_SUFFIX);
            } catch (DatabaseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public boolean update(List<UpdatePamas> updates) {
        synchronized (mLock) {
            try {
                return mDBHelper.update(updates, NO_SUFFIX);
            } catch (DatabaseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public boolean delete(List<DeletePamas> deletes) {
        synchronized (mLock) {
            try {
                return mDBHelper.delete(deletes, NO_SUFFIX);
            } catch (DatabaseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Deletes the rows matching where (given as SQL text), or every row when where is empty.
     */
    public void clearDatabase(String tableName, String where) {
        synchronized (mLock) {
            mDBHelper.getWritableDatabase().delete(tableName, TextUtils.isEmpty(where) ? null : where, null);
        }
    }
}
