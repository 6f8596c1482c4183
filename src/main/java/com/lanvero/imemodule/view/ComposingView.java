package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.service.DecodingInfo;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.skin.SkinManager;

/**
 * Shows the spelling being composed (the pinyin above the candidates) in the floating window.
 */
public class ComposingView extends View {

    public enum ComposingStatus {
        /** the decoded pinyin is shown */
        SHOW_PINYIN,
        /** the keys typed are shown as they are, in lower case */
        SHOW_STRING_LOWERCASE,
        /** the user moves the cursor in the spelling */
        EDIT_PINYIN
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ComposingStatus mComposingStatus = ComposingStatus.SHOW_PINYIN;
    private String mComposing = "";
    /** cursor position in mComposing, used while editing */
    private int mCursorPos;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(context.getResources().getDimension(R.dimen.font_size_16));
    }

    public ComposingStatus getComposingStatus() {
        return mComposingStatus;
    }

    public void reset() {
        mComposingStatus = ComposingStatus.SHOW_PINYIN;
        mComposing = "";
        mCursorPos = 0;
    }

    public void setDecodingInfo(DecodingInfo decInfo, PinyinIME.ImeState imeState) {
        String composing = decInfo.getComposingStrForDisplay();
        mComposing = composing == null ? "" : composing;
        if (imeState != PinyinIME.ImeState.STATE_COMPOSING || mComposingStatus != ComposingStatus.EDIT_PINYIN) {
            mComposingStatus = ComposingStatus.SHOW_PINYIN;
            mCursorPos = mComposing.length();
        } else if (mCursorPos > mComposing.length()) {
            mCursorPos = mComposing.length();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Moves the cursor one place left or right within the spelling.
     */
    public boolean moveCursor(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
        mComposingStatus = ComposingStatus.EDIT_PINYIN;
        int offset = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
        mCursorPos = Math.max(0, Math.min(mComposing.length(), mCursorPos + offset));
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        int width = (int) mPaint.measureText(mComposing) + getPaddingLeft() + getPaddingRight() + 2;
        int height = fmi.bottom - fmi.top + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float y = getPaddingTop() - fmi.top;
        mPaint.setColor(SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle));
        canvas.drawText(mComposing, getPaddingLeft(), y, mPaint);
        if (mComposingStatus == ComposingStatus.EDIT_PINYIN) {
            float x = getPaddingLeft() + mPaint.measureText(mComposing, 0, mCursorPos);
            canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), mPaint);
        }
    }
}
