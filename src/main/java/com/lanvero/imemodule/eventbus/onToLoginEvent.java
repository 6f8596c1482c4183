package com.lanvero.imemodule.eventbus;

/***
 * 前往登录
 */
public class onToLoginEvent {
}
