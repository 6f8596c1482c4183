package com.lanvero.imemodule.entity;

/**
 * On/off state of one function item of the settings panel, by its position; stored as JSON.
 */
public class SkbFunItemStatue {
    private int position;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
