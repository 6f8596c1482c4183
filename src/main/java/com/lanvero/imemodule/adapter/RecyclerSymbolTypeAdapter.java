/*
 * Shows symbol categories as a row of tabs with one selection, tracked in isClicks. Binding gives
 * each tab a minimum width of one quarter of the screen width less 100 dp, and highlights the
 * selected tab's background. Tapping an unselected tab moves the selection, redraws all tabs and
 * reports the tapped position plus mViewType to the listener. Tapping the selected tab does
 * nothing.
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
import com.lanvero.imemodule.singleton.EnvironmentSingleton;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.utils.DevicesUtils;

import java.util.ArrayList;

/**
 * 符号分类
 */

public class RecyclerSymbolTypeAdapter extends RecyclerView.Adapter<RecyclerSymbolTypeAdapter.SymbolTypeHolder> {
    private String[] mDatas;
    private final Context mContext;
    /**
     * Offset added to each reported position, so the listener receives category numbers shifted by
     * this value.
     */
    private int mViewType;
    private LayoutInflater inflater;
    private int screenWidthDp;
    private final ArrayList<Boolean> isClicks;
    private int px;

    public RecyclerSymbolTypeAdapter(Context context, String[] mDatas, int viewType) {
        this.mDatas = mDatas;
        this.mContext = context;
        this.mViewType = viewType;
        this.inflater = LayoutInflater.from(context);
        isClicks = new ArrayList<>();
        screenWidthDp = EnvironmentSingleton.getInstance().getScreenWidth();
        // 100 dp converted to pixels for the current density, subtracted from the screen width
        // before the width is split into quarters.
        px = DevicesUtils.dip2px(context, 100.0F);
        for (String item : mDatas) {
            isClicks.add(false);
        }
        // Inserting true at the front leaves one more flag than titles, with position 0 selected;
        // only flags 0 to n-1 are ever read by binding.
        isClicks.add(0, true);
    }


    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnRecyclerItemClickListener mOnItemClickListener;


    class SymbolTypeHolder extends RecyclerView.ViewHolder {

        TextView tvSymbolType;

        SymbolTypeHolder(View itemView) {
            super(itemView);
            tvSymbolType = itemView.findViewById(R.id.tv_recycler_symbol_type);

        }
    }

    @Override
    public SymbolTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SymbolTypeHolder holder = null;
        View view = inflater.inflate(R.layout.sdk_item_recycler_symbol_type, parent, false);
        holder = new SymbolTypeHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(SymbolTypeHolder holder, final int position) {
        // Example: a screen width of 1080 and px of 300 give a minimum width of (1080 - 300) / 4 =
        // 195.
        holder.tvSymbolType.setMinWidth((screenWidthDp - px) / 4);
        holder.tvSymbolType.setText(mDatas[position]);
        if (isClicks.get(position)) {
            holder.tvSymbolType.setBackground(ContextCompat.getDrawable(mContext, R.color.sdk_jiamicontactbg));
        } else {
            holder.tvSymbolType.setBackground(ContextCompat.getDrawable(mContext, R.color.sdk_transparent));

        }

        //菜单。文本颜色
        int textcolor = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
        // A skin colour of 0 is treated as missing, so the layout's text colour stays.
        if (textcolor!=0) {
            holder.tvSymbolType.setTextColor(textcolor);
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.tvSymbolType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat tap on the selected tab returns early, so there is no redraw and no
                    // callback.
                    if (isClicks.get(position)) return;

                    // Clears every flag, including the extra one at the end, before marking the
                    // tapped tab.
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    isClicks.set(position, true);
                    notifyDataSetChanged();

                    // Example: with mViewType 10, tapping the third tab (position 2) reports 12.
                    mOnItemClickListener.onItemClick(RecyclerSymbolTypeAdapter.this, v, position + mViewType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from mDatas, so the extra trailing flag in isClicks is never bound.
        return mDatas.length;
    }

    public int getViewType() {
        return mViewType;
    }
}
