/*
 * Event carrying one message string, set at construction and read back.
 */
package com.lanvero.imemodule.eventbus;

public class OnShowToastEvent {

    private String msg;

    public OnShowToastEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
