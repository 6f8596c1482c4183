/*
 * Copies seven binary dictionary files from the app's assets to the paths held in CustomConstant.
 * ndkInitDict decides whether to copy by comparing a dictionary version kept in shared preferences
 * with 3 and by checking that every target file exists and has content. dealWithAssetsDict
 * replaces one target file, and normalFileWrite streams the bytes into it.
 */
package com.lanvero.imemodule.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.constant.CustomConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class NKInitDictFile {
    private static final String ASSETS_SYS_WORD_DICT="dict/sys_word_dict.bin";
    private static final String ASSETS_SYS_PINYIN_DICT="dict/sys_pinyin_dict.bin";
    private static final String ASSETS_ENGLISH_DICT="dict/english_dict.bin";
    private static final String ASSETS_SPECIAL_DICT="dict/special_dict.bin";
    private static final String ASSETS_BIHUA_DICT="dict/bihua_dict.bin";
    private static final String ASSETS_NGRAM_DICT="dict/ngram_dict.bin";
    private static final String ASSETS_CUSTOM_DICT="dict/custom_dict.bin";


    /**
     * 从Assets中读取写入到 path内 指定文件
     */
    private static void normalFileWrite(String path, InputStream sourceFileIS) {
        // Copies the stream into path in 1024-byte chunks, truncating any existing file, and
        // deletes the partly written file on an IOException. The stream stays owned by the caller
        // and is not closed here.
        try {
            byte[] buffer = new byte[1024];
            FileOutputStream fos = new FileOutputStream(path, false);
            int count;
            while ((count = sourceFileIS.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    /**
     * 处理 词库的导入
     */
    public static void ndkInitDict(Context ctx){
        // 文件存放的目录
        List<File> dictFiles=new ArrayList<>();

        File rootWordFilePath=new File(CustomConstant.ROOT_WORD_DIR);
        File rootPinyinFilePath=new File(CustomConstant.ROOT_PINYIN_DIR);

        File rootEnglishFilePath=new File(CustomConstant.ENGLISH_DICT_PATH);
        File rootSpecialFilePath=new File(CustomConstant.SPECIAL_DICT_PATH);

        File rootBihuaFilePath=new File(CustomConstant.BIHUA_DICT_PATH);
        File rootNgramFilePath=new File(CustomConstant.NGRAM_DICT_PATH);
        File rootCustomFilePath=new File(CustomConstant.CUSTOM_DICT_PATH);

        dictFiles.add(rootWordFilePath);
        dictFiles.add(rootPinyinFilePath);
        dictFiles.add(rootEnglishFilePath);
        dictFiles.add(rootSpecialFilePath);
        dictFiles.add(rootBihuaFilePath);
        dictFiles.add(rootNgramFilePath);
        dictFiles.add(rootCustomFilePath);

        // The copy runs when the stored version is anything but 3, including the default 0 on a
        // first run, or when any of the seven files is missing or empty; in either case all seven
        // are copied again.
        int lastDictVersion=LauncherModel.getInstance().getSPManager().getInt("dict_version_last",0);

        if((lastDictVersion!=3) || isEmptyDictExits(dictFiles)){
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_SYS_WORD_DICT,rootWordFilePath);
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_SYS_PINYIN_DICT,rootPinyinFilePath);
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_ENGLISH_DICT,rootEnglishFilePath);
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_SPECIAL_DICT,rootSpecialFilePath);

            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_BIHUA_DICT,rootBihuaFilePath);
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_NGRAM_DICT,rootNgramFilePath);
            NKInitDictFile.dealWithAssetsDict(ctx,ASSETS_CUSTOM_DICT,rootCustomFilePath);

            // The version is written only after every copy returns, so a run cut short before this
            // point leaves the old value and the next call copies again. A copy that failed still
            // lets the version be written, but the empty or missing file it leaves makes
            // isEmptyDictExits trigger the copy next time.
            LauncherModel.getInstance().getSPManager().commitInt("dict_version_last",3);
        }
    }

    /**
     * 处理Assets内的字典文件做复制出来
     */
    public static void dealWithAssetsDict(Context ctx, String assetsFilePath, File outputFile) {
        // If the asset can't be opened, fis stays null, yet the target is still deleted and
        // recreated empty, with no bytes written.
        AssetManager am = ctx.getAssets();
        InputStream fis = null;
        try {
            fis = am.open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (outputFile.exists()) {
            outputFile.delete();
        }
        if (!outputFile.exists()) {
            try {
                // mkdir creates only the immediate parent, so the directories above it must
                // already exist for createNewFile to succeed.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdir();
                }
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(fis!=null){
            NKInitDictFile.normalFileWrite(outputFile.getAbsolutePath(), fis);
        }
    }

    /**
     * 是否存在空的或者本地不存在的词库文件
     */
    private static boolean isEmptyDictExits(List<File> files){
        // Returns true for a null or empty list and as soon as any file is missing or has length
        // zero; it returns false only when every file exists with content. Example: six full files
        // and one zero-byte file give true.
        boolean isEmptyDictExists=true;
        if(files==null || files.size()==0){
            return isEmptyDictExists;
        }
        for(File file:files){
            if((file.exists() && file.length()==0) || !file.exists()){
                return isEmptyDictExists;
            }
        }
        isEmptyDictExists=false;

        return isEmptyDictExists;
    }
}
