/*
 * Static helpers that run SQLite inserts, deletes, updates and queries through a caller-supplied
 * SQLiteOpenHelper. The list-based write overloads append a table suffix to each item's table name
 * and run every item inside one transaction, so all statements commit together or are rolled back
 * together. Write methods wrap failures in DatabaseException, while the query methods print the
 * error and return null, so callers must null-check the cursor and close it themselves. Each call
 * fetches the database from the helper again, and none of the methods closes it.
 */
package com.lanvero.imemodule.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvero.imemodule.database.pamas.DeletePamas;
import com.lanvero.imemodule.database.pamas.InsertParams;
import com.lanvero.imemodule.database.pamas.UpdatePamas;

import java.util.List;

/**
 * All members are static and no instance state is kept, so every call depends only on its
 * arguments.
 */
public class DatabaseUtils {

    /**
     * 插入数据通用方法(事务机制)
     * @param mySqliteHelper   数据库连接工具
     * @param paramsList       可插入列表
     * @param table_suffix     表名后缀
     * @return                 列表非空时返回true
     * @throws DatabaseException
     */
    public static boolean insert(SQLiteOpenHelper mySqliteHelper, List<InsertParams> paramsList,String table_suffix) throws DatabaseException {
        // The result only reports that the list had items; SQLiteDatabase.insert returns -1 on a
        // rejected row instead of throwing, so such a row neither changes this flag nor aborts the
        // transaction.
        boolean flag = false;
        // For a null or empty list, no database is opened and false is returned.
        if(paramsList != null && !paramsList.isEmpty()){
            flag = true;
            SQLiteDatabase db = null;
            try {
                db = mySqliteHelper.getWritableDatabase();
                db.beginTransaction();
                for (InsertParams params : paramsList) {
                    // The target table is the item's name with the suffix appended, e.g. table
                    // words with suffix _en writes to words_en.
                    db.insert(params.getTableName()+table_suffix, null, params.getContentValues());
                }
                // Reached only when every insert returned without throwing; any exception skips
                // this, so endTransaction in finally rolls the whole batch back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The wrapped exception is thrown after the finally block has ended the
                // transaction.
                throw new DatabaseException(e);
            } finally {
                // db stays null when getWritableDatabase itself threw; then no transaction was
                // started and there is nothing to end.
                if (null != db) {
                    if (null != db) {
                        try {
                            // Commits if the batch was marked successful, otherwise rolls back; a
                            // failure here is only printed, so it never replaces an exception
                            // already being thrown.
                            db.endTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 插入数据通用方法
     * @param mySqliteHelper   数据库连接工具
     * @param tableName        表名称
     * @param values           数据封装类
     * @return                 新插入行的ID,失败为-1
     * @throws DatabaseException
     */
    public static long insert(SQLiteOpenHelper mySqliteHelper, String tableName, ContentValues values) throws DatabaseException {
        try {
            SQLiteDatabase db = mySqliteHelper.getWritableDatabase();
            // Single insert outside any explicit transaction; the table name is used as given,
            // with no suffix, and the result is the new row id or -1.
            return db.insert(tableName, null, values);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * 删除数据通用方法(事务机制)
     * @param mySqliteHelper   数据库连接工具
     * @param paramList        删除参数列表
     * @param table_suffix     表名后缀
     * @return                 列表非空时返回true
     */
    public static boolean delete(SQLiteOpenHelper mySqliteHelper, List<DeletePamas> paramList,String table_suffix) throws DatabaseException{
        boolean flag = false;
        // Same all-or-nothing pattern as the list insert: an empty or null list skips the database
        // and returns false.
        if(paramList != null && !paramList.isEmpty()){
            flag = true;
            SQLiteDatabase db = null;
            try {
                db = mySqliteHelper.getWritableDatabase();
                db.beginTransaction();
                for (DeletePamas deletePamas : paramList) {
                    // A null selection deletes every row of that suffixed table; the number of
                    // rows removed is discarded.
                    db.delete(deletePamas.getTableName()+table_suffix, deletePamas.getSelection(), deletePamas.getWhereArgs());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new DatabaseException(e);
            }

            finally{
                if(null!=db){
                    try {
                        // Ends the transaction that was begun, committing only if the loop
                        // completed and success was marked.
                        db.endTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 删除数据通用方法
     *
     * @param mySqliteHelper   数据库连接工具
     * @param tableName        表名称
     * @param whereClause      删除条件
     * @param whereArgs        条件参数
     * @return                 删除的行数
     * @throws DatabaseException
     */
    public static int delete(SQLiteOpenHelper mySqliteHelper, String tableName, String whereClause, String[] whereArgs) throws DatabaseException {
        try {
            SQLiteDatabase db = mySqliteHelper.getWritableDatabase();
            // Returns the number of rows removed; a null whereClause removes every row.
            return db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * 更新数据通用方法
     *
     * @param mySQLiteHelper   数据库连接工具
     * @param tableName        表名称
     * @param values           数据封装类
     * @param whereClause      更新条件
     * @param whereArgs        条件参数
     * @return                 更新的行数
     * @throws DatabaseException
     */
    public static int update(SQLiteOpenHelper mySQLiteHelper, String tableName, ContentValues values, String whereClause, String[] whereArgs) throws DatabaseException {
        try {
            SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
            // Returns the number of rows changed; a clause matching nothing returns 0 rather than
            // failing.
            return db.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * 更新数据通用方法(事务机制)
     * @param mySQLiteHelper   数据库连接工具
     * @param pamasList        更新参数列表
     * @param table_suffix     表名后缀
     * @return                 列表非空时返回true
     * @throws DatabaseException
     */
    public static boolean update(SQLiteOpenHelper mySQLiteHelper, List<UpdatePamas> pamasList,String table_suffix) throws DatabaseException {
        boolean flag = false;
        if(pamasList != null && !pamasList.isEmpty()){
            flag = true;
            SQLiteDatabase db = null;
            try {
                db = mySQLiteHelper.getWritableDatabase();
                db.beginTransaction();
                for (UpdatePamas updatePamas : pamasList) {
                    // Each item sets its own values under its own selection; a selection that
                    // matches no rows is not an error and does not stop the batch.
                    db.update(updatePamas.getTableName()+table_suffix, updatePamas.getContentValues(), updatePamas.getSelection(), updatePamas.getWhereArgs());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new DatabaseException(e);
            }

            finally{
                if(null!=db){
                    try {
                        // Commits or rolls back the batch; errors here are printed rather than
                        // rethrown.
                        db.endTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }


    /**
     * 数据查询通用方法
     *
     * @param db             数据库连接工具
     * @param sql            查询语句
     * @param selectionArgs  查询参数
     * @return               查询结果,出错时为null
     */
    public static Cursor rawQuery(SQLiteOpenHelper db, String sql,
                                  String[] selectionArgs) {
        // Stays null if the query throws SQLException or IllegalStateException; any other
        // exception propagates to the caller.
        Cursor cursor = null;
        try {
            // Values in selectionArgs bind in order to the ? placeholders in sql, e.g. sql with
            // one ? and args {"7"} compares against the text 7.
            cursor = db.getReadableDatabase().rawQuery(sql, selectionArgs);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }

        return cursor;
    }

    /**
     * 数据查询通用方法
     *
     * @param sqliteHelper  数据库连接工具
     * @param table         表名称
     * @param columns       查询列
     * @param selection     查询条件,可包含占位符 ?
     * @param selectionArgs 查询参数,防止sql注入
     * @param groupBy       分组
     * @param having        分组过滤条件
     * @param orderBy       排序
     * @return              查询结果,出错时为null
     */
    public static Cursor query(SQLiteOpenHelper sqliteHelper, String table,
                               String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        try {
            // Opens a readable database and returns an open cursor the caller must close; group,
            // having and order arguments may be null to omit those clauses.
            cursor = sqliteHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 数据查询通用方法
     *
     * @param sqliteHelper  数据库连接工具
     * @param table         表名称
     * @param columns       查询列
     * @param selection     查询条件,可包含占位符 ?
     * @param selectionArgs 查询参数,防止sql注入
     * @param groupBy       分组
     * @param having        分组过滤条件
     * @param orderBy       排序
     * @param limit         限制返回条数
     * @return              查询结果,出错时为null
     */
    public static Cursor query(SQLiteOpenHelper sqliteHelper, String table,
                               String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            // limit is the text of a LIMIT clause, e.g. 10 for at most ten rows or 20,10 to skip
            // twenty and return the next ten.
            cursor = sqliteHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return cursor;
    }



}
