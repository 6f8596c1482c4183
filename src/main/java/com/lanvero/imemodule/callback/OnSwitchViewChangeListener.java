package com.lanvero.imemodule.callback;

import com.lanvero.imemodule.view.SwitchView;
import com.lanvero.imemodule.view.SwitchViewSettingsView;

/**
 * 开关切换监听器
 */

public interface OnSwitchViewChangeListener {

    /**
     * 点击切换事件
     *
     * @param switchViewSettingsView
     * @param switchView
     * @param isChecked
     */
    public void onCheckedChanged(SwitchViewSettingsView switchViewSettingsView, SwitchView switchView, boolean isChecked);
}
