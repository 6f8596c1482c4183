/*
 * Shows a list of strings as fixed-size, selectable cells in a RecyclerView grid and tracks one
 * current index that direction commands move around. onBindViewHolder enables the item at
 * mCurrentPosition and disables every other item, so after setCurrentPosition or
 * setCurrentPositionByx the caller must rebind the views to see the change. Up and down moves
 * depend on spanCount. spanCount stays 0 until setSpanCount is called, and until then those moves
 * do nothing. Taps are forwarded to the listener with the bound position.
 */
package com.lanvero.imemodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;

import java.util.List;

public class RecyclerBalloonHintAdapter extends RecyclerView.Adapter<RecyclerBalloonHintAdapter.SymbolHolder> {
    private OnRecyclerItemClickListener mOnItemClickListener;
    private int itemWidth;
    private int itemHeight;
    private List<String> mData;
    /**
     * Index of the current item; starts at the first item.
     */
    private int mCurrentPosition = 0;
    /**
     * Number of columns used to step between rows; 0 disables vertical moves.
     */
    private int spanCount;

    public RecyclerBalloonHintAdapter(List<String> data, int itemWidth, int itemHeight) {
        mData = data;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_recyclerview_balloon_hint, null);
        return new SymbolHolder(view);
    }

    @Override
    public void onBindViewHolder(SymbolHolder holder, int position) {
        if (mData.get(position).length() > 0 && mData.get(position).charAt(0) == '\u102A') {
            holder.textView.setTextSize(13);
        } else {
            holder.textView.setTextSize(20);
        }
        holder.textView.setText(mData.get(position));
        // The holder's own layout params are edited in place, so every cell gets the width and
        // height passed to the constructor.
        ViewGroup.LayoutParams layoutParams = holder.textView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        // The enabled flag is what separates the current item from the others; it is set again on
        // every bind because holders are reused.
        if (position == mCurrentPosition) {
            holder.textView.setEnabled(true);
        } else {
            holder.textView.setEnabled(false);
        }
        // A zero selector resource from SkbInitBuilderManager means none was configured, so the
        // built-in balloon label drawable is used.
        holder.textView.setBackgroundResource(SkbInitBuilderManager.getballoonSelectorRecource() == 0 ? R.drawable.sdk_selector_balloon_hint_label : SkbInitBuilderManager.getballoonSelectorRecource());
        if (mOnItemClickListener != null) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this holder was bound.
                    mOnItemClickListener.onItemClick(RecyclerBalloonHintAdapter.this, view, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public String getItem(int position) {
        return mData.get(position);
    }

    //设置选中
    public void setCurrentPosition(int type) {
        // Type 1 moves left, 2 right, -3 up a row and -4 down a row; any other value leaves the
        // index unchanged. Each move stops at the edges instead of wrapping.
        if (type == 1) {
            // 向左 x--
            if (mCurrentPosition <= 0) {
                return;
            }
            mCurrentPosition--;
        } else if (type == 2) {
            // 向右 x++
            if (mCurrentPosition >= mData.size() - 1) {
                return;
            }
            mCurrentPosition++;
        } else if (type == -3) {
            // 向上 y-- 行数减少1
            if (mData.size() <= 0 || spanCount <= 0) {
                return;
            }
            // Row count rounded up, e.g. 10 items with spanCount 4 give 2 + 1 = 3 rows.
            int lines = mData.size() / spanCount + (mData.size() % spanCount == 0 ? 0 : 1);
            if (lines <= 1) {
                return;
            }
            // Moving up happens only when a full row above exists; from index 2 with spanCount 4
            // the index would go negative, so it stays put.
            if (mCurrentPosition - spanCount >= 0) {
                mCurrentPosition -= spanCount;
                return;
            }
        } else if (type == -4) {
            // 向下 y++
            if (mData.size() <= 0 || spanCount <= 0) {
                return;
            }
            int lines = mData.size() / spanCount + (mData.size() % spanCount == 0 ? 0 : 1);
            // Compares a row value for the current index with the row count; with 10 items and
            // spanCount 4, index 5 gives 1 + 1 = 2 < 3 and moves to 9, while index 9 gives 2 + 1 =
            // 3 and stays. Index 8 gives 2 + 0 = 2, moves to 12 and is clamped below.
            if (mCurrentPosition / spanCount + (mCurrentPosition % spanCount == 0 ? 0 : 1) >= lines) {
                return;
            }
            mCurrentPosition += spanCount;
            // The clamp is to size-1, so the position ends on the last item at most.
            if (mCurrentPosition > mData.size() - 1) {
                mCurrentPosition = mData.size() - 1;
            }
        }
    }

    /**
     * Sets the index directly with no clamping, unlike setCurrentPosition.
     */
    public void setCurrentPositionByx(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    class SymbolHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SymbolHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_balloon_item_label);
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
