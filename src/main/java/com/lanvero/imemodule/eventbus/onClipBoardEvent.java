package com.lanvero.imemodule.eventbus;

/**
 * 接收更新剪贴板的数据
 */
public class onClipBoardEvent {
}
