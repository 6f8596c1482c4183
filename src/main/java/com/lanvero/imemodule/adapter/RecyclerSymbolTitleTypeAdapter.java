/*
 * Lists emoji category titles as a single-selection row. isClicks holds one flag per title and
 * starts with the first title selected. Binding paints the selected title with a skinned highlight
 * and white text, and the others on a transparent background with the skin's idle colour. Tapping
 * an unselected title moves the flag to it, redraws every row and then notifies the listener.
 * Tapping the already selected title does nothing.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.utils.DevicesUtils;

import java.util.ArrayList;

/**
 * 表情标题分类
 */

public class RecyclerSymbolTitleTypeAdapter extends RecyclerView.Adapter<RecyclerSymbolTitleTypeAdapter.SymbolTypeHolder> {
    private String[] mDatas;
    private final Context mContext;
    private LayoutInflater inflater;
    private int screenWidthDp;
    /**
     * One flag per title, and exactly one flag is true after construction and after each tap.
     */
    private final ArrayList<Boolean> isClicks;
    private int px;

    public RecyclerSymbolTitleTypeAdapter(Context mContext, String[] datas, int viewType) {
        this.mDatas = datas;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        isClicks = new ArrayList<>();
        screenWidthDp = EnvironmentSingleton.getInstance().getScreenWidth();
        px = DevicesUtils.dip2px(mContext, 100.0F);
        for (String item : mDatas) {
            isClicks.add(false);
        }
        // Requires at least one title, since set(0, ...) on an empty list throws
        // IndexOutOfBoundsException.
        isClicks.set(0, true);
    }


    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnRecyclerItemClickListener mOnItemClickListener;


    class SymbolTypeHolder extends RecyclerView.ViewHolder {

        TextView tvSymbolType;

        SymbolTypeHolder(View itemView) {
            super(itemView);
            tvSymbolType = itemView.findViewById(R.id.tv_recycler_emoji_title_type);
        }
    }

    @Override
    public SymbolTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SymbolTypeHolder holder = null;
        View view = inflater.inflate(R.layout.sdk_item_recycler_emoji_title_type, parent, false);
        holder = new SymbolTypeHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(SymbolTypeHolder holder, final int position) {
        holder.tvSymbolType.setText(mDatas[position]);
        if (isClicks.get(position)) {

            Drawable drawableByRes = SkinManager.getInstance().getDrawableByRes(R.drawable.sdk_tv_menu_smile_bg);
            holder.tvSymbolType.setBackground(drawableByRes);
            holder.tvSymbolType.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
        } else {
            holder.tvSymbolType.setBackground(ContextCompat.getDrawable(mContext, R.color.sdk_white_transparent));
            int textColor = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
            // 0 means the skin supplied no colour, so the layout's text colour is kept.
            if (textColor!=0) {
                holder.tvSymbolType.setTextColor(textColor);
            }
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.tvSymbolType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat tap on the current title stops here, so the listener is not told
                    // twice about the same category.
                    if (isClicks.get(position)) return;

                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(position, true);
                    // A full redraw is needed because the previously selected row, wherever it is,
                    // must lose its highlight.
                    notifyDataSetChanged();


                    // The bind-time position stays valid because the title array never changes
                    // size.
                    mOnItemClickListener.onItemClick(RecyclerSymbolTitleTypeAdapter.this, v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One tab per title; isClicks has the same length.
        return mDatas.length;
    }
}
