/*
 * Loads a skin from an installed package named by the skin name and registers that package's
 * resources with the skin library. The per-resource lookups below all return null, so this loader
 * supplies no per-resource overrides of its own.
 */
package com.lanvero.imemodule.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * 加载已安装apk中的皮肤
 */
public class MyApkLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        Resources resources = null;
        // The skin name doubles as the package name; on any failure the stack trace is printed and
        // null is returned, which reports a failed load.
        try {
            resources = context.createPackageContext(skinName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            SkinCompatResources.getInstance().setupSkin(resources, skinName, skinName, this);
            return skinName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getType() {
        //此处定义皮肤类型，自定义
        return STRATEGY;
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public ColorStateList getColor(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
        return null;
    }

    /**
     * Type key passed to loadSkin; it differs from MySDcardLoader.STRATEGY so each loader is
     * selected separately.
     */
    public static final int STRATEGY = 32767;
}
