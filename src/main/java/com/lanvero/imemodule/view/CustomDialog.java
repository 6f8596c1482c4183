/*
 * Shows a centered dialog with a title, a message and confirm and cancel buttons, configured
 * through the nested Builder. The Builder creates the dialog at once, and its setters write
 * straight into the dialog's fields. Nothing is read from those fields until create() calls
 * show(). The first super.show() runs onCreate, which binds the views; show(CustomDialog) then
 * copies the stored strings, the touch-outside flag and the listeners onto them. Empty title or
 * button strings hide those parts rather than showing blank text.
 */
package com.lanvero.imemodule.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.utils.StringUtils;

public class CustomDialog extends Dialog {
    private Context mContext;
    TextView tvDialogContent;
    TextView tvDialogTitle;
    View tvTitleDivider;
    TextView tvDialogConfirm;
    TextView tvDialogCancle;
    RelativeLayout rlDialogTitle;

    /**
     * The Builder writes these package-private fields directly; they are only applied when the
     * dialog is shown.
     */
    String contentStr;
    String titleStr;
    String confirmStr;
    String cancleStr;
    /**
     * Passed to setCanceledOnTouchOutside on every show; it defaults to false, so outside taps do
     * not cancel unless the Builder sets it.
     */
    private boolean cancelTouchout;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancleListener;
    private DialogInterface.OnKeyListener keylistener;


    protected CustomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }



    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs once, from within the first super.show(). The view fields stay null until then, so
        // show(CustomDialog) must not run earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_custom);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvDialogConfirm = (TextView) findViewById(R.id.tv_dialog_confim);
        tvDialogCancle = (TextView) findViewById(R.id.tv_dialog_cancel);
        rlDialogTitle = (RelativeLayout) findViewById(R.id.rl_dialog_title);
        tvTitleDivider = (View) findViewById(R.id.title_divider);
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    @Override
    public void show() {
        // super.show() must come first because it creates the dialog and binds the views that
        // show(this) writes to.
        super.show();
        show(this);
    }

    /**
     * Reapplies the stored settings on every show, so Builder changes made between showings take
     * effect on the next one.
     */
    protected void show(CustomDialog dialog) {
        tvDialogContent.setText(contentStr);
        if (!StringUtils.isEmpty(titleStr)) {
            tvDialogTitle.setText(titleStr);
        } else {
            rlDialogTitle.setVisibility(View.GONE);
            tvTitleDivider.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(confirmStr)) {
            tvDialogConfirm.setText(confirmStr);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space, so the other button stays in
            // place.
            tvDialogConfirm.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty(cancleStr)) {
            tvDialogCancle.setText(cancleStr);
        } else {
            tvDialogCancle.setVisibility(View.INVISIBLE);
        }
        dialog.setCanceledOnTouchOutside(cancelTouchout);
        // The key listener is set only when one was supplied; otherwise the dialog's current key
        // listener is left alone.
        if (null != keylistener) {
            dialog.setOnKeyListener(keylistener);
        }
        // A null listener leaves the button with no click action. Nothing here dismisses the
        // dialog on a button press.
        tvDialogCancle.setOnClickListener(cancleListener);
        tvDialogConfirm.setOnClickListener(confirmListener);
    }


    /**
     * Creates one dialog instance in its constructor. Every setter changes that instance and
     * returns the Builder for chaining.
     */
    public static class Builder {
        CustomDialog customDialog;
        private View view;
        private Context context;
        private int resStyle = -1;
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
            customDialog = new CustomDialog(context, R.style.dialogCustom);
            // The flag is set before the window is ever shown, so this focusable dialog does not
            // interact with the input method as such windows normally do.
            customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        public Builder view(int resourceId) {
            view = LayoutInflater.from(context).inflate(resourceId, null);
            return this;
        }

        public Builder setContent(String content) {
            customDialog.contentStr = content;
            return this;
        }

        public Builder setTitle(String title) {
            customDialog.titleStr = title;
            return this;
        }

        public Builder setConfirm(String confirm) {
            customDialog.confirmStr = confirm;
            return this;
        }

        public Builder setCancle(String cancle) {
            customDialog.cancleStr = cancle;
            return this;
        }


        public Builder setCancleTouchout(boolean isTouchout) {
            customDialog.cancelTouchout = isTouchout;
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder setCancelClickListener(View.OnClickListener cancelListener) {
            customDialog.cancleListener = cancelListener;
            return this;
        }

        public Builder setRightOnClick(View.OnClickListener confirmListener) {
            customDialog.confirmListener = confirmListener;
            return this;
        }

        public Builder setkeylistener(DialogInterface.OnKeyListener keylistener) {
            customDialog.keylistener = keylistener;
            return this;
        }

        public void dismiss() {
            customDialog.dismiss();
        }

        /**
         * Shows the dialog rather than building a new one; calling it again re-shows the same
         * instance.
         */
        public void create() {
            customDialog.show();
        }

        public boolean isShowing() {
            return customDialog.isShowing();
        }
    }

}
