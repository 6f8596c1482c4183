/*
 * Names the table of frequently used characters and its two text columns, and builds a CREATE
 * statement that can be run more than once.
 */
package com.lanvero.imemodule.database.table;

/**
 * 常用字符表
 */

public class UsedCharacterTable {
    public static final String TABLE_NAME = "used_chararcter_table";
    //常用字符
    public static final String CHARACTER = "character";
    //最新使用时间
    public static final String LATEST_TIME = "latest_time";

    /**
     * latest_time is a text column with default '0', so its values compare as strings: "9" sorts
     * after "10".
     */
    public static final String CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME
                    + " (" + CHARACTER + " text,"
                    + LATEST_TIME + " text default \'0\'"+  ")";
}
