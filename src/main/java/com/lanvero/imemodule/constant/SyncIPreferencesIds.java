/*
 * Defines the string names for synced user configuration: one storage file name, then a set of
 * setting keys that each join CustomConstant.PACKAGE_NAME with a fixed suffix. The class has no
 * methods or state, and callers read the constants directly. Since the prefix is part of every
 * key, changing it or any suffix changes the name a stored value is found under.
 */
package com.lanvero.imemodule.constant;

/**
 * @ClassName: SyncIPreferencesIds
 * @Description: 同步配置
 */
public class SyncIPreferencesIds {
    /**
     * The only value here without the package-name prefix, since it names the store itself rather
     * than an entry inside it.
     */
    public static final String SYNC_SHAREDPREFERENCES_FILE = "sync_user_cfg_aar";

    /**
     * The keys are built once, when the class is initialised, by plain string concatenation, so
     * each holds the prefix text followed directly by its suffix with no separator.
     */
    public static final String ANDPY_CONFS_KEYSOUND_KEY = CustomConstant.PACKAGE_NAME + "Sound";
    public static final String ANDPY_CONFS_VIBRATE_KEY = CustomConstant.PACKAGE_NAME + "Vibrate";
    public static final String ANDPY_CONFS_PREDICTION_KEY = CustomConstant.PACKAGE_NAME + "Prediction";
    /**
     * A key separate from the general prediction key above, so the two settings are stored and
     * read independently.
     */
    public static final String ANDPY_CONFS_ENGLIS_PREDICTION_KEY = CustomConstant.PACKAGE_NAME + "EnglishPrediction";

    /**
     * Text size and balloon display are stored under their own keys; this class does not define
     * the type or range of the stored values.
     */
    public static final String ANDPY_CONFS_CANDIDATE_TEXT_SIZE_KEY = CustomConstant.PACKAGE_NAME + "candidate_text_size";
    public static final String ANDPY_CONFS_BALLOON_SHOW_KEY = CustomConstant.PACKAGE_NAME + "balloon_show";

    /**
     * From here to the slide key the suffixes are lower-case with underscores, unlike the
     * capitalised suffixes of the four keys at the top.
     */
    public static final String ANDPY_CONFS_CHINESE_PREDICTION_SPACES_KEY = CustomConstant.PACKAGE_NAME + "chinese_prediction_spaces";
    public static final String ANDPY_CONFS_CHANGE_KEYBOARD = CustomConstant.PACKAGE_NAME + "change_keyboard";
    public static final String ANDPY_CONFS_SETTINGS_ABC_NUMBER_KEY = CustomConstant.PACKAGE_NAME + "settings_abc_number";
    public static final String ANDPY_CONFS_SETTINGS_SAFE_MODE = CustomConstant.PACKAGE_NAME + "settings_safe_mode";
    public static final String ANDPY_CONFS_SETTINGS_SAFE_MODE_CANCLE = CustomConstant.PACKAGE_NAME + "settings_safe_mode_cancle";
    /**
     * The stored suffix reads imput_slide_space, which differs from the field name, so code must
     * use this constant rather than rebuild the key text.
     */
    public static final String INPUT_SLIDE_SPACE = CustomConstant.PACKAGE_NAME + "imput_slide_space";
    //用户词库同步状态
    public static final String USER_DICT_SYNC_STATUS = CustomConstant.PACKAGE_NAME + "user_dict_sync_status";
    //是否开启语音识别
    public static final String VOICE_OPEN_SPEECH_RECOGNITION = CustomConstant.PACKAGE_NAME + "voice_open_speech_recognition";
    //语音引擎
    public static final String VOICE_SPEECH_ENGINE = CustomConstant.PACKAGE_NAME + "voice_speech_engine";
    //语音识别语言
    public static final String VOICE_SPEECH_LANGUAGE = CustomConstant.PACKAGE_NAME + "voice_speech_language";
    //语音识别等待时间
    public static final String VOICE_SPEECH_WAIT_TIME = CustomConstant.PACKAGE_NAME + "voice_speech_wait_time";
    //自动符号识别
    public static final String VOICE_SPEECH_SYMBOL_AUTO = CustomConstant.PACKAGE_NAME + "voice_speech_symbol_auto";
    //长文本识别
    public static final String VOICE_SPEECH_LONG_TEXT = CustomConstant.PACKAGE_NAME + "voice_speech_long_text";
    //导入联系人联想词库
    public static final String DICT_CONTACT_ASSOCIATION = CustomConstant.PACKAGE_NAME + "dict_contact_association";
    //联系人词库自动更新
    public static final String DICT_CONTACT_UPDATE = CustomConstant.PACKAGE_NAME + "dict_contact_update";
    //输入法类型
    public static final String INPUT_METHOD_PINYIN_MODE = CustomConstant.PACKAGE_NAME + "input_method_pinyin_mode";
    //默认输入方式
    public static final String INPUT_DEFAULT_METHOD_MODE = CustomConstant.PACKAGE_NAME + "input_default_method_mode";
    //剪贴板
    public static final String KEYBOARD_CLIPBOARD_STATUS = CustomConstant.PACKAGE_NAME + "keyboard_clipboard_status";
    //自定义词库 查找短词
    public static final String INPUT_SEARCH_SMALL_WORDS = CustomConstant.PACKAGE_NAME + "input_search_small_words";
    //自定义词库 首字母块
    public static final String INPUT_FIRST_BLOCK_LETTER = CustomConstant.PACKAGE_NAME + "input_first_block_letter";
    //自定义词库 查找长词
    public static final String INPUT_SEARCH_LONG_WORDS = CustomConstant.PACKAGE_NAME + "input_search_long_words";
    //自定义词库 查找表情
    public static final String INPUT_SEARCH_EMOJI = CustomConstant.PACKAGE_NAME + "input_search_emoji";
    //自定义词库 查找词
    public static final String INPUT_SEARCH_WORDS = CustomConstant.PACKAGE_NAME + "input_search_words";
    //自定义词库 英文半匹配
    public static final String INPUT_SEARCH_ENGLIST_HALF_MATCH = CustomConstant.PACKAGE_NAME + "input_search_englist_half_match";

    /**
     * The fuzzy-matching group below is held as separate keys for the general switch, an index and
     * a select-all state.
     */
    public static final String INPUT_SETTING_FUZZY = CustomConstant.PACKAGE_NAME + "input_setting_fuzzy";
    public static final String INPUT_SETTING_JIAN_FAN = CustomConstant.PACKAGE_NAME + "input_setting_jian_fan";

    public static final String INPUT_SETTING_NUMBER = CustomConstant.PACKAGE_NAME + "input_setting_number";

    /**
     * Like the other keys, this one only names an entry; what a recovery setting holds is decided
     * by the code that reads it.
     */
    public static final String INPUT_SETTING_RECOVERY = CustomConstant.PACKAGE_NAME + "input_setting_recovery";
    public static final String SETTING_FUZZY_INDEX = CustomConstant.PACKAGE_NAME + "setting_fuzzy_index";
    public static final String SETTING_FUZZY_CHECK_ALL = CustomConstant.PACKAGE_NAME + "setting_fuzzy_check_all";
    /**
     * Unlike every other key here, this value ends in an underscore; nothing in this class appends
     * further text to it.
     */
    public static final String FUZZY_PINYIN_ITEM = CustomConstant.PACKAGE_NAME + "fuzzy_pinyin_item_";

    /**
     * The three handwriting keys share the hand_writing_ suffix stem after the package prefix.
     */
    public static final String HAND_WRITING_COLOR = CustomConstant.PACKAGE_NAME + "hand_writing_color";
    public static final String HAND_WRITING_WIDTH = CustomConstant.PACKAGE_NAME + "hand_writing_width";
    public static final String HAND_WRITING_SPEED = CustomConstant.PACKAGE_NAME + "hand_writing_speed";

    /**
     * 是否下载过词库
     */
    public static final String HAD_DOWNLOAD_DICT = CustomConstant.PACKAGE_NAME + "had_download_dict";
}
