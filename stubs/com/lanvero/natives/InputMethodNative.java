/*
 * Java replacement for the native pinyin engine (libInputMethodNative is not available).
 *
 * What it does: it keeps the keys typed so far (letters a-z from the 26-key keyboard, digits 2-9
 * from the T9 keyboard, each digit standing for its keypad letters, 0 for itself; ' and 1 are
 * syllable separators), splits them into pinyin syllables (fewest syllables first, a syllable that
 * is still being typed may stand at a segment's end) and offers the Chinese characters of the first
 * syllable(s), taken from pinyin4j's character table. The syllable->characters table is built once,
 * lazily, by reading every CJK character's readings from pinyin4j. Characters are ordered "most
 * common first" as far as the data allows: GB2312 level-1 characters (the common set) before
 * level-2 before the rest (via the JDK's GB2312 charset, when present), then characters for which
 * this syllable is the main reading, then characters with fewer readings, then code point order.
 * Choosing a candidate consumes the keys of its syllable; the rest stays composing, and when no
 * keys are left the chosen characters become the output text.
 *
 * What it does not do (plain stand-ins): no phrase/word candidates and no word association
 * (nativeGetWordNgram only clears the composition, so no follow-on words are offered), no pinyin
 * error correction (recovery index is always 0), no English words, no dictionary files (the path
 * given at init is not read). The vendor's text/card encryption, AES keys and time stamping are
 * not available: those members return 0 / "" so that the callers take their own failure paths.
 */
package com.lanvero.natives;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class InputMethodNative {
    private InputMethodNative() {
    }

    private static final int SEP = 0;          // key mask of a syllable separator
    private static final int REFUSED = 255;    // nativeInputKey: key not taken
    private static final String[] T9 = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    /** syllable -> its characters (most common first) and a weight (count of common characters). */
    private static final class Table {
        static final Map<String, String[]> CHARS = new TreeMap<>();
        static final Map<String, Integer> WEIGHT = new HashMap<>();

        static {
            CharsetEncoder gb = null;
            try {
                gb = Charset.forName("GB2312").newEncoder();
            } catch (RuntimeException ignored) {
                // no GB2312 on this runtime: every character is taken as equally common
            }
            Map<String, List<int[]>> rows = new HashMap<>(); // {code point, tier, main?0:1, readings}
            for (char c = 0x3400; c <= 0x9FFF; c++) {
                String[] raw = PinyinHelper.toHanyuPinyinStringArray(c);
                if (raw == null) continue;
                Set<String> readings = new LinkedHashSet<>();
                for (String r : raw) {
                    String s = r.replaceAll("[0-9]$", "").replace("u:", "v");
                    if (s.matches("[a-z]+") && !s.equals("none")) readings.add(s);
                }
                int tier = tier(gb, c), i = 0;
                for (String s : readings) {
                    rows.computeIfAbsent(s, k -> new ArrayList<>())
                            .add(new int[]{c, tier, i++ == 0 ? 0 : 1, readings.size()});
                }
            }
            Comparator<int[]> order = Comparator.<int[]>comparingInt(a -> a[1])
                    .thenComparingInt(a -> a[2]).thenComparingInt(a -> a[3]).thenComparingInt(a -> a[0]);
            for (Map.Entry<String, List<int[]>> e : rows.entrySet()) {
                List<int[]> list = e.getValue();
                list.sort(order);
                String[] chars = new String[list.size()];
                int common = 0;
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = String.valueOf((char) list.get(i)[0]);
                    if (list.get(i)[1] == 0) common++;
                }
                CHARS.put(e.getKey(), chars);
                WEIGHT.put(e.getKey(), common);
            }
        }

        /** 0: GB2312 level 1 (common), 1: level 2, 2: outside GB2312. */
        private static int tier(CharsetEncoder gb, char c) {
            if (gb == null) return 0;
            try {
                int row = (gb.encode(CharBuffer.wrap(new char[]{c})).get(0) & 0xff) - 0xA0;
                return row <= 55 ? 0 : 1;
            } catch (CharacterCodingException e) {
                return 2;
            }
        }
    }

    /** A way to read keys q..q+len-1: syllable s (or null: the raw key), complete or still typed. */
    private static final class Match {
        final String syl, letters;
        final int len, cost, weight;

        Match(String syl, String letters, int len, int cost) {
            this.syl = syl;
            this.letters = letters;
            this.len = len;
            this.cost = cost;
            this.weight = syl == null ? 0 : Table.WEIGHT.get(syl);
        }
    }

    private static final Comparator<Match> BY_RANK = Comparator.<Match>comparingInt(m -> m.cost)
            .thenComparingInt(m -> -m.len).thenComparingInt(m -> -m.weight)
            .thenComparing(m -> m.letters);

    // ---- input state ----
    private static final List<Integer> masks = new ArrayList<>(); // one per key; SEP for separators
    private static final StringBuilder typed = new StringBuilder();
    private static final List<String> chosen = new ArrayList<>();   // characters picked so far
    private static final List<Integer> chosenEnd = new ArrayList<>(); // key index after each pick
    private static final Map<Integer, String> pins = new HashMap<>(); // key index -> chosen pinyin
    private static String output = "";

    // ---- derived from the state by refresh() ----
    private static boolean dirty = true;
    private static int start;                    // first key still composing
    private static final List<String> candText = new ArrayList<>();
    private static final List<Integer> candLen = new ArrayList<>();
    private static final List<String> pinyins = new ArrayList<>();
    private static String display = "";

    // ---- engine ----

    public static synchronized boolean nativeimeEngineInitialize(byte[] path, int pathLen, int x, int y,
                                                                 byte[] appidToken, int tokenLen) {
        reset();
        return true;
    }

    public static synchronized void nativeimeEngineExit() {
        reset();
    }

    public static synchronized boolean nativeResetInput() {
        reset();
        return true;
    }

    /** Letters a-z (26-key) and digits 2-9 (T9) compose; 0 stands for itself; ' and 1 separate; other keys are refused. */
    public static synchronized int nativeInputKey(int[] keys, int len) {
        int ret = 0;
        for (int i = 0; i < len && i < keys.length; i++) {
            int k = Character.toLowerCase(keys[i]), mask;
            if (k >= 'a' && k <= 'z') mask = 1 << (k - 'a');
            else if (k >= '2' && k <= '9') mask = lettersMask(T9[k - '2']);
            else if (k == '\'' || k == '1') mask = SEP;
            else if (k == '0') mask = 1 << 26; // T9 0 spells no letter: offered as itself
            else {
                ret = REFUSED;
                continue;
            }
            if (!output.isEmpty()) reset(); // a new input after a finished one
            masks.add(mask);
            typed.append((char) k);
            dirty = true;
        }
        return ret;
    }

    /** Removes the last key; a pick whose keys are no longer all followed by typed keys is undone. */
    public static synchronized boolean nativeInputDeleteKey() {
        output = "";
        if (masks.isEmpty()) return false;
        int n = masks.size() - 1;
        masks.remove(n);
        typed.setLength(n);
        pins.entrySet().removeIf(e -> e.getKey() + e.getValue().length() > n);
        while (!chosenEnd.isEmpty() && chosenEnd.get(chosenEnd.size() - 1) >= n) {
            chosenEnd.remove(chosenEnd.size() - 1);
            chosen.remove(chosen.size() - 1);
        }
        dirty = true;
        return true;
    }

    public static synchronized void nativeSetImeInputCapslock(int level) {
        // Accepted and ignored: pinyin letters decode the same in either case.
    }

    // ---- candidates ----

    public static synchronized int nativeGetCandidateCount() {
        refresh();
        return candText.size();
    }

    /** Index 0 is the best; "" when out of range. */
    public static synchronized String nativeGetCandidateByIndex(int index) {
        refresh();
        return index >= 0 && index < candText.size() ? candText.get(index) : "";
    }

    /** Picks a candidate: its keys are consumed; with no keys left the output text is set. */
    public static synchronized boolean nativeSelectCandidateByIndex(int index) {
        refresh();
        if (index < 0 || index >= candText.size()) return false;
        int end = start + candLen.get(index);
        chosen.add(candText.get(index));
        chosenEnd.add(end);
        while (end < masks.size() && masks.get(end) == SEP) end++;
        if (end >= masks.size()) {
            String text = String.join("", chosen);
            reset();
            output = text;
        }
        dirty = true;
        return true;
    }

    /** The pinyin readings possible for the keys now composing (for T9 the letters the digits fit). */
    public static synchronized int nativeGetPinyinCount() {
        refresh();
        return pinyins.size();
    }

    public static synchronized String nativeGetPinyinByIndex(int index) {
        refresh();
        return index >= 0 && index < pinyins.size() ? pinyins.get(index) : "";
    }

    /** Fixes the reading of the keys now composing to pinyin {@code index}. */
    public static synchronized boolean nativeSelectPinyinByIndex(int index) {
        refresh();
        if (index < 0 || index >= pinyins.size()) return false;
        pins.put(start, pinyins.get(index));
        dirty = true;
        return true;
    }

    /** What is composing: the characters picked so far, then the pinyin of the rest (syllables split by '). */
    public static synchronized String nativeGetWaitConfirmText(int unused) {
        refresh();
        return display;
    }

    /** No pinyin correction is made, so there is no corrected key. */
    public static synchronized int nativeGetRecoveryKeyIndex() {
        return 0;
    }

    /** The finished text after the pick that completed the input; "" while composing. */
    public static synchronized String nativeGetOutputText(int unused) {
        return output;
    }

    /** Stand-in: no phrase corpus, so no follow-on words; the composition is cleared (0 candidates). */
    public static synchronized void nativeGetWordNgram(int[] context, int len) {
        reset();
    }

    // ---- vendor encryption: not available, each call fails (0 / "") ----

    public static String nativeGetPublicAesKey() {
        return "";
    }

    public static String nativeGetAesKey() {
        return "";
    }

    public static int nativeGetEncryptText(byte[] key, short[] data, int len, byte[] out) {
        return 0;
    }

    public static int nativeGetDecryptText(byte[] key, byte[] data, int len, short[] out) {
        return 0;
    }

    public static int nativeGetEncryptCard(byte[] key, short[] data, int len, byte[] out) {
        return 0;
    }

    public static int nativeGetDecryptCard(byte[] key, byte[] data, int len, short[] out) {
        return 0;
    }

    public static int nativeGetSystemTime(short[] data, int len) {
        return 0;
    }

    // ---- decoding ----

    private static void reset() {
        masks.clear();
        typed.setLength(0);
        chosen.clear();
        chosenEnd.clear();
        pins.clear();
        output = "";
        dirty = true;
    }

    private static int lettersMask(String letters) {
        int m = 0;
        for (char c : letters.toCharArray()) m |= 1 << (c - 'a');
        return m;
    }

    /**
     * The ways to read keys from q: every syllable whose letters fit the keys (complete, cost 2),
     * or whose start fits them as far as they go (still being typed or abbreviated, cost 3), each
     * plus the cheapest reading of what follows; a pinned pinyin at q keeps only its own reading.
     */
    private static List<Match> matchesAt(int q, int[] best) {
        int n = masks.size();
        List<Match> out = new ArrayList<>();
        for (String s : Table.CHARS.keySet()) {
            int len = 0;
            while (len < s.length() && q + len < n && (masks.get(q + len) & (1 << (s.charAt(len) - 'a'))) != 0) len++;
            if (len == 0) continue;
            String letters = s.substring(0, len);
            String pin = pins.get(q);
            if (pin != null && !pin.equals(letters)) continue;
            out.add(new Match(s, letters, len, (len == s.length() ? 2 : 3) + best[q + len]));
        }
        out.sort(BY_RANK);
        return out;
    }

    /** Recomputes candidates, pinyin choices and display text after a change of the keys. */
    private static void refresh() {
        if (!dirty) return;
        dirty = false;
        candText.clear();
        candLen.clear();
        pinyins.clear();
        int n = masks.size();
        // best[q]: cheapest reading of keys q..n-1; the reading chosen at q is kept in pick[q]
        int[] best = new int[n + 1];
        Match[] pick = new Match[n + 1];
        for (int q = n - 1; q >= 0; q--) {
            if (masks.get(q) == SEP) {
                best[q] = best[q + 1];
                continue;
            }
            List<Match> ms = matchesAt(q, best);
            pick[q] = ms.isEmpty() || ms.get(0).cost > 10 + best[q + 1]
                    ? new Match(null, String.valueOf(typed.charAt(q)), 1, 10 + best[q + 1]) : ms.get(0);
            best[q] = pick[q].cost;
        }
        start = chosenEnd.isEmpty() ? 0 : chosenEnd.get(chosenEnd.size() - 1);
        while (start < n && masks.get(start) == SEP) start++;

        StringBuilder d = new StringBuilder(String.join("", chosen));
        boolean apart = false; // a syllable was just written: the next one is set off by '
        for (int q = chosenEnd.isEmpty() ? 0 : chosenEnd.get(chosenEnd.size() - 1); q < n; ) {
            if (masks.get(q) == SEP) {
                d.append('\'');
                apart = false;
                q++;
            } else {
                d.append(apart ? "'" : "").append(pick[q].letters);
                apart = true;
                q += pick[q].len;
            }
        }
        display = d.toString();
        if (start >= n) return;

        List<Match> ms = matchesAt(start, best);
        if (ms.isEmpty()) { // nothing in the table fits this key: offer the key itself
            candText.add(pick[start].letters);
            candLen.add(1);
            return;
        }
        String pin = pins.remove(start); // the choice of pinyin stays open after a pick
        Set<String> readings = new LinkedHashSet<>();
        for (Match m : matchesAt(start, best)) readings.add(m.letters);
        pinyins.addAll(readings);
        if (pin != null) pins.put(start, pin);
        List<Object[]> entries = new ArrayList<>(); // {match, rank}
        for (Match m : ms) {
            String[] chars = Table.CHARS.get(m.syl);
            for (int r = 0; r < chars.length; r++) entries.add(new Object[]{m, r});
        }
        // Same cost and length: interleave the syllables by rank, so each one's best characters come first.
        entries.sort(Comparator.<Object[]>comparingInt(e -> ((Match) e[0]).cost)
                .thenComparingInt(e -> -((Match) e[0]).len)
                .thenComparingInt(e -> (Integer) e[1])
                .thenComparing(e -> (Match) e[0], BY_RANK));
        Set<String> seen = new HashSet<>();
        for (Object[] e : entries) {
            Match m = (Match) e[0];
            String c = Table.CHARS.get(m.syl)[(Integer) e[1]];
            if (seen.add(c)) {
                candText.add(c);
                candLen.add(m.len);
            }
        }
    }
}
