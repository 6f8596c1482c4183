/*
 * Works out and caches the screen-dependent sizes the input method lays out with: screen and
 * usable size, cutout insets, soft keyboard height, key and candidate-bar heights, and text and
 * balloon sizes. initData does all the recomputing, and the getters only return the cached
 * results. It runs when the instance is built, from onConfigurationChanged, from toInitData, and
 * whenever updateDisplayCutout sees new insets. Orientation checks read mConfig, so it must be
 * current before a recompute. Text and balloon sizes scale from the screen width, or from the
 * screen height on wide screens.
 */
package com.lanvero.imemodule.singleton;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.utils.DevicesUtils;

public class EnvironmentSingleton {
    private static EnvironmentSingleton mInstance;
    public static final float DESIGN_KEYBOARD_HEIGHT_DP = 229;
    public static final float DESIGN_KEYBOARD_WIDTH_DP = 412;

    private EnvironmentSingleton() {
        initData(LauncherManager.getContext());
    }

    /**
     * Built lazily on first use; the constructor measures the screen at once using
     * LauncherManager's context.
     */
    public static EnvironmentSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new EnvironmentSingleton();
        }
        return mInstance;
    }

    /**
     * mConfig is updated before initData runs, so orientation checks inside it see the new
     * configuration.
     */
    public void onConfigurationChanged(Configuration config, Context context) {
        // Updating first matters because getSkbHeight and isOrientationLandscape, both used by
        // initData, read mConfig.orientation.
        mConfig.updateFrom(config);
        initData(context);
    }

    public void toInitData(Context context) {
        initData(context);
    }

    private void initData(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If there is no WindowManager, the screen and available sizes from the previous run are
        // kept, and the derived sizes are recomputed from them.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            mScreenWidth = outSize.x;
            mScreenHeight = outSize.y;
            // Cutout insets are refreshed before the available size is derived from them.
            updateDisplayCutoutFromContext(context, wm);
            int statusHeight = getStatusBarHeight(context);
            int statusBarWidth = getStatusBarWidth(context);
            int navigationBarHeight = getNavigationBarHeight(context);
            int navigationBarWidth = getNavigationBarWidth(context);
            Log.d("EnvironmentSingleton", "statusBarHeight=" + statusHeight + ", statusBarWidth=" + statusBarWidth
                    + ", navigationBarHeight=" + navigationBarHeight + ", navigationBarWidth=" + navigationBarWidth);
            mAvailableScreenWidth = mScreenWidth;
            mAvailableScreenHeight = mScreenHeight;
            // Tall screen: height loses the status bar, navigation bar and top/bottom cutouts, and
            // width loses the left/right cutouts.
            if (mScreenHeight > mScreenWidth) {
                mAvailableScreenHeight = mScreenHeight - statusHeight - navigationBarHeight - mCutoutTop - mCutoutBottom;
                mAvailableScreenWidth = mScreenWidth - mCutoutLeft - mCutoutRight;
            } else {
                // Wide screen in landscape with a navigation bar: both bar heights come off the
                // width. Otherwise the navigation bar height comes off the height. In both cases
                // the status bar and top/bottom cutouts then come off the height.
                if (isOrientationLandscape() && navigationBarHeight > 0) {
                    mAvailableScreenWidth = mScreenWidth - statusHeight - navigationBarHeight;
                } else {
                    mAvailableScreenHeight = mScreenHeight - navigationBarHeight;
                }
                mAvailableScreenHeight = mAvailableScreenHeight - statusHeight - mCutoutTop - mCutoutBottom;
            }
        }
        // Height over width picks the branch; for example, 1080x2340 gives about 2.17, which is
        // the portrait branch.
        float ratio = (float) mScreenHeight / mScreenWidth;
        // Base length for text and balloon sizes: screen width, or screen height in landscape
        int sizeBase;
        //正方形比例区间
        if (ratio >= 0.8 && ratio <= 1.2) {
            // Key height is 27% of the keyboard height in every branch; for example, a keyboard
            // 655 high gives a key height of 176.
            mKeyHeight = (int) (getSkbHeight() * 0.27);
            sizeBase = mScreenWidth;
            // For near-square screens the candidate bar uses a smaller ratio: 0.08 × 0.773 of the
            // width.
            mCandidatesAreaHeight = (int) (mScreenWidth * CANDIDATES_AREA_HEIGHT_RATIO_SQAURE);
        } else if (mScreenHeight > mScreenWidth) {
            // 竖屏
            mKeyHeight = (int) (getSkbHeight() * 0.27);
            sizeBase = mScreenWidth;
            // Worked number: 1080 × (0.155 × 0.773) = 129.4, so the candidate bar is 129.
            mCandidatesAreaHeight = (int) (mScreenWidth * CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT);
        } else {
            mKeyHeight = (int) (getSkbHeight() * 0.27);
            sizeBase = mScreenHeight;
            mCandidatesAreaHeight = (int) (mScreenHeight * CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE);
        }
        // Splits the keyboard plus candidate bar, minus 40dp, into four rows. With 655 + 129 and
        // 40dp = 105px, (784 − 105) / 4 = 169.
        mSymbolItemHeight = (getSkbHeight() + getHeightForCandidates() - DevicesUtils.dip2px(context, 40)) / 4;

        // Each size is truncated after scaling; for example, 1080 × 0.045 = 48.6 gives a normal
        // key text size of 48.
        mNormalKeyTextSize = (int) (sizeBase * NORMAL_KEY_TEXT_SIZE_RATIO);
        mNormalKeyTextSizeSmall = (int) (sizeBase * NORMAL_KEY_TEXT_SIZE_SMALL);
        mFunctionKeyTextSize = (int) (sizeBase * FUNCTION_KEY_TEXT_SIZE_RATIO);

        mNormalBalloonTextSize = (int) (sizeBase * NORMAL_BALLOON_TEXT_SIZE_RATIO);
        mFunctionBalloonTextSize = (int) (sizeBase * FUNCTION_BALLOON_TEXT_SIZE_RATIO);
        mKeyBalloonWidthPlus = (int) (sizeBase * KEY_BALLOON_WIDTH_PLUS_RATIO);
        mKeyBalloonHeightPlus = (int) (sizeBase * KEY_BALLOON_HEIGHT_PLUS_RATIO);

        mFunctionSpaceSize = (int) (sizeBase * FUNCTION_SPACE_TEXT_SIZE_RATIO);

    }

    /**
     * Sets the candidate bar to the larger of the ratio-derived height and the requested one. When
     * the derived value wins or ties, it is bumped by 1px. For example, derived 129 with a request
     * of 120 gives 130, and derived 129 with a request of 140 gives 140.
     */
    public void onCandidatesAreaChanged(int candidatesAreaHeight) {
        if (mScreenHeight > mScreenWidth) {
            mCandidatesAreaHeight = (int) (mScreenWidth * CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT);
        } else {
            mCandidatesAreaHeight = (int) (mScreenHeight * CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE);
        }
        mCandidatesAreaHeight = mCandidatesAreaHeight >= candidatesAreaHeight
                ? mCandidatesAreaHeight + 1 : candidatesAreaHeight;
    }

    private int mScreenWidth;
    private int mScreenHeight;
    // 可用空间（去掉导航栏和状态栏和反引线后的宽高）
    // 初始值同mScreenWidth、mScreenHeight一样
    private int mAvailableScreenWidth;
    private int mAvailableScreenHeight;

    /**
     * Scale factor shared by the keyboard height ratios and candidate ratios below. They read it
     * once when the class initializes, so changing this public field later does not change them.
     */
    public static float KEY_BOARD_HEIGHT_RATIO = 0.773f;
    private static float KEY_HEIGHT_RATIO_PORTRAIT = 0.785f * KEY_BOARD_HEIGHT_RATIO;
    private static float KEY_HEIGHT_RATIO_LANDSCAPE = 0.645f * KEY_BOARD_HEIGHT_RATIO;
    private static float KEY_HEIGHT_RATIO_SQAURE = 0.345f * KEY_BOARD_HEIGHT_RATIO;
    private int mKeyHeight;
    private static final float CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT = 0.155f * KEY_BOARD_HEIGHT_RATIO;
    private static final float CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE = 0.155f * KEY_BOARD_HEIGHT_RATIO;
    private static final float CANDIDATES_AREA_HEIGHT_RATIO_SQAURE = 0.08f * KEY_BOARD_HEIGHT_RATIO;

    private static final float NORMAL_KEY_TEXT_SIZE_RATIO = 0.045f;
    private static final float NORMAL_KEY_TEXT_SIZE_SMALL = 0.03f;
    private static final float FUNCTION_SPACE_TEXT_SIZE_RATIO = 0.03f;
    private static final float FUNCTION_KEY_TEXT_SIZE_RATIO = 0.04f;
    private static final float NORMAL_BALLOON_TEXT_SIZE_RATIO = 0.044f;
    private static final float FUNCTION_BALLOON_TEXT_SIZE_RATIO = 0.05f;
    private static final float KEY_BALLOON_WIDTH_PLUS_RATIO = 0.15f;
    private static final float KEY_BALLOON_HEIGHT_PLUS_RATIO = 0.07f;
    private int mFunctionSpaceSize;

    private int mCandidatesAreaHeight;
    private int mNormalKeyTextSize;
    private int mFunctionKeyTextSize;
    private int mNormalKeyTextSizeSmall;

    private int mNormalBalloonTextSize;
    private int mFunctionBalloonTextSize;

    private int mKeyBalloonWidthPlus;
    private int mKeyBalloonHeightPlus;

    private int mCutoutLeft = 0;
    private int mCutoutRight = 0;
    private int mCutoutTop = 0;
    private int mCutoutBottom = 0;
    /**
     * Holds the configuration copied in by onConfigurationChanged. Until that first call it holds
     * the defaults of an empty Configuration.
     */
    private Configuration mConfig = new Configuration();

    public Configuration getConfiguration() {
        return mConfig;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Public flag that is not read anywhere in this class.
     */
    public boolean isKeyboadrd26Key = true;

    public int getHeightForCandidates() {
        return mCandidatesAreaHeight;
    }

    public float getKeyXMarginFactor() {
        return 1f;
    }

    /**
     * Landscape shrinks vertical key margins to 70%.
     */
    public float getKeyYMarginFactor() {
        if (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) {
            return 0.7f;
        } else {
            return 1.0f;
        }
    }

    public int getKeyHeight() {
        return mKeyHeight;
    }


    public int getKeyBalloonWidthPlus() {
        return mKeyBalloonWidthPlus;
    }

    public int getKeyBalloonHeightPlus() {
        return mKeyBalloonHeightPlus;
    }

    /**
     * The near-square check comes first, so a 1000x1000 screen gives 1000 × 0.345 × 0.773 = 266
     * whatever the orientation. Otherwise orientation decides: portrait scales the width (1080 →
     * 655) and landscape scales the height. If the orientation is undefined the result is 0.
     */
    public int getSkbHeight() {
        float ratio = (float) mScreenHeight / mScreenWidth;
        //正方形比例区间
        if (ratio >= 0.8 && ratio <= 1.2) {
            return (int) (mScreenHeight * KEY_HEIGHT_RATIO_SQAURE);
        } else if (Configuration.ORIENTATION_PORTRAIT == mConfig.orientation) {
            return (int) (mScreenWidth * KEY_HEIGHT_RATIO_PORTRAIT);
        } else if (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) {
            return (int) (mScreenHeight * KEY_HEIGHT_RATIO_LANDSCAPE);
        } else {
            return 0;
        }
    }

    private int mSymbolItemHeight;

    public int getSkbWidth() {
        return getRootWidth();
    }

    /**
     * Scales design dp from a 229dp-tall reference keyboard. With a keyboard 655 high, 10dp
     * becomes round(10 × 655 / 229) = 29px.
     */
    public int dpToPxForKeyboardHeight(int dp) {
        float multiple = (float) getSkbHeight() / DESIGN_KEYBOARD_HEIGHT_DP;
        return Math.round(dp * multiple);
    }

    /**
     * Same idea horizontally against a 412dp reference, using the live width of the input root
     * view.
     */
    public int dpToPxForKeyboardWidth(int dp) {
        float multiplie = (float) getSkbWidth() / DESIGN_KEYBOARD_WIDTH_DP;
        return Math.round(dp * multiplie);
    }

    public boolean isOrientationLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation;
    }

    /**
     * Selector codes: 0 for function keys, 1 for normal keys, 3 for the space key. Any other value
     * gets the small normal size.
     */
    public int getKeyTextSize(int key) {
        if (key == 0) {
            return mFunctionKeyTextSize;
        } else if (key == 1) {
            return mNormalKeyTextSize;
        } else if (key == 3) {
            return mFunctionSpaceSize;
        } else {
            return mNormalKeyTextSizeSmall;
        }
    }

    public int getBalloonTextSize(boolean isFunction) {
        if (isFunction) {
            return mFunctionBalloonTextSize;
        } else {
            return mNormalBalloonTextSize;
        }
    }

    /**
     * Reports no hard keyboard when the device has no keys or the hardware keyboard is hidden; any
     * other combination counts as present.
     */
    public boolean hasHardKeyboard() {
        if (mConfig.keyboard == Configuration.KEYBOARD_NOKEYS || mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
            return false;
        return true;
    }

    public int getmSymbolItemHeight() {
        return mSymbolItemHeight;
    }

    private int getStatusBarHeight(Context context) {
        return getStatusBarDimension(context, "status_bar_height");
    }

    private int getStatusBarWidth(Context context) {
        return getStatusBarDimension(context, "status_bar_width");
    }

    private int getNavigationBarHeight(Context context) {
        return getNavigationBarDimension(context, "navigation_bar_height");
    }

    private int getNavigationBarWidth(Context context) {
        return getNavigationBarDimension(context, "navigation_bar_width");
    }

    /**
     * Reads a dimension from the platform's own resources. It returns 0 if the name is not defined
     * or the lookup throws.
     */
    private int getStatusBarDimension(Context context, String name) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(name, "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignore) {
            // ignore
        }
        return result;
    }

    private int getNavigationBarDimension(Context context, String name) {
        // Gives 0 when no navigation bar is detected, so callers can subtract the result without
        // checking.
        if (!hasNavigationBar(context)) {
            return 0;
        }
        int result = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(name, "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignore) {
            // ignore
        }
        return result;
    }

    private boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        try {
            Resources resources = context.getResources();
            // The platform boolean decides when it exists.
            int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                return resources.getBoolean(resourceId);
            }
        } catch (Exception ignore) {
            // ignore
        }
        // Fall back to comparing the real display size with the usable size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();
            Point screenSize = new Point();
            display.getRealSize(realSize);
            display.getSize(screenSize);
            // Any difference between the real display size and the usable size is taken to mean a
            // navigation bar.
            hasNavigationBar = realSize.y != screenSize.y || realSize.x != screenSize.x;
        }
        return hasNavigationBar;
    }

    /**
     * On R and above, insets are reset to 0 first, so failures leave no stale cutout from a
     * previous call. Below R the cutout last reported through window insets is kept.
     */
    private void updateDisplayCutoutFromContext(Context context, WindowManager wm) {
        // Below R nothing is read here, so the values given to updateDisplayCutout are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCutoutLeft = 0;
            mCutoutRight = 0;
            mCutoutTop = 0;
            mCutoutBottom = 0;
            try {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                WindowInsets insets = windowMetrics.getWindowInsets();
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    mCutoutLeft = displayCutout.getSafeInsetLeft();
                    mCutoutRight = displayCutout.getSafeInsetRight();
                    mCutoutTop = displayCutout.getSafeInsetTop();
                    mCutoutBottom = displayCutout.getSafeInsetBottom();
                }
            } catch (Exception ignore) {
                // ignore
            }
        }
    }

    public void updateDisplayCutout(int left, int top, int right, int bottom) {
        // Recomputes only when an inset actually changed, so repeated identical inset callbacks
        // cost nothing.
        if (mCutoutLeft != left || mCutoutTop != top || mCutoutRight != right || mCutoutBottom != bottom) {
            mCutoutLeft = left;
            mCutoutTop = top;
            mCutoutRight = right;
            mCutoutBottom = bottom;
            toInitData(LauncherManager.getContext());
        }
    }

    public void updateDisplayCutoutFromInsets(WindowInsets insets) {
        if (null == insets) {
            return;
        }
        // Cutouts come from insets only on P and above; on older versions the call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                int left = displayCutout.getSafeInsetLeft();
                int top = displayCutout.getSafeInsetTop();
                int right = displayCutout.getSafeInsetRight();
                int bottom = displayCutout.getSafeInsetBottom();
                updateDisplayCutout(left, top, right, bottom);
            } else {
                // 此时无刘海时可能需要重置
                updateDisplayCutout(0, 0, 0, 0);
            }
        }
    }

    public int getAvailableScreenWidth() {
        return mAvailableScreenWidth;
    }

    public int getAvailableScreenHeight() {
        return mAvailableScreenHeight;
    }

    public int getNavigationBarHeightInPortrait() {
        if (isOrientationLandscape()) {
            return 0;
        }
        // Uses LauncherManager's context, not a caller's, and gives 0 in landscape.
        return getNavigationBarHeight(LauncherManager.getContext());
    }

    private int getRootWidth() {
        // View width from the last layout pass of the input root view, read through the PinyinIME
        // instance.
        return PinyinIME.getPinyinIME().getInputRootView().getWidth();
    }
}
