/*
 * Collects keyboard setup for the input method. Listeners, tab and key item lists, a view and
 * resource ids are kept in static fields; chained setters that return this store them, and static
 * getters read them back. Because the fields are static, each setter replaces the value for every
 * caller, and stored values start as null or zero. Two settings persist through CacheUtil instead:
 * the Bihua flag, and a JSON list of selection states for function items, keyed by position.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvero.cachemanage.CacheUtil;
import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.constant.CacheKeyConstants;
import com.lanvero.imemodule.entity.SkbFunItemStatue;
import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.entity.SkbTabItem;
import com.lanvero.imemodule.listener.IEncryptHeadClickListener;
import com.lanvero.imemodule.listener.OnDeleteClickListener;
import com.lanvero.imemodule.listener.OnEncryBtnClickListener;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SkbInitBuilderManager {
    private static OnDeleteClickListener onDeleteClickListener;
    private static OnEncryBtnClickListener onEncryClickListener;
    private static OnRecyclerItemClickListener onItemClickListener;
    private static List<SkbTabItem> tabItemListUnLogin;
    private static List<SkbKeyboardItem> keyboardItems;
    private static List<SkbFunItemStatue> skbFunItemStatues = new ArrayList<>();
    private static int skbMoreRecource;
    private static int balloonSelectorRecource;
    private static IEncryptHeadClickListener onEncryHeadClickListener;

    private static View encryView;
    private static SkbInitBuilderManager skbInitBuilderManager;

    /**
     * Keeps nothing from the context; all state lives in static fields.
     */
    public SkbInitBuilderManager(Context context) {
    }

    /**
     * Lazily creates the shared instance; since all state is static, any instance sees the same
     * values.
     */
    public static SkbInitBuilderManager getInstance() {
        if (skbInitBuilderManager == null) {
            skbInitBuilderManager = new SkbInitBuilderManager(LauncherManager.getContext());
        }
        return skbInitBuilderManager;
    }

    public SkbInitBuilderManager setIsBihua(boolean isopen) {
        // getisBihua reads this back by parsing the cached text as a JSON Boolean.
        CacheUtil.put(CacheKeyConstants.ISOPENBIHUA, isopen);
        return this;
    }

    public static boolean getisBihua() {
        Gson gson = new Gson();
        String bihua = CacheUtil.get(CacheKeyConstants.ISOPENBIHUA);
        Boolean mSkbFunItemStatueList = false;
        // An empty or missing cache entry leaves the result false.
        if (!StringUtils.isEmpty(bihua)) {
            mSkbFunItemStatueList = gson.fromJson(bihua, new TypeToken<Boolean>() {
            }.getType());
        }
        return mSkbFunItemStatueList;
    }

    /**
     * Stores the selection state of the function item at the given position,
     * adding a new entry if none exists yet.
     */
    public SkbInitBuilderManager setFunStatue(int postion, boolean isSelect) {
        // Works on a fresh list read from the cache, so a change takes effect only once the list
        // is written back as JSON.
        List<SkbFunItemStatue> mSkbFunItemStatueList = getFunStatueList();
        if (mSkbFunItemStatueList.size() > 0) {
            for (SkbFunItemStatue statue : mSkbFunItemStatueList) {
                // Only the first entry with a matching position is updated, and then the whole
                // list is saved. For example, with positions 0 and 2 stored, setFunStatue(2, true)
                // changes entry 2 and returns.
                if (statue.getPosition() == postion) {
                    statue.setSelected(isSelect);
                    Gson gson = new Gson();
                    String json = gson.toJson(mSkbFunItemStatueList);
                    CacheUtil.put(CacheKeyConstants.SKBFUNIMTESTATUELIST, json);
                    return this;
                }
            }
        }
        // No entry has this position yet, so one is appended; entries keep the order in which
        // their positions were first set.
        SkbFunItemStatue funItemStatue = new SkbFunItemStatue();
        funItemStatue.setPosition(postion);
        funItemStatue.setSelected(isSelect);
        mSkbFunItemStatueList.add(funItemStatue);
        Gson gson = new Gson();
        String json = gson.toJson(mSkbFunItemStatueList);
        CacheUtil.put(CacheKeyConstants.SKBFUNIMTESTATUELIST, json);
        return this;
    }

    public static List<SkbFunItemStatue> getFunStatueList() {
        Gson gson = new Gson();
        // Gson returns null for a null or empty string; that case becomes an empty list so callers
        // can add to it.
        List<SkbFunItemStatue> mSkbFunItemStatueList = gson.fromJson(CacheUtil.get(CacheKeyConstants.SKBFUNIMTESTATUELIST), new TypeToken<List<SkbFunItemStatue>>() {
        }.getType());
        if (mSkbFunItemStatueList == null) {
            mSkbFunItemStatueList = new ArrayList<>();
        }
        return mSkbFunItemStatueList;
    }

    public SkbInitBuilderManager addEncryView(View mView) {
        encryView = mView;
        return this;
    }

    public static View getEncryView() {
        return encryView;
    }

    public SkbInitBuilderManager addTabItemListUnLogin(List<SkbTabItem> tabItemList) {
        tabItemListUnLogin = tabItemList;
        return this;
    }

    public static List<SkbTabItem> getTabItemListUnLogin() {
        return tabItemListUnLogin;
    }

    public SkbInitBuilderManager addKeyboardItemList(List<SkbKeyboardItem> keyboardItemList) {
        keyboardItems = keyboardItemList;
        return this;
    }

    public static List<SkbKeyboardItem> getKeyboardItemList() {
        return keyboardItems;
    }

    public SkbInitBuilderManager setItemOnclick(OnRecyclerItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    /**
     * Returns the listener stored by setItemOnclick.
     */
    public static OnRecyclerItemClickListener getCandidateItemOnClickListener() {
        return onItemClickListener;
    }

    public SkbInitBuilderManager setSkbMoreRecource(int skbMoreRecource) {
        SkbInitBuilderManager.skbMoreRecource = skbMoreRecource;
        return this;
    }

    public static int getSkbMoreRecource() {
        return skbMoreRecource;
    }

    public SkbInitBuilderManager setballoonSelectorRecource(int recource) {
        balloonSelectorRecource = recource;
        return this;
    }

    public static int getballoonSelectorRecource() {
        return balloonSelectorRecource;
    }

    public static OnEncryBtnClickListener getOnEncryClickListener() {
        return onEncryClickListener;
    }

    public SkbInitBuilderManager setOnEncryClickListener(OnEncryBtnClickListener onEncryClickListener) {
        SkbInitBuilderManager.onEncryClickListener = onEncryClickListener;
        return this;
    }

    public static OnDeleteClickListener getOnDeleteClickListener() {
        return onDeleteClickListener;
    }

    public static IEncryptHeadClickListener getOnEncryHeadClickListener() {
        return onEncryHeadClickListener;
    }

    public SkbInitBuilderManager setOnEncryHeadClickListener(IEncryptHeadClickListener onEncryHeadClickListener) {
        SkbInitBuilderManager.onEncryHeadClickListener = onEncryHeadClickListener;
        return this;
    }

    public static int getActColor() {
        return 0;
    }
}
