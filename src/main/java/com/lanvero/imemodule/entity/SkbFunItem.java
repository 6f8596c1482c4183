/*
 * Plain mutable holder of a name, two int image values and a boolean flag, with a getter and a
 * setter for each. It has no constructor with arguments, so its fields start as null, 0 and false
 * until they are set.
 */
package com.lanvero.imemodule.entity;

public class SkbFunItem {
    private String funName;
    private int funImgRecource;
    private int funImgRecoureSelected;
    private boolean type;

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public int getFunImgRecource() {
        return funImgRecource;
    }

    public void setFunImgRecource(int funImgRecource) {
        this.funImgRecource = funImgRecource;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public int getFunImgRecoureSelected() {
        return funImgRecoureSelected;
    }

    public void setFunImgRecoureSelected(int funImgRecoureSelected) {
        this.funImgRecoureSelected = funImgRecoureSelected;
    }
}
