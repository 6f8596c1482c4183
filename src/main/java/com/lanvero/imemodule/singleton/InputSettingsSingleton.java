/*
 * Keeps the keyboard settings in static fields that initConfs fills from the synced preferences
 * store, plus one value from the plain store, when the single instance is first built. Most
 * setters compare the new value with the cached field and return early when they match. Otherwise
 * they update the field, raise the synced store's need-sync flag and commit the key. reset writes
 * a default map in one commitList call, pushes matching option values into Kernel, and reloads the
 * fields through initConfs. initKernel pushes the cached values to Kernel, and tryVibrate and
 * tryPlayKeyDown turn the cached strength and volume into feedback.
 */
package com.lanvero.imemodule.singleton;

import android.content.Context;
import android.os.Vibrator;

import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.constant.SyncIPreferencesIds;
import com.lanvero.imemodule.manager.SharedPreferencesManager;
import com.lanvero.imemodule.manager.SoundManager;
import com.lanvero.imemodule.manager.SyncSharedPreferencesManager;
import com.lanvero.imemodule.utils.Kernel;

import java.util.HashMap;

/**
 * 键盘设置
 */
public class InputSettingsSingleton {
    /**
     * Created lazily by getInstance; reset calls initConfs through it, and initKernel creates it
     * when absent so the fields are loaded before they are read.
     */
    private static InputSettingsSingleton mInstance;

    private InputSettingsSingleton() {

        // Loads the settings before anything else, so the static fields hold stored values by the
        // time any getter or initKernel reads them.
        initConfs();

        // Cached in a static field so the static tryPlayKeyDown can reach it; it stays null until
        // this constructor has run once.
        mSoundManager = SoundManager.getInstance(LauncherManager.getContext());
    }

    /**
     * The first call builds the instance, which loads every setting and the sound manager; later
     * calls return that same object.
     */
    public static InputSettingsSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new InputSettingsSingleton();
        }
        return mInstance;
    }

    /** 加载设置项，保存在InputSettingsSingleton的静态变量中 */
    public void initConfs(){
        // Almost every setting comes from the synced store; only the update code further down is
        // read from the plain store.
        SyncSharedPreferencesManager syncSPManager = LauncherModel.getInstance().getSyncSPManager();
        SharedPreferencesManager spManager = LauncherModel.getInstance().getSPManager();
        // A default of 0 leaves both key sound and vibration off, because tryPlayKeyDown and
        // tryVibrate return early on zero.
        mKeySound = syncSPManager.getFloat(SyncIPreferencesIds.ANDPY_CONFS_KEYSOUND_KEY, 0f);
        mVibrate = syncSPManager.getFloat(SyncIPreferencesIds.ANDPY_CONFS_VIBRATE_KEY, 0f);
        // The store holds only an offset; the size used is the offset plus 22, so offset 0 gives
        // 22 and offset 4 gives 26.
        mCandidateTextSizeDeviation =  syncSPManager.getInt(SyncIPreferencesIds.ANDPY_CONFS_CANDIDATE_TEXT_SIZE_KEY, 0);
        mCandidateTextSize = mCandidateTextSizeDeviation + 22;
        // Where reset covers a key, the value it writes equals the default read here, so reset
        // followed by this reload leaves those fields at these values.
        mPrediction = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_PREDICTION_KEY, true);
        mEnglishPrediction = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_ENGLIS_PREDICTION_KEY, false);
        mBalloonShow = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_BALLOON_SHOW_KEY, true);
        mChinesePredictionSpaces = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_CHINESE_PREDICTION_SPACES_KEY, false);
        mChangekeyboard = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_CHANGE_KEYBOARD, false);
        mAbcNumber = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_ABC_NUMBER_KEY, false);
        mSafeMode = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE, false);
        mSafeModeCancle = syncSPManager.getBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE_CANCLE, false);
        mSlideSpace = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SLIDE_SPACE, true);
        mOpenSpeechRecognition = syncSPManager
                .getBoolean(SyncIPreferencesIds.VOICE_OPEN_SPEECH_RECOGNITION, false);
        // The speech wait time defaults to 4000, the same number reset writes.
        mSpeechEngine = syncSPManager.getInt(SyncIPreferencesIds.VOICE_SPEECH_ENGINE, 0);
        mSpeechLanguage = syncSPManager.getInt(SyncIPreferencesIds.VOICE_SPEECH_LANGUAGE, 0);
        mSpeechWaitTime = syncSPManager.getInt(SyncIPreferencesIds.VOICE_SPEECH_WAIT_TIME, 4000);
        mSpeechSymbolAuto = syncSPManager.getBoolean(SyncIPreferencesIds.VOICE_SPEECH_SYMBOL_AUTO, true);
        mSpeechLongText = syncSPManager.getBoolean(SyncIPreferencesIds.VOICE_SPEECH_LONG_TEXT, true);
        mContactAssociation = syncSPManager.getBoolean(SyncIPreferencesIds.DICT_CONTACT_ASSOCIATION, false);
        mContactUpdate = syncSPManager.getBoolean(SyncIPreferencesIds.DICT_CONTACT_UPDATE, true);
        // The default mode is the same constant reset writes for this key.
        mInputMethodPinyinMode = syncSPManager.getInt(SyncIPreferencesIds.INPUT_METHOD_PINYIN_MODE, 1627389952);
        mSearchSmallWords = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SEARCH_SMALL_WORDS, true);
        mSettingFirstBlockLetter = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_FIRST_BLOCK_LETTER, true);
        mSearchLongWords = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SEARCH_LONG_WORDS, true);
        mSearchEmoji = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SEARCH_EMOJI, true);
        mSearhEnglishCell = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SEARCH_WORDS, true);
        mSearchEnglistHalfMatch = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SEARCH_ENGLIST_HALF_MATCH, true);
        mSettingFuzzy = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SETTING_FUZZY, false);
        mSettingJianFan = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SETTING_JIAN_FAN, false);
        mSearchNumber = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SETTING_NUMBER, true);
        mSettingRecovery = syncSPManager.getBoolean(SyncIPreferencesIds.INPUT_SETTING_RECOVERY, true);
        mSettingFuzzyIndex = syncSPManager.getBoolean(SyncIPreferencesIds.SETTING_FUZZY_INDEX, false);
        mSettingFuzzyCheckAll = syncSPManager.getBoolean(SyncIPreferencesIds.SETTING_FUZZY_CHECK_ALL, false);
        // Read from the plain store under a literal key; setUpdateCodeCache writes it back there
        // without raising any sync flag.
        mUpdateCodeCache = spManager.getInt("update_versioncode", 1);
        // Handwriting defaults are colour 0, width 3 and speed 500, matching what reset writes.
        mHandWritingColor=syncSPManager.getInt(SyncIPreferencesIds.HAND_WRITING_COLOR,0);
        mHandWritingWidth=syncSPManager.getInt(SyncIPreferencesIds.HAND_WRITING_WIDTH,3);
        mHandWritingSpeed=syncSPManager.getInt(SyncIPreferencesIds.HAND_WRITING_SPEED,500);
    }

    /**
     * Passed unchanged as the volume to playKeyDown; 0 means no key sound.
     */
    private static float mKeySound;
    /**
     * Stored as a float but truncated to an int in tryVibrate before use.
     */
    private static float mVibrate;
    /**
     * Set only in initConfs as the offset plus 22; no setter touches either value, so a changed
     * offset applies only after the next initConfs.
     */
    private static int mCandidateTextSize; // 候选区文字尺寸
    private static int mCandidateTextSizeDeviation; // 候选区文字尺寸偏移量
    private static boolean mPrediction;
    private static boolean mEnglishPrediction;
    private static boolean mBalloonShow;
    private static boolean mChinesePredictionSpaces;
    private static boolean mChangekeyboard;
    private static boolean mAbcNumber;
    private static boolean mSafeMode;
    private static boolean mSafeModeCancle;
    private static boolean mSlideSpace;
    private static boolean mOpenSpeechRecognition; // 开启语音识别功能
    private static int mSpeechEngine; // 语音识别引擎
    private static int mSpeechLanguage; // 语音识别语言
    private static int mSpeechWaitTime; // 语音识别等待时间
    private static boolean mSpeechSymbolAuto; // 语音识别标点符号自动输入
    private static boolean mSpeechLongText; // 语音识别长文本输入
    private static boolean mContactAssociation; // 联系人关联
    private static boolean mContactUpdate; // 联系人更新
    /**
     * Null until the constructor runs; tryPlayKeyDown depends on it.
     */
    private static SoundManager mSoundManager;
    /**
     * Fetched from the system service on the first vibration and reused after that.
     */
    private static Vibrator mVibrator;
    private static boolean mSearchSmallWords;
    private static boolean mSearchLongWords;
    private static boolean mSearchEmoji;
    private static boolean mSearhEnglishCell;
    private static boolean mSearchEnglistHalfMatch;
    private static boolean mSettingFuzzy;
    private static boolean mSettingJianFan;
    private static boolean mSearchNumber;
    private static boolean mSettingFirstBlockLetter;

    /**
     * Pushed directly to Kernel option 7 by initKernel, 1 when on.
     */
    private static boolean mSettingRecovery;
    private static boolean mSettingFuzzyIndex;
    private static boolean mSettingFuzzyCheckAll;

    /**
     * Opaque mode number kept and persisted as given; nothing in this class interprets it.
     */
    private static int mInputMethodPinyinMode;
    /**
     * Lives in the plain store, so unlike the other settings a change never marks the synced store
     * for sync.
     */
    private static int mUpdateCodeCache;

    //手写笔画颜色、宽度、速度
    private static int mHandWritingColor;
    /**
     * Width and speed below, like the colour, are plain ints persisted under their own synced
     * keys.
     */
    private static int mHandWritingWidth;
    private static int mHandWritingSpeed;

    /**
     * getter setter
     */
    public static float getKeySound() {
        return mKeySound;
    }
    /**
     * An equal value returns early, so no write happens and the sync flag stays untouched.
     * Otherwise the field changes first, setNeedSync(true) marks the store, and commitFloat
     * persists the new field value.
     */
    public static void setKeySound(float keySound) {
        if(mKeySound == keySound)return;
        mKeySound = keySound;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitFloat(SyncIPreferencesIds.ANDPY_CONFS_KEYSOUND_KEY, mKeySound);
    }

    public static float getVibrate() {
        return mVibrate;
    }
    public static void setVibrate(float vibrate) {
        if(mVibrate == vibrate)return;
        mVibrate = vibrate;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitFloat(SyncIPreferencesIds.ANDPY_CONFS_VIBRATE_KEY, mVibrate);
    }

    public static boolean getPrediction() {
        return mPrediction;
    }
    public static void setPrediction(boolean prediction) {
        if(mPrediction == prediction)return;
        mPrediction = prediction;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_PREDICTION_KEY, mPrediction);
    }

    public static boolean getEnglishPrediction() {
        return mEnglishPrediction;
    }

    /**
     * Unlike most setters, this one has no equality check, so it writes and raises the sync flag
     * on every call.
     */
    public static void setEnglishPrediction(boolean mEnglishPrediction) {
        InputSettingsSingleton.mEnglishPrediction = mEnglishPrediction;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_ENGLIS_PREDICTION_KEY, mEnglishPrediction);
    }

    /**
     * Returns the derived size, not the stored offset.
     */
    public static int getCandidateTextSize() {
        return mCandidateTextSize;
    }

    public static boolean getBalloonShow() {
        return mBalloonShow;
    }

    public static void setBalloonShow(boolean balloonShow) {
        if(mBalloonShow == balloonShow)return;
        mBalloonShow = balloonShow;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_BALLOON_SHOW_KEY, mBalloonShow);
    }

    public static boolean getChinesePredictionSpaces() {
        return mChinesePredictionSpaces;
    }
    public static boolean getChangeKeyboard() {
        return mChangekeyboard;
    }
    /**
     * The parameter has the same name as the field, so the field is reached through the class
     * name; by the commit both hold the same value.
     */
    public static void setChangeKeyboard(boolean mChangekeyboard) {
        if(InputSettingsSingleton.mChangekeyboard == mChangekeyboard)return;
        InputSettingsSingleton.mChangekeyboard = mChangekeyboard;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_CHANGE_KEYBOARD, mChangekeyboard);
    }

    /**
     * Same compare, update, flag and commit sequence as the other boolean setters.
     */
    public static void setChinesePredictionSpaces(boolean chinesePredictionSpaces) {
        if(mChinesePredictionSpaces == chinesePredictionSpaces)return;
        mChinesePredictionSpaces = chinesePredictionSpaces;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_CHINESE_PREDICTION_SPACES_KEY, mChinesePredictionSpaces);
    }
    public static boolean getAbcNumber() {
        return mAbcNumber;
    }

    public static void setAbcNumber(boolean abcNumber) {
        if(mAbcNumber == abcNumber)return;
        mAbcNumber = abcNumber;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_ABC_NUMBER_KEY, mAbcNumber);
    }
    public static boolean getSafeMode() {
        return mSafeMode;
    }

    public static void setSafeMode(boolean safeMode) {
        if(mSafeMode == safeMode)return;
        mSafeMode = safeMode;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE, mSafeMode);
    }
    public static boolean getSafeModeCancle() {
        return mSafeModeCancle;
    }

    /**
     * Persists under the SAFE_MODE_CANCLE key that initConfs reads back.
     */
    public static void setmSafeModeCancle(boolean safeModeCancle) {
        if(mSafeModeCancle == safeModeCancle)return;
        mSafeModeCancle = safeModeCancle;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE_CANCLE, mSafeModeCancle);
    }
    public static boolean getSlideSpace(){ return false;}
    public static void setSlideSpace(boolean mSlideSpace){
        if(InputSettingsSingleton.mSlideSpace == mSlideSpace)return;
        InputSettingsSingleton.mSlideSpace = mSlideSpace;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SLIDE_SPACE, mSlideSpace);
    }
    public static boolean getOpenSpeechRecognition() {
        return mOpenSpeechRecognition;
    }

    /**
     * The speech setters here store plain values; the ints for engine and language are persisted
     * as given, with no range check.
     */
    public static void setOpenSpeechRecognition(boolean openSpeechRecognition) {
        if(mOpenSpeechRecognition == openSpeechRecognition)return;
        mOpenSpeechRecognition = openSpeechRecognition;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.VOICE_OPEN_SPEECH_RECOGNITION, mOpenSpeechRecognition);
    }
    public static int getSpeechEngine() {
        return mSpeechEngine;
    }
    public static void setSpeechEngine(int speechEngine) {
        if(mSpeechEngine == speechEngine)return;
        mSpeechEngine = speechEngine;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.VOICE_SPEECH_ENGINE, mSpeechEngine);
    }
    public static int getSpeechLanguage() {
        return mSpeechLanguage;
    }
    public static void setSpeechLanguage(int speechLanguage) {
        if(mSpeechLanguage == speechLanguage)return;
        mSpeechLanguage = speechLanguage;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.VOICE_SPEECH_LANGUAGE, mSpeechLanguage);
    }
    public static int getSpeechWaitTime() {
        return mSpeechWaitTime;
    }
    /**
     * Persists the wait time as given; initConfs and reset fall back to 4000 when the key is
     * absent or reset.
     */
    public static void setSpeechWaitTimee(int speechWaitTime) {
        if(mSpeechWaitTime == speechWaitTime)return;
        mSpeechWaitTime = speechWaitTime;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.VOICE_SPEECH_WAIT_TIME, mSpeechWaitTime);
    }
    public static boolean getSpeechSymbolAuto() {
        return mSpeechSymbolAuto;
    }
    public static void setSpeechSymbolAuto(boolean speechSymbolAuto) {
        if(mSpeechSymbolAuto == speechSymbolAuto)return;
        mSpeechSymbolAuto = speechSymbolAuto;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.VOICE_SPEECH_SYMBOL_AUTO, mSpeechSymbolAuto);
    }
    public static boolean getSpeechLongText() {
        return mSpeechLongText;
    }
    public static void setSpeechLongText(boolean speechLongText) {
        if(mSpeechLongText == speechLongText)return;
        mSpeechLongText = speechLongText;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.VOICE_SPEECH_LONG_TEXT, mSpeechLongText);
    }
    public static boolean getContactAssociation() {
        return mContactAssociation;
    }
    /**
     * The equality check comes first, so Kernel is only called when the value really changes.
     */
    public static void setContactAssociation(boolean contactAssociation) {
        if(mContactAssociation == contactAssociation)return;
        mContactAssociation = contactAssociation;
        // Kernel option 1 gets the inverse of the setting: 1 when association is off and 0 when
        // on, the same mapping initKernel uses.
        Kernel.nativeSetImeOption(1, !contactAssociation ? 1 : 0);
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.DICT_CONTACT_ASSOCIATION, mContactAssociation);
    }

    public static boolean getContactUpdate() {
        return mContactUpdate;
    }

    public static void setContactUpdate(boolean contactUpdate) {
        if(mContactUpdate == contactUpdate)return;
        mContactUpdate = contactUpdate;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.DICT_CONTACT_UPDATE, mContactUpdate);
    }
    public static boolean getSearchSmallWords(){
        return mSearchSmallWords;
    }
    /**
     * Only persists; Kernel option 0 receives the new value the next time initKernel runs.
     */
    public static void setmSearchSmallWords(boolean mSearchSmallWords){
        if(InputSettingsSingleton.mSearchSmallWords == mSearchSmallWords)return;
        InputSettingsSingleton.mSearchSmallWords = mSearchSmallWords;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SEARCH_SMALL_WORDS, mSearchSmallWords);
    }
    public static boolean getFirstBlockLetter(){
        return mSettingFirstBlockLetter;
    }
    /**
     * Commits the field after assigning it, so the stored value equals the argument.
     */
    public static void setmFirstBlockLetter(boolean mFirstBlockLetter){
        if(mSettingFirstBlockLetter == mFirstBlockLetter)return;
        mSettingFirstBlockLetter = mFirstBlockLetter;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_FIRST_BLOCK_LETTER, mSettingFirstBlockLetter);
    }
    public static boolean getSearchLongWords(){
        return mSearchLongWords;
    }
    /**
     * Persisting only; Kernel option 2 is updated by initKernel, inverted as 1 when long words are
     * off.
     */
    public static void setmSearchLongWords(boolean mSearchLongWords){
        if(InputSettingsSingleton.mSearchLongWords == mSearchLongWords)return;
        InputSettingsSingleton.mSearchLongWords = mSearchLongWords;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SEARCH_LONG_WORDS, mSearchLongWords);
    }
    public static boolean getSearchEmoji(){ return mSearchEmoji;}
    /**
     * Persisting only; Kernel option 3 follows in initKernel, inverted the same way.
     */
    public static void setmSearchEmoji(boolean mSearchEmoji) {
        if(InputSettingsSingleton.mSearchEmoji == mSearchEmoji)return;
        InputSettingsSingleton.mSearchEmoji = mSearchEmoji;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SEARCH_EMOJI, mSearchEmoji);
    }
    public static boolean getSearchEnglishCell(){
        return mSearhEnglishCell;
    }
    public static void setmSearchEnglishCell(boolean mSearhEnglishCell){
        if(InputSettingsSingleton.mSearhEnglishCell == mSearhEnglishCell)return;
        InputSettingsSingleton.mSearhEnglishCell = mSearhEnglishCell;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SEARCH_WORDS, mSearhEnglishCell);
    }
    public static boolean getSearchEnglistHalfMatch(){ return mSearchEnglistHalfMatch;}
    /**
     * Persisting only; Kernel option 4 follows in initKernel, not inverted, so 1 when on.
     */
    public static void setmSearchEnglistHalfMatch(boolean mSearchEnglistHalfMatch){
        if(InputSettingsSingleton.mSearchEnglistHalfMatch == mSearchEnglistHalfMatch)return;
        InputSettingsSingleton.mSearchEnglistHalfMatch = mSearchEnglistHalfMatch;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SEARCH_ENGLIST_HALF_MATCH, mSearchEnglistHalfMatch);
    }
    public static boolean getSettingFuzzy(){
        return mSettingFuzzy;
    }
    public static void setmSettingFuzzy(boolean mSettingFuzzy){
        if(InputSettingsSingleton.mSettingFuzzy == mSettingFuzzy)return;
        InputSettingsSingleton.mSettingFuzzy = mSettingFuzzy;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SETTING_FUZZY, mSettingFuzzy);
    }
    public static boolean getSettingJianFan(){
        return mSettingJianFan;
    }
    /**
     * Persisting only; Kernel option 6 follows in initKernel as 1 when on.
     */
    public static void setmSettingJianFan(boolean mSettingJianFan){
        if(InputSettingsSingleton.mSettingJianFan == mSettingJianFan)return;
        InputSettingsSingleton.mSettingJianFan = mSettingJianFan;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SETTING_JIAN_FAN, mSettingJianFan);
    }
    public static boolean getSettingNumber(){
        return true;
    }
    public static void setmSettingNumber(boolean mSearchNumber){
        if(InputSettingsSingleton.mSearchNumber == mSearchNumber)return;
        InputSettingsSingleton.mSearchNumber = mSearchNumber;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SETTING_NUMBER, mSearchNumber);

    }
    public static boolean getSettingRecovery(){
        return mSettingRecovery;
    }
    public static void setmSettingRecovery(boolean mSettingRecovery){
        if(InputSettingsSingleton.mSettingRecovery == mSettingRecovery)return;
        InputSettingsSingleton.mSettingRecovery = mSettingRecovery;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.INPUT_SETTING_RECOVERY, mSettingRecovery);
    }
    /**
     * Reads the synced store on each call instead of the cached field, defaulting to false when
     * the key is absent.
     */
    public static boolean getSettingFuzzyIndex(){
        return LauncherModel.getInstance().getSyncSPManager().
                getBoolean(SyncIPreferencesIds.SETTING_FUZZY_INDEX,false);
    }
    /**
     * Has no equality check, so every call rewrites the key and raises the sync flag.
     */
    public static void setmSettingFuzzyIndex(boolean mSettingFuzzyIndex){
        InputSettingsSingleton.mSettingFuzzyIndex = mSettingFuzzyIndex;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.SETTING_FUZZY_INDEX, mSettingFuzzyIndex);
    }
    public static boolean getSettingFuzzyCheckAll(){
        return mSettingFuzzyCheckAll;
    }
    public static void setmSettingFuzzyCheckAll(boolean mSettingFuzzyCheckAll){
        if(InputSettingsSingleton.mSettingFuzzyCheckAll == mSettingFuzzyCheckAll)return;
        InputSettingsSingleton.mSettingFuzzyCheckAll = mSettingFuzzyCheckAll;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitBoolean(SyncIPreferencesIds.SETTING_FUZZY_CHECK_ALL, mSettingFuzzyCheckAll);
    }
    public static int getInputMethodPinyinMode(){ return mInputMethodPinyinMode;}
    /**
     * Compares and persists the int as given; nothing here checks the value.
     */
    public static void setInputMethodPinyinMode(int mInputMethodPinyinMode){
        if(InputSettingsSingleton.mInputMethodPinyinMode == mInputMethodPinyinMode)return;
        InputSettingsSingleton.mInputMethodPinyinMode = mInputMethodPinyinMode;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.INPUT_METHOD_PINYIN_MODE,mInputMethodPinyinMode);
    }
    /**
     * Builds every default into one map so the store is written by a single commitList, while
     * matching Kernel options are set along the way.
     */
    public static void reset(){
        //设置项重置
        HashMap<String,Object> map = new HashMap<>();
        // Key sound and vibration reset to 0, which turns both feedback paths off.
        map.put(SyncIPreferencesIds.ANDPY_CONFS_KEYSOUND_KEY,0f);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_VIBRATE_KEY,0f);
        // Resets the size offset to 0, so the reload gives a candidate text size of 22.
        map.put(SyncIPreferencesIds.ANDPY_CONFS_CANDIDATE_TEXT_SIZE_KEY,0);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_PREDICTION_KEY, true);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_ENGLIS_PREDICTION_KEY,false);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_BALLOON_SHOW_KEY, true);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_CHINESE_PREDICTION_SPACES_KEY,false);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_CHANGE_KEYBOARD, false);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_ABC_NUMBER_KEY,false);
        map.put(SyncIPreferencesIds.INPUT_SLIDE_SPACE, true);
        map.put(SyncIPreferencesIds.VOICE_OPEN_SPEECH_RECOGNITION, false);
        map.put(SyncIPreferencesIds.VOICE_SPEECH_ENGINE, 0);
        map.put(SyncIPreferencesIds.VOICE_SPEECH_LANGUAGE, 0);
        map.put(SyncIPreferencesIds.VOICE_SPEECH_WAIT_TIME, 4000);
        map.put(SyncIPreferencesIds.VOICE_SPEECH_SYMBOL_AUTO, true);
        map.put(SyncIPreferencesIds.VOICE_SPEECH_LONG_TEXT, true);
        map.put(SyncIPreferencesIds.DICT_CONTACT_ASSOCIATION, false);
        map.put(SyncIPreferencesIds.DICT_CONTACT_UPDATE, true);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE, false);
        map.put(SyncIPreferencesIds.ANDPY_CONFS_SETTINGS_SAFE_MODE_CANCLE, false);
        // Option 1 gets 1, matching association false under the inverted mapping in initKernel.
        Kernel.nativeSetImeOption(1, 1);
        map.put(SyncIPreferencesIds.INPUT_METHOD_PINYIN_MODE, 1627389952);
        map.put(SyncIPreferencesIds.INPUT_SEARCH_SMALL_WORDS, true);
        map.put(SyncIPreferencesIds.INPUT_FIRST_BLOCK_LETTER, true);
        // Option 0 gets 0, matching small-word search true under the inverted mapping.
        Kernel.nativeSetImeOption(0, 0);
        map.put(SyncIPreferencesIds.INPUT_SEARCH_LONG_WORDS, true);
        // Option 2 gets 0, matching long-word search true.
        Kernel.nativeSetImeOption(2, 0);
        map.put(SyncIPreferencesIds.INPUT_SEARCH_EMOJI, true);
        // Option 3 gets 0, matching emoji search true.
        Kernel.nativeSetImeOption(3, 0);
        map.put(SyncIPreferencesIds.INPUT_SEARCH_ENGLIST_HALF_MATCH, true);
        // Option 4 gets 1, matching half match true under its direct mapping.
        Kernel.nativeSetImeOption(4, 1);
        map.put(SyncIPreferencesIds.INPUT_SETTING_JIAN_FAN, false);
        // Option 6 gets 0, matching the simplified/traditional flag false.
        Kernel.nativeSetImeOption(6, 0);
        map.put(SyncIPreferencesIds.INPUT_SETTING_RECOVERY, true);
        // Option 7 gets 1, matching recovery true.
        Kernel.nativeSetImeOption(7, 1);
        map.put(SyncIPreferencesIds.INPUT_SEARCH_WORDS, true);
        // Option 8 gets 0, the same fixed value initKernel sends.
        Kernel.nativeSetImeOption(8, 0);
        map.put(SyncIPreferencesIds.SETTING_FUZZY_CHECK_ALL, false);
        // Adds twelve fuzzy keys set to false and clears the matching Kernel fuzzy entries before
        // the map is committed.
        resetFuzzy(map);
        map.put(SyncIPreferencesIds.HAND_WRITING_COLOR,0);
        map.put(SyncIPreferencesIds.HAND_WRITING_WIDTH,3);
        map.put(SyncIPreferencesIds.HAND_WRITING_SPEED,500);
        // Also resets the clipboard status key, which no field in this class reads.
        map.put(SyncIPreferencesIds.KEYBOARD_CLIPBOARD_STATUS,true);
        // Raises the sync flag once and commits every default together.
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true).commitList(map);
        // Reloads the static fields from the freshly written store; this dereferences mInstance,
        // so getInstance must have run before reset.
        mInstance.initConfs();

    }
    /** 模糊音重置 */
    public static void resetFuzzy(HashMap<String, Object> map){
        // Twelve entries: map keys are the prefix plus 0 through 11, and Kernel indices run 1
        // through 12. For example i = 11 clears key suffix 11 and fuzzy index 12.
        for(int i = 0; i < 12; i++){
            map.put(SyncIPreferencesIds.FUZZY_PINYIN_ITEM + i,false);
            Kernel.nativeSetImeFuzzyPinyin(i+1, 0);
        }
    }
    public static void tryVibrate(){
        // The float is truncated, so a stored 2.9 becomes 2.
        int length = (int) getVibrate();
        // Any stored strength below 1 truncates to 0 and skips vibration entirely.
        if(length == 0)return;
       // Gets the vibrator service from the launcher context only on first use and caches it.
       if(mVibrator == null)mVibrator = (Vibrator) LauncherManager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
       // Vibrates for twice the strength in milliseconds; strength 15 gives 30 ms.
       mVibrator.vibrate(length * 2);
    }
    public static void tryPlayKeyDown(){
        float vol = getKeySound();
        // A zero volume returns before touching the sound manager.
        if(vol == 0)return;
        // Depends on mSoundManager set by the constructor, so getInstance must have run first.
        mSoundManager.playKeyDown(vol);
    }

    public static int getUpdateCodeCache() {
        return mUpdateCodeCache;
    }

    public static void setUpdateCodeCache(int mUpdateCodeCache) {
        if(InputSettingsSingleton.mUpdateCodeCache == mUpdateCodeCache)return;
        InputSettingsSingleton.mUpdateCodeCache = mUpdateCodeCache;
        // Writes through the plain store with no need-sync flag, unlike every other setter here.
        LauncherModel.getInstance().getSPManager()
                .commitInt("update_versioncode",mUpdateCodeCache);
    }

    public static int getHandWritingColor() {
        return mHandWritingColor;
    }

    /**
     * The handwriting setters follow the same compare, update, flag and commit sequence, with
     * ints.
     */
    public static void setHandWritingColor(int mHandWritingColor) {
        if (InputSettingsSingleton.mHandWritingColor == mHandWritingColor)return;
        InputSettingsSingleton.mHandWritingColor = mHandWritingColor;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.HAND_WRITING_COLOR, mHandWritingColor);
    }

    public static int getHandWritingWidth() {
        return mHandWritingWidth;
    }

    public static void setHandWritingWidth(int mHandWritingWidth) {
        if (InputSettingsSingleton.mHandWritingWidth == mHandWritingWidth)return;
        InputSettingsSingleton.mHandWritingWidth = mHandWritingWidth;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.HAND_WRITING_WIDTH, mHandWritingWidth);
    }

    public static int getHandWritingSpeed() {
        return mHandWritingSpeed;
    }

    public static void setHandWritingSpeed(int mHandWritingSpeed) {
        if (InputSettingsSingleton.mHandWritingSpeed == mHandWritingSpeed)return;
        InputSettingsSingleton.mHandWritingSpeed = mHandWritingSpeed;
        LauncherModel.getInstance().getSyncSPManager().setNeedSync(true)
                .commitInt(SyncIPreferencesIds.HAND_WRITING_SPEED, mHandWritingSpeed);
    }
    /**
     * Sends every cached option and each stored fuzzy flag to Kernel; the Kernel-only setters rely
     * on this to make their values take effect.
     */
    public static void initKernel(){
        // Builds the instance when needed, so the fields below hold loaded values rather than Java
        // defaults.
        if(mInstance == null)getInstance();

        // Options 0 through 3 are inverted: each gets 1 when its setting is off. Small-word search
        // true sends 0.
        Kernel.nativeSetImeOption(0, !mSearchSmallWords ? 1 : 0);
        Kernel.nativeSetImeOption(1, !mContactAssociation ? 1 : 0);
        Kernel.nativeSetImeOption(2, !mSearchLongWords ? 1 : 0);
        Kernel.nativeSetImeOption(3, !mSearchEmoji ? 1 : 0);
        // Options 4, 6 and 7 map directly: 1 when the setting is on.
        Kernel.nativeSetImeOption(4, mSearchEnglistHalfMatch ? 1 : 0);
        Kernel.nativeSetImeOption(6, mSettingJianFan ? 1 : 0);
        Kernel.nativeSetImeOption(7, mSettingRecovery ? 1 : 0);
        //此项设定固定为0
        Kernel.nativeSetImeOption(8, 0);
        // Reads each fuzzy flag straight from the synced store, since no field caches them, and
        // sends it to Kernel index i + 1. An absent key counts as off.
        for(int i = 0; i < 12; i++){
            int on = LauncherModel.getInstance().getSyncSPManager()
                    .getBoolean(SyncIPreferencesIds.FUZZY_PINYIN_ITEM + i, false) ? 1 : 0;
            Kernel.nativeSetImeFuzzyPinyin(i+ 1, on);
        }
    }
}
