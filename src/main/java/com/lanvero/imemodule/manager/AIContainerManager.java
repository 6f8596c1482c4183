/*
 * Switches a ViewFlipper between the keyboard at child 0 and four AI panels at children 2 to 5,
 * one panel for each int type from 1 to 4. showContainer builds a type's panel on first use and
 * caches it. It then attaches the panel to that type's FrameLayout, makes it visible, flips to its
 * child, records the type and notifies the listener. showKeyboard flips back to child 0,
 * hideAllContainers only hides the cached panels, and destroy hides, detaches and drops them. The
 * cached instances and mCurrentContainerType are the state these calls share.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.torsarex.common.keyboard.IInputService;
import com.torsarex.common.keyboard.container.AIHelpPolishContainer;
import com.torsarex.common.keyboard.container.AIHelpReplyContainer;
import com.torsarex.common.keyboard.container.AIPrologueContainer;
import com.torsarex.common.keyboard.container.AIScreenshotsReplyContainer;
import com.torsarex.common.keyboard.container.BaseContainer;

/**
 * AI容器管理器
 * 统一管理各种AI功能容器的显示、切换和隐藏
 */
public class AIContainerManager {

    private final Context mContext;
    private final IInputService mInputService;
    private final ViewFlipper mViewFlipper;
    /**
     * One parent frame per type; showContainer empties a frame before adding its panel, and
     * destroy removes the panel from that same frame.
     */
    private final FrameLayout mContainerReply;
    private final FrameLayout mContainerPolish;
    private final FrameLayout mContainerScreenshots;
    private final FrameLayout mContainerPrologue;

    // 容器类型常量
    private static final int TYPE_REPLY = 1;
    /**
     * In showContainer each type maps to a fixed flipper child: 1 to 2, 2 to 3, 3 to 4 and 4 to 5.
     */
    private static final int TYPE_POLISH = 2;
    private static final int TYPE_SCREENSHOTS_REPLY = 3;
    private static final int TYPE_PROLOGUE = 4;

    // 容器实例缓存
    private AIHelpReplyContainer mReplyContainerInstance;
    /**
     * These caches stay null until their type is first shown, and again after destroy; once
     * created, an instance is reused by every later showContainer call.
     */
    private AIHelpPolishContainer mPolishContainerInstance;
    private AIScreenshotsReplyContainer mScreenshotsContainerInstance;
    private AIPrologueContainer mPrologueContainerInstance;

    // 当前显示的容器类型
    private int mCurrentContainerType = -1;

    // 监听器
    private OnContainerChangeListener mListener;

    /***
     * 获取回复容器实例
     */
    public AIHelpReplyContainer getReplyContainerInstance() {
        // Returns null before the first TYPE_REPLY show and after destroy.
        return mReplyContainerInstance;
    }

    public AIContainerManager(Context context,
                              IInputService inputService,
                              ViewFlipper viewFlipper,
                              FrameLayout containerReply,
                              FrameLayout containerPolish,
                              FrameLayout containerScreenshots,
                              FrameLayout containerPrologue) {
        this.mContext = context;
        this.mInputService = inputService;
        this.mViewFlipper = viewFlipper;
        this.mContainerReply = containerReply;
        this.mContainerPolish = containerPolish;
        this.mContainerScreenshots = containerScreenshots;
        this.mContainerPrologue = containerPrologue;
    }

    /**
     * 显示指定类型的容器
     *
     * @param containerType 容器类型
     */
    public void showContainer(int containerType) {
        // The default branch returns before any of these are used, so an unknown type such as 7
        // changes no state and fires no callback.
        int flipperIndex = -1;
        FrameLayout parentContainer = null;
        BaseContainer containerView = null;

        // 根据类型获取对应的容器实例和ViewFlipper索引
        switch (containerType) {
            case TYPE_REPLY:
                flipperIndex = 2;
                parentContainer = mContainerReply;
                // The first TYPE_REPLY call builds the panel with the shared context and input
                // service, and later calls reuse it. For example, a first showContainer(2) builds
                // the polish panel, flips to child 3 and records type 2.
                if (mReplyContainerInstance == null) {
                    mReplyContainerInstance = new AIHelpReplyContainer(mContext, mInputService);
                }
                containerView = mReplyContainerInstance;
                break;

            case TYPE_POLISH:
                flipperIndex = 3;
                parentContainer = mContainerPolish;
                if (mPolishContainerInstance == null) {
                    mPolishContainerInstance = new AIHelpPolishContainer(mContext, mInputService);
                }
                containerView = mPolishContainerInstance;
                break;

            case TYPE_SCREENSHOTS_REPLY:
                flipperIndex = 4;
                parentContainer = mContainerScreenshots;
                if (mScreenshotsContainerInstance == null) {
                    mScreenshotsContainerInstance = new AIScreenshotsReplyContainer(mContext, mInputService);
                }
                containerView = mScreenshotsContainerInstance;
                break;

            case TYPE_PROLOGUE:
                flipperIndex = 5;
                parentContainer = mContainerPrologue;
                if (mPrologueContainerInstance == null) {
                    mPrologueContainerInstance = new AIPrologueContainer(mContext, mInputService);
                }
                containerView = mPrologueContainerInstance;
                break;

            default:
                return;
        }

        // 清空父容器并添加当前容器
        if (flipperIndex != -1 && parentContainer != null && containerView != null) {
            // Attaching only a parentless panel keeps repeat calls from adding it twice, and
            // removeAllViews first leaves the frame holding just this panel.
            if (containerView.getParent() == null) {
                parentContainer.removeAllViews();
                parentContainer.addView(containerView);
            }
            // Needed because hideAllContainers sets panels to GONE without detaching them, so
            // showing a panel again must restore its visibility.
            containerView.setVisibility(View.VISIBLE);

            // 切换ViewFlipper
            if (mViewFlipper.getDisplayedChild() != flipperIndex) {
                mViewFlipper.setDisplayedChild(flipperIndex);
            }

            // The type is recorded before the listener runs, so getCurrentContainerType inside the
            // callback already returns the new type.
            mCurrentContainerType = containerType;
            if (mListener != null) {
                mListener.onContainerChanged(containerType);
            }
        }
    }

    /**
     * 切换回键盘视图
     */
    public void showKeyboard() {
        // Only children 2 and above count as panels; at child 0 or 1 nothing changes, including
        // mCurrentContainerType.
        if (mViewFlipper.getDisplayedChild() >= 2) {
            mViewFlipper.setDisplayedChild(0);
            mCurrentContainerType = -1;
        }
    }

    /**
     * 隐藏所有容器
     */
    public void hideAllContainers() {
        // Panels never created are null and skipped. The flipper is not moved, so
        // getCurrentFlipperIndex can still report 2 to 5 while the type reads -1.
        if (mReplyContainerInstance != null) {
            mReplyContainerInstance.setVisibility(View.GONE);
        }
        if (mPolishContainerInstance != null) {
            mPolishContainerInstance.setVisibility(View.GONE);
        }
        if (mScreenshotsContainerInstance != null) {
            mScreenshotsContainerInstance.setVisibility(View.GONE);
        }
        if (mPrologueContainerInstance != null) {
            mPrologueContainerInstance.setVisibility(View.GONE);
        }
        mCurrentContainerType = -1;
    }

    /**
     * 设置容器变化监听器
     */
    public void setOnContainerChangeListener(OnContainerChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取当前容器类型
     */
    public int getCurrentContainerType() {
        // Returns -1 after showKeyboard, hideAllContainers or destroy, and when no panel has been
        // shown yet.
        return mCurrentContainerType;
    }

    /**
     * 获取当前ViewFlipper显示的索引
     */
    public int getCurrentFlipperIndex() {
        return mViewFlipper.getDisplayedChild();
    }

    /**
     * 清理资源
     */
    public void destroy() {
        hideAllContainers();

        // 移除容器实例
        if (mReplyContainerInstance != null && mReplyContainerInstance.getParent() != null) {
            mContainerReply.removeView(mReplyContainerInstance);
        }
        if (mPolishContainerInstance != null && mPolishContainerInstance.getParent() != null) {
            mContainerPolish.removeView(mPolishContainerInstance);
        }
        if (mScreenshotsContainerInstance != null && mScreenshotsContainerInstance.getParent() != null) {
            mContainerScreenshots.removeView(mScreenshotsContainerInstance);
        }
        if (mPrologueContainerInstance != null && mPrologueContainerInstance.getParent() != null) {
            mContainerPrologue.removeView(mPrologueContainerInstance);
        }

        // With the cache cleared, a later showContainer builds fresh panels, and a listener must
        // be set again to get callbacks.
        mReplyContainerInstance = null;
        mPolishContainerInstance = null;
        mScreenshotsContainerInstance = null;
        mPrologueContainerInstance = null;
        mListener = null;
    }

    /**
     * 容器变化监听器
     */
    public interface OnContainerChangeListener {
        /**
         * 容器类型变化时回调
         */
        void onContainerChanged(int containerType);

        /**
         * 需要显示键盘时回调
         */
        void onRequestShowKeyboard();
    }
}
