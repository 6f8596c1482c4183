/*
 * Singleton entry point for switching skins; switchSkin only restores the default skin through
 * SkinManager and leaves its context, key type and listener unused.
 */
package com.lanvero.imemodule.skin;

import android.content.Context;

public class SkinSwitchManager {

    private static class SkinSwitchManagerHolder {
        private static SkinSwitchManager sSwitchManager = new SkinSwitchManager();

    }

    public static SkinSwitchManager getInstance() {
        return SkinSwitchManagerHolder.sSwitchManager;
    }

    public interface SkinSwitchListener {
        void SkinSwitchOk();

        void SkinSwitchFail();
    }


    public void switchSkin(Context context,String keyType, SkinSwitchListener listener) {
        resetDefaultSkin();
    }

    public void resetDefaultSkin(){
        SkinManager.getInstance().resetDefaultSkin();
    }

}
