package com.lanvero.imemodule.callback;

import android.widget.CompoundButton;

import com.lanvero.imemodule.view.RadioSettingsView;

/**
 * 单选框切换监听器
 */
public interface OnRadioCheckedChangeListener {

    /**
     * 点击切换事件
     *
     * @param radioSettingsView
     * @param compoundButton
     * @param isChecked
     */
    public void onCheckedChanged(RadioSettingsView radioSettingsView, CompoundButton compoundButton, boolean isChecked);
}
