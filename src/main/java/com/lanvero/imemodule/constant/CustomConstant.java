/*
 * Shared constants for the input method: storage paths, mode and key codes, keyboard names and
 * values, and gesture and container codes. Most paths are built from LauncherManager's context
 * when the class is first initialized, and that initialization fails unless
 * LauncherManager.initData has already stored a context. Many fields are non-final, so later code
 * can reassign them. Final fields set from literals are inlined by the compiler and do not trigger
 * that initialization.
 */
package com.lanvero.imemodule.constant;

import android.os.Environment;

import com.lanvero.imemodule.application.LauncherManager;

import java.io.File;

public class CustomConstant {
    /**
     * Derived at run time, so PACKAGE_NAME is not a compile-time constant, and neither is any
     * value built from it, including CacheKeyConstants' keys.
     */
    public static final String PACKAGE_NAME = LauncherManager.getContext().getPackageName();//包名
    public static final String BASE_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "lanvero" + File.separator;//sd卡根目录


    public static String LEXIOCN_FILE_PATH = BASE_PATH + "lexiocn" + File.separator;       //词库信息、短语

    /**
     * getExternalFilesDir("dict") is app-specific external storage. This path and ROOT_DICT_PATH
     * hold the same string, and the dictionary files below sit directly in that directory.
     */
    public static String DOWNLOAD_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator;       //下载字典目录

    public static String ENCRYPT_FILE_PATH = LauncherManager.getContext().getFilesDir() + File.separator + "encryptfile" + File.separator;       //加解密文件输入输出路径

    /**
     * The package name, a slash, then the fully qualified service class: the flattened form of a
     * component name.
     */
    public static final String XINYAO_IME_PACKAGE_SERVICE = CustomConstant.PACKAGE_NAME + "/com.lanvero.imemodule.service.PinyinIME";     //输入法包名 + 服务名

    /* 字典路径 */
    public static String ROOT_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator;       //根目录
    public static String ROOT_WORD_DIR = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "sys_word_dict.bin";            //大字典
    public static String ROOT_PINYIN_DIR = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "sys_pinyin_dict.bin";         //拼音字典
    public static String ENGLISH_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "english_dict.bin";          //英语词典路径
    /**
     * Unlike its siblings, this path has a NUL character appended after the file name, so it is
     * one character longer than the plain file path.
     */
    public static String USER_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "user_dict.bin" + '\0';
    public static String PHONEDICT_PATH_REAL = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "phone_dict.bin";    //区号数字字典
    public static String SPECIAL_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "special_dict.bin";        //区号全拼字典

    public static String BIHUA_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "bihua_dict.bin";

    public static String NGRAM_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "ngram_dict.bin";

    public static String CUSTOM_DICT_PATH = LauncherManager.getContext().getExternalFilesDir("dict") + File.separator + "custom_dict.bin";

    public static String LEXICON_DICT_PATH = LEXIOCN_FILE_PATH + "hotWord_dict.bin"; // 预置短语词库


    public static final int SKB_TYPR_KEYBOARD_MODE = -1; //键盘候选栏默认为输入模式
    public static final int SYMBOLS_TYPR_AI_MODE = 160; //符号表AI模式
    public static final int SYMBOLS_TYPE_CANDIDATES_MODE = 16; //单选字段模式
    public static final int SYMBOLS_TYPR_COMMON = 100; //符号常用表
    public static final int SYMBOLS_TYPR_SELECT_MODE = 200; //符号精选
    public static final int SYMBOLS_TYPR_SETTINGS_MODE = 201; //符号设置
    public static final int SYMBOLS_TYPR_CANDIDATES_MODE = 203;
    public static final int SYMBOLS_TYPR_DECRYPT_MODE = 204; //解密
    public static final int SYMBOLS_TYPR_SET_MODE = 205; //设置


    public static int SELECT_MORE_STATUE = 2; //点击更多状态
    public static int SELECT_RECORD_STATUE = 3; //点击录音状态
    public static int SELECT_KEYBOARD_STATUE = 4; //点击收起键盘状态

    public static String COMMAND_BACKUP_INTERNAL_STORAGE = "backup_data"; //备份数据
    public static String COMMAND_RESTORE_INTERNAL_STORAGE = "restore_data"; //恢复数据


    /* 键盘名称 */
    public static final String KEYBOARD_NAME_T9 = "中文9键";
    public static final String KEYBOARD_NAME_CN26 = "拼音全键";
    public static final String KEYBOARD_NAME_EN26 = "英文全键";
    public static final String KEYBOARD_NAME_BH = "笔画键盘";

    /* 键盘对应值 */
    public static final int KEYBOARD_VALUE_T9 = 1627389952;
    /**
     * Puts 17 in the top byte: 17 << 24 is 285212672.
     */
    public static final int KEYBOARD_VALUE_CN26 = 17 << 24;
    public static final int KEYBOARD_VALUE_EN = -2112880640;
    /**
     * 241 << 24 sets the sign bit, so this value is negative: 0xF1000000, which is -251658240 as
     * an int.
     */
    public static final int KEYBOARD_VALUE_BIHUA = 241 << 24;

    /* 遮盖加密字符 */
    public static final String SYSTEM_ENCRYPTION = "系统加密";

    //词库版本号
    public static final int DICT_VERSION = 3;

    /**
     * The skins directory under the app's external cache directory; unlike most paths here, it has
     * no trailing separator.
     */
    public static String SKINS_PATH = LauncherManager.getContext().getExternalCacheDir() + File.separator + "skins";       //皮肤目录

    //长按滑动方向
    public static final int LONG_PRESS_MOVE_ORIENTATION_NONE = 0;
    public static final int LONG_PRESS_MOVE_ORIENTATION_LEFT = 1;
    public static final int LONG_PRESS_MOVE_ORIENTATION_RIGHT = 2;
    /**
     * Up and down use negative codes, left and right use positive ones, and none is 0.
     */
    public static final int LONG_PRESS_MOVE_ORIENTATION_UP = -3;
    public static final int LONG_PRESS_MOVE_ORIENTATION_DOWN = -4;

    public static final int AI_CONTAINER_REPLY = 1;
    public static final int AI_CONTAINER_POLISH = 2;
    public static final int AI_CONTAINER_SCREENSHOTS = 3;
    public static final int AI_CONTAINER_PROLOGUE = 4;

    /** 自定义按键 */
    public static final int USER_KEY_CODE_SELECT_CANDIDATE = -124; //候选标记
    /**
     * These custom key codes are negative, outside the range of Android's KeyEvent key codes,
     * which start at 0.
     */
    public static final int USER_KEY_CODE_SELECT_SYMBOL = -125; //选中标记
    public static final int USER_KEY_CODE_SELECT_emoji = -128; //表情标记
    public static final int USER_KEY_CODE_ENCODE = -127; //加密标记

    //向左右两侧移动按键
    public static final int USER_KEY_CODE_MOVE_CURSOR_LEFT = -122;
    public static final int USER_KEY_CODE_MOVE_CURSOR_RIGHT = -123;

    /**
     * Concatenating with the empty string turns the File into its path text. Unlike most directory
     * paths here, no separator is appended.
     */
    public static String ERRORLOG_PATH = "" + LauncherManager.getContext().getExternalFilesDir("errorLog");       //错误日志目录

    //手写颜色
    public static String[] HAND_WRITINF_COLORS =
            new String[]{"#000000", "#818181", "#FFFFFF", "#FF0000", "#12FF00", "#0006FF", "#FFFF00", "#00FFFF", "#FF00FF"};


    /**
     * Private constructor, so the class cannot be instantiated from outside; it only holds static
     * members.
     */
    private CustomConstant() {
    }
}
