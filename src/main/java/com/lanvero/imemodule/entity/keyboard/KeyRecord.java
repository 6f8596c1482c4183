/*
 * Links an integer key id to a SoftKey instance; the constructor sets both, and the public setters
 * can replace either later.
 */
package com.lanvero.imemodule.entity.keyboard;

public class KeyRecord {

    /**
     * 按键的id
     */
    int keyId;
    /**
     * 对应的按键
     */
    SoftKey softKey;

    public KeyRecord(int keyId, SoftKey softKey) {
        this.keyId = keyId;
        this.softKey = softKey;
    }


    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public SoftKey getSoftKey() {
        return softKey;
    }

    public void setSoftKey(SoftKey softKey) {
        this.softKey = softKey;
    }
}
