/*
 * Shows symbol or emoji strings as fixed-height cells. When the array is null or empty, it instead
 * shows a single tip cell of keyboard height that forwards no clicks. getItemViewType ignores the
 * position and depends only on the data, so getItemCount, binding and the click check all work in
 * the same mode. The click handler is attached once per holder when it is created and reads the
 * holder's current position on each click. mViewType is only stored and returned by getViewType.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.skin.SkinManager;

public class RecyclerSymbolAdapter extends RecyclerView.Adapter<RecyclerSymbolAdapter.SymbolHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be null; null is treated the same as an empty array everywhere.
     */
    private String[] mDatas;
    /**
     * Not used to pick layouts; it is only handed back by getViewType.
     */
    private int mViewType;
    
    /**
     * Takes effect even for holders that already exist, because the click handler reads this field
     * on every click.
     */
    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnRecyclerItemClickListener mOnItemClickListener;

    public RecyclerSymbolAdapter(Context context, String[] mDatas, int viewType) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mViewType = viewType;
        this.inflater = LayoutInflater.from(context);
    }

    class SymbolHolder extends RecyclerView.ViewHolder {

        TextView textView;

        SymbolHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.gv_item);
        }
    }

    @Override
    public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SymbolHolder holder;
        View view = inflater.inflate(R.layout.sdk_item_recyclerview_symbols_emoji, parent, false);
        
        // 设置item高度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height from EnvironmentSingleton overrides the layout's own height for each new
        // cell, so all cells share one row height.
        layoutParams.height = EnvironmentSingleton.getInstance().getmSymbolItemHeight();
        view.setLayoutParams(layoutParams);
        
        holder = new SymbolHolder(view);
        
        // 直接在ViewHolder的itemView上设置点击监听器
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so a recycled or moved holder reports the row it
            // shows now, and NO_POSITION during pending updates is dropped.
            int position = holder.getBindingAdapterPosition();
            // The tip cell (type 0) never forwards a click, whatever its clickable state.
            if (position != RecyclerView.NO_POSITION && getItemViewType(position) != 0) {
                Log.d("RecyclerSymbolAdapter", "ItemView clicked at position: " + position + 
                    ", clickable=" + v.isClickable() + 
                    ", enabled=" + v.isEnabled());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(RecyclerSymbolAdapter.this, v, position);
                }
            }
        });
        
        // 确保itemView可点击
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(false); // 防止抢占焦点
        holder.itemView.setFocusableInTouchMode(false);
        
        return holder;
    }


    @Override
    public void onBindViewHolder(SymbolHolder holder, int position) {
        // 确保每个ViewHolder的状态都是干净的
        holder.itemView.setPressed(false);
        // 确保点击事件正常工作
        holder.itemView.setEnabled(true);
        
        // Type 0 means no data, so this branch binds the single tip row.
        if (getItemViewType(position) == 0) {
            // 如果数据集为空，显示提示并防止点击
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // The tip stretches to the full keyboard height so it fills the panel.
            layoutParams.height = EnvironmentSingleton.getInstance().getSkbHeight();
            holder.itemView.setLayoutParams(layoutParams);
            holder.textView.setText(R.string.symbol_ofen_tip);
            int textColor = SkinManager.getInstance().getColorByRes(R.color.sdk_grey_transparent);
            // A colour of 0 from the skin is treated as absent, which leaves the layout's colour
            // in place.
            if (textColor != 0) {
                holder.textView.setTextColor(textColor);
            }
            holder.itemView.setClickable(false); // 提示项不可点击
        } else {
            holder.itemView.setClickable(true); // 普通表情可点击
            holder.textView.setText(getItem(position));
            int textColor = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
            if (textColor != 0) {
                holder.textView.setTextColor(textColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: an empty or null array gives 1 tip row, and 12 strings give 12 rows.
        if (getItemViewType() == 0) {
            return 1;
        }
        // Reached only when mDatas is non-null and non-empty.
        return mDatas.length;
    }

    public String getItem(int position) {
        // No bounds check; callers pass adapter positions, which stay below mDatas.length.
        return mDatas[position];
    }

    public int getViewType() {
        return mViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is never consulted, so every row gets the same type.
        if (mDatas == null || mDatas.length == 0) {
            return 0;
        }
        return 1;
    }


    /**
     * @return 0:数据为空 1:有数据
     */
    public int getItemViewType() {
        // Position 0 stands for any position, since the overload ignores it.
        return getItemViewType(0);
    }
}
