/*
 * Singleton facade over the skin library that offers four skin sources: a zip on external storage,
 * an installed skin package, a skin file loaded from assets into the library's skin directory, and
 * suffixed resources built into the app. Each source has a load method that calls
 * SkinCompatManager.loadSkin with its strategy, plus getters that map an app resource id to its
 * entry name. The getters look that name up in the skin resources and fall back to the app's own
 * resource when it is absent. init must run first because every getter reads the context stored
 * there. Only the SkinPackage getters cache results and consult the saved "skin_current" name.
 */
package com.lanvero.imemodule.skin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.lanvero.imemodule.manager.LocalRepository;

import java.io.File;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.load.SkinBuildInLoader;
import skin.support.utils.SkinFileUtils;

public class SkinManager {
    private static final String TAG = "SkinManager";
    private Context context;
    /**
     * Package under which the Zip, Apk and SkinPackage getters search entry names, and the package
     * the Apk getters open.
     */
    private String skinPackageName = "com.xinyao.sdkime.skins";
    /**
     * Name of the current assets skin; empty means no skin chosen yet, which makes
     * isDefaultSkinRes try the saved name.
     */
    private String skinFileNameInAssets = "";
    /**
     * Suffix set by loadSkinByRes; empty makes the Res getters return the app's resources
     * unchanged.
     */
    private String skinResourceSuffixName = "";


    /**
     * 皮肤缓存
     */
    private final Map<String, String> mStringList = new ArrayMap<>();
    /**
     * Caches key values by skinFileNameInAssets + resId, e.g. "blue.skin" with id 2131165184 gives
     * "blue.skin2131165184", so switching skins yields new keys rather than stale hits; nothing
     * clears them.
     */
    private final Map<String, Integer> mIntegerList = new ArrayMap<>();
    private final Map<String, Drawable> mDrawableList = new ArrayMap<>();


    /**
     * Listener with empty callbacks used by the Zip, Apk and Res loads, which therefore report
     * nothing to callers.
     */
    private final SkinCompatManager.SkinLoaderListener loaderListener = new SkinCompatManager.SkinLoaderListener() {
        @Override
        public void onStart() {
        }
        @Override
        public void onSuccess() {
        }
        @Override
        public void onFailed(String errMsg) {
        }
    };

    /**
     * Holder class initialization makes creation lazy and thread-safe without locking.
     */
    public static SkinManager getInstance() {
        return SkinManagerHolder.skinManager;
    }

    public String getSkinPackageName(){
        return skinPackageName;
    }

    public void setSkinPackageName(String skinPackageName){
        this.skinPackageName = skinPackageName;
    }
    /**
     * Stores the application context used by every getter, then starts the library without
     * activity hooks, with status bar and window background skinning off, registers the SD card
     * loader and calls loadSkin() with no arguments.
     */
    public void init(Application application){
        context = application;

        SkinCompatManager.withoutActivity(application)
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .addStrategy(new MySDcardLoader())
                .loadSkin();

    }

    /**
     * The entry name is what ties app and skin together; this throws Resources.NotFoundException
     * if the id is not an app resource.
     */
    private String getResName(int id){

        return context.getResources().getResourceEntryName(id);
    }

    /**
     * Clearing both names and the saved skin name makes the SkinPackage and Res getters return
     * default resources.
     */
    public void resetDefaultSkin(){
        skinFileNameInAssets = "";
        LocalRepository.getInstance().getSPManager().commitString("skin_current", "");
        skinResourceSuffixName = "";
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    public void loadSkinBySdcardZip(){
        // Loads with MySDcardLoader, so the file is taken from external storage using a name built
        // from skinPackageName.
        SkinCompatManager.getInstance().loadSkin(skinPackageName,loaderListener,MySDcardLoader.STRATEGY);
    }

    public Drawable getDrawableByZip(int resId) {
        // Skin resources are fetched by the fixed MySDcardLoader.skinPath; when the library
        // returns null for that path, the app drawable is returned.
        Resources resources = SkinCompatManager.getInstance().getSkinResources(MySDcardLoader.skinPath);
        if (resources != null) {
            // Matching is by entry name and type, so a skin must use the same names as the app.
            // The drawable is then read through resources using the skin's id.
            int id = resources.getIdentifier(getResName(resId), "drawable", skinPackageName);
            if (id != 0) {
                return resources.getDrawable(id);
            }
        }
        return context.getDrawable(resId);
    }

    public String getStringByZip(int resId) {
        // Same lookup as getDrawableByZip, for strings.
        Resources resources = SkinCompatManager.getInstance().getSkinResources(MySDcardLoader.skinPath);
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "string", skinPackageName);
            if (id != 0) {
                return resources.getString(id);
            }
        }
        return context.getResources().getString(resId);
    }

    public int getColorByZip(int resId) {
        // Same lookup for colors; nothing is cached, so each call repeats the identifier search.
        Resources resources = SkinCompatManager.getInstance().getSkinResources(MySDcardLoader.skinPath);
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "color", skinPackageName);
            if (id != 0) {
                return resources.getColor(id);
            }
        }
        return context.getResources().getColor(resId);
    }

    //通过apk插件更换皮肤
    public void loadSkinByApk() {
        // Uses MyApkLoader, which treats skinPackageName as an installed package.
        SkinCompatManager.getInstance().loadSkin(skinPackageName, loaderListener, MyApkLoader.STRATEGY);
    }

    public Drawable getDrawableByApk(int resId) {
        Resources resources = null;
        try {
            // A new package context is created on every call; if the package is not installed the
            // exception is printed and the app drawable is returned.
            resources = context.createPackageContext(skinPackageName, 0).getResources();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "drawable", skinPackageName);
            if (id != 0) {
                return resources.getDrawable(id);
            }
        }
        return context.getDrawable(resId);
    }

    public String getStringByApk(int resId) {
        Resources resources = null;
        try {
            // Same fallback as getDrawableByApk, for strings.
            resources = context.createPackageContext(skinPackageName, 0).getResources();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "string", skinPackageName);
            if (id != 0) {
                return resources.getString(id);
            }
        }
        return context.getResources().getString(resId);
    }

    public int getColorByApk(int resId) {
        Resources resources = null;
        try {
            // Same fallback, for colors.
            resources = context.createPackageContext(skinPackageName, 0).getResources();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "color", skinPackageName);
            if (id != 0) {
                return resources.getColor(id);
            }
        }
        return context.getResources().getColor(resId);
    }

    //通过换肤包更换皮肤
    public void loadSkinBySkinPackage(String skinName, SkinCompatManager.SkinLoaderListener loaderListener) {
        // The name is kept in memory and committed to storage before the load starts, so the
        // getters use it at once, even if the load later fails.
        this.skinFileNameInAssets = skinName;

        LocalRepository.getInstance().getSPManager().commitString("skin_current", skinName);
        // The caller's listener receives the library callbacks.
        SkinCompatManager.getInstance().loadSkin(skinName,loaderListener,SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
    }

    public int getColorBySkinPackage(int resId) {
        // isDefaultSkinRes may restore skinFileNameInAssets from storage, so it must run before
        // the cache key is built.
        if(isDefaultSkinRes()){
            return context.getResources().getColor(resId);
        }
        if(!mIntegerList.isEmpty() && mIntegerList.containsKey(skinFileNameInAssets+resId)){
            return mIntegerList.get(skinFileNameInAssets+resId);
        }
        int width = 0;
        // Skin resources are resolved by the file in the library's skin directory named after the
        // current skin, e.g. <skin dir>/blue.skin.
        Resources resources = SkinCompatManager.getInstance().getSkinResources(new File(SkinFileUtils.getSkinDir(context), skinFileNameInAssets).getAbsolutePath());
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "color", skinPackageName);
            if (id != 0) {
                width = resources.getColor(id);
            }
        }
        // Zero marks "not found", so a skin color whose value is 0 is also replaced by the app
        // color; the result is cached either way.
        if(width == 0){
            width = context.getResources().getColor(resId);
        }
        mIntegerList.put(skinFileNameInAssets+resId,width);
        return width;
    }

    public String getStringBySkinPackage(int resId) {
        if(isDefaultSkinRes()){
            return context.getResources().getString(resId);
        }
        if(!mStringList.isEmpty() && mStringList.containsKey(skinFileNameInAssets+resId)){
            return mStringList.get(skinFileNameInAssets+resId);
        }
        String width = "";
        Resources resources = SkinCompatManager.getInstance().getSkinResources(new File(SkinFileUtils.getSkinDir(context), skinFileNameInAssets).getAbsolutePath());
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "string", skinPackageName);
            if (id != 0) {
                width = resources.getString(id);
            }
        }
        // An empty skin string likewise falls back to the app string; the chosen value is cached.
        if(TextUtils.isEmpty(width)){
            width = context.getResources().getString(resId);
        }
        mStringList.put(skinFileNameInAssets+resId,width);
        return width;
    }

    public Drawable getMipmapBySkinPackage(int resId) {
        if(isDefaultSkinRes()){
            return context.getDrawable(resId);
        }
        if(!mDrawableList.isEmpty() && mDrawableList.containsKey(skinFileNameInAssets+resId)){
            return mDrawableList.get(skinFileNameInAssets+resId);
        }
        Drawable width = null;
        Resources resources = SkinCompatManager.getInstance().getSkinResources(new File(SkinFileUtils.getSkinDir(context), skinFileNameInAssets).getAbsolutePath());
        if (resources != null) {
            // Looks the name up as type mipmap; whichever drawable results, skin or app, is stored
            // in mDrawableList.
            int id = resources.getIdentifier(getResName(resId), "mipmap", skinPackageName);
            if (id != 0) {
                width = resources.getDrawable(id);
            }
        }
        if(width == null){
            width = context.getDrawable(resId);
        }
        mDrawableList.put(skinFileNameInAssets+resId,width);
        return width;
    }

    public Drawable getDrawableBySkinPackage(int resId){
        if(isDefaultSkinRes()){
            return context.getDrawable(resId);
        }
        if(!mDrawableList.isEmpty() && mDrawableList.containsKey(skinFileNameInAssets+resId)){
            return mDrawableList.get(skinFileNameInAssets+resId);
        }
        Drawable width = null;
        try {
            Resources resources = SkinCompatManager.getInstance().getSkinResources(new File(SkinFileUtils.getSkinDir(context), skinFileNameInAssets).getAbsolutePath());
            if (resources != null) {
                int id = resources.getIdentifier(getResName(resId), "drawable", skinPackageName);
                if (id != 0) {
                    width = resources.getDrawable(id);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(width == null){
            width = context.getDrawable(resId);
        }else{
            mDrawableList.put(skinFileNameInAssets+resId,width);
        }
        return width;
    }

    /**
     * Same lookup as getDrawableBySkinPackage, without reading or writing the cache and without
     * catching exceptions.
     */
    public Drawable getDrawableBySkinPackageNoCache(int resId){
        if(isDefaultSkinRes()){
            return context.getDrawable(resId);
        }
        Drawable width = null;
        Resources resources = SkinCompatManager.getInstance().getSkinResources(new File(SkinFileUtils.getSkinDir(context), skinFileNameInAssets).getAbsolutePath());
        if (resources != null) {
            int id = resources.getIdentifier(getResName(resId), "drawable", skinPackageName);
            if (id != 0) {
                width = resources.getDrawable(id);
            }
        }
        if(width == null){
            width = context.getDrawable(resId);
        }

        return width;
    }

    // 当前未选皮肤时从本地存储恢复上次保存的皮肤名
    private boolean isDefaultSkinRes(){
        // Returns true only when both the in-memory and the saved names are empty; the assignment
        // inside the condition leaves the saved name in skinFileNameInAssets.
        if(TextUtils.isEmpty(skinFileNameInAssets) && TextUtils.isEmpty(skinFileNameInAssets = LocalRepository.getInstance().getSPManager().getString("skin_current",""))){
            return true;
        }

        return false;
    }


    //通过res资源包更换皮肤
    public void loadSkinByRes(String skinSuffixName) {
        // Only the suffix is stored; the Res getters rebuild target names from it on each call.
        skinResourceSuffixName = skinSuffixName;
        SkinCompatManager.getInstance().loadSkin(skinSuffixName,loaderListener,SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public int getColorByRes(int resId) {
        if (TextUtils.isEmpty(skinResourceSuffixName)) {
            return context.getResources().getColor(resId);
        }
        // SkinBuildInLoader derives the suffixed entry name, which is searched in the app's own
        // package; if no such color exists, the original id is used.
        String name = new SkinBuildInLoader().getTargetResourceEntryName(context, skinResourceSuffixName, resId);
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id != 0) {
            return context.getResources().getColor(id);
        }
        return context.getResources().getColor(resId);
    }

    public Drawable getDrawableByRes(int resId){
        if (TextUtils.isEmpty(skinResourceSuffixName)) {
            return context.getDrawable(resId);
        }
        String name = new SkinBuildInLoader().getTargetResourceEntryName(context, skinResourceSuffixName, resId);
        // Same lookup, for drawables.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            return context.getDrawable(id);
        }
        return context.getDrawable(resId);
    }

    public Drawable getMipmapByRes(int resId){
        if (TextUtils.isEmpty(skinResourceSuffixName)) {
            return context.getDrawable(resId);
        }
        String name = new SkinBuildInLoader().getTargetResourceEntryName(context, skinResourceSuffixName, resId);
        // Same lookup for mipmaps, read through getDrawable.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id != 0) {
            return context.getDrawable(id);
        }
        return context.getDrawable(resId);
    }

    private static class SkinManagerHolder{
        private static final SkinManager skinManager = new SkinManager();
    }



}
