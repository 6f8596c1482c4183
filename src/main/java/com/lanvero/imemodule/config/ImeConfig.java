package com.lanvero.imemodule.config;

import android.content.Context;

import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.entity.SkbTabItem;

import java.util.List;

/**
 * 定义输入法配置接口
 */
public interface ImeConfig {

    /**
     * 获取键盘Tab条目
     *
     * @return
     */
    public List<SkbTabItem> getSkbTabList(Context context);

    /**
     * 获取键盘条目
     *
     * @return
     */
    public List<SkbKeyboardItem> getKeyboardList();

    /**
     * 获取启动Activity
     * @return
     */
    public Class<?> getMainActivityClass();
}
