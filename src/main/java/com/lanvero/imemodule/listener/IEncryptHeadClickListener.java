/*
 * Callbacks for encrypt, delete and soft-input actions, plus get and set access to the encrypt
 * text and an int mode.
 */
package com.lanvero.imemodule.listener;

public interface IEncryptHeadClickListener {

    void clickEncryt();

    void isDecryptMode(boolean isshow);

    void onDeleteClick();

    void showSoftInput();

    String getEncryptText();

    void setEncryText(String text);

    int getEncryptMode();
}
