/*
 * Implements IInputService by forwarding keys and hide, countdown-pay and reset requests to one
 * PinyinIME instance. It adds a typewriter effect that commits text one character at a time. A
 * main-looper Handler reposts a single Runnable every 30 ms. The text, index, runnable and
 * completion callback are shared fields, so only one effect runs at a time and stopTypewriter is
 * the only place that cancels one. clearAll and resetToIdleState both stop the effect before
 * touching input. performDefaultAction maps the editor's IME action onto performEditorAction, with
 * overrides for certain package names.
 */
package com.lanvero.imemodule.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.torsarex.common.keyboard.IInputService;
import com.lanvero.imemodule.service.PinyinIME;

/**
 * IInputService接口适配器
 * 将PinyinIME的功能适配到IInputService接口
 */
public class InputServiceAdapter implements IInputService {
    private final PinyinIME mPinyinIME;
    private final Handler mTypewriterHandler = new Handler(Looper.getMainLooper());              // 打字机效果的Handler
    private String mTypewriterText = "";                    // 当前要显示的文本
    private int mTypewriterIndex = 0;                       // 当前显示到的字符索引
    private Runnable mTypewriterRunnable;                   // 打字机效果的Runnable
    private static final long TYPEWRITER_DELAY_MS = 30;     // 每个字符的显示间隔(毫秒)
    private Runnable mTypewriterCompleteCallback;           // 打字机效果完成后的回调Runnable

    public InputServiceAdapter(PinyinIME pinyinIME) {
        this.mPinyinIME = pinyinIME;
    }

    /**
     * Only the key code is forwarded, so the event's action, meta state and repeat count are
     * dropped. The key is always reported as handled.
     */
    @Override
    public boolean processKey(KeyEvent event) {
        // 直接调用PinyinIME的simulateKeyEventDownUp方法
        mPinyinIME.simulateKeyEventDownUp(event.getKeyCode());
        return true;
    }

    @Override
    public void sendKeyEvent(int keyCode) {
        // 直接调用PinyinIME的simulateKeyEventDownUp方法
        mPinyinIME.simulateKeyEventDownUp(keyCode);
    }

    /**
     * At most 100000 characters are read on each side of the cursor, so any text beyond that
     * stays. Null reads count as 0, and no delete is sent when both sides are empty.
     */
    @Override
    public void clearAll() {
        // 停止打字机效果
        stopTypewriter();
        // 获取当前输入对象
        InputConnection ic = mPinyinIME.getCurrentInputConnection();
        if (ic != null) {
            // 删除光标前后的所有文本
            CharSequence textBeforeCursor = ic.getTextBeforeCursor(100000, 0);
            CharSequence textAfterCursor = ic.getTextAfterCursor(100000, 0);

            int beforeCursorLength = textBeforeCursor != null ? textBeforeCursor.length() : 0;
            int afterCursorLength = textAfterCursor != null ? textAfterCursor.length() : 0;

            if (beforeCursorLength > 0 || afterCursorLength > 0) {
                ic.deleteSurroundingText(beforeCursorLength, afterCursorLength);
            }

            // 结束输入状态
            ic.finishComposingText();
        }
        // 重置PinyinIME为空闲状态
        mPinyinIME.resetToIdleState();
    }

    /**
     * Null or empty text runs the callback at once, without clearing the field or stopping a
     * running effect. Otherwise the previous effect is cancelled and its callback is dropped, not
     * run. The field is then cleared, and typewriter mode stays on until the last character or
     * until the connection is lost.
     */
    @Override
    public void onAiTagEvent(String text, Runnable onComplete) {
        if (text == null || text.isEmpty()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // 停止之前的打字机效果
        stopTypewriter();
        // 在开始新的打字机效果之前，清空输入内容并重置键盘状态
        clearAll();
        // 设置要显示的文本
        mTypewriterText = text;
        mTypewriterIndex = 0;
        // 保存完成回调
        mTypewriterCompleteCallback = onComplete;
        // 将PinyinIME设为打字机模式
        mPinyinIME.setTypewriterMode(true);
        // 创建新的打字机效果Runnable
        mTypewriterRunnable = new Runnable() {
            @Override
            public void run() {
                InputConnection ic = mPinyinIME.getCurrentInputConnection();
                // When the connection disappears mid-effect, the effect ends without rescheduling
                // and without running the completion callback, and mTypewriterRunnable stays set.
                if (ic == null) {
                    Log.w("InputServiceAdapter", "InputConnection is null, stopping typewriter");
                    // 退出打字机模式
                    mPinyinIME.setTypewriterMode(false);
                    return;
                }
                // 如果还有更多字符要显示
                if (mTypewriterIndex < mTypewriterText.length()) {
                    // Each character is committed inside a batch edit and composing is finished at
                    // once, so the editor gets one plain committed character per tick. For a
                    // 10-character text, the first character lands at once, the last about 270 ms
                    // later, and completion one tick after that.
                    ic.beginBatchEdit();
                    try {
                        // 显示下一个字符
                        ic.commitText(String.valueOf(mTypewriterText.charAt(mTypewriterIndex)), 1);
                        ic.finishComposingText();
                    } finally {
                        ic.endBatchEdit();
                    }
                    // 增加索引并调度下一次执行
                    mTypewriterIndex++;
                    mTypewriterHandler.postDelayed(this, TYPEWRITER_DELAY_MS);
                } else {
                    // 打字机效果完成，退出打字机模式
                    mPinyinIME.setTypewriterMode(false);
                    Log.d("InputServiceAdapter", "Typewriter effect completed");
                    // 执行回调
                    if (mTypewriterCompleteCallback != null) {
                        mTypewriterCompleteCallback.run();
                        // Cleared after running so the callback fires at most once.
                        mTypewriterCompleteCallback = null;
                    }
                }
            }
        };
        // 开始打字机效果
        mTypewriterHandler.post(mTypewriterRunnable);
        Log.d("InputServiceAdapter", "Starting typewriter effect for text: " + text);
    }

    /**
     * Does nothing when no effect is pending. Otherwise it removes the queued tick, leaves
     * typewriter mode and discards the completion callback without calling it.
     */
    private void stopTypewriter() {
        if (mTypewriterRunnable != null) {
            mTypewriterHandler.removeCallbacks(mTypewriterRunnable);
            mTypewriterRunnable = null;
            // 退出打字机模式
            mPinyinIME.setTypewriterMode(false);
            mTypewriterCompleteCallback = null;
            Log.d("InputServiceAdapter", "Typewriter effect stopped");
        }
    }

    @Override
    public void showCountdownPay() {
        // 调用PinyinIME的方法显示倒计时支付界面
        mPinyinIME.showCountdownPayContainer();
    }

    @Override
    public void requestHideSelf() {
        // 调用PinyinIME的方法隐藏输入法
        mPinyinIME.requestHideSelf(0);
    }

    @Override
    public void resetToIdleState() {
        // 停止打字机效果
        stopTypewriter();
        // 调用PinyinIME的方法重置输入法状态
        mPinyinIME.resetToIdleState();
        // 隐藏AI容器
        if (mPinyinIME.getSkbContainer() != null) {
            // The container may be absent, so the AI container is hidden only when one exists.
            mPinyinIME.getSkbContainer().hideAIContainer();
        }
    }

    @Override
    public android.view.View getRoot() {
        // 返回PinyinIME的输入根视图
        return mPinyinIME.getInputRootView();
    }

    /**
     * Commits any composing text, then chooses an editor action. Two specific package names turn
     * DONE into SEND. SEARCH, SEND, NEXT, DONE and GO are performed unchanged. Any other action,
     * such as NONE or UNSPECIFIED, becomes SEARCH when the package name contains browser, chrome
     * or google, and is otherwise passed through unchanged.
     */
    @Override
    public void performDefaultAction() {
        // 获取当前输入连接
        InputConnection ic = mPinyinIME.getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // 获取当前输入编辑器信息
        EditorInfo editorInfo = mPinyinIME.getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return;
        }

        ic.finishComposingText();
        // 获取 IME 操作类型
        final int imeAction = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        Log.d("InputServiceAdapter", "performDefaultAction: imeAction=" + imeAction +
                ", packageName=" + editorInfo.packageName +
                ", imeOptions=0x" + Integer.toHexString(editorInfo.imeOptions) +
                ", actionLabel=" + editorInfo.actionLabel);

        // 特殊处理针对QQ和微信
        if ("com.tencent.mm".equals(editorInfo.packageName) || "com.tencent.mobileqq".equals(editorInfo.packageName)) {
            // ACTION_DONE 改为执行 SEND
            if (imeAction == EditorInfo.IME_ACTION_DONE) {
                Log.d("InputServiceAdapter", "QQ or Wechat detected ACTION_DONE, forcing SEND action");
                // Returns right away, so the generic switch below never runs for these two
                // packages.
                ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                return;
            } else {
                // 其他操作类型直接执行当前操作
                Log.d("InputServiceAdapter", "QQ or Wechat detected other action: " + imeAction);
                ic.performEditorAction(imeAction);
                return;
            }
        }

        switch (imeAction) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 搜索操作
                Log.d("InputServiceAdapter", "Executing SEARCH action");
                ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case EditorInfo.IME_ACTION_SEND:
                // 发送操作
                Log.d("InputServiceAdapter", "Executing SEND action");
                ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                // 下一项操作
                Log.d("InputServiceAdapter", "Executing NEXT action");
                ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            case EditorInfo.IME_ACTION_DONE:
                // 完成操作
                Log.d("InputServiceAdapter", "Executing DONE action");
                ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case EditorInfo.IME_ACTION_GO:
                // GO操作
                Log.d("InputServiceAdapter", "Executing GO action");
                ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                break;
            default:
                // 根据当前应用的包名决定执行的操作
                Log.d("InputServiceAdapter", "No specific action, trying to detect app type");
            // 浏览器类应用执行搜索操作
            if (editorInfo.packageName != null &&
                    (editorInfo.packageName.contains("browser") ||
                            editorInfo.packageName.contains("chrome") ||
                            editorInfo.packageName.contains("google"))) {
                ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
            } else {
                // 其他应用执行当前操作
                ic.performEditorAction(imeAction);
            }
            break;
        }
    }

    @Override
    public void hideCountdownPay() {
        mPinyinIME.hideCountdownPayContainer();
    }

    @Override
    public void chooseAndUpdate(int index) {

    }

    @Override
    public void showSymbols(String[] symbols) {

    }

    @Override
    public android.view.View getAdOverLayout() {
        return null;
    }

    @Override
    public void updateCandidateBar() {

    }
}
