/*
 * Mutable, Serializable record of one friend: a name, an encryption key, a decryption key, a note
 * and a code. It also has an isSelect flag that starts false and has no column in FriendsTable.
 * Each constructor fills more fields than the one before and leaves the rest null.
 */
package com.lanvero.imemodule.entity;

import java.io.Serializable;

public class FriendsEntity implements Serializable {
    private String name;
    private String encryption_key;
    private String decryption_key;
    private String exegesis;
    /**
     * Selection state only; no constructor sets it, so it is false until setSelect is called.
     */
    private boolean isSelect = false;

    private String code;

    public FriendsEntity(String name) {
        this.name = name;
    }


    /**
     * Leaves decryption_key and code null.
     */
    public FriendsEntity(String name, String encryption_key, String exegesis) {
        this.name = name;
        this.encryption_key = encryption_key;
        this.exegesis = exegesis;
    }

    /**
     * Leaves code null.
     */
    public FriendsEntity(String name, String encryption_key, String decryption_key, String exegesis) {
        this.name = name;
        this.encryption_key = encryption_key;
        this.decryption_key = decryption_key;
        this.exegesis = exegesis;
    }

    /**
     * The only constructor that fills every stored field.
     */
    public FriendsEntity(String name, String encryption_key, String decryption_key, String exegesis, String code) {
        this.name = name;
        this.encryption_key = encryption_key;
        this.decryption_key = decryption_key;
        this.exegesis = exegesis;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncryption_key() {
        return encryption_key;
    }

    public void setEncryption_key(String encryption_key) {
        this.encryption_key = encryption_key;
    }

    public String getDecryption_key() {
        return decryption_key;
    }

    public void setDecryption_key(String decryption_key) {
        this.decryption_key = decryption_key;
    }

    public String getExegesis() {
        return exegesis;
    }

    public void setExegesis(String exegesis) {
        this.exegesis = exegesis;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Joins four fields with single spaces and leaves out decryption_key and isSelect. A null
        // field prints as "null", so name "a" with nothing else set gives "a null null null".
        return name + " " + encryption_key +" " + exegesis+" "+code;
    }
    /**
     * Same text as toString with two spaces appended.
     */
    public String toStrings() {
        return name + " " + encryption_key +" " + exegesis+" "+code+"  ";
    }
}
