/*
 * Wraps a BaseDatabaseHelper so that each table name passed in gets a per-user suffix appended,
 * giving every user a separate set of tables. createTable stores that suffix and asks the helper
 * to create the tables. Until createTable has set a non-empty suffix, the query, insert, delete
 * and single-table update methods return null or false without touching the database. The query,
 * rawQuery, checkExist, insert, delete and update methods run while holding one private lock
 * object; closeDB, clearDatabase and createTable do not. Helper exceptions are printed and turned
 * into false or empty results rather than passed to the caller.
 */
package com.lanvero.imemodule.database.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvero.imemodule.database.BaseDatabaseHelper;
import com.lanvero.imemodule.database.DatabaseException;
import com.lanvero.imemodule.database.pamas.DeletePamas;
import com.lanvero.imemodule.database.pamas.InsertParams;
import com.lanvero.imemodule.database.pamas.UpdatePamas;

import java.util.List;

/**
 * 数据库访问基础类
 */
public class BaseDataProvider {

    //数据库帮助类
    private BaseDatabaseHelper mDBHelper;
    //拼接用户账号+表名
    private String mUserPhone;
    //同步锁。
    private final Object mLock;

    /**
     * Starts with no user suffix, so the table methods that check it return null or false until
     * createTable sets one.
     */
    public BaseDataProvider(BaseDatabaseHelper mDBHelper) {
        this.mDBHelper = mDBHelper;
        mLock = new Object();
    }

    /**
     * The boolean and int arguments are not used; the result is the same as the one-argument
     * constructor.
     */
    public BaseDataProvider(BaseDatabaseHelper mDBHelper, boolean b, int i) {
        this.mDBHelper = mDBHelper;
        mLock = new Object();
    }


    /**
     * Reads from the per-user table, whose name is table followed by the user suffix: table
     * "friends_table" with suffix "u1" reads "friends_tableu1". Returns null when no suffix is
     * set, so callers must handle a null cursor.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String groupBy) {

        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return null;
            }
            return mDBHelper.query(table + mUserPhone, projection, selection,
                    selectionArgs, groupBy);
        }
    }

    /**
     * Same as the five-argument form, with a HAVING clause passed on to the helper.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having) {

        synchronized (mLock) {
            //如果用户账号为空。则不做查询操作。返回null,
            if (TextUtils.isEmpty(mUserPhone)) {
                return null;
            }
            return mDBHelper.query(table + mUserPhone, projection, selection,
                    selectionArgs, groupBy, having);
        }
    }

    /**
     * Adds a sort order and a limit; every argument except table reaches the helper unchanged.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String sortOrder, String limit) {

        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return null;
            }
            return mDBHelper.query(table + mUserPhone, projection, selection,
                    selectionArgs, groupBy, having, sortOrder, limit);
        }
    }

    /**
     * The SQL runs as given, with no suffix added and no check that a user is set, so the caller
     * must write the full per-user table names itself.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {

        synchronized (mLock) {
            return mDBHelper.rawQuery(sql, selectionArgs);
        }
    }

    public Cursor rawQuery(String sql) {

        return rawQuery(sql, null);
    }

    /**
     * 查询数据库是否存在该条目
     *
     * @param table         表名
     * @param selection     查询条件
     * @param selectionArgs 条件参数
     * @return true、false
     */
    public boolean checkExist(String table, String selection, String[] selectionArgs) {
        synchronized (mLock) {
            Cursor cursor = mDBHelper.query(table + mUserPhone, null, selection, selectionArgs, null, null);
            if (null != cursor) {
                try {
                    // Only whether a first row exists matters. Returning inside the loop still
                    // runs the finally block, so the cursor is closed on a hit, a miss or an
                    // exception, and an exception yields false.
                    while (cursor.moveToNext()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            return false;
        }
    }

    public boolean delete(List<DeletePamas> deleteParams) {

        // A missing user suffix and a DatabaseException from the helper both give false. The
        // helper receives the suffix, not a full table name.
        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return false;
            }
            boolean result = false;
            try {
                result = mDBHelper.delete(deleteParams, mUserPhone);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public boolean insert(List<InsertParams> insertDatas) {

        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return false;
            }
            // Starts as true, so the result is true even when mDBHelper is null and nothing is
            // written; only a DatabaseException turns it false.
            boolean result = true;
            try {
                if (mDBHelper != null) {
                    mDBHelper.insert(insertDatas, mUserPhone);
                }
            } catch (DatabaseException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Not guarded by mLock. Afterwards mDBHelper is null, so only insert, clearDatabase and
        // createTable, which check for null, avoid reaching a null helper.
        try {
            mDBHelper.getWritableDatabase().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDBHelper = null;
    }

    /**
     * 更新数据库
     *
     * @param table       表名
     * @param value       更新的值
     * @param whereClause 条件
     * @return true、false
     */
    public boolean update(String table, ContentValues value, String whereClause) {
        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return false;
            }
            boolean result = false;
            try {
                int updateResult = mDBHelper.update(table + mUserPhone, value, whereClause, null);
                // True only when at least one row changed, so matching zero rows reports false,
                // the same as a DatabaseException. whereArgs is null here, so whereClause must
                // hold its values inline.
                result = updateResult > 0;
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Same as the three-argument form, but whereArgs are passed to the helper along with
     * whereClause.
     */
    public boolean update(String table, ContentValues value, String whereClause, String[] whereArgs) {
        synchronized (mLock) {
            if (TextUtils.isEmpty(mUserPhone)) {
                return false;
            }
            boolean result = false;
            try {
                int updateResult = mDBHelper.update(table + mUserPhone, value, whereClause, whereArgs);
                result = updateResult > 0;
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public boolean update(List<UpdatePamas> mUpdates) {
        boolean result = false;
        synchronized (mLock) {
            try {
                // The batch and the suffix go to the helper without a suffix check first; the
                // result is the helper's own, or false after a DatabaseException.
                result = mDBHelper.update(mUpdates, mUserPhone);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 清除数据库中的数据
     *
     * @param tableName table name
     * @param orderBy where condition. Passing null will delete all rows
     */
    public void clearDatabase(String tableName, String orderBy) {
        // Not guarded by mLock; does nothing once closeDB has nulled the helper.
        if (null == mDBHelper) {
            return;
        }
        try {
            SQLiteDatabase database = mDBHelper.getWritableDatabase();
            String sWhereCluse = "";
            // orderBy is used as the WHERE condition: orderBy "code='a'" on table "friends_table"
            // with suffix "u1" runs "DELETE  FROM friends_tableu1 WHERE code='a';", while an empty
            // or null orderBy deletes every row.
            if (!TextUtils.isEmpty(orderBy)) {
                sWhereCluse = " WHERE " + orderBy + ";";
            }
            if (TextUtils.isEmpty(orderBy)) {
                database.execSQL("DELETE  FROM " + tableName + mUserPhone);
            } else {
                database.execSQL("DELETE  FROM " + tableName + mUserPhone + sWhereCluse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createTable(String user, List<String> createTables) {
        // The suffix is stored before the helper is checked, so it stays set even when mDBHelper
        // is null; every later per-user table name depends on this call.
        this.mUserPhone = user;
        if (null != mDBHelper) {
            mDBHelper.createTables(mUserPhone, createTables, null);
        }
    }
}
