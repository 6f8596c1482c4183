/*
 * Callbacks the candidate bar fires for taps and swipes; an implementer must provide every one of
 * them. Only the choice, smile and left-swipe callbacks receive a position. onClickClipboard is
 * the only one that returns a value, a boolean handed back to the caller.
 */
package com.lanvero.imemodule.callback;

/**
 * 候选栏处理监听器
 */

public interface CandidateViewListener {

    /**
     * 点击位置
     *
     * @param position
     */
    public void onClickChoice(int position);

    /**
     * 点击表情
     *
     * @param position
     */
    public void onClickSmile(int position);

    /**
     * 点击登录
     */
    public void onClickLogin();

    /**
     * 点击键盘
     */
    public void onClickKeyboard();

    /**
     * 点击更多
     */
    public void onClickMore();

    /**
     * 点击剪切板
     */
    public boolean onClickClipboard();

    /**
     * 点击录音
     */
    public void onClickRecord();

    /**
     * 点击通话
     */
    public void onClickCall();

    /**
     * 点击加密
     */
    public void onClickEncrypt();

    /**
     * 点击通讯录
     */
    public void onClickContact();

    /**
     * 向左滑动
     */
    public void onToLeftGesture(int position);

    /**
     * 向右滑动
     */
    public void onToRightGesture();

    /**
     * 点击设置
     */
    public void onClickSetting();

    public void onClickCloseKeyboard();

    public void onClickClearCandidate();

    public void onClipboardEditClick();

}
