/*
 * Single callback for back presses that returns a boolean to its caller.
 */
package com.lanvero.imemodule.listener;

public interface OnBackPressListener {
    boolean onBackPressed();//响应返回键
}
