/*
 * Watches the system clipboard from a service that cannot be bound: onCreate registers a listener
 * and onDestroy removes it. On each primary clip change, the text of the first item is cut to 5000
 * characters and stored as keyboard_clipboard_content, both "showed" flags are set to false, and
 * an onClipBoardEvent is posted. At most once per 1000 ms the text then goes to the encryption
 * click listener. If the fuzhi_jiemi flag is false, the flag is only set back to true and the text
 * is not passed on.
 */
package com.lanvero.imemodule.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.eventbus.onClipBoardEvent;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.utils.ToastUtil;

public class ClipBoardService extends Service {
    private ClipboardManager mClipboardManager;
    private PrimaryClipChangedListener primaryClipChangedListener;
    /**
     * Time in milliseconds of the last change that passed the 1000 ms gate; starting at 0 lets the
     * first change through.
     */
    private long time = 0;

    public ClipBoardService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard manager no listener is added, and the null check in onDestroy then
        // skips removal.
        if (mClipboardManager == null) {
            return;
        }
        //添加剪贴板监听器
        primaryClipChangedListener = new PrimaryClipChangedListener();
        mClipboardManager.addPrimaryClipChangedListener(primaryClipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(primaryClipChangedListener);
        }
        super.onDestroy();
    }

    class PrimaryClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            ClipData primaryClip = mClipboardManager.getPrimaryClip();
            if (primaryClip == null) {
                return;
            }
            ClipData.Item itemAt = primaryClip.getItemAt(0);
            String clipboard = "";
            if (itemAt != null && !TextUtils.isEmpty(itemAt.getText())) {
                clipboard = itemAt.getText().toString();
            }
            // Clips whose first item has no text, such as a bare URI, are ignored.
            if (itemAt == null || TextUtils.isEmpty(itemAt.getText())) {
                return;
            }

            //粘贴板字符数量大于5000字符时截断，并弹出提示
            if (clipboard.length() > 5000) {
                clipboard = clipboard.substring(0, 5000);
                ToastUtil.showLongToast(getApplicationContext(), "剪贴板字符数限制为5000，多余字符无法被复制保存");
            }

            LauncherModel.getInstance().getSPManager().commitBoolean("keyboard_clipboard_showed", false);
            LauncherModel.getInstance().getSPManager().commitBoolean("keyboard_clipboard_showed_en", false);

            LauncherModel.getInstance().getSPManager().commitString("keyboard_clipboard_content", clipboard);
            LauncherModel.getInstance().postEvent(new onClipBoardEvent());

            //1000毫秒内只触发一次加解密
            if (System.currentTimeMillis() - time > 1000) {
                time = System.currentTimeMillis();
                //标志为false时只复位标志，不触发加解密
                if (!LauncherModel.getInstance().getSPManager().getBoolean("fuzhi_jiemi", true)) {
                    LauncherModel.getInstance().getSPManager().commitBoolean("fuzhi_jiemi", true);
                    return;
                } else {
                    SkbInitBuilderManager.getOnEncryClickListener().onEncryClick(clipboard);
                }
            }
        }
    }

}
