/*
 * Holds the module's local data access. One lazily built instance owns a synchronous preferences
 * manager and DAOs for used characters, used emoji and friends, all backed by the not-logged-in
 * provider from LocalRepository. initSingleton builds it once, and getInstance returns null before
 * that. The plain preferences manager and the global event bus are not stored here; they are
 * fetched from LocalRepository on each call.
 */
package com.lanvero.imemodule.application;

import android.content.Context;

import com.lanvero.imemodule.database.dao.FriendsDao;
import com.lanvero.imemodule.database.dao.UsedCharacterDao;
import com.lanvero.imemodule.database.dao.UsedEmojiDao;
import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;
import com.lanvero.imemodule.manager.LocalRepository;
import com.lanvero.imemodule.manager.SharedPreferencesManager;
import com.lanvero.imemodule.manager.SyncSharedPreferencesManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LauncherModel {
    private static LauncherModel sInstance;

    private SyncSharedPreferencesManager mSyncSharedPreferencesManager;

    private UsedCharacterDao mUsedCharacterDao;

    private UsedEmojiDao mUsedEmojiDao;

    private FriendsDao mFriendsDao;

    private LauncherModel() {
    }

    /**
     * 初始化数据单例
     *
     * @param context
     */
    public static void initSingleton(Context context) {
        // Only the first call builds anything. Later calls keep the existing instance, whatever
        // context they pass, and initData takes its context from LauncherManager, so
        // LauncherManager's config must already be set.
        if (sInstance == null) {
            sInstance = new LauncherModel();
            sInstance.initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 同步 SharedPreferences 管理
        mSyncSharedPreferencesManager = new SyncSharedPreferencesManager(LauncherManager.getContext());

        // 初始化常用字表
        ArrayList<String> sql = new ArrayList<>();
        // Because of "if not exists", these statements do nothing when the tables already exist,
        // so running them on every launch keeps the stored rows. latest_time is text and starts at
        // '0'.
        sql.add("create table if not exists used_chararcter_table (character text,latest_time text default '0')");
        sql.add("create table if not exists used_emoji_table (character text,latest_time text default '0')");
        sql.add(com.lanvero.imemodule.database.table.FriendsTable.CREATE_TABLE);

        UnloginBaseDataProvider unloginDataProvider = LocalRepository.getInstance().getmUnloginDataProvider();
        // The tables are created before the DAOs are built on the same provider, so the DAOs start
        // with their tables already in place.
        unloginDataProvider.createTable(sql);
        mUsedCharacterDao = new UsedCharacterDao(unloginDataProvider);
        mUsedEmojiDao = new UsedEmojiDao(unloginDataProvider);

        // 初始化 联系人表
        mFriendsDao = new FriendsDao(unloginDataProvider);
    }

    public static LauncherModel getInstance() {
        return sInstance;
    }

    /**
     * 获取 SharedPreferencesManager
     *
     * @return
     */
    public SharedPreferencesManager getSPManager() {
        // Not cached here: each call asks LocalRepository, so the result reflects whatever that
        // repository currently returns.
        return LocalRepository.getInstance().getSPManager();
    }

    /**
     * 获取 同步 SharedPreferencesManager
     *
     * @return
     */
    public SyncSharedPreferencesManager getSyncSPManager() {
        return mSyncSharedPreferencesManager;
    }

    /**
     * 获取全局事件总线
     *
     * @return
     */
    public EventBus getGlobalEventBus() {
        return LocalRepository.getInstance().getGlobalEventBus();
    }

    /**
     * 发布事件
     *
     * @param event
     */
    public void postEvent(Object event) {
        // Forwards the event to the global bus, which is fetched from LocalRepository on each
        // call.
        getGlobalEventBus().post(event);
    }

    /**
     * 获取已使用字符表
     * @return
     */
    public UsedCharacterDao getUsedCharacterDao() {
        return mUsedCharacterDao;
    }

    /**
     * 获取已使用表情表
     * @return
     */
    public UsedEmojiDao getUsedEmojiDao() {
        return mUsedEmojiDao;
    }

    /**
     * 获取联系人表
     * @return
     */
    public FriendsDao getFriendsDao() {
        return mFriendsDao;
    }
}
