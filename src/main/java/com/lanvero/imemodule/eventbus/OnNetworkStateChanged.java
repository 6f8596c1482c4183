/*
 * Event carrying one int value, isTypeModel, set at construction and returned unchanged.
 */
package com.lanvero.imemodule.eventbus;

public class OnNetworkStateChanged {

    private int isTypeModel;

    public OnNetworkStateChanged(int isTypeModel) {
        this.isTypeModel = isTypeModel;
    }

    public int isTypeModel() {
        return isTypeModel;
    }

}
