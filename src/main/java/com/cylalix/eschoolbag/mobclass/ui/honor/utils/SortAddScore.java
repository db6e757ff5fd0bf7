/*
 * Compares two HonorBean values for sorting: compare delegates to sortByNameUp, which returns -1
 * when the first has the higher plus score, so it sorts earlier.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

/**
 * 排序规则：根据加分从高到低，加分相同时按姓名拼音排序
 */
public class SortAddScore implements Comparator<HonorBean> {
    @Override
    public int compare(HonorBean honorBean1, HonorBean honorBean2) {
        return sortByNameUp(honorBean1, honorBean2);
    }

    private int sortByNameUp(HonorBean honorBean1, HonorBean honorBean2) {
        // With plus scores 5 and 3 the 5 comes first. On equal scores, the trimmed, lower-cased
        // formatted names are turned into pinyin with no separator and compared as strings.
        if (honorBean1.getPlusScore() > honorBean2.getPlusScore()) {
            return -1;
        } else if (honorBean1.getPlusScore() < honorBean2.getPlusScore()) {
            return 1;
        } else {
            String s1 = Pinyin.toPinyin(honorBean1.getFormatName().trim().toLowerCase(), "").toLowerCase();
            String s2 = Pinyin.toPinyin(honorBean2.getFormatName().trim().toLowerCase(), "").toLowerCase();
            return s1.compareTo(s2);
        }
    }
}
