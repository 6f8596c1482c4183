/*
 * Names the SharedPreferences file default_cfg_aar and the keys stored in it. The keys cover first
 * start and version markers, login user and time, dictionary version and check data, and clipboard
 * display and content. They also cover encryption state, location and its upload flag, search
 * history, skin, error-log upload, device IMEI, selected friends and a stored password.
 */
package com.lanvero.imemodule.constant;

/**
 * Every value is a string literal, so these fields are compile-time constants that the compiler
 * copies into callers. Unlike CacheKeyConstants, they carry no package-name prefix and need no
 * LauncherManager context to load. Changing a key's string leaves any value already saved under
 * the old name unread.
 */
public class IPreferencesIds {


    /**
     * 普通配置文件名
     */
    public static final String DEFAULT_SHAREPREFERENCES_FILE = "default_cfg_aar";

    /**
     * 普通配置-YES or NO
     */
    public static final String APP_FIRST_START = "app_first_start";

    /**
     * 普通配置-上次登录时间
     */
    public static final String LOGIN_LAST_TIME = "login_last_time";

    /**
     * 普通配置-当前登录用户ID
     */
    public static final String USER_LOGIN_ID = "user_login_id";

    /**
     * 普通配置-上次打开时的app版本号
     */
    public static final String APP_LAST_VERSION_CODE = "app_last_version_code";

    /**
     * 普通配置-当前用户
     */
    public static final String CURRENT_USER = "current_user";

    /**
     * 普通配置-词库是否下载完成  用于下次更新
     */
    public static final String DICT_VERDION_LAST = "dict_version_last";

    /**
     * 普通配置-单个字词电码  "电码"
     */
    public static final String FUZHI_JIEMI = "fuzhi_jiemi";

    /**
     * 普通配置-粘贴板内容  "明文"
     */
    public static final String MINGWENSHUJIU = "mingwenshujiu";

    /**
     * 普通配置-上次加密是否成功
     */
    public static final String ISENCRYPT_KBD = "isencrypt_kbd";

    /**
     * 普通配置-是否在键盘界面加密  true 是
     */
    public static final String ISENCRYPT_KBD_INIME = "isencrypt_kbd_inime";
    /**
     * 普通配置-位置（经纬度信息）
     */
    public static final String PF_LOCATION = "pf_location";

    /**
     * 普通配置-位置（经纬度信息）是否成功上传
     */
    public static final String PF_UPLOAD_LOCATION = "pf_upload_location";

    /**
     * 普通配置-搜索字库中的历史记录
     */
    public static final String LAST_SEARCH_DICT_HISTORY = "last_search_dict_history";

    /**
     * 普通配置-皮肤
     */
    public static final String SKIN_CURRENT = "skin_current";

    /**
     * 普通配置-是否自动上传错误日志
     */
    public static final String ERRORLOG_UPLOAD = "errorlog_upload";

    /**
     * 普通配置-是否显示剪切板内容
     */
    public static final String KEYBOARD_CLIPBOARD_SHOWED = "keyboard_clipboard_showed";

    /**
     * 普通配置-是否显示剪切板内容(英文)
     */
    public static final String KEYBOARD_CLIPBOARD_SHOWED_EN = "keyboard_clipboard_showed_en";

    /**
     * 普通配置-保存剪切板内容
     */
    public static final String KEYBOARD_CLIPBOARD_CONTENT = "keyboard_clipboard_content";

    /**
     * 普通配置-设备IMEI
     */
    public static final String DEVICE_IMEI = "device_imei";

    /**
     * 普通配置-词库版本号
     */
    public static final String LOXICON_VERSION = "lexicon_version";

    /**
     * 普通配置-词库内容校验
     */
    public static final String LOXICON_CHECK_DATA = "lexicon_check_data";

    /**
     * 普通配置-整个应用升级versioncode
     */
    public static final String UPDATEVERSIONCODE = "update_versioncode";

    /**
     * 普通配置-用户选择的朋友
     */
    public static final String SELECT_FRIENDS = "select_friends";

    /**
     * 普通配置-密码
     */
    public static final String KEYSTORE_PASSWORD = "keystore_password";

}
