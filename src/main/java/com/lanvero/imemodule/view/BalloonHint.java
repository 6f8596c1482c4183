package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.adapter.RecyclerBalloonHintAdapter;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;

import java.util.List;

/**
 * The balloon shown above a pressed key: one label for a tap, a row of symbols for a long press
 * (the one under the finger enabled). Shows, moves and dismisses after a delay, on the main looper.
 */
public class BalloonHint extends PopupWindow {
    /** labels per row of the long-press balloon */
    private static final int MAX_COLUMNS = 6;

    private final View mParent;
    private final RecyclerView mRecyclerView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int[] mLocation = new int[2];
    private int mPendingWidth;
    private int mPendingHeight;

    private final Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                update(mLocation[0], mLocation[1], mPendingWidth, mPendingHeight);
            } else if (mParent.getWindowToken() != null) {
                showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, mLocation[0], mLocation[1]);
            }
        }
    };

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) dismiss();
        }
    };

    public BalloonHint(Context context, View parent) {
        super(context);
        mParent = parent;
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setTouchable(false);
        setClippingEnabled(false);
        mRecyclerView = new RecyclerView(context);
        setContentView(mRecyclerView);
    }

    public void setBalloonBackground(Drawable balloonBg) {
        setBackgroundDrawable(balloonBg);
    }

    /**
     * Sets the labels and sizes the balloon for them: each label a little wider and higher than a
     * key, at most MAX_COLUMNS to a row.
     */
    public void setBalloonConfig(List<String> labels) {
        EnvironmentSingleton env = EnvironmentSingleton.getInstance();
        int itemWidth = env.getScreenWidth() / 10 + env.getKeyBalloonWidthPlus();
        int itemHeight = env.getKeyHeight() + env.getKeyBalloonHeightPlus();
        int columns = Math.max(1, Math.min(MAX_COLUMNS, labels.size()));
        int rows = (labels.size() + columns - 1) / columns;
        RecyclerBalloonHintAdapter adapter = new RecyclerBalloonHintAdapter(labels, itemWidth, itemHeight);
        adapter.setSpanCount(columns);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), columns));
        mRecyclerView.setAdapter(adapter);
        setWidth(itemWidth * columns);
        setHeight(itemHeight * Math.max(rows, 1));
    }

    public void delayedShow(long delay, int[] location) {
        delayedUpdate(delay, location, getWidth(), getHeight());
    }

    public void delayedUpdate(long delay, int[] location, int width, int height) {
        mHandler.removeCallbacks(mDismissRunnable);
        mLocation[0] = location[0];
        mLocation[1] = location[1];
        mPendingWidth = width;
        mPendingHeight = height;
        mHandler.removeCallbacks(mShowRunnable);
        mHandler.postDelayed(mShowRunnable, delay);
    }

    public void delayedDismiss(long delay) {
        mHandler.removeCallbacks(mShowRunnable);
        mHandler.removeCallbacks(mDismissRunnable);
        if (delay <= 0) {
            mDismissRunnable.run();
        } else {
            mHandler.postDelayed(mDismissRunnable, delay);
        }
    }
}
