/*
 * Sorts HonorBean entries by total score descending and breaks ties by the pinyin of the formatted
 * name. For totals 90 and 80 it returns -1, so 90 sorts first.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;

import java.util.Comparator;

public class SortTotalScore implements Comparator<HonorBean> {

    @Override
    public int compare(HonorBean o1, HonorBean o2) {
        return sortByNameUp(o1, o2);
    }

    private int sortByNameUp(HonorBean o1, HonorBean o2) {
        // The return signs are the reverse of SortSubScore's, and that is what makes this order
        // highest-first.
        if (o1.getTotalScore() > o2.getTotalScore()) {
            return -1;
        } else if (o1.getTotalScore() < o2.getTotalScore()) {
            return 1;
        } else {
            String pinyin1 = Pinyin.toPinyin(o1.getFormatName().trim().toLowerCase(), "").toLowerCase();
            String pinyin2 = Pinyin.toPinyin(o2.getFormatName().trim().toLowerCase(), "").toLowerCase();
            return pinyin1.compareTo(pinyin2);
        }
    }
}
