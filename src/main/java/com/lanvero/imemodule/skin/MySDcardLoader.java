/*
 * Skin loader that reads skin zip files from the root of external storage, choosing the file from
 * the skin name.
 */
package com.lanvero.imemodule.skin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import skin.support.load.SkinSDCardLoader;

class MySDcardLoader extends SkinSDCardLoader {
    private static final String TAG = "MySDcardLoader";
    /**
     * Fixed path used by SkinManager's ByZip getters; it does not depend on the skin name passed
     * to getSkinPath.
     */
    public static String skinPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/skin.zip";

    @Override
    public int getType() {
        return STRATEGY;
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        Log.e(TAG, "getSkinPath: skinName==" + skinName);
        Log.e(TAG, "getSkinPath:111=="+Environment.getExternalStorageDirectory().getAbsolutePath() + "/skin.zip");
        Log.e(TAG, "getSkinPath222: ==" +Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+skinName.replace("com.example.","")  +".zip");
        // Strips the "com.example." prefix, so a skin name "com.example.night" resolves to
        // "<external storage>/night.zip".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+skinName.replace("com.example.","")  +".zip";
    }

    public static final int STRATEGY = 32766;
}
