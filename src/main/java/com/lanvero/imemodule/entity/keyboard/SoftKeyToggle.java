package com.lanvero.imemodule.entity.keyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A key with several states (the shift key: 2 off, 3 on, 20 locked; the -11 key: 16 direct,
 * 17 spelling). Each state may bring its own code, label and icon; the key's own values are its
 * first state.
 */
public class SoftKeyToggle extends SoftKey {

    public static class ToggleState {
        final int mStateId;
        final int mKeyCode;
        final String mLabel;
        final Drawable mIcon;

        public ToggleState(int stateId, int keyCode, String label, Drawable icon) {
            mStateId = stateId;
            mKeyCode = keyCode;
            mLabel = label;
            mIcon = icon;
        }
    }

    private final List<ToggleState> mToggleStates = new ArrayList<>();
    private int mToggleStateId;

    public void addToggleState(ToggleState state) {
        if (mToggleStates.isEmpty()) {
            mToggleStateId = state.mStateId;
        }
        mToggleStates.add(state);
    }

    public int getToggleStateId() {
        return mToggleStateId;
    }

    /**
     * @return false when the key has no such state
     */
    public boolean setToggleState(int stateId) {
        for (ToggleState state : mToggleStates) {
            if (state.mStateId == stateId) {
                mToggleStateId = stateId;
                mKeyCode = state.mKeyCode;
                mKeyLabel = state.mLabel;
                mKeyShowLabel = null;
                if (state.mIcon != null) {
                    mKeyIcon = state.mIcon;
                }
                return true;
            }
        }
        return false;
    }
}
