/*
 * Brings up the module's global state from one Context. initData stores the context in a
 * LauncherConfig on the process-wide singleton, then sets up the model, crash handler, dictionary
 * paths and cache, in that order, on the calling thread. Symbols and input settings are loaded on
 * a new thread that initData does not wait for. getConfig and getContext throw
 * NullPointerException until initData has stored a config.
 */
package com.lanvero.imemodule.application;

import android.content.Context;

import com.lanvero.cachemanage.CacheUtil;
import com.lanvero.cachemanage.CacheUtilConfig;
import com.lanvero.imemodule.manager.SymbolsManager;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.utils.CrashHandler;
import com.lanvero.imemodule.utils.NKInitDictFile;

public class LauncherManager {

    private LauncherConfig mConfig;

    /**
     * Built lazily through the holder class, whose static initializer the JVM runs once, on first
     * access.
     */
    public static LauncherManager getInstance() {
        return LauncherManagerHolder.mInstance;
    }

    protected static LauncherConfig getConfig() {
        if (getInstance().mConfig == null) {
            throw new NullPointerException("u should Builder first");
        }
        return getInstance().mConfig;
    }
    public static Context getContext() {
        if (getConfig().getContext() == null) {
            throw new NullPointerException("u should init first");
        }
        return getConfig().getContext();
    }

    /**
     * 初始化应用全局数据
     *
     * @param context
     */
    public void initData(Context context) {
        // Must come first, because every later step reads the context through getContext(),
        // including the background thread. Calling initData again replaces the config, but
        // LauncherModel keeps the instance it built the first time.
        getInstance().mConfig = new LauncherConfig(context);
        
        currentInit();

        onInitDataChildThread();
    }

    /**
     * 不需要在子线程中运行的方法
     */
    private void currentInit() {
        // 初始化 LauncherModel
        LauncherModel.initSingleton(LauncherManager.getContext());

        // 获取未捕获的异常
        CrashHandler.getInstance().init(LauncherManager.getContext());
        
        // 初始化 ndk 字典路径
        NKInitDictFile.ndkInitDict(LauncherManager.getContext());
        
        // 初始化缓存
        CacheUtil.init(CacheUtilConfig.builder(LauncherManager.getContext())
                .allowMemoryCache(true)
                .allowEncrypt(false)
                .preventPowerDelete(true)
                .build());
    }

    /**
     * 建议在子线程中运行的方法
     */
    private void onInitDataChildThread() {
        // 初始化符号库
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread is started after mConfig is assigned, so Thread.start makes the
                // stored config visible to this call.
                SymbolsManager.initInstance(getContext());

                // 初始化设置信息
                InputSettingsSingleton.getInstance();
            }
        }).start();
    }

    private static class LauncherManagerHolder {
        private static LauncherManager mInstance = new LauncherManager();
    }
}
