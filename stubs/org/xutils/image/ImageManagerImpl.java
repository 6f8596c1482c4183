// Stand-in for xUtils3's image manager (org.xutils, not served): registerInstance makes it the one x.Ext holds.
package org.xutils.image;

import org.xutils.x;

public final class ImageManagerImpl {
    private static ImageManagerImpl instance;

    private ImageManagerImpl() {
    }

    public static synchronized void registerInstance() {
        if (instance == null) {
            instance = new ImageManagerImpl();
        }
        x.Ext.setImageManager(instance);
    }
}
