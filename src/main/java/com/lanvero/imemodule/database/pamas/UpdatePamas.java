package com.lanvero.imemodule.database.pamas;

import android.content.ContentValues;

/**
 * 更新参数: table name (without the account suffix), new values, where clause and its arguments.
 */
public class UpdatePamas {
    private final String tableName;
    private final ContentValues contentValues;
    private final String selection;
    private final String[] whereArgs;

    public UpdatePamas(String tableName, ContentValues contentValues, String selection, String[] whereArgs) {
        this.tableName = tableName;
        this.contentValues = contentValues;
        this.selection = selection;
        this.whereArgs = whereArgs;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
