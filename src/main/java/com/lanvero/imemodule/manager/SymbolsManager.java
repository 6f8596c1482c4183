/*
 * Builds the symbol arrays for the keyboard's symbol panels and hands them out by numeric type
 * code. The constructor puts the built-in Chinese and English arrays first, then appends ten
 * arrays read from asset .ini files, one symbol per line. getmSymbolsData maps code 100 to the
 * recently used characters from the used-character DAO, and codes from 101 upward to list
 * positions from 0 upward. getInstance returns null until initInstance has run, and each later
 * initInstance call replaces the manager.
 */
package com.lanvero.imemodule.manager;

import android.content.Context;

import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SymbolsManager {

    // 成对的符号中间用 \u2060 连接
    // 英文符号数据
    public static final String[] ENGLISH_DATA = new String[]{
            ",", ".", "\'", "?", "!", "~", "@",
            "( \u2060)", "(", ")",
            "[ \u2060]", "[", "]",
            "{ \u2060}", "{", "}",
            ":", ";", "+", "-", "*", "/", "\\", "=", "_", "#", "< \u2060>", "<", ">",
            "\"", "|", "`", "$", "￥", "^", "&", "￡"};
    // 中文符号数据
    private static final String[] CHINESE_DATA = new String[]{"，",
            "。", "？", "！", "、", "：", "；", "……",
            "“\u2060”", "“", "”",
            "‘\u2060’", "‘", "’",
            "（\u2060）", "（", "）",
            "《\u2060》", "《", "》",
            "〔\u2060〕", "〔", "〕",
            "｛\u2060｝", "｛", "｝",
            "［\u2060］", "［", "］",
            "~", "——", "·", "#", "＊", "|", "『\u2060』", "『", "』",
            "【\u2060】", "【", "】", "「\u2060」", "「", "」"};

    // 每种类型符号的名称
    static final String symbolType[] = {"1.常用", "2.中文",
            "3.英文", "4.数学", "5.部首", "6.网络", "7.俄语", "8.序号", "9.音标", "10.拼音", "11.日文", "12.希腊", "13.其他"};
    static final String symbolType_en[] = {"1.Recent", "2.Ch",
            "3.En", "4.Math ", "6.丿", "7.Network", "8.Russian", "9.Serial No", "10.[a]", "11.Pinyin", "12.JP", "13.Greek", "14.Others"};

    // 符号列表
    static final String[] SymbolRealNine = {"，", "。", "？", "！", "…", "：", "；", "～", ".", "-", "@"};
    static final String[] SymbolRealNumber = {"%", "/", "-", "+", "*", "#", "_"};

    private static SymbolsManager mInstance;
    /**
     * A position in this list fixes its type code: index 0 is the Chinese array (code 101), 1 the
     * English array (102), 2 the math file (103), and so on up to 11, the special file (112).
     */
    private LinkedList<String[]> mSymbolsData;
    private Context mContext;

    private class Symbols {

        /**
         * These paths are relative to the app's assets folder, which is where getValuesFromFile
         * opens them.
         */
        String MATH = "symbols/shu_xue.ini";
        String BU_SHOU = "symbols/bu_shou.ini";
        String SPECIAL = "symbols/te_shu.ini";
        String NET = "symbols/wang_luo.ini";
        String RUSSIAN = "symbols/e_wen.ini";
        String NUMBER = "symbols/xu_hao.ini";
        String PHONETIC = "symbols/yin_biao.ini";
        String BOPOMOFO = "symbols/zhu_yin.ini";
        String JAPNAESE = "symbols/ri_wen_pian_jia.ini";
        String GREECE = "symbols/greece.ini";
    }

    public static SymbolsManager getInstance() {
        return mInstance;
    }

    public static void initInstance(Context context) {
        mInstance = new SymbolsManager(context);
    }

    private String[] convertValues(List<String> origin) {
        return StringUtils.convertListToString(origin);
    }

    private SymbolsManager(Context context) {
        this.mContext = context;
        mSymbolsData = new LinkedList<>();
        Symbols symbols = new Symbols();

        mSymbolsData.add(CHINESE_DATA);
        mSymbolsData.add(ENGLISH_DATA);

        // All ten loads share one try, so if one file fails to open or read, it and every file
        // after it are left out, and the higher type codes then fall outside the list.
        try {
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.MATH)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.BU_SHOU)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.NET)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.RUSSIAN)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.NUMBER)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.PHONETIC)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.BOPOMOFO)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.JAPNAESE)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.GREECE)));
            mSymbolsData.add(convertValues(getValuesFromFile(symbols.SPECIAL)));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * String.split drops trailing empty strings, so a final newline adds no blank entry. Blank
     * lines inside a file do add empty entries, and a \r before each \n stays on its entry.
     */
    private List<String> splitIni(List<String> origin) {
        List<String> result = new ArrayList<>();
        for (String s : origin) {
            Collections.addAll(result, s.split("\n"));
        }
        return result;
    }

    private List<String> getValuesFromFile(String fileName) throws IOException {
        InputStream is = mContext.getAssets().open(fileName);
        List<String> data = new ArrayList<>();
        // The buffer is sized from available(), and each chunk read is turned into a string with
        // the platform default charset before it is split.
        byte[] buffer = new byte[is.available()];
        while ((is.read(buffer)) != -1) {
            data.add(new String(buffer));
        }
        data = splitIni(data);
        is.close();
        return data;
    }

    public String[] getmSymbolsData(int type) {
        if (type == 100) {
            return LauncherModel.getInstance().getUsedCharacterDao().getAllUsedCharacter();
        }
        // Example: type 103 gives index 2, the math symbols. Codes below 100, or past the end of
        // the loaded list, make LinkedList.get throw IndexOutOfBoundsException.
        return mSymbolsData.get(type - 101);
    }
}
