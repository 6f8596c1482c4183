// Stand-in for Android-skin-support (skin.support, not served): views are not re-skinned, so the skin set up here is not kept.
package skin.support.content.res;

import android.content.res.Resources;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setupSkin(Resources resources, String pkgName, String skinName,
                          SkinCompatManager.SkinLoaderStrategy strategy) {
    }
}
