// Stand-in for Android-skin-support (skin.support, not served by the registries): loads a skin through a registered strategy and remembers it; views are not re-skinned.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import skin.support.load.SkinBuildInLoader;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static volatile SkinCompatManager sInstance;
    private final Context mAppContext;
    private final SharedPreferences mPrefs;
    private final SparseArray<SkinLoaderStrategy> mStrategyMap = new SparseArray<>();

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        String getTargetResourceEntryName(Context context, String skinName, int resId);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
        mPrefs = mAppContext.getSharedPreferences("skin_support_stand_in", Context.MODE_PRIVATE);
        addStrategy(new SkinBuildInLoader());
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategyMap.put(strategy.getType(), strategy);
        return this;
    }

    /** Loads the skin saved by the last successful load, if there is one. */
    public void loadSkin() {
        String name = mPrefs.getString("skin_name", "");
        int strategy = mPrefs.getInt("skin_strategy", SKIN_LOADER_STRATEGY_NONE);
        if (!name.isEmpty() && strategy != SKIN_LOADER_STRATEGY_NONE) {
            loadSkin(name, null, strategy);
        }
    }

    /** Runs the strategy's loader off the main thread and reports the result on the main thread. */
    public void loadSkin(final String skinName, final SkinLoaderListener listener, final int strategy) {
        final SkinLoaderStrategy loader = mStrategyMap.get(strategy);
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        if (loader == null) {
            if (listener != null) {
                listener.onFailed("no skin loader strategy " + strategy);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String loaded = loader.loadSkinInBackground(mAppContext, skinName);
                if (loaded != null) {
                    mPrefs.edit().putString("skin_name", loaded).putInt("skin_strategy", strategy).apply();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (loaded != null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed("skin " + skinName + " not loaded");
                        }
                    }
                });
            }
        }, "skin-loader").start();
    }

    public void restoreDefaultTheme() {
        mPrefs.edit().remove("skin_name").remove("skin_strategy").apply();
    }

    /** The resources of a skin package file (an apk or zip of one), or null when it cannot be read. */
    public Resources getSkinResources(String skinPkgPath) {
        try {
            PackageInfo info = mAppContext.getPackageManager().getPackageArchiveInfo(skinPkgPath, 0);
            if (info == null) {
                return null;
            }
            info.applicationInfo.sourceDir = skinPkgPath;
            info.applicationInfo.publicSourceDir = skinPkgPath;
            return mAppContext.getPackageManager().getResourcesForApplication(info.applicationInfo);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSkinPackageName(String skinPkgPath) {
        PackageInfo info = mAppContext.getPackageManager().getPackageArchiveInfo(skinPkgPath, 0);
        return info == null ? null : info.packageName;
    }
}
