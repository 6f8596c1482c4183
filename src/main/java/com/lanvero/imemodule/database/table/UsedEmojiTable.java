/*
 * Same two-column layout as the used character table, under its own table name.
 */
package com.lanvero.imemodule.database.table;

/**
 * 常用表情表
 */

public class UsedEmojiTable {

    public static final String TABLE_NAME = "used_emoji_table";
    //常用字符
    public static final String CHARACTER = "character";
    //最新使用时间
    public static final String LATEST_TIME = "latest_time";

    /**
     * Rows inserted without latest_time get the text '0', and ordering by that column compares
     * strings.
     */
    public static final String CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME
                    + " (" + CHARACTER + " text,"
                    + LATEST_TIME + " text default \'0\'" + ")";


}
