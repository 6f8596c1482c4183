/*
 * Feeds a RecyclerView of keyboard choices: one row per SkbInfoEntity plus one trailing row for
 * another input, each row an icon above a name. Binding compares each entry's skb_value with the
 * keyboard that KeyboardLoaderUtil reports as current to choose the selected or the plain icon. A
 * user-set icon resource is preferred over an icon looked up by name. Taps on the icon go to the
 * listener set through setOnItemClickLitener, which is read only while rows are bound.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.utils.GetResourceByNameUtil;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;

import java.util.List;

public class RecyclerSkbTypeAdapter extends RecyclerView.Adapter<RecyclerSkbTypeAdapter.SkbTypeHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's list decides the row count and content at each bind.
     */
    private List<SkbInfoEntity> list;

    /**
     * Only rows bound after this call get a click handler, so set it before the first layout or
     * refresh afterwards.
     */
    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnRecyclerItemClickListener mOnItemClickListener;

    public RecyclerSkbTypeAdapter(Context context, List<SkbInfoEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    class SkbTypeHolder extends RecyclerView.ViewHolder {

        TextView tvSkbType;
        ImageView ivSkbType;

        SkbTypeHolder(View itemView) {
            super(itemView);
            ivSkbType = itemView.findViewById(R.id.img_item);
            tvSkbType = itemView.findViewById(R.id.text_item);
        }
    }

    @Override
    public SkbTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkbTypeHolder holder = null;
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.sdk_item_gv_input_mode, parent, false);
        holder = new SkbTypeHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(SkbTypeHolder holder, int position) {

        // Positions at or past the list end belong to the trailing row; with an empty list,
        // position 0 is that row.
        if (position < list.size()) {
            SkbInfoEntity currentSkb = KeyboardLoaderUtil.getCurrentSkb();
            // With no current keyboard, every row shows its own unselected icon.
            if (currentSkb == null) {
                // An icon id of 0 means the user set no icon, so the entry's icon name is resolved
                // to a resource through GetResourceByNameUtil.
                holder.ivSkbType.setImageResource(list.get(position).getIconByUserSet() == 0 ?
                        GetResourceByNameUtil.getResource(list.get(position).getIcon(), context) : list.get(position).getIconByUserSet());
            } else {
                // 与当前键盘相同的项显示选中图标
                if (list.get(position).getSkb_value() == currentSkb.getSkb_value()) {
                    // The selected variant follows the same rule: a user-set selected icon if
                    // nonzero, otherwise the selected icon name resolved by name.
                    holder.ivSkbType.setImageResource(list.get(position).getIconByUserSetSelected() == 0 ?
                            GetResourceByNameUtil.getResource(list.get(position).getIconSelected(), context) : list.get(position).getIconByUserSetSelected());
                } else {
                    holder.ivSkbType.setImageResource(list.get(position).getIconByUserSet() == 0 ?
                            GetResourceByNameUtil.getResource(list.get(position).getIcon(), context) : list.get(position).getIconByUserSet());
                }

            }
            holder.tvSkbType.setText(list.get(position).getSkb_name());
        } else if (SkbInitBuilderManager.getSkbMoreRecource() != 0) {
            // The trailing row is filled only when a nonzero more-keyboards icon was configured in
            // SkbInitBuilderManager.
            holder.ivSkbType.setImageResource(SkbInitBuilderManager.getSkbMoreRecource());

            //键盘换肤。更多键盘
            int textColor = SkinManager.getInstance().getColorByRes(R.color.sdk_skb_item_name);
            // The trailing row gets a fixed label and a text colour from the current skin.
            holder.tvSkbType.setText("\u5176\u4ed6\u8f93\u5165");
            holder.tvSkbType.setTextColor(textColor);
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The position is captured at bind time, and the trailing row reports the list size as
            // its position. For example, with 3 entries, rows 0 to 2 are keyboards and a tap on
            // row 3 means the extra input.
            holder.ivSkbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = position;
                    mOnItemClickListener.onItemClick(RecyclerSkbTypeAdapter.this, v, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: 4 entries give 5 rows, and an empty list still gives 1 row for the trailing
        // entry.
        if (list.size() != 0) {
            return list.size()+1;
        } else {
            return 1;
        }
    }
}
