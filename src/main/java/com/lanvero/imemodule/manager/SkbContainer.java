package com.lanvero.imemodule.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarex.common.config.BaseAppConfig;
import com.lanvero.imemodule.R;
import com.lanvero.imemodule.adapter.InputServiceAdapter;
import com.lanvero.imemodule.adapter.RecyclerCondidatesPrefixAdapter;
import com.lanvero.imemodule.adapter.RecyclerSkbTypeAdapter;
import com.lanvero.imemodule.adapter.RecyclerSymbolAdapter;
import com.lanvero.imemodule.adapter.RecyclerSymbolTypeAdapter;
import com.lanvero.imemodule.constant.CustomConstant;
import com.lanvero.imemodule.entity.MenuTab;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.entity.keyboard.SoftKey;
import com.lanvero.imemodule.entity.keyboard.SoftKeyToggle;
import com.lanvero.imemodule.entity.keyboard.SoftKeyboard;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.singleton.SkbPoolSingleton;
import com.lanvero.imemodule.utils.Kernel;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;
import com.lanvero.imemodule.view.AINavigationBar;
import com.lanvero.imemodule.view.BalloonHint;
import com.lanvero.imemodule.view.KeyboardExtraView;
import com.lanvero.imemodule.view.SoftKeyboardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The keyboard container. Its ViewFlipper shows the soft keyboard (child 0), the extra panel for
 * symbols, keyboard types and settings (child 1), and the AI panel slots (children 2 to 5:
 * reply, polish, screenshots, prologue). Touches on the keyboard become key presses on the
 * SoftKeyboardView and soft key events for PinyinIME: a tap on release, a long press after
 * LONG_PRESS_TIMEOUT, and repeated events while a repeatable key (delete) is held.
 */
public class SkbContainer extends RelativeLayout implements AINavigationBar.OnNavigationListener,
        OnRecyclerItemClickListener {
    private static final int LONG_PRESS_TIMEOUT = 500;
    private static final int REPEAT_INTERVAL = 50;
    private static final int CHILD_KEYBOARD = 0;
    private static final int CHILD_EXTRA = 1;

    private PinyinIME mService;
    private InputModeSwitcherManager mInputModeSwitcher;
    private ViewFlipper mFlipper;
    private SoftKeyboardView mSkv;
    private KeyboardExtraView mExtraView;
    private RecyclerView mSymbolTypeView;
    private RecyclerView mPrefixView;
    private BalloonHint mBalloonPopup;
    /** fills the AI panel slots; none in the preview, which has no service */
    private AIContainerManager mAIContainerManager;
    private SkbInfoEntity mSkbInfo;
    /** -1 the keyboard, else the CustomConstant type of the panel shown (symbols, 160 AI, 200 ...) */
    private int mCurrentType = CustomConstant.SKB_TYPR_KEYBOARD_MODE;
    private boolean mPreviewMode;

    /** true while delete is held and repeating */
    public boolean isLongPressDelete;

    private SoftKey mSoftKeyDown;
    private boolean mLongPressed;
    private boolean mRepeated;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSoftKeyDown == null) return;
            if (mSoftKeyDown.repeatable()) {
                mRepeated = true;
                isLongPressDelete = mSoftKeyDown.getKeyCode() == KeyEvent.KEYCODE_DEL;
                if (mService != null) mService.responseSoftKeyEvent(mSoftKeyDown);
                mHandler.postDelayed(this, REPEAT_INTERVAL);
            } else if (mSoftKeyDown.isLongPress() && !TextUtils.isEmpty(mSoftKeyDown.getmKeyLabelSmall())) {
                mLongPressed = true;
                mSkv.showLongBalloonText(Collections.singletonList(mSoftKeyDown.getmKeyLabelSmall()));
            }
        }
    };

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlipper = findViewById(R.id.skb_flipper);
        mSkv = findViewById(R.id.skb_view);
        mExtraView = findViewById(R.id.skb_extra_view);
        mSymbolTypeView = findViewById(R.id.rv_symbols_type);
        mPrefixView = findViewById(R.id.rv_condidates_prefix);
        mBalloonPopup = new BalloonHint(getContext(), this);
        mSkv.setBalloonHint(mBalloonPopup);
        mSymbolTypeView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mPrefixView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.iv_symbols_back).setOnClickListener(v -> changeView(-1));
        findViewById(R.id.iv_symbols_delete).setOnClickListener(v -> {
            if (mService != null) mService.simulateKeyEventDownUp(KeyEvent.KEYCODE_DEL);
        });
    }

    /**
     * As high as the keyboard, whichever panel shows, unless the parent fixes the height (the
     * preview).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = EnvironmentSingleton.getInstance().getSkbHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setService(PinyinIME service) {
        mService = service;
        mAIContainerManager = new AIContainerManager(getContext(), new InputServiceAdapter(service), mFlipper,
                findViewById(R.id.container_help_reply), findViewById(R.id.container_polish),
                findViewById(R.id.container_screenshots), findViewById(R.id.container_prologue));
    }

    /**
     * The AI navigation bar above (in the candidates container) reports its clicks here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View bar = getRootView().findViewById(R.id.ai_navigation_bar);
        if (bar instanceof AINavigationBar) {
            AINavigationBar navigationBar = (AINavigationBar) bar;
            navigationBar.setOnNavigationListener(this);
            if (navigationBar.getMenuTabs().getSelectedTab() == null) {
                List<MenuTab> tabs = new ArrayList<>();
                tabs.add(new MenuTab(getContext().getString(R.string.ai_tab_reply), CustomConstant.AI_CONTAINER_REPLY));
                tabs.add(new MenuTab("\u6da6\u8272", CustomConstant.AI_CONTAINER_POLISH));
                tabs.add(new MenuTab(getContext().getString(R.string.ai_tab_screenshots), CustomConstant.AI_CONTAINER_SCREENSHOTS));
                tabs.add(new MenuTab(getContext().getString(R.string.ai_tab_prologue), CustomConstant.AI_CONTAINER_PROLOGUE));
                navigationBar.getMenuTabs().setMenuTabs(tabs);
                navigationBar.getMenuTabs().clearSelection();
            }
        }
    }

    public void setInputModeSwitcher(InputModeSwitcherManager inputModeSwitcher) {
        mInputModeSwitcher = inputModeSwitcher;
        mSkv.setInputModeSwitcher(inputModeSwitcher);
    }

    public void setPreviewMode(boolean previewMode) {
        mPreviewMode = previewMode;
    }

    /**
     * Without a service (the in-app preview) the container keeps its own mode switcher and shows
     * the current keyboard.
     */
    public void initializePreviewComponents() {
        // the AI panels of the preview: the reply panel stores where its first tag and send button are
        if (mAIContainerManager == null) {
            setService(null);
        }
        if (mInputModeSwitcher == null) {
            setInputModeSwitcher(new InputModeSwitcherManager(null));
        }
        SkbInfoEntity current = KeyboardLoaderUtil.getCurrentSkb();
        if (current != null) {
            mInputModeSwitcher.setInputMode(current.getSkb_value());
        }
        updateInputMode(current);
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Every layout of assets/keyboards stays until the user switches; the symbols are a panel.
     */
    public boolean isCurrentSkbSticky() {
        return true;
    }

    /**
     * Shows the keyboard of a layout (null: the layout of the current input mode) and goes back
     * to the keyboard view.
     */
    public void updateInputMode(SkbInfoEntity skbInfo) {
        if (skbInfo == null && mInputModeSwitcher != null) {
            skbInfo = mInputModeSwitcher.getSkbLayout();
        }
        if (skbInfo == null) return;
        mSkbInfo = skbInfo;
        SoftKeyboard skb = SkbPoolSingleton.getInstance().getSoftKeyboard(R.xml.skb_template, skbInfo, getContext());
        mSkv.setSoftKeyboard(skb);
        updateEnglishInputMode();
        changeView(-1);
        updateSymbolListView();
        mSkv.requestLayout();
        mSkv.invalidate();
    }

    public void forceRefreshKeyboard() {
        clearSkbCache();
        updateInputMode(mInputModeSwitcher.getSkbLayout());
    }

    public void clearSkbCache() {
        SkbPoolSingleton.getInstance().clearSkbCache();
    }

    /**
     * Shows the case of the English mode on the keyboard: the shift key's state (2 off, 3 on,
     * 20 locked) and the letters' labels.
     */
    public void updateEnglishInputMode() {
        SoftKeyboard skb = mSkv.getSoftKeyboard();
        if (skb == null || mInputModeSwitcher == null) return;
        boolean upper = mInputModeSwitcher.isEnglishUpperCaseWithSkb() || mInputModeSwitcher.isEnglishUpperLoclCaseWithSkb();
        skb.changeCase(upper && mInputModeSwitcher.isEnglishWithSkb());
        SoftKey shift = skb.getKeyByCode(InputModeSwitcherManager.USERDEF_KEYCODE_SHIFT);
        if (shift instanceof SoftKeyToggle) {
            int state = mInputModeSwitcher.isEnglishUpperLoclCaseWithSkb() ? 20
                    : mInputModeSwitcher.isEnglishUpperCaseWithSkb() ? 3 : 2;
            ((SoftKeyToggle) shift).setToggleState(state);
        }
        mSkv.invalidate();
    }

    /**
     * Puts a toggle key into a state and redraws.
     */
    public void updateState(SoftKey key, int stateId) {
        if (key instanceof SoftKeyToggle && ((SoftKeyToggle) key).setToggleState(stateId)) {
            mSkv.invalidate();
        }
    }

    /**
     * The left column of the 9-key keyboard: the pinyin the typed digits may spell while
     * composing (a tap chooses it), else nothing.
     */
    public void updateSymbolListView() {
        int count = mService != null && mInputModeSwitcher != null && mInputModeSwitcher.isChineseT9()
                ? Kernel.getPrefixNumber() : 0;
        if (count <= 0) {
            mPrefixView.setVisibility(GONE);
            return;
        }
        String[] prefixes = new String[count];
        for (int i = 0; i < count; i++) {
            prefixes[i] = Kernel.getPrefix(i);
        }
        RecyclerCondidatesPrefixAdapter adapter = new RecyclerCondidatesPrefixAdapter(getContext(), prefixes);
        adapter.setOnItemClickLitener(this);
        mPrefixView.setAdapter(adapter);
        mPrefixView.setVisibility(VISIBLE);
    }

    public void toggleCandidateMode(boolean candidatesShowing) {
        mSkv.invalidate();
    }

    /**
     * Shows the symbol panel at a symbol type (100 recent, 101 Chinese, 102 English, ...).
     */
    public void showSymbolView(int symbolType) {
        RecyclerSymbolTypeAdapter typeAdapter = new RecyclerSymbolTypeAdapter(getContext(),
                SymbolsManager.symbolType, CustomConstant.SYMBOLS_TYPR_COMMON);
        typeAdapter.setOnItemClickLitener(this);
        mSymbolTypeView.setAdapter(typeAdapter);
        mSymbolTypeView.setVisibility(VISIBLE);
        showExtraView(symbolType);
    }

    /**
     * 200 the keyboard types, -1 back to the keyboard.
     */
    public void showSkbTypeView(int type) {
        if (type < 0) {
            changeView(-1);
            return;
        }
        mSymbolTypeView.setVisibility(GONE);
        showExtraView(type);
    }

    /**
     * Toggles a panel: shows it, or goes back to the keyboard when it is the one showing.
     */
    public void showSkbTypeOneView(int type) {
        if (type == mCurrentType || type < 0) {
            changeView(-1);
        } else {
            showSkbTypeView(type);
        }
    }

    public void showSkbTypeOneView(int type, boolean pasteType) {
        showSkbTypeOneView(type);
    }

    public void showSettingsView() {
        mSymbolTypeView.setVisibility(GONE);
        showExtraView(CustomConstant.SYMBOLS_TYPR_SETTINGS_MODE);
    }

    /**
     * A settings item changed (its icon is the item's image): the settings grid is redrawn, and
     * keyboards gain or lose the number row.
     */
    public void selectSettingsItem(int itemImageRes) {
        if (itemImageRes == R.mipmap.sdk_shuzihang) {
            KeyboardLoaderUtil.insertNumberKeyboard();
            clearSkbCache();
        }
        if (mCurrentType == CustomConstant.SYMBOLS_TYPR_SETTINGS_MODE) {
            showSettingsView();
        }
    }

    /**
     * Shows candidates in the extra panel (type 203), or with null goes back to the keyboard
     * when that panel is showing.
     */
    public void showCandidatesView(LinkedList<String> candidates, int position) {
        if (candidates == null) {
            if (mCurrentType == CustomConstant.SYMBOLS_TYPR_CANDIDATES_MODE) changeView(-1);
            return;
        }
        mCurrentType = CustomConstant.SYMBOLS_TYPR_CANDIDATES_MODE;
        mSymbolTypeView.setVisibility(GONE);
        mExtraView.updateCandidates(this, candidates, mCurrentType);
        mFlipper.setDisplayedChild(CHILD_EXTRA);
        if (position > 0) mExtraView.scrollToPosition(position);
    }

    private void showExtraView(int type) {
        mCurrentType = type;
        mExtraView.setKeyboardExtraViewType(this, type);
        mFlipper.setDisplayedChild(CHILD_EXTRA);
    }

    /**
     * -1 goes back to the keyboard.
     */
    public void changeView(int type) {
        if (type == CustomConstant.SKB_TYPR_KEYBOARD_MODE) {
            mCurrentType = type;
            mFlipper.setDisplayedChild(CHILD_KEYBOARD);
        } else {
            showSkbTypeView(type);
        }
    }

    /**
     * Shows the AI panel slot of a container type (1 reply, 2 polish, 3 screenshots,
     * 4 prologue): ViewFlipper child type + 1.
     */
    public void showAIContainer(int type) {
        if (type < CustomConstant.AI_CONTAINER_REPLY || type > CustomConstant.AI_CONTAINER_PROLOGUE) return;
        dismissPopups();
        mCurrentType = CustomConstant.SYMBOLS_TYPR_AI_MODE;
        if (mAIContainerManager != null) {
            mAIContainerManager.showContainer(type);
        } else {
            mFlipper.setDisplayedChild(type + 1);
        }
    }

    public void hideAIContainer() {
        if (mFlipper.getDisplayedChild() > CHILD_EXTRA) {
            if (mAIContainerManager != null) mAIContainerManager.hideAllContainers();
            changeView(-1);
        }
    }

    public void dismissPopups() {
        mHandler.removeCallbacks(mLongPressRunnable);
        mBalloonPopup.delayedDismiss(0);
        mExtraView.disMissPop();
        mSkv.resetKeyPress(0);
    }

    /**
     * The chat guide overlay lives in the app; the keyboard has none of its own to cancel.
     */
    public void cancelChatGuide() {
    }

    // ===================== touches on the soft keyboard =====================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFlipper.getDisplayedChild() != CHILD_KEYBOARD || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX() - mFlipper.getLeft() - mSkv.getLeft() - mSkv.getPaddingLeft();
        int y = (int) event.getY() - mFlipper.getTop() - mSkv.getTop() - mSkv.getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressed = false;
                mRepeated = false;
                mSoftKeyDown = mSkv.onKeyPress(x, y);
                mSkv.invalidate();
                if (mSoftKeyDown != null && (mSoftKeyDown.repeatable() || mSoftKeyDown.isLongPress())) {
                    mHandler.postDelayed(mLongPressRunnable, LONG_PRESS_TIMEOUT);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPressRunnable);
                SoftKey key = mSoftKeyDown;
                mSoftKeyDown = null;
                mSkv.onKeyRelease();
                mSkv.resetKeyPress(0);
                if (key != null && mService != null && !mPreviewMode) {
                    if (mLongPressed) {
                        mService.responseLongSoftKeyEvent(key.getmKeyLabelSmall());
                    } else if (!mRepeated) {
                        mService.responseSoftKeyEvent(key);
                        afterLetterKey(key);
                    }
                }
                isLongPressDelete = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPressRunnable);
                mSoftKeyDown = null;
                isLongPressDelete = false;
                mSkv.onKeyRelease();
                mSkv.resetKeyPress(0);
                return true;
            default:
                return true;
        }
    }

    /**
     * Shift puts the next letter only in upper case: after it the keyboard goes back to lower case.
     */
    private void afterLetterKey(SoftKey key) {
        if (key.getKeyCode() >= KeyEvent.KEYCODE_A && key.getKeyCode() <= KeyEvent.KEYCODE_Z
                && mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
            mInputModeSwitcher.switchInputModeToLower();
            updateEnglishInputMode();
        }
    }

    // ===================== panels =====================

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof RecyclerSymbolAdapter) {
            String symbol = ((RecyclerSymbolAdapter) adapter).getItem(position);
            if (mService != null && !TextUtils.isEmpty(symbol)) {
                mService.resetToIdleState();
                if (symbol.contains("\u2060")) {
                    mService.commitSymbolText(symbol.replace("\u2060", ""), -1);
                } else {
                    mService.commitSymbolText(symbol, 0);
                }
            }
        } else if (adapter instanceof RecyclerSymbolTypeAdapter) {
            showExtraView(position);
        } else if (adapter instanceof RecyclerSkbTypeAdapter) {
            List<SkbInfoEntity> list = KeyboardLoaderUtil.getKeyboardList();
            if (position < list.size()) {
                int value = list.get(position).getSkb_value();
                mInputModeSwitcher.saveInputMode(value);
                if (mInputModeSwitcher.isChinesePinyin()) {
                    mInputModeSwitcher.saveChinesePinyinMode(value);
                }
                if (mService != null) mService.resetToIdleState();
                updateInputMode(mInputModeSwitcher.getSkbLayout());
            }
        } else if (adapter instanceof RecyclerCondidatesPrefixAdapter) {
            if (mService != null) mService.selectPrefix(position);
        } else if (mService != null) {
            mService.chooseAndUpdate(position);
        }
    }

    // ===================== AI navigation bar =====================

    @Override
    public void onLogoClicked() {
        hideAIContainer();
    }

    @Override
    public void onKbHiClicked() {
        showAIContainer(CustomConstant.AI_CONTAINER_PROLOGUE);
    }

    @Override
    public void onKbSettingsClicked() {
        showSettingsView();
    }

    @Override
    public void onKbIntimacyClicked() {
        Intent intent = new Intent(getContext(), BaseAppConfig.intimacyActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void onTabSelected(MenuTab tab, int position) {
        showAIContainer(tab.getContainerType());
    }
}
