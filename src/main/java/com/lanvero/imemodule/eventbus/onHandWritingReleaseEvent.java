package com.lanvero.imemodule.eventbus;

/**
 * 手写键盘
 */
public class onHandWritingReleaseEvent {
}
