package com.lanvero.imemodule.eventbus;

/**
 * Home键触发的事件
 */
public class OnHomeClickEvent {
}
