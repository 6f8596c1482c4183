/*
 * Holds the state of one input session: the keys typed so far, the composing string to show, and a
 * paged cache of candidate words fetched from Kernel. Key presses reach Kernel through addSplChar,
 * addSplSymbol and prepareDeleteBeforeCursor, while mStringBuilderInputKeys mirrors them.
 * chooseDecodingCandidate resets the candidates, reads the word count from Kernel and prepares
 * page 0; later pages are prepared on demand. Clipboard and handwriting lists are loaded straight
 * into the cache instead of coming from Kernel.
 */
package com.lanvero.imemodule.service;

import android.text.TextUtils;

import com.lanvero.imemodule.utils.Kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DecodingInfo {

    /**
     * 候选词列表
     */
    public List<String> mCandidatesList = new Vector<>();

    /**
     * Only ever reset to a single 0, in resetCandidates.
     */
    public Vector<Integer> mCnToPage = new Vector<>();
    /**
     * 每页的起始位置
     */
    public Vector<Integer> mPageStart = new Vector<>();
    /**
     * 一页最大的展示数目
     */
    private static final int MAX_PAGE_SIZE_DISPLAY = 10;
    /**
     * 用于显示的编码
     */
    private String mComposingStrDisplay;
    /**
     * 联想
     */
    private boolean mIsAssociate = false;

    /**
     * Mirror of the keys sent to Kernel. prepareDeleteBeforeCursor drops its last char and
     * resetDisplay empties it.
     */
    private StringBuilder mStringBuilderInputKeys;

    /**
     * 中英混输 显示所有汉字
     */
    private boolean mIsShowAword = false;
    /**
     * 总共多少候选
     */
    private int mTotalChoicesNum;
    /**
     * 拼音纠错位置
     */
    private int mCorrectPosition;

    DecodingInfo() {
        mStringBuilderInputKeys = new StringBuilder();
    }

    /**
     * Leaves the typed keys alone; resetDisplay is what clears those.
     */
    public void reset() {
        mIsAssociate = false;
        resetCandidates();
    }

    void resetDisplay() {
        mComposingStrDisplay = "";
        mStringBuilderInputKeys.delete(0, mStringBuilderInputKeys.length());
    }

    public boolean isCandidatesListEmpty() {
        return mCandidatesList.size() == 0;
    }


    /**
     * Passing reset as true clears only the display string; the cached keys keep growing until
     * resetDisplay runs.
     */
    void addSplChar(char ch, boolean reset) {
        if (reset) {
            mComposingStrDisplay = "";
        }

        Kernel.inputPinyin(ch);
        // Just cache it.
        mStringBuilderInputKeys.append(ch);

        setAssociate(false);
    }

    void inputPinyinGetWord(char ch, int Chinese) {
        Kernel.inputPinyinGetWord(ch, Chinese);
    }

    /**
     * Unlike the char version, this leaves mIsAssociate as it is.
     */
    void addSplChar(String ch, boolean reset) {
        if (reset) {
            mComposingStrDisplay = "";
        }

        for (char c : ch.toCharArray()) {
            Kernel.inputPinyin(c);
            // Just cache it.
            mStringBuilderInputKeys.append(c);
        }
    }

    void addSplSymbol(String ch) {
        for (char c : ch.toCharArray()) {
            Kernel.nativeInputSymbol(c);
            // Just cache it.
            mStringBuilderInputKeys.append(c);
        }
    }


    /**
     * 删除最后一个输入的按键
     */
    void prepareDeleteBeforeCursor() {
        // Kernel is told to delete even when the cache is already empty; the cache is trimmed only
        // when it holds a key.
        Kernel.deleteAction();

        if (mStringBuilderInputKeys.length() > 0) {
            mStringBuilderInputKeys.deleteCharAt(mStringBuilderInputKeys.length() - 1);
        }
    }

    String getInputKeys() {
        return mStringBuilderInputKeys.toString();
    }

    public boolean isFinish() {
        // True once Kernel has a non-empty output pinyin.
        return !TextUtils.isEmpty(Kernel.getOutputPinyin());
    }

    /*return composing string for display*/
    public String getComposingStrForDisplay() {
        return mComposingStrDisplay;
    }

    public int getmCorrectPosition() {
        return mCorrectPosition;
    }


    String getFullSent() {
        return Kernel.getOutputPinyin();
    }

    String getCurrentFullSent() {
        // Reads word 0 from Kernel, not from the cache.
        return Kernel.getWordByIndex(0);
    }


    /**
     * The page starts become [0] so that page 0 can be prepared next.
     */
    void resetCandidates() {
        mCandidatesList.clear();
        mTotalChoicesNum = 0;
        mPageStart.clear();
        mPageStart.add(0);
        mCnToPage.clear();
        mCnToPage.add(0);
        mComposingStrDisplay = "";
        mCorrectPosition = 0;
    }


    /**
     * A negative candId skips selection and only reloads the list. A pending show-all-Hanzi
     * request is used for this one count and then cleared.
     */
    void chooseDecodingCandidate(int candId) {
        resetCandidates();
        if (candId >= 0) {
            Kernel.getWordSelectedWord(candId);
        }

        int tmp = mIsShowAword ? Kernel.getHanziWordsNumber() : Kernel.getWordsNumber();
        if (mIsShowAword) mIsShowAword = false;
        updateDecInfoForSearch(tmp);
    }

    private void updateDecInfoForSearch(int size) {
        mTotalChoicesNum = size;

        // A negative count is clamped to 0 and the method returns early, leaving the display empty
        // and no page prepared.
        if (mTotalChoicesNum < 0) {
            mTotalChoicesNum = 0;
            return;
        }

        mComposingStrDisplay = Kernel.getWordsShowPinyin();// Validate
        mCorrectPosition = Kernel.getPinyinCorrectPosition();
        preparePage(0);
    }

    String getCandidate(int offset) {
        String retStr = null;
        if (offset >= 0 && mCandidatesList.size() > offset) {
            retStr = mCandidatesList.get(offset);
        }
        return retStr;
    }


    private void getCandiagtesForCache() {
        // Fetches all the remaining words in one pass, not just one page: with 0 cached and 25 in
        // total, Kernel is called 25 times.
        int nCurrentCacheNum = mCandidatesList.size();
        List<String> candidates = new ArrayList<>();
        // Fetches the words not cached yet, up to mTotalChoicesNum, appending after what is
        // already cached.
        for (int offset = nCurrentCacheNum; offset < mTotalChoicesNum; offset++) {
            candidates.add(Kernel.getWordByIndex(offset));
        }
        mCandidatesList.addAll(candidates);
    }

    /**
     * 第pageNo页是否已校验
     */
    public boolean pageReady(int pageNo) {
        // Page n is ready once its end offset, entry n+1, exists.
        if (pageNo < 0 || mPageStart.size() <= pageNo + 1) {
            return false;
        }
        return true;
    }

    /**
     * 第pageNo页是否已校验，如果未校验，校验之
     */
    public boolean preparePage(int pageNo) {
        if (pageNo < 0) {
            return false;
        }

        // Only the page right after the last prepared one can be prepared; pages already prepared
        // return true at once.
        if (mPageStart.size() <= pageNo) {
            return false;
        } else if (mPageStart.size() > pageNo + 1) {
            return true;
        }

        // Trace with 25 candidates: page 0 fills the cache to 25 and appends 10, giving [0, 10].
        // Pages 1 and 2 append 20 and 25. Page 3 starts at 25, which equals the cache size, so it
        // returns false.
        if (mCandidatesList.size() - mPageStart.elementAt(pageNo) < MAX_PAGE_SIZE_DISPLAY) {
            getCandiagtesForCache();
        }

        int pageStart = mPageStart.elementAt(pageNo);
        if (pageStart >= mCandidatesList.size()) {
            return false;
        }
        // The next page starts after at most MAX_PAGE_SIZE_DISPLAY words of this one.
        mPageStart.add(Math.min(pageStart + MAX_PAGE_SIZE_DISPLAY, mCandidatesList.size()));
        return true;
    }

    int getCurrentPageSize(int currentPage) {
        if (mPageStart.size() <= currentPage + 1) {
            return 0;
        }
        // With starts [0, 10, 20, 25], page 2 has 25 - 20 = 5 words.
        return mPageStart.elementAt(currentPage + 1) - mPageStart.elementAt(currentPage);
    }

    int getCurrentPageStart(int currentPage) {
        // A page past the known starts reports the total as its start.
        if (mPageStart.size() < currentPage + 1) {
            return mTotalChoicesNum;
        }
        return mPageStart.elementAt(currentPage);
    }

    public boolean pageForwardable(int currentPage) {
        // With starts [0, 10, 20] and 25 words, page 1 can move on since 20 < 25. Once 25 has been
        // appended, page 2 cannot.
        return mPageStart.size() > currentPage + 1
                && mPageStart.elementAt(currentPage + 1) < mTotalChoicesNum;
    }

    /***
     * 获取总共的字数
     */
    int getWordsNumber() {
        return mTotalChoicesNum;
    }

    /**
     * 来自剪贴板
     */
    void candiagtesClipService(ArrayList<String> candidates) {
        // Fills the whole cache at once. When preparePage runs later, the cache already holds the
        // total, so no words are fetched from Kernel.
        resetCandidates();
        mComposingStrDisplay = "来自剪贴板";
        mTotalChoicesNum = candidates.size();
        mCandidatesList.addAll(candidates);
    }

    /**
     * 清空显示的编码
     */
    void retComposintStDisplay() {
        mComposingStrDisplay = "";
    }

    public void cacheCandidatesHandwriting(List<String> candidates) {
        // Loads the same way as the clipboard path, but leaves the composing string empty.
        resetCandidates();
        mComposingStrDisplay = "";
        mTotalChoicesNum = candidates.size();
        mCandidatesList.addAll(candidates);
    }

    /**
     * 来自剪贴板
     */
    void cacheCandiagtesClip(ArrayList<String> candidates) {
        resetCandidates();
        mComposingStrDisplay = "来自剪贴板";
        mTotalChoicesNum = candidates.size();
        mCandidatesList.addAll(candidates);
    }


    public boolean isAssociate() {
        return mIsAssociate;
    }

    public void setAssociate(boolean associate) {
        this.mIsAssociate = associate;
    }

    public String getpreOutputTextAndPinyin() {
        return Kernel.getpreOutputTextAndPinyin();
    }

    public void setShowAword(boolean showAword) {
        mIsShowAword = showAword;
    }
}
