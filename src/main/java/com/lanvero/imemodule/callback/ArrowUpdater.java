package com.lanvero.imemodule.callback;

/**
 * 箭头状态更新接口
 */

public interface ArrowUpdater {
    /**
     * 更新箭头显示状态
     */
    public void updateArrowStatus();
}
