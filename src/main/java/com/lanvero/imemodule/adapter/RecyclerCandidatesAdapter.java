/*
 * Binds candidate strings to text cells and reports taps with the holder's current adapter
 * position. The adapter covers one window of a larger candidate list starting at candidatesStart,
 * and getItem turns a position in this window back into an index in the full list. Text color
 * comes from the skin on each bind.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 候选词列表数据适配器
 */
public class RecyclerCandidatesAdapter extends RecyclerView.Adapter<RecyclerCandidatesAdapter.SymbolHolder> {

    private OnRecyclerItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    private final List<String> mDataList;
    /**
     * Offset of the first shown candidate in the full list.
     */
    private final int candidatesStart;
    private final LayoutInflater inflater;
    /**
     * 构造方法
     *
     * @param dataList 数据列表
     */
    public RecyclerCandidatesAdapter(Context context, List<String> dataList, int candidatesStart) {
        // A null list is replaced with an empty one, so getItemCount returns 0 instead of failing.
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        this.candidatesStart = candidatesStart;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sdk_item_recyclerview_symbols_emoji, parent, false);
        return new SymbolHolder(view);
    }

    @Override
    public void onBindViewHolder(SymbolHolder holder, int position) {
        holder.textView.setText(mDataList.get(position));
        // 设置字体颜色
        int colorActivated = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
        // A zero color from the skin is ignored, leaving the layout's color or the one from a
        // previous bind.
        if(colorActivated != 0) {
            holder.textView.setTextColor(colorActivated);
        }
        if (mOnItemClickListener != null) {
            holder.textView.setOnClickListener(view -> {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move; -1 means the holder is no longer bound to an
                // item, and the tap is dropped.
                int layoutPosition = holder.getBindingAdapterPosition();
                if (layoutPosition == -1) {
                    return;
                }
                mOnItemClickListener.onItemClick(RecyclerCandidatesAdapter.this, view, layoutPosition);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public int getItem(int position) {
        // For example, with candidatesStart 20, position 3 maps to candidate 23.
        return position+candidatesStart;
    }

    public static class SymbolHolder extends RecyclerView.ViewHolder {

        /**
         * 候选词 TextView
         */
        TextView textView;

        SymbolHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.gv_item);
        }
    }

}
