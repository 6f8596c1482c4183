package com.lanvero.imemodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A page of candidates in the candidates flipper; the active candidate is drawn highlighted only
 * while enabled.
 */
public class CandidateView extends TextView {
    private boolean mEnableActiveHighlight = true;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableActiveHighlight(boolean enable) {
        if (enable == mEnableActiveHighlight) return;
        mEnableActiveHighlight = enable;
        setSelected(enable);
        invalidate();
    }
}
