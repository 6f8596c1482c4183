package com.lanvero.imemodule.database.dao;

import android.database.Cursor;

import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;
import com.lanvero.imemodule.database.table.UsedCharacterTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用字符表的读取: the symbols panel's "recent" list.
 */
public class UsedCharacterDao {
    private final UnloginBaseDataProvider mHelper;

    public UsedCharacterDao(UnloginBaseDataProvider mHelper) {
        this.mHelper = mHelper;
    }

    /**
     * All used characters, the most recently used first; empty when there are none.
     */
    public synchronized String[] getAllUsedCharacter() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mHelper.query(UsedCharacterTable.TABLE_NAME, new String[]{UsedCharacterTable.CHARACTER},
                null, null, "CAST(" + UsedCharacterTable.LATEST_TIME + " AS INTEGER) DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return list.toArray(new String[0]);
    }
}
