/*
 * Builds and caches the list of soft-keyboard layouts, each parsed with Gson from a JSON asset and
 * labelled with the name and icons of a keyboard item from SkbInitBuilderManager. loadBaseSkb
 * produces the plain list and caches it as JSON, and insertNumberKeyboard derives a second list in
 * which four-row layouts gain a number row on top, cached under its own key. getKeyboardList
 * chooses between the two cached lists by the number-row setting and rebuilds from assets when the
 * cache is empty. replaceCurrentKeyboard keeps the cached current keyboard in step with whichever
 * list is active.
 */
package com.lanvero.imemodule.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvero.cachemanage.CacheUtil;
import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.constant.CacheKeyConstants;
import com.lanvero.imemodule.entity.SkbInfoEntity;
import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class KeyboardLoaderUtil {

    /**
     * Reads a file from the assets "keyboards" folder as UTF-8 text, joining its lines with no
     * separator. It returns null when LauncherManager has no context, or when opening or reading
     * throws an IOException, which is only printed.
     */
    private static String loadJsonFromAssets(String jsonFile) {
        String content = null;
        try {
            Context mContext = LauncherManager.getContext();
            if (mContext == null) {
                return null;
            }
            InputStream is = mContext.getAssets().open("keyboards/" + jsonFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();
            content = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Each call reparses every asset and overwrites the caches for the plain list, the stroke
     * layout and the number layout. The first three keyboard items are matched by position to the
     * cn9, cn26 and en files, so that item list must hold at least three entries in that order.
     */
    public static List<SkbInfoEntity> loadBaseSkb() {
        List<SkbKeyboardItem> keyBoardInfoEntities = SkbInitBuilderManager.getKeyboardItemList();
        Gson gson = new Gson();
        List<SkbInfoEntity> skbInfoEntityList = new ArrayList<>();
        String cn9_skb = KeyboardLoaderUtil.loadJsonFromAssets("cn9_keyboard.json");
        SkbInfoEntity skbInfoEntity = gson.fromJson(cn9_skb, new TypeToken<SkbInfoEntity>() {}.getType());
        skbInfoEntity.setSkb_name(keyBoardInfoEntities.get(0).getKeyboardName());
        skbInfoEntity.setIconByUserSet(keyBoardInfoEntities.get(0).getImageResoureId());
        skbInfoEntity.setIconByUserSetSelected(keyBoardInfoEntities.get(0).getImageResourenSeletedId());

        String cn26_skb = KeyboardLoaderUtil.loadJsonFromAssets("cn26_keyboard.json");
        SkbInfoEntity skbInfoEntity26 = gson.fromJson(cn26_skb, new TypeToken<SkbInfoEntity>() {}.getType());
        skbInfoEntity26.setSkb_name(keyBoardInfoEntities.get(1).getKeyboardName());
        skbInfoEntity26.setIconByUserSet(keyBoardInfoEntities.get(1).getImageResoureId());
        skbInfoEntity26.setIconByUserSetSelected(keyBoardInfoEntities.get(1).getImageResourenSeletedId());

        String en_skb = KeyboardLoaderUtil.loadJsonFromAssets("en_keyboard.json");
        SkbInfoEntity en_skbInfoEntity = gson.fromJson(en_skb, new TypeToken<SkbInfoEntity>() {}.getType());
        en_skbInfoEntity.setSkb_name(keyBoardInfoEntities.get(2).getKeyboardName());
        en_skbInfoEntity.setIconByUserSet(keyBoardInfoEntities.get(2).getImageResoureId());
        en_skbInfoEntity.setIconByUserSetSelected(keyBoardInfoEntities.get(2).getImageResourenSeletedId());

        skbInfoEntityList.add(skbInfoEntity);
        skbInfoEntityList.add(skbInfoEntity26);
        skbInfoEntityList.add(en_skbInfoEntity);

        // The stroke layout is added only when SkbInitBuilderManager reports it enabled. Its name
        // and icons come from the item whose keyboard value matches below; if several match, the
        // last one wins, and if none matches it keeps what its JSON held.
        if (SkbInitBuilderManager.getisBihua()) {
            String bihua = KeyboardLoaderUtil.loadJsonFromAssets("cn9_key_stroke_keyboard.json");
            SkbInfoEntity biHuaSkbInfoEntity = gson.fromJson(bihua, new TypeToken<SkbInfoEntity>() {}.getType());
            for (SkbKeyboardItem keyboardItem : keyBoardInfoEntities) {
                // -251658240：笔画键盘
                if (-251658240 == keyboardItem.getKeyboardValue()) {
                    biHuaSkbInfoEntity.setSkb_name(keyboardItem.getKeyboardName());
                    biHuaSkbInfoEntity.setIconByUserSet(keyboardItem.getImageResoureId());
                    biHuaSkbInfoEntity.setIconByUserSetSelected(keyboardItem.getImageResourenSeletedId());
                }
            }
            CacheUtil.put(CacheKeyConstants.SKBINFOENTITYBIHUA, biHuaSkbInfoEntity);
            skbInfoEntityList.add(biHuaSkbInfoEntity);
        }

        // The number layout is cached under its own key but is not part of the returned list.
        String num = KeyboardLoaderUtil.loadJsonFromAssets("number_keyboard.json");
        SkbInfoEntity numSkbInfoEntity = gson.fromJson(num, new TypeToken<SkbInfoEntity>() {
        }.getType());

        // The list is stored as a JSON string, which getKeyboardList and getKeyboardWithNumList
        // parse back with a List TypeToken.
        String keyList = new Gson().toJson(skbInfoEntityList);
        CacheUtil.put(CacheKeyConstants.SKBINFOENTITYLIST, keyList);
        CacheUtil.put(CacheKeyConstants.SKBINFOENTITYNUMBER, numSkbInfoEntity);
        return skbInfoEntityList;
    }

    public static List<SkbInfoEntity> getKeyboardList() {
        Gson gson = new Gson();
        // With the number row enabled, the list comes from the with-number cache; when that yields
        // nothing, the plain list and its asset fallback below are used.
        if (InputSettingsSingleton.getAbcNumber()) {
            List<SkbInfoEntity> withNumList = getKeyboardWithNumList();
            if (withNumList != null && withNumList.size() > 0) {
                return withNumList;
            }
        }
        String keyList = CacheUtil.get(CacheKeyConstants.SKBINFOENTITYLIST);
        List<SkbInfoEntity> skbInfoEntityList = gson.fromJson(keyList, new TypeToken<List<SkbInfoEntity>>() {
        }.getType());
        // isEmpty is checked first, so a missing cache string never reaches size(). A cached but
        // empty JSON array also triggers loadBaseSkb, which refills the cache.
        if (StringUtils.isEmpty(keyList) || skbInfoEntityList.size() == 0) {
            skbInfoEntityList = loadBaseSkb();
        }
        return skbInfoEntityList;
    }

    /**
     * Returns the with-number list only when the plain cache string is present and the with-number
     * list is non-null, non-empty and at least as long as the plain list; otherwise the parsed
     * plain list comes back. Example: a with-number list of 3 against a plain list of 4 is treated
     * as stale, and the plain list is returned for insertNumberKeyboard to rebuild from.
     */
    public static List<SkbInfoEntity> getKeyboardWithNumList() {
        Gson gson = new Gson();
        List<SkbInfoEntity> skbInfoEntityList = new ArrayList<>();
        List<SkbInfoEntity> skbInfoEntityWithNumList = new ArrayList<>();
        String keyList = CacheUtil.get(CacheKeyConstants.SKBINFOENTITYLIST);
        String numKeyList = CacheUtil.get(CacheKeyConstants.SKBINFOENTITYLISTWITHNUM);
        skbInfoEntityList = gson.fromJson(keyList, new TypeToken<List<SkbInfoEntity>>() {
        }.getType());
        skbInfoEntityWithNumList = gson.fromJson(numKeyList, new TypeToken<List<SkbInfoEntity>>() {
        }.getType());
        if (StringUtils.isEmpty(keyList) ||
                skbInfoEntityWithNumList == null ||
                skbInfoEntityWithNumList.size() == 0 ||
                skbInfoEntityWithNumList.size() < skbInfoEntityList.size()) {
            return skbInfoEntityList;
        }
        return skbInfoEntityWithNumList;
    }

    /**
     * The cached current keyboard is refreshed against the active list first, so the entity read
     * back carries that list's rows, such as an added number row.
     */
    public static SkbInfoEntity getCurrentSkb() {
        replaceCurrentKeyboard();
        Gson gson = new Gson();
        String currentKeyboard = CacheUtil.get(CacheKeyConstants.CURRENTKEYBOARD);
        return gson.fromJson(currentKeyboard, new TypeToken<SkbInfoEntity>() {
        }.getType());
    }

    /**
     * Does nothing unless the number-row setting is on. It starts from getKeyboardWithNumList, so
     * on a repeat call it sees layouts that already have the number row; the four-row check then
     * leaves them alone and no second number row is added.
     */
    public static void insertNumberKeyboard() {
        if (InputSettingsSingleton.getAbcNumber()) {
            Gson gson = new Gson();
            List<SkbInfoEntity> list = new ArrayList<>();

            List<SkbInfoEntity> skbInfoEntityList = getKeyboardWithNumList();


            // This single RowBean from number_row.json is inserted into every qualifying layout,
            // so those layouts share one instance until the list is serialized.
            SkbInfoEntity.RowBean mNumSkb = gson.fromJson(loadJsonFromAssets("number_row.json"), new TypeToken<SkbInfoEntity.RowBean>() {
            }.getType());

            for (int i = 0; i < skbInfoEntityList.size(); i++) {
                SkbInfoEntity skbInfoEntity = skbInfoEntityList.get(i);
                List<SkbInfoEntity.RowBean> row = skbInfoEntity.getRow();
                // Layouts with skb_value -251658240 (the value loadBaseSkb matches for its stroke
                // layout) or 1627389952 are skipped, as is any layout whose row count isn't
                // exactly four. Example: a 4-row layout becomes 5 rows with the number row at
                // index 0, and a 5-row layout is copied unchanged.
                if (skbInfoEntity.getSkb_value() != -251658240 &&
                        skbInfoEntity.getSkb_value() != 1627389952 &&
                        row.size() == 4) {
                    row.add(0, mNumSkb);
                    skbInfoEntity.setRow(row);
                }
                list.add(skbInfoEntity);
            }

            String keyList = new Gson().toJson(list);
            CacheUtil.put(CacheKeyConstants.SKBINFOENTITYLISTWITHNUM, keyList);

            // Runs after the new list is cached so the current keyboard picks up its version with
            // the number row.
            replaceCurrentKeyboard();
        }
    }

    /**
     * Writes back the entry of the active list whose skb_value matches the cached current
     * keyboard, or the list's first entry when nothing is cached or no value matches. Example: a
     * cached 4-row keyboard with value V is replaced by the list's 5-row entry with value V. With
     * an empty cache string the first entry is read before the null and size checks, so the list
     * must then be non-empty.
     */
    private static void replaceCurrentKeyboard() {
        Gson gson = new Gson();
        String currentKeyboard = CacheUtil.get(CacheKeyConstants.CURRENTKEYBOARD);
        List<SkbInfoEntity> skbInfoEntities = getKeyboardList();

        SkbInfoEntity skbInfoEntity = null;
        if (!StringUtils.isEmpty(currentKeyboard)) {
            skbInfoEntity = gson.fromJson(currentKeyboard, new TypeToken<SkbInfoEntity>() {
            }.getType());
        } else {
            skbInfoEntity = skbInfoEntities.get(0);
        }
        if (skbInfoEntity != null) {
            boolean isContain = false;
            if (skbInfoEntities != null && skbInfoEntities.size() > 0) {
                for (int i = 0; i < skbInfoEntities.size(); i++) {
                    if (skbInfoEntity.getSkb_value() == skbInfoEntities.get(i).getSkb_value()) {
                        skbInfoEntity = skbInfoEntities.get(i);
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    skbInfoEntity = skbInfoEntities.get(0);
                }
            }
            CacheUtil.put(CacheKeyConstants.CURRENTKEYBOARD, skbInfoEntity);
        }
    }

}
