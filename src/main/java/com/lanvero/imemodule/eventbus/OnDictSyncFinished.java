/*
 * Event object that carries a single int status fixed at construction.
 */
package com.lanvero.imemodule.eventbus;

public class OnDictSyncFinished {
    private int status;

    public OnDictSyncFinished(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
