/*
 * Builds the row of tabs above the candidates. Each SkbTabItem is shown either as an icon or, when
 * its image resource id is 0, as a custom LinearLayout that the item supplies. All tabs share a
 * width derived from the parent RecyclerView's width, which is captured when a holder is created.
 * Selection is tracked by selectPostion and isSelected: setStatueChage swaps one icon to its
 * selected drawable, retsetStatue clears the state for all items, and retsetEncryStatue rebinds
 * the icon flagged as the encryption icon. Taps go to the item click listener, and a long press on
 * the first tab opens the system input method picker.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.callback.CandidateViewListener;
import com.lanvero.imemodule.entity.SkbTabItem;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.view.CandidatesContainer;

import java.util.List;

public class RecyclerCandidatesTabItemAdapter extends RecyclerView.Adapter<RecyclerCandidatesTabItemAdapter.SymbolHolder> {
    private List<SkbTabItem> mDatas;
    private Context context;
    private OnRecyclerItemClickListener mOnItemClickListener;
    /**
     * Width of the RecyclerView when the last holder was created; the tab width is computed from
     * it.
     */
    private int parentWidth;
    private CandidateViewListener mCvListener;
    CandidatesContainer candidatesContainer;

    public void setOnItemClickLitener(OnRecyclerItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the last index passed to setStatueChage with isSelected true.
     */
    private int selectPostion = -1;//当前选中
    private boolean isSelected = false;
    private LayoutInflater inflater;
    public RecyclerCandidatesTabItemAdapter(Context context, List<SkbTabItem> datas, CandidateViewListener iCvListener,
                                            CandidatesContainer candidates ) {
        this.context = context;
        this.mDatas = datas;
        this.mCvListener = iCvListener;
        this.candidatesContainer = candidates;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Deselecting keeps selectPostion and only clears the flag, which is enough because
     * onBindViewHolder needs both to match; only the given item is rebound.
     */
    public void setStatueChage(int postion, boolean isSelected) {
        if (isSelected){
            selectPostion = postion;
        }
        this.isSelected = isSelected;
        notifyItemChanged(postion);
    }

    /**
     * Clears the selected flag and rebinds every item, so every icon returns to its normal
     * drawable.
     */
    public void retsetStatue() {
        isSelected = false;
        notifyDataSetChanged();
    }
    /**
     * Index of the last bound item whose isEncryIcon is true; set in onBindViewHolder.
     */
    private int encryIconPosiotion = 0;
    public void retsetEncryStatue() {
        notifyItemChanged(encryIconPosiotion);
    }

    class SymbolHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;

        SymbolHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_tab_item);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_tab_item);
        }
    }

    @Override
    public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sdk_item_recyclerview_candidates_tab_item, parent, false);
        // If the parent has not been measured yet, getWidth returns 0, and every tab width
        // computed from it is 0.
        parentWidth = parent.getWidth();
        SymbolHolder symbolHolder = new SymbolHolder(view);
        return symbolHolder;
    }

    @Override
    public void onBindViewHolder(SymbolHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();

        // Divides by two more than the item count; for example, a 1080-pixel parent with 4 tabs
        // gives 1080 / 6 = 180 pixels per tab. The same params object is reused for icon tabs
        // below.
        layoutParams.width = parentWidth / (mDatas.size() + 2);

        if (mDatas.get(position).getImageResoureId() == 0) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);

            LinearLayout cView = (LinearLayout)mDatas.get(position).getView();
            // A custom view spans viewLength tab widths, with 0 treated as 1; with 180-pixel tabs
            // and viewLength 2 it is 360 pixels wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams.width * ((mDatas.get(position).getViewLength() == 0 ? 1 : mDatas.get(position).getViewLength())), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            cView.setLayoutParams(params);
            // 设置登录联系人
            if (holder.linearLayout.getChildCount() == 0) {
                // A view can have only one parent, so the supplied view is detached by clearing
                // whatever parent holds it before it is added here; this runs only while the
                // holder's container is still empty.
                ViewGroup parent = (ViewGroup) cView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                // On the first tab, when the encrypted-keyboard preference is on, the
                // login-contacts label shows the stored current user, or the default text when
                // none is stored.
                if (position == 0) {
                    boolean b = LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd",false);

                    if (b) {
                        String user = LauncherModel.getInstance().getSPManager().getString("current_user", "系统加密");
                        TextView contacts = cView.findViewById(R.id.tv_login_contacts);
                        contacts.setText(user);
                    }
                }
                holder.linearLayout.addView(cView);
            }
            // The listener is reattached on every bind so that it reports this bind's position.
            cView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(RecyclerCandidatesTabItemAdapter.this, view, position);
                }
            });
        }
        if (mDatas.get(position).getImageResoureId() != 0) {
            holder.linearLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // Records the encryption icon's index so retsetEncryStatue can rebind just that item.
            if (mDatas.get(position).isEncryIcon()){
                encryIconPosiotion = position;
            }
            //如果选中
            if (position == selectPostion && isSelected && mDatas.get(position).getImageResourenSeletedId() != 0) {
                // The selected drawable is used only when this is selectPostion, the flag is set
                // and the item has a nonzero selected resource; otherwise the normal icon is
                // loaded.
                drawable = SkinManager.getInstance().getMipmapByRes(mDatas.get(position).getImageResourenSeletedId());
                holder.imageView.setImageDrawable(drawable);
            } else {
                drawable = SkinManager.getInstance().getMipmapByRes(mDatas.get(position).getImageResoureId());
                holder.imageView.setImageDrawable(drawable);
            }

            // Applies the shared tab width computed above to the icon.
            holder.imageView.setLayoutParams(layoutParams);
        }
        // When the item has a selected drawable, a tap shows it at once, before the listener runs;
        // this listener is also set for custom-view tabs, whose image is hidden.
        holder.imageView.setOnClickListener(view -> {
            if (mDatas.get(position).getImageResourenSeletedId() != 0) {
                Drawable drawable = SkinManager.getInstance().getMipmapByRes(mDatas.get(position).getImageResourenSeletedId());
                holder.imageView.setImageDrawable(drawable);
            }
            mOnItemClickListener.onItemClick(this, view, position);
        });
            holder.imageView.setOnLongClickListener(view -> {
                // Returning true consumes the long press, so it does not also count as a tap.
                if (position == 0){
                    InputMethodManager methodManager = (InputMethodManager)LauncherManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    methodManager.showInputMethodPicker();
                }
                return true;
            });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }


    public int getItemResId(int position) {
        return mDatas.get(position).getImageResoureId();
    }

}
