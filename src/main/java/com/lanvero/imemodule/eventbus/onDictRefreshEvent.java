package com.lanvero.imemodule.eventbus;

/***
 * 刷新词库的事件
 */
public class onDictRefreshEvent {
}
