/*
 * Shows a composing view, a delete image and a single text view in a full-width, 20 dp tall popup
 * window placed relative to a parent view. Callers reach those child views through the getters and
 * drive showPopu and dismissPopu, both of which do nothing when the popup is already in the
 * requested state.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.utils.DevicesUtils;

public class ComposingPopu extends PopupWindow {

    private View mParent;
    private ComposingView mComposingView;
    private ImageView mIvDeleteview;
    private TextView mDanZI;

    public ComposingPopu(Context context, View parent) {
        super(WindowManager.LayoutParams.MATCH_PARENT, DevicesUtils.dip2px(context,20));
        mParent = parent;
        // INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the input method. The
        // transparent background, disabled clipping and disabled outside touches let it sit
        // anywhere, even partly off screen, without being dismissed by outside taps.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setClippingEnabled(false);
        setOutsideTouchable(false);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.sdk_skb_container_cmv, null);
        mComposingView = contentView.findViewById(R.id.cmv_container);
        mIvDeleteview = contentView.findViewById(R.id.iv_dialog_image_delete);
        mDanZI = contentView.findViewById(R.id.tv_danzi);
        itemWidth = DevicesUtils.dip2px(context, 10);
        itemHeight = DevicesUtils.dip2px(context, 20);
        setContentView(contentView);
    }

    private int itemWidth ;
    private int itemHeight ;
    public void showPopu(View parent){
        if(isShowing()){
            return;
        }
        mParent = parent;
        try {
            int x = 0;
            int y = parent.getHeight();
            // With BOTTOM gravity, y counts up from the window's bottom, so the popup sits one
            // parent height above it; a 300 px parent puts it 300 px up. Any exception from
            // showAtLocation is printed instead of thrown.
            showAtLocation(mParent, Gravity.START | Gravity.BOTTOM, x, y);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissPopu(){
        if(isShowing())
            dismiss();
    }

    public ComposingView getComposingView() {
        return mComposingView;
    }

    public TextView getDanZI() {
        return mDanZI;
    }

    public ImageView getIvDeleteview() {
        return mIvDeleteview;
    }
}
