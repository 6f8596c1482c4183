/*
 * Draws the current soft keyboard's keys on a transparent surface and tracks which key a touch
 * lands on, so it can highlight that key and show balloon hints. setSoftKeyboard stores the
 * keyboard. onMeasure sizes the view from that keyboard, and onDraw walks its rows and hands each
 * key to drawSoftKey. onKeyPress maps a touch point to a key, keeps it in mSoftKeyDown, plays
 * feedback and may open a balloon. onKeyRelease and resetKeyPress clear the pressed flag and
 * repaint only the area in mDirtyRect, which each onDraw pass empties. setBalloonHint must be
 * called before any press or release, because those paths use the balloon without a null check.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.entity.keyboard.KeyRow;
import com.lanvero.imemodule.entity.keyboard.SkbTemplate;
import com.lanvero.imemodule.entity.keyboard.SoftKey;
import com.lanvero.imemodule.entity.keyboard.SoftKeyToggle;
import com.lanvero.imemodule.entity.keyboard.SoftKeyboard;
import com.lanvero.imemodule.manager.InputModeSwitcherManager;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.singleton.SkbPoolSingleton;
import com.lanvero.imemodule.skin.SkinManager;

import java.util.LinkedList;
import java.util.List;

/**
 * A SurfaceView whose key drawing happens in onDraw on the view's own canvas, driven by the shared
 * fields below.
 */
public class SoftKeyboardView extends SurfaceView {

    public static final int ALPHA_STEP_NOMAL = 10;
    public static final int ALPHA_STEP_FAST = 100;

    /**
     * Set by every onKeyPress, including to null when the point hits no key. The release, balloon
     * and highlight code all read it.
     */
    private SoftKey mSoftKeyDown; //保存Down事件对应的键值

    private BalloonHint mBalloonPopup; //弹出式气泡

    /**
     * True only between a successful onKeyPress and the next release or reset. drawSoftKey checks
     * it to decide whether the down key gets the highlight background.
     */
    private boolean mKeyPressed = false; //是否有按键处于按下状态

    private SoftKeyboard mSoftKeyboard; //当前软键盘

    private int mNormalKeyTextSize;     //普通字符键字体大小
    private int mNormalKeyTextSizeSmall;     //普通字符键字体大小(小字符)
    private int mFunctionKeyTextSize;   //功能键字体大小
    private int mSpaceKeyTextSize;   //空格键字体大小

    private Paint.FontMetricsInt mFmi;    //字体度量,用于获取基线值,字符高度等
    private Paint mPaint;       //画图实例

    /**
     * Scratch array filled by getLocationInWindow, then adjusted into the balloon's x and y before
     * it is passed to showBalloon.
     */
    private int[] mHintLocationToSkbContainer = new int[2]; //全键盘Container所在的位置
    /**
     * Area to repaint on release or reset. onKeyRelease grows it and resetKeyPress seeds it only
     * when it is empty. onDraw empties it after each full pass.
     */
    private Rect mDirtyRect = new Rect();
    /**
     * Time of the last finished onDraw pass, from SystemClock.elapsedRealtime.
     */
    private long mElapsed = 0;

    Context mContext;

    SkbTemplate skbTemplate;

    InputModeSwitcherManager mInputModeSwitcher;

    /**
     * 实例化一个软键盘视图
     *
     * @param context 应用程序环境
     * @param atrs    查询属性接口
     */
    public SoftKeyboardView(Context context, AttributeSet atrs) {
        super(context, atrs);
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Font metrics are read once, at the paint's default text size. The later setTextSize
        // calls in drawSoftKey do not refresh them, so the height h used for text placement stays
        // fixed.
        mFmi = mPaint.getFontMetricsInt();

        // Puts the surface above its window, and the translucent pixel format lets areas the keys
        // don't cover show what lies behind.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // A SurfaceView skips onDraw unless told otherwise; the keys are drawn there.
        setWillNotDraw(false);
    }


    /**
     * 设置当前软键盘
     *
     * @param skb 软键盘
     * @return 设置成功了吗
     */
    public boolean setSoftKeyboard(SoftKeyboard skb) {
        // A null keyboard is refused, and the previous keyboard and background stay as they were.
        if (skb == null) {
            return false;
        }

        mSoftKeyboard = skb;

        // The view background changes only when the keyboard supplies one, so a keyboard without a
        // background keeps the old one.
        Drawable skbBg = skb.getSkbBackground();
        if (skbBg != null) {
            setBackground(skbBg);
        }

        return true;
    }

    /**
     * 获取当前软键盘
     *
     * @return 软键盘
     */
    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    /**
     * 设置气泡视图
     *
     * @param popupHint 气泡视图
     */
    public void setBalloonHint(BalloonHint popupHint) {
        mBalloonPopup = popupHint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both stay 0 when no keyboard is set, so the view measures as empty until setSoftKeyboard
        // succeeds.
        int measuredWidth = 0, measuredHeight = 0;

        if (mSoftKeyboard != null) {
            int skbCoreWidth = mSoftKeyboard.getSkbCoreWidth();
            int skbCoreHeight = mSoftKeyboard.getSkbCoreHeight();

            // The measure specs from the parent are not consulted. For example, a 1080 by 600 core
            // with 10 px padding on every side measures 1100 by 620.
            measuredWidth = skbCoreWidth + getPaddingLeft() + getPaddingRight();
            measuredHeight = skbCoreHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 显示气泡
     *
     * @param view 气泡视图
     */
    private void showBalloon(BalloonHint view, int[] parentLocationOnScreen, boolean isEn) {

        // A balloon that is already visible is moved and refilled at its current size rather than
        // shown again. Both calls pass a delay of 0, so the change happens at once.
        if (!view.isShowing()) {
            view.delayedShow(0, parentLocationOnScreen);
        } else {
            view.delayedUpdate(0, parentLocationOnScreen, view.getWidth(), view.getHeight());
        }
    }

    /**
     * 重置按键按下状态,取消气泡显式
     *
     * @param delay 当前按键延迟弹起的时间
     */
    public void resetKeyPress(long delay) {
        // Returns early when nothing is pressed, so repeated resets neither repaint nor dismiss
        // twice.
        if (!mKeyPressed) {
            return;
        }

        mKeyPressed = false;

        if (mSoftKeyDown != null) {
            // Keeps any area that earlier releases already collected. Otherwise it uses the down
            // key's bounds, so only that key is repainted without its highlight.
            if (mDirtyRect.isEmpty()) {
                mDirtyRect.set(mSoftKeyDown.mLeft, mSoftKeyDown.mTop, mSoftKeyDown.mRight, mSoftKeyDown.mBottom);
            }
            invalidate(mDirtyRect);
        } else {
            // With no remembered key there is no area to limit the repaint to, so the whole view
            // is invalidated.
            invalidate();
        }

        // The caller's delay lets the balloon stay up briefly after the highlight is cleared.
        mBalloonPopup.delayedDismiss(delay);
    }

    /**
     * 按键释放
     */
    public void onKeyRelease() {
        // The flag is cleared before the null check, so a release with no mapped key still ends
        // the pressed state.
        mKeyPressed = false;

        if (null == mSoftKeyDown) {
            return;
        }

        // Rect.union turns an empty rect into the key's bounds and grows a non-empty one. Several
        // releases before one draw therefore repaint one rectangle that covers all of them.
        mDirtyRect.union(mSoftKeyDown.mLeft, mSoftKeyDown.mTop, mSoftKeyDown.mRight, mSoftKeyDown.mBottom);
        //重绘前一个焦点区
        invalidate(mDirtyRect);

        // Only keys that open a balloon dismiss it here, at once.
        if (mSoftKeyDown.needBalloon()) {
            mBalloonPopup.delayedDismiss(0);
        }
    }

    /**
     * 调暗软键盘
     */
    public void dimSoftKeyboard() {
        // Repaints the whole view. The keys are drawn as onDraw and drawSoftKey define.
        invalidate();
    }

    /**
     * 按键按下处理
     *
     * @param x 按键X坐标
     * @param y 按键Y坐标
     * @return 映射的键值
     */
    public SoftKey onKeyPress(int x, int y) {

        Log.d("SoftKeyboardView", "onKeyPress: " + x + ", " + y);

        // 1.软键盘一定要存在
        SoftKey key = null;

        // Without a keyboard no key can be mapped, so the pressed state is cleared and null is
        // returned.
        if (null == mSoftKeyboard) {
            mKeyPressed = false;
            return null;
        }

        // Coordinates are in this view's space, and mapToKey decides which key, if any, contains
        // them.
        mSoftKeyDown = mSoftKeyboard.mapToKey(x, y);

        if (null == mSoftKeyDown) {
            return null;
        }

        Log.d("SoftKeyboardView", "onKeyPress: " + mSoftKeyDown.getKeyCode() + ", " + mSoftKeyDown.getKeyLabel());

        // Set only after a key is found, so highlight, sound and vibration happen only for a real
        // key.
        mKeyPressed = true;

        InputSettingsSingleton.tryPlayKeyDown();
        InputSettingsSingleton.tryVibrate();

        // 2.文字键盘， 区域气泡显示
        if (mSoftKeyboard.isShowPressLable()) {
            // The balloon text defaults to the key's show label. For type id 9 it is replaced by
            // the small light label below.
            String str = mSoftKeyDown.getKeyShowLabel();

            // 2.1 类型9的按键显示小字符标签
            if (mSoftKeyDown.mKeyType.mKeyTypeId == 9) {
                str = mSoftKeyDown.getmKeyLabelSmallLight();
            }

            // 2.2 显示
            if (!TextUtils.isEmpty(str)) {
                // The balloon takes a list of strings. A single press shows one entry, while the
                // long-press path can pass several.
                List<String> list = new LinkedList<String>();
                list.add(str);

                showBalloonText(list);
            }
        }


        key = mSoftKeyDown;

        return key;
    }

    /**
     * 显示按键气泡
     *
     * @param list 气泡文字
     */
    public void showBalloonText(List<String> list) {
        // The balloon shows only when it is enabled in settings, the key wants one and it is not a
        // function key. In every other case any open balloon is dismissed, which also hides a
        // leftover one from a previous key. mSoftKeyDown must be non-null here.
        if (InputSettingsSingleton.getBalloonShow() && mSoftKeyDown.needBalloon() && !mSoftKeyDown.isKeyFunction()) {

            Drawable balloonBg = mSoftKeyboard.getBalloonBackground();
            mBalloonPopup.setBalloonBackground(balloonBg);

            int RealKeyWidth = mSoftKeyDown.width();
            int RealKeyHeight = mSoftKeyDown.height();

            mBalloonPopup.setBalloonConfig(list);
            View contentView = mBalloonPopup.getContentView();

            //按键气泡部分位置
            getLocationInWindow(mHintLocationToSkbContainer);
            // After getLocationInWindow, x is replaced by a position that centres the balloon over
            // the key. For example, a key at left 100 that is 80 wide, with a 120-wide balloon and
            // no padding, gives 100 - (120 - 80) / 2 = 80.
            mHintLocationToSkbContainer[0] = mSoftKeyDown.mLeft + getPaddingLeft()
                    - (mBalloonPopup.getWidth() - RealKeyWidth) / 2;
            //计算气泡右上角位置,需要测量气泡实际宽度和高度
            int specW = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs lets the content view take its natural size for the
            // new text.
            int specH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(specW, specH);

            // y starts at this view's y in the window, then moves to the key's top, up one key
            // height, and back down a fifth of the balloon's height. For example, window y 500,
            // key top 40, key height 80 and balloon height 100 give 500 + 40 - 80 + 20 = 480.
            mHintLocationToSkbContainer[1] += mSoftKeyDown.mTop - RealKeyHeight + mBalloonPopup.getHeight() / 5;

            showBalloon(mBalloonPopup, mHintLocationToSkbContainer, false);
        } else {
            mBalloonPopup.delayedDismiss(0);
        }
    }

    /**
     * 显示长按符号气泡
     *
     * @param list 气泡文字
     */
    public void showLongBalloonText(List<String> list) {
        // A null or empty list changes nothing, and any balloon already showing stays as it is.
        if (null != list && list.size() > 0) {
            if (mSoftKeyDown.needBalloon()) {
                mBalloonPopup.setBalloonConfig(list);
                Drawable balloonBg = mSoftKeyboard.getBalloonBackground();
                mBalloonPopup.setBalloonBackground(balloonBg);

                int oneKeyWidth = mSoftKeyDown.width();
                int oneKeyHeight = mSoftKeyDown.height();

                int posX = 0;
                int ballonwidth = mBalloonPopup.getWidth();
                // keyCenterX holds the sum mLeft + mRight, and the branches below compare against
                // that value as it stands.
                int keyCenterX = (mSoftKeyDown.mLeft + mSoftKeyDown.mRight);

                // The first branch pins the balloon to x 0. The second pins it so its right edge
                // meets the screen width from EnvironmentSingleton. Otherwise it is centred over
                // the key in the same way as showBalloonText.
                if (ballonwidth > keyCenterX) {
                    posX = 0;
                } else if ((keyCenterX + ballonwidth) / 2 > EnvironmentSingleton.getInstance().getScreenWidth()) {
                    posX = EnvironmentSingleton.getInstance().getScreenWidth() - mBalloonPopup.getWidth();
                } else {
                    posX = mSoftKeyDown.mLeft + getPaddingLeft() - (ballonwidth - oneKeyWidth) / 2;
                }

                // Only y keeps the window offset. x is the posX chosen above, with no window
                // offset added.
                getLocationInWindow(mHintLocationToSkbContainer);
                mHintLocationToSkbContainer[0] = posX;
                mHintLocationToSkbContainer[1] += mSoftKeyDown.mTop - oneKeyHeight + mBalloonPopup.getHeight() / 5;

                showBalloon(mBalloonPopup, mHintLocationToSkbContainer, true);
            } else {
                mBalloonPopup.delayedDismiss(0);
            }
        }
    }

    /**
     * 设置输入模式切换管理器
     *
     * @param switcher 输入模式切换管理器
     */
    public void setInputModeSwitcher(InputModeSwitcherManager switcher) {
        mInputModeSwitcher = switcher;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == mSoftKeyboard) {
            return;
        }

        // The template is fetched from the pool on every draw and kept in skbTemplate.
        skbTemplate = SkbPoolSingleton.getInstance().getSkbTemplate(R.xml.skb_template, mContext);

        // All key coordinates are relative to the content area, so the canvas is shifted by the
        // padding once here instead of for each key.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Text sizes are re-read each draw, so a size change in EnvironmentSingleton appears on
        // the next repaint. They serve as upper limits in drawSoftKey.
        EnvironmentSingleton instance = EnvironmentSingleton.getInstance();
        // 1.字体尺寸
        mNormalKeyTextSize = instance.getKeyTextSize(1);
        mNormalKeyTextSizeSmall = instance.getKeyTextSize(2);
        mFunctionKeyTextSize = instance.getKeyTextSize(0);
        mSpaceKeyTextSize = instance.getKeyTextSize(3);

        // 2.逐个行
        int rowNum = mSoftKeyboard.getRowNum();
        int keyXMargin = mSoftKeyboard.getKeyXMargin();
        int keyYMargin = mSoftKeyboard.getKeyYMargin();

        // Rows come from getKeyRowForDisplay, and a null row is skipped without stopping the loop.
        for (int row = 0; row < rowNum; row++) {
            KeyRow horizentalItems = mSoftKeyboard.getKeyRowForDisplay(row);

            if (null == horizentalItems) {
                continue;
            }

            // 2.1 逐个按键
            List<SoftKey> softKeys = horizentalItems.getmSoftKeys();
            int cnt = softKeys.size();
            for (int hitem = 0; hitem < cnt; hitem++) {
                SoftKey softeky = softKeys.get(hitem);

                drawSoftKey(canvas, softeky, keyXMargin, keyYMargin);
            }
        }

        // This runs only after every key is drawn. Emptying the dirty rect here lets the next
        // release or reset start a fresh repaint area.
        mElapsed = SystemClock.elapsedRealtime();
        mDirtyRect.setEmpty();
    }

    private void drawSoftKey(Canvas canvas, SoftKey key, int keyXMargin, int keyYMargin) {

        // The language is read for each key. It only matters for keys of type id 7, which get the
        // special label-and-icon rendering when it equals "zh".
        String lang = getResources().getConfiguration().locale
                .getLanguage();

        // 1.1 按键颜色
        int itemPressFgColor = key.getColorExtra();

        int keyCode = key.getKeyCode();

        // 1.2.1 文字颜色
        Drawable hlDrawable;
        int currentColor;

        // A key is highlighted only while it is the pressed down key and its code is not -126. A
        // key with code -126 keeps its normal background and colour even while pressed.
        if (mKeyPressed && key == mSoftKeyDown && mSoftKeyDown.getKeyCode() != -126) { // 按下者
            hlDrawable = key.getKeyHlBg();
            currentColor = key.getColorHl();
        } else {
            hlDrawable = key.getKeyBg();
            currentColor = key.getColor();
        }

        // Keys with isUseDp place their background, icon and text in this rect. The others use
        // their mLeft, mTop, mRight and mBottom edges.
        Rect drawRect = key.getDrawRect();

        // 1.3.2 按键高度
        int tempKeyHeight = 0;
        // This height is what caps the text sizes below, so dp keys scale their text to the drawn
        // rect, not the key box.
        if (key.isUseDp()) {
            tempKeyHeight = drawRect.height();
        } else {
            tempKeyHeight = key.height();
        }

        // 1.4 字体大小
        float keyMainTextSize;
        float keySmallTextSize;
        float keyFuncTextSize;
        float keySpaceTextSize;

        // Each size is the smaller of the configured size and a share of the key height. For
        // example, a configured main size of 60 on a key 100 high gives min(60, 45) = 45.
        keyMainTextSize = Math.min(mNormalKeyTextSize, (int) (0.45F * (float) tempKeyHeight));
        keySmallTextSize = Math.min(mNormalKeyTextSizeSmall, (int) (0.25F * (float) tempKeyHeight));
        keyFuncTextSize = Math.min(mFunctionKeyTextSize, (int) (0.35F * (float) tempKeyHeight));
        keySpaceTextSize = Math.min(mSpaceKeyTextSize, (int) (0.3F * (float) tempKeyHeight));

        //1.5 画按键图标
        if (null != hlDrawable) {
            // 1.5.1 调整尺寸
            if (key.isUseDp()) {
                // dp keys use the draw rect as their background bounds. Other keys inset the key
                // box by the margins on every side, so neighbouring backgrounds leave a gap
                // between them.
                hlDrawable.setBounds(drawRect);
            } else {
                hlDrawable.setBounds(key.mLeft + keyXMargin, key.mTop + keyYMargin, key.mRight - keyXMargin, key.mBottom
                        - keyYMargin);
            }

            // 1.5.2 画图
            hlDrawable.draw(canvas);
        }

        // 2. 特殊规则调整
        String keyLabel = key.getKeyShowLabel();
        String smallKeyLabel = key.getmKeyLabelSmall();
        Drawable keyIcon = key.getKeyIcon();

        // An empty show label falls back to the plain key label, and that label may itself be
        // null.
        if (TextUtils.isEmpty(keyLabel)) {
            keyLabel = key.getKeyLabel();
        }

        // On the space key, a small label equal to the R.string.jian text is replaced by the
        // R.string.fan text when getSettingJianFan is on.
        if (keyCode == KeyEvent.KEYCODE_SPACE && TextUtils.equals(mContext.getString(R.string.jian), smallKeyLabel) && InputSettingsSingleton.getSettingJianFan()) {
            smallKeyLabel = mContext.getString(R.string.fan);
        }

        // 3. 按键渲染
        // 3.1 图标按键渲染
        if (null != keyIcon) {
            // 3.1.1 渲染位置
            int off = (key.width() - keyIcon.getIntrinsicWidth()) / 2;
            // The second offset takes the remainder, so an odd gap still adds up. For example,
            // width 101 and an icon 40 wide give off 30 and offTwo 31, leaving exactly 40 between
            // the edges. These offsets are measured on the icon from getKeyIcon, before any
            // replacement below.
            int offTwo = key.width() - keyIcon.getIntrinsicWidth() - off;

            int offHeight = (key.height() - keyIcon.getIntrinsicHeight()) / 2;
            int offTwoHeight = key.height() - keyIcon.getIntrinsicHeight()
                    - offHeight;

            // 3.1.2 特殊按键图标替换规则
            // 3.1.2.1 切换中英
            if (keyCode == -2) {
                // The replacement icons below apply only to keys that already have an icon. For
                // code -2 the choice depends on whether the label equals the R.string.zhongwen
                // text.
                if (TextUtils.equals(mContext.getString(R.string.zhongwen), keyLabel)) {
                    keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_input_mode_cn);
                } else {
                    keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_input_mode_en);
                }
            } else if (keyCode == -1) {
                // Codes -1 and -11 change their icon only when the key is a SoftKeyToggle, because
                // the choice follows its toggle state id.
                if (key instanceof SoftKeyToggle) {
                    SoftKeyToggle kt = (SoftKeyToggle) key;
                    int toggleState = kt.getToggleStateId();

                    // State 20 and state 2 each have their own icon. Any other state falls through
                    // to the third icon.
                    if (toggleState == 20) {
                        keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_shift_lock_icon);
                    } else if (toggleState == 2) {
                        keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_shift_off_icon);
                    } else {
                        keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_shift_on_icon);
                    }
                }
            } else if (keyCode == -11) {
                if (key instanceof SoftKeyToggle) {
                    SoftKeyToggle kt = (SoftKeyToggle) key;
                    int toggleState = kt.getToggleStateId();

                    // State 17 selects the first icon, and any other state selects the second.
                    if (toggleState == 17) {
                        keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_skb_abc_spell);
                    } else {
                        keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_skb_abc);
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_enter_icon);
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                keyIcon = SkinManager.getInstance().getMipmapByRes(R.mipmap.sdk_delete_icon);
            }

            // 3.1.3 渲染
            if (key.isUseDp()) {
                // dp keys centre the icon that is finally chosen inside the draw rect, using the
                // same offset split as above.
                int offDp = (drawRect.width() - keyIcon.getIntrinsicWidth()) / 2;
                int offTwoDp = drawRect.width() - keyIcon.getIntrinsicWidth()
                        - offDp;

                int offHeightDp = (drawRect.height() - keyIcon.getIntrinsicHeight()) / 2;
                int offTwoHeightDp = drawRect.height() - keyIcon.getIntrinsicHeight()
                        - offHeightDp;

                keyIcon.setBounds(drawRect.left + offDp, drawRect.top + offHeightDp,
                        drawRect.right - offTwoDp, drawRect.bottom - offTwoHeightDp);
            } else {
                keyIcon.setBounds(key.mLeft + off, key.mTop + offHeight, key.mRight
                        - offTwo, key.mBottom - offTwoHeight);
            }

            keyIcon.draw(canvas);
        } else {
            // 3.2 文字按键渲染
            if (null != keyLabel) {
                // Type id 0 keys draw their main label and an optional small label. Type id 7 keys
                // in the zh locale use the special rendering below. All other types take the
                // function-key path.
                if (key.mKeyType.mKeyTypeId == 0) {
                    mPaint.setColor(currentColor);
                    mPaint.setTextSize(keyMainTextSize);
                    // 3.2.1 计算文字位置
                    float keyTextWidth = 0;
                    float keyTextHeight = 0; // 控件内绘制文字初始位置
                    float off = 0;  // 文字的Top或bottom的偏移量
                    float x = 0, y = 0;

                    // Small label type 0 stacks the small label above the main label. Any other
                    // type puts the small label near the bottom-right corner.
                    if (!TextUtils.isEmpty(smallKeyLabel)) {
                        if (key.getmKeyLabelSmallType() == 0) {
                            int h = mFmi.bottom - mFmi.top;
                            keyTextWidth = (key.width() - mPaint
                                    .measureText(keyLabel)) / 2;
                            // For example, a key 120 high with h 30 gives off (120 - 30) / 2.5 =
                            // 36. The main baseline is then mBottom - 36 - 15 + 40, which is
                            // mBottom - 11.
                            off = (key.height() - h) / 2.5f;
                            keyTextHeight = (key.mBottom) - off - h / 2.0f + h * 4.0f / 3.0f;
                            if (key.isUseDp()) {
                                off = (drawRect.height() - h) / 2.5f;
                                keyTextHeight = drawRect.bottom - off - h / 2.0f + h * 4.0f / 3.0f;
                                keyTextWidth = (drawRect.width() - mPaint
                                        .measureText(keyLabel)) / 2;
                                x = drawRect.left + keyTextWidth;
                                y = keyTextHeight;
                            } else {
                                x = key.mLeft + keyTextWidth;
                                y = keyTextHeight;
                            }

                            canvas.drawText(keyLabel, x, y, mPaint);

                            // The small label is drawn after the main label with the smaller size
                            // and the colour from getColorExtra. With the example above its
                            // baseline is mBottom - 36 * 1.7 - 15, which is mBottom - 76.2.
                            mPaint.setTextSize(keySmallTextSize);

                            mPaint.setColor(itemPressFgColor);
                            keyTextWidth = (key.width() - mPaint
                                    .measureText(smallKeyLabel)) / 2;
                            if (key.isUseDp()) {
                                keyTextWidth = drawRect.left + (drawRect.width() - mPaint
                                        .measureText(smallKeyLabel)) / 2;
                                x = keyTextWidth;
                                keyTextHeight = (drawRect.bottom) - off * 1.7f - h / 2.0f;
                                y = keyTextHeight;
                            } else {
                                x = key.mLeft + keyTextWidth;
                                y = key.mBottom - off * 1.7f - h / 2.0f;
                            }
                            canvas.drawText(smallKeyLabel, x, y, mPaint);
                        } else {
                            int h = mFmi.bottom - mFmi.top;
                            keyTextWidth = (key.width() - mPaint
                                    .measureText(keyLabel)) / 2;
                            // Here the main baseline works out to mBottom - off + h / 2. For
                            // example, a height of 120 with h 30 gives off 45 and baseline mBottom
                            // - 30.
                            off = (key.height() - h) / 2.0f;
                            keyTextHeight = (key.mBottom) - off - h / 2.0f + h;

                            if (key.isUseDp()) {
                                off = (drawRect.height() - h) / 2.0f;
                                keyTextWidth = (drawRect.width() - mPaint
                                        .measureText(keyLabel)) / 2;
                                x = drawRect.left + keyTextWidth;
                                y = drawRect.bottom - off - h / 2.0f + h;
                            } else {
                                x = key.mLeft + keyTextWidth;
                                y = keyTextHeight;
                            }

                            canvas.drawText(keyLabel, x, y, mPaint);

                            mPaint.setTextSize(keySmallTextSize);

                            mPaint.setColor(itemPressFgColor);
                            // The small label's right end sits two horizontal margins left of the
                            // key's right edge. Its baseline sits one vertical margin plus half of
                            // h above the bottom edge.
                            if (key.isUseDp()) {
                                x = drawRect.right - 2 * keyXMargin
                                        - mPaint.measureText(smallKeyLabel);
                                y = drawRect.bottom - keyYMargin - h / 2.0f;
                            } else {
                                x = key.mRight - 2 * keyXMargin
                                        - mPaint.measureText(smallKeyLabel);
                                y = key.mBottom - keyYMargin - h / 2.0f;
                            }
                            canvas.drawText(smallKeyLabel, x, y, mPaint);
                        }
                    } else {
                        // Without a small label, the main label's baseline is placed one h below
                        // the key's vertical midpoint.
                        int h = mFmi.bottom - mFmi.top;
                        keyTextWidth = (key.width() - mPaint.measureText(keyLabel)) / 2;
                        off = 0;
                        keyTextHeight = (key.mBottom + key.mTop) / 2.0f + h + off;

                        if (key.isUseDp()) {
                            keyTextWidth = (drawRect.width() - mPaint
                                    .measureText(keyLabel)) / 2;
                            x = drawRect.left + keyTextWidth;
                            y = (drawRect.bottom + drawRect.top) / 2.0f + h
                                    + off;
                        } else {
                            x = key.mLeft + keyTextWidth;
                            y = keyTextHeight;
                        }

                        canvas.drawText(keyLabel, x, y, mPaint);
                    }
                } else if (7 == key.mKeyType.mKeyTypeId && lang.equals("zh")) {
                    // 空格键的另外渲染
                    mPaint.setTextSize(keySpaceTextSize);

                    mPaint.setColor(currentColor);

                    // For these keys only the small label is drawn as text, so a null one becomes
                    // an empty string and the main label is not drawn.
                    if (smallKeyLabel == null)
                        smallKeyLabel = "";

                    float x = 0;
                    float y = 0;

                    float keyTextWidth = 0;
                    float keyTextHeight = 0;
                    float off = 0;
                    int h = mFmi.bottom - mFmi.top;
                    keyTextWidth = (key.width() - mPaint.measureText(smallKeyLabel)) / 2;
                    // The small label's baseline is the key's vertical midpoint, with no extra
                    // offset.
                    keyTextHeight = (key.mBottom + key.mTop) / 2.0f + off;

                    if (key.isUseDp()) {
                        keyTextWidth = (drawRect.width() - mPaint
                                .measureText(smallKeyLabel)) / 2;
                        x = drawRect.left + keyTextWidth;
                        y = (drawRect.bottom + drawRect.top) / 2.0f + off;
                    } else {
                        x = key.mLeft + keyTextWidth;
                        y = keyTextHeight;
                    }

                    canvas.drawText(smallKeyLabel, x, y, mPaint);

                    // Among type 7 keys, only the space key also draws a skin drawable. Its top is
                    // pushed down by h so it sits below the text, inset by the margins.
                    if (key.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
                        Drawable drawableByRes = SkinManager.getInstance()
                                .getDrawableByRes(R.drawable.sdk_space_icon2);

                        if (key.isUseDp()) {
                            drawableByRes.setBounds(drawRect.left + keyXMargin, drawRect.top + keyYMargin + h,
                                    drawRect.right - keyXMargin, drawRect.bottom
                                            - keyYMargin);
                        } else {
                            drawableByRes.setBounds(key.mLeft + keyXMargin, key.mTop + keyYMargin + h,
                                    key.mRight - keyXMargin, key.mBottom
                                            - keyYMargin);
                        }

                        drawableByRes.draw(canvas);
                    }
                } else {
                    // Function keys use the function text size and the same baseline rule as a
                    // main label with no small label: one h below the midpoint.
                    mPaint.setTextSize(keyFuncTextSize);
                    // 3.3 功能按键渲染
                    mPaint.setColor(currentColor);

                    // 计算文字位置
                    float keyTextWidth = 0;
                    float keyTextHeight = 0; // 控件内绘制文字初始位置
                    float off = 0;  // 文字的Top或bottom的偏移量
                    int h = mFmi.bottom - mFmi.top;
                    float x = 0;
                    float y = 0;
                    keyTextWidth = (key.width() - mPaint.measureText(keyLabel)) / 2;
                    off = 0;
                    keyTextHeight = (key.mBottom + key.mTop) / 2.0f + h + off;

                    if (key.isUseDp()) {
                        keyTextWidth = (drawRect.width() - mPaint
                                .measureText(keyLabel)) / 2;
                        x = drawRect.left + keyTextWidth;
                        y = (drawRect.bottom + drawRect.top) / 2.0f + h + off;
                    } else {
                        x = key.mLeft + keyTextWidth;
                        y = keyTextHeight;
                    }

                    canvas.drawText(keyLabel, x, y, mPaint);
                }
            }
        }
    }

}
