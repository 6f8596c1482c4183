package com.lanvero.imemodule.database.dao;

import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;

/**
 * 常用表情表的访问 (used_emoji_table); LauncherModel builds it on the shared provider.
 */
public class UsedEmojiDao {
    private final UnloginBaseDataProvider mHelper;

    public UsedEmojiDao(UnloginBaseDataProvider mHelper) {
        this.mHelper = mHelper;
    }
}
