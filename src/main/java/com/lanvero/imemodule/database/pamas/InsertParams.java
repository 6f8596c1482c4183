package com.lanvero.imemodule.database.pamas;

import android.content.ContentValues;

/**
 * 插入参数: the table name (without the account suffix) and the values of one row.
 */
public class InsertParams {
    private final String tableName;
    private final ContentValues contentValues;

    public InsertParams(String tableName, ContentValues contentValues) {
        this.tableName = tableName;
        this.contentValues = contentValues;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }
}
