/*
 * One callback whose operation type arrives as a String rather than an int.
 */
package com.lanvero.imemodule.listener;

/***
 * 点击加密或者解密的处理
 */
public interface OnEncryBtnClickListener {

    void onEncryClick(String operationType);
}
