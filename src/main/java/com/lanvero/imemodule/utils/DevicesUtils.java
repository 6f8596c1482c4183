package com.lanvero.imemodule.utils;

import android.content.Context;

/**
 * 设备尺寸工具
 */
public class DevicesUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
