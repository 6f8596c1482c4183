/*
 * An ArrayAdapter that recolours its row text from the current skin before the standard
 * ArrayAdapter binding runs. currentType decides which TextView id is looked up in the row:
 * symbol_text1 for SYMBOL_TYPE, tv_recycler_symbol_type for PINYIN_TYPE.
 */
package com.lanvero.imemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvero.imemodule.R;
import com.lanvero.imemodule.skin.SkinManager;

public class ArraySymbolAdapter extends ArrayAdapter {
    public static final int SYMBOL_TYPE = 0;
    public static final int PINYIN_TYPE = 1;

    private int resourceid;
    private int currentType = 0;// 0:符号 1:拼音

    public ArraySymbolAdapter(Context context, int resource, Object[] objects, int currentType) {
        super(context, resource, objects);
        this.currentType = currentType;
        resourceid = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. super.getView then reuses that
        // same view, so the colour set below stays on the row it returns.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceid, parent, false);
        }
        TextView text = null;
        if (currentType == SYMBOL_TYPE) {
            text = convertView.findViewById(R.id.symbol_text1);
        } else if (currentType == PINYIN_TYPE) {
            text = convertView.findViewById(R.id.tv_recycler_symbol_type);
        }
        int color = SkinManager.getInstance().getColorByRes(R.color.sdk_composing_color_normal_idle);
        // A skin colour of 0 means no colour is applied. Any currentType other than the two
        // constants leaves text null, which also skips colouring.
        if(color!=0){
            if(text!=null){
                text.setTextColor(color);
            }
        }
        return super.getView(position, convertView, parent);
    }
}
