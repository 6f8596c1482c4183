package com.lanvero.imemodule.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.common.keyboard.container.AiCountdownPayContainer;
import com.torsarex.common.prefs.AppPrefs;
import com.torsarex.common.prefs.preferences.ManagedPreference;
import com.torsarex.common.utils.Density;
import com.lanvero.imemodule.R;
import com.lanvero.imemodule.adapter.InputServiceAdapter;
import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.callback.CandidateViewListener;
import com.lanvero.imemodule.constant.KeyMapDream;
import com.lanvero.imemodule.entity.FriendsEntity;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.entity.SkbTabItem;
import com.lanvero.imemodule.entity.keyboard.SoftKey;
import com.lanvero.imemodule.eventbus.OnHomeClickEvent;
import com.lanvero.imemodule.eventbus.OnShowToastEvent;
import com.lanvero.imemodule.eventbus.onContactsShowEvent;
import com.lanvero.imemodule.eventbus.onResetCandidatesEncryTabEvent;
import com.lanvero.imemodule.eventbus.onResetCandidatesTabEvent;
import com.lanvero.imemodule.eventbus.onSkbShownEvent;
import com.lanvero.imemodule.manager.EnglishInputManager;
import com.lanvero.imemodule.manager.InputModeSwitcherManager;
import com.lanvero.imemodule.manager.SkbContainer;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.skin.SkinSwitchManager;
import com.lanvero.imemodule.utils.ImeUtils;
import com.lanvero.imemodule.utils.Kernel;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;
import com.lanvero.imemodule.utils.StringUtils;
import com.lanvero.imemodule.utils.ToastUtil;
import com.lanvero.imemodule.view.CandidatesContainer;
import com.lanvero.imemodule.view.ComposingView;
import com.lanvero.natives.InputMethodNative;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The running instance is published through the static pinyinIME field in onCreate, and
 * ChoiceNotifier and other components reach the service through it; getPinyinIME returns null
 * before the first onCreate.
 */
public class PinyinIME extends InputMethodService {
    /**
     * True if backspace is simulated key.
     */
    private static final boolean SIMULATE_KEY_DELETE = true;
    /**
     * Preference key holding the name of the selected contact; getSelectFriend reads it and the
     * onContactsShowEvent handler writes it after each contact change.
     */
    private static final String PREF_CURRENT_USER = "current_user";
    protected static PinyinIME pinyinIME;
    /**
     * 标识是否需要进行上行搜索的标示(点击候选词或者点击按键)
     */
    public boolean isSelecteCandidates = false;
    /**
     * Soft keyboard container.
     */
    private SkbContainer mSkbContainer;
    /**
     * The floating container which contains the composing view.
     */
    private LinearLayout mFloatingContainer;
    /**
     * The floating window which contains composing view and candidates view.
     */
    private PopupWindow mFloatingWindow;
    /**
     * Created lazily by showCountdownPayContainer the first time the pay view is built, then
     * reused for every later show.
     */
    private InputServiceAdapter inputServiceAdapter;
    /**
     * Handles keys without the decoder for English boards with prediction off and for the
     * Vietnamese boards; created once in onCreate and reused for the service lifetime.
     */
    private EnglishInputManager mImEn;
    /**
     * Tracks the active keyboard layout and language mode; almost every branch in processKey and
     * responseSoftKeyEvent consults it, and onCreateInputView hands the same instance to
     * SkbContainer so both agree on the layout.
     */
    private InputModeSwitcherManager mInputModeSwitcher;
    /**
     * Taken from SkbInitBuilderManager and attached to llEncryView in onCreateCandidatesView;
     * while it is shown and the isencrypt_kbd preference is on, commitResultText and
     * commitSymbolText send text to the encrypt listener instead of the editor.
     */
    private View mEncryptHeadView;
    /**
     * 删除状态下是否找词(查词状态)
     */
    private boolean isDelete = false;
    /**
     * 是否删除完毕的flag
     */
    private boolean isDeleteComplete = false;
    /**
     * 最近一次上屏的整句内容
     */
    private StringBuffer newFullSentBuffer = new StringBuffer();

    /**
     * 是否剪切板模式
     */
    private boolean isClipBoardMode = false;

    /**
     * Options dialog to choose settings.
     */
    private Dialog mDialogEdit;
    /**
     * Used to notify IME choice list events.
     */
    public ChoiceNotifier mChoiceNotifier;

    /**
     * Set true by onWindowShown and false by requestHideSelf, onWindowHidden and onDestroy;
     * onWindowShown uses it to run its refresh only once per show, and freeIme uses it to skip the
     * release when the window is visible.
     */
    private boolean mIsImeShow;
    /**
     * Posted with a long delay on mChoiceNotifier by onWindowHidden and removed again by
     * onWindowShown; the mIsImeShow check makes the release a no-op if the task still runs while
     * the window is showing.
     */
    Runnable freeIme = new Runnable() {
        @Override
        public void run() {
            if (!mIsImeShow) {
                Kernel.freeIme();
            }
        }
    };
    /**
     * If is current editing text selected.
     */
    private boolean isEditViewSelected = false;


    /**
     * Set by onConfigurationChanged and cleared by the next onStartInputView, which then resets
     * the candidate window and re-shows the candidates view before its normal handling.
     */
    private boolean mJustConfigChanged = false;

    /**
     * While true, onUpdateSelection skips all prediction work and only calls the superclass;
     * setTypewriterMode changes it, and onStartInputView turns it off each time input starts.
     */
    private boolean isTypewriterMode = false;

    /**
     * Loaded once from the arabic_char string array resource in onCreate.
     */
    private String[] mArabicChar;

    //========================= Status data ===================
    private RelativeLayout inputView;
    private RelativeLayout guideLayout;
    /**
     * Frame that hosts the pay view; looked up from the inflated keyboard root in
     * onCreateCandidatesView and filled lazily by showCountdownPayContainer.
     */
    private FrameLayout containerCountdownPay;
    /**
     * Built on the first showCountdownPayContainer call and added to containerCountdownPay once;
     * later calls only make the frame visible and reload the product list.
     */
    private AiCountdownPayContainer aiCountdownPayContainer;
    /**
     * Root view inflated by onCreateInputView; onCreateCandidatesView finds its child views inside
     * it, and calls onCreateInputView itself when this is still null.
     */
    private FrameLayout mRelativeLayoutSkbContainer;
    //位图按键
    private RelativeLayout mRlSymbolLayout;
    /**
     * Hidden when SkbInitBuilderManager supplies no encrypt view; PopupTimer anchors the floating
     * window to it in safe mode when inputView is null and it is visible.
     */
    private LinearLayout llEncryView;  //放置加密头的布局容器

    //========================= Contral data ===================

    private CandidatesContainer mCandidatesContainer;

    //========================= Window data ===================
    private ComposingView mComposingView;

    //测试输入栏提示信息
    private TextView tvSkbTips;

    /**
     * Editor attributes saved by onStartInputView on a fresh start or right after a configuration
     * change; a restart without a configuration change keeps the previous value.
     */
    EditorInfo editorInfo;
    /**
     * When true, onWindowShown opens the keyboard type view with 200 and clears the flag, so each
     * request opens the view on one show only.
     */
    private boolean isShowSelectKeyboard;
    /**
     * Button in the floating container; its click listener calls mDecInfo.setShowAword(true) and
     * re-runs chooseAndUpdate(-1) so the candidates are recomputed with that setting.
     */
    private TextView mDanZI;
    /**
     * Delete icon in the floating window; showDeleteButton toggles it and routes its clicks into
     * responseSoftKeyEvent as a SoftKey with key code 67.
     */
    private ImageView ivDeleteview;
    /**
     * 当前ime的输入状态
     */
    private ImeState mImeState = ImeState.STATE_IDLE;
    /**
     * Decoding information, including spelling(Pinyin) string, decoding result,
     * etc.
     */
    private final DecodingInfo mDecInfo = new DecodingInfo();

    /**
     * Posts and cancels the showing of mFloatingWindow; its run method places the window so its
     * bottom edge sits at the top of the anchor view.
     */
    private final PopupTimer mFloatingWindowTimer = new PopupTimer();

    /**
     * Returns the instance stored by the most recent onCreate; onDestroy does not reset the static
     * field.
     */
    public static PinyinIME getPinyinIME() {
        return pinyinIME;
    }

    /**
     * Order matters here: the mode switcher and ChoiceNotifier exist before the kernel is
     * initialised, and EnvironmentSingleton receives the starting configuration before any view is
     * inflated. The isRegistered check keeps the subscriber from being registered on the global
     * event bus a second time if onCreate runs again on a new instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mArabicChar = getResources().getStringArray(R.array.arabic_char);
        pinyinIME = this;
        mIsImeShow = false;
        mImEn = new EnglishInputManager();

        mInputModeSwitcher = new InputModeSwitcherManager(this);
        mChoiceNotifier = new ChoiceNotifier();
        final String pathName = ImeUtils.getNKInitPath(true) + "";
        // Initialises the native kernel from the init path and count; responseSoftKeyEvent repeats
        // initWiIme with other trailing arguments when the half-match key toggles English
        // prediction.
        Kernel.initWiIme(pathName, ImeUtils.getNKinitCount(), 0, 1);
        InputSettingsSingleton.initKernel();

        // onConfigurationChanged repeats this call for later changes, and onCreateInputView reads
        // the navigation bar height from the same singleton.
        EnvironmentSingleton.getInstance().onConfigurationChanged(getResources().getConfiguration(), this);
        if (!LauncherModel.getInstance().getGlobalEventBus().isRegistered(mEventSubscriber)) {
            LauncherModel.getInstance().getGlobalEventBus().register(mEventSubscriber);
        }

        // 注册拼音模式变化监听器
        try {
            // A failure to register is logged and swallowed so the service still starts; onDestroy
            // removes the listener again inside its own try block.
            AppPrefs.Companion.getInstance().getIme().getPinyinMode().registerOnChangeListener(mPinyinModeChangeListener);
            Log.d("PinyinIME", "Registered pinyinMode change listener");
        } catch (Exception e) {
            Log.e("PinyinIME", "Failed to register pinyinMode listener", e);
        }
    }

    /**
     * Tears down in roughly the reverse order of onCreate: the event subscriber and preference
     * listener go first so no callback arrives mid-teardown, then the IME returns to idle,
     * dropping composing text and candidates, and the kernel is freed before the superclass
     * finishes.
     */
    @Override
    public void onDestroy() {
        mIsImeShow = false;
        if (LauncherModel.getInstance().getGlobalEventBus().isRegistered(mEventSubscriber)) {
            LauncherModel.getInstance().getGlobalEventBus().unregister(mEventSubscriber);
        }

        // 注销拼音模式变化监听器
        try {
            AppPrefs.Companion.getInstance().getIme().getPinyinMode().unregisterOnChangeListener(mPinyinModeChangeListener);
            Log.d("PinyinIME", "Unregistered pinyinMode change listener");
        } catch (Exception e) {
            Log.e("PinyinIME", "Failed to unregister pinyinMode listener", e);
        }

        resetToIdleState();
        Kernel.freeIme();
        super.onDestroy();
    }

    /**
     * Captures the current keyboard layout, clears popups and caches, lets the superclass handle
     * the change, resets to idle, then posts the restore onto the container's queue so it runs
     * after the current call returns. The mJustConfigChanged flag is consumed by the next
     * onStartInputView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EnvironmentSingleton.getInstance().onConfigurationChanged(newConfig, this);
        mJustConfigChanged = true;

        // 保存当前键盘信息
        int savedKeyboardType = -1;
        SkbInfoEntity savedKeyboardInfo = null;

        // 确保在切换布局前先保存当前键盘类型和信息
        if (mSkbContainer == null) {
            Log.w("PinyinIME", "mSkbContainer is null");
        }

        // If mInputModeSwitcher is null while the container exists, savedKeyboardInfo stays null
        // and the posted task below only logs that it cannot restore the keyboard.
        if (mSkbContainer != null && mInputModeSwitcher != null) {
            try {
                // 保存当前键盘详细信息
                savedKeyboardType = mSkbContainer.getCurrentType();
                savedKeyboardInfo = mInputModeSwitcher.getSkbLayout();

                // 记录保存状态（用于调试）
                Log.d("PinyinIME", String.format("onConfigurationChanged - 保存状态: type=%d, keyboard=%s",
                        savedKeyboardType, savedKeyboardInfo != null ? savedKeyboardInfo.getSkb_name() : "null"));
            } catch (Exception e) {
                Log.e("PinyinIME", "onConfigurationChanged - 保存状态失败", e);
            }

            // 隐藏所有弹框和清理所有相关UI
            mSkbContainer.dismissPopups();
            mSkbContainer.cancelChatGuide();
            mSkbContainer.clearSkbCache(); // 强制清理缓存，确保重建
        }

        // The superclass call comes after the layout is captured, since InputMethodService may
        // rebuild its views while handling a configuration change.
        super.onConfigurationChanged(newConfig);

        // Drops composing text, candidates and the delete button left over from the old layout
        // before the restore is posted.
        resetToIdleState();

        if (mSkbContainer != null) {
            // 在容器重新初始化后恢复键盘
            final SkbInfoEntity finalSkbInfo = savedKeyboardInfo;

            // Runs on the UI thread once the current configuration handling has returned;
            // finalSkbInfo is the layout captured above, or null when nothing could be read.
            mSkbContainer.post(() -> {
                try {
                    if (finalSkbInfo != null && mInputModeSwitcher != null) {
                        // 记录恢复信息
                        Log.d("PinyinIME", "onConfigurationChanged - 恢复键盘: " +
                                finalSkbInfo.getSkb_name());

                     // The switcher takes the saved mode before the container reloads, so
                     // updateInputMode receives a layout the switcher already reflects.
                     mInputModeSwitcher.setInputMode(finalSkbInfo.getSkb_value());
                        mSkbContainer.updateInputMode(finalSkbInfo);

                        // 验证恢复结果（用于调试）
                        Log.d("PinyinIME", "onConfigurationChanged - 恢复完成，当前类型: " +
                                mSkbContainer.getCurrentType());
                    } else {
                        Log.e("PinyinIME", "onConfigurationChanged - 无法恢复键盘: " +
                                "skbInfo=" + (finalSkbInfo != null));
                    }
                } catch (Exception e) {
                    Log.e("PinyinIME", "onConfigurationChanged - 恢复状态失败", e);
                }
            });
        }
    }

    /**
     * The first key-down (repeat count 0) is passed with realAction false, so handlers only claim
     * the key and act later in onKeyUp; held-key repeats pass true and act on each repeat. If
     * processKey declines, the framework's default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processKey(event, event.getRepeatCount() != 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every key-up runs processKey with realAction true, so a single tap is acted on here; a false
     * result lets the superclass handle the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processKey(event, true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 将硬件按键转换为字符，并按当前输入状态分发处理
     */
    private boolean processKey(KeyEvent event, boolean realAction) {
        // Returns true when the key is consumed. Checks run in a fixed order: bypass state,
        // Shift+Space language switch, hardware English mode, function keys, volume keys, key-code
        // to character mapping, digit shortcuts, then dispatch by board type and mImeState. In
        // bypass state every key is left to the framework untouched.
        if (ImeState.STATE_BYPASS == mImeState) {
            return false;
        }

        int keyCode = event.getKeyCode();
        // The key-down with realAction false is swallowed, so the language switch happens once on
        // key-up; held repeats carry realAction true and switch again.
        if (KeyEvent.KEYCODE_SPACE == keyCode && event.isShiftPressed()) {
            if (!realAction) {
                return true;
            }
            int iconId = mInputModeSwitcher.switchLanguageWithHkb();
            updateIcon(iconId);
            resetToIdleState();
            // Clears Shift, Alt and Sym meta states in the editor so the Shift used for the switch
            // does not affect the next typed character.
            getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON
                    | KeyEvent.META_ALT_ON | KeyEvent.META_SYM_ON | KeyEvent.META_ALT_LEFT_ON
                    | KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
            return true;
        }

        // With the hardware English mode active, every remaining key goes to the framework's
        // default handling.
        if (mInputModeSwitcher.isEnglishWithHkb()) {
            return false;
        }

        // Function keys are handled before any character mapping; in Chinese text mode
        // processFunctionKeys only acts on back and clear and leaves the rest to the state
        // handlers below.
        if (processFunctionKeys(keyCode, realAction)) {
            return true;
        }

        /**处理快捷值
         * 快捷值： 1000= "0"
         * 快捷值： 1001= "1"
         * 快捷值： 1002= "2"
         * 快捷值： 1003= "3"
         * 快捷值： 1004= "4"
         * 快捷值： 1005= "5"
         * 快捷值： 1006= "6"
         * 快捷值： 1007= "7"
         * 快捷值： 1008= "8"
         * 快捷值： 1009= "9"
         * */
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are never consumed, so the system keeps its volume handling.
            return false;
        }

        char ch = 0;
        // Letters map by their offset from KEYCODE_A, which the platform numbers consecutively,
        // e.g. KEYCODE_C gives 'a' + 2 = 'c'.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            ch = (char) (keyCode + 'a' - KeyEvent.KEYCODE_A);

            // 同步大小写锁定状态到内核
            if (mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
                // The kernel's caps-lock value is synced on every letter: 2 for the upper-case
                // board or the auto lower mode, 1 for the locked upper-case board, and 0
                // otherwise.
                Kernel.nativeSetImeInputCapslock(2);
            } else if (mInputModeSwitcher.isEnglishUpperLoclCaseWithSkb()) {
                Kernel.nativeSetImeInputCapslock(1);
            } else if (mInputModeSwitcher.getIsLowerModeByAuto()) {
                Kernel.nativeSetImeInputCapslock(2);
            } else {
                Kernel.nativeSetImeInputCapslock(0);
            }

        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit codes map the same way, e.g. KEYCODE_7 gives '0' + 7 = '7'.
            ch = (char) (keyCode + '0' - KeyEvent.KEYCODE_0);
        } else if (KeyEvent.KEYCODE_COMMA == keyCode) {
            ch = ',';
        } else if (KeyEvent.KEYCODE_PERIOD == keyCode) {
            ch = '.';
        } else if (KeyEvent.KEYCODE_SPACE == keyCode) {
            ch = ' ';
        } else if (KeyEvent.KEYCODE_APOSTROPHE == keyCode) {
            // In idle or predict state the apostrophe is consumed without producing input; in
            // other states it becomes '\'' and reaches the state handlers as a syllable mark.
            if (this.mImeState == ImeState.STATE_IDLE || this.mImeState == ImeState.STATE_PREDICT) {
                return true;
            }
            ch = '\'';
        } else if (keyCode >= 1000 && keyCode < 1010) {
            // Codes 1000 to 1009 become digits by their last decimal place, e.g. 1007 % 10 = 7
            // gives '7'.
            ch = (char) ('0' + keyCode % 10);
        } else if (isZhuyinCode(keyCode)) {
            // For these codes the key code already equals the character's code point, so it is
            // cast directly to char.
            ch = (char) keyCode;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!realAction) {
                return true;
            }
            // With no visible composing text and a non-empty encrypt buffer, delete edits the
            // encrypt header instead of the editor; otherwise ch stays 0 and the key continues to
            // the checks below.
            if (mComposingView == null || mComposingView.getVisibility() != View.VISIBLE) {
                if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null && mEncryptHeadView.isShown()) {
                    if (!TextUtils.isEmpty(SkbInitBuilderManager.getOnEncryHeadClickListener().getEncryptText())) {
                        SkbInitBuilderManager.getOnEncryHeadClickListener().onDeleteClick();
                        return true;
                    }
                }
            }
        }
        // Outside the stroke board, a digit in idle or predict state is committed as typed and the
        // IME resets, except on Chinese T9 where digits are spelling and continue to the decoder.
        if ((ch >= '0') && (ch <= '9') && !mInputModeSwitcher.isStokeSkb()) {
            if (!realAction) {
                return true;
            }
            //保持在声母状态  T9输入中只在有输入和联想匹配时使用T9状态输入
            if ((this.mImeState == ImeState.STATE_PREDICT || this.mImeState == ImeState.STATE_IDLE) && !mInputModeSwitcher.isChineseT9()) {
                commitResultText(String.valueOf(ch));
                resetToIdleState();
                return true;
            }

        }
        // On the stroke board only '0' and '6' are special in idle or predict state: '0' is
        // committed, '6' is dropped, and both reset to idle.
        if (((ch == '0') || (ch == '6')) && mInputModeSwitcher.isStokeSkb()) {
            if (!realAction) {
                return true;
            }
            //保持在声母状态
            if ((this.mImeState == ImeState.STATE_PREDICT || this.mImeState == ImeState.STATE_IDLE)) {
                if (ch == '0') {
                    commitResultText(String.valueOf(ch));
                }
                resetToIdleState();
                return true;
            }
        }

        // English with prediction off skips the decoder entirely; upper case is requested for both
        // the shifted and the locked upper-case boards.
        if (mInputModeSwitcher.isEnglishWithSkb() && !InputSettingsSingleton.getEnglishPrediction()) {
            //直接输入
            return mImEn.processKey(getCurrentInputConnection(), event,
                    mInputModeSwitcher.isEnglishUpperCaseWithSkb()
                            || mInputModeSwitcher.isEnglishUpperLoclCaseWithSkb(), realAction);
        }

        // Chinese text and predictive English go through the state machine; STATE_APP_COMPLETION
        // is folded into STATE_IDLE before dispatch, so both are handled by processStateIdle.
        if (mInputModeSwitcher.isChineseText() || (mInputModeSwitcher.isEnglishWithSkb() && InputSettingsSingleton.getEnglishPrediction())) {
            if (mImeState == ImeState.STATE_IDLE || mImeState == ImeState.STATE_APP_COMPLETION) {
                mImeState = ImeState.STATE_IDLE;
                return processStateIdle(ch, keyCode, event, realAction);
            } else if (mImeState == ImeState.STATE_INPUT) {
                return processStateInput(ch, keyCode, event, realAction);
            } else if (mImeState == ImeState.STATE_PREDICT) {
                return processStatePredict(ch, keyCode, event, realAction);
            } else if (mImeState == ImeState.STATE_COMPOSING) {
                return processStateEditComposing(ch, keyCode, event, realAction);
            }
        } else if (mInputModeSwitcher.isVietnameseSkb()) {
            // Vietnamese input is handed to the English manager, with upper case only when the
            // upper-case Vietnamese board is active.
            boolean charUpperCase = false;
            charUpperCase = (mInputModeSwitcher.isVietnameseUpperSkb()) ? true
                    : false;
            return mImEn.processKey(getCurrentInputConnection(), event,
                    charUpperCase, realAction);
        } else if (mInputModeSwitcher.isNumberSkb()) {
            //输入流状态特殊处理
            if (keyCode == KeyEvent.KEYCODE_ENTER && realAction) {
                sendKeyChar('\n');
                return true;
            } else if (ch != 0 && realAction) {

                if (StringUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {
                    //字母数字面板
                    commitResultText(String.valueOf(ch).trim());
                } else {
                    return processStateEditComposing(ch, keyCode, event, realAction);
                }
            }
        } else if (ch != 0 && realAction) {
            //符号面板
            commitResultText(String.valueOf(ch).trim());
        }
        // Branches above that only commit, such as the symbol and number boards, also end here, so
        // the key is reported as not consumed and onKeyDown or onKeyUp pass it to the superclass.
        return false;
    }

    /**
     * Process some input function keys, for example, cursor move keys,
     * backspace, etc.
     */
    private boolean processFunctionKeys(int keyCode, boolean realAction) {
        // Back hides the window only when it is shown and this is a real action, and the method
        // does not return, so the key can still be matched below or handled by the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK && isImeShow() && realAction) {
            requestHideSelf(0);
        }

        // Clear always resets to idle and is consumed, whether or not this is a real action.
        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            resetToIdleState();
            return true;
        }

        // In Chinese text mode the remaining function keys are left to the state handlers that
        // processKey calls afterwards.
        if (mInputModeSwitcher.isChineseText()) {
            return false;
        }

        // With candidates on screen, space or D-pad centre takes the first candidate through
        // chooseCandidate(-1), arrows are swallowed, and delete removes spelling before the
        // decoder's cursor, or in predict state is sent to the editor.
        if (mCandidatesContainer != null && mCandidatesContainer.isShown()
                && !mDecInfo.isCandidatesListEmpty()) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE)) {
                if (!realAction) {
                    return true;
                }
                chooseCandidate(-1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (!realAction) {
                    return true;
                }
                if (ImeState.STATE_PREDICT == mImeState) {
                    // Simulate key-down event in this case.
                    simulateKeyEventDownUp(KeyEvent.KEYCODE_DEL);
                } else {
                    mDecInfo.prepareDeleteBeforeCursor();
                    chooseAndUpdate(-1);
                }
                return true;
            }
        } else {
            // Without visible candidates, delete, enter and space go straight to the editor;
            // delete goes to the encrypt header listener instead when the header is shown.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (!realAction) {
                    return true;
                }
                if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null && mEncryptHeadView.isShown()) {
                    SkbInitBuilderManager.getOnEncryHeadClickListener().onDeleteClick();
                } else {
                    simulateKeyEventDownUp(keyCode);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!realAction) {
                    return true;
                }
                sendKeyChar('\n');
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                if (!realAction) {
                    return true;
                }
                sendKeyChar(' ');
                return true;
            }
        }
        return false;
    }

    /**
     * 选字字符串的判断
     */
    private boolean processStateIdle(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
        // Starts a new spelling: lowercase letters without Alt, digits and Zhuyin codes are added
        // to the decoder and chooseAndUpdate(-1) recomputes candidates; since the state is idle it
        // moves to STATE_COMPOSING.
        if (((keyChar >= 'a' && keyChar <= 'z') && !event.isAltPressed())//ALT表情键
                || (keyChar >= '0' && keyChar <= '9') || isZhuyinCode(keyCode)) {
            if (!realAction) {
                return true;
            }
            mDecInfo.addSplChar((char) keyChar, false);
            chooseAndUpdate(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!realAction) {
                return true;
            }
            simulateKeyEventDownUp(keyCode);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (!realAction) {
                return true;
            }
            // Space is sent as typed and the IME resets when there are no candidates, or when they
            // are predictions and space-selects-prediction is off; otherwise space takes the first
            // candidate.
            if (mDecInfo.isCandidatesListEmpty() || (mDecInfo.isAssociate() && !InputSettingsSingleton.getChinesePredictionSpaces())) {
                sendKeyChar((char) keyChar);
                resetToIdleState();
            } else {
                chooseCandidate(-1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!realAction) {
                return true;
            }
            sendKeyChar('\n');
            return true;
        }  else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT
                || keyCode == KeyEvent.KEYCODE_ALT_RIGHT
                || keyCode == KeyEvent.KEYCODE_SHIFT_LEFT
                || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // Bare Alt and Shift presses are consumed so they produce no character and do not
            // reach the editor.
            return true;
        } else if (event.isAltPressed()) {
            // With Alt held, a key that has a full-width Chinese label commits that label, and
            // other letters are swallowed so they are not typed as plain text.
            char fullwidth_char = KeyMapDream.getChineseLabel(keyCode);
            if (fullwidth_char != '\0') {
                if (realAction) {
                    commitResultText(String.valueOf(fullwidth_char));
                }
                return true;
            } else if (keyCode >= KeyEvent.KEYCODE_A
                    && keyCode <= KeyEvent.KEYCODE_Z) {
                return true;
            }//ALT表情键
            return false;
        } else if (keyChar != 0 && keyChar != '\t') {
            if (realAction) {
                if (keyChar == ',' || keyChar == '.') {
                    inputCommaPeriod("", keyChar, false, ImeState.STATE_IDLE);
                } else {
                    commitResultText(String.valueOf((char) keyChar));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Handles keys while the candidate list is being browsed. Alt with any key other than the
     * apostrophe commits the current full sentence and resets when the key has a Chinese label;
     * Alt with the apostrophe key continues below as a plain apostrophe.
     */
    private boolean processStateInput(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
        // If the alt key is pressed, then input the symbol for key card.
        if (event.isAltPressed()) {
            int unicodeChar = event.getUnicodeChar(event.getMetaState());
            if ('\'' != unicodeChar) {
                if (realAction) {
                    if (KeyMapDream.getChineseLabel(keyCode) != '\0') {
                        commitResultText(mDecInfo.getCurrentFullSent());
                        resetToIdleState();
                    }
                }
                return true;
            }
            keyChar = '\'';
        }

        // Spelling characters, apostrophes and delete are handed to processSurfaceChange, which
        // edits the decoder's spelling and refreshes candidates.
        if ((keyChar >= '0' && keyChar <= '9') || (keyChar >= 'a' && keyChar <= 'z')
                || '\'' == keyChar || keyCode == KeyEvent.KEYCODE_DEL || isZhuyinCode(keyCode)) {
            if (!realAction) {
                return true;
            }
            return processSurfaceChange(keyChar, keyCode);
        } else if (keyChar == ',' || keyChar == '.') {
            if (!realAction) {
                return true;
            }
            // Comma or period commits the current sentence followed by the full-width mark and
            // returns to idle.
            inputCommaPeriod(mDecInfo.getCurrentFullSent(), keyChar, true, ImeState.STATE_IDLE);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }  else if (keyCode >= KeyEvent.KEYCODE_1
                && keyCode <= KeyEvent.KEYCODE_9) {
            if (!realAction) {
                return true;
            }
            // Digits pick a candidate on the current page, e.g. with page start 10 and page size
            // 5, KEYCODE_3 gives index 2, which is below 5, so candidate 12 is chosen; KEYCODE_7
            // gives 6 and is ignored.
            int activeCandPos = keyCode - KeyEvent.KEYCODE_1;
            int currentPage = mCandidatesContainer.getCurrentPage();
            if (activeCandPos < mDecInfo.getCurrentPageSize(currentPage)) {
                activeCandPos = activeCandPos + mDecInfo.getCurrentPageStart(currentPage);
                if (activeCandPos >= 0) {
                    chooseAndUpdate(activeCandPos);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!realAction) {
                return true;
            }
            // In the normal Enter state the raw spelling is committed with apostrophe separators
            // removed; otherwise the full sentence is committed followed by a newline.
            if (mInputModeSwitcher.isEnterNoramlState()) {
                commitResultText(mDecInfo.getComposingStrForDisplay().replaceAll("'", ""));
                resetToIdleState();
            } else {
                commitResultText(mDecInfo.getCurrentFullSent());
                sendKeyChar('\n');
                resetToIdleState();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (!realAction) {
                return true;
            }
            chooseCandidate(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!realAction) {
                return true;
            }
            // Back drops all input before hiding, so no composing text survives to the next show.
            resetToIdleState();
            requestHideSelf(0);
            return true;
        }
        return false;
    }

    /**
     * Handles keys while follow-up predictions are shown. A real action is acted on and then false
     * is returned, which processKey passes back to onKeyDown or onKeyUp, so the superclass also
     * receives the event.
     */
    private boolean processStatePredict(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
        if (!realAction) {
            return true;
        }
        // If ALT key is pressed, commit the first candidate together with
        // the alternative key.
        if (event.isAltPressed()) {
            // Alt commits the first prediction followed by the key's full-width label, when the
            // key has one.
            char fullwidth_char = KeyMapDream.getChineseLabel(keyCode);
            if (fullwidth_char != '\0') {
                commitResultText(mDecInfo.getCandidate(0) + Character.toString(fullwidth_char));
                resetToIdleState();
            }
            return true;
        }

        // A spelling character leaves prediction: the state becomes STATE_INPUT, the character is
        // added with the second argument true, and candidates are recomputed.
        if ((keyChar >= 'a' && keyChar <= 'z') || (keyChar >= '0' && keyChar <= '9') || isZhuyinCode(keyCode)) {
            changeToStateInput();
            mDecInfo.addSplChar((char) keyChar, true);
            chooseAndUpdate(-1);
        } else if (keyChar == ',' || keyChar == '.') {
            inputCommaPeriod("", keyChar, true, ImeState.STATE_IDLE);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 方向键在此状态下不处理
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete with an empty editor and no selection only clears the prediction bar;
            // otherwise the editor delete is simulated and updateSelectionByDeleteStatus shortens
            // newFullSentBuffer so the next selection update predicts from the shorter text.
            if (TextUtils.isEmpty(getEditText()) && !isEditViewSelected) {
                resetCandidateWindow();
            } else {
                simulateKeyEventDownUp(KeyEvent.KEYCODE_DEL);
                updateSelectionByDeleteStatus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetToIdleState();
            requestHideSelf(0);
        } else if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
            // Same page arithmetic as in processStateInput: the key index is checked against the
            // page size, then offset by the page start.
            int activeCandPos = keyCode - KeyEvent.KEYCODE_1;
            int currentPage = mCandidatesContainer.getCurrentPage();
            if (activeCandPos < mDecInfo.getCurrentPageSize(currentPage)) {
                activeCandPos = activeCandPos + mDecInfo.getCurrentPageStart(currentPage);
                if (activeCandPos >= 0) {
                    chooseAndUpdate(activeCandPos);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter commits any remaining spelling without apostrophes, adding a newline only for
            // predictive English; with no spelling it just sends a newline.
            String resultStr;
            resultStr = mDecInfo.getComposingStrForDisplay().replaceAll("'", "");
            if (!TextUtils.isEmpty(resultStr)) {
                commitResultText(resultStr);
                if (mInputModeSwitcher.isEnglishWithSkb() && InputSettingsSingleton.getEnglishPrediction()) {
                    sendKeyChar('\n');
                }
            } else {
                sendKeyChar('\n');
            }
            resetToIdleState();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            chooseCandidate(-1);
        }
        return false;
    }

    /**
     * Handles keys while spelling is being typed. The composing view's status decides the Alt
     * commit: SHOW_STRING_LOWERCASE keeps apostrophes, other statuses strip them; with no
     * composing view the status defaults to SHOW_PINYIN.
     */
    private boolean processStateEditComposing(int keyChar, int keyCode, KeyEvent event, boolean realAction) {
        if (!realAction) {
            return true;
        }
        ComposingView.ComposingStatus cmpsvStatus = ComposingView.ComposingStatus.SHOW_PINYIN;
        if (mComposingView != null) {
            cmpsvStatus = mComposingView.getComposingStatus();
        }

        if (event.isAltPressed()) {
            int unicodeChar = event.getUnicodeChar(event.getMetaState());
            if ('\'' != unicodeChar) {
                char fullwidth_char = KeyMapDream.getChineseLabel(keyCode);
                if (fullwidth_char != '\0') {
                    String candidate = ComposingView.ComposingStatus.SHOW_STRING_LOWERCASE == cmpsvStatus
                            ? mDecInfo.getComposingStrForDisplay()
                            : mDecInfo.getComposingStrForDisplay().replaceAll("'", "");
                    commitResultText(candidate + Character.toString(fullwidth_char));
                    resetToIdleState();
                }
                return true;
            }
            keyChar = '\'';
        }

        // Down moves into candidate browsing, while left and right move the cursor inside the
        // composing view.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            changeToStateInput();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (null != mComposingView)
                mComposingView.moveCursor(keyCode);
        } else if (((keyCode == KeyEvent.KEYCODE_ENTER && !mDecInfo.isAssociate() && mInputModeSwitcher.isEnterNoramlState())
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE)) {
            //进入联想状态或者点击空格选择第一个候选词
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty spelling sends a newline; otherwise apostrophes are removed and the
                // text is committed unless ImeUtils.tryInputRawUnicode has already taken it.
                String resultStr = mDecInfo.getComposingStrForDisplay();
                if (StringUtils.isEmpty(resultStr)) {
                    sendKeyChar('\n');
                } else {
                    resultStr = resultStr.replaceAll("'", "");
                    if (!ImeUtils.tryInputRawUnicode(resultStr)) {
                        commitResultText(resultStr);
                    }
                }
                resetToIdleState();
            } else {
                // On the stroke board with no kernel words, space abandons the input instead of
                // choosing; otherwise space takes the first candidate.
                if (Kernel.getWordsNumber() <= 0 && mInputModeSwitcher.isStokeSkb()) {
                    //处理笔画模式下输入错误拼音后点击空格无候选词退出当前状态
                    resetToIdleState();
                } else {
                    chooseCandidate(-1);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && !mInputModeSwitcher.isEnterNoramlState()) {
            // Enter outside the normal Enter state commits the spelling without apostrophes, then
            // a newline.
            commitResultText(mDecInfo.getComposingStrForDisplay().replaceAll("'", ""));
            sendKeyChar('\n');
            resetToIdleState();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetToIdleState();
            requestHideSelf(0);
            return true;
        } else if ((keyChar >= '0' && keyChar <= '9') || (keyChar >= 'a' && keyChar <= 'z')
                || '\'' == keyChar || keyCode == KeyEvent.KEYCODE_DEL || isZhuyinCode(keyCode)) {
            return processSurfaceChange(keyChar, keyCode);
        }

        return false;
    }

    /**
     * 选字选词界面的交互操作按键
     */
    public boolean processSurfaceChange(int keyChar, int keyCode) {
        // Always returns true. Letters, apostrophe, digits, space and Zhuyin codes extend the
        // spelling; digits become symbols on English and number boards, and on the Chinese QWERTY
        // board a digit takes the first candidate and is then committed itself.
        if (((keyChar >= 'a' && keyChar <= 'z') || (keyChar == '\'') || ((keyChar >= '0' && keyChar <= '9')) || (keyChar == ' ') || isZhuyinCode(keyCode))) {
            if (keyChar >= '0' && keyChar <= '9') {
                if (mInputModeSwitcher.isEnglishWithSkb() || mInputModeSwitcher.isNumberSkb()) {
                    // keyChar - '0' yields the digit value, e.g. '5' gives 5, so the symbol added
                    // is the text "5".
                    mDecInfo.addSplSymbol(String.valueOf(keyChar - '0'));
                } else if (mInputModeSwitcher.isChineseTextQuerty()) {
                    // The first candidate is taken before the digit is committed, so the digit
                    // lands after any chosen text, and the state resets afterwards.
                    chooseAndUpdate(0);
                    commitResultText(String.valueOf((char) keyChar));
                    resetToIdleState();
                    return true;
                } else {
                    mDecInfo.addSplChar((char) keyChar, false);
                }
            } else {
                mDecInfo.addSplChar((char) keyChar, false);
            }
            chooseAndUpdate(-1);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // With nothing composing, delete goes to the editor and trims newFullSentBuffer;
            // otherwise the decoder deletes before its own cursor and the candidates refresh.
            if (StringUtils.isEmpty(mDecInfo.getComposingStrForDisplay())
                    || mDecInfo.getComposingStrForDisplay().length() <= 0) {
                simulateKeyEventDownUp(keyCode);
                updateSelectionByDeleteStatus();
            } else {
                mDecInfo.prepareDeleteBeforeCursor();
                chooseAndUpdate(-1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Commit the composing string without separators, then a newline.
            String resultStr;
            resultStr = mDecInfo.getComposingStrForDisplay().replaceAll("'", "");
            commitResultText(resultStr);
            sendKeyChar('\n');
            resetToIdleState();
        }
        return true;
    }

    /**
     * Puts a visible keyboard container into candidate mode; unlike changeToStateInput it does not
     * show the candidate window, which chooseAndUpdate does right after calling it.
     */
    private void changeToStateComposing() {
        mImeState = ImeState.STATE_COMPOSING;
        if (mSkbContainer != null) {
            if (mSkbContainer.isShown()) {
                mSkbContainer.toggleCandidateMode(true);
            }
        }
    }

    /**
     * Same container change as changeToStateComposing, then shows the candidate window with the
     * composing view.
     */
    private void changeToStateInput() {
        mImeState = ImeState.STATE_INPUT;
        if (mSkbContainer != null) {
            if (mSkbContainer.isShown()) {
                mSkbContainer.toggleCandidateMode(true);
            }
        }
        showCandidateWindow(true);
    }

    /**
     * Sends a down/up pair for the key to the editor. For delete, the external delete listener can
     * consume it first; next a non-empty encrypt buffer is edited when no composing text is
     * visible. Only if neither applies does the key reach the InputConnection, and nothing is sent
     * when there is no connection.
     */
    public void simulateKeyEventDownUp(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (SkbInitBuilderManager.getOnDeleteClickListener() != null) {
                boolean consume = SkbInitBuilderManager.getOnDeleteClickListener().onDeleteClick(getCurrentInputConnection());
                if (consume) {
                    return;
                }
            }
        }

        if (mComposingView == null || mComposingView.getVisibility() != View.VISIBLE) {
            if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null && mEncryptHeadView.isShown()) {
                if (!TextUtils.isEmpty(SkbInitBuilderManager.getOnEncryHeadClickListener().getEncryptText())) {
                    SkbInitBuilderManager.getOnEncryHeadClickListener().onDeleteClick();
                    return;
                }
            }
        }


        InputConnection ic = getCurrentInputConnection();
        if (null == ic)
            return;
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }


    /**
     * Send out the string to candidate view.
     */
    public void commitResultText(String resultText) {
        // With the encrypt keyboard preference on and the header shown, the text goes to the
        // encrypt listener and never reaches the editor; the return also skips the editor when no
        // listener is registered.
        if (LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd", false)) {//如果是加密键盘
            if (mEncryptHeadView.isShown()) {  //加密模块显示-相当于处于加密状态
                if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
                    SkbInitBuilderManager.getOnEncryHeadClickListener().setEncryText(resultText);
                }
                return;
            }
        }
        InputConnection ic = getCurrentInputConnection();
        if (null != ic) {
            // A newCursorPosition of 1 places the cursor just after the committed text.
            ic.commitText(resultText, 1);
        }
    }

    /**
     * Commits a symbol and then moves the cursor: the second, empty commit uses newCursorPosition
     * relative to the cursor, so -1 steps back one character and 0 leaves it in place. Empty
     * symbols are ignored, and the encrypt header takes the symbol instead when it is shown.
     */
    public void commitSymbolText(String symbol, int newCursorPosition) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        Log.d("PinyinIME", "Committing symbol text: " + symbol + " with cursor move: " + newCursorPosition);

        // 检查是否需要更新加密视图
        if (LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd", false)) {
            if (mEncryptHeadView.isShown()) {
                if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
                    SkbInitBuilderManager.getOnEncryHeadClickListener().setEncryText(symbol);
                }
                return;
            }
        }

        InputConnection ic = PinyinIME.getPinyinIME().getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(symbol, 1);
            ic.commitText("", newCursorPosition);
        }
    }

    /**
     * Shows the composing view only when there is spelling to display, giving it the decoding info
     * and current state; when hiding, a showing floating window is dismissed too. mComposingView
     * is used without a null check, so onCreateCandidatesView must have run first.
     */
    private void updateComposingText(boolean visible) {
        if (!visible) {
            mComposingView.setVisibility(View.INVISIBLE);
            if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
                mFloatingWindowTimer.cancelShowing();
            }
        } else {
            if(TextUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {
                if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
                    mFloatingWindowTimer.cancelShowing();
                }
                mComposingView.setVisibility(View.INVISIBLE);
            } else {
                mComposingView.setDecodingInfo(mDecInfo, mImeState);
                mComposingView.setVisibility(View.VISIBLE);
            }

        }
        mComposingView.invalidate();
    }

    /**
     * Commits append followed by the full-width comma or period; any other keyChar returns without
     * committing or changing the state. With an empty append and ',' only the full-width comma is
     * committed.
     */
    private void inputCommaPeriod(String append, int keyChar, boolean dismissPopupAtOnce, ImeState newState) {
        String tmp;
        if (keyChar == ',') {
            tmp = append + ("，");
        } else if (keyChar == '.') {
            tmp = append + ("。");
        } else {
            return;
        }

        commitResultText(tmp);
        if (dismissPopupAtOnce) {
            resetCandidateWindow();
        }
        mImeState = newState;
    }

    /**
     * The composing view is reset on every call, but the remaining steps run only when the state
     * is not already idle: hide the delete button, reset the decoder and candidate window, refresh
     * the symbol list and return the container to its default view. A second call in a row only
     * resets the composing view again.
     */
    public void resetToIdleState() {
        if (mComposingView != null) {
            mComposingView.reset();
        }
        if (ImeState.STATE_IDLE != mImeState) {
            showDeleteButton(false);
            mImeState = ImeState.STATE_IDLE;
            mDecInfo.reset();
            resetCandidateWindow();
            if (mSkbContainer != null) {
                mSkbContainer.updateSymbolListView();
                mSkbContainer.changeView(-1);
            }
        }
    }

    /**
     * Choose a candidate, and get the spelling string corresponding to this
     * candidate. Then update all the related components.
     */
    public void chooseAndUpdate(int candId) {
        //点击剪切板位置不是出现在默认tab中的模式改造事件
        if (isClipBoardMode && candId == 0) {
            // Central update after any spelling change or selection. In clipboard mode, index 0
            // commits that entry directly, marks the clipboard hint as seen, leaves clipboard mode
            // and resets the candidate tab without touching the decoder.
            String resultStr = mDecInfo.getCandidate(candId);
            if (resultStr != null) {
                commitResultText(resultStr);
            }
            if (!LauncherModel.getInstance().getSPManager().getBoolean("keyboard_clipboard_showed", true)) {
                LauncherModel.getInstance().getSPManager().commitBoolean("keyboard_clipboard_showed", true);
            }
            if (mSkbContainer != null) {
                mSkbContainer.changeView(-1);
            }
            isClipBoardMode = false;
            LauncherModel.getInstance().postEvent(new onResetCandidatesTabEvent());
            return;
        }
        // An index of -1 asks the decoder to recompute for the current spelling, and 0 or more
        // selects that candidate; the delete button stays visible while the sentence is not
        // finished.
        mDecInfo.chooseDecodingCandidate(candId);
        if (mSkbContainer != null) {
            showDeleteButton(mDecInfo.isFinish() ? false : true);
        }
        // A finished sentence after a real selection is committed and remembered in
        // newFullSentBuffer for later delete handling, and the IME moves to predict state with the
        // decoder's follow-up words as candidates.
        if (candId >= 0 && mDecInfo.isFinish()) {
            newFullSentBuffer.setLength(0);
            isSelecteCandidates = true;
            mInputModeSwitcher.setIsLowerModeByAuto(false);
            mDecInfo.getpreOutputTextAndPinyin();
            String resultStr = mDecInfo.getFullSent();
            commitResultText(resultStr);
            newFullSentBuffer.append(resultStr);
            mImeState = ImeState.STATE_PREDICT;
            mDecInfo.resetDisplay();
            if (mCandidatesContainer != null) {
                mCandidatesContainer.resetArrow();
            }
            if (mDecInfo.mCandidatesList.size() > 0) {
                // With Chinese prediction turned off, the follow-up list is discarded and the IME
                // goes idle instead of showing it.
                if (mInputModeSwitcher.isChineseText() && !InputSettingsSingleton.getPrediction()) {
                    resetToIdleState();
                    mDecInfo.resetCandidates();
                    return;
                }
                mDecInfo.setAssociate(true);
                showCandidateWindow(false);
                if (mSkbContainer != null) {
                    mSkbContainer.updateSymbolListView();
                }
            } else {
                resetToIdleState();
                mDecInfo.resetCandidates();
            }
            if (mSkbContainer != null) {
                // Once the sentence is committed, the container clears its candidate list and
                // leaves candidate mode.
                mSkbContainer.showCandidatesView(null, 0);
                if (mSkbContainer.isShown()) {
                    mSkbContainer.toggleCandidateMode(false);
                }
            }
        } else {
            // Without a finished sentence: an empty spelling outside idle means all input was
            // deleted, so the IME goes idle and shows an empty prediction bar; any other case,
            // including idle with empty spelling, switches to composing.
            String resultStr = mDecInfo.getComposingStrForDisplay();
            if (ImeState.STATE_IDLE != mImeState && StringUtils.isEmpty(resultStr)) {
                if (resultStr.length() <= 0) {
                    resetToIdleState();
                    if (mSkbContainer != null) {
                        mSkbContainer.updateSymbolListView();
                    }
                    showCandidateWindow(false);
                    return;
                }
            } else {
                changeToStateComposing();
            }
            // The composing view and floating window are shown only when there is spelling text.
            showCandidateWindow(!StringUtils.isEmpty(resultStr));
            isClipBoardMode = false;
            // With container type 203 the list is rebuilt from the kernel's words and shown in the
            // container; for other types the symbol list refreshes and an upper-case English board
            // switches back to lower case.
            if (mSkbContainer != null && mSkbContainer.getCurrentType() == 203) {//剪切板选选项
                LinkedList<String> clipList = new LinkedList<>();
                for (int i = 0; i < mDecInfo.getWordsNumber(); i++) {
                    clipList.add(Kernel.getWordByIndex(i));
                }
                mSkbContainer.showCandidatesView(clipList, 0);
            } else {
                if (mSkbContainer != null) {
                    mSkbContainer.updateSymbolListView();
                    toLowerEnglishMode();
                }
            }
        }
    }

    /**
     * Maps -1 to the first candidate while spelling, or while predicting Chinese with
     * space-selects-prediction on. Otherwise, during prediction, it sends a space and resets, and
     * then still calls chooseAndUpdate(-1) on the reset decoder.
     */
    private void chooseCandidate(int candidateId) {
        if (candidateId < 0) {
            if (!mDecInfo.isAssociate() ||
                    (InputSettingsSingleton.getChinesePredictionSpaces() && mInputModeSwitcher.isChineseText())) {
                //选词
                candidateId = 0;
            } else {
                //空格之后重置状态
                sendKeyChar(' ');
                resetToIdleState();
            }
        }
        chooseAndUpdate(candidateId);
    }

    /**
     * Binds the candidates views inside the input view and creates the floating
     * composing window.
     */
    @Override
    public View onCreateCandidatesView() {
        // Binds views that live inside the input view and builds the floating composing window; it
        // returns null, so the framework gets no separate candidates view. When the input view
        // does not exist yet it creates it instead, and the binding happens on a later call.
        LayoutInflater inflater = getLayoutInflater();
        View candidatesContainer = null;

        if (mRelativeLayoutSkbContainer != null) {
            candidatesContainer = mRelativeLayoutSkbContainer
                    .findViewById(R.id.candidates_container);
            mCandidatesContainer = (CandidatesContainer) candidatesContainer;

            // Initialize floating window and view.
            mFloatingContainer = (LinearLayout) inflater.inflate(
                    R.layout.sdk_skb_container_cmv, null);
            mComposingView = (ComposingView) mFloatingContainer.findViewById(R.id.cmv_container);

            //点击删除按钮
            ivDeleteview = (ImageView) mFloatingContainer.findViewById(R.id.iv_dialog_image_delete);
            mDanZI = (TextView) mFloatingContainer.findViewById(R.id.tv_danzi);
            mRlSymbolLayout = (RelativeLayout) mRelativeLayoutSkbContainer.findViewById(R.id.rl_symbol_layout);
            guideLayout = (RelativeLayout) mRelativeLayoutSkbContainer.findViewById(R.id.ly_guide_view);
            containerCountdownPay = (FrameLayout) mRelativeLayoutSkbContainer.findViewById(R.id.container_countdown_pay);

            mComposingView.setVisibility(View.INVISIBLE);

            tvSkbTips = (TextView) mRelativeLayoutSkbContainer.findViewById(R.id.tv_skb_tip);
            tvSkbTips.setVisibility(View.GONE);

            // The shared ChoiceNotifier receives candidate taps, which reach onChoiceTouched
            // through onClickChoice.
            mCandidatesContainer.initialize(mChoiceNotifier, mInputModeSwitcher);

            //初始化加密头view
            llEncryView = (LinearLayout) mRelativeLayoutSkbContainer.findViewById(R.id.ll_encrypt_head_view);
            // The encrypt view is only added when the holder is still empty, and its old parent is
            // first cleared of all children so the view can be attached here.
            if (SkbInitBuilderManager.getEncryView() != null) {
                mEncryptHeadView = SkbInitBuilderManager.getEncryView();
                if (llEncryView.getChildCount() == 0) {
                    ViewGroup parent = (ViewGroup) mEncryptHeadView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    mEncryptHeadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    llEncryView.addView(mEncryptHeadView);
                }

                setChangeEncryptHeadView();

            } else {
                llEncryView.setVisibility(View.GONE);
            }
            // Create the windows.
            if (null != mFloatingWindow && mFloatingWindow.isShowing()) {
                mFloatingWindowTimer.cancelShowing();
            }
            // Any earlier window was dismissed and its pending show removed just above, so the new
            // popup replaces it without leaving the old one on screen.
            mFloatingWindow = new PopupWindow(this);
            mFloatingWindow.setClippingEnabled(false);
            // A zero ColorDrawable gives the popup a fully transparent background, and
            // INPUT_METHOD_NOT_NEEDED keeps the popup from needing an input method of its own.
            mFloatingWindow.setBackgroundDrawable(new ColorDrawable(0));
            mFloatingWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mFloatingWindow.setContentView(mFloatingContainer);
            mFloatingWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            );


            // The click asks the decoder for the alternate candidate set and recomputes with -1,
            // so the current spelling is kept.
            mDanZI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDecInfo.setShowAword(true);
                    chooseAndUpdate(-1);
                }
            });
        } else {
            onCreateInputView();
        }
        // Any open options dialog is dismissed whenever the candidates view is created.
        if (mDialogEdit != null) {
            mDialogEdit.dismiss();
        }
        return null;
    }

    /**
     * handle Soft keyboard event.
     */
    public void responseSoftKeyEvent(SoftKey sKey) {

        // Entry point for soft-keyboard taps. The clipboard hint flag and clipboard mode are
        // cleared before the connection check, so they change even when there is no editor
        // connection.
        if (sKey == null) return;

        InputConnection ic = getCurrentInputConnection();

        if (!LauncherModel.getInstance().getSPManager().getBoolean("keyboard_clipboard_showed", true)) {
            LauncherModel.getInstance().getSPManager().commitBoolean("keyboard_clipboard_showed", true);
        }
        isClipBoardMode = false;

        if (ic == null) return;

        // Keys that carry a plain key code try processFunctionKeys first, with realAction true;
        // only when it declines do they reach the branches below.
        int keyCode = sKey.getKeyCode();
        // Process Function keys at first
        if (sKey.isKeyCodeKey() && processFunctionKeys(keyCode, true)) {
            return;
        }

        // User-defined keys are matched by code below; codes without their own branch fall through
        // to the mode-switch branch at the end.
        if (sKey.isUserDefKey()) {

            // Code -3 takes the first candidate when spelling exists, resets and opens symbol view
            // 100.
            if (-3 == keyCode) {
                if (!TextUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {
                    chooseAndUpdate(0);
                }
                resetToIdleState();
                mSkbContainer.showSymbolView(100);
                return;
            } else if (keyCode == -127) {
                mChoiceNotifier.onClickEncrypt();
            } else if (keyCode == -122) {  //光标左移
                ImeUtils.moveCursor(-1);
            } else if (keyCode == -123) {  //光标右移
                ImeUtils.moveCursor(1);
            } else if (keyCode == -124 && !mDecInfo.isAssociate()) {
                if (!mDecInfo.isAssociate()) {
                    chooseAndUpdate(0);
                } else {
                    mDecInfo.reset();
                    resetToIdleState();
                }
            } else if (keyCode == -125) {  //位域符号
                String label = sKey.getKeyLabel();
                if (TextUtils.isEmpty(label)) return;
                if (mDecInfo.getWordsNumber() > 0) {
                    if (mInputModeSwitcher.isStokeSkb()) {
                        if (!mDecInfo.isAssociate()) {//在选字状态或编辑状态
                            chooseAndUpdate(0);
                        }
                        if (label.contains("\u2060")) {
                            commitSymbolText(label.replace("\u2060", ""), -1);
                        } else {
                            commitSymbolText(label, 0);
                        }
                    } else {
                        if (!mDecInfo.isAssociate() && !StringUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {
                            mDecInfo.addSplSymbol(label.replace("\u2060", ""));
                            chooseAndUpdate(-1);
                        } else {
                            if (label.contains("\u2060")) {
                                commitSymbolText(label.replace("\u2060", ""), -1);
                            } else {
                                commitSymbolText(label, 0);
                            }
                        }
                    }
                } else {
                    if (label.contains("\u2060")) {
                        commitSymbolText(label.replace("\u2060", ""), -1);
                    } else {
                        commitSymbolText(label, 0);
                    }
                }
            } else if (keyCode == -128) {  //普通符号
                commitSymbolText(sKey.getKeyLabel(), 0);
            } else if (keyCode == -11) {//半匹配切换
                if (!InputSettingsSingleton.getSearchEnglistHalfMatch()) {
                    return;
                }

                if (InputSettingsSingleton.getEnglishPrediction()) {
                    resetToIdleState();
                    InputSettingsSingleton.setEnglishPrediction(false);
                    if (mSkbContainer != null) {
                        mSkbContainer.updateState(sKey, 16);//设置半匹配快捷键状态
                    }
                    Kernel.initWiIme(ImeUtils.getNKInitPath(true) + "", 1, 3, 0);
                    ToastUtil.showShortToast(getApplicationContext(), R.string.direct_input);

                } else {
                    if (mSkbContainer != null) {
                        mSkbContainer.updateState(sKey, 17);//设置半匹配快捷键状态
                    }
                    InputSettingsSingleton.setEnglishPrediction(true);
                    Kernel.initWiIme(ImeUtils.getNKInitPath(true) + "", 1, 2, 0);
                    ToastUtil.showShortToast(getApplicationContext(), R.string.spelling_pattern);
                }
            } else {

                // While spelling, -8 and -1 (and -7 on English or number boards) switch mode and
                // return early, keeping the spelling; on other boards -7 and -2 take the first
                // candidate and fall through to the general switch below.
                if (!TextUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {

                    // The composing view is refreshed before any switch, so it matches the
                    // spelling that the switch may keep.
                    updateComposingText(true);
                    if (keyCode == -7) {
                        if (mInputModeSwitcher.isEnglishWithSkb() || mInputModeSwitcher.isNumberSkb()) {
                            updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));
                            //切换图标
                            if (mSkbContainer != null) {
                                mSkbContainer.updateEnglishInputMode();
                            }
                            return;
                        }

                        if (!isClipBoardMode) {
                            chooseAndUpdate(0);
                        }

                    } else if (keyCode == -8) {

                        updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));
                        //切换图标
                        if (mSkbContainer != null) {
                            mSkbContainer.updateEnglishInputMode();
                        }
                        return;

                    }

                    if (keyCode == -1) {//切换到英文输入状态
                        updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));
                        if (mSkbContainer != null) {
                            mSkbContainer.updateEnglishInputMode();
                        }
                        return;
                    } else if (keyCode == -2) {
                        chooseAndUpdate(0); //选中
                    }
                }
                // General mode switch: the switcher picks the new mode and its status icon, the
                // IME resets, and the container loads the switcher's new layout.
                updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));
                resetToIdleState();

                if (mSkbContainer != null) {
                    mSkbContainer.updateInputMode(mInputModeSwitcher.getSkbLayout());
                }
            }
        } else {
            // Key-code keys are replayed as a synthetic down/up pair through onKeyDown and
            // onKeyUp, so they follow the hardware path: the down claims the key with realAction
            // false and the up acts on it.
            if (sKey.isKeyCodeKey()) {
                KeyEvent eDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
                KeyEvent eUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
                onKeyDown(keyCode, eDown);
                onKeyUp(keyCode, eUp);
            } else if (sKey.isUniStrKey()) {
                String label = sKey.getKeyLabel();
                if (mDecInfo.isCandidatesListEmpty() || mDecInfo.isAssociate()) {
                    if (ImeState.STATE_INPUT == mImeState) {
                        commitResultText(mDecInfo.getCurrentFullSent());
                    } else {
                        if (ImeState.STATE_COMPOSING == mImeState) {
                            commitResultText(mDecInfo.getComposingStrForDisplay().replaceAll("'", ""));
                        }
                    }
                } else {
                    chooseAndUpdate(0);
                }
                commitResultText(label.trim());
                resetToIdleState();
            }
            // On a keyboard that is not sticky, the switcher goes back to the previous keyboard
            // after one key and the container reloads.
            if (mSkbContainer != null && !mSkbContainer.isCurrentSkbSticky()) {
                // Will back to previous soft keyboard manually.
                updateIcon(mInputModeSwitcher.requestBackToPreviousSkb());
                resetToIdleState();
                mSkbContainer.updateInputMode(null);
            }
        }
    }

    /**
     * Handles a long-press symbol. An empty symbol is ignored except on Chinese T9, where it
     * becomes "1". While spelling, the symbol joins the spelling; while predicting or with no
     * decoder words it is committed, and a U+2060 inside it is removed with the cursor stepped
     * back one place.
     */
    public void responseLongSoftKeyEvent(String symbol) {

        if (TextUtils.isEmpty(symbol)) {
            if (!mInputModeSwitcher.isChineseT9()) {
                return;
            } else {
                symbol = "1";
            }
        }

        if (mDecInfo.getWordsNumber() > 0) {
            if (!mDecInfo.isAssociate()) {//在选字状态或编辑状态
                mDecInfo.addSplSymbol(symbol.replace("\u2060", ""));
                chooseAndUpdate(-1);
            } else {
                if (symbol.contains("\u2060")) {
                    commitSymbolText(symbol.replace("\u2060", ""), -1);
                } else {
                    commitSymbolText(symbol, 0);
                }
            }
        } else {
            if (symbol.contains("\u2060")) {
                commitSymbolText(symbol.replace("\u2060", ""), -1);
            } else {
                commitSymbolText(symbol, 0);
            }
        }
    }

    /**
     * Works like responseLongSoftKeyEvent, but while spelling the symbol is dropped instead of
     * joining the spelling. On Chinese T9 an empty symbol becomes "1" for key 1001 or "0" for key
     * 1000.
     */
    public void responseMoveSoftKeyEvent(SoftKey key, String symbol) {

        if (TextUtils.isEmpty(symbol)) {
            if (!mInputModeSwitcher.isChineseT9()) {
                return;
            }

            if (key.getKeyCode() == 1001) {
                symbol = "1";
            } else if (key.getKeyCode() == 1000) {
                symbol = "0";
            }
        }

        if (mDecInfo.getWordsNumber() > 0) {
            if (!mDecInfo.isAssociate()) {//在选字状态或编辑状态
                return;
            }

            if (symbol.contains("\u2060")) {
                commitSymbolText(symbol.replace("\u2060", ""), -1);
            } else {
                commitSymbolText(symbol, 0);
            }
        } else {
            if (symbol.contains("\u2060")) {
                commitSymbolText(symbol.replace("\u2060", ""), -1);
            } else {
                commitSymbolText(symbol, 0);
            }
        }
    }


    /**
     * Requests a new layout, then fills the candidate bar from mDecInfo. showComposing false marks
     * the list as predictions and hides the composing view; true shows the composing view and
     * floating window when there is spelling. Without a candidates container it resets to idle
     * instead.
     */
    private void showCandidateWindow(boolean showComposing) {
        if (mSkbContainer != null) {
            mSkbContainer.requestLayout();
        }

        if (mCandidatesContainer == null) {
            resetToIdleState();
            return;
        }

        if (!showComposing) {
            mDecInfo.setAssociate(true);
        }
        mCandidatesContainer.showCandidates(mDecInfo);

        if (showComposing) {
            if (!StringUtils.isEmpty(mDecInfo.getComposingStrForDisplay())) {
                updateComposingText(true);
                mFloatingWindowTimer.postShowFloatingWindow();
            }
        } else {
            updateComposingText(false);
        }
    }

    /**
     * Hides the floating window and takes the keyboard out of candidate mode, leaving the decoder,
     * kernel and clipboard mode untouched.
     */
    private void dismissCandidateWindow() {
        if (mCandidatesContainer == null) {
            return;
        }

        try {
            if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
                mFloatingWindowTimer.cancelShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }
    }

    /**
     * Does what dismissCandidateWindow does, then clears clipboard mode, the decoder's candidates
     * and the kernel, and redraws the bar empty as predictions only when it is on screen. Before
     * onCreateCandidatesView binds mCandidatesContainer it returns at once.
     */
    private void resetCandidateWindow() {
        if (mCandidatesContainer == null) {
            return;
        }

        try {
            if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
                mFloatingWindowTimer.cancelShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }


        isClipBoardMode = false;
        mDecInfo.resetCandidates();
        Kernel.cleanKernel();

        if (mCandidatesContainer != null && mCandidatesContainer.isShown()) {
            showCandidateWindow(false);
        }
    }
    /**
     * 重置表情面板
     * */
    public void resetEmoji(){

        // Refreshes the candidate bar's view; skipped until onCreateCandidatesView has bound the
        // container.
        if (mCandidatesContainer != null) {
            mCandidatesContainer.upDateCandidatesView();
        }

    }

    /**
     * Create input view which contains the soft keyboard.
     */
    @Override
    public View onCreateInputView() {
        // Inflates the keyboard root, applies the density for its context right after inflation,
        // and binds SkbContainer to this service and the shared mode switcher.
        // onCreateCandidatesView and onComputeInsets rely on the views found here.
        mRelativeLayoutSkbContainer = (FrameLayout) getLayoutInflater().inflate(
                R.layout.sdk_skb_container, null);

        applyDensityForView(mRelativeLayoutSkbContainer);

        inputView = (RelativeLayout)mRelativeLayoutSkbContainer.findViewById(
                R.id.inputView);

        // 为输入视图添加底部padding，避免被导航栏遮挡
        int navigationHeight = EnvironmentSingleton.getInstance().getNavigationBarHeightInPortrait();
        // Bottom padding equal to the portrait navigation bar height lifts the keys above the bar;
        // a height of 0 or less leaves the layout's own padding.
        if (navigationHeight > 0) {
            inputView.setPadding(inputView.getPaddingLeft(),
                               inputView.getPaddingTop(),
                               inputView.getPaddingRight(),
                               navigationHeight);
            Log.d("PinyinIME", "Set inputView paddingBottom to navigation bar height: " + navigationHeight);
        }

        mSkbContainer = (SkbContainer) mRelativeLayoutSkbContainer.findViewById(R.id.skb_input_keyboard_view);
        mSkbContainer.setService(this);
        mSkbContainer.setInputModeSwitcher(mInputModeSwitcher);


        return mRelativeLayoutSkbContainer;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity, and
     * returns null when the chain ends at a context that is not a wrapper.
     */
    private Activity findActivityFromContext(Context context) {
        if (context == null) {
            return null;
        }
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Uses the activity's density when one is found, otherwise the application's; any Throwable
     * falls back to the application density, and a failure there too is ignored so inflation
     * continues.
     */
    private void applyDensityForContext(Context context) {
        try {
            Activity activity = findActivityFromContext(context);
            if (activity != null) {
                Density.setDefault(activity);
            } else {
                Density.setDensity(getApplication());
            }
        } catch (Throwable ignore) {
            try {
                Density.setDensity(getApplication());
            } catch (Throwable ignore2) {
            }
        }
    }

    /**
     * Null views are skipped; otherwise the view's own context decides which density is applied.
     */
    private void applyDensityForView(View view) {
        if (view == null) {
            return;
        }
        applyDensityForContext(view.getContext());
    }

    /**
     * 检测是否使用虚拟导航栏
     */
    private boolean isUsingVirtualNavigationBar() {
        // From API level Q it reads the secure navigation_mode setting and counts every value
        // except 2 as a navigation bar, with 0 used when the setting is absent; older levels and
        // any exception also count as a bar.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 检测导航模式
                // 0 = 三键导航
                // 1 = 双键导航
                // 2 = 全手势导航
                int navigationMode = Settings.Secure.getInt(
                    getContentResolver(),
                    "navigation_mode",
                    0  // 默认为三键导航
                );

                Log.d("PinyinIME", "导航模式: " + navigationMode + " (0=三键, 1=两键, 2=手势)");

                // 只有全手势导航（模式2）不视为虚拟导航栏
                return navigationMode != 2;
            } else {
                // Android 10 以下版本，默认使用虚拟导航栏
                Log.d("PinyinIME", "Android 10 以下版本，默认认为是虚拟导航栏");
                return true;
            }
        } catch (Exception e) {
            Log.e("PinyinIME", "Error detecting navigation bar type", e);
            return true; // 异常时默认认为是虚拟导航栏
        }
    }

    /**
     * The window parameters are adjusted after the superclass attaches the view, so the input area
     * looked up there already holds the new view.
     */
    @Override
    public void setInputView(View view) {
        super.setInputView(view);

        // 确保在输入视图设置后也正确设置窗口参数
        updateSoftInputWindowLayoutParameters();
    }

    /**
     * Fullscreen changes alter the height that updateSoftInputWindowLayoutParameters picks, so it
     * runs again after each update.
     */
    @Override
    public void updateFullscreenMode() {
        super.updateFullscreenMode();

        // 在全屏模式更新时重新设置窗口参数
        updateSoftInputWindowLayoutParameters();
    }

    /**
     * 更新软键盘窗口布局参数
     */
    private void updateSoftInputWindowLayoutParameters() {
        // Forces the IME window to full height, styles the navigation bar and bottom-aligns the
        // input area; the input area and root use WRAP_CONTENT in fullscreen mode and MATCH_PARENT
        // otherwise. onEvaluateFullscreenMode returns false, so MATCH_PARENT is the usual choice.
        Window window = getWindow().getWindow();
        if (window == null) {
            return;
        }

        // 获取窗口参数
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }

        // 确保窗口高度设置为 MATCH_PARENT
        if (params.height != WindowManager.LayoutParams.MATCH_PARENT) {
            // Attributes are re-applied only when the height differs, so repeated calls do not
            // reset the window each time.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // 设置导航栏样式 - 根据系统版本使用不同的方式
        setupNavigationBarStyle(window);

        // 确保输入视图的布局参数正确
        if (inputView != null) {
            // 根据是否是全屏模式设置高度参数
            int inputViewHeight = isFullscreenMode() ?
                ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

            // 获取或设置 inputArea 布局参数
            android.view.View inputArea = window.findViewById(android.R.id.inputArea);
            // The gravity is set for either LinearLayout or FrameLayout params, so the input area
            // sits at the bottom of the full-height window with either parent type.
            if (inputArea != null) {
                ViewGroup.LayoutParams inputAreaParams = inputArea.getLayoutParams();
                if (inputAreaParams != null) {
                    // 更新高度
                    if (inputAreaParams.height != inputViewHeight) {
                        inputAreaParams.height = inputViewHeight;
                    }

                    // 确保使用正确的 gravity
                    if (inputAreaParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputAreaParams;
                        lp.gravity = android.view.Gravity.BOTTOM;
                    }

                    if (inputAreaParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputAreaParams;
                        lp.gravity = android.view.Gravity.BOTTOM;
                    }

                    inputArea.setLayoutParams(inputAreaParams);
                }
            }

            // 更新 mRelativeLayoutSkbContainer 的高度
            if (mRelativeLayoutSkbContainer != null) {
                ViewGroup.LayoutParams containerParams = mRelativeLayoutSkbContainer.getLayoutParams();
                if (containerParams.height != inputViewHeight) {
                    containerParams.height = inputViewHeight;
                    mRelativeLayoutSkbContainer.setLayoutParams(containerParams);
                }
            }
        }
    }

    /**
     * 设置导航栏样式
     * 使用背景色 #FFEEEEEE 和黑色图标
     */
    private void setupNavigationBarStyle(Window window) {
        // The light navigation flag is OR-ed into the decor view's existing system UI flags, so
        // flags already set on the view are kept.
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ 使用 setNavigationBarColor API
            window.setNavigationBarColor(0xFFEEEEEE); // 背景色 #FFEEEEEE

            // 设置导航栏图标为黑色（通过 SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR）
            android.view.View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();

            // 添加浅色导航栏标志（让图标显示为黑色）
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

            decorView.setSystemUiVisibility(flags);
            Log.d("PinyinIME", "Navigation bar style set: light background with dark icons");
        } else {
            // Android 8.0 以下使用深色背景
            window.setNavigationBarColor(0xFF000000); // 黑色背景
            Log.d("PinyinIME", "Navigation bar style set: dark background (Android < 8.0)");
        }
    }

    /**
     * Content and visible insets start where inputView begins inside the taller root, so the
     * application is laid out down to the top of inputView. Example: root height 2000 and
     * inputView height 800 give a top inset of 1200.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (inputView != null) {
            int top = mRelativeLayoutSkbContainer.getHeight() - inputView.getHeight();
            int visibleTop = top;
            outInsets.contentTopInsets = top;
            outInsets.visibleTopInsets = visibleTop;
        }
    }

    /**
     * A positive id shows that status icon; zero or a negative id hides the icon.
     */
    private void updateIcon(int iconId) {
        if (iconId > 0) {
            showStatusIcon(iconId);
        } else {
            hideStatusIcon();
        }
    }

    /**
     * This method is convenient for us to handle input event.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Logs the call, consumes a pending configuration change, leaves typewriter mode, and on a
        // fresh start (not restarting) resets the skin, picks the keyboard for this editor, clears
        // candidates and starts the clipboard service. A restart with no configuration change
        // keeps the current keyboard and candidates.
        Boolean restartingFlag = restarting;
        Integer currentKeyboardType = null;
        if (mSkbContainer != null) {
            currentKeyboardType = mSkbContainer.getCurrentType();
        } else {
            // -999 is only a marker for the log line below when no container exists yet.
            currentKeyboardType = -999;
        }
        Boolean configChanged = mJustConfigChanged;

        Log.d("PinyinIME", String.format("onStartInputView 被调用 - restarting: %s, 当前键盘类型: %d, mJustConfigChanged: %s",
                restartingFlag, currentKeyboardType, configChanged));

        // After a configuration change the candidate window is reset and the attributes are stored
        // here; a start that is not a restart still runs the full path below as well.
        if (mJustConfigChanged) {
            Log.d("PinyinIME", "onStartInputView - 刚经历配置改变，跳过键盘更新，保持当前状态");
            mJustConfigChanged = false;
            resetCandidateWindow();
            setCandidatesViewShown(true);
            editorInfo = attribute;
        }


        // 如果处于打字机模式，确保退出
        if (isTypewriterMode) {

            setTypewriterMode(false);
            Log.d("PinyinIME", "Typewriter mode disabled on input view start");
        }
        if (!restarting) {
            RelativeLayout inputView = (RelativeLayout) mRelativeLayoutSkbContainer.findViewById(R.id.inputView);
            LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd", false);

            //重置为默认主题
            SkinSwitchManager.getInstance().resetDefaultSkin();
            inputView.setBackground(SkinManager.getInstance().getDrawableByRes(R.drawable.kb_gradient_bg));

            // A result of -1 makes it use the cached keyboard from KeyboardLoaderUtil, saved back
            // into the switcher, or the switcher's own layout when no cache exists; any other
            // result uses the layout the switcher chose for this editor.
            int skbType = mInputModeSwitcher.requestInputWithSkb(attribute);
            SkbInfoEntity skbInfoEntity;
            if (skbType == -1) {
                skbInfoEntity = KeyboardLoaderUtil.getCurrentSkb();
                if (skbInfoEntity != null) {
                    mInputModeSwitcher.saveInputMode(skbInfoEntity.getSkb_value());
                    Log.d("PinyinIME", "使用缓存键盘: " + skbInfoEntity.getSkb_name());
                } else {
                    skbInfoEntity = mInputModeSwitcher.getSkbLayout();
                    Log.d("PinyinIME", "缓存为空，使用默认键盘: " + (skbInfoEntity != null ? skbInfoEntity.getSkb_name() : "null"));
                }
            } else {
                skbInfoEntity = mInputModeSwitcher.getSkbLayout();
                Log.d("PinyinIME", "特殊输入框，使用指定键盘: " + (skbInfoEntity != null ? skbInfoEntity.getSkb_name() : "null"));
            }
            if (mSkbContainer != null && skbInfoEntity != null) {
                mSkbContainer.updateInputMode(skbInfoEntity);
                mSkbContainer.requestLayout();
            } else {
                Log.e("PinyinIME", "无法更新键盘: skbContainer=" + (mSkbContainer != null) +
                       ", skbInfoEntity=" + (skbInfoEntity != null));
            }

            resetCandidateWindow();
            setCandidatesViewShown(true);
            editorInfo = attribute;
            getEditText();
            // Calling startService for a service that is already running only delivers another
            // start request, so this is repeated on each fresh start.
            startService(new Intent(PinyinIME.this, ClipBoardService.class));
        }

    }

    /**
     * Taps choose a candidate in composing, input or predict state; in app-completion state they
     * reset to idle, and in idle or bypass state they are ignored.
     */
    private void onChoiceTouched(int activeCandNo) {
        if (mImeState == ImeState.STATE_COMPOSING || mImeState == ImeState.STATE_INPUT || mImeState == ImeState.STATE_PREDICT) {
            chooseCandidate(activeCandNo);
        } else if (mImeState == ImeState.STATE_APP_COMPLETION) {
            resetToIdleState();
        }
    }

    /**
     * Always false, so the IME never switches to fullscreen extract mode and the layout code keeps
     * the non-fullscreen sizes.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {

        return false;
    }


    /**
     * Dismisses the floating window and keyboard popups and clears mIsImeShow before asking the
     * framework to hide, so the next onWindowShown runs its full refresh.
     */
    @Override
    public void requestHideSelf(int flags) {
        dismissCandidateWindow();
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.dismissPopups();
        }
        mIsImeShow = false;
        super.requestHideSelf(flags);
    }

    public RelativeLayout getmRlSymbolLayout() {
        return mRlSymbolLayout;
    }

    /**
     * Re-applies the switcher's layout with the skb_bg background, opens the type view with -1,
     * resets the candidate tab selection through the event bus and turns off the encrypt
     * listener's decrypt mode. Does nothing until both the container and the switcher exist.
     */
    public void updateSkbContainer() {
        if (mSkbContainer == null || mInputModeSwitcher == null) {
            return;
        }

        RelativeLayout inputView = (RelativeLayout) mRelativeLayoutSkbContainer.findViewById(R.id.inputView);
      inputView.setBackground(SkinManager.getInstance().getDrawableByRes(R.drawable.skb_bg));

        mSkbContainer.updateInputMode(mInputModeSwitcher.getSkbLayout());
        mSkbContainer.showSkbTypeView(-1);
        mSkbContainer.requestFocus();
        LauncherModel.getInstance().postEvent(new onResetCandidatesTabEvent());
        if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
            SkbInitBuilderManager.getOnEncryHeadClickListener().isDecryptMode(false);//改变加密模块的解密按钮
        }
        /**
         * 重置表情面板
         * */
        resetEmoji();
    }

    /**
     * Select the choice by index.
     */
    public void selectPrefix(int index) {
        // The kernel selects the prefix first, so chooseAndUpdate(-1) reads the updated
        // candidates.
        Kernel.selectPrefix(index);
        chooseAndUpdate(-1);
    }

    /**
     * Runs its refresh only on the change from hidden to shown, guarded by mIsImeShow. It
     * refreshes candidates and the encrypt text, hides the symbol layout, opens the type view when
     * requested, announces the shown state and removes the pending kernel release.
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if (mIsImeShow) {
            return;
        }
        mIsImeShow = true;

        if (mCandidatesContainer != null) {
            mCandidatesContainer.upDateCandidatesView();
        } else {
            System.exit(0);
        }

        updateEncryptText();
        if (mRlSymbolLayout != null)
            mRlSymbolLayout.setVisibility(View.GONE);
        if (mSkbContainer != null && isShowSelectKeyboard) {
            mSkbContainer.showSkbTypeView(200);
            isShowSelectKeyboard = false;
        }

        LauncherModel.getInstance().postEvent(new onSkbShownEvent(true));
        if (mChoiceNotifier != null && freeIme != null) {
            mChoiceNotifier.removeCallbacks(freeIme);
        }

    }


    @Override
    public void onWindowHidden() {
        //隐藏窗口
        if (mSkbContainer != null) {
            // The container returns to its default view and the IME resets before the hidden state
            // is announced, so a later show starts clean.
            mSkbContainer.changeView(-1);
        }

        mIsImeShow = false;
        resetToIdleState();
        // 一小时后仍未显示则释放内核
        if (mChoiceNotifier != null && freeIme != null) {
            // mChoiceNotifier is a Handler created in onCreate on the service's main thread, so
            // freeIme runs on that thread.
            mChoiceNotifier.postDelayed(freeIme, 3600000);
        }
        if (mDialogEdit != null) {
            mDialogEdit.dismiss();
        }

        LauncherModel.getInstance().postEvent(new onSkbShownEvent(false));
        super.onWindowHidden();
    }

    /**
     * Whether the IME is shown.
     */
    public boolean isImeShow() {
        return mIsImeShow;
    }

    /**
     * Only acts while the floating window is showing. The button may be shown only when the
     * container is absent or its type is 203; for other types, or when hiding, a visible button is
     * set to GONE. Its click builds a SoftKey with KEYCODE_DEL (67) and sends it through
     * responseSoftKeyEvent.
     */
    private void showDeleteButton(boolean isShow) {
        if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
            if (ivDeleteview == null)
                return;
            if (isShow) {
                if (mSkbContainer == null || mSkbContainer.getCurrentType() == 203) {
                    if (ivDeleteview.getVisibility() == View.VISIBLE)
                        return;
                    if (mCandidatesContainer != null) {
                        ivDeleteview.setVisibility(View.VISIBLE);
                        ivDeleteview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //删除按钮
                                SoftKey tempKey = new SoftKey();
                                tempKey.mKeyCode = 67;
                                responseSoftKeyEvent(tempKey);
                            }
                        });
                    }
                } else {
                    if (ivDeleteview.getVisibility() == View.VISIBLE) {
                        ivDeleteview.setVisibility(View.GONE);
                    }
                }
            } else {
                if (ivDeleteview.getVisibility() == View.VISIBLE) {
                    ivDeleteview.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Drives cursor-based prediction after each selection change. After a delete that left text in
     * newFullSentBuffer, the rest of the sentence goes to the kernel's n-gram lookup; otherwise,
     * when prediction is on and the change did not come from a candidate commit, the word before
     * the cursor is searched. The three flags are cleared at the end, so each applies to one
     * update only.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        /**
         * 如果处于打字机模式，跳过所有联想处理逻辑
         */
        if (isTypewriterMode) {
            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
            return;
        }
        // A positive length means text is selected, e.g. start 3 and end 7 give 4;
        // processStatePredict reads isEditViewSelected to decide how delete behaves.
        int len = newSelEnd - newSelStart;
        isEditViewSelected = len > 0;
        if (mSkbContainer != null && mSkbContainer.isLongPressDelete) {
            resetCandidateWindow();
            toUpperEnglishMode();
            return;
        }
        updateEncryptText();
        if (isDelete) {

            // Each char of the buffer is widened to its int code for the native call, and the
            // buffer length is passed alongside the array.
            char[] array = newFullSentBuffer.toString().toCharArray();
            int[] preword = new int[newFullSentBuffer.length()];
            for (int i = 0; i < newFullSentBuffer.length(); i++) {
                preword[i] = array[i];
            }

            InputMethodNative.nativeGetWordNgram(preword, newFullSentBuffer.length());
            chooseAndUpdate(-1);
            mDecInfo.setAssociate(true);
            mImeState = ImeState.STATE_PREDICT;
        } else if (!isSelecteCandidates && InputSettingsSingleton.getPrediction() && !(isClipBoardMode) && mSkbContainer != null) {
            newFullSentBuffer.setLength(0);
            /**
             * 首字母大写逻辑
             * */
            toUpperEnglishMode();
            ImeUtils.isDeleteSpace();
            onUpdateSelectionSearchWord();
        }
        isDeleteComplete = false;
        isSelecteCandidates = false;
        isDelete = false;
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    /**
     * Only on the lower-case English board: clears the auto-lower flag, then switches to upper
     * case when ImeUtils.isNeedUpper agrees and first-letter capitals are enabled.
     */
    public void toUpperEnglishMode() {
        /**
         * 首字母大写逻辑
         * */
        if (mInputModeSwitcher.isEnglishWithSkb() && mInputModeSwitcher.isEnglishLowerithSkb()) {
            mInputModeSwitcher.setIsLowerModeByAuto(false);
            if (ImeUtils.isNeedUpper(mInputModeSwitcher) && InputSettingsSingleton.getFirstBlockLetter()) {//满足首字母大写规则
                mInputModeSwitcher.switchInputModeToUpper();
                if (mSkbContainer != null) {
                    mSkbContainer.updateEnglishInputMode();
                }
            }
        }
    }

    /**
     * Switches the upper-case English board back to lower case; chooseAndUpdate calls it after
     * each spelling update, so auto-capitalisation lasts for one letter.
     */
    public void toLowerEnglishMode() {
        /**
         * 首字母大写逻辑
         * */
        if (mInputModeSwitcher.isEnglishWithSkb() && mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
            mInputModeSwitcher.switchInputModeToLower();
            if (mSkbContainer != null) {
                mSkbContainer.updateEnglishInputMode();
            }
        }
    }


    /**
     * 上行搜索查词方法
     */
    public void onUpdateSelectionSearchWord() {
        // When deletes have emptied newFullSentBuffer, the decoder is queried with a space and 0
        // to show general predictions; otherwise the character before the cursor decides what is
        // shown.
        if (isDeleteComplete) {
            mDecInfo.inputPinyinGetWord(' ', 0);
            chooseAndUpdate(-1);
            mImeState = ImeState.STATE_PREDICT;
            showCandidateWindow(false);
            mDecInfo.setAssociate(true);
        } else {
            toSearchWordBeforeCursor();
        }
    }

    public void toSearchWordBeforeCursor() {

        // Reads one character before the cursor; String.valueOf turns a null result into "null",
        // which matches neither the Chinese nor the '@' check and so ends in the last branch.
        String word = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(1, 1));
        // A Chinese character or '@' before the cursor seeds predictions from that character; a
        // space clears candidates with prediction marking off, and anything else clears them with
        // prediction marking on.
        if (!StringUtils.isEmpty(word) && !word.equals(" ") && (StringUtils.isContainChinese(word) || word.equals("@"))) {

            // Setting idle first keeps chooseAndUpdate(-1) from treating the empty spelling as a
            // finished deletion and resetting; the state is switched to predict afterwards.
            mImeState = ImeState.STATE_IDLE;

            mDecInfo.inputPinyinGetWord(word.charAt(0), 1);
            chooseAndUpdate(-1);
            mImeState = ImeState.STATE_PREDICT;
            showCandidateWindow(false);
            mDecInfo.setAssociate(true);
        } else if (TextUtils.equals(word, " ")) {
            mDecInfo.setAssociate(false);
            resetCandidateWindow();
        } else {
            mDecInfo.setAssociate(true);
            resetCandidateWindow();
        }
    }

    /**
     * 监听外部删除转为内部删除
     */
    public void updateSelectionByDeleteStatus() {
        // Mirrors an editor delete into newFullSentBuffer by dropping its last character. With
        // text left, isDelete asks the next onUpdateSelection to predict from the rest; with the
        // buffer empty, isDeleteComplete asks it for general predictions. An empty buffer returns
        // at once.
        if (newFullSentBuffer == null || newFullSentBuffer.length() <= 0) {
            return;
        } else {

            mImeState = ImeState.STATE_IDLE;
            newFullSentBuffer = newFullSentBuffer.deleteCharAt(newFullSentBuffer.length() - 1);
            if (newFullSentBuffer.length() > 0) {
                isDelete = true;
            } else {
                isDelete = false;
                isDeleteComplete = true;
            }
            // Only the first delete after a commit matches, e.g. a 3-character sentence leaves a
            // 2-character buffer and 2 + 1 = 3, so that sentence is removed from the kernel's user
            // words.
            if (newFullSentBuffer.length() + 1 == mDecInfo.getFullSent().length()) {
                Kernel.deleteUserWord(mDecInfo.getFullSent());
            }
        }

    }

    /**
     * 获取输入框全部文字
     */
    public String getEditText() {
        // Joins up to 100000 characters before and after the cursor, so any selected text is left
        // out; a null from either side counts as empty, and no connection gives an empty string.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return "";
        }
        CharSequence beforeCousor = ic
                .getTextBeforeCursor(100000, 0);

        if (null == beforeCousor) {
            beforeCousor = "";
        }

        CharSequence afterCousor = ic
                .getTextAfterCursor(100000, 0);

        if (null == afterCousor) {
            afterCousor = "";
        }

        return beforeCousor + "" + afterCousor;
    }

    /**
     * Soft keyboard container view to host all soft keyboard views.
     */
    public SkbContainer getSkbContainer() {
        return mSkbContainer;
    }

    public View getInputRootView() {
        return mRelativeLayoutSkbContainer;
    }


    public CandidatesContainer getCandidatesContainer() {
        return mCandidatesContainer;
    }

    /**
     * 获取广告付费容器
     */
    public FrameLayout getCountdownPayContainer() {
        return containerCountdownPay;
    }

    /**
     * 显示广告付费容器
     */
    public void showCountdownPayContainer() {
        // Builds the adapter and pay view once, clearing the frame before adding the view, then
        // makes the frame visible and reloads the product list on every call. Until
        // onCreateCandidatesView has found the frame it only logs and returns.
        if (containerCountdownPay == null) {
            android.util.Log.e("PinyinIME", "containerCountdownPay is null, cannot show");
            return;
        }

        // 创建 InputServiceAdapter
        if (inputServiceAdapter == null) {
            inputServiceAdapter = new InputServiceAdapter(this);
        }

        // 创建并添加 AiCountdownPayContainer
        if (aiCountdownPayContainer == null) {
            aiCountdownPayContainer = new AiCountdownPayContainer(this, inputServiceAdapter);
            containerCountdownPay.removeAllViews();
            containerCountdownPay.addView(aiCountdownPayContainer);
        }

        containerCountdownPay.setVisibility(View.VISIBLE);

        // 加载产品列表
        aiCountdownPayContainer.loadProductList();

        android.util.Log.d("PinyinIME", "showCountdownPayContainer: container visible");
    }

    /**
     * 隐藏广告付费容器
     */
    public void hideCountdownPayContainer() {
        // Only hides the frame; the pay view and adapter are kept for the next show.
        if (containerCountdownPay != null) {
            containerCountdownPay.setVisibility(View.GONE);
            android.util.Log.d("PinyinIME", "hideCountdownPayContainer: container hidden");
        }
    }


    public void setTypewriterMode(boolean enable) {
        this.isTypewriterMode = enable;
        Log.d("PinyinIME", "Typewriter mode: " + (enable ? "enabled" : "disabled"));
    }

    public boolean isTypewriterMode() {
        return isTypewriterMode;
    }

    /**
     * "t9_pinyin" maps to 0x61000000 and any other value to 0x11000000. The mode is always saved,
     * and applied at once only when the container exists and the switcher is in Chinese pinyin;
     * the switch is posted to the main looper because the callback thread is not fixed here.
     */
    private final ManagedPreference.OnChangeListener<String> mPinyinModeChangeListener =
            new ManagedPreference.OnChangeListener<String>() {
                @Override
                public void onChange(String oldValue, String newValue) {
                    Log.d("PinyinIME", "pinyinMode changed: " + newValue + " (Thread: " + Thread.currentThread().getName() + ")");

                    // 检查输入模式切换器是否已初始化
                    if (mInputModeSwitcher == null) {
                        Log.w("PinyinIME", "Cannot switch pinyin mode: mInputModeSwitcher is null");
                        return;
                    }

                    // 将字符串模式值转换为整数类型（T9拼音 / 全拼）
                    int mode = "t9_pinyin".equals(newValue)
                            ? 0x61000000
                            : 0x11000000;

                    // 保存拼音模式设置
                    mInputModeSwitcher.saveChinesePinyinMode(mode);
                    Log.d("PinyinIME", "Pinyin mode setting saved: " + newValue);

                    // 检查当前是否在拼音输入模式，如果是则立即切换键盘
                    if (mSkbContainer != null && mInputModeSwitcher.isChinesePinyin()) {
                        Log.d("PinyinIME", "Current mode is Chinese Pinyin and keyboard is visible, switching keyboard...");

                        // 使用Handler确保在主线程中执行键盘切换
                        final int finalMode = mode;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                Log.d("PinyinIME", "Executing keyboard switch on main thread");

                                mInputModeSwitcher.setInputMode(finalMode);

                                // 强制刷新键盘显示
                                Log.d("PinyinIME", "Calling forceRefreshKeyboard to apply changes immediately");
                                mSkbContainer.forceRefreshKeyboard();

                                Log.d("PinyinIME", "Keyboard switch completed successfully");
                            } catch (Exception e) {
                                Log.e("PinyinIME", "Failed to switch pinyin mode", e);
                            }
                        });
                    } else {
                        Log.d("PinyinIME", "Keyboard not visible or not in Chinese Pinyin mode, skipping immediate switch.");
                    }
                }
            };

    /**
     * Syncs the encrypt header and the first entry of the unlogged tab list with the isencrypt_kbd
     * preference. When on, the header and contact label show and decrypt mode is set true only for
     * container type 204; when off, both hide and a showing floating window is repositioned. Does
     * nothing without an encrypt view.
     */
    public void setChangeEncryptHeadView() {
        if (mEncryptHeadView == null) return;
        boolean isEncypt = LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd", false);
        SkbTabItem itemLogin = (SkbTabItem) SkbInitBuilderManager.getTabItemListUnLogin().get(0);
        View view = itemLogin.getView();
        if (isEncypt) {
            mEncryptHeadView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_login_contacts).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.iv_login_contacts)).setImageResource(R.mipmap.logo_e);
            if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
                boolean isItut=false;
                if (mSkbContainer.getCurrentType() == 204){
                   isItut= true;
                }
                SkbInitBuilderManager.getOnEncryHeadClickListener().isDecryptMode(isItut);//改变加密模块的解密按钮
            }
        } else {

            mEncryptHeadView.setVisibility(View.GONE);
            view.findViewById(R.id.tv_login_contacts).setVisibility(View.INVISIBLE);
            ((ImageView) view.findViewById(R.id.iv_login_contacts)).setImageResource(R.mipmap.logo_m);

            if (mFloatingWindow != null && mFloatingWindow.isShowing()) {
                mFloatingWindowTimer.postShowFloatingWindow();
            }
        }
    }

    /**
     * In safe mode the whole editor text from getEditText goes to the kernel with the listener's
     * encrypt mode, and the result becomes the header text.
     */
    public void updateEncryptText() {
        if (InputSettingsSingleton.getSafeMode()) {
            String content;
            content = getEditText();
            if (mEncryptHeadView != null) {
                String outCode = Kernel.nativeGetDisruptingOrder(content, SkbInitBuilderManager.getOnEncryHeadClickListener().getEncryptMode());
                SkbInitBuilderManager.getOnEncryHeadClickListener().setEncryText(outCode);
            }
        }
    }

    /**
     * 处理频繁调用获取数据库的问题
     */
    private FriendsEntity selectFriend;

    /**
     * Re-reads the DAO only when nothing is cached or the stored user name differs from the cached
     * record, so repeated calls avoid the database; the fallback name is used when no user is
     * stored.
     */
    public FriendsEntity getSelectFriend() {
        String user = LauncherModel.getInstance().getSPManager().getString(PREF_CURRENT_USER, "\u7cfb\u7edf\u52a0\u5bc6");
        if (selectFriend == null || !selectFriend.getName().equals(user)) {
            selectFriend = LauncherModel.getInstance().getFriendsDao().getFriend(user);
        }
        return selectFriend;
    }

    /**
     * Accepts code points 0x3100 to 0x312F plus five single values; processKey and the state
     * handlers use it to treat these keys as spelling characters.
     */
    public boolean isZhuyinCode(int keyCode) {
        return keyCode >= 0x3100 && keyCode <= 0x312f || keyCode == 0x2c7 || keyCode == 0x2c9 || keyCode == 0x2cb || keyCode == 0x2ca || keyCode == 0x2022;
    }

    /**
     * Anonymous subscriber registered on the global event bus in onCreate and removed in
     * onDestroy; every handler is delivered on the main thread.
     */
    private final Object mEventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final OnHomeClickEvent event) {
            // A home press hides the keyboard only when it is currently shown.
            if (mIsImeShow) {
                PinyinIME.this.requestHideSelf(0);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final OnShowToastEvent event) {
            String msg = event.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showShortToast(PinyinIME.this.getBaseContext(), msg);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final onResetCandidatesTabEvent event) {
            if (mCandidatesContainer != null) {
                mCandidatesContainer.resetSelectStatue();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final onResetCandidatesEncryTabEvent event) {
            if (mCandidatesContainer != null) {
                mCandidatesContainer.resetEncrySelectStatue();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final onContactsShowEvent event) {
            // A null event selects the fallback contact; the chosen name is stored under
            // PREF_CURRENT_USER and set on the first tab item's label, so getSelectFriend keeps
            // returning the cached record without another lookup.
            if (event == null) {
                selectFriend = LauncherModel.getInstance().getFriendsDao().
                        getFriend("\u7cfb\u7edf\u52a0\u5bc6");
            } else {
                selectFriend = event.getFriends();
            }
            LauncherModel.getInstance().getSPManager().commitString(PREF_CURRENT_USER, selectFriend.getName());
            String name = selectFriend.getName();
            TextView textView = ((SkbTabItem) SkbInitBuilderManager.getTabItemListUnLogin().get(0)).getView().findViewById(R.id.tv_login_contacts);
            textView.setText(name);
        }
    };
    /**
     * A Handler that is also its own Runnable: postShowFloatingWindow measures the floating
     * content, sizes the window and posts itself, and cancelShowing dismisses it and removes
     * pending posts. run anchors to inputView, or to the candidates container (the encrypt holder
     * in safe mode) when inputView is null.
     */
    private class PopupTimer extends Handler implements Runnable {
        private final int[] mParentLocation = new int[2];

        void postShowFloatingWindow() {
            mFloatingContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mFloatingWindow.setWidth(mFloatingContainer.getMeasuredWidth());
            mFloatingWindow.setHeight(mFloatingContainer.getMeasuredHeight());
            // Posting defers placement until the current layout pass finishes, so the anchor's
            // location is read afterwards.
            post(this);

        }

        void cancelShowing() {
            if (mFloatingWindow.isShowing()) {
                mFloatingWindow.dismiss();
            }

            // Removing the callback drops a show that was posted but has not run yet, so a show
            // followed quickly by a cancel never displays the window.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            View v;
            if (inputView == null) {
                v = mCandidatesContainer;
                if (InputSettingsSingleton.getSafeMode()
                        && llEncryView.getVisibility() == View.VISIBLE) {
                    v = llEncryView;
                }
            } else {
                v = inputView;
            }
            // The popup's y is the anchor top minus the popup height, e.g. anchor top 900 and
            // height 120 give 780, so its bottom edge meets the anchor.
            v.getLocationInWindow(mParentLocation);

            // A first show needs a visible anchor; a window that is already showing is only moved
            // and resized.
            if (!mFloatingWindow.isShowing()) {
                if (v.getVisibility() == View.VISIBLE) {
                    mFloatingWindow.showAtLocation(v,
                            Gravity.LEFT | Gravity.TOP, mParentLocation[0], mParentLocation[1] - mFloatingWindow.getHeight());
                }
            } else {
                mFloatingWindow.update(mParentLocation[0], mParentLocation[1] - mFloatingWindow.getHeight(),
                        mFloatingWindow.getWidth(),
                        mFloatingWindow.getHeight());
            }
        }
    }

    /**
     * States of the input state machine; processKey dispatches on this value, and STATE_BYPASS
     * makes it leave every key to the framework.
     */
    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        STATE_PREDICT,
        STATE_APP_COMPLETION
    }

    /**
     * Receives candidate-bar callbacks and doubles as the Handler that schedules freeIme. Several
     * callbacks have empty bodies here.
     */
    public class ChoiceNotifier extends Handler implements CandidateViewListener {

        ChoiceNotifier() {
        }

        @Override
        public void onClickContact() {
        }

        @Override
        public void onClickChoice(int choiceId) {
            // Negative ids are ignored; other ids go through the static instance to
            // onChoiceTouched.
            if (choiceId >= 0) {
                pinyinIME.onChoiceTouched(choiceId);
            }
        }

        @Override
        public void onClickRecord() {
        }

        @Override
        public void onClickSetting() {
        }

        @Override
        public void onClickSmile(int choiceId) {
        }

        @Override
        public void onToLeftGesture(int lastIndex) {
            // A swipe leaves composing for input state, then sets the container list by lastIndex:
            // 0 with a type other than 203 shows the kernel's words, 1 refreshes symbols and hides
            // the delete button before clearing the list, and every other case just clears it.
            if (ImeState.STATE_COMPOSING == mImeState) {
                changeToStateInput();
            }
            //将剪切板中的item会候选词模式
            if (mSkbContainer != null) {
                if (lastIndex < 2) {
                    if(lastIndex == 0 && mSkbContainer.getCurrentType() != 203) {//含有选词联想
                        LinkedList<String> clipList = new LinkedList<>();
                        for (int i = 0; i < mDecInfo.getWordsNumber(); i++) {
                            clipList.add(Kernel.getWordByIndex(i));
                        }
                        mSkbContainer.showCandidatesView(clipList, 0);
                    }else{
                        if(lastIndex==1){
                            mSkbContainer.updateSymbolListView();
                            showDeleteButton(false);
                        }
                        mSkbContainer.showCandidatesView(null, 0);
                    }
                } else {
                    mSkbContainer.showCandidatesView(null, 0);

                }
            }
        }

        @Override
        public void onToRightGesture() {
            if (ImeState.STATE_COMPOSING == mImeState) {
                changeToStateInput();
            }
        }

        @Override
        public void onClickMore() {
            mSkbContainer.showSettingsView();
        }

        @Override
        public void onClickEncrypt() {
            if (SkbInitBuilderManager.getOnEncryClickListener() != null) {
                // The whole editor text from getEditText is handed to the encrypt click listener,
                // when one is registered.
                SkbInitBuilderManager.getOnEncryClickListener().onEncryClick(getEditText());
            }
        }

        @Override
        public void onClickLogin() {
            mSkbContainer.showSettingsView();
        }

        @Override
        public void onClickKeyboard() {
            if (mSkbContainer != null) {
                mSkbContainer.updateInputMode(null);
                mSkbContainer.showSkbTypeView(200);
            }
        }

        @Override
        public void onClickCloseKeyboard() {
            PinyinIME.this.requestHideSelf(0);
        }

        @Override
        public void onClickClearCandidate() {

            //点击过加密头上的剪切板图标，就不显示加密头的小黄点提示
            if (!LauncherModel.getInstance().getSPManager().getBoolean("keyboard_clipboard_showed", true)) {
                LauncherModel.getInstance().getSPManager().commitBoolean("keyboard_clipboard_showed", true);

            }
            resetToIdleState();
        }

        @Override
        public void onClickCall() {
        }

        @Override
        public boolean onClickClipboard() {
            return false;
        }

        @Override
        public void onClipboardEditClick() {
        }

        private void clickEncrypt(String hanzi) {

        }
    }
}
