/*
 * Event carrying two int values, importSucces and exportSucces, set together in the constructor;
 * the is-prefixed getters return int, not boolean.
 */
package com.lanvero.imemodule.eventbus;

public class onContactsImportEvent {

    private int importSucces;
    private int exportSucces;


    public onContactsImportEvent(int importSucces,int exportSucces) {
        this.importSucces = importSucces;
        this.exportSucces = exportSucces;
    }

    public int isImportSucces() {
        return importSucces;
    }

    public int isExportSucces() {
        return exportSucces;
    }
}
