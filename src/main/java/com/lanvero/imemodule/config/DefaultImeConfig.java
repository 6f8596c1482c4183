/*
 * Default ImeConfig that hands out the fixed tab list and keyboard list built by
 * DefaultSkbConfigProvider.
 */
package com.lanvero.imemodule.config;

import android.content.Context;

import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.entity.SkbTabItem;

import java.util.List;

/**
 * 默认输入法配置
 */
public class DefaultImeConfig implements ImeConfig{

    @Override
    public List<SkbTabItem> getSkbTabList(Context context) {
        return DefaultSkbConfigProvider.getDefaultSkbTabList(context);
    }

    @Override
    public List<SkbKeyboardItem> getKeyboardList() {
        return DefaultSkbConfigProvider.getDefaultKeyboardList();
    }

    @Override
    public Class<?> getMainActivityClass() {
        // Null means no launch activity is configured, so callers must check the result before
        // using it.
        return null;
    }
}
