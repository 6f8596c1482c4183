/*
 * Adapts screen density so layouts sized in dp fill a 412 × 915 dp design canvas. setDensity must
 * run first, from the Application: it records the device's original density and font-scale ratio,
 * the status bar height and the application DisplayMetrics that every other method reads.
 * setOrientation and setDefault then overwrite density, scaledDensity and densityDpi in both an
 * Activity's and the application's DisplayMetrics, while dpToPx, pxToDp and dpToPxForKeyboard
 * compute values from the application metrics' pixel sizes without changing anything.
 */
package com.torsarex.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.MessageFormat;

public class Density {

        // 设计基准尺寸
        public static final float DESIGN_WIDTH_DP = 412;
        public static final float DESIGN_HEIGHT_DP = 915;

        /**
         * Device density and scaledDensity as first read by setDensity; appDensity stays 0 until
         * then and never changes afterwards, while appScaledDensity is refreshed by the
         * configuration callback.
         */
        private static float appDensity;
        private static float appScaledDensity;
        private static DisplayMetrics appDisplayMetrics;
        /**
         * Status bar height in px, subtracted from the screen height only by the height branch of
         * getTargetDensity.
         */
        private static int barHeight;

        private static final String TAG = "Density";

        /**
         * 在 Application 中初始化适配功能
         */
        public static void setDensity(final Application application) {
                appDisplayMetrics = application.getResources().getDisplayMetrics();
                barHeight = AppUtils.getStatusBarHeight(application);

                // Only the first call records the baseline densities and registers the callback;
                // later calls refresh appDisplayMetrics and barHeight but keep the baseline, since
                // setAppOrientation writes adapted values into appDisplayMetrics.
                if (appDensity == 0) {
                        appDensity = appDisplayMetrics.density;
                        appScaledDensity = appDisplayMetrics.scaledDensity;

                        Log.d(TAG, String.format("初始化 - 屏幕宽度: %dpx, 原始density: %.2f, 原始dp宽度: %.2f",
                                appDisplayMetrics.widthPixels, appDensity, appDisplayMetrics.widthPixels / appDensity));

                        // 监听字体缩放变化
                        application.registerComponentCallbacks(new ComponentCallbacks() {
                                @Override
                                public void onConfigurationChanged(Configuration newConfig) {
                                        // Rereads scaledDensity after a font-size change so the
                                        // font ratio used by later setAppOrientation calls follows
                                        // it; metrics adapted earlier keep their old
                                        // scaledDensity.
                                        if (newConfig != null && newConfig.fontScale > 0) {
                                                appScaledDensity = application.getResources().getDisplayMetrics()
                                                        .scaledDensity;
                                                Log.d(TAG, "字体缩放改变: " + appScaledDensity);
                                        }
                                }

                                @Override
                                public void onLowMemory() {

                                }
                        });
                }
        }

        /**
         * 恢复为默认（宽度适配）
         */
        public static void setDefault(Activity activity) {
                setAppOrientation(activity, "width");
        }

        /**
         * 设置适配方向
         */
        public static void setOrientation(Activity activity, String orientation) {
                setAppOrientation(activity, orientation);
        }

        /**
         * 核心适配方法 - 同时修改 density 和 scaledDensity 来保证dp正确
         */
        private static void setAppOrientation(Activity activity, String orientation) {
                // A null activity is ignored; otherwise setDensity must already have run, because
                // the font ratio below divides by appDensity and appDisplayMetrics is written at
                // the end.
                if (activity == null) {
                        return;
                }

                // Example for a 1080 × 2400 px screen in width mode: targetDensity = 1080 / 412 ≈
                // 2.62, so 412 dp spans the full width; with a font ratio of 1.1 scaledDensity
                // becomes about 2.88, and densityDpi = (int)(2.62 × 160) = 419, truncated rather
                // than rounded.
                DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

                // 计算目标 density
                float targetDensity = getTargetDensity(orientation, activityDisplayMetrics);

                // 计算目标 scaledDensity
                // 公式：targetDensity = 实际px / 设计尺寸
                // 所以：targetScaledDensity = targetDensity × 字体缩放比例
                // 字体缩放比例 = appScaledDensity / appDensity
                float targetScaledDensity = targetDensity * (appScaledDensity / appDensity);

                // 计算目标 densityDpi (DPI = density × 160)
                int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);

                Log.d(TAG, String.format("%s - 实际宽度: %dpx, 实际高度: %dpx, 目标density: %.2f, 目标dp宽度: %.2f",
                        activity.getClass().getSimpleName(),
                        activityDisplayMetrics.widthPixels,
                        activityDisplayMetrics.heightPixels,
                        targetDensity,
                        activityDisplayMetrics.widthPixels / targetDensity));

                // 修改这三个值保证 dp 转换正确，字体缩放生效
                activityDisplayMetrics.density = targetDensity;
                activityDisplayMetrics.scaledDensity = targetScaledDensity;
                activityDisplayMetrics.densityDpi = targetDensityDpi;

                // The application metrics get the same values, so anything reading resources
                // through the Application sees the adapted density, not only this Activity.
                appDisplayMetrics.density = targetDensity;
                appDisplayMetrics.scaledDensity = targetScaledDensity;
                appDisplayMetrics.densityDpi = targetDensityDpi;
        }

        /**
         * 计算目标 density 值
         */
        private static float getTargetDensity(String orientation, DisplayMetrics displayMetrics) {
                // Any value other than "height", including "width" and unknown strings, takes the
                // width branch; a null orientation throws NullPointerException. Height example:
                // 2400 px tall with a 100 px status bar gives (2400 − 100) / 915 ≈ 2.51.
                if (orientation.equals("height")) {
                        // 高度适配：使用可用高度（减去状态栏高度）除以设计高度
                        return (displayMetrics.heightPixels - barHeight) / DESIGN_HEIGHT_DP;
                } else {
                        // 宽度适配：使用实际屏幕宽度（像素） / 设计宽度（dp）
                        return displayMetrics.widthPixels / DESIGN_WIDTH_DP;
                }
        }

        /**
         * 计算目标 density 值（使用应用级别的显示指标）
         */
        private static float getTargetDensity(String orientation) {
                // Only widthPixels and heightPixels of the application metrics affect the result,
                // so it is the same before and after setAppOrientation has overwritten their
                // density.
                return getTargetDensity(orientation, appDisplayMetrics);
        }

        /**
         * 根据屏幕方向智能选择适配方式：竖向选宽度，横向选高度
         */
        public static String getOrientationByScreen() {
                // Before setDensity has run there are no metrics, so width is the default; a
                // square screen fails the strict less-than test and gets "height".
                if (appDisplayMetrics == null) {
                        return "width"; // 默认值
                }

                // 竖向：选择宽度
                if (appDisplayMetrics.widthPixels < appDisplayMetrics.heightPixels) {
                        return "width";
                }
                // 横向：选择高度
                else {
                        return "height";
                }
        }

        /**
         * 获取短边适配的缩放比例（用于键盘等场景）
         */
        private static float getShortEdgeScale() {
                // Whichever side is shorter is divided by the design width, so one device gets the
                // same keyboard scale in portrait and landscape; 1.0 is returned before setDensity
                // has run.
                if (appDisplayMetrics == null) {
                        return 1.0f; // 默认值
                }

                // 竖向：使用宽度来适配
                if (appDisplayMetrics.widthPixels < appDisplayMetrics.heightPixels) {
                        float scale = appDisplayMetrics.widthPixels / DESIGN_WIDTH_DP;
                        Log.d(TAG, String.format("竖屏短边适配 - widthPixels: %d, scale: %.2f",
                                appDisplayMetrics.widthPixels, scale));
                        return scale;
                }
                // 横向：使用高度（widthPixels更大，heightPixels是短边）
                else {
                        float scale = appDisplayMetrics.heightPixels / DESIGN_WIDTH_DP;
                        Log.d(TAG, String.format("横屏短边适配 - heightPixels: %d, scale: %.2f",
                                appDisplayMetrics.heightPixels, scale));
                        return scale;
                }
        }

        /**
         * 将dp值转换为短边px值（专用于键盘等需要统一适配的场景）
         */
        public static int dpToPxForKeyboard(int dpValue) {
                float shortEdgeScale = getShortEdgeScale();
                // Example: a 1080 px short edge gives 1080 / 412 ≈ 2.62, so 10 dp becomes
                // Math.round(26.2) = 26 px in either orientation.
                int result = Math.round(dpValue * shortEdgeScale);

                Log.d(TAG, String.format("dpToPxForKeyboard - dp: %d, scale: %.2f, px: %d",
                        dpValue, shortEdgeScale, result));
                return result;
        }

        /**
         * 获取当前缩放比例
         */
        public static float getScale(String orientation) {
                // Requires setDensity to have run, since appDisplayMetrics is read directly,
                // starting with this log line.
                Log.d(TAG, MessageFormat.format(
                        "getScale:{0}, widthPixels:{1}, heightPixels:{2}, DESIGN_WIDTH_DP:{3}, DESIGN_HEIGHT_DP:{4}",
                        orientation, appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels, DESIGN_WIDTH_DP,
                        DESIGN_HEIGHT_DP));
                // Only the exact string "width" forces width scaling; any other value lets
                // getOrientationByScreen decide, so "height" on a portrait screen still returns
                // the width scale.
                if (orientation.equals("width")) {
                        return appDisplayMetrics.widthPixels / DESIGN_WIDTH_DP;
                } else {
                        String dir = getOrientationByScreen();
                        Log.d(TAG, "getScale:" + dir);
                        // Unlike getTargetDensity, this height scale does not subtract the status
                        // bar height.
                        if (dir.equals("height")) {
                                // This branch returns the height fit itself.
                                return appDisplayMetrics.heightPixels / DESIGN_HEIGHT_DP;
                        } else {
                                return appDisplayMetrics.widthPixels / DESIGN_WIDTH_DP;
                        }
                }

        }

        /**
         * 将dp值转换为px值（基于默认的宽度适配）
         */
        public static int dpToPx(int dpValue) {
                return dpToPx(dpValue, "width");
        }

        /**
         * 将dp值转换为px值（指定适配方向）
         */
        public static int dpToPx(int dpValue, String orientation) {
                // Example in width mode on a 1080 px wide screen: 16 dp × 2.62 ≈ 41.9, rounded to
                // 42 px.
                return Math.round(dpValue * getScale(orientation));
        }

        /**
         * 将px值转换为dp值（基于默认的宽度适配）
         */
        public static int pxToDp(int pxValue) {
                return pxToDp(pxValue, "width");
        }

        /**
         * 将px值转换为dp值（指定适配方向）
         */
        public static int pxToDp(int pxValue, String orientation) {
                // Divides by getTargetDensity rather than getScale, so "height" subtracts the
                // status bar and every other string uses the width; 42 px on a 1080 px wide screen
                // gives 42 / 2.62 ≈ 16.02, rounded to 16 dp.
                return Math.round(pxValue / getTargetDensity(orientation));
        }

}
