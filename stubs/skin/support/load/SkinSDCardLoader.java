// Stand-in for Android-skin-support (skin.support, not served): a skin package file on storage, at the path the subclass gives.
package skin.support.load;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String skinPkgPath = getSkinPath(context, skinName);
        if (skinPkgPath == null || !new File(skinPkgPath).isFile()) {
            return null;
        }
        Resources resources = SkinCompatManager.getInstance().getSkinResources(skinPkgPath);
        if (resources == null) {
            return null;
        }
        SkinCompatResources.getInstance().setupSkin(resources,
                SkinCompatManager.getInstance().getSkinPackageName(skinPkgPath), skinName, this);
        return skinName;
    }

    protected abstract String getSkinPath(Context context, String skinName);

    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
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
    public Drawable getDrawable(Context context, String skinName, int resId) {
        return null;
    }
}
