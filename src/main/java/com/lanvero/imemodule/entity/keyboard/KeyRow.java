package com.lanvero.imemodule.entity.keyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of keys of a soft keyboard; mTop and mBottom are the row bounds in pixels.
 */
public class KeyRow {
    private final List<SoftKey> mSoftKeys = new ArrayList<>();
    int mTop;
    int mBottom;

    public List<SoftKey> getmSoftKeys() {
        return mSoftKeys;
    }
}
