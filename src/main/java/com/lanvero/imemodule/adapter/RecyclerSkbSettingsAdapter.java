/*
 * Shows keyboard settings as a list that mixes title rows and function rows, choosing each row's
 * type from the SkbFunItem's isType flag. Function rows pick their icon from a selection-state
 * list, which is read from SkbInitBuilderManager once in the constructor and matched to rows by
 * position. Taps on function icons go to the listener passed to the constructor, while
 * setOnItemClickLitener stores a second listener separately. The adapter also holds one View,
 * handed in through setLastItem, for callers to read back.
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
import com.lanvero.imemodule.entity.SkbFunItem;
import com.lanvero.imemodule.entity.SkbFunItemStatue;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.skin.SkinManager;

import java.util.List;

/**
 * 键盘设置适配器
 */
public class RecyclerSkbSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SkbFunItem> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private OnRecyclerItemClickListener mOnFunItemClickListener;
    /**
     * Stored separately from mOnFunItemClickListener; onBindViewHolder wires only the
     * constructor's listener.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;
    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Row type for section titles; any item with isType true uses it.
     */
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_ITEM = 0;

    public RecyclerSkbSettingsAdapter(Context context, List<SkbFunItem> datas, OnRecyclerItemClickListener onFunItemClickListener) {
        this.mDatas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mOnFunItemClickListener = onFunItemClickListener;
        // Captured once here; onBindViewHolder iterates this reference for every function row, so
        // it must not be null when such a row is bound.
        skbFunItemStatueList = SkbInitBuilderManager.getFunStatueList();
    }

    class SkbTypeTitleHolder extends RecyclerView.ViewHolder {
        TextView tvSkbSettingTitle;

        SkbTypeTitleHolder(View view) {
            super(view);
            tvSkbSettingTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    class SkbTypeHolder extends RecyclerView.ViewHolder {
        ImageView ivSkbType;
        TextView tvSkbSettingName;

        SkbTypeHolder(View view) {
            super(view);
            ivSkbType = (ImageView) view.findViewById(R.id.img_item);
            tvSkbSettingName = (TextView) view.findViewById(R.id.tv_item_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEW_TYPE_ITEM and any unknown type both get the function-row layout; only
        // VIEW_TYPE_TITLE gets the title layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.sdk_item_recycler_skb_settings, parent, false);
            SkbTypeHolder symbolTypeHolder = new SkbTypeHolder(view);
            return symbolTypeHolder;
        }
        if (viewType == VIEW_TYPE_TITLE) {
            View view = inflater.inflate(R.layout.sdk_item_recycler_skb_settings_title, parent, false);
            SkbTypeTitleHolder symbolTypeTitleHolder = new SkbTypeTitleHolder(view);
            return symbolTypeTitleHolder;
        }
        View view = inflater.inflate(R.layout.sdk_item_recycler_skb_settings, parent, false);
        SkbTypeHolder symbolTypeHolder = new SkbTypeHolder(view);
        return symbolTypeHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item with isType true at position 0 is bound as a title, and one with
        // false at position 1 is bound as a function row.
        if (mDatas.get(position).isType()) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_ITEM;
    }

    private List<SkbFunItemStatue> skbFunItemStatueList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type decides which cast is made, matching what onCreateViewHolder
        // built.
        int viewType = viewHolder.getItemViewType();
        if (viewType == VIEW_TYPE_TITLE) {
            SkbTypeTitleHolder holder = (SkbTypeTitleHolder) viewHolder;
            holder.tvSkbSettingTitle.setText(mDatas.get(position).getFunName());
            // 设置标题字体颜色
            int colorActivated = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
            ((SkbTypeTitleHolder) viewHolder).tvSkbSettingTitle.setTextColor(colorActivated);
        } else if (viewType == VIEW_TYPE_ITEM) {
            // A row with no name hides its label; a row with a name makes it visible again.
            if (mDatas.get(position).getFunName() == null) {
                ((SkbTypeHolder) viewHolder).tvSkbSettingName.setVisibility(View.GONE);
            } else {
                ((SkbTypeHolder) viewHolder).tvSkbSettingName.setVisibility(View.VISIBLE);
            }
            // Finds the status entry for this row by comparing its stored position with the
            // adapter position; the loop does not stop early, so if two entries share a position,
            // the later one wins.
            SkbFunItemStatue currentSelect = null;
            for (SkbFunItemStatue skbFunItemStatue : skbFunItemStatueList) {
                if (skbFunItemStatue.getPosition() == position) {
                    currentSelect = skbFunItemStatue;
                }
            }
            // A row with no status entry, or one marked unselected, shows its normal icon. A
            // selected row shows its selected icon only when that resource is nonzero, so a
            // selected row whose selected id is 0 falls back to the normal icon.
            if (currentSelect != null) {
                if (currentSelect.isSelected()) {
                    if (mDatas.get(position).getFunImgRecoureSelected() != 0) {
                        ((SkbTypeHolder) viewHolder).ivSkbType.setImageResource(mDatas.get(position).getFunImgRecoureSelected());
                    } else {
                        ((SkbTypeHolder) viewHolder).ivSkbType.setImageResource(mDatas.get(position).getFunImgRecource());
                    }
                } else {
                    ((SkbTypeHolder) viewHolder).ivSkbType.setImageResource(mDatas.get(position).getFunImgRecource());
                }
            } else {
                ((SkbTypeHolder) viewHolder).ivSkbType.setImageResource(mDatas.get(position).getFunImgRecource());
            }
            ((SkbTypeHolder) viewHolder).tvSkbSettingName.setText(mDatas.get(position).getFunName());
            // 设置条目名称字体颜色
            int colorActivated = SkinManager.getInstance().getColorByRes(R.color.sdk_skb_item_name);
            ((SkbTypeHolder) viewHolder).tvSkbSettingName.setTextColor(colorActivated);
        }
        // Clicks are wired only when a function-item listener has been given.
        if (mOnFunItemClickListener != null && viewType == VIEW_TYPE_ITEM) {
            ((SkbTypeHolder) viewHolder).ivSkbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the listener gets the index this row
                    // had when it was bound.
                    mOnFunItemClickListener.onItemClick(RecyclerSkbSettingsAdapter.this, view, position);
                }
            });
        }
    }

    /**
     * @param skbTypeHolder 条目视图持有者
     * @param position      当前位置
     * @param isSelected    是否选中
     */
    private void setImageResource(SkbTypeHolder skbTypeHolder, int position, boolean isSelected) {
        // Chooses the selected icon when isSelected is true and the normal icon otherwise.
        if (isSelected) {
            skbTypeHolder.ivSkbType.setImageResource(mDatas.get(position).getFunImgRecoureSelected());
        } else {
            skbTypeHolder.ivSkbType.setImageResource(mDatas.get(position).getFunImgRecource());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the normal icon resource regardless of selection.
     */
    public int getItemResId(int position) {
        return mDatas.get(position).getFunImgRecource();
    }

    /**
     * Set through setLastItem and returned by getLastItem; the adapter itself does not read it.
     */
    private View mLastItem;

    public View getLastItem() {
        return mLastItem;
    }

    public void setLastItem(View item) {
        mLastItem = item;
    }


}
