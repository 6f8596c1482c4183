/*
 * Names the friends table and its five text columns and builds its CREATE statement, which has no
 * key or constraints and, through "if not exists", can be run more than once.
 */
package com.lanvero.imemodule.database.table;

/**
 * 好友数据库
 */

public class FriendsTable {
    /**
     * Base name only; BaseDataProvider's table methods append the user suffix to it.
     */
    public static final String TABLE_NAME = "friends_table";
    //名字
    public static final String FRIEND_NAME = "friend_name";
    //加密密钥
    public static final String ENCRYPTION_KEY = "encryption_key";
    //解密密钥
    public static final String DECRYPTION_KEY = "decryption_key";

    //备注
    public static final String EXEGESIS = "exegesis";

    public static final String CODE = "code";

    public static final String CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME
                    + " (" + FRIEND_NAME + " text,"
                    + ENCRYPTION_KEY + " text,"
                    + EXEGESIS + " text,"
                    + CODE + " text,"
                    + DECRYPTION_KEY + " text" + ")";


}
