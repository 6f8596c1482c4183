package com.lanvero.imemodule.entity;

/**
 * One tab of the AI navigation bar: its title, icon, the AI panel (container type) it opens and
 * whether it is selected.
 */
public class MenuTab {
    private String title;
    private int iconResId;
    private int containerType;
    private boolean selected;

    public MenuTab(String title, int containerType) {
        this.title = title;
        this.containerType = containerType;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getContainerType() {
        return containerType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
