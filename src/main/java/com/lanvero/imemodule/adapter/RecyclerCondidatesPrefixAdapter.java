/*
 * Lists a fixed array of prefix strings as tappable text cells over a transparent background,
 * colored from the current skin. A tap makes the adapter rebind every cell and then reports the
 * tapped position to the item click listener. getSymbolData looks up a string by position.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.skin.SkinManager;

/**
 * 前缀适配器
 */
public class RecyclerCondidatesPrefixAdapter extends RecyclerView.Adapter<RecyclerCondidatesPrefixAdapter.SymbolTypeHolder> {
    /**
     * The array is used as given; getItemCount returns its length.
     */
    private String[] mDatas;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    private final Context mContext;
    private LayoutInflater inflater;
    public RecyclerCondidatesPrefixAdapter(Context context, String[] preList) {
        this.mDatas = preList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    class SymbolTypeHolder extends RecyclerView.ViewHolder {
        TextView tvSymbolType;

        SymbolTypeHolder(View view) {
            super(view);
            tvSymbolType = (TextView) view.findViewById(R.id.tv_recycler_symbol_type);
        }
    }

    @Override
    public SymbolTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sdk_item_recycler_condidates_prefix, parent, false);
        SymbolTypeHolder symbolTypeHolder = new SymbolTypeHolder(view);
        return symbolTypeHolder;
    }

    @Override
    public void onBindViewHolder(SymbolTypeHolder holder, int position) {
        holder.tvSymbolType.setText(mDatas[position]);
        // The background is set to transparent on every bind, so reused holders do not keep an
        // earlier one.
        holder.tvSymbolType.setBackground(ContextCompat.getDrawable(mContext, R.color.sdk_transparent));
        // 设置字体颜色
        int colorActivated = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
        // A zero color leaves the text color unchanged.
        if(colorActivated != 0) {
            holder.tvSymbolType.setTextColor(colorActivated);
        }
        if (mOnItemClickListener != null) {
            holder.tvSymbolType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every cell is rebound before the listener is called.
                    notifyDataSetChanged();
                    // position is the value captured when the cell was bound.
                    mOnItemClickListener.onItemClick(RecyclerCondidatesPrefixAdapter.this, view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    public String getSymbolData(int position) {
        // Positions at or past the end return an empty string instead of throwing; e.g. with 3
        // prefixes, position 3 gives "".
        if (mDatas.length > position) {
            return mDatas[position];
        }
        return "";
    }

}
