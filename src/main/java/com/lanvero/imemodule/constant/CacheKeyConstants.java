/*
 * Storage keys for cached keyboard lists, the current keyboard, user config, login and lock flags,
 * dictionary download and upload state, and several keyboard UI states. Each key is the running
 * app's package name followed by a fixed suffix.
 */
package com.lanvero.imemodule.constant;

/**
 * PACKAGE_NAME is computed at run time, so these fields are not compile-time constants. Touching
 * any of them initializes CustomConstant, which calls LauncherManager.getContext() and fails
 * unless LauncherManager.initData has already run. The suffixes all differ, so the keys stay
 * distinct within one package.
 */
public class CacheKeyConstants {

    /**
     * 整个键盘列表信息存储key（缓存在内存、或本地中）
     */
    public static final String SKBINFOENTITYLIST = CustomConstant.PACKAGE_NAME + "skbInfoEntityList";

    /**
     * 全键 键盘列表信息
     */
    public static final String SKBINFOENTITYLISTWITHNUM = CustomConstant.PACKAGE_NAME + "skbInfoEntityListWithNum";

    /**
     * 数字键盘 列表信息
     */
    public static final String SKBINFOENTITYNUMBER = CustomConstant.PACKAGE_NAME + "skbInfoEntityNumber";

    /**
     * 笔画 键盘列表信息
     */
    public static final String SKBINFOENTITYBIHUA = CustomConstant.PACKAGE_NAME + "skbInfoEntityBihua";

    /**
     * 云词库是否下载
     */
    public static final String USER_DICT_DOWNLOADED = CustomConstant.PACKAGE_NAME + "user_dict_downloaded";

    /**
     * 当前键盘数据缓存
     */
    public static final String CURRENTKEYBOARD = CustomConstant.PACKAGE_NAME + "currentKeyboard";

    /**
     * 用户信息缓存
     */
    public static final String USER_CONFIG_CACHE = CustomConstant.PACKAGE_NAME + "user_config_cache";

    /**
     * 是否登录
     */
    public static final String ISLOGIN = CustomConstant.PACKAGE_NAME + "islogin";

    /**
     * 是否锁定键盘
     */
    public static final String ISUNCLICKABLE = CustomConstant.PACKAGE_NAME + "isunclickable";

    /**
     * 是否打开笔画输入
     */
    public static final String ISOPENBIHUA = CustomConstant.PACKAGE_NAME + "isBihua";

    /**
     * 是否携带参数，打开输入法设置页面
     */
    public static final String ISSETTINGONCLICKLISTEN = CustomConstant.PACKAGE_NAME + "isSettingclickListent";

    /**
     * 上次保存的键盘提示信息
     */
    public static final String SKBTIPSSTR = CustomConstant.PACKAGE_NAME + "skbtipstr";

    /**
     * 横屏编辑框状态
     */
    public static final String ISOPENLANDSPACEEDITTEXT = CustomConstant.PACKAGE_NAME + "openlanspaceedittext";

    /**
     * 横屏加密按钮状态
     */
    public static final String ISOPENLANDCANDIDATESENCRYBTN = CustomConstant.PACKAGE_NAME + "opencandidatesencrybtn";


    /**
     * 用户词库是否云端上传
     */
    public static final String ISUPLOADUSREDICT = CustomConstant.PACKAGE_NAME + "isUploadUserdDict";

    /**
     * 点击功能栏功能列表
     */
    public static final String SKBFUNIMTESTATUELIST = CustomConstant.PACKAGE_NAME + "skbfunimtestatuelist";

}
