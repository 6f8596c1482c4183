package com.lanvero.imemodule.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.entity.keyboard.KeyRow;
import com.lanvero.imemodule.entity.keyboard.SkbTemplate;
import com.lanvero.imemodule.entity.keyboard.SoftKey;
import com.lanvero.imemodule.entity.keyboard.SoftKeyToggle;
import com.lanvero.imemodule.entity.keyboard.SoftKeyType;
import com.lanvero.imemodule.entity.keyboard.SoftKeyboard;
import com.lanvero.imemodule.singleton.SkbPoolSingleton;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * Loads the keyboard template from res/xml (skb_template.xml) and builds soft keyboards from the
 * keyboard layouts that KeyboardLoaderUtil reads from assets/keyboards.
 * <p>
 * Layout geometry: a row starts at start_pos_x / start_pos_y (fractions of the keyboard core;
 * a row without start_pos_y follows the row above), its keys are laid left to right, each as wide
 * as its own width or else the row's width, and as high as the row's height. Keys may instead give
 * width_dp / height_dp (and pos_dp_x / pos_dp_y) on the 412 x 229 dp design keyboard.
 */
public class XmlKeyboardLoaderUtils {
    private static final float DESIGN_WIDTH_DP = 412f;
    private static final float DESIGN_HEIGHT_DP = 229f;

    private final Context mContext;
    private final Resources mResources;

    public XmlKeyboardLoaderUtils(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Returns null when the xml cannot be read.
     */
    public SkbTemplate loadSkbTemplate(int resourceId) {
        SkbTemplate template = new SkbTemplate(resourceId);
        try (XmlResourceParser xml = mResources.getXml(resourceId)) {
            int event;
            while ((event = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = xml.getName();
                if ("skb_template".equals(tag)) {
                    template.setBackgrounds(getDrawable(xml, "skb_bg"), getDrawable(xml, "balloon_bg"));
                    template.setMargins(getFloat(xml, "key_xmargin", 0f), getFloat(xml, "key_ymargin", 0f));
                } else if ("key_type".equals(tag)) {
                    int id = xml.getAttributeIntValue(null, "id", -1);
                    int color = getColor(xml, "color", Color.BLACK);
                    SoftKeyType keyType = new SoftKeyType(id, getDrawable(xml, "bg"), getDrawable(xml, "hlbg"),
                            color, getColor(xml, "color_highlight", color), getColor(xml, "color_extra", color));
                    if (!template.addKeyType(keyType)) return null;
                } else if ("key_icon".equals(tag)) {
                    template.addDefaultKeyIcons(xml.getAttributeIntValue(null, "code", 0),
                            getDrawable(xml, "icon"), getDrawable(xml, "icon_popup"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return template;
    }

    /**
     * Builds the keyboard of a layout with the template whose xml id is skbTemplateId.
     */
    public SoftKeyboard loadKeyboard(int skbTemplateId, SkbInfoEntity skbInfo) {
        SkbTemplate template = SkbPoolSingleton.getInstance().getSkbTemplate(skbTemplateId, mContext);
        if (template == null || skbInfo == null || skbInfo.getRow() == null) return null;

        SoftKeyboard skb = new SoftKeyboard(skbInfo.getSkb_value(), skbInfo.isQwerty_uppercase(), skbInfo.isShow_press_lable());
        skb.setBackgrounds(template.getSkbBackground(), template.getBalloonBackground());
        if (skbInfo.getMargin_dp_x() != null || skbInfo.getMargin_dp_y() != null) {
            skb.setMargins(skbInfo.getMargin_dp_x() == null ? 0 : skbInfo.getMargin_dp_x(),
                    skbInfo.getMargin_dp_y() == null ? 0 : skbInfo.getMargin_dp_y(),
                    true, mResources.getDisplayMetrics().density);
        } else {
            skb.setMargins(template.getXMargin(), template.getYMargin(), false, 1f);
        }

        int labelSmallType = skbInfo.isQwerty() ? 1 : 0;
        float nextRowTop = 0;
        for (SkbInfoEntity.RowBean rowBean : skbInfo.getRow()) {
            KeyRow row = new KeyRow();
            float top = rowBean.getStart_pos_y() > 0 ? rowBean.getStart_pos_y() : nextRowTop;
            float x = rowBean.getStart_pos_x();
            float dpX = rowBean.getPos_dp_x() == null ? 0 : rowBean.getPos_dp_x();
            float bottom = top;
            if (rowBean.getKey() == null) continue;
            for (SkbInfoEntity.RowBean.KeyBean keyBean : rowBean.getKey()) {
                SoftKey key = createKey(template, keyBean, skbInfo.isBalloon(),
                        keyBean.isLongPress() || rowBean.isLongPress() || skbInfo.isLongPress(), labelSmallType);

                Integer widthDp = keyBean.getWidth_dp() != null ? keyBean.getWidth_dp() : rowBean.getWidth_dp();
                Integer heightDp = keyBean.getHeight_dp() != null ? keyBean.getHeight_dp() : rowBean.getHeight_dp();
                if (widthDp != null && heightDp != null) {
                    float left = keyBean.getPos_dp_x() != null ? keyBean.getPos_dp_x() : dpX;
                    float dpTop = keyBean.getPos_dp_y() != null ? keyBean.getPos_dp_y()
                            : (rowBean.getPos_dp_y() != null ? rowBean.getPos_dp_y() : top * DESIGN_HEIGHT_DP);
                    Rect dpRect = new Rect((int) left, (int) dpTop, (int) (left + widthDp), (int) (dpTop + heightDp));
                    key.setDpRect(dpRect);
                    key.setKeyDimensions(dpRect.left / DESIGN_WIDTH_DP, dpRect.top / DESIGN_HEIGHT_DP,
                            dpRect.right / DESIGN_WIDTH_DP, dpRect.bottom / DESIGN_HEIGHT_DP);
                    dpX = left + widthDp;
                    bottom = Math.max(bottom, dpRect.bottom / DESIGN_HEIGHT_DP);
                } else {
                    float w = keyBean.getWidth() > 0 ? keyBean.getWidth() : rowBean.getWidth();
                    float h = keyBean.getHeight() > 0 ? keyBean.getHeight() : rowBean.getHeight();
                    key.setKeyDimensions(x, top, x + w, top + h);
                    x += w;
                    bottom = Math.max(bottom, top + h);
                }
                row.getmSoftKeys().add(key);
            }
            nextRowTop = bottom;
            skb.addKeyRow(row);
        }
        skb.fitRowsToHeight();
        return skb;
    }

    private SoftKey createKey(SkbTemplate template, SkbInfoEntity.RowBean.KeyBean keyBean, boolean balloon,
                              boolean longPress, int labelSmallType) {
        List<SkbInfoEntity.RowBean.KeyBean> states = keyBean.getToggle_state();
        SoftKey key = (states != null && !states.isEmpty()) ? new SoftKeyToggle() : new SoftKey();
        key.setKeyAttributes(keyBean.getCode(), keyBean.getLabel(), keyBean.getShow_label(), keyBean.getLabel_small(),
                keyBean.getBalloon_label(), labelSmallType, keyBean.isRepeat(), balloon, longPress);
        Drawable icon = getDrawableByName(keyBean.getIcon());
        if (icon == null && TextUtils.isEmpty(keyBean.getLabel())) {
            icon = template.getDefaultKeyIcon(keyBean.getCode());
        }
        key.setKeyType(template.getKeyType(keyBean.getKey_type()), icon);

        if (key instanceof SoftKeyToggle) {
            SoftKeyToggle toggle = (SoftKeyToggle) key;
            toggle.addToggleState(new SoftKeyToggle.ToggleState(keyBean.getState_id(), keyBean.getCode(),
                    keyBean.getLabel(), icon));
            for (SkbInfoEntity.RowBean.KeyBean state : states) {
                Drawable stateIcon = getDrawableByName(state.getIcon());
                toggle.addToggleState(new SoftKeyToggle.ToggleState(state.getState_id(),
                        state.getCode() != 0 ? state.getCode() : keyBean.getCode(),
                        state.getLabel() != null ? state.getLabel() : keyBean.getLabel(),
                        stateIcon != null ? stateIcon : icon));
            }
        }
        return key;
    }

    private Drawable getDrawableByName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        int id = mResources.getIdentifier(name, "mipmap", mContext.getPackageName());
        if (id == 0) {
            id = mResources.getIdentifier(name, "drawable", mContext.getPackageName());
        }
        return id == 0 ? null : ContextCompat.getDrawable(mContext, id);
    }

    private Drawable getDrawable(XmlResourceParser xml, String attr) {
        int id = xml.getAttributeResourceValue(null, attr, 0);
        return id == 0 ? null : ContextCompat.getDrawable(mContext, id);
    }

    private int getColor(XmlResourceParser xml, String attr, int defValue) {
        int id = xml.getAttributeResourceValue(null, attr, 0);
        if (id != 0) return ContextCompat.getColor(mContext, id);
        String value = xml.getAttributeValue(null, attr);
        return TextUtils.isEmpty(value) ? defValue : Color.parseColor(value);
    }

    private float getFloat(XmlResourceParser xml, String attr, float defValue) {
        String value = xml.getAttributeValue(null, attr);
        if (TextUtils.isEmpty(value)) return defValue;
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
