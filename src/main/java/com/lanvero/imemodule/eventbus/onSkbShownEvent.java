/*
 * Event carrying one boolean, fixed in the constructor and read through getIsShown.
 */
package com.lanvero.imemodule.eventbus;

/**
 * 键盘显示时响应的数据
 */
public class onSkbShownEvent {

    private boolean isShown;

    public boolean getIsShown() {
        return isShown;
    }

    public onSkbShownEvent(boolean isShown) {
        this.isShown = isShown;
    }
}
