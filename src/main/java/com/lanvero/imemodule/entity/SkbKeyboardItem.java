/*
 * Holds one entry in a keyboard-selection list: a display name, a normal and a selected image
 * resource id, and an integer keyboard value, all passed in through the single constructor.
 */
package com.lanvero.imemodule.entity;

import java.io.Serializable;

/**
 * 选择键盘显示条目
 */
public class SkbKeyboardItem implements Serializable{

    /**
     * 键盘名称
     */
    private String keyboardName;
    /**
     * 条目的资源图片
     */
    private int imageResoureId;


    /**
     * 条目的资源图选中图片
     */
    private int imageResourenSeletedId;

    /**
     * Has a getter but no setter, so it keeps the value given to the constructor for the life of
     * the object.
     */
    private int keyboardValue;


    /**
     * Every field must be supplied here, because the class has no no-argument constructor.
     */
    public SkbKeyboardItem(String keyboardName, int imageResoureId, int imageResourenSeletedId, int keyboardValue) {
        this.keyboardName = keyboardName;
        this.imageResoureId = imageResoureId;
        this.imageResourenSeletedId = imageResourenSeletedId;
        this.keyboardValue = keyboardValue;
    }


    public String getKeyboardName() {
        return keyboardName;
    }

    public void setKeyboardName(String keyboardName) {
        this.keyboardName = keyboardName;
    }

    public int getImageResoureId() {
        return imageResoureId;
    }

    public void setImageResoureId(int imageResoureId) {
        this.imageResoureId = imageResoureId;
    }

    public int getImageResourenSeletedId() {
        return imageResourenSeletedId;
    }

    public void setImageResourenSeletedId(int imageResourenSeletedId) {
        this.imageResourenSeletedId = imageResourenSeletedId;
    }

    public int getKeyboardValue() {
        return keyboardValue;
    }

}
