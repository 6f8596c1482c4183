/*
 * Keeps keyboard templates loaded from XML, keyed by template id, so each is parsed once per cache
 * lifetime. Soft keyboards are built fresh from the keyboard list and sized from
 * EnvironmentSingleton's screen width and keyboard height. clearSkbCache empties both stores, so
 * the next template request reloads from XML.
 */
package com.lanvero.imemodule.singleton;

import android.content.Context;

import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.entity.keyboard.SkbTemplate;
import com.lanvero.imemodule.entity.keyboard.SoftKeyboard;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;
import com.lanvero.imemodule.utils.XmlKeyboardLoaderUtils;

import java.util.List;
import java.util.Vector;

public class SkbPoolSingleton {

    private Vector<SkbTemplate> mSkbTemplates = new Vector<SkbTemplate>();
    private Vector<SoftKeyboard> mSoftKeyboards = new Vector<SoftKeyboard>();
    private static SkbPoolSingleton mInstance;

    private SkbPoolSingleton() {
    }

    public static SkbPoolSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new SkbPoolSingleton();
        }
        return mInstance;
    }

    /**
     * Searches the cache linearly by id. On a miss it loads with the given context and caches the
     * result. It returns null if the context is null or loading yields nothing.
     */
    public SkbTemplate getSkbTemplate(int templateId, Context context) {
        SkbTemplate s;
        for (int i = 0; i < mSkbTemplates.size(); i++) {
            s = mSkbTemplates.elementAt(i);
            if (s.getSkbTemplateId() == templateId)
                return s;
        }

        if (context != null) {
            s = new XmlKeyboardLoaderUtils(context).loadSkbTemplate(templateId);
            if (s != null) {
                mSkbTemplates.add(s);
                return s;
            }
        }

        return null;
    }

    /**
     * Builds a new keyboard on every call rather than taking one from mSoftKeyboards. A null
     * skbInfoEntity falls back to the first list entry when the list is non-empty.
     */
    public SoftKeyboard getSoftKeyboard(int layoutId, SkbInfoEntity skbInfoEntity, Context context) {
        SoftKeyboard skb;
        List<SkbInfoEntity> mSkbInfoEntities = KeyboardLoaderUtil.getKeyboardList();

        // An empty keyboard list always produces null, whatever layoutId is.
        if (skbInfoEntity == null && mSkbInfoEntities.size() > 0)
            skbInfoEntity = mSkbInfoEntities.get(0);

        if (mSkbInfoEntities.size() > 0) {
            skb = new XmlKeyboardLoaderUtils(context).loadKeyboard(layoutId, skbInfoEntity);
            // Sized from the current screen width and getSkbHeight, so it matches the latest
            // initData run.
            skb.setSkbCoreSize(EnvironmentSingleton.getInstance().getScreenWidth(),
                    EnvironmentSingleton.getInstance().getSkbHeight());
            return skb;
        }

        return null;
    }

    public void clearSkbCache() {
        if (mSkbTemplates != null)
            mSkbTemplates.clear();
        if (mSoftKeyboards != null)
            mSoftKeyboards.clear();
    }

}
