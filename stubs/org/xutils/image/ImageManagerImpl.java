// Stand-in for xUtils3's image manager (org.xutils, not served): there is no image layer to register with.
package org.xutils.image;

public final class ImageManagerImpl {
    private ImageManagerImpl() {
    }

    public static void registerInstance() {
    }
}
