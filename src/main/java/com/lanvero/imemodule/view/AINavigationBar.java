/*
 * Builds the keyboard's top bar from an inflated layout and sends clicks on the logo, menu tabs,
 * Hi, settings and intimacy buttons to one OnNavigationListener. The logo and the tabs share a
 * selection state: tapping the logo outlines it and clears the tab selection, while picking a tab
 * or Hi puts back the plain logo. A percentage label follows the intimacy preference through a
 * change listener, which is registered during setup and on attach and unregistered on detach.
 * After the first layout, the logo's on-screen rectangle is saved to preferences as JSON and to a
 * static config field.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson2.JSONObject;
import com.torsarex.common.config.BaseAppConfig;
import com.torsarex.common.prefs.AppPrefs;
import com.torsarex.common.prefs.preferences.ManagedPreference;
import com.torsarex.common.utils.AuthUtils;
import com.torsarex.common.utils.DisplayUtils;
import com.lanvero.imemodule.R;
import com.lanvero.imemodule.entity.MenuTab;

import java.text.MessageFormat;

/**
 * AI Navigation Bar - Top navigation area of keyboard
 * Layout: logo + menu_tabs view + kb_hi + kb_settings + kb_intimacy
 */
public class AINavigationBar extends FrameLayout {

    // UI Components
    private ImageView mLogo;
    private MenuTabsView mMenuTabsView;
    private ImageView mKbHi;
    private ImageView mKbSettings;
    private FrameLayout mKbIntimacy;  // 亲密度按钮
    private TextView mTvIntimacyLevel; // 亲密度数值显示

    // State
    private OnNavigationListener mListener;
    /**
     * Outline image swapped onto the logo while it is selected; loaded once at init, and
     * setLogoSelected skips the swap if it is null.
     */
    private Drawable mLogoSelectedDrawable;
    /**
     * Captured at init, before any swap, so deselecting can always put the layout's own image
     * back.
     */
    private Drawable mLogoOriginalDrawable;

    // Intimacy level change listener
    private final ManagedPreference.OnChangeListener<Integer> OnIntimacyChangeListener = new ManagedPreference.OnChangeListener<Integer>() {
        @Override
        public void onChange(String key, Integer value) {
            // The label is updated only when the changed key is the intimacy key, and it re-reads
            // the level through AuthUtils instead of using the value passed in.
            if (key.equals(AppPrefs.Companion.getInstance().getIme().getIntimacy().getKey())) {
                // Update intimacy level display
                mTvIntimacyLevel.setText(MessageFormat.format("{0}%", AuthUtils.getIntimacy()));
            }
        }
    };

    public AINavigationBar(Context context) {
        this(context, null);
    }

    public AINavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every creation path inflates the layout and wires
     * the listeners through init.
     */
    public AINavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.sdk_ai_navigation_bar, this, true);

        // Find views
        mLogo = findViewById(R.id.iv_navigation_logo);
        mMenuTabsView = findViewById(R.id.menu_tabs);
        mKbHi = findViewById(R.id.kbHi);
        mKbSettings = findViewById(R.id.kbSettings);
        mKbIntimacy = findViewById(R.id.kbIntimacy);
        mTvIntimacyLevel = findViewById(R.id.tvIntimacyLevel);

        // 默认隐藏 Hi 按钮
        mKbHi.setVisibility(GONE);

        // Store original logo drawable for later
        if (mLogo != null) {
            // Read before setLogoSelected can run, so this is the layout's image and not the
            // outline.
            mLogoOriginalDrawable = mLogo.getDrawable();
        }

        // Get the global rect of mLogo
        mLogo.post(() -> {
            // Runs inside post so the rectangle is measured after the view has been laid out and
            // placed on screen.
            Rect guideLogoRect = DisplayUtils.getGlobalRect(mLogo);
            // Stored twice: as a JSON string in preferences, and as the Rect object in a static
            // field for readers in the same process.
            AppPrefs.Companion.getInstance().getIme().getGuideLogoRect().setValue(JSONObject.toJSONString(guideLogoRect));
            BaseAppConfig.guideLogoRect = guideLogoRect;
        });

        // Create outline drawable for logo selection
        createLogoSelectedBackground(context);

        // Setup click listeners
        setupListeners();
    }

    /**
     * Create outline circle drawable for logo selected state
     */
    private void createLogoSelectedBackground(Context context) {
        mLogoSelectedDrawable = ContextCompat.getDrawable(context, com.torsarex.common.R.drawable.logo_circle_outline);
    }

    /**
     * Convert dp to pixels
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds rather than truncates, e.g. 10dp at density 2.75 gives 27.5, which rounds to
        // 28px.
        return Math.round(dp * density);
    }

    /**
     * Setup click listeners for all buttons
     */
    private void setupListeners() {
        android.util.Log.d("AINavigationBar", "setupListeners: called, mMenuTabsView=" + (mMenuTabsView != null));

        // Logo click listener
        if (mLogo != null) {
            // Order matters here: the logo is outlined and the tabs are cleared before the
            // listener runs, so the listener already sees the logo-only state.
            mLogo.setOnClickListener(v -> {
                android.util.Log.d("AINavigationBar", "Logo clicked, returning to keyboard");
                // Logo is always selected when clicked
                setLogoSelected(true);
                // Clear menu tabs selection
                if (mMenuTabsView != null) {
                    mMenuTabsView.clearSelection();
                }
                if (mListener != null) {
                    mListener.onLogoClicked();
                }
            });
        }

        // Menu tab selection listener
        if (mMenuTabsView != null) {
            // Choosing a tab always drops the logo outline, even when no navigation listener is
            // set, so the visuals stay consistent while the event is only logged.
            mMenuTabsView.setOnTabSelectedListener((tab, position) -> {
                android.util.Log.d("AINavigationBar", "MenuTabsView onTabSelected: tab=" + tab.getTitle() +
                        ", containerType=" + tab.getContainerType() + ", mListener=" + (mListener != null));
                // Deselect Logo when a menu tab is selected
                setLogoSelected(false);
                // Forward to listener
                if (mListener != null) {
                    mListener.onTabSelected(tab, position);
                } else {
                    android.util.Log.e("AINavigationBar", "Cannot forward tab selection: mListener is null!");
                }
            });
            android.util.Log.d("AINavigationBar", "MenuTabsView listener set successfully");
        } else {
            android.util.Log.e("AINavigationBar", "Cannot set MenuTabsView listener: mMenuTabsView is null");
        }

        if (mKbHi != null) {
            // Hi acts like a third selection target: it clears both the logo outline and the tab
            // selection before forwarding.
            mKbHi.setOnClickListener(v -> {
                // Deselect Logo when Hi is clicked
                setLogoSelected(false);
                // Clear menu tabs selection
                if (mMenuTabsView != null) {
                    mMenuTabsView.clearSelection();
                }
                if (mListener != null) {
                    mListener.onKbHiClicked();
                }
            });
        }

        if (mKbSettings != null) {
            // Settings and intimacy only forward the click and leave the logo and tab selection
            // untouched.
            mKbSettings.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onKbSettingsClicked();
                }
            });
        }

        if (mKbIntimacy != null) {
            mKbIntimacy.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onKbIntimacyClicked();
                }
            });
        }

        // Initialize intimacy level display
        if (mTvIntimacyLevel != null) {
            int level = AuthUtils.getIntimacy();
            // MessageFormat formats the number for the current locale, so 85 shows as "85%" and a
            // value like 1234 would show with grouping, e.g. "1,234%".
            mTvIntimacyLevel.setText(MessageFormat.format("{0}%", level));

            // Register listener to prefs
            AppPrefs.Companion.getInstance().getIme().getIntimacy().registerOnChangeListener(OnIntimacyChangeListener);

        } else {
            android.util.Log.e("AINavigationBar", "Intimacy level TextView is null!");
        }
    }

    /**
     * Set navigation listener
     */
    public void setOnNavigationListener(OnNavigationListener listener) {
        android.util.Log.d("AINavigationBar",
                "setOnNavigationListener: listener=" + (listener != null ? "set" : "null") + ", this=" + this);
        // Only one listener is held; a new call replaces the old one, and null turns every
        // callback into a no-op.
        this.mListener = listener;
    }

    /**
     * Set Logo selected state
     */
    public void setLogoSelected(boolean selected) {
        // Covers a layout without the logo; the selection state is then purely visual on the tabs.
        if (mLogo == null)
            return;

        if (selected) {
            // Apply outline drawable
            if (mLogoSelectedDrawable != null) {
                if (mLogoOriginalDrawable != null) {
                    // Keep the same bounds as the original drawable
                    mLogoSelectedDrawable.setBounds(mLogoOriginalDrawable.getBounds());
                }
                mLogo.setImageDrawable(mLogoSelectedDrawable);
                android.util.Log.d("AINavigationBar", "Logo selected: outline applied");
            }
        } else {
            // Restore original drawable
            if (mLogoOriginalDrawable != null) {
                // Reinstates the exact drawable instance captured at init, so repeated select and
                // deselect calls do not build new drawables.
                mLogo.setImageDrawable(mLogoOriginalDrawable);
                android.util.Log.d("AINavigationBar", "Logo deselected: original image restored");
            }
        }
    }

    /**
     * Get menu tabs view for external binding
     */
    public MenuTabsView getMenuTabs() {
        return mMenuTabsView;
    }

    /**
     * Get Logo view
     */
    public ImageView getLogo() {
        return mLogo;
    }

    /**
     * Get Hi button
     */
    public ImageView getKbHiButton() {
        return mKbHi;
    }

    /**
     * Get Settings button
     */
    public ImageView getKbSettingsButton() {
        return mKbSettings;
    }

    /**
     * Get Intimacy button
     */
    public FrameLayout getKbIntimacyButton() {
        return mKbIntimacy;
    }

    /**
     * 监听视图附加到窗口的事件
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        android.util.Log.d("AINavigationBar", "onAttachedToWindow: AINavigationBar attached, mListener=" + (mListener != null));

        // The preference may have changed while the view was detached and not listening, so the
        // label is refreshed before listening again.
        if (mTvIntimacyLevel != null) {
            mTvIntimacyLevel.setText(MessageFormat.format("{0}%", AuthUtils.getIntimacy()));
            // Pairs with the unregister in onDetachedFromWindow, so a view that is detached and
            // reattached starts receiving intimacy changes again.
            AppPrefs.Companion.getInstance().getIme().getIntimacy().registerOnChangeListener(OnIntimacyChangeListener);
        }

        // 检查listener是否被正确设置
        if (mListener == null) {
            android.util.Log.w("AINavigationBar", "WARNING: AINavigationBar attached but mListener is null! Please call setOnNavigationListener()");

            // 延迟再次检查
            post(() -> {
                // Checked again after the current message has run, so a listener set right after
                // attach in the same pass is not reported; this check only logs.
                if (mListener == null) {
                    android.util.Log.e("AINavigationBar", "CRITICAL: mListener still null after attach. Checking if SkbContainer can reinitialize...");
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching removes the preference listener, which holds a reference to this view through
        // its inner class.
        super.onDetachedFromWindow();
        android.util.Log.d("AINavigationBar", "onDetachedFromWindow: AINavigationBar is being detached.");
        // Unregister listener to prevent leaks
        AppPrefs.Companion.getInstance().getIme().getIntimacy().unregisterOnChangeListener(OnIntimacyChangeListener);
    }

    /**
     * Navigation listener interface
     */
    public interface OnNavigationListener {
        /**
         * Each callback matches one control of the bar; onTabSelected also gets the tab's position
         * within MenuTabsView.
         */
        void onLogoClicked();

        void onKbHiClicked();

        void onKbSettingsClicked();

        void onKbIntimacyClicked();

        void onTabSelected(MenuTab tab, int position);
    }
}
