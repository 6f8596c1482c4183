/*
 * Describes one tab entry by image resource ids for its normal, large, selected and unclickable
 * states, plus an attached view, a length, a flag and a list position. Every field except position
 * starts at its Java default. Each field changes only through its setter, so callers fill an
 * instance step by step after the no-argument constructor.
 */
package com.lanvero.imemodule.entity;

import android.view.View;

import java.io.Serializable;

public class SkbTabItem implements Serializable {

    /**
     * 条目的资源图片
     */
    private int imageResoureId;
    /**
     * 大图标
     */
    private int imageBigResoureId;

    /**
     * 条目的资源图选中图片
     */
    private int imageResourenSeletedId;

    /**
     * 条目不可点击时的图片
     */
    private int imageResourenUnclickable;

    private View view;

    /**
     * Stored exactly as given; nothing here checks it against the attached view.
     */
    private int viewLength;

    private boolean isEncryIcon;

    /**
     * 当前条目所在的下标，默认为-1
     */
    private int position = -1;

    /**
     * Returns -1 until setPosition is called, so -1 marks an item whose position was never set, as
     * distinct from index 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getImageResoureId() {
        return imageResoureId;
    }

    public void setImageResoureId(int imageResoureId) {
        this.imageResoureId = imageResoureId;
    }

    public int getImageBigResoureId() {
        return imageBigResoureId;
    }

    public void setImageBigResoureId(int imageBigResoureId) {
        this.imageBigResoureId = imageBigResoureId;
    }

    public int getImageResourenSeletedId() {
        return imageResourenSeletedId;
    }

    public void setImageResourenSeletedId(int imageResourenSeletedId) {
        this.imageResourenSeletedId = imageResourenSeletedId;
    }

    public int getImageResourenUnclickable() {
        return imageResourenUnclickable;
    }

    public void setImageResourenUnclickable(int imageResourenUnclickable) {
        this.imageResourenUnclickable = imageResourenUnclickable;
    }

    public int getViewLength() {
        return viewLength;
    }

    public void setViewLength(int viewLength) {
        this.viewLength = viewLength;
    }

    public boolean isEncryIcon() {
        return isEncryIcon;
    }

    /**
     * The getter and setter drop the "is" prefix of the field, following the JavaBeans pattern for
     * boolean properties.
     */
    public void setEncryIcon(boolean encryIcon) {
        isEncryIcon = encryIcon;
    }
}
