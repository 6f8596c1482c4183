/*
 * Builds the default tab bar and the default keyboard list as fresh lists on every call, so a
 * caller can modify one without affecting later calls. Entries are added in a fixed order: two
 * tabs, keyboard then settings, and four keyboards, T9, CN26, EN26 and BH. Each keyboard pairs a
 * name, a normal icon, a selected icon and a value from CustomConstant.
 */
package com.lanvero.imemodule.config;

import android.content.Context;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.constant.CustomConstant;
import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.entity.SkbTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认键盘配置提供者
 */
public class DefaultSkbConfigProvider {

    /**
     * 获取默认的键盘Tab条目
     *
     * @return
     */
    public static List<SkbTabItem> getDefaultSkbTabList(Context context) {
        List<SkbTabItem> skbTabItemList = new ArrayList<>();

        // 键盘Tab
        SkbTabItem qwertySkbItem = new SkbTabItem();
        qwertySkbItem.setImageResoureId(R.mipmap.keyboard);
        qwertySkbItem.setImageResourenSeletedId(R.mipmap.keyboard_select);
        // Positions equal list indices: 0 for this tab and 1 for the settings tab added next.
        qwertySkbItem.setPosition(0);
        skbTabItemList.add(qwertySkbItem);

        // 设置Tab
        SkbTabItem settingSkbItem = new SkbTabItem();
        settingSkbItem.setImageResoureId(R.mipmap.setting);
        settingSkbItem.setImageResourenSeletedId(R.mipmap.setting_select);
        settingSkbItem.setPosition(1);
        skbTabItemList.add(settingSkbItem);

        return skbTabItemList;

    }

    /**
     * 获取默认键盘条目
     *
     * @return
     */
    public static List<SkbKeyboardItem> getDefaultKeyboardList() {
        List<SkbKeyboardItem> skbKeyboardItemList = new ArrayList<>();

        // T9
        SkbKeyboardItem skbKeyboardItemT9 = new SkbKeyboardItem(
                CustomConstant.KEYBOARD_NAME_T9,
                R.mipmap.sdk_selece_input_mode_py91,
                R.mipmap.sdk_selece_input_mode_py91_selected,
                CustomConstant.KEYBOARD_VALUE_T9);
        skbKeyboardItemList.add(skbKeyboardItemT9);

        // 26全键
        SkbKeyboardItem skbKeyboardItem26 = new SkbKeyboardItem(
                CustomConstant.KEYBOARD_NAME_CN26,
                R.mipmap.sdk_selece_input_mode_py261,
                R.mipmap.sdk_selece_input_mode_py261_selected,
                CustomConstant.KEYBOARD_VALUE_CN26);
        skbKeyboardItemList.add(skbKeyboardItem26);

        // 26全键英
        SkbKeyboardItem skbKeyboardItemEn = new SkbKeyboardItem(CustomConstant.KEYBOARD_NAME_EN26,
                R.mipmap.sdk_selece_input_mode_enk261,
                R.mipmap.sdk_selece_input_mode_enk261_selected,
                CustomConstant.KEYBOARD_VALUE_EN);
        skbKeyboardItemList.add(skbKeyboardItemEn);

        // 笔画
        SkbKeyboardItem skbKeyboardItemBw = new SkbKeyboardItem(
                CustomConstant.KEYBOARD_NAME_BH,
                R.mipmap.sdk_selece_input_mode_bi,
                R.mipmap.sdk_selece_input_mode_bi_selected,
                CustomConstant.KEYBOARD_VALUE_BIHUA);
        skbKeyboardItemList.add(skbKeyboardItemBw);

        // Four items in this order. A keyboard's index in this list is not its value; the value is
        // the KEYBOARD_VALUE constant passed to its constructor.
        return skbKeyboardItemList;
    }
}
