/*
 * Registers a custom dictionary with the pinyinhelper Pinyin library so that the listed single
 * characters and the two two‑character compounds convert to fixed readings. Conversions depend on
 * these entries only after init has run; the dictionary's mapping callback builds its table
 * through getMap.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.HashMap;
import java.util.Map;

public class PinyinDict {


    public static void init() {
        Pinyin.init(Pinyin.newConfig()
                .with(new PinyinMapDict() {
                    @Override
                    public Map<String, String[]> mapping() {
                        return getMap();
                    }
                }));
    }


    /**
     * Each key maps to one upper‑case syllable per character, so the compound keys 尉迟 and 万俟 each
     * carry two syllables. A new map is built on every call.
     */
    public static Map<String, String[]> getMap() {
        Map<String, String[]> map = new HashMap<>();
        map.put("繁", new String[]{"PO"});
        map.put("区", new String[]{"OU"});
        map.put("仇", new String[]{"QIU"});
        map.put("种", new String[]{"CHONG"});
        map.put("单", new String[]{"SHAN"});
        map.put("解", new String[]{"XIE"});
        map.put("查", new String[]{"ZHA"});
        map.put("曾", new String[]{"ZENG"});
        map.put("秘", new String[]{"BI"});
        map.put("乐", new String[]{"YUE"});
        map.put("重", new String[]{"CHONG"});
        map.put("朴", new String[]{"PIAO"});
        map.put("缪", new String[]{"MIAO"});
        map.put("冼", new String[]{"XIAN"});
        map.put("翟", new String[]{"ZHAI"});
        map.put("折", new String[]{"SHE"});
        map.put("黑", new String[]{"HE"});
        map.put("盖", new String[]{"GE"});
        map.put("沈", new String[]{"SHEN"});
        map.put("尉迟", new String[]{"YU", "CHI"});
        map.put("万俟", new String[]{"MO", "QI"});
        map.put("谌", new String[]{"CHEN"});

        return map;
    }


}
