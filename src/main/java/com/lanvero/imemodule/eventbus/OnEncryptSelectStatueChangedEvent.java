/*
 * Event object carrying an int operationType and a boolean isSelect, both set once in the
 * constructor and exposed only through getters.
 */
package com.lanvero.imemodule.eventbus;

public class OnEncryptSelectStatueChangedEvent {

    private boolean isSelect;
    private int operationType;

    public OnEncryptSelectStatueChangedEvent(int operationType,boolean isSelect) {
        this.operationType=operationType;
        this.isSelect=isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public int getOperationType() {
        return operationType;
    }
}
