/*
 * Arranges MenuTabItemView tabs in a horizontal row and tracks which one is selected. Tabs come
 * either from MenuTabItemView children declared in XML, picked up in onFinishInflate, or from a
 * MenuTab list passed to setMenuTabs, which rebuilds the row with dividers. Both paths keep mTabs
 * and mTabViews index-aligned, and each tab's click listener captures that index. A click goes
 * through onTabClicked to setSelectedTab, which updates the MenuTab flags, the item views and
 * mSelectedPosition, and only then is the listener notified.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvero.imemodule.entity.MenuTab;

import java.util.ArrayList;
import java.util.List;

public class MenuTabsView extends LinearLayout {

    /**
     * mTabs and mTabViews share indices; dividers and other children never enter mTabViews, so a
     * tab's index is not its child index.
     */
    private List<MenuTab> mTabs = new ArrayList<>();
    private List<MenuTabItemView> mTabViews = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * -1 means no selection, either before any tab is chosen or after clearSelection.
     */
    private int mSelectedPosition = -1;
    private boolean mIsInitializedFromXml = false;

    public interface OnTabSelectedListener {
        void onTabSelected(MenuTab tab, int position);
    }

    public MenuTabsView(Context context) {
        this(context, null);
    }

    public MenuTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only when XML declared children; a row without them waits for setMenuTabs.
        if (getChildCount() > 0) {
            mIsInitializedFromXml = true;
            initializeFromXmlChildren();
        }
    }

    private void initializeFromXmlChildren() {
        mTabViews.clear();
        mTabs.clear();

        List<MenuTabItemView> childItemViews = new ArrayList<>();
        // Children that are not MenuTabItemView are skipped, so a tab's position counts item views
        // only.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuTabItemView) {
                childItemViews.add((MenuTabItemView) child);
            }
        }

        for (int i = 0; i < childItemViews.size(); i++) {
            MenuTabItemView itemView = childItemViews.get(i);
            mTabViews.add(itemView);

            // mTabViews already holds itemView here, so the position fallback in
            // getContainerTypeFromView sees index i.
            MenuTab tab = new MenuTab(itemView.getTitle(), getContainerTypeFromView(itemView));
            tab.setSelected(itemView.isSelected());
            mTabs.add(tab);

            final int position = i;
            itemView.setOnClickListener(v -> onTabClicked(position));

            // If several children start selected, the last one sets mSelectedPosition.
            if (itemView.isSelected()) {
                mSelectedPosition = i;
            }
        }

        // With none selected, the first tab is chosen without calling the listener.
        if (mSelectedPosition == -1 && !mTabs.isEmpty()) {
            setSelectedTab(0);
        }
    }

    /**
     * Fallback order is the view's nonzero container type, then an Integer tag, then the 1-based
     * position; for example, the third item with neither gives 3.
     */
    private int getContainerTypeFromView(MenuTabItemView itemView) {
        int viewContainerType = itemView.getContainerType();
        if (viewContainerType != 0) {
            return viewContainerType;
        }

        Object tag = itemView.getTag();
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        return mTabViews.indexOf(itemView) + 1;
    }

    public void setMenuTabs(List<MenuTab> tabs) {
        // A null or empty list is ignored, and the current tabs stay.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        removeAllViews();
        mTabViews.clear();
        mTabs.clear();
        // The caller's MenuTab objects are shared, so later selection changes set their flags too.
        mTabs.addAll(tabs);

        mIsInitializedFromXml = false;

        for (int i = 0; i < tabs.size(); i++) {
            MenuTab tab = tabs.get(i);
            MenuTabItemView tabView = new MenuTabItemView(getContext());
            tabView.setTitle(tab.getTitle());

            if (tab.getIconResId() != 0) {
                tabView.setIconResource(tab.getIconResId());
            }

            tabView.setContainerType(tab.getContainerType());

            final int position = i;
            tabView.setOnClickListener(v -> onTabClicked(position));

            addView(tabView);
            mTabViews.add(tabView);

            // Dividers go only between tabs, so three tabs give five children.
            if (i < tabs.size() - 1) {
                addDivider();
            }
        }

        if (!tabs.isEmpty()) {
            setSelectedTab(0);
        }
    }

    private void addDivider() {
        View divider = new View(getContext());
        // A 1px-wide, full-height line with 4dp margins on each side.
        LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        params.setMargins(dpToPx(4), dpToPx(0), dpToPx(4), dpToPx(0));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(0xFFD8D8D8);
        addView(divider);
    }

    private void onTabClicked(int position) {
        android.util.Log.d("MenuTabsView", "onTabClicked: position=" + position + ", mSelectedPosition=" + mSelectedPosition);
        
        // A repeat click on the selected tab does nothing and does not notify the listener; after
        // clearSelection, every tab counts as a new choice.
        if (position == mSelectedPosition) {
            android.util.Log.d("MenuTabsView", "Tab already selected, ignoring click");
            return;
        }

        // State is updated before the callback, so getSelectedTab inside onTabSelected already
        // returns the clicked tab.
        setSelectedTab(position);

        if (mListener != null && position >= 0 && position < mTabs.size()) {
            MenuTab tab = mTabs.get(position);
            android.util.Log.d("MenuTabsView", "Triggering onTabSelected: tab=" + tab.getTitle() + ", containerType=" + tab.getContainerType());
            mListener.onTabSelected(tab, position);
        } else {
            android.util.Log.e("MenuTabsView", "Listener is null or invalid position");
        }
    }

    /**
     * Selects from code; out-of-range positions, including -1, are ignored, and the listener is
     * not called.
     */
    public void setSelectedTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }

        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }

        // updateTabStates reads the flags just set, pairing mTabs and mTabViews by index.
        updateTabStates();
        mSelectedPosition = position;
    }

    private void updateTabStates() {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tabView = mTabViews.get(i);
            MenuTab tab = mTabs.get(i);

            if (tabView instanceof MenuTabItemView) {
                ((MenuTabItemView) tabView).setSelected(tab.isSelected());
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns null when nothing is selected.
     */
    public MenuTab getSelectedTab() {
        if (mSelectedPosition >= 0 && mSelectedPosition < mTabs.size()) {
            return mTabs.get(mSelectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Clears selection in both the model and the views; the listener is not told.
     */
    public void clearSelection() {
        for (MenuTab tab : mTabs) {
            tab.setSelected(false);
        }

        for (MenuTabItemView tabView : mTabViews) {
            tabView.setSelected(false);
        }

        mSelectedPosition = -1;
        android.util.Log.d("MenuTabsView", "clearSelection: All tabs deselected");
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
