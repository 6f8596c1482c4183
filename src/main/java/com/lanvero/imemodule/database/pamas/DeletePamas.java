package com.lanvero.imemodule.database.pamas;

/**
 * 删除参数: table name (without the account suffix), where clause and its arguments.
 */
public class DeletePamas {
    private final String tableName;
    private final String selection;
    private final String[] whereArgs;

    public DeletePamas(String tableName, String selection, String[] whereArgs) {
        this.tableName = tableName;
        this.selection = selection;
        this.whereArgs = whereArgs;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
