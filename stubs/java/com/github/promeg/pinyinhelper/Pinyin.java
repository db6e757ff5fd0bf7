// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper) Pinyin: Chinese to upper-case toneless pinyin, handed on to pinyin4j.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static volatile Map<String, String[]> dict = new HashMap<>();
    private static volatile int longestWord;

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    /** Replaces the custom dictionaries with those of the config. */
    public static void init(Config config) {
        Map<String, String[]> words = new HashMap<>();
        int longest = 0;
        for (PinyinMapDict d : config.dicts) {
            Map<String, String[]> m = d.mapping();
            if (m == null) continue;
            words.putAll(m);
            for (String k : m.keySet()) longest = Math.max(longest, k.length());
        }
        dict = words;
        longestWord = longest;
    }

    /**
     * Each Chinese character becomes its pinyin, every other character stays as it is; the parts
     * are joined with the separator. Dictionary words (longest match first) take their given readings.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) return str;
        List<String> parts = new ArrayList<>();
        Map<String, String[]> words = dict;
        int i = 0;
        while (i < str.length()) {
            String[] readings = null;
            int len = Math.min(longestWord, str.length() - i);
            while (len > 0 && (readings = words.get(str.substring(i, i + len))) == null) len--;
            if (readings != null && readings.length == len) {
                for (String r : readings) parts.add(r);
                i += len;
            } else {
                parts.add(toPinyin(str.charAt(i)));
                i++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < parts.size(); k++) {
            if (k > 0) sb.append(separator);
            sb.append(parts.get(k));
        }
        return sb.toString();
    }

    /**
     * This is private here, while TinyPinyin offers toPinyin(char) publicly. A character with no
     * pinyin4j reading comes back unchanged, as in TinyPinyin.
     */
    private static String toPinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all != null && all.length > 0 ? all[0] : String.valueOf(c);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }

    public static final class Config {
        private final List<PinyinMapDict> dicts = new ArrayList<>();

        public Config with(PinyinMapDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }
}
