/*
 * Holds one shared set of local storage helpers: a preferences manager, a database helper, and a
 * data provider for the logged-out state built on that helper, plus an EventBus used to post
 * events. The first getInstance call creates the instance and reads the application context from
 * LauncherManager, so that context must be ready by then; the bus is supplied later through
 * initEventBus.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;

import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.database.BaseDatabaseHelper;
import com.lanvero.imemodule.database.provider.BaseDataProvider;
import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;

import org.greenrobot.eventbus.EventBus;

public class LocalRepository {
    private BaseDataProvider mDataProvider;
    private UnloginBaseDataProvider mUnloginDataProvider;
    private EventBus GLOBAL_EVENT_BUS;
    private SharedPreferencesManager mSharedPreferencesManager;
    private BaseDatabaseHelper baseDatabaseHelper;
    private static LocalRepository sInstance;

    public static LocalRepository getInstance() {
        if (sInstance == null) {
            sInstance = new LocalRepository();
            // init runs once, right after construction, so every later caller shares the same
            // helpers.
            sInstance.init();
        }
        return sInstance;
    }

    private LocalRepository() {
    }

    private void init() {
        Context mContext = LauncherManager.getContext();
        mSharedPreferencesManager = new SharedPreferencesManager(mContext);
        baseDatabaseHelper = new BaseDatabaseHelper(mContext);
        // The provider wraps the database helper, so the helper must be built first.
        mUnloginDataProvider = new UnloginBaseDataProvider(baseDatabaseHelper);
    }

    public BaseDataProvider getmDataProvider() {
        return null;
    }

    public SharedPreferencesManager getSPManager() {
        return mSharedPreferencesManager;
    }

    public void setmDataProvider(BaseDataProvider mDataProvider) {
        this.mDataProvider = mDataProvider;
    }

    public UnloginBaseDataProvider getmUnloginDataProvider() {
        return mUnloginDataProvider;
    }

    public BaseDatabaseHelper getBaseDatabaseHelper() {
        return baseDatabaseHelper;
    }

    /**
     * 初始化
     */
    public void initEventBus(EventBus mEventBus) {
        GLOBAL_EVENT_BUS = mEventBus;
    }

    public EventBus getGlobalEventBus() {
        return GLOBAL_EVENT_BUS;
    }

    /**
     * Needs initEventBus to have run first; until then the bus is null and posting throws a
     * NullPointerException.
     */
    public void postEvent(Object object) {
        GLOBAL_EVENT_BUS.post(object);
    }
}
