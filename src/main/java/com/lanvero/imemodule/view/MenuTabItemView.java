/*
 * Builds one tab of a menu bar: a horizontal, centered, clickable row that inflates a title text
 * and an icon. It reads its title, selection state, container type and colors from MenuTabView
 * attributes, then keeps both children in step with the selected flag. init stores the attributes
 * before inflating, and updateView only runs once both child views are found. Later setters change
 * fields and, when the children exist, refresh them directly or through updateView.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvero.imemodule.R;

public class MenuTabItemView extends LinearLayout {

    private ImageView mIvIcon;

    private TextView mTvTitle;

    private String mTitle = "";
    private int mIconResId = 0;
    /**
     * Mirrors the View selected state; setSelected writes both, and isSelected answers from this
     * field.
     */
    private boolean mIsSelected = false;

    /**
     * Zero means unset; MenuTabsView then falls back to the view's Integer tag or its position.
     */
    private int mContainerType = 0;

    /**
     * A color of 0 means not set: updateView leaves the text color unchanged rather than applying
     * a fully transparent 0.
     */
    private int mSelectedTextColor = 0;
    private int mUnselectedTextColor = 0;
    private int mSelectedIconResId = 0;
    private int mUnselectedIconResId = 0;

    public MenuTabItemView(Context context) {
        this(context, null);
    }

    public MenuTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        setBackground(null);

        // 8dp of side padding, which is 16px at density 2.0 and 12px at density 1.5.
        int padding = dpToPx(8);
        setPadding(padding, 0, padding, 0);

        if (attrs != null) {
            // Attributes are read before inflation so updateView can apply them once the children
            // exist; recycle in finally releases the TypedArray even if a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuTabView);
            try {
                // getString yields null when tabTitle is absent, and updateView then leaves the
                // inflated text as it is.
                mTitle = a.getString(R.styleable.MenuTabView_tabTitle);
                mIconResId = a.getResourceId(R.styleable.MenuTabView_tabIcon, 0);
                mIsSelected = a.getBoolean(R.styleable.MenuTabView_tabSelected, false);

                mContainerType = a.getInt(R.styleable.MenuTabView_containerType, 0);

                mSelectedTextColor = a.getColor(R.styleable.MenuTabView_selectedTextColor, 0);
                mUnselectedTextColor = a.getColor(R.styleable.MenuTabView_unselectedTextColor, 0);
                mSelectedIconResId = a.getResourceId(R.styleable.MenuTabView_selectedIconResId, 0);
                mUnselectedIconResId = a.getResourceId(R.styleable.MenuTabView_unselectedIconResId, 0);
            } finally {
                a.recycle();
            }
        }

        // Attaching to this row makes the layout's views children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.sdk_ai_menu_tab_item, this, true);

        mTvTitle = findViewById(R.id.tv_title);
        mIvIcon = findViewById(R.id.iv_icon);

        // If the layout lacks either id, the refresh is skipped here and in setSelected, so no
        // null child is touched.
        if (mTvTitle != null && mIvIcon != null) {
            updateView();
        }
    }

    /**
     * Pushes stored state into the children: the title if non-empty, the selected flag, the
     * matching color and the icon visibility. For example, when selected with mSelectedTextColor
     * 0, the title is marked selected but keeps its current color, and the icon becomes VISIBLE.
     */
    private void updateView() {
        if (mTitle != null && !mTitle.isEmpty()) {
            mTvTitle.setText(mTitle);
        }

        mTvTitle.setSelected(mIsSelected);

        if (mIsSelected && mSelectedTextColor != 0) {
            mTvTitle.setTextColor(mSelectedTextColor);
        }
        else if (!mIsSelected && mUnselectedTextColor != 0) {
            mTvTitle.setTextColor(mUnselectedTextColor);
        }

        // The icon shows only on the selected tab; GONE also removes its space from the row.
        if (mIsSelected) {
            mIvIcon.setVisibility(View.VISIBLE);
        } else {
            mIvIcon.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * A resId of 0 is stored but leaves the current image in place.
     */
    public void setIconResource(int resId) {
        this.mIconResId = resId;
        if (mIvIcon != null && resId != 0) {
            mIvIcon.setImageResource(resId);
        }
    }

    /**
     * super.setSelected also passes the state to the child views, and updateView then reapplies
     * colors and icon visibility. Before the children are bound, only the flag is stored.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.mIsSelected = selected;

        if (mTvTitle != null && mIvIcon != null) {
            updateView();
        }
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    public int getContainerType() {
        return mContainerType;
    }

    public void setContainerType(int containerType) {
        this.mContainerType = containerType;
    }

    /**
     * Repaints only while selected; otherwise the color takes effect at the next selection change
     * through updateView.
     */
    public void setSelectedTextColor(int color) {
        this.mSelectedTextColor = color;
        if (mTvTitle != null && mIsSelected) {
            mTvTitle.setTextColor(color);
        }
    }

    public void setUnselectedTextColor(int color) {
        this.mUnselectedTextColor = color;
        if (mTvTitle != null && !mIsSelected) {
            mTvTitle.setTextColor(color);
        }
    }

    /**
     * Stored, and while selected it triggers a full updateView refresh.
     */
    public void setSelectedIconResId(int resId) {
        this.mSelectedIconResId = resId;
        if (mIvIcon != null && mIsSelected) {
            updateView();
        }
    }

    public void setUnselectedIconResId(int resId) {
        this.mUnselectedIconResId = resId;
        if (mIvIcon != null && !mIsSelected) {
            updateView();
        }
    }

    public int getSelectedTextColor() {
        return mSelectedTextColor;
    }

    public int getUnselectedTextColor() {
        return mUnselectedTextColor;
    }

    public int getSelectedIconResId() {
        return mSelectedIconResId;
    }

    public int getUnselectedIconResId() {
        return mUnselectedIconResId;
    }

    /**
     * Rounds to the nearest pixel; for example, 8dp at density 2.75 is 22px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
